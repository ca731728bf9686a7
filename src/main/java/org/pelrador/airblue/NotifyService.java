/*
 * Turns the data payload of incoming push messages into notifications. onMessageReceived splits
 * the title field on '~' into a target screen, a visible title, a link and a numeric id. A
 * "Website" target also stores the link in url.txt, the file MainActivity writes for the same
 * screen. The id is the notification id and the pending-intent request code, and on Android O and
 * later also the channel id. The optional image is downloaded through getBitmapfromUrl before the
 * notification is posted.
 */
package org.pelrador.airblue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NotifyService extends FirebaseMessagingService {

    /**
     * Static, so each message overwrites the values left by the previous one.
     */
    static String notTitle, notLink, notActivity, randomSt;
    static int randomInt;

    static final int READ_BLOCK_SIZE = 2000;
    
    @Override
    public void onNewToken(String s) {

        // The new token s is neither stored nor sent; only a log line records whether the instance
        // id fetch succeeded.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()){
                    Log.w("ContentValues", "getInstanceId failed", task.getException());
                    return;
                }
                Log.e("My Token", "Token received");
            }
        });

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only the data payload is read, through its title, body and image keys.
        final Map<String, String> data = remoteMessage.getData();

        final String title = data.get("title");
        final String msg = data.get("body");
        final String bigImage = data.get("image");


        if (title == null) {
            return;
        }

        // For example, "Website~Sale~L~42" gives notActivity "Website", notTitle "Sale", notLink
        // "L" and randomSt "42". Parts after the fourth are ignored.
        String cut[] = title.split("~");

        if (cut.length < 4) {
            return;
        }

        notActivity = cut[0];
        notTitle = cut[1]; 
        notLink = cut[2];
        randomSt = cut[3];

        try {
            // A non-numeric id drops the message with no notification.
            randomInt = Integer.parseInt(randomSt);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        Intent intent;

        // An exact, case-sensitive match. Any other target opens MainActivity, which runs the
        // startup login again.
        if (notActivity.equals("Website")) {
            try {
                String filename = "url.txt";
                FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                outputStreamWriter.write(notLink);

                outputStreamWriter.close();
            }catch (Exception e){
                e.printStackTrace();
            }

            intent = new Intent(getApplicationContext(), Website.class);
        } else {
            intent = new Intent(getApplicationContext(), MainActivity.class);

        }

        // FLAG_ONE_SHOT lets the tap intent be used only once; the request code is the
        // notification id, so each notification has its own.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, randomInt , intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        // The channel id and name are both the message id, so each distinct id creates its own
        // high-importance channel. The builder below posts to that same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes att = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            CharSequence name = randomSt;
            String mChannelID = randomSt;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(mChannelID, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The download runs before the notification is posted. A missing image key or any error
        // gives null.
        Bitmap mybitmap = getBitmapfromUrl(bigImage);

        Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), randomSt)
                .setContentTitle(notTitle)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.round)
                .setSound(ringUri)
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(((BitmapDrawable) getDrawable(R.drawable.round)).getBitmap())
                .setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(msg).bigPicture(mybitmap));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationManager.notify(randomInt, builder.build());


    }

    /**
     * Sets no timeouts. It returns whatever BitmapFactory decodes from the stream, and null on any
     * exception.
     */
    public Bitmap getBitmapfromUrl(String imageurl) {
        try {
            URL url = new URL(imageurl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



}

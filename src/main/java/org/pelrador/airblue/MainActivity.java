/*
 * Starts the app by asking a server what to open. onCreate saves the package name to userID.txt
 * and reads it back as the login email, with the password "empty". It then subscribes to a
 * messaging topic named after the package and waits for a network: a callback on API 21 and above,
 * or a single check with a 5-second restart below it. LoginFunction posts the credentials from a
 * background task through LoginParseClass. onPostExecute splits the one-line reply into version,
 * link and platform fields, saves them to private files, and opens Home or Website, or sends the
 * user to an update page on a version mismatch or an unreadable reply. contact opens the saved
 * contact link.
 */
package org.pelrador.airblue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * Most of these are filled by onPostExecute from the server reply; reademail and readpassword
     * come from readUser. Each parsed value except appversion is also saved to a private file
     * named after it (play.txt, tapdaq.txt, platform.txt and so on); link_redirect also goes to
     * url.txt.
     */
    String play, appid, appversion, links, reademail, readpassword, tapshow, platshow, whatsapp, tapdaq, platform,
            link_contact, link_search, link_status, link_miles, link_manage, link_redirect, mycountry, packagewithdot, variables, platred;

    /**
     * Size in characters of the buffer contact uses to read whatsapp.txt.
     */
    static final int READ_BLOCK_SIZE = 50000;

    /**
     * The package name is appended as-is, so a request goes to this address ending in
     * "?appid=org.pelrador.airblue".
     */
    String appstartupURL = "https://www.startup.example/_start.php?appid=";

    /**
     * Connection objects that postRequest reassigns on each request.
     */
    URL url;
    OutputStream outputStream;
    BufferedWriter bufferedWriter;
    BufferedReader bufferedReader;

    /**
     * Reused by FinalDataParse, which clears it before each build.
     */
    StringBuilder stringBuilder = new StringBuilder();

    /**
     * Last value returned by postRequest: the first reply line, the non-200 marker, or null.
     */
    String FinalHttpData = "";
    /**
     * Request parameters. doInBackground overwrites the email and password keys on each login, so
     * the map holds only those two keys.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    LoginParseClass loginParseClass = new LoginParseClass();

    /**
     * finalResult keeps the last doInBackground reply, and Result keeps the last encoded request
     * body.
     */
    String finalResult;
    String Result;

    /**
     * Set only on API 21 and above; onDestroy unregisters it only when it is set.
     */
    ConnectivityManager.NetworkCallback networkCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The package name is the value readUser stores, the messaging topic, and the appid in the
        // request URL.
        appid = getPackageName();

        // readUser must run before getStartup, because the login that getStartup starts reads
        // reademail and readpassword.
        readUser();
        subscribeTopic();
        getStartup();

    }

    /**
     * On API 21 and above, the login waits for the system to report a network. onAvailable is
     * called for each network that becomes available, so a later network change starts another
     * LoginFunction with the same credentials.
     */
    private void getStartup() {

        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    LoginFunction(reademail, readpassword);
                }
            };
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no default network.
            if(networkInfo != null && networkInfo.isConnected()){
                LoginFunction(reademail, readpassword);
            } else {
                // Below API 21 with no connection, the retry is a fresh MainActivity started 5000
                // ms later in place of this one, which repeats the whole onCreate sequence.
                Toast.makeText(MainActivity.this, "Internet slow, retrying in 5 seconds!", Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                },5000);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the callback from starting logins on this activity after it is
        // destroyed.
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
    }


    /**
     * The success listener is empty, and no failure listener is attached, so the outcome of the
     * subscription is not acted on.
     */
    private void subscribeTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic(appid).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });

    }

    /**
     * Writes the package name to userID.txt, replacing earlier content, then reads the file back
     * in 2000-character chunks. After any read, reademail holds the text so far and readpassword
     * is "empty".
     */
    private void readUser() {
        String filename = "userID.txt";

        try {
            FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

            outputStreamWriter.write(appid);

            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FileInputStream fileInputStream = openFileInput(filename);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);

            char[] inputBuffer = new char[2000];

            String s = "";

            int charRead;

            // If the file is empty, the loop never runs and both fields stay null; the login then
            // sends nulls.
            while ((charRead = inputStreamReader.read(inputBuffer))>0) {
                //char to String conversion
                String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                s += readstring;

                reademail = s;
                readpassword = "empty";
            }
            inputStreamReader.close();

        }catch (FileNotFoundException e) {
            reademail = "empty";
            readpassword = "empty";
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the tapped View, as a click handler does. It opens the link an earlier server reply
     * saved in whatsapp.txt, then closes this screen.
     */
    public void contact(View view){
        String filename = "whatsapp.txt";

        try {
            FileInputStream fileInputStream =  openFileInput(filename);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);

            char[] inputBuffer = new char[READ_BLOCK_SIZE];

            String s = "";

            int charRead;

            // An intent is started inside the loop with the text read so far, so a file read in
            // one chunk opens exactly once. An empty file starts nothing and leaves this screen
            // open.
            while ((charRead = inputStreamReader.read(inputBuffer))>0) {
                //char to String conversion
                String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                s += readstring;

                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                startActivity(browser);
                finish();

            }
            inputStreamReader.close();

        } catch (Exception e){
            // A missing file, or any failure while starting the intent, falls back to a fixed chat
            // link and also finishes the activity.
            e.printStackTrace();
            String wapp = "https://api.whatsapp.com/send?phone=920000000000" + "&text=" + "" + "&source=&data=";
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(wapp));
            startActivity(browser);
            finish();
        }
    }

    /**
     * Runs the POST on a new AsyncTask for each call and handles the reply on the main thread in
     * onPostExecute. Every task shares the activity's hashMap, its fields and its files.
     */
    public void LoginFunction(String email, String password) {
        class LoginFunctionClass extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                // No reply (timeout, network error or empty body): nothing is stored or opened,
                // and this screen stays.
                if (httpResponseMsg == null) {
                    return;
                }
                try {
                    // The reply is expected as version~tapdaq~links~variables. For example,
                    // "1.0~t~p@w@s@t@m@g@c@r~android@XX" gives appversion "1.0", play "p",
                    // link_redirect "r" and platform "android". A reply with fewer than four
                    // parts, such as "Error: MA285", throws here and goes to the catch below.
                    super.onPostExecute(httpResponseMsg);

                    //data parse
                    String split[] = httpResponseMsg.split("~");
                    appversion = split[0];
                    tapdaq = split[1];
                    links = split[2];
                    variables = split[3];

                    try {
                        // With fewer than eight '@' parts, the later link fields keep their old
                        // values (null on the first run), and this catch only logs. Parts after
                        // the eighth are ignored.
                        String linksplit[] = links.split("@");
                        play = linksplit[0];
                        whatsapp = linksplit[1];
                        link_search = linksplit[2];
                        link_status = linksplit[3];
                        link_miles = linksplit[4];
                        link_manage = linksplit[5];
                        link_contact = linksplit[6];
                        link_redirect = linksplit[7];
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        String varsplit[] = variables.split("@");
                        platform = varsplit[0];
                        mycountry = varsplit[1];

                    } catch (Exception e){
                        e.printStackTrace();
                    }

                } catch (Exception e){
                    // For an unreadable reply, the user is sent to the store page for this package
                    // and the activity closes, so none of the files below are written.
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "Update | If you like our app, give us 5 stars.", Toast.LENGTH_LONG).show();
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(browser);
                    finish();
                    return;
                }

                //saving in internal storage
                try {
                    // Each value goes to its own private file and replaces the earlier copy. A
                    // null value makes write throw, and that block's catch only logs it, so the
                    // other files are still written.
                    String filename = "play.txt";
                    FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                    outputStreamWriter.write(play);
                    outputStreamWriter.close();

                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    String filename = "whatsapp.txt";
                    FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                    outputStreamWriter.write(whatsapp);
                    outputStreamWriter.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    String filename = "link_search.txt";
                    FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                    outputStreamWriter.write(link_search);
                    outputStreamWriter.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    String filename = "link_status.txt";
                    FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                    outputStreamWriter.write(link_status);
                    outputStreamWriter.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    String filename = "link_miles.txt";
                    FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                    outputStreamWriter.write(link_miles);
                    outputStreamWriter.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    String filename = "link_manage.txt";
                    FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                    outputStreamWriter.write(link_manage);
                    outputStreamWriter.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    String filename = "link_contact.txt";
                    FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                    outputStreamWriter.write(link_contact);
                    outputStreamWriter.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    String filename = "link_redirect.txt";
                    FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                    outputStreamWriter.write(link_redirect);
                    outputStreamWriter.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    String filename = "platform.txt";
                    FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                    outputStreamWriter.write(platform);
                    outputStreamWriter.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    String filename = "mycountry.txt";
                    FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                    outputStreamWriter.write(mycountry);
                    outputStreamWriter.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    String filename = "tapdaq.txt";
                    FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                    outputStreamWriter.write(tapdaq);
                    outputStreamWriter.close();
                }catch (Exception e){
                    e.printStackTrace();
                }


                //check version name
                PackageManager pm = getPackageManager();
                PackageInfo info = null;
                try {
                    // Only an exact string match between the installed versionName and the reply's
                    // first field counts as current. For example, installed "1.0" against a reply
                    // of "1.0.0" leads to the update branch.
                    info = pm.getPackageInfo(getPackageName(), 0);

                    String versionName = info.versionName;

                    if (versionName.equals(appversion)) {
                        try {
                            // url.txt holds the link that Website is opened with; NotifyService
                            // writes the same file before opening Website.
                            String filename = "url.txt";
                            FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

                            outputStreamWriter.write(link_redirect);
                            outputStreamWriter.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // "android" is checked first, so a platform containing both words opens
                        // Home. One containing neither opens nothing. finish is not called on this
                        // path, so MainActivity stays in the back stack.
                        if (platform.contains("android")){
                            Intent intent = new Intent(MainActivity.this, Home.class);
                            startActivity(intent);
                        } else if(platform.contains("webview")){
                            Intent intent = new Intent(MainActivity.this, Website.class);
                            startActivity(intent);
                        }
                    } else {
                        // play is the first '@' part of the reply's link section.
                        Toast.makeText(MainActivity.this, "New Version Available: Update your app now", Toast.LENGTH_LONG).show();
                        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(play));
                        startActivity(browser);
                        finish();
                    }
                } catch (Exception e) {
                    // Also reached when platform is null; by then url.txt has already been
                    // written.
                    e.printStackTrace();
                }

            }

            @Override
            protected String doInBackground(String... params) {

                // params holds the email and password passed to execute, in that order.
                hashMap.put("email", params[0]);
                hashMap.put("password", params[1]);

                finalResult = loginParseClass.postRequest(hashMap);

                return finalResult;
            }
        }

        LoginFunctionClass loginFunctionClass = new LoginFunctionClass();

        loginFunctionClass.execute(email,password);
    }

    /**
     * An inner class, so it reads the activity's appid and appstartupURL and writes its connection
     * and result fields.
     */
    public class LoginParseClass {

        /**
         * Returns only the first line of an HTTP 200 body, "Error: MA285" for any other status,
         * and null on an exception.
         */
        public String postRequest(HashMap<String, String> data) {

            try {
                // The appid goes unencoded in the query string, while the parameters go in the
                // POST body.
                url = new URL(appstartupURL + appid);

                HttpURLConnection httpURLConnectionObject = (HttpURLConnection) url.openConnection();

                // The connect and read steps can each take up to 12000 ms; a timeout throws, and
                // the method then returns null.
                httpURLConnectionObject.setReadTimeout(12000);

                httpURLConnectionObject.setConnectTimeout(12000);

                httpURLConnectionObject.setRequestMethod("POST");

                httpURLConnectionObject.setDoInput(true);

                httpURLConnectionObject.setDoOutput(true);

                outputStream = httpURLConnectionObject.getOutputStream();

                bufferedWriter = new BufferedWriter(

                        new OutputStreamWriter(outputStream, "UTF-8"));

                // The body must be fully written before getResponseCode, which completes the
                // request and waits for the status.
                bufferedWriter.write(FinalDataParse(data));

                bufferedWriter.flush();

                bufferedWriter.close();

                outputStream.close();

                int RC = httpURLConnectionObject.getResponseCode();

                if (RC == HttpURLConnection.HTTP_OK) {

                    bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnectionObject.getInputStream()));

                    // readLine returns null for an empty body, which onPostExecute treats as no reply.
                    FinalHttpData = bufferedReader.readLine();
                    bufferedReader.close();

                } else {

                    FinalHttpData = "Error: MA285";

                }

                httpURLConnectionObject.disconnect();

            } catch (Exception e) {

                e.printStackTrace();

                FinalHttpData = null;

            }

            return FinalHttpData;

        }

        /**
         * Builds a form body in which every pair is preceded by '&', so the result starts with
         * '&'. For example, email "a b" and password "empty" give "&email=a+b&password=empty", or
         * the same pairs in another order, since HashMap order is not fixed. An empty map gives
         * "".
         */
        public String FinalDataParse(HashMap<String, String> finalData) throws UnsupportedEncodingException {

            stringBuilder.setLength(0);

            for (Map.Entry<String, String> entry : finalData.entrySet()) {

                stringBuilder.append("&");

                stringBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));

                stringBuilder.append("=");

                stringBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));

            }

            Result = stringBuilder.toString();

            return Result;

        }
    }
}

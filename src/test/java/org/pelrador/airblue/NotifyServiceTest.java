/*
 * Drives NotifyService directly. receive builds a RemoteMessage from a Bundle of title, body and
 * optional image, the way a data message is handed over. The tests then read what the service
 * posted to the NotificationManager shadow and what it wrote to url.txt. The title carries four
 * '~'-separated parts: the screen to open, the notification title, a link and a numeric id.
 */
package org.pelrador.airblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages as FCM hands them to NotifyService, and a new token. */
@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own service and
     * notification shadow.
     */
    private final NotifyService service = Robolectric.setupService(NotifyService.class);
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void websiteMessageShowsNotificationThatOpensItsLink() throws Exception {
        // The image link can't be fetched: the notification shows without the picture.
        receive("Website~Hello~https://booking.example/offer~7", "Text", "http://127.0.0.1:9/none.png");

        // The fourth part, 7, is both the notification id and its channel id.
        Notification notification = notifications.getNotification(7);
        assertEquals("7", notification.getChannelId());
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.round, notification.getSmallIcon().getResId());
        // getSavedIntent gives the intent a tap would fire. For the "Website" screen it targets
        // Website, and the link is written to url.txt for Website to load.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Website.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://booking.example/offer", Screens.read("url.txt"));
    }

    @Test
    public void otherActivityOpensMainActivityAndKeepsUrl() throws Exception {
        // url.txt is written first, to show that a message for another screen leaves it unchanged
        // while the tap goes to MainActivity.
        Screens.write("url.txt", "https://booking.example/home");
        receive("Home~Sale~https://booking.example/sale~8", "Text", null);

        Intent tap = shadowOf(notifications.getNotification(8).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://booking.example/home", Screens.read("url.txt"));
    }

    @Test
    public void messageWithoutTitleFourPartsOrNumericIdIsDropped() {
        // The messages have no title at all, only three parts, and a fourth part that is not a
        // number. None may post a notification, and an exception thrown out of onMessageReceived
        // would fail the test.
        receive(null, "Text", null);
        receive("Website~Hello~https://booking.example/offer", "Text", null);
        receive("Website~Hello~https://booking.example/offer~seven", "Text", null);

        assertEquals(0, notifications.size());
    }

    @Test
    public void newTokenLogsOutcomeOfInstanceIdLookup() throws Exception {
        service.onNewToken("token");

        // Without Google Play services the lookup fails, and the failure is logged.
        for (int i = 0; i < 500 && !logged("getInstanceId failed") && !logged("Token received"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the failure message passes; "Token received" ends the wait early but fails here.
        assertTrue(logged("getInstanceId failed"));
    }

    private static boolean logged(String message) {
        // Compares whole log messages, so a longer message that contains the text does not match.
        return ShadowLog.getLogs().stream().anyMatch(log -> message.equals(log.msg));
    }

    private void receive(String title, String body, String image) {
        Bundle data = new Bundle();
        // A key left out is absent from the Bundle rather than present with null; that is how the
        // no-title case reaches the service.
        if (title != null) {
            data.putString("title", title);
        }
        data.putString("body", body);
        if (image != null) {
            data.putString("image", image);
        }
        service.onMessageReceived(new RemoteMessage(data));
    }
}

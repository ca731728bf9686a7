/*
 * Robolectric tests of MainActivity's start. The launch helper writes a one-line settings file,
 * and Start.launch serves it from StartupServer and waits for MainActivity to act on the reply.
 * The tests then check the files stored and the screen or link that was opened. LINKS and FILES
 * are parallel: the settings line joins LINKS with '@', and each link is expected back in the file
 * at the same index. Other tests drive the network callback, the topic subscription and the
 * contact button directly.
 */
package org.pelrador.airblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import startup.StartupServer;

/** The launcher: startup settings from the stand-in server, the push topic and the contact button. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Eight links, in the order the settings line carries them; FILES[i] names the file expected
     * to hold LINKS[i], so both arrays must keep the same length and order.
     */
    private static final String[] LINKS = {"https://play.example/app", "https://chat.example/airline",
            "https://booking.example/search?", "https://booking.example/status", "https://booking.example/miles",
            "https://booking.example/manage?pnr=", "https://booking.example/contact", "https://booking.example/home"};
    private static final String[] FILES = {"play.txt", "whatsapp.txt", "link_search.txt", "link_status.txt",
            "link_miles.txt", "link_manage.txt", "link_contact.txt", "link_redirect.txt"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sameVersionStoresSettingsAndOpensHome() throws Exception {
        // With this package's id, version "1.0" and platform "android", every link is expected to
        // be stored and Home to open.
        MainActivity main = launch("org.pelrador.airblue", "1.0", "android");

        for (int i = 0; i < LINKS.length; i++) {
            assertEquals(LINKS[i], Screens.read(FILES[i]));
        }
        // The last ~ field, "android@PK", is split at '@' into platform.txt and mycountry.txt, and
        // the second field, "ads", goes to tapdaq.txt.
        assertEquals("android", Screens.read("platform.txt"));
        assertEquals("PK", Screens.read("mycountry.txt"));
        assertEquals("ads", Screens.read("tapdaq.txt"));
        assertEquals("https://booking.example/home", Screens.read("url.txt"));
        Screens.next(main, Home.class);
    }

    @Test
    public void webviewPlatformOpensWebsite() throws Exception {
        // Only the platform differs from the first test: "webview" leads to Website, which loads
        // the last link from url.txt.
        MainActivity main = launch("org.pelrador.airblue", "1.0", "webview");

        Website website = Screens.next(main, Website.class);
        assertEquals("https://booking.example/home", shadowOf(website.webView).getLastLoadedUrl());
    }

    @Test
    public void otherVersionOpensPlayLink() throws Exception {
        // Any version other than "1.0" is expected to bring the update toast and open the first of
        // LINKS in a viewer, finishing the launcher.
        MainActivity main = launch("org.pelrador.airblue", "2.0", "android");

        assertEquals("New Version Available: Update your app now", ShadowToast.getTextOfLatestToast());
        assertOpened(main, "https://play.example/app");
    }

    @Test
    public void unreadableReplyOpensStorePage() throws Exception {
        // The settings file holds only org.other.app, so StartupServer finds no line for this
        // package and answers 404. The launcher then falls back to its own store page.
        MainActivity main = launch("org.other.app", "1.0", "android");

        assertEquals("Update | If you like our app, give us 5 stars.", ShadowToast.getTextOfLatestToast());
        assertOpened(main, "https://play.google.com/store/apps/details?id=org.pelrador.airblue");
    }

    @Test
    public void unreachableServerLeavesLauncherOpen() throws Exception {
        // The server is started only to get a free port and is stopped at once, so MainActivity's
        // request goes to an address where nothing listens.
        StartupServer server = new StartupServer(folder.newFile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.appstartupURL = server.start();
        server.stop();

        ConnectivityManager connectivityManager = main.getSystemService(ConnectivityManager.class);
        // Calling onAvailable on the callback MainActivity registered is what sets off the startup
        // request, as in Start.launch.
        shadowOf(connectivityManager).getNetworkCallbacks().iterator().next().onAvailable(ShadowNetwork.newInstance(1));
        // The request runs on AsyncTask's serial executor; once this task runs after it, the
        // reply has been posted to the main thread.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Idling the main looper then runs the handling the reply posted, so the checks below see
        // its outcome.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void networkCallbackEndsWithLauncher() {
        // setup runs the activity through to resumed. The test expects exactly one callback then
        // and none after destroy, so the registration must be undone by the time the activity is
        // destroyed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ConnectivityManager connectivityManager = controller.get().getSystemService(ConnectivityManager.class);
        assertEquals(1, shadowOf(connectivityManager).getNetworkCallbacks().size());

        controller.destroy();
        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void subscribesToTopicNamedAfterPackage() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();

        // Firebase Messaging queues the subscriptions it has still to send to FCM in this store,
        // from a background task and then the main thread.
        SharedPreferences store = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        // Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper each time,
        // until some "S!" entry appears in the queue.
        for (int i = 0; i < 250 && !store.getString("topic_operation_queue", "").contains("S!"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(store.getString("topic_operation_queue", "").contains("S!org.pelrador.airblue"));
    }

    @Test
    public void contactOpensStoredLinkElseFixedOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each Robolectric test starts with no app files, so no whatsapp.txt exists and the fixed
        // address is expected.
        main.findViewById(R.id.contact).performClick();
        assertOpened(main, "https://api.whatsapp.com/send?phone=920000000000&text=&source=&data=");

        Screens.write("whatsapp.txt", "https://chat.example/airline");
        // A fresh launcher is built after the write, and its button is expected to open the stored
        // link instead.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.contact).performClick();
        assertOpened(main, "https://chat.example/airline");
    }

    private MainActivity launch(String appid, String version, String platform) throws Exception {
        File settings = folder.newFile();
        Files.writeString(settings.toPath(), appid + "=" + version + "~ads~" + String.join("@", LINKS) + "~" + platform + "@PK\n");
        return Start.launch(settings);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks one start. Every
     * external link is expected as ACTION_VIEW with exactly this data, with the launcher finishing
     * itself.
     */
    private static void assertOpened(MainActivity main, String link) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
        assertTrue(main.isFinishing());
    }
}

/*
 * A test class used as a runnable start. start launches MainActivity against StartupServer with
 * the settings file named by the settings property, then prints the screen or link that was
 * opened, any toast and every private file with its contents. launch is shared with LaunchTest: it
 * registers nothing itself but fires MainActivity's own network callbacks, then polls the main
 * looper until an activity start is recorded or 30 seconds pass.
 */
package org.pelrador.airblue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import startup.StartupServer;

/**
 * The app's start in its host here, Robolectric, which stands for the phone: it starts the startup
 * stand-in, launches MainActivity, makes a network available and prints where the reply led and
 * the settings stored. Run: mvn -q test -Dtest=Start [-Dsettings=stubs/startup.properties]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Without -Dsettings the path is relative to the working directory in which mvn runs.
        MainActivity activity = launch(new File(System.getProperty("settings", "stubs/startup.properties")));
        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        System.out.println("opened: " + (next == null ? "nothing"
                : next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getData()));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (String name : activity.fileList()) {
            try (FileInputStream in = activity.openFileInput(name)) {
                System.out.println(name + ": " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Launches MainActivity with its appstartupURL on a stand-in that serves settings, makes a
     * network available through the callback MainActivity registered, and waits until the reply
     * has started the next screen or page.
     */
    static MainActivity launch(File settings) throws Exception {
        StartupServer server = new StartupServer(settings);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // appstartupURL is replaced after setup but before any network callback fires, so the
        // request goes to the local server.
        activity.appstartupURL = server.start();
        try {
            ConnectivityManager connectivityManager = activity.getSystemService(ConnectivityManager.class);
            // Every registered callback is told, not only the first.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
            ShadowActivity shadow = shadowOf(activity);
            // Polls every 20 ms for up to 30 seconds, idling whatever the request posted to the
            // main thread. On timeout it returns without failing and leaves the checks to the
            // caller.
            long end = System.currentTimeMillis() + 30000;
            while (shadow.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // The server stops even when the wait throws, which frees its port.
            server.stop();
        }
        return activity;
    }
}

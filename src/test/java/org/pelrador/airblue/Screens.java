/*
 * Helpers shared by the tests. next turns the intent an activity last started into a new
 * Robolectric activity. read and write reach the application's private files as whole UTF-8
 * strings, the same files the app's screens use.
 */
package org.pelrador.airblue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Test helpers: the screen that a screen started, and the app's private files. */
final class Screens {

    private Screens() {
    }

    /** Opens the screen that from started last, as Android would, once it is the expected one. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so a second call for the same
        // start gets null and fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Class names are compared, so an intent with no component, such as an ACTION_VIEW link,
        // fails here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The new screen is built with the very intent that was started, so its extras reach it,
        // and setup runs it to resumed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String read(String name) throws IOException {
        try (FileInputStream in = context().openFileInput(name)) {
            // A missing file throws FileNotFoundException rather than giving an empty string.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void write(String name, String text) throws IOException {
        // MODE_PRIVATE replaces any earlier content of the file.
        try (FileOutputStream out = context().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}

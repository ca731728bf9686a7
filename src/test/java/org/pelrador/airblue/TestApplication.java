/*
 * Serves as the tests' Application and is created for each Robolectric test. onCreate clears any
 * FirebaseApp left from an earlier test, then creates FirebaseInitProvider, which sets up the
 * default FirebaseApp before an activity or service asks for it.
 */
package org.pelrador.airblue;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * The Application of the tests and the start. Robolectric creates no content provider of the
 * manifest, so this does FirebaseInitProvider's part, as the phone would at the app's start.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }
}

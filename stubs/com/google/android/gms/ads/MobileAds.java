// Stand-in for Google's ad service, which is not rebuilt here: there is no SDK to start.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * The listener is never called here, whereas Google's MobileAds calls it once the SDK has
     * started.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}

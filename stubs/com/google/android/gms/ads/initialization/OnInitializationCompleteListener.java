// Stand-in for Google's ad service, which is not rebuilt here: told when the ad SDK has started.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

// Stand-in for Google's ad service, which is not rebuilt here: the status handed to the listener.
package com.google.android.gms.ads.initialization;

/**
 * Empty here; Google's InitializationStatus declares getAdapterStatusMap.
 */
public interface InitializationStatus {
}

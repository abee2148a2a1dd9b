/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public interface AdLoadCallback {
    /**
     * Takes an Object, where the real callback is generic over the ad type.
     */
    void onAdLoaded(Object ad);

    void onAdFailedToLoad(LoadAdError error);
}

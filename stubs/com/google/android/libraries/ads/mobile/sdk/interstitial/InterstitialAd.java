/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls.
 */
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    /**
     * The real SDK loads over the network and calls back later; here the callback runs at once on
     * the caller's thread.
     */
    public static void load(AdRequest request, AdLoadCallback callback) {
        request.answer(callback, new InterstitialAd());
    }

    public void setAdEventCallback(InterstitialAdEventCallback callback) {
        setCallback(callback);
    }

    public void show(Activity activity) {
        show(activity, () -> { });
    }
}

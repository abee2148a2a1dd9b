/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls.
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

public interface BannerAdEventCallback {
    default void onAdImpression() {
    }

    default void onAdClicked() {
    }
}

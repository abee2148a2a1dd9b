/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls.
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

public class BannerAd {
    /** The stand-in's banner is never seen or clicked, so it sends no event. */
    public void setAdEventCallback(BannerAdEventCallback callback) {
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls. A request keeps its ad unit id and answers a load.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

import android.util.Log;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;

public class AdRequest {
    private final String mAdUnitId;

    protected AdRequest(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /** Hands the new ad to the callback, or an error when a test asked the next load to fail. */
    public void answer(AdLoadCallback callback, Object ad) {
        // The callback runs on the caller's thread before this returns. The flag is cleared, so
        // only the next load fails.
        if (MobileAds.failNextLoad) {
            MobileAds.failNextLoad = false;
            callback.onAdFailedToLoad(new LoadAdError("no fill for " + mAdUnitId));
            return;
        }
        Log.i("MobileAds", "loaded " + ad.getClass().getSimpleName() + " for " + mAdUnitId);
        callback.onAdLoaded(ad);
    }

    public static class Builder {
        private final String mAdUnitId;

        public Builder(String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public AdRequest build() {
            return new AdRequest(mAdUnitId);
        }
    }
}

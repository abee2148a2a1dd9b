/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls. The show of a full-screen ad, shared by the three ad types:
 * it is shown at once, and closed as the user would close it, on the main thread.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;

public abstract class FullScreenAd {
    private FullScreenContentCallback mCallback;

    protected void setCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    /** whileShown runs between the show and the dismissal, as the user's time on the ad. */
    protected void show(Activity activity, Runnable whileShown) {
        if (MobileAds.failNextShow) {
            MobileAds.failNextShow = false;
            mCallback.onAdFailedToShowFullScreenContent(new FullScreenContentError("show failed on " + activity));
            return;
        }
        Log.i("MobileAds", "showing " + getClass().getSimpleName() + " on " + activity.getClass().getSimpleName());
        mCallback.onAdShowedFullScreenContent();
        whileShown.run();
        // No ad is drawn. The dismissal is queued on the main looper at once, where the real SDK
        // waits for the user to close the ad.
        new Handler(Looper.getMainLooper()).post(mCallback::onAdDismissedFullScreenContent);
    }
}

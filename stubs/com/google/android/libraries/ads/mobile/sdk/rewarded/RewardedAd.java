/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls. The user watches to the end, so the reward is earned before
 * the ad closes.
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd;

public class RewardedAd extends FullScreenAd {
    public static void load(AdRequest request, AdLoadCallback callback) {
        request.answer(callback, new RewardedAd());
    }

    public void setAdEventCallback(RewardedAdEventCallback callback) {
        setCallback(callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The reward is always granted, right after the show event. The real ad grants it only
        // when the user earns it.
        show(activity, () -> listener.onUserEarnedReward(new RewardItem()));
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls. A plain view where the banner would show.
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.view.View;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /**
     * Shows nothing, and calls back before this returns.
     */
    public void loadAd(BannerAdRequest request, AdLoadCallback callback) {
        request.answer(callback, new BannerAd());
    }

    public void destroy() {
        setVisibility(GONE);
    }
}

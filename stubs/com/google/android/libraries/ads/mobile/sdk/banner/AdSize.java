/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls. An adaptive size is the given width and a plain banner height.
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;

public class AdSize {
    private static final int BANNER_HEIGHT_DP = 50;

    private final int mWidthDp;
    private final int mHeightDp;

    private AdSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    /**
     * The context is ignored and the height is fixed at 50dp. The real SDK works the height out
     * from the width and the device.
     */
    public static AdSize getLargeAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, BANNER_HEIGHT_DP);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(mHeightDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return mWidthDp + "x" + mHeightDp;
    }
}

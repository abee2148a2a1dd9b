/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls.
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

public class BannerAdRequest extends AdRequest {
    private BannerAdRequest(String adUnitId) {
        super(adUnitId);
    }

    public static class Builder {
        private final String mAdUnitId;

        /**
         * The ad size is dropped; the real builder keeps it on the request.
         */
        public Builder(String adUnitId, AdSize adSize) {
            mAdUnitId = adUnitId;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(mAdUnitId);
        }
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls.
 */
package com.google.android.libraries.ads.mobile.sdk.initialization;

public class InitializationConfig {
    private final String mAppId;

    private InitializationConfig(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public static class Builder {
        private final String mAppId;

        public Builder(String appId) {
            mAppId = appId;
        }

        public InitializationConfig build() {
            return new InitializationConfig(mAppId);
        }
    }
}

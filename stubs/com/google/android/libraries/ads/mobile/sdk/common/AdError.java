/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls. An error says what failed, since AdmobGMAHelper logs it.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public class AdError {
    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mMessage + "}";
    }
}

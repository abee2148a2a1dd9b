/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only what AdmobGMAHelper calls. Initialisation completes at once, every load
 * answers with a new ad, and a full-screen ad is shown and then closed. A test can make the
 * next load or the next show fail; nothing else sets that.
 */
package com.google.android.libraries.ads.mobile.sdk;

import android.content.Context;
import android.util.Log;

import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus;

public class MobileAds {
    /** Set by a test only: the next load fails. */
    public static boolean failNextLoad;
    /** Set by a test only: the next show of a full-screen ad fails. */
    public static boolean failNextShow;

    public interface InitializationListener {
        void onInitializationComplete(InitializationStatus status);
    }

    /**
     * Ignores the context and only logs, where the real SDK first sets itself up for that context.
     */
    public static void initialize(Context context, InitializationConfig config, InitializationListener listener) {
        Log.i("MobileAds", "initialized for " + config.getAppId());
        listener.onInitializationComplete(new InitializationStatus());
    }
}

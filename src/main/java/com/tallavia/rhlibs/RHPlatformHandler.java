/*
 * Forwards the native game's requests to the app handler and the ad helper held in static fields.
 * init and initAds must run before any other call, since every method except openMarketForRate
 * uses its field unchecked. Game-info, dialog and banner calls run on the caller's thread.
 * Interstitial and reward shows are posted to the helper's main-thread handler as messages 4 and
 * 6, and their results come back through the three natives.
 */
package com.tallavia.rhlibs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * The bridge between the native game and the Java handlers. The game calls the static methods
 * through JNI on the GL thread; ad results go back to the game through the three natives.
 */
public class RHPlatformHandler {
    private static final String TAG = "RHPlatformHandler";

    private static Activity sActivity = null;
    private static IRHAppHanlder sAppHandler = null;
    private static RHAdHelper sAdHelper = null;

    public static void init(Activity activity, IRHAppHanlder appHandler) {
        sActivity = activity;
        sAppHandler = appHandler;
    }

    public static void initAds(RHAdHelper adHelper) {
        sAdHelper = adHelper;
    }

    public static String getGameTitleStr() {
        return sAppHandler.getGameTitleStr();
    }

    public static String getGameAgeStr() {
        return sAppHandler.getGameAgeStr();
    }

    public static String getRegistrationNum() {
        return sAppHandler.getRegistrationNum();
    }

    public static void showAbout() {
        sAppHandler.showAbout();
    }

    public static boolean isShowAboutBtn() {
        return sAppHandler.isShowAboutBtn();
    }

    public static void showExitView() {
        sAppHandler.showExitView();
    }

    public static boolean isShowRateGameBtn() {
        return sAppHandler.isShowRateGameBtn();
    }

    public static void showRateGame() {
        sAppHandler.showRateGame();
    }

    public static boolean isShowMoreGameBtn() {
        return sAppHandler.isShowMoreGameBtn();
    }

    public static void showMoreGame() {
        sAppHandler.showMoreGame();
    }

    public static boolean isShowSplashScene() {
        return sAppHandler.isShowSplashScene();
    }

    public static boolean isGameEnable(String name) {
        return sAppHandler.isGameEnable(name);
    }

    public static void loginSuccessHandle() {
        sAppHandler.loginSuccessHandle();
    }

    // Full-screen shows go through the helper's handler, so they run on the main thread.
    public static void showInterstitial() {
        // 4 maps to showInterstitial in RHAdHelper's handler, so this returns before the ad is
        // shown.
        sAdHelper.sendMsg(4, 0);
    }

    public static void showReward() {
        sAdHelper.sendMsg(6, 0);
    }

    public static void showBanner() {
        // Unlike the full-screen shows, banner calls reach the helper directly on the calling
        // thread.
        sAdHelper.showBanner();
    }

    public static void removeBanner() {
        sAdHelper.removeBanner();
    }

    /**
     * Opens the store page of this app: the market app first, the web page when no app takes it.
     */
    public static void openMarketForRate() {
        // Without init there is no activity to start from, so nothing opens and nothing is logged.
        if (sActivity == null) {
            return;
        }
        String id = sActivity.getPackageName();
        // The market URI is tried first, and the loop returns on the first start that succeeds; if
        // neither resolves, only two errors are logged. With only a browser for the web page, the
        // market try fails and the web page opens.
        for (String page : new String[] {"market://details?id=", "https://play.google.com/store/apps/details?id="}) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page + id));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sActivity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No app opens " + page + id, e);
            }
        }
    }

    // Implemented by the game's native library.
    public static native void interstitialAdReady(boolean isReady);
    public static native void rewardAdReady(boolean isReady);
    public static native void rewardAdHandle(boolean isSuccess);
}

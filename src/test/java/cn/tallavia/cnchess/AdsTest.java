/*
 * Drives the AdmobGMAHelper set up by the launch through RHPlatformHandler's static calls, with
 * MobileAds answering, and checks the helper's log lines and the lines the game received. Time
 * moves only in AppStart.runFor, so each assertion fixes how soon a step happens, e.g. the
 * cold-start splash within 900 ms. Failures are armed with MobileAds.failNextLoad and
 * failNextShow, each used up by the next load or show.
 */
package cn.tallavia.cnchess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.tallavia.rhlibs.AdmobGMAHelper;
import com.tallavia.rhlibs.RHPlatformHandler;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AdsTest extends AppTestBase {
    private static final String TAG = "AdmobGMAHelper";

    @Test
    public void coldStartShowsTheSplashThenLoadsInterstitialAndReward() throws Exception {
        // The game hears nothing while the splash shows; interstitial readiness arrives by 1100 ms
        // and reward readiness by 1600 ms.
        AppStart.runFor(900);
        assertEquals(1, logged(TAG, "[splash] showed fullscreen"));
        assertEquals(List.of(), game);
        AppStart.runFor(200);
        assertEquals(List.of("interstitialAdReady true"), game);
        AppStart.runFor(500);
        assertEquals(List.of("interstitialAdReady true", "rewardAdReady true"), game);
    }

    @Test
    public void blankAdUnitIdsSkipTheirLoads() throws Exception {
        AppStart.runFor(2000);
        game.clear();
        // The new helper gets only blank, empty or null ids, and a single space counts as blank.
        RHPlatformHandler.initAds(new AdmobGMAHelper(activity, " ", "", null, ""));
        RHPlatformHandler.showInterstitial();
        RHPlatformHandler.showReward();
        RHPlatformHandler.showBanner();
        long loads = logged("MobileAds", "loaded");
        AppStart.runFor(5000);
        assertEquals(1, logged(TAG, "[splash] skip load | reason=empty_ad_unit"));
        assertEquals(loads, logged("MobileAds", "loaded"));
        // Of the three shows only the reward reports back, with no reward; the interstitial and
        // the banner stay silent.
        assertEquals(List.of("rewardAdHandle false"), game);
    }

    @Test
    public void hotStartShowsTheCachedSplashAfterTwoSecondsAway() throws Exception {
        AppStart.runFor(3000);
        // Two seconds in the background is long enough: the return shows a cached splash, the
        // second full-screen one after the cold start's.
        controller.pause().stop();
        AppStart.runFor(2000);
        controller.restart().resume();
        assertEquals(1, logged(TAG, "[splash] show from foreground"));
        assertEquals(2, logged(TAG, "[splash] showed fullscreen"));
    }

    @Test
    public void hotStartShowsAfterALauncherScreenThatStartedBeforeTheHelper() throws Exception {
        // As on a first launch: another screen starts before the game's helper exists and stops
        // once the game has started.
        controller.pause().stop().destroy();
        // Clearing sInstance makes the AppActivity built below create a new helper, so the
        // launcher's start comes before that helper exists, as in a fresh process.
        Field instance = AdmobGMAHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ActivityController<Activity> launcher = Robolectric.buildActivity(Activity.class).setup();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        launcher.pause().stop();
        AppStart.runFor(3000);
        controller.pause().stop();
        AppStart.runFor(2000);
        controller.restart().resume();
        assertEquals(1, logged(TAG, "[splash] show from foreground"));
    }

    @Test
    public void hotStartSkipsFirstForegroundShortBackgroundAndReturnFromAd() throws Exception {
        // The launch itself counts as the first foreground and shows no splash.
        assertEquals(1, logged(TAG, "[splash] skip show | reason=first_foreground"));
        AppStart.runFor(3000);
        controller.pause().stop();
        // 1900 ms away counts as short while 2000 ms in the hot-start test does not, so the limit
        // lies between them.
        AppStart.runFor(1900);
        controller.restart().resume();
        assertEquals(1, logged(TAG, "[splash] skip show | reason=short_background"));

        // The ad's own activity covers the game while it shows.
        controller.pause().stop();
        // The show is posted while the game is stopped; by the return the ad has been shown and
        // closed, so the helper skips the splash for that return.
        RHPlatformHandler.showInterstitial();
        AppStart.runFor(3000);
        controller.restart().resume();
        assertEquals(1, logged(TAG, "[splash] skip show | reason=return_from_fullscreen_ad"));
        assertEquals(0, logged(TAG, "[splash] show from foreground"));
    }

    @Test
    public void interstitialShowsAndReportsReadinessToTheGame() throws Exception {
        AppStart.runFor(2000);
        game.clear();
        RHPlatformHandler.showInterstitial();
        // The show takes the cached ad and reports not ready twice within 2900 ms; the next
        // interstitial is ready only between 2900 and 3100 ms.
        AppStart.runFor(2900);
        assertEquals(1, logged("MobileAds", "showing InterstitialAd"));
        assertEquals(List.of("interstitialAdReady false", "interstitialAdReady false"), game);
        AppStart.runFor(200);
        assertEquals("interstitialAdReady true", game.get(2));
    }

    @Test
    public void interstitialWithoutCacheLoadsAndAFailedShowReloadsSooner() throws Exception {
        AppStart.runFor(2000);
        RHPlatformHandler.showInterstitial();
        // The first show used the cache, so this one finds none: it shows nothing, loads instead,
        // and the game hears ready.
        AppStart.runFor(0);
        game.clear();
        RHPlatformHandler.showInterstitial();
        AppStart.runFor(0);
        assertEquals(1, logged("MobileAds", "showing InterstitialAd"));
        assertEquals(List.of("interstitialAdReady true"), game);

        MobileAds.failNextShow = true;
        RHPlatformHandler.showInterstitial();
        // After a failed show, readiness returns between 900 and 1100 ms, sooner than the 2900 to
        // 3100 ms after a successful show.
        AppStart.runFor(900);
        assertEquals(1, logged(TAG, "Interstitial ad failed to show"));
        assertEquals(List.of("interstitialAdReady true", "interstitialAdReady false"), game);
        AppStart.runFor(200);
        assertEquals("interstitialAdReady true", game.get(2));
    }

    @Test
    public void rewardedShowReportsTheEarnedReward() throws Exception {
        AppStart.runFor(2000);
        game.clear();
        RHPlatformHandler.showReward();
        AppStart.runFor(3000);
        assertEquals(List.of("rewardAdReady false", "rewardAdReady false", "rewardAdHandle true", "rewardAdReady true"), game);
    }

    @Test
    public void rewardedWithoutCacheOrWithAFailedShowReportsNoReward() throws Exception {
        AppStart.runFor(2000);
        RHPlatformHandler.showReward();
        AppStart.runFor(100);
        game.clear();
        RHPlatformHandler.showReward();
        AppStart.runFor(100);
        // With nothing cached the show reports no reward, and a ready report lands ahead of it in
        // the same 100 ms.
        assertEquals(List.of("rewardAdReady true", "rewardAdHandle false"), game);

        game.clear();
        MobileAds.failNextShow = true;
        RHPlatformHandler.showReward();
        AppStart.runFor(1000);
        // A failed show also reports no reward, between the not-ready and ready reports, within
        // 1000 ms.
        assertEquals(List.of("rewardAdReady false", "rewardAdHandle false", "rewardAdReady true"), game);
    }

    @Test
    public void failedLoadsRetryABoundedNumberOfTimesUntilALoadSucceeds() throws Exception {
        AppStart.runFor(2000);
        assertRetriesBounded(RHPlatformHandler::showInterstitial, "Interstitial");
        assertRetriesBounded(RHPlatformHandler::showReward, "Rewarded");
    }

    private void assertRetriesBounded(Runnable show, String ad) throws Exception {
        show.run();
        AppStart.runFor(100);
        // The show used the cached ad and starts the next load; each pass arms one failure and
        // waits out the 3000 ms retry delay, so four passes cover that load and its three retries.
        for (int i = 0; i < 4; i++) {
            MobileAds.failNextLoad = true;
            AppStart.runFor(3000);
        }
        assertEquals(4, logged(TAG, ad + " ad failed to load"));
        MobileAds.failNextLoad = true;
        AppStart.runFor(10000);
        // The flag still being armed after 10 s means no fifth load was made.
        assertTrue("no fifth load", MobileAds.failNextLoad);

        MobileAds.failNextLoad = false;
        long loaded = logged(TAG, ad + " ad loaded");
        // With nothing cached this show loads at once and succeeds; the next show plays that ad,
        // its follow-up load fails once and is retried 3 s later, which happens only because the
        // success reset the count, giving five failures and two more loads within 6500 ms.
        show.run();
        AppStart.runFor(100);
        show.run();
        AppStart.runFor(100);
        MobileAds.failNextLoad = true;
        AppStart.runFor(6500);
        assertEquals(5, logged(TAG, ad + " ad failed to load"));
        assertEquals(loaded + 2, logged(TAG, ad + " ad loaded"));
    }

    @Test
    public void bannerShowsAtTheBottomOnceAndGoesAway() throws Exception {
        AppStart.runFor(2000);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A banner show whose load fails leaves content at one child; the next two shows together
        // add only one more.
        MobileAds.failNextLoad = true;
        RHPlatformHandler.showBanner();
        assertEquals(1, content.getChildCount());

        RHPlatformHandler.showBanner();
        RHPlatformHandler.showBanner();
        assertEquals(2, content.getChildCount());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);
        // The banner spans the width at 50 dp, e.g. 100 px at density 2.0 or 131 px at 2.625.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), params.height);

        RHPlatformHandler.removeBanner();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void appHandlerHandsAdResultsToTheGameOnTheGlThread() throws Exception {
        RHAppHandler handler = new RHAppHandler(activity);
        handler.interstitialAdReady(true);
        handler.rewardAdReady(false);
        handler.rewardAdHandle(true);
        // runFor(0) first drains the GL thread, so all three results have reached the game, each
        // printed there and so tagged @GLThread.
        AppStart.runFor(0);
        assertEquals(List.of("interstitialAdReady true @GLThread", "rewardAdReady false @GLThread", "rewardAdHandle true @GLThread"), game);
    }
}

/*
 * Shows AdMob app-open (splash), interstitial, rewarded and bottom-banner ads for one host
 * activity, on top of the RHAdHelper base, which supplies the delayed messages and the ready and
 * reward state. preInit starts the SDK on a background thread, and its completion callback, or a
 * constructor that finds the SDK already started, queues the first splash, interstitial and
 * rewarded loads. A process-wide activity lifecycle callback counts starts and stops of the
 * helper's own activity to spot a return from the background, and onAppForeground decides whether
 * that return gets an app-open ad. Most ad callbacks are moved onto the UI thread before they
 * touch instance fields, and results reach RHPlatformHandler through the three forwarding
 * overrides.
 */
package com.tallavia.rhlibs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd;
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback;

/**
 * Static fields hold process-wide state shared by the lifecycle callback and the SDK init
 * callback; instance fields hold one helper's cached ads and flags.
 */
public class AdmobGMAHelper extends RHAdHelper
{
    private static final String TAG = "AdmobGMAHelper";
    /**
     * Lifetime of a cached app-open ad: 4 * 60 * 60 * 1000 = 14,400,000 ms. isSplashAvailable
     * compares it against System.currentTimeMillis, so a change to the wall clock also shifts
     * expiry.
     */
    private static final long   SPLASH_AD_TIMEOUT_MS   = 4L * 60 * 60 * 1000;
    /**
     * Example: the helper's activity stops at elapsed 10,000 ms and starts again at 11,500 ms,
     * giving 1,500 ms, which is below this minimum, so onAppForeground shows no splash.
     */
    private static final long   MIN_BACKGROUND_DURATION_MS = 2_000L;

    /**
     * Each constructor overwrites this, so only the newest helper receives lifecycle events and
     * the SDK init completion; it is volatile because that completion callback reads it from the
     * init thread or an SDK thread.
     */
    private static volatile AdmobGMAHelper sInstance;
    /**
     * Set once the SDK init callback runs; sInitializing is true only between preInit starting the
     * thread and that callback.
     */
    private static volatile boolean sInitialized;
    private static volatile boolean sInitializing;
    /**
     * Written only in onActivityStarted and only with the current helper's own activity;
     * getDisplayActivity falls back to mActivity when this is unset, finishing or destroyed.
     */
    private static volatile Activity sCurrentActivity;
    private static boolean sLifecycleRegistered;
    /**
     * Number of started-but-not-stopped instances of the helper's activity, floored at zero; zero
     * means the app is treated as backgrounded.
     */
    private static int sStartedActivityCount;
    /**
     * Recorded at each counted stop and read by the next start, so a stop that is part of a
     * configuration change does not count as leaving the app.
     */
    private static boolean sChangingConfiguration;
    /**
     * Elapsed-realtime stamp of the last real background transition; 0 means none yet, which
     * onAppForeground treats as a zero-length background.
     */
    private static long sBackgroundAtElapsedMs;

    private final Activity   mActivity;
    private final String     mSplashId;
    private final String     mInterstitialId;
    private final String     mRewardId;
    private final String     mBannerId;
    private       AppOpenAd  mSplashAd;
    /**
     * Wall-clock time of the last successful splash load, meaningful only while mSplashAd is
     * non-null.
     */
    private       long       mSplashLoadedAtMs;
    private       InterstitialAd mInterstitialAd;
    private       RewardedAd mRewardAd;
    private       AdView     mBannerView;
    private       FrameLayout mBannerContainer;
    /**
     * True from AppOpenAd.load until either load callback runs, so repeated load messages cannot
     * start parallel requests.
     */
    private       boolean    mLoadingSplash;
    /**
     * Stays true until the first showSplash call; while true, a successful splash load itself
     * posts message 2, which its log names the first show.
     */
    private       boolean    mFirstSplash = true;
    /// 首次回到前台（冷启动）不展示开屏。
    private       boolean    mSkipFirstForeground = true;
    private       boolean    mShowingSplash;
    /**
     * True from any full-screen show call until onFullscreenAdFinished, so a foreground return
     * while an ad is on screen shows no splash.
     */
    private       boolean    mShowingFullscreenAd;
    /**
     * Set by onFullscreenAdFinished and consumed by the next onAppForeground that reaches its
     * check.
     */
    private       boolean    mSkipNextHotStartSplash;
    /**
     * Height of the adaptive banner, fixed when the container is built and reused as the container
     * height when it is attached.
     */
    private       int        mBannerHeightPx;

    /**
     * Becomes the active helper before anything is scheduled; registerAppLifecycle does nothing
     * here if preInit already registered the callback.
     */
    public AdmobGMAHelper(Activity activity, String splashId, String interstitialId, String rewardId, String bannerId)
    {
        mActivity = activity;
        mSplashId = splashId;
        mInterstitialId = interstitialId;
        mRewardId = rewardId;
        mBannerId = bannerId;
        sInstance = this;
        // Runs before the onSdkInitialized call below, which posts messages.
        initHandler();
        registerAppLifecycle(activity);
        Log.i(TAG, "[splash] helper created | splashId=" + splashId + ", sdkInitialized=" + sInitialized);

        // If preInit's initialization already finished, its callback has already run without this
        // helper, so the first loads are queued here instead.
        if(sInitialized) {
            onSdkInitialized();
        }
    }

    /**
     * Can be called with any context, for example before the activity exists; only the application
     * context is kept for the SDK.
     */
    public static void preInit(Context context, String appId)
    {
        registerAppLifecycle(context);
        if(sInitialized || sInitializing) {
            Log.i(TAG, "[splash] preInit skipped | initialized=" + sInitialized + ", initializing=" + sInitializing);
            return;
        }
        // Set before the thread starts, so a call made during initialization returns at the guard
        // above.
        sInitializing = true;

        Log.i(TAG, "[splash] preInit start | appId=" + appId);
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            MobileAds.initialize(appContext, new InitializationConfig.Builder(appId).build(), (InitializationStatus status) -> {
                // sInitialized is written before sInstance is read, so a helper constructed after
                // this point sees true and queues its own loads in the constructor.
                sInitialized = true;
                sInitializing = false;
                Log.i(TAG, "[splash] SDK initialized | helperReady=" + (sInstance != null));
                AdmobGMAHelper helper = sInstance;
                if(helper != null) {
                    helper.onSdkInitialized();
                }
            });
        }, "admob-gma-initialize").start();
    }

    /**
     * Queues the first loads; the delays count from this call, so messages 1, 3 and 5 fire at 100,
     * 1000 and 1500 ms, and each loader still rechecks SDK and activity state when it runs.
     */
    private void onSdkInitialized()
    {
        Log.i(TAG, "[splash] schedule loadSplash in 100ms");
        sendMsg(1, 100);
        /// 开屏先加载，插页与激励略延后加载。
        sendMsg(3, 1000);
        sendMsg(5, 1500);
    }

    /**
     * Synchronized because both preInit and the constructor call it. When the application context
     * is not an Application, the flag stays false so a later call can try again; until then the
     * started count stays 0 and no hot-start splash happens.
     */
    private static synchronized void registerAppLifecycle(Context context)
    {
        if(sLifecycleRegistered) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if(!(appContext instanceof Application)) {
            Log.w(TAG, "Application context unavailable; app-open ads will not resume automatically");
            return;
        }
        sLifecycleRegistered = true;
        ((Application)appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AdmobGMAHelper helper = sInstance;
                // Only the helper's own activity moves the started count; a start before any
                // helper exists is not counted either, as its stop would be ignored. Opening any
                // other activity on top stops the helper's activity and drops the count to zero,
                // which is why onFullscreenAdFinished suppresses the following foreground.
                if(helper == null || activity != helper.mActivity) {
                    Log.i(TAG, "[splash] ignore start | activity=" + activity.getClass().getSimpleName());
                    return;
                }
                sCurrentActivity = activity;
                // Only the transition from zero started instances counts as returning to the
                // foreground; the count is raised after this check so the first start sees zero.
                if(sStartedActivityCount == 0 && !sChangingConfiguration) {
                    Log.i(TAG, "[splash] process foreground | activity=" + activity.getClass().getSimpleName() + ", changingConfig=" + sChangingConfiguration);
                    helper.onAppForeground();
                }
                sStartedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AdmobGMAHelper helper = sInstance;
                // Unlike onActivityStarted, a stop that arrives while no helper exists still falls
                // through here; the Math.max floor keeps the count from going below zero.
                if(helper != null && activity != helper.mActivity) {
                    Log.i(TAG, "[splash] ignore stop | activity=" + activity.getClass().getSimpleName());
                    return;
                }
                sChangingConfiguration = activity.isChangingConfigurations();
                sStartedActivityCount = Math.max(0, sStartedActivityCount - 1);
                // Stamps only a real background transition, using elapsedRealtime, which keeps
                // running in deep sleep and is unaffected by wall-clock changes.
                if(sStartedActivityCount == 0 && !sChangingConfiguration) {
                    sBackgroundAtElapsedMs = SystemClock.elapsedRealtime();
                    Log.i(TAG, "[splash] process background | activity=" + activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The checks run in order and each returns early, so a later flag such as
     * mSkipNextHotStartSplash is only consumed when every earlier check passed.
     */
    private void onAppForeground()
    {
        if(mSkipFirstForeground) {
            mSkipFirstForeground = false;
            Log.i(TAG, "[splash] skip show | reason=first_foreground " + splashDebugState());
            return;
        }
        if(mShowingFullscreenAd) {
            Log.i(TAG, "[splash] skip show | reason=fullscreen_ad_showing " + splashDebugState());
            return;
        }
        if(mSkipNextHotStartSplash) {
            mSkipNextHotStartSplash = false;
            Log.i(TAG, "[splash] skip show | reason=return_from_fullscreen_ad " + splashDebugState());
            return;
        }
        // With no background stamp the duration is 0, which is below MIN_BACKGROUND_DURATION_MS
        // and skips the show.
        long backgroundDurationMs = sBackgroundAtElapsedMs > 0 ? SystemClock.elapsedRealtime() - sBackgroundAtElapsedMs : 0;
        if(backgroundDurationMs < MIN_BACKGROUND_DURATION_MS) {
            Log.i(TAG, "[splash] skip show | reason=short_background backgroundMs=" + backgroundDurationMs + ", minMs=" + MIN_BACKGROUND_DURATION_MS + " " + splashDebugState());
            return;
        }
        Log.i(TAG, "[splash] show from foreground | backgroundMs=" + backgroundDurationMs + " " + splashDebugState());
        showSplash();
    }

    /**
     * Guards run in order: SDK, activity, ad unit, in-flight load, then a still-valid cache. The
     * load callback may arrive off the main thread, so its result is applied through
     * runOnUiThread.
     */
    @Override
    protected void loadSplash()
    {
        if(!sInitialized) {
            Log.w(TAG, "[splash] skip load | reason=sdk_not_initialized " + splashDebugState());
            return;
        }
        if(!isActivityAvailable()) {
            Log.w(TAG, "[splash] skip load | reason=activity_unavailable " + splashDebugState());
            return;
        }
        if(isNullOrEmpty(mSplashId)) {
            Log.w(TAG, "[splash] skip load | reason=empty_ad_unit " + splashDebugState());
            return;
        }
        if(mLoadingSplash) {
            Log.i(TAG, "[splash] skip load | reason=already_loading " + splashDebugState());
            return;
        }
        // A cached ad younger than 14,400,000 ms is kept, so repeated message 1 posts do not
        // replace it.
        if(isSplashAvailable()) {
            Log.i(TAG, "[splash] skip load | reason=cache_valid " + splashDebugState());
            return;
        }

        mLoadingSplash = true;
        Log.i(TAG, "[splash] start load | adUnit=" + mSplashId + " " + splashDebugState());
        AppOpenAd.load(new AdRequest.Builder(mSplashId).build(), new AdLoadCallback() {
            @Override
            public void onAdLoaded(Object object) {
                runOnUiThread(() -> {
                    // An unexpected result clears only the loading flag and leaves mSplashAd as it
                    // was, so a later load message can retry.
                    if(!(object instanceof AppOpenAd)) {
                        mLoadingSplash = false;
                        Log.w(TAG, "[splash] load failed | reason=unexpected_type type=" + object.getClass().getName());
                        return;
                    }
                    mLoadingSplash = false;
                    mSplashAd = (AppOpenAd)object;
                    mSplashLoadedAtMs = System.currentTimeMillis();
                    Log.i(TAG, "[splash] load success | firstSplash=" + mFirstSplash + " " + splashDebugState());
                    // Only before the first show does a load lead straight to a show; later loads
                    // just refill the cache for the next foreground return.
                    if(mFirstSplash) {
                        Log.i(TAG, "[splash] schedule first show in 100ms");
                        sendMsg(2, 100);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                runOnUiThread(() -> {
                    mLoadingSplash = false;
                    // Clears any previously cached ad; this callback queues no retry, so the next
                    // attempt comes from another message 1.
                    mSplashAd = null;
                    Log.w(TAG, "[splash] load failed | error=" + loadAdError);
                });
            }
        });
    }

    /**
     * Without a valid cache it queues a load and returns; since that load only leads to a show
     * while mFirstSplash is true, a foreground return with no cached ad shows nothing this time.
     */
    @Override
    protected void showSplash()
    {
        if(!isActivityAvailable()) {
            Log.w(TAG, "[splash] skip show | reason=activity_unavailable " + splashDebugState());
            return;
        }
        if(mShowingSplash) {
            Log.i(TAG, "[splash] skip show | reason=already_showing " + splashDebugState());
            return;
        }
        if(!isSplashAvailable()) {
            // -1 in the log means no ad was cached.
            long cacheAgeMs = mSplashAd == null ? -1 : System.currentTimeMillis() - mSplashLoadedAtMs;
            Log.w(TAG, "[splash] skip show | reason=no_valid_cache cacheAgeMs=" + cacheAgeMs + ", timeoutMs=" + SPLASH_AD_TIMEOUT_MS + " " + splashDebugState());
            sendMsg(1, 100);
            return;
        }

        Activity activity = getDisplayActivity();
        // Flags are set before show, so a foreground return during display is skipped and later
        // successful loads no longer trigger an automatic show.
        mFirstSplash = false;
        mShowingSplash = true;
        mShowingFullscreenAd = true;
        Log.i(TAG, "[splash] show now | displayActivity=" + (activity == null ? "null" : activity.getClass().getSimpleName()) + " " + splashDebugState());
        mSplashAd.setAdEventCallback(new AppOpenAdEventCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.i(TAG, "[splash] showed fullscreen");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                runOnUiThread(() -> {
                    // Dismissal and show failure both drop the used ad, clear the showing flags
                    // and queue a new load after 1000 ms so the cache is refilled for the next
                    // foreground return.
                    mSplashAd = null;
                    mShowingSplash = false;
                    onFullscreenAdFinished();
                    Log.i(TAG, "[splash] dismissed | reload in 1000ms");
                    sendMsg(1, 1000);
                });
            }

            @Override
            public void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
                runOnUiThread(() -> {
                    mSplashAd = null;
                    mShowingSplash = false;
                    onFullscreenAdFinished();
                    Log.w(TAG, "[splash] show failed | error=" + fullScreenContentError);
                    sendMsg(1, 1000);
                });
            }
        });
        // Shown on the most recently started helper activity when usable, otherwise on mActivity.
        mSplashAd.show(activity);
    }

    /**
     * Skips when an ad is already held, so at most one interstitial is cached. Success zeroes
     * mInterstitialReloadCount and reports ready; a load failure reports not ready and hands off
     * to reloadInterstitial.
     */
    @Override
    protected void loadInterstitial()
    {
        if(!canLoadAds() || isNullOrEmpty(mInterstitialId) || mInterstitialAd != null) {
            return;
        }

        InterstitialAd.load(new AdRequest.Builder(mInterstitialId).build(), new AdLoadCallback() {
            @Override
            public void onAdLoaded(Object object) {
                runOnUiThread(() -> {
                    // An unexpected result leaves the ready state unchanged and queues no retry.
                    if(!(object instanceof InterstitialAd)) {
                        Log.w(TAG, "Unexpected interstitial ad type: " + object.getClass().getName());
                        return;
                    }
                    mInterstitialAd = (InterstitialAd)object;
                    mInterstitialReloadCount = 0;
                    setInterstitialReady(true);
                    Log.i(TAG, "Interstitial ad loaded");
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                runOnUiThread(() -> {
                    mInterstitialAd = null;
                    setInterstitialReady(false);
                    Log.w(TAG, "Interstitial ad failed to load: " + loadAdError);
                    reloadInterstitial();
                });
            }
        });
    }

    /**
     * With nothing cached it only starts a load and returns without showing anything, so a caller
     * has to call again once the interstitial is reported ready.
     */
    @Override
    protected void showInterstitial()
    {
        if(!isActivityAvailable()) {
            return;
        }
        // A local copy is used because the event callback nulls mInterstitialAd while this method
        // still needs the ad for show.
        InterstitialAd interstitialAd = mInterstitialAd;
        if(interstitialAd == null) {
            loadInterstitial();
            return;
        }

        mShowingFullscreenAd = true;
        interstitialAd.setAdEventCallback(new InterstitialAdEventCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Cleared as soon as the ad appears, so a second showInterstitial call during
                // display cannot reuse it.
                mInterstitialAd = null;
                setInterstitialReady(false);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                runOnUiThread(() -> {
                    mInterstitialAd = null;
                    setInterstitialReady(false);
                    onFullscreenAdFinished();
                    // The next interstitial load is queued 3000 ms after a dismissal, or 1000 ms
                    // after a failure to show.
                    sendMsg(3, 3000);
                });
            }

            @Override
            public void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
                runOnUiThread(() -> {
                    mInterstitialAd = null;
                    setInterstitialReady(false);
                    onFullscreenAdFinished();
                    Log.w(TAG, "Interstitial ad failed to show: " + fullScreenContentError);
                    sendMsg(3, 1000);
                });
            }
        });
        interstitialAd.show(getDisplayActivity());
    }

    @Override
    protected void loadReward()
    {
        if(!canLoadAds() || isNullOrEmpty(mRewardId) || mRewardAd != null) {
            return;
        }

        RewardedAd.load(new AdRequest.Builder(mRewardId).build(), new AdLoadCallback() {
            @Override
            public void onAdLoaded(Object object) {
                runOnUiThread(() -> {
                    if(!(object instanceof RewardedAd)) {
                        Log.w(TAG, "Unexpected rewarded ad type: " + object.getClass().getName());
                        return;
                    }
                    mRewardAd = (RewardedAd)object;
                    mRewardReloadCount = 0;
                    setRewardReady(true);
                    Log.i(TAG, "Rewarded ad loaded");
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                runOnUiThread(() -> {
                    mRewardAd = null;
                    setRewardReady(false);
                    Log.w(TAG, "Rewarded ad failed to load: " + loadAdError);
                    reloadReward();
                });
            }
        });
    }

    /**
     * Each call first resets bIsRewardSuccess to false, and message 11 is posted after 100 ms in
     * every outcome: no cached ad, dismissal, or failure to show.
     */
    @Override
    protected void showReward()
    {
        if(!isActivityAvailable()) {
            return;
        }
        bIsRewardSuccess = false;
        RewardedAd rewardAd = mRewardAd;
        if(rewardAd == null) {
            // A load is started so a later call may find an ad, while this call still posts
            // message 11 with bIsRewardSuccess false.
            loadReward();
            sendMsg(11, 100);
            return;
        }

        mShowingFullscreenAd = true;
        rewardAd.setAdEventCallback(new RewardedAdEventCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                mRewardAd = null;
                setRewardReady(false);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                runOnUiThread(() -> {
                    mRewardAd = null;
                    setRewardReady(false);
                    onFullscreenAdFinished();
                    sendMsg(11, 100);
                    // The next rewarded load is queued 3000 ms after a dismissal, or 1000 ms after
                    // a failure to show.
                    sendMsg(5, 3000);
                });
            }

            @Override
            public void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
                runOnUiThread(() -> {
                    mRewardAd = null;
                    setRewardReady(false);
                    onFullscreenAdFinished();
                    Log.w(TAG, "Rewarded ad failed to show: " + fullScreenContentError);
                    sendMsg(11, 100);
                    sendMsg(5, 1000);
                });
            }
        });
        // This listener is the only place that sets bIsRewardSuccess to true for the current
        // attempt.
        rewardAd.show(getDisplayActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                bIsRewardSuccess = true;
            }
        });
    }

    /**
     * Banner views are created and attached only on the UI thread, whichever thread calls this.
     */
    @Override
    protected void showBanner()
    {
        runOnUiThread(this::showBannerInternal);
    }

    /**
     * Returns if a banner view or container already exists, even one still loading, so there is
     * never more than one banner. The container is created now but attached only after a
     * successful load.
     */
    private void showBannerInternal()
    {
        if(!canLoadAds() || isNullOrEmpty(mBannerId) || mBannerView != null || mBannerContainer != null) {
            return;
        }

        // Screen width in dp, rounded and at least 1; for example, 1080 px at density 2.75 gives
        // 392.7, rounded to 393 dp.
        int adWidthDp = Math.max(1, Math.round(mActivity.getResources().getDisplayMetrics().widthPixels / mActivity.getResources().getDisplayMetrics().density));
        AdSize adSize = AdSize.getLargeAnchoredAdaptiveBannerAdSize(mActivity, adWidthDp);
        mBannerHeightPx = adSize.getHeightInPixels(mActivity);
        mBannerContainer = new FrameLayout(mActivity);
        mBannerView = new AdView(mActivity);
        mBannerContainer.addView(mBannerView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));

        BannerAdRequest request = new BannerAdRequest.Builder(mBannerId, adSize).build();
        mBannerView.loadAd(request, new AdLoadCallback() {
            @Override
            public void onAdLoaded(Object object) {
                mActivity.runOnUiThread(() -> attachBannerAd(object));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mActivity.runOnUiThread(() -> {
                    Log.w(TAG, "Banner ad failed to load: " + loadAdError);
                    removeBannerInternal();
                });
            }
        });
    }

    /**
     * Called on the UI thread after a successful load. If the activity went away, removeBanner ran
     * during the load, or the result is not a BannerAd, the views are torn down instead of shown.
     */
    private void attachBannerAd(Object object)
    {
        if(!isActivityAvailable() || mBannerView == null || mBannerContainer == null) {
            removeBannerInternal();
            return;
        }
        if(!(object instanceof BannerAd)) {
            removeBannerInternal();
            return;
        }

        ((BannerAd)object).setAdEventCallback(new BannerAdEventCallback() {
            @Override
            public void onAdImpression() {
                Log.i(TAG, "Banner ad impression");
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "Banner ad clicked");
            }
        });

        // Adds the container over the activity content, pinned to the bottom at the measured
        // banner height, and only when it is not already attached.
        if(mBannerContainer.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                mBannerHeightPx,
                Gravity.BOTTOM);
            mActivity.addContentView(mBannerContainer, params);
        }
        Log.i(TAG, "Banner ad loaded");
    }

    @Override
    protected void removeBanner()
    {
        runOnUiThread(this::removeBannerInternal);
    }

    /**
     * Safe to call repeatedly; nulling both fields lets a later showBanner build a fresh banner.
     * The AdView is detached from its parent before destroy.
     */
    private void removeBannerInternal()
    {
        if(mBannerView != null) {
            if(mBannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup)mBannerView.getParent()).removeView(mBannerView);
            }
            mBannerView.destroy();
            mBannerView = null;
        }
        if(mBannerContainer != null) {
            if(mBannerContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup)mBannerContainer.getParent()).removeView(mBannerContainer);
            }
            mBannerContainer = null;
        }
    }

    /**
     * These three overrides pass the base class notifications unchanged to RHPlatformHandler's
     * static methods.
     */
    @Override
    protected void rewardHandle(boolean bReward)
    {
        RHPlatformHandler.rewardAdHandle(bReward);
    }

    @Override
    protected void interstitialReady(boolean bReady)
    {
        RHPlatformHandler.interstitialAdReady(bReady);
    }

    @Override
    protected void rewardReady(boolean bReady)
    {
        RHPlatformHandler.rewardAdReady(bReady);
    }

    /**
     * Runs inline when already on the main thread, so state changes apply before the caller
     * continues; otherwise it posts to the activity. With no activity the runnable is silently
     * dropped.
     */
    private void runOnUiThread(Runnable runnable)
    {
        if(mActivity == null) {
            return;
        }
        if(Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        mActivity.runOnUiThread(runnable);
    }

    private boolean canLoadAds()
    {
        return sInitialized && isActivityAvailable();
    }

    /**
     * Example: an ad loaded at time t is still valid at t + 14,399,999 ms and expired at t +
     * 14,400,000 ms.
     */
    private boolean isSplashAvailable()
    {
        return mSplashAd != null && System.currentTimeMillis() - mSplashLoadedAtMs < SPLASH_AD_TIMEOUT_MS;
    }

    private Activity getDisplayActivity()
    {
        return isActivityUsable(sCurrentActivity) ? sCurrentActivity : mActivity;
    }

    private boolean isActivityAvailable()
    {
        return isActivityUsable(mActivity);
    }

    /**
     * When a full-screen ad opens, the helper's activity stops and the count drops to zero. If the
     * dismissal arrives before that activity restarts, the count is still zero and the following
     * foreground is suppressed. If the restart came first, onAppForeground already skipped because
     * mShowingFullscreenAd was set, and no flag is needed.
     */
    private void onFullscreenAdFinished()
    {
        mShowingFullscreenAd = false;
        /// 激励/插页关闭后会立即回到前台，这一趟回前台不应该补开一次开屏。
        if(sStartedActivityCount == 0) {
            mSkipNextHotStartSplash = true;
            Log.i(TAG, "[splash] suppress next hot-start after fullscreen ad " + splashDebugState());
        }
    }

    /**
     * Used only to build log text; cacheAgeMs is -1 when nothing is cached.
     */
    private String splashDebugState()
    {
        long cacheAgeMs = mSplashAd == null ? -1 : System.currentTimeMillis() - mSplashLoadedAtMs;
        return "sdkInit=" + sInitialized
            + ", splashIdEmpty=" + isNullOrEmpty(mSplashId)
            + ", loading=" + mLoadingSplash
            + ", cached=" + (mSplashAd != null)
            + ", cacheAgeMs=" + cacheAgeMs
            + ", firstSplash=" + mFirstSplash
            + ", showingSplash=" + mShowingSplash
            + ", showingFullscreen=" + mShowingFullscreenAd
            + ", skipNextHotStart=" + mSkipNextHotStartSplash
            + ", skipFirstFg=" + mSkipFirstForeground
            + ", startedCount=" + sStartedActivityCount
            + ", activityOk=" + isActivityAvailable();
    }

    private static boolean isActivityUsable(Activity activity)
    {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * An id that is only whitespace counts as empty, so its ad type is never loaded.
     */
    private static boolean isNullOrEmpty(String s)
    {
        return s == null || s.trim().isEmpty();
    }
}

/*
 * Turns every ad action into a numbered message on a handler bound to the main looper, so loads,
 * shows and the reward result reach the subclass hooks on the main thread whichever thread asked
 * for them. initHandler must run before sendMsg or either reload method, because mHandler is null
 * until then.
 */
package com.tallavia.rhlibs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Base of the ad helpers. Every ad action runs as a message on the main thread's handler, so the
 * subclasses touch their ads on the main thread only.
 */
public abstract class RHAdHelper
{
    /**
     * A failed load is retried this many times at most. A successful load resets the count.
     */
    private static final int  MAX_RELOAD_COUNT = 3;
    /**
     * At this spacing the three retries put the last one about 9 s after the first failure.
     */
    private static final long RELOAD_DELAY_MS  = 3000L;

    protected int     mInterstitialReloadCount = 0;
    protected int     mRewardReloadCount = 0;
    /// 激励视频是否获得奖励，消息 11 把它交给 rewardHandle。
    protected boolean bIsRewardSuccess = false;
    private   Handler mHandler;

    protected void initHandler()
    {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 1: loadSplash(); break;
                    case 2: showSplash(); break;
                    case 3: loadInterstitial(); break;
                    case 4: showInterstitial(); break;
                    case 5: loadReward(); break;
                    case 6: showReward(); break;
                    // bIsRewardSuccess is read when message 11 is handled, not when it is sent, so
                    // it must be set before that sendMsg.
                    case 11: rewardHandle(bIsRewardSuccess); break;
                }
            }
        };
    }

    protected void sendMsg(int what, long delayMs)
    {
        // A delay of 0 still queues the action behind the main thread's current work instead of
        // running it inside the caller.
        mHandler.sendEmptyMessageDelayed(what, delayMs);
    }

    protected void setInterstitialReady(boolean bReady)
    {
        interstitialReady(bReady);
    }

    protected void setRewardReady(boolean bReady)
    {
        rewardReady(bReady);
    }

    protected void reloadInterstitial()
    {
        // On successive failures the count goes 1, 2, 3 and the fourth failure posts nothing, so
        // at most four loads run in a row.
        if(mInterstitialReloadCount < MAX_RELOAD_COUNT) {
            mInterstitialReloadCount++;
            sendMsg(3, RELOAD_DELAY_MS);
        }
    }

    protected void reloadReward()
    {
        if(mRewardReloadCount < MAX_RELOAD_COUNT) {
            mRewardReloadCount++;
            sendMsg(5, RELOAD_DELAY_MS);
        }
    }

    protected abstract void loadSplash();
    protected abstract void showSplash();
    protected abstract void loadInterstitial();
    protected abstract void showInterstitial();
    protected abstract void loadReward();
    protected abstract void showReward();
    protected abstract void showBanner();
    protected abstract void removeBanner();
    protected abstract void rewardHandle(boolean bReward);
    protected abstract void interstitialReady(boolean bReady);
    protected abstract void rewardReady(boolean bReady);
}

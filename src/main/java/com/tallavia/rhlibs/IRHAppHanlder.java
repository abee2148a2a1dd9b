/*
 * Callbacks the platform layer calls to get app text, decide which buttons and scenes show, run
 * native UI actions and report ad state; showRateGame defaults to opening the market through
 * RHPlatformHandler.
 */
package com.tallavia.rhlibs;

public interface IRHAppHanlder {
    public String getGameTitleStr();
    public String getGameAgeStr();
    public String getRegistrationNum();

    public void showAbout();
    public boolean isShowAboutBtn();

    public void showExitView();
    public boolean isShowRateGameBtn();
    public default void showRateGame() {
        RHPlatformHandler.openMarketForRate();
    }

    public boolean isShowMoreGameBtn();
    public void showMoreGame();

    public boolean isShowSplashScene();

    public boolean isGameEnable(String name);


    public void loginSuccessHandle();

    public void interstitialAdReady(boolean isReady);
    public void rewardAdReady(boolean isReady);
    public void rewardAdHandle(boolean isSuccess);
}

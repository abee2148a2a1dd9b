/*
 * Starts the game's main activity. Native libraries load in the static initializer, and
 * super.onCreate sets up the engine. A task-root instance then extends into display cutouts, keeps
 * the screen on, registers RHAppHandler with RHPlatformHandler, and hands RHPlatformHandler an
 * AdMob helper built from the four ad unit IDs.
 */
package cn.tallavia.cnchess;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.tallavia.rhlibs.AdmobGMAHelper;
import com.tallavia.rhlibs.RHPlatformHandler;

import dev.axmol.lib.AxmolActivity;

public class AppActivity extends AxmolActivity {
    static {
        SharedLoader.load();
    }

    //广告设置
    private final String AD_SPLASH_ID = "YOUR_SPLASH_AD_UNIT_ID";
    private final String AD_INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private final String AD_REWARD_ID = "YOUR_REWARD_AD_UNIT_ID";
    private final String AD_BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // A launch that is not the task root returns after engine setup, so the window flags, the
        // handler and the ads are left untouched.
        if (!isTaskRoot()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        //设置不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        RHPlatformHandler.init(this, new RHAppHandler(this));

        AdmobGMAHelper adsSystem = new AdmobGMAHelper(this, AD_SPLASH_ID, AD_INTERSTITIAL_ID, AD_REWARD_ID, AD_BANNER_ID);
        RHPlatformHandler.initAds(adsSystem);
    }
}

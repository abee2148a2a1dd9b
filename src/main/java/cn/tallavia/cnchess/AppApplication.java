/*
 * Pre-initializes the AdMob helper with the app ID once, when the Application is created.
 */
package cn.tallavia.cnchess;

import android.app.Application;

import com.tallavia.rhlibs.AdmobGMAHelper;

public class AppApplication extends Application {
    //广告设置
    private final String AD_APP_ID = "YOUR_ADMOB_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();

        AdmobGMAHelper.preInit(this, AD_APP_ID);
    }
}

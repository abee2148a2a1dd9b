/*
 * Stand-in for the Axmol engine's activity: not the engine, only the members this project calls.
 * It sets up a plain view where the engine's game view would be and loads the game's native
 * library named by the manifest's android.app.lib_name meta-data.
 */
package dev.axmol.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class AxmolActivity extends Activity {
    private boolean mEnableVirtualButton = true;

    public void setEnableVirtualButton(boolean value) {
        mEnableVirtualButton = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle metaData = getPackageManager()
                .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            System.loadLibrary(metaData.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A blank FrameLayout stands where the engine would put its GL game view, so nothing
        // renders and no engine starts.
        FrameLayout gameView = new FrameLayout(this);
        if (!mEnableVirtualButton) {
            gameView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        setContentView(gameView);
    }
}

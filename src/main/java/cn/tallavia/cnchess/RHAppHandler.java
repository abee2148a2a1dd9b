/*
 * Implements the platform callbacks on Android. It supplies the title text and fixed button and
 * scene flags, builds native dialogs and store intents on the UI thread, and relays ad readiness
 * and reward results to RHPlatformHandler on the engine's GL thread. Rating uses one piece of
 * shared state, reviewInfo. The constructor starts an asynchronous Play review request, and
 * showRateGame uses its result for the in-app review flow when it is present. Otherwise
 * showRateGame requests it again and opens the store listing instead.
 */
package cn.tallavia.cnchess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.tallavia.rhlibs.IRHAppHanlder;
import com.tallavia.rhlibs.RHPlatformHandler;

import dev.axmol.lib.AxmolEngine;

public class RHAppHandler implements IRHAppHanlder {
    /**
     * Set only by the constructor; each method that uses it checks it for null first and does
     * nothing when it is null.
     */
    private Activity mActivity = null;
    /**
     * toString() on a Class gives "class cn.tallavia.cnchess.RHAppHandler", so the tag includes the
     * "class " prefix.
     */
    private static final String TAG = RHAppHandler.class.toString();
    /**
     * Written by the preload request's listener on success and reset to null when an in-app review
     * flow completes; while it is null, showRateGame goes to the store page.
     */
    private ReviewInfo reviewInfo = null;

    /**
     * Starts the review preload right away, so a ReviewInfo may already be available by the first
     * showRateGame call.
     */
    RHAppHandler(Activity activity) {
        mActivity = activity;

        // Preload the review info
        preloadReviewInfo();
    }

    @Override
    public String getGameTitleStr() {
        // Without an activity there are no resources to read, so a fixed English title is
        // returned.
        return mActivity == null ? "Chinese Chess" : mActivity.getString(R.string.app_name);
    }

    @Override
    public String getGameAgeStr() {
        return "";
    }

    @Override
    public String getRegistrationNum() {
        return "";
    }

    @Override
    public void showAbout() {

    }

    @Override
    public void showExitView() {
        if (mActivity == null) {
            return;
        }

        //android native code
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.quit_msg)
                    .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // finish() closes the activity, and System.exit(0) then terminates the
                            // whole process, native engine included.
                            mActivity.finish();
                            System.exit(0);
                        }
                    })
                    .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

                alertDialog.show();
            }
        });
    }

    @Override
    public void showRateGame() {
        if (mActivity == null) {
            return;
        }

        // Example: if this runs before the preload finishes, reviewInfo is null, so a new request
        // starts and the store page opens. If it runs after a successful preload, the in-app flow
        // launches, and when that flow completes reviewInfo is cleared, so the following call
        // takes the store path again.
        if (reviewInfo != null) {
            ReviewManager manager = ReviewManagerFactory.create(mActivity);
            Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);

            flow.addOnCompleteListener(task -> {
                // The flow has finished. The API does not indicate whether the user
                // reviewed or not, or even whether the review dialog was shown. Thus, no
                // matter the result, we continue our app flow.
                Log.d(TAG, "In-app review flow finished.");
                // Set a flag or variable to indicate that the review flow has been completed.
                reviewInfo = null;
            });
        }
        else {
            // The preload is requested again so a later call can use the in-app flow; the store
            // page is opened now regardless.
            preloadReviewInfo();
            rateGameInGooglePlay();
        }
    }

    @Override
    public boolean isShowRateGameBtn() {
        return true;
    }

    @Override
    public boolean isShowMoreGameBtn() {
        return true;
    }

    @Override
    public void showMoreGame() {
        if (mActivity == null) {
            return;
        }

        //android native code
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
                Intent intent = new Intent( Intent.ACTION_VIEW, uri );
                // NEW_TASK with CLEAR_TOP and RESET_TASK_IF_NEEDED opens the developer page as its
                // own task; when no app handles the URI, the exception is caught and only its
                // stack trace is printed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isShowSplashScene() {
        return false;
    }

    @Override
    public boolean isShowAboutBtn() {
        return false;
    }

    @Override
    public boolean isGameEnable(String gameName) {
        return false;
    }

    @Override
    public void loginSuccessHandle() {

    }

    @Override
    public void interstitialAdReady(boolean isReady) {
        // Each ad callback is re-posted with runOnGLThread, so RHPlatformHandler receives it on
        // the engine's GL thread rather than on the caller's thread.
        AxmolEngine.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                RHPlatformHandler.interstitialAdReady(isReady);
            }
        });
    }

    @Override
    public void rewardAdReady(boolean isReady) {
        AxmolEngine.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                RHPlatformHandler.rewardAdReady(isReady);
            }
        });
    }

    @Override
    public void rewardAdHandle(boolean isSuccess) {
        AxmolEngine.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                RHPlatformHandler.rewardAdHandle(isSuccess);
            }
        });
    }

    //预加载评价信息
    private void preloadReviewInfo() {
        if (mActivity == null) {
            return;
        }

        // Skips the request when a ReviewInfo is already held; on failure the error is only logged
        // and reviewInfo stays null, so rating falls back to the store.
        if (reviewInfo == null) {
            ReviewManager manager = ReviewManagerFactory.create(mActivity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // Got the ReviewInfo object
                    reviewInfo = task.getResult();
                    Log.d(TAG, "ReviewInfo preloaded successfully.");
                } else {
                    // There was some problem, log or handle the error code.
                    String errorMessage = (task.getException() != null)
                            ? task.getException().getMessage()
                            : "Unknown error preloading review info";
                    Log.e(TAG, "Failed to preload ReviewInfo: " + errorMessage);
                }
            });
        }
    }

    private void rateGameInGooglePlay() {
        if (mActivity == null) {
            return;
        }

        //android native code
        PackageManager packageManager = mActivity.getPackageManager();
        // Stays empty if the lookup throws NameNotFoundException, and the empty check below then
        // returns without opening anything.
        String packageName = "";

        try {
            packageName = packageManager.getPackageInfo(mActivity.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageName.isEmpty()) {
            return; //package name无法获取，直接返回
        }

        // A final copy lets the anonymous Runnable capture the package name.
        final String tempPackage = packageName;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // First, try to open in the Google Play app
                    Uri uri = Uri.parse("market://details?id=" + tempPackage);
                    Intent intent = new Intent( Intent.ACTION_VIEW, uri );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    mActivity.startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    try {
                        // If Google Play app isn't installed, open in a web browser
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + tempPackage);
                        Intent intent = new Intent( Intent.ACTION_VIEW, uri );
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        mActivity.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        Log.e("GooglePlayReview", "Could not open in Google Play or Web browser", e);
                    }
                }
            }
        });
    }
}

/*
 * Checks what the process start and the launcher AppActivity set up, and how RHAppHandler answers
 * the game's requests other than ads: game info, the exit dialog, rating and the more-games page.
 * Started activities are read through nextStarted. After onlyAppFor, a start that no app resolves
 * fails instead of being recorded, which drives the fallback and give-up paths.
 */
package cn.tallavia.cnchess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.ResultReceiver;
import android.view.WindowManager;

import com.google.android.play.core.review.testing.FakeReviewManager;
import com.tallavia.rhlibs.AdmobGMAHelper;
import com.tallavia.rhlibs.IRHAppHanlder;
import com.tallavia.rhlibs.RHPlatformHandler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppActivityTest extends AppTestBase {
    private static final String MARKET = "market://details?id=cn.tallavia.cnchess";
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=cn.tallavia.cnchess";

    @Test
    public void processStartInitialisesTheAdSdkOnce() {
        assertEquals(1, logged("AdmobGMAHelper", "[splash] preInit start"));
        assertEquals(1, logged("AdmobGMAHelper", "[splash] SDK initialized"));
        // The lifecycle callbacks saw the launch.
        assertEquals(1, logged("AdmobGMAHelper", "[splash] process foreground"));

        // A second preInit, even with another app id, logs that it was skipped and starts nothing.
        AdmobGMAHelper.preInit(activity, "OTHER_APP_ID");
        assertEquals(1, logged("AdmobGMAHelper", "[splash] preInit skipped"));
        assertEquals(1, logged("AdmobGMAHelper", "[splash] preInit start"));
    }

    @Test
    public void launchSetsUpTheWindowPlatformAndAdsOnlyAsTaskRoot() {
        assertTrue(activity.getApplication() instanceof AppApplication);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, lp.layoutInDisplayCutoutMode);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity.getString(R.string.app_name), RHPlatformHandler.getGameTitleStr());
        assertEquals(1, logged("AdmobGMAHelper", "[splash] helper created"));

        // An AppActivity that is not the task root gets neither keep-screen-on nor a second ad
        // helper.
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        assertEquals(0, second.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(1, logged("AdmobGMAHelper", "[splash] helper created"));
    }

    @Test
    public void gameInfoComesFromTheAppHandler() {
        assertEquals("Chinese Chess", RHPlatformHandler.getGameTitleStr());
        // The title needs no activity: a handler built with null still returns it.
        assertEquals("Chinese Chess", new RHAppHandler(null).getGameTitleStr());
        assertEquals("", RHPlatformHandler.getGameAgeStr());
        assertEquals("", RHPlatformHandler.getRegistrationNum());
        assertTrue(RHPlatformHandler.isShowRateGameBtn());
        assertTrue(RHPlatformHandler.isShowMoreGameBtn());
        assertFalse(RHPlatformHandler.isShowAboutBtn());
        assertFalse(RHPlatformHandler.isShowSplashScene());
        assertFalse(RHPlatformHandler.isGameEnable("xiangqi"));
    }

    @Test
    public void exitDialogAsksAndCancelOnlyClosesIt() throws Exception {
        RHPlatformHandler.showExitView();
        // The dialog can be read only after the queued work has run.
        AppStart.runFor(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Chinese Chess", shadowOf(dialog).getTitle());
        assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppStart.runFor(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageWithoutPlayStoreReview() throws Exception {
        // Under Robolectric the ReviewInfo preload fails, so rating falls back to the market page.
        AppStart.runFor(0);
        assertEquals(1, logged(RHAppHandler.class.toString(), "Failed to preload ReviewInfo"));
        RHPlatformHandler.showRateGame();
        AppStart.runFor(0);
        assertEquals(Uri.parse(MARKET), nextStarted());

        onlyAppFor(null);
        RHPlatformHandler.showRateGame();
        AppStart.runFor(0);
        // With no app to open it, nothing starts and the failure is only logged under
        // GooglePlayReview, without an exception reaching the test.
        assertNull(nextStarted());
        assertEquals(1, logged("GooglePlayReview", "Could not open"));

        onlyAppFor(STORE_PAGE);
        RHPlatformHandler.showRateGame();
        AppStart.runFor(0);
        // With only a browser for the web page, the market URI fails and the web page opens.
        assertEquals(Uri.parse(STORE_PAGE), nextStarted());
    }

    @Test
    public void rateRunsACachedReviewFlowOnce() throws Exception {
        RHAppHandler handler = new RHAppHandler(activity);
        AppStart.runFor(0);
        Field reviewInfo = RHAppHandler.class.getDeclaredField("reviewInfo");
        reviewInfo.setAccessible(true);
        // A ReviewInfo from FakeReviewManager goes into the private field, as if the preload had
        // succeeded.
        reviewInfo.set(handler, new FakeReviewManager(activity).requestReviewFlow().getResult());

        handler.showRateGame();
        // The flow starts Play Core's dialog activity; sending result 0 through its ResultReceiver
        // ends the flow as a closed review screen would.
        Intent flow = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.play.core.common.PlayCoreDialogWrapperActivity", flow.getComponent().getClassName());
        ((ResultReceiver) flow.getParcelableExtra("result_receiver")).send(0, null);
        AppStart.runFor(0);
        assertEquals(1, logged(RHAppHandler.class.toString(), "In-app review flow finished."));

        handler.showRateGame();
        AppStart.runFor(0);
        // The cached ReviewInfo serves one flow only; the next rate opens the market page.
        assertEquals(Uri.parse(MARKET), nextStarted());
    }

    @Test
    public void defaultRateOpensTheMarketForThisApp() throws Exception {
        // The proxy runs IRHAppHanlder's default methods, so showRateGame here is the interface's
        // own version, which opens the same market page; InvocationHandler.invokeDefault needs
        // Java 16 or newer.
        InvocationHandler defaults = (proxy, method, args) -> InvocationHandler.invokeDefault(proxy, method, args);
        IRHAppHanlder appHandler = (IRHAppHanlder) Proxy.newProxyInstance(
            IRHAppHanlder.class.getClassLoader(), new Class<?>[] {IRHAppHanlder.class}, defaults);
        appHandler.showRateGame();
        assertEquals(Uri.parse(MARKET), nextStarted());

        onlyAppFor(STORE_PAGE);
        // openMarketForRate falls back to the web page in the same way when only a browser takes
        // it.
        RHPlatformHandler.openMarketForRate();
        assertEquals(Uri.parse(STORE_PAGE), nextStarted());
    }

    @Test
    public void moreGamesOpensTheDeveloperPage() throws Exception {
        RHPlatformHandler.showMoreGame();
        AppStart.runFor(0);
        // The developer page opens as a web URI; with no app for it, nothing starts.
        assertEquals(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"), nextStarted());

        onlyAppFor(null);
        RHPlatformHandler.showMoreGame();
        AppStart.runFor(0);
        assertNull(nextStarted());
    }
}

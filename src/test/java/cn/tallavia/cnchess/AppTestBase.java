/*
 * Before each test System.out is wrapped so lines beginning "game: " are recorded in game, and the
 * app is launched through AppStart.launch. After it, System.out is restored, MobileAds's failure
 * flags are cleared and every non-final static field of AdmobGMAHelper and RHPlatformHandler is
 * set back to its default.
 */
package cn.tallavia.cnchess;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.tallavia.rhlibs.AdmobGMAHelper;
import com.tallavia.rhlibs.RHPlatformHandler;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches the app as AppStart does, and keeps what the game stand-in received. The static state
 * of AdmobGMAHelper and RHPlatformHandler outlives a test in Robolectric's sandbox, so each test
 * leaves it as a new process has it, and the next process start goes through preInit again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Each line the game received, e.g. "rewardAdHandle true", with " @GLThread" off the main thread. */
    protected final List<String> game = Collections.synchronizedList(new ArrayList<>());
    private final PrintStream mOut = System.out;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void launch() throws Exception {
        System.setOut(new PrintStream(mOut, true) {
            @Override
            public void println(String line) {
                if (line.startsWith("game: ")) {
                    // substring(6) drops the six characters of "game: "; a line printed on the GL
                    // thread is recorded as, e.g., "rewardAdHandle true @GLThread".
                    game.add(line.substring(6) + (Looper.getMainLooper().isCurrentThread() ? "" : " @" + Thread.currentThread().getName()));
                }
                super.println(line);
            }
        });
        controller = AppStart.launch();
        activity = controller.get();
    }

    @After
    public void endProcess() throws Exception {
        System.setOut(mOut);
        MobileAds.failNextLoad = false;
        MobileAds.failNextShow = false;
        for (Class<?> type : new Class<?>[] {AdmobGMAHelper.class, RHPlatformHandler.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Finals are skipped: a static final such as TAG cannot be set this way and keeps
                // its value.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    // Element 0 of a new one-element array is the type's default, so references
                    // become null, ints 0 and booleans false without a case per type.
                    field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
                }
            }
        }
    }

    /** How many of the tag's log lines start with the text. */
    protected static long logged(String tag, String start) {
        // startsWith lets a prefix such as "[splash] skip show" match whatever detail follows it.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(start)).count();
    }

    /** The data of the next activity the app started, or null. */
    protected Uri nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getData();
    }

    /** From now on only an app for this page, if any, takes a started activity. */
    protected static void onlyAppFor(String page) {
        // With checkActivities on, a start that nothing resolves throws ActivityNotFoundException
        // instead of being recorded, and with page null nothing resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        if (page != null) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "browser";
            info.activityInfo.name = "Browser";
            // Only an ACTION_VIEW intent with exactly this URI resolves, to a made-up browser
            // activity.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), info);
        }
    }
}

/*
 * Runs the app under Robolectric from a plain main method. main hands the one test method to
 * JUnitCore, which gives it the Robolectric runner. run then launches AppActivity, lets 3 s pass
 * and acts out one input line at a time, each followed by 3 s and a report of dialog changes and
 * started activities. The tests use launch and runFor to start the app and move time.
 */
package cn.tallavia.cnchess;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.tallavia.rhlibs.RHPlatformHandler;

import dev.axmol.lib.AxmolEngine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start in its Android host, Robolectric: AppApplication, then the launcher AppActivity
 * through its lifecycle, as Android starts them. Then each line of standard input is what the game
 * or the user does: a static method of RHPlatformHandler (called on the GL thread, with one word
 * as its String argument), "ok" or "cancel" on the dialog, or "home N" for N seconds in the
 * background. Not a test: surefire does not pick up this name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric's main thread would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Launches AppActivity once the process start has finished the ad SDK's initialisation. */
    static ActivityController<AppActivity> launch() throws InterruptedException {
        // Joining the thread named admob-gma-initialize waits for the ad SDK setup begun at
        // process start; if that thread has already ended, nothing waits.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("admob-gma-initialize")) {
                thread.join();
            }
        }
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Lets the app's clock run, after the other threads have handed their work to the main one. */
    static void runFor(long millis) throws Exception {
        FutureTask<Void> glThreadDone = new FutureTask<>(() -> null);
        AxmolEngine.runOnGLThread(glThreadDone);
        // get() returns only after everything queued on the GL thread before this task has run, so
        // work it posts to the main looper is queued before time moves.
        glThreadDone.get();
        // idleFor advances the main looper's clock and runs each message due by then, e.g. a
        // reload posted 3000 ms ahead needs runFor(3000); runFor(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void run() throws Exception {
        ActivityController<AppActivity> controller = launch();
        runFor(3000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // An empty line gives one empty word, which matches no method and is reported as
            // unknown.
            String[] words = line.trim().split("\\s+");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (words[0].equals("ok") || words[0].equals("cancel")) {
                if (dialog == null || !dialog.isShowing()) {
                    System.out.println("no dialog is showing");
                    continue;
                }
                dialog.getButton(words[0].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            } else if (words[0].equals("home") && words.length == 2) {
                controller.pause().stop();
                // "home 5" keeps the activity stopped for 5000 ms; a count that is not a number
                // throws and ends the run.
                runFor(Long.parseLong(words[1]) * 1000);
                controller.restart().resume();
            } else {
                Method method = findGameCall(words);
                if (method == null) {
                    System.out.println("unknown: " + line);
                    continue;
                }
                // The remaining words become String arguments, e.g. "isGameEnable xiangqi" runs
                // isGameEnable("xiangqi") on the GL thread; an exception there comes back from
                // get() and ends the run.
                FutureTask<Object> call = new FutureTask<>(() -> method.invoke(null, (Object[]) Arrays.copyOfRange(words, 1, words.length)));
                AxmolEngine.runOnGLThread(call);
                Object value = call.get();
                if (method.getReturnType() != void.class) {
                    System.out.println("-> " + value);
                }
            }
            runFor(3000);
            report(controller.get());
        }
    }

    /**
     * Only a public static method whose parameters are all Strings, one per remaining word,
     * matches, and the first one found wins.
     */
    private static Method findGameCall(String[] words) {
        for (Method method : RHPlatformHandler.class.getMethods()) {
            if (method.getName().equals(words[0]) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == words.length - 1
                    && Arrays.stream(method.getParameterTypes()).allMatch(type -> type == String.class)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Holds the previous report's dialog state, so "dialog closed" prints once, on the first
     * report after the dialog goes away.
     */
    private boolean mDialogShowing;

    private void report(AppActivity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        boolean wasShowing = mDialogShowing;
        mDialogShowing = dialog != null && dialog.isShowing();
        if (mDialogShowing) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage()
                + " | [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        } else if (wasShowing) {
            System.out.println("dialog closed");
        }
        // Drains every recorded start, so each started activity prints once.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent.getData());
        }
    }
}

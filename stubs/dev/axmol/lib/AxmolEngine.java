/*
 * Stand-in for the Axmol engine's Java bridge: only runOnGLThread, which runs each runnable in
 * order on one thread that stands for the engine's GL (render) thread.
 */
package dev.axmol.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AxmolEngine {
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnGLThread(Runnable runnable) {
        // Runs on a plain daemon thread with no GL context.
        sGLThread.execute(runnable);
    }
}

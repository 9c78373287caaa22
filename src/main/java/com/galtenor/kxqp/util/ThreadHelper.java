/*
 * Sends work either to one shared thread pool or to the main looper, at once or after a delay.
 */
package com.galtenor.kxqp.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker threads and the main looper.
 */
public class ThreadHelper {
    /**
     * A cached pool starts a new thread whenever none is idle, so background tasks start at once
     * instead of queueing.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        WORKER.execute(task);
    }

    public static void runOnBackground(Runnable task) {
        WORKER.execute(task);
    }

    public static void executeDelayed(Runnable task, long delayMillis) {
        // The delay is timed on the main looper, and only then is the task handed to the pool, so
        // it still runs off the main thread.
        MAIN.postDelayed(() -> WORKER.execute(task), delayMillis);
    }

    /** Always posted, even from the main thread. */
    public static void runOnMain(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}

/*
 * Provides two executors: a shared cached pool of daemon threads named "fcl-io" for background
 * work, and one that queues tasks on the main looper.
 */
package com.renlalin.fclcore.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Schedulers {

    /**
     * The cached pool creates threads on demand and reuses idle ones; daemon threads don't keep
     * the JVM alive.
     */
    private static final ExecutorService IO = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "fcl-io");
        thread.setDaemon(true);
        return thread;
    });

    private Schedulers() {
    }

    /** Background threads for blocking work. */
    public static Executor io() {
        return IO;
    }

    /** Posts to the main looper. */
    public static Executor androidUIThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        // The executor is Handler.post, so each task is queued on the main looper and runs later
        // on the main thread.
        return handler::post;
    }
}

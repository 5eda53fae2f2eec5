package com.free.privacy.smart.clean.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the cleaner's short jobs. A runnable queued again after cancel runs
 * once.
 */
public class BackgroundExecutor {
    private static Handler handler;

    public static void init() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("BackgroundExecutor");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public static void execute(Runnable runnable) {
        executeDelayed(runnable, 0L);
    }

    public static void executeDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}

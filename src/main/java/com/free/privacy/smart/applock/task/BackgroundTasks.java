package com.free.privacy.smart.applock.task;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Named background tasks, and delayed runs on the main thread.
 */
public class BackgroundTasks {
    private static final Map<String, Future<?>> tasks = new ConcurrentHashMap<>();
    private static ExecutorService executor;
    private static Handler handler;

    public interface TaskCallback<T> {
        T call() throws Exception;
    }

    public static synchronized void initTasks() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public static void setHandler(Handler mainHandler) {
        handler = mainHandler;
    }

    /**
     * Runs the callback on a pool thread; the task is kept under its name until another one
     * takes that name.
     */
    public static <T> Future<T> execute(String name, final TaskCallback<T> callback) {
        initTasks();
        Future<T> task = executor.submit(callback::call);
        tasks.put(name, task);
        return task;
    }

    public static Future<?> getTask(String name) {
        return tasks.get(name);
    }

    /** A task that never started counts as done. */
    public static boolean isDone(Future<?> task) {
        return task == null || task.isDone();
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, delayMillis);
    }
}

package com.free.privacy.smart.applock.work;

import android.content.Context;

import com.free.privacy.smart.applock.task.BackgroundTasks;

/**
 * A piece of work that runs once off the main thread, as a BackgroundTasks task named after its
 * class.
 */
public abstract class BaseWorkTask {
    protected Context context;

    protected abstract boolean doWork() throws Exception;

    public void execute(Context context) {
        this.context = context;
        BackgroundTasks.execute(getClass().getName(), this::doWork);
    }
}

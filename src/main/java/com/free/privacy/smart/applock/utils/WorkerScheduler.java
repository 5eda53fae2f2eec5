package com.free.privacy.smart.applock.utils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Starts a worker as unique work named after its class, replacing a run queued earlier.
 */
public class WorkerScheduler {

    public static void schedule(Class<? extends ListenableWorker> worker) {
        startWorker(worker, Data.EMPTY);
    }

    public static void startWorker(Class<? extends ListenableWorker> worker, Data inputData) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(inputData).build();
        WorkManager.getInstance().enqueueUniqueWork(worker.getName(), ExistingWorkPolicy.REPLACE, request);
    }
}

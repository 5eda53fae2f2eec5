/*
 * Background work enqueued by the monitor receiver. Handling it re-arms the monitor alarm for five
 * minutes later, so receiver, job and alarm form a repeating loop.
 */
package com.free.privacy.smart.applock.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.free.privacy.smart.applock.logging.AppLog;

import java.text.SimpleDateFormat;

public class MonitorJob extends JobIntentService {

    private static final String TAG = "MonitorJob";
    /**
     * Every enqueue uses this one id, so work from repeated alarms joins the same job.
     */
    private static int jobId = 0x1000;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    public static void enqueue(Context context, Intent data){
        enqueueWork(context, MonitorJob.class, jobId, data);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        AppLog.debug(TAG, "onHandleWork: " + intent);
        // Schedules the next alarm from now, for example 5 minutes, which MonitorReceiver turns
        // into 300000 ms.
        MonitorReceiver.scheduleMonitor(getApplicationContext(), 5);

        stopSelf();
    }
}

/*
 * Reacts to a broadcast by starting a scan task for launcher apps. It then reads the saved lock
 * switch; when the switch is on, it restores the in-memory lock state, schedules the lock worker
 * and launches the keep-alive service. The scan runs every time, even when locking is off.
 */
package com.free.privacy.smart.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.free.privacy.smart.applock.cache.LockSettings;
import com.free.privacy.smart.applock.task.ScanLauncherAppsTask;
import com.free.privacy.smart.applock.logging.AppLog;
import com.free.privacy.smart.applock.service.SafeLockWorker;
import com.free.privacy.smart.applock.service.StayService;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.utils.WorkerScheduler;

/**
 * 设备开机重启时，开启守候服务
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BootBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.info(TAG, "开机启动服务....");
        // Runs as a task, off the receiver's call path, with the receiver's context as its input.
        new ScanLauncherAppsTask().execute(context);
        boolean lockOn = PrefsHelper.getInstance().getBoolean("app_lock_state", false);
        // Defaults to false, so on a fresh install with no saved value nothing beyond the scan is
        // started.
        if(lockOn) {
            LockSettings.setAppLockState(true);
            WorkerScheduler.schedule(SafeLockWorker.class);
            StayService.launchService(context);
        }

    }
}

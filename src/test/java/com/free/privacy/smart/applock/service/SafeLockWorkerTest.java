/*
 * Makes a locked app appear in the foreground through a fake usage event, saves its lock row,
 * turns the lock on and schedules SafeLockWorker. The test then polls until the unlock screen is
 * started for that package. The worker's loop is found through BackgroundTasks by its log tag and
 * cancelled after each test. The two static helpers are public, so other tests can share this
 * setup and cleanup.
 */
package com.free.privacy.smart.applock.service;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.activities.SmartGestureUnlockActivity;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.TestApps;
import com.free.privacy.smart.applock.task.BackgroundTasks;
import com.free.privacy.smart.applock.task.ScanLauncherAppsTask;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.utils.WorkerScheduler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SafeLockWorkerTest extends AppTestCase {

    public static final String LOCKED_PKG = "com.whatsapp";

    /** A locked app is in front and the lock is on when the worker is scheduled, as its starters do. */
    public static void scheduleWithLockedAppInFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A MOVE_TO_FOREGROUND event stamped now puts the package at the front of recent usage
        // events.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(LOCKED_PKG)
                        .setTimeStamp(System.currentTimeMillis())
                        .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        PrefsHelper.getInstance().put("app_lock_state", true);
        // The start's launcher scan drops rows of apps it does not list: the row goes in after it.
        TestApps.await(ScanLauncherAppsTask.class);
        TestApps.install(LOCKED_PKG, "WhatsApp");
        new CommLockInfo(LOCKED_PKG, true, false, -1).save();
        // Scheduling comes last, so the worker sees the event, the lock state and the row already
        // in place.
        WorkerScheduler.schedule(SafeLockWorker.class);
    }

    /**
     * Cancels the loop's Future with interruption, then sleeps 300 ms to give the loop's thread
     * time to wind down before the next test starts.
     */
    public static void stopWorkerLoop() throws Exception {
        Future<?> loop = BackgroundTasks.getTask(SafeLockWorker.logTag);
        if (loop != null) {
            loop.cancel(true);
            Thread.sleep(300);
        }
    }

    @After
    public void stopLoop() throws Exception {
        stopWorkerLoop();
    }

    @Test
    public void aLockedAppInFrontOpensItsUnlockScreen() throws Exception {
        scheduleWithLockedAppInFront();

        Intent started = null;
        // Polls up to 100 times at 50 ms, about 5 s in all, and idles the main looper each round
        // so an activity start posted there is recorded.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(SmartGestureUnlockActivity.class.getName(), started.getComponent().getClassName());
        // The unlock screen must get the package to unlock and "lock_from_finish" as its source.
        assertEquals(LOCKED_PKG, started.getStringExtra("lock_package_name"));
        assertEquals("lock_from_finish", started.getStringExtra("lock_from"));
    }
}

/*
 * Checks that a BOOT_COMPLETED broadcast sent while the lock preference is on starts StayService.
 * It also checks that at least one SafeLockWorker request is enqueued under its unique work name.
 */
package com.free.privacy.smart.applock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkManager;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.service.SafeLockWorker;
import com.free.privacy.smart.applock.service.StayService;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BootBroadcastReceiverTest extends AppTestCase {

    /** Boot with the lock on restores the lock worker and starts StayService. */
    @Test
    public void bootStartsWorkerAndService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the startup work and clears services it started, so the next started service seen
        // below comes from the boot broadcast alone.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        PrefsHelper.getInstance().putBoolean("app_lock_state", true);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches the receiver only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(StayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(WorkManager.getInstance().getWorkInfosForUniqueWork(SafeLockWorker.class.getName()).get().isEmpty());
    }
}

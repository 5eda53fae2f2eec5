/*
 * Drives the settings tab of the main screen. It checks that turning the lock preference off is
 * stored in LockSettings and passed to the newest lock-worker request as input data. It checks
 * that the toolbar toggle stops StayService. It also checks that a lock delay picked from the list
 * is converted to milliseconds and stored.
 */
package com.free.privacy.smart.applock.fragments;

import android.app.Application;
import android.os.Looper;
import android.support.v7.preference.ListPreference;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.activities.SmartAppLockMainActivity;
import com.free.privacy.smart.applock.cache.LockSettings;
import com.free.privacy.smart.applock.service.SafeLockWorker;
import com.free.privacy.smart.applock.service.StayService;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingFragmentTest extends AppTestCase {

    /** The settings tab (tab 2) of the main screen. */
    private static SettingFragment settingsTab() {
        SmartAppLockMainActivity main = Robolectric.buildActivity(SmartAppLockMainActivity.class).setup().get();
        // The main activity keeps its tab fragments in a list; index 2 is the settings tab.
        return (SettingFragment) main.fragments.get(2);
    }

    /** Switching the lock off restarts the worker told to stop; the toolbar switch stops StayService. */
    @Test
    public void theSettingsTabTurnsTheLockAndTheToolbarOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The lock starts on, so the click below toggles it off.
        PrefsHelper.getInstance().put("app_lock_state", true);
        SettingFragment settings = settingsTab();

        settings.findPreference("app_lock_state").performClick();
        assertFalse(LockSettings.isAppLockOn());
        List<WorkInfo> work = WorkManager.getInstance().getWorkInfosForUniqueWork(SafeLockWorker.class.getName()).get();
        // The newest request under the unique work name is the last entry, so it is the one
        // enqueued by the click.
        String id = work.get(work.size() - 1).getId().toString();
        // Room, which WorkManager uses for its database, rejects queries on the main thread by
        // default, so the spec is read on a separate thread and the test blocks on the Future.
        Data input = Executors.newSingleThreadExecutor().submit(
                () -> WorkManagerImpl.getInstance().getWorkDatabase().workSpecDao().getWorkSpec(id).input).get();
        // The default is true, so the check fails unless the input holds false under
        // "app_lock_state".
        assertFalse(input.getBoolean("app_lock_state", true));

        settings.findPreference("notification_toggle").performClick();
        assertFalse(PrefsHelper.getInstance().getBoolean("notification_toggle", true));
        assertEquals(StayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** A lock delay chosen on the main screen's tab reaches LockSettings; "Right Now" means none. */
    @Test
    public void aLockDelayChosenOnTheMainScreenTakesEffect() {
        SettingFragment settings = settingsTab();
        ListPreference delay = (ListPreference) settings.findPreference("lock_apart_title");
        String[] times = settings.getResources().getStringArray(R.array.time_list);

        // times[3] is expected to map to 300 000 ms, which is five minutes, and to turn on auto
        // screen time.
        delay.setValue(times[3]);
        // Runs whatever the value change posted to the main looper before the asserts read
        // LockSettings.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300_000L, LockSettings.getApartMilliseconds());
        assertTrue(LockSettings.isAutoScreenTime());
        assertEquals(300_000L, PrefsHelper.getInstance().getLong("lock_apart_milliseconds", 0));

        // times[6] is the "Right Now" entry: the delay drops to 0 and auto screen time turns off.
        delay.setValue(times[6]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, LockSettings.getApartMilliseconds());
        assertFalse(LockSettings.isAutoScreenTime());
    }
}

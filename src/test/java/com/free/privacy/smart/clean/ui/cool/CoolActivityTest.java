/*
 * Checks the cooler screen end to end by giving the activity a battery temperature and one running
 * app, tapping cool, and waiting until the screen finishes. It then checks that the app was
 * stopped, the cooling time was saved, one CoolerEvent reached the default EventBus, and the clean
 * result was opened.
 */
package com.free.privacy.smart.clean.ui.cool;

import static com.free.privacy.smart.clean.memorymodel.RunningAppsFixture.addRunningApp;
import static com.free.privacy.smart.clean.memorymodel.RunningAppsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.memorymodel.RunningAppsFixture;
import com.free.privacy.smart.clean.ui.cleanresult.CleanResultActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The ShadowStatsForUid shadow from RunningAppsFixture is installed for the whole class, so the
 * app that addRunningApp registers is seen by the activity's app scan.
 */
@Config(shadows = RunningAppsFixture.ShadowStatsForUid.class)
public class CoolActivityTest extends AppTestCase {

    /**
     * Counts the CoolerEvent posts that reach the default EventBus while it is registered, so the
     * test can require exactly one.
     */
    public static class CoolerEvents {
        int count;

        @Subscribe
        public void onEvent(CoolerEvent event) {
            count++;
        }
    }

    /** Shows the temperature, stops the app found, marks the cooling and tells the toolbar. */
    @Test
    public void coolingStopsTheFoundAppAndMarksTheTime() throws Exception {
        // Without a readable thermal file the battery's temperature is shown.
        Assume.assumeFalse(new File("/sys/class/thermal/thermal_zone0/temp").canRead());
        Application app = RuntimeEnvironment.getApplication();
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 452 should be shown as the
        // "45.2℃" asserted below. The broadcast is sticky so the activity can read it on create
        // without a receiver registered first.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 452));
        addRunningApp("com.example.heavy", 50000000L, 60000L);
        CoolerEvents events = new CoolerEvents();
        // Registered before the activity is built so no event posted during setup or cooling is
        // missed; the finally block unregisters it even when an assertion fails.
        EventBus.getDefault().register(events);
        try {
            CoolActivity activity = Robolectric.buildActivity(CoolActivity.class).setup().get();
            assertEquals("45.2℃", ((TextView) activity.findViewById(R.id.tv_temperature)).getText().toString());
            View coolButton = activity.findViewById(R.id.btn_cool);
            // The cool button is expected to stay disabled until the background scan finds apps,
            // so the click waits for it.
            waitFor(coolButton::isEnabled);

            coolButton.performClick();
            waitFor(activity::isFinishing);

            ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            // Robolectric's activity manager shadow records the package last passed to
            // killBackgroundProcesses, which shows the found app was the one stopped.
            assertEquals("com.example.heavy", shadowOf(activityManager).getBackgroundPackage());
            assertTrue(Settings2.getInstance().getLastCoolerTime() > 0);
            assertEquals(1, events.count);
            Intent result = shadowOf(activity).getNextStartedActivity();
            assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
            // The result screen is opened with clean mode 2; the -1 default makes a missing extra
            // fail the check.
            assertEquals(2, result.getIntExtra("extra_clean_mode", -1));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}

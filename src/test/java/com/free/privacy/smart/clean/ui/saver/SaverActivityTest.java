package com.free.privacy.smart.clean.ui.saver;

import static com.free.privacy.smart.clean.memorymodel.RunningAppsFixture.addRunningApp;
import static com.free.privacy.smart.clean.memorymodel.RunningAppsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.memorymodel.RunningAppsFixture;
import com.free.privacy.smart.clean.ui.cleanresult.CleanResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(shadows = RunningAppsFixture.ShadowStatsForUid.class)
public class SaverActivityTest extends AppTestCase {

    /** J36: stops the app found; the result (mode 3) gives the minutes its hourly use frees. */
    @Test
    public void savingStopsTheFoundAppAndReportsTheMinutesGained() throws Exception {
        // Two hours in the last day: five minutes an hour.
        addRunningApp("com.example.heavy", 50000000L, 2 * 60 * 60 * 1000L);
        SaverActivity activity = Robolectric.buildActivity(SaverActivity.class).setup().get();
        View saveButton = activity.findViewById(R.id.btn_save);
        waitFor(() -> saveButton.isEnabled() && BatteryStatusMonitor.getInstance().getBatteryStats() != null);

        saveButton.performClick();
        waitFor(activity::isFinishing);

        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.heavy", shadowOf(activityManager).getBackgroundPackage());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("extra_clean_mode", -1));
        assertEquals("Battery life extended by 5 min", result.getStringExtra("extra_junk_clean_info"));
    }
}

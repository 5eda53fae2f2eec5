/*
 * Drives SaverActivity against one running app added through RunningAppsFixture, whose usage-stats
 * shadow is installed by the Config annotation. The first test waits for the save button and
 * battery stats, taps save, then checks the app passed to the activity manager's background kill
 * and the CleanResultActivity intent's mode and text. The second destroys the screen right after
 * the tap, then waits for MemoryScanner's release to finish through a listener it sets itself.
 * waitFor polls each condition because these states change off the test's own steps.
 */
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
import com.free.privacy.smart.clean.memorymodel.CleanListener;
import com.free.privacy.smart.clean.memorymodel.MemoryScanner;
import com.free.privacy.smart.clean.memorymodel.RunningAppsFixture;
import com.free.privacy.smart.clean.ui.cleanresult.CleanResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;

@Config(shadows = RunningAppsFixture.ShadowStatsForUid.class)
public class SaverActivityTest extends AppTestCase {

    /** Stops the app found; the result (mode 3) gives the minutes its hourly use frees. */
    @Test
    public void savingStopsTheFoundAppAndReportsTheMinutesGained() throws Exception {
        // Two hours in the last day: five minutes an hour.
        addRunningApp("com.example.heavy", 50000000L, 2 * 60 * 60 * 1000L);
        SaverActivity activity = Robolectric.buildActivity(SaverActivity.class).setup().get();
        View saveButton = activity.findViewById(R.id.btn_save);
        // Both must hold before the tap: an enabled button and battery stats already read by
        // BatteryStatusMonitor.
        waitFor(() -> saveButton.isEnabled() && BatteryStatusMonitor.getInstance().getBatteryStats() != null);

        saveButton.performClick();
        // The activity finishes once saving is done, so this wait is the end of the save.
        waitFor(activity::isFinishing);

        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records the package last passed to killBackgroundProcesses.
        assertEquals("com.example.heavy", shadowOf(activityManager).getBackgroundPackage());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        // Mode 3 selects the saver's result; -1 as default makes a missing extra fail the check.
        assertEquals(3, result.getIntExtra("extra_clean_mode", -1));
        assertEquals("Battery life extended by 5 min", result.getStringExtra("extra_junk_clean_info"));
    }

    /** Closing the screen right after the tap, before the release reports its start, is no crash. */
    @Test
    public void closingRightAfterSaveDoesNotCrash() throws Exception {
        // Only 60000 ms of use, as this test checks nothing about the minutes gained.
        addRunningApp("com.example.heavy", 50000000L, 60000L);
        ActivityController<SaverActivity> controller = Robolectric.buildActivity(SaverActivity.class).setup();
        View saveButton = controller.get().findViewById(R.id.btn_save);
        waitFor(saveButton::isEnabled);

        saveButton.performClick();
        // Destroyed at once, before the release reports its start to the screen.
        controller.pause().stop().destroy();
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The kill still reaches the app after the screen is gone.
        waitFor(() -> "com.example.heavy".equals(shadowOf(activityManager).getBackgroundPackage()));
        // The start is posted; the release's end comes here, so the release ends within this test.
        CountDownLatch finished = new CountDownLatch(1);
        MemoryScanner.INSTANCE.setReleaseListener(new CleanListener() {
            // Only onCleanFinish matters here; the other callbacks are ignored.
            @Override public void onCleanStart() {}
            @Override public void onProgress(int current, int total) {}
            @Override public void onCleanFinish() { finished.countDown(); }
            @Override public void onItemCleaned(int totalCount, int cleanCount) {}
        });
        // The test returns only after the release has ended, so no release work outlives it.
        waitFor(() -> finished.getCount() == 0);
    }
}

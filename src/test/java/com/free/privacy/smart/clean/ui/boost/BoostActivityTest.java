/*
 * Drives the boost screen against running apps seeded through RunningAppsFixture, with its
 * ShadowStatsForUid shadow installed for every test. Most tests seed one app, build BoostActivity,
 * and poll with waitFor until the boost button is visible before acting on the list or the button.
 * Stopped apps are read from the shadow ActivityManager's background package, and the result
 * screen from the activity's next started intent. Usage access is set through the AppOpsManager
 * shadow in the tests that depend on it, and one test drives MemoryScanner directly with a
 * listener so that two scans overlap.
 */
package com.free.privacy.smart.clean.ui.boost;

import static com.free.privacy.smart.clean.memorymodel.RunningAppsFixture.addRunningApp;
import static com.free.privacy.smart.clean.memorymodel.RunningAppsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.TestApps;
import com.free.privacy.smart.clean.memorymodel.MemoryScanner;
import com.free.privacy.smart.clean.memorymodel.RunningAppInfo;
import com.free.privacy.smart.clean.memorymodel.RunningAppsFixture;
import com.free.privacy.smart.clean.memorymodel.ScanListener;
import com.free.privacy.smart.clean.ui.cleanresult.CleanResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@Config(shadows = RunningAppsFixture.ShadowStatsForUid.class)
public class BoostActivityTest extends AppTestCase {

    /** The scan lists the app in use; Boost stops it and the result opens in mode 1. */
    @Test
    public void boostStopsTheListedAppThenShowsTheResult() throws Exception {
        addRunningApp("com.example.heavy", 50000000L, 60000L);
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        View boostButton = activity.findViewById(R.id.btn_boost);
        // waitFor polls because the button is only made visible after asynchronous work that a
        // single assertion could not wait for.
        waitFor(() -> boostButton.getVisibility() == View.VISIBLE);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // One row is expected, for the single seeded app.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(boostButton.isEnabled());

        boostButton.performClick();
        // The boost ends by finishing the activity, so isFinishing marks the point where the stop
        // and the start of the result screen are done.
        waitFor(activity::isFinishing);

        // The shadow's getBackgroundPackage reports the package last passed to
        // killBackgroundProcesses, so this shows the listed app was stopped.
        assertEquals("com.example.heavy", shadowOf(activityManager()).getBackgroundPackage());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        // The extra is read with a default of -1, so a missing extra fails rather than matching
        // mode 1.
        assertEquals(1, result.getIntExtra("extra_clean_mode", -1));
    }

    /** Back on the screen after leaving it briefly, unchecking the only app turns Boost off. */
    @Test
    public void afterLeavingBrieflyUncheckingTheAppTurnsBoostOff() throws Exception {
        addRunningApp("com.example.heavy", 50000000L, 60000L);
        ActivityController<BoostActivity> controller = Robolectric.buildActivity(BoostActivity.class).setup();
        View boostButton = controller.get().findViewById(R.id.btn_boost);
        waitFor(() -> boostButton.getVisibility() == View.VISIBLE);
        // Cycles through pause, stop, restart and resume to leave the screen briefly and return.
        // The checkbox click afterwards must still update the button.
        controller.pause().stop().restart().resume();

        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_mark).performClick();
        // Unchecking the only listed app leaves nothing selected, so Boost must end up disabled.
        assertFalse(boostButton.isEnabled());
    }

    /** With usage access but no use recorded, the launcher apps are listed by their labels. */
    @Test
    public void withNoUseRecordedTheLauncherAppsAreListedByLabel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ALLOWED grants usage access, but no use is recorded for the ten installed packages,
        // so the launcher apps are the ones listed.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Each launcher app is listed at random, 4 in 5, so ten make an empty list all but impossible.
        for (int i = 0; i < 10; i++) {
            // With each app listed 4 times in 5, all ten are left out with a chance of (1/5)^10,
            // about one in 9.8 million.
            TestApps.install("com.example.app" + i, "App " + i);
        }
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        View boostButton = activity.findViewById(R.id.btn_boost);
        waitFor(() -> boostButton.getVisibility() == View.VISIBLE);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Which app comes first is not fixed, so the first row is only checked to carry one of the
        // installed "App " labels.
        BoostScanResultAdapter.AppViewHolder row = (BoostScanResultAdapter.AppViewHolder) list.findViewHolderForAdapterPosition(0);
        assertTrue(row.title.getText().toString().startsWith("App "));
    }

    /** A memory card mounted beside the phone's storage leaves the app in use listed. */
    @Test
    public void aMountedMemoryCardLeavesTheAppListed() throws Exception {
        addRunningApp("com.example.heavy", 50000000L, 60000L);
        StorageManager storageManager = (StorageManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.STORAGE_SERVICE);
        // Adds a removable, mounted volume next to the default storage. The count of 1 checks that
        // the app is neither dropped nor listed twice because of it.
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("public:179,1",
                new File("/storage/1234-ABCD"), "SD card", UserHandle.getUserHandleForUid(0),
                Environment.MEDIA_MOUNTED).setIsRemovable(true).setFsUuid("1234-ABCD").build());
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        View boostButton = activity.findViewById(R.id.btn_boost);
        waitFor(() -> boostButton.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) activity.findViewById(R.id.apps_count)).getText().toString());
    }

    /** A scan started while the last one still runs lists each app once. */
    @Test
    public void aScanStartedDuringAnotherListsEachAppOnce() throws Exception {
        addRunningApp("com.example.heavy", 50000000L, 60000L);
        // first records the thread of the first scan to start, and secondDone opens when a scan on
        // any other thread finishes.
        AtomicReference<Thread> first = new AtomicReference<>();
        CountDownLatch secondDone = new CountDownLatch(1);
        // The listener is set on the shared MemoryScanner instance and cleared before the
        // assertion, so it is not left installed for other tests.
        MemoryScanner.INSTANCE.setScanListener(new ScanListener() {
            @Override
            public void onScanStart() {
                // The first scan waits here until the second one has ended.
                if (first.compareAndSet(null, Thread.currentThread())) {
                    try {
                        secondDone.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }

            @Override
            public void onAppFound(RunningAppInfo info) {
            }

            @Override
            public void onScanFinish() {
                if (Thread.currentThread() != first.get()) {
                    secondDone.countDown();
                }
            }
        });
        MemoryScanner.INSTANCE.startScan();
        // The second scan starts only once the first is blocked in onScanStart, which guarantees
        // the two overlap.
        waitFor(() -> first.get() != null);
        MemoryScanner.INSTANCE.startScan();
        // Waiting for the first scan's thread to die means both scans have finished. The list must
        // then hold the one app once, not once per scan.
        waitFor(() -> secondDone.getCount() == 0 && !first.get().isAlive());
        MemoryScanner.INSTANCE.setScanListener(null);
        assertEquals(1, MemoryScanner.INSTANCE.getAppList().size());
    }

    /** Entered from a shake, the boost starts by itself once the scan ends. */
    @Test
    public void shakeEntryBoostsWithoutATap() throws Exception {
        addRunningApp("com.example.heavy", 50000000L, 60000L);
        // The shake_boost entry point must start the boost with no click, so the test only waits
        // for the activity to finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoostActivity.class)
                .putExtra("entry_point", "shake_boost");
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class, intent).setup().get();
        waitFor(activity::isFinishing);

        assertEquals("com.example.heavy", shadowOf(activityManager()).getBackgroundPackage());
        Intent result = shadowOf(activity).getNextStartedActivity();
        // The extra is read with a default of false, so the result intent must carry it as true.
        assertTrue(result.getBooleanExtra("is_boost_auto", false));
    }

    /** Without usage access there is no scan: the boost still runs to the result. */
    @Test
    public void withoutUsageAccessTheBoostStillEndsOnTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_IGNORED denies usage access, yet the activity must still finish and open
        // CleanResultActivity.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        waitFor(activity::isFinishing);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
    }

    /**
     * Returns the system ActivityManager, whose shadow records which package was stopped.
     */
    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }
}

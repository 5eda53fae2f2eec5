/*
 * Drives the permission guide screen under Robolectric and checks how it ends: granted usage
 * access gives RESULT_OK, and cancel in the dialog gives RESULT_CANCELED. It also covers a dialog
 * shown on a finishing host, and polling that stops once the screen is destroyed. setUp points
 * RxJava's computation scheduler at one TestScheduler, so timed work the guide puts there runs
 * only when a test advances that clock. resetRx removes every RxJava hook after each test.
 * startGuide and addUsageAccessSettings are the setup the tests call before touching the activity.
 */
package com.free.privacy.smart.clean.ui.permissionguide;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.permissionguide.PermissionGuideInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionGuideActivityTest extends AppTestCase {

    /**
     * Virtual time for all computation-scheduler work; nothing timed on that scheduler fires until
     * advanceTimeBy moves it, which makes each polling step happen exactly when the test chooses.
     */
    private final TestScheduler clock = new TestScheduler();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installed before any activity is built, so a scheduler the guide obtains while starting
        // already resolves to clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void resetRx() {
        // Also clears the schedule handler that closedGuideStopsPolling installs, so its run
        // counter never wraps tasks in a later test.
        RxJavaPlugins.reset();
    }

    /** The guide for app lock's usage access, as a full page (mode 1) or a dialog. */
    private ActivityController<PermissionGuideActivity> startGuide(int mode) {
        Parcel parcel = Parcel.obtain();
        // PermissionGuideInfo.CREATOR reads these four ints back in the order they are written;
        // only the third, the mode, differs between tests.
        for (int field : new int[]{1, 1, mode, 0}) {
            parcel.writeInt(field);
        }
        // Rewinds to the first int; without this createFromParcel would start reading past the
        // last written value.
        parcel.setDataPosition(0);
        PermissionGuideInfo info = PermissionGuideInfo.CREATOR.createFromParcel(parcel);
        Intent intent = new Intent(app, PermissionGuideActivity.class).putExtra("permission_guide_info", info);
        // setup() runs create, start, resume and visible; the idle afterwards drains tasks the
        // activity posted to the main looper, such as committing the dialog fragment in mode 0.
        ActivityController<PermissionGuideActivity> guide = Robolectric.buildActivity(PermissionGuideActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return guide;
    }

    private void addUsageAccessSettings() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.example.settings";
        settings.activityInfo.name = "com.example.settings.UsageAccess";
        settings.activityInfo.exported = true;
        // Makes the package manager resolve ACTION_USAGE_ACCESS_SETTINGS to an exported activity,
        // so the settings intent the enable button sends has a target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
    }

    /** Enable opens usage-access settings; once access is granted the guide ends with RESULT_OK. */
    @Test
    public void grantingUsageAccessEndsTheGuideWithOk() {
        addUsageAccessSettings();
        ActivityController<PermissionGuideActivity> guide = startGuide(1);
        PermissionGuideActivity activity = guide.get();
        assertEquals(app.getString(R.string.permission_guide_app_lock_top_msg_1),
                ((TextView) activity.findViewById(R.id.tv_top_msg1)).getText().toString());
        activity.findViewById(R.id.btn_enable).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Switches the usage-stats op for this app's uid to allowed, which the guide's next check
        // then reads.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Runs whatever the guide scheduled on clock within 500 virtual ms; the looper idle then
        // delivers anything those tasks posted to the main thread.
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart;
        // Pops started intents until one targets PermissionGuideActivity; if none is left, restart
        // is null and the loop condition throws, failing the test.
        do {
            restart = shadowOf(activity).getNextStartedActivity();
        } while (!PermissionGuideActivity.class.getName().equals(restart.getComponent().getClassName()));
        // The running guide, under the settings screen, is the one brought back.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Delivers the intent to the existing instance through onNewIntent, as
        // FLAG_ACTIVITY_CLEAR_TOP does on a device, rather than creating a second activity.
        guide.newIntent(restart);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Cancel in the dialog form ends the guide with RESULT_CANCELED. */
    @Test
    public void cancelInTheDialogEndsTheGuideCanceled() {
        // Mode 0 shows the guide as a dialog fragment, which is then looked up by the tag
        // "dialog_permissionGuide".
        PermissionGuideActivity activity = startGuide(0).get();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_permissionGuide");
        dialog.getDialog().findViewById(R.id.btn_cancel).performClick();
        // The idle runs anything the cancel click posted before the finish state and result are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** A guide dialog made while its host is finishing does not crash the app. */
    @Test
    public void dialogOnAFinishingHostDoesNotCrash() {
        PermissionGuideActivity activity = startGuide(0).get();
        // finish() only marks the activity as finishing; its fragment manager is still in place
        // for the show below.
        activity.finish();
        PermissionGuideDialog.newInstance(activity.getIntent().getParcelableExtra("permission_guide_info"))
                .show(activity.getSupportFragmentManager(), "dialog_again");
        shadowOf(Looper.getMainLooper()).idle();
        // The assertion is reached only if showing on the finishing host did not throw, and the
        // fragment must have been added under its tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_again"));
    }

    /** A guide closed for good after the settings were opened, without a grant, stops polling. */
    @Test
    public void closedGuideStopsPolling() {
        addUsageAccessSettings();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AtomicInteger runs = new AtomicInteger();
        // Wraps every Runnable scheduled through RxJava, on any scheduler including clock, so each
        // execution increments runs before running the task.
        RxJavaPlugins.setScheduleHandler(run -> () -> { runs.incrementAndGet(); run.run(); });
        ActivityController<PermissionGuideActivity> guide = startGuide(1);
        guide.get().findViewById(R.id.btn_enable).performClick();
        // One virtual second, with access still ignored, lets the polling that began after the
        // click run without finding a grant.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        guide.pause().stop().destroy();

        // Resets the count so only tasks run after destroy are counted; zero after the next
        // virtual second means no scheduled task executed.
        runs.set(0);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(0, runs.get());
    }
}

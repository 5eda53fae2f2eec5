/*
 * Tests the permission flow and tab handling of SmartAppLockMainActivity.
 * lockSetWithoutUsageAccess prepares the first two tests: is_lock stored, usage-stats access
 * denied and a resolvable usage-access settings activity, so setup opens the permission dialog. On
 * the current SDK, the app dropping behind the settings screen brings up the hint window. A resume
 * with usage access and overlay granted then turns the lock on and queues SafeLockWorker. The
 * second test forces SDK 22 and waits for the main screen to be restarted with
 * get_permission_from_setting. The third checks tabs chosen before the first layout.
 */
package com.free.privacy.smart.applock.activities;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;

import androidx.work.WorkManager;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.cache.LockSettings;
import com.free.privacy.smart.applock.service.SafeLockWorker;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmartAppLockMainActivityTest extends AppTestCase {
    /**
     * The platform action for the usage access settings screen, used both to register a resolving
     * activity and to match the started intent.
     */
    private static final String USAGE_SETTINGS = "android.settings.USAGE_ACCESS_SETTINGS";

    /**
     * With a secret set but no usage access, the main screen asks for it and opens the
     * settings with the hint window; once usage access and the overlay are granted, the lock is on.
     */
    @Test
    public void grantingUsageAccessAndOverlayTurnsTheLockOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = lockSetWithoutUsageAccess(app);

        ActivityController<SmartAppLockMainActivity> controller =
                Robolectric.buildActivity(SmartAppLockMainActivity.class).setup();
        SmartAppLockMainActivity main = controller.get();
        // Setup alone shows this dialog because usage access is denied.
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());

        permission.findViewById(R.id.btn_confirm).performClick();
        assertEquals(USAGE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Reporting the app's own process as cached makes it look backgrounded behind the settings
        // screen.
        ActivityManager.RunningAppProcessInfo behindSettings = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        behindSettings.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(behindSettings));
        // Both wall-clock time and 600 ms of looper time pass before the hint window is expected.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(AppUsgGuideWindowActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        setUsageAccess(appOps, AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        // Cycling through pause, stop, restart and resume is how the return from settings is
        // simulated, and the resume turns the lock on with the new grants.
        controller.pause().stop().restart().start().resume();

        assertTrue(PrefsHelper.getInstance().getBoolean("app_lock_state", false));
        assertTrue(LockSettings.isAppLockOn());
        assertFalse(WorkManager.getInstance().getWorkInfosForUniqueWork(SafeLockWorker.class.getName()).get().isEmpty());
        Dialog success = ShadowDialog.getLatestDialog();
        assertNotSame(permission, success);
        assertTrue(success.isShowing());
        assertFalse(permission.isShowing());
    }

    /** On Android 5, which has no overlay permission, the main screen comes back once usage access is granted. */
    @Test
    public void belowAndroid6GrantingUsageAccessBringsTheMainScreenBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = lockSetWithoutUsageAccess(app);
        SmartAppLockMainActivity main = Robolectric.buildActivity(SmartAppLockMainActivity.class).setup().get();
        // SDK_INT is saved and restored in finally, so later tests run at the configured level
        // even if an assertion fails.
        int sdk = Build.VERSION.SDK_INT;
        // API 22 is Android 5.1, the last level without the runtime overlay permission.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            assertEquals(USAGE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
            setUsageAccess(appOps, AppOpsManager.MODE_ALLOWED);
            Intent back = null;
            // Polls without idling the looper, up to 40 × 50 ms or two seconds, and stops at the
            // first recorded start.
            for (int i = 0; i < 40 && back == null; i++) {
                Thread.sleep(50);
                back = shadowOf(main).getNextStartedActivity();
            }
            assertNotNull(back);
            assertEquals("get_permission_from_setting", back.getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** A tab chosen before the main screen's first layout opens at once, its fragment not yet attached when marked visible. */
    @Test
    public void aTabChosenBeforeTheFirstLayoutOpens() {
        // Tabs 1 and 2 each get a fresh activity that is created but not yet started.
        for (int tab = 1; tab <= 2; tab++) {
            ActivityController<SmartAppLockMainActivity> controller = Robolectric.buildActivity(SmartAppLockMainActivity.class).create();
            ViewPager pager = controller.get().findViewById(R.id.view_pager);
            // The pager is moved after create and before start, while no layout has happened yet.
            pager.setCurrentItem(tab);
            controller.start().resume().visible();
            assertEquals(tab, pager.getCurrentItem());
            assertTrue(controller.get().fragments.get(tab).isResumed());
        }
    }

    /** A secret is set, usage access is not granted, and the usage access settings exist. */
    private static AppOpsManager lockSetWithoutUsageAccess(Application app) {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        settings.activityInfo.exported = true;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(USAGE_SETTINGS), settings);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED denies usage-stats access for this app's uid and package.
        setUsageAccess(appOps, AppOpsManager.MODE_ERRORED);
        PrefsHelper.getInstance().put("is_lock", true);
        return appOps;
    }

    private static void setUsageAccess(AppOpsManager appOps, int mode) {
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), mode);
    }
}

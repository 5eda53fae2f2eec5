/*
 * Checks the toasts around locking. With usage-stats access allowed and one installed app saved,
 * tapping its row on the main screen's first tab twice reports it as protected, then unprotected,
 * by name. Pressing back then shows the protect-device toast and stores that the prompt was shown.
 */
package com.free.privacy.smart.applock.activities;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.support.v7.widget.RecyclerView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.TestApps;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.data.source.AppListDataSource;
import com.free.privacy.smart.applock.task.ScanLauncherAppsTask;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProtectDevicePromptTest extends AppTestCase {

    /** Each lock toggle tells which app is protected; back on the main screen shows the prompt. */
    @Test
    public void lockTogglesAndTheBackPressShowThePrompts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        TestApps.await(ScanLauncherAppsTask.class);
        TestApps.install("com.example.chat", "Chat");
        CommLockInfo row = new CommLockInfo("com.example.chat", false, true, 0);
        row.setAppName("Chat");
        row.setSetUnLock(true);
        row.save();

        SmartAppLockMainActivity main = Robolectric.buildActivity(SmartAppLockMainActivity.class).setup().get();
        TestApps.await(AppListDataSource.class);
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
        // position 0 finds the first tab's fragment.
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0")
                .getView().findViewById(R.id.recycler_view);
        // Adapter position 1 holds the Chat row in this list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(app.getString(R.string.protect_app_on, "Chat"), ShadowToast.getTextOfLatestToast());
        // Clicking the same row again reverses the lock, so the toast switches to the off text.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(app.getString(R.string.protect_app_off, "Chat"), ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        // One second of looper time lets the delayed prompt after the back press appear.
        DisguiseGuideTest.idleFor(1000);
        assertEquals(app.getString(R.string.protect_device), ShadowToast.getTextOfLatestToast());
        // The default is false, so true proves the shown flag was stored.
        assertTrue(PrefsHelper.getInstance().getBoolean("is_show_protect_device", false));
    }
}

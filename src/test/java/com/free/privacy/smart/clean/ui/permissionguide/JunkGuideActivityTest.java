/*
 * Tests the usage-access guide. Its button opens the system usage-access settings, and after the
 * app op is granted, bringing the guide back to the front opens the junk cleaner, sets RESULT_OK
 * and finishes the guide.
 */
package com.free.privacy.smart.clean.ui.permissionguide;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.junkclean.JunkCleanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JunkGuideActivityTest extends AppTestCase {

    /** The guide opens the usage-access settings; once access is granted it opens the cleaner. */
    @Test
    public void grantingUsageAccessOpensTheJunkCleaner() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a settings activity that resolves ACTION_USAGE_ACCESS_SETTINGS, so the guide
        // has somewhere to send the user.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        settings.activityInfo.exported = true;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);

        ActivityController<JunkGuideActivity> controller = Robolectric.buildActivity(JunkGuideActivity.class).setup();
        JunkGuideActivity guide = controller.get();
        guide.findViewById(R.id.btn_enable).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());

        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Grants the usage stats app op to this app's uid and package, the way the user would in
        // settings.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // Going through stop, restart and resume is what makes the guide check access again.
        controller.pause().stop().restart().start().resume();

        List<String> started = new ArrayList<>();
        // Drains every started intent, keeping the action for implicit ones. The cleaner must be
        // the last one started.
        for (Intent next; (next = shadowOf(guide).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        assertEquals(JunkCleanActivity.class.getName(), started.get(started.size() - 1));
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }
}

/*
 * Checks the launcher icon switch in FakeIconActivity, reached from the main screen's fake icon
 * row. Choosing the new icon disables ORIGINAL_ICON, makes NEW_ICON the package's launch entry and
 * moves the selection mark. A second instance of the screen reads the choice back, and choosing
 * the original there restores ORIGINAL_ICON as the launch entry.
 */
package com.free.privacy.smart.applock.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FakeIconActivityTest extends AppTestCase {

    /** Choosing an icon makes its alias the launcher entry and moves the mark to it. */
    @Test
    public void choosingAnIconSwitchesTheLauncherEntry() {
        SmartAppLockMainActivity main = Robolectric.buildActivity(SmartAppLockMainActivity.class).setup().get();
        main.findViewById(R.id.fake_icon_root).performClick();
        // Idling lets the row's click open the screen; the recorded intent is reused for both
        // instances below.
        DisguiseGuideTest.idleFor(100);
        Intent next = shadowOf(main).getNextStartedActivity();
        FakeIconActivity activity = Robolectric.buildActivity(FakeIconActivity.class, next).setup().get();
        // This package manager is also queried after the second instance's click, and the final
        // check sees the state that click set.
        PackageManager packageManager = activity.getPackageManager();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_select_original).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_select_new).getVisibility());

        activity.findViewById(R.id.rv_new).performClick();
        DisguiseGuideTest.idleFor(100);
        // The original alias is disabled rather than removed, which is why choosing it later can
        // restore it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                packageManager.getComponentEnabledSetting(new ComponentName(activity, FakeIconActivity.ORIGINAL_ICON)));
        // getLaunchIntentForPackage resolves to the enabled launcher alias, here NEW_ICON.
        assertEquals(FakeIconActivity.NEW_ICON,
                packageManager.getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_select_original).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_select_new).getVisibility());

        // The choice is read back from the package manager when the screen opens again.
        FakeIconActivity again = Robolectric.buildActivity(FakeIconActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_select_new).getVisibility());
        again.findViewById(R.id.rv_original).performClick();
        DisguiseGuideTest.idleFor(100);
        assertEquals(FakeIconActivity.ORIGINAL_ICON,
                packageManager.getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
    }
}

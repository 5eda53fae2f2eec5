/*
 * Checks that the change-password preference in the settings screen starts SmartCreatePwdActivity
 * with its "mode" extra set to 1.
 */
package com.free.privacy.smart.applock.fragments;

import android.content.Intent;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.activities.SmartAppLockSettingsActivity;
import com.free.privacy.smart.applock.activities.SmartCreatePwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChangePasswordTest extends AppTestCase {

    @Test
    public void changePasswordInSettingsOpensThePasswordResetMode() {
        SmartAppLockSettingsActivity settings = Robolectric.buildActivity(SmartAppLockSettingsActivity.class).setup().get();
        // The settings activity adds its fragment under the tag "SettingFragment", so the cast
        // relies on that tag.
        SettingFragment fragment = (SettingFragment) settings.getSupportFragmentManager().findFragmentByTag("SettingFragment");

        fragment.findPreference("key_change_pwd").performClick();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SmartCreatePwdActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 means a missing "mode" extra fails this check instead of passing by
        // chance.
        assertEquals(1, next.getIntExtra("mode", 0));
    }
}

/*
 * Checks the dialog shown by AppShowTurnOffNotiWindowActivity. The shared helper opens the
 * activity, clicks one button in the latest dialog and drains the main looper. Each test then
 * reads the notification_toggle preference, the recorded stopped services and whether the activity
 * finished. Confirm turns the toggle off and stops StayService, cancel leaves both unchanged, and
 * either button closes the activity.
 */
package com.free.privacy.smart.applock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.service.StayService;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AppShowTurnOffNotiWindowActivityTest extends AppTestCase {

    private AppShowTurnOffNotiWindowActivity clickInDialog(int buttonId) {
        AppShowTurnOffNotiWindowActivity activity = Robolectric.setupActivity(AppShowTurnOffNotiWindowActivity.class);
        // The dialog is shown during activity setup, so the latest dialog is the one this activity
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Confirming turns the toolbar setting off and stops StayService. */
    @Test
    public void confirmTurnsToolbarOff() {
        Application app = RuntimeEnvironment.getApplication();
        AppShowTurnOffNotiWindowActivity activity = clickInDialog(R.id.confirm_button);
        // The default is true, so false can only come from a stored value.
        assertFalse(PrefsHelper.getInstance().getBoolean("notification_toggle", true));
        assertEquals(StayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelChangesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        AppShowTurnOffNotiWindowActivity activity = clickInDialog(R.id.cancel_button);
        assertTrue(PrefsHelper.getInstance().getBoolean("notification_toggle", true));
        // getNextStoppedService returns null when no stop was recorded.
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(activity.isFinishing());
    }
}

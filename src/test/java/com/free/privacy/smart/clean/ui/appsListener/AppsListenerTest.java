/*
 * Checks the prompts raised when packages come and go while StayService runs. A package broadcast
 * is sent and the main looper idled, and the activity the application then started is read back as
 * the prompt. confirm builds CommonDialogActivity from that prompt, finds the dialog by tag,
 * checks its message and presses confirm. The host must then finish and open PhoneManagerActivity
 * with an intent_goto extra. Two further tests build the dialog host directly: one checks it keeps
 * a single fragment through resume and recreation, the other that it survives finishing with two
 * dialogs shown.
 */
package com.free.privacy.smart.clean.ui.appsListener;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.TestApps;
import com.free.privacy.smart.applock.service.StayService;
import com.free.privacy.smart.clean.ui.appsListener.ui.AppInstallDialog;
import com.free.privacy.smart.clean.ui.appsListener.ui.AppUnInstallDialog;
import com.free.privacy.smart.clean.ui.appsListener.ui.CommonDialogActivity;
import com.free.privacy.smart.clean.ui.main.PhoneManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppsListenerTest extends AppTestCase {

    private Application app;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        // setupService creates and starts StayService, which the broadcasts below depend on to
        // start any prompt.
        Robolectric.setupService(StayService.class);
    }

    /**
     * EXTRA_REPLACING set to true marks the broadcast as part of an update. The method returns
     * null when the broadcast started no activity.
     */
    private Intent send(String action, boolean replacing) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:com.example.notes"))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the prompt as Android would, presses its confirm button and returns what it opened. */
    private Intent confirm(Intent prompt, String tag, int messageId, String message) {
        CommonDialogActivity activity = Robolectric.buildActivity(CommonDialogActivity.class, prompt).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The message is matched with contains, so other text around the label or the app name
        // does not affect the check.
        assertTrue(((TextView) dialog.getDialog().findViewById(messageId)).getText().toString().contains(message));
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        // The confirm click must both finish the host and start PhoneManagerActivity.
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneManagerActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** A new app brings up "protect it with app lock", whose button routes to "Applock". */
    @Test
    public void installedAppPromptsForAppLock() {
        TestApps.install("com.example.notes", "Notes");
        Intent prompt = send(Intent.ACTION_PACKAGE_ADDED, false);
        assertEquals("dialog_type_install", prompt.getStringExtra("extra_dialog_type"));
        assertEquals("Applock", confirm(prompt, "dialog_install", R.id.item_content, "Notes").getStringExtra("intent_goto"));
    }

    /** A removed app brings up "clean leftover junk" (routed to "Clean"); an app update brings up nothing. */
    @Test
    public void removedAppPromptsForJunkCleanButUpdateDoesNot() {
        // A removal with replacing set to true, as happens during an update, must start nothing.
        // The same action with replacing set to false starts the uninstall prompt.
        assertNull(send(Intent.ACTION_PACKAGE_REMOVED, true));
        Intent prompt = send(Intent.ACTION_PACKAGE_REMOVED, false);
        assertEquals("dialog_type_uninstall", prompt.getStringExtra("extra_dialog_type"));
        assertEquals("Clean", confirm(prompt, "dialog_uninstall", R.id.uninstall_content,
                app.getString(R.string.dialog_app_uninstall_noti)).getStringExtra("intent_goto"));
    }

    /** Coming back to the prompt, or turning the phone, keeps the one prompt instead of stacking another. */
    @Test
    public void returningToThePromptKeepsOnePrompt() {
        Intent prompt = new Intent(app, CommonDialogActivity.class).putExtra("extra_dialog_type", "dialog_type_install");
        ActivityController<CommonDialogActivity> controller = Robolectric.buildActivity(CommonDialogActivity.class, prompt).setup();
        // Pausing and then resuming mimics coming back to the prompt, and recreate mimics turning
        // the phone, after which the fragment manager restores the saved fragments.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one fragment must remain after both steps, so the host must not add a second
        // dialog when one already exists.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    /** A prompt whose host is finishing when the prompt is made does not crash the app. */
    @Test
    public void promptsOnAFinishingHostDoNotCrash() {
        CommonDialogActivity activity = Robolectric.buildActivity(CommonDialogActivity.class).setup().get();
        // show commits asynchronously, so both transactions are executed by the idle that follows
        // finish(). A count of two shows that both were added without throwing.
        AppInstallDialog.newInstance("Notes").show(activity.getSupportFragmentManager(), "dialog_install");
        AppUnInstallDialog.newInstance("Notes").show(activity.getSupportFragmentManager(), "dialog_uninstall");
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }
}

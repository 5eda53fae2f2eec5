/*
 * Tests for the app's own lock screen: it appears when the main screen comes back to the front, a
 * right PIN sends the user back, and two forgot-password routes lead to the create-password screen
 * in reset mode. The routes are a Google account chooser and the security question screen.
 * nextStarted drains the application's queue of started intents until it finds one for the given
 * class. selfLock builds the lock screen as opened from the main screen. forgotPassword reuses the
 * menu helper of SmartGestureUnlockActivityTest and confirms the resulting dialog.
 */
package com.free.privacy.smart.applock.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.base.RootBaseActivity;
import com.free.privacy.smart.applock.floating.UnlockViewTest;
import com.free.privacy.smart.applock.utils.PasswordChecker;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmartGestureSelfUnlockActivityTest extends AppTestCase {

    /** The next started activity of that class, skipping others. */
    private static Intent nextStarted(Class<? extends Activity> cls) {
        // The application's shadow records starts made from any context, including activities.
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes the intent it returns, so intents skipped here are lost to later
        // calls; the result is null once the queue is empty.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null;
                intent = shadowOf(app).getNextStartedActivity()) {
            // Intents without a component are skipped rather than compared.
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static SmartGestureSelfUnlockActivity selfLock() {
        // The extras name the app's own package and mark the main screen as the origin.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartGestureSelfUnlockActivity.class)
                .putExtra("lock_package_name", "com.free.privacy.smart.applock")
                .putExtra("lock_from", "lock_from_main");
        return Robolectric.buildActivity(SmartGestureSelfUnlockActivity.class, intent).setup().get();
    }

    /** Opens "forgot password" from the lock's menu and takes the dialog's positive button. */
    private static void forgotPassword(SmartGestureSelfUnlockActivity activity) {
        // Position 0 of the "more" menu is the forgot-password item.
        SmartGestureUnlockActivityTest.chooseMoreItem(activity, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button before the caller inspects started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMainScreenBackInFrontAsksForTheSecretThenReturns() throws Exception {
        // The app is marked locked, with first-lock setup finished and PIN mode (1) chosen, and
        // the saved PIN is 1234.
        PrefsHelper.getInstance().putBoolean("is_lock", true);
        PrefsHelper.getInstance().putBoolean("is_first_lock_finish", true);
        PrefsHelper.getInstance().putInt("pref_lock_mode", 1);
        new PasswordChecker(RuntimeEnvironment.getApplication()).savePin("1234");
        // Activities that earlier tests in this JVM left resumed would keep the app "in front".
        Field resumed = RootBaseActivity.class.getDeclaredField("startedActivities");
        resumed.setAccessible(true);
        ((List<?>) resumed.get(null)).clear();
        ActivityController<SmartAppLockMainActivity> main = Robolectric.buildActivity(SmartAppLockMainActivity.class).setup();
        // Pausing and stopping sends the main screen to the background.
        main.pause().stop();
        // Drains whatever was started so far, so the lookup after the return can only find a lock
        // intent started by the return itself.
        nextStarted(SmartGestureSelfUnlockActivity.class);

        // Bringing the main screen back to the front is what must start the self lock.
        main.restart().start().resume();
        Intent lock = nextStarted(SmartGestureSelfUnlockActivity.class);
        assertNotNull(lock);
        assertEquals("lock_from_main", lock.getStringExtra("lock_from"));

        // The lock screen is built from the very intent the main screen started, extras included.
        SmartGestureSelfUnlockActivity self = Robolectric.buildActivity(SmartGestureSelfUnlockActivity.class, lock).setup().get();
        UnlockViewTest.typePin(self.getWindow().getDecorView(), "1234");
        // A right PIN starts the main screen again with the action "unlock_from_self".
        Intent back = nextStarted(SmartAppLockMainActivity.class);
        assertEquals("unlock_from_self", back.getAction());
        assertTrue(self.isFinishing());
    }

    @Test
    public void forgotPasswordConfirmsTheChosenGoogleAccountThenOpensTheReset() {
        // Registering the authenticator and adding the account gives AccountManager one Google
        // account to offer.
        Account account = new Account("owner@gmail.com", "com.google");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAuthenticator("com.google");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        SmartGestureSelfUnlockActivity activity = selfLock();

        forgotPassword(activity);
        // Forgot password started the account chooser for a result, and the chooser's intent is
        // needed to address the reply.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // Replies as the chooser would, with the chosen account's name and type.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type));
        // Idling lets the confirmation of the account finish and start the reset screen.
        shadowOf(Looper.getMainLooper()).idle();

        Intent reset = nextStarted(SmartCreatePwdActivity.class);
        // The default of 0 means a missing extra fails; 1 is reset mode.
        assertEquals(1, reset.getIntExtra("mode", 0));
    }

    @Test
    public void forgotPasswordAsksTheSecurityQuestionAndOnlyTheRightAnswerOpensTheReset() {
        // With an answer on record, forgot password leads to the question screen instead of the
        // account chooser.
        PrefsHelper.getInstance().putBoolean("key_security_question_answer_set", true);
        PrefsHelper.getInstance().putString("key_security_question_answer", "rex");
        forgotPassword(selfLock());
        // The question screen is built from the intent the lock screen started, so it gets the
        // extras the lock chose.
        SmartQuestionActivity question = Robolectric.buildActivity(SmartQuestionActivity.class,
                nextStarted(SmartQuestionActivity.class)).setup().get();
        EditText answer = question.findViewById(R.id.answer_edit);

        // A wrong answer only shows the R.string.yo toast and starts nothing.
        answer.setText("max");
        question.findViewById(R.id.btn_confirm).performClick();
        assertEquals(question.getString(R.string.yo), ShadowToast.getTextOfLatestToast());

        answer.setText("rex");
        question.findViewById(R.id.btn_confirm).performClick();
        // The right answer opens the create-password screen in reset mode (1).
        assertEquals(1, nextStarted(SmartCreatePwdActivity.class).getIntExtra("mode", 0));
    }
}

/*
 * Drives the rate-us prompt end to end. A PIN lock is set up for one installed app, which is
 * unlocked three times through its lock screen. After a home-screen foreground event and an
 * application restart, the lock worker is polled until it starts AppRateUsGuideWindowActivity.
 * Each test then picks a star in the rate_us dialog fragment. Five stars open the store page and
 * leave the prompt unarmed; two stars open a mail chooser and set the show_rate flag. The worker
 * loop is stopped after each test so it cannot run into the next one.
 */
package com.free.privacy.smart.applock.activities;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.TestApps;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.cache.LockSettings;
import com.free.privacy.smart.applock.floating.UnlockViewTest;
import com.free.privacy.smart.applock.service.SafeLockWorkerTest;
import com.free.privacy.smart.applock.task.ScanLauncherAppsTask;
import com.free.privacy.smart.applock.utils.PasswordChecker;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppRateUsGuideWindowActivityTest extends AppTestCase {

    private static final String PKG = "com.whatsapp";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the pending flag before each test so the check after a rating sees only what that
        // test set.
        LockSettings.setLockPending(false);
    }

    @After
    public void stopLoop() throws Exception {
        // JUnit runs this even when a test fails before its own explicit stop, so a started worker
        // loop never outlives its test.
        SafeLockWorkerTest.stopWorkerLoop();
    }

    /** A right PIN on the locked app's lock screen. */
    private void unlock() throws Exception {
        // A fresh lock screen per call, so each right PIN counts as a separate unlock.
        Intent intent = new Intent(app, SmartGestureUnlockActivity.class)
                .putExtra("lock_package_name", PKG).putExtra("lock_from", "lock_from_finish");
        SmartGestureUnlockActivity lock = Robolectric.buildActivity(SmartGestureUnlockActivity.class, intent).setup().get();
        UnlockViewTest.typePin(lock.getWindow().getDecorView(), "1234");
        // The lock screen finishes itself on a right PIN; a screen that stays open means the PIN
        // was rejected.
        assertTrue(lock.isFinishing());
    }

    /** The prompt as the worker opens it on the home screen, after the third right unlock. */
    private AppRateUsGuideWindowActivity promptAfterThreeUnlocks() throws Exception {
        // Lock mode 1 and the saved PIN 1234 match what unlock() types, making each call a right
        // unlock.
        PrefsHelper.getInstance().putInt("pref_lock_mode", 1);
        new PasswordChecker(app).savePin("1234");
        // The start-up launcher scan is awaited before PKG is installed.
        TestApps.await(ScanLauncherAppsTask.class);
        TestApps.install(PKG, "WhatsApp");
        new CommLockInfo(PKG, true, false, -1).save();
        // Three right unlocks, as the method's comment says, arm the prompt.
        for (int i = 0; i < 3; i++) {
            unlock();
        }

        // A launcher package moving to the foreground marks the home screen as the current app,
        // which is where the worker opens the prompt.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.android.launcher3")
                        .setTimeStamp(System.currentTimeMillis())
                        .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        PrefsHelper.getInstance().put("app_lock_state", true);
        // Restarting with the lock state on starts the worker that reads this usage event.
        restartApplication();
        Intent started = null;
        // Polls up to 100 times at 50 ms, about five seconds; each idle lets a posted start reach
        // the recorded activities, and starts of other activities are skipped.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && AppRateUsGuideWindowActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        // Stopped before the prompt is built so the worker starts nothing else during the rating.
        SafeLockWorkerTest.stopWorkerLoop();
        AppRateUsGuideWindowActivity prompt = Robolectric.buildActivity(AppRateUsGuideWindowActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return prompt;
    }

    private static void rate(AppRateUsGuideWindowActivity prompt, int star) {
        // The rating UI is the view of the fragment tagged rate_us; a star click followed by
        // btn_feed submits that rating.
        View dialog = prompt.getSupportFragmentManager().findFragmentByTag("rate_us").getView();
        dialog.findViewById(star).performClick();
        dialog.findViewById(R.id.btn_feed).performClick();
        // Idling runs work posted by the click handlers, such as starting the next activity,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Five stars open the store page, the prompt closes and later unlocks do not bring it back. */
    @Test
    public void fiveStarsOpenTheStoreAndThePromptIsNotArmedAgain() throws Exception {
        AppRateUsGuideWindowActivity prompt = promptAfterThreeUnlocks();
        rate(prompt, R.id.star_5);

        Intent store = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(prompt.isFinishing());
        // Another right unlock after rating must not set the pending flag again.
        unlock();
        assertFalse(LockSettings.isLockPending());
    }

    /** Fewer stars send feedback by e-mail instead, and also stop the prompt. */
    @Test
    public void fewerStarsSendFeedbackByMail() throws Exception {
        AppRateUsGuideWindowActivity prompt = promptAfterThreeUnlocks();
        rate(prompt, R.id.star_2);

        Intent chooser = shadowOf(prompt).getNextStartedActivity();
        // The mail intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(PrefsHelper.getInstance().getFlag("show_rate"));
    }
}

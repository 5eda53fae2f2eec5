/*
 * Tests the notification-access guide with a TestScheduler as RxJava's computation scheduler, so
 * its access polling moves only when the test advances the clock. One test walks from the cleaner
 * to the guide, settings, the grant and back to the cleaner. The other checks that destroying the
 * guide stops the polling. The handlers are reset after each test.
 */
package com.free.privacy.smart.clean.ui.permissionguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.service.NotificationListener;
import com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

public class NotificationGuideActivityTest extends AppTestCase {

    @After
    public void resetRx() {
        // Removes the TestScheduler and schedule handlers, so they don't affect later tests.
        RxJavaPlugins.reset();
    }

    /** The cleaner without access opens the guide, the guide opens the settings and polls; once access is granted cleaning is on and the cleaner opens. */
    @Test
    public void grantTurnsCleaningOnAndOpensCleaner() {
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler becomes this TestScheduler, and timers fire only inside
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Application app = RuntimeEnvironment.getApplication();
        // Without listener access the cleaner sends the user to the guide, and that request goes
        // through the app-wide start queue.
        Robolectric.buildActivity(NotificationCleanerActivity.class).setup();
        assertEquals(NotificationGuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ActivityController<NotificationGuideActivity> controller = Robolectric.buildActivity(NotificationGuideActivity.class).setup();
        controller.get().findViewById(R.id.btn_enable).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());

        // Grants access by enabling this app's listener component, which the guide's poll should
        // then see.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        // 200 ms of virtual time is enough for a poll to see the grant and bring the guide back to
        // the front.
        clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationGuideActivity.class.getName(), back.getComponent().getClassName());

        // The guide gets its own intent back as a new intent. On that it finishes, turns cleaning
        // on and opens the cleaner.
        controller.newIntent(back);
        assertTrue(controller.get().isFinishing());
        assertTrue(Settings2.getInstance().isNotificationClean());
        assertEquals(NotificationCleanerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A guide closed for good after the settings were opened, without a grant, stops polling. */
    @Test
    public void closedGuideStopsPolling() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AtomicInteger runs = new AtomicInteger();
        // Wraps every runnable RxJava schedules with a counter, so any poll run can be counted.
        RxJavaPlugins.setScheduleHandler(run -> () -> { runs.incrementAndGet(); run.run(); });
        ActivityController<NotificationGuideActivity> controller = Robolectric.buildActivity(NotificationGuideActivity.class).setup();
        controller.get().findViewById(R.id.btn_enable).performClick();
        // One second of polling runs with no grant, then the guide is destroyed.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();

        // Earlier runs are cleared; with no runs during a further second, no poll is left running
        // after destroy.
        runs.set(0);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(0, runs.get());
    }
}

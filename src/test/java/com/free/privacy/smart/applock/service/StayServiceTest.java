/*
 * Starts StayService in two ways. One checks its foreground toolbar notification, where a button
 * press leads through the main activity's intent_goto routing to SaverActivity. The other runs a
 * start command with the lock on and checks that the lock worker is enqueued and that an alarm
 * aimed at MonitorReceiver is set at least five minutes out.
 */
package com.free.privacy.smart.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.work.WorkManager;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.activities.SmartAppLockMainActivity;
import com.free.privacy.smart.applock.receiver.MonitorReceiver;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.clean.ui.saver.SaverActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class StayServiceTest extends AppTestCase {

    /** The toolbar goes up as notification 4130 and its buttons open the intent_goto router. */
    @Test
    public void toolbarButtonOpensRouter() {
        StayService service = Robolectric.setupService(StayService.class);
        assertEquals(4130, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.v_notification_toggle, notification.contentView.getLayoutId());

        Application app = RuntimeEnvironment.getApplication();
        // Inflates the notification's RemoteViews into a real view, so a click on a button fires
        // its pending intent.
        View toolbar = notification.contentView.apply(app, new FrameLayout(app));
        toolbar.findViewById(R.id.btn_battery).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartAppLockMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("BatterySaver", opened.getStringExtra("intent_goto"));

        // Creating the main activity with the "BatterySaver" extra makes it start SaverActivity.
        Robolectric.buildActivity(SmartAppLockMainActivity.class, opened).create();
        assertEquals(SaverActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The running service reschedules the lock worker and arms the monitor alarm. */
    @Test
    public void watchdogReschedulesWorkerAndArmsMonitor() throws Exception {
        PrefsHelper.getInstance().putBoolean("app_lock_state", true);
        // The time is read before the service starts, so it is a lower bound for the alarm's
        // trigger time.
        long now = System.currentTimeMillis();
        Robolectric.buildService(StayService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(WorkManager.getInstance().getWorkInfosForUniqueWork(SafeLockWorker.class.getName()).get().isEmpty());
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(MonitorReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // 5 * 60 * 1000 = 300 000 ms; an alarm set any earlier than five minutes after start
        // fails.
        assertTrue(alarm.getTriggerAtMs() >= now + 5 * 60 * 1000L);
    }
}

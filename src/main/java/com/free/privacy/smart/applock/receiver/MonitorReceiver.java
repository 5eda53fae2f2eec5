/*
 * Keeps a repeating alarm chain running. Each alarm delivers a broadcast to this receiver, which
 * enqueues MonitorJob, and that job calls scheduleMonitor to set the next alarm. Each scheduling
 * call cancels any pending alarm first, then sets one for the requested delay with the most exact
 * wake-up call the OS version offers.
 */
package com.free.privacy.smart.applock.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.free.privacy.smart.applock.logging.AppLog;

public class MonitorReceiver extends BroadcastReceiver {

    private static final String TAG  = "MonitorReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // 保证服务存活机制
        AppLog.debug(TAG, "onReceive: " + intent);

        // Hands off to a job service instead of doing the work in onReceive, which must return
        // quickly.
        MonitorJob.enqueue(context, intent);
    }

    private static void cancelAlarm(Context ctx) {
        ((AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE)).cancel(createPendingIntent(ctx));
    }

    /**
     * Always delayed, never immediate; minutes is the gap from the current wall-clock time.
     */
    public static void scheduleMonitor(Context context, long minutes) {
        scheduleAlarm(context, false, minutes);
    }

    private static void scheduleAlarm(Context ctx, boolean immediate, long minutes) {
        // The cancel and the new alarm use the same intent and request code, so at most one
        // monitor alarm is pending.
        cancelAlarm(ctx);
        AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);

        // For example, 5 minutes gives 5 × 60 × 1000 = 300000 ms.
        long minuteMillis = minutes * 60 * 1000;

        long triggerAtTime = System.currentTimeMillis();
        if(!immediate){
            triggerAtTime += minuteMillis;
        }

        // Before KitKat set is exact; from KitKat on, setExact keeps it exact; from Marshmallow
        // on, the AllowWhileIdle form still fires in Doze.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, createPendingIntent(ctx));
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, createPendingIntent(ctx));
        }else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, createPendingIntent(ctx));
        }
    }

    private static PendingIntent createPendingIntent(Context ctx) {
        Intent intent = new Intent(ctx, MonitorReceiver.class);
        intent.setAction("www.ttt.fff.intent.action.MONITOR");

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this intent and builds a new one
        // each call.
        return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}

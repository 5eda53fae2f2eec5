/*
 * Checks that ACTION_BATTERY_CHANGED broadcasts lead to a TickleEvent on the default EventBus,
 * both for plugging in at full and for reaching full while plugged. Each test registers a
 * TickleEvents subscriber, sends sticky battery intents, and waits up to five seconds on its
 * latch. The finally block sends an unplugged 100 % broadcast and unregisters, so the sticky state
 * left behind is unplugged.
 */
package com.free.privacy.smart.clean.ui.saver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.free.privacy.smart.AppTestCase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BatteryStatusMonitorTest extends AppTestCase {

    public static class TickleEvents {
        /**
         * Count of one: the first event opens it and any later events change nothing.
         */
        final CountDownLatch received = new CountDownLatch(1);

        @Subscribe
        public void onEvent(TickleEvent event) {
            received.countDown();
        }
    }

    /** Plugging in at 100 % (the battery broadcast the app registers for) starts the tickle. */
    @Test
    public void pluggedInAtFullBatteryPostsTickle() throws Exception {
        TickleEvents events = new TickleEvents();
        EventBus.getDefault().register(events);
        try {
            // A 50 % unplugged state first, so the following broadcast arrives as a change to
            // plugged and full.
            sendBattery(50, 0);
            sendBattery(100, BatteryManager.BATTERY_PLUGGED_AC);
            assertTrue(events.received.await(5, TimeUnit.SECONDS));
        } finally {
            sendBattery(100, 0);
            EventBus.getDefault().unregister(events);
        }
    }

    /** Filling up to 100 % while charging starts the tickle. */
    @Test
    public void reachingFullWhileChargingPostsTickle() throws Exception {
        TickleEvents events = new TickleEvents();
        EventBus.getDefault().register(events);
        try {
            // Charging below full first, so the 100 % broadcast below is the one that reaches
            // full.
            sendBattery(90, BatteryManager.BATTERY_PLUGGED_AC);
            // As on a phone, the live capacity reads 100 by the time the full broadcast arrives.
            BatteryManager batteryManager = (BatteryManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.BATTERY_SERVICE);
            shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 100);
            sendBattery(100, BatteryManager.BATTERY_PLUGGED_AC);
            assertTrue(events.received.await(5, TimeUnit.SECONDS));
        } finally {
            // Leaves an unplugged sticky state even when the assertion fails.
            sendBattery(100, 0);
            EventBus.getDefault().unregister(events);
        }
    }

    private static void sendBattery(int level, int plugged) {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so a receiver registered later still gets the last state; with scale 100 the
        // level is the percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Receivers run on the main looper, so the idle delivers the broadcast before the method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

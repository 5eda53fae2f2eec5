/*
 * Handles device broadcasts: boot starts StayService, while any other action first runs a
 * once-per-24-hours reset of the auto-boost and show counters in Settings2. It then forwards the
 * action to the listeners in a static list filled by addListener, and for battery changes posts a
 * BatteryChangedEvent on the default EventBus. Any exception inside onReceive is caught and
 * discarded, so a listener that throws stops dispatch to the listeners after it and skips the
 * battery event.
 */
package com.free.privacy.smart.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.free.privacy.smart.applock.service.StayService;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.ui.saver.BatteryChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TriggerReceiver extends BroadcastReceiver {

    private static List<ReceiverEventListener> listeners = new ArrayList<>();

    public TriggerReceiver() {
    }

    public static void addListener(ReceiverEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        try {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;
            // Boot is matched case-insensitively and handled alone: no counter reset and no
            // listener dispatch happen for it.
            if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                StayService.launchService(context);
            } else {
                boolean isNewDay = false;
                long lastSpotTime = Settings2.getInstance().getLastDaySpot();
                // A rolling window measured from the last mark, not a calendar day: 24 * 60 * 60 *
                // 1000 is 86,400,000 ms, so a mark 90,000,000 ms ago triggers the reset while one
                // 80,000,000 ms ago does not.
                if (System.currentTimeMillis() - lastSpotTime >= 24 * 60 * 60 * 1000L) {
                    isNewDay = true;
                    // Marking before the reset restarts the window from now, so later broadcasts
                    // within the next 24 hours leave the counters alone.
                    Settings2.getInstance().markLastDaySpot();
                }
                if (isNewDay) {
                    Settings2.getInstance().setAutoBoostCount(0);
                    Settings2.getInstance().setGtShowCount(0);
                }
                dispatchAction(action, context, intent);
                // Runs after the listeners for every non-boot action; it ignores all but battery
                // changes.
                dispatchBatteryEvent(context, intent);
            }
        } catch (Exception e) {
        }
    }

    public void dispatchAction(String action, Context context, Intent intent) {
        if (listeners != null && listeners.size() > 0) {
            for (ReceiverEventListener listener : listeners) {
                switch (action) {
                    case Intent.ACTION_POWER_CONNECTED:
                        listener.onPowerConnected(context, intent);
                        break;
                    case Intent.ACTION_POWER_DISCONNECTED:
                        listener.onPowerDisconnected(context, intent);
                        break;
                    case Intent.ACTION_BATTERY_CHANGED:
                        listener.onBatteryChanged(context, intent);
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        listener.onScreenOn(context);
                        break;
                    case Intent.ACTION_SCREEN_OFF:
                        listener.onScreenOff(context);
                        break;
                    case Intent.ACTION_USER_PRESENT:
                        listener.onUserPresent(context);
                        break;
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                        // Only the home-key and recent-apps reasons reach onCloseDialog; a missing
                        // reason or any other value is dropped.
                        String systemKeyReason = intent.getStringExtra("reason");
                        if (systemKeyReason != null &&
                                (systemKeyReason.equals("homekey") || systemKeyReason.equals("recentApps")))
                            listener.onCloseDialog(context);
                        break;
                }
            }
        }
    }

    private void dispatchBatteryEvent(Context context, Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Missing extras default to 0, and the event carries raw level and scale, e.g. 45 and
            // 100, leaving subscribers to turn them into a percentage.
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 0);
            BatteryChangedEvent event = new BatteryChangedEvent();
            event.level = level;
            event.scale = scale;
            event.plugType = intent.getIntExtra("plugged", 0);
            EventBus.getDefault().post(event);
        }
    }
}

/*
 * Callbacks that PackageReceiver and TriggerReceiver call per broadcast action; an implementer
 * must supply all nine, even for events it ignores, and onCloseDialog fires only for home-key or
 * recent-apps closes.
 */
package com.free.privacy.smart.clean.receiver;

import android.content.Context;
import android.content.Intent;

public interface ReceiverEventListener {
    void onPowerConnected(Context context, Intent intent);
    void onPowerDisconnected(Context context, Intent intent);
    void onScreenOn(Context context);
    void onScreenOff(Context context);
    void onUserPresent(Context context);
    void onBatteryChanged(Context context, Intent intent);
    void onCloseDialog(Context context);
    void onPackageAdded(Context context, Intent intent);
    void onPackageRemoved(Context context, Intent intent);
}

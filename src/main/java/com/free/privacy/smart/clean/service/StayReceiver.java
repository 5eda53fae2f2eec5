/*
 * Accepts the broadcasts it is registered for and does nothing with them, since onReceive has no
 * body.
 */
package com.free.privacy.smart.clean.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}

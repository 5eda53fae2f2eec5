/*
 * Relays package install and removal broadcasts to every listener registered through addListener,
 * kept in one static list shared by all receiver instances. onReceive drops a null intent or empty
 * action, then dispatchAction calls onPackageAdded or onPackageRemoved on each listener; other
 * actions reach no callback.
 */
package com.free.privacy.smart.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PackageReceiver extends BroadcastReceiver {

    /**
     * Static so listeners registered before the system creates a receiver instance still get
     * events; nothing removes them, and a listener added twice is called twice per broadcast.
     */
    private static List<ReceiverEventListener> listeners = new ArrayList<>();

    public PackageReceiver() {
    }

    public static void addListener(ReceiverEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        dispatchAction(action, context, intent);
    }

    public void dispatchAction(String action, Context context, Intent intent){
        if (listeners != null && listeners.size() > 0) {
            for (ReceiverEventListener listener : listeners) {
                switch (action) {
                    case Intent.ACTION_PACKAGE_ADDED:
                        listener.onPackageAdded(context, intent);
                        break;
                    case Intent.ACTION_PACKAGE_REMOVED:
                        listener.onPackageRemoved(context, intent);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}

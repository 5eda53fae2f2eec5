package com.free.privacy.smart.applock.utils;

import android.content.Context;

import com.free.privacy.smart.applock.R;

/**
 * Tells the user that the app lock protects the device, and which app each lock toggle protects
 * or leaves exposed.
 */
public class ProtectDeviceHelper {

    public static void show(Context context) {
        ToastUtils.show(context, context.getString(R.string.protect_device));
    }

    public static void setProtection(Context context, boolean locked, String appName) {
        ToastUtils.show(context, context.getString(locked ? R.string.protect_app_on : R.string.protect_app_off, appName));
    }
}

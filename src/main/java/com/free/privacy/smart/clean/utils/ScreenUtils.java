/*
 * Small queries on display and device state: screen size from the display metrics, the lock state
 * from KeyguardManager, and whether the screen is on from PowerManager.
 */
package com.free.privacy.smart.clean.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.util.DisplayMetrics;

/**
 * Screen size and state.
 */
public class ScreenUtils {

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Sizes follow the current orientation, so width and height swap when the device rotates.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isScreenLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}

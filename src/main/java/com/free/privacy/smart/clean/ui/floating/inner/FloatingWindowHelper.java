package com.free.privacy.smart.clean.ui.floating.inner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.free.privacy.smart.applock.floating.FloatWindowManager;
import com.free.privacy.smart.applock.utils.PrefsHelper;

/**
 * Asks for the "draw over other apps" permission that the floating window needs.
 */
public class FloatingWindowHelper {

    /**
     * Set once the settings screen was opened, so a screen that comes back from the settings
     * without the permission does not open them again.
     */
    private static final String KEY_REQUESTED = "floating_overlay_requested";

    /**
     * Opens the system overlay-permission screen for this app, for result with requestCode, when
     * the permission is missing and was not asked for before.
     */
    public static void requestOverlayPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkOverlayPermission(activity)
                || PrefsHelper.getInstance().getBoolean(KEY_REQUESTED, false)) {
            return;
        }
        PrefsHelper.getInstance().put(KEY_REQUESTED, true);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean checkOverlayPermission(Activity activity) {
        return FloatWindowManager.getInstance().canDrawOverlays(activity);
    }
}

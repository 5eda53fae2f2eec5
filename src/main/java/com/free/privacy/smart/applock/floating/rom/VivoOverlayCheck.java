package com.free.privacy.smart.applock.floating.rom;

import android.content.Context;

/**
 * Overlay permission check on this ROM: the same system-alert-window app op as HuaweiOverlayCheck.
 */
public class VivoOverlayCheck {

    public static boolean hasPermission(Context context) {
        return HuaweiOverlayCheck.hasPermission(context);
    }
}

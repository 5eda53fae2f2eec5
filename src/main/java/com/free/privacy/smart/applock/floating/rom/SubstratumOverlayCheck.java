package com.free.privacy.smart.applock.floating.rom;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Overlay permission check on this ROM: the system-alert-window app op of this app.
 */
public class SubstratumOverlayCheck {

    public static boolean hasPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}

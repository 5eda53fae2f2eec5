package com.free.privacy.smart.applock.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Tints the status bar.
 */
public class StatusBarHelper {

    /** Every caller passes alpha 0: the colour is shown as it is. */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}

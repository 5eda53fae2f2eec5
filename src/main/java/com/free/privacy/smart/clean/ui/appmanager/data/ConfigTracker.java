/*
 * Keeps the last seen Configuration and display density, and updateConfig says whether the locale,
 * UI mode, screen layout or density changed since the previous call.
 */
package com.free.privacy.smart.clean.ui.appmanager.data;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ConfigTracker {
    final Configuration config = new Configuration();
    int densityDpi;

    /**
     * updateFrom copies the new values into config and returns a mask of changed fields.
     * densityDpi starts at 0, so the first call returns true whenever the display density is
     * nonzero.
     */
    boolean updateConfig(Resources res) {
        int configChanges = config.updateFrom(res.getConfiguration());
        boolean densityChanged = densityDpi != res.getDisplayMetrics().densityDpi;
        if (densityChanged
                || (configChanges & (ActivityInfo.CONFIG_LOCALE | ActivityInfo.CONFIG_UI_MODE
                        | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0) {
            densityDpi = res.getDisplayMetrics().densityDpi;
            return true;
        }
        return false;
    }
}

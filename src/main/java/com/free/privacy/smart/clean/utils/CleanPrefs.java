package com.free.privacy.smart.clean.utils;

import com.free.privacy.smart.applock.utils.PrefsHelper;

/**
 * The cleaner's name for PrefsHelper: both keep their values in the app's default
 * SharedPreferences, where the app lock reads them.
 */
public class CleanPrefs {

    public static PrefsHelper getInstance() {
        return PrefsHelper.getInstance();
    }
}

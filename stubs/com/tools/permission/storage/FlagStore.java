// Stand-in for the com.tools.permission helper library (no registry serves it): named boolean
// flags kept in a SharedPreferences file of their own.
package com.tools.permission.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class FlagStore {
    private static final String PREFS_NAME = "permission_flags";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A flag never set reads as false.
     */
    public static boolean getFlag(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setFlag(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}

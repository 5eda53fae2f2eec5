/*
 * Stores one boolean, "cancel_alert", in a private preference file. init must run first, because
 * the other methods use the static prefs, and commit writes synchronously.
 */
package com.free.privacy.smart.clean.ui.privatePhoto.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SafePrefs {
    private static SharedPreferences prefs;

    public static void init(Context context){
        prefs = context.getApplicationContext().getSharedPreferences("safe_photo_pref", Context.MODE_PRIVATE);
    }

    public static void setCancelAlert(boolean cancel){
        prefs.edit().putBoolean("cancel_alert", cancel).commit();
    }

    public static boolean isCancelAlert(){
        return prefs.getBoolean("cancel_alert", false);
    }
}

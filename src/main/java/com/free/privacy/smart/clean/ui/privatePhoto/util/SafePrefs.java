package com.free.privacy.smart.clean.ui.privatePhoto.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * init must run before any other call. The flag defaults to false, and commit writes
 * synchronously.
 */
public class SafePrefs {
    private static SharedPreferences p;

    public static void init(Context context){
        p = context.getApplicationContext().getSharedPreferences("safe_photo_pref", Context.MODE_PRIVATE);
    }

    public static void setCancelAlert(boolean cancel){
        p.edit().putBoolean("cancel_alert", cancel).commit();
    }

    public static boolean isCancelAlert(){
        return p.getBoolean("cancel_alert", false);
    }
}

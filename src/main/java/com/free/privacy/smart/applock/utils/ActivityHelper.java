package com.free.privacy.smart.applock.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small activity and asset helpers of the app lock.
 */
public class ActivityHelper {

    /** Reads an asset whole, as text. */
    public static String readFile(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }

    /** True once a lock secret has been created ("is_lock"). */
    public static boolean checkLockState(Activity activity) {
        return PrefsHelper.getInstance().getBoolean("is_lock", false);
    }

    /** Leaves for the home screen. */
    public static void goHome(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }
}

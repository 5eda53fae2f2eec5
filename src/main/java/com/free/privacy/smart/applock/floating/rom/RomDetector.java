/*
 * Detects vendor ROMs by checking system properties, which it reads through reflection, and the
 * Build fields. Each check is independent, so more than one can be true on the same device.
 */
package com.free.privacy.smart.applock.floating.rom;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the device runs, from the build fields and the system properties each ROM
 * sets.
 */
public class RomDetector {

    public static boolean isMiuiRom() {
        // Any non-empty value of the property counts as MIUI; the version text itself is not
        // checked.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isMeizuRom() {
        // Compared in lower case, so "Flyme" in any capitalisation matches.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isHuaweiRom() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    public static boolean isVivoRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"));
    }

    public static boolean isSubstratumRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.substratum.version"));
    }

    /**
     * SystemProperties is a hidden platform class, so it is reached through reflection; any
     * failure returns null, which the callers treat the same as an empty, absent property.
     */
    private static String getSystemProperty(String name) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Small ROM tests on top of Build.MANUFACTURER and RomDetector: vivo needs an exact lowercase
 * match, while OPPO matches either case as a substring.
 */
package com.free.privacy.smart.applock.floating.rom;

import android.os.Build;

public class RomUtils {

    public static boolean isVivoOrOppo() {
        return getManufacturer().equals("vivo") || getManufacturer().contains("OPPO") || getManufacturer().contains("oppo");
    }

    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static boolean isSpecialRom(){
        return RomDetector.isMiuiRom();
    }
}

/*
 * Holds four static fields shared across the process; only version can be read, through
 * getVersion.
 */
package com.free.privacy.smart.clean.utils;

public class ValueHolder {

    private static String name = "";
    private static String label = "";
    private static String version = "";
    private static int mode = -1;

    public static String getVersion() {
        return version;
    }
}

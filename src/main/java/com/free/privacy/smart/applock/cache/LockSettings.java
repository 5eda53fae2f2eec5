/*
 * A static cache in front of PrefsHelper for lock settings. Each getter reads its preference only
 * while the cached field still holds its "not loaded" marker, and after that it returns the value
 * in memory. The setters change memory only and write nothing back.
 */
package com.free.privacy.smart.applock.cache;

import com.free.privacy.smart.applock.utils.PrefsHelper;

/**
 * 锁相关设置数据缓存
 */
public class LockSettings {

    //锁开关状态
    private static volatile boolean appLockState;
    /**
     * Kept only in memory and never loaded from preferences, so it starts false in every process.
     */
    private static volatile boolean lockPending = false;
    //是否开启到达自动锁屏时间
    public static boolean autoScreenTime = false;
    //是否已从配置中读取自动锁屏设置
    public static int autoScreenLoaded = 0;
    //上一次解锁的app包名
    public static String lastLoadPackageName = "";
    /**
     * pendingPackage is also memory-only, with no loading or saving here.
     */
    public static String pendingPackage = "";
    public static long currMilliseconds = -1L;
    public static long apartMilliseconds = -1L;

    /**
     * false doubles as "not loaded", so while the state is false every call re-reads
     * app_lock_state. Once it is true it is never re-read, and setAppLockState(false) only makes
     * the next call read again.
     */
    public static boolean isAppLockOn() {
        if (!appLockState) {
            appLockState = PrefsHelper.getInstance().getFlag("app_lock_state");
        }
        return appLockState;
    }

    public static void setAppLockState(boolean state) {
        appLockState = state;
    }

    public static void setAutoScreenTime(boolean autoScreenTime) {
        LockSettings.autoScreenTime = autoScreenTime;
    }

    public static void setLastLoadPackageName(String lastLoadPackageName) {
        LockSettings.lastLoadPackageName = lastLoadPackageName;
    }

    public static void setCurrMilliseconds(long currMilliseconds) {
        LockSettings.currMilliseconds = currMilliseconds;
    }

    public static void setApartMilliseconds(long apartMilliseconds) {
        LockSettings.apartMilliseconds = apartMilliseconds;
    }

    public static boolean isAutoScreenTime() {
        // autoScreenLoaded is set before the read, so the preference is read at most once, even
        // when it is false. setAutoScreenTime does not touch this counter, so a value set before
        // the first get is replaced by the stored one.
        if (autoScreenLoaded == 0) {
            autoScreenLoaded = 1;
            autoScreenTime = PrefsHelper.getInstance().getBoolean("lock_auto_screen_time", false);
        }
        return autoScreenTime;
    }

    public static String getLastLoadPackageName() {
        // While the cached name is empty, every call reads last_load_package_name again.
        if ("".equals(lastLoadPackageName)) {
            lastLoadPackageName = PrefsHelper.getInstance().getString("last_load_package_name", "");
        }
        return lastLoadPackageName;
    }

    public static long getCurrMilliseconds() {
        // -1 means "not loaded", and a missing key yields 0.
        if (currMilliseconds == -1) {
            currMilliseconds = PrefsHelper.getInstance().getLong("lock_curr_milliseconds", 0);
        }
        return currMilliseconds;
    }

    public static long getApartMilliseconds() {
        // A missing key gives 0, not -1, so the value loads once. Setting -1 through the setter
        // forces another read.
        if (apartMilliseconds == -1) {
            apartMilliseconds = PrefsHelper.getInstance().getLong("lock_apart_milliseconds", 0);
        }
        return apartMilliseconds;
    }

    public static boolean isLockPending() {
        return lockPending;
    }

    public static void setLockPending(boolean lockPending) {
        LockSettings.lockPending = lockPending;
    }
}

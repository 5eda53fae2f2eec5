/*
 * Keeps the cleaner's switches, counters and last-run timestamps in one shared SharedPreferences
 * object that every caller reaches through getInstance. init must run before any other method,
 * because every read and write goes through prefs and it stays null until then. Each mark method
 * stores the current epoch milliseconds under its own key, and each timestamp getter returns 0
 * when that key was never written. Writes use apply, which updates the in-memory values at once
 * and saves to disk in the background.
 */
package com.free.privacy.smart.clean.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The cleaner's settings and the times of its last runs, in the app's default SharedPreferences.
 */
public class Settings2 {
    /**
     * Created eagerly when the class loads, so every getInstance call returns this one object.
     */
    private static final Settings2 INSTANCE = new Settings2();
    /** A boost less than this long ago counts as recent. */
    private static final long RECENT_BOOST_MILLIS = 5 * 60 * 1000L;
    /**
     * Null until init is called.
     */
    private SharedPreferences prefs;

    public static Settings2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Uses the application context so this long-lived singleton never holds on to an activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void markFirstLaunch() {
        // Writes only when the key is absent, so later calls keep the first launch time.
        if (!prefs.contains("first_launch_time")) {
            prefs.edit().putLong("first_launch_time", System.currentTimeMillis()).apply();
        }
    }

    public long getLastDaySpot() {
        return prefs.getLong("last_day_spot", 0L);
    }

    public void markLastDaySpot() {
        markTime("last_day_spot");
    }

    public void setAutoBoostCount(int count) {
        prefs.edit().putInt("auto_boost_count", count).apply();
    }

    public void setGtShowCount(int count) {
        prefs.edit().putInt("gt_show_count", count).apply();
    }

    public boolean isNotificationClean() {
        return prefs.getBoolean("notification_clean", false);
    }

    public void setNotificationClean(boolean enabled) {
        prefs.edit().putBoolean("notification_clean", enabled).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean isBoostRecent() {
        // With no boost recorded the stored time is 0, so the difference is huge and this returns
        // false; a boost 4 minutes ago gives 240000 < 300000 and returns true.
        return System.currentTimeMillis() - getLastBoostTime() < RECENT_BOOST_MILLIS;
    }

    public void markBoostTime() {
        markTime("last_boost_time");
    }

    public long getLastBoostTime() {
        return prefs.getLong("last_boost_time", 0L);
    }

    public boolean isShakeBoostEnabled() {
        return prefs.getBoolean("shake_boost", true);
    }

    /** "0", "1" or "2": an index into R.array.shake_level. */
    public String getShakeLevelSetting() {
        // Falls back to "1" when the user has never picked a level.
        return prefs.getString("shake_level", "1");
    }

    /** "℃" or "℉". */
    public String getTempUnit() {
        return prefs.getString("temp_unit", "℃");
    }

    public void markJunkCleanTime() {
        markTime("last_junk_clean_time");
    }

    public long getTotalSpace() {
        return prefs.getLong("total_space", 0L);
    }

    public void setTotalSpace(long bytes) {
        prefs.edit().putLong("total_space", bytes).apply();
    }

    public void markBatterySaverTime() {
        markTime("last_battery_saver_time");
    }

    public void markCoolerTime() {
        markTime("last_cooler_time");
    }

    public long getLastCoolerTime() {
        return prefs.getLong("last_cooler_time", 0L);
    }

    /**
     * Shared by every mark method.
     */
    private void markTime(String key) {
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }
}

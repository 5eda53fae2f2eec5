package com.free.privacy.smart.clean.ui.saver;

/**
 * One app's use over the last day, the time it kept the device busy in the foreground.
 */
class BatteryAppInfo {
    final String packageName;
    final long foregroundTime;

    BatteryAppInfo(String packageName, long foregroundTime) {
        this.packageName = packageName;
        this.foregroundTime = foregroundTime;
    }
}

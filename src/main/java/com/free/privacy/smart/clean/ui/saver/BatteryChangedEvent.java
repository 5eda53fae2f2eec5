package com.free.privacy.smart.clean.ui.saver;

/**
 * Battery state from an ACTION_BATTERY_CHANGED broadcast: level of scale, and the plug type
 * (0 when on battery).
 */
public class BatteryChangedEvent {
    public int level;
    public int scale;
    public int plugType;
}

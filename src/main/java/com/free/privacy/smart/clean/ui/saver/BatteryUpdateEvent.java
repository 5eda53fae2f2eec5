/*
 * Empty marker posted on the EventBus after battery stats are refreshed.
 */
package com.free.privacy.smart.clean.ui.saver;

public class BatteryUpdateEvent {
}

/*
 * Marker event with no data; posting it on EventBus makes BoostActivity swap BoostFragment into
 * its content.
 */
package com.free.privacy.smart.clean.ui.base;

public class BoostStartEvent {
}

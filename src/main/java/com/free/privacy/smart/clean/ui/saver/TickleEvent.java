/*
 * Empty marker posted on the EventBus each minute a tickle runs.
 */
package com.free.privacy.smart.clean.ui.saver;

public class TickleEvent {
}

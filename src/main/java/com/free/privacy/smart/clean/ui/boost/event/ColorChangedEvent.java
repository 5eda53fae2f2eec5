package com.free.privacy.smart.clean.ui.boost.event;

/**
 * One frame of the boost gradient: its current start and end colours.
 */
public class ColorChangedEvent {
    public final int startColor;
    public final int endColor;

    public ColorChangedEvent(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }
}

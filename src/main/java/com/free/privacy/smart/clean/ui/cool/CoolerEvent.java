package com.free.privacy.smart.clean.ui.cool;

/**
 * Posted when the CPU temperature changed or the CPU was cooled; it carries no data.
 */
public class CoolerEvent {
}

package com.free.privacy.smart.clean.ui.base;

/**
 * The base view of the MVP pattern.
 */
public interface BaseView {
}

package com.free.privacy.smart.clean.ui.appmanager.callback;

/**
 * Callback with a single method, onStart, and no arguments.
 */
public interface SimpleCallback {
    void onStart();
}

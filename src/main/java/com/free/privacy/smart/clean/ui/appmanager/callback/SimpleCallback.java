package com.free.privacy.smart.clean.ui.appmanager.callback;

/**
 * Callback with a single method, onLoaded, and no arguments.
 */
public interface SimpleCallback {
    void onLoaded();
}

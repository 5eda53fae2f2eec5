/*
 * A single no-argument callback, onFinish, that signals a refresh is done.
 */
package com.free.privacy.smart.clean.ui.appmanager.callback;

public interface RefreshCallback {
    void onFinish();
}

package com.free.privacy.smart.clean.ui.appmanager.callback;

import com.free.privacy.smart.clean.ui.appmanager.data.AppEntry;

/**
 * Receives a single application entry through onAppClick.
 */
public interface AppInfoCallback {

    void onAppClick(AppEntry appInfo);
}

package com.free.privacy.smart.clean.ui.appmanager.callback;

import com.free.privacy.smart.clean.ui.appmanager.data.AppEntry;

/**
 * Receives a single application entry through onAppInfoLoaded.
 */
public interface AppInfoCallback {

    void onAppInfoLoaded(AppEntry appInfo);
}

package com.free.privacy.smart.clean.ui.appmanager.callback;

/**
 * Receives package install, uninstall and update events, each by package name.
 */
public interface AppActionListener {

    void onInstalled(String pkgName);
    void onUninstalled(String pkgName);
    void onUpdated(String pkgName);
}

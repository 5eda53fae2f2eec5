package com.free.privacy.smart.clean.ui.appmanager.callback;

/**
 * Receives package select, deselect and remove events, each by package name.
 */
public interface AppActionListener {

    void onPackageSelected(String pkgName);
    void onPackageDeselected(String pkgName);
    void onPackageRemoved(String pkgName);
}

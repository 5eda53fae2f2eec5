/*
 * Callbacks a screen implements to follow an app scan: its start and end, loaded entries,
 * per-package and total size results, select-all state and load completion, each delivered by
 * MainHandler.
 */
package com.free.privacy.smart.clean.ui.appmanager.callback;

import com.free.privacy.smart.clean.ui.appmanager.data.AppEntry;

import java.util.ArrayList;

public interface AppManagerView {

    void onScanStart();

    void onScanEnd();

    void onEntriesLoaded(ArrayList<AppEntry> entries);

    void onPackageSizeUpdated(String pkgName);

    void onAllSizesComputed();

    void onSelectAllChanged(boolean checked);

    void onLoadComplete();
}

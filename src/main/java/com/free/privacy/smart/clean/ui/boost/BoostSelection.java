/*
 * Keeps one process-wide list of apps chosen for boosting. An empty list is refilled from a copy
 * of the scanner's temporary app list the next time it is read. setSelectedApps stores a copy
 * rather than the caller's list.
 */
package com.free.privacy.smart.clean.ui.boost;

import com.free.privacy.smart.clean.memorymodel.MemoryScanner;
import com.free.privacy.smart.clean.memorymodel.RunningAppInfo;

import java.util.ArrayList;
import java.util.List;

public class BoostSelection {
    private static BoostSelection instance;
    private List<RunningAppInfo> selectedApps = new ArrayList<>();

    public static BoostSelection getInstance() {
        if (instance == null) {
            instance = new BoostSelection();
        }
        return instance;
    }

    public List<RunningAppInfo> getSelectedApps() {
        // A cleared list is refilled on this call, so clearSelectedApps followed by
        // getSelectedApps yields the scanner's list again.
        if (selectedApps == null || selectedApps.size() == 0) {
            selectedApps =
                    new ArrayList<>(MemoryScanner.INSTANCE.getTempAppList());
        }
        return selectedApps;
    }

    public void setSelectedApps(List<RunningAppInfo> selectedApps) {
        this.selectedApps = new ArrayList<>(selectedApps);
    }

    public void clearSelectedApps() {
        if (selectedApps != null) {
            selectedApps.clear();
        }
    }

    public void addSelectedApp(RunningAppInfo appInfo) {
        if (selectedApps != null) {
            // Duplicates are skipped using the element's equals.
            if (!selectedApps.contains(appInfo)) {
                selectedApps.add(appInfo);
            }
        }
    }
}

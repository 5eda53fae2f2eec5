package com.free.privacy.smart.clean.ui.saver;

import com.free.privacy.smart.clean.memorymodel.RunningAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the battery saver stops, kept between the scan and the release.
 */
public class SaverSelection {
    private static List<RunningAppInfo> selectedApps = new ArrayList<>();

    public static List<RunningAppInfo> getSelectedApps() {
        return selectedApps;
    }

    public static void setSelectedApps(List<RunningAppInfo> apps) {
        selectedApps = new ArrayList<>(apps);
    }

    /**
     * Minutes gained: the selected apps' average use per hour over the last day, the time they
     * would have drawn in the coming hour. 0 when no battery stats were read.
     */
    public static int getSavedTime() {
        List<BatteryAppInfo> stats = BatteryStatusMonitor.getInstance().getBatteryStats();
        if (stats == null) {
            return 0;
        }
        long usage = 0;
        for (RunningAppInfo app : selectedApps) {
            for (BatteryAppInfo info : stats) {
                if (info.packageName.equals(app.packageName)) {
                    usage += info.foregroundTime;
                }
            }
        }
        return (int) (usage / 24 / 60000L);
    }
}

package com.free.privacy.smart.clean.ui.saver;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads how long each app was in use over the last day from the usage stats. Without usage
 * access the list is empty.
 */
class BatteryStatsReader {
    private final Context context;

    BatteryStatsReader(Context context) {
        this.context = context.getApplicationContext();
    }

    List<BatteryAppInfo> readStats() {
        List<BatteryAppInfo> stats = new ArrayList<>();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long endTime = System.currentTimeMillis();
        Map<String, UsageStats> usage = usageStatsManager.queryAndAggregateUsageStats(endTime - 24 * 60 * 60 * 1000L, endTime);
        for (UsageStats usageStats : usage.values()) {
            if (usageStats.getTotalTimeInForeground() > 0) {
                stats.add(new BatteryAppInfo(usageStats.getPackageName(), usageStats.getTotalTimeInForeground()));
            }
        }
        return stats;
    }
}

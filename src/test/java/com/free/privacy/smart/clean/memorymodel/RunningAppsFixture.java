/*
 * Builds fake device state through Robolectric shadows. It grants usage-stats access, adds one
 * primary storage volume if none exists, and installs a package under a fresh uid. It stores that
 * uid's storage stats in a static map served by a custom StorageStatsManager shadow, and adds a
 * usage-stats entry with one launch within the last hour. waitFor then spins the main looper and
 * sleeps until a condition holds.
 */
package com.free.privacy.smart.clean.memorymodel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * What MemoryScanner's API 26+ scan reads, made by the tests: usage access, an installed app with
 * a launch in the last day, and its storage bytes on the one volume.
 */
public final class RunningAppsFixture {

    /** Robolectric fakes only queryStatsForPackage/User; the scan asks queryStatsForUid. */
    @Implements(StorageStatsManager.class)
    public static class ShadowStatsForUid extends ShadowStorageStatsManager {
        /**
         * Shared by every call and keyed by uid; nothing here clears it, so entries carry over
         * between installs.
         */
        static final Map<Integer, StorageStats> STATS = new HashMap<>();

        @Implementation
        protected StorageStats queryStatsForUid(UUID storageUuid, int uid) throws IOException {
            // A uid that was never added makes the query throw IOException instead of returning
            // empty stats.
            StorageStats stats = STATS.get(uid);
            if (stats == null) {
                throw new IOException("no stats for uid " + uid);
            }
            return stats;
        }
    }

    /**
     * Each install takes the next uid from 10100 upward, so stats for different apps never share a
     * key.
     */
    private static int nextUid = 10100;

    /** Installs packageName, used in the last day for foregroundMillis, with appBytes of code. */
    public static void addRunningApp(String packageName, long appBytes, long foregroundMillis) {
        Application app = RuntimeEnvironment.getApplication();
        // Marks usage-stats access as allowed for this app's own uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        StorageManager storageManager = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // The volume is added only when the list is empty, so repeated calls leave a single
        // primary volume.
        if (storageManager.getStorageVolumes().isEmpty()) {
            shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary",
                    Environment.getExternalStorageDirectory(), "Internal", UserHandle.getUserHandleForUid(0),
                    Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        }

        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = nextUid++;
        shadowOf(app.getPackageManager()).installPackage(info);

        StorageStats stats = new StorageStats();
        // Only codeBytes is set; every other StorageStats field keeps its default.
        stats.codeBytes = appBytes;
        ShadowStatsForUid.STATS.put(info.applicationInfo.uid, stats);

        long now = System.currentTimeMillis();
        // The first timestamp is one hour ago and the last is one second ago, so the entry falls
        // within the last day.
        UsageStats usage = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName)
                .setFirstTimeStamp(now - 60 * 60 * 1000L)
                .setLastTimeStamp(now - 1000L)
                .setTotalTimeInForeground(foregroundMillis)
                .build();
        // The launch count is set to 1 on the built object, so the entry records a launch.
        usage.mLaunchCount = 1;
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_BEST, usage);
    }

    /** Runs the main looper while the scan and release threads work, until done or 10 s pass. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 000 ms from now; the assert fails the test on the first check past
        // it.
        long end = System.currentTimeMillis() + 10000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the looper's clock by 20 ms and runs what is due, then sleeps 20 ms of real
            // time so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}

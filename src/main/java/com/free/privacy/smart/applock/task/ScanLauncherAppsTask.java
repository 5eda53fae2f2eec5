/*
 * Brings the lock table in line with the apps now on the launcher. doWork queries the activities
 * that answer MAIN with category LAUNCHER, passes them to LockInfoManager.refreshLauncherApps,
 * then deletes every stored row whose package is not in the returned set. The do/while(false) lets
 * a missing manager, an empty query or a failed refresh break straight to the timing log.
 */
package com.free.privacy.smart.applock.task;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.work.BaseWorkTask;
import com.free.privacy.smart.applock.logging.AppLog;

import java.util.List;
import java.util.Set;

/**
 * 扫描桌面应用，同步加锁信息表，并删除已不在列表中的应用
 */
public class ScanLauncherAppsTask extends BaseWorkTask {
    private static final String tag = "ScanLauncherAppsTask";

    @Override
    protected boolean doWork() throws Exception {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // getInstance, not getOrCreate: if the manager has not been created yet, the scan is
        // skipped.
        LockInfoManager lockInfoManager = LockInfoManager.getInstance();
        long startAt = System.currentTimeMillis();
        do {
            if (packageManager == null) break;
            if (lockInfoManager == null) break;
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
            Set<String> refreshedPkgs = null;

            // An empty query skips the refresh, leaving refreshedPkgs null; an empty set would
            // instead delete every row below.
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                try {
                    refreshedPkgs = lockInfoManager.refreshLauncherApps(resolveInfoList);
                } catch (Exception ex) {
                    AppLog.error(tag, "onHandleWork:" + ex.toString());
                }
            }

            // A thrown refresh also leaves it null, so a failed scan deletes nothing.
            if (refreshedPkgs == null) break;
            // 删除已经不在列表的应用
            List<CommLockInfo> lockInfos = lockInfoManager.getAllLockInfos();
            for (CommLockInfo lockInfo : lockInfos) {
                String packageName = lockInfo.getPackageName();
                // If the launcher lists a and b and the table holds a, b and c, only the row for c
                // is deleted.
                if (!refreshedPkgs.contains(packageName)) {
                    lockInfo.delete();
                }

            }
        } while (false);

        AppLog.debug("onHandleWork", "耗时 = " + (System.currentTimeMillis()-startAt));
        return true;
    }
}

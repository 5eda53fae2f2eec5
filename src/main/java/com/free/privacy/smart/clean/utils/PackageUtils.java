/*
 * Package and activity queries against the platform package manager. The installed-package list
 * prefers the full package list and, when that comes back null or empty, builds a partial one from
 * launcher activities. That method is synchronized on the class, so concurrent callers run one
 * after another.
 */
package com.free.privacy.smart.clean.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that
            // exception is what produces false.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isActivityDestroyed(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }

        // isDestroyed exists only from API 17, so on older versions an activity that is not
        // finishing counts as alive.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed();
    }

    public synchronized static List<PackageInfo> getInstalledPackageList(Context context) {
        List<PackageInfo> installedPackageList = new ArrayList<>();
        // Any exception, such as a failed lookup in the fallback loop, is swallowed and whatever
        // was collected until then is returned, so the list can be partial or empty.
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            if (packageInfoList != null && packageInfoList.size() > 0) {
                installedPackageList.addAll(packageInfoList);
            } else {
                // Fall back to launcher activities when the installed package list is unavailable.
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo resolveInfo : list) {
                    if (resolveInfo.activityInfo.packageName.equals(context.getPackageName())
                            || resolveInfo.activityInfo.packageName.equals("com.android.settings")) {
                        continue;
                    } else {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
                        // The PackageInfo built here carries only packageName and applicationInfo;
                        // version and all other fields stay at their defaults.
                        PackageInfo packageInfo = new PackageInfo();
                        packageInfo.applicationInfo = applicationInfo;
                        packageInfo.packageName = resolveInfo.activityInfo.packageName;
                        installedPackageList.add(packageInfo);
                    }
                }
            }
        } catch (Exception e) {
        }
        return installedPackageList;
    }
}

/*
 * Keeps a LitePal table of apps, each with a white-list flag, for notification cleaning. The
 * constructor loads default white-listed package names from a string-array resource.
 * saveInstalledApps turns resolved activities into rows, skipping this app, the settings app and
 * the Google search app, and marks those whose package is in the defaults. Other methods update,
 * delete or read rows by package name, and findAllApps returns every row sorted by the comparator
 * field.
 */
package com.free.privacy.smart.clean.data.db.model.notificationcleaner;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.free.privacy.smart.applock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class NotificationAppManager {

    List<String> whiteList = new ArrayList<>();
    private Context context;
    private PackageManager packageManager;

    public NotificationAppManager(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        String[] whites = context.getResources().getStringArray(R.array.notification_white_list);
        Collections.addAll(whiteList, whites);
    }

    public void updateWhiteStatus(String packageName, boolean newStatus) {
        ContentValues values = new ContentValues();
        values.put("isWhite", newStatus);
        DataSupport.updateAll(NotificationAppInfo.class, values, "packageName = ?", packageName);
    }

    public List<NotificationAppInfo> findAllApps() {
        List<NotificationAppInfo> list = DataSupport.findAll(NotificationAppInfo.class);
        if (list != null && comparator != null) {
            Collections.sort(list, comparator);
        }
        return list;
    }

    /**
     * synchronized with deleteApps on this instance only, so one manager's save and delete do not
     * interleave; a second manager instance is not excluded.
     */
    public synchronized void saveInstalledApps(List<ResolveInfo> apps) throws PackageManager.NameNotFoundException {
        List<NotificationAppInfo> appInfos = new ArrayList<>();
        for (ResolveInfo resolveInfo : apps) {
            boolean isWhite = isInWhiteList(resolveInfo.activityInfo.packageName);
            NotificationAppInfo model = new NotificationAppInfo(resolveInfo.activityInfo.packageName, isWhite);

            // A package PackageManager cannot find throws NameNotFoundException out of the method,
            // and nothing from this call is saved because saveAll runs only at the end.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(model.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            String label = packageManager.getApplicationLabel(applicationInfo).toString();

            if (model.getPackageName().equals(context.getPackageName())
                    || model.getPackageName().equals("com.android.settings")
                    || model.getPackageName().equals("com.google.android.googlequicksearchbox")) {
                continue;
            }

            if (isWhite) {
                model.setIsWhite(true);
            } else {
                model.setIsWhite(false);
            }
            model.setAppName(label);
            appInfos.add(model);
        }
        // Several resolved activities can share one package, so duplicates are collapsed to one
        // row per package before saving.
        appInfos = deduplicateByPackage(appInfos);
        DataSupport.saveAll(appInfos);
    }

    public synchronized void deleteApps(List<NotificationAppInfo> appInfos) {
        for (NotificationAppInfo model : appInfos) {
            DataSupport.deleteAll(NotificationAppInfo.class, "packageName = ?", model.getPackageName());
        }
    }

    private boolean isInWhiteList(String packageName) {
        return whiteList.contains(packageName);
    }

    /**
     * Keeps the first item seen for each package; the result follows HashMap iteration order, not
     * the input order.
     */
    private List<NotificationAppInfo> deduplicateByPackage(List<NotificationAppInfo> dupList) {
        List<NotificationAppInfo> retList = new ArrayList<>();
        Map<String, NotificationAppInfo> dupMaps = new HashMap<>();
        for (NotificationAppInfo item : dupList) {
            if (!dupMaps.containsKey(item.getPackageName())) {
                dupMaps.put(item.getPackageName(), item);
            }
        }
        for (Map.Entry<String, NotificationAppInfo> entry : dupMaps.entrySet()) {
            retList.add(entry.getValue());
        }
        return retList;
    }

    /**
     * True if any stored row for the package is white; an unknown package gives false.
     */
    public boolean isPackageWhite(String packageName) {
        List<NotificationAppInfo> list = DataSupport.where("packageName = ?", packageName).find(NotificationAppInfo.class);
        for (NotificationAppInfo item : list) {
            if (item.isWhite()) {
                return true;
            }
        }
        return false;
    }

    // White-listed apps first, the rest ordered by app name
    private Comparator<NotificationAppInfo> comparator = (info, info1) -> {
        // Null entries compare equal to anything. Two white apps, or non-white apps with a missing
        // name, also compare as 0 and keep their relative order from findAll, since
        // Collections.sort is stable. Named non-white apps sort by String.compareTo, which is
        // case-sensitive: "Zoom" sorts before "alarm".
        if (info == null || info1 == null) {
            return 0;
        }
        if (info.isWhite() && !info1.isWhite()) {
            return -1;
        } else if (!info.isWhite() && info1.isWhite()) {
            return 1;
        } else if (!info.isWhite() && !info1.isWhite()) {

            if (info.getAppName() != null && info1.getAppName() != null) {
                return info.getAppName().compareTo(info1.getAppName());
            }
        }
        return 0;
    };
}

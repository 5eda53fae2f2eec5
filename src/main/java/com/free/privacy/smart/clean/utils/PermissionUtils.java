/*
 * Checks three kinds of access: usage-stats access through the app-ops service,
 * notification-listener access through the enabled-listener list, and whether an intent resolves
 * to an exported activity. Each answers with a boolean, and the usage check turns any exception
 * into false.
 */
package com.free.privacy.smart.clean.utils;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.free.privacy.smart.clean.utils.log.Logger;

import java.util.List;

public class PermissionUtils {

    private static int cachedAppOpMode = -1;

    public static boolean hasUsageStatsPermission(Context context) {
        // Before Lollipop the usage-stats app op is not checked, and the method reports access as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) context.getApplicationContext()
                    .getSystemService(Context.APP_OPS_SERVICE);
            try {
                int uid;
                String pkg;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uid = android.os.Process.myUid();
                    pkg = context.getPackageName();
                } else {
                    ApplicationInfo applicationInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), 0);
                    uid = applicationInfo.uid;
                    pkg = applicationInfo.packageName;
                }

                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, pkg);
                // Only MODE_ALLOWED counts; any other mode, MODE_DEFAULT included, gives false.
                return (mode == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                Logger.debug("PermissionUtils", e.toString());
            }
            return false;
        }
        return true;
    }
    public static boolean hasNotificationListenerPermission(Context context) {
        // Below API 22 the compat helper's set of enabled listener packages decides; from API 22
        // on, the secure setting is parsed directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 ) {
            if (NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName())) {
                return  true;
            }else {
                return  false;
            }
        }else {
            String pkgName = context.getPackageName();
            // The setting holds flattened component names joined by colons, for example
            // "a.b/.Listener:c.d/c.d.Svc"; each is unflattened and matched by package name only,
            // and entries that fail to parse are skipped.
            final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if (!TextUtils.isEmpty(flat)) {
                final String[] names = flat.split(":");
                for (int i = 0; i < names.length; i++) {
                    final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                    if (cn != null) {
                        if (TextUtils.equals(pkgName, cn.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    public static boolean hasExportedActivity(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, so an
        // exported activity without that category still yields false.
        List<ResolveInfo> resolveInfoList  = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info: resolveInfoList) {
            if (info.activityInfo != null && info.activityInfo.exported) {
                return true;
            }
        }
        return false;
    }
}

package com.free.privacy.smart.clean.data.db.model.notificationcleaner;

import android.content.pm.ApplicationInfo;

import org.litepal.crud.DataSupport;

/**
 * One launcher app in the notification white list table. appInfo is filled in at runtime and not
 * stored.
 */
public class NotificationAppInfo extends DataSupport {
    private String packageName;
    private String appName;
    private boolean isWhite;
    private boolean sysApp;
    private ApplicationInfo appInfo;

    /**
     * LitePal needs this no-argument constructor to build instances when it loads rows.
     */
    public NotificationAppInfo() {
    }

    public NotificationAppInfo(String packageName, boolean isWhite) {
        this.packageName = packageName;
        this.isWhite = isWhite;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isWhite() {
        return isWhite;
    }

    public void setIsWhite(boolean isWhite) {
        this.isWhite = isWhite;
    }

    public void setSysApp(boolean sysApp) {
        this.sysApp = sysApp;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }
}

/*
 * Holds the lock state of one app as a LitePal row: package name, display name, lock and favourite
 * flags, disguise flag, lock time and list position. Extending DataSupport is what lets LitePal
 * save and query instances of this class. appName, appInfo, lockDate and position are filled in
 * through setters after construction. The four-argument constructor sets only the package, the two
 * flags and the description type.
 */
package com.free.privacy.smart.applock.bean;

import android.content.pm.ApplicationInfo;

import org.litepal.crud.DataSupport;

/**
 * One launcher app in the lock table. appInfo is filled in at runtime and not stored.
 */
public class CommLockInfo extends DataSupport {
    /**
     * Identifies the app; it has no setter, so it is fixed by the constructor or by LitePal when
     * it loads a row.
     */
    private String packageName;
    private String appName;
    private boolean isLocked;
    private boolean isFaviterApp;
    private boolean setUnLock;
    private boolean isDisguised;
    /**
     * Set through setLockDate; 0 until then.
     */
    private long lockDate;
    /**
     * Set through setPosition; 0 until then.
     */
    private int position;
    private int descriptionType;
    private ApplicationInfo appInfo;

    /**
     * LitePal needs the no-argument constructor to build objects from query results.
     */
    public CommLockInfo() {
    }

    /**
     * appName stays null and isDisguised false until they are set elsewhere.
     */
    public CommLockInfo(String packageName, boolean isLocked, boolean isFaviterApp, int descriptionType) {
        this.packageName = packageName;
        this.isLocked = isLocked;
        this.isFaviterApp = isFaviterApp;
        this.descriptionType = descriptionType;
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

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean isFaviterApp() {
        return isFaviterApp;
    }

    public boolean isSetUnLock() {
        return setUnLock;
    }

    public void setSetUnLock(boolean setUnLock) {
        this.setUnLock = setUnLock;
    }

    public boolean isDisguised() {
        return isDisguised;
    }

    public long getLockDate() {
        return lockDate;
    }

    public void setLockDate(long lockDate) {
        this.lockDate = lockDate;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDescriptionType() {
        return descriptionType;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }
}

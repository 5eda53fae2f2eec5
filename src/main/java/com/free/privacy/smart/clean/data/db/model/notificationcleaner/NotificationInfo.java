package com.free.privacy.smart.clean.data.db.model.notificationcleaner;

import android.app.PendingIntent;

/**
 * One notification taken from the status bar, kept in memory with the PendingIntent that opens it.
 */
public class NotificationInfo {
    private int id;
    private String targetPackage;
    private String tag;
    private long postTime;
    private String notificationTitle;
    private String contentText;
    public PendingIntent pendingIntent;

    public NotificationInfo(int id, String targetPackage, String tag, long postTime, String notificationTitle, String contentText) {
        this.id = id;
        this.targetPackage = targetPackage;
        this.tag = tag;
        this.postTime = postTime;
        this.notificationTitle = notificationTitle;
        this.contentText = contentText;
    }

    public int getId() {
        return id;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getContentText() {
        return contentText;
    }

    public long getPostTime() {
        return postTime;
    }
}

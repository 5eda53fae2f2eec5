package com.free.privacy.smart.clean.data.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationAppInfo;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationAppManager;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The junk notifications taken from the status bar, kept in memory for the app's context, and the
 * listeners told when they are loaded, added or removed. Entries are matched by notification id
 * and package.
 */
public class NotificationModel {
    private static NotificationModel instance;

    private final Context context;
    private final List<NotificationInfo> notifications = new CopyOnWriteArrayList<>();
    private final List<LoadListener> loadListeners = new CopyOnWriteArrayList<>();
    private final List<ChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final List<RemoveListener> removeListeners = new CopyOnWriteArrayList<>();

    public interface LoadListener {
        void onNotificationLoaded();
    }

    public interface ChangeListener {
        void onNotificationAdded(NotificationInfo info);
    }

    public interface RemoveListener {
        void onNotificationRemoved(NotificationInfo info);
    }

    private NotificationModel(Context context) {
        this.context = context;
    }

    /**
     * One model per application context.
     */
    public static synchronized NotificationModel getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new NotificationModel(appContext);
        }
        return instance;
    }

    /**
     * The live list, newest first.
     */
    public List<NotificationInfo> getNotifications() {
        return notifications;
    }

    /**
     * The list lives in memory, so loading only tells the load listeners it is ready.
     */
    public void loadNotifications() {
        for (LoadListener listener : loadListeners) {
            listener.onNotificationLoaded();
        }
    }

    public void addNotification(NotificationInfo info) {
        synchronized (notifications) {
            notifications.add(0, info);
        }
        for (ChangeListener listener : changeListeners) {
            listener.onNotificationAdded(info);
        }
    }

    /**
     * Replaces the entry with the same id and package, or adds it when there is none.
     */
    public void updateNotification(NotificationInfo info) {
        synchronized (notifications) {
            int index = indexOf(info);
            if (index < 0) {
                notifications.add(0, info);
            } else {
                notifications.set(index, info);
            }
        }
        for (ChangeListener listener : changeListeners) {
            listener.onNotificationAdded(info);
        }
    }

    public void removeNotification(NotificationInfo info) {
        synchronized (notifications) {
            int index = indexOf(info);
            if (index < 0) {
                return;
            }
            notifications.remove(index);
        }
        for (RemoveListener listener : removeListeners) {
            listener.onNotificationRemoved(info);
        }
    }

    private int indexOf(NotificationInfo info) {
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i).getId() == info.getId()
                    && TextUtils.equals(notifications.get(i).getTargetPackage(), info.getTargetPackage())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Brings the stored white-list rows in line with the launcher apps: new apps are saved with
     * their white status from notification_white_list, uninstalled ones are deleted, and the
     * status of the rest is kept.
     */
    public synchronized void syncAppNotificationInfo() {
        NotificationAppManager appManager = new NotificationAppManager(context);
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launcherApps = context.getPackageManager().queryIntentActivities(launcherIntent, 0);

        Set<String> installed = new HashSet<>();
        for (ResolveInfo resolveInfo : launcherApps) {
            installed.add(resolveInfo.activityInfo.packageName);
        }
        Set<String> stored = new HashSet<>();
        List<NotificationAppInfo> uninstalled = new ArrayList<>();
        for (NotificationAppInfo app : appManager.findAllApps()) {
            stored.add(app.getPackageName());
            if (!installed.contains(app.getPackageName())) {
                uninstalled.add(app);
            }
        }
        List<ResolveInfo> newApps = new ArrayList<>();
        for (ResolveInfo resolveInfo : launcherApps) {
            if (!stored.contains(resolveInfo.activityInfo.packageName)) {
                newApps.add(resolveInfo);
            }
        }

        appManager.deleteApps(uninstalled);
        try {
            appManager.saveInstalledApps(newApps);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void addLoadListener(LoadListener listener) {
        loadListeners.add(listener);
    }

    public void removeLoadListener(LoadListener listener) {
        loadListeners.remove(listener);
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void addRemoveListener(RemoveListener listener) {
        removeListeners.add(listener);
    }

    public void removeRemoveListener(RemoveListener listener) {
        removeListeners.remove(listener);
    }
}

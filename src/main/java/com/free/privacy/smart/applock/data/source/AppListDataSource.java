package com.free.privacy.smart.applock.data.source;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.module.event.LockListEvent;
import com.free.privacy.smart.applock.task.BackgroundTasks;
import com.free.privacy.smart.applock.task.ScanLauncherAppsTask;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The lock table as the app lists show it: read in the background, suggested (favourite) apps
 * first, and posted as a LockListEvent.
 */
public class AppListDataSource {
    private Context context;
    private Future<?> task;

    public AppListDataSource(Activity activity) {
        context = activity.getApplicationContext();
    }

    /**
     * Posts the list. With afterScan, a lock table sync still running (the one started with the
     * process) is waited for first, so the list holds the apps it adds.
     */
    public void loadAppList(Activity activity, final boolean afterScan) {
        task = BackgroundTasks.execute(AppListDataSource.class.getName(), () -> {
            Future<?> scan = BackgroundTasks.getTask(ScanLauncherAppsTask.class.getName());
            if (afterScan && scan != null) {
                scan.get();
            }
            EventBus.getDefault().post(new LockListEvent(readList()));
            return null;
        });
    }

    /**
     * Brings the lock table in step with the launcher apps; with reload, the list is posted again
     * after that.
     */
    public void update(Activity activity, boolean reload) {
        new ScanLauncherAppsTask().execute(context);
        if (reload) {
            loadAppList(activity, true);
        }
    }

    public void destroy() {
        if (task != null) {
            task.cancel(true);
        }
    }

    private List<CommLockInfo> readList() {
        LockInfoManager manager = LockInfoManager.getInstance();
        List<CommLockInfo> all = new ArrayList<>();
        all.addAll(manager.getFavoriteLockedByDate());
        all.addAll(manager.getUnlockedFavorites());
        all.addAll(manager.getLockedNonFavorites());
        all.addAll(manager.getUnlockedNonFavorites());
        PackageManager packageManager = context.getPackageManager();
        List<CommLockInfo> shown = new ArrayList<>();
        for (CommLockInfo lockInfo : all) {
            try {
                lockInfo.setAppInfo(packageManager.getApplicationInfo(lockInfo.getPackageName(), 0));
                shown.add(lockInfo);
            } catch (PackageManager.NameNotFoundException e) {
                // gone since the last sync: not shown
            }
        }
        return shown;
    }
}

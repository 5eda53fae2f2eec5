package com.free.privacy.smart.clean.ui.appmanager.data;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import com.free.privacy.smart.clean.ui.appmanager.callback.AppFilter;
import com.free.privacy.smart.clean.ui.appmanager.callback.AppManagerView;
import com.free.privacy.smart.clean.ui.appmanager.handler.MainHandler;
import com.free.privacy.smart.clean.utils.SizeFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One view's share of the app list. Each resume reloads the installed apps on the loader looper,
 * then computes their sizes, and reports through a MainHandler on the thread that created the
 * session: 2 scan start, 1 entries loaded, 7 load complete, 4 one package's size, 5 all sizes,
 * 3 scan end.
 */
public class AppSession {
    public boolean resumed;
    public final WeakReference<AppManagerView> viewRef;
    public volatile ArrayList<AppEntry> entries = new ArrayList<>();

    private final Context context;
    private final PackageManager packageManager;
    private final int flags;
    private final Handler loaderHandler;
    private final MainHandler mainHandler;

    private final Runnable loader = new Runnable() {
        @Override
        public void run() {
            loadEntries();
        }
    };

    public AppSession(AppManagerView view, Context context, Looper loaderLooper, int flags) {
        this.viewRef = new WeakReference<>(view);
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.flags = flags;
        this.loaderHandler = new Handler(loaderLooper);
        this.mainHandler = new MainHandler();
    }

    /**
     * Only an active session receives the MainHandler's messages.
     */
    public void setActive(boolean active) {
        mainHandler.updateSession(this, active);
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        if (resumed) {
            loaderHandler.removeCallbacks(loader);
            loaderHandler.post(loader);
        }
    }

    public ArrayList<AppEntry> getEntries() {
        return entries;
    }

    /**
     * A new list of the loaded entries that the filter accepts, in the comparator's order.
     */
    public ArrayList<AppEntry> rebuild(AppFilter filter, Comparator<AppEntry> comparator) {
        filter.onReset();
        ArrayList<AppEntry> filtered = new ArrayList<>();
        for (AppEntry entry : entries) {
            if (filter.accept(entry.info)) {
                filtered.add(entry);
            }
        }
        Collections.sort(filtered, comparator);
        return filtered;
    }

    private void loadEntries() {
        mainHandler.sendEmptyMessage(2);
        long now = System.currentTimeMillis();
        ArrayList<AppEntry> loaded = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(flags)) {
            loaded.add(new AppEntry(context, info, now));
        }
        entries = loaded;
        mainHandler.obtainMessage(1, this).sendToTarget();
        mainHandler.sendEmptyMessage(7);

        for (AppEntry entry : loaded) {
            // A pause stops the sizes here; the next resume loads everything again.
            if (!resumed) {
                return;
            }
            if (computeSize(entry)) {
                mainHandler.obtainMessage(4, entry.info.packageName).sendToTarget();
            }
        }
        mainHandler.sendEmptyMessage(5);
        mainHandler.sendEmptyMessage(3);
    }

    /**
     * From O on the size comes from StorageStatsManager, which needs usage access for other apps;
     * without it the size stays unknown. Before O only the package file is counted.
     */
    private boolean computeSize(AppEntry entry) {
        long totalSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats stats = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, entry.info.packageName, Process.myUserHandle());
                // Data bytes include the cache.
                totalSize = stats.getAppBytes() + stats.getDataBytes();
            } catch (Exception e) {
                return false;
            }
        } else {
            totalSize = entry.sourceFile.length();
        }
        synchronized (entry) {
            entry.totalSize = totalSize;
            entry.sizeText = SizeFormatter.formatSize(totalSize);
        }
        return true;
    }
}

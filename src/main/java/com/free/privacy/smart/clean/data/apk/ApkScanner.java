/*
 * Finds APK files in folders listed in the junk cache database and reports each one as an ApkItem.
 * The scan runs on an RxJava io thread. Each folder path is joined to the external storage root,
 * and only its direct children ending in ".apk" are inspected. Every item is added to the shared
 * items list on the io thread and handed to each listener on the main thread. The listeners hear
 * that the type has finished only once the emitter completes.
 */
package com.free.privacy.smart.clean.data.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.free.privacy.smart.clean.data.db.JunkCacheDbHelper;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.JunkScanner;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.data.junk.ScanListener;
import com.free.privacy.smart.clean.utils.PackageUtils;
import com.free.privacy.smart.clean.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ApkScanner extends JunkScanner {

    private static final String TAG = "ApkScanner";
    /**
     * Database paths are relative, so this root is put in front of each one.
     */
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private List<String> installedPackageNames;

    /**
     * Installed package names are collected once, here, so a rescan with the same scanner will not
     * see packages installed or removed after it was built.
     */
    public ApkScanner(Context context, List<JunkItem> items) {
        super(context, items);
        List<PackageInfo> installedPackages = PackageUtils.getInstalledPackageList(context);
        installedPackageNames = new LinkedList<>();
        for (PackageInfo pkgInfo : installedPackages) {
            installedPackageNames.add(pkgInfo.packageName);
        }
    }

    /**
     * The returned Disposable lets the caller stop delivery. Errors are only logged, so a failing
     * scan never reaches onTypeFinished.
     */
    public io.reactivex.disposables.Disposable scan(List<ScanListener> listeners) {
        return Observable.create((ObservableEmitter<ApkItem> emitter) -> {
            try {
                JunkCacheDbHelper dbHelper = new JunkCacheDbHelper(context);
                List<String> paths = dbHelper.queryApkPaths();
                LogUtils.debug(TAG, "apk list size:" + paths.size());
                for (String path : paths) {
                    try {
                        // Each folder has its own try/catch, so one unreadable folder skips only
                        // that folder and the rest of the paths are still scanned.
                        File dir = new File(externalRoot + path);
                        if (dir.exists() && dir.isDirectory()) {
                            File[] subs = dir.listFiles();
                            // Only files directly inside the folder are checked; subfolders are
                            // not searched, and the ".apk" suffix match is case-sensitive.
                            for (File file : subs) {
                                if (file.exists() && !file.isDirectory() && file.getName().endsWith(".apk")) {
                                    ApkItem item = inspectApk(file);
                                    if (item != null) {
                                        items.add(item);
                                        emitter.onNext(item);
                                    }
                                }
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            } catch (Exception ignored) {

            }
            // The flag is set even if the database query threw, so the completion handler still
            // reports the type as finished.
            finished = true;
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(item -> {
            if (listeners != null && listeners.size() > 0) {
                for (ScanListener listener : listeners) {
                    listener.onItemFound(item);
                }
            }
        }, throwable -> LogUtils.debug(TAG, throwable.getMessage()), () -> {
            if (finished) {
                if (listeners != null && listeners.size() > 0) {
                    for (ScanListener listener : listeners) {
                        listener.onTypeFinished(JunkType.OBSOLETE_APK);
                    }
                }
            }
        });
    }

    /**
     * Returns null when the archive cannot be parsed or anything throws, and the caller then skips
     * the file. An APK whose package is installed becomes enabled and so preselected.
     */
    private ApkItem inspectApk(File file) {
        ApkItem item = null;
        LogUtils.debug(TAG, "checkApk " + file.getAbsolutePath());
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_META_DATA);
            if (info != null) {
                // Pointing both source dirs at the archive lets label and icon lookups read
                // resources from this uninstalled file.
                info.applicationInfo.sourceDir = file.getAbsolutePath();
                info.applicationInfo.publicSourceDir = file.getAbsolutePath();
                item = new ApkItem(context, info.applicationInfo.loadLabel(pm).toString(), info.packageName,
                        file.getAbsolutePath(), installedPackageNames.contains(info.packageName), info.applicationInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

}

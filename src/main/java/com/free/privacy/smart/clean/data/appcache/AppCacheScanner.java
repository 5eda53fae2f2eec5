/*
 * Scans for app cache junk using two RxJava sources merged into one stream on an io thread. On
 * Android 6 and later, one source gathers the cache folders of other packages under the shared
 * Android/data root into one SystemCacheItem. The other asks the junk cache database for cache
 * entries of installed packages and emits each one with a positive size. Items are added to the
 * shared list and sent to listeners on the main thread. Only the app cache source sets finished,
 * and the listeners hear onTypeFinished after the merged stream completes.
 */
package com.free.privacy.smart.clean.data.appcache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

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
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppCacheScanner extends JunkScanner {

    private static final String TAG = "AppCacheScanner";
    private List<PackageInfo> installedPackages;

    public AppCacheScanner(Context context, List<JunkItem> items) {
        super(context, items);
        installedPackages = new LinkedList<>();
    }

    /**
     * The system source is left out before Android 6 or when there is no context, and the app
     * cache source is always added.
     */
    public io.reactivex.disposables.Disposable scan(List<ScanListener> listeners) {
        List<Observable<JunkItem>> sources = new LinkedList<>();
        Observable<JunkItem> sysCache = createSystemCacheObservable();
        if (sysCache != null) {
            sources.add(sysCache);
        }
        sources.add(createAppCacheObservable());

        final long startTime = new Date().getTime();

        return Observable.merge(sources).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(item -> {
            items.add(item);
            if (listeners != null && listeners.size() > 0) {
                for (ScanListener listener : listeners) {
                    listener.onItemFound(item);
                }
            }
        }, throwable -> LogUtils.debug(TAG, throwable.getMessage()), () -> {
            if (finished) {
                final long endTime = new Date().getTime();
                // Integer division truncates the time, so a 2500 ms scan is logged as 2 s.
                final long seconds = (endTime - startTime) / 1000;
                Log.i(TAG, "AppCacheScanner cost " + seconds + " s");
                if (listeners != null && listeners.size() > 0) {
                    for (ScanListener listener : listeners) {
                        listener.onTypeFinished(JunkType.APP_CACHE);
                    }
                }
            }
        });
    }

    /**
     * Returns null instead of an empty source, and scan checks for that before merging.
     */
    private Observable<JunkItem> createSystemCacheObservable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null) {
            return null;
        }

        return Observable.create(emitter -> {
            // If there is no external cache dir, the root is empty, listFiles gives null, and only
            // completion is signalled.
            String sysCachePath = getCacheRootPath(context);
            File sysCacheRoot = new File(sysCachePath);
            File[] subs = sysCacheRoot.listFiles();
            if (subs != null && subs.length > 0) {
                SystemCacheItem sysItem = new SystemCacheItem(context);
                for (File f : subs) {
                    // Folders whose path contains this app's own package name are skipped, so its
                    // own cache is not counted.
                    if (!f.getAbsolutePath().contains(context.getPackageName())) {
                        File subPath = new File(f, "cache");
                        if (subPath.exists()) {
                            sysItem.addCachePath(subPath.getAbsolutePath());
                        }
                    }
                }

                // Sizes are added as each path is added, so an all-empty set of folders emits
                // nothing.
                if (sysItem.getSize() > 0) {
                    emitter.onNext(sysItem);
                }
            }

            emitter.onComplete();
        });
    }

    private Observable<JunkItem> createAppCacheObservable() {
        return Observable.create((ObservableEmitter<JunkItem> itemObservableEmitter) -> {
            List<PackageInfo> packages = PackageUtils.getInstalledPackageList(context);
            // Maps package name to a prebuilt item. A package with no database entry, or a null
            // map, gives no item.
            Map<String, AppCacheItem> caches = new JunkCacheDbHelper(context).queryAppCaches(packages);

            for (PackageInfo info : packages) {
                AppCacheItem item = null;
                if (caches != null) {
                    item = caches.get(info.packageName);
                }

                if (item != null && item.getSize() > 0) {
                    try {
                        if (context.getPackageManager() != null) {
                            // The ApplicationInfo is only needed for the icon, so a lookup failure
                            // still lets the item be emitted, without an icon.
                            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(item.pkgName, 0);
                            item.setAppInfo(appInfo);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (item.getSize() > 0) {
                        itemObservableEmitter.onNext(item);
                    }
                }
            }

            // The flag is set here only, so if just the system source has finished, completion
            // does not report the type.
            finished = true;
            itemObservableEmitter.onComplete();
        });
    }

    public static String getCacheRootPath(Context context) {
        String sysCachePath = null;
        File sysCacheFile = context.getExternalCacheDir();
        if (sysCacheFile != null) {
            sysCachePath = sysCacheFile.getAbsolutePath();
        }

        if (TextUtils.isEmpty(sysCachePath)) {
            return "";
        }

        // sysCachePath example: /storage/emulated/0/Android/data/com.xy.xxx/cache
        // we need to remove package name
        int pos = sysCachePath.indexOf(context.getPackageName());
        // Cuts the path just before the package name; for example,
        // "/storage/emulated/0/Android/data/com.xy.xxx/cache" becomes
        // "/storage/emulated/0/Android/data/".
        return sysCachePath.substring(0, pos);
    }
}

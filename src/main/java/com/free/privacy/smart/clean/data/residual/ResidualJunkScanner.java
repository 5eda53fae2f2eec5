/*
 * Finds leftover files of apps that are no longer installed. scan first collects the installed
 * package names on the calling thread. Then, on an IO thread, it pages through the residual
 * entries stored by JunkCacheDbHelper, drops any entry tied to an installed package, and sizes the
 * rest, emitting those that hold bytes. Each found item is added to the inherited items list and
 * delivered to every ScanListener on the main thread. The APP_RESIDUAL finish signal follows once
 * all pages are read.
 */
package com.free.privacy.smart.clean.data.residual;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.free.privacy.smart.clean.data.db.JunkCacheDbHelper;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.JunkScanner;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.data.junk.ScanListener;
import com.free.privacy.smart.clean.utils.LogUtils;
import com.free.privacy.smart.clean.utils.PackageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResidualJunkScanner extends JunkScanner {
    private static final String logTag = "b";

    public ResidualJunkScanner(Context context, List<JunkItem> junks) {
        super(context, junks);
    }

    public io.reactivex.disposables.Disposable scan(final List<ScanListener> observers) {
        // Built before subscribing, so the package query runs on the thread that calls scan and
        // not on the IO scheduler.
        List<PackageInfo> pkgList = PackageUtils.getInstalledPackageList(context);
        final Set<String> installedPkgNames = new HashSet<>();
        for (PackageInfo info : pkgList) {
            installedPkgNames.add(info.packageName);
        }

        return Observable.create(new ObservableOnSubscribe<ResidualJunkItem>() {
            @Override
            public void subscribe(ObservableEmitter<ResidualJunkItem> emitter) throws Exception {
                final JunkCacheDbHelper dbHelper = new JunkCacheDbHelper(context);
                final int pageSize = 5000;
                int offset = 0;
                int count;
                System.currentTimeMillis();
                // Paging stops after the first page shorter than pageSize: 12000 rows give pages
                // of 5000, 5000 and 2000, while exactly 10000 rows need a third, empty query. A
                // null list counts as 0 and also ends the loop.
                do {
                    List<ResidualJunkItem> list = dbHelper.queryResidualJunks(offset, pageSize);
                    count = (list == null ? 0 : list.size());
                    offset += count;
                    if (list != null) {
                        //filter installed pkg's folders
                        for (ResidualJunkItem junk : list) {
                            // An entry is skipped if any one of its packages is still installed,
                            // not only when all of them are.
                            if (containsAny(installedPkgNames, junk.packageNames)) {
                                continue;
                            }

                            // getSize resolves the item's path pattern here on the IO thread,
                            // keeping that file-system work off the main thread; entries with no
                            // bytes are not reported.
                            final long size = junk.getSize();
                            if (size > 0) {
                                items.add(junk);
                                Log.d(logTag, "name = " + junk.title
                                        + " suggested = " + junk.isEnabled());
                                emitter.onNext(junk);
                            }
                        }
                        list.clear();
                    }
                } while (count == pageSize);
                finished = true;
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(residualJunkItem -> {
                    if (observers != null && observers.size() > 0) {
                        for (ScanListener observer : observers) {
                            observer.onItemFound(residualJunkItem);
                        }
                    }
                }, e -> LogUtils.Logger.debug(logTag, e.getMessage()), () -> {
                    // This completion handler runs only after onComplete, so listeners hear that
                    // APP_RESIDUAL is finished only after a full scan. An error just logs its
                    // message and sends no finish callback.
                    if (finished) {
                        if (observers != null && observers.size() > 0) {
                            for (ScanListener observer : observers) {
                                observer.onTypeFinished(JunkType.APP_RESIDUAL);
                            }
                        }
                    }
                });
    }

    /**
     * Returns true at the first value found in the set; an empty values list gives false.
     */
    private static boolean containsAny(final Set<String> set, final List<String> values) {
        boolean result = false;
        for (String str : values) {
            if (set.contains(str)) {
                result = true;
                break;
            }
        }
        return result;
    }
}

/*
 * Finds advertising cache files listed in the junk cache database and reports them. The database
 * work runs on the RxJava io scheduler, and each entry whose files take up space is added to the
 * shared items list and emitted. Subscribers on the Android main thread pass each item, and the
 * final AD_CACHE completion, to every listener.
 */
package com.free.privacy.smart.clean.data.junk.adcache;

import android.content.Context;

import com.free.privacy.smart.clean.data.db.JunkCacheDbHelper;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.JunkScanner;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.data.junk.ScanListener;
import com.free.privacy.smart.clean.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.Map;

public class AdCacheLoader extends JunkScanner {
    private static final String TAG = "AdCacheLoader";

    public AdCacheLoader(Context c, List<JunkItem> items) {
        super(c, items);
    }

    public io.reactivex.disposables.Disposable load(List<ScanListener> listeners) {
        return Observable.create((ObservableOnSubscribe<JunkItem>) emitter -> {
            JunkCacheDbHelper dbHelper = new JunkCacheDbHelper(context);

            try {
                // Keys are used as file paths and values as labels when each AdFileCache is built.
                Map<String, String> caches = dbHelper.queryAdCaches();

                for (Map.Entry<String, String> cache : caches.entrySet()) {
                    try {
                        AdFileCache file = new AdFileCache(context, cache.getValue(), cache.getKey());

                        // Entries whose files are missing or empty are skipped; if one entry
                        // throws, it is logged and the loop goes on.
                        if (file.getSize() > 0) {
                            items.add(file);
                            emitter.onNext(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }

            // finished is set before onComplete, so the completion handler and isFinished callers
            // see the scan as done even when the query failed.
            finished = true;
            emitter.onComplete();
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(junk -> {
                    if (listeners != null && listeners.size() > 0) {
                        for (ScanListener l : listeners) {
                            l.onItemFound(junk);
                        }
                    }
                }, e -> LogUtils.Logger.debug(TAG, e.getMessage()), () -> {
                    if (finished && listeners != null && listeners.size() > 0) {
                        for (ScanListener l : listeners) {
                            l.onTypeFinished(JunkType.AD_CACHE);
                        }
                    }
                });
    }

}

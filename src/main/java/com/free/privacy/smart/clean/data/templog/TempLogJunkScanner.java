/*
 * Walks external storage down to a fixed depth. Files ending in .log are collected into one item,
 * and files ending in .tmp or .temp into another. scan clears both cached items, then on a new
 * thread runs the recursive collectJunk, which creates each item the first time a matching file
 * turns up and appends paths to it. Items with a positive size are added to the inherited items
 * list and emitted, temp before log. Listeners receive them, and the TMP_LOG finish signal, on the
 * main thread.
 */
package com.free.privacy.smart.clean.data.templog;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.JunkScanner;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.data.junk.ScanListener;
import com.free.privacy.smart.clean.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.List;

public class TempLogJunkScanner extends JunkScanner {
    private static final String logTag = "b";

    /**
     * Depth counts from the storage root at 0. Directories down to depth 4 are listed, so files up
     * to five path levels below the root are found.
     */
    private final int maxDepth = 4;

    //缓存junks
    private TempLogJunkItem tempJunk, logJunk;

    public TempLogJunkScanner(Context context, List<JunkItem> junks) {
        super(context, junks);
    }

    public io.reactivex.disposables.Disposable scan(final List<ScanListener> observers) {
        // Cleared on every scan, so a rescan builds new items instead of adding paths to ones
        // already reported.
        tempJunk = null;
        logJunk = null;

        return Observable.create(new ObservableOnSubscribe<TempLogJunkItem>() {
            @Override
            public void subscribe(ObservableEmitter<TempLogJunkItem> emitter) throws Exception {
                //获取当前存储目录（一般是SD卡）
                File parent = Environment.getExternalStorageDirectory();
                if (parent != null) {
                    //从sd卡根目录进行读取.log和.tmp
                    collectJunk(parent, 0);
                }

                // getSize sums the collected files here on the worker thread; an item whose files
                // total 0 bytes is not reported.
                if (tempJunk != null && tempJunk.getSize() > 0) {
                    items.add(tempJunk);
                    Log.d(logTag, "add temp junk");
                    emitter.onNext(tempJunk);
                }

                if (logJunk != null && logJunk.getSize() > 0) {
                    items.add(logJunk);
                    Log.d(logTag, "add log junk, file size = " + logJunk.getSize());
                    emitter.onNext(logJunk);
                }

                finished = true;
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(junkItem -> {
                    if (observers != null && observers.size() > 0) {
                        for (ScanListener observer : observers) {
                            observer.onItemFound(junkItem);
                        }
                    }
                }, e -> LogUtils.Logger.debug(logTag, e.getMessage()), () -> {
                    if (finished) {
                        if (observers != null && observers.size() > 0) {
                            for (ScanListener observer : observers) {
                                observer.onTypeFinished(JunkType.TMP_LOG);
                            }
                        }
                    }
                });
    }

    private void collectJunk(final File parent, final int depth) {
        if (parent == null || !parent.exists() || depth > maxDepth) {
            return;
        }

        File[] files = parent.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        File file;
        for (int i = 0; i < files.length; i++) {
            file = files[i];
            if (file.isFile()) {
                String name = file.getName();
                // endsWith is case-sensitive, so a name such as "app.LOG" is not collected.
                if (name.endsWith(".log")) {
                    // Created lazily, so no item exists unless at least one matching file is
                    // found.
                    if (logJunk == null) {
                        logJunk = new TempLogJunkItem(context, context.getString(R.string.log_clean), R.mipmap.ic_junk_log);
                    }
                    logJunk.addPath(file.getAbsolutePath());
                } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                    if (tempJunk == null) {
                        tempJunk = new TempLogJunkItem(context, context.getString(R.string.tmp_clean), R.mipmap.ic_junk_tmp);
                    }
                    tempJunk.addPath(file.getAbsolutePath());
                }
            } else if (depth < maxDepth) {
                collectJunk(file, depth + 1);
            }
        }
    }
}

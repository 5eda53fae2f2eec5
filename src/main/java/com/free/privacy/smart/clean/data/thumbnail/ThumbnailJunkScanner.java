/*
 * Checks one fixed folder, DCIM/.thumbnails under external storage, and reports it as a single
 * thumbnail item when it holds data. The check runs on an IO thread. The item is added to the
 * inherited items list and delivered to every ScanListener on the main thread, together with the
 * GALLERY_THUMB finish signal.
 */
package com.free.privacy.smart.clean.data.thumbnail;

import android.content.Context;
import android.os.Environment;

import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.JunkScanner;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.data.junk.ScanListener;
import com.free.privacy.smart.clean.utils.FileUtils;
import com.free.privacy.smart.clean.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.List;

public class ThumbnailJunkScanner extends JunkScanner {
    private static final String logTag = "b";

    public ThumbnailJunkScanner(Context context, List<JunkItem> junks) {
        super(context, junks);
    }

    public io.reactivex.disposables.Disposable scan(final List<ScanListener> observers) {
        return Observable.create(new ObservableOnSubscribe<JunkItem>() {
            @Override
            public void subscribe(ObservableEmitter<JunkItem> emitter) throws Exception {
                File parent = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
                // The folder is reported only if it exists and its measured size is above 0, so at
                // most one item is emitted per scan.
                if (parent.exists() && FileUtils.getFileSize(parent) > 0) {
                    // The title here is a fixed English string, not a string resource.
                    ThumbnailJunkItem item = new ThumbnailJunkItem(context, "Thumbnails", parent.getAbsolutePath());
                    items.add(item);
                    emitter.onNext(item);
                }

                finished = true;
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(junkItem -> {
                    if (observers != null && observers.size() > 0) {
                        for (ScanListener observer : observers) {
                            observer.onItemFound(junkItem);
                        }
                    }
                }, e -> LogUtils.Logger.debug(logTag, e.getMessage()), () -> {
                    // finished is set just before onComplete, so this callback tells listeners the
                    // scan ran to its end; on an error, only the message is logged.
                    if (finished) {
                        if (observers != null && observers.size() > 0) {
                            for (ScanListener observer : observers) {
                                observer.onTypeFinished(JunkType.GALLERY_THUMB);
                            }
                        }
                    }
                });
    }
}

package com.free.privacy.smart.clean.data.thumbnail;

import android.content.Context;
import android.os.Environment;

import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.JunkScanner;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.data.junk.ScanListener;
import com.free.privacy.smart.clean.utils.FileUtils;
import com.free.privacy.smart.clean.utils.LogUtils;

import io.reactivex.c_2;
import io.reactivex.d_2;
import io.reactivex.e_2;

import java.io.File;
import java.util.List;

public class ThumbnailJunkScanner extends JunkScanner {
    private static final String logTag = "b";

    public ThumbnailJunkScanner(Context context, List<JunkItem> junks) {
        super(context, junks);
    }

    public io.reactivex.b.b scan(final List<ScanListener> observers) {
        return c_2.a(new e_2<JunkItem>() {
            @Override
            public void a(d_2<JunkItem> emitter) throws Exception {
                // Only this one hidden folder under external storage is checked, and it becomes a
                // single item covering the whole folder.
                File parent = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
                // A folder that exists but measures 0 is not reported.
                if (parent.exists() && FileUtils.getFileSize(parent) > 0) {
                    ThumbnailJunkItem item = new ThumbnailJunkItem(context, "Thumbnails", parent.getAbsolutePath());
                    items.add(item);
                    emitter.a(item);
                }

                // This is set before the stream completes so the completion callback sends
                // onTypeFinished. When no folder is found, observers get only that.
                finished = true;
                emitter.I_();
            }
        })
                .b(io.reactivex.g.a.b())
                .a(io.reactivex.a.b.a.a())
                .a(junkItem -> {
                    if (observers != null && observers.size() > 0) {
                        for (ScanListener observer : observers) {
                            observer.onItemFound(junkItem);
                        }
                    }
                }, e -> LogUtils.Logger.debug(logTag, e.getMessage()), () -> {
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

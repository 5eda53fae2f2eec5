package com.free.privacy.smart.clean.data.appcache;

import android.content.Context;
import android.widget.ImageView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.utils.FileUtils;

import java.io.File;

/**
 * Groups cache folders of other packages into one entry. Paths are added directly and skip
 * template resolution.
 */
public class SystemCacheItem extends AppCacheItem {

    private static final String TAG = "SystemCacheItem";

    public SystemCacheItem(Context context) {
        super(context, null, null, false, false);
        // Starts at 0 rather than the -1 "not computed" marker; each added path adds its size, and
        // the inherited getSize returns the sum as is.
        size = 0;
    }

    public void addCachePath(String path) {
        resolvedPaths.add(path);
        size += FileUtils.getFileSize(path);
    }

    @Override
    public void clean() {
        // An exception on one path stops the remaining deletions and is not rethrown.
        try {
            for (String path : resolvedPaths) {
                FileUtils.deleteFile(new File(path));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void loadIcon(ImageView imageView) {
        imageView.setImageResource(R.mipmap.ic_sys_cache);
    }

}

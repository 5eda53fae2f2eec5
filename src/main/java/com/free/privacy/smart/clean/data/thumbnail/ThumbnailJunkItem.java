/*
 * Represents a single path holding gallery thumbnail files, shown with a fixed icon;
 * ThumbnailJunkScanner passes a directory. getSize measures that path through FileUtils, and clean
 * deletes it.
 */
package com.free.privacy.smart.clean.data.thumbnail;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.utils.FileUtils;

import java.io.File;

public class ThumbnailJunkItem extends JunkItem {
    public String title;
    public String filePath;

    public ThumbnailJunkItem(Context context, String title, String path) {
        this.type = JunkType.GALLERY_THUMB;
        this.context = context;
        this.title = title;
        this.filePath = path;
        setSelected(isEnabled());
    }

    @Override
    public void clean() {
        // Exceptions raised while deleting are caught and printed rather than passed to the
        // caller.
        try {
            File file = new File(filePath);
            FileUtils.deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getSize() {
        // A negative size means not yet computed. Only a positive measurement is cached, so an
        // empty path is measured again on each call.
        if (size < 0) {
            long tmpSize = FileUtils.getFileSize(filePath);
            if (tmpSize > 0) {
                size = tmpSize;
            }
        }
        return size;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public void loadIcon(final ImageView imageView) {
        if (imageView != null) {
            Glide.with(imageView.getContext())
                    .load(R.mipmap.ic_gallery_thumbs)
                    .into(imageView);
        }
    }
}

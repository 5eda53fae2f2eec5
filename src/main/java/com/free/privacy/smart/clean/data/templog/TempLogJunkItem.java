/*
 * Groups scattered temporary or log files into one cleanable item with a caller-supplied title and
 * icon. Paths are added one at a time through addPath, which marks the cached size stale so that
 * getSize sums the files again. clean deletes each collected path.
 */
package com.free.privacy.smart.clean.data.templog;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TempLogJunkItem extends JunkItem {
    private static final String logTag = "a";

    public String title;
    public List<String> paths;

    private int iconRes;

    public TempLogJunkItem(Context context, String title, int iconRes) {
        this.paths = new ArrayList<>();
        this.type = JunkType.TMP_LOG;
        this.context = context;
        this.title = title;
        this.iconRes = iconRes;
        setSelected(isEnabled());
    }

    @Override
    public void clean() {
        //用于删除一个由path参数指定的文件或目录。
        for (String filePath : paths) {
            Log.d(logTag, "path = " + filePath);
            File file = new File(filePath);
            FileUtils.deleteFile(file);
        }
    }

    public void addPath(final String filePath) {
        paths.add(filePath);
        // Resetting to -1 marks the size stale; without it, a size computed before this path was
        // added would still be returned.
        size = -1;
    }

    @Override
    public long getSize() {
        // Only a positive total is cached. If the files sum to 0, size stays negative and the
        // files are summed again on the next call.
        if (size < 0) {
            long tmpSize = 0;
            //用于获取由path参数指定的文件或目录的长度，
            //如果是目录，则返回值是该目录下文件的总大小
            for (String path : paths) {
                tmpSize += FileUtils.getFileSize(path);
            }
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
                    .load(iconRes)
                    .into(imageView);
        }
    }
}

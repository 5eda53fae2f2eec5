/*
 * Represents one group of leftover app files whose locations on disk come from a stored path
 * pattern, resolved lazily against external storage. getFilePaths turns the pattern into concrete
 * paths the first time they are needed and caches them in filePaths. getSize and clean both go
 * through getFilePaths, so measuring and deleting work on the same resolved list. A pattern
 * containing "<<<" is expanded by listing one directory and matching child names against a regex.
 * Any other pattern is treated as a single path under the storage root.
 */
package com.free.privacy.smart.clean.data.residual;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Leftover files of an app, described by a stored path pattern. packageNames holds the packages it
 * belongs to, which the scanner checks against installed apps.
 */
public class ResidualJunkItem extends JunkItem {
    /**
     * Absolute external storage root, read once when the class loads; plain patterns and relative
     * parent paths are appended to it.
     */
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Cache of resolved paths, filled by getFilePaths; an empty list means either not resolved yet
     * or nothing matched.
     */
    public List<String> filePaths = new ArrayList<>();
    public List<String> packageNames;
    public String title;
    public String pathPattern;

    public ResidualJunkItem(Context context, List<String> packageNames, String name, String pathPattern) {
        this.type = JunkType.APP_RESIDUAL;
        this.context = context;
        this.packageNames = packageNames;
        this.title = name;
        this.pathPattern = pathPattern;
        setSelected(isEnabled());
    }

    @Override
    public void clean() {
        try {
            // Any exception ends the loop, which leaves the paths after the failing one in place,
            // and is only printed.
            for (String filePath : getFilePaths()) {
                File file = new File(filePath);
                FileUtils.deleteFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getFilePaths() {
        // Resolution runs only while the cache is empty, so a pattern that matched nothing is
        // resolved again on each call.
        if (filePaths.size() == 0) {
            if (pathPattern != null && pathPattern.contains("<<<")) {
                List<String> list = resolvePattern(pathPattern);
                if (list != null) {
                    filePaths.addAll(list);
                }
            } else {
                // Without the marker, the pattern is taken as a path relative to the storage root,
                // for example "/Download/foo" becomes root + "/Download/foo"; nothing checks here
                // that the path exists.
                filePaths.add(externalRoot + pathPattern);
            }
        }
        return filePaths;
    }

    //    path format:  xxxx/<<<regex          xxxx、regex、文件名的任意部分不能包含/
    //    path format:  xxxx/<<<regex/abcd     abcd部分不能包含/
    private List<String> resolvePattern(String path) {
        if (TextUtils.isEmpty(path) || !path.contains("<<<")) {
            return null;
        }
        try {
            // begin , end
            final String[] pathSegs = path.split("/<<<");
            final int index = pathSegs[1].indexOf("/");
            String end = null;
            String begin = pathSegs[1];
            if (index != -1) {
                end = pathSegs[1].substring(index);
                begin = pathSegs[1].substring(0, index);
            }
            return matchFiles(pathSegs[0], end, begin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<String> matchFiles(String parentPath, String end, String begin) {
        // A parent path that does not already contain the storage root is treated as relative to
        // it.
        if (!parentPath.contains(externalRoot)) {
            parentPath = externalRoot + parentPath;
        }
        File parent = new File(parentPath);
        if (!parent.isDirectory()) {
            return null;
        }
        File[] files = parent.listFiles();
        if (files == null || files.length == 0) return null;
        List<String> result = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            // String.matches requires the whole name to match, so begin acts as an anchored regex.
            if (name.matches(begin)) {
                StringBuilder path = new StringBuilder()
                        .append(parentPath)
                        .append(File.separator)
                        .append(name);
                if (end != null) {
                    path.append(end);
                }
                // Only candidates whose full path exists, suffix included, are kept; a matching
                // folder that has no "/cache" inside is dropped.
                if (new File(path.toString()).exists()) {
                    result.add(path.toString());
                }
            }
        }
        return result;
    }

    @Override
    public long getSize() {
        // A negative size means not yet computed. The total is cached only when it is positive, so
        // a zero sum leaves size negative and is recomputed on the next call.
        if (size < 0) {
            long tmpSize = 0;
            for (String filePath : getFilePaths()) {
                tmpSize += FileUtils.getFileSize(filePath);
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
                    .load(R.mipmap.ic_junk_resudual_files)
                    .into(imageView);
        }
    }
}

/*
 * Groups the cache locations of one installed package into a single junk entry. Callers fill
 * rawPaths with database path templates. On first use, getCachePaths turns them into absolute
 * paths that exist, and cleaning and sizing both work from that resolved list. A template may use
 * a placeholder for the package's Android/data folders, and when the literal path is missing and
 * patterns are allowed, it may also use a regex for a folder name. When no cache files add up to a
 * positive size, the size can fall back to the system storage statistics.
 */
package com.free.privacy.smart.clean.data.appcache;

import android.app.usage.StorageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.utils.FileUtils;
import com.free.privacy.smart.clean.utils.StorageStatsUtils;
import com.free.privacy.smart.clean.utils.glide.AppIconModelLoader;
import com.free.privacy.smart.clean.utils.glide.ObjectModelLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppCacheItem extends JunkItem {

    public final List<String> rawPaths = new ArrayList<>();
    public String pkgName;
    protected List<String> resolvedPaths = new ArrayList<>();
    protected String appName;
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private ApplicationInfo appInfo;
    /**
     * When this is false, a template whose literal path does not exist gives no path at all.
     */
    private boolean allowPatterns;
    private static final String TAG = "AppCacheItem";

    public AppCacheItem(Context context, String pkgName, String appName, boolean enabled, boolean allowPatterns) {
        super();
        this.context = context;
        this.pkgName = pkgName;
        this.appName = appName;
        setEnabled(enabled);
        this.allowPatterns = allowPatterns;
        setSelected(isEnabled());
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    private List<String> resolveCachePaths(String pathStr) {
        List<String> ret = new ArrayList<>();

        // @1, @2 and @3 stand for the package's folders under Android/data
        if (pathStr.contains("@1")) {
            pathStr = pathStr.replace("@1", "/Android/data/" + pkgName + "/cache");
        } else if (pathStr.contains("@2")) {
            pathStr = pathStr.replace("@2", "/Android/data/" + pkgName + "/files");
        } else if (pathStr.contains("@3")) {
            pathStr = pathStr.replace("@3", "/Android/data/" + pkgName + "/");
        }

        String absPath = externalRoot + pathStr;

        if (new File(absPath).exists()) {
            ret.add(absPath);
        } else if (allowPatterns) {
            List<String> paths = matchPatternPaths(pathStr);
            if (paths != null) {
                ret.addAll(paths);
            }
        }

        return ret;
    }

    private List<String> matchPatternPaths(String pathStr) {
        if (TextUtils.isEmpty(pathStr) || !pathStr.contains("<<<")) {
            return null;
        }

        try {
            // pattern form: parent/<<<folderRegex followed by an optional /sub/path
            String[] parts = pathStr.split("/<<<");

            String folderName;
            String filePattern;

            // Everything before the first slash is the folder regex, so that regex cannot contain
            // "/". Any third split part is ignored.
            int pos = parts[1].indexOf("/");

            if (pos == -1) {
                folderName = parts[1];
                filePattern = null;
            } else {
                filePattern = parts[1].substring(pos);
                folderName = parts[1].substring(0, pos);
            }

            return listMatchingFiles(parts[0], filePattern, folderName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private List<String> listMatchingFiles(String folderPath, String filePattern, String folderNamePattern) {
        // The external root is added unless the path already contains it, so callers may pass
        // either a relative or an absolute parent.
        if (!folderPath.contains(externalRoot)) {
            folderPath = externalRoot + folderPath;
        }

        File folder = new File(folderPath);
        if (!folder.isDirectory()) {
            // A null return means there is no match, and resolveCachePaths then adds nothing.
            return null;
        }

        File[] files = folder.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }

        ArrayList<String> ret = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            // String.matches must match the whole name; for example "com\.a.*" matches "com.a.x"
            // but not "x.com.a".
            if (name.matches(folderNamePattern)) {
                String folderPathFull = folderPath + File.separator + name;
                if (filePattern != null) {
                    folderPathFull += filePattern;
                }
                if (new File(folderPathFull).exists()) {
                    ret.add(folderPathFull);
                }
            }
        }

        return ret;
    }

    /**
     * Resolution runs only while the resolved list is empty, so a template set that matches
     * nothing is resolved again on every call.
     */
    public List<String> getCachePaths() {
        if (resolvedPaths.size() == 0) {
            if (rawPaths.size() == 0) {
                return resolvedPaths;
            }

            for (String path : rawPaths) {
                if (path != null) {
                    List<String> paths = resolveCachePaths(path);
                    resolvedPaths.addAll(paths);
                }
            }
        }

        return resolvedPaths;
    }

    @Override
    public void clean() {
        List<String> paths = getCachePaths();
        for (String p : paths) {
            FileUtils.deleteFile(new File(p));
        }
    }

    @Override
    public long getSize() {
        // A positive sum is stored and reused. A zero sum leaves the size at -1, so the fallback
        // below runs and, if it fails, the files are summed again on the next call.
        if (size < 0) {
            long sz = 0;
            List<String> paths = getCachePaths();

            for (String p : paths) {
                sz += FileUtils.getFileSize(p);
            }

            if (sz > 0) {
                size = sz;
            }
        }

        if (size < 0) {
            // cache not found, try system api in android 8+
            try {
                // StorageStats needs API 26. An empty list or any exception leaves size at -1. The
                // fallback takes the cache bytes alone, not the app's code or data.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    List<StorageStats> list = StorageStatsUtils.getAllAppStorageStats(context, pkgName);
                    StorageStats stats = list.get(0);
                    size = stats.getCacheBytes();
                }
            } catch (Exception ex) {
            }
        }
        return size;
    }

    @Override
    public String getName() {
        return appName;
    }

    @Override
    public void loadIcon(ImageView imageView) {
        if (imageView == null || appInfo == null) {
            return;
        }

        Glide.with(context)
                .using(new ObjectModelLoader(), ApplicationInfo.class)
                .from(ApplicationInfo.class)
                .as(Drawable.class)
                .decoder(new AppIconModelLoader(context))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(appInfo)
                .into(imageView);
    }

}

/*
 * Models one APK file on external storage as a removable junk entry of the obsolete-APK type. Its
 * size is read from the file on first request and then cached, cleaning deletes the file, and its
 * icon is drawn by Glide from the package's ApplicationInfo using the project's own model loader
 * and decoder.
 */
package com.free.privacy.smart.clean.data.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.utils.FileUtils;
import com.free.privacy.smart.clean.utils.glide.AppIconModelLoader;
import com.free.privacy.smart.clean.utils.glide.ObjectModelLoader;

import java.io.File;

public class ApkItem extends JunkItem {

    public String label;
    public String packageName;
    public String path;
    public ApplicationInfo applicationInfo;

    /**
     * The enabled flag must be set before selection, because the item starts selected exactly when
     * it is enabled.
     */
    public ApkItem(Context context, String label, String packageName, String path, boolean enabled, ApplicationInfo applicationInfo) {
        this.type = JunkType.OBSOLETE_APK;
        this.context = context;
        this.label = label;
        this.packageName = packageName;
        this.path = path;
        setEnabled(enabled);
        this.applicationInfo = applicationInfo;
        setSelected(isEnabled());
    }

    @Override
    public void clean() {
        FileUtils.deleteFile(new File(path));
    }

    @Override
    public long getSize() {
        // The size stays at the inherited -1 until a path is known, and it is read from disk only
        // on the first call that finds it still negative.
        if (size < 0 && !TextUtils.isEmpty(path)) {
            size = FileUtils.getFileSize(path);
        }

        return size;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public void loadIcon(ImageView imageView) {
        if (imageView == null || applicationInfo == null) {
            return;
        }

        // Icons are decoded from the ApplicationInfo with disk caching turned off, so each load
        // decodes again instead of reusing a stored file.
        Glide.with(context)
                .using(new ObjectModelLoader(), ApplicationInfo.class)
                .from(ApplicationInfo.class)
                .as(Drawable.class)
                .decoder(new AppIconModelLoader(context))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(applicationInfo)
                .into(imageView);
    }

}

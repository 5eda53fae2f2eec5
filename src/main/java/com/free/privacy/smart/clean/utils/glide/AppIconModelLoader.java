/*
 * Turns an ApplicationInfo into that app's icon drawable for Glide by asking the package manager,
 * then wraps the icon in a resource whose reported size feeds Glide's cache accounting. Each
 * decode logs the thread it runs on.
 */
package com.free.privacy.smart.clean.utils.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.util.Util;
import com.free.privacy.smart.clean.utils.log.Logger;

import java.io.IOException;

public class AppIconModelLoader implements ResourceDecoder<ApplicationInfo, Drawable> {
    private Context context;

    public AppIconModelLoader(Context context) {
        // Keeping the application context instead of the caller's means a long-lived decoder never
        // holds on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Resource<Drawable> decode(final ApplicationInfo applicationInfo, int width, int height) throws IOException {

        Logger.debug("VIVID", "thread name:" + Thread.currentThread().getName() + ", id:" + Thread.currentThread().getId());
        // The lookup runs on whatever thread Glide decodes on, which the log line above records.
        final Drawable drawable = context.getPackageManager().getApplicationIcon(applicationInfo);
        return new DrawableResource<Drawable>(drawable) {
            // Recycling is a no-op, so the drawable is simply left to the garbage collector once
            // Glide drops the resource.
            @Override
            public void recycle() {
            }

            // Only bitmap-backed icons report their real byte size.
            @Override
            public int getSize() {
                Logger.debug("VIVID", "drawable instanceof BitmapDrawable:" + (drawable instanceof BitmapDrawable));
                if (drawable instanceof BitmapDrawable) {
                    return Util.getBitmapByteSize(((BitmapDrawable) drawable).getBitmap());
                }
                // Other drawables count as 1 byte, so they barely weigh on the cache, whereas a
                // 192x192 ARGB_8888 bitmap counts 192*192*4 = 147456 bytes.
                return 1;
            }
        };
    }

    @Override
    public String getId() {
        // Glide folds this id into its cache keys, so changing it makes previously cached icons
        // unreachable.
        return "ApplicationInfoToDrawable";
    }
}

/*
 * Describes one running app as a junk item: its process ids, uid, package, label, memory size and
 * ApplicationInfo. Instances sort by memSize in descending order through compareTo. loadIcon draws
 * the app's icon into an ImageView with Glide, fetching it from appInfo rather than from the
 * stored appIcon drawable.
 */
package com.free.privacy.smart.clean.memorymodel;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.free.privacy.smart.clean.utils.glide.AppIconModelLoader;
import com.free.privacy.smart.clean.utils.glide.ObjectModelLoader;

import java.util.Arrays;

public class RunningAppInfo extends BaseJunkInfo implements Comparable {


    public int[] pidArray;
    public int uid;
    public String packageName;
    public String appName;
    public int memSize;
    public boolean recommend;

    public Drawable appIcon;

    public ApplicationInfo appInfo;


    @Override
    public int compareTo(Object obj) {
        RunningAppInfo info = (RunningAppInfo) obj;
        return compareMemSize(info);
    }


    /**
     * New entries start recommended and selected. The icon goes into appIcon, so the inherited
     * icon field stays null.
     */
    public RunningAppInfo(int[] pidArray, int uid, String packageName, String appName, int memSize, Drawable icon,ApplicationInfo appInfo) {
        this.pidArray = pidArray;
        this.uid = uid;
        this.packageName = packageName;
        this.appName = appName;
        this.memSize = memSize;
        this.appIcon = icon;
        this.recommend = true;
        this.appInfo = appInfo;
        setSelected(true);
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    // Sorts by memory size, largest first
    public int compareMemSize(RunningAppInfo info) {
        // Returns 1 when this app uses less memory, so memSizes 50 and 80 compare as 1 and sort as
        // 80, then 50.
        if (this.memSize < info.memSize) {
            return 1;
        } else if (this.memSize == info.memSize) {
            return 0;
        } else {
            return -1;
        }
    }


    @Override
    public String toString() {
        return "RunningAppInfo{" +
                "pidArray=" + Arrays.toString(pidArray) +
                ", uid=" + uid +
                ", packageName='" + packageName + '\'' +
                ", mAppName='" + appName + '\'' +
                ", memSize=" + memSize +
                ", recommend=" + recommend +
                ", appInfo=" + appInfo +
                '}';
    }


    public void loadIcon(ImageView imageView) {
        // Skips loading when there is no view, no appInfo or no context, because the Glide request
        // below needs all three.
        if(imageView==null  || appInfo == null || imageView.getContext()==null ){
            return ;
        }
        // Glide refuses to start a load for a destroyed Activity, and isDestroyed exists only from
        // API 17, so older devices skip this check.
        if(Build.VERSION.SDK_INT >= 17 && imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isDestroyed()){
            return ;
        }
        // The icon is resolved from appInfo through AppIconModelLoader, not from appIcon.
        Glide.with(imageView.getContext()).using(new ObjectModelLoader(), ApplicationInfo.class).from(ApplicationInfo.class).as(Drawable.class).decoder(new AppIconModelLoader(imageView.getContext())).diskCacheStrategy( DiskCacheStrategy.NONE ).load(appInfo).into(imageView);

    }


    public static final Creator<RunningAppInfo> CREATOR = new Creator<RunningAppInfo>() {
        @Override
        public RunningAppInfo createFromParcel(Parcel in) {
            return new RunningAppInfo(in);
        }

        @Override
        public RunningAppInfo[] newArray(int size) {
            return new RunningAppInfo[size];
        }
    };

    private RunningAppInfo(Parcel in){

    }
}

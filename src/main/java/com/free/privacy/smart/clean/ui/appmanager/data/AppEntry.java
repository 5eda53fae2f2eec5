/*
 * Holds one installed app's cached display data: label, icon, install time and date, size fields,
 * and usage counters that other classes fill in. The constructor resolves the label and install
 * time at once, while icons load lazily through loadIcon. When the package file is not on disk,
 * the label falls back to the package name and the icon to a placeholder. sourceExists records
 * that case so later calls can retry.
 */
package com.free.privacy.smart.clean.ui.appmanager.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.free.privacy.smart.applock.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class AppEntry extends AppEntryBase {
    /**
      * {@link Pattern} that matches combining diacritical marks
     */
    static final Pattern DIACRITICS_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Path from info.sourceDir. Whether it exists decides if the label and icon come from the
     * package or fall back.
     */
    final File sourceFile;

    final long initTime;
    public ApplicationInfo info;
    public String label;
    public boolean sourceExists;

    public String sizeText;
    // Complete size
    public long totalSize;
    public long cacheSize;

    public long installTime;
    public boolean visible;
    public Drawable icon;
    public String installDate;
    public String dataSizeText;
    public String cacheSizeText;
    public int launchCount;
    public long lastTimeUsed;
    public long totalTimeUsed;
    
    public AppEntry(Context context, ApplicationInfo info, long initTime) {
        super();
        this.sourceFile = new File(info.sourceDir);
        this.initTime = initTime;
        this.info = info;
        // -1 marks a size not yet computed. byTotalSize places it after every entry with a
        // non-negative size.
        this.totalSize = -1L;
        this.visible = true;
        loadLabel(context);
        loadInstallTime(context);
    }
    /**
     * Runs when there is no label yet or the file was missing last time, so a fallback label can
     * be replaced once the file appears. A missing file or a null loaded label both leave the
     * package name as the label.
     */
    void loadLabel(Context context) {
        if (label == null || !sourceExists) {
            if (!sourceFile.exists()) {
                sourceExists = false;
                label = info.packageName;
            } else {
                sourceExists = true;
                CharSequence label = info.loadLabel(context.getPackageManager());
                this.label = label != null ? label.toString() : info.packageName;
            }
        }
    }

    /**
     * For a package the PackageManager no longer knows, installTime becomes 0 and installDate is
     * the epoch Date's toString rather than the locale date format.
     */
    void loadInstallTime(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            this.installTime = pm.getPackageInfo(info.packageName, 0).firstInstallTime;
            installDate = formatDate(context, this.installTime);
        } catch (PackageManager.NameNotFoundException e) {
            this.installTime = 0;
            installDate = new Date(0).toString();
        }
    }

    /**
     * Formats with the default locale's date-only style.
     */
    public String formatDate(Context context, long time) {
        return DateFormat.getDateInstance().format(new Date(time));
    }

    /**
     * Returns true only when a real icon was loaded on this call. If the file is missing on the
     * first call, the placeholder is set and false is returned. A later call after the file
     * reappears replaces the placeholder. With a real icon and sourceExists true, nothing happens.
     */
    public boolean loadIcon(Context context, PackageManager packageManager) {
        if (icon == null) {
            if (sourceFile.exists()) {
                icon = info.loadIcon(packageManager);
                return true;
            } else {
                sourceExists = false;
                icon = context.getResources().getDrawable(R.mipmap.sd_unavaliable);
            }
        } else if (!sourceExists) {
            if (sourceFile.exists()) {
                sourceExists = true;
                icon = info.loadIcon(packageManager);
                return true;
            }
        }
        return false;
    }
}

/*
 * Collects one app's storage statistics on each storage volume from Android O on, while older
 * versions get null instead of a list. The app's uid comes from getAppUid and the per-volume
 * figures come from the storage stats service; the byte counts are only logged.
 */
package com.free.privacy.smart.clean.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.free.privacy.smart.clean.utils.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StorageStatsUtils {

    public static List<StorageStats> getAllAppStorageStats( Context context,String pkgName) throws Exception{
        Logger.debug("StorageStats","call getAllAppTotalsizeO: "+pkgName);
        List<StorageStats> result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result =  new ArrayList<>();
            StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                UUID uuid;
                String sUuid = volume.getUuid();
                Logger.debug("StorageStats","uuid: "+sUuid);
                Logger.debug("StorageStats","isRemovable: "+volume.isRemovable());

                // The primary volume reports no UUID string and is queried under
                // StorageManager.UUID_DEFAULT.
                if(sUuid == null){
                    uuid = StorageManager.UUID_DEFAULT;
                }else{
                    try {
                        uuid = UUID.fromString(sUuid);
                    } catch (IllegalArgumentException e) {
                        // A memory card's short filesystem id, e.g. "1234-ABCD", is no UUID.
                        continue;
                    }
                }
                // The uid is looked up again for each volume; an unknown package yields -1, which
                // goes to the query unchanged.
                int appUid = getAppUid(context,pkgName);
                try {
                    // An IOException on one volume is printed and that volume is left out; other
                    // exceptions, such as a SecurityException when usage access is missing, reach
                    // the caller through throws Exception.
                    StorageStats storageStats = storageStatsManager.queryStatsForUid(uuid, appUid);
                    long appBytes = storageStats.getAppBytes();
                    // Logged sizes use decimal megabytes: 12,500,000 bytes prints as 12.5 MB.
                    Logger.debug("StorageStats","appBytes: "+appBytes / 1000.0 / 1000.0+" MB");
                    long cacheBytes = storageStats.getCacheBytes();
                    Logger.debug("StorageStats","cacheBytes: "+cacheBytes / 1000.0 /1000+" MB");
                    long dataBytes = storageStats.getDataBytes();
                    Logger.debug("StorageStats","dataBytes: "+dataBytes/1000.0 /1000+" MB");
                    // This sum of app, cache and data bytes is only logged; the returned list
                    // holds the StorageStats objects, not the sum.
                    long appSizeL = appBytes+cacheBytes+dataBytes;
                    Logger.debug("StorageStats","appSizeL: "+appSizeL/1000.0/1000+" MB");
                    result.add(storageStats);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
        return result;
    }


    /**
     * 获取应用程序的UID
     *
     * @param context
     * @return 应用程序对应的UID
     */
    private static int getAppUid(Context context,String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // GET_META_DATA only adds metadata to the returned info; the uid is read the same way
            // with or without it.
            return packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
}

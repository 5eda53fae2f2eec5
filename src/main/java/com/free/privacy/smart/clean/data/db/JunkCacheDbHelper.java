/*
 * Supplies read-only lookups over a bundled junk-file database, which the constructor unpacks from
 * a 7z asset into the app's database directory when no kj.db file exists yet. Each of the four
 * query methods opens the database, reads one table into a list or map, and closes the database
 * again. All queries run under one static lock, so they never overlap and none keeps the database
 * open between calls. Columns holding JSON arrays are expanded into item objects built with the
 * application context. Every query returns null rather than an empty collection when it reads no
 * row.
 */
package com.free.privacy.smart.clean.data.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.free.privacy.smart.clean.data.appcache.AppCacheItem;
import com.free.privacy.smart.clean.data.residual.ResidualJunkItem;
import com.free.privacy.smart.clean.utils.log.Logger;
import com.hzy.lib7z.Un7Zip;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class JunkCacheDbHelper extends SQLiteOpenHelper {
    /**
     * Application context, handed to every AppCacheItem and ResidualJunkItem the queries build.
     */
    private Context appContext;
    /**
     * Static, so queries from all helper instances take turns; each query closes the database it
     * opened, which would otherwise cut off another query still running on the same helper.
     */
    private static final Object queryLock = new Object();
    /**
     * Static, so two helpers constructed at the same moment cannot both find the file missing and
     * unpack the archive over each other.
     */
    private static final Object assetLock = new Object();

    public JunkCacheDbHelper(Context context) {
        super(context.getApplicationContext(), "kj.db", null, 1);
        appContext = context.getApplicationContext();
        synchronized (assetLock) {
            try {
                // Unpack the bundled junk database from the assets on first use
                File dbFile = context.getDatabasePath("kj.db");
                // Extraction runs only when kj.db is absent, so an existing file is never
                // refreshed from the asset here.
                if (!dbFile.exists()) {
                    File dir = new File(dbFile.getParent());
                    Logger.debug("JunkDbHelper", "dir:" + dir.getAbsolutePath());
                    if (!dir.exists()) {
                        // The parent directory is created first because the archive is unpacked
                        // straight into it.
                        dir.mkdirs();
                    }
                    long start = System.currentTimeMillis();
                    Un7Zip.extractAssets(context, "kj.7z", dir.getAbsolutePath());
                    long end = System.currentTimeMillis();
                    Logger.debug("JunkDbHelper", "extract junks cost:" + (end - start) + "ms");
                }
            } catch (Exception e) {
                // A failed extraction is only printed and the constructor still completes; the
                // first query then lets SQLiteOpenHelper open or create kj.db, with onCreate
                // supplying empty tables if the file is new.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the opened file reports schema version 0, so a
        // shipped file already at version 1 keeps its bundled rows and never reaches here.
        db.execSQL("CREATE TABLE " + "app_cache" + "("
                + "id" + " INTEGER PRIMARY KEY,"
                + "app_name" + " TEXT,"
                + "pkg_name" + " TEXT,"
                + "has_reg" + " INTEGER,"
                + "app_cache_path" + " TEXT)");
        db.execSQL("CREATE TABLE " + "residual_junks" + "("
                + "id" + " INTEGER PRIMARY KEY,"
                + "app_name" + " TEXT,"
                + "pkg_names" + " TEXT,"
                + "residual_junk_path" + " TEXT)");
        db.execSQL("CREATE TABLE " + "ad_cache" + "("
                + "id" + " INTEGER PRIMARY KEY,"
                + "ad_name" + " TEXT,"
                + "ad_path" + " TEXT)");
        db.execSQL("CREATE TABLE " + "apk" + "("
                + "id" + " INTEGER PRIMARY KEY,"
                + "apk_path" + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating all four tables leaves them empty, so an upgrade discards every
        // bundled row.
        db.execSQL("DROP TABLE IF EXISTS " + "app_cache");
        db.execSQL("DROP TABLE IF EXISTS " + "residual_junks");
        db.execSQL("DROP TABLE IF EXISTS " + "ad_cache");
        db.execSQL("DROP TABLE IF EXISTS " + "apk");

        onCreate(db);
    }

    public Map<String, AppCacheItem> queryAppCaches(List<PackageInfo> packageInfos) {
        synchronized (queryLock) {
            Map<String, AppCacheItem> appCache = null;
            SQLiteDatabase db = getReadableDatabase();

            // One placeholder per package, so names are bound rather than pasted into SQL: two
            // packages give "pkg_name = ? OR pkg_name = ?" with args {first, second}.
            StringBuilder selection = new StringBuilder();
            String[] args = new String[packageInfos.size()];
            for (int i = 0; i < packageInfos.size(); i++) {
                if (i != 0) {
                    selection.append(" OR ");
                }
                selection.append("pkg_name").append(" = ").append("?");
                args[i] = packageInfos.get(i).packageName;
            }
            Logger.debug("JunkDbHelper", "readAppCaches selection:" + selection.toString());
            Cursor cursor = db.query("app_cache", new String[]{"app_name", "pkg_name", "has_reg", "app_cache_path"},
                    selection.toString(), args, null, null, null, null);
            // When no row matches, appCache stays null and null is returned.
            if (cursor != null && cursor.moveToFirst()) {
                appCache = new HashMap<>();
                do {
                    String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
                    String appName = cursor.getString(cursor.getColumnIndex("app_name"));
                    String appCacheJson = cursor.getString(cursor.getColumnIndex("app_cache_path"));
                    boolean hasReg = cursor.getInt(cursor.getColumnIndex("has_reg")) == 1;
                    AppCacheItem item = new AppCacheItem(appContext, pkgName, appName, true, hasReg);
                    try {
                        // app_cache_path holds a JSON array of path strings; if the text is not a
                        // valid array, the exception is printed and the item is still stored with
                        // no paths. A second row for the same package replaces the first in the
                        // map.
                        JSONArray jsonArray = new JSONArray(appCacheJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            item.rawPaths.add(jsonArray.optString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    appCache.put(pkgName, item);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return appCache;
        }
    }

    public List<ResidualJunkItem> queryResidualJunks(int offset, int length) {
        synchronized (queryLock) {
            List<ResidualJunkItem> residualJunks = null;
            SQLiteDatabase db = getReadableDatabase();

            // The limit "offset,length" uses SQLite's skip,count form: offset 100 and length 50
            // give "100,50", rows 101 to 150. No order is requested, so paging relies on SQLite
            // returning rows in the same order on each call.
            Cursor cursor = db.query("residual_junks", new String[]{"app_name", "pkg_names", "residual_junk_path"},
                    null, null, null, null, null, String.valueOf(offset) + ","
                            + String.valueOf(length));
            if (cursor != null && cursor.moveToFirst()) {
                residualJunks = new ArrayList<>();
                do {
                    String originPkgNames = cursor.getString(cursor.getColumnIndex("pkg_names"));
                    String appName = cursor.getString(cursor.getColumnIndex("app_name"));
                    String path = cursor.getString(cursor.getColumnIndex("residual_junk_path"));
                    List<String> pkgs = new ArrayList<>();
                    try {
                        // pkg_names holds a JSON array; a malformed one is printed and leaves the
                        // item with an empty package list.
                        JSONArray jsonArray = new JSONArray(originPkgNames);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            pkgs.add(jsonArray.optString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ResidualJunkItem item = new ResidualJunkItem(appContext, pkgs, appName, path);
                    residualJunks.add(item);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return residualJunks;
        }
    }

    public Map<String, String> queryAdCaches() {
        synchronized (queryLock) {
            Map<String, String> adMap = null;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("ad_cache", new String[]{"ad_name", "ad_path"}, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                adMap = new HashMap<>();
                do {
                    String adName = cursor.getString(cursor.getColumnIndex("ad_name"));
                    String adPath = cursor.getString(cursor.getColumnIndex("ad_path"));
                    // Keyed by path with the ad name as value, so two rows with the same path keep
                    // only the later name.
                    adMap.put(adPath, adName);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return adMap;
        }
    }

    public List<String> queryApkPaths() {
        synchronized (queryLock) {
            List<String> apkPaths = null;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("apk", new String[]{"apk_path"}, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                apkPaths = new ArrayList<>();
                do {
                    String value = cursor.getString(cursor.getColumnIndex("apk_path"));
                    apkPaths.add(value);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return apkPaths;
        }
    }
}

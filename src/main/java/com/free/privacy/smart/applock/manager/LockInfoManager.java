/*
 * Keeps a LitePal table with one lock row per launcher app and answers queries about it. One
 * shared instance, built by getOrCreate, reads a region-specific list of suggested packages from
 * an encrypted JSON asset into suggestions. refreshLauncherApps makes an unlocked entry for each
 * launcher app except this one, auto-locks new suggested apps up to a persisted cap, and inserts
 * only packages that have no row yet. The query methods filter rows on isLocked and isFaviterApp
 * and sort them with the comparators at the end, several of which fetch labels from PackageManager
 * on every comparison.
 */
package com.free.privacy.smart.applock.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.JsonReader;

import com.free.privacy.smart.applock.activities.SmartAppLockMainActivity;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.utils.ActivityHelper;
import com.free.privacy.smart.applock.utils.CryptoUtils;
import com.free.privacy.smart.applock.utils.JsonUtils;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class LockInfoManager {
    private static LockInfoManager instance;
    /**
     * Keyed by package name in the order the asset lists them; a repeated package replaces the
     * earlier value but keeps its first position.
     */
    Map<String, Map<String, Object>> suggestions = new LinkedHashMap();// 加锁推荐数据
    /**
     * Built anew on each refresh, so it holds only the launcher apps of the latest call.
     */
    Map<String, CommLockInfo> lockInfoMap = new HashMap();
    private Context context;
    private PackageManager packageManager;

    private LockInfoManager(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        try {
            // The asset text is decrypted and parsed as JSON; any failure in reading, decrypting,
            // parsing or casting is caught below, leaving suggestions empty or only partly filled.
            String decode = ActivityHelper.readFile(context, "aes.ae");
            decode = CryptoUtils.decrypt("YOUR_ASSET_KEY", decode);
            Map map = (Map) JsonUtils.readObject(new JsonReader(new InputStreamReader(new ByteArrayInputStream(decode.getBytes()))));
            // Looked up by the upper-cased country of the default locale, e.g. a locale with
            // country US reads the US entry under Regions.
            Map regionMap = JsonUtils.getMap(map, "Regions", Locale.getDefault().getCountry().toUpperCase());
            if (regionMap == null) {
                regionMap = JsonUtils.getMap(map, "Default");
            }
            // With neither a region entry nor a Default entry, suggestions stays empty and
            // isSuggested returns false for every package.
            if (regionMap == null) return;
            List<Map<String, Object>> list = JsonUtils.getList(regionMap, "ApplockSuggestLockList");
            if (list == null) return;
            for (Map<String, Object> suggestion : list) {
                String packageName = (String) suggestion.get("PackageName");
                suggestions.put(packageName, suggestion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until getOrCreate has run once; ScanLauncherAppsTask skips its scan in that
     * case.
     */
    public static LockInfoManager getInstance() {
        return instance;
    }

    /**
     * The first Context passed is kept; later calls return the existing instance and ignore their
     * argument.
     */
    public static LockInfoManager getOrCreate(Context context) {
        if (instance != null) return instance;
        synchronized (LockInfoManager.class) {
            if (instance == null) {
                instance = new LockInfoManager(context);
            }
            return instance;
        }
    }

    public synchronized List<CommLockInfo> getAllLockInfos() {
        return DataSupport.findAll(CommLockInfo.class);
    }

    /**
     * 按位置排序
     */
    public synchronized List<CommLockInfo> getLockedByPosition() {
        List<CommLockInfo> commLockInfos=DataSupport.where("isLocked = ?", "1").find(CommLockInfo.class);
        Collections.sort(commLockInfos, positionComparator);
        return commLockInfos;
    }

    /**
     * 按伪装排序
     */
    public synchronized List<CommLockInfo> getLockedByDisguise() {
        List<CommLockInfo> commLockInfos=DataSupport.where("isLocked = ?", "1").find(CommLockInfo.class);
        Collections.sort(commLockInfos, disguisedComparator);
        return commLockInfos;
    }

    public synchronized List<CommLockInfo> getFavoriteLockedByDate() {
        // Booleans are matched as the strings "1" and "0", so each locked/favorite combination has
        // its own query.
        List<CommLockInfo> commLockInfos=DataSupport.where("isLocked=? and isFaviterApp=?", "1","1").find(CommLockInfo.class);
        // Newest lock first, through lockDateComparator.
        Collections.sort(commLockInfos, lockDateComparator);
        return commLockInfos;
    }

    public synchronized List<CommLockInfo> getUnlockedFavorites() {
        List<CommLockInfo> commLockInfos=DataSupport.where("isLocked=? and isFaviterApp=?", "0","1").find(CommLockInfo.class);
        // Case-insensitive order of the labels PackageManager reports now, not of any stored name.
        Collections.sort(commLockInfos, nameComparator);
        return commLockInfos;
    }

    public synchronized List<CommLockInfo> getLockedNonFavorites() {
        List<CommLockInfo> commLockInfos=DataSupport.where("isLocked=? and isFaviterApp=?", "1","0").find(CommLockInfo.class);
        Collections.sort(commLockInfos, lockDateComparator);
        return commLockInfos;
    }

    public synchronized List<CommLockInfo> getUnlockedNonFavorites() {
        List<CommLockInfo> commLockInfos= DataSupport.where("isLocked=? and isFaviterApp=?", "0", "0").find(CommLockInfo.class);
        Collections.sort(commLockInfos, nameComparator);
        return commLockInfos;
    }

    public synchronized List<CommLockInfo> getUnlockedSorted() {
        List<CommLockInfo> commLockInfos=DataSupport.where("isLocked = ?", "0").find(CommLockInfo.class);
        // Favorites first, then label order within each group.
        Collections.sort(commLockInfos, favoriteComparator);
        return commLockInfos;
    }

    /**
     * 刷新主界面应用列表
     */
    public synchronized Set<String> refreshLauncherApps(List<ResolveInfo> resolveInfoList) throws Exception {
        // Throws on the first package whose ApplicationInfo cannot be loaded. Nothing is saved
        // then and no suggestion is applied.
        lockInfoMap = new HashMap();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            boolean isSuggested = isSuggested(packageName);
            // -1 is kept for packages that are not suggested.
            int descriptionType = -1;
            if (isSuggested) {
                descriptionType = getDescriptionType(packageName);
            }
            CommLockInfo lockInfo = new CommLockInfo(packageName, false, isSuggested, descriptionType);
            // The label is fetched before the self-package check, so this app's own entry is
            // looked up too.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(lockInfo.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            String appName = packageManager.getApplicationLabel(appInfo).toString();
            // 过滤掉自己
            if (isNotSelfPackage(lockInfo.getPackageName())) {
                lockInfo.setAppName(appName);
                // Every launcher app starts unlocked with setUnLock true; the suggestion loop
                // below flips both only for new suggested apps.
                lockInfo.setLocked(false);
                lockInfo.setSetUnLock(true);
                // Several launcher activities of one package collapse into a single entry, the
                // last one seen.
                lockInfoMap.put(packageName, lockInfo);
            }
        }
        // 设置加锁推荐
        int suggestLockNum = PrefsHelper.getInstance().getInt("lock_suggest_num", 0);
        // Walks the suggestion file order and auto-locks only apps that are present on the
        // launcher and have no saved row yet.
        for (String pkg : suggestions.keySet()) {
            // Null when the suggested package is not on the launcher; it is only used after the
            // key check below.
            CommLockInfo lockInfo = lockInfoMap.get(pkg);
            // The counter is persisted, so the total number of auto-locks is capped by
            // suggestedLockCount across all runs. Example: suggestedLockCount 4 and a stored value
            // of 1 allow at most 3 more.
            if (lockInfoMap.keySet().contains(pkg) && suggestLockNum < SmartAppLockMainActivity.suggestedLockCount
                    && !DataSupport.isExist(CommLockInfo.class, "packageName = ?", pkg)) {
                lockInfo.setLocked(true);
                lockInfo.setSetUnLock(false);
                lockInfo.setLockDate(System.currentTimeMillis());
                // Position records auto-lock order: with a stored count of 1, the first app locked
                // here gets position 1 and the next gets 2, which positionComparator sorts
                // ascending.
                lockInfo.setPosition(suggestLockNum);
                suggestLockNum++;
            }
        }
        PrefsHelper.getInstance().putInt("lock_suggest_num", suggestLockNum);

        for (String pkg : lockInfoMap.keySet()) {
            // Existing rows are never overwritten, so a saved lock state, date and position
            // survive the refresh; the unlocked entries built above for those packages are simply
            // dropped.
            if (!DataSupport.isExist(CommLockInfo.class, "packageName = ?", pkg)) {
                lockInfoMap.get(pkg).save();
            }
        }
        // The keys of this call's map: a later call builds a new map and leaves this set as it is.
        return lockInfoMap.keySet();
    }

    private boolean isNotSelfPackage(String packageName) {
        return !packageName.equals(context.getPackageName());
    }

    /**
     * Called only after isSuggested is true. Numbers may arrive as Integer, Double or Float and
     * are truncated, so 2.7 gives 2; a string such as " 3 " is trimmed to 3, and anything else
     * gives -1.
     */
    private int getDescriptionType(String packageName) {
        Map suggestItem = suggestions.get(packageName);
        Object typeObj = suggestItem.get("DescriptionType");
        if (typeObj != null) {
            if (typeObj instanceof Integer) {
                return (Integer) typeObj;
            } else if (typeObj instanceof Double) {
                return ((Double) typeObj).intValue();
            } else if (typeObj instanceof Float) {
                return ((Float) typeObj).intValue();
            } else if (typeObj instanceof String) {
                try {
                    return Integer.parseInt(((String) typeObj).trim());
                } catch (NumberFormatException e) {
                }
            }
        }
        return -1;
    }

    /**
     * app是否在推荐加锁的列表中
     */
    public boolean isSuggested(String pkg) {
        return suggestions.keySet().contains(pkg);
    }

    public void lockApp(String pkg) {
        updateLock(pkg, true, System.currentTimeMillis());
    }

    public void unlockApp(String pkg) {
        updateLock(pkg, false, 0);
    }

    /**
     * Changes every row for the package; a package with no row is left as it is, since updateAll
     * then matches nothing.
     */
    public void updateLock(String pkg, boolean isLocked, long date) {
        ContentValues values = new ContentValues();
        values.put("isLocked", isLocked);
        values.put("lockDate", date);
        DataSupport.updateAll(CommLockInfo.class, values, "packageName = ?", pkg);
    }

    /**
     * True if any row for the package is locked; false when there is no row.
     */
    public boolean isLocked(String pkg) {
        List<CommLockInfo> lockInfoList = DataSupport.where("packageName = ?", pkg).find(CommLockInfo.class);
        for (CommLockInfo lockInfo : lockInfoList) {
            if (lockInfo.isLocked()) return true;
        }
        return false;
    }

    public boolean isDisguised(String pkg) {
        List<CommLockInfo> lockInfoList = DataSupport.where("packageName = ?", pkg).find(CommLockInfo.class);
        for (CommLockInfo lockInfo : lockInfoList) {
            if (lockInfo.isDisguised()) return true;
        }
        return false;
    }

    public void setUnLockFlag(String pkg, boolean setUnLock) {
        ContentValues values = new ContentValues();
        values.put("setUnLock", setUnLock);
        DataSupport.updateAll(CommLockInfo.class, values, "packageName = ?", pkg);
    }

    /**
     * Any lookup failure is printed and turned into null.
     */
    private String getAppLabel(String pkg) {
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            return appInfo != null ? packageManager.getApplicationLabel(appInfo).toString() : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Two PackageManager lookups per comparison; if either label is missing, the pair counts as
     * equal.
     */
    private int compareAppLabels(CommLockInfo lockInfo, CommLockInfo lockInfo2) {
        String label = getAppLabel(lockInfo.getPackageName());
        String label2 = getAppLabel(lockInfo2.getPackageName());
        if (label == null || label2 == null) return 0;
        return label.compareToIgnoreCase(label2);
    }

    public boolean hasSetUnLock(String pkg) {
        List<CommLockInfo> lockInfoList = DataSupport.where("packageName = ?", pkg).find(CommLockInfo.class);
        for (CommLockInfo lockInfo : lockInfoList) {
            if (lockInfo.isSetUnLock()) return true;
        }
        return false;
    }

    public void undisguise(CommLockInfo lockInfo) {
        setDisguised(lockInfo.getPackageName(), false);
    }

    private void setDisguised(String pkg, boolean isDisguised) {
        ContentValues values = new ContentValues();
        values.put("isDisguised", isDisguised);
        DataSupport.updateAll(CommLockInfo.class, values, "packageName = ?", pkg);
    }

    public void disguise(CommLockInfo lockInfo) {
        setDisguised(lockInfo.getPackageName(), true);
    }

    /**
     * Ascending by position, e.g. positions 2, 0, 1 sort as 0, 1, 2; null entries compare as
     * equal.
     */
    public Comparator<CommLockInfo> positionComparator = new Comparator() {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByPosition((CommLockInfo) o1, (CommLockInfo) o2);
        }

        public int compareByPosition(CommLockInfo info1, CommLockInfo info2) {
            if (info1 == null || info2 == null || info1.getPosition() == info2.getPosition()) return 0;
            return info1.getPosition() < info2.getPosition() ? -1 : 1;
        }

    };

    /**
     * Descending by lockDate: comparing dates 100 and 200 returns 1, placing 200 first.
     */
    private Comparator<CommLockInfo> lockDateComparator = new Comparator() {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByLockDate((CommLockInfo) o1, (CommLockInfo) o2);
        }

        public int compareByLockDate(CommLockInfo info1, CommLockInfo info2) {
            if (info1 == null || info2 == null || info1.getLockDate() == info2.getLockDate()) return 0;
            return info1.getLockDate() < info2.getLockDate() ? 1 : -1;
        }
    };

    private Comparator<CommLockInfo> favoriteComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByFavorite((CommLockInfo) o1, (CommLockInfo) o2);
        }

        public int compareByFavorite(CommLockInfo info1, CommLockInfo info2) {
            if (info1 == null || info2 == null) return 0;
            // True only when exactly one of the pair is a favorite, which then goes first; two
            // favorites or two non-favorites fall back to label order.
            if ((!info1.isFaviterApp() || !info2.isFaviterApp()) && (info1.isFaviterApp() || info2.isFaviterApp())) {
                if (info1.isFaviterApp() && !info2.isFaviterApp()) return -1;
                else if (!info1.isFaviterApp() && info2.isFaviterApp()) return 1;
                else return 0;
            } else return compareAppLabels(info1, info2);
        }
    };

    private Comparator<CommLockInfo> nameComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByName((CommLockInfo) o1, (CommLockInfo) o2);
        }

        public int compareByName(CommLockInfo info1, CommLockInfo info2) {
            if (info1 == null || info2 == null) return 0;
            return compareAppLabels(info1, info2);
        }
    };

    private Comparator<CommLockInfo> disguisedComparator = new Comparator() {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByDisguised((CommLockInfo) o1, (CommLockInfo) o2);
        }

        public int compareByDisguised(CommLockInfo info1, CommLockInfo info2) {
            if (info1 == null || info2 == null) return 0;
            // True only when exactly one of the pair is disguised, which then goes first;
            // otherwise the labels decide.
            if ((!info1.isDisguised() || !info2.isDisguised()) && (info1.isDisguised() || info2.isDisguised())) {
                if (info1.isDisguised() && !info2.isDisguised()) return -1;
                else if (!info1.isDisguised() && info2.isDisguised()) return 1;
                else return compareAppLabels(info1, info2);
            } else return compareAppLabels(info1, info2);
        }
    };
}

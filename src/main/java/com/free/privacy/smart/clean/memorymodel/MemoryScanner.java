/*
 * Scans running or recently used apps, estimates a size for each and kills the ones the caller
 * picks, reporting progress through ScanListener and CleanListener callbacks. init must run first,
 * on a thread with a Looper. startScan then starts a ScanThread that picks one of three strategies
 * by SDK level: usage stats with storage size on O and later, running services with process PSS on
 * N, or ProcessManager's process list with PSS below N. Each strategy drops system, own,
 * com.google.android. and protected packages, builds RunningAppInfo entries, and reports each
 * through onAppFound while adding it to the shared appList under that list's lock. startRelease
 * starts a KillThread over a copy of the chosen list; it kills recommended entries with paced
 * sleeps and then opens a thirty-second idle window.
 */
package com.free.privacy.smart.clean.memorymodel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.util.SparseArray;

import com.free.privacy.smart.clean.process.ProcessManager;
import com.free.privacy.smart.clean.process.models.AndroidAppProcess;
import com.free.privacy.smart.clean.utils.DpUtils;
import com.free.privacy.smart.clean.utils.LogUtils;
import com.free.privacy.smart.clean.utils.PermissionUtils;
import com.free.privacy.smart.clean.utils.StorageStatsUtils;
import com.free.privacy.smart.clean.utils.thread.BackgroundExecutor;
import com.free.privacy.smart.clean.utils.ValueHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryScanner {

    private static final String TAG = "MemoryScanner";

    /**
     * Two separate instances exist, INSTANCE and ALT_INSTANCE; each keeps its own listeners,
     * threads and lists, and the private constructor allows no others.
     */
    public final static MemoryScanner INSTANCE
        = new MemoryScanner();

    public final static MemoryScanner ALT_INSTANCE
        = new MemoryScanner();

    /**
     * Set by init and read by every scan and kill path; startScan and startRelease refuse to run
     * before init, but killApp does not check.
     */
    private PackageManager packageManager;
    private ActivityManager activityManager;

    private CleanListener releaseListener;
    private ScanThread scanThread;
    /** 用户内存处理线程 */
    private KillThread releaseThread;
    /**
     * Reused across getMemoryInfo calls, so every caller holds the same object, and each refresh
     * overwrites it.
     */
    private ActivityManager.MemoryInfo memoryInfo;
    private Context context;
    private ScanListener scanListener;

    private Handler handler;
    /**
     * Sent 30 seconds after a release ends; MessageCallback handles it by clearing idleReady.
     */
    private static final int MSG_IDLE_READY = 0x10001;

    /**
     * Filled only by collectLauncherApps, which clears it at the start of each call; unlike
     * appList, writes to it take no lock.
     */
    private ArrayList<RunningAppInfo> tempAppList = new ArrayList<RunningAppInfo>();

    // Re-schedules itself every 5 seconds while the install source is known and not organic
    private Runnable organicCheckTask = new Runnable() {
        @Override
        public void run() {
            if (ValueHolder.getVersion() != null &&
                    !ValueHolder.getVersion().toLowerCase().equalsIgnoreCase("organic")) {
                BackgroundExecutor.executeDelayed(organicCheckTask, 5l * 1000l);
            }
        }
    };

    class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            LogUtils.Logger.debug("dev", "handleMessage: " + message.what);
            // Only MSG_IDLE_READY changes state; returning false lets the Handler's own
            // handleMessage run as well.
            if (message != null && message.what == MSG_IDLE_READY) {
                idleReady = false;
            }
            return false;
        }

    }
    /**
     * Set true by a KillThread when a release ends and reset to false by the delayed
     * MSG_IDLE_READY, marking a thirty-second window after each clean.
     */
    private boolean idleReady;

    /**
     * Results of the current scan. Every writer adds under synchronized (appList), the same lock
     * ScanThread.cancel takes, and checks cancelled inside it, so no add happens once cancel has
     * returned.
     */
    private ArrayList<RunningAppInfo> appList = new ArrayList<RunningAppInfo>();

    private MemoryScanner() {

    }

    /**
     * Read from the KillThread with no lock, so set it before startRelease; when it is null the
     * release still runs but reports nothing.
     */
    public void setReleaseListener(CleanListener listener) {
        releaseListener = listener;
    }

    /**
     * When this is null at the moment ScanThread.run starts, the thread returns before onScanStart
     * and nothing is scanned.
     */
    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    public void init(Context c) {
        if (c == null) {
            throw new IllegalArgumentException("Context be null!");
        }
        context = c.getApplicationContext();
        activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = c.getPackageManager();
        // The handler is bound to the calling thread's Looper, so init must run on a thread that
        // has one. MSG_IDLE_READY is handled there.
        handler = new Handler(Looper.myLooper(), new MessageCallback());
    }

    /**
     * Refreshes the shared MemoryInfo when init has run. Before init, or when the call throws, it
     * returns the object with its previous values, or with Java's default zeros on first use.
     */
    public ActivityManager.MemoryInfo getMemoryInfo() {
        if (memoryInfo == null) {
            memoryInfo = new ActivityManager.MemoryInfo();
        }
        if (activityManager != null) {
            try {
                activityManager.getMemoryInfo(memoryInfo);
            } catch (Exception e) {
                LogUtils.Logger.debug("MemoryScanner", "getMemoryInfo Exception:" + e.toString());
            }
        }
        return memoryInfo;
    }

    /**
     * Kills by package name through killBackgroundProcesses when reflection finds it and through
     * restartPackage otherwise. Any failure is logged and swallowed, including the null
     * activityManager seen before init.
     */
    public void killApp(String packageName) {
        Method method = getKillMethod();
        try {
            if (method != null) {
                Log.d(TAG, "kill app 1, package name = " + packageName);
                method.invoke(activityManager, packageName);
            }
            else {
                Log.d(TAG, "kill app 2, package name = " + packageName);
                activityManager.restartPackage(packageName);
            }
        } catch (Exception e) {
            LogUtils.Logger.error("MemoryScanner", e.toString());
        }
    }

    /**
     * getDeclaredMethod looks only at methods declared on ActivityManager itself; null tells
     * killApp to take the restartPackage path.
     */
    private Method getKillMethod() {
        try {
             return ActivityManager.class.getDeclaredMethod("killBackgroundProcesses", String.class);
          } catch (Exception e) {
             return null;
        }
    }

    /**
     * Throws unless init has run; otherwise it returns at once while the scan continues on a
     * background thread.
     */
    public void startScan() {
        if (context == null) {
            throw new IllegalStateException("Model must be initialized before using!" +
                " @see init(Context ctx)");
        }

        // A new scan replaces any previous ScanThread. cancel stops that thread's reports, so it
        // adds nothing more to appList.
        if (scanThread != null) {
            scanThread.cancel();
            scanThread = null;
        }
        scanThread = new ScanThread();
        scanThread.start();
    }

    /**
     * The list is copied, so later changes by the caller do not reach the running KillThread.
     */
    public void startRelease(List<RunningAppInfo> applications) {
        if (context == null) {
            throw new IllegalStateException("Model must be initialized before using!" +
                " @see init(Context ctx)");
        }

        if (releaseThread != null) {
            // cancel takes the KillThread's monitor, which its run holds for the whole release, so
            // this call blocks until an earlier release has finished.
            releaseThread.cancel();
            releaseThread = null;
        }
        releaseThread = new KillThread(new ArrayList<RunningAppInfo>(applications));
        releaseThread.start();
    }

    /**
     * Raw Comparator over UsageStats that orders entries by last timestamp, newest first; any
     * other element type fails the cast.
     */
    class UsageComparator implements Comparator {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public int compare(Object o1, Object o2) {
            return this.compareLastTimeStamp((UsageStats)o1, (UsageStats)o2);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public final int compareLastTimeStamp(UsageStats left, UsageStats right) {
            // Right minus left: a left stamp of 1000 and a right stamp of 4000 give 3000, so the
            // right entry sorts ahead of the left one.
            return (int) (right.getLastTimeStamp() - left.getLastTimeStamp());
        }
    }

    private final class ScanThread extends Thread {

        /**
         * Written by cancel under the appList lock and read under the same lock before each
         * report; collectLauncherApps also reads it through Thread.currentThread.
         */
        private boolean cancelled = false;
        private Handler handler;
        private UsageComparator comparator;
        private Map<String, String> labelCache;

        public ScanThread() {
            comparator = new UsageComparator();
            labelCache = new HashMap<String, String>();
        }

        public void cancel() {
            synchronized (appList) {
                handler = null;
                cancelled = true;
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            // Runs at background priority so scanning competes less with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Emptied before onScanStart, and even when no listener is set, so a listener sees no
            // stale entries when the scan begins.
            appList.clear();

            synchronized (this) {
                if (scanListener == null) {
                    return;
                }
                scanListener.onScanStart();
            }
            // O and later: apps used in the last day, sized by their storage bytes rather than by
            // memory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               long endTime = System.currentTimeMillis();
               // 1000 * 60 * 60 * 24 is 86,400,000 ms, which still fits in an int, so the window
               // covers the 24 hours before now.
               long beginTime = endTime - 1000 * 60 * 60 * 24;
               Map<String, UsageStats> usageStatsList = null;
               // Without usage-stats access the map stays null, and the scan falls back to
               // launcher apps below.
               if (PermissionUtils.hasUsageStatsPermission(context)) {
                 UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                 usageStatsList = usageStatsManager.queryAndAggregateUsageStats(beginTime, endTime);
               }

               // collectLauncherApps runs on this thread, so its cancelled check applies to this
               // scan. onScanFinish follows only when the scan was not replaced.
               if (usageStatsList == null || usageStatsList.isEmpty()) {
                 collectLauncherApps();
                 synchronized (appList) {
                   if (scanListener != null && !cancelled) {
                       scanListener.onScanFinish();
                       LogUtils.Logger.debug(TAG, "MSG_ON_GET_FI NISHED");
                   }
                 }
                 return;
               }

               for (Map.Entry<String, UsageStats> entry : usageStatsList.entrySet()) {
                 UsageStats usageStats = entry.getValue();

                 String packageName = usageStats.getPackageName();

                 ApplicationInfo appInfo = null;
                 try {
                   // Flags 0 fetch basic info only; an unknown package leaves appInfo null, and
                   // the package is skipped below.
                   appInfo = packageManager.getApplicationInfo(packageName, 0);
                 } catch (PackageManager.NameNotFoundException e) {

                 }

                 if (appInfo == null) {
                   LogUtils.Logger.warn(TAG, "packageName :" + packageName + ", failed to get app info");
                   continue;
                 }

                 int lastEvent = 0;
                 try{
                   // getField finds public fields only; when the field is missing or can't be
                   // read, the value stays 0.
                   lastEvent = UsageStats.class.getField("mLastEvent").getInt(usageStats);
                 }catch (Exception e){}

                 int launchCount = 0;
                 try{
                   launchCount = UsageStats.class.getField("mLaunchCount").getInt(usageStats);
                 }catch (Exception e){}

                 LogUtils.Logger.debug(TAG, "-->: " + packageName + ", launchCount: " + launchCount
                   + ", lastEvent: " + lastEvent + ", firstTimestamp: " + usageStats.getFirstTimeStamp()
                   + ", lastTimestamp: " + usageStats.getLastTimeStamp()
                   + ", totleTime: " + usageStats.getTotalTimeInForeground());

                 // The default home app is looked up and marked protected again for every usage
                 // entry; the result does not change inside the loop.
                 ProtectionList protectionList = WhitelistHolder.PROTECTION_LIST;

                 /** add launcher to protect list **/
                 Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                 homeIntent.addCategory(Intent.CATEGORY_HOME);
                 ResolveInfo defaultLauncher = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);

                 if (defaultLauncher != null && defaultLauncher.activityInfo != null) {
                   protectionList.markProtected(defaultLauncher.activityInfo.packageName);
                 }

                 // Skips core system packages, this app, com.google.android. packages, names with
                 // no dot (for example "android" splits into one part), and names containing
                 // launcher or systemui.
                 if ("system".equals(packageName)
                   || "com.android.phone".equals(packageName)
                   || "com.android.settings".equals(packageName)
                   || "android.process.acore".equals(packageName)
                   || "android.process.media".equals(packageName)
                   || context.getPackageName().equals(packageName) // 是否是自己
                   || packageName.startsWith("com.google.android.")
                   || packageName.split("\\.").length < 2
                   || packageName.contains("launcher")
                   || packageName.contains("systemui")){
                       continue;
                 }

                 if(protectionList.isProtected(packageName)){
                     continue;
                 }

                 // Keeps only packages with a launch count or a recorded last event. Both stay 0
                 // when reflection failed, which drops the package.
                 if(launchCount <= 0 && lastEvent == 0){
                   continue;
                 }

                 final CharSequence label = appInfo.loadLabel(packageManager);
                 final String appNameLabel;
                 if (label != null) {
                   appNameLabel = label.toString();
                 } else {
                   appNameLabel = packageName;
                 }

                 // totalMem is storage bytes divided by 1000: 52,340,000 bytes gives 52,340. Any
                 // failure, including an empty stats list, leaves 0, and the app is then skipped.
                 int totalMem = 0;
                 try {
                   long appBytes = StorageStatsUtils.getAllAppStorageStats(context, packageName).get(0).getAppBytes();
                   LogUtils. Logger.debug(TAG, "appBytes: " + appBytes);
                   totalMem = (int)(appBytes / 1000l);
                 } catch(Exception e) { }

                 // The single pid slot stays 0; this branch records no process ids.
                 int[] pids = new int[1];

                 if(totalMem == 0){
                   continue;
                 }

                 RunningAppInfo runningAppInfo = new RunningAppInfo(pids, appInfo.uid, packageName, appNameLabel, totalMem, null, appInfo);
                 LogUtils.Logger.debug(TAG, "runningAppInfo: " + runningAppInfo);
                 synchronized (appList) {
                   if (scanListener != null && !cancelled) {
                     scanListener.onAppFound(runningAppInfo);
                     appList.add(runningAppInfo);
                   }
                 }
               }

               synchronized (appList) {
                 if (scanListener != null && !cancelled) {
                   scanListener.onScanFinish();
                   LogUtils.Logger.debug(TAG, "MSG_ON_GET_FINISHED");
                 }
               }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                List<ProcessEntry> runningAppProcesses = new ArrayList<ProcessEntry>();

                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Integer.MAX_VALUE asks for every running service.
                List<ActivityManager.RunningServiceInfo>  services = am.getRunningServices(Integer.MAX_VALUE);

                List<String> packageNameList = new ArrayList<String> ();
                if (services != null && services.size() > 0) {
                  for (ActivityManager.RunningServiceInfo service : services) {

                    // if process is added just continue
                    if (packageNameList.contains(service.process)) {
                      continue;
                    }

                    packageNameList.add(service.process);
                    runningAppProcesses.add(new ProcessEntry(service.pid, service.uid, service.service.getPackageName()));
                  }
                }

                ProtectionList protectionList = WhitelistHolder.PROTECTION_LIST;
                /** add launcher to protect list **/
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                ResolveInfo defaultLauncher = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (defaultLauncher != null && defaultLauncher.activityInfo != null) {
                  protectionList.markProtected(defaultLauncher.activityInfo.packageName);
                }

                // Groups entries by uid: processes that share a uid form one app, and the first
                // entry's package name stands for the whole group.
                SparseArray processSparseArray = new SparseArray();
                if (runningAppProcesses !=null && runningAppProcesses.size() > 0) {
                  ProcessEntry processEntry;
                  int j;
                  for (j = 0; j < runningAppProcesses.size(); j ++) {
                    processEntry = runningAppProcesses.get(j);
                    List<ProcessEntry> listTemp = (List<ProcessEntry>) processSparseArray.get(processEntry.uid);
                    if (listTemp == null) {
                      listTemp = new ArrayList<ProcessEntry>();
                    }
                    listTemp.add(processEntry);
                    processSparseArray.put(processEntry.uid, listTemp);
                  }
                }

                int[] pids;
                if (processSparseArray != null && processSparseArray.size() > 0) {
                  for (int i = 0; i < processSparseArray.size(); i ++){
                    List<ProcessEntry> processList = (List<ProcessEntry>)processSparseArray.get(processSparseArray.keyAt(i));
                    if(processList == null || processList.isEmpty()) {
                      continue;
                    }

                    ProcessEntry firstProcess = processList.get(0);

                    String pkgName = firstProcess.getPackageName();
                    // uids below FIRST_APPLICATION_UID (10000) belong to the system, so those
                    // groups are dropped along with the named core packages, this app and
                    // com.google.android. packages.
                    if (firstProcess.uid < Process.FIRST_APPLICATION_UID
                       || "system".equals(pkgName)
                       || "com.android.phone".equals(pkgName)
                       || "com.android.settings".equals(pkgName)
                       || "android.process.acore".equals(pkgName)
                       || "android.process.media".equals(pkgName)
                       || context.getPackageName().equals(pkgName) //是否是自己
                       || pkgName.startsWith("com.google.android.")) {
                      continue;
                    }

                    if(protectionList.isProtected(pkgName)){
                      continue;
                    }
                    // A package that PackageManager can't resolve yields null, and its group is
                    // skipped with an error log.
                    ApplicationInfo applicationInfo = findApplicationInfo(pkgName);
                    if (applicationInfo == null) {
                      LogUtils.Logger.error(TAG, "packageName :" + pkgName + ", failed to get app info");
                      continue;
                    }

                    CharSequence label = applicationInfo.loadLabel(packageManager);
                    String appNameLabel;

                    if (label != null) {
                       appNameLabel = label.toString();
                    } else {
                       appNameLabel = pkgName;
                    }

                    // Collects the pid of every process in the group, so memory is measured across
                    // all of them.
                    pids = new int[processList.size()];
                    for (int k = 0; k < processList.size(); k ++) {
                      pids[k] = processList.get(k).pid;
                    }

                    int totalMem = 0;
                    Debug.MemoryInfo[] memoryInfos;
                    // Sums total PSS, which is in kilobytes, over the group's processes and skips
                    // null entries: processes of 30,000 and 12,000 kB give 42,000. A zero total
                    // drops the app.
                    if (am != null && (memoryInfos = am.getProcessMemoryInfo(pids)) != null && memoryInfos.length > 0) {
                      for (Debug.MemoryInfo memoryInfo : memoryInfos) {
                          if (memoryInfo == null) { continue; }
                          totalMem += memoryInfo.getTotalPss();
                      }
                    }

                    if(totalMem == 0){
                      continue;
                    }

                    RunningAppInfo runningAppInfo = new RunningAppInfo(pids, firstProcess.uid, pkgName, appNameLabel, totalMem, null, applicationInfo);
                    synchronized (appList) {
                       if (scanListener != null && !cancelled) {
                           scanListener.onAppFound(runningAppInfo);
                           appList.add(runningAppInfo);
                       }
                    }
                  }
                }

                synchronized (appList) {
                  if (scanListener != null && !cancelled) {
                      scanListener.onScanFinish();
                      LogUtils.Logger.debug(TAG, "MSG_ON_GET_FINISHED");
                  }
                }
            }
            else {
                long start = System.currentTimeMillis();
                List<AndroidAppProcess> runningAppProcesses = ProcessManager.getRunningAppProcesses();
                LogUtils. Logger.debug(TAG, "getRunningAppProcesses cost:" + (System.currentTimeMillis() - start) + "ms");
                if (runningAppProcesses ==null) {
                    synchronized (appList) {
                        if (scanListener != null && !cancelled) {
                            scanListener.onScanFinish();
                            LogUtils.Logger.debug(TAG, "MSG_ON_GET_FINISHED");
                        }
                    }
                    return;
                }

                ProtectionList protectionList = WhitelistHolder.PROTECTION_LIST;
                /** add launcher to protect list **/
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                ResolveInfo defaultLauncher = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);

                if (defaultLauncher != null && defaultLauncher.activityInfo != null) {
                  protectionList.markProtected(defaultLauncher.activityInfo.packageName);
                }

                // Same grouping by uid as in the N branch: one list of processes per uid.
                SparseArray processSparseArray = new SparseArray();
                AndroidAppProcess androidAppProcess;
                for (int j = 0; j < runningAppProcesses.size(); j ++) {
                  androidAppProcess = runningAppProcesses.get(j);
                  List<AndroidAppProcess> listTemp = (List<AndroidAppProcess>) processSparseArray.get(androidAppProcess.uid);
                  if (listTemp == null) {
                      listTemp = new ArrayList<AndroidAppProcess>();
                  }
                  listTemp.add(androidAppProcess);
                  processSparseArray.put(androidAppProcess.uid, listTemp);
                }

                for (int i = 0; i < processSparseArray.size(); i ++){
                  List<AndroidAppProcess> processList = (List<AndroidAppProcess>)processSparseArray.get(processSparseArray.keyAt(i));
                  if(processList == null || processList.isEmpty()){
                      continue;
                  }
                  AndroidAppProcess firstProcess = processList.get(0);
                  String pkgName = firstProcess.getPackageName();
                  if (firstProcess.uid < Process.FIRST_APPLICATION_UID
                     || "system".equals(pkgName)
                     || "com.android.phone".equals(pkgName)
                     || "com.android.settings".equals(pkgName)
                     || "android.process.acore".equals(pkgName)
                     || "android.process.media".equals(pkgName)
                     || context.getPackageName().equals(pkgName) //是否是自己
                     || pkgName.startsWith("com.google.android.")
                     ) {
                       continue;
                  }

                  if(protectionList.isProtected(pkgName)){
                      continue;
                  }

                  ApplicationInfo applicationInfo = findApplicationInfo(pkgName);
                  if (applicationInfo == null) {
                    LogUtils.Logger.error(TAG, "packageName :" + pkgName + ", failed to get app info");
                    continue;
                  }

                  CharSequence label = applicationInfo.loadLabel(packageManager);
                  String appNameLabel;
                  if (label != null) {
                     appNameLabel = label.toString();
                  } else {
                     appNameLabel = pkgName;
                  }

                  int[] pids = new int[processList.size()];
                  for(int k = 0; k < processList.size(); k ++){
                    pids[k] = processList.get(k).pid;
                  }
                  int totalMem = 0;

                  // This branch uses the activityManager field, and it keeps apps whose total PSS
                  // is 0 instead of dropping them.
                  if (activityManager != null) {
                      Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
                      if (memoryInfo != null || memoryInfo.length > 0) {
                          for (Debug.MemoryInfo element : memoryInfo) {
                            totalMem += element.getTotalPss();
                          }
                      }
                  }

                  // Only this branch loads the app icon into the result; the other two pass null.
                  RunningAppInfo runningAppInfo = new RunningAppInfo(pids, firstProcess.uid, pkgName, appNameLabel,
                  totalMem, packageManager.getApplicationIcon(applicationInfo), applicationInfo);

                  synchronized (appList) {
                    if (scanListener != null && !cancelled) {
                        scanListener.onAppFound(runningAppInfo);
                        appList.add(runningAppInfo);
                    }
                  }
                }

                synchronized (appList) {
                  if (scanListener != null && !cancelled) {
                      scanListener.onScanFinish();
                      LogUtils. Logger.debug(TAG, "MSG_ON_GET_FINISHED");
                  }
                }
            }
        }
    }

    /**
     * Kills the recommended entries of a list on its own thread, reporting through
     * releaseListener, then arms the idle window.
     */
    private final class KillThread extends Thread {

        // 过滤列表
        private List<RunningAppInfo> apps;
        private Handler handler;
        public KillThread(List<RunningAppInfo> applications) {
            apps = applications;
        }

        /**
         * Takes the same monitor that run holds for the whole release, so it returns only after
         * any running release has finished.
         */
        public void cancel() {
            synchronized (this) {
                handler = null;
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            synchronized (this) {
                if (releaseListener != null) {
                    releaseListener.onCleanStart();
                }
                if (apps != null && apps.size() > 0) {
                    // totalSize sums memSize over all entries, recommended or not, and currentSize
                    // drops by each killed entry's size: for sizes 100, 200 and 300 with only the
                    // first recommended, onProgress(600, 500) is reported.
                    int totalSize = 0;
                    for (RunningAppInfo appInfo : apps) {
                        totalSize += appInfo.memSize;
                    }
                    int currentSize = totalSize;

                    int count = apps.size();
                    for (int i=0; i<count; i++) {
                        RunningAppInfo appInfo = apps.get(i);
                        // Only entries flagged recommend are killed; the rest are passed over with
                        // no callback and no pause.
                        if (appInfo.recommend) {
                            killApp(appInfo.packageName);
                            currentSize -= appInfo.memSize;
                            if (releaseListener != null) {
                                releaseListener.onProgress(totalSize, currentSize);
                                // The first argument is the position among all entries, so
                                // passed-over entries still count: killing only the third of five
                                // reports onItemCleaned(3, 5).
                                releaseListener.onItemCleaned(i+1, count);
                            }

                            // The pause per kill shrinks as the list grows: 2 entries wait 1000
                            // ms, 5 wait 500 ms and 12 wait 300 ms.
                            long sleepTime = 1000;
                            if (count <= 3) {
                                sleepTime = 1000;
                            }
                            else if (count > 3 && count <10) {
                                sleepTime = 500;
                            }
                            else {
                                sleepTime = 300;
                            }
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                else {
                    // A null or empty list still takes two seconds before the finish callbacks.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                idleReady = true;
                // hasMessages keeps at most one reset pending, so back-to-back releases don't
                // stack messages; the reset runs on the Looper of the thread that called init.
                if (!MemoryScanner.this.handler.hasMessages(MSG_IDLE_READY)) {
                    MemoryScanner.this.handler.sendEmptyMessageDelayed(MSG_IDLE_READY, 30 * 1000);
                }
                // onCleanFinish comes after idleReady is set, so the listener already sees the
                // idle window open.
                if (releaseListener != null) {
                    releaseListener.onCleanFinish();
                }
            }
        }
    }

    /**
     * Returns the live list that a scan thread may still be adding to. Writers lock on it, so a
     * reader can hold the same lock while iterating.
     */
    public ArrayList<RunningAppInfo> getAppList() {
       return appList;
    }

    /**
     * Builds entries from launcher activities rather than running processes. The O branch of the
     * scan uses it when usage stats are missing or empty, and callers may also run it directly;
     * before init it returns at once.
     */
    public void collectLauncherApps() {
       if (packageManager == null) {
           return;
       }

        if (tempAppList != null) {
            tempAppList.clear();
        }

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> packageList = null;
        try {
           // A query failure leaves packageList null, so nothing is added and tempAppList stays
           // empty.
           packageList = packageManager.queryIntentActivities(intent, 0);
        } catch (Exception e) {
           LogUtils.Logger.error("MemoryScanner", "onHandleIntent exception1:" + e.toString());
        }

        if (packageList != null && packageList.size() > 0) {
          for (ResolveInfo info : packageList) {
              boolean skip = false;
              // When activityInfo or its package name is null, no filter applies, and the entry
              // goes on to the steps below.
              if (info.activityInfo != null && info.activityInfo.packageName != null) {
                 if ("system".equals(info.activityInfo.packageName)
                    || "com.android.phone".equals(info.activityInfo.packageName)
                    || "com.android.settings".equals(info.activityInfo.packageName)
                    || "android.process.acore".equals(info.activityInfo.packageName)
                    || "android.process.media".equals(info.activityInfo.packageName)
                    || context.getPackageName().equals(info.activityInfo.packageName) //是否是自己
                    || info.activityInfo.packageName.startsWith("com.google.android.")
                    || info.activityInfo.packageName.split("\\.").length < 2
                    || info.activityInfo.packageName.contains("launcher")
                    || info.activityInfo.packageName.contains("systemui")
                    ){
                   skip = true;
                 }
              }

              if (skip) {
                 continue;
              }

              // Below O, appBytes stays 0, so totalMem is 0; on O and later it is storage bytes
              // divided by 1000, as in the scan.
              long appBytes = 0;
              int totalMem = 0;
              try {
                 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    appBytes = StorageStatsUtils.getAllAppStorageStats(context, info.activityInfo.packageName).get(0).getAppBytes();
                 }
                 totalMem = (int)(appBytes / 1000l);
                 LogUtils.Logger.debug(TAG, "--------size1:" + totalMem);
              } catch (Exception e) {}

              int[] pids = new int[1];
              // The single pids slot holds the application uid, not a process id.
              pids[0] = info.activityInfo.applicationInfo.uid;

            final int percentage = 80;

            // An entry is added only when DpUtils.rollPercentage(80) returns true. A package with
            // several launcher activities can yield several entries.
            if(DpUtils.rollPercentage(percentage) && tempAppList != null) {

                RunningAppInfo runningAppInfo = new RunningAppInfo(pids, info.activityInfo.applicationInfo.uid, info.activityInfo.packageName,
                        info.activityInfo.applicationInfo.loadLabel(packageManager).toString(), totalMem, info.activityInfo.loadIcon(packageManager), info.activityInfo.applicationInfo);
                tempAppList.add(runningAppInfo);

                synchronized (appList) {
                    // A scan that a newer one replaced reports nothing more.
                    if (scanListener != null && !(Thread.currentThread() instanceof ScanThread
                            && ((ScanThread) Thread.currentThread()).cancelled)) {
                        scanListener.onAppFound(runningAppInfo);
                        appList.add(runningAppInfo);
                    }
                }
             }
          }
        }
    }

    /**
     * Returns the live list from the latest collectLauncherApps call; the next call clears it.
     */
    public ArrayList<RunningAppInfo> getTempAppList() {
        LogUtils.Logger.debug("MemoryScanner", "getTempAppList------" + tempAppList);
        return tempAppList;
    }

    /**
     * Used by the N and older branches; GET_META_DATA also loads each app's meta-data bundle.
     */
    private ApplicationInfo findApplicationInfo(String packageName) {
        try {
           // Any failure, including an unknown package, yields null.
           return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch(Throwable e) {
           return null;
        }
    }
}

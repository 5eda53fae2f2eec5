/*
 * Watches which app is in the foreground and puts a lock screen over apps that the lock manager
 * reports as locked. doWork only sets the running flag from the "app_lock_state" input and hands
 * checkLoop to BackgroundTasks under the tag logTag, so the worker returns success at once while
 * polling goes on in that task. StayService looks the task up by the same tag to tell whether it
 * has ended. Each 100 ms pass reads the foreground package from usage events and relocks the last
 * opened app once the user reaches the home screen. It then either starts the unlock activity or,
 * on some ROMs, sends message 123 to the main-thread handler to draw the floating window.
 */
package com.free.privacy.smart.applock.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.free.privacy.smart.applock.activities.AppRateUsGuideWindowActivity;
import com.free.privacy.smart.applock.activities.SmartGestureUnlockActivity;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.cache.LockSettings;
import com.free.privacy.smart.applock.floating.FloatWindowManager;
import com.free.privacy.smart.applock.floating.rom.RomUtils;
import com.free.privacy.smart.applock.logging.AppLog;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.task.BackgroundTasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SafeLockWorker extends Worker {

    public static final String logTag = "SafeLockWorker";
    /**
     * Read at the top of every loop pass, and the loop ends once it is false. onStopped leaves it
     * unchanged, so stopping the worker does not by itself end polling.
     */
    public AtomicBoolean running = new AtomicBoolean(false);

    /**
     * These three are static, so each new worker overwrites the context, manager and
     * ActivityManager that any loop still running reads.
     */
    private static Context appContext;
    private static LockInfoManager appLockManager;
    private static ActivityManager activityManager;
    /**
     * Package last recorded by LockSettings, read again on each pass before the home-screen check.
     */
    public String pendingPackage;

    // Shows the floating lock window on the main thread
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Code 123 is the one checkLoop sends, and the package travels in obj. Window work is
            // done here because views must be added from the main thread.
            if (message.what == 123) {
                final String pkg = (String) message.obj;
                showFloatingWindow(pkg);
            }
            return false;
        }
    });

    public SafeLockWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        try {
            appContext = context;
            appLockManager = LockInfoManager.getInstance();
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            BackgroundTasks.setHandler(handler);
            running.set(true);
        } catch (Exception e) {
        }
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        final Data inputData = getInputData();
        // A missing key counts as enabled, while a false value makes checkLoop exit on its first
        // check.
        final boolean enabled = inputData.getBoolean("app_lock_state", true);
        running.set(enabled);
        startMonitoring();
        return ListenableWorker.Result.success();
    }

    private void startMonitoring() {
        BackgroundTasks.execute(logTag, new BackgroundTasks.TaskCallback<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    // An exception ends the loop and clears running. The task then returns null
                    // and completes, which is the state StayService's periodic check looks for.
                    checkLoop();
                } catch (Exception e) {
                    running.set(false);
                }
                return null;
            }
        });
    }

    /**
     * Reports whether the foreground package is a home screen: a package that answers the HOME
     * intent, or one whose name contains "launcher" or "systemui" (e.g. "com.android.systemui"
     * counts even if it is not in the HOME list). On a home screen it also removes any floating
     * lock window that is showing. Whatever the result, a pending lock flag in LockSettings starts
     * the rate-us guide and clears the flag.
     */
    private boolean handleHomeScreen(String currentPackage) {
        boolean isHomeLauncher = false;
        List<String> launcherList = getHomePackages();
        if (launcherList.contains(currentPackage) ||
                currentPackage.contains("launcher") ||
                currentPackage.contains("systemui")) {
            isHomeLauncher = true;
        }

        if (isHomeLauncher) {
            if (FloatWindowManager.getInstance().isShowing()) {
                // checkLoop calls this from a background task, so posting to the main looper is
                // the usual path for removing the view.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    FloatWindowManager.getInstance().removeView();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public final void run() {
                            FloatWindowManager.getInstance().removeView();
                        }
                    });
                }
            }
        }
        // The flag is cleared before the start, so the guide opens once per time the flag is set.
        if (LockSettings.isLockPending()) {
            LockSettings.setLockPending(false);
            final Intent intent = new Intent(appContext, AppRateUsGuideWindowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
        return isHomeLauncher;
    }

    /**
     * Polls the foreground app every 100 ms until running is false or the thread is interrupted.
     * An interrupt that lands during the sleep is caught there and set again, so the next check
     * sees it.
     */
    private void checkLoop() {
        while (true) {
            boolean keepRunning = running.get();
            boolean interrupted = Thread.interrupted();
            AppLog.debug(logTag, "checkData(),b=" + keepRunning + ",interrupted=" + interrupted);
            if (!keepRunning || interrupted) break;

            // getForegroundPackage returns "" rather than null when it finds nothing.
            String currentPackage = getForegroundPackage(appContext, activityManager);
            if (LockSettings.isAppLockOn() && !isSelf(currentPackage)) {
                if (!TextUtils.isEmpty(currentPackage)) {
                    boolean autoLockEnabled = LockSettings.isAutoScreenTime();
                    pendingPackage = LockSettings.getLastLoadPackageName();
                    // Leaving an app for the home screen relocks it. The last loaded package is
                    // locked again when it differs from the home package and the manager reports
                    // no unlock set for it. With auto-screen-time on, relocking waits until more
                    // than the apart interval has passed since the stored time: for example,
                    // stored 1,000, apart 5,000 and now 7,000 give 6,000 > 5,000, so it locks.
                    if (handleHomeScreen(currentPackage)) {
                        if (!TextUtils.isEmpty(pendingPackage) &&
                                (!pendingPackage.equals(currentPackage)) &&
                                !appLockManager.hasSetUnLock(pendingPackage)) {
                            final long currMilliseconds = LockSettings.getCurrMilliseconds();
                            final long apartMilliseconds = LockSettings.getApartMilliseconds();
                            if (!autoLockEnabled || System.currentTimeMillis() - currMilliseconds > apartMilliseconds) {
                                appLockManager.lockApp(pendingPackage);
                            }
                        }
                    }

                    // Special ROMs get the overlay window through the main-thread handler, and all
                    // others get the full unlock activity.
                    if (appLockManager.isLocked(currentPackage)) {
                        if (RomUtils.isVivoOrOppo() || RomUtils.isSpecialRom()) {
                            final Message msg = new Message();
                            msg.what = 123;
                            msg.obj = currentPackage;
                            handler.sendMessage(msg);
                        } else {
                            openUnlockScreen(currentPackage);
                        }
                    }
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                AppLog.error(logTag, "check data:" + e.toString());
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Compares against this app's own package so its own screens are not locked. For "" it returns
     * false, and the emptiness check that follows catches that case.
     */
    private boolean isSelf(String pkgName) {
        return pkgName.equals("com.free.privacy.smart.applock");
    }

    /**
     * Before Lollipop the top task is read directly. From Lollipop on, it scans usage events from
     * 60 s ago to 2.5 s ahead (5 × 1000 / 2 ms), and the last MOVE_TO_FOREGROUND wins: for
     * example, foreground events for A, B, then A yield A. It returns "" when no such event
     * exists.
     */
    private String getForegroundPackage(Context context, ActivityManager manager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
            if (taskList != null && !taskList.isEmpty()) {
                return taskList.get(0).topActivity.getPackageName();
            }
        } else {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long nowTimestamp = System.currentTimeMillis();
            UsageEvents.Event currentEvent;
            String topAppPackageName = "";
            UsageEvents usageEvents = usageStatsManager.queryEvents(nowTimestamp - 60 * 1000, nowTimestamp + (DateUtils.SECOND_IN_MILLIS * 5) / 2);

            // The last app moved to the foreground within the queried window
            while (usageEvents.hasNextEvent()) {
                currentEvent = new UsageEvents.Event();
                usageEvents.getNextEvent(currentEvent);
                if (currentEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    topAppPackageName = currentEvent.getPackageName();
                }
            }
            if (!TextUtils.isEmpty(topAppPackageName)) {
                return topAppPackageName;
            }
        }
        return "";
    }

    /**
     * Queries every activity that answers ACTION_MAIN with CATEGORY_HOME on each call, and
     * checkLoop reaches this on every pass where lock is on. It returns an empty list when the
     * package manager is null or the query throws.
     */
    private List<String> getHomePackages() {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = appContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        if (packageManager != null) {
            try {
                List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null && !resolveInfo.isEmpty()) {
                    for (ResolveInfo resolve : resolveInfo) {
                        names.add(resolve.activityInfo.packageName);
                    }
                }
            } catch (Exception e) {
            }
        }
        return names;
    }

    /**
     * Starts the unlock activity in a new task, as a non-activity context requires, and passes the
     * locked package and the lock_from origin.
     */
    private void openUnlockScreen(String packageName) {
        EventTracker.getInstance(appContext).logEvent("open_apps ");
        Intent intent = new Intent(appContext, SmartGestureUnlockActivity.class);
        intent.putExtra("lock_package_name", packageName);
        intent.putExtra("lock_from", "lock_from_finish");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Does nothing without overlay permission or while a window is already showing, so repeated
     * messages from the 100 ms loop add at most one window.
     */
    private void showFloatingWindow(String packageName) {
        if (FloatWindowManager.getInstance().canDrawOverlays(appContext)) {
            if (!FloatWindowManager.getInstance().isShowing()) {
                FloatWindowManager.getInstance().showView(appContext, packageName);
            }
        }
    }

    @Override
    public void onStopped() {

    }

}

package com.free.privacy.smart.applock;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.free.privacy.smart.applock.ads.AdManager;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.cache.LockSettings;
import com.free.privacy.smart.applock.task.BackgroundTasks;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.service.SafeLockWorker;
import com.free.privacy.smart.applock.service.StayService;
import com.free.privacy.smart.applock.task.ScanLauncherAppsTask;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.utils.WorkerScheduler;
import com.free.privacy.smart.clean.AppInitializer;
import com.tools.permission.storage.FlagStore;

import java.util.Locale;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Application entry point: sets up work scheduling, ads, attribution, storage and the saved lock
 * state once per process.
 */
public class SmartLockApplication extends Application
{
    /**
     * Assigned at the start of onCreate; a caller reading it before then gets null.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // WorkManager is initialized here with a default configuration, ahead of
        // startLockWorkerIfNeeded at the end of initComponents, which schedules work.
        WorkManager.initialize(this, new Configuration.Builder().build());
        AppInitializer.initialize(this);

        AdManager.getInstance(this).initSdk();
        initComponents();
    }

    public static Context getAppContext() {
        return appContext;
    }


    /**
     * PrefsHelper must be initialized before startLockWorkerIfNeeded, which reads "app_lock_state"
     * from it.
     */
    private void initComponents() {

        initAppsFlyer();

        LitePal.initialize(this);

        EventTracker.getInstance(this).init();

        BackgroundTasks.initTasks();

        PrefsHelper.getInstance().init(this);

        LockInfoManager.getOrCreate(this);

        StayService.launchServiceIfEnabled(this, true);

        startLockWorkerIfNeeded();

    }

    /**
     * Only install conversion data is used; the other attribution callbacks ignore their input.
     */
    private void initAppsFlyer() {

        final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                String afStatus = null;
                String mediaSource = null;
                // A null map or missing keys leave the values null, and the TextUtils.isEmpty
                // checks then skip reporting.
                if (null != conversionData) {
                    if (conversionData.containsKey("af_status")) {
                        afStatus = conversionData.get("af_status");
                    }
                    if (conversionData.containsKey("media_source")) {
                        mediaSource = conversionData.get("media_source");
                    }
                    // Each attribution value is reported only once per install.
                    if (!TextUtils.isEmpty(afStatus)) {
                        final String afStatusLower = afStatus.toLowerCase(Locale.getDefault());
                        // The flag is set before tracking, so later conversion callbacks never
                        // send the same value again. Values are lowercased with the default
                        // locale.
                        if (!FlagStore.getFlag(appContext, "af_status_reported")) {
                            FlagStore.setFlag(appContext, "af_status_reported", true);
                            EventTracker.getInstance(appContext).track("af_status", afStatusLower);
                        }
                    }

                    if (!TextUtils.isEmpty(mediaSource)) {
                        final String mediaSourceLower = mediaSource.toLowerCase(Locale.getDefault());
                        if (!FlagStore.getFlag(appContext, "media_source_reported")) {
                            FlagStore.setFlag(appContext, "media_source_reported", true);
                            EventTracker.getInstance(appContext).track("af_media_source", mediaSourceLower);
                        }
                    }

                }
            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, appContext);
        AppsFlyerLib.getInstance().startTracking(this);
    }

    /**
     * Launcher apps are scanned on every start. The lock worker is scheduled only when the saved
     * lock state is on; an unset state counts as off.
     */
    private void startLockWorkerIfNeeded() {

        new ScanLauncherAppsTask().execute(this);

        boolean isOpened = PrefsHelper.getInstance().getBoolean("app_lock_state", false);

        if (isOpened) {
            LockSettings.setAppLockState(true);
            WorkerScheduler.schedule(SafeLockWorker.class);
        }

    }



    /**
     * MultiDex is installed in attachBaseContext so that classes in secondary dex files can be
     * loaded before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

}

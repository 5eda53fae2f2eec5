/*
 * Runs as a foreground service that keeps the app's toolbar notification posted and holds a
 * partial wake lock from onCreate to onDestroy. It also watches system and package broadcasts, the
 * clipboard, shakes and cooler events. Callers start it through launchService or
 * launchServiceIfEnabled, which do nothing when the "notification_toggle" preference is off. Every
 * start posts a bare foreground notification, rebuilds the full one under the same id, and kicks
 * off a main-thread check that repeats every 3 seconds. That check schedules SafeLockWorker again
 * when its background task has finished and "app_lock_state" is on, while CoolerEvent posts on the
 * EventBus rebuild the notification and a shake opens the boost screen.
 */
package com.free.privacy.smart.applock.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.activities.AppShowTurnOffNotiWindowActivity;
import com.free.privacy.smart.applock.activities.SmartAppLockMainActivity;
import com.free.privacy.smart.applock.receiver.MonitorReceiver;
import com.free.privacy.smart.applock.task.BackgroundTasks;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.utils.WorkerScheduler;
import com.free.privacy.smart.clean.config.ConfigReader;
import com.free.privacy.smart.clean.data.clipboard.ClipboardMonitor;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.memorymodel.MemoryScanner;
import com.free.privacy.smart.clean.receiver.PackageReceiver;
import com.free.privacy.smart.clean.receiver.TriggerReceiver;
import com.free.privacy.smart.clean.service.NotificationListener;
import com.free.privacy.smart.clean.ui.boost.ShakeDetector;
import com.free.privacy.smart.clean.ui.cool.CoolerEvent;
import com.free.privacy.smart.clean.ui.cool.CoolerManager;
import com.free.privacy.smart.clean.ui.main.PhoneManagerActivity;
import com.free.privacy.smart.clean.ui.widgets.CycleProgressImageView;
import com.free.privacy.smart.clean.utils.LogUtils;
import com.free.privacy.smart.clean.utils.PermissionUtils;
import com.free.privacy.smart.clean.utils.ScreenUtils;
import com.free.privacy.smart.clean.utils.SizeFormatter;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StayService extends Service
        implements ShakeDetector.ShakeListener {
    private final static String logTag = "StayService";

    private TriggerReceiver triggerReceiver;
    private PackageReceiver packageReceiver;
    private PowerManager.WakeLock wakeLock;

    /**
     * Scan bookkeeping that resetRecentPackages clears. The list is created in registerReceivers,
     * so resetting is only valid after onCreate.
     */
    private long lastScanTime;
    private ArrayList<String> recentPackages;
    private CycleProgressImageView progressView;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private NotificationChannel notificationChannel;
    private RemoteViews remoteViews;
    private Notification notification;
    private ShakeDetector shakeDetector;

    /**
     * A value of 0 means not loaded yet (see loadCoolerThreshold).
     */
    private int coolerThreshold = 0;
    /**
     * Holds the clipboard check subscription started in registerReceivers.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private Disposable cleanDisposable = null;
    private Disposable boostDisposable = null;
    private Disposable coolerDisposable = null;
    private int checkCount = 0;
    /**
     * Message 101 drives the repeating worker check. Clearing all pending messages first keeps a
     * single chain alive when an immediate 101 and a delayed one overlap.
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            if (message.what == 101) {
                delayHandler.removeCallbacksAndMessages(null);
                scheduleCheck(false);
            }
            super.handleMessage(message);
        }
    };


    /**
     * Starts the service directly, without the preference check. The idle handler calls this.
     */
    static void restartService(Context context) {
        startForegroundCompat(context);
    }

    public static void launchService(Context context) {
        launchServiceIfEnabled(context, false);
    }

    /**
     * The preference check comes first and treats an unset value as on. Passing true defers the
     * start to the calling thread's next idle moment on O and later.
     */
    public static void launchServiceIfEnabled(Context context, boolean launchWhenIdle) {
        final boolean toolbarOn = PrefsHelper.getInstance().getBoolean("notification_toggle", true);
        if (!toolbarOn) {
            return;
        }
        launchWhenIdle(context, launchWhenIdle);
    }

    /**
     * startForegroundService obliges the service to call startForeground soon after, which
     * onCreate and onStartCommand do on O and later. Any exception from the start request is
     * dropped, so callers cannot tell whether the service started.
     */
    private static void startForegroundCompat(Context context) {
        try {
            ContextCompat.startForegroundService(context, new Intent(context, StayService.class));
        } catch (Exception e) {
        }
    }

    /**
     * Looper.myQueue() needs a Looper on the calling thread, and without one the call throws and
     * the catch starts the service at once. Below O, or with idle false, the service also starts
     * at once.
     */
    private static void launchWhenIdle(final Context context, boolean idle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && idle) {
            try {
                // Start the service once the main thread has nothing else to do
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        restartService(context);
                        // Returning false removes the idle handler, so the start fires once.
                        return false;
                    }
                });
            } catch (Exception | Error e) {
                startForegroundCompat(context);
            }
            return;
        }
        startForegroundCompat(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long start = System.currentTimeMillis();
        EventBus.getDefault().register(this);

        // A service started with startForegroundService must enter the foreground promptly, so a
        // bare notification on the "Setting" channel goes up first. initNotifications replaces it
        // under the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ensureNotificationChannel();
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Setting");
                Notification notification = builder.build();
                startForeground(4130, notification);
            } catch (Exception e) {
            }
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Acquired without a timeout, so it stays held until onDestroy releases it and the CPU
        // stays awake while the service lives.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, logTag);
        wakeLock.acquire();

        initNotifications();
        registerReceivers();
        start = System.currentTimeMillis() - start;
        // Converts milliseconds to seconds for the log: for example, 250 ms logs 0.25s.
        final float cost = (start / 1000.0F);
        LogUtils.Logger.debug(logTag, "onCreate cost: " + cost + "s");

        shakeDetector = new ShakeDetector(this);
        shakeDetector.setListener(this);
        MonitorReceiver.scheduleMonitor(this, 5);
    }

    /**
     * Registers both receivers on this service's context, which is why onDestroy unregisters them.
     * It also resets the scan state and starts the clipboard monitor and cooler monitoring.
     */
    private void registerReceivers() {
        long startTime = System.currentTimeMillis();
        triggerReceiver = new TriggerReceiver();
        final IntentFilter triggerFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        triggerFilter.addAction(Intent.ACTION_SCREEN_OFF);
        triggerFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        triggerFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        triggerFilter.addAction(Intent.ACTION_USER_PRESENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            triggerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            triggerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        }
        registerReceiver(triggerReceiver, triggerFilter);

        packageReceiver = new PackageReceiver();
        final IntentFilter packageFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // PACKAGE_ADDED and PACKAGE_REMOVED carry a package: data URI, so the filter needs this
        // scheme for those actions to match.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);

        lastScanTime = 0L;
        recentPackages = new ArrayList<>();
        ClipboardMonitor.getInstance().init(this);
        // Runs one clipboard check on the io scheduler and only logs any error.
        disposables.add(
                Observable.just(Integer.valueOf(1))
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(integer -> ClipboardMonitor.getInstance().checkClipboard(), throwable -> {
                            Log.e(logTag, throwable.getLocalizedMessage());
                        }));
        enableListenerIfNeeded();
        CoolerManager.getInstance().startMonitoring();
        startTime = System.currentTimeMillis() - startTime;
        LogUtils.Logger.debug(logTag, "init cost: " + (startTime / 1000.0F) + "s");
    }

    private void enableListenerIfNeeded() {
        // Rebinding is only attempted once the user has granted notification access.
        if (PermissionUtils.hasNotificationListenerPermission(this)) {
            enableNotificationListener(this);
        }
    }

    // Toggling the component off and on makes the system rebind the listener
    public static void enableNotificationListener(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final PackageManager packageManager = context.getPackageManager();
            packageManager.setComponentEnabledSetting(new ComponentName(context, NotificationListener.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(context, NotificationListener.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Also refreshes notificationManager, which the rest of the service reads. The channel object
     * is built once and cached, and it is only registered when the system has no "Setting" channel
     * yet.
     */
    private void ensureNotificationChannel() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("Setting", "Notification",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
            }
            if (notificationManager != null && notificationManager.getNotificationChannel("Setting") == null
                    && notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Makes sure the channel exists before updateNotification posts on it, and logs the elapsed
     * time in seconds.
     */
    private void initNotifications() {
        long start = System.currentTimeMillis();
        ensureNotificationChannel();
        updateNotification();
        start = System.currentTimeMillis() - start;
        LogUtils.Logger.debug(logTag, "createChannel cost: " + (start / 1000.0F) + "s");
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: the shake sensor, the EventBus registration, cooler monitoring, both
        // receivers and the wake lock. It then drops pending 101 messages so no worker check runs
        // after destruction.
        super.onDestroy();
        LogUtils.Logger.debug(logTag, "onDestroy");
        if (shakeDetector != null) {
            shakeDetector.unregisterSensor();
        }
        EventBus.getDefault().unregister(this);
        CoolerManager.getInstance().stopMonitoring();
        if (triggerReceiver != null) {
            unregisterReceiver(triggerReceiver);
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is allowed and is handled like an unknown action.
        final String action = intent != null ? intent.getAction() : null;
        LogUtils.Logger.debug(logTag, "onStartCommand action:" + action);
        // Repeats the bare foreground post on every start command, because startForegroundService
        // may arrive again for a service that is already running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Setting");
                Notification notification = builder.build();
                startForeground(4130, notification);
            } catch (Exception e) {
            }
        }
        if (action != null) {
            switch (action) {
                // This action clears the scan state and puts back the toolbar notification that
                // the bare one above replaced on O and later.
                case "action_reset_rtp_data":
                    resetRecentPackages();
                    initNotifications();
                    break;
                default:
                    initNotifications();
                    break;
            }
        } else {
            initNotifications();
        }
        // Starts the 3-second check chain right away. Repeated start commands do not multiply it,
        // because the immediate path removes any pending 101 first.
        scheduleCheck(true);
        // With NOT_STICKY the system does not recreate the service after the process is killed, so
        // restarting relies on callers such as launchService.
        return Service.START_NOT_STICKY;
    }

    // Restarts the lock worker when its task has stopped, then checks again every 3 seconds
    private void scheduleCheck(Boolean immediately) {
        if (immediately) {
            delayHandler.removeMessages(101);
            delayHandler.sendEmptyMessageDelayed(101, 0L);
            return;
        }
        // The task is looked up by SafeLockWorker.logTag, the tag its startMonitoring uses. Here a
        // missing preference counts as off, unlike the worker's input default of true.
        final boolean workerStopped = BackgroundTasks.isDone(BackgroundTasks.getTask(SafeLockWorker.logTag));
        if (workerStopped) {
            final boolean lockEnabled = PrefsHelper.getInstance().getBoolean("app_lock_state", false);
            if (lockEnabled) {
                WorkerScheduler.schedule(SafeLockWorker.class);
            }
        }
        // Re-arms the chain, and message 101 comes back here with immediately false. For example,
        // a start at t=0 checks at 0, 3000, 6000 ms and so on.
        delayHandler.sendEmptyMessageDelayed(101, 3000L);
    }

    public void resetRecentPackages() {
        lastScanTime = 0L;
        recentPackages.clear();
    }


    /**
     * Binding is not offered, so the service runs only through start commands.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each PendingIntent uses its own request code (0, 5, 6, 7, 8). Extras are not part of Intent
     * matching, so the four SmartAppLockMainActivity intents would otherwise share one
     * PendingIntent. FLAG_UPDATE_CURRENT would then leave every button with the last extras.
     */
    private void updateNotification() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.v_notification_toggle);

        final Intent intentCloseNotification = new Intent(this, AppShowTurnOffNotiWindowActivity.class);
        PendingIntent pendingIntentClose = PendingIntent.getActivity(this, 0, intentCloseNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_close, pendingIntentClose);

        final Intent intentFreeSpace = new Intent(this, SmartAppLockMainActivity.class);
        intentFreeSpace.putExtra("intent_goto", "Clean");
        intentFreeSpace.putExtra("entry_point", "Notification");
        intentFreeSpace.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntentFreeSpace = PendingIntent.getActivity(this, 5, intentFreeSpace, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_junk_clean, pendingIntentFreeSpace);

        final Intent intentBoost = new Intent(this, SmartAppLockMainActivity.class);
        intentBoost.putExtra("intent_goto", "Boost");
        intentBoost.putExtra("entry_point", "Notification");
        intentBoost.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntentBoost = PendingIntent.getActivity(this, 6, intentBoost, PendingIntent.FLAG_UPDATE_CURRENT);
        // The boost button shows current memory use drawn as a ring, and the static icon is the
        // fallback when no bitmap comes back.
        final Bitmap progressBitmap = renderProgressBitmap();
        if (progressBitmap != null) {
            remoteViews.setImageViewBitmap(R.id.iv_boost, progressBitmap);
        } else {
            remoteViews.setImageViewResource(R.id.iv_boost, R.mipmap.main_boost);
        }
        remoteViews.setOnClickPendingIntent(R.id.iv_boost, pendingIntentBoost);

        final Intent intentCooler = new Intent(this, SmartAppLockMainActivity.class);
        intentCooler.putExtra("intent_goto", "Cooler");
        intentCooler.putExtra("entry_point", "Notification");
        intentCooler.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntentCooler = PendingIntent.getActivity(this, 7, intentCooler, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_cooler, pendingIntentCooler);

        final Intent intentPowerSaver = new Intent(this, SmartAppLockMainActivity.class);
        intentPowerSaver.putExtra("intent_goto", "BatterySaver");
        intentPowerSaver.putExtra("entry_point", "Notification");
        intentPowerSaver.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntentPowerSaver = PendingIntent.getActivity(this, 8, intentPowerSaver, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_battery, pendingIntentPowerSaver);

        notificationBuilder = new NotificationCompat.Builder(this, "Setting");
        notificationBuilder.setSmallIcon(R.drawable.ic_notice);
        notificationBuilder.setAutoCancel(false).setSound(null).setVibrate(new long[]{0L})
                .setOnlyAlertOnce(true);
        notificationBuilder.setContent(remoteViews);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setOnlyAlertOnce(true);
        // Max priority and ongoing, together with no sound, a zero vibration pattern and
        // only-alert-once, keep the toolbar pinned without alerting on each rebuild.
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        // VISIBILITY_SECRET keeps the notification off the lock screen.
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        notification = notificationBuilder.build();

        // For example, a last cooling 40 minutes ago (2,400,000 ms > 1,800,000) and a temperature
        // of 52 against the default threshold of 50 give the hot icon. A temperature of 45, or a
        // cooling 10 minutes ago, gives the normal one.
        final float temperature = CoolerManager.getInstance().getTemperature();
        loadCoolerThreshold();
        // Hot icon when the last cooling is over 30 minutes ago and the temperature exceeds the threshold
        final boolean showHot = System.currentTimeMillis() - Settings2.getInstance().getLastCoolerTime() > 1800000L &&
                temperature > coolerThreshold;
        remoteViews.setImageViewResource(R.id.iv_cooler, showHot ? R.mipmap.ic_cooler_toggle_hot
                : R.mipmap.ic_cooler_toggle);

        // Posting under the same id replaces whichever foreground notification this service showed
        // before.
        startForeground(4130, notification);
    }

    /**
     * Keeps the first nonzero value for the life of the service: the configured default, or 50
     * when that is also 0.
     */
    private void loadCoolerThreshold() {
        if (coolerThreshold == 0) {
            coolerThreshold = ConfigReader.getDefaultDelay();
        }
        if (coolerThreshold == 0) {
            coolerThreshold = 50;
        }
    }


    /**
     * Lays out an 80 × 80 ring view once and reuses it. Each call sets the used-memory percent (0
     * when no memory info is available) and copies the drawing cache so the returned bitmap
     * outlives the cache being recycled. It returns null when no cache could be drawn.
     */
    private Bitmap renderProgressBitmap() {
        if (progressView == null) {
            progressView = new CycleProgressImageView(this);
            progressView.measure(80, 80);
            progressView.layout(0, 0, 80, 80);
            progressView.setRadius(40);
        }

        final ActivityManager.MemoryInfo memoryInfo = MemoryScanner.INSTANCE.getMemoryInfo();
        int percent = 0;
        if (memoryInfo != null) {
            percent = SizeFormatter.getUsedMemoryPercent(memoryInfo);
        }
        if (progressView != null) {
            progressView.setDrawingCacheEnabled(true);
            progressView.setProgress(percent);
            final Bitmap drawingCache = progressView.getDrawingCache();
            Bitmap bitmap = null;
            if (drawingCache != null) {
                bitmap = drawingCache.copy(drawingCache.getConfig(), false);
            }
            progressView.setDrawingCacheEnabled(false);
            if (drawingCache != null && !drawingCache.isRecycled()) {
                drawingCache.recycle();
            }
            return bitmap;
        } else {
            return null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoolerEvent event) {
        updateNotification();
    }

    @Override
    public void onShake() {
        if (ScreenUtils.isScreenLocked(this)) {
            LogUtils.Logger.verbose(logTag, "screen is locked");
            return;
        }
        if (!ScreenUtils.isScreenOn(this)) {
            LogUtils.Logger.verbose(logTag, "screen is not on");
            return;
        }
        Vibrator vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 100, 10, 100}, -1);
        try {
            final Intent intentBoost = new Intent(this, PhoneManagerActivity.class);
            intentBoost.putExtra("intent_goto", "Boost");
            intentBoost.putExtra("entry_point", "shake_boost");
            intentBoost.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentBoost);
        } catch (Exception e) {
        }
    }
}

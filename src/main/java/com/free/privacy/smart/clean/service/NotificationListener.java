/*
 * Intercepts clearable notifications posted by other apps, records them in the shared
 * NotificationModel and cancels the originals, then shows one ongoing summary notification, id
 * 4040, with their count and up to four app icons. onCreate registers load, add and remove
 * listeners on the model and starts a load; each callback rebuilds the summary through
 * updateNotification, and onDestroy unregisters them. onNotificationPosted filters by the cleaner
 * setting, listener permission, clearability and a package whitelist, then adds or updates the
 * entry under a lock on pendingNotifications. Tapping the summary opens PhoneManagerActivity on
 * the cleaner screen.
 */
package com.free.privacy.smart.clean.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationAppManager;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationInfo;
import com.free.privacy.smart.clean.data.notification.NotificationModel;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.ui.main.PhoneManagerActivity;
import com.free.privacy.smart.clean.utils.LogUtils.Logger;
import com.free.privacy.smart.clean.utils.PermissionUtils;
import com.free.privacy.smart.clean.utils.logging.PermissionGuideReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitor Notifications of third party apps.
 *
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class NotificationListener extends NotificationListenerService {

    private static final String TAG = "NotificationListener";

    /**
     * Status bar notifications already recorded, matched to model entries by notification id and
     * package.
     */
    private ArrayList<StatusBarNotification> pendingNotifications = new ArrayList<>();
    /**
     * Whitelist source used by shouldCleanPackage; it is created in onCreate and stays null before
     * then.
     */
    private NotificationAppManager notificationStore;

    /**
     * Fetched lazily by updateNotification on first use, then reused by later refreshes.
     */
    private NotificationManager notificationManager;
    /**
     * Built once on Android O and later; its id string 4040 matches the channel id given to the
     * builder, and the number 4040 is also the notify and cancel id.
     */
    private NotificationChannel channel;
    private Notification notification;

    /**
     * Rebuilds the summary from the model's current list: an empty list cancels notification 4040
     * and returns, otherwise the channel is created if needed, the custom layout is filled and the
     * result is posted under the same id, replacing the previous summary.
     */
    private void updateNotification() {
        List<NotificationInfo> notifications = NotificationModel.getInstance(this).getNotifications();
        Logger.error(TAG, "updateNotificationClean: " + notifications.size());
        if (notifications.size() == 0) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(4040);
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel == null) {
                channel = new NotificationChannel(String.valueOf(4040), "NotificationCleaner", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }
        }
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notif_clean);
        // The count is joined directly to the localized string with no space added, e.g. 7 entries
        // give text starting with 7 followed by str_notifications.
        contentView.setTextViewText(R.id.message, notifications.size() + getString(R.string.str_notifications));
        // Icons follow list order and slots beyond the count are hidden; five or more entries take
        // the last branch, so 9 entries show the icons of entries 0 to 3 while the text still says
        // 9.
        if (notifications.size() == 1) {
            setIconBitmap(contentView, R.id.icon_1, notifications.get(0));
            contentView.setViewVisibility(R.id.icon_1, View.VISIBLE);
            contentView.setViewVisibility(R.id.icon_2, View.GONE);
            contentView.setViewVisibility(R.id.icon_3, View.GONE);
            contentView.setViewVisibility(R.id.icon_4, View.GONE);

        } else if (notifications.size() == 2) {
            setIconBitmap(contentView, R.id.icon_1, notifications.get(0));
            setIconBitmap(contentView, R.id.icon_2, notifications.get(1));
            contentView.setViewVisibility(R.id.icon_1, View.VISIBLE);
            contentView.setViewVisibility(R.id.icon_2, View.VISIBLE);
            contentView.setViewVisibility(R.id.icon_3, View.GONE);
            contentView.setViewVisibility(R.id.icon_4, View.GONE);
        } else if (notifications.size() == 3) {
            setIconBitmap(contentView, R.id.icon_1, notifications.get(0));
            setIconBitmap(contentView, R.id.icon_2, notifications.get(1));
            setIconBitmap(contentView, R.id.icon_3, notifications.get(2));
            contentView.setViewVisibility(R.id.icon_1, View.VISIBLE);
            contentView.setViewVisibility(R.id.icon_2, View.VISIBLE);
            contentView.setViewVisibility(R.id.icon_3, View.VISIBLE);
            contentView.setViewVisibility(R.id.icon_4, View.GONE);
        } else {
            setIconBitmap(contentView, R.id.icon_1, notifications.get(0));
            setIconBitmap(contentView, R.id.icon_2, notifications.get(1));
            setIconBitmap(contentView, R.id.icon_3, notifications.get(2));
            setIconBitmap(contentView, R.id.icon_4, notifications.get(3));

            contentView.setViewVisibility(R.id.icon_1, View.VISIBLE);
            contentView.setViewVisibility(R.id.icon_2, View.VISIBLE);
            contentView.setViewVisibility(R.id.icon_3, View.VISIBLE);
            contentView.setViewVisibility(R.id.icon_4, View.VISIBLE);
        }
        // Ongoing and not auto-cancelled, so swiping or tapping does not dismiss it; a vibration
        // pattern of a single zero delay, no sound and alert-once keep repeated refreshes quiet.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, (String.valueOf(4040)))
                        .setSmallIcon(R.mipmap.ic_notification_sbar)
                        .setContent(contentView)
                        .setAutoCancel(false)
                        .setVibrate(new long[]{0L})
                        .setSound(null)
                        .setOnlyAlertOnce(true)
                        .setOngoing(true)
                        .setWhen(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH
                                ? Long.MAX_VALUE : System.currentTimeMillis());
        // Secret visibility keeps the summary off a secure lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        Intent intent = new Intent(this, PhoneManagerActivity.class);
        intent.putExtra("intent_goto", "NotificationCleaner");
        intent.putExtra("entry_point", "junk_notification_cleaner");
        // Request code 4040 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each rebuild instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 4040,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        notification = builder.build();
        // The event is sent before notify, so it is reported even if posting throws; an exception
        // from either call is discarded.
        try {
            PermissionGuideReporter.sendSimpleEvent(this, "notification_clear_show");
            notificationManager.notify(4040, notification);
        } catch (Exception e) {

        }
    }

    /**
     * Renders the target app's icon into an ARGB_8888 bitmap at the drawable's intrinsic size,
     * because the RemoteViews slot receives a bitmap; a package that is no longer installed falls
     * back to this app's ic_launcher.
     */
    private void setIconBitmap(RemoteViews contentView, int viewId, NotificationInfo info) {
        PackageManager pm = getPackageManager();
        Drawable icon;
        Bitmap bitmap;
        try {
            icon = pm.getApplicationIcon(info.getTargetPackage());
            bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(),
                    icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds span the whole bitmap so the icon fills it at intrinsic size without scaling.
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(new Canvas(bitmap));
            contentView.setImageViewBitmap(viewId, bitmap);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            contentView.setImageViewResource(viewId, R.drawable.ic_launcher);
        }
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate...");
        super.onCreate();
        // Must exist before any posted notification arrives, since shouldCleanPackage reads the
        // whitelist from it.
        notificationStore = new NotificationAppManager(this);

        // Listeners are registered before loadNotifications so the load's completion reaches
        // loadedListener and draws the first summary.
        NotificationModel.getInstance(this).addLoadListener(loadedListener);
        NotificationModel.getInstance(this).addChangeListener(addedListener);
        NotificationModel.getInstance(this).addRemoveListener(removedListener);
        NotificationModel.getInstance(this).loadNotifications();
    }

    /**
     * Called when the model finishes loading; draws the summary from the stored entries.
     */
    private NotificationModel.LoadListener loadedListener = new NotificationModel.LoadListener() {
        @Override
        public void onNotificationLoaded() {
            Logger.error(TAG, "onNotificationLoaded.....");
            updateNotification();
        }
    };

    /**
     * The added info is unused, because updateNotification rereads the whole list from the model.
     */
    private NotificationModel.ChangeListener addedListener = new NotificationModel.ChangeListener() {
        @Override
        public void onNotificationAdded(NotificationInfo info) {
            Logger.error(TAG, "onNotificationAdded.....");
            updateNotification();
        }
    };

    private NotificationModel.RemoveListener removedListener = new NotificationModel.RemoveListener() {
        @Override
        public void onNotificationRemoved(NotificationInfo info) {
            // Drops the pending entry with the same id and package, ignoring tag, then refreshes
            // the summary.
            StatusBarNotification removeNotif = null;
            for (StatusBarNotification pnotif : pendingNotifications) {
                if (pnotif.getId() == info.getId() && pnotif.getPackageName().equals(info.getTargetPackage())) {
                    removeNotif = pnotif;
                    break;
                }
            }
            if (removeNotif != null) {
                pendingNotifications.remove(removeNotif);
            }
            updateNotification();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the same instances registered in onCreate so the singleton model stops calling
        // into this destroyed service.
        NotificationModel.getInstance(this).removeLoadListener(loadedListener);
        NotificationModel.getInstance(this).removeChangeListener(addedListener);
        NotificationModel.getInstance(this).removeRemoveListener(removedListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind...");
        return super.onBind(intent);
    }

    @Override
    public void onListenerConnected() {
        Logger.debug(TAG, "notification listener connected.");
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        // Nothing is recorded or cancelled unless the cleaner setting is on and listener access is
        // granted; ongoing or no-clear notifications, including this service's own summary, are
        // left in place.
        if (!isCleanerEnabled() || !PermissionUtils.hasNotificationListenerPermission(this)) {
            return;
        }
        if (sbn == null || !sbn.isClearable()) {
            return;
        }
        // Skips this app's own notifications and any whitelisted package.
        if (!shouldCleanPackage(sbn.getPackageName())) {
            return;
        }

        // Holding the lock across the tracked check and the add or update keeps two concurrent
        // posts for the same id and package from both being added as new.
        synchronized (pendingNotifications) {
            if (isAlreadyTracked(sbn)) {
                updateTrackedNotification(sbn);
            } else {
                addTrackedNotification(sbn);
            }
        }

        // The original is cancelled whether it was new or an update; Lollipop and later identify
        // it by key, older platforms by package, tag and id, and a failure is only logged.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
    }

    /**
     * Matches by id and package, so two apps posting the same id count as two entries.
     */
    private boolean isAlreadyTracked(StatusBarNotification sbn) {
        // Checks the pending list first and then the model, which also holds entries from an
        // earlier load that never entered pendingNotifications.
        for (StatusBarNotification pnotif : pendingNotifications) {
            if (pnotif.getId() == sbn.getId() && pnotif.getPackageName().equals(sbn.getPackageName())) {
                return true;
            }
        }

        for (NotificationInfo nInfo : NotificationModel.getInstance(this).getNotifications()) {
            if (nInfo.getId() == sbn.getId() && sbn.getPackageName().equals(nInfo.getTargetPackage())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the pending entry only if it is already listed. An entry known only to the model
     * updates the model without joining the pending list.
     */
    private void updateTrackedNotification(StatusBarNotification sbn) {
        StatusBarNotification removeNotif = null;
        for (StatusBarNotification pnotif : pendingNotifications) {
            if (pnotif.getId() == sbn.getId() && pnotif.getPackageName().equals(sbn.getPackageName())) {
                removeNotif = pnotif;
                break;
            }
        }
        if (removeNotif != null) {
            pendingNotifications.remove(removeNotif);
            pendingNotifications.add(sbn);
        }

        int id = sbn.getId();
        String targetPackage = sbn.getPackageName();
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        // Unlike addTrackedNotification, content has no ticker or sub-text fallback here. Title and
        // text may be styled, so they are read as CharSequence.
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        String appName = title != null ? title.toString() : null;
        String content = text != null ? text.toString() : null;
        long timestamp = sbn.getPostTime();
        String tag = sbn.getTag();
        NotificationInfo info = new NotificationInfo(id, targetPackage, tag, timestamp, appName, content);
        info.pendingIntent = sbn.getNotification().contentIntent;
        // A fresh record with the new post time and content is handed to the model, which decides
        // how it replaces the stored one.
        NotificationModel.getInstance(this).updateNotification(info);
    }

    /**
     * Records a first sighting: appends the notification to the pending list and adds a model
     * entry whose content falls back from text to ticker to sub-text, e.g. empty text with a
     * ticker of New message stores New message.
     */
    private void addTrackedNotification(StatusBarNotification sbn) {
        pendingNotifications.add(sbn);

        int id = sbn.getId();
        String targetPackage = sbn.getPackageName();
        Bundle extras = sbn.getNotification().extras;
        // Title, text and sub-text may be styled, so they are read as CharSequence.
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        String appName = title != null ? title.toString() : null;
        String content = text != null ? text.toString() : null;
        if ((content == null || content.isEmpty()) && (sbn.getNotification().tickerText != null)) {
            // String concatenation turns the ticker CharSequence into plain text, dropping any
            // styling.
            content = "" + sbn.getNotification().tickerText;
        }
        // Reached when text and ticker are both missing or empty; content stays null if sub-text
        // is missing too.
        if (content == null || content.isEmpty()) {
            CharSequence subText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
            content = subText != null ? subText.toString() : null;
        }

        long timestamp = sbn.getPostTime();
        String tag = sbn.getTag();
        NotificationInfo info = new NotificationInfo(id, targetPackage, tag, timestamp, appName, content);
        info.pendingIntent = sbn.getNotification().contentIntent;

        NotificationModel.getInstance(this).addNotification(info);
    }

    private boolean isCleanerEnabled() {
        return Settings2.getInstance().isNotificationClean();
    }

    /**
     * Returns false for this app itself and for whitelisted packages; true means the notification
     * will be recorded and cancelled.
     */
    private boolean shouldCleanPackage(String targetPackage) {
        if (getPackageName().equals(targetPackage))
            return false;
        return !notificationStore.isPackageWhite(targetPackage);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Only logs; removals, including the cancels issued by onNotificationPosted, change
        // neither pendingNotifications nor the model.
        if (sbn.isClearable()) {
            Logger.debug(TAG, "Notification removed: " + sbn.getPackageName());
        }
    }
}

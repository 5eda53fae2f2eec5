/*
 * Backs the notification list with its own list of NotificationInfo entries. setNotifications
 * replaces that list, and the two remove methods take rows out with a removal animation.
 * onBindViewHolder fills each row with the app icon, a title, the content text and the post time.
 * Tapping a row sends the notification's pending intent, or starts the app's launch intent when
 * there is none or the intent was cancelled. Either way, NotificationModel is then asked to drop
 * that notification. Icons load through Glide with the project's ApplicationInfo loaders.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationInfo;
import com.free.privacy.smart.clean.data.notification.NotificationModel;
import com.free.privacy.smart.clean.utils.glide.AppIconModelLoader;
import com.free.privacy.smart.clean.utils.glide.ObjectModelLoader;
import com.free.privacy.smart.clean.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NotifCleanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = NotifCleanAdapter.class.getSimpleName();
    /**
     * Entries are copied in, so a caller adding to or removing from its own list later does not
     * change what the adapter shows.
     */
    private List<NotificationInfo> notifications;
    private Context context;

    public NotifCleanAdapter(Context context) {
        this.context = context;
        notifications = new ArrayList<>();
    }

    public void setNotifications(List<NotificationInfo> notifications) {
        // Clearing and refilling the same list keeps the reference stable, and
        // notifyDataSetChanged then rebinds every row.
        this.notifications.clear();
        this.notifications.addAll(notifications);
        notifyDataSetChanged();
    }

    public NotificationInfo removeItemAt(int position) {
        // Takes the entry at position out of the list and returns it, and position must lie in
        // 0..size-1 for get to succeed.
        NotificationInfo junk = notifications.get(position);
        synchronized (this) {
            if (notifications.contains(junk)) {
                notifications.remove(position);
                notifyItemRemoved(position);
            }
        }
        return junk;
    }

    /**
     * Removes the first entry with the same id and package and does nothing if none matches.
     * removeIndex stops counting at the match, so it is that entry's position.
     */
    public void removeNotification(NotificationInfo junk) {
        int removeIndex = 0;
        boolean contains = false;
        synchronized (this) {
            for (NotificationInfo notification : notifications) {
                if (notification.getId() == junk.getId()
                        && TextUtils.equals(notification.getTargetPackage(), junk.getTargetPackage())) {
                    contains = true;
                    break;
                }
                removeIndex++;
            }
            // When nothing matches, removeIndex ends equal to the list size, so removal happens
            // only behind the contains guard.
            if (contains) {
                notifications.remove(removeIndex);
                notifyItemRemoved(removeIndex);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches rows itself.
        return new JunkNotificationViewHolder(inflater.inflate(R.layout.item_junk_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JunkNotificationViewHolder viewHolder = (JunkNotificationViewHolder) holder;
        final NotificationInfo notification = notifications.get(position);
        // Null text hides the content line, while an empty string still shows a visible, empty
        // line.
        if (notification.getContentText() != null) {
            viewHolder.mContentView.setText(notification.getContentText());
            viewHolder.mContentView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mContentView.setVisibility(View.GONE);
        }
        try {

            // If the package is not installed, the catch below sets the launcher icon and the
            // notification's own title, so a recycled row keeps nothing of its previous entry.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(notification.getTargetPackage(), 0);
            loadAppIcon( viewHolder.mNotificationIcon,appInfo);
            // A null or empty title falls back to the app's label, so an installed app's untitled
            // notification shows the app name instead.
            if (notification.getNotificationTitle() != null && !notification.getNotificationTitle().isEmpty()) {
                viewHolder.mTitleView.setText(notification.getNotificationTitle());
            } else {
                viewHolder.mTitleView.setText(context.getPackageManager().getApplicationLabel(appInfo));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Clearing first cancels any icon load still pending for this recycled view, so that
            // load cannot overwrite the launcher icon.
            Glide.clear(viewHolder.mNotificationIcon);
            viewHolder.mNotificationIcon.setImageResource(R.drawable.ic_launcher);
            viewHolder.mTitleView.setText(notification.getNotificationTitle());
        }

        // The listener captures this row's entry, and each rebind installs a new listener for the
        // entry bound at that time.
        viewHolder.rootView.setOnClickListener((view) -> {
            if(notification.pendingIntent == null) {
                LogUtils.debug(TAG,"pending intent is null");
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(notification.getTargetPackage());
                try {
                    context.startActivity(launchIntent);
                } catch (Exception e) {
                    LogUtils.debug(TAG,"pending intent is null start activity failed....");
                    e.printStackTrace();
                }

            } else {
                LogUtils.debug(TAG,"pending intent is not null: " + notification.pendingIntent.toString());
                try {
                    notification.pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    LogUtils.debug(TAG,"pending intent canceled");
                    e.printStackTrace();
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(notification.getTargetPackage());
                    try {
                        context.startActivity(launchIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Removal from the model runs after the launch attempt, whether or not the attempt
            // started anything.
            NotificationModel.getInstance(context).removeNotification(notification);
        });

        SimpleDateFormat formatter;
        // A result of zero means the post falls in the current local day and shows a clock time
        // such as 3:05 PM. Yesterday gives -1 and shows a day/month/year date.
        if (getPeriodsBetween(notification.getPostTime(), Calendar.DAY_OF_YEAR) == 0) {
            formatter = new SimpleDateFormat("h:mm a");
        } else {
            formatter = new SimpleDateFormat("dd/MM/yyyy");
        }

        viewHolder.mNotificationTime.setText(formatter.format(new Date(notification.getPostTime())));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Gives the difference in whole periods between time and now. Both are moved into the local
     * time zone, then truncated to multiples of the period counted from the epoch, so a day starts
     * at local midnight. In UTC, for a day of 86,400,000 ms, time 90,000,000 and now 100,000,000
     * both give 1, so the result is 0.
     */
    public long getPeriodsBetween(long time, int calendarUnit) {
        final long timeInterval = getPeriodMillis(calendarUnit);
        final long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
        final TimeZone zone = TimeZone.getDefault();
        // Adding each instant's zone offset before dividing moves period boundaries to local time.
        // A negative result means time lies in an earlier period than now.
        return ((time + zone.getOffset(time)) / timeInterval)
                - ((currentTimeInMillis + zone.getOffset(currentTimeInMillis)) / timeInterval);
    }

    /**
     * Measures a unit's length by adding one of it to the current time. For DAY_OF_YEAR this is
     * usually 86,400,000 ms, but a day that crosses a daylight-saving change comes out shorter or
     * longer.
     */
    private final long getPeriodMillis(int calendarUnit) {
        final Calendar calendar = Calendar.getInstance();
        final long currentTimeStamp = calendar.getTimeInMillis();
        calendar.add(calendarUnit, 1);
        return calendar.getTimeInMillis() - currentTimeStamp;
    }

    public void loadAppIcon(ImageView appIcon, ApplicationInfo application) {
        // A null view or null app info leaves the view untouched, and no load is started.
        if(appIcon == null || application == null) return;
        // Glide ties the request to the view's context and replaces any earlier load into the same
        // view. Disk caching is off, so decoded icons are never written to disk.
        Glide.with(appIcon.getContext())
            .using(new ObjectModelLoader(), ApplicationInfo.class)
            .from(ApplicationInfo.class)
            .as(Drawable.class)
            .decoder(new AppIconModelLoader(appIcon.getContext()))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .load(application)
            .into(appIcon);
    }
}

/*
 * Feeds the app list into the RecyclerView, one row per app with icon, label and a checkbox for
 * its whitelist state. replaceItems copies a new list into the adapter's own list and redraws
 * every row; bindItem fills a row from the item's ApplicationInfo; a click on the checkbox passes
 * through updateWhiteState, which writes the new state both to the item and, by package name, to
 * NotificationAppManager.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationcleansetting;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationAppInfo;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationAppManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanSettingAdapter
        extends RecyclerView.Adapter<NotificationCleanSettingViewHolder> {


    private PackageManager packageManager;
    private NotificationAppManager whiteListStore;

    /**
     * Owned by the adapter; a caller's list is copied in, not kept, so later changes to that list
     * do not reach the rows.
     */
    private List<NotificationAppInfo> items = new ArrayList<>();

    public NotificationCleanSettingAdapter(Context context) {
        this.packageManager = context.getPackageManager();
        this.whiteListStore = new NotificationAppManager(context);
    }


    /**
     * Each item must already carry an ApplicationInfo, since bindItem reads the label and icon
     * from it.
     */
    public void replaceItems(List<NotificationAppInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public NotificationCleanSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NotificationCleanSettingViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    public NotificationCleanSettingViewHolder inflateViewHolder(ViewGroup parent, int type) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.item_notification_white_list_apps,
                parent, false);

        return new NotificationCleanSettingViewHolder(itemView);
    }

    public void bindItem(final NotificationCleanSettingViewHolder holder, int position) {
        final NotificationAppInfo appWrapper = this.items.get(position);
        // A click listener rather than a checked-change listener is used, so the setChecked call
        // below, made while binding a recycled row, never writes to the store. The listener is
        // replaced on every bind, so a recycled row always writes for its current item.
        holder.mSwitchCompat.setOnClickListener(v -> updateWhiteState(holder.mSwitchCompat, appWrapper));

        holder.mAppName.setText(packageManager.getApplicationLabel(appWrapper.getAppInfo()));
        holder.mSwitchCompat.setChecked(appWrapper.isWhite());

        ApplicationInfo info = appWrapper.getAppInfo();
        Drawable icon = packageManager.getApplicationIcon(info);
        holder.mAppIcon.setImageDrawable(icon);
    }


    public void updateWhiteState(CheckBox checkBox, final NotificationAppInfo appWrapper) {
        // A CheckBox toggles itself before its click listener runs, so isChecked is already the
        // new state the user chose.
        if (checkBox.isChecked()) {
            appWrapper.setIsWhite(true);
            whiteListStore.updateWhiteStatus(appWrapper.getPackageName(), true);

        } else {
            appWrapper.setIsWhite(false);
            whiteListStore.updateWhiteStatus(appWrapper.getPackageName(), false);
        }
    }
}

/*
 * Holds the icon, label and whitelist checkbox of one app row; the constructor binds the three
 * fields by their view ids, and the adapter reads and writes them directly.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationcleansetting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.privacy.smart.applock.R;

class NotificationCleanSettingViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.app_icon)
    public ImageView mAppIcon;
    @BindView(R.id.app_name)
    public TextView mAppName;
    @BindView(R.id.switch_compat)
    public CheckBox mSwitchCompat;

    public NotificationCleanSettingViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}

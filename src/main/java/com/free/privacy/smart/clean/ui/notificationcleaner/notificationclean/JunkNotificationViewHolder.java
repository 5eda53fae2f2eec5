/*
 * Holds one notification row: the root view, which the adapter uses as the click target, plus the
 * icon, title, content and time views. The constructor binds those four fields from the row layout
 * by id, so they are ready for onBindViewHolder.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.privacy.smart.applock.R;

class JunkNotificationViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    @BindView(R.id.notification_icon)
    public ImageView mNotificationIcon;
    @BindView(R.id.notification_title)
    public TextView mTitleView;
    @BindView(R.id.notification_content)
    public TextView mContentView;
    @BindView(R.id.notification_time)
    public TextView mNotificationTime;

    public JunkNotificationViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        ButterKnife.bind(this, itemView);
    }

}

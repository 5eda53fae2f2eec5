/*
 * Child row of the expandable, checkable scan-result list: the constructor binds the icon, name,
 * size and checkbox views, and the base class reads and changes the row's check state through the
 * checkbox that getCheckable returns.
 */
package com.free.privacy.smart.clean.ui.junkclean.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.privacy.smart.applock.R;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;

/**
 * Child row of the scan-result list: icon, name, size and the item's checkbox.
 */
public class JunkScanResultChildViewHolder extends CheckableChildViewHolder {
    @BindView(R.id.junk_icon)
    public ImageView mJunkIcon;
    @BindView(R.id.junk_name)
    public TextView mJunkName;
    @BindView(R.id.junk_size)
    public TextView mJunkSize;
    @BindView(R.id.checkBox)
    public AppCompatCheckBox mCheckBox;

    public JunkScanResultChildViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Returns the bound checkbox, so the row's check state is shown and changed on that same view.
     */
    @Override
    public Checkable getCheckable() {
        return mCheckBox;
    }
}

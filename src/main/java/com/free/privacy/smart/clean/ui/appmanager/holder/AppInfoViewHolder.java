/*
 * Holds the views of one app row, bound from the item layout when the holder is built, plus the
 * AppEntry the row currently shows.
 */
package com.free.privacy.smart.clean.ui.appmanager.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.appmanager.data.AppEntry;

public class AppInfoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Must be set before setSizeText is called, because that method dereferences it.
     */
    public AppEntry appInfo;
    @BindView(R.id.app_icon)
    public ImageView mAppIcon;
    @BindView(R.id.app_name)
    public TextView mTitle;
    @BindView(R.id.app_date)
    public TextView mDate;
    @BindView(R.id.app_size)
    public TextView mSize;

    @BindView(R.id.progress)
    public ProgressBar mProgressBar;
    @BindView(R.id.app_select)
    public AppCompatCheckBox checkBox;

    public AppInfoViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Shows the entry's own sizeText when present and then ignores the argument. It shows the
     * argument only while totalSize is -1. In any other case the size view keeps its current text.
     */
    public void setSizeText(CharSequence charSequence) {
        if (appInfo.sizeText != null) {
            SpannableString sizeStr = new SpannableString(appInfo.sizeText);

            mSize.setText(sizeStr);
        } else if (appInfo.totalSize == -1) {
            mSize.setText(charSequence);
        }
    }
}

/*
 * Row of the scanning-progress list: an icon, a title, a progress spinner and a check image.
 * ButterKnife binds the views, and the constructor then tints the check image once for the life of
 * the holder.
 */
package com.free.privacy.smart.clean.ui.junkclean.holder;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.privacy.smart.applock.R;

public class JunkScanViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.icon)
    public ImageView mAppIcon;
    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.yes)
    public ImageView mYesImage;
    @BindView(R.id.progress)
    public ProgressBar mProgressBar;

    public JunkScanViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Resources.getColor(int) resolves the color resource. SRC_ATOP paints that color only
        // where the image already has pixels, so the check keeps its shape and its transparent
        // areas.
        int color = itemView.getContext().getResources().getColor(R.color.color_green);
        mYesImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}

/*
 * Header row of an expandable group in the junk scan results, with an arrow, type name, item
 * count, total size and a checkbox. The constructor binds the views through ButterKnife. The
 * expandable-list base class calls expand() and collapse() as the group opens and closes, and each
 * one only turns the arrow through a half-turn animation.
 */
package com.free.privacy.smart.clean.ui.junkclean.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.privacy.smart.applock.R;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class JunkScanResultGroupViewHolder extends GroupViewHolder {
    @BindView(R.id.arrow)
    public ImageView mArrow;
    @BindView(R.id.junk_type_name)
    public TextView mJunkTypeName;
    @BindView(R.id.junk_count)
    public TextView mJunkItemCount;
    @BindView(R.id.total_size)
    public TextView mTotalSize;
    @BindView(R.id.checkBox)
    public AppCompatCheckBox mCheckBox;

    public JunkScanResultGroupViewHolder(View itemView) {
        super(itemView);
        // ButterKnife.bind finds the generated JunkScanResultGroupViewHolder_ViewBinding, which
        // fills every @BindView field from itemView. The fields stay null until this line runs.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void expand() {
        animateExpandArrow();
    }

    @Override
    public void collapse() {
        animateCollapseArrow();
    }

    private void animateExpandArrow() {
        // Rotates from 360 to 180 degrees about the arrow's own centre (0.5, 0.5 relative to
        // itself), a half turn over 300 ms. setFillAfter(true) keeps the arrow at 180 degrees once
        // the animation ends, so it stays flipped while the group is open.
        RotateAnimation rotateAnimation = new RotateAnimation(360, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        mArrow.setAnimation(rotateAnimation);
    }

    private void animateCollapseArrow() {
        // Mirror of the expand animation: 180 back to 360 degrees, which ends the arrow at its
        // original orientation.
        RotateAnimation rotateAnimation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        mArrow.setAnimation(rotateAnimation);
    }
}

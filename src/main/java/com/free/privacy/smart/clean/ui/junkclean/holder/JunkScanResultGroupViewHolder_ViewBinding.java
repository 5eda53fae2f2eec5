/*
 * Generated view binding that fills the five view fields of a JunkScanResultGroupViewHolder from
 * its item view and clears them on unbind. The constructor resolves the ids against the source
 * view, and unbind() nulls every field and refuses to run a second time.
 */
package com.free.privacy.smart.clean.ui.junkclean.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

public class JunkScanResultGroupViewHolder_ViewBinding implements Unbinder {
    private JunkScanResultGroupViewHolder target;

    @UiThread
    public JunkScanResultGroupViewHolder_ViewBinding(JunkScanResultGroupViewHolder target, View source) {
        this.target = target;

        target.mArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrow'", ImageView.class);
        target.mJunkTypeName = Utils.findRequiredViewAsType(source, R.id.junk_type_name, "field 'mJunkTypeName'", TextView.class);
        target.mJunkItemCount = Utils.findRequiredViewAsType(source, R.id.junk_count, "field 'mJunkItemCount'", TextView.class);
        target.mTotalSize = Utils.findRequiredViewAsType(source, R.id.total_size, "field 'mTotalSize'", TextView.class);
        // The group layout uses the id checkBox, the same id as the child row. That causes no
        // clash, because each lookup searches only its own holder's item view.
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'mCheckBox'", AppCompatCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JunkScanResultGroupViewHolder target = this.target;
        // Calling unbind() again after the target has been cleared throws, which surfaces double
        // release instead of silently ignoring it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the holder's references to the views. Any later use of them
        // in the holder throws a NullPointerException.
        target.mArrow = null;
        target.mJunkTypeName = null;
        target.mJunkItemCount = null;
        target.mTotalSize = null;
        target.mCheckBox = null;
    }
}

/*
 * Generated view binding that connects the four views of a scan-result child row to a
 * JunkScanResultChildViewHolder and later releases them. The constructor looks up each view by id
 * in the given source view and stores it in the holder's field. unbind() clears those fields, and
 * it may run only once for each binding.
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

public class JunkScanResultChildViewHolder_ViewBinding implements Unbinder {
    private JunkScanResultChildViewHolder target;

    @UiThread
    public JunkScanResultChildViewHolder_ViewBinding(JunkScanResultChildViewHolder target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws an IllegalStateException naming the quoted field if
        // the id is missing from the source view or the view has another type. A layout mismatch
        // therefore fails here, when the holder is bound, and not later on first use.
        target.mJunkIcon = Utils.findRequiredViewAsType(source, R.id.junk_icon, "field 'mJunkIcon'", ImageView.class);
        target.mJunkName = Utils.findRequiredViewAsType(source, R.id.junk_name, "field 'mJunkName'", TextView.class);
        target.mJunkSize = Utils.findRequiredViewAsType(source, R.id.junk_size, "field 'mJunkSize'", TextView.class);
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'mCheckBox'", AppCompatCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JunkScanResultChildViewHolder target = this.target;
        // A second unbind() finds target already null and throws, so each binding object releases
        // its holder exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mJunkIcon = null;
        target.mJunkName = null;
        target.mJunkSize = null;
        target.mCheckBox = null;
    }
}

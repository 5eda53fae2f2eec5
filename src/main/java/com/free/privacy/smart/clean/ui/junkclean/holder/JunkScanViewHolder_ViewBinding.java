/*
 * Generated view binding for JunkScanViewHolder. It looks up the icon, title, check image and
 * progress bar by id in the source view and assigns them to the holder. unbind() clears the holder
 * reference first and then its four fields, and it throws if the bindings were already cleared.
 */
package com.free.privacy.smart.clean.ui.junkclean.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

public class JunkScanViewHolder_ViewBinding implements Unbinder {
    private JunkScanViewHolder target;

    @UiThread
    public JunkScanViewHolder_ViewBinding(JunkScanViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an IllegalStateException with the quoted field name if the id is
        // absent or has an unexpected type. Binding either succeeds completely or fails at
        // construction.
        target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mAppIcon'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mYesImage = Utils.findRequiredViewAsType(source, R.id.yes, "field 'mYesImage'", ImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JunkScanViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so a later unbind() call fails at the null
        // check above.
        this.target = null;

        target.mAppIcon = null;
        target.mTitle = null;
        target.mYesImage = null;
        target.mProgressBar = null;
    }
}

/*
 * Looks up the holder's four row views by id, casts each one to its field type and writes it into
 * the holder. unbind reverses this by setting the fields back to null. It can run only once,
 * because target is dropped on the first call.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

public class JunkNotificationViewHolder_ViewBinding implements Unbinder {
    private JunkNotificationViewHolder target;

    @UiThread
    public JunkNotificationViewHolder_ViewBinding(JunkNotificationViewHolder target, View source) {
        this.target = target;

        // Each lookup is required: if the id is missing from the row layout, or its view has
        // another type, the call fails with a message that names the field.
        target.mNotificationIcon = Utils.findRequiredViewAsType(source, R.id.notification_icon, "field 'mNotificationIcon'", ImageView.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.notification_title, "field 'mTitleView'", TextView.class);
        target.mContentView = Utils.findRequiredViewAsType(source, R.id.notification_content, "field 'mContentView'", TextView.class);
        target.mNotificationTime = Utils.findRequiredViewAsType(source, R.id.notification_time, "field 'mNotificationTime'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        JunkNotificationViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a second unbind throw instead of quietly
        // clearing the fields again.
        this.target = null;

        target.mNotificationIcon = null;
        target.mTitleView = null;
        target.mContentView = null;
        target.mNotificationTime = null;
    }
}

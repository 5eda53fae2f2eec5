/*
 * Fills the three public fields of a NotificationCleanSettingViewHolder with views looked up by id
 * under the given row view, and clears them again on unbind.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationcleansetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

public class NotificationCleanSettingViewHolder_ViewBinding implements Unbinder {
  private NotificationCleanSettingViewHolder target;

  @UiThread
  public NotificationCleanSettingViewHolder_ViewBinding(NotificationCleanSettingViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist with the named type and fails with a message naming
    // the field otherwise.
    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'mAppIcon'", ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'mAppName'", TextView.class);
    target.mSwitchCompat = Utils.findRequiredViewAsType(source, R.id.switch_compat, "field 'mSwitchCompat'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationCleanSettingViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppIcon = null;
    target.mAppName = null;
    target.mSwitchCompat = null;
  }
}

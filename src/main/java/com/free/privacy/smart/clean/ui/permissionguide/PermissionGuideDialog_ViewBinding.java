/*
 * Binds the dialog layout's image, two message views and two buttons into PermissionGuideDialog
 * and routes cancel and enable taps to its handlers. Only the two-argument constructor exists, and
 * it is used with the dialog view inflated in onCreateDialog. unbind runs once, from
 * onDestroyView.
 */
package com.free.privacy.smart.clean.ui.permissionguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

public class PermissionGuideDialog_ViewBinding implements Unbinder {
  private PermissionGuideDialog target;

  /**
   * Kept so unbind can remove the click listeners.
   */
  private View btnCancelView;

  private View btnEnableView;

  @UiThread
  public PermissionGuideDialog_ViewBinding(final PermissionGuideDialog target, View source) {
    this.target = target;

    target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'iv_top'", ImageView.class);
    target.tv_msg1 = Utils.findRequiredViewAsType(source, R.id.tv_msg1, "field 'tv_msg1'", TextView.class);
    target.tv_msg2 = Utils.findRequiredViewAsType(source, R.id.tv_msg2, "field 'tv_msg2'", TextView.class);
    btnCancelView = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    // Debouncing drops a second tap that comes too soon after the first, so a double tap does not
    // start the host's enable flow twice.
    btnCancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick(v);
      }
    });
    btnEnableView = Utils.findRequiredView(source, R.id.btn_enable, "method 'onEnableClick'");
    btnEnableView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnableClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionGuideDialog target = this.target;
    // A second unbind throws; the dialog calls it only when its unbinder was set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_top = null;
    target.tv_msg1 = null;
    target.tv_msg2 = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnEnableView.setOnClickListener(null);
    btnEnableView = null;
  }
}

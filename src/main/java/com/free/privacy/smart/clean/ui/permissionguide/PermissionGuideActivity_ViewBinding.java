/*
 * Binds the six text and image views of the full guide page into PermissionGuideActivity's fields
 * and routes the enable and cancel buttons to onEnableClick and onCancelClicked. The one-argument
 * constructor searches the window decor view, so the content view must be set first, and each
 * required lookup throws if its id is missing. unbind clears the fields and listeners and may run
 * only once.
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

public class PermissionGuideActivity_ViewBinding implements Unbinder {
  private PermissionGuideActivity target;

  /**
   * The button views are kept only so unbind can detach their listeners.
   */
  private View btnEnableView;

  private View btnCancelView;

  @UiThread
  public PermissionGuideActivity_ViewBinding(PermissionGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionGuideActivity_ViewBinding(final PermissionGuideActivity target, View source) {
    this.target = target;

    target.tv_topMsg1 = Utils.findRequiredViewAsType(source, R.id.tv_top_msg1, "field 'tv_topMsg1'", TextView.class);
    target.tv_topMsg2 = Utils.findRequiredViewAsType(source, R.id.tv_top_msg2, "field 'tv_topMsg2'", TextView.class);
    target.tv_bottomMsg1 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_msg1, "field 'tv_bottomMsg1'", TextView.class);
    target.tv_bottomMsg2 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_msg2, "field 'tv_bottomMsg2'", TextView.class);
    target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'iv_top'", ImageView.class);
    target.iv_center = Utils.findRequiredViewAsType(source, R.id.iv_center, "field 'iv_center'", ImageView.class);
    btnEnableView = Utils.findRequiredView(source, R.id.btn_enable, "method 'onEnableClick'");
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // does not run onEnableClick twice.
    btnEnableView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnableClick(v);
      }
    });
    btnCancelView = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClicked'");
    btnCancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_topMsg1 = null;
    target.tv_topMsg2 = null;
    target.tv_bottomMsg1 = null;
    target.tv_bottomMsg2 = null;
    target.iv_top = null;
    target.iv_center = null;

    // Removing the listeners drops their references to the activity captured through the final
    // target parameter.
    btnEnableView.setOnClickListener(null);
    btnEnableView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}

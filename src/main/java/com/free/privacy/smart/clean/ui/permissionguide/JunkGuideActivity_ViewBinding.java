/*
 * Connects JunkGuideActivity to its layout: assigns the allow button field, routes clicks on the
 * close button to onCloseClick, and undoes both on unbind. The one-argument constructor looks the
 * views up under the window's decor view.
 */
package com.free.privacy.smart.clean.ui.permissionguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

public class JunkGuideActivity_ViewBinding implements Unbinder {
  private JunkGuideActivity target;

  private View closeBtnView;

  @UiThread
  public JunkGuideActivity_ViewBinding(JunkGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JunkGuideActivity_ViewBinding(final JunkGuideActivity target, View source) {
    this.target = target;

    View view;
    target.allowBtn = Utils.findRequiredViewAsType(source, R.id.btn_enable, "field 'allowBtn'", Button.class);
    // closeBtnView is kept so unbind can remove the click listener later.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseClick'");
    closeBtnView = view;
    // The debouncing listener lets only the first of several clicks delivered in the same
    // main-thread pass reach onCloseClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkGuideActivity target = this.target;
    // Unbinding twice throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allowBtn = null;

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}

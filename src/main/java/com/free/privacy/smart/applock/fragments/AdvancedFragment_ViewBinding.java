/*
 * ButterKnife binding for AdvancedFragment. The constructor finds the three row views in the
 * inflated layout, stores them in the fragment's fields and routes each row's clicks to
 * onViewClicked. It keeps its own references to the views so that unbind can remove the listeners
 * and null everything out; unbind may run only once.
 */
package com.free.privacy.smart.applock.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

public class AdvancedFragment_ViewBinding implements Unbinder {
  private AdvancedFragment target;

  /**
   * Kept apart from the fragment's fields so unbind can still reach the views after clearing those
   * fields.
   */
  private View disguiseRootView;
  private View fakeIconRootView;
  private View phoneManageRootView;

  @UiThread
  public AdvancedFragment_ViewBinding(final AdvancedFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.disguise_root, "field 'disguiseRoot' and method 'onViewClicked'");
    target.disguiseRoot = Utils.castView(view, R.id.disguise_root, "field 'disguiseRoot'", RelativeLayout.class);
    disguiseRootView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a double tap
    // opens the screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fake_icon_root, "field 'fakeIconRoot' and method 'onViewClicked'");
    target.fakeIconRoot = Utils.castView(view, R.id.fake_icon_root, "field 'fakeIconRoot'", RelativeLayout.class);
    fakeIconRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_manage_root, "field 'phoneManageRoot' and method 'onViewClicked'");
    target.phoneManageRoot = Utils.castView(view, R.id.phone_manage_root, "field 'phoneManageRoot'", RelativeLayout.class);
    phoneManageRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvancedFragment target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.disguiseRoot = null;
    target.fakeIconRoot = null;
    target.phoneManageRoot = null;

    disguiseRootView.setOnClickListener(null);
    disguiseRootView = null;
    fakeIconRootView.setOnClickListener(null);
    fakeIconRootView = null;
    phoneManageRootView.setOnClickListener(null);
    phoneManageRootView = null;
  }
}

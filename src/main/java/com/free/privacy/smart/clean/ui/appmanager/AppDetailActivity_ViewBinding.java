/*
 * Butter Knife binding that fills in the detail activity's toolbar and floating action button from
 * the view tree when it is constructed and nulls them on unbind.
 */
package com.free.privacy.smart.clean.ui.appmanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

public class AppDetailActivity_ViewBinding implements Unbinder {
  private AppDetailActivity target;

  @UiThread
  public AppDetailActivity_ViewBinding(AppDetailActivity target) {
    // Searches the window's decor view, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppDetailActivity_ViewBinding(AppDetailActivity target, View source) {
    this.target = target;

    // Fails with a message naming the field when the id is missing or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.detail_toolbar, "field 'mToolbar'", Toolbar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppDetailActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any repeat call reaches the check above.
    this.target = null;

    target.mToolbar = null;
    target.fab = null;
  }
}

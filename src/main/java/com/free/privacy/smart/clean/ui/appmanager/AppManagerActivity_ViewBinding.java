/*
 * Binds and clears the four view fields of AppManagerActivity for ButterKnife. The one-argument
 * constructor searches the window's decor view, so the content view must be set before binding.
 * unbind nulls the fields and throws if it is called twice.
 */
package com.free.privacy.smart.clean.ui.appmanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

public class AppManagerActivity_ViewBinding implements Unbinder {
  private AppManagerActivity target;

  @UiThread
  public AppManagerActivity_ViewBinding(AppManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppManagerActivity_ViewBinding(AppManagerActivity target, View source) {
    this.target = target;

    // Throws with the field's name if the id is missing or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    // Looked up without a cast because unInstallBtn is declared as a plain View.
    target.unInstallBtn = Utils.findRequiredView(source, R.id.uninstall_btn, "field 'unInstallBtn'");
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_banner, "field 'mAdContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.progressBar = null;
    target.unInstallBtn = null;
    target.mAdContainer = null;
  }
}

/*
 * Connects a NotificationGuideActivity to four views of its layout and releases them later. The
 * one-argument constructor searches the activity's window decor view, so the content view must
 * already be set. The two-argument constructor assigns the toolbar, enable button, animation view
 * and result text, and each required lookup throws if its id is missing or has another type.
 * unbind nulls those fields once.
 */
package com.free.privacy.smart.clean.ui.permissionguide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.free.privacy.smart.applock.R;

public class NotificationGuideActivity_ViewBinding implements Unbinder {
  private NotificationGuideActivity target;

  @UiThread
  public NotificationGuideActivity_ViewBinding(NotificationGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationGuideActivity_ViewBinding(NotificationGuideActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.allowBtn = Utils.findRequiredViewAsType(source, R.id.btn_enable, "field 'allowBtn'", Button.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.notification_guide_anim, "field 'animationView'", LottieAnimationView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tvResult, "field 'tvResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationGuideActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.allowBtn = null;
    target.animationView = null;
    target.tvResult = null;
  }
}

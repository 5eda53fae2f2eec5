package com.free.privacy.smart.applock.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.view.SlideBarView;

/**
 * Binds the views and the click handler for DisguiseCrashActivity; unbind clears them.
 */
public class DisguiseCrashActivity_ViewBinding implements Unbinder {
  private DisguiseCrashActivity target;

  private View tvFakeCrashBtnView;

  @UiThread
  public DisguiseCrashActivity_ViewBinding(DisguiseCrashActivity target) {
    // Uses the window's decor view as the root to search for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisguiseCrashActivity_ViewBinding(final DisguiseCrashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type; the description
    // string names the field in that error.
    target.tvFakeCrash = Utils.findRequiredViewAsType(source, R.id.tv_fake_crash, "field 'tvFakeCrash'", TextView.class);
    target.slideBar = Utils.findRequiredViewAsType(source, R.id.slide_bar, "field 'slideBar'", SlideBarView.class);
    // The button is looked up once, serving both the field and the click method. It is kept so
    // unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.tv_fake_crash_btn, "field 'tvFakeCrashBtn' and method 'onViewClicked'");
    target.tvFakeCrashBtn = Utils.castView(view, R.id.tv_fake_crash_btn, "field 'tvFakeCrashBtn'", TextView.class);
    tvFakeCrashBtnView = view;
    // DebouncingOnClickListener merges rapid repeated clicks into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.fakeCrashContainer = Utils.findRequiredViewAsType(source, R.id.fake_crash_container, "field 'fakeCrashContainer'", RelativeLayout.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", PercentRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisguiseCrashActivity target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFakeCrash = null;
    target.slideBar = null;
    target.tvFakeCrashBtn = null;
    target.fakeCrashContainer = null;
    target.rootContainer = null;

    tvFakeCrashBtnView.setOnClickListener(null);
    tvFakeCrashBtnView = null;
  }
}

/*
 * Connects HomeToolsFragment to its inflated layout. The constructor finds the ads container and
 * back button in the source view, assigns the container to the fragment, and routes debounced back
 * clicks to onViewClicked. unbind undoes both steps and may run only once.
 */
package com.free.privacy.smart.clean.ui.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

public class HomeToolsFragment_ViewBinding implements Unbinder {
  private HomeToolsFragment target;

  private View ivBackView;

  @UiThread
  public HomeToolsFragment_ViewBinding(final HomeToolsFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used to name the field in the error raised when the required view
    // is missing or has the wrong type.
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mAdContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeToolsFragment target = this.target;
    // A second unbind call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdContainer = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}

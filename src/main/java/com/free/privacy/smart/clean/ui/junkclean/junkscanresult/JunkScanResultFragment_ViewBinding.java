/*
 * Connects the fragment's annotated fields to views in the inflated layout by id and routes clicks
 * on the clean button to onCleanClick; unbind reverses all of it. The constructor runs from
 * ButterKnife.bind in the fragment's initViews. A second unbind call throws IllegalStateException.
 */
package com.free.privacy.smart.clean.ui.junkclean.junkscanresult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.free.privacy.smart.applock.R;

public class JunkScanResultFragment_ViewBinding implements Unbinder {
  private JunkScanResultFragment target;

  private View doJunkCleanView;

  @UiThread
  public JunkScanResultFragment_ViewBinding(final JunkScanResultFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has another type, naming the quoted
    // field in the message.
    target.mJunkSizeTextView = Utils.findRequiredViewAsType(source, R.id.header_junk_size, "field 'mJunkSizeTextView'", TextView.class);
    target.mJunkSizeUnitTextView = Utils.findRequiredViewAsType(source, R.id.header_junk_size_unit, "field 'mJunkSizeUnitTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Looked up once, then stored both in the fragment field and in doJunkCleanView, so that
    // unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.do_junk_clean, "field 'mJunkCleanBtn' and method 'onCleanClick'");
    target.mJunkCleanBtn = Utils.castView(view, R.id.do_junk_clean, "field 'mJunkCleanBtn'", TextView.class);
    doJunkCleanView = view;
    // The debouncing listener drops a second click that arrives in the same frame, so a quick
    // double tap does not start cleaning twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCleanClick(v);
      }
    });
    target.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.header_info_container, "field 'mHeaderContainer'", RelativeLayout.class);
    target.mCleanAnim = Utils.findRequiredViewAsType(source, R.id.clean_anim, "field 'mCleanAnim'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkScanResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
    target.mJunkSizeTextView = null;
    target.mJunkSizeUnitTextView = null;
    target.mRecyclerView = null;
    target.mJunkCleanBtn = null;
    target.mHeaderContainer = null;
    target.mCleanAnim = null;

    doJunkCleanView.setOnClickListener(null);
    doJunkCleanView = null;
  }
}

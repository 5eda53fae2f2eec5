/*
 * Connects JunkScanFragment's list and its size and unit labels to the views in its layout, and
 * unbind clears those fields again so the fragment holds no views once its layout is gone.
 */
package com.free.privacy.smart.clean.ui.junkclean.junkscan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

/**
 * Binds the scan list and the two total labels of JunkScanFragment, and clears them in unbind().
 */
public class JunkScanFragment_ViewBinding implements Unbinder {
  private JunkScanFragment target;

  @UiThread
  public JunkScanFragment_ViewBinding(JunkScanFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and names the field
    // in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mJunkSizeTextView = Utils.findRequiredViewAsType(source, R.id.junk_size, "field 'mJunkSizeTextView'", TextView.class);
    target.mJunkSizeUnitTextView = Utils.findRequiredViewAsType(source, R.id.junk_size_unit, "field 'mJunkSizeUnitTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkScanFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mJunkSizeTextView = null;
    target.mJunkSizeUnitTextView = null;
  }
}

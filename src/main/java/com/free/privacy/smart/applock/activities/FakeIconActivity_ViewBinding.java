/*
 * Binds FakeIconActivity's views and click handling. The constructor finds each required view by
 * id under the source view, casts it and stores it in the target's fields. It gives four of those
 * views a debouncing click listener that calls target.onViewClicked. unbind undoes all of this and
 * can run only once.
 */
package com.free.privacy.smart.applock.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

/**
 * Keeps the target and the four clickable views so that unbind can detach their listeners and drop
 * every reference it holds.
 */
public class FakeIconActivity_ViewBinding implements Unbinder {
  private FakeIconActivity target;

  private View viewIvBack;

  private View viewIvHelp;

  private View viewRvOriginal;

  private View viewRvNew;

  @UiThread
  public FakeIconActivity_ViewBinding(FakeIconActivity target) {
    // The decor view is the root of the activity window, so every id in the activity's layout can
    // be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FakeIconActivity_ViewBinding(final FakeIconActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    viewIvBack = view;
    // All four listeners send the click to the same onViewClicked, so that method has to tell the
    // views apart by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "field 'ivHelp' and method 'onViewClicked'");
    target.ivHelp = Utils.castView(view, R.id.iv_help, "field 'ivHelp'", AppCompatImageView.class);
    viewIvHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views get no listener, so this class does not keep them; unbind only clears the
    // target's fields for them.
    target.ivSelectOriginal = Utils.findRequiredViewAsType(source, R.id.iv_select_original, "field 'ivSelectOriginal'", AppCompatImageView.class);
    target.ivSelectNew = Utils.findRequiredViewAsType(source, R.id.iv_select_new, "field 'ivSelectNew'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.rv_original, "field 'rvOriginal' and method 'onViewClicked'");
    target.rvOriginal = Utils.castView(view, R.id.rv_original, "field 'rvOriginal'", RelativeLayout.class);
    viewRvOriginal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_new, "field 'rvNew' and method 'onViewClicked'");
    target.rvNew = Utils.castView(view, R.id.rv_new, "field 'rvNew'", RelativeLayout.class);
    viewRvNew = view;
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
    FakeIconActivity target = this.target;
    // The target field also marks whether bindings are live. The first unbind nulls it, so a
    // second call throws here instead of dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivHelp = null;
    target.ivSelectOriginal = null;
    target.ivSelectNew = null;
    target.rvOriginal = null;
    target.rvNew = null;

    // Removing the listeners matters because each anonymous listener holds the activity; otherwise
    // the views would keep it reachable.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvHelp.setOnClickListener(null);
    viewIvHelp = null;
    viewRvOriginal.setOnClickListener(null);
    viewRvOriginal = null;
    viewRvNew.setOnClickListener(null);
    viewRvNew = null;
  }
}

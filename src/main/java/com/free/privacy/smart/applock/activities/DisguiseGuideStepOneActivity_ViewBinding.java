/*
 * Connects the views of DisguiseGuideStepOneActivity to its fields and its click handler, and
 * releases them again. The constructor looks up the cancel icon and the Lottie view by id and
 * stores them on the target. Clicks on the cancel icon and on the activate text both go to
 * target.onViewClicked. unbind may run only once; a second call throws.
 */
package com.free.privacy.smart.applock.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.free.privacy.smart.applock.R;

public class DisguiseGuideStepOneActivity_ViewBinding implements Unbinder {
    private DisguiseGuideStepOneActivity target;
    private View viewIvCancel;
    private View viewTvActive;

    @UiThread
    public DisguiseGuideStepOneActivity_ViewBinding(DisguiseGuideStepOneActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set, or
        // findRequiredView throws for the missing id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DisguiseGuideStepOneActivity_ViewBinding(final DisguiseGuideStepOneActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onViewClicked'");
        target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", AppCompatImageView.class);
        // The view is kept so unbind can detach its listener later; DebouncingOnClickListener
        // filters out rapid repeat clicks.
        viewIvCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.lottieView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'lottieView'", LottieAnimationView.class);
        // tv_active only gets a click handler and no field on the target.
        view = Utils.findRequiredView(source, R.id.tv_active, "method 'onViewClicked'");
        viewTvActive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DisguiseGuideStepOneActivity target = this.target;
        // Because target is nulled before the cleanup, a repeated unbind throws instead of running
        // the cleanup twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCancel = null;
        target.lottieView = null;

        // Removing the listeners drops the views' references to the activity, which the anonymous
        // listeners capture.
        viewIvCancel.setOnClickListener(null);
        viewIvCancel = null;
        viewTvActive.setOnClickListener(null);
        viewTvActive = null;
    }
}

/*
 * Finds the activity's recycler view, clean button, ad container and toolbar, either in the
 * window's decor view or in a given root, and stores them in its fields. It also routes
 * clean-button clicks to onCleanBtnClick. unbind reverses this a single time by nulling the fields
 * and detaching the click listener, and a second call throws.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

public class NotificationCleanerActivity_ViewBinding implements Unbinder {
    private NotificationCleanerActivity target;

    private View cleanAllBtnView;

    @UiThread
    public NotificationCleanerActivity_ViewBinding(NotificationCleanerActivity target) {
        // The one-argument form searches the whole window, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotificationCleanerActivity_ViewBinding(final NotificationCleanerActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // The button is looked up once as a plain view so the same view serves both the field and
        // the click binding.
        view = Utils.findRequiredView(source, R.id.clean_all_btn, "field 'mCleanBtn' and method 'onCleanBtnClick'");
        target.mCleanBtn = Utils.castView(view, R.id.clean_all_btn, "field 'mCleanBtn'", Button.class);
        // The button is kept so that unbind can remove its listener later.
        cleanAllBtnView = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a rapid
        // double tap triggers cleanAll once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCleanBtnClick(clicked);
            }
        });

        target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_banner, "field 'mAdContainer'", RelativeLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        NotificationCleanerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mCleanBtn = null;
        target.mAdContainer = null;
        target.mToolbar = null;

        // Detaching the listener stops a later click from reaching an activity whose bindings are
        // cleared.
        cleanAllBtnView.setOnClickListener(null);
        cleanAllBtnView = null;

    }
}

/*
 * Builds each screen in a fixed order: onCreate runs beforeCreate, sets the layout from
 * getLayoutId, runs beforeContentView, wires an optional toolbar, then has subclasses load data,
 * build views and attach listeners, in that order. The lock check on resume still happens because
 * onResume calls through to RootBaseActivity. Resume and pause are also reported to EventTracker.
 */
package com.free.privacy.smart.applock.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.utils.ActivityHelper;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends RootBaseActivity {
    /**
     * 顶部栏
     */
    protected Toolbar toolbar;

    /**
     * initData gets the saved state before initViews, so views can be filled from restored data.
     * bindEvents runs last, so listeners attach to views that already exist.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeCreate();
        setContentView(getLayoutId());
        beforeContentView();
        setupToolbar();
        initData(savedInstanceState);
        initViews();
        bindEvents();
    }

    /**
     * Only layouts holding a view with id toolbar get an action bar. Otherwise toolbar stays null,
     * and subclasses must check it before use.
     */
    protected void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Let the Activity handle the click event of
            // the "up arrow" at the top left.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * android.R.id.home is the up arrow enabled in setupToolbar. It closes this activity rather
     * than opening a parent screen, and any other item goes to super.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracker is told of every resume and pause of any screen built on this class, in
        // matching pairs.
        EventTracker.getInstance(this).onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.getInstance(this).onActivityPause();
    }

    protected void applyLockCheck() {
        ActivityHelper.checkLockState(this);
    }

    protected void applyLockCheckAlt() {
        ActivityHelper.checkLockState(this);
    }

    public abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void bindEvents();

    protected void beforeContentView() {
    }

    protected void beforeCreate() {
    }
}

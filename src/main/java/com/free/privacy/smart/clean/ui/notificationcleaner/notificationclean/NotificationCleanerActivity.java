/*
 * Shows the notification-cleaner screen. onCreate builds the presenter and the views, each resume
 * asks the presenter to reload, and clean-all clicks and swipes are forwarded to it. In turn the
 * activity carries out the view calls by updating its adapter and clean button, or by starting the
 * guide screen. The toolbar's home item closes the screen and the settings item opens the settings
 * screen.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationInfo;
import com.free.privacy.smart.clean.ui.base.ToolBarActivity;
import com.free.privacy.smart.clean.ui.notificationcleaner.notificationcleansetting.NotificationCleanSettingActivity;
import com.free.privacy.smart.clean.ui.permissionguide.NotificationGuideActivity;
import com.free.privacy.smart.clean.utils.PackageUtils;

import java.util.List;

public class NotificationCleanerActivity extends ToolBarActivity implements NotificationCleanContract.NotificationCleanView {

    private static final String TAG = NotificationCleanerActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
    @BindView(R.id.clean_all_btn)
	Button mCleanBtn;
    @BindView(R.id.native_ad_banner)
    RelativeLayout mAdContainer;
    private NotifCleanAdapter adapter;

    private NotificationCleanContract.NotificationCleanPresenter presenter;

    private void initAdContainer() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before the views exist. That works because nothing calls into
        // the view until onResume, by which time initViews has run.
        initPresenter();
        initViews();
        initAdContainer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Home finishes only while the activity is not destroyed; otherwise it falls through
            // to the superclass.
            if (!PackageUtils.isActivityDestroyed(this)) {
                finish();
                return true;
            }
        }

        if (id == R.id.action_settings) {
            if (!PackageUtils.isActivityDestroyed(this))
                startActivity(new Intent(this, NotificationCleanSettingActivity.class));
        }
        // Settings falls through here as well, so the superclass still sees the item after the
        // settings screen starts.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_clean, menu);
        return true;
    }

    @Override
    protected void onResume() {
        // checkAndLoad repeats the permission check on each resume, so coming back from the guide
        // screen triggers a fresh check and load.
        presenter.checkAndLoad();
        super.onResume();
    }

    @OnClick(R.id.clean_all_btn)
	public void onCleanBtnClick(View view) {
        presenter.cleanAll();
	}

    private void initViews() {
        setContentView(R.layout.act_notification_cleaner);
        // Binding must follow setContentView, since the fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        setupToolbar(mToolbar,getString(R.string.notif_clean_title));
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });
        adapter = new NotifCleanAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // ItemTouchHelper reports each finished swipe to SwipeCallback, which passes the row's
        // position to the presenter.
        new ItemTouchHelper(new SwipeCallback()).attachToRecyclerView(mRecyclerView);
    }

    private void initPresenter() {
        presenter = new NotificationCleanPresenterImpl(this);
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching disposes any load or clean-all still running, so none of them call back into
        // this destroyed activity.
        presenter.detachView();
    }

    @Override
    public void showNotificationGuide() {
        Intent intent = new Intent(this, NotificationGuideActivity.class);
        startActivity(intent);
    }

    @Override
    public void showNotifications(List<NotificationInfo> notifications) {
        adapter.setNotifications(notifications);
    }

    @Override
    public void setCleanButtonVisible(boolean isVisible) {
        if (isVisible)
            mCleanBtn.setVisibility(View.VISIBLE);
        else
            mCleanBtn.setVisibility(View.GONE);
    }

    @Override
    public NotificationInfo getNotificationAt(int position) {
        // Removes the row from the adapter and returns its entry, which the presenter then drops
        // from the model.
        return adapter.removeItemAt(position);
    }

    @Override
    public void removeNotification(NotificationInfo notification) {
        adapter.removeNotification(notification);
    }

    class SwipeCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // No drag directions are allowed, and rows swipe toward either the start or the end.
            return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning false keeps rows in place, because moving rows is not supported.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The row's current adapter position is what getNotificationAt removes, through the
            // presenter.
            int position = viewHolder.getAdapterPosition();
            presenter.onItemSwiped(position);
        }
    }

}

/*
 * Shows a first-run guide that lists apps with their lock state. It colours the header, status bar
 * and confirm button by how many apps are still at risk, then sends the user on to create a
 * password. onCreate registers on EventBus and asks AppListDataSource for the app list, which
 * arrives as a LockListEvent. showLockList counts and renders that list. Later IntHolder events
 * replace the count and repaint in the same three bands. onDestroy releases the data source and
 * unregisters.
 */
package com.free.privacy.smart.applock.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.adapter.MainAdapter;
import com.free.privacy.smart.applock.base.BaseActivity;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.data.source.AppListDataSource;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.clean.utils.DpUtils;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.utils.StatusBarHelper;
import com.free.privacy.smart.clean.AppInitializer;
import com.free.privacy.smart.applock.model.IntHolder;
import com.free.privacy.smart.applock.module.event.LockListEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartAppLockGuideActivity extends BaseActivity implements View.OnClickListener{
    private AppCompatTextView selectOkBtn;

    /**
     * Loads the app list for this screen; onDestroy releases it.
     */
    private AppListDataSource guideHelper;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private List<CommLockInfo> lockInfos;

    private View headerView;
    private ImageView headerAppIcon;
    private View selectOkContainer;
    /**
     * Drives the colour band and the number on the confirm button. showLockList adds one for each
     * app that isFaviterApp flags and that is not set to unlock; onEvent(IntHolder) overwrites it.
     */
    private int riskCount;
    private MainAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideHelper = new AppListDataSource(this);
        // Registered before loading: the subscriber is not sticky, so a LockListEvent posted
        // earlier would not be delivered here.
        EventBus.getDefault().register(this);
        // No list comes back from this call; the loaded list reaches showLockList through
        // onEvent(LockListEvent).
        guideHelper.loadAppList(this, true);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        // showLockList and onEvent(IntHolder) dereference the views assigned here, so this must
        // run before either event arrives.
        selectOkContainer = findViewById(R.id.select_ok_container);
        selectOkBtn = (AppCompatTextView) findViewById(R.id.select_ok);
        selectOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCreatePassword();
            }
        });
        headerView = findViewById(R.id.header);
        headerAppIcon = (ImageView) findViewById(R.id.header_app_icon);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    private void startCreatePassword() {
        EventTracker.getInstance(this).track("click_preset_lock");
        // There are three bands: 0 or less is "dangerous", from 1 to suggestedLockCount-1 is
        // "risk", and suggestedLockCount or more is "safe". With suggestedLockCount 5, a count of 3
        // is "risk". showLockList and onEvent(IntHolder) use the same bands, so they must stay in
        // step.
        if(riskCount <= 0){
            EventTracker.getInstance(this).track("preset_applock_dangerous");
        }else if (riskCount < SmartAppLockMainActivity.suggestedLockCount){
            EventTracker.getInstance(this).track("preset_applock_risk");
        }else {
            EventTracker.getInstance(this).track("preset_applock_safe");
        }
        List<CommLockInfo> lockedApps = LockInfoManager.getInstance().getLockedByPosition();
        StringBuilder builder = new StringBuilder();
        for (CommLockInfo commLockInfo : lockedApps) {
            builder.append(commLockInfo.getPackageName()).append(";");
        }
        // The next screen starts before finish, so Back from password creation does not return to
        // this guide.
        Intent intent = new Intent(this, SmartCreatePwdActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void bindEvents() {

    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // The action bar can be null when no toolbar is set. The title and the up arrow are
        // cleared so the bar shows neither.
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.al_activity_guide;
    }

    /**
     * Counts at-risk apps, paints the matching band, then builds a new adapter over the list.
     * Example with suggestedLockCount 5: three entries, two of them favourite and not unlocked,
     * give riskCount 2 and the warning colours.
     */
    public void showLockList(List<CommLockInfo> lockInfos){
		this.lockInfos = lockInfos;
		for (int i=0;i<lockInfos.size();i++){
			CommLockInfo lockInfo = lockInfos.get(i);
			// An app counts only if both checks hold; an app already set to unlock is never
			// counted, even if it is a favourite.
			if(!lockInfo.isSetUnLock() && lockInfo.isFaviterApp()){
				riskCount ++ ;
			}
		}
		if(riskCount <= 0){
            selectOkBtn.setBackgroundResource(R.color.dangerous_protect);
            headerView.setBackgroundResource(R.drawable.guide_header_gradient_bg_error);
            headerAppIcon.setImageResource(R.drawable.bg_protect_red);
            StatusBarHelper.setColor(this, getResources().getColor(R.color.colorPrimaryDarkError), 0);
        }else if (riskCount < SmartAppLockMainActivity.suggestedLockCount){
            selectOkBtn.setBackgroundResource(R.color.warning_protect);
            headerView.setBackgroundResource(R.drawable.guide_header_gradient_bg_warning);
            headerAppIcon.setImageResource(R.drawable.bg_protect_yellow);
            StatusBarHelper.setColor(this, getResources().getColor(R.color.colorPrimaryDarkWarning), 0);
        }else {
            selectOkBtn.setBackgroundResource(R.color.normal_protect);
            headerView.setBackgroundResource(R.drawable.guide_header_gradient_bg_normal);
            headerAppIcon.setImageResource(R.drawable.bg_protect_blue);
            StatusBarHelper.setColor(this, getResources().getColor(R.color.colorPrimaryDark), 0);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Bottom spacing below the last item only
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the last adapter position gets the bottom gap, and dpToPx turns 8dp into
                // pixels for the screen density. With 10 items, only position 9 gets it.
                outRect.bottom = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ?
                        DpUtils.dpToPx(SmartAppLockGuideActivity.this, 8.0F) : 0;
            }
        });

		adapter = new MainAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(this.lockInfos);
        // The confirm container is shown only while the "is_lock" preference is false or missing.
        // Otherwise its visibility stays as the layout set it.
        if(!PrefsHelper.getInstance().getBoolean("is_lock", false)) {
        	selectOkContainer.setVisibility(View.VISIBLE);
        	EventTracker.getInstance(this).track("create_password", "choose_apps");
			if(selectOkBtn != null){
				// With zero risky apps the button is disabled, so startCreatePassword cannot run
				// from it.
				selectOkBtn.setEnabled(riskCount != 0);
				selectOkBtn.setText(getString(R.string.qn, "("+riskCount+")"));
			}
		}

        // INVISIBLE hides the progress bar but keeps the space it takes in the layout.
        progressBar.setVisibility(View.INVISIBLE);
        EventTracker.getInstance(this).track("show_apps_list ");
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        // Any view that uses this activity as its click listener opens the phone manager,
        // whichever view was clicked.
        AppInitializer.startPhoneManager(this);
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so it can touch views whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder intHolder) {

        // The event value replaces the count outright. This handler does not check "is_lock", so
        // the button text and state update even when the container was never made visible.
        riskCount = intHolder.value;
        if (riskCount <= 0) {
            selectOkBtn.setBackgroundResource(R.color.dangerous_protect);
            headerView.setBackgroundResource(R.drawable.guide_header_gradient_bg_error);
            headerAppIcon.setImageResource(R.drawable.bg_protect_red);
            StatusBarHelper.setColor(this, getResources().getColor(R.color.colorPrimaryDarkError), 0);
        } else if (riskCount < SmartAppLockMainActivity.suggestedLockCount) {
            selectOkBtn.setBackgroundResource(R.color.warning_protect);
            headerView.setBackgroundResource(R.drawable.guide_header_gradient_bg_warning);
            headerAppIcon.setImageResource(R.drawable.bg_protect_yellow);
            StatusBarHelper.setColor(this, getResources().getColor(R.color.colorPrimaryDarkWarning), 0);
        } else {
            selectOkBtn.setBackgroundResource(R.color.normal_protect);
            headerView.setBackgroundResource(R.drawable.guide_header_gradient_bg_normal);
            headerAppIcon.setImageResource(R.drawable.bg_protect_blue);
            StatusBarHelper.setColor(this, getResources().getColor(R.color.colorPrimaryDark), 0);
        }

        if (selectOkBtn != null) {
            selectOkBtn.setEnabled(riskCount != 0);
            selectOkBtn.setText(getString(R.string.qn, "(" + riskCount + ")"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LockListEvent event) {
        // Passes the loaded list from the data source into the same rendering path.
        showLockList(event.lockInfos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        guideHelper.destroy();
        // Balances the register in onCreate; without it EventBus would keep the destroyed activity
        // and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Main tab that lists installed apps under a header rating lock risk. onCreate starts
 * AppListDataSource loading, and the result arrives as a LockListEvent. From that list the
 * fragment counts entries whose isFaviterApp is true and isSetUnLock is false into riskCount,
 * colours the header, title and status bar by band, and then fills the RecyclerView. An IntHolder
 * event can later replace riskCount. setUserVisibleHint reuses the stored riskCount to recolour
 * the status bar when the tab is shown.
 */
package com.free.privacy.smart.applock.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.activities.SmartAppLockMainActivity;
import com.free.privacy.smart.applock.adapter.MainAdapter;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.base.BaseFragment;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.data.source.AppListDataSource;
import com.free.privacy.smart.applock.model.IntHolder;
import com.free.privacy.smart.applock.module.event.LockListEvent;
import com.free.privacy.smart.clean.utils.DpUtils;
import com.free.privacy.smart.applock.utils.StatusBarHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllAppFragment extends BaseFragment {
    private RecyclerView recyclerView;

    private ProgressBar progressBar;
    private MainAdapter adapter;
    /**
     * Created in onCreate and destroyed in onDestroy; exposed through getLoader.
     */
    protected AppListDataSource loader;
    private View header;
    private AppCompatTextView lockTitle;
    private AppCompatTextView lockContent;
    /**
     * Shared by both onEvent handlers and setUserVisibleHint; it stays 0 until an event arrives,
     * so an early visibility hint picks the high-risk colour.
     */
    private int riskCount;
    /**
     * Set by onEvent(LockListEvent) and read by showList.
     */
    private List<CommLockInfo> lockInfos;


    public static AllAppFragment newInstance() {
        return new AllAppFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts in onCreate, before the views exist. The list arrives later as a
        // LockListEvent on the main thread, so the fragment registers before loading.
        loader = new AppListDataSource(getActivity());
        EventBus.getDefault().register(this);
        loader.loadAppList(getActivity(), true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.al_fragment_app_list;
    }

    @Override
    protected void initView(View view) {
        header = findView(R.id.header);
        lockTitle = (AppCompatTextView) findView(R.id.main_lock_title);
        lockContent = (AppCompatTextView) findView(R.id.main_lock_content);
        progressBar = (ProgressBar) findView(R.id.progressbar);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the last row gets an 8dp bottom offset and every other row gets 0, so the
                // extra space appears only under the end of the list.
                outRect.bottom = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ? DpUtils.dpToPx(getContext(), 8f) : 0;
            }
        });
        adapter = new MainAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public void showList(List<CommLockInfo> lockInfos) {
        // Reads the lockInfos field, which onEvent(LockListEvent) assigns just before calling
        // here.
        adapter.setData(this.lockInfos);
        // The list is revealed and the progress bar hidden once the data is set; INVISIBLE keeps
        // the bar's layout space.
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        EventTracker.getInstance(getActivity()).trackEvent("show_apps_list ");
    }

    /**
     * Count bands: 0 or less is high risk, 1 to suggestedLockCount - 1 is potential risk,
     * suggestedLockCount or more is full safe. For example, if suggestedLockCount were 3, counts 1
     * and 2 would show the warning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder intHolder) {
        // Replaces the count built from the last list event rather than adding to it.
        riskCount = intHolder.value;
        if (riskCount <= 0) {
            header.setBackgroundColor(getResources().getColor(R.color.colorPrimaryError));
            lockTitle.setText(getResources().getString(R.string.applock_high_risk));
            StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDarkError), 0);
        } else if (riskCount < SmartAppLockMainActivity.suggestedLockCount) {
            header.setBackgroundColor(getResources().getColor(R.color.colorPrimaryWarning));
            lockTitle.setText(getResources().getString(R.string.applock_potential_risk));
            StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDarkWarning), 0);
        } else {
            header.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            lockTitle.setText(getResources().getString(R.string.applock_full_safe));
            StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDark), 0);
        }
        // The plural string is used only for counts above 1; 0 and 1 both use the singular one.
        // Example: 2 gives main_lock_content_many, 0 gives main_lock_content_one.
        if (riskCount > 1) {
            lockContent.setText(getString(R.string.main_lock_content_many, intHolder.value));
        } else {
            lockContent.setText(getString(R.string.main_lock_content_one, intHolder.value));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The tab must be both visible and attached before resources are used; the colour follows
        // the same bands as the event handlers.
        if (isVisibleToUser && this.isAdded()) {
            EventTracker.getInstance(SmartLockApplication.getAppContext()).trackEvent("enter_main_tab");

            //statusbar
            if (riskCount <= 0) {
                StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDarkError), 0);
            } else if (riskCount < SmartAppLockMainActivity.suggestedLockCount) {
                StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDarkWarning), 0);
            } else {
                StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDark), 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LockListEvent event) {
        this.lockInfos = event.lockInfos;
        // Reset before counting so a repeated list event does not add to the previous total.
        this.riskCount = 0;
        for (int i = 0; i < lockInfos.size(); i++) {
            CommLockInfo commLockInfo = lockInfos.get(i);
            // Counts entries with isSetUnLock false and isFaviterApp true. Example: four entries
            // where two have isFaviterApp true and one of those also has isSetUnLock true give
            // riskCount 1.
            if (!commLockInfo.isSetUnLock()) {
                if (commLockInfo.isFaviterApp()) {
                    riskCount++;
                }
            }
        }
        if (riskCount <= 0) {
            header.setBackgroundColor(getResources().getColor(R.color.colorPrimaryError));
            lockTitle.setText(getResources().getString(R.string.applock_high_risk));
            StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDarkError), 0);
        } else if (riskCount < SmartAppLockMainActivity.suggestedLockCount) {
            header.setBackgroundColor(getResources().getColor(R.color.colorPrimaryWarning));
            lockTitle.setText(getResources().getString(R.string.applock_potential_risk));
            StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDarkWarning), 0);
        } else {
            header.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            lockTitle.setText(getResources().getString(R.string.applock_full_safe));
            StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDark), 0);
        }
        if (riskCount > 1) {
            lockContent.setText(getString(R.string.main_lock_content_many, riskCount));
        } else {
            lockContent.setText(getString(R.string.main_lock_content_one, riskCount));
        }
        // The header is updated before the list is shown.
        showList(lockInfos);
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate: the loader is stopped and the bus subscription dropped, so no more
        // events reach the destroyed fragment.
        super.onDestroy();
        loader.destroy();
        EventBus.getDefault().unregister(this);
    }

    public AppListDataSource getLoader() {
        return loader;
    }
}

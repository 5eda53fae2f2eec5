/*
 * Advanced tab fragment with three rows, each logging an analytics event on click and then opening
 * the disguise, fake icon or phone manager screen. ButterKnife binds the rows in onCreateView and
 * unbinds them in onDestroyView. The status bar is recoloured both when the tab becomes visible
 * and on every resume.
 */
package com.free.privacy.smart.applock.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.activities.DisguiseGuideStepOneActivity;
import com.free.privacy.smart.applock.activities.DisguiseHomeActivity;
import com.free.privacy.smart.applock.activities.FakeIconActivity;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.utils.StatusBarHelper;
import com.free.privacy.smart.clean.AppInitializer;

public class AdvancedFragment extends Fragment {

    /**
     * Filled by AdvancedFragment_ViewBinding during ButterKnife.bind; valid only between
     * onCreateView and onDestroyView.
     */
    @BindView(R.id.disguise_root)
    RelativeLayout disguiseRoot;
    @BindView(R.id.fake_icon_root)
    RelativeLayout fakeIconRoot;
    @BindView(R.id.phone_manage_root)
    RelativeLayout phoneManageRoot;

    /**
     * Handle returned by bind, kept to undo the binding when the view is destroyed.
     */
    Unbinder binder;

    public static AdvancedFragment newInstance() {
        return new AdvancedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is attached, so the event is always tracked but
        // getResources is only touched once isAdded is true.
        if (isVisibleToUser) {
            EventTracker.getInstance(SmartLockApplication.getAppContext()).trackEvent("enter_advanced_tab");
            if (isAdded()) {
                StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDark), 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recoloured on every resume as well, not only when the tab's visibility hint changes.
        StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDark), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advanced, container, false);
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; the row fields stay null until the next
        // onCreateView.
        binder.unbind();
    }

    @OnClick({R.id.disguise_root, R.id.fake_icon_root, R.id.phone_manage_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.disguise_root:
                //统计
                EventTracker.getInstance(SmartLockApplication.getAppContext()).trackEvent("click_disguise_lock_item");
                // The first tap stores pref_disguise_show as true and opens the guide, and every
                // later tap goes straight home. Example: the first tap reads false, writes true
                // and opens DisguiseGuideStepOneActivity; the second tap reads true and opens
                // DisguiseHomeActivity.
                boolean isShow = PrefsHelper.getInstance().getBoolean("pref_disguise_show", false);
                if (isShow) {
                    startActivity(new Intent(getContext(), DisguiseHomeActivity.class));
                } else {
                    PrefsHelper.getInstance().putBoolean("pref_disguise_show", true);
                    startActivity(new Intent(getContext(), DisguiseGuideStepOneActivity.class));
                }
                break;
            case R.id.fake_icon_root:
                //统计
                EventTracker.getInstance(SmartLockApplication.getAppContext()).trackEvent("click_fake_icon_item");
                startActivity(new Intent(getContext(), FakeIconActivity.class));
                break;
            case R.id.phone_manage_root:
                //统计
                EventTracker.getInstance(SmartLockApplication.getAppContext()).trackEvent("click_phone_manager_item");
                // Unlike the other rows, this screen is started through AppInitializer rather than
                // an Intent built here.
                AppInitializer.startPhoneManager(getContext());
                break;
        }
    }
}

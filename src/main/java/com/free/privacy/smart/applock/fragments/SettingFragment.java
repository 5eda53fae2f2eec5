/*
 * Settings tab built from the applock_settings preference XML and placed inside the
 * fragment_setting layout. Taps on three keys open screens or switch app locking on and off,
 * scheduling or starting SafeLockWorker. Changes to the auto-lock delay and notification keys
 * arrive through the SharedPreferences listener, which is registered only between onResume and
 * onPause. A delay choice is turned into milliseconds and broadcast to the AutoLockReceiver, which
 * this fragment registers from onCreate to onDestroy.
 */
package com.free.privacy.smart.applock.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.work.Data;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.activities.SmartAppLockSettingsActivity;
import com.free.privacy.smart.applock.activities.SmartCreatePwdActivity;
import com.free.privacy.smart.applock.activities.SmartQuestionActivity;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.bean.LockAutoTime;
import com.free.privacy.smart.applock.cache.LockSettings;
import com.free.privacy.smart.applock.logging.AppLog;
import com.free.privacy.smart.applock.service.SafeLockWorker;
import com.free.privacy.smart.applock.service.StayService;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.utils.StatusBarHelper;
import com.free.privacy.smart.applock.utils.WorkerScheduler;

public class SettingFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * One receiver per fragment, created with it so that the same instance can be unregistered in
     * onDestroy.
     */
    private final SmartAppLockSettingsActivity.AutoLockReceiver autoLockReceiver = new SmartAppLockSettingsActivity.AutoLockReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action matches the one set on the broadcast in onSharedPreferenceChanged, which
        // sends the chosen lock delay here.
        getActivity().registerReceiver(autoLockReceiver, new IntentFilter("on_item_click_action"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(autoLockReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting, container, false);
        LinearLayout listContainer = root.findViewById(R.id.setting_container);
        // The list view built by PreferenceFragmentCompat is nested inside setting_container, so
        // the custom layout surrounds it.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        listContainer.addView(view);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDark), 0);
        // Set up a listener whenever a key changes
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventTracker.getInstance(SmartLockApplication.getAppContext()).trackEvent("enter_setting_tab");
            if (isAdded()) {
                StatusBarHelper.setColor(this.getActivity(), getResources().getColor(R.color.colorPrimaryDark), 0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister the preference change listener
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // packageName + "_preferences" is the name Android uses for the default shared
        // preferences, so these settings live in that file.
        getPreferenceManager().setSharedPreferencesName(getContext().getPackageName() + "_preferences");
        addPreferencesFromResource(R.xml.applock_settings);
    }

    @Override
    public void setDividerHeight(int height) {
        // The argument is ignored: dividers always have height 0.
        super.setDividerHeight(0);
    }

    @Override
    public void setDivider(Drawable divider) {
        // Any divider passed in is replaced with a transparent one.
        super.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        // Returning true marks the click as handled; null or unmatched keys go to the superclass.
        if (key != null) {
            if (key.equals("key_change_pwd")) {
                Intent intent = new Intent(getContext(), SmartCreatePwdActivity.class);
                // mode 1 is passed to SmartCreatePwdActivity for the change-password entry.
                intent.putExtra("mode", 1);
                startActivity(intent);
                return true;
            } else if (key.equals("app_lock_state")) {
                // Reads the stored app_lock_state through PrefsHelper, and the branch taken
                // follows that value.
                Boolean lockOn = PrefsHelper.getInstance().getBoolean("app_lock_state");
                if (lockOn) {
                    preference.setSummary("已开启，加锁应用打开时需要密码");
                    LockSettings.setAppLockState(true);
                    // Turning on schedules SafeLockWorker; turning off starts it once with
                    // app_lock_state false in its input data.
                    WorkerScheduler.schedule(SafeLockWorker.class);
                } else {
                    preference.setSummary("已关闭，加锁应用打开时不需要密码");
                    Data inputData = new Data.Builder().putBoolean("app_lock_state", lockOn).build();
                    LockSettings.setAppLockState(false);
                    WorkerScheduler.startWorker(SafeLockWorker.class, inputData);
                }
                return true;
            } else if (key.equals("key_security_question")) {
                SmartQuestionActivity.startSetMode(getContext());
                return true;
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AppLog.debug("SettingFragment", "onSharedPreferenceChanged");
        if (key.equals("lock_apart_title")) {
            // Delays in milliseconds, matched by index to the R.array.time_list entries; the last
            // entry is 0. Example: if the stored choice equals times[3], the broadcast carries
            // 300_000 ms and isLast false.
            Long[] longTimes = {15_000l, 30_000l, 60_000l, 5 * 60_000l, 30 * 60_000l, 60 * 60_000l, 0l};
            String[] times = getContext().getResources().getStringArray(R.array.time_list);
            for (int i = 0; i < times.length; i++) {
                // A missing value defaults to "Right Now"; each list entry equal to the stored
                // string sends one broadcast.
                if (sharedPreferences.getString("lock_apart_title", "Right Now").equals(times[i])) {
                    Intent intent = new Intent();
                    LockAutoTime info = new LockAutoTime();
                    info.setAutoTime(longTimes[i]);
                    // isLast is true only for the final list entry, whose delay is 0.
                    boolean last = i == times.length - 1;
                    intent.putExtra("info", info);
                    intent.putExtra("isLast", last);
                    intent.setAction("on_item_click_action");
                    getContext().sendBroadcast(intent);
                    AppLog.debug("SettingFragment", "LOCK_APART_TITLE");
                }
            }
        } else if (key.equals("notification_toggle")) {
            // Defaults to on when the key is absent; on launches StayService and off stops it.
            boolean toolbarOn = sharedPreferences.getBoolean("notification_toggle", true);
            if (toolbarOn) {
                EventTracker.getInstance(SmartLockApplication.getAppContext()).trackEvent("click_turn_on_notification ");
                StayService.launchService(getContext());
            } else {
                EventTracker.getInstance(SmartLockApplication.getAppContext()).trackEvent("click_turn_off_notification ");
                getContext().stopService(new Intent(getContext(), StayService.class));
            }
        }
    }
}

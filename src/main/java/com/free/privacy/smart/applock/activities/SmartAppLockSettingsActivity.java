/*
 * The app lock's settings screen: it puts one SettingFragment into R.id.container and runs the
 * inherited lock checks on create and after back. The nested AutoLockReceiver turns a chosen
 * auto-lock item into stored state. It writes the delay both to PrefsHelper and to LockSettings,
 * so the saved value and the in-memory value stay the same.
 */
package com.free.privacy.smart.applock.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.base.BaseActivity;
import com.free.privacy.smart.applock.bean.LockAutoTime;
import com.free.privacy.smart.applock.cache.LockSettings;
import com.free.privacy.smart.applock.fragments.SettingFragment;
import com.free.privacy.smart.applock.utils.PrefsHelper;

public class SmartAppLockSettingsActivity extends BaseActivity implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Registered by SettingFragment, so the delay is stored wherever the settings are shown.
     */
    public static class AutoLockReceiver extends BroadcastReceiver {
        public AutoLockReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LockAutoTime lockAutoTime = null;
            // Intents with any other action are ignored. "isLast" defaults to true when absent and
            // turns auto-lock off with a delay of 0 ms. Otherwise the item's getAutoTime becomes
            // the delay; for example, an item with 30000 stores 30000 and turns auto screen time
            // on.
            if (intent.getAction().equals("on_item_click_action")) {
                lockAutoTime = intent.getParcelableExtra("info");
                if (intent.getBooleanExtra("isLast", true)) {
                    PrefsHelper.getInstance().put("lock_apart_milliseconds", 0L);
                    PrefsHelper.getInstance().put("lock_auto_screen_time", false);
                    LockSettings.setApartMilliseconds(0L);
                    LockSettings.setAutoScreenTime(false);
                    return;
                }
                PrefsHelper.getInstance().put("lock_apart_milliseconds", lockAutoTime.getAutoTime());
                PrefsHelper.getInstance().put("lock_auto_screen_time", true);
                LockSettings.setApartMilliseconds(lockAutoTime.getAutoTime());
                LockSettings.setAutoScreenTime(true);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // replace with the tag "SettingFragment" leaves a single SettingFragment in the container
        // each time initData runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingFragment(), "SettingFragment").commit();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.c8);
        }
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.applock_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLockCheck();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the check is applied while the activity is
        // finishing.
        applyLockCheckAlt();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

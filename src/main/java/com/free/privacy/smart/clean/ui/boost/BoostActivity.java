/*
 * Entry screen for a memory boost. onCreate chooses one of three paths. If a boost is still
 * recent, it forwards straight to the clean result screen and finishes. Otherwise it hosts
 * BoostFragment when usage-stats access is missing on API 26 or higher, and BoostScanningFragment
 * in every other case. A BoostStartEvent posted on EventBus later swaps in BoostFragment with the
 * same flags. It also preloads an interstitial and a banner, and shows the interstitial after Back
 * if it has loaded.
 */
package com.free.privacy.smart.clean.ui.boost;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ad.AppLockBridge;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.ui.base.BaseActivity;
import com.free.privacy.smart.clean.ui.base.BoostStartEvent;
import com.free.privacy.smart.clean.ui.cleanresult.CleanResultActivity;
import com.free.privacy.smart.clean.utils.LogUtils;
import com.free.privacy.smart.clean.utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoostActivity extends BaseActivity {

    private ActionBar actionBar;
    private boolean isShakeBoost = false;
    private boolean isNotifAlert = false;
    private boolean shouldShowBoostFragment = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it; the entry-point flags are computed only
        // in onCreate, so they are not refreshed here.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Zero resources turn off the window transition for this activity; onPause repeats the
        // call for the exit.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_boost);
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.activity_boost_label);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Both flags compare the entry_point extra case-insensitively, so "Shake_Boost" also
        // counts as a shake boost; with no extra, both stay false.
        isShakeBoost = getIntent() != null && getIntent().hasExtra("entry_point") && getIntent().getStringExtra("entry_point").equalsIgnoreCase("shake_boost");
        isNotifAlert = getIntent() != null &&getIntent().hasExtra("entry_point") && getIntent().getStringExtra("entry_point").equalsIgnoreCase("notif_alert");
        // Registered before any branch, including the one that finishes at once, and paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Example: on API 26 without usage-stats access this is true, and BoostFragment runs
        // without starting a kill; with access, or below API 26, the scan fragment is shown.
        shouldShowBoostFragment = !PermissionUtils.hasUsageStatsPermission(this) && Build.VERSION.SDK_INT >= 26;

        final Fragment fragment;
        if (!Settings2.getInstance().isBoostRecent()) {
            if (shouldShowBoostFragment) {
                fragment = BoostFragment.newInstance(isShakeBoost, shouldShowBoostFragment);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_container, fragment, "BoostFragment")
                        .commitAllowingStateLoss();
            }
            else {
                fragment = BoostScanningFragment.newInstance(isShakeBoost);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_container, fragment, "BoostScanningFragment")
                        .commitAllowingStateLoss();
            }
        }
        else {
            // Skips scanning and passes the entry flags and the boosted label to the result
            // screen, then finishes so this activity is not returned to.
            Intent intent = new Intent(this, CleanResultActivity.class);
            intent.putExtra("extra_clean_mode", 1);
            intent.putExtra("is_boost_auto", isShakeBoost);
            intent.putExtra("is_notif_alert", isNotifAlert);
            intent.putExtra("extra_junk_clean_info", getString(R.string.boosted));
            startActivity(intent);
            finish();
        }

        // Ads are requested on every path, even when the activity has just called finish.
        AppLockBridge.loadInterstitial(BoostActivity.this, "YOUR_PLACEMENT_ID_A");

        AppLockBridge.loadBanner(BoostActivity.this, "YOUR_PLACEMENT_ID_B", null, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Checked after the Back handling has run, and shown only if the interstitial has loaded
        // by then.
        if (AppLockBridge.isInterstitialReady(this, "YOUR_PLACEMENT_ID_A")) {
            AppLockBridge.showInterstitial(this, "YOUR_PLACEMENT_ID_A");
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                // Routes Home through onBackPressed instead of finishing directly, so the
                // interstitial check also runs for the Up arrow.
                if (!isFinishing()) {
                    onBackPressed();
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoostStartEvent event) {
        LogUtils.Logger.debug("BoostActivity","onEvent--BoostStartEvent ---"+event);
        if (isFinishing()) {
            return;
        }
        BoostFragment fragment = BoostFragment.newInstance(isShakeBoost, shouldShowBoostFragment);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_container, fragment, null)
                .commitAllowingStateLoss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 ends the activity; other results are ignored.
        if (requestCode == 5) {
            finish();
            return;
        }
    }
}

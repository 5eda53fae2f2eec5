/*
 * Guides the user to grant usage access and, once it is granted, opens JunkCleanActivity and
 * finishes. The allow button opens the system usage access settings, shows a guide overlay after
 * 500 ms and polls the permission every 200 ms; on a grant the poll starts this activity again.
 * onResume and onNewIntent each check the permission and, when granted, report it and forward to
 * the cleaning screen. The two Disposable fields are shared by these callbacks and are disposed
 * whenever the screen resumes or is destroyed.
 */
package com.free.privacy.smart.clean.ui.permissionguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.activities.AppUsgGuideWindowActivity;
import com.free.privacy.smart.clean.ui.base.BaseActivity;
import com.free.privacy.smart.clean.ui.junkclean.JunkCleanActivity;
import com.free.privacy.smart.clean.utils.PackageUtils;
import com.free.privacy.smart.clean.utils.PermissionUtils;
import com.free.privacy.smart.clean.utils.log.Logger;
import com.free.privacy.smart.clean.utils.logging.PermissionGuideReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class JunkGuideActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "JunkGuideActivity";
    @BindView(R.id.btn_enable)
    Button allowBtn;

    /**
     * Repeating 200 ms poll started by requestUsageAccess; stays null until the allow button is
     * first used.
     */
    private Disposable permissionCheckTimer;
    /**
     * One-shot timer that shows the guide overlay; also null until the first request.
     */
    private Disposable usageGuideTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The theme is applied before setContentView so the inflated views use it.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.act_guide_junk);
        ButterKnife.bind(this);
        allowBtn.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        // The result is set to OK even when the permission is still missing, and the screen
        // finishes either way.
        setResult(Activity.RESULT_OK);
        if (PermissionUtils.hasUsageStatsPermission(this)) {
            PermissionGuideReporter.reportJunkPermissionGrant(this);
            // setClass reuses the incoming intent with its extras and redirects it to
            // JunkCleanActivity.
            startActivity(intent.setClass(this, JunkCleanActivity.class));
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");

        // Returning to this screen ends any polling and pending overlay from an earlier request;
        // the permission is checked directly below instead.
        if (permissionCheckTimer != null && !permissionCheckTimer.isDisposed()) {
            permissionCheckTimer.dispose();
        }

        if (usageGuideTimer != null && !usageGuideTimer.isDisposed()) {
            usageGuideTimer.dispose();
        }

        // A grant found on resume is reported, opens JunkCleanActivity and finishes this screen
        // with RESULT_OK.
        if (isUsagePermissionGranted() && !PackageUtils.isActivityDestroyed(this)) {
            PermissionGuideReporter.reportJunkPermissionGrant(this);
            startActivity(new Intent(this, JunkCleanActivity.class));
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the allow button is routed here; the close button is wired separately through its
        // @OnClick binding.
        if (view == allowBtn) {
            PermissionGuideReporter.reportJunkPermissionRequest(this);
            requestUsageAccess();
        }
    }

    @OnClick(R.id.close_btn)
    public void onCloseClick(View v) {
        finish();
    }

    private void requestUsageAccess() {
        // Settings are opened only if an exported activity handles the usage access action;
        // otherwise a dialog says the screen is not available.
        if (PermissionUtils.hasExportedActivity(this, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))) {
            PermissionGuideReporter.reportJunkPermissionRequestAccess(this);
            Intent settingIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(settingIntent, 1);

            // The message formats the app name into the guide string and reaches
            // AppUsgGuideWindowActivity under the msg_guide_window_show extra.
            String msg = getString(R.string.al_data_usage_guide_msg, getString(R.string.app_name));

            final Intent guideWindowIntent = new Intent(this, AppUsgGuideWindowActivity.class);
            guideWindowIntent.putExtra("msg_guide_window_show", msg);

            // show the guide overlay shortly after the settings screen opens
            usageGuideTimer = Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                                // observeOn moves this onto the main thread, where the activity
                                // start and its transition are done; the timer emits once and is
                                // then disposed.
                                if (!PackageUtils.isActivityDestroyed(this)) {
                                    startActivity(guideWindowIntent);
                                    overridePendingTransition(R.anim.translate_in, 0);
                                }
                                usageGuideTimer.dispose();
                            }
                    );

            // poll until usage access is granted, then come back to this screen
            permissionCheckTimer = Observable.interval(200, TimeUnit.MILLISECONDS)
                    .subscribe(aLong -> {
                                // Without observeOn this runs on RxJava's computation scheduler,
                                // so each tick only checks the permission and, on a grant, starts
                                // an activity.
                                Log.d(TAG, "check permission grant.");

                                if (isUsagePermissionGranted()) {
                                    Log.d(TAG, "permission granted.");
                                    if (!PackageUtils.isActivityDestroyed(this)) {
                                        Log.d(TAG, "start JunkGuideActivity");
                                        // The relaunch brings this guide back in front of
                                        // settings, where onNewIntent or onResume does the
                                        // forwarding.
                                        startActivity(new Intent(JunkGuideActivity.this, JunkGuideActivity.class));
                                    }
                                    // Disposing on the first grant stops further launches.
                                    permissionCheckTimer.dispose();
                                }
                            }
                    );

        } else {
            PermissionGuideReporter.reportJunkPermissionRequestFail(this);
            new AlertDialog.Builder(this)
                    .setMessage(R.string.permission_guide_app_usage_not_available)
                    .setPositiveButton(R.string.OK, (dialogInterface, i) -> dialogInterface.dismiss())
                    .create()
                    .show();
        }
    }

    @Override
    public void onDestroy() {
        // Both timers are disposed so the poll stops and neither subscriber keeps running after
        // the screen is gone.
        if (permissionCheckTimer != null && !permissionCheckTimer.isDisposed()) {
            permissionCheckTimer.dispose();

        }
        if (usageGuideTimer != null && !usageGuideTimer.isDisposed()) {
            usageGuideTimer.dispose();

        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED to the caller before the default back handling closes the
        // screen.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Returns false once the activity is destroyed, so the poll and onResume never act for a dead
     * screen; otherwise asks PermissionUtils using the base context.
     */
    private boolean isUsagePermissionGranted() {
        if (!PackageUtils.isActivityDestroyed(this)) {
            return PermissionUtils.hasUsageStatsPermission(getBaseContext());
        }
        return false;
    }
}

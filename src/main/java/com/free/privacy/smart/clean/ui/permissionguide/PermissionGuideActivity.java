/*
 * Guides the user to grant one system permission described by a PermissionGuideInfo extra.
 * onCreate reads the info and shows either a full guide page (mode 1) or PermissionGuideDialog,
 * whose callbacks come back here. The enable button opens the notification-listener or
 * usage-access settings screen and starts two RxJava timers. One slides in a floating hint after
 * 500 ms, and the other polls every 200 ms and, once the permission is held, relaunches this
 * activity with FLAG_ACTIVITY_CLEAR_TOP. onResume and onDestroy dispose the timers, and a relaunch
 * delivered to onNewIntent ends the guide with RESULT_OK.
 */
package com.free.privacy.smart.clean.ui.permissionguide;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.activities.AppUsgGuideWindowActivity;
import com.free.privacy.smart.clean.data.permissionguide.PermissionGuideInfo;
import com.free.privacy.smart.clean.ui.base.BaseActivity;
import com.free.privacy.smart.clean.utils.LogUtils.Logger;
import com.free.privacy.smart.clean.utils.PackageUtils;
import com.free.privacy.smart.clean.utils.PermissionUtils;
import com.free.privacy.smart.clean.utils.logging.PermissionGuideReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Guide page to grant permissions
 *
 * Usage:
 * Intent intent = new Intent(this, PermissionGuideActivity.class);
 * intent.putExtra("permission_guide_info", <PermissionGuideInfo>);
 * startActivityForResult();
 *
 */
public class PermissionGuideActivity extends BaseActivity implements PermissionGuideDialog.Listener {
    private static final String TAG = PermissionGuideActivity.class.getSimpleName();

    private static final int REQUEST_CODE_GRANT_USAGE = 1;
    private static final int REQUEST_CODE_GRANT_NOTIFICATION_LISTENER = 2;

    @BindView(R.id.tv_top_msg1) TextView tv_topMsg1;
    @BindView(R.id.tv_top_msg2) TextView tv_topMsg2;
    @BindView(R.id.tv_bottom_msg1) TextView tv_bottomMsg1;
    @BindView(R.id.tv_bottom_msg2) TextView tv_bottomMsg2;
    @BindView(R.id.iv_top) ImageView iv_top;
    @BindView(R.id.iv_center) ImageView iv_center;
    /**
     * Polling subscription from onEnableClick; it disposes itself once the permission is held,
     * otherwise onResume or onDestroy ends it.
     */
    private Disposable checkTimer;
    /**
     * Delayed launch of the hint window; onResume disposes it, so coming back here before 500 ms
     * cancels the hint.
     */
    private Disposable exitTimer;

    private PermissionGuideDialog guideDialog;
    /**
     * Read once in onCreate: feature picks the texts and images, permission picks the settings
     * screen and the grant check, and mode picks page or dialog.
     */
    private PermissionGuideInfo guideInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // guideInfo must be read before dispatchGuide, which branches on it; with no extra, only
        // an error is logged and neither a content view nor a dialog is shown.
        readGuideInfo();
        dispatchGuide();
    }

    private void dispatchGuide() {
        if (guideInfo != null) {
            // mode 1 shows the full guide page, anything else the dialog
            if (guideInfo.mode == 1) {
                showGuideLayout();
            } else {
                showGuideDialogFlow();
            }
        } else {
            Logger.error(TAG, "permission guide info is empty!");
        }
    }

    private void showGuideDialogFlow() {
        showDialog();
    }

    private void showDialog() {
        if (!isFinishing()) {
            FragmentManager fm = getSupportFragmentManager();

            guideDialog = PermissionGuideDialog.newInstance(guideInfo);
            guideDialog.setListener(this);
            // Not cancelable by outside touches, but the dialog's own key listener still dismisses
            // it on back, which finishes this activity through onGuideDismissed.
            guideDialog.setCancelable(false);
            guideDialog.show(fm, "dialog_permissionGuide");
        }
    }

    private void showGuideLayout() {
        // The theme is set before setContentView so the inflated page uses it, and
        // ButterKnife.bind must follow inflation because the bindings look the views up in the
        // decor view.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.act_permission_guide);
        ButterKnife.bind(this);

        // Values 0 to 4 fill both messages and both images, and any other value leaves the
        // layout's defaults. Cases 2 to 4 share the usage-access bottom text.
        switch (guideInfo.feature) {
            case 0:
                tv_topMsg1.setText(R.string.permission_guide_notif_clean_top_msg_1);
                tv_topMsg2.setText(R.string.permission_guide_notif_clean_top_msg_2);
                iv_top.setImageResource(R.mipmap.permission_guide_page_top_notif_clean);
                iv_center.setImageResource(R.mipmap.permission_guide_page_center_notif_clean);

                tv_bottomMsg1.setText(R.string.permission_guide_grant_notif_access);
                tv_bottomMsg2.setText(R.string.permission_guide_notif_clean_bottom_msg_2);
                break;
            case 1:
                tv_topMsg1.setText(R.string.permission_guide_app_lock_top_msg_1);
                tv_topMsg2.setText(R.string.permission_guide_app_lock_top_msg_2);
                iv_top.setImageResource(R.mipmap.permission_guide_page_top_app_lock);
                iv_center.setImageResource(R.mipmap.permission_guide_page_center_app_lock);

                tv_bottomMsg1.setText(R.string.permission_guide_app_lock_bottom_msg_1);
                tv_bottomMsg2.setText(R.string.permission_guide_app_lock_bottom_msg_2);
                break;
            case 2:
                tv_topMsg1.setText(R.string.permission_guide_junk_file_top_msg_1);
                tv_topMsg2.setText(R.string.permission_guide_junk_file_top_msg_2);
                iv_top.setImageResource(R.mipmap.permission_guide_page_top_junk_clean);
                iv_center.setImageResource(R.mipmap.permission_guide_page_center_notif_clean);

                tv_bottomMsg1.setText(R.string.permission_guide_grant_app_usage);
                tv_bottomMsg2.setText(R.string.permission_guide_junk_file_bottom_msg_2);
                break;
            case 3:
                tv_topMsg1.setText(R.string.permission_guide_boost_top_msg_1);
                tv_topMsg2.setText(R.string.permission_guide_boost_top_msg_2);
                iv_top.setImageResource(R.mipmap.permission_guide_page_top_boost);
                iv_center.setImageResource(R.mipmap.permission_guide_page_center_boost);

                tv_bottomMsg1.setText(R.string.permission_guide_grant_app_usage);
                tv_bottomMsg2.setText(R.string.permission_guide_boost_bottom_msg_2);
                break;
            case 4:
                tv_topMsg1.setText(R.string.permission_cpu_cooler_top_msg_1);
                tv_topMsg2.setText(R.string.permission_cpu_cooler_top_msg_2);
                iv_top.setImageResource(R.mipmap.permission_guide_page_top_cpu_cooler);
                iv_center.setImageResource(R.mipmap.permission_guide_page_center_cpu_cooler);

                tv_bottomMsg1.setText(R.string.permission_guide_grant_app_usage);
                tv_bottomMsg2.setText(R.string.permission_guide_cpu_cooler_bottom_msg_2);
                break;
        }
    }

    private void readGuideInfo() {
        guideInfo = getIntent().getParcelableExtra("permission_guide_info");
        if (guideInfo != null) {
            PermissionGuideReporter.reportGuideShown(this, guideInfo);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.debug(TAG, "onNewIntent");

        // Reached when the grant poll's FLAG_ACTIVITY_CLEAR_TOP relaunch is delivered to this
        // instance, so the caller gets RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.debug(TAG, "onResume");
        // Returning from the settings screen resumes this activity, which stops both the grant
        // poll and any hint launch still pending.
        if (checkTimer != null && !checkTimer.isDisposed()) {
            checkTimer.dispose();
        }
        if (exitTimer != null && !exitTimer.isDisposed()) {
            exitTimer.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A guide closed without a grant, and so without another onResume, stops polling here.
        if (checkTimer != null && !checkTimer.isDisposed()) {
            checkTimer.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity and delivers
        // that result.
        setResult(RESULT_CANCELED);

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_GRANT_NOTIFICATION_LISTENER) {
            PermissionUtils.hasNotificationListenerPermission(this);
        }
    }

    /**
     * Reached from the page button or, through onDialogEnableClick, from the dialog; both exist
     * only when guideInfo is non-null.
     */
    @OnClick(R.id.btn_enable) public void onEnableClick(View v) {
        PermissionGuideReporter.reportGuideEnableClick(this, guideInfo);

        // msg stays empty for permission values other than 0 and 1. The timers below still start,
        // and isPermissionGranted then returns false, so polling ends only in onResume or
        // onDestroy.
        String msg = "";
        switch (guideInfo.permission) {
            case 0:
                startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), REQUEST_CODE_GRANT_NOTIFICATION_LISTENER);

                msg = getString(R.string.notification_access_msg, getString(R.string.app_name));

                break;
            case 1:
                // If no activity handles the usage-access action, only an alert is shown, and the
                // method returns before any timer starts.
                if (PermissionUtils.hasExportedActivity(this, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))) {
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_CODE_GRANT_USAGE);

                    msg = getString(R.string.al_data_usage_guide_msg, getString(R.string.app_name));
                } else {
                    // No Activity found to handle Intent { act=android.settings.USAGE_ACCESS_SETTINGS }
                    new AlertDialog.Builder(this).setMessage(R.string.permission_guide_app_usage_not_available).setPositiveButton(R.string.OK, (dialog, which) -> {
                        dialog.dismiss();
                    }).create().show();
                    return;
                }

                break;
            default:
                break;
        }

        Intent intent = new Intent(this, AppUsgGuideWindowActivity.class);
        intent.putExtra("msg_guide_window_show", msg);

        // Fires once after 500 ms on the main thread, after the settings screen has opened, to
        // slide the hint window over it; it is skipped if this activity was destroyed meanwhile.
        exitTimer = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Long>) tick -> {
            if (!PackageUtils.isActivityDestroyed(PermissionGuideActivity.this)) {
                startActivity(intent);
                overridePendingTransition(R.anim.translate_in, 0);
            }

            exitTimer.dispose();
        });

        // Without observeOn this runs on RxJava's computation scheduler. For example, a grant made
        // at 1.05 s is seen at the 1.2 s tick, which relaunches this activity, reports the grant
        // and disposes the poll.
        checkTimer = Observable.interval(200, TimeUnit.MILLISECONDS).subscribe((Consumer<Long>) tick -> {
            if (isPermissionGranted()) {
                if (!PackageUtils.isActivityDestroyed(PermissionGuideActivity.this)) {
                    startActivity(new Intent(PermissionGuideActivity.this, PermissionGuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    PermissionGuideReporter.reportGuideGrant(this, guideInfo);
                }

                checkTimer.dispose();
            }
        });
    }

    /**
     * Returns false once this activity is destroyed, and for permission values other than 0 and 1.
     */
    private boolean isPermissionGranted() {
        if (!PackageUtils.isActivityDestroyed(this)) {
            switch (guideInfo.permission) {
                case 0:
                    return PermissionUtils.hasNotificationListenerPermission(getBaseContext());
                case 1:
                    return PermissionUtils.hasUsageStatsPermission(getBaseContext());
                default:
                    break;
            }
        }

        return false;
    }

    @OnClick(R.id.btn_cancel) public void onCancelClicked(View v) {
        overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);

        setResult(RESULT_CANCELED);

        finish();
    }

    @Override
    public void onGuideDismissed() {
        // In dialog mode there is no page of its own, so dismissing the dialog ends the activity;
        // the check skips finish when the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onDialogEnableClick(View v) {
        // The dialog's enable button runs the same flow as the page's and reads guideInfo from
        // this activity; the dialog itself stays open.
        onEnableClick(v);
    }
}

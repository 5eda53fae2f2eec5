/*
 * Guides the user to grant notification listener access and, once it is granted, turns
 * notification cleaning on and opens NotificationCleanerActivity. parseIntent first reads an
 * optional clean result from the caller into cleanMode and resultText, which choose the toolbar
 * title and the result line drawn by initViews. The allow button opens the system notification
 * access settings, shows a guide overlay after 300 ms and polls every 200 ms, relaunching this
 * activity on a grant. The overridden finish is where the grant is acted upon, so onResume and
 * onNewIntent only need to finish.
 */
package com.free.privacy.smart.clean.ui.permissionguide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.activities.AppUsgGuideWindowActivity;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.ui.base.BaseActivity;
import com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.free.privacy.smart.clean.utils.PackageUtils;
import com.free.privacy.smart.clean.utils.PermissionUtils;
import com.free.privacy.smart.clean.utils.log.Logger;
import com.free.privacy.smart.clean.utils.logging.PermissionGuideReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class NotificationGuideActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "NotificationGuideActivity";
    @BindView(R.id.btn_enable)
    Button allowBtn;
    @BindView(R.id.tvResult)
    TextView tvResult;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.notification_guide_anim)
    LottieAnimationView animationView;

    /**
     * Repeating 200 ms access poll; disposed on resume, on destroy and by itself on a grant.
     */
    private Disposable accessCheckTimer;
    /**
     * One-shot 300 ms timer for the guide overlay.
     */
    private Disposable guideTimer;

    /**
     * Stays empty unless parseIntent fills it, and initViews hides the result line while it is
     * empty.
     */
    private String resultText = "";
    /**
     * -1 marks that no clean result was passed; resolveTitle then keeps the notification clean
     * title.
     */
    private int cleanMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        initViews();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Both extras are read only when extra_junk_clean_info is present, so a plain launch
        // leaves cleanMode at -1 and resultText empty.
        if (intent == null || intent.getStringExtra("extra_junk_clean_info") == null) {
            return;
        }

        // modes: 0 junk, 1 boost, 2 cooler, 3 battery, 4 large file, 5 wechat
        cleanMode = intent.getIntExtra("extra_clean_mode", 0);
        // A missing extra_clean_mode defaults to 0. For 0 and 5 the info is a size appended after
        // the prefix and a space, e.g. "120 MB" gives prefix + " 120 MB"; an empty size shows the
        // device clean message instead. Modes 1 to 4 show the info unchanged, and any other value
        // leaves resultText empty.
        switch (cleanMode) {
            case 0:
            case 5:
                String junkSize = intent.getStringExtra("extra_junk_clean_info");
                if (!junkSize.isEmpty()) {
                    resultText = getString(R.string.clean_info_junk_clean_prefix) + " " + junkSize;
                } else {
                    resultText = getString(R.string.junk_clean_device_clean);
                }
                break;

            case 1:
            case 2:
            case 3:
            case 4:
                resultText = intent.getStringExtra("extra_junk_clean_info");
                break;

            default:
        }
    }

    /**
     * Starts from the notification clean title and replaces it with the title of the module chosen
     * by cleanMode; -1 and any value outside 0 to 5 keep the default.
     */
    private String resolveTitle() {
        String title = getString(R.string.title_activity_notification_clean);
        switch (cleanMode) {
            case 0:
                title = getString(R.string.junk_clean_title);
                break;

            case 1:
                title = getString(R.string.activity_boost_label);
                break;

            case 2:
                title = getString(R.string.activity_cooler_label);
                break;

            case 3:
                title = getString(R.string.activity_battery_saver);
                break;

            case 4:
                title = getString(R.string.large_file_toolbar_title);
                break;

            case 5:
                title = getString(R.string.str_wechat_clean_title);
                break;

            default:
        }
        return title;
    }

    private void initViews() {
        setTheme(R.style.AppTheme);
        setContentView(R.layout.act_guide_notification);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resolveTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // INVISIBLE rather than GONE keeps the result line's space, so the layout does not shift.
        if (!"".equals(resultText)) {
            tvResult.setVisibility(View.VISIBLE);
            tvResult.setText(resultText);
        } else {
            tvResult.setVisibility(View.INVISIBLE);
        }

        // setStatusBarColor exists only from Lollipop on, and the bar draws the color only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.notification_guide_status));
        }

        allowBtn.setOnClickListener(this);
        playAnimation();
    }

    private void playAnimation() {
        // The composition is read synchronously from assets on the calling thread; its images come
        // from the lottie/images_notification folder.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(this, "lottie/notification.json");
        animationView.setImageAssetsFolder("lottie/images_notification");
        animationView.setComposition(composition);
        animationView.loop(true);
        animationView.setRepeatCount(1);
        animationView.playAnimation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        // Reached when a relaunch from the access poll is delivered to this instance; the finish
        // override decides whether to forward to the cleaner.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        // Calls from onResume and onNewIntent reach this override too; with access granted it
        // reports completion, stores notification cleaning as on and opens
        // NotificationCleanerActivity, clearing activities above an existing instance of it,
        // before the guide itself finishes.
        if (PermissionUtils.hasNotificationListenerPermission(this)) {
            PermissionGuideReporter.reportNotificationCleanComplete(this);
            Settings2.getInstance().setNotificationClean(true);

            Intent intent = new Intent(this, NotificationCleanerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");


        // Returning here ends polling and any pending overlay; the grant is checked directly
        // below.
        if (accessCheckTimer != null && !accessCheckTimer.isDisposed()) {
            accessCheckTimer.dispose();
        }

        if (guideTimer != null && !guideTimer.isDisposed()) {
            guideTimer.dispose();
        }

        // A grant found on resume sets RESULT_OK and finishes, which hands over to the cleaner
        // through the finish override.
        if (isNotificationAccessGranted() && !PackageUtils.isActivityDestroyed(this)) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A guide closed without a grant, and so without another onResume, stops polling here.
        if (accessCheckTimer != null && !accessCheckTimer.isDisposed()) {
            accessCheckTimer.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up behaves like back unless the screen is already finishing.
        if (id == android.R.id.home && !isFinishing()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view == allowBtn) {
            PermissionGuideReporter.reportNotificationCleanOptimization(this);
            openNotificationSettings();
        }
    }

    private void openNotificationSettings() {
        // The access request is reported before the attempt, whatever its outcome.
        PermissionGuideReporter.reportNotificationPermissionRequestAccess(this);
        try {
            // If no activity handles this settings action, startActivityForResult throws and the
            // explicit settings component below is tried instead.
            Intent settingIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(settingIntent, 2);

        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The fallback targets the stock settings app's notification access screen by
                // component name and asks it to show that fragment.
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                startActivityForResult(intent, 2);

            } catch (Exception e2) {
                PermissionGuideReporter.reportNotificationPermissionRequestFail(this);
                new AlertDialog.Builder(this)
                        .setMessage(R.string.permission_guide_notification_setting_not_available)
                        .setPositiveButton(R.string.OK, (dialogInterface, i) -> dialogInterface.dismiss())
                        .create()
                        .show();
                // Returning here means no overlay and no polling are started when no settings
                // screen could be opened.
                return;
            }
        }

        // The message formats the app name into the guide string and reaches
        // AppUsgGuideWindowActivity under the msg_guide_window_show extra.
        String msg = getString(R.string.notification_access_msg, getString(R.string.app_name));
        final Intent guideWindowIntent = new Intent(this, AppUsgGuideWindowActivity.class);
        guideWindowIntent.putExtra("msg_guide_window_show", msg);

        // show the guide overlay shortly after the settings screen opens
        guideTimer = Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // observeOn runs this on the main thread; a guide destroyed during the 300 ms
                    // wait starts no overlay.
                    if (!PackageUtils.isActivityDestroyed(this)) {
                        startActivity(guideWindowIntent);
                        overridePendingTransition(R.anim.translate_in, 0);
                    }
                    guideTimer.dispose();
                });

        // poll until notification access is granted, then come back to this screen
        accessCheckTimer = Observable.interval(200, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> {
                    // No observeOn, so this check runs on RxJava's computation scheduler every 200
                    // ms until the first grant.
                    if (isNotificationAccessGranted()) {
                        if (!PackageUtils.isActivityDestroyed(this)) {
                            Intent intent = new Intent(this, NotificationGuideActivity.class);
                            // CLEAR_TOP clears any activities above an existing instance of the
                            // guide in this task before it is shown.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        // Disposing on the first grant stops further launches.
                        accessCheckTimer.dispose();
                    }
                });
    }

    /**
     * Returns false once the activity is destroyed, so neither onResume nor the poll acts for a
     * dead screen.
     */
    private boolean isNotificationAccessGranted() {
        if (!PackageUtils.isActivityDestroyed(this)) {
            return PermissionUtils.hasNotificationListenerPermission(getBaseContext());
        }
        return false;
    }

}

/*
 * The app lock's main screen, which hosts three tab pages in a pager, sends notification taps that
 * carry an "intent_goto" extra to the cleaner screens, and runs the first-time permission flow.
 * The flow starts at the confirm button of the permission dialog. That button opens usage-access
 * settings, starts overlayPermissionWaiter on a new thread and arms a 500 ms timer that may show a
 * guide window. The waiter brings this activity back with the action
 * "get_permission_from_setting", and onNewIntent checks that action. onResume repeats the same
 * check, guarded by the prefs "click_enable_to_setting" and "get_usage_permission". On success,
 * onLockEnabled stores the lock state, schedules SafeLockWorker and shows the success dialog; on
 * failure, onPermissionFailed resets the flags and shows a toast.
 */
package com.free.privacy.smart.applock.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.base.BaseActivity;
import com.free.privacy.smart.applock.cache.LockSettings;
import com.free.privacy.smart.applock.data.source.AppListDataSource;
import com.free.privacy.smart.applock.fragments.AdvancedFragment;
import com.free.privacy.smart.applock.fragments.AllAppFragment;
import com.free.privacy.smart.applock.fragments.SettingFragment;
import com.free.privacy.smart.applock.service.SafeLockWorker;
import com.free.privacy.smart.applock.utils.ActivityHelper;
import com.free.privacy.smart.applock.utils.ForegroundChecker;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.utils.ProtectDeviceHelper;
import com.free.privacy.smart.applock.utils.ToastUtils;
import com.free.privacy.smart.applock.utils.WorkerScheduler;
import com.free.privacy.smart.applock.view.CustomViewPager;
import com.free.privacy.smart.clean.ui.boost.BoostActivity;
import com.free.privacy.smart.clean.ui.cool.CoolActivity;
import com.free.privacy.smart.clean.ui.junkclean.JunkCleanActivity;
import com.free.privacy.smart.clean.ui.permissionguide.JunkGuideActivity;
import com.free.privacy.smart.clean.ui.saver.SaverActivity;
import com.free.privacy.smart.clean.utils.PermissionUtils;
import com.free.privacy.smart.clean.utils.logging.PermissionGuideReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SmartAppLockMainActivity extends BaseActivity implements View.OnClickListener {
    public static int suggestedLockCount = 6;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Pages in tab order: index 0 is all apps, 1 is advanced and 2 is settings. The pager adapter
     * reads this list directly, so its order must match the order of the tabs added in initData.
     */
    public List<Fragment> fragments;
    /**
     * Built once in setupPermissionDialog and not cancellable. The confirm button leaves it open,
     * so it is closed only by onLockEnabled or showLockSuccessDialog.
     */
    private AlertDialog permissionDialog;
    private AlertDialog lockSuccessDialog;
    /**
     * Holds the 500 ms guide-window timer so that the timer's own callback can dispose of it after
     * it fires.
     */
    private Disposable timerDisposable;
    private RelativeLayout adContainer;
    // Waits for usage access, asks for the overlay permission (Android 6 and later) and brings this screen back once it is granted.
    private Runnable overlayPermissionWaiter = new Runnable() {
        @Override
        public void run() {
            // Polls every 300 ms. The loop ends only when usage access appears, and an
            // interruption is printed while polling goes on.
            while (!PermissionUtils.hasUsageStatsPermission(SmartLockApplication.getAppContext())) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Settings.canDrawOverlays exists from API 23, so on older devices both overlay steps
            // are skipped and the thread goes straight to the relaunch.
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(SmartAppLockMainActivity.this)) {
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + SmartAppLockMainActivity.this.getPackageName()));
                SmartAppLockMainActivity.this.startActivity(intent);
            }
            // A second poll waits for the overlay grant, so the relaunch below happens only after
            // both grants on API 23 and later.
            while (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(SmartAppLockMainActivity.this)) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("confirm_permission");
            // The relaunch carries the action "get_permission_from_setting", which makes
            // onNewIntent re-check both permissions and call onLockEnabled or onPermissionFailed.
            Intent backIntent = new Intent(SmartLockApplication.getAppContext(), SmartAppLockMainActivity.class);
            backIntent.setAction("get_permission_from_setting");
            SmartAppLockMainActivity.this.startActivity(backIntent);
        }
    };

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        setupPermissionDialog();
        setupLockSuccessDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an "intent_goto" extra this is a normal launch, and handleIntent only decides
        // whether needLock is cleared before the inherited lock check.
        if (intent == null || intent.getStringExtra("intent_goto") == null) {
            handleIntent(intent);
        } else {
            Intent openIntent = null;
            String type = intent.getStringExtra("intent_goto");
            int target = -1;
            // Each case first matches the string's hash and then confirms it with equals. An
            // unknown value such as "Foo" leaves target at -1, so no screen is opened and
            // handleIntent runs below.
            switch (type.hashCode()) {
                case -1537940312:
                    if (type.equals("BatterySaver")) {
                        target = 2;
                    }
                    break;
                case 64369539:
                    if (type.equals("Boost")) {
                        target = 1;
                    }
                    break;
                case 65193513:
                    if (type.equals("Clean")) {
                        target = 0;
                    }
                    break;
                case 2024077782:
                    if (type.equals("Cooler")) {
                        target = 3;
                    }
                    break;
            }
            switch (target) {
                case 0:
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_junk_clean_notification");
                    PermissionGuideReporter.sendSimpleEvent(this, "clean_click");
                    // On Android 8 and later without usage access, the junk guide opens for a
                    // result with request code 2. onCreate then returns without opening the
                    // cleaner and without running handleIntent.
                    if (Build.VERSION.SDK_INT >= 26 && !PermissionUtils.hasUsageStatsPermission(this)) {
                        startActivityForResult(new Intent(this, JunkGuideActivity.class), 2);
                        return;
                    }
                    openIntent = new Intent(this, JunkCleanActivity.class);
                    break;
                case 1:
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_phone_booster_notification");
                    PermissionGuideReporter.sendSimpleEvent(this, "boost_click");
                    openIntent = new Intent(this, BoostActivity.class);
                    break;
                case 2:
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_battery_server_notification");
                    PermissionGuideReporter.sendSimpleEvent(this, "battery_saver_click");
                    openIntent = new Intent(this, SaverActivity.class);
                    break;
                case 3:
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_cpu_cooler_notification");
                    PermissionGuideReporter.sendSimpleEvent(this, "cooler_click");
                    openIntent = new Intent(this, CoolActivity.class);
                    break;
                default:
                    break;
            }
            if (openIntent != null) {
                // Clears the inherited needLock flag before leaving for the cleaner screen.
                // CLEAR_TOP brings an existing instance of that screen forward instead of stacking
                // a new one on top of it.
                needLock = false;
                openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openIntent);
                overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
            } else {
                // Reached when the extra names no known screen, so an unrecognised value still
                // gets the normal lock handling.
                handleIntent(intent);
            }
        }
    }

    /**
     * The "unlock_from_self" action clears needLock before applyLockCheckAlt runs, so the
     * inherited check sees the cleared flag. Swapping these two steps would change what that check
     * sees.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && "unlock_from_self".equals(intent.getAction())) {
            needLock = false;
        }
        applyLockCheckAlt();
    }

    /**
     * Builds the usage-access dialog once. Back presses and outside taps can't close it.
     */
    private void setupPermissionDialog() {
        View permissionView = LayoutInflater.from(this).inflate(R.layout.al_permission_dialog, null, false);
        AppCompatButton confirmBtn = (AppCompatButton) permissionView.findViewById(R.id.btn_confirm);
        permissionDialog = new AlertDialog.Builder(this).setView(permissionView).create();
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setCancelable(false);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_enable_permission");
                Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                // hasExportedActivity checks that the usage-access settings screen can be opened.
                // If it can't, a plain alert explains this, and no prefs or threads are touched.
                if (PermissionUtils.hasExportedActivity(SmartAppLockMainActivity.this, intent)) {
                    // This flag makes onResume re-check the permissions when the user comes back
                    // from settings.
                    PrefsHelper.getInstance().put("click_enable_to_setting", true);
                    Intent settingIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                    settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SmartAppLockMainActivity.this.startActivity(settingIntent);
                    // Each click starts the polling runnable on a new plain thread.
                    new Thread(SmartAppLockMainActivity.this.overlayPermissionWaiter).start();
                    final Intent guideIntent = new Intent(SmartAppLockMainActivity.this, AppUsgGuideWindowActivity.class);
                    guideIntent.putExtra("msg_guide_window_show", SmartAppLockMainActivity.this.getString(R.string.applock_al_data_usage_guide_msg, SmartAppLockMainActivity.this.getString(R.string.applock_app_name)));
                    // After 500 ms, on the main thread, the guide window opens only if
                    // ForegroundChecker reports that the app is no longer in the foreground. The
                    // timer then disposes of itself through the stored field.
                    SmartAppLockMainActivity.this.timerDisposable = Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        if (!ForegroundChecker.isForeground(SmartAppLockMainActivity.this)) {
                            SmartAppLockMainActivity.this.startActivity(guideIntent);
                            SmartAppLockMainActivity.this.overridePendingTransition(android.R.anim.fade_in, 0);
                        }
                        SmartAppLockMainActivity.this.timerDisposable.dispose();
                    });
                    return;
                }
                new AlertDialog.Builder(SmartAppLockMainActivity.this).setMessage(R.string.applock_permission_guide_app_usage_not_available).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        // create() has already run, so the dialog's window exists, and its width is fixed to the
        // dp_320 dimension.
        WindowManager.LayoutParams attributes = permissionDialog.getWindow().getAttributes();
        attributes.width = getResources().getDimensionPixelSize(R.dimen.dp_320);
        permissionDialog.getWindow().setAttributes(attributes);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);
        if (intent != null) {
            // The routing matches onCreate, but any intent with "intent_goto" ends here whether or
            // not a screen opens. Unlike onCreate, an unknown value does nothing at all.
            if (intent.getStringExtra("intent_goto") != null) {
                String type = intent.getStringExtra("intent_goto");
                int target = -1;
                switch (type.hashCode()) {
                    case -1537940312:
                        if (type.equals("BatterySaver")) {
                            target = 2;
                        }
                        break;
                    case 64369539:
                        if (type.equals("Boost")) {
                            target = 1;
                        }
                        break;
                    case 65193513:
                        if (type.equals("Clean")) {
                            target = 0;
                        }
                        break;
                    case 2024077782:
                        if (type.equals("Cooler")) {
                            target = 3;
                        }
                        break;
                }
                Intent openIntent = null;
                switch (target) {
                    case 0:
                        EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_junk_clean_notification");
                        PermissionGuideReporter.sendSimpleEvent(this, "clean_click");
                        if (Build.VERSION.SDK_INT >= 26 && !PermissionUtils.hasUsageStatsPermission(this)) {
                            startActivityForResult(new Intent(this, JunkGuideActivity.class), 2);
                            return;
                        }
                        openIntent = new Intent(this, JunkCleanActivity.class);
                        break;
                    case 1:
                        EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_phone_booster_notification");
                        PermissionGuideReporter.sendSimpleEvent(this, "boost_click");
                        openIntent = new Intent(this, BoostActivity.class);
                        break;
                    case 2:
                        EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_battery_server_notification");
                        PermissionGuideReporter.sendSimpleEvent(this, "battery_saver_click");
                        openIntent = new Intent(this, SaverActivity.class);
                        break;
                    case 3:
                        EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_cpu_cooler_notification");
                        PermissionGuideReporter.sendSimpleEvent(this, "cooler_click");
                        openIntent = new Intent(this, CoolActivity.class);
                        break;
                    default:
                        break;
                }
                if (openIntent != null) {
                    needLock = false;
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(openIntent);
                    overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
                    return;
                }
                return;
            }
            String action = intent.getAction();
            if ("unlock_from_self".equals(action)) {
                needLock = false;
            } else if ("get_permission_from_setting".equals(action)) {
                boolean permissionGranted = false;
                if (Build.VERSION.SDK_INT >= 23) {
                    if (PermissionUtils.hasUsageStatsPermission(this)) {
                        if (Settings.canDrawOverlays(this)) {
                            permissionGranted = true;
                        }
                        if (permissionGranted) {
                            onLockEnabled();
                            return;
                        } else {
                            onPermissionFailed();
                            return;
                        }
                    }
                    onPermissionFailed();
                } else if (PermissionUtils.hasUsageStatsPermission(this)) {
                    onLockEnabled();
                } else {
                    onPermissionFailed();
                }
            }
        }
    }

    /**
     * Stores the grant in prefs and in LockSettings, then schedules SafeLockWorker. Setting
     * "get_usage_permission" to true keeps onResume from running the permission check again.
     */
    private void onLockEnabled() {
        EventTracker.getInstance(this).logEvent("create_password", "data_usage_ok");
        PrefsHelper.getInstance().put("get_usage_permission", true);
        PrefsHelper.getInstance().put("app_lock_state", true);
        LockSettings.setAppLockState(true);
        WorkerScheduler.schedule(SafeLockWorker.class);
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        showLockSuccessDialog();
        checkUsagePermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks only after the confirm button set "click_enable_to_setting" and before any grant
        // is recorded. onLockEnabled sets "get_usage_permission", and onPermissionFailed clears
        // the click flag, so either result stops the checks on later resumes.
        if (PrefsHelper.getInstance().getBoolean("click_enable_to_setting", false) && !PrefsHelper.getInstance().getBoolean("get_usage_permission", false)) {
            boolean permissionGranted = false;
            if (Build.VERSION.SDK_INT >= 23) {
                if (PermissionUtils.hasUsageStatsPermission(this)) {
                    if (Settings.canDrawOverlays(this)) {
                        permissionGranted = true;
                    }
                    if (permissionGranted) {
                        onLockEnabled();
                        return;
                    } else {
                        onPermissionFailed();
                        return;
                    }
                }
                onPermissionFailed();
            } else if (PermissionUtils.hasUsageStatsPermission(this)) {
                onLockEnabled();
            } else {
                onPermissionFailed();
            }
        }
    }

    /**
     * Clears both flags, so nothing is re-checked until the confirm button is pressed again. It
     * then logs the failure and shows a toast.
     */
    private void onPermissionFailed() {
        PrefsHelper.getInstance().put("click_enable_to_setting", false);
        EventTracker.getInstance(this).logEvent("fail_permission");
        PrefsHelper.getInstance().put("get_usage_permission", false);
        EventTracker.getInstance(this).logEvent("create_password", "data_usage_failed");
        ToastUtils.show(this, getResources().getString(R.string.j3));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventTracker.getInstance(this).logEvent("enter_home");
        // The lock is switched on here only when "is_lock" is set; otherwise initData just builds
        // the pages.
        if (PrefsHelper.getInstance().getBoolean("is_lock", false)) {
            // Build.VERSION.SDK is the API level as a string. From API 21 enabling depends on
            // usage access, while below 21 the lock is enabled without that check.
            if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 21) {
                if (PermissionUtils.hasUsageStatsPermission(this)) {
                    PrefsHelper.getInstance().put("is_first_lock_finish", true);
                    LockSettings.setAppLockState(true);
                    PrefsHelper.getInstance().put("app_lock_state", true);
                    WorkerScheduler.schedule(SafeLockWorker.class);
                    if (!PrefsHelper.getInstance().getBoolean("key_security_question_answer_set", false)) {
                        showSecurityReminder();
                    }
                } else {
                    // Without usage access, the lock state is stored as off but SafeLockWorker is
                    // still scheduled, and the permission dialog asks for access.
                    LockSettings.setAppLockState(false);
                    WorkerScheduler.schedule(SafeLockWorker.class);
                    showPermissionDialog();
                }
            } else if (!PrefsHelper.getInstance().getBoolean("app_lock_state")) {
                PrefsHelper.getInstance().put("is_first_lock_finish", true);
                PrefsHelper.getInstance().put("app_lock_state", true);
                EventTracker.getInstance(this).logEvent("create_password", "below_api21_applock_ok");
                LockSettings.setAppLockState(true);
                WorkerScheduler.schedule(SafeLockWorker.class);
                if (!PrefsHelper.getInstance().getBoolean("key_security_question_answer_set", false)) {
                    showSecurityReminder();
                }
            } else if (!PrefsHelper.getInstance().getBoolean("key_security_question_answer_set", false)) {
                showSecurityReminder();
            }
        }
        fragments = new ArrayList<>();
        // Looks up pages that FragmentPagerAdapter restored under its "android:switcher:<pager
        // id>:<position>" tags, so a recreated activity reuses them. A new instance is made only
        // when none is found.
        AllAppFragment allAppFragment = (AllAppFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        if (allAppFragment == null) {
            allAppFragment = AllAppFragment.newInstance();
        }
        fragments.add(allAppFragment);
        AdvancedFragment advancedFragment = (AdvancedFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        if (advancedFragment == null) {
            advancedFragment = AdvancedFragment.newInstance();
        }
        fragments.add(advancedFragment);
        SettingFragment settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        }
        fragments.add(settingFragment);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        viewPager.setCurrentItem(0);
        // With 3 pages the limit is 2, so every page stays alive while the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // Selecting a tab moves the pager to the same index. The listener is attached before the
        // tabs are added, so it also sees the first selection.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The true flag selects this tab as it is added, and the listener already in place sets
        // the pager to page 0.
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_layout_main), true);
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_layout_advanced));
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_layout_more));
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        checkUsagePermission();
    }

    /**
     * Reads page 0 by its pager tag rather than from fragments, so the page must already be
     * attached under that tag when this is called.
     */
    public AppListDataSource getAllAppDataSource() {
        return ((AllAppFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0")).getLoader();
    }

    private void checkUsagePermission() {
        PermissionUtils.hasUsageStatsPermission(this);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Clears the title and hides the up arrow. The android.R.id.home branch below finishes the
        // activity if that item is ever clicked.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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
    public int getLayoutId() {
        return R.layout.al_activity_main;
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
    }

    private void showPermissionDialog() {
        // The isFinishing guard keeps the dialog from being shown on an activity that is closing.
        if (!isFinishing()) {
            permissionDialog.show();
        }
    }

    /**
     * Dismisses the permission dialog first so only one dialog is on screen. onLockSuccessShown
     * runs even when the activity is finishing and nothing is shown.
     */
    private void showLockSuccessDialog() {
        if (!isFinishing()) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            lockSuccessDialog.show();
        }
        onLockSuccessShown();
    }

    private void setupLockSuccessDialog() {
        View successView = LayoutInflater.from(this).inflate(R.layout.al_lock_success_dialog, null, false);
        AppCompatButton confirmBtn = (AppCompatButton) successView.findViewById(R.id.btn_confirm);
        lockSuccessDialog = new AlertDialog.Builder(this).setView(successView).create();
        lockSuccessDialog.setCanceledOnTouchOutside(false);
        lockSuccessDialog.setCancelable(false);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "is_first_lock_finish" as true, the same flag initData sets when it
                // enables the lock, then closes the dialog.
                PrefsHelper.getInstance().put("is_first_lock_finish", true);
                EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_finish_guide ");
                lockSuccessDialog.dismiss();
            }
        });
        WindowManager.LayoutParams attributes = lockSuccessDialog.getWindow().getAttributes();
        attributes.width = getResources().getDimensionPixelSize(R.dimen.dp_320);
        lockSuccessDialog.getWindow().setAttributes(attributes);
    }

    /**
     * Uses "has_reminded_security" as a counter. A stored 1, which is also the default of the
     * second read, becomes 2 and nothing is shown. The next call sees 2 and shows the dialog.
     * Dismissing it stores -1, which matches neither branch, so the reminder stops.
     */
    void showSecurityReminder() {
        int hasReminded = PrefsHelper.getInstance().getInt("has_reminded_security");
        if (hasReminded == 2) {
            DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button opens SmartQuestionActivity in set mode.
                    SmartQuestionActivity.startSetMode(SmartAppLockMainActivity.this);
                }
            };
            View customView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.al_pwd_sercurity_dialog, null);
            AlertDialog reminderDialog = new AlertDialog.Builder(this).setNegativeButton(getString(R.string.wh), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton(getString(R.string.sv), positiveClickListener).setView(customView).create();
            if (!isFinishing()) {
                reminderDialog.show();
            }
            // Logged even when isFinishing stopped the dialog from being shown.
            EventTracker.getInstance(this).logEvent("forget_password", "security_remind");
            ((AppCompatTextView) customView.findViewById(R.id.security_msg)).setText(getString(R.string.applock_al_set_security_msg));
            ((AppCompatTextView) customView.findViewById(R.id.security_title)).setText(getString(R.string.applock_al_set_security_title));
            // The colours are set after show() because an AlertDialog creates its buttons only
            // when it is shown.
            reminderDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
            reminderDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.font_light_gray));
            reminderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal, by either button, stores -1.
                    PrefsHelper.getInstance().put("has_reminded_security", -1);
                }
            });
            reminderDialog.setCanceledOnTouchOutside(false);
        } else if (PrefsHelper.getInstance().getInt("has_reminded_security", 1) == 1) {
            PrefsHelper.getInstance().put("has_reminded_security", 2);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, and only with usage access, the protect-device prompt
        // is posted 1000 ms later. The "is_show_protect_device" flag means it appears once.
        if (PermissionUtils.hasUsageStatsPermission(this) && !PrefsHelper.getInstance().getBoolean("is_show_protect_device", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProtectDeviceHelper.show(SmartLockApplication.getAppContext());
                    PrefsHelper.getInstance().put("is_show_protect_device", true);
                }
            }, 1000);
        }
    }

    private void onLockSuccessShown() {
    }
}

/*
 * Routes an intent that carries an "intent_goto" extra to a feature screen, or shows the home
 * layout with a tools fragment when the extra is missing or unrecognised. Both onCreate and
 * onNewIntent go through handleGotoIntent, and onNewIntent stores the new intent first so that
 * getIntent returns it. Once a target screen is chosen, it is started with a slide-in animation
 * and this activity finishes. If junk clean or notification cleaner lacks the permission it needs,
 * a guide screen is opened for result instead, and the method returns without finishing or showing
 * the home content. The overlay helper is called on every start and stop.
 */
package com.free.privacy.smart.clean.ui.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.Window;
import android.view.WindowManager;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.activities.SmartAppLockMainActivity;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.clean.ui.base.PhoneManagerBaseActivity;
import com.free.privacy.smart.clean.ui.boost.BoostActivity;
import com.free.privacy.smart.clean.ui.cool.CoolActivity;
import com.free.privacy.smart.clean.ui.floating.inner.FloatingWindowHelper;
import com.free.privacy.smart.clean.ui.junkclean.JunkCleanActivity;
import com.free.privacy.smart.clean.ui.main.view.HomeToolsFragment;
import com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.free.privacy.smart.clean.ui.permissionguide.JunkGuideActivity;
import com.free.privacy.smart.clean.ui.permissionguide.NotificationGuideActivity;
import com.free.privacy.smart.clean.ui.saver.SaverActivity;
import com.free.privacy.smart.clean.utils.logging.PermissionGuideReporter;
import com.free.privacy.smart.clean.utils.PermissionUtils;

public class PhoneManagerActivity extends PhoneManagerBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routing runs after the base class has set itself up, so starting another screen or
        // setting the layout happens on a fully created activity.
        handleGotoIntent();
    }

    private void handleGotoIntent() {
        Intent intent = getIntent();
        // A missing extra and an unknown value both fall through to the home content, through this
        // branch or the null jumpIntent branch below.
        if (intent != null && intent.getStringExtra("intent_goto") != null) {
            Intent jumpIntent = null;
            // String matching is exact and case-sensitive, so "Boost" opens BoostActivity, while
            // "boost" reaches default and shows the home screen.
            switch (intent.getStringExtra("intent_goto")) {
                case "Clean":
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_junk_clean_notification");
                    PermissionGuideReporter.sendSimpleEvent(this, "clean_click");
                    // Usage access is checked only on Android O and later; on earlier versions the
                    // clean case goes straight to JunkCleanActivity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && !PermissionUtils.hasUsageStatsPermission(this)) {
                        Intent junkIntent = new Intent(this, JunkGuideActivity.class);
                        // Request code 2 is the same code the tools adapter uses for this guide.
                        startActivityForResult(junkIntent, 2);
                        // Returning here skips finish(), so this activity stays in the back stack
                        // under the guide.
                        return;
                    }
                    jumpIntent = new Intent(this, JunkCleanActivity.class);
                    break;
                case "Boost":
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_phone_booster_notification");
                    PermissionGuideReporter.sendSimpleEvent(this, "boost_click");
                    jumpIntent = new Intent(this, BoostActivity.class);
                    // BoostActivity reads entry_point ("shake_boost" from the shake detector).
                    jumpIntent.putExtra("entry_point", intent.getStringExtra("entry_point"));
                    break;
                case "Cooler":
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_cpu_cooler_notification");
                    PermissionGuideReporter.sendSimpleEvent(this, "cooler_click");
                    jumpIntent = new Intent(this, CoolActivity.class);
                    break;
                case "BatterySaver":
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_battery_server_notification");
                    PermissionGuideReporter.sendSimpleEvent(this, "battery_saver_click");
                    jumpIntent = new Intent(this, SaverActivity.class);
                    break;
                case "NotificationCleaner":
                    // Without notification access the guide opens for result instead, as from the
                    // tools grid.
                    if (!PermissionUtils.hasNotificationListenerPermission(this)) {
                        // Request code 0 matches the code the tools adapter uses for the
                        // notification guide.
                        startActivityForResult(new Intent(this, NotificationGuideActivity.class), 0);
                        return;
                    }
                    jumpIntent = new Intent(this, NotificationCleanerActivity.class);
                    break;
                // Unlike the other cases, this one sends no analytics events.
                case "Applock":
                    jumpIntent = new Intent(this, SmartAppLockMainActivity.class);
                    break;
                default:
                    break;
            }

            if (jumpIntent != null) {
                startActivity(jumpIntent);
                // Android requires the transition override right after startActivity, so it has to
                // stay directly after that call.
                overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
                // Finishing means that pressing back from the target screen does not return to
                // this router.
                finish();
            } else {
                logNotificationStatus();
                showHomeContent();
                doNothing();
            }
        } else {
            logNotificationStatus();
            showHomeContent();
            doNothing();
        }
    }

    /**
     * Each call sets the layout again and puts a new HomeToolsFragment in place of the one already
     * in phone_tools_layout, whether added by an earlier call or restored after a recreation.
     */
    private void showHomeContent() {
        // Sets the content view each time, so a second routing through onNewIntent rebuilds the
        // whole screen.
        setContentView(R.layout.act_main);
        setStatusBarColor(getResources().getColor(R.color.bg_end));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.phone_tools_layout, HomeToolsFragment.newInstance())
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including each return from a screen this activity launched, so the
        // helper is called again each time.
        FloatingWindowHelper.requestOverlayPermission(this, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatingWindowHelper.checkOverlayPermission(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, handleGotoIntent would read the original launch intent again and
        // ignore the new extra.
        setIntent(intent);
        handleGotoIntent();
    }

    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The window must draw system bar backgrounds for setStatusBarColor to have any
            // effect; below Lollipop the color is left unchanged.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void doNothing() {
    }

    private void logNotificationStatus() {
        // Any failure while reading or reporting the notification setting is swallowed, so the
        // home content is still shown.
        try {
            boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            // Reports "on" or "off" under the notification_enable category.
            PermissionGuideReporter.sendEventWithCategory(this, "notification_enable", areNotificationsEnabled ? "on" : "off");
        } catch (Exception ignore) {
        }
    }
}

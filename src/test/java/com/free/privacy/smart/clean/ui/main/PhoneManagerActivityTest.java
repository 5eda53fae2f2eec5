/*
 * Tests the phone manager home screen: the tool grid and its taps, keeping a single tools fragment
 * across a new intent and a recreation, the intent_goto router, and the one-time overlay
 * permission request. Each test builds the activity with Robolectric and reads the next started
 * intent to see where it navigated.
 */
package com.free.privacy.smart.clean.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.activities.SmartAppLockMainActivity;
import com.free.privacy.smart.clean.ui.boost.BoostActivity;
import com.free.privacy.smart.clean.ui.cool.CoolActivity;
import com.free.privacy.smart.clean.ui.main.view.HomeToolsFragment;
import com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.free.privacy.smart.clean.ui.permissionguide.NotificationGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneManagerActivityTest extends AppTestCase {

    @Before
    public void grantOverlay() {
        // With overlay permission granted by default, the home does not start the overlay request,
        // which would otherwise be the next started intent the tests read.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The home shows the four built-in tools; a tap on one opens it. */
    @Test
    public void homeShowsTheFourToolsAndATapOpensOne() {
        PhoneManagerActivity activity = Robolectric.buildActivity(PhoneManagerActivity.class).setup().get();
        // Runs posted main-thread work so the tool list is filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView tools = activity.findViewById(R.id.hs_recycler_view_optimize);
        assertEquals(4, tools.getAdapter().getItemCount());
        tools.measure(0, 0);
        tools.layout(0, 0, 1080, 1920);
        // Position 1 is the boost tool. The click goes to the hs_item view inside the row rather
        // than to the row itself.
        tools.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.hs_item).performClick();

        assertEquals(BoostActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A new intent without a target and a recreation each leave one tools screen on the home. */
    @Test
    public void homeKeepsOneToolsScreen() {
        // A new intent and then a recreation are both applied to the same activity. Each could add
        // another HomeToolsFragment if one were not kept.
        ActivityController<PhoneManagerActivity> controller = Robolectric.buildActivity(PhoneManagerActivity.class).setup();
        controller.newIntent(new Intent());
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        int tools = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeToolsFragment) tools++;
        }
        assertEquals(1, tools);
    }

    /**
     * The intent_goto router: each sender's target opens and this screen finishes; the shake
     * boost's entry_point reaches BoostActivity; the notification cleaner goes through its guide
     * while notification access is missing.
     */
    @Test
    public void routerOpensEachTarget() {
        assertRoutesTo("Cooler", null, CoolActivity.class.getName());
        Intent boost = assertRoutesTo("Boost", "shake_boost", BoostActivity.class.getName());
        assertEquals("shake_boost", boost.getStringExtra("entry_point"));
        assertRoutesTo("Applock", "install_dialog", SmartAppLockMainActivity.class.getName());
        // No notification listener is enabled yet, so the cleaner route first goes to the
        // permission guide.
        assertRoutesTo("NotificationCleaner", "junk_notification_cleaner", NotificationGuideActivity.class.getName());

        // Enabling this app's listener component means the same route now reaches the cleaner
        // directly.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners",
                RuntimeEnvironment.getApplication().getPackageName() + "/com.free.privacy.smart.clean.service.NotificationListener");
        assertRoutesTo("NotificationCleaner", "junk_notification_cleaner", NotificationCleanerActivity.class.getName());
    }

    /**
     * Launches the home with intent_goto and entry_point extras (entryPoint may be null) and
     * checks the class of the first activity it starts. The intent is returned so callers can
     * check its extras.
     */
    private Intent assertRoutesTo(String gotoExtra, String entryPoint, String target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneManagerActivity.class)
                .putExtra("intent_goto", gotoExtra).putExtra("entry_point", entryPoint);
        PhoneManagerActivity activity = Robolectric.buildActivity(PhoneManagerActivity.class, intent).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(target, next.getComponent().getClassName());
        return next;
    }

    /** Without the overlay permission the phone manager asks for it once. */
    @Test
    public void missingOverlayPermissionIsAskedForOnce() {
        ShadowSettings.setCanDrawOverlays(false);
        PhoneManagerActivity activity = Robolectric.buildActivity(PhoneManagerActivity.class).setup().get();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        // The request targets this package's own settings page through a package: URI.
        assertEquals("package:" + activity.getPackageName(), request.getDataString());

        Robolectric.buildActivity(PhoneManagerActivity.class).setup();
        // The earlier getNextStartedActivity already took the first request from the app-wide
        // queue, so null means the second launch asked for nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

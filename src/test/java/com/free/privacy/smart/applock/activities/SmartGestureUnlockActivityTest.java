/*
 * Tests for the lock screen shown over another app: PIN unlocking, the top bar on the ad page, and
 * the menu item that hides the pattern trail. lockScreenOf is shared with other test classes. It
 * waits for the launcher scan, installs the package through TestApps, saves a CommLockInfo record
 * for it and builds the screen with the extras the worker sends. popupList and chooseMoreItem
 * drive the "more" popup. trailShows renders the pattern view to check whether any path is
 * painted.
 */
package com.free.privacy.smart.applock.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.TestApps;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.floating.UnlockViewTest;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.task.ScanLauncherAppsTask;
import com.free.privacy.smart.applock.utils.PasswordChecker;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.view.MyPasswordTextView;
import com.free.privacy.smart.applock.widget.LockPatternView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmartGestureUnlockActivityTest extends AppTestCase {

    private static final String PKG = "com.whatsapp";

    /** The lock screen the worker opens for a locked app. */
    public static SmartGestureUnlockActivity lockScreenOf(String packageName, String label) throws Exception {
        TestApps.await(ScanLauncherAppsTask.class);
        TestApps.install(packageName, label);
        // The record for the package is saved before the screen is built, so the screen finds it
        // on creation.
        new CommLockInfo(packageName, true, false, -1).save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartGestureUnlockActivity.class)
                .putExtra("lock_package_name", packageName)
                .putExtra("lock_from", "lock_from_finish");
        return Robolectric.buildActivity(SmartGestureUnlockActivity.class, intent).setup().get();
    }

    static ListView popupList() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is either the ListView itself or a layout holding one under
        // android.R.id.list; anything else fails the cast.
        return content instanceof ListView ? (ListView) content : (ListView) content.findViewById(android.R.id.list);
    }

    /** Opens the "more" menu and taps its item at the position. */
    static void chooseMoreItem(Activity activity, int position) {
        activity.findViewById(R.id.btn_more).performClick();
        // Idling lets the popup window appear before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = popupList();
        // The click passes a null view and the item's own id, which is enough for the list's item
        // click listener.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrongPinClearsTheBoxesAndTheRightOneUnlocksTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PIN mode (1) with PIN 1234, so the number pad is the active input.
        PrefsHelper.getInstance().putInt("pref_lock_mode", 1);
        new PasswordChecker(app).savePin("1234");
        SmartGestureUnlockActivity activity = lockScreenOf(PKG, "WhatsApp");

        // With the wrong PIN 1235 the screen stays open, the first box is emptied and no
        // UNLOCK_ACTION broadcast is sent.
        UnlockViewTest.typePin(activity.getWindow().getDecorView(), "1235");
        assertFalse(activity.isFinishing());
        assertEquals("", ((MyPasswordTextView) activity.findViewById(R.id.et_pwd1)).getTextContent());
        assertNull(UnlockViewTest.unlockedApp(app));

        // The right PIN finishes the screen, broadcasts the package and clears its locked state.
        UnlockViewTest.typePin(activity.getWindow().getDecorView(), "1234");
        assertTrue(activity.isFinishing());
        assertEquals(PKG, UnlockViewTest.unlockedApp(app));
        assertFalse(LockInfoManager.getInstance().isLocked(PKG));
    }

    /** On a 322 px wide screen the pager settled on the ad page reports page 1 at offset 0. */
    @Test
    public void onTheAdPageTheTopAppBarShowsInsteadOfTheAppDetails() throws Exception {
        RuntimeEnvironment.setQualifiers("+w322dp");
        SmartGestureUnlockActivity activity = lockScreenOf(PKG, "WhatsApp");
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // A delta of 0 demands the exact values: top bar fully opaque, app details fully
        // transparent.
        assertEquals(1f, activity.findViewById(R.id.top_lock_app_info).getAlpha(), 0f);
        assertEquals(0f, activity.findViewById(R.id.app_info_group).getAlpha(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void theInvisiblePatternItemHidesThePatternTrail() throws Exception {
        SmartGestureUnlockActivity activity = lockScreenOf(PKG, "WhatsApp");
        LockPatternView pattern = activity.findViewById(R.id.unlock_lock_view);
        // A finger on the first dot moves on to the second: the trail joins them.
        float cell = pattern.getWidth() / 3f;
        touch(pattern, MotionEvent.ACTION_DOWN, cell / 2, cell / 2);
        touch(pattern, MotionEvent.ACTION_MOVE, cell * 1.5f, cell / 2);
        assertTrue(trailShows(pattern));

        // Menu item 1 turns on the "lock_is_hide_line" flag, and the view then draws no path.
        chooseMoreItem(activity, 1);
        assertTrue(PrefsHelper.getInstance().getFlag("lock_is_hide_line"));
        assertFalse(trailShows(pattern));

        // The menu is reopened to check that item 1 now reads R.string.cc, its label while the
        // trail is hidden.
        activity.findViewById(R.id.btn_more).performClick();
        assertEquals(activity.getString(R.string.cc), popupList().getAdapter().getItem(1).toString());
    }

    private static void touch(LockPatternView view, int action, float x, float y) {
        // The same timestamp serves as both down time and event time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Whether drawing the view draws a trail: the dots are images, the trail is the one path. */
    private static boolean trailShows(LockPatternView view) {
        // Bitmap.createBitmap throws on a zero size, so the view must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Any drawPath call recorded on the canvas counts as a visible trail.
        return ((ShadowCanvas) Shadow.extract(canvas)).getPathPaintHistoryCount() > 0;
    }
}

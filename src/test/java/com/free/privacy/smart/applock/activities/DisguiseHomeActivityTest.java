/*
 * Verifies that marking an app as disguised in DisguiseHomeActivity makes its lock screen show the
 * fake crash cover instead of the real lock. Only a full drag of the slide bar uncovers it, and
 * clicking the same list row again clears the mark. The static slide helper, also used by the
 * guide test, sends one down, move and up sequence to the bar.
 */
package com.free.privacy.smart.applock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.TestApps;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.task.ScanLauncherAppsTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DisguiseHomeActivityTest extends AppTestCase {

    private static final String PKG = "com.example.chat";

    /** Drags the activity's slide bar thumb from its start to the given fraction of the bar and lets go. */
    static void slide(Activity activity, float fraction) {
        View bar = activity.findViewById(R.id.slide_bar);
        // The thumb is treated as a square as wide as the bar is high, so its centre travels from
        // height/2 to width - height/2. For a bar 400 wide and 100 high, fraction 0.5 gives x = 50
        // + 300 × 0.5 = 200.
        float x = bar.getHeight() / 2f + (bar.getWidth() - bar.getHeight()) * fraction;
        long now = SystemClock.uptimeMillis();
        // The drag starts at x 1 and all three events share one timestamp and a y of 1, so it has
        // no duration.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /** An app disguised here shows the fake crash on its lock screen until the bar is slid. */
    @Test
    public void aDisguisedAppShowsTheFakeCrashUntilTheBarIsSlid() throws Exception {
        // Waits for the start-up launcher scan to finish before the test installs its own app.
        TestApps.await(ScanLauncherAppsTask.class);
        TestApps.install(PKG, "Chat");
        CommLockInfo row = new CommLockInfo(PKG, true, false, -1);
        row.setAppName("Chat");
        row.save();

        DisguiseHomeActivity home = Robolectric.buildActivity(DisguiseHomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.disguise_list);
        // Position 0 is the row for the app saved above; a click toggles its disguise mark.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(LockInfoManager.getInstance().isDisguised(PKG));

        Intent lock = new Intent(RuntimeEnvironment.getApplication(), SmartGestureUnlockActivity.class)
                .putExtra("lock_package_name", PKG)
                .putExtra("lock_from", "lock_from_finish");
        SmartGestureUnlockActivity unlock = Robolectric.buildActivity(SmartGestureUnlockActivity.class, lock).setup().get();
        View cover = unlock.findViewById(R.id.fake_crash_root_container);
        View realLock = unlock.findViewById(R.id.unlock_root_container);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.GONE, realLock.getVisibility());

        slide(unlock, 0.5f);
        // A half slide leaves the cover in place.
        assertEquals(View.VISIBLE, cover.getVisibility());
        slide(unlock, 1f);
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.VISIBLE, realLock.getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(LockInfoManager.getInstance().isDisguised(PKG));
    }
}

/*
 * Checks that tapping an app row in the first tab of the main screen locks it, and that a second
 * tap unlocks it. The header title and the locked-app count text follow each change. The test
 * saves an app's row before the activity is built and waits for the list data source before it
 * reads any views.
 */
package com.free.privacy.smart.applock.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.TestApps;
import com.free.privacy.smart.applock.activities.SmartAppLockMainActivity;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.data.source.AppListDataSource;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.task.ScanLauncherAppsTask;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AllAppFragmentTest extends AppTestCase {

    /** Tapping an app in the main list locks it, tapping again unlocks it, and the header count follows. */
    @Test
    public void tappingAnAppTogglesItsLockAndTheHeaderCount() throws Exception {
        // Waits for the startup launcher scan before installing Chat and saving its row, so that
        // scan's result does not decide whether the row is present.
        TestApps.await(ScanLauncherAppsTask.class);
        TestApps.install("com.example.chat", "Chat");
        CommLockInfo row = new CommLockInfo("com.example.chat", false, true, 0);
        row.setSetUnLock(true);
        row.save();

        SmartAppLockMainActivity main = Robolectric.buildActivity(SmartAppLockMainActivity.class).setup().get();
        TestApps.await(AppListDataSource.class);
        // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives its pages,
        // so this finds the page-0 fragment of the view pager.
        View tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        TextView title = tab.findViewById(R.id.main_lock_title);
        TextView content = tab.findViewById(R.id.main_lock_content);
        // With nothing locked yet, the title reads the high-risk string; this is the baseline the
        // clicks change.
        assertEquals(main.getString(R.string.applock_high_risk), title.getText().toString());

        // The test relies on Chat being the item at adapter position 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(LockInfoManager.getInstance().isLocked("com.example.chat"));
        assertEquals(main.getString(R.string.applock_potential_risk), title.getText().toString());
        // main_lock_content_one is formatted with the locked-app count, so one lock gives 1.
        assertEquals(main.getString(R.string.main_lock_content_one, 1), content.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertFalse(LockInfoManager.getInstance().isLocked("com.example.chat"));
        // A second click on the same row clears the lock, and the count drops back to 0.
        assertEquals(main.getString(R.string.main_lock_content_one, 0), content.getText().toString());
    }
}

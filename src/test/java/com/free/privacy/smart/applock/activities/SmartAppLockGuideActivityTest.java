/*
 * Checks the first-run picker SmartAppLockGuideActivity. Two installed apps are saved as unlocked
 * rows, one suggested and one not. After the list loads, clicking the suggested row locks that app
 * and enables the confirm button with (1) in its text. The button then opens
 * SmartCreatePwdActivity and finishes the guide.
 */
package com.free.privacy.smart.applock.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.TestApps;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.data.source.AppListDataSource;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.task.ScanLauncherAppsTask;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmartAppLockGuideActivityTest extends AppTestCase {

    /** The suggested apps are listed; picking one counts it, and the button opens password creation. */
    @Test
    public void pickingASuggestedAppEnablesTheButtonThatOpensPasswordCreation() throws Exception {
        TestApps.await(ScanLauncherAppsTask.class);
        TestApps.install("com.example.chat", "Chat");
        TestApps.install("com.example.notes", "Notes");
        saveRow("com.example.chat", true);
        saveRow("com.example.notes", false);

        SmartAppLockGuideActivity guide = Robolectric.buildActivity(SmartAppLockGuideActivity.class).setup().get();
        // The AppListDataSource task fills the list; awaiting it and draining the looper makes the
        // rows exist before they are counted or clicked.
        TestApps.await(AppListDataSource.class);
        RecyclerView list = guide.findViewById(R.id.recycler_view);
        TextView button = guide.findViewById(R.id.select_ok);
        // Four items for two saved apps: the list holds two entries besides the app rows.
        assertEquals(2 + 2, list.getAdapter().getItemCount());
        assertFalse(button.isEnabled());

        // Position 1 is the suggested chat row in this ordering.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Neither row was locked when saved, so this lock comes from the click.
        assertTrue(LockInfoManager.getInstance().isLocked("com.example.chat"));
        assertTrue(button.isEnabled());
        assertEquals(guide.getString(R.string.qn, "(1)"), button.getText().toString());
        button.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(SmartCreatePwdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    private static void saveRow(String packageName, boolean suggested) {
        // Suggested rows get 0 as the last argument and the others -1.
        CommLockInfo info = new CommLockInfo(packageName, false, suggested, suggested ? 0 : -1);
        info.setSetUnLock(true);
        info.save();
    }
}

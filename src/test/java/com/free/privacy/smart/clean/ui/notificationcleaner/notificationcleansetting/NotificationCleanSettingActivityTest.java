/*
 * Tests the notification clean settings screen against two installed apps. It checks their order
 * in the list, that a row switch writes the white list that NotificationAppManager reads, and that
 * the master switch turns cleaning off, cancels notification 4040 and hides the list.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationcleansetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.TestApps;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationAppManager;
import com.free.privacy.smart.clean.data.notification.NotificationModel;
import com.free.privacy.smart.clean.data.settings.Settings2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationCleanSettingActivityTest extends AppTestCase {

    /** White-listed apps are listed first, a row's switch changes the white list, and the master switch turns cleaning and its summary off. */
    @Test
    public void rowSwitchChangesWhiteListAndMasterSwitchTurnsCleaningOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install("com.example.game", "Game");
        TestApps.install("com.whatsapp", "Chat");
        // The model is synced after both apps are installed, so both become rows.
        NotificationModel.getInstance(app).syncAppNotificationInfo();
        Settings2.getInstance().setNotificationClean(true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 4040 is posted beforehand, so the test can see the master switch
        // cancel it.
        manager.notify(4040, new Notification());

        NotificationCleanSettingActivity activity = Robolectric.buildActivity(NotificationCleanSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Polls up to 500 times, 10 ms apart, running the main looper until both rows have loaded.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // Chat sorts ahead of Game, which by the rule above means com.whatsapp starts
        // white-listed.
        assertEquals("Chat", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.app_name)).getText().toString());

        // A separate NotificationAppManager reads the stored white list, so it sees changes made
        // through the activity's switches.
        NotificationAppManager whiteList = new NotificationAppManager(app);
        assertFalse(whiteList.isPackageWhite("com.example.game"));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch_compat).performClick();
        assertTrue(whiteList.isPackageWhite("com.example.game"));

        View master = activity.findViewById(R.id.notification_toggle);
        master.performClick();
        assertFalse(Settings2.getInstance().isNotificationClean());
        assertNull(shadowOf(manager).getNotification(4040));
        assertEquals(View.GONE, list.getVisibility());
    }
}

/*
 * Grants notification-listener access, turns notification cleaning on and starts
 * NotificationListener. Each test feeds it notifications through the shadow's active list and
 * onNotificationPosted. It checks what NotificationModel keeps, what is left in the status bar,
 * and the summary notification 4040 with its channel and tap route. Covered cases are the white
 * list, cleaning turned off, the same id from two apps, styled text, and a restart while entries
 * are already kept.
 */
package com.free.privacy.smart.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.TestApps;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationInfo;
import com.free.privacy.smart.clean.data.notification.NotificationModel;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.ui.main.PhoneManagerActivity;
import com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.List;

public class NotificationListenerTest extends AppTestCase {
    private Application app;
    private NotificationListener listener;

    @Before
    public void grantAccess() {
        app = RuntimeEnvironment.getApplication();
        // Lists the listener's component in the secure setting that holds enabled notification
        // listeners, which is how access is granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        Settings2.getInstance().setNotificationClean(true);
        // Set up after the access and cleaning settings, so the service starts with both in place.
        listener = Robolectric.setupService(NotificationListener.class);
    }

    private StatusBarNotification post(String packageName, int id) {
        // Defaults to the title "Sale" and the text "50% off", which the assertions compare
        // against.
        return post(packageName, id, "Sale", "50% off");
    }

    private StatusBarNotification post(String packageName, int id, CharSequence title, CharSequence text) {
        Notification notification = new Notification.Builder(app, "test")
                .setContentTitle(title).setContentText(text).build();
        ShadowNotificationListenerService shadow = shadowOf(listener);
        // The shadow returns the key it gave the notification; the loop finds the matching
        // StatusBarNotification among the active ones and hands it to the listener.
        String key = shadow.addActiveNotification(packageName, id, notification);
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                listener.onNotificationPosted(sbn);
                return sbn;
            }
        }
        // Reached only when no active notification has the key; the key is the error message.
        throw new AssertionError(key);
    }

    /** A junk notification is kept, taken off the status bar, and summed up in 4040, whose tap opens the cleaner. */
    @Test
    public void capturesJunkNotificationAndPostsSummary() {
        post("com.example.spam", 7);

        List<NotificationInfo> kept = NotificationModel.getInstance(app).getNotifications();
        assertEquals(1, kept.size());
        assertEquals("com.example.spam", kept.get(0).getTargetPackage());
        assertEquals("Sale", kept.get(0).getNotificationTitle());
        assertEquals("50% off", kept.get(0).getContentText());
        // No active notification is left, so the captured one was cancelled from the status bar.
        assertEquals(0, listener.getActiveNotifications().length);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification summary = shadowOf(manager).getNotification(4040);
        TextView message = summary.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.message);
        // With one captured notification, the summary text reads "1 junk notifications".
        assertEquals("1 junk notifications", message.getText().toString());

        Intent tap = shadowOf(summary.contentIntent).getSavedIntent();
        assertEquals(PhoneManagerActivity.class.getName(), tap.getComponent().getClassName());
        // Creating the activity from the tap intent makes it start the notification cleaner.
        Robolectric.buildActivity(PhoneManagerActivity.class, tap).create();
        assertEquals(NotificationCleanerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** White-listed apps, and every app while cleaning is off, keep their notifications. */
    @Test
    public void leavesWhiteListedAppsAndDisabledCleaningAlone() {
        TestApps.install("com.whatsapp", "Chat");
        // The app is installed and the model's app info is synced before the post, so the listener
        // sees Chat as an app to leave alone.
        NotificationModel.getInstance(app).syncAppNotificationInfo();
        post("com.whatsapp", 1);

        Settings2.getInstance().setNotificationClean(false);
        post("com.example.spam", 2);

        assertTrue(NotificationModel.getInstance(app).getNotifications().isEmpty());
        // Neither post was cancelled, so both are still active.
        assertEquals(2, listener.getActiveNotifications().length);
    }

    /** Two apps that post under the same id keep an entry each, and an update of one leaves the other. */
    @Test
    public void sameIdFromTwoAppsKeepsBoth() {
        post("com.example.spam", 7);
        post("com.example.shop", 7);
        // The third post repeats spam's id 7 and must update its entry, not add a third.
        post("com.example.spam", 7);

        List<NotificationInfo> kept = NotificationModel.getInstance(app).getNotifications();
        assertEquals(2, kept.size());
        // The expected order is fixed: shop at index 0, then spam.
        assertEquals("com.example.shop", kept.get(0).getTargetPackage());
        assertEquals("com.example.spam", kept.get(1).getTargetPackage());
    }

    /** A title and text posted as styled text are kept as their words. */
    @Test
    public void keepsStyledTitleAndText() {
        SpannableString title = new SpannableString("Sale");
        // Bold spans cover all four letters of the title and italic the first three characters of
        // the text.
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        SpannableString text = new SpannableString("50% off");
        text.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, 0);
        // The first post adds the entry, the second updates it.
        for (int i = 0; i < 2; i++) {
            post("com.example.spam", 7, title, text);
            NotificationInfo kept = NotificationModel.getInstance(app).getNotifications().get(0);
            assertEquals("Sale", kept.getNotificationTitle());
            assertEquals("50% off", kept.getContentText());
        }
    }

    /** A listener started while notifications are already kept posts its summary to a channel that exists. */
    @Test
    public void summaryAtStartHasItsChannel() {
        // Destroys the first listener, so the one started below is a fresh instance that finds the
        // entry already kept.
        listener.onDestroy();
        NotificationModel.getInstance(app).addNotification(new NotificationInfo(7, "com.example.spam", null, 0L, "Sale", "50% off"));
        Robolectric.setupService(NotificationListener.class);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(4040));
        // The summary's channel id is the string "4040", which matches the notification id.
        assertNotNull(manager.getNotificationChannel("4040"));
    }
}

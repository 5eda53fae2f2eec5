/*
 * Tests the notification cleaner list using notifications added to the shared NotificationModel.
 * The rows are checked through a tap, a swipe, clean-all and a resume, and the time or date text
 * is checked against the local day. RxJava's io scheduler is swapped for trampoline so the loads
 * finish inline, and the handlers are reset after each test. A listener component is enabled first
 * in each test, so the activity shows its list instead of sending the user to the access guide.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationInfo;
import com.free.privacy.smart.clean.data.notification.NotificationModel;
import com.free.privacy.smart.clean.service.NotificationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class NotificationCleanerActivityTest extends AppTestCase {

    @Before
    public void runIoInline() {
        // Every io scheduler is replaced with trampoline, so list loads run on the calling thread
        // and finish before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Resets the handler so the inline scheduler does not leak into other test classes.
        RxJavaPlugins.reset();
    }

    /** The kept notifications are listed; a tap opens one, a swipe drops one, clean-all drops the rest. */
    @Test
    public void listsTapsSwipesAndCleansAll() {
        Application app = RuntimeEnvironment.getApplication();
        // Enables this app's NotificationListener so the cleaner has notification access and stays
        // on its list.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        NotificationModel model = NotificationModel.getInstance(app);
        // Ids 1 to 4 double as PendingIntent request codes, and each intent has its own action, so
        // the four pending intents stay distinct and each tap can be told apart.
        for (int id = 1; id <= 4; id++) {
            NotificationInfo info = new NotificationInfo(id, "com.example.spam", null, System.currentTimeMillis(), "Sale " + id, "text");
            info.pendingIntent = PendingIntent.getActivity(app, id, new Intent("com.example.OPEN_" + id), PendingIntent.FLAG_IMMUTABLE);
            model.addNotification(info);
        }

        ActivityController<NotificationCleanerActivity> controller = Robolectric.buildActivity(NotificationCleanerActivity.class).setup();
        NotificationCleanerActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View cleanAll = activity.findViewById(R.id.clean_all_btn);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cleanAll.getVisibility());

        // Newest first: the top row is notification 4.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping notification 4 starts its pending intent and also removes it from the model,
        // leaving 3.
        assertEquals("com.example.OPEN_4", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(3, model.getNotifications().size());
        // Back from the opened app, the list is loaded again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());

        // The swipe callback is called directly instead of faking a drag gesture.
        activity.new SwipeCallback().onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.START);
        assertEquals(2, model.getNotifications().size());
        assertEquals(2, list.getAdapter().getItemCount());

        cleanAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(model.getNotifications().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        // Once the list is empty, the clean-all button is hidden.
        assertEquals(View.GONE, cleanAll.getVisibility());
    }

    /** A post shows its time when it is from the local today and its date otherwise, whatever day it is in UTC. */
    @Test
    public void postTimeFollowsTheLocalDay() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        // Example: if now is 06:00 UTC, then sinceUtcMidnight is 6 h and the zone offset is 12 h -
        // 6 h = +6 h, which makes now 12:00 local. posted = now - (6 h + 12 h)/2 = 21:00 UTC
        // yesterday, which is 03:00 local today, so a time is shown. With 18:00 UTC the offset is
        // -6 h, and posted is 03:00 UTC today but 21:00 local yesterday, so a date is shown.
        long day = 24 * 60 * 60 * 1000L;
        long now = Calendar.getInstance().getTimeInMillis();
        long sinceUtcMidnight = now % day;
        // The zone makes now local noon. The post lies halfway between local and UTC midnight, so
        // it is in today in one of them and in yesterday in the other.
        long posted = now - (sinceUtcMidnight + day / 2) / 2;
        TimeZone zone = TimeZone.getDefault();
        // The offset runs from +12 h down to -12 h, which fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (day / 2 - sinceUtcMidnight), "noon"));
        try {
            NotificationModel.getInstance(app).addNotification(new NotificationInfo(1, "com.example.spam", null, posted, "Sale", "text"));
            RecyclerView list = Robolectric.buildActivity(NotificationCleanerActivity.class).setup().get().findViewById(R.id.recycler_view);
            shadowOf(Looper.getMainLooper()).idle();
            TextView time = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_time);
            // A post from the local today happens exactly when UTC is still before noon, as in the
            // example above.
            String format = sinceUtcMidnight < day / 2 ? "h:mm a" : "dd/MM/yyyy";
            // SimpleDateFormat uses the zone just set as default, so the expected text is in local
            // time like the row.
            assertEquals(new SimpleDateFormat(format).format(new Date(posted)), time.getText().toString());
        } finally {
            // The default zone is restored even on failure, since it is JVM-wide.
            TimeZone.setDefault(zone);
        }
    }
}

package com.free.privacy.smart.clean.ui.boost;

import static com.free.privacy.smart.clean.memorymodel.RunningAppsFixture.addRunningApp;
import static com.free.privacy.smart.clean.memorymodel.RunningAppsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.memorymodel.RunningAppsFixture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@Config(shadows = RunningAppsFixture.ShadowStatsForUid.class)
public class OneTapBoostActivityTest extends AppTestCase {

    /** J33: after the entry animation the found app is stopped; the result shows after 6 s. */
    @Test
    public void stopsTheFoundAppsAndRevealsTheResult() throws Exception {
        addRunningApp("com.example.heavy", 50000000L, 60000L);
        OneTapBoostActivity activity = Robolectric.buildActivity(OneTapBoostActivity.class).setup().get();
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        waitFor(() -> "com.example.heavy".equals(shadowOf(activityManager).getBackgroundPackage()));

        View message = activity.findViewById(R.id.boost_message_container);
        assertEquals(View.INVISIBLE, message.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, message.getVisibility());
    }
}

/*
 * Tests the splash screen's consent panel and where it leads. On first run, accepting consent
 * opens the guide and refusing closes the screen. Once consent is recorded in FlagStore and the
 * lock is set, the self-unlock screen opens after a one-second delay. consentButton takes the
 * first Button child of the consent layout as the accept control, and the refuse test takes the
 * layout's last child.
 */
package com.free.privacy.smart.applock.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.tools.permission.storage.FlagStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void acceptingTheConsentOpensTheFirstRunGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        consentButton(splash).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SmartAppLockGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onceLockedTheSplashOpensTheSelfUnlockAfterASecond() {
        // Consent is already recorded, so the panel is skipped and the timed routing runs instead.
        FlagStore.setFlag(RuntimeEnvironment.getApplication(), "protocol_accepted", true);
        PrefsHelper.getInstance().put("is_lock", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Right after setup nothing has started, which proves the start is delayed.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Advancing the main looper by one second runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SmartGestureSelfUnlockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lock_from_splash", next.getStringExtra("lock_from"));
    }

    @Test
    public void refusingTheConsentClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup consent = splash.findViewById(R.id.protocol_layout);

        // The last child of the consent layout is taken as the refuse control.
        consent.getChildAt(consent.getChildCount() - 1).performClick();

        assertTrue(splash.isFinishing());
    }

    private static Button consentButton(SplashActivity splash) {
        ViewGroup consent = splash.findViewById(R.id.protocol_layout);
        for (int i = 0; i < consent.getChildCount(); i++) {
            if (consent.getChildAt(i) instanceof Button) {
                return (Button) consent.getChildAt(i);
            }
        }
        // A layout with no Button fails with this message instead of a null pointer.
        throw new AssertionError("no consent button");
    }
}

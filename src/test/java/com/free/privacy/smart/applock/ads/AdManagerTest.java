package com.free.privacy.smart.applock.ads;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.activities.SmartGestureUnlockActivity;
import com.free.privacy.smart.applock.activities.SmartGestureUnlockActivityTest;
import com.free.privacy.smart.applock.floating.UnlockViewTest;
import com.free.privacy.smart.applock.utils.PasswordChecker;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import com.mopub.mobileads.MoPubView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@Config(instrumentedPackages = "com.mopub.mobileads", shadows = AdManagerTest.ShadowMoPubView.class)
public class AdManagerTest extends AppTestCase {

    /** Counts banner requests and keeps the last banner asked for; the stand-in's answer does not matter here. */
    @Implements(MoPubView.class)
    public static class ShadowMoPubView extends ShadowView {
        static int requests;
        static MoPubView last;
        @RealObject
        MoPubView banner;

        @Implementation
        protected void loadAd() {
            requests++;
            last = banner;
        }
    }

    /** The lock screen of a locked app, with a PIN set, counting banner requests from here. */
    private static SmartGestureUnlockActivity lockScreenOf(String packageName, String label) throws Exception {
        ShadowMoPubView.requests = 0;
        PrefsHelper.getInstance().putInt("pref_lock_mode", 1);
        new PasswordChecker(RuntimeEnvironment.getApplication()).savePin("1234");
        return SmartGestureUnlockActivityTest.lockScreenOf(packageName, label);
    }

    /** The lock screen asks for its banner; none loads, so it stays on the lock page with an empty slot and unlocks as without ads. */
    @Test
    public void withNoBannerTheLockScreenWorksAsWithoutAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmartGestureUnlockActivity lock = lockScreenOf("com.whatsapp", "WhatsApp");

        assertTrue(ShadowMoPubView.requests > 0);
        assertFalse(AdManager.getInstance(app).hasBanner(app, "YOUR_MOPUB_AD_UNIT_ID"));
        assertEquals(0, ((ViewPager) lock.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(0, ((ViewGroup) lock.findViewById(R.id.ad_container)).getChildCount());
        UnlockViewTest.typePin(lock.getWindow().getDecorView(), "1234");
        assertTrue(lock.isFinishing());
    }

    /** The Play Store's lock screen asks for no banner at all. */
    @Test
    public void thePlayStoreLockScreenAsksForNoBanner() throws Exception {
        lockScreenOf("com.android.vending", "Play Store");
        assertEquals(0, ShadowMoPubView.requests);
    }

    /** A banner asked for as the lock screen closes arrives later: it waits for the next lock screen and leaves the closed one alone. */
    @Test
    public void aBannerArrivingAfterTheLockScreenClosedWaitsForTheNextOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmartGestureUnlockActivity lock = lockScreenOf("com.whatsapp", "WhatsApp");
        UnlockViewTest.typePin(lock.getWindow().getDecorView(), "1234");
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(lock);

        MoPubView banner = ShadowMoPubView.last;
        ((MoPubView.BannerAdListener) ReflectionHelpers.getField(banner, "bannerAdListener")).onBannerLoaded(banner);
        assertNotSame(lock, banner.getContext());
        assertEquals(0, ((ViewPager) lock.findViewById(R.id.viewpager)).getCurrentItem());
        FrameLayout next = new FrameLayout(app);
        AdManager.getInstance(app).showBanner("YOUR_MOPUB_AD_UNIT_ID", next);
        assertSame(banner, next.getChildAt(0));
    }
}

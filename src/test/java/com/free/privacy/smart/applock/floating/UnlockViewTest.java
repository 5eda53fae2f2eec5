/*
 * Tests the floating UnlockView overlay managed by FloatWindowManager and the draggable
 * AVCallFloatView. typePin and unlockedApp are public and shared by the activity tests. typePin
 * feeds digits through the number pad's private listener, and unlockedApp reads the package from
 * the last UNLOCK_ACTION broadcast. overlay returns the most recently added window view. The
 * @After method stops the worker loop and removes any overlay still showing, so the singleton's
 * showing state does not carry into the next test.
 */
package com.free.privacy.smart.applock.floating;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.activities.SmartGestureSelfUnlockActivity;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.service.SafeLockWorkerTest;
import com.free.privacy.smart.applock.utils.PasswordChecker;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.view.NumericKeyboard;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class UnlockViewTest extends AppTestCase {

    /** Types the digits on the lock's number pad, as its keys report them. */
    public static void typePin(View lock, String digits) throws Exception {
        NumericKeyboard keyboard = lock.findViewById(R.id.nk);
        // The keys' views are bypassed by reading the private keyListener through reflection and
        // calling it as a tapped key would.
        Field listener = NumericKeyboard.class.getDeclaredField("keyListener");
        listener.setAccessible(true);
        for (char digit : digits.toCharArray()) {
            ((NumericKeyboard.OnNumberClickListener) listener.get(keyboard)).onNumberClick(digit - '0');
            // Idling after each digit runs that key's posted work before the next digit.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app named by the last UNLOCK_ACTION broadcast, or null. */
    public static String unlockedApp(Application app) {
        String unlocked = null;
        // Every broadcast is scanned and the last UNLOCK_ACTION wins; with none the result stays
        // null.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("UNLOCK_ACTION".equals(intent.getAction())) {
                unlocked = intent.getStringExtra("LOCK_SERVICE_LASTAPP");
            }
        }
        return unlocked;
    }

    private static View overlay(Application app) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // The newest window is the last in the list; with no window at all this throws
        // IndexOutOfBoundsException.
        return views.get(views.size() - 1);
    }

    @After
    public void stopLoop() throws Exception {
        SafeLockWorkerTest.stopWorkerLoop();
        if (FloatWindowManager.getInstance().isShowing()) {
            FloatWindowManager.getInstance().removeView();
        }
    }

    @Test
    public void onVivoALockedAppGetsTheOverlayWhichARightPinRemoves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Manufacturer vivo plus overlay permission sends the worker down the overlay path instead
        // of starting an activity, as the null start below confirms.
        ShadowBuild.setManufacturer("vivo");
        ShadowSettings.setCanDrawOverlays(true);
        PrefsHelper.getInstance().putInt("pref_lock_mode", 1);
        new PasswordChecker(app).savePin("1234");
        SafeLockWorkerTest.scheduleWithLockedAppInFront();

        // Polls up to 100 times with 50 ms of real sleep, about five seconds, idling the main
        // looper each round until the overlay shows.
        for (int i = 0; i < 100 && !FloatWindowManager.getInstance().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(FloatWindowManager.getInstance().isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        View overlay = overlay(app);
        assertTrue(overlay instanceof UnlockView);

        typePin(overlay, "1234");
        // The extra 250 ms of looper time lets the delayed removal of the overlay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        assertFalse(FloatWindowManager.getInstance().isShowing());
        assertFalse(LockInfoManager.getInstance().isLocked(SafeLockWorkerTest.LOCKED_PKG));
        assertEquals(SafeLockWorkerTest.LOCKED_PKG, unlockedApp(app));
    }

    @Test
    public void forgotPasswordOnTheOverlayOpensTheSelfLockFromTheOverlay() {
        Application app = RuntimeEnvironment.getApplication();
        // The overlay is shown directly, without the worker, to test its menu alone.
        FloatWindowManager.getInstance().showView(app, SafeLockWorkerTest.LOCKED_PKG);

        overlay(app).findViewById(R.id.btn_more).performClick();
        // The forgot-password entry is a view inside the popup's content, clicked directly.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.forgot_pwd_container).performClick();

        Intent self = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartGestureSelfUnlockActivity.class.getName(), self.getComponent().getClassName());
        // The extra "from_unlock_view" tells the self lock it was opened from the overlay.
        assertEquals("from_unlock_view", self.getStringExtra("lock_from"));
    }

    /** On a 322 px wide screen the pager settled on the ad page reports page 1 at offset 0. */
    @Test
    public void onTheAdPageTheOverlayShowsTheTopAppBarInsteadOfTheAppDetails() {
        RuntimeEnvironment.setQualifiers("+w322dp");
        Application app = RuntimeEnvironment.getApplication();
        FloatWindowManager.getInstance().showView(app, SafeLockWorkerTest.LOCKED_PKG);
        // Idling runs the overlay's posted setup before the pager is moved.
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = overlay(app);
        ((ViewPager) overlay.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        assertEquals(1f, overlay.findViewById(R.id.top_lock_app_info).getAlpha(), 0f);
        assertEquals(0f, overlay.findViewById(R.id.app_info_group).getAlpha(), 0f);
    }

    @Test
    public void aRejectedOverlayIsNotCountedAsShownSoTheNextLockShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // A one-element array lets the proxy's lambda see a flag the test changes later.
        boolean[] revoked = {true};
        // The proxy forwards every call to the real window manager except addView while the flag
        // is set, which throws as a revoked overlay permission does.
        WindowManager rejecting = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (revoked[0] && method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("overlay permission revoked");
                    }
                    return method.invoke(windows, args);
                });
        // getApplicationContext returns the wrapper itself, so code that switches to the
        // application context still gets the rejecting window manager.
        Context context = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? rejecting : super.getSystemService(name);
            }
        };
        try {
            FloatWindowManager.getInstance().showView(context, SafeLockWorkerTest.LOCKED_PKG);
            // Reaching this line means the failed addView was swallowed, which fails the test.
            fail();
        } catch (WindowManager.BadTokenException expected) {
        }
        // After the failed add the manager must not count the overlay as showing, or the next show
        // would be skipped.
        assertFalse(FloatWindowManager.getInstance().isShowing());

        revoked[0] = false;
        // With the flag cleared, the same call now adds the overlay.
        FloatWindowManager.getInstance().showView(context, SafeLockWorkerTest.LOCKED_PKG);
        assertTrue(FloatWindowManager.getInstance().isShowing());
        assertTrue(overlay(app) instanceof UnlockView);
    }

    @Test
    public void aDraggedFloatViewFollowsTheFingerAndSnapsToTheNearerEdge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AVCallFloatView view = new AVCallFloatView(app);
        // A 100 by 100 window anchored top-left; x and y start at 0.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = 100;
        params.height = 100;
        params.gravity = Gravity.TOP | Gravity.START;
        view.setParams(params);
        view.setIsShowing(true);
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        shadowOf(Looper.getMainLooper()).idle();

        // Down at (10, 10) then move to (60, 110): the window moves by the finger's delta, 50 and
        // 100.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 60, 110);
        assertEquals(50, params.x);
        assertEquals(100, params.y);

        // Release starts the snap; 200 ms of real time and 200 ms of looper time let it finish.
        touch(view, MotionEvent.ACTION_UP, 60, 110);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // At x 50 the view is nearer the left edge, so it settles 15 dp from it while y stays at
        // 100.
        assertEquals(view.dpToPx(15), params.x);
        assertEquals(100, params.y);
    }

    private static void touch(View view, int action, float x, float y) {
        // The same timestamp serves as both down time and event time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}

/*
 * Holds one process-wide full-screen overlay that shows an UnlockView for a locked package, and
 * answers whether overlays may be drawn. canDrawOverlays picks a ROM-specific checker below
 * Android M and otherwise falls back to Settings.canDrawOverlays, reached by reflection. showView
 * and removeView share the windowManager, unlockView and isHidden fields. showView builds the
 * window parameters and adds a new view only while isHidden is true. removeView tears it down only
 * while isHidden is false, so repeated calls to either are logged and ignored.
 */
package com.free.privacy.smart.applock.floating;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.free.privacy.smart.applock.floating.rom.HuaweiOverlayCheck;
import com.free.privacy.smart.applock.floating.rom.MeizuOverlayCheck;
import com.free.privacy.smart.applock.floating.rom.MiuiOverlayCheck;
import com.free.privacy.smart.applock.floating.rom.RomDetector;
import com.free.privacy.smart.applock.floating.rom.SubstratumOverlayCheck;
import com.free.privacy.smart.applock.floating.rom.VivoOverlayCheck;

import java.lang.reflect.Method;

public class FloatWindowManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to
     * threads that skip the synchronized block.
     */
    private static volatile FloatWindowManager instance;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private UnlockView unlockView = null;
    /**
     * True until showView has added the view, and true again from the start of removeView;
     * volatile so isShowing reads the latest value from any thread.
     */
    private volatile boolean isHidden = true;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public boolean isShowing() {
        return !isHidden;
    }


    public boolean canDrawOverlays(Context context) {
        // Below Android M the platform has no overlay permission query, so each recognised ROM
        // gets its own checker, tested in this order; the first match wins.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomDetector.isMiuiRom()) {
                return checkMiuiOverlay(context);
            } else if (RomDetector.isMeizuRom()) {
                return checkMeizuOverlay(context);
            } else if (RomDetector.isHuaweiRom()) {
                return checkHuaweiOverlay(context);
            } else if (RomDetector.isVivoRom()) {
                return checkVivoOverlay(context);
            } else if (RomDetector.isSubstratumRom()) {
                return checkSubstratumOverlay(context);
            } else {
                return checkOverlayFallback(context);
            }
        }
        // On M and above every ROM goes through the fallback, which still routes Meizu to its own
        // check.
        return checkOverlayFallback(context);
    }

    private boolean checkHuaweiOverlay(Context context) {
        return HuaweiOverlayCheck.hasPermission(context);
    }

    private boolean checkMiuiOverlay(Context context) {
        return MiuiOverlayCheck.hasPermission(context);
    }

    private boolean checkMeizuOverlay(Context context) {
        return MeizuOverlayCheck.hasPermission(context);
    }

    private boolean checkVivoOverlay(Context context) {
        return VivoOverlayCheck.hasPermission(context);
    }

    private boolean checkSubstratumOverlay(Context context) {
        return SubstratumOverlayCheck.hasPermission(context);
    }

    private boolean checkOverlayFallback(Context context) {
        if (RomDetector.isMeizuRom()) {
            // This ROM uses its own check on every Android version
            return checkMeizuOverlay(context);
        }
        // Starts as true, so below M, or when the reflective call throws, the method answers true.
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Settings.canDrawOverlays is static, so invoke is given a null receiver; the
                // method is looked up by name at run time.
                Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.e("FloatWindowManager", Log.getStackTraceString(e));
            }
        }
        return result;
    }


    /**
     * 显示view
     */
    public void showView(Context context, String lockedPkg) {
        // Guards against adding a second UnlockView while one is attached; the call is only
        // logged.
        if (!isHidden) {
            Log.e("FloatWindowManager", "view is already added here");
            return;
        }

        if (windowManager == null) {
            // Fetched from the application context and cached until removeView clears it.
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        layoutParams = new WindowManager.LayoutParams();
        int type;
        // Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlays; older
        // versions use TYPE_SYSTEM_ERROR, which sits above most other windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        layoutParams.type = type;
        layoutParams.format = PixelFormat.RGBA_8888;
        // SCREEN_ORIENTATION_BEHIND makes the overlay follow the orientation of the activity
        // beneath it.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        // On API 21 and above the status and navigation bars are also made translucent so the view
        // can draw behind them; otherwise the flag set is the same.
        if (Build.VERSION.SDK_INT >= 21) {
            // The window takes no key focus, and touches outside its bounds pass to the windows
            // behind, though its MATCH_PARENT size leaves little outside.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;
        // A new UnlockView is built on every showView call and bound to the locked package before
        // it is attached.
        unlockView = new UnlockView(context);
        unlockView.setLockAppInfo(lockedPkg);
        unlockView.bindLockApp();
        windowManager.addView(unlockView, layoutParams);
        // Marked shown only once the window is added, so a rejected window leaves it hidden.
        isHidden = false;
    }

    /**
     * 移除view
     */
    public void removeView() {
        // A call made before showView, or a second call in a row, is only logged.
        if (isHidden) {
            Log.e("FloatWindowManager", "window can not be dismiss cause it has not been added");
            return;
        }
        // Flagged hidden before removal, so isShowing already reports false while the view is
        // being torn down.
        isHidden = true;
        if (windowManager != null && unlockView != null) {
            // removeViewImmediate detaches the view synchronously before its children are cleared;
            // nulling both fields makes the next showView fetch a fresh WindowManager and build a
            // new view.
            windowManager.removeViewImmediate(unlockView);
            unlockView.removeAllViews();
            windowManager = null;
            unlockView = null;
        }
    }
}

package com.free.privacy.smart.clean.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.free.privacy.smart.applock.ads.AdManager;
import com.free.privacy.smart.applock.ads.AdManager.AdBannerListener;

/**
 * Static pass-throughs to the AdManager singleton. Each call fetches the instance again from the
 * given context, and no arguments are checked here.
 */
public class AppLockBridge {

    public static void showLockView(Context context, String pkg, ViewGroup lockContainer, AdBannerListener listener) {
        AdManager.getInstance(context).loadBanner(context, pkg, lockContainer, listener);
    }

    public static boolean checkLock(Context context, String packageName) {
        return AdManager.getInstance(context).hasBanner(context, packageName);
    }

    public static void bindLockView(Context context, String packageName, ViewGroup view) {
        // This is the only call that does not pass the context on to AdManager.
        AdManager.getInstance(context).showBanner(packageName, view);
    }

    public static void lockApp(Context context, String packageName) {
        AdManager.getInstance(context).loadInterstitial(context, packageName);
    }

    public static boolean isAppLocked(Context context, String packageName) {
        return AdManager.getInstance(context).isInterstitialReady(context, packageName);
    }

    public static void unlockApp(Context context, String packageName) {
        AdManager.getInstance(context).showInterstitial(context, packageName);
    }
}

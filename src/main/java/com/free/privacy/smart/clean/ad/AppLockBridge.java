/*
 * Static pass-through from the cleaner code to the applock AdManager for banner and interstitial
 * ads. Each call fetches the AdManager instance for the given context and forwards the ad unit id,
 * so callers hold no AdManager reference themselves.
 */
package com.free.privacy.smart.clean.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.free.privacy.smart.applock.ads.AdManager;
import com.free.privacy.smart.applock.ads.AdManager.AdBannerListener;

public class AppLockBridge {

    public static void loadBanner(Context context, String adUnitId, ViewGroup container, AdBannerListener listener) {
        AdManager.getInstance(context).loadBanner(context, adUnitId, container, listener);
    }

    public static boolean hasBanner(Context context, String adUnitId) {
        return AdManager.getInstance(context).hasBanner(context, adUnitId);
    }

    public static void showBanner(Context context, String adUnitId, ViewGroup container) {
        // Unlike the other calls, the context here only locates the AdManager and is not forwarded
        // to showBanner.
        AdManager.getInstance(context).showBanner(adUnitId, container);
    }

    public static void loadInterstitial(Context context, String adUnitId) {
        AdManager.getInstance(context).loadInterstitial(context, adUnitId);
    }

    public static boolean isInterstitialReady(Context context, String adUnitId) {
        return AdManager.getInstance(context).isInterstitialReady(context, adUnitId);
    }

    public static void showInterstitial(Context context, String adUnitId) {
        AdManager.getInstance(context).showInterstitial(context, adUnitId);
    }
}

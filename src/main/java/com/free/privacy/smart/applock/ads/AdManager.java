package com.free.privacy.smart.applock.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.NativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton that keeps loaded ads keyed by ad unit id, at most one per unit. Entries
 * are removed once shown, so each loaded ad is displayed at most once.
 */
public class AdManager {
    private static volatile AdManager instance;
    private Context appContext;
    private Map<String, MoPubInterstitial> interstitialAds = new HashMap<>();
    private Map<String, MoPubView> bannerAds = new HashMap<>();
    private Map<String, NativeAd> nativeAds = new HashMap<>();

    /**
     * Keeps only the application context, so the singleton never holds an Activity.
     */
    private AdManager(Context context) {
        this.appContext = context.getApplicationContext();

    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check in
     * initInstance stops two racing callers from both creating one. The first caller's context
     * wins and later ones are ignored.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    private static void initInstance(Context context) {
        synchronized (AdManager.class) {
            if (instance == null) {
                instance = new AdManager(context);
            }
        }
    }


    /**
     * The consent dialog is considered only after SDK initialization finishes.
     */
    public void initSdk() {
        final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID").build();
        MoPub.initializeSdk(appContext, sdkConfiguration, createInitListener());
    }

    private SdkInitializationListener createInitListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // Ads can now be loaded.
                PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
                // The dialog is loaded only when the SDK reports that consent is needed, and it is
                // shown once loaded. A failed load is ignored.
                if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
                    personalInfoManager.loadConsentDialog(createConsentListener());

                }
            }
        };
    }

    private ConsentDialogListener createConsentListener() {
        return new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
                if (personalInfoManager != null) {
                    personalInfoManager.showConsentDialog();
                }
            }

            @Override
            public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {

            }
        };
    }

    /**
     * A banner cached for this unit is shown at once. Otherwise a new view is loaded and shown
     * when it arrives. It stays cached only if showBanner could not place it because the container
     * was null. A failed load calls nothing.
     */
    public void loadBanner(Context context, final String adUnitId, final ViewGroup container, final AdBannerListener listener) {
        MoPubView moPubView = bannerAds.get(adUnitId);
        if (moPubView == null) {
            moPubView = new MoPubView(context);
            moPubView.setAdUnitId(adUnitId);
            moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(final MoPubView moPubView) {
                    // The banner must be in the map before showBanner, which looks it up there and
                    // removes it.
                    bannerAds.put(adUnitId, moPubView);
                    showBanner(adUnitId, container);
                    if (listener != null) {
                        listener.onBannerLoaded(moPubView);
                    }
                }

                @Override
                public void onBannerFailed(final MoPubView moPubView, final MoPubErrorCode errorCode) {
                }

                @Override
                public void onBannerClicked(final MoPubView moPubView) {
                }

                @Override
                public void onBannerExpanded(final MoPubView moPubView) {
                }

                @Override
                public void onBannerCollapsed(final MoPubView moPubView) {
                }
            });
            moPubView.loadAd();
        } else {
            showBanner(adUnitId, container);
            if (listener != null) {
                listener.onBannerLoaded(moPubView);
            }
        }
    }

    /**
     * A new load starts only when nothing is cached or the cached ad is not ready. The ad is
     * cached only after it loads, so two calls made before the first load completes start two
     * loads.
     */
    public void loadInterstitial(Context context, final String adUnitId) {
        MoPubInterstitial moPubInterstitial = interstitialAds.get(adUnitId);
        if (moPubInterstitial == null || !moPubInterstitial.isReady()) {
            moPubInterstitial = new MoPubInterstitial(context, adUnitId);
            moPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(final MoPubInterstitial interstitial) {
                    interstitialAds.put(adUnitId, interstitial);
                }

                @Override
                public void onInterstitialFailed(final MoPubInterstitial interstitial, final MoPubErrorCode errorCode) {
                }

                @Override
                public void onInterstitialShown(final MoPubInterstitial interstitial) {
                }

                @Override
                public void onInterstitialClicked(final MoPubInterstitial interstitial) {
                }

                @Override
                public void onInterstitialDismissed(final MoPubInterstitial interstitial) {
                }
            });
            moPubInterstitial.load();
        }
    }

    public boolean isInterstitialReady(Context context, final String adUnitId) {
        MoPubInterstitial moPubInterstitial = interstitialAds.get(adUnitId);
        return moPubInterstitial != null && moPubInterstitial.isReady();
    }

    public void showInterstitial(Context context, final String adUnitId) {
        MoPubInterstitial moPubInterstitial = interstitialAds.get(adUnitId);
        if (moPubInterstitial != null && moPubInterstitial.isReady()) {
            moPubInterstitial.show();
            // Removed after showing; showing again needs another loadInterstitial.
            interstitialAds.remove(adUnitId);
        }
    }

    /**
     * With a null container nothing happens and the banner stays cached.
     */
    public void showBanner(final String adUnitId, final ViewGroup container) {
        final MoPubView moPubView = bannerAds.get(adUnitId);
        if (moPubView != null && container != null) {
            final ViewParent adParent = moPubView.getParent();
            // A View can have only one parent, so it is detached before addView.
            if ((adParent instanceof ViewGroup)) {
                ((ViewGroup) adParent).removeView(moPubView);
            }
            container.removeAllViews();
            container.addView(moPubView);
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            // Removed so the next loadBanner for this unit creates a fresh view.
            bannerAds.remove(adUnitId);
        }
    }

    public boolean hasBanner(Context context, final String adUnitId) {
        MoPubView moPubView = bannerAds.get(adUnitId);
        return moPubView != null;
    }

    /**
     * No-op adapter so callers override only what they need. loadBanner calls only onBannerLoaded
     * on it.
     */
    public static class AdBannerListener implements MoPubView.BannerAdListener {

        @Override
        public void onBannerLoaded(MoPubView banner) {

        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

        }

        @Override
        public void onBannerClicked(MoPubView banner) {

        }

        @Override
        public void onBannerExpanded(MoPubView banner) {

        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {

        }
    }

}

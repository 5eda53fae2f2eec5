// Stand-in for the MoPub ad SDK interstitial: it never loads, is never ready, and show() does
// nothing; load() always reports NO_FILL to the listener.
package com.mopub.mobileads;

import android.content.Context;

public class MoPubInterstitial {
    private InterstitialAdListener interstitialAdListener;

    public MoPubInterstitial(Context context, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.interstitialAdListener = listener;
    }

    /**
     * Fails at once, on the calling thread.
     */
    public void load() {
        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}

/*
 * Stand-in for the ads SDK's AdLoader (the SDK is not served): no ad network is asked; loadAds hands
 * the listener plain native ads at once, so that the app's ad slots are filled and destroyed as
 * with real ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /**
     * The SDK fetches ads over the network and calls back later; this stub calls the listener at
     * once, maxNumberOfAds times.
     */
    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        for (int i = 1; i <= maxNumberOfAds; i++) {
            listener.onNativeAdLoaded(new NativeAd("Ad " + i + " (" + adUnitId + ")"));
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, listener);
        }
    }
}

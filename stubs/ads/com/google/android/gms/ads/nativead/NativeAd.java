/*
 * Stand-in for the ads SDK's NativeAd (the SDK is not served): a plain ad with a headline, made by
 * the AdLoader stand-in.
 */
package com.google.android.gms.ads.nativead;

public class NativeAd {

    private String headline;

    /**
     * The SDK's NativeAd is abstract; here it is built directly.
     */
    public NativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    /**
     * Frees the ad: it has no headline left to show.
     */
    public void destroy() {
        headline = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}

// Stand-in for the AppLovin MAX native ad loader (the ad service is not rebuilt): no ad is ever
// served, each load answers through the listener's onNativeAdLoadFailed.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {

    /**
     * The failure comes back later on the main thread, as after the SDK's round trip. Callers that
     * fall back from one network to the other and back again would otherwise never return.
     */
    static final long NO_FILL_DELAY_MS = 1000;

    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        final MaxNativeAdListener l = listener;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onNativeAdLoadFailed(adUnitId, new MaxError() {
                });
            }
        }, NO_FILL_DELAY_MS);
    }

    /** Nothing was loaded, so nothing is held. */
    public void destroy(MaxAd ad) {
    }
}

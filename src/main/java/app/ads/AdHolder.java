/*
 * Wraps one loaded native ad, either a Google NativeAd or an AppLovin MaxAd with its rendered
 * view, together with a timestamp the caller supplies.
 */
package app.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdHolder {
    public MaxAd maxAd;
    public MaxNativeAdView nativeView;
    public NativeAd nativeAd;
    /**
     * Neither constructor sets this, so it stays null until a caller assigns it.
     */
    public AdConfig kind;
    public long timestamp;

    public AdHolder(NativeAd nativeAd, long timestamp) {
        this.nativeAd = nativeAd;
        this.timestamp = timestamp;
    }

    public AdHolder(MaxAd maxAd, MaxNativeAdView nativeView, long timestamp) {
        this.maxAd = maxAd;
        this.nativeView = nativeView;
        this.timestamp = timestamp;
    }
}

package app.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * Which constructor is used decides whether the Google native ad or the MAX ad and its view are
 * set. The other fields stay null, and neither constructor sets kind.
 */
public class AdHolder {
    public MaxAd maxAd;
    public MaxNativeAdView nativeView;
    public com.google.android.gms.ads.nativead.b_2 nativeAd;
    public AdKind kind;
    public long timestamp;

    public AdHolder(com.google.android.gms.ads.nativead.b_2 nativeAd, long timestamp) {
        this.nativeAd = nativeAd;
        this.timestamp = timestamp;
    }

    public AdHolder(MaxAd maxAd, MaxNativeAdView nativeView, long timestamp) {
        this.maxAd = maxAd;
        this.nativeView = nativeView;
        this.timestamp = timestamp;
    }
}

// Stand-in for the Google Mobile Ads SDK native ad options (the ad service is not rebuilt).
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {

    public static class Builder {
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}

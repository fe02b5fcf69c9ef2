// Stand-in for the AppLovin MAX native ad view (the ad service is not rebuilt): an empty container,
// since no ad is ever loaded into it.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
    }
}

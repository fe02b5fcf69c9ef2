// Stand-in for an AppLovin MAX loaded ad (the ad service is not rebuilt; none is ever loaded).
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();
}

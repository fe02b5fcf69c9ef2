// Stand-in for the AppLovin MAX SDK settings (the ad service is not rebuilt).
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}

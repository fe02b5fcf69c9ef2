// Stand-in for the AppLovin MAX SDK configuration (the ad service is not rebuilt).
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}

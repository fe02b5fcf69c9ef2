// Stand-in for the AppLovin MAX SDK error (the ad service is not rebuilt).
package com.applovin.mediation;

public interface MaxError {
}

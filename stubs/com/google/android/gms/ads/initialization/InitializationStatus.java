// Stand-in for the Google Mobile Ads SDK initialization status (the ad service is not rebuilt).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

// Stand-in for the Google Mobile Ads SDK media content (the ad service is not rebuilt).
package com.google.android.gms.ads;

public interface MediaContent {
}

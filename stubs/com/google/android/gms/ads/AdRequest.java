// Stand-in for the Google Mobile Ads SDK ad request (the ad service is not rebuilt).
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code with which a request that no ad fills fails. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Google Play services availability (play-services-base; the device service is not
// rebuilt): Play services are reported present.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    /** ConnectionResult.SUCCESS */
    private static final int SUCCESS = 0;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }
}

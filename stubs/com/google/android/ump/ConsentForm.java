// Stand-in for the Google User Messaging Platform (consent) SDK form (the ad service is not rebuilt).
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}

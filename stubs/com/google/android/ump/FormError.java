// Stand-in for the Google User Messaging Platform (consent) SDK form error (the ad service is not
// rebuilt; no form is ever required, so none is made).
package com.google.android.ump;

public class FormError {
}

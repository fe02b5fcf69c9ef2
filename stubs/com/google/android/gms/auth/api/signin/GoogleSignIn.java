// Stand-in for the Google Sign-In entry point (the sign-in service is not rebuilt): no account is
// ever signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }
}

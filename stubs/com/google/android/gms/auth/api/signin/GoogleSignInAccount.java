// Stand-in for a Google Sign-In account (the sign-in service is not rebuilt; no account is signed in).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public abstract class GoogleSignInAccount {

    public abstract Account getAccount();

    public abstract Set<Scope> getGrantedScopes();
}

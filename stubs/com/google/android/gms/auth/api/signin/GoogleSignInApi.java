package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

/**
 * Stand-in for Google Play services' GoogleSignInApi (Play services are not served). The sign-in
 * intent opens the sign-in screen (GoogleSignInActivity), the result from the intent is what that
 * screen sent back, and silent sign-in gives the account already signed in on this host, the one
 * the setting pottery.signin.google names, or cancelled when it is not set.
 */
public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), GoogleSignInActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getParcelableExtra(GoogleSignInActivity.EXTRA_ACCOUNT);
        return new GoogleSignInResult(account);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(new GoogleSignInResult(GoogleSignInActivity.signedInAccount()));
    }
}

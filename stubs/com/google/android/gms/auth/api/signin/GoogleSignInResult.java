package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' GoogleSignInResult (Play services are not served): the
 * outcome of a sign-in; the account is null unless signed in.
 */
public class GoogleSignInResult implements Result {
    private final GoogleSignInAccount account;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
        this.status = account != null ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}

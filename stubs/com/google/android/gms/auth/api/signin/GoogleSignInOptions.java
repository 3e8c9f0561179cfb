package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' GoogleSignInOptions (Play services are not served): what a
 * sign-in asks for. The stand-in sign-in always gives the account's id, name and email, so the
 * options hold nothing.
 */
public class GoogleSignInOptions implements Api.ApiOptions.Optional {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}

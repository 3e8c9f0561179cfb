package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Google sign-in screen of Google Play services (Play services are not served).
 * It signs in the account whose email address the Java system property pottery.signin.google
 * names (e.g. -Dpottery.signin.google=ann@example.com) and returns RESULT_OK with it; with the
 * property unset it returns RESULT_CANCELED, as when the user backs out.
 */
public class GoogleSignInActivity extends Activity {
    static final String SETTING = "pottery.signin.google";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";

    static GoogleSignInAccount signedInAccount() {
        String email = System.getProperty(SETTING);
        return email == null || email.isEmpty() ? null : new GoogleSignInAccount(email);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = signedInAccount();
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
        }
        finish();
    }
}

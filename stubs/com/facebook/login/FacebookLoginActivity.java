package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook login screen (the Facebook SDK is not served under the
 * names called). It signs in the account whose email address the Java system property
 * pottery.signin.facebook names (e.g. -Dpottery.signin.facebook=ann@example.com) and returns
 * RESULT_OK with it; with the property unset it returns RESULT_CANCELED.
 */
public class FacebookLoginActivity extends Activity {
    static final String EXTRA_ACCOUNT = "facebookAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty("pottery.signin.facebook");
        if (email == null || email.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, email));
        }
        finish();
    }
}

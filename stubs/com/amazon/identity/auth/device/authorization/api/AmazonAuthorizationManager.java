package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.shared.APIListener;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Stand-in for Login with Amazon's AmazonAuthorizationManager (Login with Amazon is not served).
 * It signs in the account whose email address the Java system property pottery.signin.amazon
 * names (e.g. -Dpottery.signin.amazon=ann@example.com): authorize answers onSuccess on the main
 * looper, or onCancel when the property is unset. The profile is that account: name = the part
 * before '@', email and user id = the address, no postal code.
 */
public class AmazonAuthorizationManager {
    public AmazonAuthorizationManager(Context context, Bundle options) {
    }

    private static String signedInEmail() {
        String email = System.getProperty("pottery.signin.amazon");
        return email == null || email.isEmpty() ? null : email;
    }

    public void authorize(String[] scopes, Bundle options, final AuthorizationListener listener) {
        final String email = signedInEmail();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (email == null) {
                    listener.onCancel(Bundle.EMPTY);
                } else {
                    listener.onSuccess(Bundle.EMPTY);
                }
            }
        });
    }

    /** Answers the listener at once; the future holds the same answer. */
    public Future<Bundle> getProfile(APIListener listener) {
        Bundle response = new Bundle();
        String email = signedInEmail();
        if (email == null) {
            response.putSerializable(AuthzConstants.BUNDLE_KEY.FUTURE.val, AuthzConstants.FUTURE_TYPE.CANCEL);
            return CompletableFuture.completedFuture(response);
        }
        int at = email.indexOf('@');
        Bundle profile = new Bundle();
        profile.putString(AuthzConstants.PROFILE_KEY.NAME.val, at < 0 ? email : email.substring(0, at));
        profile.putString(AuthzConstants.PROFILE_KEY.EMAIL.val, email);
        profile.putString(AuthzConstants.PROFILE_KEY.USER_ID.val, email);
        response.putSerializable(AuthzConstants.BUNDLE_KEY.FUTURE.val, AuthzConstants.FUTURE_TYPE.SUCCESS);
        response.putBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val, profile);
        listener.onSuccess(response);
        return CompletableFuture.completedFuture(response);
    }
}

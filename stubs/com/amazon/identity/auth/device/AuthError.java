package com.amazon.identity.auth.device;

import android.os.Bundle;

/**
 * Stand-in for Login with Amazon's AuthError (Login with Amazon is not served): why an
 * authorization or profile call failed.
 */
public class AuthError extends Exception {
    static final String MESSAGE = "com.amazon.identity.auth.device.error";

    public AuthError(String message) {
        super(message);
    }

    /** The error that a failed call's answer carries. */
    public static AuthError extractError(Bundle bundle) {
        return new AuthError(bundle.getString(MESSAGE));
    }
}

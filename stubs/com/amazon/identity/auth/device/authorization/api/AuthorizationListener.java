package com.amazon.identity.auth.device.authorization.api;

import android.os.Bundle;

import com.amazon.identity.auth.device.shared.APIListener;

/**
 * Stand-in for Login with Amazon's AuthorizationListener (Login with Amazon is not served): hears
 * how an authorization ended, including a cancel.
 */
public interface AuthorizationListener extends APIListener {
    void onCancel(Bundle cause);
}

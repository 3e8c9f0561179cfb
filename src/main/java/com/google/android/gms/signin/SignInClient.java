/*
 * Declares the calls a sign-in client adds to Api.Client; c hands over an ISignInCallbacks whose
 * methods receive the results.
 */
package com.google.android.gms.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.signin.internal.ISignInCallbacks;

public interface SignInClient extends Api.Client {
    void d(IAccountAccessor accountAccessor, boolean flag);

    void a();

    void connect();

    void c(ISignInCallbacks callbacks);
}

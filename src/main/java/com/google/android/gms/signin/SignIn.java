/*
 * Registers the sign-in API descriptors. The static initializer builds the public e from builder c
 * and key a, and a second Api named SignIn.INTERNAL_API from builder d and key b. a.buildClient
 * and b.buildClient produce the SignInClientImpl for each.
 */
package com.google.android.gms.signin;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.internal.SignInClientImpl;

public final class SignIn {
    public static final Api.ClientKey<SignInClientImpl> a = new Api.ClientKey<>();
    public static final Api.ClientKey<SignInClientImpl> b = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> c = new a();
    private static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptionsInternal> d = new b();
    public static final Api<SignInOptions> e;

    static {
        new Scope("profile");
        new Scope("email");
        e = new Api<>("SignIn.API", c, a);
        new Api<>("SignIn.INTERNAL_API", d, b);
    }

    public static class SignInOptionsInternal implements Api.ApiOptions.HasOptions {
        private Bundle b;

        public Bundle a() {
            return this.b;
        }
    }

    /**
     * Private, so no instances exist and only the static members are used.
     */
    private SignIn() {
    }
}

/*
 * Builds the client for the internal sign-in Api, passing false as the third argument and the
 * Bundle from SignInOptionsInternal.a() in place of SignInOptions.
 */
package com.google.android.gms.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class b extends Api.AbstractClientBuilder {
    b() {
    }

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object apiOptions, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        // There is no null default here, so null options throw NullPointerException at the a()
        // call.
        return new SignInClientImpl(context, looper, false, settings, ((SignIn.SignInOptionsInternal) apiOptions).a(), callbacks, listener);
    }
}

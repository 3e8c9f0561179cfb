/*
 * Builds the client for the public sign-in Api. A null options object is replaced by
 * SignInOptions.j, and the options go to SignInClientImpl with true as its third argument.
 */
package com.google.android.gms.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class a extends Api.AbstractClientBuilder {
    a() {
    }

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object apiOptions, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        // Any non-null options of another type fail the cast with ClassCastException.
        SignInOptions options = apiOptions == null ? SignInOptions.j : (SignInOptions) apiOptions;
        return new SignInClientImpl(context, looper, true, settings, options, callbacks, listener);
    }
}

package com.google.android.gms.signin.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.signin.SignInClient;
import com.google.android.gms.signin.SignInOptions;

/**
 * Stand-in for Google Play services' SignInClientImpl (Play services are not served): the client
 * of the Play services sign-in service, which this host lacks. It never connects: connect()
 * reports SERVICE_MISSING to the failure listener, and a sign-in (c) answers the same.
 */
public class SignInClientImpl implements SignInClient {
    private final GoogleApiClient.OnConnectionFailedListener failedListener;

    public SignInClientImpl(Context context, Looper looper, boolean requireClientSettings, ClientSettings settings,
            SignInOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
            GoogleApiClient.OnConnectionFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    public SignInClientImpl(Context context, Looper looper, boolean requireClientSettings, ClientSettings settings,
            Bundle options, GoogleApiClient.ConnectionCallbacks callbacks,
            GoogleApiClient.OnConnectionFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    @Override
    public void connect() {
        // The failure comes at once on the caller's thread, never through the looper.
        if (failedListener != null) {
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void d(IAccountAccessor accountAccessor, boolean flag) {
    }

    @Override
    public void a() {
    }

    @Override
    public void c(ISignInCallbacks callbacks) {
        // Unlike the public client, which asks the service, the reply goes straight to callbacks
        // on this thread.
        try {
            callbacks.R(new SignInResponse(new ConnectionResult(ConnectionResult.SERVICE_MISSING)));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

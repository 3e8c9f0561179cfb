/*
 * Implements every ISignInCallbacks method as a no-op on top of the Stub. A subclass overrides
 * only the callbacks it needs, and the calls it leaves alone are ignored when the Stub dispatches
 * them.
 */
package com.google.android.gms.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public class BaseSignInCallbacks extends ISignInCallbacks.Stub {
    @Override
    public void T(Status status) throws RemoteException {
    }

    @Override
    public void R(SignInResponse response) throws RemoteException {
    }

    @Override
    public void Y0(Status status, GoogleSignInAccount account) throws RemoteException {
    }

    @Override
    public void g1(Status status) throws RemoteException {
    }

    @Override
    public void m(ConnectionResult connectionResult, AuthAccountResult result) throws RemoteException {
    }
}

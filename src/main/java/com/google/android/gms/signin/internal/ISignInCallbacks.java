/*
 * Defines the Binder callback interface through which sign-in results come back. Stub turns an
 * incoming transaction into a call on one of five methods: code 3 goes to m, 4 to T, 6 to g1, 7 to
 * Y0 and 8 to R. Proxy writes each call's arguments and sends the call with the same code. L1
 * gives callers an ISignInCallbacks for any binder, so they can call these methods without knowing
 * whether the target is local or remote. The descriptor string ties the three together and must be
 * the same in each.
 */
package com.google.android.gms.signin.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.stable.zza;
import com.google.android.gms.internal.stable.zzb;
import com.google.android.gms.internal.stable.zzc;

public interface ISignInCallbacks extends IInterface {

    public static abstract class Stub extends zzb implements ISignInCallbacks {
        /**
         * Returns null for a null binder. When the binder is a Stub in this process,
         * queryLocalInterface finds it under the descriptor and calls go to it directly; otherwise
         * they go through a new Proxy.
         */
        public static ISignInCallbacks L1(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.signin.internal.ISignInCallbacks");
            if (localInterface instanceof ISignInCallbacks) {
                return (ISignInCallbacks) localInterface;
            }
            return new Proxy(binder);
        }

        public Stub() {
            super("com.google.android.gms.signin.internal.ISignInCallbacks");
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ConnectionResult connectionResult;
            Status status;
            GoogleSignInAccount googleSignInAccount;
            SignInResponse signInResponse;
            switch (code) {
                case 3:
                    // ConnectionResult is read before AuthAccountResult, matching the write order
                    // in Proxy.m.
                    connectionResult = zzc.zza(data, ConnectionResult.CREATOR);
                    m(connectionResult, zzc.zza(data, AuthAccountResult.CREATOR));
                    break;
                case 4:
                    // Codes 4 and 6 both carry one Status, so only the code decides whether T or
                    // g1 runs.
                    status = zzc.zza(data, Status.CREATOR);
                    T(status);
                    break;
                case 6:
                    status = zzc.zza(data, Status.CREATOR);
                    g1(status);
                    break;
                case 7:
                    status = zzc.zza(data, Status.CREATOR);
                    googleSignInAccount = zzc.zza(data, GoogleSignInAccount.CREATOR);
                    Y0(status, googleSignInAccount);
                    break;
                case 8:
                    signInResponse = zzc.zza(data, SignInResponse.CREATOR);
                    R(signInResponse);
                    break;
                // Unknown codes, including 1, 2 and 5, return false and write nothing to the
                // reply.
                default:
                    return false;
            }
            // Written once the callback has returned, so the sender's reply shows no exception.
            reply.writeNoException();
            return true;
        }

        public static class Proxy extends zza implements ISignInCallbacks {
            Proxy(IBinder binder) {
                super(binder, "com.google.android.gms.signin.internal.ISignInCallbacks");
            }

            @Override
            public void R(SignInResponse signInResponse) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                zzc.zza(data, signInResponse);
                transactAndReadExceptionReturnVoid(8, data);
            }

            @Override
            public void T(Status status) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                zzc.zza(data, status);
                transactAndReadExceptionReturnVoid(4, data);
            }

            @Override
            public void Y0(Status status, GoogleSignInAccount googleSignInAccount) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                // Status goes first, matching the read order in case 7.
                zzc.zza(data, status);
                zzc.zza(data, googleSignInAccount);
                transactAndReadExceptionReturnVoid(7, data);
            }

            @Override
            public void g1(Status status) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                zzc.zza(data, status);
                transactAndReadExceptionReturnVoid(6, data);
            }

            @Override
            public void m(ConnectionResult connectionResult, AuthAccountResult authAccountResult) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                zzc.zza(data, connectionResult);
                zzc.zza(data, authAccountResult);
                // Sends code 3, the case that Stub decodes into m.
                transactAndReadExceptionReturnVoid(3, data);
            }
        }
    }

    void R(SignInResponse signInResponse) throws RemoteException;

    void m(ConnectionResult connectionResult, AuthAccountResult authAccountResult) throws RemoteException;

    void Y0(Status status, GoogleSignInAccount googleSignInAccount) throws RemoteException;

    void g1(Status status) throws RemoteException;

    void T(Status status) throws RemoteException;
}

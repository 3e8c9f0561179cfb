/*
 * Defines a Binder interface for two calls, b0 and x0, each ending with an ISignInService. Stub is
 * the receiving side: dispatchTransaction maps code 2 to b0 and code 3 to x0, reading arguments in
 * the order Proxy writes them. Proxy is the sending side: it writes the interface token and the
 * arguments, then transacts with the matching code. Both sides pass the same descriptor string,
 * and dispatchTransaction returns false for any code other than 2 and 3.
 */
package com.google.android.gms.signin.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.stable.zza;
import com.google.android.gms.internal.stable.zzb;
import com.google.android.gms.internal.stable.zzc;

import java.util.List;

public interface IOfflineAccessCallbacks extends IInterface {

    public static abstract class Stub extends zzb implements IOfflineAccessCallbacks {
        public Stub() {
            super("com.google.android.gms.signin.internal.IOfflineAccessCallbacks");
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String name;
            List<Scope> scopes;
            switch (code) {
                // Reads a string, a Scope list and a binder in the exact order Proxy.b0 writes
                // them; reading in another order would misparse the rest of the parcel.
                case 2:
                    name = data.readString();
                    scopes = data.createTypedArrayList(Scope.CREATOR);
                    b0(name, scopes, ISignInService.Stub.L1(data.readStrongBinder()));
                    break;
                case 3:
                    x0(data.readString(), data.readString(), ISignInService.Stub.L1(data.readStrongBinder()));
                    break;
                default:
                    return false;
            }
            // Reached only after the callback returns, so the caller's reply records no exception.
            reply.writeNoException();
            return true;
        }

        public static class Proxy extends zza implements IOfflineAccessCallbacks {
            protected Proxy(IBinder binder) {
                super(binder, "com.google.android.gms.signin.internal.IOfflineAccessCallbacks");
            }

            @Override // com.google.android.gms.signin.internal.IOfflineAccessCallbacks
            public void b0(String accountName, List<Scope> scopes, ISignInService service) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                data.writeString(accountName);
                data.writeTypedList(scopes);
                // Written last, at the point where the Stub reads it with readStrongBinder.
                zzc.zza(data, service);
                transactAndReadExceptionReturnVoid(2, data);
            }

            @Override
            public void x0(String name, String serverAuthCode, ISignInService signInService) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                data.writeString(name);
                data.writeString(serverAuthCode);
                zzc.zza(data, signInService);
                transactAndReadExceptionReturnVoid(3, data);
            }
        }

    }

    void b0(String name, List<Scope> scopes, ISignInService service) throws RemoteException;

    void x0(String name, String code, ISignInService service) throws RemoteException;
}

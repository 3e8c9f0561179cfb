/*
 * Binder proxy for zzf. Each method takes a parcel that already carries the interface token,
 * writes its arguments, and sends them under a fixed transaction code. Calls that take a zzb
 * return at once, and their answer arrives later through that callback, while p1 and y0 read a
 * value straight from the reply. Codes and argument order must match the remote side.
 */
package com.google.android.gms.plus.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.ICancelToken;

import java.util.List;

public final class zzg extends com.google.android.gms.internal.plus.zza implements zzf {
    zzg(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.plus.internal.IPlusService");
    }

    @Override
    public final String p1() throws RemoteException {
        // p1 takes no arguments, so only the interface token is sent; the string is read before
        // the reply is recycled.
        Parcel reply = transactAndReadException(5, obtainAndWriteInterfaceToken());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final void v1(zzb plusCallback) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        com.google.android.gms.internal.plus.zzc.zza(data, plusCallback);
        // Nothing is read back here; the outcome arrives later on the callback.
        transactAndReadExceptionReturnVoid(19, data);
    }

    @Override
    public final void w1(zzb plusCallback, List<String> list) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        com.google.android.gms.internal.plus.zzc.zza(data, plusCallback);
        // A null list is accepted; Parcel writes it as length -1, so the reader sees null.
        data.writeStringList(list);
        transactAndReadExceptionReturnVoid(34, data);
    }

    @Override
    public final ICancelToken y0(zzb plusCallback, int request, int maxResults, int reserved, String query) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        com.google.android.gms.internal.plus.zzc.zza(data, plusCallback);
        data.writeInt(request);
        data.writeInt(maxResults);
        // The reserved argument is ignored; -1 is always sent.
        data.writeInt(-1);
        data.writeString(query);
        // The reply holds the cancel token's binder; if that binder is null, asInterface yields a
        // null token.
        Parcel reply = transactAndReadException(16, data);
        ICancelToken token = ICancelToken.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return token;
    }

    @Override
    public final void zza() throws RemoteException {
        // Sends only the interface token and expects no data in the reply.
        transactAndReadExceptionReturnVoid(6, obtainAndWriteInterfaceToken());
    }
}

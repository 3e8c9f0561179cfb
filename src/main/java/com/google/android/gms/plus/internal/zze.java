/*
 * Client-side proxy for zzd. o writes the wrapped context and its four arguments into a parcel in
 * a fixed order, sends transaction 1, and wraps the binder it reads back as an IObjectWrapper.
 */
package com.google.android.gms.plus.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class zze extends com.google.android.gms.internal.plus.zza implements zzd {
    zze(IBinder iBinder) {
        // This descriptor is written as the interface token on each call and must match the remote
        // side.
        super(iBinder, "com.google.android.gms.plus.internal.IPlusOneButtonCreator");
    }

    @Override
    public final IObjectWrapper o(IObjectWrapper context, int size, int annotation, String url, int activity) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        com.google.android.gms.internal.plus.zzc.zza(data, context);
        // Argument order must match the remote reader exactly; swapping two writes would shift
        // every later value.
        data.writeInt(size);
        data.writeInt(annotation);
        data.writeString(url);
        data.writeInt(activity);
        Parcel reply = transactAndReadException(1, data);
        IObjectWrapper view = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // The reply is recycled only after the binder has been read from it.
        reply.recycle();
        return view;
    }
}

/*
 * Callback contract the remote side calls into, with one method per kind of reply. zza gives empty
 * bodies for all ten, and its subclasses fill in the ones they need. Each method may throw
 * RemoteException because the calls cross a binder.
 */
package com.google.android.gms.plus.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.internal.plus.zzr;

public interface zzb extends IInterface {
    void l(String value) throws RemoteException;

    void k1(int statusCode, Bundle bundle, ParcelFileDescriptor descriptor) throws RemoteException;

    void r(int statusCode, Bundle bundle, Bundle extras) throws RemoteException;

    /**
     * b closes the holder it receives here when its status is not a success.
     */
    void c(DataHolder dataHolder, String nextPageToken) throws RemoteException;

    void o1(DataHolder dataHolder, String value, String otherValue) throws RemoteException;

    void e0(int statusCode, zzr result) throws RemoteException;

    void L0(int statusCode, Bundle bundle, SafeParcelResponse response) throws RemoteException;

    /**
     * c_2 takes the resolution intent from the pendingIntent key of these extras.
     */
    void p0(int statusCode, Bundle extras) throws RemoteException;

    void zza(Status status) throws RemoteException;

    void zzb(String value) throws RemoteException;
}

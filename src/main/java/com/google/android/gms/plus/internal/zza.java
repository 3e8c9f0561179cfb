/*
 * Base callback whose methods all do nothing, so subclasses such as b and c_2 override only the
 * replies they expect and ignore the rest. Only c and p0 are not final, so those are the only
 * replies a subclass can handle.
 */
package com.google.android.gms.plus.internal;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.internal.plus.zzr;

public class zza extends zzc {
    @Override
    public final void l(String value) {
    }

    @Override
    public final void k1(int statusCode, Bundle bundle, ParcelFileDescriptor descriptor) throws RemoteException {
    }

    @Override
    public final void r(int statusCode, Bundle bundle, Bundle extras) throws RemoteException {
    }

    /**
     * Left open for b, which handles people-loading replies here.
     */
    @Override
    public void c(DataHolder dataHolder, String nextPageToken) {
    }

    @Override
    public final void o1(DataHolder dataHolder, String value, String otherValue) {
    }

    @Override
    public final void e0(int statusCode, zzr result) {
    }

    @Override
    public final void L0(int statusCode, Bundle bundle, SafeParcelResponse response) {
    }

    /**
     * Left open for c_2, which turns this reply into a Status.
     */
    @Override
    public void p0(int statusCode, Bundle extras) {
    }

    @Override
    public final void zza(Status status) {
    }

    @Override
    public final void zzb(String value) throws RemoteException {
    }
}

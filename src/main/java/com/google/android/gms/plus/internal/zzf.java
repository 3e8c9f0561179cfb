/*
 * Remote service contract with five calls. The three that take a zzb get their answers back
 * through that callback, and y0 also returns a token that can cancel its request. zzg implements
 * it over a binder.
 */
package com.google.android.gms.plus.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.ICancelToken;

import java.util.List;

public interface zzf extends IInterface {
    void v1(zzb plusCallback) throws RemoteException;

    String p1() throws RemoteException;

    void w1(zzb plusCallback, List<String> list) throws RemoteException;

    ICancelToken y0(zzb plusCallback, int request, int maxResults, int reserved, String query) throws RemoteException;

    void zza() throws RemoteException;
}

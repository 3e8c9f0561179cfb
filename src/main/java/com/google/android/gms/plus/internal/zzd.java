/*
 * Remote interface with one call that asks the service for a view and returns it wrapped; zze
 * implements it over a binder, and zzm calls it.
 */
package com.google.android.gms.plus.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface zzd extends IInterface {
    IObjectWrapper o(IObjectWrapper context, int size, int annotation, String url, int activity) throws RemoteException;
}

package com.google.android.gms.internal.plus;

import android.os.IBinder;

/**
 * Stand-in for the binder proxy base of Google Play services' Plus library, internal.plus.zza
 * (play-services-plus is not served): the same as internal.stable.zza.
 */
public class zza extends com.google.android.gms.internal.stable.zza {

    protected zza(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}

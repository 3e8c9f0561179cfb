package com.google.android.gms.plus.internal;

/**
 * Stand-in for Google Play services' Google+ callback stub, plus.internal.zzc
 * (play-services-plus is not served): the binder side of zzb; it understands no calls of its own.
 */
public abstract class zzc extends com.google.android.gms.internal.stable.zzb implements zzb {

    public zzc() {
        super("com.google.android.gms.plus.internal.IPlusCallbacks");
    }
}

package com.google.android.gms.internal.plus;

/**
 * Stand-in for the parcel helpers of Google Play services' Plus library, internal.plus.zzc
 * (play-services-plus is not served): the same as internal.stable.zzc.
 */
public class zzc extends com.google.android.gms.internal.stable.zzc {

    private zzc() {
    }
}

package com.google.android.gms.common.internal.safeparcel;

/**
 * Stand-in for Google Play services' AbstractSafeParcelable (Play services are not served): the
 * base of every SafeParcelable, which holds no file descriptors.
 */
public abstract class AbstractSafeParcelable implements SafeParcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}

package com.google.android.gms.common.internal;

import android.os.Parcelable;

/**
 * Stand-in for Google Play services' ReflectedParcelable (Play services are not served): marks a
 * Parcelable whose CREATOR is found by reflection.
 */
public interface ReflectedParcelable extends Parcelable {
}

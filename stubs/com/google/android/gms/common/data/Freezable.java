package com.google.android.gms.common.data;

/**
 * Stand-in for Google Play services' Freezable (Play services are not served): marks data whose
 * rows can be copied out of a DataHolder; the callers only name the type.
 */
public interface Freezable<T> {
}

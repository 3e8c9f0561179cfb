package com.google.android.gms.common.annotation;

/**
 * Stand-in for Google Play services' KeepName (Play services are not served): marks a class whose
 * name a shrinker must keep.
 */
public @interface KeepName {
}

package com.google.android.gms.common.util;

/**
 * Stand-in for Google Play services' VisibleForTesting (Play services are not served): marks code
 * that is wider than it needs to be, for tests.
 */
public @interface VisibleForTesting {
}

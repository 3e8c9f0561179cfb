package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Result (Play services are not served): an answer with its
 * Status.
 */
public interface Result {
    Status getStatus();
}

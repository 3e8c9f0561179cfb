package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ResultCallback (Play services are not served): hears the
 * result that a PendingResult hands on.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}

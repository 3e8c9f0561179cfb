package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ResultCallback (Play services are not served). Callers
 * override it under either name, onResult or a; a PendingResult calls onResult, which hands on
 * to a unless onResult is overridden.
 */
public interface ResultCallback<R extends Result> {
    default void onResult(R result) {
        a(result);
    }

    default void a(R result) {
    }
}

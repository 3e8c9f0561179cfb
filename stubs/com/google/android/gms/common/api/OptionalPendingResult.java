package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' OptionalPendingResult (Play services are not served): a
 * PendingResult that may be ready at once; isDone() tells whether it is (here it always is).
 */
public class OptionalPendingResult<R extends Result> extends PendingResult<R> {

    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return true;
    }
}

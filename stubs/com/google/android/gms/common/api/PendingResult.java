package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult (Play services are not served): a result that
 * is already known, handed to the callback when it is set.
 */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R get() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}

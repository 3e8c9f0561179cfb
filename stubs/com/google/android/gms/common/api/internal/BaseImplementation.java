package com.google.android.gms.common.api.internal;

/**
 * Stand-in for Google Play services' BaseImplementation (Play services are not served): only the
 * ResultHolder that a result is handed to.
 */
public class BaseImplementation {

    private BaseImplementation() {
    }

    public interface ResultHolder<R> {
        void setResult(R result);
    }
}

/*
 * Declares a class that cannot be instantiated, holding only an empty nested factory interface.
 */
package com.google.android.gms.common.providers;

public class PooledExecutorsProvider {
    private PooledExecutorsProvider() {
    }

    public interface PooledExecutorFactory {
    }
}

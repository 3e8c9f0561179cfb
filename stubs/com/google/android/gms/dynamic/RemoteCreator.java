package com.google.android.gms.dynamic;

import android.content.Context;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' RemoteCreator (Play services are not served): makes objects
 * with a creator class loaded from the Play services app. This host has no such app, so
 * getRemoteCreatorInstance always throws RemoteCreatorException.
 */
public abstract class RemoteCreator<T> {
    private final String className;

    protected RemoteCreator(String className) {
        this.className = className;
    }

    protected abstract T getRemoteCreator(IBinder binder);

    protected final T getRemoteCreatorInstance(Context context) throws RemoteCreatorException {
        throw new RemoteCreatorException("Could not load " + className + ": no Play services app");
    }

    public static class RemoteCreatorException extends Exception {
        public RemoteCreatorException(String message) {
            super(message);
        }
    }
}

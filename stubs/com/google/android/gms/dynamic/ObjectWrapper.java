package com.google.android.gms.dynamic;

/**
 * Stand-in for Google Play services' ObjectWrapper (Play services are not served): wraps an
 * object in an IObjectWrapper and unwraps it again in the same process.
 */
public final class ObjectWrapper<T> extends IObjectWrapper.Stub {
    private final T wrapped;

    private ObjectWrapper(T wrapped) {
        this.wrapped = wrapped;
    }

    public static <T> IObjectWrapper wrap(T object) {
        return new ObjectWrapper<>(object);
    }

    /** Null for null or for a wrapper from another process. */
    public static <T> T unwrap(IObjectWrapper wrapper) {
        if (wrapper instanceof ObjectWrapper) {
            @SuppressWarnings("unchecked")
            T object = ((ObjectWrapper<T>) wrapper).wrapped;
            return object;
        }
        return null;
    }
}

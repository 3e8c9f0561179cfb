package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for Google Play services' ICancelToken (Play services are not served): the binder
 * handle of a request that can be cancelled.
 */
public interface ICancelToken extends IInterface {

    abstract class Stub {
        /** The local token of the binder, or a plain handle on it. */
        public static ICancelToken asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.ICancelToken");
            if (local instanceof ICancelToken) {
                return (ICancelToken) local;
            }
            return new ICancelToken() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}

package com.google.android.gms.signin.internal;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.stable.zza;
import com.google.android.gms.internal.stable.zzb;

/**
 * Stand-in for Google Play services' ISignInService (Play services are not served): the binder
 * interface of the sign-in service; the callers only pass it on. L1 = asInterface.
 */
public interface ISignInService extends IInterface {

    abstract class Stub extends zzb implements ISignInService {
        static final String DESCRIPTOR = "com.google.android.gms.signin.internal.ISignInService";

        protected Stub() {
            super(DESCRIPTOR);
        }

        public static ISignInService L1(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISignInService) {
                return (ISignInService) local;
            }
            return new Proxy(binder);
        }

        static class Proxy extends zza implements ISignInService {
            Proxy(IBinder binder) {
                super(binder, DESCRIPTOR);
            }
        }
    }
}

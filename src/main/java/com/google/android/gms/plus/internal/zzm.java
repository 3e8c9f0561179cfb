/*
 * Creates a view through a remotely loaded creator. a() gets the zzd instance from RemoteCreator,
 * calls o with the wrapped context and unwraps the returned View, falling back to a
 * PlusOneDummyView of the same size. getRemoteCreator turns the loaded binder into a zzd, using
 * the local object when it is in-process and a zze proxy otherwise.
 */
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.view.View;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.RemoteCreator;
import com.google.android.gms.plus.PlusOneDummyView;

public final class zzm extends RemoteCreator {
    /**
     * Single shared instance used by every call to a().
     */
    private static final zzm a = new zzm();

    private zzm() {
        super("com.google.android.gms.plus.plusone.PlusOneButtonCreatorImpl");
    }

    public static View a(Context context, int size, int annotation, String url, int activity) {
        View view;
        try {
            // A null url is thrown here so it takes the same placeholder path as a remote failure
            // instead of being sent.
            if (url == null) {
                throw new NullPointerException();
            }
            // A result that is not a View fails this cast and also ends in the catch below.
            view = (View) ObjectWrapper.unwrap(((zzd) a.getRemoteCreatorInstance(context)).o(ObjectWrapper.wrap(context), size, annotation, url, activity));
        } catch (Exception e) {
            // Any failure to create the remote view falls back to a placeholder.
            view = new PlusOneDummyView(context, size);
        }
        return view;
    }

    @Override
    protected final Object getRemoteCreator(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // When the binder lives in this process, its local interface is returned directly and no
        // parcel round-trip is made.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
        if (queryLocalInterface instanceof zzd) {
            return (zzd) queryLocalInterface;
        }
        return new zze(iBinder);
    }
}

/*
 * Callback for a Status-only call: when p0 arrives, it builds a Status from the code and an
 * optional pendingIntent in the extras, and hands it to the ResultHolder.
 */
package com.google.android.gms.plus.internal;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.util.VisibleForTesting;

@VisibleForTesting
final class c_2 extends zza {
    private final BaseImplementation.ResultHolder<Status> b;

    public c_2(BaseImplementation.ResultHolder<Status> resultHolder) {
        this.b = resultHolder;
    }

    @Override
    public final void p0(int statusCode, Bundle extras) {
        PendingIntent pendingIntent;
        // Extras may be null, and the Status then has no resolution intent.
        if (extras != null) {
            pendingIntent = (PendingIntent) extras.getParcelable("pendingIntent");
        } else {
            pendingIntent = null;
        }
        this.b.setResult(new Status(statusCode, null, pendingIntent));
    }
}

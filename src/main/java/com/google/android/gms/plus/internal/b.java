/*
 * Callback that takes a people-loading reply on method c. It turns the holder's status code, plus
 * any pendingIntent in its metadata, into a Status, then delivers an a result to the waiting
 * ResultHolder. Every other reply falls through to the empty methods in zza.
 */
package com.google.android.gms.plus.internal;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.plus.People;

@VisibleForTesting
final class b extends zza {
    private final BaseImplementation.ResultHolder<People.LoadPeopleResult> b;

    public b(BaseImplementation.ResultHolder<People.LoadPeopleResult> resultHolder) {
        this.b = resultHolder;
    }

    @Override
    public final void c(DataHolder dataHolder, String nextPageToken) {
        PendingIntent pendingIntent;
        // Metadata is optional; without it the Status carries no PendingIntent for resolving the
        // error.
        if (dataHolder.getMetadata() != null) {
            pendingIntent = (PendingIntent) dataHolder.getMetadata().getParcelable("pendingIntent");
        } else {
            pendingIntent = null;
        }
        Status status = new Status(dataHolder.getStatusCode(), null, pendingIntent);
        // On failure the data is discarded and the result carries no buffer.
        if (!status.isSuccess() && dataHolder != null) {
            if (!dataHolder.isClosed()) {
                dataHolder.close();
            }
            dataHolder = null;
        }
        // One result is set per reply. On success, ownership of the holder passes to the a result,
        // which frees it on release.
        this.b.setResult(new a(status, dataHolder, nextPageToken));
    }
}

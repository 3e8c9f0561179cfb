/*
 * Result of a people-loading call that pairs a Status with an optional PersonBuffer built around
 * the returned DataHolder; release frees that buffer.
 */
package com.google.android.gms.plus.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.PersonBuffer;

@VisibleForTesting
final class a implements People.LoadPeopleResult {
    private final Status b;
    private final PersonBuffer c;

    public a(Status status, DataHolder dataHolder, String nextPageToken) {
        this.b = status;
        // A null holder, which b passes on failure, leaves no buffer, so release then does
        // nothing.
        this.c = dataHolder != null ? new PersonBuffer(dataHolder) : null;
    }

    @Override
    public final Status getStatus() {
        return this.b;
    }

    @Override
    public final void release() {
        PersonBuffer personBuffer = this.c;
        if (personBuffer != null) {
            personBuffer.release();
        }
    }
}

/*
 * Exposes the rows of a DataHolder as Person objects. The constructor checks the holder's metadata
 * once. When the flag is set, it keeps a DataBufferSafeParcelable that decodes each row into a
 * zzr. Otherwise c stays null, and get(i) builds a zzac over the inherited b and the row index.
 */
package com.google.android.gms.plus.model.people;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataBufferSafeParcelable;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.plus.zzac;
import com.google.android.gms.internal.plus.zzr;

@VisibleForTesting
@Deprecated
public final class PersonBuffer extends AbstractDataBuffer<Person> {
    /**
     * Null exactly when rows are read through zzac, and it never changes after construction.
     */
    private final DataBufferSafeParcelable<zzr> c;

    public PersonBuffer(DataHolder dataHolder) {
        super(dataHolder);
        boolean safeParcelable = false;
        // Only a true value under this key turns on parcel decoding. A null bundle from
        // getMetadata() or a missing key leaves the zzac path.
        if (dataHolder.getMetadata() != null && dataHolder.getMetadata().getBoolean("com.google.android.gms.plus.IsSafeParcelable", false)) {
            safeParcelable = true;
        }
        if (safeParcelable) {
            this.c = new DataBufferSafeParcelable<>(dataHolder, zzr.CREATOR);
        } else {
            this.c = null;
        }
    }

    @Override
    @Deprecated
    public final Person get(int i) {
        DataBufferSafeParcelable<zzr> c = this.c;
        if (c != null) {
            return c.get(i);
        }
        return new zzac(this.b, i);
    }
}

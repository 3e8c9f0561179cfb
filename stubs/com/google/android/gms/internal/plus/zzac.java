package com.google.android.gms.internal.plus;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google Play services' Google+ person read in place from a DataHolder row,
 * internal.plus.zzac (play-services-plus is not served).
 */
public final class zzac implements Person {
    private final DataHolder dataHolder;
    private final int row;

    public zzac(DataHolder dataHolder, int row) {
        this.dataHolder = dataHolder;
        this.row = row;
    }
}

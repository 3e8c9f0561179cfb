package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play services' DataBufferSafeParcelable (Play services are not served):
 * reads each row of a DataHolder back with the given creator.
 */
public class DataBufferSafeParcelable<T extends Parcelable> extends AbstractDataBuffer<T> {
    private final Parcelable.Creator<T> creator;

    public DataBufferSafeParcelable(DataHolder dataHolder, Parcelable.Creator<T> creator) {
        super(dataHolder);
        this.creator = creator;
    }

    @Override
    public T get(int position) {
        byte[] row = b.getRow(position);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(row, 0, row.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}

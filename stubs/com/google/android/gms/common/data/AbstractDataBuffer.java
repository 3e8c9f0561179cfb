package com.google.android.gms.common.data;

/**
 * Stand-in for Google Play services' AbstractDataBuffer (Play services are not served): the
 * entries of a DataHolder, one per row; release() closes the holder.
 */
public abstract class AbstractDataBuffer<T> {
    protected final DataHolder b;

    protected AbstractDataBuffer(DataHolder dataHolder) {
        this.b = dataHolder;
    }

    public abstract T get(int position);

    public void release() {
        if (b != null) {
            b.close();
        }
    }
}

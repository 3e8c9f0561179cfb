package com.google.android.gms.common.data;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' DataHolder (Play services are not served): the rows of one
 * answer, each a marshalled parcel, with the answer's status code and metadata.
 */
public final class DataHolder {
    private final int statusCode;
    private final Bundle metadata;
    private final byte[][] rows;
    private boolean closed;

    public DataHolder(int statusCode, Bundle metadata, byte[][] rows) {
        this.statusCode = statusCode;
        this.metadata = metadata;
        this.rows = rows;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Bundle getMetadata() {
        return metadata;
    }

    byte[] getRow(int row) {
        return rows[row];
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}

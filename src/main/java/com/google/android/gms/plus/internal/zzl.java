/*
 * Rebuilds PlusCommonExtras from a safe parcel. It reads the object header to find where the
 * object ends, walks each field header and dispatches on its id, then calls the package-private
 * constructor. As the CREATOR of PlusCommonExtras, its ids must match those that writeToParcel
 * writes.
 */
package com.google.android.gms.plus.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzl implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end position, and the loop below reads fields until it reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String gpsSrc = null;
        String clientCallingPackage = null;
        // These defaults apply when a field is absent; for example, a parcel written with a null
        // first string yields a null gpsSrc, not an empty one.
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    gpsSrc = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    clientCallingPackage = SafeParcelReader.createString(parcel, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // An unknown id is skipped by its recorded size, so a parcel carrying extra
                    // fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at end, which rejects a malformed parcel.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PlusCommonExtras(versionCode, gpsSrc, clientCallingPackage);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlusCommonExtras[size];
    }
}

/*
 * Reads one string-int pair written by Entry.writeToParcel: the version from field 1, the key from
 * field 2 and the value from field 3. Unknown ids are skipped until the end offset from the object
 * header.
 */
package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class StringToIntConverterEntryCreator implements Parcelable.Creator<StringToIntConverter.Entry> {
    @Override
    public StringToIntConverter.Entry createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        String key = null;
        // An absent field keeps its default: version and value stay 0, and the key stays null.
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        value = SafeParcelReader.readInt(parcel, header);
                    }
                } else {
                    // Field 2 is absent when the key was null at write time, because writeString
                    // was called with false, so the key stays null here.
                    key = SafeParcelReader.createString(parcel, header);
                }
            } else {
                version = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws if the fields read did not end exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringToIntConverter.Entry(version, key, value);
    }

    @Override
    public StringToIntConverter.Entry[] newArray(int i) {
        return new StringToIntConverter.Entry[i];
    }
}

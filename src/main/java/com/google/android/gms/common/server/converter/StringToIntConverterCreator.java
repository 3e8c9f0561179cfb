/*
 * Reads a StringToIntConverter from a parcel. The version comes from field 1 and the pair list
 * from field 2, decoded element by element with Entry.CREATOR. Both go to the parcel constructor,
 * which refills the two maps.
 */
package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public class StringToIntConverterCreator implements Parcelable.Creator<StringToIntConverter> {
    @Override
    public StringToIntConverter createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    // Each list element is decoded as a full Entry object through its own creator.
                    arrayList = SafeParcelReader.createTypedList(parcel, header, StringToIntConverter.Entry.CREATOR);
                }
            } else {
                version = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws unless reading ended exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringToIntConverter(version, arrayList);
    }

    @Override
    public StringToIntConverter[] newArray(int i) {
        return new StringToIntConverter[i];
    }
}

/*
 * Reads a ConverterWrapper from a parcel. The version comes from field 1 and the converter from
 * field 2, decoded through StringToIntConverter.CREATOR. Other ids are skipped until the end
 * offset from the object header.
 */
package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ConverterWrapperCreator implements Parcelable.Creator<ConverterWrapper> {
    @Override
    public ConverterWrapper createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        // Stays null if field 2 is absent, and e on the rebuilt wrapper then throws
        // IllegalStateException.
        StringToIntConverter stringToIntConverter = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    stringToIntConverter = SafeParcelReader.createParcelable(parcel, header, StringToIntConverter.CREATOR);
                }
            } else {
                version = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws if reading overshot or stopped short of the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ConverterWrapper(version, stringToIntConverter);
    }

    @Override
    public ConverterWrapper[] newArray(int i) {
        return new ConverterWrapper[i];
    }
}

/*
 * Rebuilds a zzn from a safe-parcel blob. createFromParcel reads the object header to find where
 * the blob ends, then loops over field headers until that position and stores each value by its
 * field id. Ids 1 to 9 fill five strings, three string arrays and a PlusCommonExtras, and id 1000
 * holds the version; any other id is skipped. Fields that never appear keep their start values of
 * null or 0, and a repeated id overwrites the earlier value. newArray supplies the typed array
 * Android asks a Parcelable.Creator for.
 */
package com.google.android.gms.plus.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzo implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String[] thirdArray = null;
        int versionCode = 0;
        // end is the absolute parcel position where this object's fields stop, and both the loop
        // and ensureAtEnd depend on it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String fourthString = null;
        PlusCommonExtras extras = null;
        String thirdString = null;
        String[] secondArray = null;
        String secondString = null;
        String[] firstArray = null;
        String firstString = null;
        String fifthString = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstString = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    firstArray = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 3:
                    secondArray = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 4:
                    thirdArray = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 5:
                    secondString = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    thirdString = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    fourthString = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    fifthString = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    extras = SafeParcelReader.createParcelable(parcel, header, PlusCommonExtras.CREATOR);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Skipping uses the size stored in the header, so a blob that also carries ids
                    // this reader does not know still decodes.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails unless reading stopped exactly at end, so a field that ran past the object's
        // bounds is not accepted.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field-id order, with the version first and then ids 1 to 9; for
        // example, the id 5 value is the sixth argument.
        return new zzn(versionCode, firstString, firstArray, secondArray, thirdArray, secondString, thirdString, fourthString, fifthString, extras);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzn[i];
    }
}

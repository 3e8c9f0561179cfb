/*
 * Decodes an AuthAccountResult from a safe-parcel blob, mirroring its writeToParcel: id 1 is the
 * version, id 2 the result code and id 3 an Intent, and other ids are skipped.
 */
package com.google.android.gms.signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class AuthAccountResultCreator implements Parcelable.Creator<AuthAccountResult> {
    @Override
    public AuthAccountResult createFromParcel(Parcel parcel) {
        int versionCode = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Intent intent = null;
        // Stays 0 when id 2 is absent, and getStatus() treats 0 as success, so a blob with no
        // result code reads as Status.RESULT_SUCCESS.
        int resultCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    resultCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    intent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails unless reading ended exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthAccountResult(versionCode, resultCode, intent);
    }

    @Override
    public AuthAccountResult[] newArray(int i) {
        return new AuthAccountResult[i];
    }
}

/*
 * Decodes a CheckServerAuthResult from a safe-parcel blob. It reads the object header for the end
 * position, then takes id 1 as the version, id 2 as the boolean and id 3 as a typed list of Scope,
 * skipping other ids. Absent fields stay 0, false or null.
 */
package com.google.android.gms.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public class CheckServerAuthResultCreator implements Parcelable.Creator<CheckServerAuthResult> {
    @Override
    public CheckServerAuthResult createFromParcel(Parcel parcel) {
        boolean authCodeRequired = false;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList list = null;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    authCodeRequired = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    // Each element is rebuilt through Scope.CREATOR, and a later id 3 replaces an
                    // earlier list.
                    list = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails unless reading stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new CheckServerAuthResult(versionCode, authCodeRequired, list);
    }

    @Override
    public CheckServerAuthResult[] newArray(int i) {
        return new CheckServerAuthResult[i];
    }
}

package com.google.android.gms.internal.plus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google Play services' parcelled Google+ person, internal.plus.zzr
 * (play-services-plus is not served). The callers read none of its fields, so it carries none.
 */
public final class zzr extends AbstractSafeParcelable implements Person {

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SafeParcelWriter.finishObjectHeader(out, SafeParcelWriter.beginObjectHeader(out));
    }

    public static final Parcelable.Creator<zzr> CREATOR = new Parcelable.Creator<zzr>() {
        @Override
        public zzr createFromParcel(Parcel in) {
            int end = SafeParcelReader.validateObjectHeader(in);
            in.setDataPosition(end);
            return new zzr();
        }

        @Override
        public zzr[] newArray(int size) {
            return new zzr[size];
        }
    };
}

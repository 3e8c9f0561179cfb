/*
 * Holds two string extras and a version code in a form that can cross processes as a safe parcel.
 * writeToParcel writes them as field ids 1, 2 and 1000 inside an object header, and the zzl
 * creator behind CREATOR reads the same ids back, so the ids here and in zzl must stay in step.
 * equals and hashCode cover the same three fields, so they stay consistent.
 */
package com.google.android.gms.plus.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@KeepName
@SafeParcelable.Class
public class PlusCommonExtras extends AbstractSafeParcelable {
    /**
     * Android looks up this static field to unparcel the class, and it delegates to zzl.
     */
    public static final Parcelable.Creator<PlusCommonExtras> CREATOR = new zzl();
    @SafeParcelable.Field(id = 1)
    private String c;
    @SafeParcelable.Field(id = 2)
    private String d;
    @SafeParcelable.VersionField(id = 1000)
    private final int b;

    /**
     * Starts with empty strings rather than null, so a default instance parcels two empty strings.
     */
    public PlusCommonExtras() {
        this.b = 1;
        this.c = "";
        this.d = "";
    }

    @SafeParcelable.Constructor
    PlusCommonExtras(int versionCode, String gpsSrc, String clientCallingPackage) {
        this.b = versionCode;
        this.c = gpsSrc;
        this.d = clientCallingPackage;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PlusCommonExtras)) {
            return false;
        }
        PlusCommonExtras plusCommonExtras = (PlusCommonExtras) obj;
        if (this.b != plusCommonExtras.b) {
            return false;
        }
        if (!Objects.equal(this.c, plusCommonExtras.c)) {
            return false;
        }
        if (Objects.equal(this.d, plusCommonExtras.d)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal instances hash alike.
        return Objects.hashCode(Integer.valueOf(this.b), this.c, this.d);
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("versionCode", Integer.valueOf(this.b));
        helper.add("Gpsrc", this.c);
        helper.add("ClientCallingPackage", this.d);
        return helper.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The returned position lets finishObjectHeader fill in the total length once every field
        // is written. Write order does not matter to zzl, which dispatches by id.
        int dataPosition = SafeParcelWriter.beginObjectHeader(out);
        // With the last argument false, a null string is left out of the parcel, and zzl then
        // keeps that field null.
        SafeParcelWriter.writeString(out, 1, this.c, false);
        SafeParcelWriter.writeString(out, 2, this.d, false);
        SafeParcelWriter.writeInt(out, 1000, this.b);
        SafeParcelWriter.finishObjectHeader(out, dataPosition);
    }
}

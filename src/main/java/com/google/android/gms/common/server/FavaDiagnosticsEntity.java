/*
 * Immutable parcelable record holding a version, a string label and an int count. writeToParcel
 * lays out version, label and count as SafeParcel fields 1, 2 and 3. FavaDiagnosticsEntityCreator
 * reads them back by those same ids, so the ids must stay matched on both sides.
 */
package com.google.android.gms.common.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class
public class FavaDiagnosticsEntity extends AbstractSafeParcelable implements ReflectedParcelable {
    public static final Parcelable.Creator<FavaDiagnosticsEntity> CREATOR = new FavaDiagnosticsEntityCreator();
    @SafeParcelable.Field
    public final int d;
    @SafeParcelable.Field
    public final String c;
    @SafeParcelable.VersionField
    private final int b;

    @SafeParcelable.Constructor
    public FavaDiagnosticsEntity(int version, String label, int count) {
        this.b = version;
        this.c = label;
        this.d = count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The position returned here must reach finishObjectHeader, which goes back and writes the
        // object's total length once all fields are out.
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.b);
        // With false, a null label is left out of the parcel rather than written as a null marker,
        // and the reader then keeps its default of null.
        SafeParcelWriter.writeString(dest, 2, this.c, false);
        SafeParcelWriter.writeInt(dest, 3, this.d);
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }
}

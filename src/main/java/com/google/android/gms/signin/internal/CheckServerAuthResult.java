/*
 * Carries a version, a boolean and a list of Scope values across processes. writeToParcel writes
 * them as safe-parcel fields 1 to 3, which CheckServerAuthResultCreator reads back by the same
 * ids. The only constructor is package-private, so instances come from the creator or from code in
 * the same package.
 */
package com.google.android.gms.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

@SafeParcelable.Class
public class CheckServerAuthResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CheckServerAuthResult> CREATOR = new CheckServerAuthResultCreator();
    @SafeParcelable.Field
    private final List<Scope> d;
    @SafeParcelable.Field
    private final boolean c;
    @SafeParcelable.VersionField
    private final int b;

    @SafeParcelable.Constructor
    CheckServerAuthResult(int versionCode, boolean authCodeRequired, List<Scope> scopes) {
        this.b = versionCode;
        this.c = authCodeRequired;
        this.d = scopes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int a = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.b);
        SafeParcelWriter.writeBoolean(dest, 2, this.c);
        // With false, a null list writes no field, so the creator leaves its list null on the
        // other side.
        SafeParcelWriter.writeTypedList(dest, 3, this.d, false);
        SafeParcelWriter.finishObjectHeader(dest, a);
    }
}

package com.google.android.gms.signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class
public class AuthAccountResult extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<AuthAccountResult> CREATOR = new AuthAccountResultCreator();
    @SafeParcelable.VersionField
    private final int b;
    @SafeParcelable.Field
    private int c;
    @SafeParcelable.Field
    private Intent d;

    /**
     * Result code 0 with no intent, so getStatus() returns Status.RESULT_SUCCESS.
     */
    public AuthAccountResult() {
        this(0, null);
    }

    @SafeParcelable.Constructor
    AuthAccountResult(int versionCode, int resultCode, Intent intent) {
        this.b = versionCode;
        this.c = resultCode;
        this.d = intent;
    }

    /**
     * Stamps version 2. The creator passes along whatever version the parcel held.
     */
    public AuthAccountResult(int resultCode, Intent intent) {
        this(2, resultCode, intent);
    }

    public int e() {
        return this.c;
    }

    public Intent g() {
        return this.d;
    }

    @Override
    public Status getStatus() {
        // Only result code 0 maps to Status.RESULT_SUCCESS. Every other code, including negative ones,
        // maps to Status.RESULT_CANCELED.
        if (this.c == 0) {
            return Status.RESULT_SUCCESS;
        }
        return Status.RESULT_CANCELED;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field writes must stay between beginObjectHeader() and finishObjectHeader(), which share
        // the returned value. Ids 1 to 3 must match the creator's cases.
        int a = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.b);
        SafeParcelWriter.writeInt(dest, 2, e());
        SafeParcelWriter.writeParcelable(dest, 3, g(), flags, false);
        SafeParcelWriter.finishObjectHeader(dest, a);
    }
}

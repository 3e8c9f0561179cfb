package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Stand-in for Google Play services' GoogleSignInAccount (Play services are not served): the
 * signed-in Google account, made from the email address that the setting pottery.signin.google
 * names (see GoogleSignInActivity): the display name is the part before '@', the id is the email,
 * and the photo URL is empty (the account has no picture).
 */
public class GoogleSignInAccount extends AbstractSafeParcelable {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        int at = email.indexOf('@');
        return at < 0 ? email : email.substring(0, at);
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return email;
    }

    public Uri getPhotoUrl() {
        return Uri.EMPTY;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, email, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            int end = SafeParcelReader.validateObjectHeader(in);
            String email = null;
            while (in.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(in);
                if (SafeParcelReader.getFieldId(header) == 1) {
                    email = SafeParcelReader.createString(in, header);
                } else {
                    SafeParcelReader.skipUnknownField(in, header);
                }
            }
            SafeParcelReader.ensureAtEnd(in, end);
            return new GoogleSignInAccount(email);
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}

package com.facebook;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's Profile (not served under the names called): the
 * signed-in account's profile, set by a login. The account has no picture, so its URI is empty.
 */
public final class Profile {
    private static Profile current;

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.EMPTY;
    }
}

package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiAvailability (Play services are not served): this
 * host has no Play services app, so it answers SERVICE_MISSING and has no dialog that fixes it.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }

    /** Returns whether a dialog was shown: none is, as nothing can install Play services here. */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        return false;
    }
}

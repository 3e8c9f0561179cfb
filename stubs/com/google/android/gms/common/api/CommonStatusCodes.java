package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' CommonStatusCodes (Play services are not served): the status
 * codes that the callers name.
 */
public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int CANCELED = 16;
}

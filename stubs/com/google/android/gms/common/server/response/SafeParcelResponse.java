package com.google.android.gms.common.server.response;

/**
 * Stand-in for Google Play services' SafeParcelResponse (Play services are not served): a
 * FastJsonResponse carried in a parcel; the callers only name the type.
 */
public class SafeParcelResponse extends FastJsonResponse {
}

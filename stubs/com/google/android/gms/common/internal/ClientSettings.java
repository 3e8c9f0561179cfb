package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' ClientSettings (Play services are not served): the settings
 * handed to a client builder; the callers only pass it on.
 */
public final class ClientSettings {
}

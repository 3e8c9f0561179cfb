package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' BaseGmsClient (Play services are not served): only the
 * features that a Google+ client needs of the Play services app, of which this host offers none.
 */
public abstract class BaseGmsClient {
    public static final String[] GOOGLE_PLUS_REQUIRED_FEATURES = {};
}

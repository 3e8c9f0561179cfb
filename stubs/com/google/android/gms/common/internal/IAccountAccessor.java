package com.google.android.gms.common.internal;

import android.os.IInterface;

/**
 * Stand-in for Google Play services' IAccountAccessor (Play services are not served): the binder
 * interface that hands out the signed-in account; the callers only pass it on.
 */
public interface IAccountAccessor extends IInterface {
}

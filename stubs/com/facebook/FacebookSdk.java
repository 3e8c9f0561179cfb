package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (not served under the obfuscated names called): the
 * stand-in SDK needs no set-up. D = sdkInitialize.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void D(Context context) {
    }
}

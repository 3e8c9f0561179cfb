package com.google.android.gms.common.oob;

import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.util.VisibleForTesting;

/**
 * Holds only a static initializer; the private constructor below prevents any instances.
 */
@VisibleForTesting
public class SignUp {
    static {
        // Reading the field makes sure BaseGmsClient is initialised along with this class.
        String[] requiredFeatures = BaseGmsClient.GOOGLE_PLUS_REQUIRED_FEATURES;
    }

    private SignUp() {
    }
}

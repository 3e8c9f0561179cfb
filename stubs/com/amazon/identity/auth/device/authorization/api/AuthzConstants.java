package com.amazon.identity.auth.device.authorization.api;

/**
 * Stand-in for Login with Amazon's AuthzConstants (Login with Amazon is not served): the keys of
 * the answer bundles (val) and the kinds of outcome a profile answer holds under FUTURE.
 */
public final class AuthzConstants {

    private AuthzConstants() {
    }

    public enum BUNDLE_KEY {
        FUTURE("future"), PROFILE("profile");

        public final String val;

        BUNDLE_KEY(String val) {
            this.val = val;
        }
    }

    public enum FUTURE_TYPE {
        SUCCESS, ERROR, CANCEL
    }

    public enum PROFILE_KEY {
        NAME("name"), EMAIL("email"), USER_ID("user_id"), POSTAL_CODE("postal_code");

        public final String val;

        PROFILE_KEY(String val) {
            this.val = val;
        }
    }
}

package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (not served under the names called): the
 * token of the signed-in account, named by its email address; null until a login succeeds.
 */
public final class AccessToken {
    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}

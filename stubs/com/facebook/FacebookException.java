package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (not served under the names
 * called): a failed Facebook call.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}

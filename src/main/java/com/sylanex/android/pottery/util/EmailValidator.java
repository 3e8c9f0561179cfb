package com.sylanex.android.pottery.util;

import android.util.Patterns;

/**
 * Checks that a text has the form of an email address.
 */
public class EmailValidator {

    /** False for null. */
    public boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

/*
 * Wraps an IabResult in a checked exception whose message is the result's message, so callers can
 * recover the status code.
 */
package com.sylanex.android.pottery.inapppurchase.util;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    /**
     * Each other constructor delegates here, directly or through another constructor.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IABResult (and status code) that corresponds to this exception. */
    public IabResult getResult() { return mResult; }
}

package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer (not served under the names called): Result is the
 * outcome of a successful share, which the callers don't read.
 */
public interface Sharer {

    final class Result {
    }
}

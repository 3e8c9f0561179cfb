package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's share result, named c_2 as the app calls it (not served under
 * that name): the outcome of a successful share, which the callers don't read.
 */
public final class c_2 {
}

/*
 * Declares an empty package-private class with no members.
 */
package com.google.android.gms.signin;

final class c_2 {
}

package com.google.android.gms.plus.internal;

/**
 * Stand-in for Google Play services' Google+ session settings, plus.internal.zzn
 * (play-services-plus is not served): holds the values that zzo reads from a parcel.
 */
final class zzn {
    final int versionCode;
    final String[] strings;
    final String[][] arrays;
    final PlusCommonExtras extras;

    zzn(int versionCode, String firstString, String[] firstArray, String[] secondArray, String[] thirdArray,
            String secondString, String thirdString, String fourthString, String fifthString, PlusCommonExtras extras) {
        this.versionCode = versionCode;
        this.strings = new String[] {firstString, secondString, thirdString, fourthString, fifthString};
        this.arrays = new String[][] {firstArray, secondArray, thirdArray};
        this.extras = extras;
    }
}

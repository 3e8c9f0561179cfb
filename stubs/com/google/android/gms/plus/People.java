package com.google.android.gms.plus;

import com.google.android.gms.common.api.Result;

/**
 * Stand-in for Google Play services' Google+ People API (play-services-plus is not served): only
 * the result of loading people, whose buffer release() frees.
 */
public interface People {

    interface LoadPeopleResult extends Result {
        void release();
    }
}

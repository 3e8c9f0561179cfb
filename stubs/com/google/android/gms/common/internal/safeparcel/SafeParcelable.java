package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

/**
 * Stand-in for Google Play services' SafeParcelable (Play services are not served): a Parcelable
 * written field by field with SafeParcelWriter and read back with SafeParcelReader. The
 * annotations only mark the classes, fields and constructors that take part.
 */
public interface SafeParcelable extends Parcelable {

    @interface Class {
    }

    @interface Field {
        int id() default 0;
    }

    @interface VersionField {
        int id() default 0;
    }

    @interface Constructor {
    }
}

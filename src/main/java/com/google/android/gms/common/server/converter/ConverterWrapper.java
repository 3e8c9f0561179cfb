/*
 * Carries a field converter across a parcel. StringToIntConverter is the only converter supported:
 * g wraps one and rejects any other converter type, and e hands the wrapped converter back. The
 * parcel layout is the version as field 1 and the converter as nested parcelable field 2, and
 * ConverterWrapperCreator reads it back in the same layout.
 */
package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.server.response.FastJsonResponse;

@SafeParcelable.Class
public class ConverterWrapper extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConverterWrapper> CREATOR = new ConverterWrapperCreator();
    @SafeParcelable.Field
    private final StringToIntConverter c;
    @SafeParcelable.VersionField
    private final int b;

    @SafeParcelable.Constructor
    ConverterWrapper(int version, StringToIntConverter converter) {
        this.b = version;
        this.c = converter;
    }

    /**
     * Wrappers built in code by g start at version 1.
     */
    private ConverterWrapper(StringToIntConverter converter) {
        this.b = 1;
        this.c = converter;
    }

    /**
     * For example, passing a StringToIntConverter returns a wrapper holding that same instance.
     * Any other FieldConverter, or null, fails the instanceof check and throws
     * IllegalArgumentException.
     */
    public static ConverterWrapper g(FastJsonResponse.FieldConverter<?, ?> converter) {
        if (converter instanceof StringToIntConverter) {
            return new ConverterWrapper((StringToIntConverter) converter);
        }
        throw new IllegalArgumentException("Unsupported safe parcelable field converter class.");
    }

    /**
     * c can be null only for a wrapper built by the package constructor, for instance from a
     * parcel without field 2. In that case this method throws instead of returning null.
     */
    public FastJsonResponse.FieldConverter<?, ?> e() {
        StringToIntConverter stringToIntConverter = this.c;
        if (stringToIntConverter != null) {
            return stringToIntConverter;
        }
        throw new IllegalStateException("There was no converter wrapped in this ConverterWrapper.");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.b);
        // With false, a null converter is left out of the parcel, so the creator rebuilds it as
        // null and a later call to e throws.
        SafeParcelWriter.writeParcelable(dest, 2, this.c, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }
}

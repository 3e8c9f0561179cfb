package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for Google Play services' SafeParcelWriter (Play services are not served). An object
 * is one field with id OBJECT_HEADER whose size covers all its fields; each field is an int
 * header, field id in the low 16 bits and size in the high 16 bits, or 0xFFFF there followed by
 * an int size, then the value. SafeParcelReader reads it back.
 */
public class SafeParcelWriter {
    static final int OBJECT_HEADER = 0x4F45;
    private static final int LONG_SIZE = 0xFFFF0000;

    private SafeParcelWriter() {
    }

    private static void writeHeader(Parcel out, int id, int size) {
        out.writeInt((size << 16) | id);
    }

    private static int beginVariable(Parcel out, int id) {
        out.writeInt(LONG_SIZE | id);
        out.writeInt(0);
        return out.dataPosition();
    }

    private static void finishVariable(Parcel out, int start) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }

    /** Begins an object; hand the result to {@link #finishObjectHeader}. */
    public static int beginObjectHeader(Parcel out) {
        return beginVariable(out, OBJECT_HEADER);
    }

    /** Ends the object begun at start, writing its size. */
    public static void finishObjectHeader(Parcel out, int start) {
        finishVariable(out, start);
    }

    public static void writeInt(Parcel out, int id, int value) {
        writeHeader(out, id, 4);
        out.writeInt(value);
    }

    public static void writeBoolean(Parcel out, int id, boolean value) {
        writeHeader(out, id, 4);
        out.writeInt(value ? 1 : 0);
    }

    /** A null value is left out, or written as an empty field when writeNull is set. */
    public static void writeString(Parcel out, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(out, id, 0);
            }
            return;
        }
        int start = beginVariable(out, id);
        out.writeString(value);
        finishVariable(out, start);
    }

    public static void writeParcelable(Parcel out, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(out, id, 0);
            }
            return;
        }
        int start = beginVariable(out, id);
        value.writeToParcel(out, flags);
        finishVariable(out, start);
    }

    public static void writeTypedList(Parcel out, int id, List<? extends Parcelable> values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeader(out, id, 0);
            }
            return;
        }
        int start = beginVariable(out, id);
        out.writeTypedList(values);
        finishVariable(out, start);
    }
}

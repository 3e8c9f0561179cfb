package com.google.android.gms.common.internal.safeparcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' SafeParcelReader (Play services are not served). Reads what
 * SafeParcelWriter writes: each read takes the field's size from its header and leaves the parcel
 * at the field's end. An empty field reads as null.
 */
public class SafeParcelReader {

    private SafeParcelReader() {
    }

    private static int size(Parcel in, int header) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? in.readInt() : header >>> 16;
    }

    /** Reads an object's header and returns the position where the object ends. */
    public static int validateObjectHeader(Parcel in) {
        // A wrong id throws BadParcelableException here, where Play services' reader throws its
        // own ParseException and also rejects a size that runs past the parcel's data; no such
        // bound is checked here.
        int header = readHeader(in);
        int size = size(in, header);
        if (getFieldId(header) != SafeParcelWriter.OBJECT_HEADER) {
            throw new BadParcelableException("Expected object header, got field " + getFieldId(header));
        }
        return in.dataPosition() + size;
    }

    public static int readHeader(Parcel in) {
        return in.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    public static void skipUnknownField(Parcel in, int header) {
        int size = size(in, header);
        in.setDataPosition(in.dataPosition() + size);
    }

    public static int readInt(Parcel in, int header) {
        // The size is read and dropped, while Play services' readInt throws unless the field is
        // exactly 4 bytes.
        size(in, header);
        return in.readInt();
    }

    public static boolean readBoolean(Parcel in, int header) {
        return readInt(in, header) != 0;
    }

    public static String createString(Parcel in, int header) {
        int size = size(in, header);
        if (size == 0) {
            return null;
        }
        int start = in.dataPosition();
        String value = in.readString();
        in.setDataPosition(start + size);
        return value;
    }

    public static String[] createStringArray(Parcel in, int header) {
        int size = size(in, header);
        if (size == 0) {
            return null;
        }
        int start = in.dataPosition();
        String[] value = in.createStringArray();
        in.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T createParcelable(Parcel in, int header, Parcelable.Creator<T> creator) {
        int size = size(in, header);
        if (size == 0) {
            return null;
        }
        int start = in.dataPosition();
        T value = creator.createFromParcel(in);
        in.setDataPosition(start + size);
        return value;
    }

    public static <T> ArrayList<T> createTypedList(Parcel in, int header, Parcelable.Creator<T> creator) {
        int size = size(in, header);
        if (size == 0) {
            return null;
        }
        int start = in.dataPosition();
        ArrayList<T> value = in.createTypedArrayList(creator);
        in.setDataPosition(start + size);
        return value;
    }

    public static void ensureAtEnd(Parcel in, int end) {
        if (in.dataPosition() != end) {
            throw new BadParcelableException("Object read to " + in.dataPosition() + ", ends at " + end);
        }
    }
}

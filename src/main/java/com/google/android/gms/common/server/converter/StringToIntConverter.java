/*
 * Two-way mapping between strings and ints that serves as a FastJsonResponse field converter: c
 * maps string to int for convert, and d maps int back to string for a. e registers a pair in both
 * maps and returns this, so calls can be chained. Only c is parceled, as a list of Entry records,
 * and the parcel constructor replays each entry through e to rebuild both maps.
 */
package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.server.response.FastJsonResponse;

import java.util.ArrayList;
import java.util.HashMap;

@SafeParcelable.Class
public final class StringToIntConverter extends AbstractSafeParcelable implements FastJsonResponse.FieldConverter<String, Integer> {
    public static final Parcelable.Creator<StringToIntConverter> CREATOR = new StringToIntConverterCreator();
    private final HashMap<String, Integer> c;
    /**
     * Reverse index keyed by int. It is never written to the parcel and is rebuilt from c's
     * entries on read.
     */
    private final SparseArray<String> d;
    @SafeParcelable.VersionField
    private final int b;

    public StringToIntConverter() {
        this.b = 1;
        this.c = new HashMap<>();
        this.d = new SparseArray<>();
    }

    @SafeParcelable.Constructor
    StringToIntConverter(int version, ArrayList<Entry> arrayList) {
        this.b = version;
        this.c = new HashMap<>();
        this.d = new SparseArray<>();
        // Each entry goes through e so both maps are filled. If two entries share an int, the one
        // read later owns that int in d.
        int size = arrayList.size();
        int index = 0;
        while (index < size) {
            Entry entry = arrayList.get(index);
            index++;
            e(entry.c, entry.d);
        }
    }

    // Unknown strings map to the value registered under "gms_unknown", if any.
    @Override
    public final Integer convert(String str) {
        Integer num = this.c.get(str);
        return num == null ? this.c.get("gms_unknown") : num;
    }

    // Unknown values map back to "gms_unknown" when that key has been registered.
    @Override
    public final String a(Integer num) {
        // Example: after e("a", 1) and e("gms_unknown", 0), a(5) gives "gms_unknown". Without that
        // key registered, a(5) gives null.
        String str = this.d.get(num.intValue());
        return (str == null && this.c.containsKey("gms_unknown")) ? "gms_unknown" : str;
    }

    @Override
    public final int b() {
        return 7;
    }

    @Override
    public final int c() {
        return 0;
    }

    /**
     * Registering a string again adds its new int to d, and its old int still maps to it there.
     * Example: after e("x", 1) and e("x", 2), convert("x") gives 2, while both a(1) and a(2) give
     * "x".
     */
    public final StringToIntConverter e(String str, int i) {
        this.c.put(str, i);
        this.d.put(i, str);
        return this;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.b);
        // Entries are built from c's key set, so their order follows HashMap iteration and may
        // differ between writes.
        ArrayList arrayList = new ArrayList();
        for (String str : this.c.keySet()) {
            arrayList.add(new Entry(str, this.c.get(str).intValue()));
        }
        SafeParcelWriter.writeTypedList(parcel, 2, arrayList, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    @SafeParcelable.Class
    public static final class Entry extends AbstractSafeParcelable {
        public static final Parcelable.Creator<Entry> CREATOR = new StringToIntConverterEntryCreator();
        @SafeParcelable.Field
        final String c;
        @SafeParcelable.Field
        final int d;
        @SafeParcelable.VersionField
        private final int b;

        @SafeParcelable.Constructor
        Entry(int version, String key, int value) {
            this.b = version;
            this.c = key;
            this.d = value;
        }

        /**
         * Used by writeToParcel, so each entry written from code carries version 1.
         */
        Entry(String key, int value) {
            this.b = 1;
            this.c = key;
            this.d = value;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
            SafeParcelWriter.writeInt(dest, 1, this.b);
            SafeParcelWriter.writeString(dest, 2, this.c, false);
            SafeParcelWriter.writeInt(dest, 3, this.d);
            SafeParcelWriter.finishObjectHeader(dest, headerPosition);
        }
    }
}

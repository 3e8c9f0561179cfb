package com.google.android.gms.common.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Google Play services' Objects (Play services are not served): equality, hash codes
 * and "Name{key=value, ...}" strings.
 */
public final class Objects {

    private Objects() {
    }

    public static boolean equal(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }

    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }

    public static ToStringHelper toStringHelper(Object object) {
        return new ToStringHelper(object);
    }

    public static final class ToStringHelper {
        private final Object object;
        private final List<String> parts = new ArrayList<>();

        ToStringHelper(Object object) {
            this.object = object;
        }

        /**
         * A null name is joined in as "null" here, while Play services' add rejects a null name.
         */
        public ToStringHelper add(String name, Object value) {
            parts.add(name + "=" + value);
            return this;
        }

        @Override
        public String toString() {
            return object.getClass().getSimpleName() + "{" + String.join(", ", parts) + "}";
        }
    }
}

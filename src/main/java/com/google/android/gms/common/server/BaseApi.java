/*
 * Groups empty nested option and field-collection types. BaseApiaryOptions takes a type parameter
 * bounded by its own subclass, so subclass code can name its concrete type.
 */
package com.google.android.gms.common.server;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseApi {

    public static class FieldCollection<Parent> {
    }

    /**
     * Each subclass passes itself as DerivedClassType, for example class X extends
     * BaseApiaryOptions<X>.
     */
    public static class BaseApiaryOptions<DerivedClassType extends BaseApiaryOptions<DerivedClassType>> {
        public BaseApiaryOptions() {
            new ArrayList<>();
            new HashMap<>();
        }

        public final class Collector {
        }
    }
}

package com.google.android.gms.common.server.response;

/**
 * Stand-in for Google Play services' FastJsonResponse (Play services are not served): a response
 * read from JSON; only its FieldConverter, which turns a field's value into another type
 * (convert) and back (a), with the field types b (in) and c (out).
 */
public abstract class FastJsonResponse {

    public interface FieldConverter<I, O> {
        O convert(I value);

        I a(O value);

        int b();

        int c();
    }
}

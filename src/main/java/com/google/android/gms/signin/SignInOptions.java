/*
 * Holds immutable sign-in settings made by Builder.a(). j is the default, built from a Builder
 * whose fields were never set, so its four booleans are false and its two strings and two Longs
 * are null. a.buildClient uses j when no options are given.
 */
package com.google.android.gms.signin;

import com.google.android.gms.common.api.Api;

public final class SignInOptions implements Api.ApiOptions.Optional {
    public static final SignInOptions j = new Builder().a();
    private final boolean b;
    private final boolean c;
    private final String d;
    private final boolean e;
    private final boolean g;
    private final String f;
    private final Long h;
    private final Long i;

    public static final class Builder {
        private boolean a;
        private boolean b;
        private String c;
        private boolean d;
        private String e;
        private boolean f;
        private Long g;
        private Long h;

        public final SignInOptions a() {
            return new SignInOptions(a, b, c, d, e, f, g, h);
        }
    }


    /**
     * Builder.a() passes its fields in declared order, so the getters map across names: i()
     * returns Builder.a, h() Builder.b, e() Builder.c, g() Builder.d, b() Builder.e, j()
     * Builder.f, a() Builder.g and c() Builder.h.
     */
    private SignInOptions(boolean b, boolean c, String d, boolean e, String f, boolean g, Long h, Long i) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.g = g;
        this.f = f;
        this.h = h;
        this.i = i;
    }

    public final Long a() {
        return this.h;
    }

    public final String b() {
        return this.f;
    }

    public final Long c() {
        return this.i;
    }

    public final String e() {
        return this.d;
    }

    public final boolean g() {
        return this.e;
    }

    public final boolean h() {
        return this.c;
    }

    public final boolean i() {
        return this.b;
    }

    public final boolean j() {
        return this.g;
    }
}

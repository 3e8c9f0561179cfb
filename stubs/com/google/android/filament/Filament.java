package com.google.android.filament;

/**
 * Stand-in for Google Filament's Filament (the renderer; Filament is not served). The stand-in has no native library to load, so init() has nothing to do.
 */
public final class Filament {

    private Filament() {
    }

    public static void init() {
    }
}

package com.google.android.filament;

/**
 * Stand-in for Google Filament's Fence (the renderer; Filament is not served). The stand-in runs no commands in the background, so a fence is passed at once.
 */
public class Fence {

    Fence() {
    }

    public enum Type {
        SOFT
    }

    public enum Mode {
        FLUSH
    }

    public static void waitAndDestroy(Fence fence, Mode mode) {
    }
}

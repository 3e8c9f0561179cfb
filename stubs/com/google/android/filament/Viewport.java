package com.google.android.filament;

/**
 * Stand-in for Google Filament's Viewport (the renderer; Filament is not served). The part of the surface a View draws to.
 */
public class Viewport {
    public final int left;
    public final int bottom;
    public final int width;
    public final int height;

    public Viewport(int left, int bottom, int width, int height) {
        this.left = left;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }
}

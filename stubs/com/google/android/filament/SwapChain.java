package com.google.android.filament;

/**
 * Stand-in for Google Filament's SwapChain (the renderer; Filament is not served). The surface frames are drawn to; the stand-in draws to none.
 */
public class SwapChain {
    public static final long CONFIG_TRANSPARENT = 1;

    SwapChain() {
    }
}

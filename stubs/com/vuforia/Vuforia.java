package com.vuforia;

/**
 * Stand-in for the Vuforia Engine (AR camera tracking; not served): a device with a camera that
 * never recognises a target, so AR screens run and show no model. The render surface is opaque.
 */
public final class Vuforia {

    private Vuforia() {
    }

    public static boolean requiresAlpha() {
        return false;
    }

    public static String getLibraryVersion() {
        return "stand-in";
    }
}

package com.vuforia;

/**
 * Stand-in for the Vuforia Engine (AR camera tracking; not served): a device whose camera looks at a
 * patterned table top, from which a user-defined target can be built and is then tracked. The render
 * surface is opaque.
 * Each rendered frame counts as a new camera frame and is reported to the registered update callback.
 */
public final class Vuforia {

    public interface UpdateCallbackInterface {
        void Vuforia_onUpdate(State state);
    }

    private static UpdateCallbackInterface updateCallback;

    private Vuforia() {
    }

    public static boolean requiresAlpha() {
        return false;
    }

    public static String getLibraryVersion() {
        return "stand-in";
    }

    public static void registerCallback(UpdateCallbackInterface callback) {
        updateCallback = callback;
    }

    static void onUpdate(State state) {
        UpdateCallbackInterface callback = updateCallback;
        if (callback != null) {
            callback.Vuforia_onUpdate(state);
        }
    }
}

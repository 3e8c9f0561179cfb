package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's Renderer (not served): brackets one AR frame; begin() gives
 * the frame's State, in which no target is tracked.
 */
public final class Renderer {
    private static final Renderer INSTANCE = new Renderer();

    private Renderer() {
    }

    public static Renderer getInstance() {
        return INSTANCE;
    }

    public State begin() {
        return new State(new TrackableResultList());
    }

    public void end() {
    }
}

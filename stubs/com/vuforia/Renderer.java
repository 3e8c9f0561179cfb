package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's Renderer (not served): brackets one AR frame; begin() gives
 * the frame's State, in which no target is tracked, and reports it to Vuforia's update callback. The
 * stand-in camera's picture is blank, so the video background draws nothing.
 */
public final class Renderer {
    private static final Renderer INSTANCE = new Renderer();

    private Renderer() {
    }

    public static Renderer getInstance() {
        return INSTANCE;
    }

    public State begin() {
        State state = new State(new TrackableResultList());
        Vuforia.onUpdate(state);
        return state;
    }

    public void drawVideoBackground() {
    }

    public void end() {
    }
}

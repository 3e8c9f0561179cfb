package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's Renderer (not served): brackets one AR frame; begin() gives
 * the frame's State and reports it to Vuforia's update callback. Each tracked target (see ObjectTracker)
 * lies flat in the camera's view, 0.4 scene units ahead, as the table top it was built from. The video
 * background draws nothing.
 */
public final class Renderer {
    private static final Renderer INSTANCE = new Renderer();

    private Renderer() {
    }

    public static Renderer getInstance() {
        return INSTANCE;
    }

    public State begin() {
        TrackableResultList results = new TrackableResultList();
        ObjectTracker tracker = TrackerManager.getInstance().objectTracker();
        for (int i = tracker == null ? 0 : tracker.trackedTargets(); i > 0; i--) {
            results.add(new TrackableResult(new Matrix34F(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, -0.4f})));
        }
        State state = new State(results);
        Vuforia.onUpdate(state);
        return state;
    }

    public void drawVideoBackground() {
    }

    public void end() {
    }
}

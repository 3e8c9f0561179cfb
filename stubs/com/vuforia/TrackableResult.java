package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's TrackableResult (not served): one tracked target and its pose.
 */
public class TrackableResult {
    private final Matrix34F pose;

    TrackableResult(Matrix34F pose) {
        this.pose = pose;
    }

    public Matrix34F getPose() {
        return pose;
    }
}

package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's State (not served): what the camera saw in one frame.
 */
public final class State {
    private final TrackableResultList trackableResults;

    State(TrackableResultList trackableResults) {
        this.trackableResults = trackableResults;
    }

    public TrackableResultList getTrackableResults() {
        return trackableResults;
    }
}

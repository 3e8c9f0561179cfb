package com.vuforia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Vuforia Engine's DataSet (not served): the targets made from trackable sources.
 */
public final class DataSet {
    private final List<TrackableSource> trackables = new ArrayList<>();

    DataSet() {
    }

    public void createTrackable(TrackableSource source) {
        trackables.add(source);
    }

    int getNumTrackables() {
        return trackables.size();
    }
}

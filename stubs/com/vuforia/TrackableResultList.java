package com.vuforia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Vuforia Engine's TrackableResultList (not served): the targets tracked in one
 * frame.
 */
public final class TrackableResultList {
    private final List<TrackableResult> results = new ArrayList<>();

    void add(TrackableResult result) {
        results.add(result);
    }

    public int size() {
        return results.size();
    }

    public TrackableResult at(int index) {
        return results.get(index);
    }
}

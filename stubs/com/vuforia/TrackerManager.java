/*
 * Keeps one object tracker, made on the first initTracker for its type, and stops and drops it in
 * deinitTracker.
 */
package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's TrackerManager (not served): makes and drops the one object tracker.
 */
public final class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();

    private ObjectTracker objectTracker;

    private TrackerManager() {
    }

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public ObjectTracker initTracker(int type) {
        if (type != ObjectTracker.getClassType()) {
            return null;
        }
        if (objectTracker == null) {
            objectTracker = new ObjectTracker();
        }
        return objectTracker;
    }

    ObjectTracker objectTracker() {
        return objectTracker;
    }

    public boolean deinitTracker(int type) {
        if (type != ObjectTracker.getClassType() || objectTracker == null) {
            return false;
        }
        objectTracker.stop();
        objectTracker = null;
        return true;
    }
}

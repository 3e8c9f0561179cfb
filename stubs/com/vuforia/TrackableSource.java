package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's TrackableSource (not served): a target built from a camera picture.
 */
public final class TrackableSource {
    TrackableSource() {
    }
}

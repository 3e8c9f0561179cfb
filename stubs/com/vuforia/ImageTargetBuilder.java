package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's ImageTargetBuilder (not served): rates the camera picture for making a
 * target from it, and builds one. The stand-in camera looks at a patterned table top: while scanning its
 * quality is high, so a build makes a target of it.
 */
public final class ImageTargetBuilder {
    public static final int FRAME_QUALITY_NONE = -1;
    public static final int FRAME_QUALITY_LOW = 0;
    public static final int FRAME_QUALITY_MEDIUM = 1;
    public static final int FRAME_QUALITY_HIGH = 2;

    private boolean scanning;
    private TrackableSource built;

    ImageTargetBuilder() {
    }

    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public int getFrameQuality() {
        return scanning ? FRAME_QUALITY_HIGH : FRAME_QUALITY_NONE;
    }

    public boolean build(String name, float sceneSizeWidth) {
        if (getFrameQuality() < FRAME_QUALITY_MEDIUM) {
            return false;
        }
        built = new TrackableSource();
        return true;
    }

    /** The target that the last build made, handed out once. */
    public TrackableSource getTrackableSource() {
        TrackableSource source = built;
        built = null;
        return source;
    }
}

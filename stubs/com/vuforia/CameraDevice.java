package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's CameraDevice (not served): the device's camera. It opens and runs in
 * its one video mode, looking at a patterned table top (see ImageTargetBuilder); the video background draws nothing.
 */
public final class CameraDevice {
    public static final int MODE_DEFAULT = -1;

    private static final CameraDevice INSTANCE = new CameraDevice();

    private boolean open;
    private boolean running;

    private CameraDevice() {
    }

    public static CameraDevice getInstance() {
        return INSTANCE;
    }

    public boolean init() {
        open = true;
        return true;
    }

    public boolean deinit() {
        running = false;
        open = false;
        return true;
    }

    public boolean selectVideoMode(int mode) {
        return open;
    }

    public VideoMode getVideoMode(int mode) {
        return new VideoMode(640, 480);
    }

    public boolean start() {
        running = open;
        return running;
    }

    public boolean stop() {
        boolean wasRunning = running;
        running = false;
        return wasRunning;
    }
}

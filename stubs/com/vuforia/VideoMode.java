package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's VideoMode (not served): the size of the camera's picture, landscape.
 */
public final class VideoMode {
    private final int width;
    private final int height;

    VideoMode(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

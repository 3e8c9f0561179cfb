package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's Matrix34F (not served): a 3x4 pose, row by row.
 */
public final class Matrix34F {
    private final float[] data;

    Matrix34F(float[] data) {
        this.data = data.clone();
    }

    public float[] getData() {
        return data.clone();
    }
}

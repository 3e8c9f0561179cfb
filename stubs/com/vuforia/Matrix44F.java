package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's Matrix44F (not served): a 4x4 matrix.
 */
public final class Matrix44F {
    private final float[] data;

    Matrix44F(float[] data) {
        this.data = data;
    }

    public float[] getData() {
        return data.clone();
    }
}

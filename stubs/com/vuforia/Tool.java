package com.vuforia;

/**
 * Stand-in for the Vuforia Engine's Tool (not served): convertPose2GLMatrix turns a 3x4 row-major
 * pose into the 4x4 column-major matrix OpenGL takes, with bottom row 0 0 0 1.
 */
public final class Tool {

    private Tool() {
    }

    public static Matrix44F convertPose2GLMatrix(Matrix34F pose) {
        float[] rows = pose.getData();
        float[] gl = new float[16];
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 4; column++) {
                gl[column * 4 + row] = rows[row * 4 + column];
            }
        }
        gl[15] = 1f;
        return new Matrix44F(gl);
    }
}

package com.google.android.filament;

/**
 * Stand-in for Google Filament's Camera (the renderer; Filament is not served). Takes a projection, a position and an exposure; the stand-in draws nothing with them.
 */
public class Camera {

    Camera() {
    }

    public enum Fov {
        VERTICAL
    }

    public void setProjection(double fovInDegrees, double aspect, double near, double far, Fov direction) {
    }

    public void lookAt(double eyeX, double eyeY, double eyeZ, double centerX, double centerY, double centerZ,
            double upX, double upY, double upZ) {
    }

    public void setExposure(float aperture, float shutterSpeed, float sensitivity) {
    }
}

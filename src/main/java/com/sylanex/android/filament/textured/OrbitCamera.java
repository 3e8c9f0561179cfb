/*
 * Tracks a camera on a sphere around a point, using pitch and yaw in degrees plus a radius, and
 * writes the Cartesian result into the position array that getPosition hands out by reference.
 * orbit turns the angles and computes the point around the origin, while zoom changes the radius
 * and offsets the point by originalPosition. reset restores only the angles, so position stays
 * stale until orbit or zoom runs again.
 */
package com.sylanex.android.filament.textured;

public final class OrbitCamera {
    /**
     * At radius 1 the starting angles give the point x≈0, y≈0, z=-1, because sin 90°=1, cos 90°=0
     * and cos 360°=1.
     */
    private float pitch = 90.0F;
    private float yaw = 360.0F;
    private float radius = 1.0F;
    private Double[] originalPosition;
    private Double[] position;

    public final Double[] getOriginalPosition() {
        return this.originalPosition;
    }

    public final Double[] getPosition() {
        return this.position;
    }

    public OrbitCamera() {
        this.originalPosition = new Double[]{0.0D, 0.0D, 0.0D};
        this.position = new Double[]{0.0D, 0.0D, 0.0D};
    }

    public final float getRadius() {
        return this.radius;
    }

    public final void reset() {
        this.pitch = 90.0F;
        this.yaw = 360.0F;
    }

    // Clamps the pitch to [5, 170] degrees and places the camera on a sphere of the current radius.
    public final void orbit(float pitchChange, float yawChange) {
        this.pitch += pitchChange;
        if (this.pitch > 170.0F) {
            this.pitch = 170.0F;
        } else if (this.pitch < 5.0F) {
            this.pitch = 5.0F;
        }

        // Yaw is not wrapped and keeps growing past 360, but sin and cos repeat every 360 degrees,
        // so the computed point is unaffected.
        this.yaw += yawChange;
        double x = this.radius * Math.sin(Math.toRadians(this.pitch)) * Math.sin(Math.toRadians(this.yaw));
        double z = -this.radius * Math.sin(Math.toRadians(this.pitch)) * Math.cos(Math.toRadians(this.yaw));
        double y = this.radius * Math.cos(Math.toRadians(this.pitch));
        this.position[0] = x;
        this.position[1] = y;
        this.position[2] = z;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    // Sets the radius and places the camera relative to the original position.
    public final void zoom(float radius) {
        this.radius = radius;
        double x = radius * Math.sin(Math.toRadians(this.pitch)) * Math.sin(Math.toRadians(this.yaw));
        double z = -this.radius * Math.sin(Math.toRadians(this.pitch)) * Math.cos(Math.toRadians(this.yaw));
        double y = this.radius * Math.cos(Math.toRadians(this.pitch));
        this.position[0] = this.originalPosition[0] + x;
        this.position[1] = this.originalPosition[1] + y;
        this.position[2] = this.originalPosition[2] + z;
    }
}

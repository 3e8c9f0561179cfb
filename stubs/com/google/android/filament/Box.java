package com.google.android.filament;

/**
 * Stand-in for Google Filament's Box (the renderer; Filament is not served). An axis-aligned bounding box, as centre and half extent.
 */
public class Box {
    private final float[] center;
    private final float[] halfExtent;

    public Box(float centerX, float centerY, float centerZ, float halfExtentX, float halfExtentY, float halfExtentZ) {
        center = new float[] {centerX, centerY, centerZ};
        halfExtent = new float[] {halfExtentX, halfExtentY, halfExtentZ};
    }

    public float[] getHalfExtent() {
        return halfExtent;
    }
}

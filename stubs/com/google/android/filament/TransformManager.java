package com.google.android.filament;

/**
 * Stand-in for Google Filament's TransformManager (the renderer; Filament is not served). The transform of each entity; an entity's instance is its own id.
 */
public class TransformManager {

    TransformManager() {
    }

    public int getInstance(@Entity int entity) {
        return entity;
    }

    public void setTransform(int instance, float[] localTransform) {
    }
}

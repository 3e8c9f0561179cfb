package com.google.android.filament;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Google Filament's Scene (the renderer; Filament is not served). The entities and lights of one picture.
 */
public class Scene {
    private final Set<Integer> entities = new LinkedHashSet<>();
    private IndirectLight indirectLight;
    private Skybox skybox;

    Scene() {
    }

    public void addEntity(@Entity int entity) {
        entities.add(entity);
    }

    public IndirectLight getIndirectLight() {
        return indirectLight;
    }

    public void setIndirectLight(IndirectLight indirectLight) {
        this.indirectLight = indirectLight;
    }

    public Skybox getSkybox() {
        return skybox;
    }

    public void setSkybox(Skybox skybox) {
        this.skybox = skybox;
    }
}

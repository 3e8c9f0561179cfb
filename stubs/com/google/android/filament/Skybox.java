package com.google.android.filament;

/**
 * Stand-in for Google Filament's Skybox (the renderer; Filament is not served). The background of a scene.
 */
public class Skybox {

    Skybox() {
    }

    public static class Builder {
        public Skybox build(Engine engine) {
            return new Skybox();
        }
    }
}

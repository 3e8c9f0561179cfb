package com.google.android.filament;

import java.nio.Buffer;

/**
 * Stand-in for Google Filament's Material (the renderer; Filament is not served). A compiled material package; the stand-in keeps nothing of it.
 */
public class Material {

    Material() {
    }

    public MaterialInstance createInstance() {
        return new MaterialInstance();
    }

    public static class Builder {
        public Builder payload(Buffer buffer, int size) {
            return this;
        }

        public Material build(Engine engine) {
            return new Material();
        }
    }
}

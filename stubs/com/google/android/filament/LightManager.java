package com.google.android.filament;

/**
 * Stand-in for Google Filament's LightManager (the renderer; Filament is not served). Makes an entity a light; the stand-in lights nothing.
 */
public class LightManager {

    LightManager() {
    }

    public enum Type {
        DIRECTIONAL
    }

    public static class Builder {
        public Builder(Type type) {
        }

        public Builder color(float linearR, float linearG, float linearB) {
            return this;
        }

        public Builder intensity(float intensity) {
            return this;
        }

        public Builder direction(float x, float y, float z) {
            return this;
        }

        public Builder castShadows(boolean enable) {
            return this;
        }

        public void build(Engine engine, @Entity int entity) {
        }
    }
}

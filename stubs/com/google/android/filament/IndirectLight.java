package com.google.android.filament;

/**
 * Stand-in for Google Filament's IndirectLight (the renderer; Filament is not served). The image-based light of a scene, with its intensity.
 */
public class IndirectLight {
    private float intensity = 30000f;

    IndirectLight() {
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public static class Builder {
        /** sh: bands * bands RGB spherical-harmonics coefficients of the irradiance; the stand-in draws no light. */
        public Builder irradiance(int bands, float[] sh) {
            return this;
        }

        public IndirectLight build(Engine engine) {
            return new IndirectLight();
        }
    }
}

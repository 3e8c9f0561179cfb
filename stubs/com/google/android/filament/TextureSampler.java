package com.google.android.filament;

/**
 * Stand-in for Google Filament's TextureSampler (the renderer; Filament is not served). How a texture is sampled.
 */
public class TextureSampler {
    private float anisotropy = 1f;

    public float getAnisotropy() {
        return anisotropy;
    }

    public void setAnisotropy(float anisotropy) {
        this.anisotropy = anisotropy;
    }
}

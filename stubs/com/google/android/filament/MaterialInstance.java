package com.google.android.filament;

/**
 * Stand-in for Google Filament's MaterialInstance (the renderer; Filament is not served). The parameters of one use of a material; the stand-in draws nothing with them.
 */
public class MaterialInstance {

    MaterialInstance() {
    }

    public void setParameter(String name, Texture texture, TextureSampler sampler) {
    }
}

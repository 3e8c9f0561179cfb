package com.google.android.filament.android;

import android.graphics.Bitmap;

import com.google.android.filament.Engine;
import com.google.android.filament.Texture;

/**
 * Stand-in for Google Filament's TextureHelper (the renderer; Filament is not served). setBitmap uploads a bitmap into a texture level; the stand-in keeps no pixels.
 */
public final class TextureHelper {

    private TextureHelper() {
    }

    public static void setBitmap(Engine engine, Texture texture, int level, Bitmap bitmap) {
    }
}

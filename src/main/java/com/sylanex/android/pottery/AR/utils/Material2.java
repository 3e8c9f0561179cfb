package com.sylanex.android.pottery.AR.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sylanex.android.pottery.RMGlobalState;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A material's texture, as glTexImage2D takes it: RGBA bytes, row by row. The renderer fills textureID.
 */
public class Material2 {
    public int[] textureID = new int[1];
    public int width;
    public int height;
    public Buffer data;

    /**
     * Reads the image that a material file's map_Kd names, from the app's files folder, where the
     * material file is; null when it can't be decoded.
     */
    public static Material2 fromTextureName(String textureName) {
        File textureFile = new File(RMGlobalState.getInstance().getFilesDir(), textureName);
        Bitmap bitmap = BitmapFactory.decodeFile(textureFile.getPath());
        if (bitmap == null) {
            return null;
        }

        Material2 material = new Material2();
        material.width = bitmap.getWidth();
        material.height = bitmap.getHeight();
        int[] pixels = new int[material.width * material.height];
        bitmap.getPixels(pixels, 0, material.width, 0, 0, material.width, material.height);

        // Bitmap pixels are ARGB ints; GL wants the bytes R, G, B, A.
        ByteBuffer buffer = ByteBuffer.allocateDirect(pixels.length * 4);
        for (int pixel : pixels) {
            buffer.put((byte) (pixel >> 16));
            buffer.put((byte) (pixel >> 8));
            buffer.put((byte) pixel);
            buffer.put((byte) (pixel >>> 24));
        }
        buffer.rewind();
        material.data = buffer;
        return material;
    }
}

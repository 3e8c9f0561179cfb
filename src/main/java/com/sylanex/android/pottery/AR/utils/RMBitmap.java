/*
 * Lets a Bitmap pass through Java serialization by storing it as PNG bytes in imageData. The
 * Bitmap object itself is transient and is decoded again from those bytes on first access after
 * deserialization.
 */
package com.sylanex.android.pottery.AR.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * RMBitmap is used for serializing Bitmaps.
 */
public class RMBitmap implements Serializable {

    public static final long serialVersionUID = 12854321;

    public int width;
    public int height;

    public byte[] imageData;

    public RMBitmap() {

    }
    public RMBitmap(Bitmap bitmap) {
       setBitmap(bitmap);
    }

    /**
     * Decodes lazily and caches the result, so only the first call after deserialization pays for
     * decoding.
     */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the decoded bitmap has the
        // same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        imageData = stream.toByteArray();
    }

    private transient Bitmap bitmap;
}

package com.google.android.filament;

import java.nio.ByteBuffer;

/**
 * Stand-in for Google Filament's Renderer (the renderer; Filament is not served). Every frame is drawn, to no surface: readPixels fills the buffer with the clear colour of the last rendered View, one ARGB int a pixel in the buffer's byte order (the layout in which the host's Bitmap.copyPixelsFromBuffer reads it), then posts the descriptor's callback on its Handler, so a capture completes.
 */
public class Renderer {
    private View lastView;

    Renderer() {
    }

    public boolean beginFrame(SwapChain swapChain) {
        return true;
    }

    public void render(View view) {
        lastView = view;
    }

    public void readPixels(int xoffset, int yoffset, int width, int height, Texture.PixelBufferDescriptor buffer) {
        float[] color = lastView == null ? new float[4] : lastView.getClearColor();
        ByteBuffer storage = (ByteBuffer) buffer.storage;
        int argb = 0;
        for (int channel : new int[] {3, 0, 1, 2}) {
            argb = (argb << 8) | Math.round(Math.max(0f, Math.min(1f, color[channel])) * 255f);
        }
        int end = Math.min(storage.capacity(), width * height * 4);
        for (int i = 0; i + 4 <= end; i += 4) {
            storage.putInt(i, argb);
        }
        buffer.dispatch();
    }

    public void endFrame() {
    }
}

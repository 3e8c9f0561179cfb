package com.google.android.filament;

import java.nio.ByteBuffer;

/**
 * Stand-in for Google Filament's Renderer (the renderer; Filament is not served). Every frame is drawn, to no surface: readPixels fills the buffer with the clear colour of the last rendered View, as RGBA bytes, then posts the descriptor's callback on its Handler, so a capture completes.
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
        int end = Math.min(storage.capacity(), width * height * 4);
        for (int i = 0; i < end; i++) {
            storage.put(i, (byte) Math.round(Math.max(0f, Math.min(1f, color[i % 4])) * 255f));
        }
        buffer.dispatch();
    }

    public void endFrame() {
    }
}

package com.google.android.filament;

import android.os.Handler;

import java.nio.Buffer;

/**
 * Stand-in for Google Filament's Texture (the renderer; Filament is not served). An image on the GPU; the stand-in keeps no pixels. PixelBufferDescriptor is the buffer readPixels fills, with the callback it posts when done.
 */
public class Texture {

    Texture() {
    }

    public enum Sampler {
        SAMPLER_2D
    }

    public enum InternalFormat {
        RGBA8, SRGB8_A8
    }

    public enum Format {
        RGBA
    }

    public enum Type {
        UBYTE
    }

    public void generateMipmaps(Engine engine) {
    }

    public static class Builder {
        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public Builder sampler(Sampler target) {
            return this;
        }

        public Builder format(InternalFormat format) {
            return this;
        }

        public Builder levels(int levels) {
            return this;
        }

        public Texture build(Engine engine) {
            return new Texture();
        }
    }

    public static class PixelBufferDescriptor {
        public Buffer storage;
        private Object handler;
        private Runnable callback;

        public PixelBufferDescriptor(Buffer storage, Format format, Type type) {
            this.storage = storage;
        }

        /** handler is the android.os.Handler that callback is posted on. */
        public void setCallback(Object handler, Runnable callback) {
            this.handler = handler;
            this.callback = callback;
        }

        void dispatch() {
            if (callback != null) {
                ((Handler) handler).post(callback);
            }
        }
    }
}

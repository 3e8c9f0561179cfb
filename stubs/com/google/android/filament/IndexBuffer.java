package com.google.android.filament;

import java.nio.Buffer;

/**
 * Stand-in for Google Filament's IndexBuffer (the renderer; Filament is not served). The triangle indices of a mesh; the stand-in keeps none.
 */
public class IndexBuffer {

    IndexBuffer() {
    }

    public void setBuffer(Engine engine, Buffer buffer) {
    }

    public static class Builder {
        public enum IndexType {
            USHORT
        }

        public Builder bufferType(IndexType indexType) {
            return this;
        }

        public Builder indexCount(int indexCount) {
            return this;
        }

        public IndexBuffer build(Engine engine) {
            return new IndexBuffer();
        }
    }
}

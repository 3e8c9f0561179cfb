package com.google.android.filament;

import java.nio.Buffer;

/**
 * Stand-in for Google Filament's VertexBuffer (the renderer; Filament is not served). The vertex attributes of a mesh; the stand-in keeps none.
 */
public class VertexBuffer {

    VertexBuffer() {
    }

    public enum VertexAttribute {
        POSITION, TANGENTS, UV0
    }

    public enum AttributeType {
        FLOAT2, FLOAT3, FLOAT4
    }

    public void setBufferAt(Engine engine, int bufferIndex, Buffer buffer) {
    }

    public static class Builder {
        public Builder bufferCount(int bufferCount) {
            return this;
        }

        public Builder vertexCount(int vertexCount) {
            return this;
        }

        public Builder attribute(VertexAttribute attribute, int bufferIndex, AttributeType attributeType,
                int byteOffset, int byteStride) {
            return this;
        }

        public VertexBuffer build(Engine engine) {
            return new VertexBuffer();
        }
    }
}

package com.google.android.filament;

/**
 * Stand-in for Google Filament's RenderableManager (the renderer; Filament is not served). Makes an entity drawable; the stand-in draws nothing, so building records nothing.
 */
public class RenderableManager {

    RenderableManager() {
    }

    public enum PrimitiveType {
        TRIANGLES
    }

    public static class Builder {
        public Builder(int count) {
        }

        public Builder boundingBox(Box aabb) {
            return this;
        }

        public Builder geometry(int index, PrimitiveType type, VertexBuffer vertices, IndexBuffer indices,
                int offset, int count) {
            return this;
        }

        public Builder material(int index, MaterialInstance material) {
            return this;
        }

        public void build(Engine engine, @Entity int entity) {
        }
    }
}

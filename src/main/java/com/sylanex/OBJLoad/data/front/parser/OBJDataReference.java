package com.sylanex.OBJLoad.data.front.parser;

/**
 * One face corner: 0-based indices into the model's vertices, texture coordinates and normals;
 * -1 where the corner leaves one out ("1//3" has no texture coordinate).
 */
public class OBJDataReference {
    final int vertexIndex;
    final int texCoordIndex;
    final int normalIndex;

    OBJDataReference(int vertexIndex, int texCoordIndex, int normalIndex) {
        this.vertexIndex = vertexIndex;
        this.texCoordIndex = texCoordIndex;
        this.normalIndex = normalIndex;
    }

    public boolean hasTexCoordIndex() {
        return texCoordIndex >= 0;
    }

    public boolean hasNormalIndex() {
        return normalIndex >= 0;
    }
}

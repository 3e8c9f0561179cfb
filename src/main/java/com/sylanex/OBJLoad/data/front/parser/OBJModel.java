package com.sylanex.OBJLoad.data.front.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed OBJ file: the shared vertex, normal and texture coordinate lists, and the objects
 * whose faces refer into them.
 */
public class OBJModel {
    final List<OBJVertex> vertices = new ArrayList<OBJVertex>();
    final List<OBJNormal> normals = new ArrayList<OBJNormal>();
    final List<OBJTexCoord> texCoords = new ArrayList<OBJTexCoord>();
    private final List<OBJObject> objects = new ArrayList<OBJObject>();

    public List<OBJObject> getObjects() {
        return objects;
    }

    public OBJVertex getVertex(OBJDataReference reference) {
        return vertices.get(reference.vertexIndex);
    }

    public OBJNormal getNormal(OBJDataReference reference) {
        return normals.get(reference.normalIndex);
    }

    public OBJTexCoord getTexCoord(OBJDataReference reference) {
        return texCoords.get(reference.texCoordIndex);
    }
}

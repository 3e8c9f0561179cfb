package com.sylanex.OBJLoad.data.front.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces of one object that share a material ("usemtl"); the name is null before any usemtl.
 */
public class OBJMesh {
    private final String materialName;
    private final List<OBJFace> faces = new ArrayList<OBJFace>();

    OBJMesh(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialName() {
        return materialName;
    }

    public List<OBJFace> getFaces() {
        return faces;
    }
}

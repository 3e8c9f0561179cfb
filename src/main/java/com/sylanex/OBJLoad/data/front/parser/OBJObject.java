package com.sylanex.OBJLoad.data.front.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * An "o" or "g" section of the file, split into one mesh per material.
 */
public class OBJObject {
    private final List<OBJMesh> meshes = new ArrayList<OBJMesh>();

    public List<OBJMesh> getMeshes() {
        return meshes;
    }
}

package com.sylanex.OBJLoad.data.front.parser;

/**
 * A "vt" line: a texture coordinate.
 */
public class OBJTexCoord {
    public float u;
    public float v;

    public OBJTexCoord(float u, float v) {
        this.u = u;
        this.v = v;
    }
}

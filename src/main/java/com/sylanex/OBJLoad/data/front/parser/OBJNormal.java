/*
 * Three public, mutable floats holding one vn line's values as passed in.
 */
package com.sylanex.OBJLoad.data.front.parser;

/**
 * A "vn" line: a normal.
 */
public class OBJNormal {
    public float x;
    public float y;
    public float z;

    public OBJNormal(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}

/*
 * Three public, mutable floats holding one v line's position, stored as passed in.
 */
package com.sylanex.OBJLoad.data.front.parser;

/**
 * A "v" line: a position.
 */
public class OBJVertex {
    public float x;
    public float y;
    public float z;

    public OBJVertex(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}

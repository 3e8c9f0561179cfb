/*
 * Turns lists of vertex positions, texture coordinates, normals and indices into direct
 * little-endian NIO buffers. glVertexAttribPointer and glDrawElements read these buffers in the
 * renderer's cached-model path. The conversion happens once, in the constructor, and the buffers
 * are not rebuilt if the lists change later.
 */
package com.sylanex.android.pottery.AR.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a 3d model ready for OpenGL rendering
 */
public class MeshBuffers {

    List<Float> vertices = new ArrayList<Float>();
    List<Float> texCoords = new ArrayList<Float>();
    List<Float> normals = new ArrayList<Float>();
    public List<Integer> indices = new ArrayList<Integer>();

    public Buffer vertexBuffer;
    public Buffer texCoordBuffer;
    public Buffer normalBuffer;
    public Buffer indexBuffer;

    /**
     * Key looked up in the model loader's materialIndexByName to choose this mesh's texture; it
     * stays empty unless a caller sets it.
     */
    public String name = "";
    /**
     * Counts indices, not triangles: 36 indices draw 12 triangles.
     */
    public int indexCount = 0;


    public MeshBuffers(List<Float> v, List<Float> tCoords, List<Float> n, List<Integer> i) {
        vertices = v;
        texCoords = tCoords;
        normals = n;
        indices = i;
        indexCount = indices.size();

        vertexBuffer = toFloatBuffer(toFloatArray(vertices));
        texCoordBuffer = toFloatBuffer(toFloatArray(texCoords));
        normalBuffer = toFloatBuffer(toFloatArray(normals));
        indexBuffer = toShortBuffer(toShortArray(indices));

    }


    /**
     * Four bytes per float. The buffer is direct so GL can read it from native memory, and rewind
     * returns the position to 0 so GL reads from the first element.
     */
    protected Buffer toFloatBuffer(float[] v) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(v.length * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (float d : v) {
            buffer.putFloat(d);
        }

        buffer.rewind();
        return buffer;
    }

    protected Buffer toShortBuffer(short[] indices) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(indices.length * 2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (short indice : indices) {
            buffer.putShort(indice);
        }
        buffer.rewind();
        return buffer;
    }


    /**
     * Each element is unboxed, so a null entry throws NullPointerException.
     */
    float[] toFloatArray(List<Float> list) {
        float[] ret = new float[list.size()];
        Iterator<Float> iterator = list.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = list.get(i);
            iterator.next();
        }
        return ret;
    }


    /**
     * The cast keeps only the low 16 bits. 65535 becomes -1, which GL reads back as unsigned
     * 65535, while 65536 wraps to 0.
     */
    short[] toShortArray(List<Integer> list) {
        int length = list.size();
        short[] result = new short[length];
        for (int i = 0; i < length; i++) {
            int value = list.get(i);
            result[i] = (short)value;
        }

        return result;
    }
}

/*
 * Base for meshes whose data GL reads from NIO buffers. A subclass answers getBuffer for each
 * BUFFER_TYPE and also supplies an index count and its materials. The getVertices, getNormals,
 * getTexCoords and getIndices helpers each ask getBuffer for the matching type. The two protected
 * helpers build direct little-endian buffers from arrays for subclasses to return.
 */
package com.sylanex.android.pottery.AR.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

/**
 * Base class for meshes to render on OpenGL
 */
public abstract class MeshObject {

    public enum BUFFER_TYPE {
        BUFFER_TYPE_VERTEX, BUFFER_TYPE_TEXTURE_COORD, BUFFER_TYPE_NORMALS, BUFFER_TYPE_INDICES
    }


    /**
     * Returns the buffer of the requested kind; the renderer passes these to glVertexAttribPointer
     * and glDrawElements.
     */
    public abstract Buffer getBuffer(BUFFER_TYPE bufferType);

    /**
     * Passed to glDrawElements, which reads that many unsigned 16-bit indices.
     */
    public abstract int getIndexCount();

    public abstract Vector<Material2> getMaterials();

    /**
     * Doubles are narrowed to float at 4 bytes each, so 3 coordinates take 12 bytes and lose
     * precision beyond what a float holds.
     */
    protected Buffer toFloatBuffer(double[] coords) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (double coord : coords) {
            buffer.putFloat((float) coord);
        }
        buffer.rewind();
        return buffer;
    }

    /**
     * Two bytes per index, rewound to position 0 for reading.
     */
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
     * @return the indices
     */
    public Buffer getIndices() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_INDICES);
    }


    /**
     * @return the norms
     */
    public Buffer getNormals() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_NORMALS);
    }


    /**
     * @return the texCoords
     */
    public Buffer getTexCoords() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_TEXTURE_COORD);
    }


    /**
     * @return the verts
     */
    public Buffer getVertices() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_VERTEX);
    }
}

package com.sylanex.android.filament.textured

import java.nio.ByteBuffer

// Writes one vertex: position followed by its packed color
private object CreateMeshLambda : (ByteBuffer, ColoredVertexAlt) -> ByteBuffer {
    /**
     * Each vertex takes 16 bytes: three floats then one int, in the buffer's byte order.
     */
    override fun invoke(buffer: ByteBuffer, v: ColoredVertexAlt): ByteBuffer {
        buffer.putFloat(v.positionX)
        buffer.putFloat(v.positionY)
        buffer.putFloat(v.positionZ)
        buffer.putInt(v.color)
        return buffer
    }
}

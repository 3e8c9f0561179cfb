/*
 * Writes one ColoredVertex as three position floats then a packed color int, 16 bytes, returning
 * the advanced buffer for chaining.
 */
package com.sylanex.android.filament.textured

import java.nio.ByteBuffer

internal object VertexWriter : (ByteBuffer, ColoredVertex) -> ByteBuffer {
    override fun invoke(byteBuffer: ByteBuffer, vertex: ColoredVertex): ByteBuffer {
        byteBuffer
            .putFloat(vertex.positionX)
            .putFloat(vertex.positionY)
            .putFloat(vertex.positionZ)
            .putInt(vertex.color)

        return byteBuffer
    }
}

/*
 * Bundles a renderable entity with the GPU index and vertex buffers it draws, its culling box and
 * a zMin value.
 */
package com.sylanex.android.filament.textured

import com.google.android.filament.Box
import com.google.android.filament.Entity
import com.google.android.filament.IndexBuffer
import com.google.android.filament.VertexBuffer

data class Mesh(
        @Entity val renderable: Int,
        val indexBuffer: IndexBuffer,
        val vertexBuffer: VertexBuffer,
        val aabb: Box,
        val zMin: Float
)

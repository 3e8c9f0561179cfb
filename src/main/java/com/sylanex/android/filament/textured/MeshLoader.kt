/*
 * Reads mesh text from a file path and hands it to MeshBuilder, which produces CPU-side meshes.
 * Each mesh's position, packed tangent frame and UV are interleaved into a direct buffer. That
 * buffer and the mesh's indices are uploaded into Filament buffers, which a new renderable entity
 * draws. The load functions differ in how they read and parse the text and in how they assign
 * materials. Entries appended by the matt variants reuse the index and vertex buffers of earlier
 * entries, so every buffer in a result list belongs to more than one Mesh.
 */
package com.sylanex.android.filament.textured

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import com.google.android.filament.Box
import com.google.android.filament.Engine
import com.google.android.filament.EntityManager
import com.google.android.filament.IndexBuffer
import com.google.android.filament.MaterialInstance
import com.google.android.filament.MathUtils
import com.google.android.filament.RenderableManager
import com.google.android.filament.VertexBuffer
import mesh.generator.MeshBuilder
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.nio.ByteOrder

object MeshLoader {
/**
 * Component and buffer teardown goes through the engine first, and the final call returns the
 * entity id itself to the EntityManager.
 */
fun destroyMesh(engine: Engine, mesh: Mesh) {
    engine.destroyEntity(mesh.renderable)
    engine.destroyIndexBuffer(mesh.indexBuffer)
    engine.destroyVertexBuffer(mesh.vertexBuffer)
    EntityManager.get().destroy(mesh.renderable)
}


/**
 * Only the first line of the file is read, so the whole mesh description must sit on one line.
 * Meshes come back in parse order, one renderable each. Index 1 gets logoMaterial and every other
 * index gets material.
 */
fun loadMeshes(assets: AssetManager, name: String, material: MaterialInstance,logoMaterial: MaterialInstance, engine: Engine, closed : Boolean) : List<Mesh> {
    val fl = File(name)
    val fileInputStream = FileInputStream(fl)
    val reader = BufferedReader(InputStreamReader(fileInputStream))
    val inputLine = reader.readLine()
    fileInputStream.close()
    reader.close()

    val builder = MeshBuilder()
    // Set before createMeshes so that parsing runs with this setting.
    builder.closed = closed
    val meshes = builder.createMeshes(inputLine)

    val resultList = mutableListOf<Mesh>()
    for ( (mIndex, m) in meshes.withIndex()) {
        // 2個目は（1）
        // Binding2 　LogoMaterial
        if(mIndex==1){
            resultList.add(buildMesh(m, builder, logoMaterial, engine))
        }else {
            resultList.add(buildMesh(m, builder, material, engine))
        }
    }
    return resultList
}

/**
 * Builds the same n entries as loadMeshes and then appends three more for meshes 0, 1 and 2. These
 * reuse those entries' buffers, box and zMin but get new renderables, so the result holds n + 3
 * entries. It needs at least three parsed meshes; with fewer, resultList[i] throws
 * IndexOutOfBoundsException.
 */
fun loadMeshesWithMatt(assets: AssetManager, name: String, material: MaterialInstance,logoMaterial: MaterialInstance,
                       mattMaterial: MaterialInstance, engine: Engine, closed : Boolean) : List<Mesh> {
    val fl = File(name)
    val fileInputStream = FileInputStream(fl)
    val reader = BufferedReader(InputStreamReader(fileInputStream))
    val inputLine = reader.readLine()
    fileInputStream.close()
    reader.close()

    val builder = MeshBuilder()
    builder.closed = closed
    val meshes = builder.createMeshes(inputLine)

    val resultList = mutableListOf<Mesh>()
    for ( (mIndex, m) in meshes.withIndex()) {
        // 2個目は（1）
        // Binding2 　LogoMaterial
        if(mIndex==1){
            resultList.add(buildMesh(m, builder, logoMaterial, engine))
        }else {
            resultList.add(buildMesh(m, builder, material, engine))
        }
    }

    // The appended entries land at positions n and beyond, so i = 0..2 reads only the original
    // entries. Index 1 keeps logoMaterial and indices 0 and 2 switch to mattMaterial.
    for ( i  in 0..2){
        val mRenderable = if(i==1){
               createRenderable(engine, resultList[i].indexBuffer, resultList[i].vertexBuffer, logoMaterial, meshes[i].indexCount, resultList[i].aabb)
            }else{
               createRenderable(engine, resultList[i].indexBuffer, resultList[i].vertexBuffer, mattMaterial, meshes[i].indexCount, resultList[i].aabb)
            }
        resultList.add(Mesh(mRenderable,resultList[i].indexBuffer,resultList[i].vertexBuffer,resultList[i].aabb,resultList[i].zMin))
    }




    return resultList
}

/**
 * Parses with parseObj instead of createMeshes and gives every mesh material. Each mesh then gets
 * a second renderable with mattMaterial that shares its buffers. n meshes therefore yield 2n
 * entries: the first n use material and the last n use mattMaterial.
 */
fun loadMeshesWithContext(assets: AssetManager, name: String, material: MaterialInstance,logoMaterial: MaterialInstance,
                          mattMaterial: MaterialInstance, engine: Engine, closed : Boolean, context : Context) : List<Mesh> {
    val builder = MeshBuilder()
    val file = File(name)

    val fileInputStream = FileInputStream(file)
    // readText takes the entire file, so multi-line input works here, unlike the one-line readers
    // above.
    val inputLine = fileInputStream.bufferedReader().use { it.readText() }
    fileInputStream.close()

    val meshes = builder.parseObj(inputLine)
    val resultList = mutableListOf<Mesh>()
    for (m in meshes) {
            resultList.add(buildMeshFromList(m, builder, material, engine))
    }
    // The range end is computed once, before any append. With 3 meshes, i runs 0..2 and entries
    // 3..5 are added, so the loop never reaches the new entries.
    for ( i  in 0..resultList.size-1){
        val mRenderable = createRenderable(engine, resultList[i].indexBuffer, resultList[i].vertexBuffer, mattMaterial, meshes[i].indexCount, resultList[i].aabb)
        resultList.add(Mesh(mRenderable,resultList[i].indexBuffer,resultList[i].vertexBuffer,resultList[i].aabb,resultList[i].zMin))
    }

    return resultList
}


/**
 * Indices are declared as 16-bit unsigned, so data must hold count USHORT values (2 * count
 * bytes). No vertex index can exceed 65535.
 */
private fun createIndexBuffer(engine: Engine, data: ByteBuffer, count: Int): IndexBuffer {
    val indexBuffer = IndexBuffer.Builder()
            .bufferType(IndexBuffer.Builder.IndexType.USHORT)
            .indexCount(count)
            .build(engine)
    indexBuffer.setBuffer(engine, data)
    return indexBuffer
}

/**
 * Describes one interleaved buffer: POSITION float3 at byte 0, TANGENTS float4 at byte 12 and UV0
 * float2 at byte 28. One vertex therefore takes 9 floats, or 36 bytes, which is the stride both
 * mesh builders pass.
 */
private fun createVertexBuffer(engine: Engine, data: ByteBuffer, vertexCount: Int, stride: Int): VertexBuffer {
    val vertexBuffer = VertexBuffer.Builder()
            .bufferCount(1)
            .vertexCount(vertexCount)
            .attribute(VertexBuffer.VertexAttribute.POSITION, 0, VertexBuffer.AttributeType.FLOAT3, 0, stride)
            .attribute(VertexBuffer.VertexAttribute.TANGENTS, 0, VertexBuffer.AttributeType.FLOAT4, 3 * 4, stride)
            .attribute(VertexBuffer.VertexAttribute.UV0, 0, VertexBuffer.AttributeType.FLOAT2, 7 * 4, stride)
            .build(engine)
    vertexBuffer.setBufferAt(engine, 0, data)
    return vertexBuffer
}

/**
 * Creates a fresh entity and attaches one triangle-list primitive that draws indexCount indices
 * from offset 0 with the given material and culling box.
 */
private fun createRenderable(engine: Engine, indexBuffer: IndexBuffer, vertexBuffer: VertexBuffer, material: MaterialInstance, indexCount: Int, aabb: Box): Int {
    val renderable = EntityManager.get().create()
    RenderableManager.Builder(1)
            .boundingBox(aabb)
            .geometry(0, RenderableManager.PrimitiveType.TRIANGLES, vertexBuffer, indexBuffer, 0, indexCount)
            .material(0, material)
            .build(engine, renderable)
    return renderable
}

/**
 * Reads positions, tangents, bitangents and normals as 3 floats per vertex and UVs as 2 per
 * vertex. MathUtils.packTangentFrame folds each vertex's frame into a 4-float quaternion, and 9
 * floats per vertex are written in createVertexBuffer's layout. For vertex 2, xyz comes from
 * indices 6..8, the quaternion goes to tbn[8..11] and the UV comes from uv[4..5].
 */
fun buildMesh(mesh: MeshBuilder.Mesh, gb: MeshBuilder, material: MaterialInstance, engine: Engine): Mesh {
    val numVerts = mesh.vertexCount
    val tbn = FloatArray(4 * numVerts)
    // array() works only on buffers backed by an accessible array; a direct or read-only buffer
    // makes it throw.
    val p = mesh.vertices.array()
    val uv = mesh.texCoords.array()
    val t = mesh.tangents.array()
    val b = mesh.bitangents.array()
    val n = mesh.normals.array()
    // The size is 9 floats × 4 bytes per vertex in native order, so 100 vertices take 3600 bytes.
    val vertices = ByteBuffer.allocateDirect(9 * numVerts * 4).order(ByteOrder.nativeOrder())
    for (index in 0..numVerts - 1) {
        val outIndex = index * 3
        val j = outIndex + 1
        val k = outIndex + 2
        val tx = t[outIndex]
        val ty = t[j]
        val tz = t[k]
        val bx = b[outIndex]
        val by = b[j]
        val bz = b[k]
        val nx = n[outIndex]
        val ny = n[j]
        val nz = n[k]
        val tangentIndex = index * 4
        MathUtils.packTangentFrame(tx, ty, tz, bx, by, bz, nx, ny, nz, tbn, tangentIndex)// normal tangent


        vertices.putFloat(p[outIndex])
        vertices.putFloat(p[j])
        vertices.putFloat(p[k])
        vertices.putFloat(tbn[tangentIndex])
        vertices.putFloat(tbn[tangentIndex + 1])
        vertices.putFloat(tbn[tangentIndex + 2])
        vertices.putFloat(tbn[tangentIndex + 3])
        vertices.putFloat(uv[index * 2])
        vertices.putFloat(uv[index * 2 + 1])

    }
    // Checks only the first vertex's quaternion w and just logs. With zero vertices tbn is empty,
    // and this read throws ArrayIndexOutOfBoundsException.
    if (tbn[3]!= 0f) {
        Log.e("Tangent", "properTangent")
    }
    // Moves the position back to 0 after the puts so the upload sees the written data from its
    // start.
    vertices.rewind()

    val indexBuffer = mesh.indexBytes
    // Half of the builder's rangeX and rangeY become the box half-extents around the origin: X and
    // Y both use rx, and Z uses ry. rangeX 4 and rangeY 2 give half-extents (2, 2, 1).
    val rx = gb.rangeX.toFloat() / 2f
    val ry = gb.rangeY.toFloat() / 2f
    val indexBuffer1 = createIndexBuffer(engine, indexBuffer, mesh.indexCount)
    val vertexBuffer2 = createVertexBuffer(engine, vertices, mesh.vertexCount, 9 * 4 )
    val aabb = Box(0f, 0f, 0f, rx, rx, ry)
    val renderable = createRenderable(engine, indexBuffer1, vertexBuffer2, material, mesh.indexCount, aabb)
    // zMin is the builder's minY, the same value for every mesh parsed by that builder.
    return Mesh(renderable, indexBuffer1, vertexBuffer2, aabb,gb.minY)


}

/**
 * Packs vertices exactly as buildMesh does except for the UVs. These come from uv[index*3] and
 * uv[index*3+1], so texCoords is read with a stride of 3 floats per vertex.
 */
fun buildMeshFromList(mesh: MeshBuilder.Mesh, gb: MeshBuilder, material: MaterialInstance, engine: Engine): Mesh {
    val numVerts = mesh.vertexCount
    val tbn = FloatArray(4 * numVerts)
    val p = mesh.vertices.array()
    val uv = mesh.texCoords.array()
    val t = mesh.tangents.array()
    val b = mesh.bitangents.array()
    val n = mesh.normals.array()
    val vertices = ByteBuffer.allocateDirect(9 * numVerts * 4).order(ByteOrder.nativeOrder())
    var meshVertices: MutableList<Float> = mutableListOf()
    for (index in 0..numVerts - 1) {
        val outIndex = index * 3
        val j = outIndex + 1
        val k = outIndex + 2
        val tx = t[outIndex]
        val ty = t[j]
        val tz = t[k]
        val bx = b[outIndex]
        val by = b[j]
        val bz = b[k]
        val nx = n[outIndex]
        val ny = n[j]
        val nz = n[k]
        val tangentIndex = index * 4
        MathUtils.packTangentFrame(tx, ty, tz, bx, by, bz, nx, ny, nz, tbn, tangentIndex)// normal tangent
        vertices.putFloat(p[outIndex])
        vertices.putFloat(p[j])
        vertices.putFloat(p[k])

        meshVertices.add(p[outIndex])
        meshVertices.add(p[j])
        meshVertices.add(p[k])

        vertices.putFloat(tbn[tangentIndex])
        vertices.putFloat(tbn[tangentIndex + 1])
        vertices.putFloat(tbn[tangentIndex + 2])
        vertices.putFloat(tbn[tangentIndex + 3])

        meshVertices.add(tbn[tangentIndex])
        meshVertices.add(tbn[tangentIndex + 1])
        meshVertices.add(tbn[tangentIndex + 2])
        meshVertices.add(tbn[tangentIndex + 3])

        vertices.putFloat(uv[outIndex])
        vertices.putFloat(uv[j])

        meshVertices.add(uv[outIndex])



    }
    if (tbn[3]!= 0f) {
        Log.e("Tangent", "properTangent")
    }
    vertices.rewind()

    val indexBuffer = mesh.indexBytes
    // extentX is halved at the Box call, Y takes extentZ/2 and Z takes extentY/2, so the model's Y
    // and Z extents swap axes. Extents (4, 6, 2) give half-extents (2, 1, 3).
    val cenX = mesh.extentX.toFloat()
    val cenY = mesh.extentZ.toFloat()/2f
    val cenZ = mesh.extentY.toFloat()/2f

    val buffLength = vertices.capacity()

    val indexBuffer1 = createIndexBuffer(engine, indexBuffer, mesh.indexCount)
    val vertexBuffer2 = createVertexBuffer(engine, vertices, mesh.vertexCount, 9 * 4 )
    val aabb = Box(0f, 0f, 0f, cenX/2f, cenY, cenZ )
    val renderable = createRenderable(engine, indexBuffer1, vertexBuffer2, material, mesh.indexCount, aabb)
    return Mesh(renderable, indexBuffer1, vertexBuffer2, aabb,gb.minY)


}
}

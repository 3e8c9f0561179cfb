/*
 * Decodes a bitmap from assets, app resources or a file path and turns it into a mipmapped 2D
 * Filament texture. Each loader follows the same steps. It decodes with premultiplied alpha only
 * for COLOR, allocates a texture whose format comes from toInternalFormat, uploads level 0 and has
 * the engine generate the smaller levels.
 */
package com.sylanex.android.filament.textured

import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.BitmapFactory
import com.google.android.filament.Engine
import com.google.android.filament.Texture
import com.google.android.filament.android.TextureHelper

object TextureLoader {
fun loadTextureFromAssets(engine: Engine, assets: AssetManager, name: String, type: TextureType): Texture {
    val options = BitmapFactory.Options()
    // NORMAL and DATA keep raw channel values, so encoded vectors and data are not scaled by
    // alpha.
    options.inPremultiplied  = type == TextureType.COLOR
    // use closes the asset stream even if decoding throws. If decoding returns null, reading width
    // below throws NullPointerException.
    val bitmap = assets.open(name).use { BitmapFactory.decodeStream(it, null, options) }
    val texture = Texture.Builder()
            .width(bitmap.width).height(bitmap.height)
            .sampler(Texture.Sampler.SAMPLER_2D)
            .format(toInternalFormat(type))
            .levels(0xff)
            .build(engine)
    TextureHelper.setBitmap(engine, texture, 0, bitmap)
    // Smaller levels are built from level 0, so setBitmap must run first.
    texture.generateMipmaps(engine)
    return texture
}

fun loadTextureFromResources(engine: Engine, resources: Resources, id : Int, type: TextureType): Texture {
    val options = BitmapFactory.Options()
    options.inPremultiplied  = type == TextureType.COLOR
    val bitmap = BitmapFactory.decodeResource(resources, id, options)
    val texture = Texture.Builder()
            .width(bitmap.width).height(bitmap.height)
            .sampler(Texture.Sampler.SAMPLER_2D)
            .format(toInternalFormat(type))
            .levels(0xff)
            .build(engine)
    TextureHelper.setBitmap(engine, texture, 0, bitmap)
    texture.generateMipmaps(engine)
    return texture
}

fun loadTextureFromFile(engine: Engine, filePath: String, type: TextureType): Texture {
    val options = BitmapFactory.Options()
    options.inPremultiplied  = type == TextureType.COLOR
    val bitmap = BitmapFactory.decodeFile(filePath, options)
    val texture = Texture.Builder()
            .width(bitmap.width).height(bitmap.height)
            .sampler(Texture.Sampler.SAMPLER_2D)
            .format(toInternalFormat(type))
            .levels(0xff)
            .build(engine)
    TextureHelper.setBitmap(engine, texture, 0, bitmap)
    texture.generateMipmaps(engine)
    return texture
}

/**
 * COLOR is stored as sRGB so sampling converts it to linear, while NORMAL and DATA stay linear
 * RGBA8.
 */
private fun toInternalFormat(type: TextureType): Texture.InternalFormat =
        when (type) {
            TextureType.COLOR -> Texture.InternalFormat.SRGB8_A8
            TextureType.NORMAL -> Texture.InternalFormat.RGBA8
            TextureType.DATA -> Texture.InternalFormat.RGBA8
        }
}

package com.sylanex.android.filament.textured

import android.content.res.AssetManager
import com.google.android.filament.Engine
import com.google.android.filament.IndirectLight
import com.google.android.filament.Skybox

/**
 * The image-based light of a scene and its background, loaded from one folder of assets.
 */
data class IblBundle(val indirectLight: IndirectLight, val skybox: Skybox)

/**
 * Loads an IBL from assets/<name>/sh.txt: the irradiance as 9 spherical-harmonics bands, one
 * "r g b" line each (3 orders).
 */
object IblLoader {
    fun loadIbl(assets: AssetManager, name: String, engine: Engine): IblBundle {
        val sh = assets.open("$name/sh.txt").bufferedReader().use { it.readText() }
                .trim().split(Regex("\\s+")).map { it.toFloat() }.toFloatArray()
        val indirectLight = IndirectLight.Builder().irradiance(3, sh).build(engine)
        val skybox = Skybox.Builder().build(engine)
        return IblBundle(indirectLight, skybox)
    }

    fun load(assets: AssetManager, name: String, engine: Engine) = loadIbl(assets, name, engine)

    fun loadFromAssets(assets: AssetManager, name: String, engine: Engine) = loadIbl(assets, name, engine)

    fun destroyIbl(engine: Engine, ibl: IblBundle) {
        engine.destroyIndirectLight(ibl.indirectLight)
        engine.destroySkybox(ibl.skybox)
    }

    fun destroy(engine: Engine, ibl: IblBundle) = destroyIbl(engine, ibl)
}

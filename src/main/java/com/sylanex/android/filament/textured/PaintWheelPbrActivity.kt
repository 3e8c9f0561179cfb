/*
 * Shows a textured 3D model with Filament, lets the user spin, tilt and pinch-zoom it, captures
 * the first rendered frame as a PNG and queues the model for upload. onCreate sets things up in a
 * fixed order: the surface helper, the engine objects, the views and orbit camera, then the
 * material, textures, environment and meshes, and last the zoom bounds taken from the mesh
 * extents. The Choreographer-driven FrameLoop renders one of two scenes each frame, reads pixels
 * back once, and slows the fling spin. A repeating ValueAnimator rebuilds every mesh transform
 * from rotationAngle, tiltAngle and the shared base transformMatrix. The readback callback calls
 * finishCapture, which saves the image, saves the model on a background thread and shows the
 * result dialog.
 */
package com.sylanex.android.filament.textured

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.opengl.Matrix
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Choreographer
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.TextView

import com.belvenor.sylanex.common.bo.Model
import com.google.android.filament.Camera
import com.google.android.filament.Colors
import com.google.android.filament.Engine
import com.google.android.filament.Entity
import com.google.android.filament.EntityManager
import com.google.android.filament.Fence
import com.google.android.filament.Filament
import com.google.android.filament.LightManager
import com.google.android.filament.Material
import com.google.android.filament.MaterialInstance
import com.google.android.filament.Renderer
import com.google.android.filament.Scene
import com.google.android.filament.SwapChain
import com.google.android.filament.Texture
import com.google.android.filament.TextureSampler
import com.google.android.filament.View
import com.google.android.filament.Viewport
import com.google.android.filament.android.UiHelper
import com.sylanex.android.pottery.R
import com.sylanex.android.pottery.RMGlobalState
import com.sylanex.android.pottery.activities.HomeActivity
import com.sylanex.android.pottery.database.ClientQueueDao
import com.sylanex.android.pottery.database.LocalModelAdapter
import com.sylanex.android.pottery.database.QueParamsDao
import com.sylanex.android.pottery.util.PotteryUtil
import com.sylanex.android.pottery.util.ScreenOrientation

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.Channels
import java.nio.channels.ReadableByteChannel

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.math.tan

class PaintWheelPbrActivity : AppCompatActivity() {

    companion object {
        init {
            // Runs once when the class is first initialized, so the native Filament library is
            // loaded before onCreate creates the Engine or any other Filament object.
            Filament.init()
        }
    }

    /**
     * A single callback instance, so onPause can remove the same object that onResume and doFrame
     * post.
     */
    private val frameLoop = FrameLoop()
    /**
     * Set in onCreate and cleared by the first frame that renders, so pixels are read back only
     * once per activity.
     */
    private var captureRequested = false
    /**
     * Surface size in pixels, updated in onResized; the readback region, the capture bitmap and
     * the fling threshold all depend on it.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    private var modelId = 0

    /**
     * Direct native-order buffer of width*height*4 RGBA bytes, reallocated on every resize; the
     * pixel descriptor wraps it.
     */
    private lateinit var pixelBuffer: ByteBuffer

    /**
     * Where and when a single-finger touch started; ACTION_UP compares against these to detect a
     * fling.
     */
    private var touchDownX = 0
    private var touchDownY = 0
    private var lastTouchX = 0
    private var lastTouchY = 0
    private var touchDownTime: Long = 0
    private var lastFrameTime: Long = 0

    // Spin / inertia
    private var spinReversed = false

    /**
     * Degrees added to rotationAngle each frame. A fling sets it to a value in [-18, 18], and
     * updateRotation moves it back toward zero.
     */
    private var spinVelocity = 0.0
    /**
     * Finger distance at the previous two-pointer move; 0.0 means no pinch is in progress.
     */
    private var pinchDistance = 0.0
    /**
     * Target camera radius, applied by the animator when cameraChanged is set and clamped to
     * [minZoom, maxZoom] during a pinch.
     */
    private var zoomDistance = 0.0f
    /**
     * Spin about the Y axis in degrees, fed to Matrix.setRotateM by the animator; drags and fling
     * inertia both add to it.
     */
    private var rotationAngle = 0.0

    /**
     * Fixed Y rotation in degrees, baked into transformMatrix in setupScene so the model starts
     * turned half a revolution.
     */
    private var modelRotation = 180.0f
    /**
     * Tilt in degrees about the negative X axis, changed by vertical drags.
     */
    private var tiltAngle = 0.0f
    private lateinit var transformMatrix: FloatArray
    /**
     * Sum of the half extents (x, y, z) of the first half of the meshes. setupScene fills it, and
     * initCameraBounds reads it to compute the zoom range.
     */
    private val boundsSize = floatArrayOf(0.0f, 0.0f, 0.0f)

    private var maxZoom = 0.0f
    private var minZoom = 0.0f
    private var baseZoom = 0.0f

    private var vaseEnabled = false
    /**
     * Runs endlessly and acts as a per-frame tick: its update listener pushes the camera and mesh
     * transforms each time it fires.
     */
    private val animator =
        ValueAnimator.ofFloat(0.0f, (PI * 2.0).toFloat())

    @Entity
    private var lightEntity = 0

    private lateinit var baseColor: Texture
    /**
     * Nullable because the surface can come and go. FrameLoop renders only while it is set.
     */
    private var swapChain: SwapChain? = null

    private lateinit var surfaceView: SurfaceView
    private var yawOffset = 0.0f // Y-axis yaw accumulation (per touch)
    private lateinit var uiHelper: UiHelper

    private lateinit var choreographer: Choreographer
    private lateinit var progressDialog: AlertDialog
    private lateinit var engine: Engine
    lateinit var localCamera: OrbitCamera
    private lateinit var renderer: Renderer
    private lateinit var scene: Scene
    private lateinit var mattScene: Scene

    private lateinit var view: View
    private lateinit var mattView: View
    private lateinit var camera: Camera
    private lateinit var normal: Texture
    private lateinit var aoRoughnessMetallic: Texture
    private lateinit var logoTexture: Texture
    private lateinit var matiteRoughness: Texture
    private lateinit var material: Material
    private lateinit var materialInstance: MaterialInstance
    /**
     * Number of loaded meshes. Indices below vaseCount / 2 belong to the glossy scene, and the
     * rest to the matt scene.
     */
    private var vaseCount = 0
    private lateinit var materialInstanceLogo: MaterialInstance
    private lateinit var materialInstanceMatt: MaterialInstance
    private lateinit var pixelDescriptor: Texture.PixelBufferDescriptor
    private lateinit var vaseMeshes: List<Mesh>
    private lateinit var ibl: IblBundle

    private lateinit var resultDialog: AlertDialog
    private lateinit var database: SQLiteDatabase

    /**
     * Set by initCameraBounds and by pinches; the animator clears it after calling
     * localCamera.zoom, so zoom is applied once per change.
     */
    private var cameraChanged = false
    /**
     * Path of the colour image loaded as the base-colour texture; it is built in onCreate from
     * saveDirectory and modelId.
     */
    private var snapshotPath: String = ""

    // Touch tracking
    private var prevPointerX = -1
    /**
     * -1 means there is no previous pointer position; the first move after a reset starts from the
     * current point, so it does not jump.
     */
    private var prevPointerY = -1

    private var saveDirectory = ""

    private val globalState: RMGlobalState = RMGlobalState.getInstance()

    private val appUtils = PotteryUtil()

    init {
        globalState.database
    }

    private var clayType = ""

    private var modelPath = ""


    private inner class FrameLoop : Choreographer.FrameCallback {
        /**
         * Called once per display frame while the callback is posted, which happens between
         * onResume and onPause.
         */
        override fun doFrame(frameTimeNanos: Long) {
            // Posts itself again first, so the loop keeps running even on frames that are skipped
            // because the surface or swap chain is not ready.
            choreographer.postFrameCallback(this)
            if (uiHelper.isReadyToRender()) {
                // beginFrame returns false when the frame should be skipped; in that case nothing
                // is drawn, read or rotated for this frame.
                if (renderer.beginFrame(swapChain ?: throw NullPointerException())) {
                    // When premium is enabled, the matt scene is drawn instead of the glossy one.
                    // Both views share the same camera and the same transforms.
                    if (globalState.isPremiumEnabled) {
                        renderer.render(mattView)
                    } else {
                        renderer.render(view)
                    }
                    // Handle capture request (read pixels)
                    if (captureRequested) {
                        captureRequested = false
                        // Copies the whole viewport into pixelDescriptor; the descriptor callback
                        // then runs finishCapture once the data is available. This relies on
                        // onResized having already created the descriptor.
                        renderer.readPixels(
                            0,
                            0,
                            viewWidth,
                            viewHeight,
                            pixelDescriptor
                        )
                    }
                    // Update rotation/animation
                    val frameTime = System.currentTimeMillis()
                    // On the first frame the delta is 0, so there is no jump from the epoch
                    // timestamp.
                    if (lastFrameTime == 0L) lastFrameTime = frameTime
                    val deltaTime = (frameTime - lastFrameTime).toDouble()
                    // The elapsed milliseconds are scaled down by 80. For example, a 16 ms frame
                    // gives 0.2, which moves spinVelocity 0.2 degrees closer to zero.
                    updateRotation(deltaTime / 80.0)
                    lastFrameTime = frameTime
                    renderer.endFrame()
                }
            }
        }
    }


    private inner class SurfaceCallback : UiHelper.RendererCallback {
        /**
         * Replaces any existing swap chain with one for the new surface; flag 1L is passed through
         * to Filament unchanged.
         */
        override fun onNativeWindowChanged(surface: Surface) {
            if (swapChain != null) engine.destroySwapChain(
                swapChain!!
            )
            swapChain = engine.createSwapChain(surface, 1L)
        }

        /**
         * Destroys the swap chain and waits for the engine to flush before dropping the reference,
         * so no frame still uses it.
         */
        override fun onDetachedFromSurface() {
            if (swapChain != null) {
                engine.destroySwapChain(swapChain!!)
                engine.flushAndWait()
                swapChain = null
            }
        }

        /**
         * Each resize rebuilds the readback buffer, the descriptor, the projection and both
         * viewports to match the new size.
         */
        override fun onResized(width: Int, height: Int) {
            viewWidth = width
            viewHeight = height

            // Allocate pixel buffer directly
            pixelBuffer =
                ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
            // Position 0 so the readback fills the buffer from its start.
            pixelBuffer.rewind()
            pixelDescriptor =
                Texture.PixelBufferDescriptor(
                    pixelBuffer,
                    Texture.Format.RGBA,
                    Texture.Type.UBYTE
                )
            // finishCapture runs through a Handler once Filament hands the filled buffer back
            // after readPixels.
            pixelDescriptor.setCallback(Handler(), Runnable { finishCapture() })

            // A 45° vertical field of view with near 0.1 and far 100; the aspect ratio follows the
            // surface, so the image keeps its proportions.
            val aspect = width.toDouble() / height.toDouble()
            camera.setProjection(
                45.0,
                aspect,
                0.1,
                100.0,
                Camera.Fov.VERTICAL
            )
            view.viewport = Viewport(0, 0, width, height)
            mattView.viewport = Viewport(0, 0, width, height)
        }
    }

    /**
     * Derives the starting camera distance and the zoom limits from boundsSize, so it must run
     * after setupScene. Example with boundsSize [1, 2, 1]: tan(22.5°) ≈ 0.414, distance = (1 + 0.1
     * + 0.2) / 0.414 ≈ 3.14, baseZoom ≈ 3.14 + 1 + 1 = 5.14, minZoom = 4, maxZoom ≈ 30.14.
     */
    private fun initCameraBounds() {
        val fov = 45.0
        val fovRadians = Math.toRadians(fov / 2.0)
        val distance = (boundsSize[2] + (0.1 * boundsSize[2] + 0.2 * boundsSize[0])
            .toFloat()) / tan(fovRadians).toFloat()
        baseZoom = distance + boundsSize[2] + boundsSize[0]
        zoomDistance = baseZoom
        // Makes the next animator tick move the camera to baseZoom.
        cameraChanged = true
        maxZoom =
            (boundsSize[1] + (1.2 * boundsSize[1]).toFloat()) / tan(fovRadians).toFloat() * boundsSize[2] / 4
        minZoom = boundsSize[1] * 2
        maxZoom = baseZoom + 25
    }

    /**
     * Runs on a background thread from finishCapture. It reads the model file, wraps it in a
     * Model, adds a queue row and a serialized parameter blob, marks the model "pending" and
     * starts queue processing. Any exception is printed and swallowed, so a failure leaves no
     * queue entry but does not stop the dialog flow.
     */
    private fun saveModel() {
        try {
            val appState = RMGlobalState.getInstance()
            val modelIdInt = appState.displayMode
            val fileName = PotteryUtil.buildModelFileName(modelIdInt, 4)
            val dir = appState.applicationContext.filesDir
            // The file name depends on displayMode and the constant 4. The non-null assertion
            // throws if buildModelFileName returns null, and the catch below absorbs that.
            val modelFile = File(dir, fileName!!)
            val modelData = PotteryUtil.readFileBytes(modelFile)
            val preferences =
                PotteryUtil.getPreferences()
            val apiToken =
                preferences.getString("push_notification_token", null)
            // Inside apply, `this` is the Model, so serialize(this) below stores the payload
            // itself rather than the activity.
            val payload = Model().apply {
                modelImage = modelData
                modelName = fileName
                modelId = modelIdInt
                if (org.apache.commons.lang3.StringUtils.isNotBlank(apiToken)) {
                    token = apiToken
                }
                if ("google".equals("amazon", ignoreCase = true)) {
                    platform = "amazon"
                } else {
                    platform = "google"
                }
                userId = appState.selectedModelId.toInt()
                // Queue rows are written only when the file bytes were read; otherwise only
                // modelFiles is cleared.
                if (modelImage != null) {
                    val clientQueDao =
                        ClientQueueDao(appState.database)
                    val queParamsDao =
                        QueParamsDao(appState.database)
                    // The new queue id is the current maximum plus one; with an empty table or no
                    // cursor it starts at 1.
                    var maxQueId = 0
                    clientQueDao.maxId?.use { cursor ->
                        if (cursor.count > 0) {
                            cursor.moveToFirst()
                            maxQueId = cursor.getInt(0)
                        }
                    }
                    val newQueueId = maxQueId + 1
                    clientQueDao.insertEntry(
                        newQueueId,
                        appState.selectedModelId.toInt(),
                        3,
                        "MODEL_OBJECT_ENTITY"
                    )
                    queParamsDao.insertParamBlob(
                        newQueueId,
                        "PARAM_MODEL",
                        RMGlobalState.serialize(this)
                    )
                    // Update model status
                    val localAdapter =
                        LocalModelAdapter(appState.database, this@PaintWheelPbrActivity)
                    // Marks the local record as pending before processQueue, so the record's state
                    // matches the queued entry.
                    localAdapter.updateDescription("pending", modelIdInt)
                    appState.callback.processQueue()
                }
                appState.modelFiles = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the image-based lighting from assets; setupScene then assigns it to both scenes, so
     * they share one indirect light.
     */
    private fun loadEnvironment() {
        ibl = IblLoader.loadFromAssets(
            assets,
            "envs/environment_texture",
            engine
        )
        ibl.indirectLight.setIntensity(40000f)
    }

    private fun loadMaterial() {
        // The compiled material package is read whole, and its full length is handed to the
        // builder.
        val shadersBuffer: ByteBuffer = readAssetToBuffer("textured_pbr.filamat")
        material = Material.Builder().payload(
            shadersBuffer,
            shadersBuffer.remaining()
        ).build(engine)
    }

    /**
     * Reads a whole asset into a heap buffer sized to the asset length and rewinds it, so
     * remaining() equals the byte count. openFd works only for assets stored uncompressed.
     */
    private fun readAssetToBuffer(fileName: String): ByteBuffer {
        assets.openFd(fileName).use { afd ->
            val inputStream = afd.createInputStream()
            val buffer: ByteBuffer =
                ByteBuffer.allocate(afd.length.toInt())
            val channel: ReadableByteChannel =
                Channels.newChannel(inputStream)
            channel.read(buffer)
            channel.close()
            buffer.rewind()
            return buffer
        }
    }

    /**
     * Writes the bitmap as a PNG named `<modelId>.png` into saveDirectory, replacing any existing
     * file; IO errors are printed and ignored.
     */
    private fun saveBitmap(imageTypes: String, bitmap: Bitmap) {
        val file = File(saveDirectory)
        val modelImagePath = File(file, "$modelId.png")
        try {
            val outputStream: OutputStream =
                FileOutputStream(modelImagePath)
            outputStream.use {
                bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    outputStream
                )
                outputStream.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Starts upload of anything already queued; any error is printed, so navigation still goes
     * ahead.
     */
    private fun uploadModel() {
        try {
            globalState.callback.processQueue()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the engine and every engine-owned object that the view setup and the surface
     * callback refer to; onDestroy frees each of them.
     */
    private fun initRendering() {
        engine = Engine.create()
        renderer = engine.createRenderer()
        scene = engine.createScene()
        mattScene = engine.createScene()
        view = engine.createView()
        mattView = engine.createView()
        camera = engine.createCamera()
    }

    /**
     * Builds three instances of one material. The first pairs the captured image with the default
     * roughness map, the second uses the logo image, and the third pairs the captured image with
     * the matt roughness map. All three share the normal map and one sampler with 8x anisotropy.
     */
    private fun loadTextures() {
        materialInstance = material.createInstance()

        baseColor = TextureLoader.loadTextureFromFile(
            engine, snapshotPath, TextureType.COLOR
        )
        logoTexture = TextureLoader.loadTextureFromAssets(
            engine, assets, "sylanex_logo.png", TextureType.COLOR
        )
        normal = TextureLoader.loadTextureFromResources(
            engine, resources, R.drawable.paintwheel_3d_normal, TextureType.NORMAL
        )
        aoRoughnessMetallic = TextureLoader.loadTextureFromResources(
            engine, resources, R.drawable.paintwheel_defaultroughness, TextureType.DATA
        )

        val sampler = TextureSampler()
        sampler.setAnisotropy(8.0f)

        materialInstance.setParameter("baseColor", baseColor, sampler)
        materialInstance.setParameter("normal", normal, sampler)
        materialInstance.setParameter(
            "aoRoughnessMetallic", aoRoughnessMetallic, sampler
        )

        materialInstanceLogo = material.createInstance()
        materialInstanceLogo.setParameter("baseColor", logoTexture, sampler)
        materialInstanceLogo.setParameter("normal", normal, sampler)
        materialInstanceLogo.setParameter(
            "aoRoughnessMetallic", aoRoughnessMetallic, sampler
        )

        matiteRoughness = TextureLoader.loadTextureFromResources(
            engine, resources, R.drawable.paintwheel_matiteroughness, TextureType.DATA
        )
        materialInstanceMatt = material.createInstance()
        materialInstanceMatt.setParameter("baseColor", baseColor, sampler)
        materialInstanceMatt.setParameter("normal", normal, sampler)
        materialInstanceMatt.setParameter(
            "aoRoughnessMetallic", matiteRoughness, sampler
        )
    }

    /**
     * Material, textures and environment are loaded in that order because the instances need the
     * material and the scenes need the light. It then loads the meshes, fills boundsSize, builds
     * the base transform, splits the meshes between the two scenes, adds the light and starts the
     * animator.
     */
    private fun setupScene() {
        loadMaterial()
        loadTextures()
        loadEnvironment()

        scene.setIndirectLight(ibl.indirectLight)
        mattScene.setIndirectLight(ibl.indirectLight)

        mapOf("DefaultMaterial" to materialInstance)

        vaseMeshes = MeshLoader.loadMeshesWithContext(
            assets, modelPath, materialInstance, materialInstanceLogo,
            materialInstanceMatt, engine, vaseEnabled, this
        )

        // For example, 6 meshes give indices 0–2 for the glossy scene and 3–5 for the matt scene.
        // With 1 mesh, the first-half loops are skipped and the mesh goes only to the matt scene.
        vaseCount = vaseMeshes.size

        // These values are replaced by multiplyMM below; only the result of that product is used.
        transformMatrix = floatArrayOf(
            1.0f,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            1.0f,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            1.0f,
            0.0f,
            1.0f,
            0.0f,
            0.0f,
            1.0f
        )

        // Starts at 0 and only moves down, so it ends as the smaller of 0 and the lowest zMin in
        // the first half.
        var zMin = 0.0f
        val tempMatrixRotateY = floatArrayOf(
            1.0f,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            1.0f,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            1.0f,
            0.0f,
            1.0f,
            0.0f,
            0.0f,
            1.0f
        )
        var tempMatrix = floatArrayOf(
            1.0f,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            1.0f,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            1.0f,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            1.0f
        )
        // The first half of the meshes belongs to the glossy scene, the second half to the matt scene
        var i = 0
        // Runs indices 0 through vaseCount / 2 - 1 and exits at once when there are fewer than two
        // meshes, leaving boundsSize at zero.
        kotlin.run {
            val until = (vaseCount / 2) - 1
            if (until < 0) return@run
            while (true) {
                val halfExtent = vaseMeshes[i].aabb.halfExtent
                boundsSize[0] += halfExtent[0]
                boundsSize[1] += halfExtent[1]
                boundsSize[2] += halfExtent[2]
                if (vaseMeshes[i].zMin < zMin) {
                    zMin = vaseMeshes[i].zMin
                }
                if (i == until) return@run
                i++
            }
        }
        val boundsZ: Float = boundsSize[2]
        // setRotateM overwrites all 16 values, so the array's starting contents do not matter.
        Matrix.setRotateM(tempMatrixRotateY, 0, modelRotation, 0.0f, 1.0f, 0.0f)
        // Only models whose summed Z half extent is above 3.5 are shifted along Y by zMin; smaller
        // ones stay at the origin.
        if (boundsZ > 3.5f) {
            Matrix.translateM(tempMatrix, 0, 0.0f, zMin, 0.0f)
        }
        Log.d("zMin value", java.lang.Float.toString(zMin))
        // transformMatrix = translation × rotation, so each vertex is turned 180° about Y first
        // and shifted second.
        Matrix.multiplyMM(transformMatrix, 0, tempMatrix, 0, tempMatrixRotateY, 0)
        var i2 = 0
        kotlin.run {
            val until = (vaseCount / 2) - 1
            if (until < 0) return@run
            while (true) {
                val mesh = vaseMeshes[i2]
                engine.transformManager.setTransform(
                    engine.transformManager
                        .getInstance(mesh.renderable),
                    transformMatrix
                )
                scene.addEntity(mesh.renderable)
                mesh.aabb.halfExtent
                if (i2 == until) return@run
                i2++
            }
        }
        // Places the second half in the matt scene with the same base transform, so switching
        // views shows the same pose.
        kotlin.run {
            var i3 = vaseCount / 2
            val until = vaseCount - 1
            if (i3 > until) return@run
            while (true) {
                val mesh = vaseMeshes[i3]
                engine.transformManager.setTransform(
                    engine.transformManager
                        .getInstance(mesh.renderable),
                    transformMatrix
                )
                mattScene.addEntity(mesh.renderable)
                if (i3 == until) return@run
                i3++
            }
        }
        lightEntity = EntityManager.get().create()
        // A neutral 6500 K white light, shared by both scenes.
        val lightColor = Colors.cct(6500.0f)
        LightManager.Builder(LightManager.Type.DIRECTIONAL)
            .color(lightColor[0], lightColor[1], lightColor[2])
            .intensity(110000.0f)
            .direction(-0.753f, -1.0f, 0.89f)
            .castShadows(true)
            .build(engine, lightEntity)
        scene.addEntity(lightEntity)
        mattScene.addEntity(lightEntity)
        // Aperture f/16, shutter 1/125 s and ISO 100. These balance the strong sun and IBL
        // intensities set above.
        camera.setExposure(16.0f, 0.008f, 100.0f)

        // Starts the tick that applies camera and spin; onResume starts it again after a pause.
        startAnimator()
    }


    private fun initSurface() {
        // The transparent surface and the transparent clear colours let the layout behind the
        // SurfaceView show through.
        uiHelper = UiHelper(UiHelper.ContextErrorPolicy.DONT_CHECK)
        uiHelper.setRenderCallback(SurfaceCallback())
        uiHelper.isOpaque = false
        uiHelper.attachTo(surfaceView)
    }

    /**
     * Both views share one camera, each gets its own scene, and both use dynamic resolution. The
     * orbit camera starts at radius 7.5 and one orbit step of (-1, 0) before the first lookAt.
     */
    private fun setupViewsAndCamera() {
        view.setClearColor(0f, 0f, 0f, 0f)
        mattView.setClearColor(0f, 0f, 0f, 0f)
        view.camera = camera
        mattView.camera = camera
        view.scene = scene
        mattView.scene = mattScene
        localCamera = OrbitCamera()
        localCamera.originalPosition[0] = 0.0
        localCamera.originalPosition[1] = 0.0
        localCamera.originalPosition[2] = 0.0
        localCamera.radius = 7.5f
        localCamera.orbit(-1f, 0f)
        camera.lookAt(
            localCamera.position[0], localCamera
                .position[1], localCamera.position[2],
            localCamera.originalPosition[0], localCamera
                .originalPosition[1], localCamera.originalPosition[2],
            0.0, 1.0, 0.0
        )
        val options =
            View.DynamicResolutionOptions()
        options.enabled = true
        view.dynamicResolutionOptions = options
        mattView.dynamicResolutionOptions = options
    }

    /**
     * Shows a non-cancelable success dialog. OK returns to HomeActivity's make-3D fragment with
     * the model id and runs the queue; Cancel returns to the personal gallery. Both finish this
     * activity before starting HomeActivity with CLEAR_TOP.
     */
    private fun showResultDialog() {
        val builder2 =
            AlertDialog.Builder(this@PaintWheelPbrActivity)
        val factory =
            layoutInflater.inflate(R.layout.model_save_success_layout, null)
        builder2.setView(factory)
        resultDialog = builder2.create()
        resultDialog.setCancelable(false)
        resultDialog.window!!
            .attributes.windowAnimations = R.style.CustomDialogAnimation
        resultDialog.window!!
            .setBackgroundDrawableResource(android.R.color.transparent)
        (factory.findViewById<android.view.View>(R.id.prompt_text) as TextView)
            .setText(R.string.model_save_success)
        val rewardModelSave: Int =
            PotteryUtil.getPreferences().getInt("modelsaverewaredvideo", 0)
        val okButton =
            factory.findViewById<android.view.View>(R.id.ok_button) as Button
        globalState.modelFiles = null
        okButton.setOnClickListener {
            globalState.vibrate2()
            globalState.playStart(R.raw.tap)
            resultDialog.dismiss()
            globalState.isOnline = false
            ScreenOrientation.unlockOrientation(
                this@PaintWheelPbrActivity
            )
            try {
                // Runs on the click thread and waits one second before starting the queue and
                // leaving.
                Thread.sleep(1000L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            val intent2 = Intent()
            uploadModel()
            intent2.setClass(
                this@PaintWheelPbrActivity,
                HomeActivity::class.java
            )
            intent2.putExtra("GALLERY", 4)
            intent2.putExtra("FROM_VIEW", "FROM_CREATEMODE")
            intent2.putExtra("NEXT_FRAGMENT", "MAKE3D_FRAGMENT")
            intent2.putExtra("MODEL_ID", modelId)
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
            startActivity(intent2)
        }
        val cancelButton =
            factory.findViewById<android.view.View>(R.id.cancel_button) as Button
        resultDialog.show()
        cancelButton.setOnClickListener {
            globalState.vibrate2()
            globalState.playStart(R.raw.tap)
            resultDialog.dismiss()
            globalState.isOnline = false
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            val intent2 = Intent(
                this@PaintWheelPbrActivity, HomeActivity::class.java
            )
            intent2.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT")
            intent2.putExtra("GALLERY", 4)
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
            startActivity(intent2)
        }
    }

    /**
     * Eighteen seconds per 0..2π cycle, repeated forever with a linear interpolator. The animated
     * value is read but not used. What matters is that each update reapplies the zoom, the camera
     * and the rotation state.
     */
    private fun startAnimator() {
        animator.interpolator = LinearInterpolator()
        animator.duration = 18000L
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener(object :
            ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val progress = animation.animatedValue as Float
                val tempMatrixRotateY = floatArrayOf(
                    1.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    1.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    1.0f,
                    0.0f,
                    1.0f,
                    0.0f,
                    0.0f,
                    1.0f
                )
                // Applies a pending zoom once, then repositions the Filament camera from the orbit
                // camera on every tick.
                if (cameraChanged) {
                    cameraChanged = false
                    localCamera.zoom(zoomDistance)
                }
                camera.lookAt(
                    localCamera.position[0], localCamera
                        .position[1], localCamera.position[2],
                    localCamera.originalPosition[0], localCamera
                        .originalPosition[1], localCamera.originalPosition[2],
                    0.0, 1.0, 0.0
                )
                val tempMatrix = floatArrayOf(
                    1.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    1.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    1.0f,
                    0.0f,
                    1.0f,
                    0.0f,
                    0.0f,
                    1.0f
                )
                val tempMatrixRotateX = floatArrayOf(
                    1.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    1.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    1.0f,
                    0.0f,
                    1.0f,
                    0.0f,
                    0.0f,
                    1.0f
                )
                val tempMatrixF = floatArrayOf(
                    1.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    1.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    1.0f,
                    0.0f,
                    1.0f,
                    0.0f,
                    0.0f,
                    1.0f
                )
                Matrix.setRotateM(tempMatrix, 0, 0.0f, 1.0f, 0.0f, 0.0f)
                Matrix.setRotateM(
                    tempMatrixRotateX, 0, rotationAngle
                        .toFloat(), 0.0f, 1.0f, 0.0f
                )
                // The final transform is transformMatrix × tilt × spin: each vertex is spun about
                // Y by rotationAngle, then tilted about -X by tiltAngle, then given the base
                // rotation and offset.
                Matrix.setRotateM(tempMatrixF, 0, tiltAngle, -1.0f, 0.0f, 0.0f)
                Matrix.multiplyMM(tempMatrixRotateY, 0, tempMatrixF, 0, tempMatrixRotateX, 0)
                Matrix.multiplyMM(
                    tempMatrixRotateX, 0, transformMatrix, 0, tempMatrixRotateY, 0
                )

                // Covers every mesh in both halves, so the glossy and matt scenes always share the
                // same pose.
                for (i in 0 until (vaseCount - 1 + 1)) {
                    val ti = engine.transformManager
                        .getInstance(vaseMeshes[i].renderable)
                    engine.transformManager.setTransform(
                        ti,
                        tempMatrixRotateX
                    )
                }
            }
        })
        animator.start()
    }

    /**
     * Runs once, when the readback completes. It copies the RGBA bytes into a bitmap and passes
     * them through flipRows and addWatermark. It then saves the PNG, saves the model on a new
     * thread, clears the buffer, dismisses the progress dialog and shows the result dialog.
     */
    private fun finishCapture() {
        val bitmap =
            Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        // Position 0 so the bitmap copies from the start of the buffer.
        bitmap.copyPixelsFromBuffer(pixelDescriptor.storage.position(0))

        val finalBitmap = appUtils.addWatermark(appUtils.flipRows(bitmap))
        saveBitmap("", finalBitmap)
        Thread {


            saveModel()
        }.start()
        pixelDescriptor.storage.clear()
        progressDialog.dismiss()

        showResultDialog()
    }

    /**
     * Moves spinVelocity toward zero by deltaTime and stops at zero, then adds it to
     * rotationAngle. Example: a fling sets it to 18; at 0.2 per frame it reaches zero after about
     * 90 frames, turning the model a total of roughly 810°.
     */
    fun updateRotation(deltaTime: Double) {
        // spinReversed marks a positive velocity; otherwise the velocity is zero or negative and
        // rises toward zero.
        if (spinReversed) {
            spinVelocity -= deltaTime
            if (spinVelocity < 0) spinVelocity = 0.0
        } else {
            spinVelocity += deltaTime
            if (spinVelocity > 0) spinVelocity = 0.0
        }
        rotationAngle += spinVelocity
    }

    override fun onBackPressed() {
        val intent = Intent(this@PaintWheelPbrActivity, HomeActivity::class.java)
        // Returns with GALLERY 4 when fromGallery is set and 3 otherwise, always to the personal
        // gallery fragment.
        if (fromGallery) intent.putExtra("GALLERY", 4) else intent.putExtra("GALLERY", 3)
        intent.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT")
        finish()
        startActivity(intent)
    }

    private var fromGallery = false
    /**
     * Shows a progress dialog that stays up until finishCapture, resolves paths from global state,
     * then builds rendering in dependency order. Each setup step needs objects created by the ones
     * before it, and initCameraBounds needs the extents that setupScene computes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paint_wheel_pbr)

        // Locks the orientation so the surface does not resize during the one-time capture; the
        // dialog buttons release it.
        ScreenOrientation.lockToCurrentRotation(this)
        var factory = layoutInflater.inflate(R.layout.progress_dialog, null)
        val progressIndicator = factory.findViewById<android.view.View>(R.id.progress_text) as TextView
        progressIndicator.text = "Please Wait..."
        var builder = AlertDialog.Builder(this@PaintWheelPbrActivity)
        builder.setView(factory)
        progressDialog = builder.create()
        progressDialog.setCancelable(false)
        progressDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        progressDialog.show()

        println("mdelId: $modelId")

        modelId = globalState.displayMode
        val rmGlobalState = RMGlobalState.getInstance()
        saveDirectory = rmGlobalState.pendingText
        // For modelId 12 this gives "<dir>Model_12_txt_1.png". That image becomes the base-colour
        // texture, and the capture is saved as "<dir>12.png".
        snapshotPath = "${saveDirectory}Model_${modelId}_txt_1.png"
        val modelCrvPath = "${saveDirectory}Model_${modelId}.crv"
        val finalImagePath = "$saveDirectory$modelId.png"
        globalState.isPremiumEnabled = false


        database = globalState.database

        modelPath = RMGlobalState.currentScreen


        if (org.apache.commons.lang3.StringUtils.isBlank(clayType)) {
            clayType = "clay_silk"
        }

        val titleResource = if (clayType.contains("clay")) {
            PotteryUtil.getClayColorResId(clayType)
        } else {
            Integer.parseInt(clayType)
        }

        // The model name from currentScreen becomes "<dir>models3d/<name>.obj" before MeshLoader
        // reads it.
        modelPath = "${saveDirectory}models3d/$modelPath.obj"

        choreographer = Choreographer.getInstance()
        surfaceView = findViewById<android.view.View>(R.id.lg_surfaceView) as SurfaceView
        // Makes the first frame that renders read its pixels back.
        captureRequested = true

        initSurface()
        initRendering()
        setupViewsAndCamera()
        setupScene()
        initCameraBounds()
    }

    /**
     * Detaches the surface, then waits on a flushed fence so the GPU is done before anything is
     * freed. Engine objects are destroyed in turn, and the engine itself last.
     */
    override fun onDestroy() {
        super.onDestroy()
        uiHelper.detach()
        Fence.waitAndDestroy(
            engine.createFence(Fence.Type.SOFT),
            Fence.Mode.FLUSH
        )

        // The first half owns the mesh resources, so the full MeshLoader teardown runs only on
        // those meshes.
        for (i in 0 until vaseCount / 2) {
            MeshLoader.destroyMesh(
                engine, vaseMeshes[i]
            )
        }
        // The second half shares the first half's buffers, so only its renderables are destroyed.
        for (i in vaseCount / 2 until vaseCount) {
            engine.destroyEntity(vaseMeshes[i].renderable)
            EntityManager.get().destroy(vaseMeshes[i].renderable)
        }

        IblLoader.destroyIbl(engine, ibl)
        engine.destroyTexture(baseColor)
        engine.destroyTexture(normal)
        engine.destroyTexture(aoRoughnessMetallic)
        engine.destroyEntity(lightEntity)
        engine.destroyRenderer(renderer)
        engine.destroyMaterialInstance(materialInstance)
        engine.destroyMaterialInstance(materialInstanceLogo)
        engine.destroyMaterialInstance(materialInstanceMatt)
        engine.destroyTexture(logoTexture)
        engine.destroyTexture(matiteRoughness)
        engine.destroyMaterial(material)
        engine.destroyView(view)
        engine.destroyView(mattView)
        engine.destroyScene(scene)
        engine.destroyScene(mattScene)
        engine.destroyCamera(camera)
        val entityManager = EntityManager.get()
        // The light was created through EntityManager, so the entity is also released there after
        // the engine drops its component.
        entityManager.destroy(lightEntity)
        engine.destroy()

        progressDialog.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Stops rendering and the transform ticks while the activity is in the background;
        // onResume restarts both.
        choreographer.removeFrameCallback(frameLoop)
        animator.cancel()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        if (RMGlobalState.loginPending) {
            RMGlobalState.loginPending = false
        }
        choreographer.postFrameCallback(frameLoop)
        animator.start()
    }

    /**
     * One finger dragging spins and tilts the model, two fingers pinch to zoom, and a quick
     * horizontal swipe starts inertial spin. Because `action` is compared without masking,
     * secondary pointer down and up events fall into the empty else branch.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (event.pointerCount == 1) {
                        touchDownX = event.x.toInt()
                        touchDownY = event.y.toInt()
                        touchDownTime = System.currentTimeMillis()
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    val currentX = event.x.toInt()
                    val currentY = event.y.toInt()
                    if (event.pointerCount == 1) {
                        // After a reset, the first move uses the current point as its origin, so
                        // dx and dy are zero.
                        if (prevPointerX == -1 || prevPointerY == -1) {
                            prevPointerX = currentX
                            prevPointerY = currentY
                        }
                        yawOffset += (currentX - prevPointerX) * 0.02f
                        if (prevPointerX >= 1 || prevPointerY >= 1) {
                            val dx = (currentX - prevPointerX).toDouble()
                            val dy = (prevPointerY - currentY).toDouble()
                            // 0.1° per pixel: dragging 50 px right adds 5° of spin, and dragging
                            // 50 px up adds 5° of tilt.
                            tiltAngle += (dy * 0.1).toFloat()
                            rotationAngle += (dx * 0.1).toFloat().toDouble()
                        }
                        prevPointerX = currentX
                        prevPointerY = currentY
                    } else if (event.pointerCount == 2) {
                        // Resets single-finger tracking, so lifting one finger later does not make
                        // the model jump.
                        prevPointerX = -1
                        prevPointerY = -1

                        val x1 = event.getX(0).toInt()
                        val y1 = event.getY(0).toInt()
                        val x2 = event.getX(1).toInt()
                        val y2 = event.getY(1).toInt()
                        val newDistance = sqrt(
                            (x2 - x1).toDouble().pow(2.0) +
                                    (y2 - y1).toDouble().pow(2.0)
                        )
                        if (pinchDistance == 0.0) {
                            pinchDistance = newDistance
                        }
                        // Spreading the fingers by 100 px gives (old - new) * 0.016 = -1.6, moving
                        // the camera 1.6 units closer than its current radius. Pinching in moves
                        // it away.
                        val deltaDistance = (pinchDistance - newDistance) * 0.016
                        zoomDistance = localCamera.radius + deltaDistance.toFloat()
                        if (zoomDistance > maxZoom) {
                            zoomDistance = maxZoom
                        }
                        if (zoomDistance < minZoom) {
                            zoomDistance = minZoom
                        }
                        // The animator applies the clamped value on its next tick.
                        cameraChanged = true
                        pinchDistance = newDistance
                    }
                }

                // Decides whether the finished touch was a fling and, if so, sets spin inertia. It
                // also clears pinch and drag tracking.
                MotionEvent.ACTION_UP -> {
                    prevPointerY = -1
                    prevPointerX = -1
                    lastTouchX = event.x.toInt()
                    lastTouchY = event.y.toInt()
                    val timeElapsed =
                        (System.currentTimeMillis() - touchDownTime).toDouble()
                    val elapsedSec = timeElapsed / 1000.0
                    val movePercentX =
                        abs(lastTouchX - touchDownX).toFloat() /
                                viewWidth
                    // Comparing both values against viewWidth means a fling needs at least 5 px of
                    // horizontal travel.
                    val minMove = 5.0f / viewWidth
                    if (elapsedSec > 0.02 && elapsedSec < 0.5 &&
                        movePercentX >= minMove
                    ) {
                        val distance = sqrt(
                            (lastTouchX - touchDownX).toDouble().pow(2.0) +
                                    (lastTouchY - touchDownY).toDouble().pow(2.0)
                        )
                        // Example: 300 px in 200 ms gives 300 / (200 * 0.12) = 12.5 degrees per
                        // frame.
                        val velocity = distance / (timeElapsed * 0.12)
                        val clampedVelocity: Double
                        // A swipe to the right gives a positive velocity and sets spinReversed; a
                        // swipe to the left gives a negative velocity. Either way, the magnitude
                        // is capped at 18.
                        spinReversed = if (touchDownX - lastTouchX > 0) {
                            clampedVelocity = -1 * velocity
                            false
                        } else {
                            clampedVelocity = velocity
                            true
                        }
                        spinVelocity = if (spinReversed) {
                            if (clampedVelocity > 18) 18.0 else clampedVelocity
                        } else {
                            if (clampedVelocity < -18) -18.0 else clampedVelocity
                        }
                    }
                    // Cleared on every lift, so the next pinch measures from its own first move.
                    pinchDistance = 0.0
                }

                else -> {}
            }
        }
        return super.onTouchEvent(event)
    }
}

/*
 * Runs a one-shot check of whether Filament can render on this device and records the answer.
 * onCreate builds an engine, a scene holding one small textured quad, a directional light and an
 * image-based light, then points the camera at it. The Choreographer loop renders frames, and on
 * the first rendered frame it reads the whole framebuffer back into a buffer that onResized
 * prepared. When that readback completes, checkFullPixelSupport samples five pixels, writes the
 * verdict to preferences and RMGlobalState, and leaves through returnToHome. If beginFrame keeps
 * refusing frames, the loop records a failure instead.
 */
package com.sylanex.android.filament.textured

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Choreographer
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.widget.TextView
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
import com.google.android.filament.android.UiHelper
import com.sylanex.android.pottery.R
import com.sylanex.android.pottery.RMGlobalState
import com.sylanex.android.pottery.activities.HomeActivity
import com.sylanex.android.pottery.util.ScreenOrientation
import mesh.generator.MeshBuilder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.Channels

/**
 * One-off render test that clears the view to opaque red, reads the framebuffer back once and
 * checks the sampled pixels for that red. The outcome is stored under
 * RMGlobalState.filamentRenderStatusKey and mirrored into shareEnabled, then the app returns to
 * HomeActivity.
 */
class CompatibilityActivity : AppCompatActivity() {

    /**
     * Holds 0 until setupScene creates the light entity; onDestroy releases it.
     */
    @Entity private var lightEntity = 0

    /**
     * Replaced whenever the native window changes and set back to null on detach; the frame loop
     * dereferences it with !!, and the surrounding try catches the exception if it is still null.
     */
    private var swapChain: SwapChain? = null

    private lateinit var surfaceView: SurfaceView
    private lateinit var uiHelper: UiHelper
    private lateinit var choreographer: Choreographer

    private lateinit var engine: Engine
    private lateinit var renderer: Renderer
    private lateinit var scene: Scene
    private lateinit var view: View
    private lateinit var camera: Camera

    private lateinit var material: Material
    private lateinit var materialInstance: MaterialInstance
    private lateinit var materialInstanceLogo: MaterialInstance

    private lateinit var baseColor: Texture
    private lateinit var normal: Texture
    private lateinit var aoRoughnessMetallic: Texture
    private lateinit var logoTexture: Texture

    private lateinit var ibl: IblBundle
    private val frameCallback = FrameLoop()
    /**
     * Runs over one full turn in radians, from 0 to 2π; it is started in onResume and cancelled in
     * onPause.
     */
    private val rotationAnimator = ValueAnimator.ofFloat(0.0f, (2.0f * Math.PI).toFloat())
    /**
     * Counts the frames beginFrame refused; the test gives up exactly when this reaches 120.
     */
    var failedFrameCount: Int = 0

    /**
     * Set by onResized and zero before it runs; they size both the readPixels call and the bitmap
     * it is decoded into.
     */
    var width: Int = 0
    var height: Int = 0

    /**
     * Set once a pixel check has run; the frame loop then stops rescheduling itself.
     */
    var frameDone = false

    /**
     * Both descriptors are rebuilt on every resize, so each one always matches the current surface
     * size.
     */
    private lateinit var pbFullFB: Texture.PixelBufferDescriptor
    private lateinit var pb: Texture.PixelBufferDescriptor
    /**
     * Holds 4 bytes per pixel, one per RGBA channel: a 1080×1920 surface needs 8,294,400 bytes.
     */
    private lateinit var pixelBufferFullFB: ByteBuffer
    private lateinit var pixelBuffer: ByteBuffer

    lateinit var progressDialog: AlertDialog

    lateinit var localCamera: OrbitCamera

    private val rmGlobalState: RMGlobalState = RMGlobalState.getInstance()
    lateinit var preferences: SharedPreferences

    /**
     * Setup runs in a fixed order: setupUi hands surface events to SurfaceCallback, which uses the
     * engine and camera that initFilament creates next, and setupScene needs the material and
     * camera built before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.filament_compatibility)
        surfaceView = findViewById(R.id.surfaceView)
        choreographer = Choreographer.getInstance()

        preferences = getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE)

        // This also locks the screen orientation, and returnToHome unlocks it again.
        showProgressDialog()

        setupUi()
        initFilament()
        setupCamera()
        setupScene()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches from the surface before any engine object is destroyed.
        uiHelper.detach()

        val engine = engine

        // Wait until Filament has executed all pending commands
        val fence = engine.createFence(Fence.Type.SOFT)
        Fence.waitAndDestroy(fence, Fence.Mode.FLUSH)

        // Every object here belongs to this engine, so engine.destroy() has to come last.
        IblLoader.destroyIbl(engine, ibl)
        engine.destroyTexture(baseColor)
        engine.destroyTexture(normal)
        engine.destroyTexture(aoRoughnessMetallic)
        engine.destroyTexture(logoTexture)
        engine.destroyEntity(lightEntity)
        engine.destroyRenderer(renderer)

        // The instances are destroyed before the material they were created from.
        engine.destroyMaterialInstance(materialInstance)
        engine.destroyMaterialInstance(materialInstanceLogo)
        engine.destroyMaterial(material)

        engine.destroyView(view)
        engine.destroyScene(scene)
        engine.destroyCamera(camera)

        val entityManager = EntityManager.get()
        entityManager.destroy(lightEntity)

        engine.destroy()
    }

    override fun onPause() {
        super.onPause()
        // doFrame reposts itself, so removing the callback here ends the frame loop until onResume
        // posts it again.
        choreographer.removeFrameCallback(frameCallback)
        rotationAnimator.cancel()
    }

    override fun onResume() {
        super.onResume()
        choreographer.postFrameCallback(frameCallback)
        rotationAnimator.start()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.action
        return super.onTouchEvent(event)
    }

    /**
     * Unlocks orientation, dismisses the dialog and starts HomeActivity with CLEAR_TOP, which
     * closes activities above an existing HomeActivity instance. When supported is false, it then
     * kills its own process by pid.
     */
    private fun returnToHome(supported: Boolean) {
        ScreenOrientation.unlockOrientation(this)
        progressDialog.dismiss()
        val intent = Intent(this, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)

        if (!supported) {
            Process.killProcess(Process.myPid())
        }
    }

    private fun loadEnvironment() {
        // The returned IblBundle supplies both the indirect light and the skybox that setupScene
        // installs.
        ibl = IblLoader.loadIbl(assets, "envs/envRed", engine)
        with(ibl.indirectLight) {
            intensity = 40000F
        }
    }

    private fun loadMaterial() {
        // readAsset returns the buffer rewound to position 0, so remaining() covers the file's
        // whole length.
        readAsset("textured_pbr.filamat").let {
            material = Material.Builder().payload(it, it.remaining()).build(engine)
        }
    }

    /**
     * Allocates a heap buffer sized from the asset descriptor's length and fills it through a
     * channel over the descriptor's stream. The use block closes the descriptor even though it
     * returns from inside.
     */
    private fun readAsset(assetName: String): ByteBuffer {
        val input = assets.openFd(assetName)
        input.use {
            val stream = it.createInputStream()
            val dst = ByteBuffer.allocate(it.length.toInt())
            val channel = Channels.newChannel(stream)
            channel.read(dst)
            channel.close()
            dst.rewind()
            return dst
        }
    }

    private fun initFilament() {
        // All the objects below come from this one engine, and Filament objects cannot be shared
        // between engines.
        engine = Engine.create()
        renderer = engine.createRenderer()
        scene = engine.createScene()
        view = engine.createView()
        camera = engine.createCamera()
    }

    /**
     * The two instances share one sampler and the normal and aoRoughnessMetallic textures; only
     * baseColor differs. The parameter names must match those declared in textured_pbr.filamat.
     */
    private fun setupMaterialInstances() {

        // Load the textures and assign them to the material instance
        materialInstance = material.createInstance()
        logoTexture = TextureLoader.loadTextureFromResources(engine, resources, R.drawable.texture_logo, TextureType.COLOR)
        baseColor = TextureLoader.loadTextureFromResources(engine, resources, R.drawable.v6, TextureType.COLOR)
        normal = TextureLoader.loadTextureFromResources(engine, resources, R.drawable.v6_normal, TextureType.NORMAL)
        aoRoughnessMetallic = TextureLoader.loadTextureFromResources(engine, resources, R.drawable.american_pobj_ao_roughness_metallic, TextureType.DATA)
        val sampler = TextureSampler()
        // Anisotropic filtering at 8× sharpens textures viewed at grazing angles.
        sampler.anisotropy = 8.0F

        materialInstance.setParameter("baseColor", baseColor, sampler)
        materialInstance.setParameter("normal", normal, sampler)
        materialInstance.setParameter("aoRoughnessMetallic", aoRoughnessMetallic, sampler)

        // Logo
        materialInstanceLogo = material.createInstance()

        materialInstanceLogo.setParameter("baseColor", logoTexture, sampler)
        materialInstanceLogo.setParameter("normal", normal, sampler)
        materialInstanceLogo.setParameter("aoRoughnessMetallic", aoRoughnessMetallic, sampler)
    }

    private fun setupScene() {
        // The material must exist before instances are created from it, and the IBL must be loaded
        // before its skybox and indirect light are assigned.
        loadMaterial()
        setupMaterialInstances()
        loadEnvironment()
        scene.skybox = ibl.skybox
        scene.indirectLight = ibl.indirectLight

        val textureMaterialInstances = mapOf<String, MaterialInstance?>("DefaultMaterial" to materialInstance)


        // Only the plane that uses materialInstance is added to the scene.
        val renderables2 = listOf(createPlaneRenderable(materialInstance, engine))


        for (renderable in renderables2) {
            scene.addEntity(renderable.renderable)
        }
        lightEntity = EntityManager.get().create()

        // directional light (midday sun)
        val (r, g, b) = Colors.cct(6_500.0f)
        LightManager.Builder(LightManager.Type.DIRECTIONAL)
                .color(r, g, b)
                .intensity(110_000.0f)
                .direction(-0.753f, -1.0f, 0.890f)
                .castShadows(true)
                .build(engine, lightEntity)
        scene.addEntity(lightEntity)

        // Set exposure
        with(camera) {
            // The arguments are aperture f/16, shutter time 1/125 s and ISO 100, and together they
            // set how bright the scene renders.
            setExposure(16.0f, 1.0f / 125.0f, 100.0f)
        }
    }

    private fun setupUi() {
        // renderCallback is assigned before attachTo, so the first surface events already reach
        // SurfaceCallback.
        uiHelper = UiHelper(UiHelper.ContextErrorPolicy.DONT_CHECK)
        uiHelper.renderCallback = SurfaceCallback()
        uiHelper.attachTo(surfaceView)

    }

    private fun setupCamera() {
        val view = view
        // Opaque red is the colour the pixel checks look for.
        view.setClearColor(1.0F, 0.0F, 0.0F, 1.0F)
        view.camera = camera
        view.scene = scene


        // Places the eye at (0, 0, 1.5) looking at the origin with +Y up; the radius of 7.5 is
        // stored in OrbitCamera and does not move the eye in this method.
        localCamera = OrbitCamera()
        localCamera.originalPosition[0] = 0.0
        localCamera.originalPosition[1] = 0.0
        localCamera.originalPosition[2] = 0.0
        localCamera.setRadius(7.5F)
        localCamera.position[0] = 0.0
        localCamera.position[1] = 0.0
        localCamera.position[2] = 1.5

        camera.lookAt(localCamera.position[0], localCamera.position[1], localCamera.position[2],
                localCamera.originalPosition[0], localCamera.originalPosition[1], localCamera.originalPosition[2],
                0.0, 1.0, 0.0)

        val options = View.DynamicResolutionOptions()
        options.enabled = true
        view.dynamicResolutionOptions = options
    }

    private fun showProgressDialog() {
        // The dialog built from editBuilder is the one kept and shown. It cannot be cancelled, and
        // the screen stays locked to its current rotation until returnToHome.
        val editBuilder = AlertDialog.Builder(this)
        progressDialog = ProgressDialog(this)
        val save_progress = layoutInflater.inflate(R.layout.progress_dialog, null)
        val save_text = save_progress.findViewById(R.id.dialog_text) as TextView
        save_text.text = resources.getString(R.string.display_check)
        editBuilder.setView(save_progress)
        progressDialog = editBuilder.create()
        progressDialog.setCancelable(false)
        progressDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        ScreenOrientation.lockToCurrentRotation(this)

        progressDialog.show()
    }

    /**
     * Builds a 0.1 × 0.1 quad and sets rangeX and rangeY to 0.05, half of each side, before
     * MeshLoader turns the data into a Filament renderable bound to the given material instance.
     */
    fun createPlaneRenderable(material: MaterialInstance, engine: Engine): Mesh {
        val builder = MeshBuilder()
        val data = builder.createQuad(0.1F, 0.1F)
        builder.rangeX = 0.05F
        builder.rangeY = 0.05F
        return MeshLoader.buildMesh(data, builder, material, engine)
    }

    inner class FrameLoop : Choreographer.FrameCallback {

        /**
         * Runs on the main thread once per display frame. Any exception from the steps below is
         * caught by the outer try, so the loop cannot crash the activity.
         */
        override fun doFrame(frameTimeNanos: Long) {

            try {
                // Prevent renderer from running any commands once the test finishes
                if (frameDone)
                    return

                // Schedule the next frame
                choreographer.postFrameCallback(this)

                // The next frame is already scheduled, so returning here simply waits until the
                // surface is ready.
                if (!uiHelper.isReadyToRender || !renderingEnabled) {
                    return
                }


                // Render the scene, unless the renderer wants to skip the frame.
                if (!renderer.beginFrame(swapChain!!)) {
                    // On a 60 Hz display, 120 refused frames take about two seconds. The == test
                    // fires only once, and the Runnable runs synchronously on this thread.
                    failedFrameCount += 1
                    if (failedFrameCount == 120) {

                        Log.e("msg", "filament not supported")
                        val editor = preferences.edit()
                        editor.putBoolean(RMGlobalState.filamentRenderStatusKey, false)
                        editor.commit()
                        rmGlobalState.shareEnabled = false

                        //screen orientation is released and dialog is disimmed and activity is returned to home...............
                        Runnable { returnToHome(false) }.run()
                    }
                    // Returns without endFrame, because no frame was begun.
                    return
                }


                try {
                    renderer.render(view)
                } catch (e: Exception) {

                }


                // The flag is cleared before the read, so only the first frame that reaches this
                // point is read back. The read sits between render and endFrame so that it
                // captures this frame, and its result arrives later through the pbFullFB callback.
                if (needsPixelRead) {
                    needsPixelRead = false
                    renderer.readPixels(0, 0, width, height, pbFullFB)
                }

                renderer.endFrame()


            } catch (e: Exception) {

            }
        }
    }


    /**
     * Starts true so that the first rendered frame is read back.
     */
    var needsPixelRead = true
    /**
     * Cleared by checkSmallPixelSupport to stop rendering.
     */
    var renderingEnabled = true


    inner class SurfaceCallback : UiHelper.RendererCallback {
        override fun onNativeWindowChanged(surface: Surface) {
            // Destroys the old swap chain first, so only one swap chain is alive at a time.
            swapChain?.let { engine.destroySwapChain(it) }
            swapChain = engine.createSwapChain(surface)
        }

        override fun onDetachedFromSurface() {
            swapChain?.let {
                engine.destroySwapChain(it)
                // Wait until Filament has executed the destroySwapChain command
                engine.flushAndWait()
                swapChain = null
            }
        }

        override fun onResized(widthSize: Int, heightSize: Int) {

            width = widthSize
            height = heightSize
            // A 1080×1920 surface gives an aspect of 0.5625, which is used with a 45° vertical
            // field of view and a depth range from 0.1 to 20.
            val aspect = width.toDouble() / height.toDouble()
            camera.setProjection(45.0, aspect, 0.1, 20.0, Camera.Fov.VERTICAL)

            pixelBufferFullFB = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
            pixelBufferFullFB.rewind()

            // A very small buffer; it is not used for reading pixels
            pixelBuffer = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder())
            pixelBuffer.rewind()

            pbFullFB = Texture.PixelBufferDescriptor(pixelBufferFullFB, Texture.Format.RGBA, Texture.Type.UBYTE)
            // Handler() binds to the looper of the thread that calls onResized, and the readback
            // completion callback is posted there.
            pbFullFB.setCallback(Handler()) {
                checkFullPixelSupport()
            }


            // Holds 16 bytes, exactly one 2×2 RGBA image, matching the bitmap in
            // checkSmallPixelSupport.
            pb = Texture.PixelBufferDescriptor(pixelBuffer, Texture.Format.RGBA, Texture.Type.UBYTE)
            pb.setCallback(Handler()) {
                checkSmallPixelSupport()
            }

            view.viewport = com.google.android.filament.Viewport(0, 0, widthSize, heightSize)
        }
    }

    /**
     * Decodes the 16-byte buffer into a 2×2 bitmap and reads pixel (0,0); any non-zero channel
     * counts as supported. It stops the frame loop before recording the result.
     */
    private fun checkSmallPixelSupport() {
        val b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        b.copyPixelsFromBuffer(pb.storage.position(0))

        val pixel1: Int = b.getPixel(0, 0)
        val r = Color.red(pixel1)
        val g = Color.green(pixel1)
        val blue = Color.blue(pixel1)

        renderingEnabled = false
        frameDone = true

        if (r > 0 || g > 0 || blue > 0) {
            Log.e("msg", "filament supported")
            val editor = preferences.edit()
            editor.putBoolean(RMGlobalState.filamentRenderStatusKey, true)
            editor.commit()
            rmGlobalState.shareEnabled = true
            returnToHome(true)
        } else {
            Log.e("msg", "filament not supported")
            val editor = preferences.edit()
            editor.putBoolean(RMGlobalState.filamentRenderStatusKey, false)
            editor.commit()
            rmGlobalState.shareEnabled = false

            //screen orientation is released and dialog is disimmed and activity is returned to home...............
            returnToHome(false)

        }


    }

    /**
     * Decodes the full readback, whose RGBA bytes fill the ARGB_8888 bitmap directly, and samples
     * the centre plus four points a quarter of the way in from each corner. On 1080×1920 these are
     * (540,960), (270,480), (810,480), (810,1440) and (270,1440).
     */
    private fun checkFullPixelSupport() {
        val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        b.copyPixelsFromBuffer(pbFullFB.storage.position(0))

        val pixel1: Int = b.getPixel(width / 2, height / 2)
        val r = Color.red(pixel1)
        val g = Color.green(pixel1)
        val blue = Color.blue(pixel1)

        val pixel2: Int = b.getPixel(width / 4, height / 4)
        val r2 = Color.red(pixel2)
        val g2 = Color.green(pixel2)
        val blue2 = Color.blue(pixel2)

        val pixel3: Int = b.getPixel(width * 3 / 4, height / 4)
        val r3 = Color.red(pixel3)
        val g3 = Color.green(pixel3)
        val blue3 = Color.blue(pixel3)

        val pixel4: Int = b.getPixel(width * 3 / 4, height * 3 / 4)
        val r4 = Color.red(pixel4)
        val g4 = Color.green(pixel4)
        val blue4 = Color.blue(pixel4)

        val pixel5: Int = b.getPixel(width / 4, height * 3 / 4)
        val r5 = Color.red(pixel5)
        val g5 = Color.green(pixel5)
        val blue5 = Color.blue(pixel5)



        // The centre pixel passes with red above 205, while each corner helper demands red above
        // 215; green and blue must stay below 5 everywhere.
        if (r > 205 && g >= 0 && g < 5 && blue >= 0 && blue < 5 &&
                isTopLeftMatch(r2, g2, blue2) &&
                isTopRightMatch(r3, g3, blue3) &&
                isBottomRightMatch(r4, g4, blue4) &&
                isBottomLeftMatch(r5, g5, blue5)) {

            Log.e("msg", "filament supported")
            val editor = preferences.edit()
            editor.putBoolean(RMGlobalState.filamentRenderStatusKey, true)
            editor.commit()
            rmGlobalState.shareEnabled = true
            returnToHome(true)

        } else {

            Log.e("msg", "filament not supported")
            val editor = preferences.edit()
            editor.putBoolean(RMGlobalState.filamentRenderStatusKey, false)
            editor.commit()
            rmGlobalState.shareEnabled = false

            //screen orientation is released and dialog is disimmed and activity is returned to home...............
            returnToHome(false)

        }
    }

    /**
     * Red 255 with green and blue at 0 passes; red 210 fails here even though it would pass the
     * centre check. The other three corner helpers use the same thresholds.
     */
    private fun isTopLeftMatch(r2: Int, g2: Int, blue2: Int): Boolean {
        return (r2 > 215 && g2 >= 0 && g2 < 5 && blue2 >= 0 && blue2 < 5)
    }

    private fun isTopRightMatch(r3: Int, g3: Int, blue3: Int): Boolean {
        return (r3 > 215 && g3 >= 0 && g3 < 5 && blue3 >= 0 && blue3 < 5)
    }

    private fun isBottomRightMatch(r3: Int, g3: Int, blue3: Int): Boolean {
        return (r3 > 215 && g3 >= 0 && g3 < 5 && blue3 >= 0 && blue3 < 5)
    }

    private fun isBottomLeftMatch(r3: Int, g3: Int, blue3: Int): Boolean {
        return (r3 > 215 && g3 >= 0 && g3 < 5 && blue3 >= 0 && blue3 < 5)
    }


    companion object {
        // Load the Filament native library
        init {
            // Runs once, when the class is first initialised, which happens before onCreate calls
            // Engine.create.
            Filament.init()
        }
    }
}

/*
 * Renders a textured vase with Filament, captures one frame to a PNG, and queues the model for
 * upload before closing itself. onCreate must set things up in this order: the UI helper, then
 * objects from the shared engine, then the orbit camera, then the scene (meshes, light and a short
 * animator), and last the camera distance. The Choreographer FrameLoop renders every frame. On the
 * first rendered frame while captureRequested is set, it reads the pixels into the buffer that
 * SurfaceCallback.onResized allocated. The readPixels callback, onPixelsReady, saves the bitmap,
 * starts a background thread for the database entry and finishes the activity, and onDestroy then
 * releases the Filament objects.
 */
package com.sylanex.android.filament.textured

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.opengl.Matrix
import android.os.Bundle
import android.os.Handler
import android.view.Choreographer
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.belvenor.sylanex.common.bo.Model
import com.google.android.filament.Camera
import com.google.android.filament.Colors
import com.google.android.filament.Engine
import com.google.android.filament.Entity
import com.google.android.filament.EntityManager
import com.google.android.filament.Fence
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
import com.sylanex.android.pottery.database.ClientQueueDao
import com.sylanex.android.pottery.database.LocalModelAdapter
import com.sylanex.android.pottery.database.QueParamsDao
import com.sylanex.android.pottery.util.PotteryUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.Channels
import kotlin.math.tan

class SoloModelScreenShot : Activity() {

    /**
     * Spin speed in degrees per frame, added to heading on each frame by spin().
     */
    private var spinVelocity = 0.0
    private var cameraDistance = 0.0f
    private lateinit var vaseMeshes: List<Mesh>
    private lateinit var ibl: IblBundle
    /**
     * Set by updateCameraDistance and cleared by the next animator update, which then applies
     * cameraDistance through localCamera.zoom.
     */
    private var cameraDirty = false
    private var hasLipKeyword = false
    private var swapChain: SwapChain? = null
    private val frameLoop = FrameLoop()
    lateinit var localCamera: OrbitCamera
    /**
     * Runs from 0 to 360, but only its update callbacks are used, to push the camera and mesh
     * transforms; the animated value does not drive the rotation.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0.0f, 360.0f)
    private var baseColorPath : String = ""
    private var curvePath : String = ""
    /**
     * Spin angle in degrees about the model's Z axis, seeded from the VASE_HEADING extra.
     */
    private var heading : Double =0.0
    /**
     * Degrees about the X axis, applied in setupScene and again in each animator update.
     */
    private var initialRotation=-90f

    /**
     * Base model transform built in setupScene; each animator update multiplies the heading
     * rotation onto it instead of rebuilding it.
     */
    private lateinit var transformMatrix: FloatArray


    @Entity
    private var lightEntity: Int = 0

    private var globalState = RMGlobalState.getInstance()
    private val potteryUtil = PotteryUtil()

    private val dbHelper = LocalModelAdapter(globalState.database, this)
    private lateinit var progressDialog: AlertDialog

    private lateinit var surfaceView: SurfaceView
    private lateinit var uiHelper: UiHelper
    private lateinit var choreographer: Choreographer
    private lateinit var pixelBufferDescriptor: Texture.PixelBufferDescriptor
    private lateinit var pixelBuffer: ByteBuffer
    private var width=0
    private var height=0
    /**
     * One-shot flag: onCreate sets it, and the first frame that renders clears it and issues
     * readPixels.
     */
    var captureRequested = false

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
    private lateinit var logoTexture : Texture
    private var lastFrameTime=0L
    private var reverseSpin=false
    private var savePath=""
    private var modelId=1
    /**
     * Sum of the half extents of the first three meshes, filled in setupScene; only the Z
     * component is used, for camera distance and the vertical offset.
     */
    private val boundingHalfExtent = floatArrayOf(0f, 0f, 0f)

    // Distance at which the summed half height fits into half of the 45 degree vertical field of view
    private fun updateCameraDistance() {

        // Worked example: half of 45 degrees is 22.5, tan is about 0.4142, so a summed half height
        // of 2.0 gives a distance of about 4.83.
        val halfFov = 45.0 / 2.0
        val halfFovRad = Math.toRadians(halfFov)
        val heightHalfExtent = boundingHalfExtent[2] + 0
        val distance = heightHalfExtent / tan(halfFovRad).toFloat()

        cameraDistance = distance
        // The distance is applied on the next animator update rather than here.
        cameraDirty = true
    }

    /**
     * Runs on a background thread started by onPixelsReady; any exception is printed and
     * swallowed, so the activity still finishes.
     */
    private fun saveModelToDatabase() {
        try {
            val mGlobalState =  RMGlobalState.getInstance()
            val modelId = mGlobalState.displayMode

            val fileName: String? = PotteryUtil.buildModelFileName(modelId,4)
            val filesDir = mGlobalState.applicationContext.filesDir
            val file = File(filesDir, fileName!!)
            val model = Model()
            model.modelImage = PotteryUtil.readFileBytes(file)

            model.modelName=fileName
            model.modelId=modelId
            val token = PotteryUtil.getPreferences()!!.getString("push_notification_token", null)
            if (org.apache.commons.lang3.StringUtils.isNotBlank(token)) {
                model.token=token
            }

            if("google".equals("amazon", ignoreCase = true)) {
                model.platform="amazon"
            } else {
                model.platform="google"
            }
            // selectedModelId must be non-null and numeric; otherwise the exception skips the
            // queue insert and the clearing of modelFiles.
            model.userId = mGlobalState.selectedModelId!!.toInt()
            // Inserts a queue row only when the file bytes were read; modelFiles is cleared either
            // way if nothing threw.
            if (model.modelImage != null) {
                val dbHelper = ClientQueueDao(mGlobalState.database)
                val paramsDb = QueParamsDao(mGlobalState.database)
                val cursor = dbHelper.maxId
                var maxIdInt = 0
                // An empty cursor leaves maxIdInt at 0, so the first entry gets id 1; for example,
                // a max of 41 gives 42.
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    maxIdInt = cursor.getInt(0)
                }
                cursor?.close()
                // +1 for next id
                maxIdInt++
                dbHelper.insertEntry(maxIdInt, mGlobalState.selectedModelId!!.toInt(), 3, "MODEL_OBJECT_ENTITY")
                // The serialized model is stored as a blob under the same id as the queue entry,
                // linking the two rows.
                paramsDb.insertParamBlob(maxIdInt, "PARAM_MODEL", RMGlobalState.serialize(model))
                //and update model description to pending
                LocalModelAdapter(mGlobalState.database,this)
                    .updateDescription("pending",modelId)
                // Processing is triggered only after both rows and the status update are written.
                mGlobalState.callback.processQueue()
            }
            mGlobalState.modelFiles=null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the keyword column for modelId; if several rows match, the last row's value wins, and
     * a null or empty keyword yields false.
     */
    private fun checkLipKeyword(): Boolean {
        var kw: String? = null
        var cur = dbHelper.getModelById(modelId)
        while (cur!=null && cur.moveToNext()) {
            kw = cur.getString(cur.getColumnIndex("model_keywords"))
        }
        if (cur != null && !cur.isClosed) {
            cur.close()
        }
        return if (org.apache.commons.lang3.StringUtils.isNotEmpty(kw)) {
            (kw == "LIP" || kw == "LIP_HANDLE")
        } else false
    }

    /**
     * Loads the environment's indirect light; the intensity is then set to 40000 to balance it
     * against the 110000 directional sun.
     */
    private fun loadIbl() {
        ibl = IblLoader.loadIbl(assets, "envs/environment_texture", engine)
        ibl.indirectLight.setIntensity(40000f)
    }

    private fun loadMaterial() {
        // Built from the raw compiled material payload; every instance in createTextures derives
        // from this material, so it must load first.
        val buffer = readAssetBuffer("textured_pbr.filamat")
        material = Material.Builder().payload(buffer, buffer.remaining()).build(engine)
    }

    private fun readAssetBuffer(assetName: String): ByteBuffer {
        // openFd needs the asset stored uncompressed in the package.
        val afd = assets.openFd(assetName)
        return afd.use { afd ->
            val input = afd.createInputStream()
            val dst = ByteBuffer.allocate(afd.length.toInt())
            val src = Channels.newChannel(input)
            src.read(dst)
            src.close()
            // Rewound so the payload starts at position 0 and remaining() equals the asset length.
            dst.apply { rewind() }
        }
    }

    /**
     * The name argument is ignored; the file is always savePath plus modelId and .png, which
     * onCreate points at filesDir.
     */
    private fun saveBitmap(name: String,bitmap: Bitmap){
        val dir: File = File(savePath)
        val file = File(dir, modelId.toString()+".png")
        try {
            val out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
    private fun initEngine() {
        // Borrows the engine from global state, so onDestroy frees only the objects created here
        // and never the engine itself.
        engine = globalState.engine
        renderer = engine.createRenderer()
        scene = engine.createScene()
        view = engine.createView()
        camera = engine.createCamera()

    }

    private fun createTextures() {
        materialInstance = material.createInstance()
        val finish = intent.getStringExtra("VASE_FINISHING")
        baseColor = TextureLoader.loadTextureFromFile(
            engine, baseColorPath,TextureType.COLOR
        )
        logoTexture = TextureLoader.loadTextureFromAssets(engine, assets, "sylanex_logo.png", TextureType.COLOR)
        // The VASE_FINISHING extra picks the normal and roughness maps: "glossy" selects one pair,
        // and any other value selects the other pair.
        if (finish!!.equals("glossy")){
            normal = TextureLoader.loadTextureFromResources(engine, resources, R.drawable.uv_grid_opengl_1, TextureType.NORMAL)
            aoRoughnessMetallic = TextureLoader.loadTextureFromResources(engine, resources, R.drawable.uv_grid_opengl_shiny_aoroughmetalmap, TextureType.DATA)
        }else{
            normal = TextureLoader.loadTextureFromResources(engine, resources, R.drawable.uv_grid_opengl_4_normal, TextureType.NORMAL)
            aoRoughnessMetallic = TextureLoader.loadTextureFromResources(engine, resources, R.drawable.uv_grid_opengl_shiny_aoroughmetal, TextureType.DATA)}
        // One sampler with 8x anisotropy is shared by all texture parameters of both instances.
        val sampler = TextureSampler()
        sampler.setAnisotropy(8.0f)
        materialInstance.setParameter("baseColor", baseColor, sampler)
        materialInstance.setParameter("normal", normal, sampler)
        materialInstance.setParameter("aoRoughnessMetallic", aoRoughnessMetallic, sampler)

        // The logo instance reuses the normal and roughness textures and differs only in its base
        // color.
        materialInstanceLogo = material.createInstance()
        materialInstanceLogo.setParameter("baseColor", logoTexture, sampler)
        materialInstanceLogo.setParameter("normal", normal, sampler)
        materialInstanceLogo.setParameter("aoRoughnessMetallic", aoRoughnessMetallic, sampler)

    }

    private fun setupScene() {
        // Order matters: instances need the material, the IBL must exist before it goes into the
        // scene, and meshes take both instances.
        loadMaterial()
        createTextures()
        loadIbl()
        scene.setIndirectLight(ibl.indirectLight)
        val materials = mapOf(
            "DefaultMaterial" to materialInstance)

        // hasLipKeyword must be computed before this call, which is why onCreate runs
        // checkLipKeyword before setupScene.
        vaseMeshes = MeshLoader.loadMeshes(assets, curvePath, materialInstance,materialInstanceLogo,engine,hasLipKeyword)



        // Indices 0, 5, 10 and 15 form the diagonal of a 4x4 column-major matrix, so this builds
        // identity.
        val tmpMat4 = FloatArray(16) { i -> if (i % 5 == 0) 1.0f else 0.0f }
        val scaleMatrix = FloatArray(16) { i -> if (i % 5 == 0) 1.0f else 0.0f }
        val rotationMatrix = FloatArray(16){0.0f}


        var lowestZ=0f
        // slice(0..2) requires at least three meshes and throws otherwise; only those three feed
        // the bounds.
        vaseMeshes.slice(0..2).forEach {
            val halfExtent = it.aabb.halfExtent
            boundingHalfExtent[0] += halfExtent[0]
            boundingHalfExtent[1] += halfExtent[1]
            boundingHalfExtent[2] += halfExtent[2]
            if (it.zMin < lowestZ) {
                lowestZ = it.zMin
            }
        }
        Matrix.setRotateM(rotationMatrix, 0, (initialRotation), (1.0f), (0.0f), (0.0f))
        // A summed half height above 3.5 shifts the model down 1.5 units along Y after rotation.
        if (boundingHalfExtent[2]>3.5) {
            Matrix.translateM(scaleMatrix, 0, 0f, -1.5f, 0f)
        }


        // The product is translation times rotation, so the -90 degree X rotation is applied to
        // vertices first and the shift second.
        Matrix.multiplyMM(tmpMat4, 0, scaleMatrix, 0, rotationMatrix, 0)

        transformMatrix=tmpMat4
        vaseMeshes.forEach { mesh ->
            val tm = engine.transformManager
            val inst = tm.getInstance(mesh.renderable)
            tm.setTransform(inst,tmpMat4)
            scene.addEntity(mesh.renderable)
        }

        lightEntity = EntityManager.get().create()
        // Sun parameters - approximates normal mid-day sunlight
        val (r, g, b) = Colors.cct(6_500.0f)
        LightManager.Builder(LightManager.Type.DIRECTIONAL).apply {
            color(r, g, b)
            intensity(110_000.0f)
            direction(-0.753f, -1.0f, 0.89f)
            castShadows(true)
        }.build(engine, lightEntity)
        scene.addEntity(lightEntity)

        // Aperture f/16, shutter 1/125 s and ISO 100; together with the 110000 lux sun this sets
        // scene brightness.
        camera.setExposure(16.0f, 1 / 125f, 100.0f)

        // The transform state from setupScene (transformMatrix) must be in place before the
        // animator reads it.
        startAnimation()
    }

    private fun setupUi() {
        uiHelper = UiHelper(UiHelper.ContextErrorPolicy.DONT_CHECK).apply {
            renderCallback = SurfaceCallback()
            // Non-opaque so the transparent clear color set in setupCamera shows through.
            isOpaque = false
            attachTo(surfaceView)
        }
    }


    private fun setupCamera() {
        // Configure the view and its camera
        view.setClearColor(0f, 0f, 0f, 0f)
        view.camera = camera
        view.scene = scene

        localCamera = OrbitCamera().apply {
            originalPosition[0] = 0.0
            originalPosition[1] = 0.0
            originalPosition[2] = 0.0
            radius = 7.5f
            // Places the camera on its orbit, using the CAMERA_THETA extra (default 0), before the
            // first lookAt.
            orbit(- 1f, intent.getFloatExtra("CAMERA_THETA",0f))

            camera.lookAt(position[0], position[1], position[2], originalPosition[0], originalPosition[1], originalPosition[2], 0.0, 1.0, 0.0)
        }

    }

    private fun startAnimation() {

        animator.interpolator = LinearInterpolator()
        // 500 ms with repeatCount 1 gives two passes, roughly one second of update callbacks,
        // which is the window in which zoom and heading reach the transforms.
        animator.duration = 500
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = 1
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val time = animation.animatedValue as Float

                if (cameraDirty) {
                    cameraDirty = false
                    localCamera.zoom( cameraDistance)
                }


                camera.lookAt(
                    localCamera.position[0],
                    localCamera.position[1],
                    localCamera.position[2],
                    localCamera.originalPosition[0],
                    localCamera.originalPosition[1],
                    localCamera.originalPosition[2],
                    0.0,
                    1.0,
                    0.0
                )


                val scaleMatrix = FloatArray(16) { i -> if (i % 5 == 0) 1.0f else 0.0f }
                val rotationMatrix = FloatArray(16)

                // This rotation result is not used below; the base X rotation comes from
                // transformMatrix.
                Matrix.setRotateM(rotationMatrix, 0, initialRotation, 1.0f, 0.0f, 0.0f)
                // Builds the heading rotation about Z, in degrees.
                Matrix.setRotateM(scaleMatrix, 0, heading.toFloat(), (0.0f), (0.0f), (1.0f))
                // Computes transformMatrix times the Z rotation, so the vase spins about its own
                // axis before the base rotation and shift. The clone is needed because multiplyMM
                // results are undefined when the output overlaps an input.
                Matrix.multiplyMM(scaleMatrix, 0, transformMatrix, 0, scaleMatrix.clone(), 0)


                vaseMeshes.forEach { mesh ->
                    val tm = engine.transformManager
                    val inst = tm.getInstance(mesh.renderable)
                    tm.setTransform(inst,scaleMatrix)
                }

            }
        })
        animator.start()
    }

    private fun onPixelsReady() {
        // Uses the width and height from onResized, which also sized the buffer at 4 bytes per
        // pixel.
        var bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val storage = pixelBufferDescriptor.storage.position(0)
        bitmap.copyPixelsFromBuffer(storage)
        // readPixels rows start at the bottom of the viewport, so the bitmap goes through flipRows
        // before the watermark.
        bitmap = potteryUtil.addWatermark(potteryUtil.flipRows(bitmap))
        saveBitmap("",bitmap)
        // The database work runs off the main thread because it reads the file and writes several
        // tables.
        val saveDb = Thread { saveModelToDatabase() }
        saveDb.start()
        pixelBufferDescriptor.storage.clear()
        // Finishing triggers onDestroy, which waits on a fence before releasing the engine
        // objects.
        this@SoloModelScreenShot.finish()
    }

    inner class FrameLoop : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Re-posts itself before anything else so the loop continues until onPause removes it.
            choreographer.postFrameCallback(this)
            if (uiHelper.isReadyToRender) {

                // beginFrame returns false when the frame should be skipped; then no render, no
                // capture and no spin update happen on that tick.
                if (renderer.beginFrame(swapChain!!)) {
                    renderer.render(view)

                    if ( captureRequested) {
                        captureRequested = false
                        // Must run between render and endFrame; the pixels arrive asynchronously
                        // through the descriptor's callback, onPixelsReady.
                        renderer.readPixels(0, 0, width, height, pixelBufferDescriptor)
                    }

                    val now = System.currentTimeMillis()

                    // On the first frame, elapsed time is 0, so no spin is applied.
                    if (lastFrameTime==0L){
                        lastFrameTime=now
                    }
                    val elapsedTime = (now - lastFrameTime).toDouble()
                    // Example: 16 ms between frames gives spin(0.2).
                    spin(elapsedTime / 80.0)
                    lastFrameTime = now

                    renderer.endFrame()
                }
            }
        }



    }

    inner class SurfaceCallback : UiHelper.RendererCallback {
        override fun onNativeWindowChanged(surface: Surface) {
            // Destroys any previous swap chain before creating one for the new surface.
            swapChain?.let { engine.destroySwapChain(it) }
            swapChain = engine.createSwapChain(surface, uiHelper.swapChainFlags)
        }

        override fun onDetachedFromSurface() {
            swapChain?.let {
                engine.destroySwapChain(it)
                // Flushes and waits so the destroyed swap chain is no longer in use before the
                // surface goes away.
                engine.flushAndWait()
                swapChain = null
            }
        }

        override fun onResized(width: Int, height: Int) {
            val aspect = width.toDouble() / height.toDouble()
            // 45 degree vertical field of view, near plane 0.1 and far plane 50;
            // updateCameraDistance assumes the same 45 degrees.
            camera.setProjection(45.0, aspect, 0.1, 50.0, Camera.Fov.VERTICAL)
            view.viewport = Viewport(0, 0, width, height)
            this@SoloModelScreenShot.width=width
            this@SoloModelScreenShot.height=height
            // Four bytes per RGBA pixel; for example, 1080x1920 gives 8,294,400 bytes. It must be
            // direct memory for Filament.
            pixelBuffer = ByteBuffer.allocateDirect(width*height*4).order(ByteOrder.nativeOrder())
            pixelBuffer.rewind()
            pixelBufferDescriptor = Texture.PixelBufferDescriptor(pixelBuffer,Texture.Format.RGBA,Texture.Type.UBYTE)
            // Handler() binds to the looper of the thread running onResized, and onPixelsReady
            // runs there once readPixels completes.
            pixelBufferDescriptor.setCallback(Handler(), Runnable { onPixelsReady() })
        }
    }

    /**
     * In reverse mode the velocity is clamped to be non-negative, and otherwise non-positive;
     * heading then accumulates it in degrees.
     */
    fun spin(elapsedTime: Double) {
        if (reverseSpin) {
            spinVelocity -= (elapsedTime)
            if (spinVelocity < 0) {
                spinVelocity = 0.0
            }
        } else {
            spinVelocity += (elapsedTime)
            if (spinVelocity > 0) {
                spinVelocity = 0.0
            }
        }
        heading += spinVelocity
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.model_screenshot)
        val inflater = layoutInflater
        val dialogLayout: android.view.View = inflater.inflate(R.layout.progressbar, null)
        val progressText: TextView = dialogLayout.findViewById(R.id.progress_text)
        progressText.setText("Please Wait...")
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setView(dialogLayout)
        progressDialog=builder.create()
        progressDialog.setCancelable(false)
        progressDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        progressDialog.show()
        globalState = RMGlobalState.getInstance()
        // Heading is read before setupScene, so the first animator update already uses it.
        heading =  intent.getDoubleExtra("VASE_HEADING",0.0)
        modelId = globalState.displayMode
        // pendingText is the input directory for the texture and curve paths; savePath is then
        // reassigned to filesDir for output.
        savePath = globalState.pendingText
        System.out.println("First one")
        baseColorPath= savePath + "Model_" + modelId + "_txt.png"
        curvePath= savePath + "Model_" + modelId + ".crv"
        savePath = filesDir.toString()+"/"
        System.out.println("SavedPath::  $savePath")
        choreographer = Choreographer.getInstance()
        surfaceView = findViewById(R.id.lg_surfaceView)
        // Set before setup so the first frame that renders is captured.
        captureRequested = true
        hasLipKeyword = checkLipKeyword()
        setupUi()
        initEngine()
        setupCamera()
        setupScene()
        // Must follow setupScene, which fills boundingHalfExtent.
        updateCameraDistance()
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDialog.dismiss()
        uiHelper.detach()
        // Release the Filament objects created for this screen
        Fence.waitAndDestroy(engine.createFence(Fence.Type.SOFT),Fence.Mode.FLUSH)
        vaseMeshes.forEach { mesh ->
            MeshLoader.destroyMesh(engine,mesh)
        }
        IblLoader.destroyIbl(engine, ibl)
        engine.destroyTexture(baseColor)
        engine.destroyTexture(normal)
        engine.destroyTexture(aoRoughnessMetallic)
        engine.destroyTexture(logoTexture)
        // Removes the light component from the engine; the entity id itself is released last
        // through EntityManager.
        engine.destroyEntity(lightEntity)
        engine.destroyRenderer(renderer)
        engine.destroyMaterialInstance(materialInstance)
        engine.destroyMaterialInstance(materialInstanceLogo)
        engine.destroyMaterial(material)
        engine.destroyView(view)
        engine.destroyScene(scene)
        engine.destroyCamera(camera)
        EntityManager.get().destroy(lightEntity)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume; stops rendering and transform updates while the activity is not
        // visible.
        choreographer.removeFrameCallback(frameLoop)
        animator.cancel()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        choreographer.postFrameCallback(frameLoop)
        animator.start()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {


        return super.onTouchEvent(event)

    }

}

/*
 * Renders a textured vase model with Filament onto a transparent surface, reads the first rendered
 * frame back, saves it as a watermarked PNG, queues the model for upload and then offers two ways
 * to leave. onCreate builds everything in a fixed order: UI helper, engine objects, view and
 * camera, scene content, and finally the camera distance, which needs the mesh bounds that the
 * scene step measures. A Choreographer callback drives rendering between onResume and onPause. A
 * short ValueAnimator applies the camera pose and the mesh rotation. The readback finishes
 * asynchronously through the pixel buffer callback, which starts the database queue work on a
 * background thread and then shows the save dialog.
 */
package com.sylanex.android.filament.textured

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.opengl.Matrix
import android.os.Bundle
import android.os.Handler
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
import com.sylanex.android.pottery.pojo.ModelFiles
import com.sylanex.android.pottery.util.PotteryUtil
import com.sylanex.android.pottery.util.ScreenOrientation

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.Channels

import kotlin.math.tan

class TransparentActivity : Activity() {



    /**
     * Orbit helper whose position and center feed every camera.lookAt call; it is created in
     * setupView, so nothing may read it before that runs.
     */
    lateinit var localCamera : OrbitCamera


    // App state
    private var vaseHeading: Double = 0.0

    // Filament core
    private lateinit var engine: Engine
    /**
     * These engine objects are created in createFilamentObjects and destroyed in onDestroy; the
     * renderer callbacks and the frame loop assume they already exist.
     */
    private lateinit var renderer: Renderer
    private lateinit var scene: Scene
    private lateinit var view: View
    private lateinit var camera: Camera


    /**
     * Environment lighting bundle; loadIbl overrides its intensity, and onDestroy releases it
     * through IblLoader.destroyIbl.
     */
    private lateinit var indirectLight: IblBundle

    private lateinit var surfaceView: SurfaceView
    /**
     * Attached to surfaceView in setupUiHelper; it reports window changes, resizes and detaching
     * through RendererCallbackImpl, and doFrame checks its isReadyToRender.
     */
    private lateinit var uiHelper: UiHelper

    /**
     * frameCallback is posted to it in onResume and removed in onPause, so frames are drawn only
     * while the activity is resumed.
     */
    private lateinit var choreographer: Choreographer

    // Materials + textures
    private lateinit var material: Material
    /**
     * Instance used for the model meshes, with its base color loaded from baseColorPath.
     */
    private lateinit var materialInstance: MaterialInstance
    /**
     * Loaded from vasePath in setupScene, which reads the first three entries, so the model must
     * yield at least three meshes.
     */
    private lateinit var vaseMeshes: List<Mesh>
    private lateinit var baseColor: Texture
    private lateinit var normal: Texture
    private lateinit var aoRoughnessMetallic: Texture
    private lateinit var logoTexture: Texture
    /**
     * Second instance of the same material that differs only in its base color, which is the logo
     * texture; both instances share the normal and aoRoughnessMetallic textures.
     */
    private lateinit var materialInstanceLogo: MaterialInstance



    // Render targets
    private lateinit var pixelBufferDescriptor: Texture.PixelBufferDescriptor
    /**
     * Direct, native-ordered buffer of width * height * 4 bytes, one RGBA quadruple per pixel;
     * each resize replaces it together with its descriptor.
     */
    private lateinit var pixelBuffer: ByteBuffer
    /**
     * Last size from onResized; readPixels and saveCapturedBitmap both use it to size the readback
     * and the bitmap.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    // Interaction
    private var lastFrameTime = 0L
    /**
     * Chooses the direction in which advanceRotation integrates the speed.
     */
    private var reversing = false
    /**
     * Degrees added to vaseHeading each frame after the clamp in advanceRotation.
     */
    private var rotationSpeed = 0.0
    /**
     * Reassigned twice in onCreate: first it holds the prefix for the model file paths, then the
     * app files directory where the PNG is written.
     */
    private var savePath = "";

    /**
     * Base placement shared by all meshes. setupScene overwrites every element with pos × rotX ×
     * rotZ before the animator reads it, and the animator then multiplies it by the heading
     * rotation.
     */
    private val tMatrix = floatArrayOf(
        1.0f, 0.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 1.0f, 0.0f,
        1.0f, 0.0f, 0.0f, 1.0f
    )


    /**
     * Taken from the global display mode in onCreate; it names the saved PNG, selects the row for
     * the keyword lookup and fills the MODEL_ID extra.
     */
    private var modelId = 1

    /**
     * Running totals of the mesh half extents along x, y and z, filled in setupScene; the z total
     * drives the camera distance and the lowering shift. It is never reset, so another setupScene
     * call would add to it again.
     */
    private val halfExtentSum = floatArrayOf(0f, 0f, 0f)



    /**
     * Set whenever cameraDistance changes; the animator listener applies the zoom once and clears
     * the flag.
     */
    private var dirty = false

    // Entity IDs
    @Entity
    private var lightEntity = 0

    // Choreographer callback
    private val frameCallback = FrameCallbackImpl()

    // Screenshot
    private var capturePending = false

    // Animator
    private val animator = ValueAnimator.ofFloat(0f, 360f)





    // Helpers
    private fun updateCameraDistance() {
        // Fits the summed z half extent into half of the 45 degree vertical field of view set in
        // onResized: distance = extent / tan(22.5°). For an extent of 2.0, tan(22.5°) ≈ 0.414,
        // which gives about 4.83. This must run after setupScene, because the sum is zero before
        // then.
        val aabbHalfExtentSum = halfExtentSum[2]

        val verticalFov = 22.5

        cameraDistance = (aabbHalfExtentSum + 0f) / tan(Math.toRadians(verticalFov)).toFloat()
        // The zoom is not applied here; marking the state dirty lets the next animator update pass
        // the new distance to localCamera.zoom.
        dirty = true
    }

    /**
     * Built in onCreate from the path prefix and modelId: prefix P and id 7 give P +
     * "Model_7_txt.png" here and P + "Model_7.crv" for the mesh file.
     */
    private var baseColorPath = ""
    private var vasePath = ""


    private var cameraDistance = 0f

    /**
     * Rotation in degrees about the x axis, used in the base placement built in setupScene.
     */
    private var baseRotation = -90.0f

    private var globalState: RMGlobalState = RMGlobalState.getInstance();

    private val potteryUtil = PotteryUtil()
    private var isLipModel = false
    private var saveDialog: AlertDialog? = null
    private var waitDialog: AlertDialog? = null
    private var database: SQLiteDatabase? = null
    /**
     * Built when the activity is constructed, using the database held by the global state at that
     * moment; checkLipModel reads through it.
     */
    private val localModelAdapter = LocalModelAdapter(globalState.getDatabase(), this)
    private var modelFiles: ModelFiles? = null
    /**
     * Starts at 0, so the loop in setupScene only records zMin values below zero.
     */
    private var minMeshY = 0f
    /**
     * Null until a native window arrives and again after detaching; doFrame dereferences it only
     * after uiHelper reports it is ready to render.
     */
    private var swapChain: SwapChain? = null


    /**
     * Returns true only when the keywords of the model row equal "LIP" or "LIP_HANDLE" exactly; if
     * the cursor has several rows, the last one decides. A null or empty value gives false, and
     * the comparison is case-sensitive, so "lip" or "LIP,HANDLE" also give false.
     */
    private fun checkLipModel(): Boolean {
        var modelKeywords: String? = null

        val modelCursor = localModelAdapter.getModelById(modelId)
        while (modelCursor != null && modelCursor.moveToNext()) {
            modelKeywords = modelCursor.getString(modelCursor.getColumnIndex("model_keywords"))
        }
        // The cursor is closed after the loop, whether the loop read zero, one or several rows.
        if (modelCursor != null && !modelCursor.isClosed) modelCursor.close()
        return org.apache.commons.lang3.StringUtils.isNotEmpty(modelKeywords) && (modelKeywords == "LIP" || modelKeywords == "LIP_HANDLE")
    }

    private fun loadIbl() {
        indirectLight = IblLoader.loadIbl(assets, "envs/environment_texture", engine)
        // Overrides the intensity of the loaded indirect light before setupScene attaches it to
        // the scene.
        indirectLight.indirectLight.intensity = 40_000f
    }

    /**
     * Must run before createMaterialInstances, because both instances are created from this
     * material.
     */
    private fun loadMaterial() {
        val buffer = readAssetBuffer("textured_pbr.filamat")
        material = Material.Builder()
            .payload(buffer, buffer.remaining())
            .build(engine)
    }

    /**
     * Reads a whole asset into a heap buffer sized from the descriptor's length. openFd works only
     * for assets stored uncompressed, so the file must be packaged that way.
     */
    private fun readAssetBuffer(name: String): ByteBuffer {
        return assets.openFd(name).use { fd ->
            val input = fd.createInputStream()
            val dst = ByteBuffer.allocate(fd.length.toInt())
            val src = Channels.newChannel(input)
            src.read(dst)
            src.close()
            // Rewinding resets the position after the read, so remaining() reports the full length
            // that Material.Builder.payload consumes.
            dst.apply { rewind() }
        }
    }

    /**
     * Writes the bitmap to savePath/<modelId>.png, replacing any file with that name. An
     * IOException is only printed, and the save flow continues regardless.
     */
    private fun savebitmap(modle: String, bitmap: Bitmap) {
        val savePathFile = File(savePath)
        val file = File(savePathFile, "$modelId.png")
        try {

            val out: OutputStream = FileOutputStream(file)
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the global callback to process the upload queue; any exception is printed and
     * swallowed, so the button handlers still go on to navigate.
     */
    private fun startUpload(c: ModelFiles) {
        try {
            println("hitted1")
            globalState.callback.processQueue()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a non-cancelable dialog whose two buttons both start queue processing, finish this
     * activity and open HomeActivity; they differ in the fragment and extras they request. Any
     * earlier dialog is dismissed first, so only one is on screen.
     */
    private fun showSavedDialog(c: ModelFiles) {
        saveDialog?.dismiss()
        val dialogBuilder = AlertDialog.Builder(this)
        val layoutView = layoutInflater.inflate(R.layout.save_dialog_layout, null)
        dialogBuilder.setView(layoutView)
        saveDialog = dialogBuilder.create()
        saveDialog?.setCancelable(false)
        saveDialog?.window!!.attributes.windowAnimations = R.style.DialogAnimation
        saveDialog?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        saveDialog?.show()
        val txtRewardMessage = layoutView.findViewById<android.view.View>(R.id.txtSaveTitle) as TextView
        txtRewardMessage.setText(R.string.are_you_want_ar)
        PotteryUtil.getPreferences().getInt("modelsaverewaredvideo", 0)
        val btnCreateMode = layoutView.findViewById<android.view.View>(R.id.btnView) as Button
        // The global modelFiles is cleared as soon as the dialog appears, before either button is
        // pressed.
        globalState.modelFiles = null
        btnCreateMode.setOnClickListener {
            globalState.vibrate2()
            globalState.playStart(R.raw.menuclick)
            saveDialog?.dismiss()
            globalState.isOnline = false
            // Releases the orientation lock taken in onCreate before leaving the activity.
            ScreenOrientation.unlockOrientation(this@TransparentActivity)
            val intentView = Intent()
            startUpload(c)
            // Opens the create-mode fragment and passes this model's id as MODEL_ID.
            intentView.setClass(this@TransparentActivity, HomeActivity::class.java)
            intentView.putExtra("NEXT_FRAGMENT", "MAKE3D_FRAGMENT")
            intentView.putExtra("FROM_VIEW", "FROM_CREATEMODE")
            intentView.putExtra("GALLERY", 3)
            intentView.putExtra("MODEL_ID", getModelId())
            finish()
            startActivity(intentView)
        }
        val btnExport = layoutView.findViewById<android.view.View>(R.id.btnExit) as Button
        btnExport.setOnClickListener {
            globalState.vibrate2()
            globalState.playStart(R.raw.menuclick)
            saveDialog?.dismiss()
            globalState.isOnline = false
            ScreenOrientation.unlockOrientation(this@TransparentActivity)
            startUpload(c)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            // Opens the personal gallery fragment; unlike the other button, this one passes no
            // model id.
            val intentGallery = Intent(this@TransparentActivity, HomeActivity::class.java)
            intentGallery.putExtra(
                "NEXT_FRAGMENT",
                "PERSONAL_GALLERY_FRAGMENT"
            )
            intentGallery.putExtra("GALLERY", 3)
            finish()
            startActivity(intentGallery)
        }


    }

    /**
     * The animator runs for 100 ms and repeats once, so its listener fires for only about 200 ms
     * after each start. On each update it applies a pending zoom, points the camera at the orbit
     * center with y as up, and rotates all the meshes. The animated value serves only as a tick.
     */
    private fun startAnimator() {
        animator.interpolator = LinearInterpolator()
        animator.duration = 100
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = 1
        animator.addUpdateListener { a ->
            a.animatedValue as Float
            if (dirty) {
                dirty = false
                localCamera.zoom(cameraDistance)
            }

            camera.lookAt(localCamera.getPosition()[0], localCamera.getPosition()[1], localCamera.getPosition()[2],
                localCamera.getOriginalPosition()[0],localCamera.getOriginalPosition()[1],localCamera.getOriginalPosition()[2], //center
                0.0, 1.0, 0.0)


            val tRotMatrix = floatArrayOf(
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                1.0f, 0.0f, 0.0f, 1.0f
            );
            val rotationMatrix = floatArrayOf(
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                1.0f, 0.0f, 0.0f, 1.0f
            )

            val rotAroundAxisY = -90.0f
            Matrix.setRotateM(tRotMatrix, 0, rotAroundAxisY, 1.0f, 0.0f, 0.0f);
            // The heading turns the meshes about the z axis. The product is tMatrix × Rz(heading),
            // so the heading rotation acts in model space before the base placement from
            // setupScene.
            Matrix.setRotateM(rotationMatrix, 0, vaseHeading.toFloat(), 0.0f, 0.0f, 1.0f);
            // multiplyMM must not write into one of its own inputs, so the right operand is a copy
            // of rotationMatrix.
            Matrix.multiplyMM(rotationMatrix, 0, tMatrix, 0, rotationMatrix.clone(), 0);
            // Every mesh gets the same matrix, so all parts of the model turn together.
            for (mesh in vaseMeshes) {
                val tm = engine.transformManager
                val inst = tm.getInstance(mesh.renderable)
                engine.transformManager.setTransform(inst, rotationMatrix)
            }

        }
        animator.start()
    }

    /**
     * Runs from the descriptor callback once readPixels has filled the buffer. It copies the
     * pixels into a bitmap of the view size, passes it through flipRows and addWatermark, writes
     * the PNG, and starts the queue work on a background thread. It then replaces the wait dialog
     * with the save dialog.
     */
    private fun saveCapturedBitmap() {
        val bitmap =
            Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        // Resetting the position to 0 makes the copy start at the first pixel.
        bitmap.copyPixelsFromBuffer(pixelBufferDescriptor.storage.position(0))
        val bitmapWithWatermark = potteryUtil.addWatermark(potteryUtil.flipRows(bitmap))
        savebitmap("", bitmapWithWatermark)

        Thread { saveModelToGallery() }.start()
        // clear() only resets the position and limit; the pixel bytes stay in the buffer.
        pixelBufferDescriptor.storage.clear()
        modelFiles = globalState.modelFiles
        waitDialog?.dismiss()
        // The !! throws if the global modelFiles is null when it is read here.
        showSavedDialog(modelFiles!!)
    }

    /**
     * Runs on a background thread. It reads the model file named for the current display mode and
     * wraps it in a Model, together with its name, id, an optional push token, a platform and a
     * user id, then enqueues it. Any exception is printed and the rest of the method is skipped,
     * including clearing modelFiles.
     */
    private fun saveModelToGallery() {
        try {
            val state = RMGlobalState.getInstance()
            val currentModelId = state.displayMode
            var filestring = PotteryUtil.buildModelFileName(currentModelId,4)
            val context: Context = state.applicationContext
            val root = context.getFilesDir()

            val f = File(root, filestring!!)
            val mfBuf = PotteryUtil.readFileBytes(f)
            val model: Model = Model()
            model.setModelImage(mfBuf)
            model.setModelName(filestring)
            model.setModelId(currentModelId)

            val pushToken = PotteryUtil.getPreferences().getString("push_notification_token", null)
            // The token is attached only when it is non-blank.
            if(org.apache.commons.lang3.StringUtils.isNotBlank(pushToken))
            model.setToken(pushToken)
            if ("google".equals("amazon", ignoreCase = true))
            {
                model.setPlatform("amazon")
            } else {
                model.setPlatform("google")
            }
            model.setUserId(state.getSelectedModelId().toInt())
            // The entry is queued only when the file bytes were set on the model.
            if (model.getModelImage() != null) {
                val clientQueueDao = ClientQueueDao(state.getDatabase());
                val queParamsDao = QueParamsDao(state.getDatabase());
                var maxId = 0;
                val checkCursor = clientQueueDao.getMaxId()
                // Queue ids are the current maximum plus one; a null or empty cursor leaves maxId
                // at 0, so the first entry gets id 1.
                if (checkCursor != null && checkCursor.getCount() > 0) {
                    checkCursor.moveToFirst();
                    maxId = checkCursor.getInt(0);
                }
                checkCursor?.close()
                val entryId = maxId + 1
                // The entry row and its parameter blob share entryId, which links the serialized
                // model to the queued task of type 3.
                clientQueueDao.insertEntry(entryId, state.getSelectedModelId().toInt(), 3, "MODEL_OBJECT_ENTITY");
                queParamsDao.insertParamBlob(entryId, "PARAM_MODEL", RMGlobalState.serialize(model));
                val localModelAdapter = LocalModelAdapter(state.getDatabase(),this);
                // Marks the local model as pending before the queue is processed.
                localModelAdapter.updateDescription("pending", currentModelId)
                state.getCallback().processQueue();
            }
            state.setModelFiles(null);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Bridges UiHelper surface events to the engine: swap chain lifetime on window changes, and
     * buffer, projection and viewport on resize.
     */
    inner class RendererCallbackImpl : UiHelper.RendererCallback {
        override fun onNativeWindowChanged(surface: Surface) {
            // Any previous swap chain is destroyed before a new one is created for the new window;
            // the flags from uiHelper carry the transparency chosen in setupUiHelper.
            swapChain?.let { engine.destroySwapChain(it) }
            swapChain = engine.createSwapChain(surface, uiHelper.getSwapChainFlags())
        }

        override fun onDetachedFromSurface() {
            swapChain?.let {
                engine.destroySwapChain(it)
                // flushAndWait lets the engine finish its work on the old swap chain before the
                // surface goes away.
                engine.flushAndWait()
                swapChain = null
            }
        }

        override fun onResized(width: Int, height: Int) {
            viewWidth = width
            viewHeight = height
            // Example: 1080 × 1920 needs 1080 × 1920 × 4 = 8,294,400 bytes.
            pixelBuffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
            pixelBuffer.rewind()
            pixelBufferDescriptor = Texture.PixelBufferDescriptor(
                pixelBuffer, Texture.Format.RGBA, Texture.Type.UBYTE)
            // The Handler binds to the thread that calls onResized; saveCapturedBitmap runs there
            // once a readback into this descriptor completes.
            pixelBufferDescriptor.setCallback(Handler(), Runnable { saveCapturedBitmap() })
            // A 45 degree vertical field of view, with the near plane at 0.1 and the far plane at
            // 50; updateCameraDistance uses half of that angle.
            camera.setProjection(45.0, width.toDouble() / height, 0.1, 50.0,
                Camera.Fov.VERTICAL)
            view.setViewport(Viewport(0, 0, width, height))
        }
    }

    inner class FrameCallbackImpl : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Reposting first keeps the loop alive even when this frame is skipped because the
            // surface is not ready or beginFrame returns false.
            choreographer.postFrameCallback(this)
            if (uiHelper.isReadyToRender && renderer.beginFrame(swapChain!!)) {
                renderer.render(view)

                // readPixels is issued after render and before endFrame, so it captures this
                // frame; clearing the flag limits the capture to one readback per request.
                if (isCapturePending()) {
                    capturePending = false
                    renderer.readPixels(
                        0, 0, viewWidth, viewHeight, pixelBufferDescriptor)
                }

                val now = System.currentTimeMillis()
                // On the first rendered frame there is no previous time, so the elapsed time is 0.
                if (lastFrameTime == 0L) {
                    lastFrameTime = now
                }
                val elapsedMilliseconds = (now - lastFrameTime).toDouble()
                // Example: a 16 ms frame gives 16 / 80 = 0.2.
                val rotationRate = elapsedMilliseconds / 80.0
                advanceRotation(rotationRate)
                lastFrameTime = now

                renderer.endFrame()
            }
        }
    }

    /**
     * In forward mode the speed is raised by the rate and then capped at 0; in reverse mode it is
     * lowered by the rate and then floored at 0. vaseHeading then moves by the clamped speed, and
     * the animator uses the heading as degrees.
     */
    fun advanceRotation(rotationRate: Double) {
        if (reversing) {
            rotationSpeed -= rotationRate
            if (rotationSpeed < 0.0) {
                rotationSpeed = 0.0
            }
        } else {
            rotationSpeed += rotationRate
            if (rotationSpeed > 0.0) {
                rotationSpeed = 0.0
            }
        }
        vaseHeading += rotationSpeed
    }

    /**
     * Must run before setupView and setupScene, which use all five of these objects.
     */
    private fun createFilamentObjects() {
        engine = Engine.create()
        renderer = engine.createRenderer()
        scene = engine.createScene()
        view = engine.createView()
        camera = engine.createCamera()
    }

    /**
     * Needs the material from loadMaterial. The base color comes from the file at baseColorPath,
     * the logo from an asset, and the normal and aoRoughnessMetallic textures from drawable
     * resources. The parameter names must match those declared in textured_pbr.filamat.
     */
    private fun createMaterialInstances() {
        materialInstance = material.createInstance()

        baseColor = TextureLoader.loadTextureFromFile(engine,baseColorPath, TextureType.COLOR)
        logoTexture = TextureLoader.loadTextureFromAssets(engine,assets,"sylanex_logo.png", TextureType.COLOR)

        normal = TextureLoader.loadTextureFromResources(engine,resources, R.drawable.menu_logo, TextureType.NORMAL)

        aoRoughnessMetallic =
        TextureLoader.loadTextureFromResources(engine,resources, R.drawable.aaa, TextureType.DATA)


        val sampler = TextureSampler()


        // One sampler with 8x anisotropy is shared by all six texture bindings.
        sampler.setAnisotropy(8f)
        materialInstance.setParameter("baseColor", baseColor, sampler)
        materialInstance.setParameter("normal", normal, sampler)
        materialInstance.setParameter("aoRoughnessMetallic", aoRoughnessMetallic, sampler)

        materialInstanceLogo = material.createInstance()
        materialInstanceLogo.setParameter("baseColor", logoTexture, sampler)
        materialInstanceLogo.setParameter("normal", normal, sampler)
        materialInstanceLogo.setParameter("aoRoughnessMetallic", aoRoughnessMetallic, sampler)
    }

    /**
     * The order matters: material, instances, IBL, then meshes, which take both instances and
     * isLipModel; placement, light, exposure and the animator follow.
     */
    private fun setupScene() {
        loadMaterial()
        createMaterialInstances()
        loadIbl()
        scene.setIndirectLight(indirectLight.indirectLight)


        mapOf("DefaultMaterial" to materialInstance)

        vaseMeshes = MeshLoader.loadMeshes(assets, vasePath, materialInstance, materialInstanceLogo,engine,isLipModel)

        val tRotMatrix = floatArrayOf(
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            1.0f, 0.0f, 0.0f, 1.0f
        );
        val rotMatrix = floatArrayOf(
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
        )
        val posMatrix = floatArrayOf(
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
        )

        // Sum the half extents of the first three meshes and track the lowest z
        for (i in 0..2) {
            val aabb = vaseMeshes[i].aabb
            halfExtentSum[0] += aabb.halfExtent[0]
            halfExtentSum[1] += aabb.halfExtent[1]
            halfExtentSum[2] += aabb.halfExtent[2]
            if (vaseMeshes[i].zMin < minMeshY) {
                minMeshY = vaseMeshes[i].zMin
            }
        }

        Matrix.setRotateM(tRotMatrix, 0, baseRotation, 1.0f, 0.0f, 0.0f)
        Matrix.setRotateM(rotMatrix, 0, -90.0f, 0.0f, 0.0f, 1.0f)
        // Tall models are lowered: a z sum of 4.0 exceeds 3.5 and shifts the model by -1.5 in y,
        // while a sum of 3.0 leaves it at the origin.
        if (halfExtentSum[2] > 3.5) {
            Matrix.translateM(posMatrix, 0, 0f, -1.5f, 0.0f)
        }
        // The left operand is a copy because multiplyMM must not read from its output array.
        Matrix.multiplyMM(tRotMatrix, 0, tRotMatrix.clone(), 0, rotMatrix, 0);
        // tMatrix = pos × rotX × rotZ, so vertices are rotated about z first, then about x, and
        // translated last.
        Matrix.multiplyMM(tMatrix, 0, posMatrix, 0, tRotMatrix, 0);
        for (mesh in vaseMeshes) {
            engine.transformManager.run {
                setTransform(getInstance(mesh.renderable), tMatrix)
            }
            scene.addEntity(mesh.renderable)
        }

        lightEntity = EntityManager.get().create()
        // Colors.cct turns 6500 K into linear RGB, and destructuring takes its first three
        // components.
        val (r, g, b) = Colors.cct(6_500.0f)
        LightManager.Builder(LightManager.Type.DIRECTIONAL)
            .color(r, g, b)
            .intensity(110_000.0f)
            .direction(-0.753f, -1.0f, 0.890f)
            .castShadows(true)
            .build(engine, lightEntity)
        scene.addEntity(lightEntity)

        // Aperture f/16, shutter 1/125 s and ISO 100; together with the light intensities, these
        // settings decide how bright the frame comes out.
        camera.setExposure(16.0f, 1.0f / 125.0f, 100.0f)

        startAnimator()
    }

    private fun setupUiHelper() {
        uiHelper = UiHelper(UiHelper.ContextErrorPolicy.DONT_CHECK)

        uiHelper.setRenderCallback(RendererCallbackImpl())

        // NEEDED FOR TRANSPARENCY
        uiHelper.isOpaque = false

        // isOpaque is set before attachTo so that the surface and the swap chain flags are set up
        // for transparency.
        uiHelper.attachTo(surfaceView)
    }

    private fun setupView() {
        view.setClearColor(0f, 0f, 0f, 0f) // explicitly make the background transparent

        view.setCamera(camera)
        view.scene = scene

        // The orbit center is the origin with a radius of 7.5; the animator reads the same center
        // on each update.
        localCamera = OrbitCamera()

        localCamera.getOriginalPosition()[0] = 0.0
        localCamera.getOriginalPosition()[1] = 0.0
        localCamera.getOriginalPosition()[2] = 0.0
        localCamera.setRadius(7.5f)
        localCamera.orbit(-1f, 0f)

        camera.lookAt(localCamera.getPosition()[0], localCamera.getPosition()[1], localCamera.getPosition()[2],
            localCamera.getOriginalPosition()[0],localCamera.getOriginalPosition()[1],localCamera.getOriginalPosition()[2], //center
            0.0, 1.0, 0.0)
    }


    /**
     * The wait dialog stays up until the captured frame is saved. The paths are built from
     * pendingText before savePath is replaced with filesDir. checkLipModel runs before setupScene,
     * which passes its result to loadMeshes, and updateCameraDistance runs last because it needs
     * the mesh bounds.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_main)
        println("Activity onCreate")
        ScreenOrientation.lockToCurrentRotation(this)

        val waitLayoutBinder = layoutInflater.inflate(R.layout.wait_layout, null)
        val txtProgressMessage = waitLayoutBinder.findViewById(R.id.txt_progress_message) as TextView
        txtProgressMessage.setText("Please Wait...")
        val dialogWaitBuilder = AlertDialog.Builder(this)
        dialogWaitBuilder.setView(waitLayoutBinder)
        waitDialog = dialogWaitBuilder.create()
        waitDialog?.setCancelable(false)
        waitDialog?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        waitDialog?.show()
        vaseHeading = intent.getDoubleExtra("VASE_HEADING", 0.0)

        globalState = RMGlobalState.getInstance();
        database = globalState.getDatabase()
        modelId = globalState.getDisplayMode()

        savePath = RMGlobalState.getInstance().pendingText;
        println("First one")
        // Example: pendingText P and modelId 7 give P + "Model_7_txt.png".
        baseColorPath = savePath + "Model_" + modelId + "_txt.png"
        vasePath = savePath + "Model_" + modelId + ".crv"
        savePath = filesDir.toString() + "/"
        println("SavedPath::  "+savePath);

        choreographer = Choreographer.getInstance()

        surfaceView = findViewById(R.id.lg_surfaceView)

        // read back the first rendered frame
        capturePending = true

        isLipModel = checkLipModel()

        setupUiHelper()
        createFilamentObjects()
        setupView()
        setupScene()
        updateCameraDistance()
    }

    override fun onDestroy() {
        super.onDestroy()
        println("Activity onDestroy")
        // Detaching stops the surface callbacks before the engine resources are released.
        uiHelper.detach()

        // wait for pending work before destroying resources
        Fence.waitAndDestroy(engine.createFence(Fence.Type.SOFT), Fence.Mode.FLUSH)

        // Resources are released children first: meshes, lighting, textures and renderer, then the
        // material instances before their material, then view, scene and camera, and the engine
        // last.
        for (mesh in vaseMeshes) {
            MeshLoader.destroyMesh(engine, mesh)
        }
        IblLoader.destroyIbl(engine, indirectLight)
        engine.destroyTexture(baseColor)
        engine.destroyTexture(normal)
        engine.destroyTexture(aoRoughnessMetallic)
        engine.destroyTexture(logoTexture)
        // destroyEntity removes the light's components; the entity id itself is released through
        // EntityManager below.
        engine.destroyEntity(lightEntity)
        engine.destroyRenderer(renderer)
        engine.destroyMaterialInstance(materialInstance)
        engine.destroyMaterialInstance(materialInstanceLogo)
        engine.destroyMaterial(material)
        engine.destroyView(view)
        engine.destroyScene(scene)
        engine.destroyCamera(camera)
        val entityManager = EntityManager.get()
        entityManager.destroy(lightEntity)
        engine.destroy()

        saveDialog?.dismiss()
        waitDialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        println("Activity onPause")

        // Stops the frame loop and the animator while paused; onResume restarts both, so the
        // animator replays its short run.
        choreographer.removeFrameCallback(frameCallback)
        animator.cancel()
    }

    override fun onRestart() {
        super.onRestart()
        println("Activity onRestart")
    }

    override fun onResume() {
        super.onResume()
        println("Activity onResume")
        choreographer.postFrameCallback(frameCallback)
        animator.start()
    }

    companion object {
        // Load the Filament native library
        init {
            // Loads the native library when the class is first initialized, before onCreate calls
            // Engine.create.
            Filament.init()
        }
    }
    override fun onTouchEvent(event: MotionEvent): Boolean {


        return super.onTouchEvent(event)
    }

    /**
     * Read by doFrame. setCapturePending(true) requests another readback on the next rendered
     * frame, which again ends in saveCapturedBitmap and the save dialog.
     */
    public fun isCapturePending(): Boolean {
        return capturePending
    }

    public fun setCapturePending(capturePending: Boolean) {
        this.capturePending = capturePending
    }

    /**
     * Passed as MODEL_ID when the create-mode button is pressed.
     */
    public fun getModelId(): Int {
        return modelId
    }
}

/*
 * Shows one model in a Filament PBR view, turns and zooms it by touch, captures the frame as a
 * watermarked thumbnail for upload, and routes buttons to sharing, export, AR and wheel screens.
 * onCreate builds paths from intent extras, then sets up views, UiHelper, engine, camera, scene
 * and zoom bounds in that order, each step using objects made by earlier ones. The first half of
 * the meshes goes into scene and the second into mattScene, and each Choreographer frame renders
 * view or mattView according to globalState.premiumEnabled. Touch and applySpin change orbitYaw,
 * pitch and zoom, which the ValueAnimator listener applies on each tick.
 */
package com.sylanex.android.filament.textured

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.opengl.Matrix
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Choreographer
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.belvenor.sylanex.common.bo.Model
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.ViewTarget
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
import com.google.android.filament.Viewport
import com.google.android.filament.android.UiHelper
import com.sylanex.android.pottery.AR.targets.UserDefinedTargets
import com.sylanex.android.pottery.R
import com.sylanex.android.pottery.RMGlobalState
import com.sylanex.android.pottery.activities.BuyPointsActivity
import com.sylanex.android.pottery.activities.FacebookActivity
import com.sylanex.android.pottery.activities.HomeActivity
import com.sylanex.android.pottery.activities.LoginActivity
import com.sylanex.android.pottery.activities.MakeExportFormatActivity
import com.sylanex.android.pottery.database.ClientQueueDao
import com.sylanex.android.pottery.database.LocalModelAdapter
import com.sylanex.android.pottery.database.QueParamsDao
import com.sylanex.android.pottery.database.UserInfoTable
import com.sylanex.android.pottery.dialog.SocialHelper
import com.sylanex.android.pottery.fragments.RayTraceGalleryAdapter
import com.sylanex.android.pottery.socialnetworks.TwitterLoginActivity
import com.sylanex.android.pottery.socialnetworks.TwitterPoster
import com.sylanex.android.pottery.util.CheckDataTask
import com.sylanex.android.pottery.util.DialogHelper
import com.sylanex.android.pottery.util.PotteryUtil
import com.sylanex.android.pottery.util.UiMessages
import com.sylanex.wheel.PaintWheelActivity
import com.sylanex.wheel.PotteryWheelActivity
import org.apache.commons.lang3.StringUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.Channels
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The overriding properties below come from ShareDialogHost or the CheckDataTask callback.
 * showSaveClayDialog passes this activity to ShareDialogController as the host, and
 * checkDataResponse writes usernameAvailable and pendingUserName and reads the others.
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER")
class PbrThreedSolomodelView: AppCompatActivity(), View.OnClickListener, CheckDataTask.CheckDataCallback, ShareDialogHost {
    private var modelNameText : TextView? = null
    private var homeButton : Button? = null
    /**
     * Public to read but set only inside this class. initViews binds it, the first tutorial Next
     * click shows it, and both tutorial step 8 and its own click hide it again.
     */
    var skipButton : Button? = null
        private set
    private var titleText: TextView? = null
    private var modelImageView: ImageView? = null
    /**
     * Read by checkDataResponse without a check, so it must be assigned before a name check
     * answers, since reading an unassigned lateinit property throws.
     */
    override lateinit var checkAvailOkButton : Button
    override lateinit var userNameMsgView : TextView
    /**
     * Set by loadIbl. Its one indirect light is shared by scene and mattScene, and onDestroy frees
     * it with IblLoader.destroyIbl.
     */
    private  lateinit var ibl: IblBundle
    /**
     * Created and shown by the buttonResetCamera click and dismissed by saveRenderedImage when the
     * capture finishes. A capture is requested only from that click, so the dialog always exists
     * by the time saveRenderedImage runs.
     */
    lateinit var  undoProgressDialog :AlertDialog

    companion object {
        // Load the Filament native library
        init {
            Filament.init()

        }

    }

    /**
     * Filled by showSaveClayDialog from the stored username, and copied to pendingUserName when
     * checkDataResponse receives 0.
     */
    override lateinit var uniqueName: String
    /**
     * Compared with newUserMode (1) in checkDataResponse. Any other value selects the "modified"
     * variants of the messages.
     */
    override var usernameMode =0
    override var usernameAvailable =false
    /**
     * Tutorial position. onCreate raises it to 1 after building the showcase, and each Next click
     * handles the current value and then adds one. The first click therefore shows step 1, step 8
     * ends the tour, and values above 8 match no branch.
     */
    var tutorialStep =0
    /**
     * Surface size in pixels, set in onResized. The readPixels call, the capture bitmap and the
     * swipe threshold in onTouchEvent all use it.
     */
    private var viewportWidth=0
    private var viewportHeight =0
    /**
     * One reference shared by the Twitter, save-name, wheel-select and progress dialogs. Each
     * assignment replaces the previous one, so later dismiss calls act on whichever dialog was
     * stored last.
     */
    override lateinit var dialog : AlertDialog
    private lateinit var  progressDialog : AlertDialog
    private lateinit var material: Material
    /**
     * There are three instances of one material, made in createMaterialInstances. The default and
     * logo instances differ only in base colour, and the matt one differs from the default only in
     * its aoRoughnessMetallic texture.
     */
    private lateinit var materialInstance: MaterialInstance
    private lateinit var materialInstanceLogo :MaterialInstance
    private  lateinit var materialInstanceMatt : MaterialInstance
    private lateinit var scene: Scene
    /**
     * Created in setupCameraAndViews. Its getPosition feeds camera.lookAt on every animator tick,
     * and its radius is the base value for pinch zoom.
     */
    lateinit var localCamera :OrbitCamera
    /**
     * The sharing chooser opened by the buttonOpenGallery click. The badge branches of onClick
     * dismiss it, and those badges exist only in this dialog's layout, so it is assigned whenever
     * one of them is clicked.
     */
    private lateinit var capDialog : AlertDialog

    private lateinit var surfaceView: SurfaceView
    private lateinit var choreographer: Choreographer
    private lateinit var engine: Engine

    private lateinit var renderer: Renderer

    /**
     * Nullable because it exists only while a native window is attached. onNativeWindowChanged
     * creates it, and onDetachedFromSurface destroys it and sets it to null. doFrame dereferences
     * it only when uiHelper reports it is ready to render.
     */
    private var swapChain: SwapChain? = null
    private lateinit var view: com.google.android.filament.View
    private lateinit var camera: Camera
    private lateinit var uiHelper: UiHelper
    /**
     * Runs from 0 to 2π over 18 s and loops forever (set in startAnimation). Its update listener
     * applies the orbit to the camera and the meshes on each tick. onPause cancels it and onResume
     * starts it again.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0.0f, (2.0 * Math.PI).toFloat())
    private lateinit var mattScene: Scene
    private lateinit var mattView: com.google.android.filament.View
    private lateinit var baseColor: Texture
    private lateinit var logoTexture: Texture
    private lateinit var normalTexture: Texture
    private lateinit var aoRoughnessMetallicTexture: Texture
    private lateinit var aoRoughnessMetallicTextureMatt: Texture
    /**
     * Number of loaded meshes. Indices below vaseMeshCount / 2 go into scene and the rest into
     * mattScene, using integer division. For example, 5 meshes put indices 0–1 in scene and 2–4 in
     * mattScene.
     */
    private var vaseMeshCount:Int = 0
    private lateinit var vaseMeshes: List<Mesh>
    /**
     * Base model transform: the initial Y rotation, then the optional translation. It is written
     * only in setupScene. The animator multiplies it with the orbit rotation on each tick, so
     * orbit changes never accumulate in it.
     */
    private lateinit var transformMatrix: FloatArray
    /**
     * Sum of the x, y and z half-extents of the first-half meshes. It starts at zero and
     * setupScene adds to it once, so setupScene must run before computeBounds reads it.
     */
    private val boundsExtent = floatArrayOf(0.0f, 0.0f, 0.0f)
    /**
     * One instance is posted in onResume and removed in onPause, and doFrame reposts the same
     * object every frame.
     */
    private val frameCallback = RenderFrameCallback()
    /**
     * zoom is the radius handed to localCamera.zoom when needsUpdate is set. defaultZoom is what
     * resetCamera restores, and minZoom and maxZoom bound pinch zoom. computeBounds sets all four.
     */
    private var zoom = 0f
    private var defaultZoom = 0f
    private var maxZoom = 0f
    private var minZoom = 0f
    /**
     * Orbit angles in degrees, since Matrix.setRotateM takes degrees. The animator turns the
     * meshes by orbitYaw about Y and by pitch about −X. Drags, fling spin and resetCamera change
     * them.
     */
    private var orbitYaw = 0.0
    private var pitch = 0.0f
    private var yaw = 0.0f
    /**
     * −1 means there is no previous one-finger sample. ACTION_UP and two-finger moves reset it, so
     * the next drag starts without a jump.
     */
    private  var pointerX = -1
    private var pointerY = -1
    /**
     * 0 means no frame has been timed yet, so the first rendered frame gets a zero time step.
     */
    private var lastFrameTime: Long = 0

    /**
     * Degrees added to orbitYaw on each rendered frame. A fling sets it, capped at ±18, and
     * applySpin moves it toward 0 on every frame.
     */
    private  var spinVelocity = 0.0
    private var touchX = 0
    private var touchY = 0
    /**
     * Position and time of a one-finger ACTION_DOWN. ACTION_UP compares against them to decide
     * whether the gesture was a fling.
     */
    private var touchDownX = 0
    private var touchDownY = 0
    private var fromGallery3D=false
    private var touchTime: Long =0
    /**
     * True after a rightward fling, which stores a positive velocity. It makes applySpin count the
     * velocity down instead of up.
     */
    private var spinReversed=false
    /**
     * Finger distance at the previous two-finger move. 0 means there is none yet, and ACTION_UP
     * resets it.
     */
    private var pinchDistance= 0.0
    /**
     * From the MODEL_ID extra, default 0. It names the saved thumbnail and the model files and is
     * passed to the sharing, export, AR and wheel screens.
     */
    private var modelId = 0
    /**
     * Set by the buttonResetCamera click. The next frame that begins successfully clears it and
     * issues exactly one readPixels.
     */
    private var captureRequested =false
    /**
     * Tells the animator listener to call localCamera.zoom(zoom) once. computeBounds, resetCamera
     * and pinch moves set it.
     */
    private var needsUpdate = false
    /**
     * Set from hasLipKeyword in onCreate, before setupScene passes it to MeshLoader.
     */
    private var isLipModel=false
    @Entity
    private var lightEntity: Int = 0
    private var objPath = ""
    private var objName = ""
    /**
     * Set when the screen is opened from the 3D gallery. It hides the paint-wheel option in the
     * wheel dialog and makes the freestyle button open PaintWheelActivity.
     */
    private var usePaintWheel = false
    /**
     * Degrees about Y applied to the meshes in setupScene, before any translation.
     */
    private var initialRotation = 180.0f
    var showcaseView:ShowcaseView?=null
        private set
    private var modelStyle = ""

    /**
     * Compared with usernameMode in checkDataResponse to choose between its two message sets.
     */
    override val newUserMode =1
    override val secondaryMode = 2
    /**
     * Recreated in onResized for each surface size, so a readback always matches the current
     * viewport. The buffer is direct and uses native byte order.
     */
    private lateinit var  pixelBufferDescriptor : Texture.PixelBufferDescriptor
    private  lateinit var pixelBuffer : ByteBuffer
    /**
     * Comes from the SavePath extra. onCreate uses it as a directory prefix by plain string
     * concatenation.
     */
    private var savePath=""
    private var modelTexturePath=""
    private var modelThumbnailPath=""
    override var logTag="PGSoloView"
    override var pendingUserName=""
    private var globalState =  RMGlobalState.getInstance()
    private val shareHelper =PotteryUtil()
    /**
     * Built during field initialisation from the global database. hasLipKeyword, saveGalleryImage
     * and shareToTwitter read model rows through it.
     */
    private var modelDatabase= LocalModelAdapter(globalState.database,this)




    /**
     * Needs the engine, so it runs from setupScene after initEngine. The intensity is set before
     * both scenes take the indirect light.
     */
    private fun loadIbl() {
        val assets  = this@PbrThreedSolomodelView.assets
        ibl = IblLoader.loadIbl(assets,"envs/environment_texture",engine)
        ibl.indirectLight.intensity = 40000f
    }


    private fun  loadMaterial(){
        // The payload receives the buffer's remaining bytes, which equals its full size after the
        // rewind in readAssetBuffer.
        val buffer = readAssetBuffer("textured_pbr.filamat")
        material = Material.Builder()
            .payload(buffer, buffer.remaining())
            .build(engine)
    }

    /**
     * Allocates a heap buffer of the asset's declared length and reads the asset through a
     * channel. AssetManager.openFd works only for assets stored uncompressed. `use` closes the
     * descriptor, and rewind puts the position back to 0 so callers read from the start.
     */
    private fun readAssetBuffer(assetName:String):ByteBuffer{
        return assets.openFd(assetName).use {
            val input = it.createInputStream()
            val buffer = ByteBuffer.allocate(it.length.toInt())
            val channel = Channels.newChannel(input)
            channel.read(buffer)
            channel.close()
            buffer.rewind()
            return@use buffer

        }


    }

    /**
     * Shows an explanatory snackbar only when the system says a rationale is due, then requests
     * CAMERA with request code 2 in every case. onRequestPermissionsResult maps code 2 to launchAr
     * on grant. Only a missing string resource is caught here.
     */
    private fun requestCameraPermission() {
        try {
            Log.d("CAMERA", "Inside requestPermission")

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                UiMessages.showSnackbar(
                    findViewById(android.R.id.content),
                    resources.getString(R.string.permission_camera_needed)
                )

            }

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 2)
            Log.d("CAMERA", "Inside requestPermission, requesting")
        }
        catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }


    }

    /**
     * Called by the buttonUndoFinish click. It sets yaw to −90° and pitch to 0, and restores the
     * radius target to defaultZoom. The zoom itself is applied on the next animator tick through
     * needsUpdate.
     */
    private fun resetCamera(){
        localCamera.reset()
        orbitYaw = -90.0
        pitch = 0f

        zoom = defaultZoom

        needsUpdate = true
    }

    /**
     * Writes the bitmap as a PNG into the savePath directory under <modelId>.png. PNG is lossless,
     * so the quality value of 100 has no effect. An IOException is only printed.
     */
    private fun saveBitmap(fileName: String,bitmap: Bitmap){
        val file = File(savePath)
        val imageFile = File(file,"$modelId.png")

        try {
            val fout = FileOutputStream(imageFile)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)
            fout.flush()
            fout.close()

        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Draws a new frame and, when requested, reads the rendered pixels back.
     */
    inner class RenderFrameCallback : Choreographer.FrameCallback {
        /**
         * Reposting first keeps the loop running on frames that are skipped because the surface is
         * not ready or beginFrame returns false. Only onPause stops the loop.
         */
        override fun doFrame(frameTimeNanos: Long) {
            choreographer.postFrameCallback(this)

            if (uiHelper.isReadyToRender) {
                val renderer = this@PbrThreedSolomodelView.renderer
                // When beginFrame returns false the frame is dropped: no render, readback, spin or
                // timing update happens.
                if (renderer.beginFrame(swapChain!!)) {
                    // premiumEnabled is read on every frame, so toggling it in onClick switches
                    // between view (scene) and mattView (mattScene) at the next frame.
                    if (globalState.premiumEnabled){
                        renderer.render(mattView)

                    }else{
                        renderer.render(view)
                    }

                    // The readback is issued after render and before endFrame, so it copies this
                    // frame. The flag is cleared first, so one request produces one readback,
                    // delivered later through the descriptor's callback.
                    if (captureRequested) {
                        captureRequested = false

                        renderer.readPixels(0,0, viewportWidth, viewportHeight, pixelBufferDescriptor)
                    }


                    val currentTimeMillis = System.currentTimeMillis()
                    if (lastFrameTime == 0L) {
                        lastFrameTime = currentTimeMillis
                    }

                    val dt = currentTimeMillis - lastFrameTime
                    // The scaling ties spin decay to wall time. A 16 ms frame passes 0.2 to
                    // applySpin, which is 12.5 per second whatever the frame rate.
                    applySpin(dt / 80.0)
                    lastFrameTime = currentTimeMillis
                    renderer.endFrame()
                }
            }


        }
    }

    /**
     * Called through the Handler set in onResized once readPixels has filled the buffer. flipRows
     * is applied before the watermark because the readback starts at the bottom row. saveBitmap
     * then writes the result, the upload runs on its own thread, and the buffer is reset for the
     * next capture.
     */
    private fun saveRenderedImage(){
        // The pixel buffer holds RGBA bytes, which matches ARGB_8888
        val bitmap= Bitmap.createBitmap(viewportWidth,viewportHeight, Bitmap.Config.ARGB_8888)

        // position(0) makes copyPixelsFromBuffer read from the first byte. It needs width × height
        // × 4 bytes, which is exactly what onResized allocated.
        bitmap.copyPixelsFromBuffer(pixelBufferDescriptor.storage.position(0))
        val bitmap2= shareHelper.addWatermark(shareHelper.flipRows(bitmap))
        saveBitmap(
            modelThumbnailPath,
            bitmap2
        )

        // uploadModel reads files and writes the queue tables, so it runs off the main thread. It
        // catches its own exceptions.
        val thread = Thread(Runnable { uploadModel() })
        thread.start()
        // clear() resets position and limit but keeps the bytes. The next readPixels overwrites
        // them.
        pixelBufferDescriptor.storage.clear()
        // Closes the "Please Wait" dialog opened by the buttonResetCamera click.
        undoProgressDialog.dismiss()

        DialogHelper.showDialog(this,
            resources.getString(R.string.texture_render_done), false, RMGlobalState.getInstance())
    }

    /**
     * A non-opaque surface, together with the zero-alpha clear colours set in setupCameraAndViews,
     * lets the layout behind the model show through. The SurfaceCallback methods use engine,
     * camera and both views, which onCreate creates right after this call.
     */
    private fun setupUiHelper() {
        uiHelper = UiHelper(UiHelper.ContextErrorPolicy.DONT_CHECK)
        uiHelper.renderCallback = SurfaceCallback()
        uiHelper.isOpaque = false
        uiHelper.attachTo(surfaceView)


    }

    /**
     * One renderer and one camera serve two scene/view pairs: scene with view for the default
     * look, and mattScene with mattView for the matt one.
     */
    private fun initEngine(){

        engine=Engine.create()
        renderer= engine.createRenderer()
        scene=engine.createScene()
        mattScene=engine.createScene()
        view= engine.createView()
        mattView=engine.createView()
        camera= engine.createCamera()
    }

    /**
     * Loads five textures: the model colour from modelTexturePath, the logo from assets, and the
     * normal map and both aoRoughnessMetallic maps from resources. It binds them to three
     * instances of one material through a single sampler with 8× anisotropy. baseColor and
     * normalTexture are shared between instances, which is why onDestroy frees each texture only
     * once.
     */
    private fun  createMaterialInstances(){
        materialInstance = material.createInstance()
        baseColor= TextureLoader.loadTextureFromFile(engine,modelTexturePath, TextureType.COLOR)
        logoTexture= TextureLoader.loadTextureFromAssets(engine,assets,"sylanex_logo.png", TextureType.COLOR)
        normalTexture= TextureLoader.loadTextureFromResources(engine,resources, R.drawable.normal_map, TextureType.NORMAL)
        aoRoughnessMetallicTexture = TextureLoader.loadTextureFromResources(engine,resources, R.drawable.arm_metal_rough_156, TextureType.DATA)
        val sampler = TextureSampler()
        sampler.anisotropy = 8.0f
        materialInstance.setParameter("baseColor", baseColor, sampler)
        materialInstance.setParameter("normal", normalTexture, sampler)
        materialInstance.setParameter("aoRoughnessMetallic", aoRoughnessMetallicTexture, sampler)
        materialInstanceLogo = material.createInstance()
        materialInstanceLogo.setParameter("baseColor", logoTexture, sampler)
        materialInstanceLogo.setParameter("normal", normalTexture, sampler)
        materialInstanceLogo.setParameter("aoRoughnessMetallic", aoRoughnessMetallicTexture, sampler)
        aoRoughnessMetallicTextureMatt = TextureLoader.loadTextureFromResources(engine,resources, R.drawable.arm_metal_rough157,
            TextureType.DATA)
        materialInstanceMatt = material.createInstance()
        materialInstanceMatt.setParameter("baseColor", baseColor, sampler)
        materialInstanceMatt.setParameter("normal", normalTexture, sampler)
        materialInstanceMatt.setParameter("aoRoughnessMetallic", aoRoughnessMetallicTextureMatt, sampler)

    }

    /**
     * The order matters: the material must exist before createMaterialInstances, and the instances
     * before MeshLoader, which receives all three. The IBL's indirect light is shared by both
     * scenes, so both views get the same environment lighting.
     */
    @SuppressLint("NewApi")

    private fun setupScene() {
        loadMaterial()
        createMaterialInstances()
        loadIbl()
        scene.indirectLight=ibl.indirectLight
        mattScene.indirectLight=ibl.indirectLight

        val materialInstances = mapOf("DefaultMaterial" to materialInstance)


        // MeshLoader builds the meshes from objPath using the three instances. The rest of this
        // method takes the first half of the list for scene and the second half for mattScene.
        vaseMeshes =MeshLoader.loadMeshesWithContext(assets,objPath,materialInstance,materialInstanceLogo,
            materialInstanceMatt,engine,isLipModel,this)

        vaseMeshCount = vaseMeshes.size

            // The starting contents are overwritten by the multiplyMM below. Only the product
            // translation × rotation is kept.
            transformMatrix = floatArrayOf(
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                1.0f, 0.0f, 0.0f, 1.0f
            )

            // setRotateM below replaces all 16 values, so these starting values do not matter.
            val newTransform = floatArrayOf(
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                1.0f, 0.0f, 0.0f, 1.0f
            )
            // Stays identity unless the model is tall enough for the translation below.
            val translation = floatArrayOf(
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
            )
            // Accumulate the bounds of the glossy meshes and find zMin
            var zMin = 0.0f
            // Only the first half is measured, because the second half is given the same
            // transform.
            for (i in 0 until vaseMeshCount/2) {
                val mesh = vaseMeshes[i]
                val halfExtent = mesh.aabb.halfExtent
                boundsExtent[0] += halfExtent[0]
                boundsExtent[1] += halfExtent[1]
                boundsExtent[2] += halfExtent[2]

                // zMin starts at 0 and only ever takes smaller values, so it ends at 0 or below.
                if (mesh.zMin < zMin) {
                    zMin = mesh.zMin
                }
            }

            // Worked example: summed z half-extents of 4.0 exceed 3.5, so with zMin = −1.2 the
            // model is shifted by −1.2 along Y. With a sum of 3.0 there is no translation.
            val dimension = boundsExtent[2]
            Matrix.setRotateM(newTransform, 0, initialRotation, 0.0f, 1.0f, 0.0f)
            if (dimension > 3.5) {
                Matrix.translateM(translation, 0, 0.0f, zMin, 0.0f)
            }
            Log.d("zMin value",zMin.toString())
            // translation × rotation means the Y rotation is applied to the vertices first and the
            // translation second.
            Matrix.multiplyMM(transformMatrix, 0, translation, 0, newTransform, 0)
            // Each mesh gets the base transform here and is added to scene. The animator replaces
            // these transforms on its first tick.
            for (i in 0 until vaseMeshCount/2) {
                val mesh = vaseMeshes[i]
                engine.transformManager.setTransform(engine.transformManager.getInstance(mesh.renderable), transformMatrix)
                scene.addEntity(mesh.renderable)
                val halfExtent = mesh.aabb.halfExtent
            }


            // The second half gets the same transform but is added only to mattScene.
            for (i in vaseMeshCount/2 until vaseMeshCount) {
                val mesh = vaseMeshes[i]
                engine.transformManager.setTransform(engine.transformManager.getInstance(mesh.renderable), transformMatrix)
                mattScene.addEntity(mesh.renderable)
            }



        // A 6500 K directional light that casts shadows. It is added to both scenes, so switching
        // views does not change the lighting.
        lightEntity = EntityManager.get().create()

        val (r, g, b) = Colors.cct(6_500.0f)
        LightManager.Builder(LightManager.Type.DIRECTIONAL)
            .color(r, g, b)
            .intensity(110_000.0f)
            .direction(-0.753f, -1.0f, 0.890f)
            .castShadows(true)
            .build(engine, lightEntity)

        scene.addEntity(lightEntity)
        mattScene.addEntity(lightEntity)

        // Aperture 16, shutter 1/125 s and sensitivity 100, applied to the one camera both views
        // share.
        camera.setExposure(16.0f, 1.0f / 125.0f, 100.0f)

        // Started last because its listener reads vaseMeshes, vaseMeshCount and transformMatrix,
        // which are set above.
        startAnimation()
    }

    inner class SurfaceCallback : UiHelper.RendererCallback {
        /**
         * A new native window replaces the old swap chain. Destroying the old one first means at
         * most one swap chain is alive at a time.
         */
        override fun onNativeWindowChanged(surface: Surface) {
            swapChain?.let {
                engine.destroySwapChain(it)
            }

            swapChain = engine.createSwapChain(surface, 1)
        }

        /**
         * flushAndWait makes the engine finish its work on the swap chain before the surface goes
         * away. The null marks that no surface is attached.
         */
        override fun onDetachedFromSurface() {
            swapChain?.let {
                engine.destroySwapChain(it)
                engine.flushAndWait()

                swapChain = null
            }
        }

        /**
         * Called for each new size. It stores the size, recreates the readback buffer and its
         * descriptor, and updates the projection and both viewports. Worked example: 1080 × 1920
         * gives 2,073,600 pixels and an 8,294,400-byte buffer.
         */
        override fun onResized(width: Int, height: Int) {
            viewportWidth= width
            viewportHeight = height
            val textureSize = width * height
            // 4 bytes per pixel (RGBA)
            pixelBuffer = ByteBuffer.allocateDirect(textureSize * 4).order(ByteOrder.nativeOrder())
            pixelBuffer.rewind()
            pixelBufferDescriptor = Texture.PixelBufferDescriptor(
                pixelBuffer, Texture.Format.RGBA,
                Texture.Type.UBYTE
            )
            // Handler() binds to the looper of the thread running onResized. saveRenderedImage
            // runs there each time a readPixels completes.
            pixelBufferDescriptor.setCallback(Handler(), Runnable {
                saveRenderedImage()
            })

            // Worked example: 1080 / 1920 gives an aspect of 0.5625. The 45° vertical field of
            // view is the value computeBounds assumes through its 22.5° half angle.
            val aspect = width.toDouble() / height.toDouble()
            val near = 0.1
            val far = 100.0
            camera.setProjection(45.0, aspect, near, far,
                Camera.Fov.VERTICAL)

            // Both views cover the whole surface, since only one of them is rendered per frame.
            view.viewport = Viewport(0, 0, width, height)
            mattView.viewport= Viewport(0,0,width,height)

        }
    }
    /**
     * Both views clear to fully transparent black and share one camera. localCamera orbits the
     * origin at radius 7.5, and the camera is aimed from its position at the origin, with +Y up,
     * before the first animator tick. Both views use the same dynamic resolution settings.
     */
    private fun setupCameraAndViews(){
        view.setClearColor(0f,0f,0f,0f)
        mattView.setClearColor(0f,0f,0f,0f)
        view.camera= camera
        mattView.camera=camera
        view.scene=scene
        mattView.scene= mattScene
        localCamera=OrbitCamera()
        localCamera.originalPosition[0]= 0.0
        localCamera.originalPosition[1]= 0.0
        localCamera.originalPosition[2] = 0.0
        localCamera.radius = 7.5f
        localCamera.orbit(-1f, 0f)
        camera.lookAt(localCamera.getPosition()[0], localCamera.getPosition()[1],
        localCamera.getPosition()[2],
            localCamera.originalPosition[0],localCamera.originalPosition[1],
            localCamera.originalPosition[2],
            0.0,1.0,0.0)
        val dro= com.google.android.filament.View.DynamicResolutionOptions()
        dro.enabled= true

        view.setDynamicResolutionOptions(dro)
        mattView.setDynamicResolutionOptions(dro)



    }

    /**
     * The listener poses the camera and the meshes from orbitYaw, pitch and zoom, which touch and
     * applySpin change; the 18 s loop only supplies the ticks. The listener is added only here, so
     * restarting the animator in onResume reuses it.
     */
    private fun startAnimation() {
        // Apply the orbit angles to the meshes on every animation frame
        animator.interpolator = LinearInterpolator()
        animator.duration = 18000L
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val AnimatedValue = animation.animatedValue as Float

                // The flag is cleared before zooming, so each pinch step or reset is applied once.
                if (needsUpdate) {
                    needsUpdate = false
                    localCamera.zoom(zoom)
                }
                // The camera follows localCamera's current position, looking at originalPosition
                // with +Y up.
                camera.lookAt(localCamera.getPosition()[0], localCamera.getPosition()[1],
                    localCamera.getPosition()[2],
                    localCamera.originalPosition[0], localCamera.originalPosition[1],
                    localCamera.originalPosition[2],
                    0.0, 1.0, 0.0)

                // setRotateM below overwrites each of these starting values.
                val transMatrix: FloatArray = floatArrayOf(
                    1.0f, 0.0f,0.0f,0.0f,
                    0.0f,1.0f,0.0f,0.0f,
                    0.0f,0.0f,1.0f,0.0f,
                    1.0f,0.0f,0.0f,1.0f
                )
                val yawRotation: FloatArray = floatArrayOf(
                    1.0f, 0.0f,0.0f,0.0f,
                    0.0f,1.0f,0.0f,0.0f,
                    0.0f,0.0f,1.0f,0.0f,
                    1.0f,0.0f,0.0f,1.0f
                )
                val pitchRotation: FloatArray = floatArrayOf(
                    1.0f, 0.0f,0.0f,0.0f,
                    0.0f,1.0f,0.0f,0.0f,
                    0.0f,0.0f,1.0f,0.0f,
                    1.0f,0.0f,0.0f,1.0f
                )
                val combinedXy: FloatArray = floatArrayOf(
                    1.0f, 0.0f,0.0f,0.0f,
                    0.0f,1.0f,0.0f,0.0f,
                    0.0f,0.0f,1.0f,0.0f,
                    1.0f,0.0f,0.0f,1.0f
                )

                Matrix.setRotateM(
                    transMatrix, 0,
                    0.0f, 1.0f, 0.0f, 0.0f
                )
                Matrix.setRotateM(
                    yawRotation, 0,
                    orbitYaw.toFloat(), 0.0f, 1.0f, 0.0f
                )
                // Pitch rotates about the −X axis, so a positive pitch turns the opposite way to a
                // rotation about +X.
                Matrix.setRotateM(
                    pitchRotation, 0,
                    pitch, -1.0f, 0.0f, 0.0f
                )

                // combinedXy = pitch × yaw, so the yaw is applied to the vertices before the
                // pitch.
                Matrix.multiplyMM(
                    combinedXy, 0, pitchRotation, 0,
                    yawRotation, 0
                )
                // Final = transformMatrix × pitch × yaw, so the orbit turns the model before the
                // base 180° turn and offset. Worked example: orbitYaw −90 with pitch 0 gives a net
                // turn of 90° about Y. yawRotation is used as the output only after its rotation
                // is in combinedXy, and multiplyMM needs an output that overlaps neither input,
                // which holds here.
                Matrix.multiplyMM(
                    yawRotation, 0,
                    transformMatrix, 0,
                    combinedXy, 0
                )
                // Every mesh in both halves gets the same transform, so switching views keeps the
                // pose.
                for (i in 0 until vaseMeshCount) {
                    val mesh = vaseMeshes[i]
                    engine.transformManager.setTransform(engine.transformManager.getInstance(mesh.renderable), yawRotation)
                }


            }

        })
        animator.start()
    }

    /**
     * Builds the tutorial overlay on the given view with a custom Next button; a1 is the title and
     * a2 the text. Each Next click moves the highlight according to tutorialStep and then
     * increments it. Step 8 hides the overlay, shows the home button and sets the pref flag that
     * makes onCreate skip the tutorial next time. Touching outside also hides the overlay.
     */
    private fun provideTutorial(view: View, a1:String, a2:String){
        val goUrButton = Button(this)
        var imageView: ImageView?=null
        goUrButton.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        goUrButton.text = "Next"
        goUrButton.setBackgroundColor(getColor(R.color.textColorPink))
        goUrButton.setTextColor(getColor(R.color.defaultViewColor))
        val oco= ShowcaseView.Builder(this)
        oco.setTarget(ViewTarget(view))
        oco.setContentTitle(a1)
        oco.setContentText(a2)
        oco.replaceEndButton(goUrButton)
        oco.hideOnTouchOutside()
        oco.setOnClickListener(View.OnClickListener {
            when(tutorialStep){
                // Step 1 also shows the skip button, whose click ends the tour the same way step 8
                // does.
                1-> {
                    imageView= findViewById<View>(R.id.modelImage) as ImageView
                    showcaseView?.setShowcase(ViewTarget(imageView), false)
                    showcaseView?.setContentTitle(resources.getString(R.string.free_item))
                    showcaseView?.setContentText(resources.getString(R.string.tut_more_gallery))

                    skipButton?.visibility=View.VISIBLE
                }


                2-> {
                    imageView= findViewById<View>(R.id.buttonCaptureImage) as ImageView
                    showcaseView?.setShowcase(ViewTarget(imageView), false)
                    showcaseView?.setContentTitle(resources.getString(R.string.tut_header_select_camera))
                    showcaseView?.setContentText(resources.getString(R.string.tut_text_for_camera_import))
                }

                3-> {
                    imageView = findViewById<View>(R.id.button_open_multiViewer) as ImageView
                    showcaseView?.setShowcase(ViewTarget(imageView), false)
                    showcaseView?.setContentTitle(resources.getString(R.string.tut_header_3d_gallery))
                    showcaseView?.setContentText(resources.getString(R.string.tut_view_3d_models))
                }

                4-> {
                    imageView = findViewById<View>(R.id.loadButton) as ImageView
                    showcaseView?.setShowcase(ViewTarget(imageView), false)
                    showcaseView?.setContentTitle(resources.getString(R.string.tut_header_select_import))
                    showcaseView?.setContentText(resources.getString(R.string.tut_text_for_import))

                }

                5-> {
                    imageView = findViewById<View>(R.id.buttonSubscribe) as ImageView
                    showcaseView?.setShowcase(ViewTarget(imageView), false)
                    showcaseView?.setContentTitle(resources.getString(R.string.tut_header_subscribe))
                    showcaseView?.setContentText(resources.getString(R.string.tut_text_for_subscribe))
                  }
                6-> {
                    imageView = findViewById<View>(R.id.buttonAdjustClay) as ImageView
                    showcaseView?.setShowcase(ViewTarget(imageView), false)
                    showcaseView?.setContentTitle(resources.getString(R.string.tut_header_clay_adj))
                    showcaseView?.setContentText(resources.getString(R.string.tut_text_for_adjustClay))

                }

                7-> {
                    imageView = findViewById<View>(R.id.buttonGoLive) as ImageView
                    showcaseView?.setShowcase(ViewTarget(imageView), false)
                    showcaseView?.setContentTitle(resources.getString(R.string.tut_header_golive))
                    showcaseView?.setContentText(resources.getString(R.string.tut_text_for_golive))

                }

                // Reaches the same end state as the skip button: overlay hidden, skip hidden, home
                // shown and flag stored.
                8->{
                    showcaseView?.hide()
                    skipButton?.visibility=View.GONE
                    homeButton?.visibility=View.VISIBLE
                    PotteryUtil.setPrefFlag(RMGlobalState.localModelsScreenName)
                }


            }
            // Runs after the branch, so the value handled is the one from before the click. After
            // step 8 it reaches 9, and later clicks change nothing.
            tutorialStep++

        })
        showcaseView = oco.build()
        showcaseView?.setBackgroundColor(getColor(R.color.dullLightGrey))
    }

    /**
     * Binds the views and routes every button's clicks to onClick. The premium label reflects
     * globalState.premiumEnabled, which onCreate sets to false before calling this, so the screen
     * starts with the free item.
     */
    private fun initViews(){

        homeButton=findViewById(R.id.button_home)
        skipButton=findViewById<View>(R.id.button_skip) as Button
        homeButton?.setOnClickListener(this)
        (findViewById<View>(R.id.buttonExportToObj3) as LinearLayout).setOnClickListener(this)
        titleText=  findViewById<View>(R.id.modelTitleTV) as TextView
        val buttonMakeTshirt=findViewById<View>(R.id.buttonMakeTshirt) as LinearLayout
        val  buttonUsePrem =findViewById<View>(R.id.button_use_premium) as LinearLayout
        modelNameText= findViewById<View>(R.id.modelNameTV) as TextView
        modelImageView= findViewById<View>(R.id.modelImage) as ImageView
        val buttonOpenGallery =findViewById<View>(R.id.buttonOpenGallery) as LinearLayout
        val buttonSaveToGallery=findViewById<View>(R.id.buttonSaveToGallery) as LinearLayout
        val buttonUndoFinish =findViewById<View>(R.id.buttonUndoFinish) as LinearLayout
        val button3DViewer=findViewById<View>(R.id.buttonOpenARView) as LinearLayout
        val buttonExportToObj=findViewById<View>(R.id.buttonExportToObj) as LinearLayout
        val buttonImportImage=findViewById<View>(R.id.buttonImportImage) as LinearLayout
        (findViewById<View>(R.id.buttonResetCamera) as LinearLayout).setOnClickListener(this)
        skipButton?.setOnClickListener(this)
        homeButton?.setOnClickListener(this)
        buttonMakeTshirt.setOnClickListener(this)
        buttonUsePrem.setOnClickListener(this)
        buttonOpenGallery.setOnClickListener(this)
        buttonSaveToGallery.setOnClickListener(this)
        buttonUndoFinish.setOnClickListener(this)
        buttonImportImage.setOnClickListener(this)
        button3DViewer.setOnClickListener(this)
        buttonExportToObj.setOnClickListener(this)

        if (globalState.premiumEnabled){
            modelNameText?.setText(R.string.premium_item)
            modelImageView?.setImageResource(R.drawable.btn_zoom_gold)
        }else{
            modelNameText?.setText(R.string.free_item)
            modelImageView?.setImageResource(R.drawable.btn_zoom_down)
        }
    }


    /**
     * Runs on the thread started by saveRenderedImage. It reads the model file named from
     * globalState.displayMode and wraps it in a Model, with the push token when present. It adds a
     * queue entry and a serialised parameter blob under one new id, marks the local row pending
     * and asks the callback to process the queue. A null file name becomes an exception and, like
     * every failure here, is only printed.
     */
    private fun uploadModel(){

        try {
            // Queue the rendered image for upload
            val rmGlobalState = RMGlobalState.getInstance()
            // This local modelId shadows the field and comes from displayMode, not from the
            // intent.
            val modelId = rmGlobalState.displayMode
            val fileName1: String? = PotteryUtil.buildModelFileName(modelId, 4)
            val files = rmGlobalState.applicationContext.filesDir
            if (fileName1 != null) {
                val data: ByteArray? = PotteryUtil.readFileBytes( File(files,fileName1))
                val model = Model()
                model.setModelImage(data)
                model.setModelName(fileName1)
                model.setModelId(modelId)
                val token = PotteryUtil.getPreferences().getString("push_notification_token", null)
                // isNotBlank is false for null, empty or whitespace-only strings, so only a real
                // token is attached.
                if (StringUtils.isNotBlank(token)) {
                    model.setToken(token)
                }
                if ("google".equals("amazon", ignoreCase = true)) {
                    model.setPlatform("amazon")
                } else {
                    model.setPlatform("google")
                }
                model.setUserId(rmGlobalState.selectedModelId.toInt())
                if (model.getModelImage() != null) {
                    val clientQueueDao = ClientQueueDao(rmGlobalState.database)
                    val queueParamsDao = QueParamsDao(rmGlobalState.database)
                    var id = 0
                    // The next id is the current maximum plus one. A maximum of 41 gives 42, and
                    // an empty table leaves id at 0, so the first entry gets 1.
                    val cursor = clientQueueDao.maxId

                    if (cursor != null && cursor.count > 0) {
                        cursor.moveToFirst()

                        id = cursor.getInt(0)
                    }
                    cursor?.close()
                    id += 1

                    // The queue entry and its parameter blob are written under the same id.
                    clientQueueDao.insertEntry(
                        id, rmGlobalState.selectedModelId.toInt(),
                        3, "MODEL_OBJECT_ENTITY"
                    )

                    queueParamsDao.insertParamBlob(
                        id, "PARAM_MODEL",
                        RMGlobalState.serialize(model)
                    )
                    LocalModelAdapter(rmGlobalState.database, this).updateDescription(
                        "pending",
                        modelId
                    )
                    rmGlobalState.callback.processQueue()
                }
                // Cleared whether or not the image could be read.
                rmGlobalState.modelFiles = null


            } else {
                throw NullPointerException()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }


    }




    fun saveGalleryImage(){
        val modelCursor = modelDatabase.getModelById(
            modelId
        )
        // The cursor is only positioned and closed; no column is read from it.
        modelCursor.moveToFirst()
        modelCursor.close()
        val fileName: String =
            (filesDir.toString() + File.separator
                    + PotteryUtil.buildModelFileName(modelId, 4))

        Log.d("GalleryAdapter", "" + fileName)
        val filename: String =
            PotteryUtil.buildModelFileName(modelId, 4)
        val bitmap = downloadBitmap("file://" + filesDir + File.separator + filename)
        if (bitmap != null) {
            val bitmapReplica = scaleBitmap(bitmap, 500)
            var waterMarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.watermark_logo)
            waterMarkBitmap = scaleBitmap(waterMarkBitmap, 800)

            val file = File(application.cacheDir, filename)


            val writeStream: FileOutputStream = FileOutputStream(
                file
            )
            val mergedBitmap: Bitmap = overlayBitmap(waterMarkBitmap, bitmapReplica)
            mergedBitmap.compress(Bitmap.CompressFormat.PNG, 100, writeStream)
            writeStream.flush()
            writeStream.close()
            // The gallery copy is made from the in-memory bitmap; the cache file is a separate
            // copy.
            PotteryUtil.saveBitmapToGallery(this, mergedBitmap)
        } else {
            throw NullPointerException()

        }
    }



   /**
    * Returns a new bitmap the size of the watermark, with the watermark drawn at the origin and
    * the thumbnail centred horizontally, its top at 1/3.5 of the height. Worked example: an 800 ×
    * 600 watermark and a 500 × 500 thumbnail put the thumbnail at x = 150, y ≈ 171.4.
    */
   private fun overlayBitmap(
        waterMarkBitmap: Bitmap,
        modelThumbnail: Bitmap
    ):Bitmap{
        val resultBitmap: Bitmap = Bitmap.createBitmap(
            waterMarkBitmap.width,
            waterMarkBitmap.height,
            waterMarkBitmap.config
        )
        val canvas = Canvas(resultBitmap)
        canvas.drawBitmap(waterMarkBitmap, android.graphics.Matrix(), null)
        canvas.drawBitmap(
            modelThumbnail, (waterMarkBitmap.width / 2 - modelThumbnail.width / 2).toFloat(), waterMarkBitmap.height / 3.5f,
            null
        )
        return resultBitmap
    }

    /**
     * With a saved Twitter token, builds the same watermarked cache image as saveGalleryImage and
     * shows a dialog for the message. OK swaps in a progress dialog and posts the image with the
     * message and link; Cancel closes the dialog. Without a token it opens the Twitter login with
     * request code 2, and onActivityResult calls this method again on success. Any exception ends
     * in a failure toast.
     */
    @SuppressLint("SdCardPath")
    fun shareToTwitter() {
        if (TwitterLoginActivity.hasSavedToken(this)) {
            try {
                val modelCursor =
                    modelDatabase.getModelById(
                        modelId
                    )
                modelCursor.moveToPosition(0)
                modelCursor.close()
                val fileName: String =
                    (filesDir.toString() + File.separator
                            + PotteryUtil.buildModelFileName(modelId, 4))
                Log.d("GalleryAdapter", "" + fileName)
                val filename: String =
                    PotteryUtil.buildModelFileName(modelId, 4)
                val bitmap = downloadBitmap("file://" + filesDir + File.separator + filename)
                if (bitmap != null) {
                    val bitmapReplica = scaleBitmap(bitmap, 500)
                    var waterMarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.watermark_logo)
                    waterMarkBitmap = scaleBitmap(waterMarkBitmap, 800)
                    val file04 :File = File(application.cacheDir, filename)
                    val writeStream = FileOutputStream(
                        file04
                    )
                    val mergedBitmap: Bitmap = overlayBitmap(waterMarkBitmap, bitmapReplica)

                    mergedBitmap.compress(Bitmap.CompressFormat.PNG, 100, writeStream)
                    writeStream.flush()
                    writeStream.close()

                    val dialogView =
                        layoutInflater.inflate(R.layout.dialog_share_to_twitter, null)
                    val imageDialog = AlertDialog.Builder(this)
                    imageDialog.setView(dialogView)
                    val input =
                        dialogView.findViewById<View>(R.id.editTextShareToTwitter) as EditText
                    val okButton =
                        dialogView.findViewById<View>(R.id.buttonShareImage_ok) as Button
                    val cancelButton =
                        dialogView.findViewById<View>(R.id.buttonShareImage_Cancel) as Button
                    dialog = imageDialog.create()
                    dialog.window!!
                        .setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.setCancelable(false)

                    dialog.show()

                    okButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            dialog.dismiss()

                            progressDialog = ProgressDialog(this@PbrThreedSolomodelView)
                            val progressDialogView =
                                layoutInflater.inflate(R.layout.progress_dialog_message, null)
                            val messageView =
                                progressDialogView.findViewById<View>(R.id.message) as TextView
                            messageView.text = resources.getString(R.string.delivering_message)
                            // The builder is reused with a new view, so the progress dialog keeps
                            // the builder's settings but shows the message layout.
                            imageDialog.setView(progressDialogView)
                            progressDialog = imageDialog.create()
                            progressDialog.setCancelable(false)

                            progressDialog.window!!
                                .setBackgroundDrawableResource(android.R.color.transparent)
                            progressDialog.show()
                            val msg = input.text.toString()
                            TwitterPoster.share(
                                applicationContext, this@PbrThreedSolomodelView,
                                file04, msg + "\n" + getString(R.string.twitter_link),
                                object : TwitterPoster.PostCallback() {
                                    override fun onResult(response: Boolean?) {
                                        progressDialog.dismiss()

                                        Log.d("", "----------------response----------------" + response!!)

                                        // The snackbar appears only on true; any other result just
                                        // dismisses the progress dialog.
                                        if (response == true) {
                                            UiMessages.showSnackbar(
                                                findViewById<View>(android.R.id.content),
                                                getString(R.string.image_saved_twitter)
                                            )
                                        }
                                    }

                                })
                        }

                    })
                    cancelButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            DialogHelper.dismissDialog(dialog)
                        }
                    })
                } else {
                    throw NullPointerException()
                }
            } catch (e: Exception) {
                Log.d("", e.toString())
                Toast.makeText(applicationContext, R.string.failed_model_share, Toast.LENGTH_SHORT).show()
            }
        } else {
            val intent = Intent(this, TwitterLoginActivity::class.java)
            intent.putExtra("addTwitter", true)
            startActivityForResult(intent, 2)
        }
    }

    /**
     * Walks every row for modelId and keeps the keywords from the last row. Returns true only when
     * that value is exactly LIP or LIP_HANDLE, so a null cursor, no rows or any other text gives
     * false. The cursor is closed if it is still open.
     */
    private fun hasLipKeyword():Boolean{
        var keywords:String? = null
        val modelCursor: Cursor? = modelDatabase.getModelById(modelId)
        while(modelCursor!=null && modelCursor.moveToNext()){
             keywords = modelCursor.getString(
                modelCursor.getColumnIndex(
                    "model_keywords"
                )
            )
        }
        modelCursor?.let {
            if (!it.isClosed) it.close()
        }
        return StringUtils.isNotEmpty(keywords) && (keywords == "LIP" || keywords == "LIP_HANDLE")
    }


    /**
     * Fits the model to the 45° vertical field of view set in onResized. Worked example:
     * half-extents x = 1, y = 2, z = 3 take the first branch (2.5 < 3), so dy = 3 + 0.3 + 0.2 =
     * 3.5 and zoom = 3.5 / tan 22.5° + 4 ≈ 12.45. With x = 2 the second branch gives dy = 8 and
     * zoom ≈ 24.31. Must run after setupScene has filled boundsExtent.
     */
    private fun computeBounds() {

        // Models whose z half-extent exceeds 2.5 times the x one add only a small margin (10 % of
        // z plus 20 % of x). All others add the full z and x extents again.
        val dy = boundsExtent[2] +
                if (2.5 * boundsExtent[0] < boundsExtent[2]) {
                    0.1f * boundsExtent[2] + boundsExtent[0] * 0.2f
                } else {
                    boundsExtent[2] + boundsExtent[0]
                }
        val halfAngleRad = Math.toRadians(22.5)

        zoom = (dy / kotlin.math.tan(halfAngleRad).toFloat()) + boundsExtent[2] + boundsExtent[0]

        defaultZoom = zoom
        // needsUpdate makes the next animator tick apply the new radius.
        needsUpdate= true

        val dz = boundsExtent[1] + (1.2 * boundsExtent[1]).toFloat()

        maxZoom = dz / kotlin.math.tan(halfAngleRad).toFloat() * boundsExtent[2] / 4
        val depth = boundsExtent[2]
        // Pinch zoom is clamped between minZoom, twice the summed y half-extent (4 in the example
        // above), and maxZoom, which ends 25 units beyond the default.
        minZoom =2*boundsExtent[1]
        maxZoom = defaultZoom+25
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, and that is
     * reported as false.
     */
    private fun isPackageInstalled(packageName: String): Boolean {
        val packageManager = packageManager
        return try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true

        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * If CAMERA is already granted, launchAr runs at once. Otherwise the request goes out, and
     * launchAr waits for request code 2 in onRequestPermissionsResult.
     */
    private fun checkCameraPermission() {
        try {

            if (hasCameraPermission()) {
                Log.d("CAMERA", "Inside Check Camera ,check permission true")
                launchAr()

            } else {
                requestCameraPermission()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun hasCameraPermission(): Boolean {
        return (ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
                )
    }


    /**
     * Handles the screen's buttons and also the views inside dialogs this activity opens (sharing
     * badges, wheel options), since those register this same listener. A null view does nothing.
     */
    @SuppressLint("ObsoleteSdkInt")
    override fun onClick(v: View?) {
        v?.let {
            when (v.id) {
                // Needs a linked social network; without one, only a login-required dialog is
                // shown.
                R.id.buttonExportToObj3 ->{
                    globalState.vibrate2()
                    globalState.playCountdown(R.raw.countdown)
                    if (globalState.hasSocialNetwork()){
                        startActivity(Intent(applicationContext, HomeActivity::class.java).putExtra("NEXT_FRAGMENT", "BUY_POINTS_FRAGMENT"))

                    }else{
                        shareHelper.showLoginRequiredDialog(this)
                    }



                }


                R.id.buttonMakeTshirt ->{

                    try {
                        globalState.playEnd(R.raw.end_sound)
                        globalState.vibrate2()
                        checkCameraPermission()
                    }catch (e: Exception){
                        e.printStackTrace()
                        UiMessages.showSnackbar(findViewById(android.R.id.content),resources.getString(R.string.error_camera_permission_ar))
                    }


                }
                // Without a social network the user goes to registration. With one, the sharing
                // chooser opens and its badge clicks come back to this method. The as? casts give
                // null for missing views, so only badges that exist get listeners.
                R.id.buttonOpenGallery ->{
                    globalState.vibrate2()
                    globalState.playEnd(R.raw.end_sound)
                    if (!globalState.hasSocialNetwork()) {
                        val intent = Intent(application, HomeActivity::class.java)
                        intent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT")
                        intent.putExtra("register", true)
                        startActivity(intent)
                    } else {
                        val dialogView = layoutInflater.inflate(R.layout.dialog_social_sharing, null)
                        val builder = AlertDialog.Builder(this)
                        builder.setView(dialogView)
                         capDialog =builder.create()
                        capDialog.show()

                        val goldChipImageView = dialogView.findViewById<View>(R.id.buttonSaveGoldChip) as? LinearLayout

                        val facebookImageView = dialogView.findViewById<View>(R.id.badge_facebook) as? LinearLayout
                        val twitterImageView = dialogView.findViewById<View>(R.id.badge_twitter) as? LinearLayout
                        val saveToCameraRollImageView =
                            dialogView.findViewById<View>(R.id.badge_cameraRoll) as? LinearLayout
                        if ("google".equals("amazon", ignoreCase = true)) {
                            saveToCameraRollImageView?.visibility = View.GONE
                        }

                        val instagramImageView = dialogView.findViewById<View>(R.id.badge_instagram) as? LinearLayout
                        facebookImageView?.setOnClickListener(this)
                        twitterImageView?.setOnClickListener(this)
                        saveToCameraRollImageView?.setOnClickListener(this)
                        instagramImageView?.setOnClickListener(this)
                        goldChipImageView?.setOnClickListener(this)

                    }

                }
                R.id.button_skip ->{

                    // Ends the tutorial the same way step 8 does.
                    showcaseView?.hide()
                    skipButton?.visibility=View.GONE
                    homeButton?.visibility=View.VISIBLE
                    PotteryUtil.setPrefFlag(RMGlobalState.localModelsScreenName)
                }
                R.id.button_home -> {
                    globalState.vibrate2()
                    globalState.playEnd(R.raw.end_sound)
                    val intent = Intent(this, HomeActivity::class.java)
                    // CLEAR_TOP reuses an existing HomeActivity in the task by closing the
                    // activities above it.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
                R.id.buttonSaveToGallery -> {

                    globalState.vibrate2()
                    globalState.playEnd(R.raw.end_sound)

                    // The wheel-choice dialog goes into the shared dialog field, which the
                    // paint-wheel and freestyle branches later dismiss. dialog.create() runs
                    // before findViewById because an AlertDialog has no content views until it is
                    // created.
                    dialog = AlertDialog.Builder(this).setView(R.layout.export_wheel_select_dialog).create()
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                    dialog.create()

                    val clayWheelOption =
                        dialog.findViewById<View>(R.id.clayWheelOption) as LinearLayout
                    val paintWheelOption =
                        dialog.findViewById<View>(R.id.paintWheelOption) as LinearLayout
                    val buttonFreestyle =
                        dialog.findViewById<View>(R.id.buttonFreestyleMake) as LinearLayout
                    val viewFreestyleLine = dialog.findViewById<View>(R.id.viewFreestyleLine)

                    // When opened from the 3D gallery, usePaintWheel hides the paint-wheel option
                    // and its divider.
                    if (usePaintWheel) {
                        paintWheelOption.visibility = View.GONE
                        viewFreestyleLine.visibility = View.GONE
                    } else {
                        paintWheelOption.visibility = View.VISIBLE
                        viewFreestyleLine.visibility = View.VISIBLE
                    }
                    dialog.show()


                    clayWheelOption.setOnClickListener(this)
                    paintWheelOption.setOnClickListener(this)
                    buttonFreestyle.setOnClickListener(this)
                }
                R.id.buttonImportImage->{
                    globalState.vibrate2()
                    globalState.playSwipe(R.raw.button_swipe)

                }
                R.id.buttonUndoFinish -> {
                    globalState.vibrate2()
                    globalState.playEnd(R.raw.end_sound)
                    val container =
                        findViewById<View>(android.R.id.content)
                    UiMessages.showSnackbar(
                        container,
                        resources.getString(R.string.reset_model_confirm)
                    )
                    resetCamera()
                }
                // Starts a capture. It shows a Please Wait dialog kept in undoProgressDialog and
                // hands the engine to globalState. It deletes the file buildModelFileName gives
                // for (modelId, 14) if it exists, levels the pitch and sets captureRequested, so
                // the next rendered frame reads back its pixels. saveRenderedImage later dismisses
                // the dialog.
                R.id.buttonResetCamera->{
                    val dialogView =
                        layoutInflater.inflate(R.layout.progress_dialog_message, null)
                    val builder = AlertDialog.Builder(this)
                    val messageView = dialogView.findViewById<View>(R.id.message) as TextView
                    messageView.text="Please Wait..."
                    builder.setView(dialogView)
                    undoProgressDialog =builder.create()
                    undoProgressDialog.show()
                    globalState.setEngine(engine)
                    val thumbnailFile: File =
                        File(filesDir.toString() + File.separator + PotteryUtil.buildModelFileName(modelId, 14))

                    if (thumbnailFile.exists()) {
                        thumbnailFile.delete()
                    }
                     pitch = 0.0f
                   captureRequested= true
                }
                R.id.button_use_premium ->{
                    globalState.vibrate2()
                    globalState.playSwipe(R.raw.button_swipe)
                    // doFrame reads the toggled flag on every frame, so the next frame switches
                    // between view and mattView. The label and icon are updated here to match.
                    globalState.premiumEnabled = !globalState.premiumEnabled
                    if (globalState.premiumEnabled){
                        modelNameText?.setText(R.string.premium_item)
                        modelImageView?.setImageResource(R.drawable.btn_zoom_gold)
                    }else{
                        modelNameText?.setText(R.string.free_item)
                        modelImageView?.setImageResource(R.drawable.btn_zoom_down)
                    }
                }
                // Closes the wheel dialog and replaces the activity's own intent property with a
                // new one. That intent targets PaintWheelActivity (carrying the OBJ name) when the
                // screen came from the 3D gallery, and PotteryWheelActivity otherwise. The global
                // state records the index, the render status and this model before the activity
                // finishes and starts the target.
                R.id.buttonFreestyleMake -> {
                    globalState.vibrate2()
                    globalState.playSwipe(R.raw.button_swipe)
                    dialog.dismiss()
                    intent = Intent()

                    if (usePaintWheel) {
                        intent.setClass(applicationContext, PaintWheelActivity::class.java)
                        intent.putExtra("texture", objName)
                    } else {
                        intent.setClass(applicationContext, PotteryWheelActivity::class.java)
                        globalState.setSelectedIndex(1)
                    }
                    dialog = DialogHelper.showProgressDialog(this, getString(R.string.placing_order_message)) as AlertDialog
                    globalState.setSelectedIndex(1)
                    globalState.setRenderStatus(3)
                    globalState.setDisplayMode(modelId)
                    finish()
                    startActivity(intent)
                }
                // Opens PotteryWheelActivity like the freestyle branch does, but records render
                // status 2 instead of 3.
                R.id.paintWheelOption -> {
                    globalState.vibrate2()
                    globalState.playSwipe(R.raw.button_swipe)
                    dialog.dismiss()

                    dialog = DialogHelper.showProgressDialog(this@PbrThreedSolomodelView, getString(R.string.placing_order_message)) as AlertDialog
                    val intent = Intent(applicationContext, PotteryWheelActivity::class.java)
                    globalState.setSelectedIndex(1)
                    globalState.setRenderStatus(2)
                    globalState.setDisplayMode(modelId)
                    finish()
                    startActivity(intent)
                }
                R.id.badge_facebook -> {
                    globalState.vibrate2()
                    globalState.playSwipe(R.raw.button_swipe)

                    val intent =Intent(applicationContext,FacebookActivity::class.java)
                    intent.putExtra("MODEL_ID",modelId)
                    intent.putExtra(FacebookActivity.SHARE_IMAGE, true)
                    capDialog.dismiss()
                    startActivity(intent)




                }
                // Without a social network this starts registration, first asking for GET_ACCOUNTS
                // on API 23 and later (request code 1). With one, saveGalleryImage needs storage
                // write permission (request code 3). When a permission must be requested, the flow
                // continues in onRequestPermissionsResult.
                R.id.badge_cameraRoll -> {
                    globalState.vibrate2()
                    globalState.playSwipe(R.raw.button_swipe)
                    capDialog.dismiss()
                    if (!globalState.hasSocialNetwork()) {

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            SocialHelper.startRegistration(this)
                        } else {
                            if (PotteryUtil.checkPermission(this, Manifest.permission.GET_ACCOUNTS)) {
                                SocialHelper.startRegistration(this)

                            } else {
                                shareHelper.requestPermission(this, Manifest.permission.GET_ACCOUNTS, 1)

                            }
                        }

                    }else {
                        if (PotteryUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            try {
                                saveGalleryImage()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else {
                            shareHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3)

                        }
                            }

                }

                // Sends the watermarked image to Instagram through ACTION_SEND, restricted to
                // Instagram's package. If the file cannot be decoded, `bitmap ?: return` leaves
                // onClick before any intent is built.
                R.id.badge_instagram -> {
                    globalState.vibrate2()
                    globalState.playSwipe(R.raw.button_swipe)
                    capDialog.dismiss()
                    if (isPackageInstalled("com.instagram.android")) {


                        val fileName: String =
                            (filesDir.toString() + File.separator
                                    + PotteryUtil.buildModelFileName(modelId, 4))
                        Log.d("GalleryAdapter", "" + fileName)
                        var bitmap = BitmapFactory.decodeFile(fileName)
                        if (bitmap != null) {
                            val processedBitmap = shareHelper.addWatermark(bitmap)
                            bitmap = shareHelper.scaleBitmap(processedBitmap!!, processedBitmap.width, processedBitmap.height)
                        }

                        val path: Uri = RayTraceGalleryAdapter.insertBitmapUri(applicationContext, bitmap ?: return)
                        val intent04 = Intent(Intent.ACTION_SEND)
                        intent04.type = "image/*"
                        intent04.putExtra(Intent.EXTRA_TEXT, "SylaNex")
                        intent04.putExtra(Intent.EXTRA_STREAM, path)
                        intent04.putExtra(Intent.EXTRA_TITLE, "YOUR TEXT HERE")
                        intent04.setPackage("com.instagram.android")
                        startActivityForResult(intent04, 0)

                    } else {

                        showInstaToast()
                    }

                }
                // Without a social network this goes to the login fragment. With one,
                // showSaveClayDialog opens with modelId as its loggedin_menu value.
                R.id.buttonSaveGoldChip->{
                    globalState.vibrate2()
                    globalState.playSwipe(R.raw.button_swipe)
                    capDialog.dismiss()
                    if (!globalState.hasSocialNetwork()) {
                        intent = Intent(this, HomeActivity::class.java)
                        intent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT")
                        intent.putExtra("register", true)
                        startActivity(intent)
                    } else {
                        try {
                            showSaveClayDialog(modelId, this, globalState)
                        }catch (e: Exception){
                            e.printStackTrace()
                            Log.d("SoloModel", e.toString())
                        }

                    }


                }
                R.id.badge_twitter -> {
                    globalState.vibrate2()
                    globalState.playSwipe(R.raw.button_swipe)
                    capDialog.dismiss()
                    // This branch requires a linked social network; shareToTwitter then makes its
                    // own check for a saved Twitter token.
                    if (globalState.hasSocialNetwork()) {
                        shareToTwitter()
                    } else {
                        intent = Intent(this@PbrThreedSolomodelView, TwitterLoginActivity::class.java)
                        intent.putExtra("addTwitter", true)
                        startActivity(intent)
                    }
                }
                R.id.buttonOpenARView->{
                    globalState.vibrate2()
                    globalState.playEnd(R.raw.end_sound)
                    val intent =Intent(applicationContext,HomeActivity ::class.java)
                    intent.putExtra("MODEL_ID",modelId)
                    intent.putExtra("FROM_VIEW","FROM_SOLOMODELVIEW")
                    intent.putExtra("NEXT_FRAGMENT","MAKE3D_FRAGMENT")
                    startActivity(intent)
                }
                R.id.buttonExportToObj->{
                    val intent =Intent(applicationContext, MakeExportFormatActivity ::class.java)

                    intent.putExtra("MODEL_ID",modelId)
                    startActivity(intent)
                }
            }
        }


    }


    private fun showInstaToast() {
        Toast.makeText(applicationContext, "Download Insta first", Toast.LENGTH_SHORT).show()
    }



    /**
     * Order matters here. Paths come from the extras first, hasLipKeyword runs before setupScene,
     * and initEngine runs before setupCameraAndViews and setupScene, which use its views, scenes
     * and camera. computeBounds runs last because it reads the bounds setupScene collects. The
     * tutorial runs only while this screen's pref flag is unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.solo_model_view)
        modelId=intent.getIntExtra("MODEL_ID",0)
        println("mdelId: $modelId")
        savePath=intent.getStringExtra("SavePath")

        // Worked example: modelId 7 gives <savePath>Model_7_txt_1.png for the texture and
        // <savePath>7.png for the thumbnail, so savePath must end with a separator.
        modelTexturePath="$savePath"+"Model_"+modelId +"_txt_1.png"
        val modelText="$savePath"+"Model_"+modelId+".crv"
        modelThumbnailPath="$savePath"+modelId+".png"
        // Every visit starts with the default (non-matt) view.
        globalState.premiumEnabled =
         java.lang.Boolean.FALSE
        fromGallery3D=intent.getBooleanExtra("From3DGallery",false)
        // From the 3D gallery, the ObjName extra names both the mesh and the texture passed to
        // PaintWheelActivity, and the paint wheel is used.
        if (fromGallery3D){
            objPath=intent.getStringExtra("ObjName")
            objName=objPath
            usePaintWheel=true
        }
        if (StringUtils.isBlank(
                modelStyle
            )
        ) {
            modelStyle = "clay_silk"

        }

        if (modelStyle.contains("clay")) {
            PotteryUtil.getClayColorResId(modelStyle)
        } else {
            Integer.parseInt(modelStyle)
        }

        // Worked example: an ObjName of "cup" gives <savePath>models3d/cup.obj.
        objPath="$savePath"+
                "models3d/"+objPath+".obj"


        surfaceView= findViewById(R.id.lg_surfaceView)
        choreographer= Choreographer.getInstance()
        isLipModel=hasLipKeyword()
        initViews()
        setupUiHelper()
        initEngine()
        setupCameraAndViews()
        setupScene()
        computeBounds()
        shareHelper.showPoints(titleText)
        if (!PotteryUtil.getPrefFlag(
                RMGlobalState.localModelsScreenName
            )
        ) {
            val imageView = findViewById<View>(R.id.imageArrowUndo) as ImageView
            val headerText: String =
                resources.getString(R.string.model)
            val infoText: String = resources.getString(R.string.model_help)
            provideTutorial(imageView, headerText, infoText)
            // After the first overlay is built, the arrow and the home button are hidden and
            // tutorialStep goes from 0 to 1, so the first Next click handles step 1.
            imageView.visibility = View.GONE
            homeButton?.visibility = View.GONE
            tutorialStep++
        }

    }

    /**
     * Detaching releases the surface first. The SOFT fence with FLUSH waits for queued engine work
     * before anything below is destroyed. The light is destroyed in the engine and then as an
     * entity, and engine.destroy comes last because every other object here was created by it.
     */
    override fun onDestroy() {
        super.onDestroy()
        uiHelper.detach()

        // Cleanup all resources
        Fence.waitAndDestroy(engine.createFence(Fence.Type.SOFT), Fence.Mode.FLUSH)

        for (i in 0 until vaseMeshCount/2) {
            val mesh = vaseMeshes[i]
            MeshLoader.destroyMesh(engine,mesh)
        }
        // The second half shares the first half's buffers, so only its renderables are destroyed.
        for (i in vaseMeshCount/2 until vaseMeshCount) {
            engine.destroyEntity(vaseMeshes[i].renderable)
            EntityManager.get().destroy(vaseMeshes[i].renderable)
        }
        IblLoader.destroyIbl(engine, ibl)
        engine.destroyTexture(baseColor)
        engine.destroyTexture(logoTexture)
        engine.destroyTexture(normalTexture)
        engine.destroyTexture(aoRoughnessMetallicTexture)
        engine.destroyTexture(aoRoughnessMetallicTextureMatt)
        engine.destroyEntity(lightEntity)
        engine.destroyRenderer(renderer)
        engine.destroyMaterialInstance(materialInstance)
        engine.destroyMaterialInstance(materialInstanceLogo)
        engine.destroyMaterialInstance(materialInstanceMatt)

        engine.destroyMaterial(material)

        engine.destroyView(view)
        engine.destroyView(mattView)
        engine.destroyScene(scene)
        engine.destroyScene(mattScene)
        engine.destroyCamera(camera)

        val entityManager = EntityManager.get()
        entityManager.destroy(lightEntity)

        engine.destroy()
    }

    /**
     * Stops the frame loop and the animator so nothing renders or moves while the activity is
     * hidden; onResume restarts both.
     */
    override fun onPause() {
        super.onPause()
        choreographer.removeFrameCallback(frameCallback)
        animator.cancel()
    }

    /**
     * Request code 1 comes from the GET_ACCOUNTS request in the camera-roll branch, 2 from
     * requestCameraPermission and 3 from the storage request. An empty grantResults, as when the
     * request is interrupted, counts as a denial. Only missing resources are caught.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray)
    {

        try {
            var msg:String
            Log.d("CAMERA", "Inside OnRequestPermission")

            when (requestCode) {
                1 -> {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        SocialHelper.startRegistration(this)
                    } else {
                        msg = String.format(
                            resources.getString(R.string.request_permission),
                            resources.getString(R.string.permission_name_contacts)
                        )
                        DialogHelper.showDialog(this, msg, false, globalState)
                    }
                }
                3->{
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            saveGalleryImage()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        msg = resources.getString(R.string.cancel_permission_msg_storage)
                        DialogHelper.showDialog(this, msg, false, globalState)
                    }
                   }
                2->{

                    if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        Log.d("CAMERA", "Inside PERMISSION GRANTED")
                        launchAr()

                    }else{
                        Log.d("CAMERA", "Inside OnRequestPermission else")
                        msg=resources.getString(R.string.cancel_permission_msg_camera)
                        DialogHelper.showDialog(this,msg,false,globalState)

                    }

                }
            }

        }
        catch (e: Resources.NotFoundException) {

            e.printStackTrace()
        }

    }

    override fun onRestart() {
        super.onRestart()
        // Refreshes the points shown in the title each time the activity comes back.
        shareHelper.showPoints(titleText)
    }
    override fun onResume() {
        super.onResume()

        // The login-pending flag is cleared whenever this screen resumes.
        if (RMGlobalState.loginPending)
            RMGlobalState.loginPending = false

        // Posting here starts the loop that doFrame then keeps alive.
        choreographer.postFrameCallback(frameCallback)

        animator.start()
    }

    /**
     * Moves spinVelocity toward zero by deltaTime and adds the result to orbitYaw. Worked example:
     * at 60 fps (deltaTime 0.2), a velocity of 18 reaches 0 in 90 frames and turns the model about
     * 801° in total. The clamps stop the decay from crossing zero and spinning the model the other
     * way.
     */
    fun applySpin(deltaTime: Double) {
        if (spinReversed) {
            spinVelocity -= deltaTime
            if (spinVelocity < 0) {
                spinVelocity = 0.0

            }
        }else {
            spinVelocity += deltaTime
            if (spinVelocity > 0) {
                spinVelocity = 0.0
            }
        }
        orbitYaw+=spinVelocity

    }



    /**
     * The action is compared without masking, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
     * no branch, while two-finger moves still arrive as ACTION_MOVE. A one-finger drag turns the
     * model, a quick horizontal release flings it, and a pinch changes the zoom.
     */
    override  fun onTouchEvent(event: MotionEvent?): Boolean {
        val currentAction = event?.action
                var duration: Double
                var normalizedSwipeDistance: Float
                var minSwipeDistance: Float
                var reverseSpin =true
                        when {
                            currentAction == MotionEvent.ACTION_DOWN -> {

                                if (event!!.pointerCount == 1) {
                                    touchDownX = event.x.toInt()
                                    touchDownY = event.y.toInt()
                                    touchTime = System.currentTimeMillis()

                                }
                            }

                    currentAction == MotionEvent.ACTION_UP -> {

                        pointerY = -1
                        pointerX = -1


                        touchX = event!!.x.toInt()
                        touchY = event.y.toInt()

                        val elapsed = (System.currentTimeMillis() - touchTime).toDouble()
                        // Convert from milliseconds to seconds
                        duration = elapsed / 1000.0
                        // Dividing both values by viewportWidth makes this the same as requiring
                        // at least 5 px of horizontal travel.
                        minSwipeDistance = (5.0f) / viewportWidth
                        normalizedSwipeDistance = Math.abs(touchX - touchDownX).toFloat() / viewportWidth

                        // A fling must last between 20 and 500 ms. Worked example: 300 px to the
                        // right in 200 ms gives 300 / 24 = 12.5, so spinVelocity becomes 12.5 and
                        // spinReversed true. 600 px in 100 ms gives 50, which is capped at 18.
                        if (duration > 0.02 && duration < 0.5 && normalizedSwipeDistance >= minSwipeDistance) {
                            // Velocity is the diagonal distance over the elapsed time, scaled by 0.12
                            var temp = sqrt(
                                (touchX - touchDownX).toDouble().pow(2.0) + (touchY - touchDownY).toDouble().pow(2.0)
                            ) / (elapsed * 0.12)
                            // Swiping to the left reverses the spin direction
                            if (touchDownX - touchX > 0) {
                                // A leftward fling stores a negative velocity with spinReversed
                                // false, so applySpin counts it up toward zero.
                                temp *= -1
                                reverseSpin = false
                            }
                            // Apply max to velocity
                            if (reverseSpin) {
                                if (temp > 18) temp = 18.0
                            } else if (temp < -18) {
                                temp = -18.0
                            }
                            spinReversed = reverseSpin
                            spinVelocity = temp

                        }
                        pinchDistance = 0.0

                    }
                    currentAction == MotionEvent.ACTION_MOVE -> {

                        val intX=event!!.x.toInt()
                        val intY=event.y.toInt()
                        when{
                            event.pointerCount==1-> {
                                // The first move after a reset takes the current point as its
                                // previous one, so it adds no rotation.
                                if (pointerX == -1 || pointerY == -1) {
                                    pointerX = intX
                                    pointerY = intY
                                }

                                yaw += (intX - pointerX) * 0.02f
                                // Rotation is skipped only when both previous coordinates are
                                // below 1.
                                if (pointerX < 1 && pointerY < 1) {
                                } else {
                                    val remDiff: Double = (intX - pointerX).toDouble()
                                    val heightDiff: Double = (pointerY - intY).toDouble()
                                    // Worked example: dragging 50 px right and 20 px up adds 5° to
                                    // orbitYaw and 2° to pitch. No range limit is applied to
                                    // either angle.
                                    pitch += (heightDiff * 0.1).toFloat()
                                    orbitYaw += (remDiff * 0.1).toFloat()

                                }

                            // Save the current x and y coord for the next move event
                            pointerX = intX
                            pointerY = intY
                             }

                            event.pointerCount == 2 ->{

                                // Resetting the one-finger anchor keeps the switch back to one
                                // finger from jumping.
                                pointerX = -1
                                pointerY = -1

                                val x0 = event.getX(0).toInt()
                                val y0 = event.getY(0).toInt()
                                val x1 = event.getX(1).toInt()
                                val y1 = event.getY(1).toInt()
                                val temp = sqrt(
                                    (x1-x0).toDouble().pow(2.0)+(y1-y0).toDouble().pow(2.0) )

                                if (pinchDistance==0.0){
                                    pinchDistance=temp

                                }
                                // Spreading the fingers increases the distance, so the delta is
                                // negative and the radius shrinks. Worked example: 400 → 450 px
                                // gives −0.8, so a radius of 7.5 becomes 6.7 before the clamp to
                                // [minZoom, maxZoom].
                                val zoomDelta: Double = (pinchDistance - temp) * 0.016
                                zoom =localCamera.radius+ zoomDelta.toFloat()
                                zoom =if (zoom>maxZoom) maxZoom else zoom
                                zoom=if (zoom<minZoom) minZoom else zoom
                                needsUpdate=true
                                // Stored for the next move, so each move zooms only by its own
                                // change in distance.
                                pinchDistance=temp


                            }
                        }
                    }


        }

        return super.onTouchEvent(event)
    }

    /**
     * Reads the first stored user's name and email and shows the save-name dialog. Its OK button
     * goes to ShareDialogController with this activity as host, the email wrapped in a
     * Ref.ObjectRef, and loggedin_menu. Cancel only dismisses. If the user table is empty,
     * getString fails before any dialog is built, and the exception is printed.
     */
    fun showSaveClayDialog(
        loggedin_menu: Int,
        activity : Activity,
        globalState: RMGlobalState
    ) {
        try {
            val userInfoTableObject=UserInfoTable(globalState.database)
            val userInfoCursor=userInfoTableObject.getUserInfo()
            userInfoCursor.moveToFirst()
            // uniqueName is set here, before checkDataResponse may copy it to pendingUserName.
            uniqueName=userInfoCursor.getString(userInfoCursor.getColumnIndex("username"))
            var email=userInfoCursor.getString(userInfoCursor.getColumnIndex("email"))
            userInfoCursor.close()

            val dialogBuilder: AlertDialog.Builder =
                AlertDialog.Builder(activity)
            val dialogView: View =
                activity.layoutInflater.inflate(R.layout.custom_alert_dialog_two, null)
            dialogBuilder.setView(dialogView)
            dialog = dialogBuilder.create()
            dialog.window!!
                .setBackgroundDrawableResource(
                    android.R.color.transparent
                )
            dialog.show()

            val textTitle: TextView =
                dialogView.findViewById<View>(R.id.creationCompleteTV) as TextView
            textTitle.setText(R.string.default_score_message)

            val okButton =
                dialogView.findViewById<View>(R.id.saveClayUsername) as Button
            val cancelButton = dialogView.findViewById<View>(R.id.button_cancel) as Button

            okButton.setOnClickListener(
               ShareDialogController(
                    this,
                   activity,
                   dialogBuilder,
                   Ref.ObjectRef<String?>().apply { element = email },
                   globalState,
                    userInfoTableObject,
                   loggedin_menu
                )
            )

            cancelButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the free-name case shows checkAvailOkButton. A taken name changes the flag, the text
     * and the colour, but leaves the button's visibility as it was.
     */
    override fun checkDataResponse(response: Int) {

        try {
            // Response 0 means the name is free. newUserMode and secondaryMode only change which
            // message is shown.
            if (response == 0) {
                Log.d(logTag, "Result  : $response")
                usernameAvailable=true
                pendingUserName=uniqueName
                checkAvailOkButton.visibility=View.VISIBLE

                if (usernameMode == newUserMode)
                {
                    userNameMsgView.text=resources.getString(R.string.userName_Available)
                }
                else {
                    userNameMsgView.text= resources.getString(R.string.userName_Modified)
                }

                userNameMsgView.setTextColor(ContextCompat.getColor(applicationContext, R.color.textColorPinkDark))


            } else {
                //Somebody has this username...
                usernameAvailable=false
                if (usernameMode == newUserMode) {
                    userNameMsgView.text=resources.getString(R.string.userName_Reserved)
                }
                else {
                    userNameMsgView.text=resources.getString(R.string.userName_Reserved_modified)
                }
                userNameMsgView.setTextColor(ContextCompat.getColor(applicationContext, R.color.textColorBlue))
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * Records the model in globalState and opens the AR target screen with MODEL_ID.
     */
    fun launchAr(){
        Log.d("CAMERA", "Inside Launch AR")
        val arIntent = Intent(this, UserDefinedTargets::class.java)
        arIntent.putExtra("MODEL_ID",modelId)
        globalState.setDisplayMode(modelId)
        startActivity(arIntent)
    }

    fun downloadBitmap(url: String): Bitmap? {
        var inputStream: InputStream? = null
        var bufferedInputStream: BufferedInputStream? = null
        var bitmap: Bitmap? = null
        try {
            val conn = URL(url).openConnection()
            conn.connect()

            inputStream = conn.getInputStream()

            bufferedInputStream = BufferedInputStream(inputStream!!, 8192)

            bitmap = BitmapFactory.decodeStream(bufferedInputStream)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                bufferedInputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }


        }
        return bitmap
    }

    /**
     * Fits the longer side to maxDimension while keeping the aspect ratio, and enlarges smaller
     * images too. Worked examples: 1000 × 500 with 500 gives 500 × 250, and 400 × 800 with 800
     * stays 400 × 800. A square image takes the else branch and becomes maxDimension on both
     * sides.
     */
    fun scaleBitmap(image: Bitmap, maxDimension: Int): Bitmap {

        val originalWidth = image.width
        val originalHeight = image.height
        val resizedWidth: Int
        val resizedHeight: Int
        val aspectRatio = originalWidth.toFloat() / originalHeight

        // landscape image
        if (aspectRatio > 1) {
            resizedWidth = maxDimension
            resizedHeight = (maxDimension / aspectRatio).toInt()
        } else {// portrait image
            resizedHeight = maxDimension
            resizedWidth = (maxDimension * aspectRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, resizedWidth, resizedHeight, true)

    }


    /**
     * Only request code 2, the Twitter login from shareToTwitter, is handled, and a successful
     * login retries the share. The Instagram launch uses code 0, and its result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                shareToTwitter()
            }

        }
    }

    /**
     * Replaces the default back action: it finishes this activity and opens the personal gallery
     * fragment, with GALLERY 4 when the screen was opened from the 3D gallery and 3 otherwise.
     */
    override fun onBackPressed() {
        val homeIntent=Intent(this,HomeActivity::class.java)
        if (!fromGallery3D){
            homeIntent.putExtra("GALLERY",3)
        }else{
            homeIntent.putExtra("GALLERY",4)
        }
        homeIntent.putExtra("NEXT_FRAGMENT","PERSONAL_GALLERY_FRAGMENT")
        finish()
        startActivity(homeIntent)


    }


}

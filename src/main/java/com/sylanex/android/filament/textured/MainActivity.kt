/*
 * Shows one pottery model in 3D with Filament and lets the user turn it, zoom it, switch its
 * finish, capture it, share it or send it to other screens. onCreate reads the model id and save
 * folder from the intent, then loads the material, textures and six meshes into two scenes and
 * sizes the camera from the mesh bounds. A Choreographer frame callback renders one of the two
 * views each vsync and runs the fling decay. A repeating ValueAnimator acts as a second per-frame
 * tick: it applies the pending zoom, aims the camera and writes the pitch and yaw model matrix.
 * Touch handlers and onClick only write shared fields (pitch, yaw, zoomLevel, momentum,
 * cameraDirty, capturing), which those two ticks then read.
 */
package com.sylanex.android.filament.textured

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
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
import java.io.OutputStream
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.Channels
import kotlin.jvm.internal.Ref
import kotlin.math.pow

class MainActivity : AppCompatActivity(), View.OnClickListener, CheckDataTask.CheckDataCallback, ShareDialogHost {


    override val logTag = "PGSoloView"
    private var objName: String? = null
    private var objFileName = ""
    private var hasPendingFlag = false
    private var from3DGallery = false
    private val rmGlobalState = RMGlobalState.getInstance()
    private lateinit var progressDialog: AlertDialog
    private val appUtils = PotteryUtil()
    private lateinit var capDialog: AlertDialog
    /**
     * Model table access over the shared database; hasLipKeyword, shareModelPicture and
     * postToTwitter use it to query this model's row.
     */
    private val modelQuery = LocalModelAdapter(rmGlobalState.getDatabase(), this)
    /**
     * checkDataResponse compares usernameMode with this value to choose between the register-style
     * and login-style username messages.
     */
    override val newUserMode = 1
    override val secondaryMode = 2
    private var modelId = 0

    // UI.
    private var nextButton: Button? = null
    var skipButton: Button? = null
        private set
    private var modeLabel: TextView? = null
    private var modeIcon: ImageView? = null
    private var infoText: TextView? = null
    private var modelImagePath = ""
    private var modelFilePath = ""
    private var modelPngPath = ""
    private var saveDirectory = ""
    private var modelMaterialName = ""
    /**
     * Set by the capture button and cleared by the next rendered frame, which then calls
     * readPixels; this hands a capture request from the UI to the render loop exactly once.
     */
    private var capturing = false
    /**
     * Surface size from SurfaceCallback.onResized; used for readPixels, the capture bitmap and the
     * fling threshold in onTouchEvent, so all of these need at least one resize first.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    override var usernameMode = 0

    /**
     * Filled from the model's keywords before setupScene runs, because MeshLoader receives it when
     * it builds the meshes.
     */
    private var isLipModel = false
    // Filament.
    private lateinit var surfaceView: SurfaceView
    private lateinit var engine: Engine
    private lateinit var renderer: Renderer
    private lateinit var scene: Scene
    /**
     * Holds the matt copies of the meshes (indices 3 to 5); mattView renders it while premium mode
     * is on, and `view`/`scene` are used otherwise.
     */
    private lateinit var mattScene: Scene
    private lateinit var view: com.google.android.filament.View
    private lateinit var mattView: com.google.android.filament.View
    private lateinit var camera: Camera
    private lateinit var uiHelper: UiHelper
    private lateinit var choreographer: Choreographer
    private lateinit var pixelBuffer: ByteBuffer
    /**
     * Wraps pixelBuffer for Renderer.readPixels; onResized replaces it on every resize, and its
     * completion callback saves the capture.
     */
    private lateinit var pixelDescriptor: Texture.PixelBufferDescriptor
    /**
     * Entity of the directional key light. Both scenes share it, and onDestroy frees it through
     * the engine and then the EntityManager.
     */
    @Entity
    private var entity = 0
    private lateinit var material: Material
    private lateinit var materialInstanceLogo: MaterialInstance
    private lateinit var materialInstanceMatt: MaterialInstance
    private lateinit var baseColor: Texture
    private lateinit var logoTexture: Texture
    private lateinit var aoRoughnessMetallic: Texture
    private lateinit var normalGlossy: Texture
    private lateinit var normalMatt: Texture
    private lateinit var materialInstance: MaterialInstance
    private lateinit var ibl: IblBundle

    /**
     * Six meshes from MeshLoader: 0 to 2 go into scene, 3 to 5 into mattScene. setupScene, the
     * animator and onDestroy index them as 0..5, so fewer than six would throw.
     */
    private lateinit var vaseMeshes: List<Mesh>

    /**
     * Null until the native window exists. onNativeWindowChanged replaces it,
     * onDetachedFromSurface clears it, and FrameRenderer only reaches it after uiHelper reports it
     * is ready to render.
     */
    private var swapChain: SwapChain? = null
    /**
     * Base model matrix (rotation about X, plus an optional drop by zMin). The animator multiplies
     * the user's pitch and yaw onto it every tick.
     */
    private lateinit var tMatrix: FloatArray

    // Camera state.
    private var zoomLevel = 0f
    /**
     * Model pitch in degrees. Vertical drags change it, and reset and capture set it back to 0.
     */
    private var pitch = 0f
    /**
     * Model yaw in degrees about the vase's own axis. Horizontal drags and fling momentum add to
     * it every frame, and the value is unbounded.
     */
    private var yaw = 0.0
    /**
     * Finger distance from the previous two-finger move. 0 means no pinch is in progress;
     * ACTION_UP resets it so the next pinch starts without a jump.
     */
    private var pinchDistance = 0.0
    /**
     * Running sum of the half-extents of meshes 0 to 2, filled once in setupScene.
     * computeCameraDistance needs it filled first, and a second setupScene call would add to it
     * again.
     */
    private val boundsSum = floatArrayOf(0f, 0f, 0f)
    /**
     * Zoom range in camera radius units, set by computeCameraDistance. The pinch handler clamps to
     * it, and resetView zooms to minZoom.
     */
    private var minZoom = 0f
    private var maxZoom = 0f
    private var baseZoom = 0f
    lateinit var localCamera: OrbitCamera
    /**
     * -1 means no previous single-finger position, so the first move sets it without rotating. Up
     * events and pinches set it back to -1.
     */
    private var lastPointerX = -1
    private var lastPointerY = -1
    /**
     * Fling speed in yaw degrees per frame. The sign gives the direction, and
     * updateRotationMomentum moves it toward 0 each frame.
     */
    private var momentum = 0.0
    /**
     * Wall-clock time of the previous rendered frame. 0 means none yet, so the first frame gets a
     * delta of 0.
     */
    private var lastFrameTime = 0L
    private var touchDownX = 0
    private var touchDownY = 0
    private var touchX = 0
    private var touchY = 0
    private var touchTime = 0L
    /**
     * Tells the animator tick to pass zoomLevel to localCamera.zoom once. Pinch, reset and the
     * initial sizing set it.
     */
    private var cameraDirty = false
    private var horizontalOffset = 0f
    /**
     * True after a rightward fling with positive momentum. It picks the sign that
     * updateRotationMomentum uses to decay toward zero.
     */
    private var invertDrag = false
    override var pendingUserName = ""
    override var usernameAvailable = false
    lateinit var progressDialogUndo: AlertDialog
    override lateinit var userNameMsgView: TextView
    override lateinit var checkAvailOkButton : Button
    override lateinit var dialog: AlertDialog
    override lateinit var uniqueName: String


    /**
     * Index of the next showcase step. onCreate moves it to 1 after the first hint, and each
     * tutorial click shows that step's target and then adds 1.
     */
    var tutorialStep = 0
    /**
     * Rotation in degrees about X for the base model matrix. -90 turns the model's Z axis into
     * world Y (up).
     */
    private var initialRotationX = -90f
    /**
     * Runs from 0 to 2π. Its update listener is used as a per-frame tick rather than for its
     * value; onPause cancels it and onResume restarts it.
     */
    private val rotationAnimator = ValueAnimator.ofFloat(0f, (2 * Math.PI).toFloat())
    var tutorialView: ShowcaseView? = null
        private set

    /**
     * Filament's native library must be loaded before any Engine or other Filament object is
     * created. The companion initializer runs when the class is first used, which is before any
     * instance exists.
     */
    companion object {
        init {
            Filament.init()
        }
    }


    /**
     * Builds the one shared Material from a compiled Filament material in the assets.
     * createMaterialInstances makes three instances of it, so this must run first.
     */
    private fun loadMaterial() {
        val buffer = readAssetBuffer("textured_pbr.filamat")
        material = Material.Builder().payload(buffer, buffer.remaining()).build(engine)
    }

    /**
     * Reads a whole asset into a heap ByteBuffer of the asset's length. AssetManager.openFd only
     * works for assets stored uncompressed in the package.
     */
    private fun readAssetBuffer(name: String): ByteBuffer {
        assets.openFd(name).use { fd ->
            val input = fd.createInputStream()
            val buffer = ByteBuffer.allocate(fd.length.toInt())
            val channel = Channels.newChannel(input)
            channel.read(buffer)
            channel.close()
            // Material.Builder reads from the buffer's position up to remaining(), so the position
            // must go back to 0 after the read.
            buffer.rewind()
            return buffer
        }
    }

    /**
     * Shows a rationale snackbar when the platform asks for one, then requests CAMERA. The answer
     * arrives in onRequestPermissionsResult under the same request code.
     */
    private fun requestCameraPermission() {
        try {
            Log.d("CAMERA", "Inside requestPermission")
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                UiMessages.showSnackbar(findViewById<View>(android.R.id.content), resources.getString(R.string.camera_permission_explanation))
            }
            // Request code 2 must match the `2 ->` case in onRequestPermissionsResult, which
            // starts the AR screen once permission is granted.
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA),
                    2)

            Log.d("CAMERA", "Inside requestPermission, requesting")
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
    }


    /**
     * Puts the orbit camera back and sets yaw to -90, pitch to 0 and zoom to the closest allowed
     * distance. The zoom takes effect on the next animator tick through cameraDirty.
     */
    private fun resetView() {
        localCamera.reset()
        yaw = -90.0
        pitch = 0f
        zoomLevel = minZoom
        cameraDirty = true
    }

    /**
     * Writes the bitmap as `<modelId>.png` inside saveDirectory. PNG is lossless, so the quality
     * value 100 has no effect, and an IOException is only printed.
     */
    private fun saveBitmapPng(filePath: String, bitmap: Bitmap) {
        val file = File(saveDirectory)
        val imageFile = File(file, "$modelId.png")
        try {
            val fOut: OutputStream = FileOutputStream(imageFile)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.flush()
            fOut.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the engine and the objects made from it: one renderer, and two scenes and two views
     * sharing one camera. It must run before setupViews and setupScene, which use all of them.
     */
    private fun initEngine() {
        engine = Engine.create()
        renderer = engine!!.createRenderer()
        scene = engine!!.createScene()
        mattScene = engine!!.createScene()
        view = engine!!.createView()
        mattView = engine!!.createView()
        camera = engine!!.createCamera()
    }

    /**
     * Makes three instances of the one material. The glossy one pairs the model's own texture with
     * glossy normals, the logo one uses the logo texture with matt normals, and the matt one uses
     * the model texture with the matt normal and ao/roughness/metallic maps. The instances must
     * exist before MeshLoader assigns them to meshes.
     */
    private fun createMaterialInstances() {
        materialInstance = material!!.createInstance()
        baseColor = TextureLoader.loadTextureFromFile(engine!!, modelImagePath, TextureType.COLOR)
        logoTexture = TextureLoader.loadTextureFromAssets(engine!!, assets, "sylanex_logo.png", TextureType.COLOR)
        normalGlossy = TextureLoader.loadTextureFromResources(engine!!, resources, R.drawable.normals, TextureType.NORMAL)
        normalMatt = TextureLoader.loadTextureFromResources(engine!!, resources, R.drawable.matt_normals, TextureType.NORMAL)
        aoRoughnessMetallic = TextureLoader.loadTextureFromResources(engine!!, resources, R.drawable.vase_ao_roughness_metallic, TextureType.DATA)
        // One sampler with 8x anisotropic filtering is shared by every texture parameter below.
        val sampler = TextureSampler()
        sampler.anisotropy = 8.0f

        materialInstance!!.setParameter("baseColor", baseColor, sampler)
        materialInstance!!.setParameter("normal", normalGlossy, sampler)
        materialInstance!!.setParameter("aoRoughnessMetallic", aoRoughnessMetallic, sampler)

        // Logo material instance
        materialInstanceLogo = material!!.createInstance()
        materialInstanceLogo.setParameter("baseColor", logoTexture, sampler)
        materialInstanceLogo.setParameter("normal", normalMatt, sampler)
        materialInstanceLogo.setParameter("aoRoughnessMetallic", aoRoughnessMetallic, sampler)


        // The matt ao/roughness/metallic texture is only held by this local and by
        // materialInstanceMatt.
        val aoRoughnessMetallicMatt = TextureLoader.loadTextureFromResources(engine!!, resources, R.drawable.vase_matt_ao_roughness_metallic, TextureType.DATA)
        materialInstanceMatt = material!!.createInstance()
        materialInstanceMatt.setParameter("baseColor", baseColor, sampler)
        materialInstanceMatt.setParameter("normal", normalMatt, sampler)
        materialInstanceMatt.setParameter("aoRoughnessMetallic", aoRoughnessMetallicMatt, sampler)

    }

    /**
     * Order matters: material, then instances, then the image-based light, then meshes, then
     * transforms, then the light. The meshes need the instances, and the matrix needs the mesh
     * bounds.
     */
    private fun setupScene() {
        loadMaterial()
        createMaterialInstances()
        loadImageBasedLight()
        scene.setIndirectLight(ibl.indirectLight)

        mattScene.setIndirectLight(ibl.indirectLight)

        val materials: MutableMap<String, MaterialInstance> = HashMap()
        materials["DefaultMaterial"] = materialInstance

        // Load meshes with their material instances
        vaseMeshes = MeshLoader.loadMeshesWithMatt(assets, modelFilePath, materialInstance, materialInstanceLogo, materialInstanceMatt, engine, isLipModel)


        // Create and rotate model matrix
        tMatrix = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 1f, 0f, 0f, 1f)
        val rotationMatrix = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 1f, 0f, 0f, 1f)
        val translationMatrix = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f)

        // Lowest zMin among meshes 0 to 2. Because it starts at 0, it can only be 0 or negative.
        var zMin = 0f

        // Sums the half-extents of only the first three meshes; the matt copies are the same
        // meshes again and are not counted. Example: half-heights 1.0, 0.5 and 0.3 give
        // boundsSum[2] = 1.8.
        for (i in 0..2) {
            val mesh: Mesh = vaseMeshes[i]

            val halfExtent = mesh.aabb.halfExtent
            boundsSum[0] += halfExtent[0]
            boundsSum[1] += halfExtent[1]
            boundsSum[2] += halfExtent[2]

            if (mesh.zMin < zMin) {
                zMin = mesh.zMin
            }
        }
        val gridHeight = boundsSum.get(2)

        // Apply rotation matrix (-90 degrees about X-axis)
        Matrix.setRotateM(rotationMatrix, 0, initialRotationX, 1.0f, 0.0f, 0.0f)

        // Only tall models (summed half-height over 3.5) are shifted by zMin along Y. With zMin =
        // -2 the model moves 2 units down; shorter models keep their origin.
        if (gridHeight > 3.5) {
            Matrix.translateM(translationMatrix, 0, 0.0f, zMin, 0.0f)
        }
        Log.d("zMin value", zMin.toString())

        // Multiply matrices: tMatrix = translationMatrix * rotationMatrix
        Matrix.multiplyMM(tMatrix, 0, translationMatrix, 0, rotationMatrix, 0)


        // The glossy meshes get the same base matrix and go into scene; the loop after this one
        // does the same for the matt meshes in mattScene.
        for (i in 0..2) {
            val mesh: Mesh = vaseMeshes[i]
            engine.transformManager.setTransform(
                    engine.transformManager.getInstance(mesh.renderable), tMatrix)
            scene.addEntity(mesh.renderable)
            val halfExtent = mesh.aabb.halfExtent
        }
        for (i in 3..5) {
            val mesh: Mesh = vaseMeshes[i]
            engine.transformManager.setTransform(
                    engine.transformManager.getInstance(mesh.renderable), tMatrix)
            mattScene.addEntity(mesh.renderable)
        }

        // Add a key light
        entity = EntityManager.get().create()
        // Colors.cct gives the linear RGB of 6500 K light, which is destructured into the key
        // light's color.
        val(r, g, b) = Colors.cct(6500.0f)

        // A single directional key light that casts shadows. It uses the same entity in both
        // scenes, so switching finish keeps the lighting identical.
        LightManager.Builder(LightManager.Type.DIRECTIONAL)
                .color(r, g, b)
                .intensity(110_000f)
                .direction(-0.753f, -1.0f, 0.89f)
                .castShadows(true)
                .build(engine, entity)


        // Add same light to both scenes
        scene.addEntity(entity)
        mattScene.addEntity(entity)

        // Physical camera exposure: aperture f/16, shutter 1/125 s, ISO 100. With the light
        // intensities set here, this sets overall brightness.
        camera.setExposure(16.0f, 1.0f / 125.0f, 100.0f)
        startRotationAnimation()
    }

    /**
     * UiHelper watches the SurfaceView and reports native window creation, resize and teardown to
     * SurfaceCallback. Those callbacks arrive after the surface exists, so the engine created
     * later in onCreate is ready by then.
     */
    private fun initUiHelper() {
        uiHelper = UiHelper(UiHelper.ContextErrorPolicy.DONT_CHECK)
        uiHelper.renderCallback = SurfaceCallback()
        // A non-opaque surface, together with the transparent swap chain and zero-alpha clear
        // colors, lets the layout behind the SurfaceView show around the model.
        uiHelper.isOpaque = false
        uiHelper.attachTo(surfaceView)
    }

    /**
     * Both views share one camera, and each view gets its own scene. localCamera keeps the orbit
     * state that camera.lookAt is fed from, here and on every animator tick.
     */
    private fun setupViews() {
        view.setClearColor(0f, 0f, 0f, 0f)
        mattView.setClearColor(0f, 0f, 0f, 0f)

        view.setCamera(camera)
        mattView.setCamera(camera)
        view.setScene(scene)
        mattView.setScene(mattScene)

        localCamera = OrbitCamera()
        localCamera.originalPosition[0] = 0.0
        localCamera.originalPosition[1] = 0.0
        localCamera.originalPosition[2] = 0.0

        // Starting orbit radius. computeCameraDistance soon sets a zoomLevel from the model's
        // size, and the first animator tick applies it.
        localCamera.setRadius(7.5f)
        localCamera.orbit(-1f, 0f)

        // Initial camera lookAt setup
        camera.lookAt(
                localCamera.position[0], localCamera.position[1], localCamera.position[2],
                localCamera.originalPosition[0], localCamera.originalPosition[1], localCamera.originalPosition[2],
                0.0, 1.0, 0.0
        )

        // Dynamic resolution lets Filament render below full size when frames are slow. The same
        // options object is used for both views.
        val options = com.google.android.filament.View.DynamicResolutionOptions()
        options.enabled = true
        view.setDynamicResolutionOptions(options)
        mattView.setDynamicResolutionOptions(options)
    }

    /**
     * Starts an endless 18-second loop whose listener works as a per-frame tick. It is started at
     * the end of setupScene and again in onResume.
     */
    private fun startRotationAnimation() {

        rotationAnimator.interpolator = LinearInterpolator()
        rotationAnimator.duration = 18000
        rotationAnimator.repeatMode = ValueAnimator.RESTART
        rotationAnimator.repeatCount = ValueAnimator.INFINITE
        // Each tick: apply any pending zoom, re-aim the camera at the orbit target, then set every
        // mesh's model matrix to tMatrix × (pitch about X × yaw about Z). The yaw is applied first
        // in model space, and tMatrix's -90° turn makes that axis vertical, so yaw spins the vase
        // about its upright axis.
        rotationAnimator.addUpdateListener { animator: ValueAnimator ->
            val rotationAngle = animator.animatedValue as Float
            // Clears the flag before zooming, so one pinch or reset calls localCamera.zoom only
            // once.
            if (cameraDirty) {
                cameraDirty = false
                localCamera.zoom(zoomLevel)
            }

            camera.lookAt(
                    localCamera.position[0], localCamera.position[1], localCamera.position[2],
                    localCamera.originalPosition[0], localCamera.originalPosition[1], localCamera.originalPosition[2],
                    0.0, 1.0, 0.0
            )

            // Create rotation matrices
            val baseRotationMatrix = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 1f, 0f, 0f, 1f)
            val rotationYMatrix = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 1f, 0f, 0f, 1f)
            val rotationXMatrix = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 1f, 0f, 0f, 1f)
            val combinedRotation = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 1f, 0f, 0f, 1f)

            // Base -90 degrees about X, yaw about Z and pitch about X
            Matrix.setRotateM(baseRotationMatrix, 0, -90f, 1f, 0f, 0f)
            Matrix.setRotateM(rotationYMatrix, 0, yaw.toFloat(), 0f, 0f, 1f)
            Matrix.setRotateM(rotationXMatrix, 0, pitch, 1f, 0f, 0f)

            // Combine pitch and yaw
            Matrix.multiplyMM(combinedRotation, 0, rotationXMatrix, 0, rotationYMatrix, 0)

            // Apply the rotation to the model's base transformation
            Matrix.multiplyMM(rotationYMatrix, 0, tMatrix, 0, combinedRotation, 0)

            // All six meshes get the same matrix, so the glossy and matt copies stay posed
            // identically whichever view is being rendered.
            for (i in 0..5) {
                val mesh: Mesh = vaseMeshes[i]
                engine.transformManager.setTransform(
                        engine.transformManager.getInstance(mesh.renderable), rotationYMatrix)
            }

        }

        rotationAnimator.start()
    }

    /**
     * Builds a ShowcaseView on the given view with a custom Next button. Every click runs the step
     * in tutorialStep and then adds 1, so the steps play in order 1 to 8.
     */
    private fun showTutorial(view: View?, title: String, content: String) {
        val fancyButton = Button(this)
        val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        fancyButton.layoutParams = layoutParams
        fancyButton.text = "Next"
        fancyButton.setBackgroundColor(getColor(R.color.colorPrimary))
        fancyButton.setTextColor(getColor(R.color.white_color_code))
        var imageRef: ImageView? = null

        val builder = ShowcaseView.Builder(this)
        builder.setTarget(ViewTarget(view))
        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.hideOnTouchOutside()
        builder.replaceEndButton(fancyButton)
        builder.setOnClickListener(View.OnClickListener {
            // Each numbered step moves the highlight to another control and swaps in its title and
            // text. The lookups use findViewById, so those controls must be in the current layout.
            when (tutorialStep) {
                1 -> {
                    imageRef = findViewById<View>(R.id.model_material) as ImageView
                    tutorialView?.setShowcase(ViewTarget(imageRef), false)
                    tutorialView?.setContentTitle(resources.getString(R.string.mdl_material_glossy_clay))
                    tutorialView?.setContentText(resources.getString(R.string.back_info))
                    // The Skip button becomes visible only once the walkthrough reaches its second
                    // target.
                    skipButton?.visibility = View.VISIBLE
                }
                2 -> {
                    imageRef = findViewById<View>(R.id.model_wall) as ImageView
                    tutorialView?.setShowcase(ViewTarget(imageRef), false)
                    tutorialView?.setContentTitle(resources.getString(R.string.mdl_make_inwalls_title))
                    tutorialView?.setContentText(resources.getString(R.string.mdl_make_inwalls_info))
                }
                3 -> {
                    imageRef = findViewById<View>(R.id.model_shop) as ImageView
                    tutorialView?.setShowcase(ViewTarget(imageRef), false)
                    tutorialView?.setContentTitle(resources.getString(R.string.mdl_shop_title))
                    tutorialView?.setContentText(resources.getString(R.string.mdl_shop_info))
                }
                4 -> {
                    imageRef = findViewById<View>(R.id.premium_button) as ImageView
                    tutorialView?.setShowcase(ViewTarget(imageRef), false)
                    tutorialView?.setContentTitle(resources.getString(R.string.premium_model_title))
                    tutorialView?.setContentText(resources.getString(R.string.premium_model_info))
                }
                5 -> {
                    imageRef = findViewById<View>(R.id.model_reset) as ImageView
                    tutorialView?.setShowcase(ViewTarget(imageRef), false)
                    tutorialView?.setContentTitle(resources.getString(R.string.mdl_reset_title))
                    tutorialView?.setContentText(resources.getString(R.string.mdl_reset_info))
                }
                6 -> {
                    imageRef = findViewById<View>(R.id.send_to_wheel_button) as ImageView
                    tutorialView?.setShowcase(ViewTarget(imageRef), false)
                    tutorialView?.setContentTitle(resources.getString(R.string.mdl_sendoptions_title))
                    tutorialView?.setContentText(resources.getString(R.string.mdl_sendoptions_info))
                }
                7 -> {
                    imageRef = findViewById<View>(R.id.make_3d_button) as ImageView
                    tutorialView?.setShowcase(ViewTarget(imageRef), false)
                    tutorialView?.setContentTitle(resources.getString(R.string.mdl_savegallery_title))
                    tutorialView?.setContentText(resources.getString(R.string.mdl_savegallery_info))
                }
                // The last step hides the overlay, restores the Next button and sets the
                // preference flag, so onCreate does not show the tutorial again. The Skip button
                // does the same.
                8 -> {
                    tutorialView?.hide()
                    skipButton?.visibility = View.GONE
                    nextButton?.visibility = View.VISIBLE
                    PotteryUtil.setPrefFlag(RMGlobalState.localModelsScreenName)
                }
            }
            // The step count keeps growing after step 8, so any further clicks match no case.
            tutorialStep = tutorialStep + 1
        })
        tutorialView = builder.build()
        tutorialView?.setBackgroundColor(getColor(R.color.showcase_back))
    }


    private fun showInstaUnavailable() {
        Toast.makeText(applicationContext, "Download Insta first", Toast.LENGTH_SHORT).show()
    }

    /**
     * Pixel-buffer callback after a readPixels call, posted to the Handler made in onResized. It
     * turns the RGBA bytes into a bitmap, passes it through flipRows and addWatermark, writes the
     * PNG, queues the upload on a thread and closes the progress dialog.
     */
    private fun saveCapturedBitmap() {
        val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        // The buffer has viewWidth × viewHeight × 4 bytes, matching ARGB_8888's 4 bytes per pixel.
        // The position must be 0 for the copy to start at the first pixel.
        bitmap.copyPixelsFromBuffer(pixelDescriptor.storage.
                position(0))
        val finalImage = appUtils.addWatermark(appUtils.flipRows(bitmap))
        saveBitmapPng(modelPngPath, finalImage)
        // saveModel does file and database work, so it runs on its own thread; the UI steps below
        // do not wait for it.
        Thread { saveModel() }.start()
        // Resets position and limit so the buffer can be reused by the next capture.
        pixelDescriptor.storage.clear()
        progressDialogUndo.dismiss()
        DialogHelper.showDialog(this@MainActivity, resources.getString(R.string.galleryummm),
                false, RMGlobalState.getInstance())

    }

    /**
     * Derives zoom distances from the summed half-extents and the 45° vertical field of view:
     * distance = size / tan(22.5°), with tan(22.5°) ≈ 0.414. Example with boundsSum = (1, _, 2):
     * start (2 + 0.2 + 0.2) / 0.414 ≈ 5.8, max (2 + 2.4) / 0.414 ≈ 10.6, min 1 / 0.414 ≈ 2.4.
     */
    private fun computeCameraDistance() {

        // Starting distance: the half-height plus 10% of itself plus 20% of the X half-extent, so
        // wide pieces start a little further out.
        val camDistance = (boundsSum[2] + (boundsSum[2] * 0.1 + boundsSum[0] * 0.2).toFloat()) / Math.tan(Math.toRadians((45 / 2.0)))
                .toFloat()

        zoomLevel = camDistance
        baseZoom = zoomLevel
        cameraDirty = true


        // Farthest zoom frames 2.2 times the summed half-height.
        maxZoom = (boundsSum[2] + (boundsSum[2] * 1.2).toFloat()) / Math.tan(Math.toRadians(45f / 2.0))
                .toFloat()

        // Closest zoom frames half the summed half-height.
        minZoom = boundsSum[2] / 2 / Math.tan(Math.toRadians(45f / 2.0))
                .toFloat()


    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
     * exception is used here as the "no" answer.
     */
    private fun isPackageInstalled(packagename: String): Boolean {
        val pm = packageManager
        return try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Starts the AR screen straight away if CAMERA is already granted; otherwise it asks, and
     * onRequestPermissionsResult starts the screen if the user grants it.
     */
    private fun checkCameraAndLaunch() {
        try {
            if (hasCameraPermission()) {
                Log.d("CAMERA", "Inside Check Camera ,check permission true")
                launchArActivity()
            } else {
                requestCameraPermission()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Draws bmp2 onto a copy of bmp1, centered horizontally, with its top at 1/3.5 of bmp1's
     * height. Example: on an 800×600 background a 500×250 model lands at x = 150, y ≈ 171.
     */
    private fun overlayBitmap(bmp1: Bitmap, bmp2: Bitmap): Bitmap {
        val bmOverlay = Bitmap.createBitmap(bmp1.width, bmp1.height, bmp1.config)
        val canvas = Canvas(bmOverlay)
        canvas.drawBitmap(bmp1, android.graphics.Matrix(), null)
        canvas.drawBitmap(bmp2, (bmp1.width / 2 - bmp2.width / 2).toFloat(), bmp1.height / 3.5f, null)
        return bmOverlay
    }

    /**
     * Looks up the controls and routes all their clicks to onClick. The finish label and icon
     * start from the current premium flag, which onCreate has just set to off.
     */
    private fun bindViews() {
        nextButton = findViewById(R.id.btnNext_model_solo)
        skipButton = findViewById<View>(R.id.btnSkip_solo_view) as Button

        nextButton?.setOnClickListener(this)

        val buyPointsButton = findViewById<View>(R.id.buy_points_layout) as LinearLayout
        buyPointsButton.setOnClickListener(this)

        infoText = findViewById<View>(R.id.info_text) as TextView

        val modelWallButton = findViewById<View>(R.id.model_wall_layout) as LinearLayout

        val materialToggle = findViewById<View>(R.id.model_material_layout) as LinearLayout

        modeLabel = findViewById<View>(R.id.premium_label) as TextView
        modeIcon = findViewById<View>(R.id.model_material) as ImageView

        val shareButton = findViewById<View>(R.id.share_layout) as LinearLayout
        val sendToWheelButton = findViewById<View>(R.id.send_to_wheel_layout) as LinearLayout
        val solomodelReset = findViewById<View>(R.id.model_reset_layout) as LinearLayout
        val make3DButton = findViewById<View>(R.id.make_3d_layout) as LinearLayout
        val pottery_stuff = findViewById<View>(R.id.pottery_stuff) as LinearLayout
        val helpToImprove = findViewById<View>(R.id.help_improve) as LinearLayout

        (findViewById<View>(R.id.capture_layout) as LinearLayout).setOnClickListener(this)

        skipButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        modelWallButton.setOnClickListener(this)
        materialToggle.setOnClickListener(this)
        shareButton.setOnClickListener(this)
        sendToWheelButton.setOnClickListener(this)
        solomodelReset.setOnClickListener(this)
        helpToImprove.setOnClickListener(this)
        make3DButton.setOnClickListener(this)
        pottery_stuff.setOnClickListener(this)

        // Premium on shows the glossy icon and the premium label; otherwise the clay label and
        // matt icon. The material toggle in onClick repeats this after each switch.
        if (rmGlobalState.isPremiumEnabled()) {
            modeLabel?.setText(R.string.premium)
            modeIcon?.setImageResource(R.drawable.model_3d_glossy)
        } else {
            modeLabel?.setText(R.string.mdl_material_glossy_clay)
            modeIcon?.setImageResource(R.drawable.model_3d_matt)
        }

    }

    /**
     * Runs on a background thread. It reads the model image chosen by the global display mode,
     * wraps it in a Model, adds a client queue entry with id max+1 plus its serialized parameter,
     * marks the row "pending" and asks the queue to process. Any exception, including a
     * non-numeric selected id, is only printed.
     */
    private fun saveModel() {
        try {
            val state: RMGlobalState = RMGlobalState.getInstance()
            // This local modelId comes from the global display mode and hides the field of the
            // same name for the rest of the method.
            val modelId: Int = state.getDisplayMode()
            val filename: String? = PotteryUtil.buildModelFileName(modelId, 4)
            val context: Context = state.getApplicationContext()
            val filesDir: File? = context.filesDir
            val modelFilesBytes: ByteArray? = PotteryUtil.readFileBytes(File(filesDir, filename!!))
            val fmo = Model()
            fmo.setModelImage(modelFilesBytes)
            fmo.setModelName(filename)
            fmo.setModelId(modelId)
            val regId: String? = PotteryUtil.getPreferences().getString("push_notification_token", null)
            if (StringUtils.isNotBlank(regId)) {
                fmo.setToken(regId)
            }
            if ("google".equals("amazon", ignoreCase = true)) {
                fmo.setPlatform("amazon")
            } else {
                fmo.setPlatform("google")
            }
            fmo.setUserId(Integer.parseInt(state.getSelectedModelId()))
            if (fmo.getModelImage() != null) {
                val clientQueueDao: ClientQueueDao = ClientQueueDao(state.getDatabase())
                val queParamsDao: QueParamsDao = QueParamsDao(state.getDatabase())
                // An empty queue table (no cursor or no rows) leaves maxId at 0, so the first
                // entry gets id 1.
                val cursor: Cursor? = clientQueueDao.getMaxId()
                var maxId = 0
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst()
                    maxId = cursor.getInt(0)
                }
                cursor?.close()
                val entryId = maxId + 1
                clientQueueDao.insertEntry(entryId, Integer.parseInt(
                        state.getSelectedModelId()), 3, "MODEL_OBJECT_ENTITY")
                queParamsDao.insertParamBlob(entryId, "PARAM_MODEL", RMGlobalState.serialize(fmo))
                LocalModelAdapter(state.getDatabase(),
                        this).updateDescription("pending", modelId)
                // Queue processing is started only after both the entry and its parameter blob are
                // written, so processing never sees an entry without its parameter.
                state.getCallback().processQueue()
            }
            // The global model files are cleared whether or not an image was queued, as long as no
            // exception was thrown.
            state.setModelFiles(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads model_keywords for this model id; with several rows the last one wins. It returns true
     * only for exactly "LIP" or "LIP_HANDLE", and false for null, empty or any other value.
     */
    private fun hasLipKeyword(): Boolean {
        val cursor: Cursor? = modelQuery.getModelById(modelId)
        var descriptionString: String? = null
        while (cursor != null && cursor.moveToNext()) {
            descriptionString = cursor.getString(cursor.getColumnIndex("model_keywords"))
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close()
        }
        return if (StringUtils.isNotEmpty(descriptionString)) {
            descriptionString == "LIP" || descriptionString == "LIP_HANDLE"
        } else false
    }

    /**
     * Loads the environment from the assets and raises its indirect light intensity. The same IBL
     * is set on both scenes in setupScene, so one change affects both finishes.
     */
    private fun loadImageBasedLight() {
        val assetManager = assets
        ibl = IblLoader.load(assetManager, "envs/environment_texture", engine)
        ibl!!.indirectLight.intensity = 40000f
    }


    /**
     * Choreographer callback that renders once per vsync. It re-posts itself first, so it keeps
     * running until onPause removes it.
     */
    inner class FrameRenderer : Choreographer.FrameCallback {


        override fun doFrame(frameTimeNanos: Long) {
            choreographer.postFrameCallback(this)


            if (uiHelper.isReadyToRender) {

                // beginFrame returns false when Filament skips a frame. In that case nothing
                // renders, momentum is not advanced and lastFrameTime stays, so the next delta
                // covers the skipped frame.
                if (renderer.beginFrame(swapChain!!)) {

                    // The premium flag chooses the view: mattView (matt meshes) when it is on,
                    // view (glossy meshes) when it is off.
                    if(rmGlobalState.isPremiumEnabled()){
                    renderer!!.render(mattView)}

                    else
                        renderer!!.render(view)
                    // The read is queued right after this frame's render, so the capture matches
                    // what is on screen. Its result arrives later through pixelDescriptor's
                    // callback.
                    if (capturing) {
                        capturing = false
                        renderer!!.readPixels(0, 0, viewWidth, viewHeight, pixelDescriptor)
                    }


                    // Milliseconds since the last rendered frame. The first frame gives 0 because
                    // lastFrameTime starts at 0.
                    val now = System.currentTimeMillis()
                    if (lastFrameTime == 0L) {
                        lastFrameTime = now
                    }
                    val dt = (now - lastFrameTime).toDouble()
                    lastFrameTime = now

                    // Scales decay so that 80 ms of time removes 1 degree per frame of momentum.
                    // Example: a 16 ms frame gives 0.2.
                    val frameScale = dt / 80.0

                    updateRotationMomentum(frameScale)
                    renderer.endFrame()
                }
            }
        }
    }

    /**
     * Moves momentum toward zero by dt and stops at zero, then adds it to yaw. Example: momentum
     * 10 with dt 0.2 becomes 9.8 and yaw grows by 9.8; after about 50 frames at 60 fps the spin
     * stops.
     */
    fun updateRotationMomentum(dt: Double) {

        // Decay the momentum toward zero
        if (invertDrag) {
            // A rightward fling has positive momentum, so it is decreased and held at a floor of
            // 0; a leftward fling is increased and held at a ceiling of 0.
            momentum -= dt
            if (momentum < 0L) momentum = 0.0
        } else {
            momentum += dt
            if (momentum > 0L) momentum = 0.0
        }

        // Apply momentum to yaw
        yaw += momentum
    }


    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio. Example: 1000×500 with
     * maxSize 500 gives 500×250; a square takes the else branch and becomes maxSize×maxSize.
     */
    fun scaleBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height
        val ratio = width.toFloat() / height.toFloat()
        if (ratio > 1) {
            width = maxSize
            height = (width / ratio).toInt()
        } else {
            height = maxSize
            width = (height * ratio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    /**
     * Request code 2 is the Twitter login started by postToTwitter; a successful login posts
     * again, and this time the saved token is found.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                postToTwitter()
            }
        }
    }

    /**
     * Goes back to the home screen's personal gallery instead of the previous screen. Gallery
     * value 4 is used when the model was opened from the 3D gallery and 3 otherwise, and this
     * activity finishes before the start call.
     */
    override fun onBackPressed() {
        val intent = Intent(this, HomeActivity::class.java)
        if (from3DGallery) {
            intent.putExtra("GALLERY", 4)
        } else {
            intent.putExtra("GALLERY", 3)
        }
        intent.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT")
        finish()
        startActivity(intent)
    }

    /**
     * One handler for every button in the layout and in the dialogs it creates; the branch is
     * picked by view id. The share-dialog branches dismiss capDialog, which exists because those
     * views only exist in the dialog the share branch created.
     */
    override fun onClick(v: View?) {
        if (v == null)
            return
        when (v.id) {
            R.id.buy_points_layout -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playCountdown(R.raw.crystal_click)
                if (rmGlobalState.hasSocialNetwork()) {
                    val intent = Intent(applicationContext, HomeActivity::class.java)
                    intent.putExtra("NEXT_FRAGMENT", "BUY_POINTS_FRAGMENT")
                    startActivity(intent)
                } else
                    appUtils.showLoginRequiredDialog(this)
            }
            // The camera permission check leads to the AR screen, and any exception shows a
            // snackbar instead.
            R.id.model_wall_layout ->
            {
                try {
                    rmGlobalState.playEnd(R.raw.end_sound)
                    rmGlobalState.vibrate2()
                    checkCameraAndLaunch()
                } catch (e: Exception) {
                    e.printStackTrace()
                    UiMessages.showSnackbar(findViewById<View>(android.R.id.content), resources.getString(R.string.reputationly))
                }
            }
            R.id.share_layout -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playEnd(R.raw.end_sound)
                if (!rmGlobalState.hasSocialNetwork()) {
                    val homeintent = Intent(application, HomeActivity::class.java)
                    homeintent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT")
                    homeintent.putExtra("register", true)
                    startActivity(homeintent)
                } else {
                    // Without a social login the user is sent to register; otherwise a share
                    // dialog opens whose options also route back to this onClick.
                    val dialogView = layoutInflater.inflate(R.layout.popup_activity_layout, null)
                    val dialogBuilder = AlertDialog.Builder(this)
                    dialogBuilder.setView(dialogView)
                    capDialog = dialogBuilder.create()
                    capDialog.show()
                    val publicGalleryShare = dialogView.findViewById<View>(R.id.for_public_gallery) as? LinearLayout
                    val forFacebookShare = dialogView.findViewById<View>(R.id.facebook_share) as? LinearLayout
                    val for_twitter = dialogView.findViewById<View>(R.id.for_twitter) as? LinearLayout
                    val moreOptions = dialogView.findViewById<View>(R.id.more_options) as? LinearLayout
                    if ("google".equals("amazon", ignoreCase = true) && moreOptions != null) {
                        moreOptions.visibility = View.GONE
                    }
                    val for_instagram = dialogView.findViewById<View>(R.id.for_instagram) as? LinearLayout
                    forFacebookShare?.setOnClickListener(this)
                    for_twitter?.setOnClickListener(this)
                    moreOptions?.setOnClickListener(this)
                    for_instagram?.setOnClickListener(this)
                    publicGalleryShare?.setOnClickListener(this)
                }


            }
            // Ends the tutorial early, with the same effect as its final step.
            R.id.btnSkip_solo_view -> {
                tutorialView?.hide()
                skipButton?.visibility = View.GONE
                nextButton?.visibility = View.VISIBLE
                PotteryUtil.setPrefFlag(RMGlobalState.localModelsScreenName)
            }
            R.id.btnNext_model_solo -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playEnd(R.raw.end_sound)
                val intent = Intent(this, HomeActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            R.id.send_to_wheel_layout ->
            {
                rmGlobalState.vibrate2()
                rmGlobalState.playEnd(R.raw.end_sound)
                // create() must be called before findViewById on an AlertDialog, because the
                // dialog's content views only exist after it is created.
                dialog = AlertDialog.Builder(this).setView(R.layout.sendto_popup_layout).create()
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                dialog.create()
                val mRLToBeShape = dialog.findViewById<View>(R.id.wheel_shape) as LinearLayout
                val mRLToBeSpray = dialog.findViewById<View>(R.id.wheel_spray) as LinearLayout
                val mRLToPottery = dialog.findViewById<View>(R.id.pottery_wheel) as LinearLayout
                val sendTo3dTextView = dialog.findViewById<View>(R.id.tv_send_to_3d)


                // The spray option and its caption show only when hasPendingFlag is false.
                if (hasPendingFlag) {
                    mRLToBeSpray.visibility = View.GONE
                    sendTo3dTextView.visibility = View.GONE
                } else {
                    mRLToBeSpray.visibility = View.VISIBLE
                    sendTo3dTextView.visibility = View.VISIBLE
                }

                dialog.show()
                mRLToBeShape.setOnClickListener(this)
                mRLToBeSpray.setOnClickListener(this)
                mRLToPottery.setOnClickListener(this)
            }
            R.id.help_improve -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playSwipe(R.raw.piece_add)
            }
            // Resets the orientation and zoom and shows a snackbar; the change is seen on the next
            // animator tick.
            R.id.model_reset_layout -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playEnd(R.raw.end_sound)
                UiMessages.showSnackbar(findViewById<View>(android.R.id.content), resources.getString(R.string.mdl_reset_message))
                resetView()
            }
            // Opens a progress dialog, deletes the previous file of type 14 for this model, sets
            // pitch to 0 and sets capturing. The next frame reads the pixels, and
            // saveCapturedBitmap dismisses this dialog.
            R.id.capture_layout -> {
                // Capture the next rendered frame; the pixel buffer callback saves it
                val progressView = layoutInflater.inflate(R.layout.custom_progress_dialog, null)
                val progressBuilder = AlertDialog.Builder(this)
                (progressView.findViewById<View>(R.id.progress_message) as TextView).text = "Please Wait..."
                progressBuilder.setView(progressView)
                progressDialogUndo = progressBuilder.create()
                progressDialogUndo.show()
                rmGlobalState.setEngine(engine)
                val staleFile = File(filesDir.toString() + File.separator + PotteryUtil.buildModelFileName(modelId, 14))
                if (staleFile.exists()) {
                    staleFile.delete()
                }
                // Level pitch so the captured image shows the model upright. Yaw is left as the
                // user set it.
                pitch = 0f
                capturing = true
            }
            // Flips the global premium flag. The next frame renders the other view, so the switch
            // between glossy and matt costs no reload.
            R.id.model_material_layout -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playSwipe(R.raw.piece_add)
                rmGlobalState.setPremiumEnabled(!rmGlobalState.isPremiumEnabled())
                // Update UI label and icon
                if (rmGlobalState.isPremiumEnabled()) {
                    modeLabel?.setText(R.string.premium)
                    modeIcon?.setImageResource(R.drawable.model_3d_glossy)
                } else {
                    modeLabel?.setText(R.string.mdl_material_glossy_clay)
                    modeIcon?.setImageResource(R.drawable.model_3d_matt)

                 }
            }
            // With hasPendingFlag it opens the paint wheel with objFileName as the texture;
            // otherwise the pottery wheel with render status 3. The new intent is assigned to this
            // activity's intent property, which is then used to start it after finish().
            R.id.pottery_wheel ->
            {
                rmGlobalState.vibrate2()
                rmGlobalState.playSwipe(R.raw.piece_add)
                    dialog.dismiss()
                    intent = Intent()
                    if (hasPendingFlag) {
                        intent.setClass(applicationContext, PaintWheelActivity::class.java)
                        intent.putExtra("texture", objFileName)
                    } else {
                        intent.setClass(applicationContext, PotteryWheelActivity::class.java)
                        rmGlobalState.setSelectedIndex(1)
                    }
                    dialog = DialogHelper.showProgressDialog(this, getString(R.string.cmn_drawer_title_loading)) as AlertDialog
                    rmGlobalState.setSelectedIndex(1)
                    rmGlobalState.setRenderStatus(3)
                    rmGlobalState.setDisplayMode(modelId)
                    finish()
                    startActivity(intent)
                }
            // Opens the pottery wheel with render status 2 and the current model as the display
            // mode, then finishes this screen.
            R.id.wheel_spray -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playSwipe(R.raw.piece_add)
                dialog.dismiss()
                dialog =  DialogHelper.showProgressDialog(this, getString(R.string.cmn_drawer_title_loading)) as AlertDialog
                val wheelIntent = Intent(applicationContext, PotteryWheelActivity::class.java)
                rmGlobalState.setSelectedIndex(1)
                rmGlobalState.setRenderStatus(2)
                rmGlobalState.setDisplayMode(modelId)
                finish()
                startActivity(wheelIntent)
            }
            // Sends the model id to the Facebook screen with the share-image flag set.
            R.id.facebook_share -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playSwipe(R.raw.piece_add)
                val facebookIntent = Intent(applicationContext, FacebookActivity::class.java)
                facebookIntent.putExtra("MODEL_ID", modelId)
                facebookIntent.putExtra(FacebookActivity.SHARE_IMAGE, true)
                capDialog.dismiss()
                startActivity(facebookIntent)
            }
            // With a social login it shares once WRITE_EXTERNAL_STORAGE is granted (request code
            // 3). Otherwise it starts registration, which needs GET_ACCOUNTS (request code 1) from
            // Android M on.
            R.id.more_options -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playSwipe(R.raw.piece_add)
                capDialog.dismiss()
                if (rmGlobalState.hasSocialNetwork()) {
                    if (PotteryUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        shareModelPicture()
                    } else
                        appUtils.requestPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                3)
                } else {
                    // Before Android M, permissions are granted at install time, so registration
                    // starts without a runtime check.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        SocialHelper.startRegistration(this)
                    } else if (PotteryUtil.checkPermission(this, Manifest.permission.GET_ACCOUNTS)) {
                        SocialHelper.startRegistration(this)
                    } else
                        appUtils.requestPermission(this, Manifest.permission.GET_ACCOUNTS,
                                1)
                }
            }
            // Loads the saved image of type 4, adds the watermark, publishes it through a content
            // URI and sends it only to the Instagram package. It returns quietly if the file
            // cannot be decoded.
            R.id.for_instagram -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playSwipe(R.raw.piece_add)
                capDialog.dismiss()
                if (isPackageInstalled("com.instagram.android")) {
                    val fileLocation = filesDir.toString() + File.separator + PotteryUtil.buildModelFileName(modelId, 4)
                    Log.d("GalleryAdapter", "" + fileLocation)
                    var bitmap = BitmapFactory.decodeFile(fileLocation)
                    if (bitmap != null) {
                        val watermarked = appUtils.addWatermark(bitmap)
                        bitmap = appUtils.scaleBitmap(watermarked!!, watermarked.width, watermarked.height)
                    }
                    if (bitmap == null) return
                    val uri = RayTraceGalleryAdapter.insertBitmapUri(applicationContext, bitmap!!)
                    val instagramIntent = Intent(Intent.ACTION_SEND)
                    instagramIntent.type = "image/*"
                    instagramIntent.putExtra(Intent.EXTRA_TEXT, "PotteryStudio")
                    instagramIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    instagramIntent.putExtra(Intent.EXTRA_TITLE, "YOUR TEXT HERE")
                    instagramIntent.setPackage("com.instagram.android")
                    startActivityForResult(instagramIntent, 0)
                } else {
                    showInstaUnavailable()
                }
            }
            // Logged-in users get the username/public gallery dialog; others go to the login
            // screen with registration requested.
            R.id.for_public_gallery -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playSwipe(R.raw.piece_add)
                capDialog.dismiss()
                if (rmGlobalState.hasSocialNetwork()) {
                    try {
                        showAccountDialog(modelId, this, rmGlobalState)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("SoloModel", e.toString())
                    }
                } else {
                    intent = Intent(this, HomeActivity::class.java)
                    intent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT")
                    intent.putExtra("register", true)
                    startActivity(intent)
                }
            }
            // With a social login it goes straight to postToTwitter; otherwise it opens the
            // Twitter login screen with addTwitter set.
            R.id.for_twitter -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playSwipe(R.raw.piece_add)
                capDialog.dismiss()
                if (rmGlobalState.hasSocialNetwork()) {
                    postToTwitter()
                } else {
                    intent = Intent(this, TwitterLoginActivity::class.java)
                    intent.putExtra("addTwitter", true)
                    startActivity(intent)
                }
            }
            // Opens the home screen's make-3D fragment for this model and tags where the request
            // came from.
            R.id.make_3d_layout -> {
                rmGlobalState.vibrate2()
                rmGlobalState.playEnd(R.raw.end_sound)
                val make3DIntent = Intent(applicationContext, HomeActivity::class.java)
                make3DIntent.putExtra("MODEL_ID", modelId)
                make3DIntent.putExtra("FROM_VIEW", "FROM_SOLOMODELVIEW")
                make3DIntent.putExtra("NEXT_FRAGMENT", "MAKE3D_FRAGMENT")
                startActivity(make3DIntent)
            }
            // Opens the export format screen for this model id.
            R.id.pottery_stuff -> {
                val potteryIntent = Intent(applicationContext, MakeExportFormatActivity::class.java)
                potteryIntent.putExtra("MODEL_ID", modelId)
                startActivity(potteryIntent)
            }
        }
    }

    /**
     * Sets up in dependency order: keywords (needed by the mesh loader), views, UiHelper, engine,
     * Filament views (which create localCamera for the animator), scene (which fills boundsSum),
     * then camera distances. Rendering itself starts when onResume posts the frame callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material_overlay)

        modelId = intent.getIntExtra("ModelID", 0)
        // The file paths below are built by plain concatenation, so SavePath must end with a
        // separator. Example: "/data/m/" and id 7 give "/data/m/Model_7_txt.png" and
        // "/data/m/Model_7.crv".
        saveDirectory = intent.getStringExtra("SavePath")
        modelImagePath = saveDirectory + "Model_" + modelId + "_txt.png"
        modelFilePath = saveDirectory + "Model_" + modelId + ".crv"

        modelPngPath = saveDirectory + modelId + ".png"
        // Every visit starts on the glossy view with the non-premium label.
        rmGlobalState.setPremiumEnabled(false)
        from3DGallery = intent.getBooleanExtra("From3DGallery", false)
        if (from3DGallery) {
            objName = intent.getStringExtra("ObjName")
        }


        if (StringUtils.isBlank(modelMaterialName)) {
            modelMaterialName = "clay_silk"
        }
        val colorResId: Int
        if (modelMaterialName.startsWith("clay")) {
            colorResId = PotteryUtil.getClayColorResId(modelMaterialName)
        } else {
            colorResId = Integer.parseInt(modelMaterialName)
        }
        surfaceView = findViewById(R.id.lg_surfaceView)
        choreographer = Choreographer.getInstance()
        // Must run before setupScene, because isLipModel is passed to MeshLoader there.
        isLipModel = hasLipKeyword()
        bindViews()
        initUiHelper()
        initEngine()
        setupViews()
        // Must come after setupViews, because it starts the animator, whose ticks use localCamera.
        setupScene()
        // Reads boundsSum, which setupScene has just filled; calling it earlier would give
        // all-zero distances.
        computeCameraDistance()
        appUtils.showPoints(infoText)
        // The walkthrough shows only until it is completed or skipped once, which sets the
        // preference flag.
        if (!PotteryUtil.getPrefFlag(RMGlobalState.localModelsScreenName)) {
            val material = findViewById<View>(R.id.model_icon) as ImageView
            val firstColorPath = resources.getString(R.string.model)
            val firstText = resources.getString(R.string.model_help)
            showTutorial(material, firstColorPath, firstText)
            material.visibility = View.GONE
            nextButton?.visibility = View.GONE
            // Moves to step 1 so the first Next click shows the first entry in the step list.
            tutorialStep++
        }
    }

    /**
     * Frees Filament objects in dependency order: the surface is detached first, pending GPU work
     * is flushed, then meshes and renderables, IBL, textures, the light, renderer, material
     * instances, then the material, views, scenes, camera, and last the engine.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Detaches first so surface callbacks stop before the objects they use are destroyed.
        uiHelper.detach()

        // Cleanup meshes
        val fence = engine.createFence(Fence.Type.SOFT)
        // Blocks until the GPU has finished queued work, so no buffer or texture below is freed
        // while still in use.
        Fence.waitAndDestroy(fence, Fence.Mode.FLUSH)
        for (i in 0..2) {
            val mesh: Mesh = vaseMeshes[i]
            MeshLoader.destroyMesh(engine, mesh)
        }
        // Meshes 3-5 share the buffers of meshes 0-2, so only their renderables are destroyed.
        for (i in 3..5) {
            engine.destroyEntity(vaseMeshes[i].renderable)
            EntityManager.get().destroy(vaseMeshes[i].renderable)
        }

        // Cleanup IBL
        IblLoader.destroy(engine, ibl)

        // Cleanup textures
        engine!!.destroyTexture(baseColor)
        engine!!.destroyTexture(normalGlossy)
        engine!!.destroyTexture(normalMatt)
        engine!!.destroyTexture(aoRoughnessMetallic)
        engine!!.destroyTexture(logoTexture)

        engine!!.destroyEntity(entity)

        // Cleanup renderer
        engine!!.destroyRenderer(renderer)

        // Cleanup Filament objects
        engine!!.destroyMaterialInstance(materialInstance)
        engine!!.destroyMaterialInstance(materialInstanceLogo)
        engine!!.destroyMaterialInstance(materialInstanceMatt)
        // The material is destroyed only after all three instances made from it.
        engine!!.destroyMaterial(material)
        engine!!.destroyView(view)
        engine!!.destroyView(mattView)
        engine!!.destroyScene(scene)
        engine!!.destroyScene(mattScene)
        engine!!.destroyCamera(camera)

        val entityManager = EntityManager.get()
        entityManager.destroy(entity)

        // Destroy engine
        engine!!.destroy()



    }

    /**
     * Stops rendering and the per-frame tick while the activity is not visible; onResume restarts
     * both.
     */
    override fun onPause() {
        super.onPause()
        choreographer.removeFrameCallback(frameCallback)
        rotationAnimator.cancel()


    }

    /**
     * Request codes: 3 is storage for sharing, 2 is camera for AR, 1 is accounts for registration.
     * A denial, or an empty result from a cancelled request, shows an explanation dialog instead.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        try {
            Log.d("CAMERA", "Inside OnRequestPermission")
            when (requestCode) {
                3 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareModelPicture()
                } else {
                    DialogHelper.showDialog(this@MainActivity, resources.getString(R.string.cmn_toast_msg_grnt_prmsn_stor), false, rmGlobalState)
                }

                2 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("CAMERA", "Inside PERMISSION GRANTED")
                    launchArActivity()
                } else {
                    Log.d("CAMERA", "Inside OnRequestPermission else")
                    DialogHelper.showDialog(this, resources.getString(R.string.camera_permission_denied), false, rmGlobalState)
                }

                1 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SocialHelper.startRegistration(this)
                } else {
                    DialogHelper.showDialog(this, String.format(resources.getString(R.string.request_permission), resources.getString(R.string.cntct_permission_explain)), false, rmGlobalState)
                }
                else -> {
                }
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * Refreshes the points display after coming back from another screen, such as the buy-points
     * screen.
     */
    override fun onRestart() {
        super.onRestart()
        appUtils.showPoints(infoText)
    }

    /**
     * This is also the first time the frame callback is posted, because onCreate does not post it.
     */
    override fun onResume() {
        super.onResume()
        if (RMGlobalState.loginPending) {
            RMGlobalState.loginPending = false
        }
        // Posting again after onPause is needed because onPause removed the callback, and
        // FrameRenderer only re-posts itself while it is running.
        choreographer.postFrameCallback(frameCallback)
        rotationAnimator.start()

    }



    /**
     * One finger rotates the model, two fingers zoom, and a quick horizontal release starts a
     * fling. The values are only stored here; the animator and frame callback apply them.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Time and position are recorded only for single-finger presses; ACTION_UP
                    // measures fling distance and duration from them.
                    if (event.pointerCount == 1) {
                        touchDownX = event.x.toInt()
                        touchDownY = event.y.toInt()
                        touchTime = System.currentTimeMillis()
                    }

                }

                MotionEvent.ACTION_MOVE -> {
                    val x = event.x.toInt()
                    val y = event.y.toInt()

                    when (event.pointerCount) {
                        1 -> {
                            // On the first move after a press, the last position is set to the
                            // current one, so this move rotates by 0.
                            if (lastPointerX == -1 || lastPointerY == -1) {
                                lastPointerX = x
                                lastPointerY = y
                            }
                            horizontalOffset += (x - lastPointerX) * 0.02f
                            if (lastPointerX >= 1 || lastPointerY >= 1) {
                                // 0.1 degree per pixel. Dragging up by 50 px adds 5° of pitch, and
                                // dragging right by 50 px adds 5° of yaw.
                                pitch = (pitch + ((lastPointerY - y) * 0.1).toFloat())
                                yaw += ((x - lastPointerX) * 0.1).toFloat()
                            }
                            lastPointerX = x
                            lastPointerY = y
                        }

                        2 -> {
                            // Clearing the single-finger position means lifting one finger later
                            // starts rotation fresh, without a jump.
                            lastPointerY = -1
                            lastPointerX = lastPointerY

                            val x1 = event.getX(0).toInt()
                            val y1 = event.getY(0).toInt()
                            val x2 = event.getX(1).toInt()
                            val y2 = event.getY(1).toInt()
                            // Euclidean distance between the two pointers in pixels.
                            val distance = Math.sqrt((x2 - x1).toDouble().pow(2.0) + (y2 - y1).toDouble().pow(2.0))
                            if (pinchDistance == 0.0) {
                                pinchDistance = distance
                            }
                            val delta = pinchDistance - distance
                            // Zoom moves from the camera's current radius by 0.016 per pixel of
                            // pinch change. Example: radius 6 with fingers spreading 100 px gives
                            // 6 − 1.6 = 4.4, before clamping.
                            zoomLevel = localCamera.radius + (delta * 0.016).toFloat()
                            // Clamped into [minZoom, maxZoom] from computeCameraDistance.
                            if (zoomLevel > maxZoom) {
                                zoomLevel = maxZoom
                            }
                            if (zoomLevel < minZoom) {
                                zoomLevel = minZoom
                            }
                            // The animator applies the new zoom on its next tick.
                            cameraDirty = true
                            pinchDistance = distance
                        }
                    }
                }

                // Ends any drag or pinch and checks whether the release was a fling.
                MotionEvent.ACTION_UP -> {

                    lastPointerY = -1
                    lastPointerX = -1
                    touchX = event.x.toInt()
                    touchY = event.y.toInt()
                    val time = (System.currentTimeMillis() - touchTime).toDouble()
                    val duration = time / 1000

                    // Minimum horizontal travel as a fraction of view width. Both sides are
                    // divided by viewWidth, so this is in effect 5 pixels.
                    val touchSensitivity = 5f / viewWidth

                    val deltaX = Math.abs(touchX - touchDownX).toFloat()
                    val normalizedDeltaX = deltaX / viewWidth // Normalize to screen width

                    // A fling needs a press of more than 20 ms and less than 500 ms that moved at
                    // least 5 px horizontally; slower or shorter touches leave momentum as it is.
                    if (duration > 0.02 && duration < 0.5 && normalizedDeltaX >= touchSensitivity) {
                        // Speed is the straight-line distance divided by 0.12 × milliseconds.
                        // Example: 300 px in 200 ms gives 300 / 24 = 12.5 degrees per frame.
                        var velocity = Math.sqrt((touchX - touchDownX).toDouble().pow(2.0)
                                + (touchY - touchDownY).toDouble().pow(2.0)) / (time * 0.12 * 1)
                        var direction = 1

                        // Moving left makes the speed negative and sets direction to 0.
                        if ((touchDownX - touchX) > 0) {
                            velocity = -velocity

                            // Inertia direction change
                            direction = 1 - direction
                        }

                        // Caps the speed at 18 either way, so a very fast swipe cannot spin the
                        // model without limit.
                        if (direction > 0) {
                            if (velocity > 18) {
                                velocity = 18.0
                            }
                        } else {
                            if (velocity < -18) {
                                velocity = -18.0
                            }
                        }

                        // Records the sign so updateRotationMomentum decays toward zero from the
                        // correct side.
                        invertDrag = direction > 0

                        // Apply momentum
                        momentum = velocity
                    }

                    // Clears the pinch baseline so the next two-finger gesture starts from its own
                    // distance.
                    pinchDistance = 0.0
                }
            }
        }

        return super.onTouchEvent(event)
    }



    /**
     * Builds a share card: the model image of type 4, scaled to 500 px on its long side, is drawn
     * onto the background scaled to 800 px. The card is written to the cache directory under the
     * model file name and handed to SocialHelper.
     */
    fun shareModelPicture() {
        modelQuery.getModelById(modelId).use { it.moveToFirst() }
        val fileLocation = filesDir.toString() + File.separator + PotteryUtil.buildModelFileName(modelId, 4)
        Log.d("GalleryAdapter", "" + fileLocation)
        val fileName = PotteryUtil.buildModelFileName(modelId, 4)
        val modelBitmap = getBitmapFromURL("file://" + filesDir + File.separator + fileName) ?: return
        // getBitmapFromURL returns null on any read failure, in which case nothing is shared.
        val scaledModel = scaleBitmap(modelBitmap!!, 500)
        val background = BitmapFactory.decodeResource(resources, R.drawable.share_background)
        val scaledBackground = scaleBitmap(background, 800)
        val imageFile = File(application.cacheDir, fileName)
        val fOut = FileOutputStream(imageFile)
        // overlayBitmap takes the background's size and config, so the card is the size of the
        // scaled background.
        val shareImage = overlayBitmap(scaledBackground, scaledModel)
        shareImage.compress(Bitmap.CompressFormat.PNG, 100, fOut)
        fOut.flush()
        fOut.close()
        SocialHelper.shareBitmap(shareImage, this)
    }

    /**
     * Without a saved Twitter token it opens the login screen for result code 2, and
     * onActivityResult calls this method again. With a token it builds the same card as
     * shareModelPicture and asks for tweet text.
     */
    fun postToTwitter() {
        if (TwitterLoginActivity.hasSavedToken(this)) {
            try {
                modelQuery.getModelById(modelId).use { it.moveToPosition(0) }
                val fileLocation = filesDir.toString() + File.separator + PotteryUtil.buildModelFileName(modelId, 4)
                Log.d("GalleryAdapter", "" + fileLocation)
                val fileName = PotteryUtil.buildModelFileName(modelId, 4)
                // If this returns null, the `!!` on the next line throws, and the catch below logs
                // it, so no dialog opens.
                val modelBitmap = getBitmapFromURL("file://" + filesDir + File.separator + fileName)
                val scaledModel = scaleBitmap(modelBitmap!!, 500)
                val background = BitmapFactory.decodeResource(resources, R.drawable.share_background)
                val scaledBackground = scaleBitmap(background, 800)
                val imageFile = File(application.cacheDir, fileName)
                val fOut = FileOutputStream(imageFile)
                val shareImage = overlayBitmap(scaledBackground, scaledModel)
                shareImage.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                fOut.flush()
                fOut.close()
                val dialogView = layoutInflater.inflate(R.layout.dialog_twitter_share, null)
                val dialogBuilder = AlertDialog.Builder(this)
                dialogBuilder.setView(dialogView)
                val tweetText = dialogView.findViewById<View>(R.id.tweet_text) as EditText
                val postButton = dialogView.findViewById<View>(R.id.btn_tweet) as Button
                val cancelButton = dialogView.findViewById<View>(R.id.btn_tweet_cancel) as Button
                // Stored in the shared dialog field, so the cancel listener and the post button
                // close this tweet dialog.
                dialog = dialogBuilder.create()
                dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.setCancelable(false)
                dialog.show()
                postButton.setOnClickListener {
                    dialog.dismiss()
                    progressDialog = ProgressDialog(this)
                    val progressView = layoutInflater.inflate(R.layout.custom_progress_dialog, null)
                    (progressView.findViewById<View>(R.id.progress_message) as TextView).text = resources.getString(R.string.twitter_posting)
                    dialogBuilder.setView(progressView)
                    // The same builder is reused with the progress view, so this creates a second,
                    // separate dialog for the posting wait.
                    progressDialog = dialogBuilder.create()
                    progressDialog.setCancelable(false)
                    progressDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    progressDialog.show()
                    val message = tweetText.text.toString()
                    // The tweet is the user's text, a newline and the hashtag string, with the
                    // card file attached. The callback closes the progress dialog and shows a
                    // snackbar only when success is true.
                    TwitterPoster.share(applicationContext, this, imageFile,
                            message + "\n" + getString(R.string.twitter_hashtag),
                            object : TwitterPoster.PostCallback() {
                                override fun onResult(success: Boolean?) {
                                    progressDialog.dismiss()
                                    Log.d("", "----------------response----------------" + success!!)
                                    if (success == true) {
                                        UiMessages.showSnackbar(findViewById<View>(android.R.id.content),
                                                getString(R.string.twitter_post_done))
                                    }
                                }
                            })
                }
                cancelButton.setOnClickListener { DialogHelper.dismissDialog(dialog) }
            } catch (e: Exception) {
                Log.d("", e.toString())
            }
        } else {
            val loginIntent = Intent(this, TwitterLoginActivity::class.java)
            loginIntent.putExtra("addTwitter", true)
            startActivityForResult(loginIntent, 2)
        }
    }



    /**
     * Reads the first stored username and email, shows the username dialog, and hands the email to
     * ShareDialogController in a Ref.ObjectRef for the OK button.
     */
    fun showAccountDialog(modelId: Int, activity: Activity, rmGlobalState: RMGlobalState) {
        try {
            val userInfoTable = UserInfoTable(rmGlobalState.getDatabase())
            val cursor: Cursor = userInfoTable.getUsernameAndEmail()
            cursor.moveToFirst()
            // uniqueName is kept in a field because checkDataResponse later copies it into
            // pendingUserName when the name is free.
            uniqueName = cursor.getString(cursor.getColumnIndex("username"))
            val email: String? = cursor.getString(cursor.getColumnIndex("email"))
            cursor.close()
            val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)
            val inflater = activity.layoutInflater
            val dialogView = inflater.inflate(R.layout.custom_alert_dialog_two, null)
            dialogBuilder.setView(dialogView)
            dialog = dialogBuilder.create()
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
            val editText: TextView = dialogView.findViewById<View>(R.id.edittext1) as TextView
            editText.setText(R.string.dia_message_register_username)
            val okButton: Button = dialogView.findViewById<View>(R.id.confirm) as Button
            val cancelButton: Button = dialogView.findViewById<View>(R.id.cancel) as Button
            okButton.setOnClickListener(ShareDialogController(this, activity, dialogBuilder, Ref.ObjectRef<String?>().apply { element = email }, rmGlobalState, userInfoTable, modelId))
            cancelButton.setOnClickListener(View.OnClickListener {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the model both as an intent extra and through global state. The cached name is null
     * unless the model came from the 3D gallery.
     */
    fun launchArActivity() {
        Log.d("CAMERA", "Inside Launch AR")
        val arIntent = Intent(this, UserDefinedTargets::class.java)
        arIntent.putExtra("MODEL_ID", modelId)
        RMGlobalState.cachedModelName = objName
        rmGlobalState.setDisplayMode(modelId)
        startActivity(arIntent)
    }

    fun getBitmapFromURL(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        var input: InputStream? = null
        var bufferedStream: BufferedInputStream? = null
        try {
            val connection = URL(url).openConnection()
            connection.connect()
            input = connection.inputStream
            bufferedStream = BufferedInputStream(input!!, 8192)
            bitmap = BitmapFactory.decodeStream(bufferedStream)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The buffered stream and the underlying stream are closed separately, each in its own
            // try, so a failure closing one still lets the other be closed.
            if (bufferedStream != null) {
                try {
                    bufferedStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return bitmap
    }




    /**
     * Result 0 means the name is free: it is saved as pending, the OK button appears and a green
     * message shows. Any other result clears availability and shows a red error. The message
     * wording follows usernameMode.
     */
    override fun checkDataResponse(result: Int) {
        try {
            if (result == 0) {
                Log.d(logTag, "Result  : $result")
                usernameAvailable = true
                pendingUserName = uniqueName
                checkAvailOkButton.setVisibility(View.VISIBLE)

                if (usernameMode == newUserMode) {
                    userNameMsgView.setText(resources.getString(R.string.dia_message_username))
                } else {
                    userNameMsgView.setText(resources.getString(R.string.dia_message_username_info))
                }
                userNameMsgView.setTextColor(ContextCompat.getColor(applicationContext, R.color.green_color_code))
            } else {
                usernameAvailable = false
                if (usernameMode == newUserMode) {
                    userNameMsgView.setText(resources.getString(R.string.dia_message_register_error))
                } else {
                    userNameMsgView.setText(resources.getString(R.string.dia_message_login_error))
                }
                userNameMsgView.setTextColor(ContextCompat.getColor(applicationContext, R.color.red_color_code))
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * Property initializers run during construction, before onCreate, so this exists by the time
     * onResume and onPause use it.
     */
    private val frameCallback = FrameRenderer()


    /**
     * Keeps the swap chain and the size-dependent state in step with the SurfaceView that UiHelper
     * reports on.
     */
    inner class SurfaceCallback : UiHelper.RendererCallback {
        // Destroys any previous swap chain before making a new transparent one, so only one exists
        // per window.
        override fun onNativeWindowChanged(surface: Surface) {
            if (swapChain != null) engine!!.destroySwapChain(swapChain!!)
            swapChain = engine!!.createSwapChain(surface, SwapChain.CONFIG_TRANSPARENT)
        }

        // flushAndWait makes sure the swap chain is gone before the surface is released.
        override fun onDetachedFromSurface() {
            if (swapChain != null) {
                engine!!.destroySwapChain(swapChain!!)
                engine!!.flushAndWait()
                swapChain = null
            }
        }

        // Each resize records the size, reallocates the capture buffer, and updates the projection
        // and both viewports.
        override fun onResized(width: Int, height: Int) {
            viewWidth = width
            viewHeight = height
            // Direct buffer of 4 bytes per pixel in native byte order. Example: 1080×1920 gives
            // 8,294,400 bytes.
            pixelBuffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
            pixelBuffer.rewind()
            pixelDescriptor = Texture.PixelBufferDescriptor(pixelBuffer, Texture.Format.RGBA, Texture.Type.UBYTE)
            // Handler() uses the looper of the thread running this callback, so saveCapturedBitmap
            // is posted there after each readPixels.
            pixelDescriptor.setCallback(Handler(), Runnable { saveCapturedBitmap() })

            // 45° vertical field of view, matching computeCameraDistance. Geometry nearer than 0.1
            // or farther than 50 units is clipped.
            camera!!.setProjection(45.0, width.toDouble() / height.toDouble(), 0.1, 50.0, Camera.Fov.VERTICAL)
            view!!.viewport = Viewport(0, 0, width, height)
            mattView.viewport = Viewport(0, 0, width, height)

        }
    }
}

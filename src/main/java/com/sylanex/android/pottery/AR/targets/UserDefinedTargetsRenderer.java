/*
 * Draws the camera video background and, for each target tracked in a frame, a lit, textured
 * pottery mesh placed by that target's pose. onRenderReset must run first. It loads the ObjMesh
 * for pieceIndex, uploads its material images as GL textures, compiles the shader and looks up its
 * attribute and uniform locations, and onRenderFrame uses all of these. The static
 * RMGlobalState.cachedModelName picks one of two paths in both methods. With no cached model, the
 * mesh is drawn in one call using its first material's texture. Otherwise each MeshBuffers of the
 * model loader is drawn with the texture registered under its name. If loading the mesh throws,
 * potteryMesh stays null and a frame shows only the background and whatever refFreeFrame.render
 * draws.
 */
package com.sylanex.android.pottery.AR.targets;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.sylanex.android.pottery.AR.controller.ARSession;
import com.sylanex.android.pottery.AR.controller.BaseRenderer;
import com.sylanex.android.pottery.AR.controller.CameraProjection;
import com.sylanex.android.pottery.AR.controller.RenderCallback;
import com.sylanex.android.pottery.AR.utils.GLUtils;
import com.sylanex.android.pottery.AR.utils.Material2;
import com.sylanex.android.pottery.AR.utils.MeshBuffers;
import com.sylanex.android.pottery.AR.utils.ObjMesh;
import com.sylanex.android.pottery.RMGlobalState;
import com.vuforia.Matrix44F;
import com.vuforia.Renderer;
import com.vuforia.State;
import com.vuforia.Tool;
import com.vuforia.TrackableResult;
import com.vuforia.Vuforia;

import java.util.Map;
import java.util.Vector;

// Renders the pottery model on user-defined targets.
public class UserDefinedTargetsRenderer extends BaseRenderer implements RenderCallback {
    /**
     * Static, so it is shared by every renderer. It is 0.015 while a cached model is drawn and
     * 0.03 otherwise.
     */
    private static float scale = 0.03f;

    /* OpenGL Shader locations*/
    private int vertexPositionLocation;
    private int vertexNormalLocation;
    private int texCoordLocation;
    private int mvpMatrixLocation;
    private int textureLocation;

    /**
     * Program handle from GLUtils.createProgramFromShaderSrc in onRenderReset; the locations above
     * are valid only for this program.
     */
    private int shaderProgram;

    /**
     * Supplies refFreeFrame, which is rendered every frame, and is handed to CameraProjection in
     * the constructor.
     */
    private final UserDefinedTargets userDefinedTargets;

    private int pieceIndex;

    /**
     * Null until onRenderReset succeeds, and set back to null when loading throws; the loop
     * condition in onRenderFrame tests it, so no draw call reaches a null mesh.
     */
    private ObjMesh potteryMesh;

    /**
     * onRenderReset replaces these starting values with identity, optionally rotated 90 degrees
     * about X, so they hold only until the first reset.
     */
    float[] modelMatrix = {
            3.71139e-09f, 1.0f, 3.71139e-09f, 0.0f,
            0.0f, 3.71139e-09f, 1.0f, 0.0f,
            1.0f, 3.71139e-09f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f};

    private boolean ready = false;

    /**
     * Stores the session and builds the CameraProjection with this object as its RenderCallback;
     * both fields are inherited from BaseRenderer.
     */
    public UserDefinedTargetsRenderer(UserDefinedTargets udt, ARSession session, RMGlobalState globalState, int pieceIndex) {
        this.userDefinedTargets = udt;
        this.arSession = session;
        this.pieceIndex = pieceIndex;
        this.cameraProjection = new CameraProjection(this, udt, session.getVideoMode(), 0.01f, 5f);
    }


    @Override
    public void onRenderReset() {
        Log.d("UDTRenderer", "initRendering");

        // Any exception here, including one from the texture setter, leaves the renderer with no
        // mesh and skips all the GL setup below, so this reset creates no textures and no shader
        // program.
        try {
            potteryMesh = new ObjMesh(pieceIndex);
            // The loaded mesh's materials become the inherited textures vector that is read just
            // below.
            setTextures(potteryMesh.getMaterials());
        } catch (Exception e) {
            e.printStackTrace();
            potteryMesh = null;
            return;
        }


        // Set the clear color
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, Vuforia.requiresAlpha() ? 0.0f: 1.0f);

        // Generate the OpenGL texture objects and add settings
        Vector<Material2> texs = this.textures;

        // A non-empty materials vector gets one texture per entry. Otherwise the textures come
        // from the model loader's materialsByName, and each generated id is recorded by name for
        // the per-mesh draw path.
        if(texs!=null && texs.size()>0){
            for (Material2 t : texs) {
                GLES20.glGenTextures(1, t.textureID, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t.textureID[0]);
                // A linear minification filter keeps the texture complete without mipmaps, which
                // are never generated here; the default filter needs mipmaps and would sample as
                // black.
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // Pixels are read as tightly packed 8-bit RGBA, so t.data must hold width*height*4
                // bytes.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, t.width, t.height,
                        0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, t.data);
            }
        }else {
            for (Map.Entry<String, Material2> entry : potteryMesh.getModelLoader().materialsByName.entrySet()) {
                String key = entry.getKey();
                Material2 value = entry.getValue();

                GLES20.glGenTextures(1, value.textureID, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, value.textureID[0]);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, value.width, value.height,
                        0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, value.data);

                // Maps each material name to its GL texture id; onRenderFrame binds a texture by
                // looking up MeshBuffers.name in this map.
                potteryMesh.getModelLoader().materialIndexByName.put(key, value.textureID[0]);

            }
        }

        // Position and normal are passed on in model space without transformation, so the fragment
        // shader lights the mesh in the model's own frame.
        String vertexShader = " \n"
                + "\n"
                + "attribute vec4 vertexPosition; \n"
                + "attribute vec4 vertexNormal; \n"
                + "attribute vec2 vertexTexCoord; \n"
                + "\n"
                + "varying vec2 texCoord; \n"
                + "varying vec4 normal; \n"
                + "\n"
                + "varying vec4 vposition; \n"
                + "uniform mat4 modelViewProjectionMatrix; \n"
                + "\n"
                + "void main() \n"
                + "{ \n"
                + "   vposition = vertexPosition; \n"
                + "   gl_Position = modelViewProjectionMatrix * vertexPosition; \n"
                + "   normal = vertexNormal; \n"
                + "   texCoord = vertexTexCoord; \n"
                + "} \n";

        // The diffuse term is dot(normal, (1,1,1)) clamped to [0.3, 1]. A normal of (0,0,1) gives
        // 1.0, and (0,0,-1) gives the 0.3 floor. The light vector is not normalized, so
        // (0.577,0.577,0.577) gives about 1.73, which is capped at 1. A small specular term, 0.025
        // times the clamped reflection dot squared, is added, and alpha is forced to 1.
        String fragmentShader =  " \n"
                + "\n"
                + "precision mediump float; \n"
                + " \n"
                + "varying vec2 texCoord; \n"
                + "varying vec4 vposition; \n"
                + "varying vec4 normal; \n"
                + " \n"
                + "uniform sampler2D texSampler2D; \n"
                + " \n"
                + "void main() \n"
                + "{ \n"
                + "   vec3 position = vec3(vposition.x,vposition.y,vposition.z);"
                + "   vec3 lightVector = vec3(1.0,1.0,1.0); \n"
                + "   float diffuse = clamp(dot(vec3(normal.x,normal.y,normal.z), lightVector), 0.3, 1.0); \n"
                + "   vec4 mColor = texture2D(texSampler2D, texCoord); \n"
                + "   vec4 color = vec4((mColor * diffuse).rgb, 1.0);   \n"
                +
                "   float g_fSpecular = 0.025;\n" +
                "   vec3 vMaterialSpecular = vec3(g_fSpecular, g_fSpecular, g_fSpecular);\n" +
                "   float fMaterialShininess = 2.0; \n" +
                "   vec3 vCamera = normalize(position);\n" +
                "   vec3 vReflection = reflect(lightVector, vec3(normal.x,normal.y,normal.z));\n" +
                "   float  fPhoneValue = clamp(dot(vReflection, vCamera), 0.0001, 1.0);\n" +
                "   color += vec4(vMaterialSpecular * pow(fPhoneValue, fMaterialShininess), 0.0);\n" +
                "  \n"
                +
                "    gl_FragColor = vec4(color.rgb, 1.0);" +
                "} \n";

        this.shaderProgram = GLUtils.createProgramFromShaderSrc(vertexShader, fragmentShader );

        // Locations are looked up after linking; glGetAttribLocation returns -1 for an attribute
        // the shader compiler removed.
        this.vertexPositionLocation = GLES20.glGetAttribLocation(this.shaderProgram, "vertexPosition");
        this.vertexNormalLocation = GLES20.glGetAttribLocation(this.shaderProgram, "vertexNormal");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.shaderProgram, "vertexTexCoord");
        this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.shaderProgram, "modelViewProjectionMatrix");
        this.textureLocation = GLES20.glGetUniformLocation(this.shaderProgram, "texSampler2D");


        // The identity reset undoes any rotation left by an earlier reset. The 90-degree X
        // rotation is applied only when there is no cached model and the mesh has no ObjParser;
        // the other two branches only print a message.
        Matrix.setIdentityM(modelMatrix, 0 );
        if(RMGlobalState.cachedModelName==null) {
            if (potteryMesh.getObjParser() == null) {
                Matrix.rotateM( modelMatrix, 0, 90.0f, 1.0f, 0.0f, 0.0f );
            }
            else System.out.println("potteryPiece is null");
        }
        else System.out.println("potteryPiece not entered");
    }


    @Override
    public void onRenderFrame(State state, float[]projectionMatrix) {
        // The video background is drawn before this method enables depth testing and face culling
        // for the model.
        cameraProjection.renderVideoBackground();
        // OpenGL 2
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        GLES20.glEnable(GLES20.GL_CULL_FACE);

        // Did we find any trackables this frame?
        userDefinedTargets.refFreeFrame.render();
        // One pass per trackable result; when no mesh was loaded, the potteryMesh test ends the
        // loop at once and only the background remains.
        for (int tIdx = 0; potteryMesh != null && tIdx < state.getTrackableResults().size(); tIdx++) {
            TrackableResult result = state.getTrackableResults().at(tIdx);
            // The pose becomes a 16-float column-major OpenGL model-view matrix. The transforms
            // below post-multiply it, so they act in the target's own coordinate frame.
            Matrix44F modelViewMatrix_Vuforia = Tool
                    .convertPose2GLMatrix(result.getPose());
            float[] modelViewMatrix = modelViewMatrix_Vuforia.getData();

            float[] modelViewProjection = new float[16];

            // Cached models need a different orientation and a smaller scale
            if (RMGlobalState.cachedModelName != null) {
                // For a cached model, two 90-degree turns (about X, then about the turned Y)
                // reorient the model before translation and scaling, so the later translation runs
                // along the turned Z axis.
                Matrix.rotateM(modelViewMatrix, 0, 90.0f, 1.0f, 0.0f, 0.0f);
                Matrix.rotateM(modelViewMatrix, 0, 90.0f, 0.0f, 1.0f, 0.0f);
                scale = 0.015f;
            } else {
                scale = 0.03f;
            }

            // The model is raised by scale along Z and then shrunk by the same factor. With 0.03,
            // a model vertex at z = 1 lands at 0.03 + 0.03 = 0.06 in target units; with 0.015 it
            // lands at 0.03.
            Matrix.translateM(modelViewMatrix, 0, 0.0f, 0.0f, scale);
            Matrix.scaleM(modelViewMatrix, 0, scale, scale, scale);
            // MVP = projection * model-view, so each vertex goes through the pose transform first.
            Matrix.multiplyMM(modelViewProjection, 0, projectionMatrix, 0, modelViewMatrix, 0);

            // activate the shader program and bind the vertex/normal/tex coords
            GLES20.glUseProgram(shaderProgram);

            // The three attribute arrays are enabled for this target's draws and disabled again
            // after them.
            GLES20.glEnableVertexAttribArray(vertexPositionLocation);
            GLES20.glEnableVertexAttribArray(vertexNormalLocation);
            GLES20.glEnableVertexAttribArray(texCoordLocation);

            // Uncached path: one draw covers the whole mesh, textured with the first material's
            // texture.
            if (RMGlobalState.cachedModelName == null) {

                GLES20.glVertexAttribPointer(vertexPositionLocation, 3,
                        GLES20.GL_FLOAT, false, 0, potteryMesh.getVertices());

                GLES20.glVertexAttribPointer(vertexNormalLocation, 3,
                        GLES20.GL_FLOAT, false, 0, potteryMesh.getNormals());

                GLES20.glVertexAttribPointer(texCoordLocation, 2,
                        GLES20.GL_FLOAT, false, 0, potteryMesh.getTexCoords());

                // Texture unit 0 is bound here, and the sampler uniform below points at the same
                // unit.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
                        potteryMesh.getMaterials().get(0).textureID[0]);

                GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false,
                        modelViewProjection, 0);

                GLES20.glUniform1i(textureLocation, 0);
                // Indices are read as unsigned 16-bit values, so the highest vertex the mesh can
                // address is 65535.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                        potteryMesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT,
                        potteryMesh.getIndices());
            } else {
                // Cached path: each sub-mesh supplies its own buffers, and its texture is found by
                // looking up the sub-mesh name in materialIndexByName.
                for (MeshBuffers meshBuffer : potteryMesh.getModelLoader().meshes) {
                    GLES20.glVertexAttribPointer(vertexPositionLocation, 3,
                            GLES20.GL_FLOAT, false, 0, meshBuffer.vertexBuffer);

                    GLES20.glVertexAttribPointer(vertexNormalLocation, 3,
                            GLES20.GL_FLOAT, false, 0, meshBuffer.normalBuffer);

                    GLES20.glVertexAttribPointer(texCoordLocation, 2,
                            GLES20.GL_FLOAT, false, 0, meshBuffer.texCoordBuffer);



                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
                            potteryMesh.getModelLoader().materialIndexByName.get(meshBuffer.name));

                    GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false,
                            modelViewProjection, 0);

                    GLES20.glUniform1i(textureLocation, 0);
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                            meshBuffer.indexCount, GLES20.GL_UNSIGNED_SHORT,
                            meshBuffer.indexBuffer);
                }
            }

            GLES20.glDisableVertexAttribArray(vertexPositionLocation);
            GLES20.glDisableVertexAttribArray(vertexNormalLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);

            // Logs any GL error raised while drawing this target.
            GLUtils.checkGLError("UserDefinedTargets renderFrame");
        }


        // Depth testing is switched off once all targets are drawn; face culling stays enabled.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Renderer.end is called once per frame, after every target has been drawn.
        Renderer.getInstance().end();
    }

    boolean isReady() {
        return this.ready;
    }

    /**
     * Forwards the active flag to CameraProjection.
     */
    public void setActive(boolean active){
        cameraProjection.setActive(active);
    }

    /**
     * onRenderReset calls this with the mesh's materials, so a vector set here earlier is
     * overwritten on the next reset.
     */
    public void setTextures(Vector<Material2> textures)
    {
        this.textures = textures;
    }

    public void resume() {
        cameraProjection.resume();
    }
}

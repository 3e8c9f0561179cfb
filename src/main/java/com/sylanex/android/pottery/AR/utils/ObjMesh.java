/*
 * Builds the buffers and materials that a MeshObject renderer asks for from an OBJ model, choosing
 * a loader by whether RMGlobalState.cachedModelName is set. With a cached name, an ObjModelLoader
 * reads the model from the "models3d" subdirectory and the four buffers here stay null. Without
 * one, an ObjModelParser reads the file named by PotteryUtil.buildModelFileName plus ".obj" from
 * the app's files directory, and its arrays are converted into buffers. getIndexCount and
 * getMaterials defer to whichever of the two loaders the constructor created.
 */
package com.sylanex.android.pottery.AR.utils;

import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.util.Vector;

public class ObjMesh  extends com.sylanex.android.pottery.AR.utils.MeshObject {

    private RMGlobalState globalState = RMGlobalState.getInstance();
    private Buffer vertexBuffer;
    private Buffer texCoordBuffer;
    private Buffer normalBuffer;
    private Buffer indexBuffer;
    ObjModelParser objParser;
    ObjModelLoader modelLoader;


    /**
     * rMod picks the model file root and, in the cached path, the material file name; for example,
     * rMod 3 gives "Model_3.mtl". A failed parser load surfaces here as an IOException.
     */
    public ObjMesh(int rMod) throws IOException {
        String fileModelRoot = PotteryUtil.buildModelFileName(rMod, 0);
        String fileModel = fileModelRoot + ".obj";
        String modelfile = RMGlobalState.cachedModelName;

        // Dir is used only by the parser branch. The loader builds its own "models3d" path from
        // the file name.
        File Dir;
        if (modelfile != null) {
            Dir = new File(globalState.getApplicationContext().getFilesDir() + File.separator + "models3d");
        } else {
            Dir = globalState.getApplicationContext().getFilesDir();
            modelfile = fileModel;
        }


        if (RMGlobalState.cachedModelName != null) {
            modelLoader = new ObjModelLoader(modelfile + ".obj", "Model_" + rMod + ".mtl");

        } else {

            objParser = new ObjModelParser(Dir, modelfile);
            vertexBuffer = toFloatBuffer(objParser.getVertices());
            texCoordBuffer = toFloatBuffer(objParser.getTexCoords());
            normalBuffer = toFloatBuffer(objParser.getNormals());
            indexBuffer = toShortBuffer(objParser.getIndices());

        }
    }
    /**
     * Only the parser branch fills these fields. After the cached-model branch every case returns
     * null, and callers have to use getModelLoader instead.
     */
    @Override
    public Buffer getBuffer(BUFFER_TYPE bufferType) {
        Buffer result = null;
        switch (bufferType) {
            case BUFFER_TYPE_VERTEX:
                result = vertexBuffer;
                break;
            case BUFFER_TYPE_TEXTURE_COORD:
                result = texCoordBuffer;
                break;
            case BUFFER_TYPE_NORMALS:
                result = normalBuffer;
                break;
            case BUFFER_TYPE_INDICES:
                result = indexBuffer;
                break;
            default:
                break;
        }
        return result;
    }


    public ObjModelParser getObjParser(){
        return objParser;
    }

    public ObjModelLoader getModelLoader(){
        return modelLoader;
    }

    /**
     * For the parser, the length includes the trailing extra slot that ObjModelParser.getIndices
     * adds, so three face indices report 4. For the loader, it counts only the last mesh's
     * indices.
     */
    @Override
    public int getIndexCount() {
        if (objParser == null) {
            return modelLoader.getIndices().length;
        } else {
            return objParser.getIndices().length;
        }
    }

    @Override
    public Vector<Material2> getMaterials() {
        if(objParser==null){
            return modelLoader.getMaterialList();
        }else {
            return objParser.getMaterials();
        }
    }
}

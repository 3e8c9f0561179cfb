/*
 * Reads an OBJ file through the OBJParser library into one MeshBuffers per mesh, and turns texture
 * names from an MTL file into Material2 objects. The constructor runs loadModel first and then
 * loads materials. With a non-blank cached model name, every newmtl/map_Kd pair goes into
 * materialsByName; otherwise the first map_Kd becomes the single entry of materialList. Any
 * exception in the material step is swallowed, so a loader can end up with empty material
 * collections. The vertex, normal, texture-coordinate and index lists are scratch state reused for
 * each mesh, so after loading they hold only the last mesh's data, which is what getIndices
 * returns.
 */
package com.sylanex.android.pottery.AR.utils;

import com.sylanex.OBJLoad.data.front.parser.IOBJParser;
import com.sylanex.OBJLoad.data.front.parser.OBJDataReference;
import com.sylanex.OBJLoad.data.front.parser.OBJFace;
import com.sylanex.OBJLoad.data.front.parser.OBJMesh;
import com.sylanex.OBJLoad.data.front.parser.OBJModel;
import com.sylanex.OBJLoad.data.front.parser.OBJNormal;
import com.sylanex.OBJLoad.data.front.parser.OBJObject;
import com.sylanex.OBJLoad.data.front.parser.OBJParser;
import com.sylanex.OBJLoad.data.front.parser.OBJTexCoord;
import com.sylanex.OBJLoad.data.front.parser.OBJVertex;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Parses the OBJ format into a list of mesh buffers
 */
@SuppressWarnings("all")
public class ObjModelLoader {
    transient RMGlobalState globalState = RMGlobalState.getInstance();
    /**
     * Cleared at the start of every mesh in loadModel and then passed to that mesh's MeshBuffers.
     */
    List<Float> vertices = new ArrayList<>();
    List<Float> normals = new ArrayList<>();
    List<Float> texCoords = new ArrayList<>();
    List<Integer> indices = new ArrayList<>();

    /**
     * One entry per mesh of every object, in the order the parser returns them. Each entry is
     * named by its mesh's material name.
     */
    public List<MeshBuffers> meshes = new ArrayList<>();
    public HashMap<String, Material2> materialsByName = new HashMap<>();
    public HashMap<String, Integer> materialIndexByName = new HashMap<>();
    private Vector<Material2> materialList = new Vector<>();

    /**
     * The OBJ load comes first and does not depend on the MTL file. A missing MTL file only leaves
     * the materials empty.
     */
    public ObjModelLoader(String objFileName, String mtlFileName) {

        loadModel(objFileName);

        try {
            // isNotBlank also rejects an empty or whitespace-only name, while loadModel checks
            // only for null. An empty cached name therefore reads the model from "models3d" but
            // takes the single-material path.
            if (org.apache.commons.lang3.StringUtils.isNotBlank(RMGlobalState.cachedModelName)) {
                PotteryUtil.getModel3DPaintUtil(globalState.getDisplayMode(), false);
                HashMap<String, String> materialMap = parseMtlTextures(mtlFileName);
                for (Map.Entry<String, String> entry : materialMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    materialsByName.put(key, Material2.fromTextureName(value));
                }

            } else
            {materialList.add(loadMaterial(mtlFileName));}
        } catch (Exception e) {
        }

    }

    /**
     * Resolves the MTL name against the files directory root and stops at the first map_Kd line,
     * taking its second space-separated token as the texture. With no map_Kd line,
     * Material2.fromTextureName receives null. A missing file ends in an exception that the
     * constructor swallows.
     */
    private Material2 loadMaterial(String materialName) throws IOException {
        File inFile = null;
        BufferedReader reader = null;
        InputStream inputStream = null;
        String textureString = null;

        inFile = new File(globalState.getApplicationContext().getFilesDir(), materialName);
        try {
            inputStream = new FileInputStream(inFile);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String line = reader.readLine();
                if (line == null)
                    break;


                // Tokens come from splitting on single spaces, so "map_Kd tex.png" yields
                // "tex.png". A leading space makes the first token empty, and the line no longer
                // matches.
                String[] parts = line.split(" ");


                if (parts[0].equals("map_Kd")) {
                    textureString = parts[1];
                    break;
                }
            }
        } catch (IOException e) {
            reader.close();
            return null;
        } finally {
            reader.close();

        }
        return Material2.fromTextureName(textureString);
    }

    /**
     * Each Integer is narrowed to short, so an index above 32767 wraps to a negative value.
     */
    public short[] getIndices() {
        int len = indices.size();
        short[] result = new short[len];
        for (int i = 0; i < len; i++) {
            result[i] = indices.get(i).shortValue();
        }
        return result;
    }

    /********* Texture Code below ********/
    HashMap<String, String> parseMtlTextures(String name) throws IOException {
        File inFile = null;
        BufferedReader reader = null;
        InputStream inputStream = null;

        inFile = new File(globalState.getApplicationContext().getFilesDir(), name);
        HashMap<String, String> result = new HashMap<>();


        try {
            inputStream = new FileInputStream(inFile);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String mtlname = "";

            // keep looping until we break
            while (true) {
                String line = reader.readLine();
                if (line == null)
                    break;


                String[] parts = line.split(" ");
                String c = parts[0]; // the first token in a line

                if (c.equals("newmtl")) { // Start parsing a material

                    // the second token is the name of the material
                    mtlname = parts[1];
                } else if (c.equals("map_Kd")) {
                    result.put(mtlname, parts[1]);
                }
            }
        } catch (IOException e) {
            if (reader != null) reader.close();
            return null;
        } finally {
            if (reader != null) reader.close();
        }
        return result;
    }

    public Vector<Material2> getMaterialList() {
        return materialList;
    }


    /**
     * Parses the file with the library, then flattens every mesh of every object into per-corner
     * arrays and a triangle index list.
     */
    void loadModel(String fileName) {

        IOBJParser objLoader = new OBJParser();
        OBJModel model = null;
        InputStream inputStream = null;

        String modelData = null;
        modelData = fileName.toString();

        try {
            // A cached model is opened under "models3d", with ".obj" appended when the name lacks
            // it. Otherwise fileName is used exactly as given under the files directory. A blank
            // name returns early and leaves meshes empty.
            if (RMGlobalState.cachedModelName != null) {

                if (!org.apache.commons.lang3.StringUtils.isNotBlank(modelData))
                    return;

                if (!modelData.contains(".obj")) {
                    modelData += ".obj";
                }
                inputStream = new FileInputStream(globalState.getFilesDir() + File.separator + "models3d" + File.separator + modelData);

            } else {
                inputStream = new FileInputStream(globalState.getFilesDir() + File.separator + fileName);
            }

            model = objLoader.parse(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {

            }
        }

        // A parse or I/O failure leaves model null after the stack trace is printed, so meshes
        // stays empty.
        if (model == null)
            return;

        int groupSize = model.getObjects().size();

        for (OBJObject group : model.getObjects()) {
            int meshSize = group.getMeshes().size();

            for (OBJMesh mesh : group.getMeshes()) {

                vertices.clear();
                normals.clear();
                texCoords.clear();
                indices.clear();
                // ig counts the corners already emitted in this mesh. Each face corner gets its
                // own vertex slot, so indices point into per-corner arrays rather than at shared
                // OBJ vertices.
                int ig = 0;

                for (OBJFace face : mesh.getFaces()) {

                    int len = face.getReferences().size();

                    // Faces that are not triangles are fanned from their first corner. A quad
                    // starting at ig 0 gives (0,1,2) and (0,2,3), then ig advances by 4. A face
                    // with fewer than three corners adds no triangle but still adds its vertices.
                    if (len != 3) {

                        // triangle fan over the face's corners
                        for (int i = 1; i < len - 1; i++) {
                            indices.add(ig);
                            indices.add(ig + i);
                            indices.add(ig + i + 1);

                        }
                        ig += len;
                    } else {

                        indices.add(ig);
                        ig++;
                        indices.add(ig);
                        ig++;
                        indices.add(ig);
                        ig++;
                    }


                    // Corners are appended in the same order in which ig numbered them, which
                    // keeps each index aligned with its vertex. Normals are added only when a
                    // corner has one, so that list can be shorter than the vertex list. Missing
                    // texture coordinates are padded with (0, 0), which keeps two values per
                    // corner.
                    for (OBJDataReference idx : face.getReferences()) {
                        OBJVertex vertex = model.getVertex(idx);

                        vertices.add(vertex.x);
                        vertices.add(vertex.y);
                        vertices.add(vertex.z);

                        if (idx.hasNormalIndex()) {
                            OBJNormal normal = model.getNormal(idx);

                            normals.add(normal.x);
                            normals.add(normal.y);
                            normals.add(normal.z);
                        }

                        if (idx.hasTexCoordIndex()) {
                            OBJTexCoord texIdx = model.getTexCoord(idx);
                            texCoords.add(texIdx.u);
                            texCoords.add(texIdx.v);
                        } else {
                            texCoords.add(0.0f);
                            texCoords.add(0.0f);
                        }
                    }
                }

                MeshBuffers mb = new MeshBuffers(vertices, texCoords, normals, indices);
                // The material name on each mesh is the same kind of key that parseMtlTextures
                // takes from newmtl lines.
                mb.name = mesh.getMaterialName();
                meshes.add(mb);
            }
        }
    }


}

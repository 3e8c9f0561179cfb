/*
 * Hand-written line parser for OBJ text. It keeps vertex positions, texture coordinates and
 * normals as flat double lists, and face corners as zero-based short vertex indices. The
 * constructor creates the lists and calls loadFile, which opens the file and passes a reader to
 * parseObj, so any I/O failure comes out of the constructor as an IOException. An "mtllib" line
 * replaces the materials vector with one Material2, built from the first map_Kd of that library.
 * Each array getter copies its list into an array one slot longer than the list.
 */
package com.sylanex.android.pottery.AR.utils;

import android.util.Log;

import com.sylanex.android.pottery.RMGlobalState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("All")
public class ObjModelParser {
    /**
     * Stays null until an mtllib line is read, so getMaterials can return null.
     */
    private Vector<Material2> materials;
    private List<Double> vertices;
    private List<Double> normals;
    private List<Double> texCoords;
    /**
     * One zero-based vertex index per face corner, in file order.
     */
    private List<Short> indices = new ArrayList<>();;
    private RMGlobalState globalState = RMGlobalState.getInstance();
    // When set, replaces the material library named by the "mtllib" line
    public String mtlLibName;
    /**
     * Holds the parsed floats; the getters widen them to double for the lists.
     */
    class Vec3 {

        float x;
        float y;
        float z;

        public Vec3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getZ() {
            return z;
        }
    }

    // Groups read from "g" lines; their names are not kept
    private ArrayList<Group> groups = new ArrayList<Group>();
    class Group {
        public void setName(String string) {
        }
    };


    public ObjModelParser(File file,String fileName) throws IOException {
        vertices  = new ArrayList<Double>();
        normals  = new ArrayList<Double>();
        texCoords  = new ArrayList<Double>();

        materials = null;

        groups = new ArrayList<Group>();

        // loadFile reports failure as false, so the caller only gets a bare IOException with no
        // message.
        if (!loadFile(file,fileName))
            throw new IOException();
    }

    private Boolean loadFile(File file,String fileName) {
        InputStream inputStream = null;
        BufferedReader reader = null;
        Boolean result = true;

        try {
            File file1 = new File(file, fileName);

            inputStream = new FileInputStream(file1);
            reader = new BufferedReader(new InputStreamReader(inputStream));

            parseObj(reader);
            Log.d("LOADED FILE","SUCESSFULLY");
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // clean-up streams here
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    private void parseObj(BufferedReader reader) throws IOException {
        String line;
        Group currentGroup = new Group();
        groups.add(currentGroup);

        while ((line = reader.readLine()) != null) {
            // Splitting on single spaces means repeated spaces create empty tokens.
            // Float.parseFloat then throws a NumberFormatException, which is not an IOException
            // and passes straight out of the constructor.
            String[] tokens = line.split(" ");
            String c = tokens[0];

            if (c.equals("mtllib")) {
                String mtlName = tokens[1];
                if (mtlLibName != null) {
                    mtlName = mtlLibName;
                }
                // Each mtllib line drops any earlier materials. An I/O error in loadMaterial
                // propagates and makes loadFile return false.
                materials = new Vector<>();
                materials.add(loadMaterial(mtlName));
            }


            if (c.equals("g")) {
                // "g default" adds no group; every other name adds a new empty Group.
                if (!tokens[1].equals("default")) {
                    Group gtemp = new Group();
                    Group gtemp2 = gtemp;
                    gtemp2.setName(tokens[1]);
                    groups.add(gtemp2);
                }
            }

            if (c.equals("v")) {
                float x = Float.parseFloat(tokens[1]);
                float y = Float.parseFloat(tokens[2]);
                float z = Float.parseFloat(tokens[3]);
                Vec3 op = new Vec3(x,y,z);

                vertices.add(op.getX());
                vertices.add(op.getY());
                vertices.add(op.getZ());
            }

            if(c.equals("vt")){
                float x = Float.parseFloat(tokens[1]);
                float y = Float.parseFloat(tokens[2]);
                // Only u and v are stored, two values per vt line; a third coordinate in the file
                // is ignored.
                float z = 0.0f;

                Vec3 op = new Vec3(x,y,z);

                texCoords.add((double)op.getX());
                texCoords.add((double)op.getY());
            }

            // Look for object normals
            if (c.equals("vn")) {
                float x = Float.parseFloat(tokens[1]);
                float y = Float.parseFloat(tokens[2]);
                float z = Float.parseFloat(tokens[3]);

                Vec3 op = new Vec3(x,y,z);

               normals.add(op.getX());
                normals.add(op.getY());
                normals.add(op.getZ());
            }

            // Lines starting with "n" are stored exactly like "vn" lines.
            if (c.equals("n")) {
                float x = Float.parseFloat(tokens[1]);
                float y = Float.parseFloat(tokens[2]);
                float z = Float.parseFloat(tokens[3]);

                Vec3 op = new Vec3(x, y, z);

                normals.add(op.getX());
                normals.add(op.getY());
                normals.add(op.getZ());
            }

            // Here's the fun part.  Looking for facet info
            if (c.equals("f")) {
                for (int i = 1; i< tokens.length; i++){ //iterates through the tokens, skipping the first one, as it's just the "f".  tokents.length is the length of the array
                    String[] entries = tokens[i].split("/");  // splits the segment apart by '/'
                    // Short.parseShort limits vertex numbers to 32767. "f 1/1/1 2/2/2 3/3/3"
                    // appends 0, 1 and 2. A quad appends four indices with no triangulation, and a
                    // negative relative index stays negative after subtracting one.
                    int index = Short.parseShort(entries[0]) - 1; // We use entries[0] to point to the location of the vertex in the vertex list.
                    indices.add((short)index);
                    if (entries.length > 2) {
                        // texture and normal indices of a face are not used
                        if (entries[1] != "") {
                        }
                    }

                }

            }


        }

        Log.d("OBJ OBJECT DATA", "V = " + vertices.size() + " VT = " + texCoords.size() + " VN = " + normals.size());
    }


    /**
     * Resolves the MTL name against the files directory root and takes the texture from the first
     * map_Kd line, or null if there is none. Unlike the loader's version, it rethrows the
     * IOException.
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

                // splitting the line content by spaces
                String[] parts = line.split(" ");

                if ( parts[0].equals("map_Kd")) {
                    textureString = parts[1];
                    break;
                }
            }
        } catch (IOException e) {
            if (reader != null) {
                reader.close();
            }
            throw e;
        } finally {
            if (reader != null) {
                reader.close();
            }

        }
        return Material2.fromTextureName(textureString);
    }


    /**
     * The array is one slot longer than the list, and that last slot stays 0. For example, indices
     * 0, 1, 2 give {0, 1, 2, 0}.
     */
    public short[] getIndices() {
        short[] indecies = new short[this.indices.size() + 1];

        int j = 0;
        for(Short i : this.indices) {
            indecies[j] = (short) this.indices.get(j).shortValue();
            j++;
        }
        return indecies;
    }

    /**
     * Three values per vn or n line, plus one trailing zero slot.
     */
    public double[] getNormals() {
        double[] normal = new double[(this.normals.size() + 1)];
        int j = 0;
        for (Double d : this.normals) {
            normal[j] = this.normals.get(j).doubleValue();
            j++;
        }
        return normal;
    }

    /**
     * Two values per vt line, plus one trailing zero slot.
     */
    public double[] getTexCoords() {
        double[] tex = new double[this.texCoords.size() + 1];
        int j = 0;
        for (Double d : this.texCoords) {
            tex[j] = this.texCoords.get(j).doubleValue();
            j++;
        }
        return tex;

    }

    public Vector<Material2> getMaterials(){
        return materials;
    }

    /**
     * Three values per v line, plus one trailing zero slot; two vertices give an array of length
     * 7.
     */
    public double[] getVertices() {
        double[] vert = new double[this.vertices.size() + 1];
        int j = 0;
        for (Double d : this.vertices) {
            vert[j] = this.vertices.get(j).doubleValue();
            j++;
        }
        return vert;
    }
}

/*
 * Builds triangle meshes for rendering, either by sweeping a 2D profile around the Z axis or by
 * reading OBJ text, and fills in per-vertex normals, texture coordinates, tangents and bitangents.
 * createMeshes drives the procedural path: for each of three surfaces it calls createSurface for
 * positions and indices, computeNormals for averaged face normals, averageSeamNormals for the wall
 * only, fillTexCoords, then computeSmoothTangents, and stores every buffer in a nested Mesh.
 * parseObj expands OBJ faces into one vertex per face corner, derives tangents with
 * computeFlatTangents, and splits more than 60000 corners into several meshes. The sweep fields
 * are shared state: createSurface may overwrite sweepAngle and writes rangeX, rangeY and minY, and
 * fillTexCoords must see the same values so that its ring count matches the surface it textures.
 * Vectors sit in heap FloatBuffers at three floats each and are mostly addressed by absolute
 * index, so vertex n starts at float n * 3.
 */
package mesh.generator;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MeshBuilder {
	/**
	 * Sign applied to every accumulated normal by the two normal routines: 0 keeps the
	 * counterclockwise-winding direction and any other value flips it. Nothing in this class
	 * assigns it, so it stays 0.
	 */
	private int orientation = 0;

	/**
	 * Width in degrees of the band where the wall bulges. At 0 the product with the radii is 0, so
	 * createSurface and fillTexCoords fall back to 32 even rings of 11.25 degrees. createSurface
	 * sets it to 45 when closed is true, and that value persists for later calls.
	 */
	double sweepAngle = 0;
	/**
	 * Scales the bulge depth: bulge = thickness * 2 * innerRadius / 100, so the default 15 with
	 * thickness 1 gives 0.3.
	 */
	double innerRadius = 15;
	/**
	 * Percentage of the profile length covered by the bulge band: bandHeight = outerRadius *
	 * length / 100, so the default 25 confines bulging to points above 0.75 * length.
	 */
	double outerRadius = 25;
	/**
	 * Centre of the band in degrees; the band spans startAngle minus and plus half of sweepAngle,
	 * so 180 with a sweep of 45 covers 157.5 to 202.5.
	 */
	double startAngle = 180;
	/**
	 * Splits the bulge offset between outward radius (cosine) and downward height (sine): at 10
	 * degrees an offset of 0.3 moves a point about 0.295 outward and 0.052 down.
	 */
	double tiltAngle = 10;
	/**
	 * When true, createSurface writes 45 into sweepAngle, which with the default radii turns the
	 * bulge band on.
	 */
	public Boolean closed = false;
	/**
	 * Height range (maximum minus minimum Z) of the last wall built by createSurface; both bounds
	 * start at 0, so the range always includes 0.
	 */
	public float rangeY = 0.0f;
	/**
	 * Width of the last wall's rotated x coordinates, measured from bounds that also start at 0.
	 */
	public float rangeX = 0.0f;
	/**
	 * Lowest Z of the last wall, never above 0 because its bound starts at 0; it holds a Z value
	 * despite its name.
	 */
	public float minY = 0.0f;

	/**
	 * buffer: adds source[offset..offset+2] to the three values starting at index i
	 */
    private void addToVertex(FloatBuffer buffer, int i, float[] source, int offset) {
    	// Offset i is an absolute float index, so callers pass vertexIndex * 3; the buffer's
    	// position is neither read nor moved.
    	float indexPositionValue = buffer.get(i);
        buffer.put(i, indexPositionValue + source[offset]);
        float indexNextValue = buffer.get(i+1);
        buffer.put(i+1, indexNextValue + source[offset + 1]);
        float indexNext2Value = buffer.get(i+2);
        buffer.put(i+2, indexNext2Value + source[offset + 2]);
    }

    /**
     * adds source[offset..offset+2] to sum[i..i+2]
     */
    private void accumulate(float[] sum, int i, float[] source, int offset) {
        sum[i] += source[offset];
        sum[i+1] += source[offset + 1];
        sum[i+2] += source[offset + 2];
    }

    /**
     * takes the cross product of two vectors
     * @param a vector with 3 values
     * @param b vector with 3 values
     * @param result vector with 3 values
     */
    private void cross(float[] a, float[] b, float[] result) {

        // result must be a different array from a and b: result[0] is written before a[0] is read
        // again for result[1].
        result[0] = (a[1] * b[2]) - (a[2] * b[1]);
        result[1] = (a[2] * b[0]) - (a[0] * b[2]);
        result[2] = (a[0] * b[1]) - (a[1] * b[0]);
    }

    /**
     * unit normal of the triangle with the given vertex indices
     */
    private void computeFaceNormal(FloatBuffer points, int index0, int index1, int index2, float[] result) {

    	// p1 and p2 are the edges from vertex 0 to vertices 1 and 2; under the right-hand rule a
    	// triangle wound counterclockwise as seen by the viewer gets a normal pointing toward the
    	// viewer.
    	float[] p1 = new float[3];
        float[] p2 = new float[3];

    	 subtractVertices(points, index1*3, points, index0*3, p1, 0);
         subtractVertices(points, index2*3, points, index0*3, p2, 0);

         cross(p1, p2, result);
         // Normalizing before the caller adds this to each corner gives every face equal weight
         // regardless of area; a degenerate triangle has collinear edges, a zero cross product,
         // and so adds nothing.
         normalize(result, 0);

    }

    /**
     * multiply a vector by a scalar (index position, scalar)
     */
    private void scaleVertex(FloatBuffer buffer, int i, float scale) {

    	// Used with plus or minus 1 to apply orientation before normalizing; i is an absolute
    	// float index.
    	float vertex = buffer.get(i);
        buffer.put(i, vertex * scale);
        vertex = buffer.get(i+1);
        buffer.put(i+1, vertex * scale);
        vertex = buffer.get(i+2);
        buffer.put(i+2, vertex * scale);
    }

    /**
     * normalizes the vector stored at index i; zero vectors are left unchanged
     */
    private void normalizeVertex(FloatBuffer buffer, int i) {

    	float x = buffer.get(i);
        float y = buffer.get(i+1);
        float z = buffer.get(i+2);
        // Example: (3, 0, 4) has squared length 25, so it is divided by 5 to give (0.6, 0, 0.8).
        float vectorLengthSq = (x * x) + (y * y) + (z * z);
        if (vectorLengthSq != 0.0f) {
            float mul = (float) Math.sqrt(vectorLengthSq);
            x /= mul;
            y /= mul;
            z /= mul;
            buffer.put(i, x);
            buffer.put(i+1, y);
            buffer.put(i+2, z);
        }
    }
    /**
     * normalizes the vector stored in a at index i; zero vectors are left unchanged
     */
    private void normalize(float[] a, int i) {

        // Array counterpart of normalizeVertex, used for face normals and for the seam sums.
        float x = a[i];
        float y = a[i+1];
        float z = a[i+2];
        float vectorLengthSq = (x * x) + (y * y) + (z * z);
        if (vectorLengthSq != 0.0f) {
            float mul = (float) Math.sqrt(vectorLengthSq);
            x /= mul;
            y /= mul;
            z /= mul;
            a[i] = x;
            a[i+1] = y;
            a[i+2] = z;
        }
    }
    /**
     * writes source[offset..] - source2[offset2..] (three components) into result at offset3
     */
    private void subtractVertices(FloatBuffer source, int offset, FloatBuffer source2, int offset2, float[] result, int offset3) {

    	// All three offsets are float indices, so vertex n of a buffer is passed as n * 3.
    	result[offset3] = source.get(offset) - source2.get(offset2);
        result[offset3+1] = source.get(offset+1) - source2.get(offset2+1);
        result[offset3+2] = source.get(offset+2) - source2.get(offset2+2);
    }

    /**
     * Makes the first and last rings of the wall share one normal so shading shows no crease where
     * the sweep closes. Ring 0 occupies vertices 0 to pointCount - 1 and the last ring the final
     * pointCount vertices; with 165 vertices and 5 profile points, 0..4 pair with 160..164. Each
     * pair is summed, normalized and written to both; opposite normals sum to zero and stay zero.
     */
    public void averageSeamNormals(int vertexCount, int pointCount, FloatBuffer normals) {

        int iFirst = 0;
        // iSecond starts at the first vertex of the last ring and advances in step with iFirst, so
        // the same profile point is paired on both rings.
        int iSecond = vertexCount-pointCount;
        float[] first = new float[3];
        float[] common = new float[3];
        // the first and the last ring of the wall share the same positions
        for (int i=0; i < pointCount; i++) {
            first[0] = normals.get(iFirst*3);
            first[1] = normals.get((iFirst*3)+1);
            first[2] = normals.get((iFirst*3)+2);

            common[0] = normals.get((iSecond *3));
            common[1] = normals.get((iSecond *3)+1);
            common[2] = normals.get((iSecond *3)+2);
            accumulate(first, 0, common, 0);
            normalize(first, 0);
            normals.put((iFirst*3), first[0]);
            normals.put((iFirst*3)+1, first[1]);
            normals.put((iFirst*3)+2, first[2]);
            normals.put((iSecond *3), first[0]);
            normals.put((iSecond *3)+1, first[1]);
            normals.put((iSecond *3)+2, first[2]);
            iFirst++;
            iSecond++;
        }
    }

	/**
	 * Parses a profile from JSON and returns three meshes: [0] a flat cap at the last profile
	 * point, [1] a cap at the first profile point with y negated, and [2] the swept wall.
	 */
	public Mesh[] createMeshes(String jsonString)
	{
		Profile2 profile = new Profile2();
		try {
			profile.parse(jsonString);

		} catch (JSONException e) {
			// malformed JSON is ignored
		}

		profile.prepared = true;
		profile.prepare();
		Mesh[] meshes = new Mesh[3];
        // createSurface runs before fillTexCoords in every pass; it may set sweepAngle to 45 when
        // closed, and fillTexCoords recomputes its ring count from that field, so this order keeps
        // the tex coord count equal to the vertex count.
        for (int i = 0; i<3;i++){
            Mesh mesh = createSurface(i,3,profile);
            // FloatBuffer.allocate zero-fills, which the normal routines need because they add
            // face normals into whatever the buffer already holds.
            FloatBuffer normals = FloatBuffer.allocate(mesh.getVertexCount() * 3);
            // Given an indexed triangle mesh specified by setting
            // arrays for coordinates and indices, compute and set a normal for
            // each vertex.
            computeNormals(mesh, normals);
            // Only the wall is averaged; every cap vertex has the same Z, so the cap faces are
            // coplanar and their normals already agree.
            if (i==2){
                // getPoints().size() is the same loopCount that createSurface used to lay out each
                // ring of the wall.
                averageSeamNormals(mesh.getVertexCount(), profile.getPoints().size(), normals);
            }
            FloatBuffer texCoords = FloatBuffer.allocate(mesh.getVertexCount() * 2);
            fillTexCoords(i,texCoords,3,profile);
            FloatBuffer tangents = FloatBuffer.allocate(mesh.getVertexCount() * 3);
            FloatBuffer bitangents = FloatBuffer.allocate(mesh.getVertexCount() * 3);
            // Tangents use the normals after seam averaging and the tex coords just filled, so
            // these steps must stay in this order.
            computeSmoothTangents(mesh.getVertices(),normals,texCoords,tangents,bitangents,mesh.getIndices(),mesh.getVertexCount(),mesh.getIndexCount());
            mesh.setNormals(normals);
            mesh.setTangents(tangents);
            mesh.setBitangents(bitangents);
            mesh.setTexCoords(texCoords);
            meshes[i] = mesh;
        }
		return meshes;
	}


	/**
	 * Reads OBJ text into meshes with one vertex per face corner, so positions, normals and UVs
	 * are duplicated rather than shared. Handles v, vn (or n), vt and f lines in v/vt/vn form; o
	 * and g start a new group, and faces are appended to the latest group. mtllib is only printed,
	 * usemtl is skipped, and although FileNotFoundException is declared, only the given string is
	 * read.
	 */
	public ArrayList<Mesh> parseObj(String contents ) throws FileNotFoundException
	{
        // Lines are split on newline only, then on single spaces, so two spaces in a row yield an
        // empty token where a number is expected and Float.parseFloat throws.
        String[] lines = contents.split("\n");
        //create the array list that will return the model

        ArrayList<Mesh> meshes = new ArrayList<Mesh>();

        //create the arrayList to hold meat and potatoes of data

        ArrayList<Vec3> vArr = new ArrayList<Vec3>();
        ArrayList<Vec3> vnArr = new ArrayList<Vec3>();
        ArrayList<Vec3> vtArr = new ArrayList<Vec3>();
        // vArrFinal, nArrFinal and vtSet gain one entry per face corner and stay index-aligned
        // with indArr.
        ArrayList<Vec3> vtSet = new ArrayList<Vec3>();
        ArrayList<Vec3> nArrFinal = new ArrayList<Vec3>();
        ArrayList<Vec3> vArrFinal = new ArrayList<Vec3>();
        ArrayList<Integer> indArr = new ArrayList<Integer>();
        // One list of face corners per o or g line; each corner is a Vec3 holding zero-based
        // (vertex, uv, normal) indices.
        ArrayList<ArrayList<Vec3>> objects = new ArrayList<ArrayList<Vec3>>();
        // Receives 0, 1, 2, and so on, one per corner, so its final size equals the total corner
        // count.
        ArrayList<Integer> ib = new ArrayList<Integer>();

        String mtlFileName = " ";
        int count = 0;

        //read the obj file and parse out vertex positions, vertex normals, and uv tex positions

        for (String line : lines )
        {
            String tokens[] = line.split(" ");
            String firstChar = tokens[0];

            if (firstChar.equals("mtllib")){
                mtlFileName = tokens[1];
            } else if (firstChar.equals("usemtl")){
                // materials are not used
            } else if (firstChar.equals("o")||firstChar.equals("g") ){
                objects.add(new ArrayList<Vec3>());
                System.out.println("found object");
            } else if (firstChar.equals("v")) {

                float x = Float.parseFloat(tokens[1]);
                float y = Float.parseFloat(tokens[2]);
                float z = Float.parseFloat(tokens[3]);

                Vec3 vec = new Vec3();
                vec.setX(x);
                vec.setY(y);
                vec.setZ(z);

                vArr.add(vec);

            } else if (firstChar.equals("vn") || firstChar.equals("n")) {
                float x = Float.parseFloat(tokens[1]);
                float y = Float.parseFloat(tokens[2]);
                float z = Float.parseFloat(tokens[3]);

                Vec3 vec = new Vec3();
                vec.setX(x);
                vec.setY(y);
                vec.setZ(z);

                vnArr.add(vec);

            } else if (firstChar.equals("vt")) {
                // Only u and v are read; a third vt component, if present, is ignored.
                float x = Float.parseFloat(tokens[1]);
                float y = Float.parseFloat(tokens[2]);

                Vec3 vec = new Vec3();
                vec.setX(x);
                vec.setY(y);

                vtArr.add(vec);

            } else if (firstChar.equals("f")) {

                // Only the first three corners of an f line are read, so any further polygon
                // vertices are dropped; each corner needs all three indices, since "v//vn" leaves
                // an empty uv field that Integer.parseInt rejects.
                for (int i = 1; i < 4; i++) {

                    String[] indices = tokens[i].split("/");

                    // OBJ indices start at 1; subtracting 1 gives list positions, and a negative
                    // relative index would become an invalid position.
                    int vecIndex = Integer.parseInt(indices[0]) - 1;

                    int uvIndex = Integer.parseInt(indices[1]) - 1;

                    int nIndex = Integer.parseInt(indices[2]) - 1;

                    Vec3 vec = new Vec3();

                    vec.setX(vecIndex);

                    vec.setY(uvIndex);

                    vec.setZ(nIndex);
                    // An f line before any o or g leaves objects empty, so objects.get(-1) throws.
                    List<Vec3> thisObject = objects.get(objects.size() - 1);
                    thisObject.add(vec);
                }

            }

            // count tallies every line, whatever its type, for the printout below.
            count++;
        }

        System.out.println("TotalCount =" + count);
        System.out.println(mtlFileName);
        Mesh whole = new Mesh();
        for (ArrayList<Vec3> thisObject : objects) {
            int n = thisObject.size();
            int j = 0;
            // Corners are consumed three at a time; every f line adds exactly three, so each
            // group's size is a multiple of three.
            while (j < n) {
                Vec3 t3 = thisObject.get(j);
                Vec3 t1 = thisObject.get(j+1);
                Vec3 t2 = thisObject.get(j+2);
                // x = vertex index, y = uv index, z = normal index
                double x1 = t3.x();
                double x2 = t1.x();
                double x3 = t2.x();

                double y1 = t3.y();
                double y2 = t1.y();
                double y3 = t2.y();

                double z1 = t3.z();
                double z2 = t1.z();
                double z3 = t2.z();


                    // indArr keeps the original vertex index so tangents computed per original
                    // vertex can be looked up for each corner later.
                    indArr.add((int) x1);

                    indArr.add((int) x2);

                    indArr.add((int) x3);


                    vArrFinal.add(vArr.get((int) x1));

                    vArrFinal.add(vArr.get((int) x2));

                    vArrFinal.add(vArr.get((int) x3));

                    nArrFinal.add(vnArr.get((int) z1));

                    nArrFinal.add(vnArr.get((int) z2));

                    nArrFinal.add(vnArr.get((int) z3));

                    vtSet.add(vtArr.get((int) y1));

                    vtSet.add(vtArr.get((int) y2));

                    vtSet.add(vtArr.get((int) y3));

                ib.add(ib.size());
                ib.add(ib.size());
                ib.add(ib.size());
                j += 3;
            }
        }
        // Bounds start at 0 rather than at the first vertex, so extents always include the origin:
        // x values from 2 to 5 give extentX 5, not 3.
        float highX = 0;
        float highY = 0;
        float highZ = 0;
        float lowX = 0;
        float lowY = 0;
        float lowZ = 0;
        for (int index = 0; index < vArrFinal.size();index++){
            Vec3 vec = vArrFinal.get(index);
            float vertexPositionX = (float) vec.x();
            float vertexPositionY = (float) vec.y();
            float vertexPositionZ = (float) vec.z();

            if (vertexPositionX < lowX) {
                lowX = vertexPositionX;
            }
            if (vertexPositionX > highX) {
                highX = vertexPositionX;
            }

            if (vertexPositionY < lowY) {
                lowY = vertexPositionY;
            }
            if (vertexPositionY > highY) {
                highY = vertexPositionY;
            }
            if (vertexPositionZ < lowZ) {
                lowZ = vertexPositionZ;
            }
            if (vertexPositionZ > highZ) {
                highZ = vertexPositionZ;
            }
        }


        float eY = highY - lowY;
        float eX = highX - lowX;
        float eZ = highZ - lowZ;
        whole.extentY = eY;
        whole.extentX = eX;
        whole.extentZ = eZ;


        // Packed arrays in OBJ order feed computeFlatTangents, which addresses vertices by their
        // original indices.
        FloatBuffer vbm = FloatBuffer.allocate(vArr.size() * 3);
        FloatBuffer vbn = FloatBuffer.allocate(vnArr.size() * 3);
        // Three floats per UV, sized to at least vArr.size() * 3 because computeFlatTangents reads
        // it at vertex index * 3 when testing for missing coordinates.
        FloatBuffer vbt = FloatBuffer.allocate(Math.max(vArr.size(), vtArr.size()) * 3);
        // Tangents are written at vertex index * 3 and read back for the first vnArr.size()
        // entries, so these are sized to cover both counts.
        FloatBuffer tb = FloatBuffer.allocate(Math.max(vArr.size(), vnArr.size()) * 3);
        FloatBuffer bb = FloatBuffer.allocate(Math.max(vArr.size(), vnArr.size()) * 3);

        // First holds the original vertex indices for the tangent pass; later it is cleared and
        // reused for the per-corner indices.
        ShortBuffer ibm = ShortBuffer.allocate(indArr.size());

        for (int index = 0; index < vArr.size();index++){
            Vec3 vec = vArr.get(index);
            vbm.put((float)vec.x());
            vbm.put((float)vec.y());
            vbm.put((float)vec.z());
        }

        for (int index = 0; index < vnArr.size();index++){
            Vec3 vec = vnArr.get(index);
            vbn.put((float)vec.x());
            vbn.put((float)vec.y());
            vbn.put((float)vec.z());
        }
        for (int index = 0; index < vtArr.size();index++){
            Vec3 vec = vtArr.get(index);
            vbt.put((float)vec.x());
            vbt.put((float)vec.y());
            vbt.put((float)vec.z());
        }




            // These relative puts leave ibm's position at its limit; computeFlatTangents reads by
            // absolute index, so that does not matter.
            for (int index = 0; index < indArr.size(); index++) {

                ibm.put((short)indArr.get(index).shortValue());
            }
        // vnArr.size() is the count for the orthogonalising pass, which pairs normal i with the
        // tangent stored for vertex i.
        computeFlatTangents(vbm,vbn,vbt,tb,bb,ibm,vnArr.size(),indArr.size());
        // array() exposes the heap buffers' backing arrays, so these see the computed tangents
        // without a copy.
        float[] tbArr = tb.array();
        float[] bArr = bb.array();

            ArrayList<Vec3> vFar = new ArrayList<Vec3>();
        ArrayList<Vec3> vNfar = new ArrayList<Vec3>();
            // vFar and vNfar end with one tangent and one bitangent per slot, indexed like vArr.
            for (int index = 0; index < tbArr.length; index+=3) {
                float x1 = tbArr[index+0];
                float y1 = tbArr[index + 1];
                float z1 = tbArr[index + 2];
                Vec3 vec = new Vec3();
                vec.setX(x1);
                vec.setY(y1);
                vec.setZ(z1);
                vFar.add(vec);

                x1 = bArr[index+0];
                y1 = bArr[index + 1];
                z1 = bArr[index + 2];
                Vec3 bitangent = new Vec3();
                bitangent.setX(x1);
                bitangent.setY(y1);
                bitangent.setZ(z1);
                vNfar.add(bitangent);

            }
        // Corners per output mesh; 60000 is below the 65536 values an unsigned 16-bit index can
        // address.
        int bufferSizeV = 60000;

        // number of chunks after the first one
        int al = 0;
        // al counts the chunks after the first: 130000 corners give 129999 / 60000 = 2, i.e.
        // chunks [0, 60000), [60000, 120000) and [120000, 130000); exactly 60000 corners keeps a
        // single mesh.
        if (indArr.size() > bufferSizeV) {
             al = (indArr.size() - 1) / bufferSizeV;
        }

        if (al == 0) {
            // Single mesh: every buffer has one three-float entry per corner; tb1 keeps three
            // floats per UV, matching vbt's layout.
            FloatBuffer vb = FloatBuffer.allocate(indArr.size() * 3);
            FloatBuffer nb = FloatBuffer.allocate(indArr.size() * 3);
            FloatBuffer tb1 = FloatBuffer.allocate(indArr.size() * 3);
            FloatBuffer tb2 = FloatBuffer.allocate(indArr.size() * 3);
            FloatBuffer tb3 = FloatBuffer.allocate(indArr.size() * 3);
                // flatten the per-corner positions, normals and uvs
                for (int index = 0; index < vArrFinal.size(); index++) {
                    Vec3 vec = vArrFinal.get(index);
                    vb.put((float)vec.x());
                    vb.put((float)vec.y());
                    vb.put((float)vec.z());
                    vec = nArrFinal.get(index);
                    nb.put((float)vec.x());
                    nb.put((float)vec.y());
                    nb.put((float)vec.z());
                    vec = vtSet.get(index);
                    tb1.put((float)vec.x());
                    tb1.put((float)vec.y());
                    tb1.put((float)vec.z());
                }
                // Tangent and bitangent are fetched through the corner's original vertex index, so
                // corners that share an OBJ vertex also share its tangent frame.
                for (int index = 0; index < indArr.size(); index++) {
                    int vertexIndex = indArr.get(index);
                    Vec3 vec = vFar.get(vertexIndex);
                    tb2.put((float)vec.x());
                    tb2.put((float)vec.y());
                    tb2.put((float)vec.z());
                    vec = vNfar.get(vertexIndex);
                    tb3.put((float)vec.x());
                    tb3.put((float)vec.y());
                    tb3.put((float)vec.z());
                }
            // clear() resets position to 0 so the relative puts below overwrite ibm from its first
            // slot with 0 to n - 1, matching the unindexed corner layout.
            ibm.clear();
                for (int index = 0; index < indArr.size(); index++) {


                    // Values above 32767 are stored as negative shorts; read as unsigned 16-bit
                    // they equal index again.
                    ibm.put((short)index);
                }

                  whole.setVertices(vb);
                  whole.setNormals(nb);
                  whole.setTexCoords(tb1);
                  whole.setTangents(tb2);
                  whole.setBitangents(tb3);
                  whole.setIndices(ibm);
                  // Both counts equal the corner count, since ib gained one entry per corner.
                  whole.vertexCount = vArrFinal.size();
                  whole.indexCount = ib.size();
            // The buffers handed over are not rewound, so their positions sit just after the
            // written data.
            meshes.add(whole);

        } else {
            // j runs up to al inclusive, producing one mesh per chunk.
            for (int j = 0; j <= al; j++) {
                Mesh mb = new Mesh();
                // Every chunk allocates a full 60000-corner block; the last chunk fills only its
                // share, and vertexCount records how much holds data.
                FloatBuffer vb = FloatBuffer.allocate(bufferSizeV*3);
                FloatBuffer nb = FloatBuffer.allocate(bufferSizeV *3);
                FloatBuffer tb1 = FloatBuffer.allocate(bufferSizeV *3);
                FloatBuffer tb2 = FloatBuffer.allocate(bufferSizeV *3);
                FloatBuffer tb3 = FloatBuffer.allocate(bufferSizeV *3);
                int offset = j * bufferSizeV;
                int sizeOfOffset = offset + bufferSizeV;
                ArrayList<Float> ia = new ArrayList<Float>();
                // The last chunk ends at the real corner count instead of a full block.
                if (j == al) {


                    sizeOfOffset = indArr.size();

                }


                for (int index = offset; index < sizeOfOffset; index++) {
                    Vec3 vec = vArrFinal.get(index);
                    vb.put((float)vec.x());
                    vb.put((float)vec.y());
                    vb.put((float)vec.z());
                    vec = nArrFinal.get(index);
                    nb.put((float)vec.x());
                    nb.put((float)vec.y());
                    nb.put((float)vec.z());
                    vec = vtSet.get(index);
                    tb1.put((float)vec.x());
                    tb1.put((float)vec.y());
                    tb1.put((float)vec.z());
                }
                // Same lookup as the single-mesh path: each corner takes the tangent frame of its
                // original OBJ vertex.
                for (int index = offset; index < sizeOfOffset; index++) {
                    int vertexIndex = indArr.get(index);
                    Vec3 vec = vFar.get(vertexIndex);
                    tb2.put((float)vec.x());
                    tb2.put((float)vec.y());
                    tb2.put((float)vec.z());
                    vec = vNfar.get(vertexIndex);
                    tb3.put((float)vec.x());
                    tb3.put((float)vec.y());
                    tb3.put((float)vec.z());
                }
                // Every chunk mesh receives this same ShortBuffer; each pass rewrites the
                // ascending sequence from slot 0, so the first indexCount entries read 0 to
                // indexCount - 1 for every chunk.
                ibm.clear();
                for (int index = 0; index < (sizeOfOffset-offset); index++) {


                    ibm.put((short)index);
                    ia.add((float)index);
                }

                mb.setVertices(vb);
                mb.setNormals(nb);
                mb.setTexCoords(tb1);
                mb.setTangents(tb2);
                mb.setBitangents(tb3);
                mb.setIndices(ibm);
                // Vertex and index counts match because the chunk's indices run one per corner.
                mb.vertexCount = sizeOfOffset-offset;
                mb.indexCount = sizeOfOffset-offset;
                mb.extentY = eY;
                mb.extentX = eX;
                mb.extentZ = eZ;
                meshes.add(mb);
                // clear() only resets position and limit, so the data just handed to mb stays
                // intact; the next pass allocates fresh buffers anyway.
                vb.clear();
                nb.clear();
                tb1.clear();
                tb2.clear();
                tb3.clear();
                ibm.clear();

            }
        }


        // Diagnostic output only; the three sizes are equal, one per corner.
        System.out.println("size of vArr = " + vArrFinal.size());
        System.out.println("size of nArr = " + nArrFinal.size());
        System.out.println("size of uvArr = " + vtSet.size());


		return meshes;

    }

    /**
     * Computes a per-vertex tangent frame from positions vb, unit normals nb and texture
     * coordinates tb (two floats per vertex) over the first index1 entries of index, writing three
     * floats per vertex into tangentsfb and binormalsfb. A second pass removes the normal
     * component from each of the first vertex tangents, normalizes it and flips it to agree with
     * the bitangent. Both outputs are rewound on return.
     */
    public void computeSmoothTangents(FloatBuffer vb, FloatBuffer nb, FloatBuffer tb, FloatBuffer tangentsfb, FloatBuffer binormalsfb, ShortBuffer index, int vertex, int index1)
    {
        // Each triangle's tangent and bitangent are written to all three of its vertices.

        for (int tri = 0; tri < index1; tri += 3) {

            // Writes below overwrite rather than sum, so a vertex shared by several triangles
            // keeps the frame of the last such triangle in index order.
            int v1 = index.get(tri);   // Index to the first vertex of the triangle
            int v2 = index.get(tri+1); // Index to the second vertex of the triangle
            int v3 = index.get(tri+2); // Index to the third vertex of the triangle

            int v1x = v1*3,       v2x = v2*3,       v3x = v3*3;       // Index to x-coord in vb
            int v1y = v1x+1,      v2y = v2x+1,      v3y = v3x+1;      // Index to y-coord
            int v1z = v1x+2,      v2z = v2x+2,      v3z = v3x+2;      // Index to z-coord

            int v1s = v1*2,      v2s = v2*2,      v3s = v3*2;        // Index to s-coord
            int v1t = v1s+1,     v2t = v2s+1,     v3t = v3s+1;       // Index to t-coord

            float vv1x = vb.get(v1x);  // Model-space x-coord for the first vertex
            float vv1y = vb.get(v1y);  // y-coord, and
            float vv1z = vb.get(v1z);  // z-coord.
            float vv2x = vb.get(v2x);  // Model-space coordinates
            float vv2y = vb.get(v2y);  //    for the second
            float vv2z = vb.get(v2z);  //    vertex.
            float vv3x = vb.get(v3x);  // Model-space coordinates
            float vv3y = vb.get(v3y);  //    for the third
            float vv3z = vb.get(v3z);  //    vertex.

            // s/t values are read from tb at the texture-coordinate offsets
            float vs1 = tb.get(v1s);
            float vt1 = tb.get(v1t);
            float vs2 = tb.get(v2s);
            float vt2 = tb.get(v2t);
            float vs3 = tb.get(v3s);
            float vt3 = tb.get(v3t);

            // A vertex whose texture coords are both -1 has none
            boolean missingTexCoords =
                    (tb.get(v1s) == -1 && tb.get(v1t) == -1)
                            || (tb.get(v2s) == -1 && tb.get(v2t) == -1)
                            || (tb.get(v3s) == -1 && tb.get(v3t) == -1);

            // Edge vectors: e = v2 - v1, f = v3 - v1
            // Texcoord deltas: (s,t) = (s2,t2) - (s1,t1)
            float ex = vv2x - vv1x;
            float ey = vv2y - vv1y;
            float ez = vv2z - vv1z;
            float fx = vv3x - vv1x;
            float fy = vv3y - vv1y;
            float fz = vv3z - vv1z;
            float s = vs2 - vs1;
            float t = vt2 - vt1;
            float q = vs3 - vs1;
            float u = vt3 - vt1;

            // Reciprocal of texcoord area
            float f = 1 / (s * u - t * q);

            // Solving e = s*T + t*B and f = q*T + u*B gives T = (u*e - t*f) / det and B = (s*f -
            // q*e) / det. For createQuad's first triangle, e = (w,0,0), f = (w,h,0), s = 1, t = 0,
            // q = 1, u = 1, so det is 1, T = (w,0,0) and B = (0,h,0). Zero UV area makes the float
            // reciprocal infinite, giving infinite or NaN directions instead of an exception.
            float sdirx = f * (    u  *ex  -    t  *fx );
            float tdirx = f * (    s  *fx  -    q  *ex );
            float sdiry = f * (    u  *ey  -    t  *fy );
            float tdiry = f * (    s  *fy  -    q  *ey );
            float sdirz = f * (    u  *ez  -    t  *fz );
            float tdirz = f * (    s  *fz  -    q  *ez );

            // Only the tangent is replaced when coordinates are missing; the bitangent keeps the
            // computed values.
            if (missingTexCoords) {
                sdirx = sdiry = sdirz = 0.1f;
            }

            tangentsfb.put(v1x+0, sdirx);
            tangentsfb.put(v1y+0, sdiry);
            tangentsfb.put(v1z+0, sdirz);

            binormalsfb.put(v1x+0, tdirx);
            binormalsfb.put(v1y+0, tdiry);
            binormalsfb.put(v1z+0, tdirz);

            tangentsfb.put(v2x+0, sdirx);
            tangentsfb.put(v2y+0, sdiry);
            tangentsfb.put(v2z+0, sdirz);

            binormalsfb.put(v2x+0, tdirx);
            binormalsfb.put(v2y+0, tdiry);
            binormalsfb.put(v2z+0, tdirz);

            tangentsfb.put(v3x+0, sdirx);
            tangentsfb.put(v3y+0, sdiry);
            tangentsfb.put(v3z+0, sdirz);

            binormalsfb.put(v3x+0, tdirx);
            binormalsfb.put(v3y+0, tdiry);
            binormalsfb.put(v3z+0, tdirz);
        }
        //
        // Recompute the tangent of each vertex against its normal.
        for (int i = 0; i < vertex; i++) {
            // Runs over the first vertex entries; nb must hold unit normals for n * (n . t) to
            // remove exactly the normal component of t.
            Vec3 _n = new Vec3(nb.get(i*3+0), nb.get(i*3+1), nb.get(i*3+2));
            Vec3 _t = new Vec3(tangentsfb.get(i*3+0), tangentsfb.get(i*3+1), tangentsfb.get(i*3+2));
            Vec3 _b = new Vec3(binormalsfb.get(i*3+0), binormalsfb.get(i*3+1), binormalsfb.get(i*3+2));
            // Example: n = (0,0,1) and t = (1,0,0.5) give n . t = 0.5, so t becomes (1,0,0) before
            // normalizing.
            Vec3 tangent = _t.subtract(_n.scale(_n.dot(_t)));
            tangent.normalize();
            // flip the tangent when n x t points away from the bitangent
            if (_n.cross(tangent).dot(_b) < 0.0) {
                tangent = tangent.scale(-1.0);
            }

            // Only the tangent is stored back; binormalsfb keeps the per-triangle bitangents
            // unchanged.
            tangentsfb.put(i*3+0, tangent.floatX());
            tangentsfb.put(i*3+1, tangent.floatY());
            tangentsfb.put(i*3+2, tangent.floatZ());


        }

        // Rewinding leaves both buffers readable from position 0 once they are stored in a Mesh.
        tangentsfb.rewind();
        binormalsfb.rewind();
    }

    /**
     * Same frame computation as computeSmoothTangents, but s and t are the vertices' own x and y
     * positions, so the tangent follows the XY plane rather than the texture layout; tb is read
     * only to detect missing coordinates, at three floats per vertex. parseObj uses it on the
     * original OBJ vertices.
     */
    public void computeFlatTangents(FloatBuffer vb, FloatBuffer nb, FloatBuffer tb, FloatBuffer tangentsfb, FloatBuffer binormalsfb, ShortBuffer index, int vertex, int index1)
    {

        for (int tri = 0; tri < index1; tri += 3) {

            // As in the smooth version, each triangle overwrites its corners' frames, so the last
            // triangle touching a vertex decides it.
            int v1 = index.get(tri);   // Index to the first vertex of the triangle
            int v2 = index.get(tri+1); // Index to the second vertex of the triangle
            int v3 = index.get(tri+2); // Index to the third vertex of the triangle

            int v1x = v1*3,       v2x = v2*3,       v3x = v3*3;       // Index to x-coord in vb
            int v1y = v1x+1,      v2y = v2x+1,      v3y = v3x+1;      // Index to y-coord
            int v1z = v1x+2,      v2z = v2x+2,      v3z = v3x+2;      // Index to z-coord

            float vv1x = vb.get(v1x);  // Model-space x-coord for the first vertex
            float vv1y = vb.get(v1y);  // y-coord, and
            float vv1z = vb.get(v1z);  // z-coord.
            float vv2x = vb.get(v2x);  // Model-space coordinates
            float vv2y = vb.get(v2y);  //    for the second
            float vv2z = vb.get(v2z);  //    vertex.
            float vv3x = vb.get(v3x);  // Model-space coordinates
            float vv3y = vb.get(v3y);  //    for the third
            float vv3z = vb.get(v3z);  //    vertex.

            // s/t values are the x/y coordinates of the vertices
            float vs1 = vb.get(v1x);
            float vt1 = vb.get(v1y);
            float vs2 = vb.get(v2x);
            float vt2 = vb.get(v2y);
            float vs3 = vb.get(v3x);
            float vt3 = vb.get(v3y);

            // A vertex whose texture coords are both -1 has none (tb holds 3 floats per vertex)
            boolean missingTexCoords = (
                    (tb.get(v1x) == -1 && tb.get(v1y)==-1)
                            || (tb.get(v2x)==-1 && tb.get(v2y)==-1)
                            || (tb.get(v3x)==-1 && tb.get(v3y)==-1) );

            // Edge vectors: e = v2 - v1, f = v3 - v1
            // Texcoord deltas: (s,t) = (s2,t2) - (s1,t1)

            float ex = vv2x - vv1x;
            float ey = vv2y - vv1y;
            float ez = vv2z - vv1z;

            float fx = vv3x - vv1x;
            float fy = vv3y - vv1y;
            float fz = vv3z - vv1z;

            float s = vs2 - vs1;
            float t = vt2 - vt1;

            float q = vs3 - vs1;
            float u = vt3 - vt1;


            // Reciprocal of texcoord area
            float f = 1 / (s * u - t * q);

            // Example: vertices (0,0,0), (1,0,0), (0,1,0) give e = (1,0,0), f = (0,1,0), s = 1, t
            // = 0, q = 0, u = 1, det 1, tangent (1,0,0) and bitangent (0,1,0). A face seen edge-on
            // from Z has zero area in XY, so det is 0 and the directions become infinite or NaN.
            float sdirx = f * (    u  *ex  -    t  *fx );
            float tdirx = f * (    s  *fx  -    q  *ex );
            float sdiry = f * (    u  *ey  -    t  *fy );
            float tdiry = f * (    s  *fy  -    q  *ey );
            float sdirz = f * (    u  *ez  -    t  *fz );
            float tdirz = f * (    s  *fz  -    q  *ez );

            // The placeholder tangent is still projected against the normal and normalized in the
            // pass below.
            if (missingTexCoords) {
                sdirx = sdiry = sdirz = 0.1f;
            }



            tangentsfb.put(v1x+0, sdirx);
            tangentsfb.put(v1y+0, sdiry);
            tangentsfb.put(v1z+0, sdirz);

            binormalsfb.put(v1x+0, tdirx);
            binormalsfb.put(v1y+0, tdiry);
            binormalsfb.put(v1z+0, tdirz);

            tangentsfb.put(v2x+0, sdirx);
            tangentsfb.put(v2y+0, sdiry);
            tangentsfb.put(v2z+0, sdirz);

            binormalsfb.put(v2x+0, tdirx);
            binormalsfb.put(v2y+0, tdiry);
            binormalsfb.put(v2z+0, tdirz);

            tangentsfb.put(v3x+0, sdirx);
            tangentsfb.put(v3y+0, sdiry);
            tangentsfb.put(v3z+0, sdirz);

            binormalsfb.put(v3x+0, tdirx);
            binormalsfb.put(v3y+0, tdiry);
            binormalsfb.put(v3z+0, tdirz);


        }
        // Pairs normal i with the tangent and bitangent at i, so all three buffers must share one
        // vertex indexing for i below vertex.
        for (int i = 0; i < vertex; i++) {
            Vec3 _n = new Vec3(nb.get(i*3+0), nb.get(i*3+1), nb.get(i*3+2));
            Vec3 _t = new Vec3(tangentsfb.get(i*3+0), tangentsfb.get(i*3+1), tangentsfb.get(i*3+2));
            Vec3 _b = new Vec3(binormalsfb.get(i*3+0), binormalsfb.get(i*3+1), binormalsfb.get(i*3+2));
            Vec3 tangent = _t.subtract(_n.scale(_n.dot(_t)));
            tangent.normalize();
            // flip the tangent when n x t points away from the bitangent
            if (_n.cross(tangent).dot(_b) < 0.0) {
                tangent = tangent.scale(-1.0);
            }


            tangentsfb.put(i*3+0, tangent.floatX());
            tangentsfb.put(i*3+1, tangent.floatY());
            tangentsfb.put(i*3+2, tangent.floatZ());
        }

        // Both buffers are rewound so readers start at the first vertex.
        tangentsfb.rewind();
        binormalsfb.rewind();
    }


    /**
     * Starts with the field defaults, so sweepAngle 0 leaves the bulge band off until set or until
     * closed is true.
     */
    public MeshBuilder()
    {

    }

    /**
     * Returns a w by h quad centred on the origin in the XY plane, facing +Z, as two triangles
     * with six unshared vertices. UVs run from (0,0) at the lower left to (1,1) at the upper
     * right, and both triangles yield tangent (1,0,0) with a bitangent along +Y.
     */
    public Mesh createQuad(float w, float h)
    {
        // Both triangles are wound counterclockwise seen from +Z, which agrees with the (0,0,1)
        // normals written below.
        float[] points = {
                -w/2, -h/2, 0,
                 w/2, -h/2, 0,
                 w/2,  h/2, 0,
                -w/2, -h/2, 0,
                 w/2,  h/2, 0,
                -w/2,  h/2, 0
        };
        float[] texs = {
                0, 0, 1, 0, 1, 1,
                0, 0, 1, 1, 0, 1
        };
        short[] index = {0,1,2,3,4,5};
        ShortBuffer ib = ShortBuffer.allocate(6);
        FloatBuffer vb = FloatBuffer.allocate(18);
        vb.put(points);
        ib.put(index);
        Mesh meshheader = new Mesh(6, ib,6,vb);
        // The relative puts above left both positions at the end; rewinding makes the mesh's
        // buffers readable from the start.
        meshheader.getVertices().rewind();
        meshheader.getIndices().rewind();
        FloatBuffer nb = FloatBuffer.allocate(meshheader.getVertexCount() * 3);

        // Six vertices at three floats each; absolute puts leave the position at 0, and the rewind
        // below keeps it there.
        for (int i = 0; i < points.length; i+=3)
        {
            nb.put(i,  0);
            nb.put(i+1,  0);
            nb.put(i+2,  1);
        }

        nb.rewind();

        // Two floats per vertex, as computeSmoothTangents reads tex coords at vertex * 2.
        FloatBuffer tb = FloatBuffer.allocate(meshheader.getVertexCount() * 2);
        tb.put(texs);
        tb.rewind();
        FloatBuffer tangentsfb = FloatBuffer.allocate(meshheader.getVertexCount() * 3);
        FloatBuffer binormalsfb = FloatBuffer.allocate(meshheader.getVertexCount() * 3);
        // First triangle: tangent (w,0,0) normalizes to (1,0,0), n x t = (0,1,0) agrees with
        // bitangent (0,h,0), so there is no flip; the second triangle gives the same frame.
        computeSmoothTangents(meshheader.getVertices(), nb, tb, tangentsfb, binormalsfb, meshheader.getIndices(), meshheader.getVertexCount(), meshheader.getIndexCount());

        meshheader.setNormals(nb);
        meshheader.setTangents(tangentsfb);
        meshheader.setBitangents(binormalsfb);
        meshheader.setTexCoords(tb);
        return meshheader;
    }


	
    /**
     * Averages unit face normals into per-vertex normals for the triangles in indexBuffer[offset,
     * offset + limit), then scales by the orientation sign and normalizes vertices vertexOffset to
     * vertexOffset + vertexCount - 1. Face normals are added to normalBuffer's existing contents,
     * so it must start zeroed; a vertex no triangle touches stays zero. Example: faces with
     * normals (0,0,1) and (1,0,0) sharing a vertex give about (0.707, 0, 0.707).
     */
    public void computeIntIndexedNormals(int offset, int limit, IntBuffer indexBuffer, int vertexOffset,
            int vertexCount, FloatBuffer pointBuffer, FloatBuffer normalBuffer) {
        if (indexBuffer == null) {
            throw new IllegalArgumentException("nullValue.IndexArrayIsNull");
        }
        if (indexBuffer.capacity() < offset + limit) {
            throw new IllegalArgumentException(
                    ("generic.ArrayInvalidLength" + "indices.length=" + indexBuffer.capacity()));
        }
        if (pointBuffer == null) {
            throw new IllegalArgumentException("nullValue.VertexArrayIsNull");
        }
        if (pointBuffer.capacity() < vertexOffset + vertexCount) {
            throw new IllegalArgumentException(
                    ("generic.ArrayInvalidLength" + "vertices.length=" + pointBuffer.capacity()));
        }
        if (normalBuffer == null) {
            throw new IllegalArgumentException("nullValue.DestinationArrayIsNull");
        }
        if (normalBuffer.capacity() < vertexOffset + vertexCount) {
            throw new IllegalArgumentException(
                    ("generic.ArrayInvalidLength" + "dest.length=" + normalBuffer.capacity()));
        }
        // f is the orientation sign: 1 keeps counterclockwise-derived normals, -1 turns them
        // around.
        float f = 0.0f;
        if (orientation == 0) {
            f = 1.0f;

        } else {
            f = -1.0f;

        }
        float[] n = new float[3];
        int[] indices = new int[3];


        // Each step reads one triangle, so limit is expected to be a multiple of three.
        for (int i = 0; i < limit; i += 3) {
            indices[0] = indexBuffer.get(i+offset);
            indices[1] = indexBuffer.get(i+offset+1);
            indices[2] = indexBuffer.get(i+offset+2);


            computeFaceNormal(pointBuffer, indices[0], indices[1], indices[2], n);



            for (int j = 0; j < 3; j ++) {

                // Triangle indices are used as absolute vertex numbers here, while the final pass
                // adds vertexOffset; the two agree when vertexOffset is 0, as in computeNormals.
                addToVertex(normalBuffer, indices[j]*3, n, 0);
            }
        }
        for (int j = 0; j < vertexCount; j++) {


            // Scaling before normalizing equals flipping the unit result, because normalizing
            // keeps the sign.
            scaleVertex(normalBuffer, (j+vertexOffset)*3, f);
            normalizeVertex(normalBuffer, (j+vertexOffset)*3 );
        }
        // Rewound so the buffer reads from the first vertex.
        normalBuffer.rewind();
    }

    /**
     * Same checks and algorithm as computeIntIndexedNormals, reading 16-bit indices; every mesh
     * built in this class goes through this one.
     */
    public void computeShortIndexedNormals(int offset, int limit, ShortBuffer indexBuffer, int vertexOffset,
           int vertexCount, FloatBuffer pointBuffer, FloatBuffer normalBuffer) {
    	if (indexBuffer == null) {
    		throw new IllegalArgumentException("nullValue.IndexArrayIsNull");
    	}
    	if (indexBuffer.capacity() < offset + limit) {
    		throw new IllegalArgumentException(
                    ("generic.ArrayInvalidLength" + "indices.length=" + indexBuffer.capacity()));
    	}
    	if (pointBuffer == null) {
    		throw new IllegalArgumentException("nullValue.VertexArrayIsNull");
    	}
    	if (pointBuffer.capacity() < vertexOffset + vertexCount) {
    		throw new IllegalArgumentException(
                    ("generic.ArrayInvalidLength" + "vertices.length=" + pointBuffer.capacity()));
    	}
    	if (normalBuffer == null) {
    		throw new IllegalArgumentException("nullValue.DestinationArrayIsNull");
    	}
    	if (normalBuffer.capacity() < vertexOffset + vertexCount) {
    		throw new IllegalArgumentException(
                    ("generic.ArrayInvalidLength" + "dest.length=" + normalBuffer.capacity()));
    	}
    	float f = 0.0f;
    	if (orientation == 0) {
    		f = 1.0f;

    	} else {
    		f = -1.0f;

    	}
    	float[] n = new float[3];
    	int[] indices = new int[3];


        for (int i = 0; i < limit; i += 3) {
            indices[0] = indexBuffer.get(i+offset);
            indices[1] = indexBuffer.get(i+offset+1);
            indices[2] = indexBuffer.get(i+offset+2);


            computeFaceNormal(pointBuffer, indices[0], indices[1], indices[2], n);



            for (int j = 0; j < 3; j ++) {

                addToVertex(normalBuffer, indices[j]*3, n, 0);
            }
        }
        for (int j = 0; j < vertexCount; j++) {


            scaleVertex(normalBuffer, (j+vertexOffset)*3, f);
            normalizeVertex(normalBuffer, (j+vertexOffset)*3 );
        }
        normalBuffer.rewind();
    }

    /**
     * Fills normalBuffer with normals for the whole mesh, starting at vertex 0. Throws if mesh or
     * normalBuffer is null, or if the buffer holds fewer than vertexCount * 3 floats.
     */
    public void computeNormals(Mesh mesh, FloatBuffer normalBuffer) {
        if (mesh == null) {
            throw new IllegalArgumentException("nullValue.IndexedTriangleArray");
        }
        int vertexCount = mesh.vertexCount;
        int coordinateCount = vertexCount * 3;
        if (normalBuffer == null) {
            throw new IllegalArgumentException("nullValue.DestinationArrayIsNull");
        }
        if (normalBuffer.capacity() < coordinateCount) {
            throw new IllegalArgumentException(
                    "generic.DestinationArrayInvalidLength " + normalBuffer.capacity());
        }
        // Mesh has no setter for intIndices and neither constructor assigns it, so meshes from
        // this class always take the short path.
        if (mesh.getIntIndices() == null) {

            computeShortIndexedNormals(0, mesh.getIndexCount(), mesh.getIndices(), 0, mesh
                    .getVertexCount(), mesh.getVertices(), normalBuffer);
        } else {

            computeIntIndexedNormals(0, mesh.getIndexCount(), mesh.getIntIndices(), 0, mesh
                    .getVertexCount(), mesh.getVertices(), normalBuffer);
        }
    }

    /**
     * Writes two floats per vertex for surface i, in the order createSurface lays out that
     * surface's vertices: for a cap, a centre at (0.5, 0.5) and one ring vertex per step on a
     * circle around it; for the wall, rings of profile points with s following the swept angle and
     * t the distance along the profile. The ring schedule is recomputed from the shared sweep
     * fields by the same rules as createSurface; subdivisions is only checked for being
     * non-negative.
     */
    public void fillTexCoords(int i,FloatBuffer texCoords, int subdivisions,Profile2 profile) {
        if (texCoords == null) {
            throw new IllegalArgumentException("nullValue.DestinationArrayIsNull");
        }
        if (subdivisions < 0) {
            throw new IllegalArgumentException("generic.ArgumentOutOfRange" + "subdivisions < 0");
        }
        // 32 base rings of 11.25 degrees, the same base createSurface uses.
        int steps = (int) Math.pow(2, 5);
        double angle = (360.0F / steps);
        double sweepAngle = this.sweepAngle;
        // per-ring angle steps and the rings at which they change
        double angle1;
        double angle2;
        double angle3;
        double angle4;

        int ring1q;
        int ring2q;
        int ring3q;
        // The band is used only when the product of sweepAngle and both radii is positive;
        // otherwise every step is 11.25 degrees and all thresholds are 0, so each ring takes
        // angle4.
        if (innerRadius * sweepAngle * outerRadius > 0) {
            double startVector = this.startAngle - sweepAngle / 2.0;
            double endVector = sweepAngle + startVector;
            // A band ending past 360 is shifted down a full turn, which can make startVector
            // negative and select the wrap-around branch.
            if (endVector > 360) {
                startVector = startVector - 360;
                endVector = endVector - 360;
            }
            double startVector2 = startVector + 360;
            // With sweepAngle 45, (int)(45 / 11.25) * 4 = 16 band steps of 2.8125 degrees.
            int sweepSteps = (int) (sweepAngle / angle) * 4;
            double sweepStep = sweepAngle / (double) sweepSteps;
            // Three segments: 0 to startVector, the band at sweepStep, and endVector to 360. For
            // startAngle 180 and sweepAngle 45 that is 14 rings to 157.5, 16 to 202.5 and 14 to
            // 360, so steps is 44 with thresholds 14, 30 and 44.
            if (startVector > 0.0) {
                angle1 = startVector;
                ring1q = (int) (angle1 / angle);
                if (angle1 > angle) {
                    // Dividing by the truncated ring count lands the segment exactly on
                    // startVector: 160 / 11.25 truncates to 14, giving 14 steps of about 11.43
                    // degrees.
                    angle1 = angle1 / (double) ring1q;
                } else if (angle1 > 0.0) {
                    // A segment narrower than one base step still gets one ring spanning its full
                    // width.
                    ring1q = 1;
                }
                if (sweepStep > 0.0) {
                    ring2q = sweepSteps + ring1q;
                } else {
                    ring2q = 0;
                }
                angle4 = 360.0 - endVector;
                int tailRings = (int) (angle4 / angle);
                if (angle4 > angle) {
                    angle4 = angle4 / (double) tailRings;
                } else if (angle4 > 0.0) {
                    tailRings = 1;
                }
                angle2 = sweepStep;
                steps = tailRings + ring2q;
                ring3q = steps;
                angle3 = angle4;
            } else {
                angle2 = endVector;
                ring2q = (int) (angle2 / angle);
                if (angle2 > sweepStep) {
                    angle2 = angle2 / (double) ring2q;
                } else if (angle2 > 0.0) {
                    ring2q = 1;
                }
                angle3 = startVector2 - endVector;
                int gapRings = (int) (angle3 / angle);
                if (angle3 > angle) {
                    angle3 = angle3 / (double) gapRings;
                } else if (angle3 > 0.0) {
                    gapRings = 1;
                }
                ring3q = gapRings + ring2q;
                angle4 = 360.0 - startVector2;
                int tailRings = (int) (angle4 / sweepStep);
                if (angle4 > sweepStep) {
                    angle4 = angle4 / (double) tailRings;
                } else if (angle4 > 0.0) {
                    tailRings = 1;
                }
                steps = ring3q + tailRings;
                ring1q = 0;
                angle1 = angle;
            }
        } else {
            angle3 = angle;
            angle2 = angle3;
            angle4 = angle2;
            angle1 = angle;
            ring2q = 0;
            ring3q = 0;
            ring1q = 0;
        }
        // Wall layout: one ring per step, each holding every profile point in order.
        if (i == 2 ) {
            // s follows the angle around the wall, t follows the length along the profile
            List<Point> profilelist = profile.getPoints();
            // The length sum stops after getPointCount points, while the per-ring loop below
            // visits every point in getPoints; any point whose running length exceeds the total
            // gets (0, 0).
            int loopCount = profile.getPointCount();

            Point previousPoint = profilelist.get(0);
            int previousCount = 0;
            double totalLength = 0.0D;
            // The first iteration compares the first point with itself and adds 0, so loopCount
            // points contribute loopCount - 1 segments.
            for (Point p : profilelist) {
                double xDiff = p.x - previousPoint.x;
                double yDiff = p.y - previousPoint.y;
                totalLength = totalLength + Math.hypot(xDiff, yDiff);
                previousCount++;
                if (previousCount >= loopCount) {
                    break;
                }
                previousPoint = p;
            }
            double ringSweep = 0;
            int index = 0;
            for (int ring = 0; ring < steps + 1; ring++) {
                // s = 1 - finishAngle is the fraction of a turn, so 90 degrees gives s = 0.25; the
                // last ring forces finishAngle 0, giving s = 1 instead of wrapping back to 0, so
                // the seam ring maps to the texture's right edge.
                double finishAngle = (ring == steps ? 0 : 1.0 - ringSweep % 360.0 / 360.0);
                previousPoint = profilelist.get(0);
                double position = 0.0D;
                for (Point p : profilelist) {
                    double xDiff = (p.x - previousPoint.x);
                    double yDiff = (p.y - previousPoint.y);
                    position = position + Math.hypot(xDiff, yDiff);
                    float u = (float) (position / totalLength);
                    texCoords.put(index, (float) ((u <= 1.0f) ? (1.0 - finishAngle) : 0.0));
                    // t = 1 - fraction of profile length: the first point gets t = 1 and the last
                    // summed point t = 0.
                    texCoords.put(index + 1, ((u <= 1.0f) ? (1.0F - u) : 0.0F));
                    index += 2;
                    previousPoint = p;
                }
                // Same threshold cascade as createSurface's caps: below ring1q a ring steps
                // angle1, below ring2q angle2, below ring3q angle3, otherwise angle4.
                if (ring < ring1q) {
                    ringSweep = ringSweep + angle1;
                } else {
                    if (ring < ring2q) {
                        ringSweep = ringSweep + angle2;
                    } else {
                        if (ring < ring3q) {
                            ringSweep = ringSweep + angle3;

                        } else {
                            ringSweep = ringSweep + angle4;

                        }
                    }
                }
            }

        } else {
            // Centre vertex 0 of the cap maps to the middle of the texture.
            texCoords.put(0, 0.5f);
            texCoords.put(1, 0.5f);
            int index = 2;
            double ringSweep = 0;
            for (int ring = 0; ring < steps + 1; ring++) {
                double angleF = Math.toRadians(ringSweep);
                float y = (float) Math.sin(angleF);
                float z = (float) Math.cos(angleF);
                // A ring vertex at angle a maps to (sin a / 2 + 0.5, cos a / 2 + 0.5): 0 degrees
                // gives (0.5, 1) and 90 gives (1, 0.5); both caps use this mapping although cap 1
                // negates y in its positions.
                float u = y / 2.0f + 0.5f;
                float v = z / 2.0f + 0.5f;
                texCoords.put(index, u);
                texCoords.put(index + 1, v);
                index += 2;
                if (ring < ring1q) {
                    ringSweep = ringSweep + angle1;
                } else {
                    if (ring < ring2q) {
                        ringSweep = ringSweep + angle2;
                    } else {
                        if (ring < ring3q) {
                            ringSweep = ringSweep + angle3;

                        } else {
                            ringSweep = ringSweep + angle4;

                        }
                    }
                }
            }
        }
        // Absolute puts left the position at 0; the rewind also resets a buffer used through
        // relative calls elsewhere.
        texCoords.rewind();
    }

    /**
     * Builds positions and triangle indices for surface index: 0 is a flat fan cap at the last
     * profile point, 1 the same at the first point with y negated, and 2 the wall sweeping every
     * profile point (x as radius, y as height) around the Z axis. Rings follow the schedule
     * derived from the sweep fields; with the band on, wall points above wallHeight inside the
     * band are pushed outward and down. Any other index returns zero-filled buffers.
     */
    public Mesh createSurface(int index,int subdivisions,Profile2 profile) {
        if (subdivisions < 0) {
            throw new IllegalArgumentException("generic.ArgumentOutOfRange");
        }
        List<Point> profilelist = profile.getPoints();
        int loopCount = profilelist.size();
        int steps = (int) Math.pow(2,5);
        double angle = (360.0 / steps);
        double length = profile.getLength();
        // profile height above which the wall is deformed
        double wallHeight = length + 100;
        // closed writes a 45-degree band into the field, so later calls, including fillTexCoords,
        // use 45 too.
        if (closed){
            sweepAngle = 45;

        }
        // The band is on only when this product is positive, which with the default radii means
        // sweepAngle above 0.
        double sweep = sweepAngle * this.innerRadius * this.outerRadius;
        double ringSweep = 0;
        double bandHeight;
        double startVector;
        double bulge;
        double sinTilt;
        double startVector2;
        double cosTilt;
        // per-ring angle steps and the rings at which they change
        double angle1;
        double angle2;
        double angle3;
        double angle4;

        int ring1q;
        int ring2q;
        int ring3q;

        if (sweep > 0) {
            // Example: thickness 1 gives wall 2 and bulge 2 * 15 / 100 = 0.3.
            double wall = profile.getThickness() * 2.0F;
            bulge = wall * this.innerRadius / 100.0;
            // Example: outerRadius 25 and length 40 give bandHeight 10 and wallHeight 30.
            bandHeight = this.outerRadius * length / 100.0;
            wallHeight = length - bandHeight;

            double tilt = Math.toRadians(tiltAngle);
            cosTilt = Math.cos(tilt);
            sinTilt = Math.sin(tilt);

            startVector = startAngle - sweepAngle / 2.0;
            double endVector = sweepAngle + startVector;
            if (endVector > 360) {
                startVector = startVector - 360;
                endVector = endVector - 360;
            }
            startVector2 = startVector + 360;

            // A sweepAngle below 11.25 truncates sweepSteps to 0, making angle2 infinite in double
            // division, so the band gets no rings of its own.
            int sweepSteps = (int) (sweepAngle / angle) * 4;
            angle2 = sweepAngle / (double) sweepSteps;
            // Worked case, closed with defaults: angle1 11.25 for 14 rings, angle2 2.8125 for 16
            // rings to ring 30, angle3 = angle4 11.25 for the last 14, so steps is 44 and the wall
            // has 45 rings.
            if (startVector > 0.0) {
                angle1 = startVector;
                ring1q = (int) (angle1 / angle);
                if (angle1 > angle) {
                    angle1 = angle1 / (double) ring1q;
                } else if (angle1 > 0.0) {
                    ring1q = 1;
                }

                if (angle2 > 0.0) {
                    ring2q = sweepSteps + ring1q;
                } else {
                    ring2q = 0;
                }

                angle4 = 360.0 - endVector;
                int tailRings = (int) (angle4 / angle);
                if (angle4 > angle) {
                    angle4 = angle4 / (double) tailRings;
                } else if (angle4 > 0.0) {
                    tailRings = 1;
                }
                steps = tailRings + ring2q;
                ring3q = steps;
                angle3 = angle4;
            } else {
                // Example: startAngle 10 and sweepAngle 45 give startVector -12.5, endVector 32.5
                // and startVector2 347.5; ring2q 2 at 16.25 degrees, 28 gap rings of 11.25 to
                // ring3q 30, then 4 rings of 3.125, so steps is 34.
                double firstSweep = endVector;
                ring2q = (int) (firstSweep / angle);
                if (firstSweep > angle2) {
                    firstSweep = firstSweep / (double) ring2q;
                } else if (firstSweep > 0.0) {
                    ring2q = 1;
                }
                angle3 = startVector2 - endVector;
                int gapRings = (int) (angle3 / angle);
                if (angle3 > angle) {
                    angle3 = angle3 / (double) gapRings;
                } else if (angle3 > 0.0) {
                    gapRings = 1;
                }
                ring3q = gapRings + ring2q;
                angle4 = 360.0 - startVector2;
                int tailRings = (int) (angle4 / angle2);
                if (angle4 > angle2) {
                    angle4 = angle4 / (double) tailRings;
                } else if (angle4 > 0.0) {
                    tailRings = 1;
                }
                angle1 = angle;
                ring1q = 0;
                steps = tailRings + ring3q;
                angle2 = firstSweep;
            }
        } else {
            bandHeight = 0;
            startVector = 0;
            bulge = 0;
            sinTilt = 0;
            startVector2 = 0;
            angle3 = angle;
            angle2 = angle3;
            angle1 = angle2;
            angle4 = angle1;
            ring2q = 0;
            ring3q = 0;
            ring1q = 0;
            cosTilt = 1.0;
        }



        // A ring has steps + 1 vertices, so its first and last share an angle modulo 360 when the
        // sweep closes; caps add one centre vertex.
        int ringVertexCount = steps + 1;
        int vertexCount = ringVertexCount + 1;
        int indexCount = steps * 3;

        // Example: 32 steps and 5 profile points give 33 * 5 = 165 vertices and 32 * 6 * 4 = 768
        // indices.
        if (index == 2) {
        	vertexCount = ringVertexCount*loopCount;
            indexCount = steps * 6;
            indexCount = indexCount * (loopCount-1);
        }

        // Indices are 16-bit, so vertex numbers must stay within the short range; allocate
        // zero-fills both buffers.
        ShortBuffer indexBuffer = ShortBuffer.allocate(indexCount);
        FloatBuffer pointBuffer = FloatBuffer.allocate(vertexCount * 3);

        if (index == 0 || index == 1) {

            // Surface is either upper or lower cap.
            float extremeX;
            float extremeY;
            int polarity;

            // Cap 0 uses the last profile point, cap 1 the first; each uses x as radius and y as
            // height.
            if (index == 0) {
                // Cap at the last profile point.
                int pIndex = loopCount - 1;
                extremeX = profilelist.get(pIndex).x;
                extremeY = profilelist.get(pIndex).y;
                polarity = 1;
            } else {
                // Cap at the first profile point, mirrored.
                polarity = -1;
                int pIndex = 0;
                extremeX = profilelist.get(pIndex).x;
                extremeY = profilelist.get(pIndex).y;
            }

            // Center point, radial coords = (0,0)
            int c = 0;
            // Vertex 0 is the centre at the cap height.
            pointBuffer.put(c++, 0.0F);
            pointBuffer.put(c++, 0.0F);
            pointBuffer.put(c++, extremeY);

            int k = 0;
            // Ring vertex v is stored at float offset (v + 1) * 3, after the centre, hence the + 3
            // in the puts below.
            for (int vertex = 0; vertex <= steps; vertex += 1) {
                k = vertex * 3;
                double radians = Math.toRadians(ringSweep);
                // Angle 0 lies on +Y for cap 0 and turns toward +X; cap 1 negates y, mirroring the
                // ring.
                double x = extremeX * Math.sin(radians);
                double y = polarity * extremeX * Math.cos(radians);

                pointBuffer.put(k + 3, (float) x);
                pointBuffer.put(k + 4, (float) y);
                pointBuffer.put(k + 5, extremeY); // Z = height ( flat )


                // fan triangle from the center to this ring vertex and the next one
                if ( k < indexCount) {


                    // k < indexCount skips the last ring vertex, which has no next neighbour;
                    // triangle v is (0, v + 2, v + 1), v + 2 never exceeds steps + 1 so the modulo
                    // never wraps, and with 32 steps the last triangle is (0, 33, 32). This
                    // winding makes cap 0 face +Z and cap 1 face -Z when the radius is positive.
                    indexBuffer.put(k,(short) 0);
                    int v = k / 3;
                    int t = (v + 2);
                    int t0 = t % (steps + 2);
                    int t1 = v + 1;

                    indexBuffer.put(k + 1,(short)( t0));
                    indexBuffer.put(k + 2,(short) (t1));
                }

                // Picks the step for the next ring from the segment thresholds, as in
                // fillTexCoords.
                if (vertex < ring1q) {
                    ringSweep = ringSweep + angle1;
                } else {
                    if (vertex < ring2q) {
                        ringSweep = ringSweep + angle2;
                    } else {
                        if (vertex < ring3q) {
                            ringSweep = ringSweep + angle3;

                        } else {
                            ringSweep = ringSweep + angle4;

                        }
                    }
                }

            }

        } else if (index == 2) {
            // Wall: the profile swept around the axis, with a bulge inside the swept band.
            float minZ = 0.0F;
            // Bounds start at 0, so the ranges written to the fields always include 0.
            int k = 0;
            float maxZ = 0.0F;
            float maxX = 0.0F;
            float minX = 0.0F;
            for (int ring = 0; ring <= steps; ring++) {
                double radians = Math.toRadians(ringSweep);
                double cos = Math.cos(radians);
                double sin = Math.sin(radians);
                // Points are stored ring by ring, loopCount per ring, so point p of ring r is
                // vertex r * loopCount + p.
                for (Point p : profilelist) {
                    float x = p.x;
                    float z = p.y;
                    double height = z;
                    // Only points above wallHeight can bulge; in the first and third segments
                    // bandAngle stays 0, so those points keep the profile shape.
                    if (height > wallHeight) {
                        double bandAngle;
                        if (ring < ring1q) {
                            bandAngle = 0.0;
                            // angle is also reassigned here, and the ring advance at the end of
                            // the ring uses whatever the last eligible point set, or 11.25 if no
                            // point was above wallHeight.
                            angle = angle1;
                        } else if (ring < ring2q) {
                            // bandAngle runs from 0 to 360 degrees across the band; at its centre,
                            // ringSweep - startVector = sweepAngle / 2 gives 180.
                            bandAngle = Math.toRadians((ringSweep - startVector) * 360.0 / sweepAngle);
                            angle = angle2;
                        } else if (ring < ring3q) {
                            bandAngle = 0.0;
                            angle = angle3;
                        } else {
                            bandAngle = Math.toRadians((ringSweep - startVector2) * 360.0 / sweepAngle);
                            angle = angle4;
                        }
                        if (bandAngle > 0.0) {
                            // heightAngle is 0 at wallHeight and 180 degrees at wallHeight +
                            // bandHeight, which is length when the band is on.
                            double heightAngle = Math.toRadians((height - wallHeight) * 180.0 / bandHeight);
                            // Each (1 - cos) / 2 factor eases from 0 up to 1 and back, and
                            // Math.pow(..., 1.0) leaves it unchanged; at the band centre (factor
                            // 1) and half the band height (90 degrees, factor 0.5) a bulge of 0.3
                            // gives offset 0.15.
                            double offset = Math.pow((1.0 - Math.cos(bandAngle)) * 0.5, 1.0)
                                    * Math.pow((1.0 - Math.cos(heightAngle)) * 0.5, 1.0) * bulge;
                            // The tilt splits the offset: the radius grows by offset * cos(tilt)
                            // and the height drops by offset * sin(tilt).
                            x = (float) (x + offset * cosTilt);
                            z = (float) (height - offset * sinTilt);
                        }
                    }
                    // The radius is rotated about Z: angle 0 lies on +Y and 90 degrees on -X.
                    pointBuffer.put(k, (float) (-x * sin));
                    pointBuffer.put(k + 1, (float) (x * cos));
                    pointBuffer.put(k + 2, z);
                    float px = pointBuffer.get(k);
                    // With else-if and both bounds starting at 0, a value updates at most one
                    // bound, which is enough since min never exceeds max.
                    if (z > maxZ) {
                        maxZ = z;
                    } else if (z < minZ) {
                        minZ = z;
                    }
                    if (px > maxX) {
                        maxX = px;
                    } else if (px < minX) {
                        minX = px;
                    }
                    k += 3;
                }
                ringSweep += angle;
            }
            // These fields reflect only the most recent wall built.
            minY = minZ;
            if (index == 2) {
                rangeY = maxZ - minZ;
                rangeX = maxX - minX;
            }
            // two triangles per quad between neighbouring rings
            int n = 0;
            for (int ring = 0; ring < steps; ring++) {
                for (int segment = 0; segment < loopCount - 1; segment++) {
                    // Example: loopCount 5, ring 0, segment 0 gives current 0 and next 5, so the
                    // quad becomes triangles (0, 5, 6) and (6, 1, 0).
                    int current = loopCount * ring + segment;
                    int next = current + loopCount;
                    short first = (short) current;
                    indexBuffer.put(n, first);
                    indexBuffer.put(n + 1, (short) next);
                    short diagonal = (short) (next + 1);
                    indexBuffer.put(n + 2, diagonal);
                    indexBuffer.put(n + 3, diagonal);
                    indexBuffer.put(n + 4, (short) (current + 1));
                    indexBuffer.put(n + 5, first);
                    n += 6;
                }
            }
        }

        pointBuffer.array();
        indexBuffer.array();



        // Mesh stores these buffers as given; rewinding sets both positions to 0 for later
        // readers.
        Mesh surface = new Mesh(indexCount, indexBuffer, vertexCount, pointBuffer);
        surface.getVertices().rewind();
        surface.getIndices().rewind();

        return surface;
    }




    /**
     * Holds one mesh's buffers and counts; setters and the four-argument constructor store buffer
     * references as passed, without copying, and the extents are public fields.
     */
    public static class Mesh {
        /**
         * Only parseObj sets the extents; procedural meshes keep 0.
         */
        public float extentY = 0.0f;
        public float extentX = 0.0f;
        public float extentZ = 0.0f;
        private ShortBuffer indices;
        private FloatBuffer normals, tangents, bitangents;
        private FloatBuffer texCoords;
        private FloatBuffer vertices;
        private IntBuffer intIndices;
        private int indexCount;
        private int vertexCount;

        /**
         * Leaves every buffer null and both counts 0; parseObj fills the mesh through setters and
         * direct field writes.
         */
        public Mesh(){}


        public FloatBuffer getBitangents() {
            return bitangents;
        }

        /**
         * Copies the first indexCount shorts of the index buffer's backing array into a new direct
         * buffer in native byte order, rewound for reading. It needs an array-backed buffer and
         * ignores the buffer's position.
         */
        public ByteBuffer getIndexBytes() {
            short[] stuff = indices.array();
            // Two bytes per 16-bit index.
            ByteBuffer bb = ByteBuffer.allocateDirect(indexCount * 2).order(ByteOrder.nativeOrder());
            for (int i = 0; i < indexCount; i++) {
                bb.putShort(stuff[i]);
            }
            bb.rewind();
            return bb;
        }

        public int getIndexCount() {
            return indexCount;
        }

        public IntBuffer getIntIndices() {
            return intIndices;
        }

        public ShortBuffer getIndices() {
            return indices;
        }

        public FloatBuffer getNormals() {
            return normals;
        }

        public FloatBuffer getTangents() {
            return tangents;
        }

        public FloatBuffer getTexCoords() {
            return texCoords;
        }

        public int getVertexCount() {
            return vertexCount;
        }

        public FloatBuffer getVertices() {
            return vertices;
        }

        public void setBitangents( FloatBuffer bb ) {
            bitangents = bb;
        }

        public void setIndices(ShortBuffer b ) {
            indices = b;
        }

        public void setNormals( FloatBuffer b ) {
            normals = b;
        }

        public void setTangents( FloatBuffer b ) {
            tangents = b;
        }

        public void setTexCoords( FloatBuffer b ) {
            texCoords = b;
        }

        public void setVertices( FloatBuffer b ) {
            vertices = b;
        }


        /**
         * Normals, tangents, bitangents, tex coords and intIndices stay null until set.
         */
        public Mesh(int icount, ShortBuffer ib, int vcount, FloatBuffer vb) {
            indices = ib;

            vertices = vb;
            indexCount = icount;
            vertexCount = vcount;

        }

    }

}

/*
 * Parses Wavefront OBJ text and keeps vertex positions from "v" lines as a flat x, y, z list and
 * face corners from "f" lines as zero-based indices, tracking the axis-aligned bounds while
 * reading. Faces with more than three corners are fanned into triangles around their first corner,
 * so the index list always holds whole triples. Loading happens in the constructors; getVolume
 * must run afterwards to fill surfaceArea and volume from those triples. The array getters copy
 * the lists into new primitive arrays, narrowing to short or float where their names say so.
 */
package com.belvenor.sylanex.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ObjModel {
	/**
	 * Byte widths of the primitive types, 16 / 8 = 2 for a short and 32 / 8 = 4 for a float.
	 */
	private static final int SHORT_SIZE_BYTES = Short.SIZE / Byte.SIZE;
	private static final int FLOAT_SIZE_BYTES = Float.SIZE / Byte.SIZE;
	/**
	 * Both stay 0 until getVolume runs; they hold the summed triangle area divided by 1550 and the
	 * signed volume divided by 61024.
	 */
	public double surfaceArea = 0;
	public double volume = 0;
	public static int vertexCount = 0;
	/**
	 * Three entries per triangle; vertex n's coordinates sit at positions 3n, 3n+1 and 3n+2 of
	 * vertices.
	 */
	private List<Integer> indices = new ArrayList<Integer>();
	private List<Integer> indicesInt = new ArrayList<Integer>();
	private List<Double> vertices = new ArrayList<Double>();
	private List<Double> normals = new ArrayList<Double>();
	private List<Double> texcoords = new ArrayList<Double>();
	/**
	 * Set from loadOBJ's running minima and maxima after the whole input is read; all six stay 0
	 * when there are no "v" lines.
	 */
	public double xBoundMin = 0;
	public double yBoundMin = 0;
	public double zBoundMin = 0;
	public double xBoundMax = 0;
	public double yBoundMax = 0;
	public double zBoundMax = 0;

	private ArrayList<GroupObject> groupObjects = new ArrayList<GroupObject>();

	/**
	 * The cast keeps only the low 16 bits, so an index above 32767 comes out negative, e.g. 40000
	 * becomes 40000 - 65536 = -25536.
	 */
	public short[] getIndices() {
		short[] array = new short[indices.size()];
		int i = 0;

		for (int s : indices) {
			array[i] = (short) s;
			i++;
		}
		return array;
	}

	/**
	 * Reads the same indices list as getIndices, without narrowing.
	 */
	public int[] getIndicesInt() {
		int[] array = new int[indices.size()];
		int i = 0;
		for (int s : indices) {
			array[i] = (int) s;
			i++;
		}
		return array;
	}

	public double[] getNormals() {
		double[] array = new double[normals.size()];
		int i = 0;

		for (double d : normals) {
			array[i] = d;
			i++;
		}
		return array;
	}

	/**
	 * Each double is rounded to the nearest float, so precision beyond about seven significant
	 * digits is lost.
	 */
	public float[] getNormalsFloat() {
		float[] array = new float[normals.size()];
		int i = 0;

		for (double d : normals) {
			array[i] = (float) d;
			i++;
		}
		return array;
	}

	class GroupObject {
		String objectName;

		public String getObjectName() {
			return objectName;
		}

		public void setObjectName(String objectName) {
			this.objectName = objectName;
		}
	}

	public double[] getTexCoords() {
		double[] array = new double[texcoords.size()];
		int i = 0;

		for (double d : texcoords) {
			array[i] = d;
			i++;
		}
		return array;
	}

	public float[] getTexCoordsFloat() {
		float[] array = new float[texcoords.size()];
		int i = 0;

		for (double d : texcoords) {
			array[i] = (float) d;
			i++;
		}
		return array;
	}
	

	
	public double[] getVertices() {
		double[] array = new double[vertices.size()];
		int i = 0;

		for (double d : vertices) {
			array[i] = d;
			i++;
		}
		return array;
	}

	public float[] getVerticesFloat() {
		float[] array = new float[vertices.size()];
		int i = 0;

		for (double d : vertices) {
			array[i] = (float) d;
			i++;
		}
		return array;
	}
	


	/**
	 * Returns nothing; it expects the index count to be a multiple of three and every index to be
	 * below the vertex count, otherwise List.get throws IndexOutOfBoundsException.
	 */
	public void getVolume() {

		double vol = 0;
		double surfa = 0;
		int stride = 3;
		int faces = indices.size();

		for (int i = 0; i < faces; i += 3) {
			// gets x, y, z coordinates of points from triangle with the given
			// index
			int index = indices.get(i);

			double x1 = vertices.get(index * stride);
			double y1 = vertices.get(index * stride + 1);
			double z1 = vertices.get(index * stride + 2);

			// gets x, y, z coordinates of second point from triangle with the
			// given index
			index = indices.get(i + 1);
			double x2 = vertices.get(index * stride);
			double y2 = vertices.get(index * stride + 1);
			double z2 = vertices.get(index * stride + 2);

			// gets x, y, z coordinates of third point from triangle with the
			// given index
			index = indices.get(i + 2);
			double x3 = vertices.get(index * stride);
			double y3 = vertices.get(index * stride + 1);
			double z3 = vertices.get(index * stride + 2);

			double C1, C2, C3;

			// Area of a triangle

			// vectors for edges
			double edge1x = x2 - x1;
			// Both edges start at the first corner; their cross product has length twice the
			// triangle's area, e.g. corners (0,0,0), (1,0,0), (0,1,0) give C = (0,0,1) and area
			// 0.5.
			double edge1y = y2 - y1;
			double edge1z = z2 - z1;
			double edge2x = x3 - x1;
			double edge2y = y3 - y1;
			double edge2z = z3 - z1;

			// cross product results
			C1 = edge1y * edge2z - edge1z * edge2y;
			C2 = edge1z * edge2x - edge1x * edge2z;
			C3 = edge1x * edge2y - edge1y * edge2x;

			double area = (0.5 * Math.sqrt(C1 * C1 + C2 * C2 + C3 * C3));

			// signed volume of the tetrahedron spanned by the origin and the
			// triangle, taken at the triangle's centroid
			double signedVolume = (C1 * ((x1 + x2 + x3) / 3.0) + C2 * ((y1 + y2 + y3) / 3.0)
					+ C3 * ((z1 + z2 + z3) / 3.0)) / 6.0;

			// Faces on opposite sides of the origin partly cancel, so for a closed mesh the sum is
			// the enclosed volume, positive for counter-clockwise outward winding and negative if
			// the winding is reversed.
			vol += signedVolume;
			surfa += area;

		}

		// 1550 square inches per square meter, 61024 cubic inches per cubic meter
		surfa = surfa / (1550.0);
		this.surfaceArea = surfa;
		this.volume = vol / (61024.0);

	}

	public void loadOBJ(String location) {
	}

	/**
	 * The stream is closed in finally even when parsing throws; a missing file raises
	 * FileNotFoundException before anything is read.
	 */
	public ObjModel(String fileName) throws IOException {
		FileInputStream inputStreamDefault = new FileInputStream(fileName);
		try {
			loadOBJ(new BufferedReader(new InputStreamReader(inputStreamDefault)));
		} finally {
			inputStreamDefault.close();
		}
	}

	/**
	 * Returns true after a full parse and false after printing the stack trace of an IOException;
	 * the reader and stream are closed in that order in either case.
	 */
	private Boolean loadFile(File directory, String fileName) {
		BufferedReader loadBuffer;
		FileInputStream inputStreamDefault;

		inputStreamDefault = null;
		loadBuffer = null;

		try {
			inputStreamDefault = new FileInputStream(new File(directory, fileName));
			loadBuffer = new BufferedReader(new InputStreamReader(inputStreamDefault));
			loadOBJ(loadBuffer);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (loadBuffer != null) {
					loadBuffer.close();
				}
				if (inputStreamDefault != null) {
					inputStreamDefault.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The caller keeps ownership of the reader; it is read to its end but not closed here.
	 */
	public ObjModel(BufferedReader objFile) throws IOException {
		loadOBJ(objFile);
	}

	/**
	 * Lines are split on single spaces, so a doubled space yields an empty token and parseFloat or
	 * parseInt throws NumberFormatException; every line not starting with "v" or "f" is skipped.
	 */
	private void loadOBJ(BufferedReader reader) throws IOException {
		// Each call appends one more unnamed group.
		GroupObject currentGroupObject = new GroupObject();
		groupObjects.add(currentGroupObject);

		String currentLine = null;
		double xMin = 0;
		double xMax = 0;

		double yMin = 0;
		double yMax = 0;
		double zMin = 0;
		double zMax = 0;

		while ((currentLine = reader.readLine()) != null) {
			String[] tokens = currentLine.split(" ");
			String data = tokens[0];

			if (data.equals("v")) {
				// Coordinates pass through float before widening, e.g. "0.1" is stored as
				// 0.10000000149011612.
				Vector3D vertex = new Vector3D(Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]),
						Float.parseFloat(tokens[3]));

				vertices.add(vertex.getX());
				vertices.add(vertex.getY());
				vertices.add(vertex.getZ());

				double x = vertex.getX();
				double y = vertex.getY();
				double z = vertex.getZ();
				// A list size of 3 means this is the first vertex; seeding the bounds from it
				// keeps the origin out of them when every coordinate is, say, above 5.
				if (vertices.size() == 3) {
					xMin = xMax = x;
					yMin = yMax = y;
					zMin = zMax = z;
				}
				if (x < xMin) {
					xMin = x;
				}
				if (x > xMax) {
					xMax = x;
				}
				if (y < yMin) {
					yMin = y;
				}
				if (y > yMax) {
					yMax = y;
				}

				if (z < zMin) {
					zMin = z;
				}
				if (z > zMax) {
					zMax = z;
				}
			}

			if (data.equals("f")) {

				int faceStart = indices.size();
				for (int i = 1; i < tokens.length; i++) {
					String current = tokens[i];
					String[] parameters = current.split("/");
					// Only the part before the first slash counts and OBJ numbering starts at 1,
					// so "7/2/3" becomes index 6.
					int indice = Integer.parseInt(parameters[0]) - 1;
					// From the fourth corner on, the first corner and the previous corner are
					// re-added before the new one, so "f 1 2 3 4" yields 0,1,2 then 0,2,3.
					if (i > 3) {
						indices.add(indices.get(faceStart));
						indices.add(indices.get(indices.size() - 2));
					}
					indices.add(indice);
					if (parameters.length > 2) {
						// texture and normal references are not read
						parameters[1].equals("");
					}
				}
			}
		}
		xBoundMin = xMin;
		xBoundMax = xMax;
		yBoundMin = yMin;
		yBoundMax = yMax;
		zBoundMin = zMin;
		zBoundMax = zMax;

	}

	/**
	 * Stores the parsed floats and returns them widened to double.
	 */
	class Vector3D {
		float x, y, z;

		public Vector3D(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public double getX() {
			return this.x;
		}

		public double getY() {
			return this.y;
		}

		public double getZ() {
			return this.z;
		}

	}
}

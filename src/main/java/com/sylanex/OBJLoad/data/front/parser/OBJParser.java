/*
 * Reads the stream as UTF-8 lines, splits each trimmed line on whitespace and acts on its first
 * token. Position, normal and texture lines append to the model's shared lists. An o or g line
 * opens a new object, usemtl opens a new mesh in the current object, and f adds a face to the
 * current mesh, first creating an object or mesh if none exists. Corner indices are resolved
 * against the list sizes at the point the face is read.
 */
package com.sylanex.OBJLoad.data.front.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the geometry of the OBJ text format: v, vn, vt, f (v, v/vt, v//vn or v/vt/vn corners,
 * 1-based or negative from the end), o and g (a new object) and usemtl (a new mesh). Comments and
 * other statements (mtllib, s, ...) are skipped. A malformed number throws IOException.
 */
public class OBJParser implements IOBJParser {

    @Override
    public OBJModel parse(InputStream in) throws IOException {
        OBJModel model = new OBJModel();
        OBJObject object = null;
        OBJMesh mesh = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        int lineNumber = 0;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            // A blank line splits into one empty token, which falls to the default case and is
            // skipped.
            String[] tokens = line.trim().split("\\s+");
            try {
                switch (tokens[0]) {
                    case "v":
                        model.vertices.add(new OBJVertex(number(tokens, 1), number(tokens, 2), number(tokens, 3)));
                        break;
                    case "vn":
                        model.normals.add(new OBJNormal(number(tokens, 1), number(tokens, 2), number(tokens, 3)));
                        break;
                    case "vt":
                        // A vt line with only u gets v = 0, so one-component coordinates are
                        // accepted.
                        model.texCoords.add(new OBJTexCoord(number(tokens, 1),
                                tokens.length > 2 ? number(tokens, 2) : 0f));
                        break;
                    case "o":
                    case "g":
                        object = new OBJObject();
                        model.getObjects().add(object);
                        // Faces after a new o or g need a fresh mesh, even if they use the same
                        // material as before.
                        mesh = null;
                        break;
                    case "usemtl":
                        if (object == null) {
                            object = new OBJObject();
                            model.getObjects().add(object);
                        }
                        mesh = new OBJMesh(tokens.length > 1 ? tokens[1] : null);
                        object.getMeshes().add(mesh);
                        break;
                    case "f":
                        if (object == null) {
                            object = new OBJObject();
                            model.getObjects().add(object);
                        }
                        if (mesh == null) {
                            mesh = new OBJMesh(null);
                            object.getMeshes().add(mesh);
                        }
                        OBJFace face = new OBJFace();
                        for (int i = 1; i < tokens.length; i++) {
                            // The limit -1 keeps trailing empty parts, so "1//3" gives ["1", "",
                            // "3"], and the empty middle part becomes -1.
                            String[] parts = tokens[i].split("/", -1);
                            face.getReferences().add(new OBJDataReference(
                                    index(parts, 0, model.vertices.size()),
                                    index(parts, 1, model.texCoords.size()),
                                    index(parts, 2, model.normals.size())));
                        }
                        mesh.getFaces().add(face);
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException e) {
                // Any parse or index failure, such as a NumberFormatException or a v line with too
                // few numbers, is rethrown with the line number and the line's text.
                throw new IOException("OBJ line " + lineNumber + ": " + line, e);
            }
        }
        return model;
    }

    private static float number(String[] tokens, int i) {
        return Float.parseFloat(tokens[i]);
    }

    /**
     * The 0-based index in part i of a corner, or -1 when that part is missing or empty.
     */
    private static int index(String[] parts, int i, int count) {
        if (i >= parts.length || parts[i].isEmpty()) {
            return -1;
        }
        int value = Integer.parseInt(parts[i]);
        // Positive indices are 1-based, and negative ones count back from the list size at this
        // point: with 5 vertices read, 3 becomes 2 and -1 becomes 4. An index of 0 yields -1,
        // which reads as a missing part.
        return value < 0 ? count + value : value - 1;
    }
}

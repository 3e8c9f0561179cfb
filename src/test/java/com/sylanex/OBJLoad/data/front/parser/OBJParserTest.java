/*
 * Parses a small OBJ text with OBJParser and checks how objects, material meshes and face
 * references come out, including indices that count back. It also checks that a bad number is
 * reported as an IOException.
 */
package com.sylanex.OBJLoad.data.front.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OBJParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsObjectsMeshesAndFaceCorners() throws IOException {
        File file = folder.newFile("cup.obj");
        // The text holds four vertices of a unit square, matching uvs and one normal. "o" and "g"
        // each start an object and each usemtl starts a mesh; the comment and mtllib lines add
        // neither.
        Files.write(file.toPath(), ("# cup\nmtllib cup.mtl\n"
                + "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\n"
                + "vt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\nvn 0 0 1\n"
                + "o body\nusemtl glaze\nf 1/1/1 2/2/1 3/3/1 4/4/1\n"
                + "usemtl rim\nf -4//1 -3//1 -2//1\n"
                + "g handle\nf 1 2 3\n").getBytes(StandardCharsets.UTF_8));

        OBJModel model;
        try (InputStream in = new FileInputStream(file)) {
            model = new OBJParser().parse(in);
        }

        assertEquals(2, model.getObjects().size());
        List<OBJMesh> body = model.getObjects().get(0).getMeshes();
        assertEquals(2, body.size());
        assertEquals("glaze", body.get(0).getMaterialName());
        assertEquals("rim", body.get(1).getMaterialName());

        List<OBJDataReference> quad = body.get(0).getFaces().get(0).getReferences();
        assertEquals(4, quad.size());
        OBJDataReference third = quad.get(2);
        // The third corner, 3/3/1, points to vertex (1,1,0), uv (1,1) and the normal (0,0,1).
        assertEquals(1f, model.getVertex(third).x, 0f);
        assertEquals(1f, model.getVertex(third).y, 0f);
        assertEquals(1f, model.getTexCoord(third).u, 0f);
        assertEquals(1f, model.getNormal(third).z, 0f);

        // Negative indices count back from the last vertex read; "//" leaves out the uv.
        OBJDataReference rimFirst = body.get(1).getFaces().get(0).getReferences().get(0);
        // With four vertices read, -4 lands on the first, (0,0,0).
        assertEquals(0f, model.getVertex(rimFirst).y, 0f);
        assertEquals(0f, model.getVertex(rimFirst).x, 0f);
        assertFalse(rimFirst.hasTexCoordIndex());
        assertTrue(rimFirst.hasNormalIndex());

        OBJMesh handle = model.getObjects().get(1).getMeshes().get(0);
        assertNull(handle.getMaterialName());
        // The second reference is index 2, counted from 1, so vertex (1,0,0). A corner with no
        // slashes carries no normal.
        OBJDataReference plain = handle.getFaces().get(0).getReferences().get(1);
        assertEquals(1f, model.getVertex(plain).x, 0f);
        assertFalse(plain.hasNormalIndex());
    }

    @Test(expected = IOException.class)
    public void malformedNumberIsAnIOException() throws IOException {
        // The "x" in a vertex line must come out as an IOException, the checked exception parse
        // declares, not as a number-format exception.
        new OBJParser().parse(new java.io.ByteArrayInputStream("v 1 x 0\n".getBytes(StandardCharsets.UTF_8)));
    }
}

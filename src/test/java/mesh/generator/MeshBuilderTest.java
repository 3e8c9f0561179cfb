package mesh.generator;

import static org.junit.Assert.assertEquals;

import java.nio.FloatBuffer;

import org.junit.Test;

public class MeshBuilderTest {

    /** The curve file's one-line form: X is the radius, Y the height, an empty object ends it. */
    private static final String PROFILE =
            "[{\"X\":\"1.0\",\"Y\":\"0.0\"},{\"X\":\"1.5\",\"Y\":\"1.0\"},{\"X\":\"1.2\",\"Y\":\"2.0\"},{}]";

    @Test
    public void buildsCapsAndWallFromProfile() {
        MeshBuilder builder = new MeshBuilder();
        MeshBuilder.Mesh[] meshes = builder.createMeshes(PROFILE);

        // 32 steps around: 33 rings of the 3 profile points, two triangles per quad.
        MeshBuilder.Mesh wall = meshes[2];
        assertEquals(33 * 3, wall.getVertexCount());
        assertEquals(32 * 6 * 2, wall.getIndexCount());
        FloatBuffer v = wall.getVertices();
        // Ring 0 lies in the x = 0 plane: (0, radius, height) for each profile point.
        assertEquals(0f, v.get(0), 1e-6f);
        assertEquals(1.0f, v.get(1), 1e-6f);
        assertEquals(1.5f, v.get(4), 1e-6f);
        assertEquals(2.0f, v.get(8), 1e-6f);
        assertEquals(2.0f, builder.rangeY, 1e-6f);
        assertEquals(0f, builder.minY, 1e-6f);

        // The top cap: centre on the axis at the last point's height, ring at its radius.
        MeshBuilder.Mesh top = meshes[0];
        assertEquals(34, top.getVertexCount());
        assertEquals(2.0f, top.getVertices().get(2), 1e-6f);
        assertEquals(1.2f, top.getVertices().get(4), 1e-6f);

        for (MeshBuilder.Mesh mesh : meshes) {
            FloatBuffer n = mesh.getNormals();
            for (int i = 0; i < mesh.getVertexCount(); i++) {
                double length = Math.sqrt(n.get(3 * i) * n.get(3 * i) + n.get(3 * i + 1) * n.get(3 * i + 1)
                        + n.get(3 * i + 2) * n.get(3 * i + 2));
                assertEquals(1.0, length, 1e-4);
            }
            assertEquals(2 * mesh.getVertexCount(), mesh.getTexCoords().capacity());
        }
    }
}

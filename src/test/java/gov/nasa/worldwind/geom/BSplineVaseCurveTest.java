/*
 * Checks that a BSplineVaseCurve survives Java serialization. A five-point curve is written to a
 * byte array, and the test checks that the stream names two fields. The curve is read back, and
 * its control points and sampled points are compared with the original's. It then checks the read
 * curve's values at both ends and at the middle of its parameter range.
 */
package gov.nasa.worldwind.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylanex.android.pottery.AR.utils.RMPointF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class BSplineVaseCurveTest {

    @Test
    public void curveReadBackFromItsFileEvaluatesTheSamePoints() throws Exception {
        BSplineVaseCurve curve = new BSplineVaseCurve(Arrays.asList(new RMPointF(1f, 0f),
                new RMPointF(1.6f, 0.5f), new RMPointF(0.8f, 1.2f), new RMPointF(1.1f, 1.8f),
                new RMPointF(1.3f, 2.4f)), 0.1f, 0.098f);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(curve);
        }
        // RayTraceGalleryAdapter takes a curve file for a serialized curve by these two names.
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("baseHeight") && text.contains("baseThickness"));

        BSplineVaseCurve read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (BSplineVaseCurve) in.readObject();
        }
        assertEquals(curve.getControlPoints(), read.getControlPoints());
        // Steps of 0.125 are exact in binary floating point, so the sum reaches 1.0 exactly and
        // the loop samples nine values, both ends included.
        for (float t = 0f; t <= 1f; t += 0.125f) {
            assertEquals(curve.getPoint(t), read.getPoint(t));
        }

        // The clamped curve starts and ends on its end control points; midway it is the
        // weighted blend of its neighbours (here at t = 0.5, over knots 0, 0.5, 1).
        assertEquals(new RMPointF(1f, 0f), read.getPoint(0f));
        assertEquals(new RMPointF(1.3f, 2.4f), read.getPoint(1f));
        RMPointF middle = read.getPoint(0.5f);
        // With these weights, x = 0.4 + 0.4 + 0.275 = 1.075 and y = 0.125 + 0.6 + 0.45 = 1.175;
        // the tolerance absorbs float rounding.
        assertEquals(0.25f * 1.6f + 0.5f * 0.8f + 0.25f * 1.1f, middle.x, 1e-5f);
        assertEquals(0.25f * 0.5f + 0.5f * 1.2f + 0.25f * 1.8f, middle.y, 1e-5f);
    }
}

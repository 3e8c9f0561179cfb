package gov.nasa.worldwind.geom;

import com.sylanex.android.pottery.AR.utils.RMPointF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The vase profile as a clamped, uniform B-spline over its control points (x the radius, y the
 * height), with the base height and thickness of the vase. Older curve files hold one of these,
 * written with Java serialization.
 */
public class BSplineVaseCurve implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int DEGREE = 3;

    private final List<RMPointF> controlPoints;
    private final float baseHeight;
    private final float baseThickness;

    public BSplineVaseCurve(List<RMPointF> controlPoints, float baseHeight, float baseThickness) {
        this.controlPoints = new ArrayList<RMPointF>(controlPoints);
        this.baseHeight = baseHeight;
        this.baseThickness = baseThickness;
    }

    public List<RMPointF> getControlPoints() {
        return controlPoints;
    }

    /**
     * The curve point at t, from 0 (the first control point) to 1 (the last), by de Boor's
     * algorithm. The degree is 3, or less when there are fewer than four control points.
     */
    public RMPointF getPoint(float t) {
        int n = controlPoints.size();
        int p = Math.min(DEGREE, n - 1);
        float[] knots = new float[n + p + 1];
        for (int i = 0; i < knots.length; i++) {
            knots[i] = i <= p ? 0f : i >= n ? 1f : (float) (i - p) / (n - p);
        }
        int span = p;
        while (span < n - 1 && t >= knots[span + 1]) {
            span++;
        }
        float[] x = new float[p + 1];
        float[] y = new float[p + 1];
        for (int j = 0; j <= p; j++) {
            RMPointF c = controlPoints.get(span - p + j);
            x[j] = c.x;
            y[j] = c.y;
        }
        for (int r = 1; r <= p; r++) {
            for (int j = p; j >= r; j--) {
                int i = span - p + j;
                float a = (t - knots[i]) / (knots[i + p + 1 - r] - knots[i]);
                x[j] = (1 - a) * x[j - 1] + a * x[j];
                y[j] = (1 - a) * y[j - 1] + a * y[j];
            }
        }
        return new RMPointF(x[p], y[p]);
    }
}

package mesh.generator;

/**
 * One profile point: x is the radius from the axis, y the height.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

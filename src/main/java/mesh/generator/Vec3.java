package mesh.generator;

/**
 * A 3D vector of doubles. The setters and normalize() change this vector; subtract, scale and
 * cross return new ones.
 */
public class Vec3 {
    private double x;
    private double y;
    private double z;

    public Vec3() {
    }

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public float floatX() {
        return (float) x;
    }

    public float floatY() {
        return (float) y;
    }

    public float floatZ() {
        return (float) z;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public Vec3 subtract(Vec3 other) {
        return new Vec3(x - other.x, y - other.y, z - other.z);
    }

    public Vec3 scale(double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    public double dot(Vec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public Vec3 cross(Vec3 other) {
        return new Vec3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    /**
     * Scales this vector to length 1 in place; a zero vector stays zero.
     */
    public void normalize() {
        double length = Math.sqrt(dot(this));
        if (length != 0.0) {
            x /= length;
            y /= length;
            z /= length;
        }
    }
}

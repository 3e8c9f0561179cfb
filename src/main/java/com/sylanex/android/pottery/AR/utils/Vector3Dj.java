/*
 * Serializable 3D vector of doubles. add, subtract, multiply, modulate, crossProduct and normalize
 * return new vectors and leave both operands unchanged. move and the setters change this vector in
 * place.
 */
package com.sylanex.android.pottery.AR.utils;

import java.io.Serializable;

public class Vector3Dj implements Serializable {
    private double x = 0.0D;
    private double y = 0.0D;
    private double z = 0.0D;
    private static final long serialVersionUID = -7026354578113311982L;

    public Vector3Dj(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Sets all three components to value: 2 gives (2, 2, 2).
     */
    public Vector3Dj(double value) {
        this(value, value, value);
    }

    public Vector3Dj(Vector3Dj value) {
        this.x = value.x;
        this.y = value.y;
        this.z = value.z;
    }

    public Vector3Dj add(Vector3Dj vector) {
        return new Vector3Dj(this.x + vector.x, this.y + vector.y, this.z + vector.z);
    }

    /**
     * Uses only its arguments, never this vector, and returns normalize((A - B) x (B - C)). For A
     * = (0,0,0), B = (1,0,0), C = (1,1,0): A - B = (-1,0,0), B - C = (0,-1,0), and the result is
     * (0,0,1). Collinear points give a zero cross product and NaN components.
     */
    public Vector3Dj calculateNormal(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz) {
        Vector3Dj pointA = new Vector3Dj((double) ax, (double) ay, (double) az);
        Vector3Dj pointB = new Vector3Dj((double) bx, (double) by, (double) bz);
        Vector3Dj pointC = new Vector3Dj((double) cx, (double) cy, (double) cz);
        Vector3Dj pointA2B = pointA.subtract(pointB);
        Vector3Dj pointB2C = pointB.subtract(pointC);
        Vector3Dj a2b_x_b2c = pointA2B.crossProduct(pointB2C);
        return a2b_x_b2c.normalize();
    }

    public Object clone() {
        return new Vector3Dj(this.x, this.y, this.z);
    }

    /**
     * Right-handed cross product: (1,0,0) x (0,1,0) gives (0,0,1).
     */
    public Vector3Dj crossProduct(Vector3Dj aVector) {
        double resultX = this.y * aVector.z - aVector.y * this.z;
        double resultY = this.z * aVector.x - aVector.z * this.x;
        double resultZ = this.x * aVector.y - aVector.x * this.y;
        return new Vector3Dj(resultX, resultY, resultZ);
    }

    public double dotProduct(Vector3Dj aVector) {
        return aVector.x * this.x + aVector.y * this.y + aVector.z * this.z;
    }

    /**
     * Components are compared with ==, so a difference in the last bit makes vectors unequal. NaN
     * components never compare equal, and 0.0 equals -0.0.
     */
    public boolean equals(Object aVector) {
        if (!(aVector instanceof Vector3Dj)) {
            return false;
        } else {
            Vector3Dj cast = (Vector3Dj) aVector;
            return cast.x == this.x && cast.y == this.y && cast.z == this.z;
        }
    }

    public double[] getCoords() {
        return new double[]{this.x, this.y, this.z};
    }

    /**
     * Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
     */
    public int x() {
        return (int) this.x;
    }

    public int y() {
        return (int) this.y;
    }

    public int z() {
        return (int) this.z;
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

    /**
     * Truncated sum of the components, so equal vectors hash alike, but (1,2,3) and (3,2,1) both
     * give 6.
     */
    public int hashCode() {
        return (int) (this.x + this.y + this.z);
    }

    /**
     * Euclidean length: (3, 4, 0) gives 5.0.
     */
    public double level() {
        return Math.sqrt(this.dotProduct(this));
    }

    /**
     * Component-wise product: (1,2,3) with (2,2,2) gives (2,4,6).
     */
    public Vector3Dj modulate(Vector3Dj vector) {
        double resultX = this.x * vector.x;
        double resultY = this.y * vector.y;
        double resultZ = this.z * vector.z;
        return new Vector3Dj(resultX, resultY, resultZ);
    }

    /**
     * Changes this vector in place, unlike add, which returns a new one.
     */
    public void move(double stepX, double stepY, double stepZ) {
        this.x += stepX;
        this.y += stepY;
        this.z += stepZ;
    }

    public void move(Vector3Dj vector) {
        this.x += vector.x;
        this.y += vector.y;
        this.z += vector.z;
    }

    public Vector3Dj multiply(double scalar) {
        return new Vector3Dj(scalar * this.x, this.y * scalar, this.z * scalar);
    }

    /**
     * Divides each component by the length; a zero vector gives 0/0, so all three components
     * become NaN.
     */
    public Vector3Dj normalize() {
        double level = Math.sqrt(this.dotProduct(this));
        return new Vector3Dj(this.x / level, this.y / level, this.z / level);
    }

    public void setX(double newX) {
        this.x = newX;
    }

    public void setY(double newY) {
        this.y = newY;
    }

    public void setZ(double newZ) {
        this.z = newZ;
    }

    public Vector3Dj subtract(Vector3Dj aVector) {
        double resultX = this.x - aVector.x;
        double resultY = this.y - aVector.y;
        double resultZ = this.z - aVector.z;
        return new Vector3Dj(resultX, resultY, resultZ);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("[Vector3D");
        buffer.append(" x:").append(this.x);
        buffer.append(" y:").append(this.y);
        buffer.append(" z:").append(this.z);
        buffer.append("]");
        return buffer.toString();
    }
}

/*
 * Serializable, mutable 2D point with float coordinates, offering equality, hashing, length and
 * in-place changes such as negate, offset and set.
 */
package com.sylanex.android.pottery.AR.utils;

import java.io.Serializable;

public class RMPointF implements Serializable {
    private static final long serialVersionUID = 1;
    
    
    public RMPointF(float x1, float y1) {
        this.x = x1;
        this.y = y1;
    }
    
    /**
     * Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f, and the exact class
     * check makes instances of subclasses unequal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (RMPointF.class != other.getClass())) {
            return false;
        }
        RMPointF otherP = (RMPointF) other;
        if (Float.compare(otherP.x, this.x) != 0) {
            return false;
        }
        if (Float.compare(otherP.y, this.y) != 0) {
            return false;
        }
        return true;
    }
    
    public final double length() {
        return length(x, y);
    }

    /**
     * Uses == unlike equals(Object): NaN never matches, and 0.0f matches -0.0f.
     */
    public final boolean equals(float xCompare, float yCompare) {
        return ((this.x == xCompare) && (this.y == yCompare));
    }
    
    /**
     * Both +0.0f and -0.0f compare equal to +0.0f, so either zero hashes as 0; for (1, 0) the
     * result is floatToIntBits(1.0f) * 31.
     */
    public int hashCode() {
        int result = 0;
        result = this.x != +0.0f ? Float.floatToIntBits(this.x):0;
        result = (result*31)+(this.y != +0.0f ? Float.floatToIntBits(this.y) : 0);
        return result;
    }
    
    public final void negate() {
        x = -x;
        y = -y;
    }
    
    public final void offset(float dx, float dy) {
        x +=dx;
        y+=dy;
    }


    public final void set(float x1, float y1) {
        this.x = x1;
        this.y = y1;
    }
    
    public final void set(RMPointF p) {
        this.x  = p.x;
        this.y = p.y;
    }
    
    /**
     * Euclidean length of (x1, y1): (3, 4) gives 5.0.
     */
    public static double length(float x1, float y1) {
        return Math.sqrt((x1*x1)+(y1*y1));
    }
    
    public String toString() {
        return "PointF(" + this.x + ", " + this.y + ")";
    }
    
    public float x;
    public float y;
    
    public RMPointF() {
        
    }
    
    public RMPointF(RMPoint p) {
        this.x = p.x;
        this.y = p.y;
    }
    
    
}

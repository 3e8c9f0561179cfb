/*
 * Same vertex layout as ColoredVertex, three float coordinates and an int color, but a separate
 * type: its equals checks instanceof ColoredVertexAlt, so it never equals a ColoredVertex holding
 * the same values.
 */
package com.sylanex.android.filament.textured;

public final class ColoredVertexAlt {
    private float positionX;
    private float positionY;
    private float positionZ;
    private int color;

    public final int getColor() {
        return this.color;
    }

    public final float getPositionX() {
        return this.positionX;
    }

    public final float getPositionY() {
        return this.positionY;
    }

    public final float getPositionZ() {
        return this.positionZ;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof ColoredVertexAlt) {
                ColoredVertexAlt other = (ColoredVertexAlt)object;
                if (Float.compare(this.positionX, other.positionX) == 0 && Float.compare(this.positionY, other.positionY) == 0 && Float.compare(this.positionZ, other.positionZ) == 0 && this.color == other.color) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Same 31-based fold as ColoredVertex, so an Alt and a ColoredVertex with equal fields
        // hash alike while still being unequal.
        return ((Float.floatToIntBits(this.positionX) * 31 + Float.floatToIntBits(this.positionY)) * 31 + Float.floatToIntBits(this.positionZ)) * 31 + this.color;
    }

    @Override
    public String toString() {
        // The text form starts with "Vertex(" just like ColoredVertex, so the two types print
        // identically.
        return "Vertex(x=" + this.positionX + ", y=" + this.positionY + ", z=" + this.positionZ + ", color=" + this.color + ")";
    }
}

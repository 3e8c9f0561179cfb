/*
 * Holds one vertex as three float coordinates and an int color, exposed through read-only getters.
 */
package com.sylanex.android.filament.textured;

public final class ColoredVertex {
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
            if (object instanceof ColoredVertex) {
                ColoredVertex other = (ColoredVertex)object;
                // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike
                // ==, which keeps equals consistent with the floatToIntBits hash below.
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
        // Folds the four fields with multiplier 31; floatToIntBits gives 0.0 and -0.0 different
        // bits, matching equals. Example: all fields zero gives a hash of 0.
        return ((Float.floatToIntBits(this.positionX) * 31 + Float.floatToIntBits(this.positionY)) * 31 + Float.floatToIntBits(this.positionZ)) * 31 + this.color;
    }

    @Override
    public String toString() {
        return "Vertex(x=" + this.positionX + ", y=" + this.positionY + ", z=" + this.positionZ + ", color=" + this.color + ")";
    }
}

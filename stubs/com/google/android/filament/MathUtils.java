package com.google.android.filament;

/**
 * Stand-in for Google Filament's MathUtils (the renderer; Filament is not served). packTangentFrame writes the rotation from the tangent frame (tangent, bitangent, normal as matrix columns) as a quaternion x, y, z, w; w is made negative when the frame is left-handed.
 */
public final class MathUtils {

    private MathUtils() {
    }

    public static void packTangentFrame(float tangentX, float tangentY, float tangentZ,
            float bitangentX, float bitangentY, float bitangentZ,
            float normalX, float normalY, float normalZ, float[] quaternion, int offset) {
        double m00 = tangentX, m10 = tangentY, m20 = tangentZ;
        double m01 = bitangentX, m11 = bitangentY, m21 = bitangentZ;
        double m02 = normalX, m12 = normalY, m22 = normalZ;
        double x, y, z, w;
        double trace = m00 + m11 + m22;
        if (trace > 0) {
            double s = Math.sqrt(trace + 1.0) * 2.0;
            w = 0.25 * s;
            x = (m21 - m12) / s;
            y = (m02 - m20) / s;
            z = (m10 - m01) / s;
        } else if (m00 > m11 && m00 > m22) {
            double s = Math.sqrt(1.0 + m00 - m11 - m22) * 2.0;
            w = (m21 - m12) / s;
            x = 0.25 * s;
            y = (m01 + m10) / s;
            z = (m02 + m20) / s;
        } else if (m11 > m22) {
            double s = Math.sqrt(1.0 + m11 - m00 - m22) * 2.0;
            w = (m02 - m20) / s;
            x = (m01 + m10) / s;
            y = 0.25 * s;
            z = (m12 + m21) / s;
        } else {
            double s = Math.sqrt(1.0 + m22 - m00 - m11) * 2.0;
            w = (m10 - m01) / s;
            x = (m02 + m20) / s;
            y = (m12 + m21) / s;
            z = 0.25 * s;
        }
        if (w < 0) {
            x = -x;
            y = -y;
            z = -z;
            w = -w;
        }
        // The frame is left-handed when (tangent x bitangent) points away from the normal.
        double handedness = (tangentY * bitangentZ - tangentZ * bitangentY) * normalX
                + (tangentZ * bitangentX - tangentX * bitangentZ) * normalY
                + (tangentX * bitangentY - tangentY * bitangentX) * normalZ;
        if (handedness < 0) {
            w = -w;
        }
        quaternion[offset] = (float) x;
        quaternion[offset + 1] = (float) y;
        quaternion[offset + 2] = (float) z;
        quaternion[offset + 3] = (float) w;
    }
}

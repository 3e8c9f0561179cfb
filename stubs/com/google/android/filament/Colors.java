package com.google.android.filament;

/**
 * Stand-in for Google Filament's Colors (the renderer; Filament is not served). cct gives the linear RGB colour of a black body at a temperature in kelvin, brightest channel 1: the chromaticity from Krystek's approximation of the Planckian locus, turned into linear sRGB.
 */
public final class Colors {

    private Colors() {
    }

    public static float[] cct(float temperature) {
        double t = temperature;
        double u = (0.860117757 + 1.54118254e-4 * t + 1.28641212e-7 * t * t)
                / (1.0 + 8.42420235e-4 * t + 7.08145163e-7 * t * t);
        double v = (0.317398726 + 4.22806245e-5 * t + 4.20481691e-8 * t * t)
                / (1.0 - 2.89741816e-5 * t + 1.61456053e-7 * t * t);
        double d = 2.0 * u - 8.0 * v + 4.0;
        double x = 3.0 * u / d;
        double y = 2.0 * v / d;
        double bigX = x / y;
        double bigZ = (1.0 - x - y) / y;
        double r = 3.2404542 * bigX - 1.5371385 - 0.4985314 * bigZ;
        double g = -0.9692660 * bigX + 1.8760108 + 0.0415560 * bigZ;
        double b = 0.0556434 * bigX - 0.2040259 + 1.0572252 * bigZ;
        double max = Math.max(r, Math.max(g, b));
        return new float[] {(float) Math.max(0, r / max), (float) Math.max(0, g / max), (float) Math.max(0, b / max)};
    }
}

/*
 * Stand-in for the native library volumeCal-lib of ModelVolumeGenerateService (its source is not
 * in the project). init reads the model's profile from <modelsPath>/Model_<id>.crv and works out,
 * for each print size from 1.5 to 8 inches tall in half-inch steps (14 sizes), the width of the
 * printed vase (its widest diameter, inches) and the volume of material it takes (cubic inches):
 * a wall WALL_THICKNESS thick inside the outline, a base BASE_THICKNESS thick (the constants of
 * ModelVolumeGenerateService), and with a lip a rolled rim, a ring of the wall's thickness.
 * getVolumeList and getWidthList hand the lists of the last init back; both are empty when the
 * model has no profile.
 */
#include <jni.h>
#include <math.h>

#include "vase_profile.h"

#define SIZES 14
#define WALL_THICKNESS 0.0780
#define BASE_THICKNESS 0.0980

static int size_count;
static float volumes[SIZES];
static float widths[SIZES];

/* Volume of the frustum between two radii over a height. */
static double frustum(double r0, double r1, double h) {
    return M_PI * h * (r0 * r0 + r0 * r1 + r1 * r1) / 3.0;
}

JNIEXPORT void JNICALL
Java_com_sylanex_android_pottery_service_ModelVolumeGenerateService_init(JNIEnv *env, jobject self,
        jint modelId, jboolean isLipAdded, jstring modelsPath) {
    const char *dir = (*env)->GetStringUTFChars(env, modelsPath, NULL);
    char path[4096];
    snprintf(path, sizeof path, "%s/Model_%d.crv", dir, (int) modelId);
    (*env)->ReleaseStringUTFChars(env, modelsPath, dir);

    vase_profile profile;
    size_count = 0;
    if (profile_read(path, &profile) < 2) {
        return;
    }
    double bottom = profile.height[0], top = profile.height[0], widest = 0;
    for (int i = 0; i < profile.count; i++) {
        bottom = fmin(bottom, profile.height[i]);
        top = fmax(top, profile.height[i]);
        widest = fmax(widest, profile.radius[i]);
    }
    if (top <= bottom) {
        return;
    }
    for (int k = 0; k < SIZES; k++) {
        double scale = (1.5 + 0.5 * k) / (top - bottom);
        double volume = 0;
        for (int i = 1; i < profile.count; i++) {
            double r0 = profile.radius[i - 1] * scale, r1 = profile.radius[i] * scale;
            double h = fabs(profile.height[i] - profile.height[i - 1]) * scale;
            volume += frustum(r0, r1, h)
                    - frustum(fmax(r0 - WALL_THICKNESS, 0), fmax(r1 - WALL_THICKNESS, 0), h);
        }
        double base = profile.radius[0] * scale;
        volume += M_PI * base * base * BASE_THICKNESS;
        if (isLipAdded) {
            double rim = profile.radius[profile.count - 1] * scale;
            volume += 2 * M_PI * M_PI * rim * WALL_THICKNESS * WALL_THICKNESS;
        }
        volumes[k] = (float) volume;
        widths[k] = (float) (2 * widest * scale);
    }
    size_count = SIZES;
}

static jfloatArray to_java(JNIEnv *env, const float *values) {
    jfloatArray array = (*env)->NewFloatArray(env, size_count);
    (*env)->SetFloatArrayRegion(env, array, 0, size_count, values);
    return array;
}

JNIEXPORT jfloatArray JNICALL
Java_com_sylanex_android_pottery_service_ModelVolumeGenerateService_getVolumeList(JNIEnv *env, jobject self) {
    return to_java(env, volumes);
}

JNIEXPORT jfloatArray JNICALL
Java_com_sylanex_android_pottery_service_ModelVolumeGenerateService_getWidthList(JNIEnv *env, jobject self) {
    return to_java(env, widths);
}

/*
 * Stand-in for native-lib, the pottery wheel's engine and renderer: RMRenderer's 28 native
 * methods (the library's source is not in the project). It draws nothing and runs no physics;
 * colours, clay, palettes, brushes, scenes and touch positions change nothing here. It keeps the
 * state the Java side reads back, writes the files a save needs and calls back as the engine does:
 * - The vase is a profile (radius and height from base to rim, as in Model_<id>.crv), at first a
 *   plain lump of clay; setUpMode 1 and reset (state 9) start a new lump, without a lip, setUpMode 2 or 3 loads
 *   the saved model's profile. Shaping is modelled plainly: on the pottery wheel in shape mode
 *   (state 1, the wheel's first mode) a sideways drag widens (right) or narrows (left) the whole
 *   vase by 0.005 per pixel, down to a radius of 0.1. vaseHasLip answers the lip (setLip; state 5 toggles it),
 *   getVaseRotation the rotation (setRotationAngle; 0 after state 13); a loaded pattern or stamp
 *   has a non-zero texture id.
 * - Files go under the folder and id of sendSavingInfo (none before it): saveFiles writes
 *   Model_<id>.crv, .obj (the vase as a surface of revolution), .mtl and _txt.png (the clay
 *   colour; on the paint wheel _txt_1.png, its first texture); saveScreenshot, save (state 10)
 *   and capture (state 12) write <id>.png, the vase shaded in clay colour on white.
 * - Calls back: save -> saveDone, undo (8) -> closeLoader, shut down (26) -> closeActivity,
 *   capture -> captureDone, each on the screen that hosts the wheel, if it declares it. On the
 *   smash screen a touch that moves and lifts is a throw: attemptStarted, then playBreakAudio if
 *   it went up the screen (a hit), else playThudAudio. The host is whichever of
 *   PotteryWheelActivity, PaintWheelActivity, PGSoloModelViewActivity and SmashActivity last set
 *   its static thisObj to a new activity. A snapshot (25) ends from its own thread: once
 *   RMSurfaceView.doSnapshot has set the renderer's snapshotIsInProgress, it is cleared again.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <time.h>

#include "vase_profile.h"

#define LUMP_POINTS 9
#define MAX_TEXTURES 256
#define CLAY_COLOR 0xB0643Cu
#define SEGMENTS 32

static vase_profile vase;
static int vase_ready;
static jboolean lip;
static float rotation;
static int patterns[MAX_TEXTURES], pattern_count;
static int stamps[MAX_TEXTURES], stamp_count;
static char save_dir[4096];
static int save_id;
static int throw_moved, throw_start_y, throw_last_y;
static int tool_state = 1, shape_last_x;

/* ---- the vase ---- */

static void new_lump(void) {
    vase.count = LUMP_POINTS;
    for (int i = 0; i < LUMP_POINTS; i++) {
        vase.radius[i] = 1.0;
        vase.height[i] = 2.0 * i / (LUMP_POINTS - 1);
    }
    vase_ready = 1;
}

static void ensure_vase(void) {
    if (!vase_ready) {
        new_lump();
    }
}

/* Radius of the vase at height y (linear between profile points, 0 outside). */
static double radius_at(double y) {
    for (int i = 1; i < vase.count; i++) {
        double y0 = vase.height[i - 1], y1 = vase.height[i];
        if ((y >= y0 && y <= y1) || (y >= y1 && y <= y0)) {
            double t = y1 == y0 ? 0 : (y - y0) / (y1 - y0);
            return vase.radius[i - 1] + t * (vase.radius[i] - vase.radius[i - 1]);
        }
    }
    return 0;
}

static void vase_bounds(double *bottom, double *top, double *widest) {
    *bottom = *top = vase.height[0];
    *widest = 0;
    for (int i = 0; i < vase.count; i++) {
        *bottom = fmin(*bottom, vase.height[i]);
        *top = fmax(*top, vase.height[i]);
        *widest = fmax(*widest, vase.radius[i]);
    }
}

/* ---- PNG files (RGBA, stored deflate blocks) ---- */

static uint32_t crc_table[256];

static uint32_t crc32_update(uint32_t crc, const unsigned char *data, size_t length) {
    if (crc_table[1] == 0) {
        for (uint32_t n = 0; n < 256; n++) {
            uint32_t c = n;
            for (int k = 0; k < 8; k++) {
                c = c & 1 ? 0xEDB88320u ^ (c >> 1) : c >> 1;
            }
            crc_table[n] = c;
        }
    }
    crc = ~crc;
    for (size_t i = 0; i < length; i++) {
        crc = crc_table[(crc ^ data[i]) & 0xFF] ^ (crc >> 8);
    }
    return ~crc;
}

static void put32(unsigned char *out, uint32_t value) {
    out[0] = value >> 24;
    out[1] = value >> 16;
    out[2] = value >> 8;
    out[3] = value;
}

static void write_chunk(FILE *file, const char *type, const unsigned char *data, uint32_t length) {
    unsigned char head[8];
    put32(head, length);
    memcpy(head + 4, type, 4);
    fwrite(head, 1, 8, file);
    fwrite(data, 1, length, file);
    uint32_t crc = crc32_update(crc32_update(0, (const unsigned char *) type, 4), data, length);
    unsigned char tail[4];
    put32(tail, crc);
    fwrite(tail, 1, 4, file);
}

/* Writes width x height RGBA pixels (0xRRGGBBAA each) as a PNG. */
static int write_png(const char *path, int width, int height, const uint32_t *pixels) {
    size_t row = 1 + (size_t) width * 4, raw_size = row * height;
    unsigned char *raw = malloc(raw_size);
    for (int y = 0; y < height; y++) {
        raw[y * row] = 0;
        for (int x = 0; x < width; x++) {
            put32(raw + y * row + 1 + x * 4, pixels[y * width + x]);
        }
    }
    size_t blocks = raw_size / 65535 + 1;
    unsigned char *z = malloc(raw_size + blocks * 5 + 6);
    size_t n = 0;
    z[n++] = 0x78;
    z[n++] = 0x01;
    uint32_t a = 1, b = 0;
    for (size_t done = 0; done < raw_size;) {
        size_t len = raw_size - done > 65535 ? 65535 : raw_size - done;
        z[n++] = done + len == raw_size;
        z[n++] = len & 0xFF;
        z[n++] = len >> 8;
        z[n++] = ~len & 0xFF;
        z[n++] = (~len >> 8) & 0xFF;
        for (size_t i = 0; i < len; i++) {
            a = (a + raw[done + i]) % 65521;
            b = (b + a) % 65521;
        }
        memcpy(z + n, raw + done, len);
        n += len;
        done += len;
    }
    put32(z + n, (b << 16) | a);
    n += 4;
    FILE *file = fopen(path, "wb");
    if (file != NULL) {
        static const unsigned char signature[8] = {0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
        unsigned char header[13];
        put32(header, width);
        put32(header + 4, height);
        header[8] = 8;
        header[9] = 6;
        header[10] = header[11] = header[12] = 0;
        fwrite(signature, 1, 8, file);
        write_chunk(file, "IHDR", header, 13);
        write_chunk(file, "IDAT", z, n);
        write_chunk(file, "IEND", NULL, 0);
        fclose(file);
    }
    free(raw);
    free(z);
    return file != NULL;
}

/* ---- model files ---- */

static void model_path(char *path, size_t size, const char *name) {
    snprintf(path, size, "%s%s", save_dir, name);
}

/* <id>.png: the vase from the side, shaded in the clay colour, on white. */
static void write_screenshot(void) {
    enum { SIDE = 256 };
    if (save_dir[0] == '\0') {
        return;
    }
    static uint32_t pixels[SIDE * SIDE];
    double bottom, top, widest;
    ensure_vase();
    vase_bounds(&bottom, &top, &widest);
    double scale = 0.8 * SIDE / fmax(top - bottom, 2 * widest);
    for (int py = 0; py < SIDE; py++) {
        double y = top + (SIDE * 0.1 - py) / scale;
        double r = y < bottom || y > top ? 0 : radius_at(y) * scale;
        for (int px = 0; px < SIDE; px++) {
            double dx = fabs(px - SIDE / 2.0);
            uint32_t color = 0xFFFFFFFFu;
            if (dx < r) {
                double light = 0.55 + 0.45 * sqrt(1 - (dx / r) * (dx / r));
                uint32_t red = (uint32_t) (((CLAY_COLOR >> 16) & 0xFF) * light);
                uint32_t green = (uint32_t) (((CLAY_COLOR >> 8) & 0xFF) * light);
                uint32_t blue = (uint32_t) ((CLAY_COLOR & 0xFF) * light);
                color = red << 24 | green << 16 | blue << 8 | 0xFF;
            }
            pixels[py * SIDE + px] = color;
        }
    }
    char name[64], path[4200];
    snprintf(name, sizeof name, "%d.png", save_id);
    model_path(path, sizeof path, name);
    write_png(path, SIDE, SIDE, pixels);
}

static void write_obj(const char *path) {
    FILE *file = fopen(path, "w");
    if (file == NULL) {
        return;
    }
    fprintf(file, "mtllib Model_%d.mtl\no vase\nusemtl clay\n", save_id);
    for (int i = 0; i < vase.count; i++) {
        for (int j = 0; j <= SEGMENTS; j++) {
            double angle = 2 * M_PI * j / SEGMENTS;
            fprintf(file, "v %f %f %f\n", vase.radius[i] * cos(angle), vase.height[i], vase.radius[i] * sin(angle));
        }
    }
    for (int i = 0; i < vase.count; i++) {
        for (int j = 0; j <= SEGMENTS; j++) {
            fprintf(file, "vt %f %f\n", (double) j / SEGMENTS, (double) i / (vase.count - 1));
        }
    }
    for (int i = 0; i < vase.count; i++) {
        int lower = i > 0 ? i - 1 : i, upper = i < vase.count - 1 ? i + 1 : i;
        double dr = vase.radius[upper] - vase.radius[lower], dy = vase.height[upper] - vase.height[lower];
        double length = hypot(dr, dy);
        double outward = length > 0 ? dy / length : 1, up = length > 0 ? -dr / length : 0;
        for (int j = 0; j <= SEGMENTS; j++) {
            double angle = 2 * M_PI * j / SEGMENTS;
            fprintf(file, "vn %f %f %f\n", outward * cos(angle), up, outward * sin(angle));
        }
    }
    for (int i = 0; i + 1 < vase.count; i++) {
        for (int j = 0; j < SEGMENTS; j++) {
            int a = i * (SEGMENTS + 1) + j + 1, b = a + 1, c = a + SEGMENTS + 1, d = c + 1;
            fprintf(file, "f %d/%d/%d %d/%d/%d %d/%d/%d\n", a, a, a, c, c, c, b, b, b);
            fprintf(file, "f %d/%d/%d %d/%d/%d %d/%d/%d\n", b, b, b, c, c, c, d, d, d);
        }
    }
    fclose(file);
}

static void write_model_files(int painted) {
    char name[64], path[4200];
    if (save_dir[0] == '\0') {
        return;
    }
    ensure_vase();
    snprintf(name, sizeof name, "Model_%d.crv", save_id);
    model_path(path, sizeof path, name);
    profile_write(path, &vase);

    snprintf(name, sizeof name, "Model_%d.obj", save_id);
    model_path(path, sizeof path, name);
    write_obj(path);

    snprintf(name, sizeof name, "Model_%d.mtl", save_id);
    model_path(path, sizeof path, name);
    FILE *mtl = fopen(path, "w");
    if (mtl != NULL) {
        fprintf(mtl, "newmtl clay\nKd %f %f %f\nmap_Kd Model_%d_txt.png\n", ((CLAY_COLOR >> 16) & 0xFF) / 255.0,
                ((CLAY_COLOR >> 8) & 0xFF) / 255.0, (CLAY_COLOR & 0xFF) / 255.0, save_id);
        fclose(mtl);
    }

    enum { TEXTURE = 64 };
    static uint32_t texture[TEXTURE * TEXTURE];
    for (int i = 0; i < TEXTURE * TEXTURE; i++) {
        texture[i] = CLAY_COLOR << 8 | 0xFF;
    }
    snprintf(name, sizeof name, painted ? "Model_%d_txt_1.png" : "Model_%d_txt.png", save_id);
    model_path(path, sizeof path, name);
    write_png(path, TEXTURE, TEXTURE, texture);
}

/* ---- the screen that hosts the wheel ---- */

static const char *const host_names[] = {
    "com/sylanex/wheel/PotteryWheelActivity",
    "com/sylanex/wheel/PaintWheelActivity",
    "com/sylanex/android/pottery/activities/PGSoloModelViewActivity",
    "com/sylanex/android/pottery/activities/SmashActivity",
};
#define HOSTS (int) (sizeof host_names / sizeof host_names[0])
static jclass host_classes[HOSTS];
static jobject host_seen[HOSTS];
static int host = -1;

/* Notes which host's thisObj changed to a new activity since the last look. */
static void track_host(JNIEnv *env) {
    for (int i = 0; i < HOSTS; i++) {
        if (host_classes[i] == NULL) {
            jclass found = (*env)->FindClass(env, host_names[i]);
            if (found == NULL) {
                (*env)->ExceptionClear(env);
                continue;
            }
            host_classes[i] = (*env)->NewGlobalRef(env, found);
        }
        char signature[128];
        snprintf(signature, sizeof signature, "L%s;", host_names[i]);
        jfieldID field = (*env)->GetStaticFieldID(env, host_classes[i], "thisObj", signature);
        if (field == NULL) {
            (*env)->ExceptionClear(env);
            continue;
        }
        jobject current = (*env)->GetStaticObjectField(env, host_classes[i], field);
        if (current != NULL && !(*env)->IsSameObject(env, current, host_seen[i])) {
            if (host_seen[i] != NULL) {
                (*env)->DeleteGlobalRef(env, host_seen[i]);
            }
            host_seen[i] = (*env)->NewGlobalRef(env, current);
            host = i;
        }
    }
}

/* Calls the host's static void method, if it declares one by that name. */
static void call_host(JNIEnv *env, const char *method) {
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    track_host(env);
    if (host < 0) {
        return;
    }
    jmethodID id = (*env)->GetStaticMethodID(env, host_classes[host], method, "()V");
    if (id == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->CallStaticVoidMethod(env, host_classes[host], id);
}

/* ---- snapshots ---- */

static JavaVM *java_vm;

/* Waits (up to 5 s) for doSnapshot to mark the snapshot in progress, then marks it done. */
static void *finish_snapshot(void *renderer) {
    JNIEnv *env;
    if ((*java_vm)->AttachCurrentThread(java_vm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    jclass type = (*env)->GetObjectClass(env, renderer);
    jfieldID flag = (*env)->GetFieldID(env, type, "snapshotIsInProgress", "Z");
    struct timespec pause = {0, 2000000};
    for (int tries = 0; tries < 2500 && !(*env)->GetBooleanField(env, renderer, flag); tries++) {
        nanosleep(&pause, NULL);
    }
    (*env)->SetBooleanField(env, renderer, flag, JNI_FALSE);
    (*env)->DeleteGlobalRef(env, renderer);
    (*java_vm)->DetachCurrentThread(java_vm);
    return NULL;
}

/* ---- RMRenderer's native methods ---- */

#define RENDERER(name) Java_com_sylanex_wheel_RMRenderer_##name

static void copy_string(JNIEnv *env, jstring from, char *to, size_t size) {
    to[0] = '\0';
    if (from != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, from, NULL);
        snprintf(to, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, from, chars);
    }
}

static int find_texture(const int *ids, int count, int id) {
    for (int i = 0; i < count; i++) {
        if (ids[i] == id) {
            return i + 1;
        }
    }
    return 0;
}

JNIEXPORT jboolean JNICALL RENDERER(vaseHasLip)(JNIEnv *env, jobject self) {
    track_host(env);
    return lip;
}

JNIEXPORT void JNICALL RENDERER(initBridge)(JNIEnv *env, jobject self, jobject surface, jobject assets) {
    track_host(env);
    ensure_vase();
}

JNIEXPORT void JNICALL RENDERER(setSprinkleRadius)(JNIEnv *env, jobject self, jfloat radius) {
}

JNIEXPORT void JNICALL RENDERER(render)(JNIEnv *env, jobject self) {
}

/* A touch that moves and lifts is a throw on the smash screen (see the top of the file). */
static void touch(JNIEnv *env, jint count, jintArray xs, jintArray ys, int phase) {
    jint x = 0, y = 0;
    if (count > 0) {
        (*env)->GetIntArrayRegion(env, xs, 0, 1, &x);
        (*env)->GetIntArrayRegion(env, ys, 0, 1, &y);
    }
    if (phase == 0) {
        throw_moved = 0;
        throw_start_y = throw_last_y = y;
        shape_last_x = x;
    } else if (phase == 1) {
        if (host == 0 && tool_state == 1) {
            ensure_vase();
            for (int i = 0; i < vase.count; i++) {
                vase.radius[i] = fmax(0.1, vase.radius[i] + 0.005 * (x - shape_last_x));
            }
            shape_last_x = x;
        }
        throw_moved |= y != throw_last_y;
        throw_last_y = y;
    } else if (throw_moved) {
        throw_moved = 0;
        call_host(env, "attemptStarted");
        call_host(env, y < throw_start_y ? "playBreakAudio" : "playThudAudio");
    }
}

JNIEXPORT void JNICALL RENDERER(onTouchesDown)(JNIEnv *env, jobject self, jint count, jintArray xs, jintArray ys) {
    touch(env, count, xs, ys, 0);
}

JNIEXPORT void JNICALL RENDERER(onTouchesMove)(JNIEnv *env, jobject self, jint count, jintArray xs, jintArray ys) {
    touch(env, count, xs, ys, 1);
}

JNIEXPORT void JNICALL RENDERER(onTouchesUp)(JNIEnv *env, jobject self, jint count, jintArray xs, jintArray ys) {
    touch(env, count, xs, ys, 2);
}

JNIEXPORT void JNICALL RENDERER(onOrientationChanged)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL RENDERER(onStateClick)(JNIEnv *env, jobject self, jint clickType, jint count,
        jint touchType, jfloat colorType, jboolean saveState) {
    track_host(env);
    if (clickType <= 4 || clickType == 11 || clickType >= 28) {
        tool_state = clickType;
    }
    switch (clickType) {
        case 5:
            lip = !lip;
            break;
        case 8:
            call_host(env, "closeLoader");
            break;
        case 9:
            new_lump();
            lip = JNI_FALSE;
            break;
        case 10:
            write_screenshot();
            call_host(env, "saveDone");
            break;
        case 12:
            write_screenshot();
            call_host(env, "captureDone");
            break;
        case 13:
            rotation = 0;
            break;
        case 25: {
            if (java_vm == NULL) {
                (*env)->GetJavaVM(env, &java_vm);
            }
            pthread_t thread;
            if (pthread_create(&thread, NULL, finish_snapshot, (*env)->NewGlobalRef(env, self)) == 0) {
                pthread_detach(thread);
            }
            break;
        }
        case 26:
            call_host(env, "closeActivity");
            break;
        default:
            break;
    }
}

JNIEXPORT void JNICALL RENDERER(setSpRadius)(JNIEnv *env, jobject self, jfloat radius) {
}

JNIEXPORT void JNICALL RENDERER(loadPattern)(JNIEnv *env, jobject self, jint id) {
    if (!find_texture(patterns, pattern_count, id) && pattern_count < MAX_TEXTURES) {
        patterns[pattern_count++] = id;
    }
}

JNIEXPORT jint JNICALL RENDERER(getPatternTexId)(JNIEnv *env, jobject self, jint id) {
    return find_texture(patterns, pattern_count, id);
}

JNIEXPORT void JNICALL RENDERER(loadStamp)(JNIEnv *env, jobject self, jint id) {
    if (!find_texture(stamps, stamp_count, id) && stamp_count < MAX_TEXTURES) {
        stamps[stamp_count++] = id;
    }
}

JNIEXPORT jint JNICALL RENDERER(getStampTexId)(JNIEnv *env, jobject self, jint id) {
    return find_texture(stamps, stamp_count, id);
}

JNIEXPORT void JNICALL RENDERER(setDefaultColors)(JNIEnv *env, jobject self, jstring colors) {
    track_host(env);
}

JNIEXPORT void JNICALL RENDERER(setClayType)(JNIEnv *env, jobject self, jstring name) {
}

JNIEXPORT void JNICALL RENDERER(setScreenScene)(JNIEnv *env, jobject self, jint scene) {
}

JNIEXPORT void JNICALL RENDERER(setScreenType)(JNIEnv *env, jobject self, jint type) {
    track_host(env);
}

JNIEXPORT jfloat JNICALL RENDERER(getVaseRotation)(JNIEnv *env, jobject self) {
    return rotation;
}

JNIEXPORT void JNICALL RENDERER(setRotationAngle)(JNIEnv *env, jobject self, jfloat angle) {
    rotation = angle;
}

JNIEXPORT void JNICALL RENDERER(setTouchInfo)(JNIEnv *env, jobject self, jboolean active, jint x, jint y) {
}

JNIEXPORT void JNICALL RENDERER(resetState)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL RENDERER(saveFiles)(JNIEnv *env, jobject self) {
    track_host(env);
    write_model_files(host == 1);
}

JNIEXPORT void JNICALL RENDERER(sendSavingInfo)(JNIEnv *env, jobject self, jstring dir, jint id) {
    track_host(env);
    copy_string(env, dir, save_dir, sizeof save_dir);
    save_id = id;
}

JNIEXPORT void JNICALL RENDERER(sendPalletInfo)(JNIEnv *env, jobject self, jint patternId, jint stampId,
        jstring colors) {
}

JNIEXPORT void JNICALL RENDERER(saveScreenshot)(JNIEnv *env, jobject self) {
    write_screenshot();
}

/* Status 1 starts a new lump of clay, without a lip; 2 and 3 open the saved model <displayMode> under path. */
JNIEXPORT void JNICALL RENDERER(setUpMode)(JNIEnv *env, jobject self, jint status, jint displayMode, jstring path) {
    track_host(env);
    if (status == 1) {
        new_lump();
        lip = JNI_FALSE;
    } else if (status == 2 || status == 3) {
        char dir[4096], file[4200];
        copy_string(env, path, dir, sizeof dir);
        snprintf(file, sizeof file, "%sModel_%d.crv", dir, (int) displayMode);
        vase_ready = profile_read(file, &vase) >= 2;
    }
}

JNIEXPORT void JNICALL RENDERER(setLip)(JNIEnv *env, jobject self, jboolean hasLip) {
    lip = hasLip;
}

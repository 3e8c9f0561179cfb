/*
 * Shared by the stand-ins native-lib.c and volumeCal-lib.c: a vase profile and its curve file.
 * A profile is the vase's outline from base to rim, each point a radius (X) and a height (Y).
 * The curve file Model_<id>.crv holds it on its first line as a JSON array
 * [{"X":"<radius>","Y":"<height>"},...,{}], the form mesh.generator.Profile2 reads.
 */
#ifndef VASE_PROFILE_H
#define VASE_PROFILE_H

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PROFILE_MAX_POINTS 512

typedef struct {
    int count;
    double radius[PROFILE_MAX_POINTS];
    double height[PROFILE_MAX_POINTS];
} vase_profile;

/* The number after "key": in text (quoted or not); returns 0 when the key is absent. */
static inline int profile_field(const char *text, const char *key, double *value) {
    const char *at = strstr(text, key);
    if (at == NULL) {
        return 0;
    }
    at = strchr(at + strlen(key), ':');
    if (at == NULL) {
        return 0;
    }
    at++;
    while (*at == ' ' || *at == '"') {
        at++;
    }
    char *end;
    *value = strtod(at, &end);
    return end != at;
}

/* Reads the first line of a curve file; returns the number of points (0 if none or unreadable). */
static inline int profile_read(const char *path, vase_profile *profile) {
    profile->count = 0;
    FILE *file = fopen(path, "r");
    if (file == NULL) {
        return 0;
    }
    size_t size = 0, capacity = 4096;
    char *line = malloc(capacity);
    int c;
    while ((c = fgetc(file)) != EOF && c != '\n') {
        if (size + 1 >= capacity) {
            capacity *= 2;
            line = realloc(line, capacity);
        }
        line[size++] = (char) c;
    }
    line[size] = '\0';
    fclose(file);
    char *object = line;
    while (profile->count < PROFILE_MAX_POINTS && (object = strchr(object, '{')) != NULL) {
        char *close = strchr(object, '}');
        if (close == NULL) {
            break;
        }
        *close = '\0';
        double x, y;
        if (profile_field(object, "\"X\"", &x) && profile_field(object, "\"Y\"", &y)) {
            profile->radius[profile->count] = x;
            profile->height[profile->count] = y;
            profile->count++;
        }
        object = close + 1;
    }
    free(line);
    return profile->count;
}

static inline int profile_write(const char *path, const vase_profile *profile) {
    FILE *file = fopen(path, "w");
    if (file == NULL) {
        return 0;
    }
    fputc('[', file);
    for (int i = 0; i < profile->count; i++) {
        fprintf(file, "{\"X\":\"%g\",\"Y\":\"%g\"},", profile->radius[i], profile->height[i]);
    }
    fputs("{}]\n", file);
    fclose(file);
    return 1;
}

#endif

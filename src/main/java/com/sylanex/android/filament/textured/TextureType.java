/*
 * Three texture kinds; their declaration order fixes each ordinal.
 */
package com.sylanex.android.filament.textured;

public enum TextureType {
    COLOR,
    NORMAL,
    DATA;
}

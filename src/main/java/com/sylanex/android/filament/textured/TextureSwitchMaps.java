/*
 * Builds lookup arrays that turn an enum constant's ordinal into a fixed case number from 1 to 3,
 * so a switch on them does not depend on declaration order. Each array is sized by
 * values().length, and every constant not listed keeps 0. The two Bitmap.Config arrays hold the
 * same mapping: ALPHA_8 is 1, RGB_565 is 2 and ARGB_8888 is 3.
 */
package com.sylanex.android.filament.textured;

import android.graphics.Bitmap;

public final class TextureSwitchMaps {
    public static final int[] $SwitchMap$com$sylanex$android$filament$textured$TextureType = new int[TextureType.values().length];
    public static final int[] $SwitchMap$android$graphics$Bitmap$Config;
    public static final int[] $SwitchMap$android$graphics$Bitmap$Config$;

    static {
        // TextureType mapping: COLOR is 1, NORMAL is 2 and DATA is 3.
        $SwitchMap$com$sylanex$android$filament$textured$TextureType[TextureType.COLOR.ordinal()] = 1;
        $SwitchMap$com$sylanex$android$filament$textured$TextureType[TextureType.NORMAL.ordinal()] = 2;
        $SwitchMap$com$sylanex$android$filament$textured$TextureType[TextureType.DATA.ordinal()] = 3;
        $SwitchMap$android$graphics$Bitmap$Config = new int[Bitmap.Config.values().length];
        $SwitchMap$android$graphics$Bitmap$Config[Bitmap.Config.ALPHA_8.ordinal()] = 1;
        $SwitchMap$android$graphics$Bitmap$Config[Bitmap.Config.RGB_565.ordinal()] = 2;
        $SwitchMap$android$graphics$Bitmap$Config[Bitmap.Config.ARGB_8888.ordinal()] = 3;
        $SwitchMap$android$graphics$Bitmap$Config$ = new int[Bitmap.Config.values().length];
        $SwitchMap$android$graphics$Bitmap$Config$[Bitmap.Config.ALPHA_8.ordinal()] = 1;
        $SwitchMap$android$graphics$Bitmap$Config$[Bitmap.Config.RGB_565.ordinal()] = 2;
        $SwitchMap$android$graphics$Bitmap$Config$[Bitmap.Config.ARGB_8888.ordinal()] = 3;
    }
}

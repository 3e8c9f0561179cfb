/*
 * Integer state codes and string keys gathered as constants. The integer codes cross JNI as plain
 * ints; doSave, for example, passes RM_STATE_SAVE as the click type of RMRenderer.onStateClick.
 * Changing a code's value therefore changes which native action runs. The strings are named as
 * orientation keys, and each has a distinct value, so no two keys address the same entry. Some
 * names carry irregular spellings, and these are kept exactly because code refers to them by name.
 */
package com.sylanex.wheel;

public class StateUtility
{
    /**
     * Codes 0 to 13 are consecutive. Each value must stay fixed, because native code receives only
     * the number and not the constant name.
     */
    public static final int RM_STATE_VIEW     = 0;
    public static final int RM_STATE_SHAPE    = 1;
    public static final int RM_STATE_PAINT    = 2;
    public static final int RM_STATE_PATTERN  = 3;
    public static final int RM_STATE_STAMP    = 4;
    public static final int RM_STATE_LIP      = 5;
    public static final int RM_STATE_FST_N_SLW = 6;
    public static final int RM_STATE_STOP     = 7;
    public static final int RM_STATE_UNDO     = 8;
    public static final int RM_STATE_RESET    = 9;
    public static final int RM_STATE_SAVE     = 10;
    public static final int RM_STATE_ERASE    = 11;
    public static final int RM_STATE_SOLO_CAPTURE = 12;
    public static final int RM_STATE_SOLO_RESET   = 13;
    /**
     * Numbering jumps from 13 to 26. RMSurfaceView.doSnapshot sends the literal 25 as a click
     * type, so that value is in use even though no constant here names it.
     */
    public static final int RM_STATE_SHUTDOWN     = 26;
    public static final int RM_STATE_ENVIRONMENT  = 27;
    public static final int RM_STATE_SPRAY        = 28;
    public static final int RM_STATE_STENCIL      = 29;
    public static final int RM_STATE_BUCKET_PAINT = 30;
    public static final int RM_STATE_MULTI_COLOR_SPRAY = 31;
    public static final int RM_STATE_STICKER_SPRAY      = 32 ;
    public static final int RM_STATE_MULTI_COLOR_STICKER_SPRAY = 33 ;

    /**
     * Each value here is matched by exact string. Changing one, including its spelling such as
     * "rotaionFragment", means entries written under the old string are no longer found.
     */
    public static final String KEY_ORIENTATION_CURRENT_MOdE = "currentmode";
    public static final String KEY_ORIENTATION_ROTATION_FRAGMENT = "rotaionFragment";
    public static final String KEY_ORIENTATION_MAIN_HOME_FRAGMENT = "mainHomeFragment";

    public static final String KEY_ORIENTATION_WHEEL_ORIENTATION = "wheelrotation";
    public static final String KEY_ORIENTATION_SELECTED_STYLE="selectedstyle";
    public static final String KEY_ORIENTATION_PAINT_MOdE = "paintmode";
    public static final String KEY_ORIENTATION_PAINT_PROGRESS = "paintprogress";
    public static final String KEY_ORIENTATION_PAINT_CLR="paintclr";
    /**
     * The palette ids and texture keys hold separate values for patterns and stamps, so the two do
     * not collide.
     */
    public static final String KEY_ORIENTATION_PAT_PLTID="patternPaletteId";
    public static final String KEY_ORIENTATION_STMP_PLTID="stampPaletteId";
    public static final String KEY_ORIENTATION_PAT_TXT="paintTex";
    public static final String KEY_ORIENTATION_STMP_TXT="stampTex";
    public static final String KEY_ORIENTATION__BUCKET_PAINT_CLR="bucketclr";
    public static final String KEY_ORIENTATION_PAINT_RAD="paintrad";
    public static final String KEY_ORIENTATION_STAMP_CLR="stampclr";
    public static final String KEY_ORIENTATION_STAMP_PROGRESS="stampprogress";
    public static final String KEY_ORIENTATION_STAMP_RAD="stamprad";
    public static final String KEY_ORIENTATION_PATTERN_CLR="patternclr";
    public static final String KEY_ORIENTATION_PATTERN_PROGRESS="patternprogress";
    public static final String KEY_ORIENTATION_PATTERN_RAD="patternrad";
    public static final String KEY_ORIENTATION_STENCIL_CLR="stencilclr";
    public static final String KEY_ORIENTATION_STENCIL_PROGRESS="stencilprogress";
    public static final String KEY_ORIENTATION_STENCIL_RAD="stencilrad";

    /**
     * A key named for whether the save-model dialog is shown, plus two sticker spray type keys.
     * The multi key's value is spelled "multistckerspraytype" and must be kept as written.
     */
    public static final String KEY_ORIENTATION_SAVE_MODEL_DIALOG_SHOW= "saveModelDialogShow";
    public static final String KEY_ORIENTATION_STICKER_SPRAY_TYPE = "stickerspraytype";
    public static final String KEY_ORIENTATION_MULTI_STICKER_SPRAY_TYPE = "multistckerspraytype";

    /**
     * Each spray variant has its own color, radius and progress keys. The plain, heart, star,
     * multi-color, multi-heart and multi-star groups use differently prefixed values.
     */
    public static final String KEY_ORIENTATION_SPRAY_CLR = "sprayclr";
    public static final String KEY_ORIENTATION_SPRAY_RAD = "sprayrad";
    public static final String KEY_ORIENTATION_SPRAY_PROGRESS = "sprayprogress";

    public static final String KEY_ORIENTATION_SPRAY_CLR_HEART = "heartsprayclr";
    public static final String KEY_ORIENTATION_SPRAY_RAD_HEART = "heartsprayrad";
    public static final String KEY_ORIENTATION_SPRAY_PROGRESS_HEART = "heartsprayprogress";

    public static final String KEY_ORIENTATION_SPRAY_CLR_STAR = "starsprayclr";
    public static final String KEY_ORIENTATION_SPRAY_RAD_STAR = "starsprayrad";
    public static final String KEY_ORIENTATION_SPRAY_PROGRESS_STAR = "starsprayprogress";

    /**
     * The sparkle keys come in single-color and multi-color pairs. Each pair has a value key and a
     * progress key.
     */
    public static final String KEY_ORIENTATION_SPRAY_SPARCKLE = "spraysparckle";
    public static final String KEY_ORIENTATION_SPRAY_SPARCkLE_PROGRESS = "spraysparckleprogress";
    public static final String KEY_ORIENTATION_SPRAY_SPARCKLE_MULTI_COLOR = "spraysparcklemulticolor";
    public static final String KEY_ORIENTATION_SPRAY_SPARCkLE_PROGRESS_MULTI_COLOR = "spraysparckleprogressmulticolor";

    public static final String KEY_ORIENTATION_SPRAY_CLR_MULTI_CLR = "multiclrsprayclr";
    public static final String KEY_ORIENTATION_SPRAY_RAD_MULTI_CLR = "multiclrsprayrad";
    public static final String KEY_ORIENTATION_SPRAY_PROGRESS_MULTI_COLOR = "multicolorsprayprogress";

    public static final String KEY_ORIENTATION_SPRAY_CLR_MULTI_HEART = "multiheartsprayclr";
    public static final String KEY_ORIENTATION_SPRAY_RAD_MULTI_HEART = "multiheartsprayrad";
    public static final String KEY_ORIENTATION_SPRAY_PROGRESS_MULTI_HEART = "multiheartsprayprogress";

    /**
     * The constant names here say START, but the values use "multistar". Code reads these entries
     * through the names as written.
     */
    public static final String KEY_ORIENTATION_SPRAY_CLR_MULTI_START = "multistarsprayclr";
    public static final String KEY_ORIENTATION_SPRAY_RAD_MULTI_START = "multistarsprayrad";
    public static final String KEY_ORIENTATION_SPRAY_PROGRESS_MULTI_STAR = "multistarsprayprogress";

}

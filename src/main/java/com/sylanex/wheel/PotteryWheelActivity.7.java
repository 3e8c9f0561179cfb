package com.sylanex.wheel;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TableLayout;
import com.sylanex.android.pottery.RMGlobalState;

/**
 * Wheel screen that keeps one brush radius, color and slider position per painting tool, and saves
 * them all across recreation. currentMode picks which tool a slider change applies to.
 */
public class PotteryWheelActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {

    double RADIUS_PAINT = 0.008;
    double RADIUS_SPRAY = 0.516;
    double RADIUS_SPRAY_HEART = 0.516;
    double RADIUS_SPRAY_STAR = 0.516;
    double RADIUS_SPRAY_MULTI_COLOR_HEART = 0.516;
    double RADIUS_SPRAY_MULTI_COLOR_STAR = 0.516;
    double RADIUS_SPRAY_MULIT_COLOR = 0.516;
    double RADIUS_SPRAY_SPRICKLE = 13.5;
    double RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 13.5;
    double RADIUS_STENCIL = 0.016;
    double RADIUS_STAMP = 0.1;
    double RADIUS_PATTERN = 0.062;
    private int currentMode = 1;
    private int paintMode = 2;
    private int patternPaletteId = 0;
    private int stampPaletteId = 0;
    static RMGlobalState rmGlobal;
    private static TableLayout rotationInputLayout;
    private static TableLayout editInputLayout;
    ImageButton paintButton1;
    ImageButton paintButton2;
    ImageButton paintButton3;
    ImageButton paintButton4;
    ImageButton paintButton5;
    ImageButton paintButton6;
    ImageButton paintButton7;
    ImageButton paintButton8;
    View view1;
    View view2;
    View view3;
    View view4;
    View view5;
    private int paintColor = 0x0;
    private int bucketColor = 0x0;
    private int sprayColor = 0x0;
    private int heartSprayColor = 0x0;
    private int starSprayColor = 0x0;
    private int multiColorHeartSprayColor = 0x0;
    private int multiColorStarSprayColor = 0x0;
    private int multiColorSprayColor = 0x0;
    private int stencilColor = 0x0;
    private int stampColor = 0x0;
    private int patternColor = 0x0;
    private boolean isStop;
    private static boolean isSaveState;
    private int paintProgress;
    private int sprayProgess;
    private int heartSprayProgess;
    private int starSprayProgess;
    private int multiHeartSprayProgess;
    private int multiStarSprayProgess;
    private int multiSprayProgess;
    private int spraySprackleProgess;
    private int spraySprackleProgessMultiColor;
    private int stencilProgess;
    private int patternProgess;
    private int stampProgess;

    int sprayStickerType;
    int multiSprayStickerType;

    private int	patternTex = 1;

    private int stampTex = 1;

    PalletsAdapter palletsAdapter;

    RMSurfaceView rmSurfaceView;

    boolean isSaveModelDialogShow = false;

    double sprayStickerRadius = 0.1;
    double multiSprayStickerReadius = 0.1;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (seekBar.getId() == R.id.actionbar_seekbar) {
            switch (currentMode) {
                case 2:
                    // Paint radius grows by 0.0005 per step, e.g. progress 20 gives 0.01. Progress
                    // 0 gives 0, which the check below lifts to 0.0005, so steps 0 and 1 draw the
                    // same size.
                    RADIUS_PAINT = 0.0005 * progress;
                    // Size is passed one-based, so slider position 0 still shows size 1.
                    setBrushSize(progress + 1);
                    paintProgress = progress;
                    if (RADIUS_PAINT == 0) {
                        RADIUS_PAINT = 0.0005;
                    }
                    Log.d("RadiusPaint", "" + RADIUS_PAINT);
                    break;

                case 28:
                    // Spray radius starts at 0.1 and grows by 0.026 per step. Progress 30 gives
                    // 0.88, and 31 gives 0.906, which is clamped to 0.9, so every step from 31 up
                    // draws the same size.
                    RADIUS_SPRAY = 0.1 + ((double) progress * 0.026);
                    if (RADIUS_SPRAY > 0.9) {
                        RADIUS_SPRAY = 0.9;
                    }

                    setBrushSize(progress + 1);
                    sprayProgess = progress;
                    if (RADIUS_SPRAY == 0) {
                        RADIUS_SPRAY = 0.1;
                    }
                    Log.d("RadiusSpray", "" + RADIUS_SPRAY);
                    break;

                case 29:
                    // Stencil radius is 0.001 per step, e.g. progress 16 gives the 0.016 default.
                    // Progress 0 is lifted to 0.001 below.
                    RADIUS_STENCIL = 0.001 * progress;
                    setBrushSize(progress + 1);
                    stencilProgess = progress;
                    if (RADIUS_STENCIL == 0) {
                        RADIUS_STENCIL = 0.001;
                    }
                    Log.d("RadiusStencil", "" + RADIUS_STENCIL);
                    break;

                case 31:
                    // Same 0.1 to 0.9 mapping as the single-color spray, kept in its own field so
                    // each tool remembers its size.
                    RADIUS_SPRAY_MULIT_COLOR = 0.1 + ((double) progress * 0.026);
                    if (RADIUS_SPRAY_MULIT_COLOR > 0.9) {
                        RADIUS_SPRAY_MULIT_COLOR = 0.9;
                    }
                    setBrushSize(progress + 1);
                    multiSprayProgess = progress;

                    if (RADIUS_SPRAY_MULIT_COLOR == 0) {
                        RADIUS_SPRAY_MULIT_COLOR = 0.1;
                    }
                    Log.d("RadiusSpray", "" + RADIUS_SPRAY_MULIT_COLOR);
                    break;

                case 32:
                    // sticker type 0 is the star sticker, otherwise the heart
                    if(sprayStickerType==0) {
                        RADIUS_SPRAY_STAR = 0.1 + ((double) progress * 0.026);
                        if (RADIUS_SPRAY_STAR > 0.9) {
                            RADIUS_SPRAY_STAR = 0.9;
                        }
                        setBrushSize(progress + 1);
                        starSprayProgess = progress;
                        if (RADIUS_SPRAY_STAR == 0) {
                            RADIUS_SPRAY_STAR = 0.1;
                        }
                        // sprayStickerRadius mirrors whichever of the star or heart radius was set
                        // last, so it follows the current sticker type.
                        sprayStickerRadius = RADIUS_SPRAY_STAR;
                        Log.d("RadiusSpray", "" + RADIUS_SPRAY_STAR);
                    } else {
                        RADIUS_SPRAY_HEART = 0.1 + ((double) progress * 0.026);
                        if (RADIUS_SPRAY_HEART > 0.9) {
                            RADIUS_SPRAY_HEART = 0.9;
                        }
                        setBrushSize(progress + 1);
                        heartSprayProgess = progress;
                        if (RADIUS_SPRAY_HEART == 0) {
                            RADIUS_SPRAY_HEART = 0.1;
                        }
                        sprayStickerRadius = RADIUS_SPRAY_HEART;
                        Log.d("RadiusSpray", "" + RADIUS_SPRAY_HEART);
                    }
                    break;

                case 33:
                    // sticker type 0 is the star sticker, otherwise the heart
                    if(multiSprayStickerType==0) {
                        RADIUS_SPRAY_MULTI_COLOR_STAR = 0.1 + ((double) progress * 0.026);
                        if (RADIUS_SPRAY_MULTI_COLOR_STAR > 0.9) {
                            RADIUS_SPRAY_MULTI_COLOR_STAR = 0.9;
                        }

                        setBrushSize(progress + 1);
                        multiStarSprayProgess = progress;
                        if (RADIUS_SPRAY_MULTI_COLOR_STAR == 0) {
                            RADIUS_SPRAY_MULTI_COLOR_STAR = 0.1;
                        }
                        // multiSprayStickerReadius mirrors the active multi-color sticker radius,
                        // the same way as the single-color sticker.
                        multiSprayStickerReadius = RADIUS_SPRAY_MULTI_COLOR_STAR;
                        Log.d("RadiusSpray", "" + RADIUS_SPRAY_MULTI_COLOR_STAR);
                    } else {
                        RADIUS_SPRAY_MULTI_COLOR_HEART = 0.1 + ((double) progress * 0.026);
                        if (RADIUS_SPRAY_MULTI_COLOR_HEART > 0.9) {
                            RADIUS_SPRAY_MULTI_COLOR_HEART = 0.9;
                        }

                        setBrushSize(progress + 1);
                        multiHeartSprayProgess = progress;
                        if (RADIUS_SPRAY_MULTI_COLOR_HEART == 0) {
                            RADIUS_SPRAY_MULTI_COLOR_HEART = 0.1;
                        }
                        multiSprayStickerReadius = RADIUS_SPRAY_MULTI_COLOR_HEART;
                        Log.d("RadiusSpray", "" + RADIUS_SPRAY_MULTI_COLOR_HEART);
                    }
                    break;
            }
        } else if (seekBar.getId() == R.id.actionbar_seekbar_sprinkle) {
            // The sprinkle slider only applies to the two spray modes. In any other mode it
            // changes nothing here, but render state is still refreshed below.
            if (currentMode == 28) {
                // Sprinkle size is 7 plus 0.13 per step. Progress 100 gives exactly 20, the cap,
                // and progress 50 gives 13.5, the default.
                RADIUS_SPRAY_SPRICKLE = 7.0 + ((double) progress * 0.13);
                if (RADIUS_SPRAY_SPRICKLE > 20) {
                    RADIUS_SPRAY_SPRICKLE = 20;
                }
                setSpraySize(progress + 1);
                spraySprackleProgess = progress;
                if (RADIUS_SPRAY_SPRICKLE == 0) {
                    RADIUS_SPRAY_SPRICKLE = 7;
                }
                Log.d("RadiusSprackle", "" + RADIUS_SPRAY_SPRICKLE);
            } else if (currentMode == 31) {
                RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 7.0 + ((double) progress * 0.13);
                if (RADIUS_SPRAY_SPRICKLE_MULTI_COLOR > 20) {
                    RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 20;
                }
                setSpraySize(progress + 1);
                spraySprackleProgessMultiColor = progress;
                if (RADIUS_SPRAY_SPRICKLE_MULTI_COLOR == 0) {
                    RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 7;
                }
                Log.d("RadiusSprackle", "" + RADIUS_SPRAY_SPRICKLE_MULTI_COLOR);
            }
        } else if (seekBar.getId() == R.id.PatterSeekbar) {
            // Pattern size snaps to three bands: 0–33 gives 0.032, 34–66 gives 0.062, and 67–100
            // gives 0.092. Progress above 100 leaves the radius unchanged.
            patternProgess = progress;
            if (progress < 34) {
                RADIUS_PATTERN = 0.032;
            }
            if (progress > 33 && progress < 67) {
                RADIUS_PATTERN = 0.062;
            }
            if (progress > 66 && progress < 101) {
                RADIUS_PATTERN = 0.092;
            }
        } else if (seekBar.getId() == R.id.StampSeekbar) {
            // Stamp size uses the same three bands: 0.05, 0.1 and 0.15.
            stampProgess = progress;
            if (progress < 34) {
                RADIUS_STAMP = 0.05;
            }
            if (progress > 33 && progress < 67) {
                RADIUS_STAMP = 0.100;
            }
            if (progress > 66 && progress < 101) {
                RADIUS_STAMP = 0.150;
            }
        }

        // Runs after every slider change, whatever its id, so the renderer always gets the radii
        // of the current mode.
        setStateToRender(currentMode);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ActivityCheck", "activity resumed");
        // Raised on every resume, so state saving counts as active again once the screen is back
        // in front.
        isSaveState = true;

        // The surface view is resumed only once it exists. It is created after the first resume
        // can happen.
        if (rmSurfaceView != null) {
            rmSurfaceView.onResume();
        }

        // Refresh the palette list so it reflects anything that changed while the screen was away.
        if (palletsAdapter != null) {
            palletsAdapter.notifyDataSetChanged();
        }

        rmGlobal.isAdsDisplayEnabled();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each key here must match the key used when the bundle is read back. A renamed key
        // silently falls back to the default on restore.
        super.onSaveInstanceState(outState);

        outState.putBoolean("saveModelDialogShow", isSaveModelDialogShow);

        outState.putInt("currentmode", currentMode);
        outState.putInt("paintmode", paintMode);
        outState.putBoolean("wheelrotation", isStop);

        outState.putDouble("paintrad", RADIUS_PAINT);
        outState.putDouble("patternrad", RADIUS_PATTERN);
        outState.putDouble("sprayrad", RADIUS_SPRAY);
        outState.putDouble("heartsprayrad", RADIUS_SPRAY_HEART);
        outState.putDouble("starsprayrad", RADIUS_SPRAY_STAR);
        outState.putDouble("multiheartsprayrad", RADIUS_SPRAY_MULTI_COLOR_HEART);
        outState.putDouble("multistarsprayrad", RADIUS_SPRAY_MULTI_COLOR_STAR);
        outState.putDouble("multiclrsprayrad", RADIUS_SPRAY_MULIT_COLOR);
        outState.putDouble("spraysparckle", RADIUS_SPRAY_SPRICKLE);
        outState.putDouble("spraysparcklemulticolor",RADIUS_SPRAY_SPRICKLE_MULTI_COLOR);
        outState.putDouble("stencilrad", RADIUS_STENCIL);
        outState.putDouble("stamprad", RADIUS_STAMP);

        outState.putInt("paintclr", paintColor);
        outState.putInt("bucketclr", bucketColor);
        outState.putInt("sprayclr", sprayColor);
        outState.putInt("heartsprayclr", heartSprayColor);
        outState.putInt("starsprayclr", starSprayColor);
        outState.putInt("multiheartsprayclr", multiColorHeartSprayColor);
        outState.putInt("multistarsprayclr", multiColorStarSprayColor);
        outState.putInt("multiclrsprayclr", multiColorSprayColor);
        outState.putInt("stencilclr", stencilColor);
        outState.putInt("patternclr", patternColor);
        outState.putInt("stampclr", stampColor);

        // patternTex is stored under the key "paintTex", so the restoring side must read that key.
        outState.putInt("paintTex", patternTex);
        outState.putInt("stampTex", stampTex);

        // Slider positions are saved next to the radii so the sliders can be put back where they
        // were.
        outState.putInt("paintprogress", paintProgress);
        outState.putInt("sprayprogress", sprayProgess);
        outState.putInt("heartsprayprogress", heartSprayProgess);
        outState.putInt("starsprayprogress", starSprayProgess);
        outState.putInt("multiheartsprayprogress", multiHeartSprayProgess);
        outState.putInt("multistarsprayprogress", multiStarSprayProgess);
        outState.putInt("multicolorsprayprogress", multiSprayProgess);
        outState.putInt("spraysparckleprogress", spraySprackleProgess);
        outState.putInt("spraysparckleprogressmulticolor",spraySprackleProgessMultiColor);
        outState.putInt("stencilprogress", stencilProgess);
        outState.putInt("patternprogress", patternProgess);
        outState.putInt("stampprogress", stampProgess);

        outState.putInt("patternPaletteId", patternPaletteId);
        outState.putInt("stampPaletteId", stampPaletteId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("ActivityCheck", "activity started");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("ActivityCheck", "activity stopped");
    }

    /**
     * Any touch that reaches the activity closes both input panels, then default handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        rotationInputLayout.setVisibility(View.GONE);
        editInputLayout.setVisibility(View.GONE);

        return super.onTouchEvent(event);
    }

    /**
     * Applies one visibility value (VISIBLE, INVISIBLE or GONE) to all five views together.
     */
    public void setViews(int visibility) {
        view1.setVisibility(visibility);
        view2.setVisibility(visibility);
        view3.setVisibility(visibility);
        view4.setVisibility(visibility);
        view5.setVisibility(visibility);

    }

    /**
     * pallet must hold at least eight drawable resource ids, one per paint button in order. A
     * shorter array throws ArrayIndexOutOfBoundsException after some buttons have already changed.
     */
    public void setcolorPallets(int[] pallet) {
        paintButton1.setBackgroundResource(pallet[0]);
        paintButton2.setBackgroundResource(pallet[1]);
        paintButton3.setBackgroundResource(pallet[2]);
        paintButton4.setBackgroundResource(pallet[3]);
        paintButton5.setBackgroundResource(pallet[4]);
        paintButton6.setBackgroundResource(pallet[5]);
        paintButton7.setBackgroundResource(pallet[6]);
        paintButton8.setBackgroundResource(pallet[7]);
    }

}

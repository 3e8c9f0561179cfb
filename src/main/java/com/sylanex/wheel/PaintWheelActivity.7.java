package com.sylanex.wheel;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * Holds tool radii, colours, textures and slider positions per mode, and relays them to the
 * renderer through RMSurfaceView.renderer.
 */
public class PaintWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        DialogInterface.OnDismissListener {

    double RADIUS_PAINT = 0.009;
    double RADIUS_SPRAY = 0.204;
    double RADIUS_SPRAY_HEART = 0.204;
    double RADIUS_SPRAY_STAR = 0.204;
    double RADIUS_SPRAY_MULTI_COLOR_HEART = 0.204;
    double RADIUS_SPRAY_MULTI_COLOR_STAR = 0.204;
    double RADIUS_SPRAY_MULIT_COLOR = 0.204;
    double RADIUS_SPRAY_SPRICKLE = 12.5;
    int sprayStickerType;
    private boolean isbackPressed;
    double RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 12.5;
    double RADIUS_STAMP = 0.1;
    double RADIUS_PATTERN = 0.062;
    /**
     * Starts in mode 2, which the slider and dismiss handling treat as the paint brush.
     */
    private int currentMode = 2;
    private int stampSelectedColor = 0;
    private boolean skipSnapshot = false;
    private int patternPaletteId = 0;
    private int stampPaletteId = 0;

    private int paintColor = 0;
    private int bucketColor = 0;
    private int sprayColor = 0;
    private int heartSprayColor = 0;
    private int starSprayColor = 0;
    private int multiColorHeartSprayColor = 0;
    private int multiColorStarSprayColor = 0;
    private int multiColorSprayColor = 0;
    private int patternColor = 0;
    private int patternTex = 1;
    private int stampTex = 1;

    RMSurfaceView rmSurfaceView;
    private static TableLayout rotationInputLayout;
    private static ImageView paintIv, sprayIv;
    private static TextView paintText, sprayText;
    ImageButton paintButton1, paintButton2, paintButton3, paintButton4,
            paintButton5, paintButton6, paintButton7, paintButton8;
    View view1, view2, view3, view4, view5;
    private int paintProgress, sprayProgess, heartSprayProgess, starSprayProgess, multiHeartSprayProgess, multiStarSprayProgess
            , multiSprayProgess, spraySprackleProgess, spraySprackleProgessMultiColor;
    double sprayStickerRadius = 0.1;
    double multiSprayStickerReadius = 0.1;
    /**
     * Eight comma-separated six-digit hex entries, handed unchanged to setDefaultColors when a
     * dialog closes in modes 3, 4, 31 or 33.
     */
    private static String defaultColours = "2b2d80,402218,f1efe2,151712,f1a31b,f5ed4d,e14b33,38893d";
    private static boolean isSaveState;
    int multiSprayStickerType;
    private boolean isStop;
    boolean isSaveModelDialogShow = false;

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (currentMode) {
            case 2:
                setStateToRender(currentMode);
                highLightView(paintIv, paintText);
                break;

            case 3:
                RMSurfaceView.renderer.setDefaultColors(defaultColours);
                setStateToRender(currentMode);
                break;

            case 4:
                RMSurfaceView.renderer.setDefaultColors(defaultColours);
                setStateToRender(currentMode);
                break;

            case 28:
                setStateToRender(currentMode);
                highLightView(paintIv, paintText);
                break;
            case 30:
                setStateToRender(currentMode);
                highLightView(paintIv, paintText);
                break;
            case 31:
                RMSurfaceView.renderer.setDefaultColors(defaultColours);
                setStateToRender(currentMode);
                highLightView(sprayIv, sprayText);
                break;
            case 32:
                setStateToRender(currentMode);
                highLightView(sprayIv, sprayText);
                break;
            case 33:
                RMSurfaceView.renderer.setDefaultColors(defaultColours);
                setStateToRender(currentMode);
                highLightView(sprayIv, sprayText);
                break;
        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ActivityCheck", "activity paused");
        // After back press the view reference is dropped with no snapshot, so onResume must
        // tolerate a null view.
        if (isbackPressed) {
            rmSurfaceView = null;
        } else {
            // skipSnapshot skips both the snapshot and pausing the surface view, not only the
            // snapshot.
            if (!skipSnapshot) {
                // The snapshot is taken before the surface view is paused.
                rmSurfaceView.doSnapshot();
                rmSurfaceView.onPause();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
        if (seekBar.getId() == R.id.brush_radius_seek || seekBar.getId() == R.id.brush_radius_seek1) {
            double newValue;
            switch (currentMode) {
                case 2:
                    newValue = progress;
                    // Linear in progress: 20 gives 0.01. Progress 0 gives 0, replaced below by the
                    // 0.0005 floor.
                    RADIUS_PAINT = newValue * 0.0005;
                    setBrushSize(progress + 1);
                    paintProgress = progress;
                    if (RADIUS_PAINT == 0) {
                        RADIUS_PAINT = 0.0005;
                    }
                    Log.d("RadiusPaint", RADIUS_PAINT + "");
                    break;
                case 28:
                    newValue = progress;
                    // Spray radius runs from 0.1 upward: progress 10 gives 0.165; from progress 31
                    // (0.3015) it is clamped to 0.3.
                    RADIUS_SPRAY = 0.100d + newValue * 0.0065;
                    if (RADIUS_SPRAY > 0.3) {
                        RADIUS_SPRAY = 0.3;
                    }
                    // The brush size is one-based, so progress 0 still reports size 1.
                    setBrushSize(progress + 1);
                    sprayProgess = progress;

                    if (RADIUS_SPRAY == 0) {
                        RADIUS_SPRAY = 0.100d;
                    }
                    Log.d("RadiusSpray", RADIUS_SPRAY + "");
                    break;
                case 32:
                    // sticker type 0 is the star sticker, anything else the heart sticker
                    if (sprayStickerType == 0) {
                        newValue = progress;
                        RADIUS_SPRAY_STAR = 0.100d + newValue * 0.0065;
                        if (RADIUS_SPRAY_STAR > 0.3) {
                            RADIUS_SPRAY_STAR = 0.3;
                        }
                        setBrushSize(progress + 1);
                        starSprayProgess = progress;
                        if (RADIUS_SPRAY_STAR == 0) {
                            RADIUS_SPRAY_STAR = 0.100d;
                        }
                        // The sticker radius mirrors whichever of star or heart was just set, so
                        // it follows the active sticker type.
                        sprayStickerRadius = RADIUS_SPRAY_STAR;
                        Log.d("RadiusSpray", RADIUS_SPRAY_STAR + "");
                    } else {
                        newValue = progress;
                        RADIUS_SPRAY_HEART = 0.100d + newValue * 0.0065;
                        if (RADIUS_SPRAY_HEART > 0.3) {
                            RADIUS_SPRAY_HEART = 0.3;
                        }
                        setBrushSize(progress + 1);
                        heartSprayProgess = progress;
                        if (RADIUS_SPRAY_HEART == 0) {
                            RADIUS_SPRAY_HEART = 0.100d;
                        }
                        sprayStickerRadius = RADIUS_SPRAY_HEART;
                        Log.d("RadiusSpray", RADIUS_SPRAY_HEART + "");
                    }
                    break;
                case 33:
                    // Same convention as the single-colour sticker: type 0 adjusts the star
                    // radius, any other type the heart radius.
                    if (multiSprayStickerType == 0) {
                        newValue = progress;
                        RADIUS_SPRAY_MULTI_COLOR_STAR = 0.100d + newValue * 0.0065;
                        if (RADIUS_SPRAY_MULTI_COLOR_STAR > 0.3) {
                            RADIUS_SPRAY_MULTI_COLOR_STAR = 0.3;
                        }
                        setBrushSize(progress + 1);
                        multiStarSprayProgess = progress;
                        if (RADIUS_SPRAY_MULTI_COLOR_STAR == 0) {
                            RADIUS_SPRAY_MULTI_COLOR_STAR = 0.100d;
                        }
                        // Kept equal to the radius just computed for the active multi-colour
                        // sticker type.
                        multiSprayStickerReadius = RADIUS_SPRAY_MULTI_COLOR_STAR;
                        Log.d("RadiusSpray", RADIUS_SPRAY_MULTI_COLOR_STAR + "");
                    } else {
                        newValue = progress;
                        RADIUS_SPRAY_MULTI_COLOR_HEART = 0.100d + newValue * 0.0065;
                        if (RADIUS_SPRAY_MULTI_COLOR_HEART > 0.3) {
                            RADIUS_SPRAY_MULTI_COLOR_HEART = 0.3;
                        }
                        setBrushSize(progress + 1);
                        multiHeartSprayProgess = progress;
                        if (RADIUS_SPRAY_MULTI_COLOR_HEART == 0) {
                            RADIUS_SPRAY_MULTI_COLOR_HEART = 0.100d;
                        }
                        multiSprayStickerReadius = RADIUS_SPRAY_MULTI_COLOR_HEART;
                        Log.d("RadiusSpray", RADIUS_SPRAY_MULTI_COLOR_HEART + "");
                    }
                    break;
                case 31:
                    newValue = progress;
                    RADIUS_SPRAY_MULIT_COLOR = 0.100d + newValue * 0.0065;
                    if (RADIUS_SPRAY_MULIT_COLOR > 0.3)
                        RADIUS_SPRAY_MULIT_COLOR = 0.3;
                    setBrushSize(progress + 1);
                    multiSprayProgess = progress;
                    if (RADIUS_SPRAY_MULIT_COLOR == 0)
                        RADIUS_SPRAY_MULIT_COLOR = 0.100d;
                    Log.d("RadiusSpray", RADIUS_SPRAY_MULIT_COLOR + "");
                    break;
            }
        } else if (seekBar.getId() == R.id.brush_radius_seek_extra || seekBar.getId() == R.id.brush_radius_seek_extra1) {
            double newValue;
            switch (currentMode) {


                case 28:
                    newValue = progress;
                    // Ranges from 5 at progress 0 to 20 at progress 100; any higher progress is
                    // clamped to 20.
                    RADIUS_SPRAY_SPRICKLE = 5f + newValue * 0.150d;
                    if (RADIUS_SPRAY_SPRICKLE > 20) {
                        RADIUS_SPRAY_SPRICKLE = 20;
                    }
                    setSpraySize(progress + 1);
                    spraySprackleProgess = progress;
                    if (RADIUS_SPRAY_SPRICKLE == 0) {
                        RADIUS_SPRAY_SPRICKLE = 5f;
                    }
                    Log.d("RadiusSprackle", RADIUS_SPRAY_SPRICKLE + "");
                    break;
                case 31:
                    newValue = progress;
                    // Same 5-to-20 mapping as the single-colour sprinkle, kept in a separate field
                    // and progress.
                    RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 5f + newValue * 0.150d;
                    if (RADIUS_SPRAY_SPRICKLE_MULTI_COLOR > 20) {
                        RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 20;
                    }
                    setSpraySize(progress + 1);
                    spraySprackleProgessMultiColor = progress;
                    if (RADIUS_SPRAY_SPRICKLE_MULTI_COLOR == 0) {
                        RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 5f;
                    }
                    Log.d("RadiusSprackle", RADIUS_SPRAY_SPRICKLE_MULTI_COLOR + "");
                    break;
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ActivityCheck", "activity resumed");
        isSaveState = true;
        // Null after a back press, since onPause then dropped the reference.
        if (rmSurfaceView != null)
            rmSurfaceView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("saveModelDialogShow", isSaveModelDialogShow);
        outState.putInt("currentmode", currentMode);
        outState.putInt("stickerspraytype", sprayStickerType);
        outState.putInt("multistckerspraytype", multiSprayStickerType);
        outState.putBoolean("wheelrotation", isStop);
        // Radii are stored as the computed doubles, and slider positions separately as ints
        // further down.
        outState.putDouble("paintrad", RADIUS_PAINT);
        outState.putDouble("sprayrad", RADIUS_SPRAY);
        outState.putDouble("heartsprayrad", RADIUS_SPRAY_HEART);
        outState.putDouble("starsprayrad", RADIUS_SPRAY_STAR);
        outState.putDouble("multiheartsprayrad", RADIUS_SPRAY_MULTI_COLOR_HEART);
        outState.putDouble("multistarsprayrad", RADIUS_SPRAY_MULTI_COLOR_STAR);
        outState.putDouble("multiclrsprayrad", RADIUS_SPRAY_MULIT_COLOR);
        outState.putDouble("spraysparckleprogress", RADIUS_SPRAY_SPRICKLE);
        outState.putDouble("spraysparcklemulticolor", RADIUS_SPRAY_SPRICKLE_MULTI_COLOR);
        outState.putDouble("patternrad", RADIUS_PATTERN);
        outState.putDouble("stamprad", RADIUS_STAMP);

        outState.putInt("paintclr", paintColor);
        outState.putInt("bucketclr", bucketColor);
        outState.putInt("paintclr", sprayColor);
        outState.putInt("heartsprayclr", heartSprayColor);
        outState.putInt("starsprayclr", starSprayColor);
        outState.putInt("multiheartsprayclr", multiColorHeartSprayColor);
        outState.putInt("multistarsprayclr", multiColorStarSprayColor);
        outState.putInt("multiclrsprayclr", multiColorSprayColor);
        outState.putInt("patternclr", patternColor);
        outState.putInt("stampclr", stampSelectedColor);

        outState.putInt("paintTex", patternTex);
        outState.putInt("stampTex", stampTex);


        outState.putInt("paintprogress", paintProgress);
        outState.putInt("sprayprogress", sprayProgess);
        outState.putInt("heartsprayprogress", heartSprayProgess);
        outState.putInt("starsprayprogress", starSprayProgess);
        outState.putInt("multiheartsprayprogress", multiHeartSprayProgess);
        outState.putInt("multistarsprayprogress", multiStarSprayProgess);
        outState.putInt("multicolorsprayprogress", multiSprayProgess);
        outState.putInt("spraysparckleprogress", spraySprackleProgess);
        outState.putInt("spraysparckleprogressmulticolor", spraySprackleProgessMultiColor);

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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch reaching the activity hides the rotation input, and the event still goes on to
        // the default handling.
        rotationInputLayout.setVisibility(View.GONE);

        return super.onTouchEvent(event);

    }

    /**
     * Applies one View visibility constant to all five views together.
     */
    public void setViews(int visibility) {
        view1.setVisibility(visibility);
        view2.setVisibility(visibility);
        view3.setVisibility(visibility);
        view4.setVisibility(visibility);
        view5.setVisibility(visibility);
    }

    /**
     * id needs at least eight resource ids: index 0 goes to paintButton1 and index 7 to
     * paintButton8. A shorter array throws ArrayIndexOutOfBoundsException after the earlier
     * buttons have already changed.
     */
    public void setcolorPallets(int id[]) {
        paintButton1.setBackgroundResource(id[0]);
        paintButton2.setBackgroundResource(id[1]);
        paintButton3.setBackgroundResource(id[2]);
        paintButton4.setBackgroundResource(id[3]);
        paintButton5.setBackgroundResource(id[4]);
        paintButton6.setBackgroundResource(id[5]);
        paintButton7.setBackgroundResource(id[6]);
        paintButton8.setBackgroundResource(id[7]);
    }

}

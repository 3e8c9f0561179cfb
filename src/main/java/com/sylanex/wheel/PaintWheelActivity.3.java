package com.sylanex.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.database.PaletteStoreDao;
import com.sylanex.android.pottery.pojo.ModelFiles;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.ModelQueueThread;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.VerticalSeekBar;

import java.io.File;

public class PaintWheelActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,DialogInterface.OnDismissListener
{
    final static String NEXT_FRAGMENT = "NEXT_FRAGMENT";
    final static String PALLET_FRAGMENT = "PALLET_FRAGMENT";
    private final static String USER_FROM = "userfrom";
    private final static String FROM_POTTERY = "FromPotteryWheel";

    /**
     * These keys, and the literal keys used with getProgress in launchPaintDialog, each select the
     * saved radius for one mode. A key must keep the same spelling everywhere it is used.
     */
    private final static String SPRAY_RADIUS = "spray_radius";
    private final static String PAINT_RADIUS = "paint_radius";

    private final static String SPRAY_SPARCKLE_RADIUS_KEY = "spray_sparckle_radius";
    private static final String TAG = "SylaNex";
    static Dialog progressDialog;
    ImageButton paintButton1;
    ImageButton paintButton2;
    ImageButton paintButton3;
    ImageButton paintButton4;
    ImageButton paintButton5;
    ImageButton paintButton6;
    ImageButton paintButton7;
    ImageButton paintButton8;
    VerticalSeekBar paintVerticalSeekBar;
    SeekBar paintHorizontalSeekBar;

    ImageButton patternColorDisplay;
    ImageButton stampColorDisplay;

    static RMGlobalState rmGlobal;

    ImageButton densitySizeButton;

    ImageButton brushSizeButton;

    RelativeLayout ll_density_layout;

    private static ImageView previousIconView;

    private static TextView previousIconText;

    private static PotteryUtil rmMobileUtil;

    private static RelativeLayout spraySeekBarLayout;

    int sprayStickerType, multiSprayStickerType;

    private boolean isSprayEnable;

    SeekBar sprayHorizontalSeekBar;
    VerticalSeekBar sprayVerticalSeekBar;

    RMSurfaceView rmSurfaceView;

    private String messageToPaint;

    /**
     * Mode codes follow the list in launchPaintDialog. Both paint fields start in plain paint (2),
     * and spray starts at 28.
     */
    private int currentMode=2;
    private int paintMode=2;
    private int sprayMode=28;

    private int patternSelectedColor=0;
    private int stampSelectedColor=0;
    private int stampColor=0;
    private int patternColor=0;

    private static int orientation;

    private static Context context;
    private static int modelId;



    private static TextView paintText;
    private static ImageView paintIv;

    private static RecyclerView paintPalletRv;
    PalletsAdapter palletsAdapter;

    private Dialog paintDialog;

    /**
     * Eight entries each, one for each of the eight pallet_color buttons. Single colours are used
     * for stickers (32) and tri-colour sets for multi-colour modes (31, 33).
     */
    private int[] singlePaintColors={R.drawable.pallet1_1,R.drawable.pallet1_4,R.drawable.pallet2_2,R.drawable.pallet3_1,R.drawable.pallet4_2,R.drawable.pallet5_4,R.drawable.pallet6_3,R.drawable.pallet7_2};
    private int[] triPaintColors={R.drawable.multiColor1,R.drawable.multiColor2,R.drawable.multiColor3,R.drawable.multiColor4,R.drawable.multiColor5,R.drawable.multiColor6,R.drawable.multiColor7,R.drawable.multiColor8};

    /**
     * Keeps exactly one icon and label pair white. The previous pair goes back to dark gray first,
     * so passing the same pair again leaves it white. The pair is held in static fields, so it is
     * shared by every instance of this activity.
     */
    private void highLightView(ImageView iconView, TextView textView) {
        if(previousIconView!=null)
        {
            previousIconView.setColorFilter(ContextCompat.getColor(this,R.color.color_dark_gray));
            previousIconText.setTextColor(ContextCompat.getColor(this,R.color.color_dark_gray));
        }
        iconView.setColorFilter(ContextCompat.getColor(this,R.color.white));
        textView.setTextColor(ContextCompat.getColor(this,R.color.white));
        previousIconView = iconView;
        previousIconText = textView;
    }


    private void initalisePaintButtons() {
        paintButton1 =  findViewById(R.id.pallet_color_1);
        paintButton2 =  findViewById(R.id.pallet_color_2);
        paintButton3 =  findViewById(R.id.pallet_color_3);
        paintButton4 =  findViewById(R.id.pallet_color_4);
        paintButton5 =  findViewById(R.id.pallet_color_5);
        paintButton6 =  findViewById(R.id.pallet_color_6);
        paintButton7 =  findViewById(R.id.pallet_color_7);
        paintButton8 =  findViewById(R.id.pallet_color_8);

        paintButton1.setOnClickListener(this);
        paintButton2.setOnClickListener(this);
        paintButton3.setOnClickListener(this);
        paintButton4.setOnClickListener(this);
        paintButton5.setOnClickListener(this);
        paintButton6.setOnClickListener(this);
        paintButton7.setOnClickListener(this);
        paintButton8.setOnClickListener(this);
    }

    /**
     * Maps a save slot to a file under the app's files directory for the current model and reports
     * whether it is present. The model id is re-read from rmGlobal on every call, so the answer
     * follows the model now shown. Any slot outside 1 to 5 returns false. The static context,
     * rmGlobal and rmMobileUtil must be set before this is called.
     */
    static boolean isFileCreated(int slot) {

        modelId = rmGlobal.getDisplayMode();
        File file = null;
        boolean exists = false;
        String path = null;
        switch (slot) {
            case 1:
                Bitmap bitmap;
                path = context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 4);
                // Slot 1 is stricter than the others. The file must exist and its decoded bitmap
                // must not be blank. Any exception while decoding is logged and leaves the result
                // false.
                try {

                    if (new File(path).exists()) {
                        bitmap = BitmapFactory.decodeFile(path);
                        exists = !rmMobileUtil.isBlankBitmap(bitmap);
                    }
                    Log.d("SCREENSHOTFILE", "FILE STATUS : " + exists);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                path = context.getFilesDir() + File.separator + PotteryUtil.buildPaintFileName(modelId, 10, 1);
                file = new File(path);
                exists = file.exists();
                break;

            case 3:
                path = context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 2);
                file = new File(path);
                exists = file.exists();
                break;

            case 4:
                path = context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 1);
                file = new File(path);
                exists = file.exists();
                break;

            case 5:
                path = context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 3);
                file = new File(path);
                exists = file.exists();
                break;

            default:
                break;
        }
        return exists;
    }

    /**
     * Builds the paint panel for paintMode. When isVisible is false, the mode switch and seek bars
     * are skipped and the dialog's two seek bar layouts are hidden instead. The spray seek bars
     * are still wired when isSprayEnable is true.
     */
    private void launchPaintDialog(boolean isVisible) {

        // The palette list is filled only in plain paint (2) or spray (28), and only when the
        // database holds at least one "paint" palette. Otherwise the list keeps its previous
        // state.
        if(currentMode==2||currentMode==28)
        {

            PaletteStoreDao dao = new PaletteStoreDao(rmGlobal.getDatabase());
            Cursor cursor = dao.getPalettesByType("paint");
            Log.d("cursor count",cursor.getCount()+" ");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                paintPalletRv.setVisibility(View.VISIBLE);
                palletsAdapter = new PalletsAdapter(cursor, "paint");
                LinearLayoutManager layoutManager;
                // A horizontal list in portrait and a vertical list in landscape, matching where
                // the list sits in each layout.
                if(orientation == Configuration.ORIENTATION_PORTRAIT)
                    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                else
                    layoutManager = new LinearLayoutManager(this);
                paintPalletRv.setLayoutManager(layoutManager);
                paintPalletRv.setAdapter(palletsAdapter);
                palletsAdapter.notifyDataSetChanged();
            }
        }
            // These views are looked up again on every call, so they always belong to the layout
            // currently set on the activity.
            ll_density_layout = findViewById(R.id.ll_density_layout);
            densitySizeButton =  findViewById(R.id.density_size_button);
            brushSizeButton = findViewById(R.id.brush_size_button);

         initalisePaintButtons();

        if(isVisible) {
            // 2 = paint, 28 = spray, 31 = multi-colour spray, 32 = stickers, 33 = multi-colour stickers
            switch (paintMode) {
                case 2:
                    highLightView(paintIv, paintText);
                    ll_density_layout.setVisibility(View.GONE);
                    currentMode = 2;
                    isSprayEnable=false;
                    break;
                case 28:
                    highLightView(paintIv, paintText);
                    ll_density_layout.setVisibility(View.VISIBLE);
                    spraySeekBarLayout.setVisibility(View.VISIBLE);
                    currentMode = 28;
                    isSprayEnable=true;
                    break;
                // Mode 30 has no entry in the code list above. It behaves like plain paint but
                // also hides the spray seek bar.
                case 30:
                    highLightView(paintIv, paintText);
                    ll_density_layout.setVisibility(View.GONE);
                    spraySeekBarLayout.setVisibility(View.GONE);
                    currentMode = 30;
                    isSprayEnable=false;
                    break;
                case 31:
                    ll_density_layout.setVisibility(View.VISIBLE);
                    spraySeekBarLayout.setVisibility(View.VISIBLE);
                    currentMode = 31;
                    isSprayEnable=true;
                    setcolorPallets(triPaintColors);
                    break;
                case 32:
                    ll_density_layout.setVisibility(View.GONE);
                    spraySeekBarLayout.setVisibility(View.GONE);
                    currentMode = 32;
                    isSprayEnable=true;
                    setcolorPallets(singlePaintColors);
                    break;
                case 33:
                    ll_density_layout.setVisibility(View.GONE);
                    spraySeekBarLayout.setVisibility(View.GONE);
                    currentMode = 33;
                    isSprayEnable=true;
                    setcolorPallets(triPaintColors);
                    break;
                default:
                    break;

            }
            // Run after the switch so the renderer gets the mode that was just chosen. An unknown
            // paintMode keeps the previous currentMode.
            setStateToRender(currentMode);

            // Only the seek bars for the current orientation are looked up here. A field set
            // during an earlier call keeps its old view.
            if(orientation==Configuration.ORIENTATION_PORTRAIT){
                paintHorizontalSeekBar=findViewById(R.id.seekbar_horizontal_paint);
                sprayHorizontalSeekBar=findViewById(R.id.spray_seekbar_horizontal_paint);
            }else{
                paintVerticalSeekBar=findViewById(R.id.seekbar_vertical_paint);
                sprayVerticalSeekBar=findViewById(R.id.spray_seekbar_vertical_paint);
            }

            // Each mode, and each sticker shape, keeps its own saved radius under its own key. The
            // same keys are read for the horizontal bar below, so both bars stay in step.
            if (paintVerticalSeekBar!=null)
            {
                paintVerticalSeekBar.setOnSeekBarChangeListener(this);
                switch (currentMode){
                    case 2:
                        paintVerticalSeekBar.setProgress(getProgress(PAINT_RADIUS));
                        break;
                    case 28:
                        paintVerticalSeekBar.setProgress(getProgress(SPRAY_RADIUS));
                        break;
                    case 32:
                        if (sprayStickerType == 0) {
                            paintVerticalSeekBar.setProgress(getProgress("spray_radius_star"));
                            Log.d("launchPaint star:",String.valueOf(getProgress("spray_radius_star")));

                        }else{
                            paintVerticalSeekBar.setProgress(getProgress("spray_radius_heart"));
                            Log.d("launchPaint heart:",String.valueOf(getProgress("spray_radius_heart")));
                        }
                        break;
                    case 31:
                        paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color"));
                        Log.d("launchPaintmulti color:",String.valueOf(getProgress("spray_radius_mulit_color")));
                        break;
                    case 33:
                        if (multiSprayStickerType == 0) {
                            paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color_star"));
                            Log.d("launchPaintmulti star:",String.valueOf(getProgress("spray_radius_mulit_color_star")));

                        }else{
                            paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color_hear"));
                            Log.d("launchPaintmulti heart:",String.valueOf(getProgress("spray_radius_mulit_color_hear")));
                        }
                }
                // Progress is zero-based, so one is added before sizing the preview. Progress 0
                // gives a brush size of 1.
                setBrushSize(paintVerticalSeekBar.getProgress() + 1);
            }

            if (paintHorizontalSeekBar != null) {
                paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                switch (currentMode){
                    case 2:
                        paintHorizontalSeekBar.setProgress(getProgress(PAINT_RADIUS));
                        break;
                    case 28:
                        paintHorizontalSeekBar.setProgress(getProgress(SPRAY_RADIUS));
                        Log.d("launchPaint spray:",String.valueOf(getProgress("spray_radius")));

                        break;
                    case 32:
                        if (sprayStickerType == 0) {
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_star"));
                            Log.d("launchPaint star:",String.valueOf(getProgress("spray_radius_star")));

                        }else{
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_heart"));
                            Log.d("launchPaint heart:",String.valueOf(getProgress("spray_radius_heart")));
                        }

                        break;
                    case 31:
                        paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color"));
                        Log.d("launchPaintmulti color:",String.valueOf(getProgress("spray_radius_mulit_color")));
                        break;
                    case 33:
                        if (multiSprayStickerType == 0) {
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color_star"));
                            Log.d("launchPaintmulti star:",String.valueOf(getProgress("spray_radius_mulit_color_star")));

                        }else{
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color_hear"));
                            Log.d("launchPaintmulti heart:",String.valueOf(getProgress("spray_radius_mulit_color_hear")));
                        }
                }
                setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
            }
        }
        else {
            LinearLayout linearLayoutvertical = paintDialog.findViewById(R.id.seekbar_parent_layout);
            LinearLayout linearLayoutHorizontal = paintDialog.findViewById(R.id.horizontal_sb);

            linearLayoutvertical.setVisibility(View.GONE);
            linearLayoutHorizontal.setVisibility(View.GONE);
        }


            if (isSprayEnable) {

                // The horizontal spray bar is looked up whatever the orientation. In landscape it
                // stays null if the layout has no such view, and then it is skipped.
                sprayHorizontalSeekBar =  findViewById(R.id.spray_seekbar_horizontal_paint);

                if (sprayVerticalSeekBar != null) {
                    sprayVerticalSeekBar.setOnSeekBarChangeListener(this);
                    // Only spray (28) and multi-colour spray (31) have a sparkle radius key. Any
                    // other sprayMode leaves the bar at its current progress.
                    switch (sprayMode) {
                        case 28:
                            sprayVerticalSeekBar.setProgress(getProgress(SPRAY_SPARCKLE_RADIUS_KEY));
                            break;

                        case 31:
                            sprayVerticalSeekBar.setProgress(getProgress("spray_sparckle_radius_multi_color"));
                            break;

                        default:
                            break;
                    }
                    setSpraySize(sprayVerticalSeekBar.getProgress() + 1);
                }

                if (sprayHorizontalSeekBar != null) {
                    sprayHorizontalSeekBar.setOnSeekBarChangeListener(this);
                    switch (sprayMode) {
                        case 28:
                            sprayHorizontalSeekBar.setProgress(getProgress(SPRAY_SPARCKLE_RADIUS_KEY));
                            break;

                        case 31:
                            sprayHorizontalSeekBar.setProgress(getProgress("spray_sparckle_radius_multi_color"));
                            break;

                        default:
                            break;
                    }
                    setSpraySize(sprayHorizontalSeekBar.getProgress() + 1);
                }
            }

    }

    private void navigateToStore(String userFrom) {
        Intent intent = new Intent(PaintWheelActivity.this, HomeActivity.class);
        intent.putExtra(NEXT_FRAGMENT, PALLET_FRAGMENT);
        intent.putExtra(USER_FROM, userFrom);
        intent.putExtra(FROM_POTTERY, true);
        startActivity(intent);
    }

    private void paintMessageDailog() {

        DialogHelper.showDialog(PaintWheelActivity.this, messageToPaint, false, rmGlobal);

    }


    /**
     * Static, so it can be called without an activity instance. If the save task cannot be
     * started, the model's database record is deleted.
     */
    public static void saveDone() {
        Log.w(TAG,"saving done");
        try {
            new SaveTask().execute();
        }catch (Exception e){
            e.printStackTrace();
            deleteModelDataInDb();
        }

    }

    private static void sendModelFilesToServer() {
        ModelFiles files = rmGlobal.getModelFiles();

        // The upload thread is started before the callback runs. A failing callback is only logged
        // and does not stop the upload.
        new ModelQueueThread(files, 4).start();

        try {

            rmGlobal.getCallback().onModelFilesSent();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Storage is checked before any file is written. Without space, only the memory-full message
     * is shown, and the progress dialog is created but never shown. With space, the files are
     * created first, then the dialog appears, and then the surface view starts the save.
     */
    private void saveModelDialogShow() {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.progress_dialog, null);
        TextView dialogText = (TextView) view.findViewById(R.id.progress_message);
        dialogText.setText(R.string.saving_clay);
        AlertDialog.Builder builder = new AlertDialog.Builder(PaintWheelActivity.this);
        builder.setView(view);
        progressDialog = builder.create();
        // Not cancelable, so the user cannot dismiss it while the save is still running.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        boolean enoughSpace = PotteryUtil.hasEnoughStorage();
        if (enoughSpace) {
            createFiles();
            progressDialog.show();
            rmSurfaceView.doSave();
        } else {
            DialogHelper.showDialog(PaintWheelActivity.this, getResources()
                    .getString(R.string.device_memory_full_message), false, rmGlobal);
        }

    }

    /**
     * The preview button is square: side = progress + 12. For example, seek bar progress 20 gives
     * setBrushSize(21), which gives 33 px.
     */
    private void setBrushSize(int progress) {
        ViewGroup.LayoutParams params = brushSizeButton.getLayoutParams();
        params.width = params.height = progress + 10 + 2;
        brushSizeButton.setLayoutParams(params);
    }

    /**
     * paintColor is a hex colour without the leading '#'. For example, "FF8800" becomes "#FF8800".
     * A malformed value makes Color.parseColor throw IllegalArgumentException.
     */
    private void setDynamicBackground(String paintColor, View view) {
        final String DEF_COLOR = "#" + paintColor;
        // The circle drawable is set again before it is tinted, so the colour goes onto this shape
        // and not onto a background set earlier.
        view.setBackgroundResource(R.drawable.shape_circle_color_pallete_pottery);
        GradientDrawable bgShape = (GradientDrawable) view.getBackground().getCurrent();
        bgShape.setColor(Color.parseColor(DEF_COLOR));
    }

    private void setColorResToIdentifier() {

        // 3 = pattern mode, 4 = stamp mode
        if (currentMode == 3) {
            // The chosen colour becomes the selected colour only for the active mode. In every
            // other mode, neither display nor selection changes.
            patternColorDisplay.setBackgroundResource(getColorResource(patternColor));
            patternSelectedColor=patternColor;
        }

        if (currentMode == 4) {
            stampColorDisplay.setBackgroundResource(getColorResource(stampColor));
            stampSelectedColor=stampColor;
        }
    }

}

package com.sylanex.wheel;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylanex.android.pottery.util.DialogHelper;

import java.io.File;

import org.apache.commons.lang3.c_2;

/**
 * Drawing-tool screen for the wheel. Each mode keeps its own selection fields, so a tile picked in
 * one mode is kept when another mode is used.
 */
public class PotteryWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {
    Dialog chooseDialog;
    private Dialog paintDialog;
    RMSurfaceView rmSurfaceView;
    int sprayStickerColor;
    /**
     * In mode 32, 0 sends the picked tile index to starSprayColor and any other value sends it to
     * heartSprayColor.
     */
    int sprayStickerType;
    int multiSprayStickerColor;
    /**
     * In mode 33, 0 sends the picked tile index to multiColorStarSprayColor and any other value
     * sends it to multiColorHeartSprayColor.
     */
    int multiSprayStickerType;
    /**
     * Starts at 1, which no tile case handles. Until a mode is set, tapping a tile only dismisses
     * the dialogs.
     */
    private int currentMode = 1;
    /**
     * Last palette passed to updatePallet for mode 3. A tapped row's palette_id is compared with
     * it, so picking another tile of the same palette does not reload it.
     */
    private int patternPaletteId = 0;
    /**
     * Same role as patternPaletteId, for mode 4.
     */
    private int stampPaletteId = 0;
    /**
     * Colour fields hold a 0-based tile index, 0..7 for buttons 1..8.
     */
    private int paintColor = 0;
    private int sprayColor = 0;
    private int heartSprayColor = 0;
    private int starSprayColor = 0;

    //multiColor
    private int multiColorHeartSprayColor = 0;
    private int multiColorStarSprayColor = 0;
    private int multiColorSprayColor = 0;


    private int stencilColor = 0;
    /**
     * Texture fields are 1-based, 1..8, one higher than the colour index set by the same button.
     * Button 3 sets patternTex 3 but paintColor 2.
     */
    private int patternTex = 1;
    private int stampTex = 1;
    /**
     * Colour list last taken from a row's codes, with its first and last characters removed. Stays
     * null until the first pick where c_2.d(code) holds, and keeps the earlier palette's list when
     * it does not hold.
     */
    private String codeLib = null;
    /**
     * Eight comma-separated six-digit hex values without '#'. Passed to the renderer in pattern
     * and stamp modes instead of a row's codes.
     */
    private static String defaultColours = "2b2d80,402218,f1efe2,151712,f1a31b,f5ed4d,e14b33,38893d";

    /**
     * Caches the eight tile buttons of one grid row so the view lookups run once per inflated
     * view.
     */
    class ViewHolder {
        ImageButton ib_btn1;
        ImageButton ib_btn2;
        ImageButton ib_btn3;
        ImageButton ib_btn4;
        ImageButton ib_btn5;
        ImageButton ib_btn6;
        ImageButton ib_btn7;
        ImageButton ib_btn8;

        /**
         * The eight ids must all exist in dialog_grid_item. A missing one leaves its field null,
         * and binding a row then fails on that button.
         */
        public ViewHolder(View convertView) {

            this.ib_btn1 = (ImageButton) convertView.findViewById(R.id.ib_btn1);
            this.ib_btn2 = (ImageButton) convertView.findViewById(R.id.ib_btn2);
            this.ib_btn3 = (ImageButton) convertView.findViewById(R.id.ib_btn3);
            this.ib_btn4 = (ImageButton) convertView.findViewById(R.id.ib_btn4);
            this.ib_btn5 = (ImageButton) convertView.findViewById(R.id.ib_btn5);
            this.ib_btn6 = (ImageButton) convertView.findViewById(R.id.ib_btn6);
            this.ib_btn7 = (ImageButton) convertView.findViewById(R.id.ib_btn7);
            this.ib_btn8 = (ImageButton) convertView.findViewById(R.id.ib_btn8);
        }
    }

    /**
     * One palette per cursor row, shown as eight tiles. Tapping a tile applies that palette and
     * tile to the current mode, then closes the dialogs.
     */
    class GalleryAdapter extends BaseAdapter {

        /**
         * Each adapter position is one cursor row, read through its "palette_id" and "codes"
         * columns.
         */
        private Cursor cursor;

        /**
         * Shared by all rows and reset from the view tag on every bind. It only refers to the row
         * currently being bound.
         */
        private ViewHolder holder;

        /**
         * For "paint" rows, the tiles are filled with colours parsed from codes. Any other value
         * is used as both directory and filename prefix under store in the app's files directory.
         */
        private String paletteType;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Only a newly inflated view gets a new holder. A recycled view brings its holder in
            // the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.dialog_grid_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // With a null or empty cursor nothing is bound. A recycled view then keeps the images
            // and click listeners of the row it last showed.
            if (cursor != null && cursor.getCount() > 0) {
                // The returned flag is not checked, so position must stay below getCount().
                cursor.moveToPosition(position);
                holder = (ViewHolder) convertView.getTag();
                // Read once per bind and captured as finals by the listeners below. Each tile acts
                // on the row it was bound for, even after the cursor has moved to another
                // position.
                final int paletteId = cursor.getInt(cursor.getColumnIndex("palette_id"));
                final String code = cursor.getString(cursor.getColumnIndex("codes"));
                if (paletteType == "paint") {
                    Gson gson = new Gson();
                    // codes must parse as a JSON array of at least eight strings, colour i going
                    // to button i+1. An array of seven throws ArrayIndexOutOfBoundsException at
                    // colors[7]. A null parse result throws NullPointerException at colors[0].
                    String[] colors = gson.fromJson(code, new TypeToken<String[]>() {
                    }.getType());
                    //设置背景颜色
                    setDynamicBackground(colors[0], holder.ib_btn1);
                    setDynamicBackground(colors[1], holder.ib_btn2);
                    setDynamicBackground(colors[2], holder.ib_btn3);
                    setDynamicBackground(colors[3], holder.ib_btn4);
                    setDynamicBackground(colors[4], holder.ib_btn5);
                    setDynamicBackground(colors[5], holder.ib_btn6);
                    setDynamicBackground(colors[6], holder.ib_btn7);
                    setDynamicBackground(colors[7], holder.ib_btn8);
                } else {
                    // Tile n loads file n. For paletteType "pattern" and paletteId 12, the third
                    // tile reads <filesDir>/store/pattern/pattern_12_3.png.
                    String path1 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_1.png";
                    String path2 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_2.png";
                    String path3 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_3.png";
                    String path4 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_4.png";
                    String path5 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_5.png";
                    String path6 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_6.png";
                    String path7 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_7.png";
                    String path8 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_8.png";
                    // A new time-based signature on every bind makes Glide treat each load as a
                    // new cache key. A file rewritten at the same path is read again instead of
                    // being served from the cache, and every bind decodes the file again.
                    Glide.with(PotteryWheelActivity.this).load(path1).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn1);
                    Glide.with(PotteryWheelActivity.this).load(path2).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn2);
                    Glide.with(PotteryWheelActivity.this).load(path3).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn3);
                    Glide.with(PotteryWheelActivity.this).load(path4).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn4);
                    Glide.with(PotteryWheelActivity.this).load(path5).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn5);
                    Glide.with(PotteryWheelActivity.this).load(path6).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn6);
                    Glide.with(PotteryWheelActivity.this).load(path7).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn7);
                    Glide.with(PotteryWheelActivity.this).load(path8).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn8);
                }
                //第一个颜色
                holder.ib_btn1.setOnClickListener(new View.OnClickListener() {
                    // First tile. Each mode case records index 0 (colour) or 1 (texture) for its
                    // own mode. Afterwards both dialogs are closed, whichever case ran.
                    @Override
                    public void onClick(View view) {
                        // modes: 2 paint, 3 pattern, 4 stamp, 28 spray, 29 stencil,
                        // 31 multi-colour spray, 32 sticker spray, 33 multi-colour sticker spray
                        switch (currentMode) {
                            case 2:
                                // Removing one character at each end turns a code of [a,b,c] into
                                // a,b,c. When c_2.d(code) does not hold, codeLib is left as it
                                // was.
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                // codeLib can still hold the list of a previously picked palette,
                                // or null if no pick has set it yet.
                                Log.d("colorsLib", codeLib);
                                // The renderer gets the whole row's colour list. Which tile was
                                // chosen is kept separately in paintColor.
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 0;
                                break;
                            case 4:

                                // Stamp mode returns the renderer to the fixed default colours
                                // rather than the row's codes.
                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                // Only a change of palette triggers updatePallet. Tiles of the
                                // same palette just change stampTex.
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 1;
                                break;
                            case 3:
                                // Pattern mode mirrors stamp mode, with its own last-palette field
                                // and texture index.
                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 1;
                                break;
                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 0;
                                break;
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 0;
                                break;
                            case 32:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayStickerColor = 0;
                                // Only one of the two slots is updated per pick. The other keeps
                                // its earlier index.
                                if (sprayStickerType == 0) {
                                    starSprayColor = 0;
                                } else {
                                    heartSprayColor = 0;
                                }
                                break;
                            case 33:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiSprayStickerColor = 0;
                                // Same star/heart split as mode 32, using the multi-colour fields.
                                if (multiSprayStickerType == 0) {
                                    multiColorStarSprayColor = 0;
                                } else {
                                    multiColorHeartSprayColor = 0;
                                }
                                break;
                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 0;
                                break;
                        }
                        // Runs after the switch for every mode, including unhandled ones such as
                        // the initial 1.
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        // The chooser is closed in every case except when paintDialog exists and
                        // chooseDialog is null. With both null, dismissDialog is called with null.
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                    }
                });
                //第二个
                holder.ib_btn2.setOnClickListener(new View.OnClickListener() {
                    // Second tile. Same steps as the first, with colour index 1 and texture index
                    // 2.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case 2:
                                // Same bracket stripping as the first tile. A code of [a,b]
                                // becomes a,b.
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 1;
                                break;
                            case 4:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                // Reloads only when the row's palette differs from the stamp
                                // palette already loaded.
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 2;
                                break;
                            case 3:
                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                // Reloads only when the row's palette differs from the pattern
                                // palette already loaded.
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 2;
                                break;
                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 1;
                                break;
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 1;
                                break;
                            case 32:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayStickerColor = 1;
                                // 0 selects the star slot, any other value the heart slot.
                                if (sprayStickerType == 0) {
                                    starSprayColor = 1;
                                } else {
                                    heartSprayColor = 1;
                                }
                                break;
                            case 33:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiSprayStickerColor = 1;
                                if (multiSprayStickerType == 0) {
                                    multiColorStarSprayColor = 1;
                                } else {
                                    multiColorHeartSprayColor = 1;
                                }
                                break;
                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 1;
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        // Same dismissal rule as the first tile. The chooser stays open only when
                        // paintDialog exists and chooseDialog is null.
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                    }
                });
                //第三个
                holder.ib_btn3.setOnClickListener(new View.OnClickListener() {
                    // Third tile. Same steps as the first, with colour index 2 and texture index
                    // 3.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 2;
                                break;
                            case 4:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                // Same palette-change gate as the other tiles. stampTex still
                                // changes when the palette does not.
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 3;
                                break;
                            case 3:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                // Same palette-change gate as the other tiles, for pattern mode.
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 3;
                                break;

                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 2;
                                break;
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 2;
                                break;
                            case 32:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayStickerColor = 2;
                                if (sprayStickerType == 0) {
                                    starSprayColor = 2;
                                } else {
                                    heartSprayColor = 2;
                                }
                                break;
                            case 33:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiSprayStickerColor = 2;
                                if (multiSprayStickerType == 0) {
                                    multiColorStarSprayColor = 2;
                                } else {
                                    multiColorHeartSprayColor = 2;
                                }
                                break;
                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 2;
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                    }
                });
                //第四个
                holder.ib_btn4.setOnClickListener(new View.OnClickListener() {
                    // Fourth tile. Same steps as the first, with colour index 3 and texture index
                    // 4.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 3;
                                break;
                            case 4:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                // Only a different palette_id triggers updatePallet.
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 4;
                                break;
                            case 3:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 4;
                                break;
                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 3;
                                break;
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 3;
                                break;
                            case 32:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayStickerColor = 3;
                                if (sprayStickerType == 0) {
                                    starSprayColor = 3;
                                } else {
                                    heartSprayColor = 3;
                                }
                                break;
                            case 33:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiSprayStickerColor = 3;
                                if (multiSprayStickerType == 0) {
                                    multiColorStarSprayColor = 3;
                                } else {
                                    multiColorHeartSprayColor = 3;
                                }
                                break;
                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 3;
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                    }
                });
                //第五个
                holder.ib_btn5.setOnClickListener(new View.OnClickListener() {
                    // Fifth tile. Same steps as the first, with colour index 4 and texture index
                    // 5.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 4;
                                break;
                            case 4:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                // Only a different palette_id triggers updatePallet.
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 5;
                                break;
                            case 3:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 5;
                                break;
                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 4;
                                break;
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 4;
                                break;
                            case 32:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayStickerColor = 4;
                                if (sprayStickerType == 0) {
                                    starSprayColor = 4;
                                } else {
                                    heartSprayColor = 4;
                                }
                                break;
                            case 33:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiSprayStickerColor = 4;
                                if (multiSprayStickerType == 0) {
                                    multiColorStarSprayColor = 4;
                                } else {
                                    multiColorHeartSprayColor = 4;
                                }
                                break;
                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 4;
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                    }
                });
                //第六个
                holder.ib_btn6.setOnClickListener(new View.OnClickListener() {
                    // Sixth tile. Same steps as the first, with colour index 5 and texture index
                    // 6.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 5;
                                break;
                            case 4:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                // Only a different palette_id triggers updatePallet.
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 6;
                                break;
                            case 3:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 6;
                                break;
                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 5;
                                break;
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 5;
                                break;
                            case 32:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayStickerColor = 5;
                                if (sprayStickerType == 0) {
                                    starSprayColor = 5;
                                } else {
                                    heartSprayColor = 5;
                                }
                                break;
                            case 33:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiSprayStickerColor = 5;
                                if (multiSprayStickerType == 0) {
                                    multiColorStarSprayColor = 5;
                                } else {
                                    multiColorHeartSprayColor = 5;
                                }
                                break;
                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 5;
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                    }
                });
                //第七个
                holder.ib_btn7.setOnClickListener(new View.OnClickListener() {
                    // Seventh tile. Same steps as the first, with colour index 6 and texture index
                    // 7.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 6;
                                break;
                            case 4:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                // Only a different palette_id triggers updatePallet.
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 7;
                                break;
                            case 3:
                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 7;
                                break;
                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 6;
                                break;
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 6;
                                break;
                            case 32:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayStickerColor = 6;
                                if (sprayStickerType == 0) {
                                    starSprayColor = 6;
                                } else {
                                    heartSprayColor = 6;
                                }
                                break;
                            case 33:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiSprayStickerColor = 6;
                                if (multiSprayStickerType == 0) {
                                    multiColorStarSprayColor = 6;
                                } else {
                                    multiColorHeartSprayColor = 6;
                                }
                                break;
                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 6;
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                    }
                });
                //第八个
                holder.ib_btn8.setOnClickListener(new View.OnClickListener() {
                    // Eighth and last tile. Same steps as the first, with colour index 7 and
                    // texture index 8, the top of both ranges.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 7;
                                break;
                            case 4:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                // Only a different palette_id triggers updatePallet.
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 8;
                                break;
                            case 3:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 8;
                                break;
                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 7;
                                break;
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 7;
                                break;
                            case 32:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayStickerColor = 7;
                                if (sprayStickerType == 0) {
                                    starSprayColor = 7;
                                } else {
                                    heartSprayColor = 7;
                                }
                                break;
                            case 33:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiSprayStickerColor = 7;
                                if (multiSprayStickerType == 0) {
                                    multiColorStarSprayColor = 7;
                                } else {
                                    multiColorHeartSprayColor = 7;
                                }
                                break;
                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 7;
                                break;
                        }
                        // Same closing order as every tile: paint dialog first, then the chooser
                        // under the shared condition.
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                    }
                });

            }

            // Listeners are set again on every bind, replacing those of the row a recycled view
            // showed before.
            return convertView;
        }
    }
}

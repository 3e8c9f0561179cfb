package com.sylanex.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylanex.android.pottery.util.DialogHelper;

import java.io.File;

import org.apache.commons.lang3.c_2;

/**
 * 陶轮逻辑
 */
public class PotteryWheelActivity extends Activity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        DialogInterface.OnDismissListener {
    //陶轮工作模式
    private int currentMode = 1;
    //选择colors的dialog
    Dialog chooseDialog;
    /**
     * Every pick in a listed mode reaches this view's renderer, so it must be set before the
     * palette list can be clicked.
     */
    RMSurfaceView rmSurfaceView;
    /**
     * May be null. The palette handlers dismiss it only when it is present.
     */
    private Dialog paintDialog;
    //图案纹理id
    private int patternPaletteId = 0;
    //印章纹理id
    private int stampPaletteId = 0;
    //平面当前选择颜色
    private int paintColor = 0;
    //喷溅当前选择颜色
    private int sprayColor = 0;
    //星形喷雾当前选择颜色
    private int starSprayColor = 0;
    //爱心喷雾当前选择颜色
    private int heartSprayColor = 0;
    //多重颜色爱心喷雾当前选择颜色
    private int multiColorHeartSprayColor = 0;
    //多重颜色星形喷雾当前选择颜色
    private int multiColorStarSprayColor = 0;
    //多重颜色喷流当前选择颜色
    private int multiColorSprayColor = 0;
    //模板笔当前选择颜色
    private int stencilColor = 0;
    int sprayStickerType;//用户是哪种贴纸刷 爱心喷雾 or 五角星喷雾
    int sprayStickerColor;//用户选择的贴纸颜色
    int multiSprayStickerType;//用户是哪种混合贴纸刷 爱心喷雾 or 五角星喷雾
    int multiSprayStickerColor;//用户选择的混合贴纸颜色
    //图案笔当前选择纹理
    private int patternTex = 1;
    //印章笔当前选择的纹理
    private int stampTex = 1;

    /**
     * Static handle to this activity, used by the adapter as Glide's context. It must be assigned
     * before the palette list binds.
     */
    static PotteryWheelActivity thisObj;
    /**
     * Last colour list taken from a palette, shared by all colour modes. It stays null until a
     * pick in a colour mode sets it.
     */
    private String codeLib = null;
    /**
     * Eight comma-separated six-digit hex entries, one per button slot. It is given to the
     * renderer whenever pattern or stamp mode takes a pick.
     */
    private static String defaultColours = "2b2d80,402218,f1efe2,151712,f1a31b,f5ed4d,e14b33,38893d";

    /**
     * Lists palettes as rows of eight buttons. palletType decides whether a row shows colour
     * swatches or texture images. The value of currentMode at click time, not at bind time,
     * decides which tool records the pick.
     */
    private class PalletsAdapter extends RecyclerView.Adapter<PalletsAdapter.MyViewHolder> {

        /**
         * Rows backing the adapter. A null cursor is tolerated, and binding then does nothing.
         */
        Cursor cursor;
        /**
         * "paint" selects colour swatches. Any other value also serves as the folder name and the
         * file prefix under store.
         */
        String palletType;


        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            Log.d("Position", "" + getItemCount());

            int palletId;
            String palletsCode = null;
            // With a null or empty cursor the holder is left as it was, so no images and no click
            // listeners are set for that row.
            if (cursor != null && cursor.getCount() > 0) {
                // Cursor row order must match adapter positions, because each row is read at the
                // position being bound.
                cursor.moveToPosition(position);
                // The cursor must provide the "palette_id" and "codes" columns. "codes" is read
                // for every palette type because the colour-mode handlers use it even on texture
                // rows.
                palletId = cursor.getInt(cursor.getColumnIndex("palette_id"));
                palletsCode = cursor.getString(cursor.getColumnIndex("codes"));

                // Only the "paint" type stores colours as a JSON string array. Every other type is
                // shown from eight PNG files on disk.
                if ("paint".equals(palletType)) {
                    Gson gson = new Gson();
                    // The array must hold at least eight entries, one per button, or reading
                    // colours[7] throws ArrayIndexOutOfBoundsException.
                    final String[] colours = gson.fromJson(palletsCode, new TypeToken<String[]>() {
                    }.getType());
                    setDynamicBackground(colours[0], holder.ib_btn1);
                    setDynamicBackground(colours[1], holder.ib_btn2);
                    setDynamicBackground(colours[2], holder.ib_btn3);
                    setDynamicBackground(colours[3], holder.ib_btn4);
                    setDynamicBackground(colours[4], holder.ib_btn5);
                    setDynamicBackground(colours[5], holder.ib_btn6);
                    setDynamicBackground(colours[6], holder.ib_btn7);
                    setDynamicBackground(colours[7], holder.ib_btn8);

                } else {

                    // Each slot has its own image file. With palletId 12, slot 3 resolves to
                    // <filesDir>/store/<palletType>/<palletType>_12_3.png, and the slot number
                    // matches the button, 1 to 8.
                    String press1 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_1.png";
                    String press2 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_2.png";
                    String press3 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_3.png";
                    String press4 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_4.png";
                    String press5 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_5.png";
                    String press6 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_6.png";
                    String press7 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_7.png";
                    String press8 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_8.png";

                    // Loads go through the static thisObj, which must refer to the running
                    // activity before any row binds, since Glide ties each load to that activity's
                    // lifecycle.
                    Glide.with(thisObj).load(press1).
                            into(holder.ib_btn1);
                    Glide.with(thisObj).load(press2).
                            into(holder.ib_btn2);
                    Glide.with(thisObj).load(press3).
                            into(holder.ib_btn3);
                    Glide.with(thisObj).load(press4).
                            into(holder.ib_btn4);
                    Glide.with(thisObj).load(press5).
                            into(holder.ib_btn5);
                    Glide.with(thisObj).load(press6).
                            into(holder.ib_btn6);
                    Glide.with(thisObj).load(press7).
                            into(holder.ib_btn7);
                    Glide.with(thisObj).load(press8).
                            into(holder.ib_btn8);
                }
                // These copies let the anonymous listeners capture the values, because Java allows
                // only effectively final locals there. Each row's listeners keep that row's own
                // code and palette id.
                final String code = palletsCode;
                final int finalPalletId = palletId;
                //按当前模式记录所选颜色或纹理
                holder.ib_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Button n records slot index n-1 in the colour modes (2, 28, 29, 31, 32,
                        // 33) but texture number n in pattern mode 3 and stamp mode 4, so ib_btn1
                        // gives colour 0 but texture 1. Mode 1, the starting value of currentMode,
                        // and any other unlisted mode fall to default, and the click only closes
                        // the dialogs.
                        switch (currentMode) {
                            case 2:
                                // codeLib is replaced only when c_2.d(code) holds. Otherwise it
                                // keeps its earlier value, which is null until some pick has set
                                // it, and setDefaultColors receives that earlier value.
                                if (c_2.d(code)) {
                                    // Drops the first and last character of the stored code. For
                                    // example, the 11-character text ["aa","bb"] becomes the 9
                                    // characters between the brackets.
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                // paintColor holds a slot index from 0 to 7 within the current
                                // colour list, not a colour value.
                                paintColor = 0;
                                break;

                            case 3:
                                // Pattern and stamp tools put the renderer back on the built-in
                                // eight-entry list instead of this palette's codes.
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                // The palette is pushed to the surface only when it differs from
                                // the one already loaded for this tool. Picking another texture
                                // from the same palette skips the reload. Pattern and stamp track
                                // their loaded palette ids separately.
                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                // Texture numbers are 1-based, matching the _1.png to _8.png files
                                // loaded for this row.
                                patternTex = 1;
                                break;
                            case 4:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 1;
                                break;
                            case 28:
                                // Spray mode: same colour-list handling as paint, with the index
                                // stored in sprayColor.
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 0;
                                break;

                            // Sticker spray: the colour list is applied, then the index goes to
                            // the star or heart field chosen by sprayStickerType.
                            case 32:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayStickerColor = 0;
                                // A sprayStickerType of 0 stores the index as the star colour, and
                                // any other value stores it as the heart colour. sprayStickerColor
                                // is set in both cases.
                                if (sprayStickerType == 0) {
                                    starSprayColor = 0;
                                } else {
                                    heartSprayColor = 0;
                                }
                                break;

                            // Stencil mode: same colour-list handling as paint, with the index
                            // stored in stencilColor.
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 0;
                                break;

                            // Multi-colour spray mode: same colour-list handling, with the index
                            // stored in multiColorSprayColor.
                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 0;
                                break;

                            // Multi-colour sticker spray: the colour list is applied, then the
                            // index goes to the star or heart field chosen by
                            // multiSprayStickerType.
                            case 33:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiSprayStickerColor = 0;
                                // A multiSprayStickerType of 0 stores the index as the
                                // multi-colour star colour, and any other value stores it as the
                                // heart colour. multiSprayStickerColor is set in both cases.
                                if (multiSprayStickerType == 0) {
                                    multiColorStarSprayColor = 0;
                                } else {
                                    multiColorHeartSprayColor = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        // Every click closes the palette dialogs and then calls closeTotalView,
                        // whatever the mode.
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                        closeTotalView();
                    }
                });
                // Second slot: colour index 1, texture 2. Otherwise it behaves the same as the
                // first slot.
                holder.ib_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 1;
                                break;

                            case 3:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 2;
                                break;
                            case 4:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 2;
                                break;

                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 1;
                                break;

                            case 32:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayStickerColor = 1;
                                if (sprayStickerType == 0) {
                                    starSprayColor = 1;
                                } else {
                                    heartSprayColor = 1;
                                }
                                break;

                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 1;
                                break;

                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 1;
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
                            default:
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                        closeTotalView();
                    }
                });
                // Third slot: colour index 2, texture 3.
                holder.ib_btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 2;
                                break;

                            case 3:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 3;
                                break;
                            case 4:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 3;
                                break;

                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 2;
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
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 2;
                                break;

                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 2;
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

                            default:
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                        closeTotalView();
                    }
                });
                // Fourth slot: colour index 3, texture 4.
                holder.ib_btn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 3;
                                break;
                            case 3:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);
                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 4;
                                break;
                            case 4:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 4;
                                break;
                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 3;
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
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 3;
                                break;

                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 3;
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
                            default:
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                        closeTotalView();
                    }
                });
                // Fifth slot: colour index 4, texture 5.
                holder.ib_btn5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);

                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 4;
                                break;

                            case 3:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 5;
                                break;
                            case 4:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 5;
                                break;
                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 4;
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
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 4;
                                break;

                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 4;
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
                            default:
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                        closeTotalView();
                    }
                });
                // Sixth slot: colour index 5, texture 6.
                holder.ib_btn6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 5;
                                break;

                            case 3:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);
                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 6;
                                break;
                            case 4:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 6;
                                break;
                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 5;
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
                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 5;
                                break;

                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 5;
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
                            default:
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                        closeTotalView();
                    }
                });
                // Seventh slot: colour index 6, texture 7.
                holder.ib_btn7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 6;
                                break;

                            case 3:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);
                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 7;
                                break;
                            case 4:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 7;
                                break;
                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 6;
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

                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 6;
                                break;

                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 6;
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
                            default:
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                        closeTotalView();
                    }
                });
                // Eighth and last slot: colour index 7, texture 8, matching the last entry of an
                // eight-colour list.
                holder.ib_btn8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {

                            case 2:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 7;
                                break;

                            case 3:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);
                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 8;
                                break;
                            case 4:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);
                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 8;
                                break;
                            case 28:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 7;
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

                            case 29:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 7;
                                break;

                            case 31:
                                if (c_2.d(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 7;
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
                            default:
                                break;
                        }
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                        closeTotalView();
                    }
                });
            }

        }

        /**
         * Holds the eight slot buttons of one row. The row layout must contain ib_btn1 to ib_btn8,
         * or the lookups return null and binding fails.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageButton ib_btn1, ib_btn2, ib_btn3, ib_btn4, ib_btn5, ib_btn6, ib_btn7, ib_btn8;

            public MyViewHolder(View v) {
                super(v);
                ib_btn1 = v.findViewById(R.id.ib_btn1);
                ib_btn2 = v.findViewById(R.id.ib_btn2);
                ib_btn3 = v.findViewById(R.id.ib_btn3);
                ib_btn4 = v.findViewById(R.id.ib_btn4);

                ib_btn5 = v.findViewById(R.id.ib_btn5);
                ib_btn6 = v.findViewById(R.id.ib_btn6);
                ib_btn7 = v.findViewById(R.id.ib_btn7);
                ib_btn8 = v.findViewById(R.id.ib_btn8);

            }
        }
    }

}

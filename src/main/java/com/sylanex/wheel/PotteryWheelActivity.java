package com.sylanex.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import com.belvenor.sylanex.common.util.RMUtility;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.sylanex.android.filament.textured.TransparentActivity;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.PointsHistoryAdapter;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.pojo.ModelFiles;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.service.ModelVolumeGenerateService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.ModelSyncHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.ScreenOrientation;
import com.sylanex.android.pottery.util.VerticalSeekBar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.commons.lang3.c_2;

import uk.co.samuelwall.materialtaptargetprompt.b;

public class PotteryWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener
{
    private static final String TAG = "PotteryWheelActivity";
    private static final String KEY_PALETTE_STATE = "palette_state";
    private static final String PAINT_RADIUS = "paint_radius";
    private static final String PATTERN_RADIUS = "pattern_radius";
    private static final String SPRAY_RADIUS = "spray_radius";
    private static final String SPRAY_RADIUS_HEART = "spray_radius_heart";
    private static final String SPRAY_RADIUS_MULTI_COLOR = "spray_radius_mulit_color";
    private static final String SPRAY_RADIUS_MULTI_COLOR_HEART = "spray_radius_mulit_color_hear";
    private static final String SPRAY_RADIUS_MULTI_COLOR_STAR = "spray_radius_mulit_color_star";
    private static final String SPRAY_RADIUS_STAR = "spray_radius_star";
    private static final String SPRAY_SPARCKLE_RADIUS = "spray_sparckle_radius";
    private static final String SPRAY_SPARCKLE_RADIUS_MULTI_COLOR = "spray_sparckle_radius_multi_color";
    private static final String STAMP_RADIUS = "stamp_radius";
    private static final String STENCIL_RADIUS = "stencil_radius";
    /**
     * These rotation speeds are public and non-final, so any class can change them at run time.
     */
    public static float ROTATION_STOP = 0.0f;
    public static float ROTATION_FAST = 0.177f;
    public static float ROTATION_SLOW = 0.07f;
    /**
     * Palette indices run from 0 to 15.
     */
    public static final int PAINT_COLOR_BLUE = 0;
    public static final int PAINT_COLOR_BROWN = 1;
    public static final int PAINT_COLOR_WHITE = 2;
    public static final int PAINT_COLOR_DARK_GREY = 3;
    public static final int PAINT_COLOR_YELLOW = 4;
    public static final int PAINT_COLOR_LIGHT_YELLOW = 5;
    public static final int PAINT_COLOR_RED = 6;
    public static final int PAINT_COLOR_GREEN = 7;
    public static final int PAINT_COLOR_ORANGE_RED = 8;
    public static final int PAINT_COLOR_THISTLE = 9;
    public static final int PAINT_COLOR_DARK_RED = 10;
    public static final int PAINT_COLOR_DARK_SEA_GREEN = 11;
    public static final int PAINT_COLOR_LIGHT_CORAL = 12;
    public static final int PAINT_COLOR_SKY_BLUE = 13;
    public static final int PAINT_COLOR_LIGHT_YELLOW_ADDON = 14;
    public static final int PAINT_COLOR_TAN = 15;
    Button potteryBackground, paintMore, patternMore, stampMore, sceneMore;
    Button resetButton, startNStop, fastBUtton, slowButton, buttonRotationGroup, buttonEditGroup, buttonPattern, buttonStamp, buttonDesign, buttonSave, buttonView,
            buttonLip, buttonShape;
    TextView tvStartNStop, tvFast, tvSlow;
    private static HorizontalScrollView colorScrollView;
    private static LinearLayout brushLayout;
    private static RelativeLayout paintLayout;
    private static RelativeLayout spraySeekBarLayout;
    private static LinearLayout patternSeekBarLayout, stampSeekBatLayout;
    private static LinearLayout sceneLayout;
    RelativeLayout ll_density_layout;
    LinearLayout ll_more_layout;
    LinearLayout sprayTypesLayout;
    VerticalSeekBar paintVerticalSeekBar, sprayVerticalSeekBar;
    private static LinearLayout fastLayout, slowLayout, stopLayout;
    Button undoButton;
    View view1, view2, view3, view4, view5;
    TextView textViewShape, textViewlip;
    ShowcaseView showcaseView;
    Dialog chooseDialog;
    private boolean isStop, isFast;
    ImageButton paintButton, sprayButton, patternButton1, patternButton2, patternButton3, patternButton4, patternButton5, patternButton6, patternButton7, patternButton8,
            patternColorDisplay, stencilButton, stampButton1, stampButton2, stampButton3, stampButton4, stampButton5, stampButton6, stampButton7, stampButton8,
            stampColorDisplay, sceneButton1, sceneButton2, sceneButton3, sceneButton4;
    private static ImageButton normalSpray, multiSpray, sprayHeart, sprayStar, multiColorHeartSpray, multiColorStarSpray;
    private static ImageButton addColor, addPattern, addStamp;
    ImageButton paintButton1, paintButton2, paintButton3, paintButton4, paintButton5, paintButton6, paintButton7, paintButton8;
    ImageButton eraserButton, densitySizeButton, brushSizeButton, helpButton;
    SeekBar paintHorizontalSeekBar, sprayHorizontalSeekBar;
    private static HorizontalScrollView patternScrollView, stampScrollView;
    SeekBar stampHorizontalSeekBar, patternHorizontalSeekBar;
    private static ScrollView stampVerticalScrollView, patternVerticalScrollView, colorVerticalScrollView;
    VerticalSeekBar stampVerticalSeekBar, patternVerticalSeekBar;
    private static LinearLayout menuLayout;
    /**
     * Declared volatile so a status written on one thread is seen by reads on another.
     */
    public volatile AsyncTask.Status saveTaskStatus = null;
    private static ModelFiles modelFiles;
    private static int modelId;
    private static Context context;
    static PotteryWheelActivity thisObj;
    double RADIUS_PAINT = 0.008d;
    double RADIUS_SPRAY = 0.516d;
    double RADIUS_SPRAY_HEART = 0.516d;
    double RADIUS_SPRAY_STAR = 0.516d;
    double RADIUS_SPRAY_MULTI_COLOR_HEART = 0.516d;
    double RADIUS_SPRAY_MULTI_COLOR_STAR = 0.516d;
    double RADIUS_SPRAY_MULIT_COLOR = 0.516d;
    /**
     * The sparkle radius is on a different scale from the fractional radii around it, so the two
     * kinds of value are not interchangeable.
     */
    double RADIUS_SPRAY_SPRICKLE = 13.5d;
    double RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 13.5d;
    double RADIUS_STENCIL = 0.016d;
    double RADIUS_STAMP = 0.1d;
    double RADIUS_PATTERN = 0.062d;
    PalletsAdapter palletsAdapter;
    /**
     * Mode numbers are shared with SetClrByState: 2 paint, 3 pattern, 4 stamp, 28 spray, 29
     * stencil, 31 multi-colour spray, 32 sticker spray, 33 multi-colour sticker spray.
     */
    private int currentMode = 1;
    /**
     * Eight comma-separated six-digit hex values. The two arrays of eight paint entries below have
     * the same length.
     */
    private static String defaultColours = "2b2d80,402218,f1efe2,151712,f1a31b,f5ed4d,e14b33,38893d";
    private int paintMode = 2;
    /**
     * The starting spray mode matches case 28 in SetClrByState.
     */
    private int sprayMode = 28;
    private int paintProgress;
    private int sprayProgess;
    private int spraySprackleProgess;
    private int spraySprackleProgessMultiColor;
    private int heartSprayProgess;
    private int patternProgess;
    private int stampProgess;
    private int starSprayProgess;
    private int multiSprayProgess;
    private int multiHeartSprayProgess;
    private int multiStarSprayProgess;
    private int stencilProgess;
    /**
     * Both selections start at the first palette entry.
     */
    private int patternSelectedColor = 0; // default position of color pallet
    private int stampSelectedColor = 0;
    private int currentSylaNexPoints = 0;
    private boolean userInViewMode;
    private int shownButton = 1;
    RMSurfaceView rmSurfaceView;
    private static RecyclerView patternPalletRv;
    private static RecyclerView stampPalletRv;
    private static RecyclerView paintPalletRv;
    private static TextView stencilText, stampText, patternText, sprayText, undoText, saveText, startNStopText, eraserText, reseText, paintText, viewText, shapeText, brushText;
    private static LinearLayout lipLayout;
    private static ImageView undoIv, spray1, stencil1, stamp1, pattern1, paint1, eraser1, brush1, saveIv, startNStopIv, viewIv, shapeIv, resetIv;
    private static ImageView menuIv;
    private boolean isSprayEnable;
    private static ImageView previousIconView;
    private static TextView previousIconText;
    private static View previousView;
    private static boolean isSaveState = true;
    private boolean skipSnapshot = false;
    static Dialog dialog;
    static Dialog progressDialog;
    private Dialog paintDialog;
    private static boolean modelHasLip = false;
    private static String hasLip = null;
    private static int queIdToInsert;
    private static Cursor queIdCursor;
    private static SQLiteDatabase database;
    private static ClientQueueDao clientQueAdapter;
    static RMGlobalState rmGlobal;
    private static PotteryUtil rmMobileUtil;
    private static TableLayout editInputLayout, rotationInputLayout;
    private static int orientation;
    public static final String RAW_VASE_TEXTURE_INDEX = "VaseTextureIndex";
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
    private int stencilColor = 0;
    private int stampColor = 0;
    private int patternColor = 0;
    private int patternTex = 1;
    private int stampTex = 1;
    private static LayoutInflater layoutInflater;
    private String codeLib = null;
    private int isPaintMessageShow = 0;
    private int isSprayPurchased = 0;
    private int isStencilPurchased = 0;
    private String messageToPaint = null;
    private int numberOfDays = 0;
    private int sprayCost = 0;
    private int stencilCost = 0;
    private boolean firstTimeMessageShow = false;
    private boolean secondTimeMessageShow = false;
    private b hepBtnMaterialTrgt;
    private b materialTapTargetPrompt;
    private static String ITEM_SKU = "";
    int counter = 0;
    boolean isSaveModelDialogShow = false;

    private static final long MIN_CLICK_INTERVAL = 300L;
    private long mLastClickTime;
    private boolean isbackPressed;

    // Stores the picked colour for the tool that is currently active
    private void SetClrByState(int index, String colorString) {
        // The renderer's default colours change for every mode, including modes the switch
        // ignores.
        RMSurfaceView.renderer.setDefaultColors(colorString);
        switch (currentMode) {
            case 2:
                paintColor = index;
                break;
            case 3:
                patternColor = index;
                break;
            case 4:
                stampColor = index;
                break;
            case 28:
                sprayColor = index;
                break;
            case 29:
                stencilColor = index;
                break;
            case 31:
                multiColorSprayColor = index;
                break;
            case 32:
                // Sticker type 0 stores a star colour, and any other type stores a heart colour.
                // Either way the shared sticker colour is updated too, so it always holds the last
                // pick.
                if (sprayStickerType == 0) {
                    starSprayColor = index;
                    sprayStickerColor = index;
                } else {
                    heartSprayColor = index;
                    sprayStickerColor = index;
                }
                break;
            case 33:
                if (multiSprayStickerType == 0) {
                    multiColorStarSprayColor = index;
                    multiSprayStickerColor = index;
                } else {
                    multiColorHeartSprayColor = index;
                    multiSprayStickerColor = index;
                }
                break;
            default:
                break;
        }
    }

    static {
        // The native library loads once, when the class is first used, before any instance exists.
        System.loadLibrary("native-lib");
    }

    public static void closeActivity() {

        Log.w("SylaNex", "closing activity");
        // finish() does not end this method, so the gallery launch below still uses thisObj.
        // thisObj and rmGlobal must already be set.
        thisObj.finish();

        // The personal gallery opens only when the render status is 2 or 3. Otherwise the activity
        // just closes.
        if (rmGlobal.getRenderStatus() == 2 || rmGlobal.getRenderStatus() == 3) {
            Intent mainGallery = new Intent(thisObj,
                    HomeActivity.class);
            mainGallery.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT");
            mainGallery.putExtra("GALLERY", 3);
            thisObj.startActivity(mainGallery);
        }

    }

    public static void closeLoader() {
        Log.w("SylaNex", "closing loader");
        // progressDialog and thisObj must be non-null here. This undoes the orientation lock set
        // in createFiles.
        progressDialog.dismiss();
        ScreenOrientation.unlockOrientation(thisObj);

    }

    public static void closeDialogs() {
        Log.w("SylaNex", "saving done");

        // Unlike closeTotalView, this also hides the rotation and edit input rows, and it leaves
        // the render state alone.
        rotationInputLayout.setVisibility(View.GONE);
        editInputLayout.setVisibility(View.GONE);
        paintLayout.setVisibility(View.GONE);
        brushLayout.setVisibility(View.GONE);
        spraySeekBarLayout.setVisibility(View.GONE);
        patternSeekBarLayout.setVisibility(View.GONE);
        // Orientation 1 uses the horizontal scroll views, and any other value uses the vertical
        // ones. Only the set for the current layout is hidden.
        if (orientation == 1) {
            patternScrollView.setVisibility(View.GONE);
            stampScrollView.setVisibility(View.GONE);
        } else {
            patternVerticalScrollView.setVisibility(View.GONE);
            stampVerticalScrollView.setVisibility(View.GONE);
        }
        stampSeekBatLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.GONE);
    }

    private void closeTotalView() {
        paintLayout.setVisibility(View.GONE);
        brushLayout.setVisibility(View.GONE);

        spraySeekBarLayout.setVisibility(View.GONE);
        patternSeekBarLayout.setVisibility(View.GONE);
        if (orientation == 1) {
            patternScrollView.setVisibility(View.GONE);
            stampScrollView.setVisibility(View.GONE);
        } else {
            patternVerticalScrollView.setVisibility(View.GONE);
            stampVerticalScrollView.setVisibility(View.GONE);
        }
        stampSeekBatLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.GONE);

        // Hiding the panels hands control back to the renderer in whatever tool mode is current.
        setStateToRender(currentMode);
    }

    private void createFiles() {

        // Rotation stays locked from here until closeLoader unlocks it, so the screen cannot turn
        // while the save runs.
        ScreenOrientation.lockToCurrentRotation(this);

        // The vase type is "LIP" only when the renderer reports a lip. Otherwise it is cleared to
        // null, so no earlier value carries over.
        if (RMSurfaceView.renderer.vaseHasLip()) {
            rmGlobal.setVaseType("LIP");

        } else {
            rmGlobal.setVaseType(null);
        }

        RMGlobalState rmGlobalState = RMGlobalState.getInstance();
        // The id comes from PotteryUtil.retrieveMaxModelId(). The same id is set as the display
        // mode and sent to the renderer with the files directory.
        modelId = PotteryUtil.retrieveMaxModelId();
        rmGlobalState.setDisplayMode(modelId);
        System.out.println("model id create: " + modelId + " path: "
                + rmGlobalState.getFilesDir().getAbsolutePath() + File.separator);
        // The path ends with File.separator, so the receiver can append file names directly.
        RMSurfaceView.renderer.sendSavingInfo(rmGlobalState.getFilesDir()
                .getAbsolutePath() + File.separator, modelId);
    }

    private static void deleteModelDataInDb() {
        // The database row is removed first, then the files, then the model count is refreshed.
        // Only after that is the saved flag cleared and the message shown.
        Log.d(TAG, "model row deleted in db : "
                + new LocalModelAdapter(rmGlobal.getDatabase(), context).deleteModel(modelId));
        rmMobileUtil.deleteModelFiles(modelId);
        new UserInfoTable(rmGlobal.getDatabase()).decrementMaxModelId();
        rmGlobal.setModelSaved(false);
        DialogHelper.showMessage(context, context.getResources().getString(2131624135), true, rmGlobal);
    }

    private static void doFurtherForModel(Dialog dialog) {
        // The volume service receives this model's id and the lip flag. The sync state is reset
        // before the wait starts.
        Intent volumeIntent = new Intent(context, ModelVolumeGenerateService.class);
        volumeIntent.putExtra("MODEL_ID", modelId);
        volumeIntent.putExtra("LIP", modelHasLip);
        context.startService(volumeIntent);
        ModelSyncHelper.setSyncState(false, 0);
        modelFiles = rmGlobal.getModelFiles();
        // Polls as long as every model file is still set
        while (modelFiles.getModelObjectFile() != null && modelFiles.getPngFile() != null
                && modelFiles.getCrvFile() != null && modelFiles.getObjFile() != null
                && modelFiles.getTxtPngFile() != null && modelFiles.getMtlFile() != null) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        // The dialog passed in is dismissed only after the wait ends, so it stays up for the whole
        // poll.
        DialogHelper.dismissDialog(dialog);
        if (rmGlobal.isTexturedViewEnabled()) {
            rmGlobal.launchedFromWheel = true;
            Intent texturedIntent = new Intent(thisObj, TransparentActivity.class);
            // finish() only schedules the close, so startActivity still runs on the same instance
            // afterwards.
            thisObj.finish();
            thisObj.startActivity(texturedIntent);
        } else {
            showDialog(modelFiles);
        }
    }

    private void doPurchaseProcess(final String type, final int cost) {
        BZAsyncTask<Void, Void, String> clientOrder = new BZAsyncTask<Void, Void, String>() {
            private Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = DialogHelper.showProgressDialog(
                        PotteryWheelActivity.this,
                        getResources().getString(R.string.processing_request));

            }

            @Override
            protected String doInBackground(Void... arg0) {
                String res = null;
                // When no connection comes up, res stays null and onPostExecute returns without
                // changing any purchase flag.
                boolean result = ConnectivityReceiver.waitForConnectivity();

                if (result) {
                    Date currentTime = new Date();
                    String encodedTimeString = null;
                    try {
                        encodedTimeString = URLEncoder.encode(RMUtility
                                .writeRMTime(currentTime), "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }

                    // Any type other than "SPRAY" (case-insensitive) goes to the buyStencil
                    // endpoint. Both URLs put rmGlobal.getSelectedModelId() in the userId
                    // parameter.
                    String serverResponse = CallService
                            .getServerData(type
                                    .equalsIgnoreCase("SPRAY") ? rmGlobal
                                    .getServiceUrl()
                                    + "/modelResource/buySpray?"
                                    + "userId="
                                    + rmGlobal.getSelectedModelId()
                                    + "&&createDate="
                                    + encodedTimeString
                                    : rmGlobal.getServiceUrl()
                                    + "/modelResource/buyStencil?"
                                    + "userId="
                                    + rmGlobal.getSelectedModelId()
                                    + "&&createDate="
                                    + encodedTimeString);

                    if (c_2.d(serverResponse)) {

                        // The new balance is worked out from the field as it stood when the task
                        // ran, not reread from the database. For example, 120 points minus a cost
                        // of 50 stores 70.
                        int afterRmPoints = currentSylaNexPoints - cost;

                        // The points update and history row are written on the background thread.
                        // The preference flags are written later, on the UI thread.
                        new UserInfoTable(rmGlobal.getDatabase()).updateSilverPoints(
                                rmGlobal.getSelectedModelId(), afterRmPoints);

                        new PointsHistoryAdapter(rmGlobal.getDatabase())
                                .insertPointsHistory(
                                        rmGlobal.getSelectedModelId(), currentTime
                                                .toString(),
                                        2, 10, null);

                        rmGlobal.getDatabase();
                        res = "1";

                    }
                }
                return res;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (progressDialog != null)
                    DialogHelper.dismissDialog(progressDialog);

                // Only the exact result "1" marks an item as purchased. Both null and any other
                // value leave the flags untouched.
                if (!"1".equals(result)) {
                    return;
                }

                if (type.equalsIgnoreCase("SPRAY")) {
                    isSprayPurchased = 1;
                    SharedPreferences.Editor prefEditor = PotteryUtil
                            .getPreferencesEditor();
                    prefEditor.putInt(RMGlobalState.sprayEnabledKey, 1);
                    // commit() writes synchronously, so the enabled flag is on disk before this
                    // callback returns.
                    prefEditor.commit();
                } else {
                    isStencilPurchased = 1;
                    SharedPreferences.Editor prefEditor = PotteryUtil
                            .getPreferencesEditor();
                    prefEditor.putInt(RMGlobalState.stencilEnabledKey, 1);
                    prefEditor.commit();
                }
            }
        };
        clientOrder.execute();
    }


    int sprayStickerColor, sprayStickerType, multiSprayStickerType, multiSprayStickerColor;
    /**
     * Both sticker radii start at 0.1, the same value as RADIUS_STAMP.
     */
    double sprayStickerRadius = 0.1, multiSprayStickerReadius = 0.1;
    private int[] singlePaintColors = {2131230876, 2131230879, 2131231499, 2131230981, 2131231229, 2131231501, 2131231318, 2131231047};
    private int[] triPaintColors = {2131231137, 2131231141, 2131231140, 2131231136, 2131231135, 2131231139, 2131231138, 2131231134};

    /**
     * Result 0 means at least one of files 2 to 5 is missing, whatever the state of file 1. Result
     * 1 means files 1 to 5 all exist. Result 2 means files 2 to 5 exist but file 1 does not.
     */
    private static Integer checkFiles() {
        Integer errorCode = 0;

        final boolean vaseFileExists = isFileCreated(1);
        final boolean objExists = isFileCreated(2);
        final boolean pngFileExists = isFileCreated(3);
        final boolean objPngFileExists = isFileCreated(4);
        final boolean baseFileExists = isFileCreated(5);

        // A missing file 2, 3, 4 or 5 returns 0 before file 1 is looked at. For example, with
        // files 1, 2, 3 and 4 present and file 5 absent, the result is 0, not 1.
        if (!(objExists && pngFileExists && baseFileExists && objPngFileExists)) {
            return 0;
        } else if (vaseFileExists) {
            errorCode = 1;
        } else {
            errorCode = 2;
        }
        return errorCode;
    }

}

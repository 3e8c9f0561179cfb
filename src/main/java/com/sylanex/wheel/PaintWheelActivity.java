package com.sylanex.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.pojo.ModelFiles;
import com.sylanex.android.pottery.util.VerticalSeekBar;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.ScreenOrientation;

import java.io.File;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class PaintWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        DialogInterface.OnDismissListener {
    private static final String TAG = "PaintWheelActivity";

    /**
     * Colour indices run from 0 to 15 with no gaps, one per listed colour.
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

    private static final long MIN_CLICK_INTERVAL = 300;

    private Dialog paintDialog;
    static Dialog dialog;
    ImageButton paintButton1;
    ImageButton paintButton2;
    ImageButton paintButton3;
    ImageButton paintButton4;
    ImageButton paintButton5;
    ImageButton paintButton6;
    ImageButton paintButton7;
    ImageButton paintButton8;
    ImageButton sceneButton1;
    ImageButton sceneButton2;
    ImageButton sceneButton3;
    ImageButton sceneButton4;
    ImageButton stampButton1;
    ImageButton stampButton2;
    ImageButton stampButton3;
    ImageButton stampButton4;
    ImageButton stampButton5;
    ImageButton stampButton6;
    ImageButton stampButton7;
    ImageButton stampButton8;

    RelativeLayout ll_density_layout;
    ImageButton brushSizeButton;
    ImageButton patternButton1;
    ImageButton patternButton2;
    ImageButton patternButton3;
    ImageButton patternButton4;
    ImageButton patternButton5;
    ImageButton patternButton6;
    ImageButton patternButton7;
    ImageButton patternButton8;
    ImageButton bucketPaint;
    ImageButton eraserButton;
    Button undoButton;
    Button paintMore;
    ImageButton stampColorDisplay;
    ImageButton patternColorDisplay;


    /* spray seek bar container layout */
    private static RelativeLayout spraySeekBarLayout;
    private static LinearLayout menuLayout;
    private static LinearLayout slowLayout;
    private static LinearLayout fastLayout;
    private static LinearLayout stopLayout;
    private static LinearLayout patternSeekBarLayout;
    private static LinearLayout stampSeekBatLayout;
    private static LinearLayout lipLayout;
    private static LinearLayout brushLayout;
    private static RelativeLayout paintseekBarLayout;
    private static RelativeLayout paintLayout;

    private static HorizontalScrollView patternScrollView;
    private static HorizontalScrollView stampScrollView;
    private static HorizontalScrollView colorScrollView;

    private static ScrollView patternVerticalScrollView;
    private static ScrollView stampVerticalScrollView;
    private static ScrollView colorVerticalScrollView;

    /* seek bars */
    SeekBar sprayHorizontalSeekBar;
    SeekBar paintHorizontalSeekBar;
    SeekBar patternHorizontalSeekBar;
    SeekBar stampHorizontalSeekBar;

    VerticalSeekBar sprayVerticalSeekBar;
    VerticalSeekBar paintVerticalSeekBar;

    /* palettes */
    private static RecyclerView patternPalletRv;
    private static RecyclerView stampPalletRv;
    private static RecyclerView paintPalletRv;
    PalletsAdapter palletsAdapter;


    // Text views on nav bar of this activity
    private static TextView viewText;
    private static TextView saveText;
    private static TextView eraserText;
    private static TextView undoText;
    private static TextView reseText;
    private static TextView bucketText;
    private static TextView patternText;
    private static TextView stampText;
    private static TextView brushText;
    private static TextView paintText;
    private static TextView sprayText;
    private static TextView shapeText;
    private static ImageView brushIv;
    private static ImageView paintIv;
    private static ImageView sprayIv;
    Button buttonDesign;
    Button buttonEditGroup;
    Button resetButton;
    ImageButton buttonStencil;
    Button buttonView;
    ImageButton buttonPaint;
    ImageButton buttonSpray;
    ImageButton helpButton;
    Button buttonSave;
    ImageButton densitySizeButton;

    private static ImageView resetIv;
    private static ImageView undoIv;
    private static ImageView bucketIv;
    private static ImageView viewIv;
    private static ImageView saveIv;
    private static ImageView eraserIv;

    static RMGlobalState rmGlobal;
    private static PotteryUtil rmMobileUtil;

    /**
     * Public and not final, so any class can change these rotation speeds at runtime.
     */
    public static float ROTATION_STOP = 0.0f;
    public static float ROTATION_SLOW = 0.07f;
    public static float ROTATION_FAST = 0.177f;

    /**
     * These strings are used as keys, so a value is found only under the exact spelling it was
     * stored with. Spellings such as "mulit" and "hear" are part of the key.
     */
    private static final String KEY_PALETTE_STATE = "palette_state";
    private static final String PAINT_RADIUS = "paint_radius";
    private static final String STAMP_RADIUS = "stamp_radius";
    private static final String PATTERN_RADIUS = "pattern_radius";
    private static final String SPRAY_RADIUS = "spray_radius";
    private static final String SPRAY_SPARCKLE_RADIUS = "spray_sparckle_radius";
    private static final String SPRAY_SPARCKLE_RADIUS_MULTI_COLOR = "spray_sparckle_radius_multi_color";

    /* three sticker */
    private static final String SPRAY_RADIUS_STAR = "spray_radius_star";
    private static final String SPRAY_RADIUS_HEART = "spray_radius_heart";
    private static final String SPRAY_RADIUS_MULTI_COLOR = "spray_radius_mulit_color";
    private static final String SPRAY_RADIUS_MULTI_COLOR_STAR = "spray_radius_mulit_color_star";
    private static final String SPRAY_RADIUS_MULTI_COLOR_HEART = "spray_radius_mulit_color_hear";


    double RADIUS_PAINT = 0.009;
    double RADIUS_SPRAY = 0.204;
    double RADIUS_SPRAY_HEART = 0.204;
    double RADIUS_SPRAY_STAR = 0.204;
    double RADIUS_SPRAY_MULTI_COLOR_HEART = 0.204;
    double RADIUS_SPRAY_MULTI_COLOR_STAR = 0.204;
    double RADIUS_SPRAY_MULIT_COLOR = 0.204;

    /**
     * Sparkle radii start at 12.5, a different scale from the 0.204 used for the other spray
     * radii.
     */
    double RADIUS_SPRAY_SPRICKLE = 12.5;
    double RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 12.5;


    double RADIUS_STAMP = 0.1;
    double RADIUS_PATTERN = 0.062;
    /**
     * Starts in mode 2, which is paint in the mode list inside SetClrByState. sprayMode starts at
     * 28, the spray mode.
     */
    private int currentMode = 2;
    private int paintMode = 2;
    private int sprayMode = 28;
    private int patternSelectedColor = 0;
    private int stampSelectedColor = 0;
    private int shownButton = 1;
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

    private int stampColor = 0;
    private int patternColor = 0;
    private static ModelFiles modelFiles;
    private int patternTex = 1;
    private int stampTex = 1;
    private String codeLib = null;
    private int isPaintMessageShow = 0;
    private int isSprayPurchased = 0;
    private int numberOfDays = 0;
    private int sprayCost = 0;
    private int stencilCost = 0;
    private int currentSylaNexPoints = 0;
    private boolean firstTimeMessageShow = false;
    private boolean secondTimeMessageShow = false;
    private static int orientation;


    private static ClientQueueDao clientQueAdapter;
    private static SQLiteDatabase database;
    private static Cursor queIdCursor;
    private static int queIdToInsert;
    private static int modelId;
    private static Context context;
    private static LayoutInflater layoutInflater;
    private static int selected3dModelId;
    public static final String RAW_VASE_TEXTURE_INDEX = "VaseTextureIndex";

    private static View previousView;
    private static ImageView previousIconView;
    private static TextView previousIconText;
    private static ImageButton multiSpray;
    private static ImageButton multiColorStarSpray;
    private static ImageButton multiColorHeartSpray;
    private static ImageButton normalSpray;
    private static ImageButton sprayHeart;
    private static ImageButton sprayStar;
    private static ImageButton addStamp, addPattern, addColor;
    private static TextView startNStopText;
    private static LinearLayout sceneLayout;
    TextView tvFast, tvSlow, tvStartNStop;

    ShowcaseView showcaseView;
    TextView textViewShape;
    TextView textViewlip;
    Dialog chooseDialog;

    View view1, view2, view3, view4, view5;

    LinearLayout sprayTypesLayout;

    private boolean isStop = false;
    private boolean isFast = false;
    private boolean isbackPressed = false;
    private boolean isSprayEnable = false;
    private boolean userInViewMode;
    private long mLastClickTime;
    private String messageToPaint;
    private int sprayProgess;
    private int starSprayProgess;
    private int spraySprackleProgess;
    private int heartSprayProgess;
    private int multiSprayProgess;
    private int multiStarSprayProgess;
    private int multiHeartSprayProgess;
    private int spraySprackleProgessMultiColor;
    private int paintProgress;
    private static String hasLip = null;

    static Dialog progressDialog;

    private static boolean modelHasLip = false;

    static PaintWheelActivity thisObj;

    private static boolean isSaveState = true;
    private static int txtCount = 1;

    /**
     * Eight comma-separated six-digit hex colours with no leading '#'. The count matches the eight
     * entries in each of singlePaintColors and triPaintColors and the eight paint buttons.
     */
    private static String defaultColours = "2b2d80,402218,f1efe2,151712,f1a31b,f5ed4d,e14b33,38893d";

    /**
     * Both sticker radii start at 0.1, the same value as RADIUS_STAMP.
     */
    double sprayStickerRadius=0.1;
    double multiSprayStickerReadius=0.1;
    int sprayStickerColor;
    int sprayStickerType;
    int multiSprayStickerColor;
    int multiSprayStickerType;
    int counter = 0;

    private static String ITEM_SKU = "";

    boolean isSaveModelDialogShow = false;

    private int[] singlePaintColors = new int[]{
            2131230876,
            2131230879,
            2131231499,
            2131230981,
            2131231229,
            2131231501,
            2131231318,
            2131231047,
    };
    private int[] triPaintColors = new int[]{
            2131231137,
            2131231141,
            2131231140,
            2131231136,
            2131231135,
            2131231139,
            2131231138,
            2131231134,

    };
    private static TableLayout rotationInputLayout;
    public volatile AsyncTask.Status saveTaskStatus = null;
    RMSurfaceView rmSurfaceView;
    private MaterialTapTargetPrompt materialTapTargetPrompt;
    private MaterialTapTargetPrompt hepBtnMaterialTrgt;

    static {
        System.loadLibrary("native-lib");
    }

    /**
     * The renderer's default colours are replaced first. The colour number is then stored only in
     * the field for currentMode. A mode not listed here changes only the renderer.
     */
    private void SetClrByState(int colourNumber, String hexColour) {
        RMSurfaceView.renderer.setDefaultColors(hexColour);
        // modes: 2 paint, 3 pattern, 4 stamp, 28 spray, 30 bucket, 31 multi colour spray,
        // 32 spray sticker, 33 multi colour spray sticker
        switch (currentMode) {
            case 2:
                paintColor = colourNumber;
                break;
            case 28:
                sprayColor = colourNumber;
                break;
            case 3:
                patternColor = colourNumber;
                break;
            case 30:
                bucketColor = colourNumber;
                break;
            case 4:
                stampColor = colourNumber;
                break;
            case 32:
                // A sticker type of 0 goes to the star colour and any other value goes to the
                // heart colour. Either way, sprayStickerColor is also updated.
                if (sprayStickerType == 0) {
                    starSprayColor = colourNumber;
                    sprayStickerColor = colourNumber;
                } else {
                    heartSprayColor = colourNumber;
                    sprayStickerColor = colourNumber;
                }
                break;
            case 33:
                // Same split as mode 32, applied to the multi-colour sticker fields.
                if (multiSprayStickerType == 0) {
                    multiColorStarSprayColor = colourNumber;
                    multiSprayStickerColor = colourNumber;
                } else {
                    multiColorHeartSprayColor = colourNumber;
                    multiSprayStickerColor = colourNumber;
                }
                break;
            case 31:
                multiColorSprayColor = colourNumber;
                break;

        }

    }


    /**
     * The dialog is kept in the static dialog field, which the yes and no handlers dismiss.
     * Opening a second one replaces that reference.
     */
    private void buySprayItem(String msg, final int price, final String purchItem) {
        int layout = R.layout.premium_item_dialog_for_all;
        final int finalPrice = price;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(layout, null);

        builder.setView(dialogLayout);

        dialog = builder.create();

        // Animation and background are set after create but before show, so the first display
        // already uses them.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        TextView title = (TextView) dialogLayout.findViewById(R.id.cost_desc_txt);
        title.setText(msg);

        final Button send = (Button) dialogLayout.findViewById(R.id.yes_btn);

        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rmGlobal.vibrate2();
                rmGlobal.playStart(2131558415);
                // The dialog is dismissed before the login and balance checks, so it is already
                // closed on every path that follows.
                dialog.dismiss();
                rmGlobal.vibrate2();
                rmGlobal.playCountdown(R.raw.dialog_close);
                // Without a social network login, the purchase is never attempted and only the
                // login suggestion is shown.
                if (rmGlobal.hasSocialNetwork()) {
                    // The purchase goes ahead when the points exactly equal the price; for
                    // example, 50 points against a price of 50 passes.
                    if (getCurrentRMPoints() >= price) {
                        doPurchaseProcess(purchItem, finalPrice);
                    } else {
                        showLowBalanceAlert();
                    }
                } else {
                    showLoginSuggestion(purchItem, finalPrice);
                }
            }
        });

        final Button cancel = (Button) dialogLayout.findViewById(R.id.no_btn);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rmGlobal.vibrate2();
                rmGlobal.playStart(2131558415);
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns 1 when all three checks pass and 2 when the spray and sticker checks pass but the
     * stencil check fails. In every other case it returns 0, including when only the stencil check
     * passes.
     */
    private static Integer checkFiles() {
        int checkIsSuccess = 0;
        boolean stencilStatus = isFileCreated(1);
        boolean stickerStatus = isFileCreated(3);
        boolean sprayStatus = isFileCreated(2);
        if (sprayStatus && stickerStatus) {
            if (stencilStatus) {
                checkIsSuccess = 1;
            } else {
                checkIsSuccess = 2;
            }
        }
        return checkIsSuccess;
    }

    /**
     * Steps run in this order: database row, model files, max model counter, connectivity refresh,
     * then the success dialog. All of them use the static modelId, context, rmGlobal and
     * rmMobileUtil, which must already be set.
     */
    private static void deleteModelDataInDb() {
        /*
        Model deleted from local database
         */
        Log.d(TAG, "model row deleted in db : " + new LocalModelAdapter(rmGlobal.getDatabase(), context).deleteModel(modelId));

        rmMobileUtil.deleteAllModelFiles(modelId);

        /*
        Max Model count is decrement by 1 after deletion of model
         */
        new UserInfoTable(rmGlobal.getDatabase()).decrementMaxModelId();

        rmGlobal.onConnectivityChange(false);

        DialogHelper.showDialog(context, context.getResources().
                getString(R.string.success), true, rmGlobal);
    }

    /**
     * Static entry point that finishes whichever instance was last stored in thisObj.
     */
    public static void closeActivity() {
        Log.w("SylaNex", "closing activity");
        thisObj.finish();
    }


    /**
     * Works through the static progressDialog and thisObj, so both must be set before a call. It
     * also undoes the orientation lock taken in createFiles.
     */
    public static void closeLoader() {
        Log.w("SylaNex", "closing loader");
        progressDialog.dismiss();
        ScreenOrientation.unlockOrientation(thisObj);
    }

    /**
     * Static, so it acts on the layouts stored by whichever instance set them last.
     */
    public static void closeDialogs() {
        paintLayout.setVisibility(View.GONE);
        brushLayout.setVisibility(View.GONE);
        spraySeekBarLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the same three layouts as closeDialogs, then sends currentMode to the renderer again.
     */
    private void closeTotalView() {
        paintLayout.setVisibility(View.GONE);
        brushLayout.setVisibility(View.GONE);
        spraySeekBarLayout.setVisibility(View.GONE);

        setStateToRender(currentMode);
    }


    /**
     * Orientation stays locked from here until closeLoader unlocks it, so closeLoader must run
     * once the save ends or the screen stays fixed.
     */
    private void createFiles() {
        //locking orientation
        ScreenOrientation.lockToCurrentRotation(this);
        RMGlobalState state = RMGlobalState.getInstance();

        // modelId is assigned inside this call, so it already holds the new id when sendSavingInfo
        // reads it on the next line.
        state.setDisplayMode(modelId = PotteryUtil.retrieveMaxModelId());
        // The files directory path is passed with a trailing separator, together with the model
        // id.
        RMSurfaceView.renderer.sendSavingInfo(state.getFilesDir().getAbsolutePath() + File.separator, modelId);
    }


}

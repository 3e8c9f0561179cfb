/*
 * Runs the screen where a user paints a 3D model shown on an RMSurfaceView and then saves it. Tool
 * and palette taps set currentMode together with per-tool colour indices, texture slots and radii,
 * and setStateToRender hands the mode and those values to the static renderer through
 * onStateClick. The seek bars turn progress into radii, and getProgress turns radii back into
 * progress. Palette rows come from PaletteStoreDao cursors and pass hex colour lists to the
 * renderer through setDefaultColors. Saving runs from saveModelDialogShow to the renderer;
 * saveDone then starts SaveTask, whose checkFiles result leads to doFurtherForModel,
 * ScreenShtGeneration or deleteModelDataInDb, and these static steps reach the screen through
 * thisObj, context and progressDialog. Spray tools are unlocked by a points purchase or by
 * remaining days, and tool state survives recreation through onSaveInstanceState and the restore
 * branch of onCreate.
 */
package com.sylanex.wheel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import android.widget.Toast;
import com.belvenor.sylanex.common.bo.SylaNexPoints;
import com.belvenor.sylanex.common.util.RMUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylanex.android.filament.textured.PaintWheelPbrActivity;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.database.PaletteStoreDao;
import com.sylanex.android.pottery.database.PointsHistoryAdapter;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.pojo.ModelFiles;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.ModelUploader;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.ScreenOrientation;
import com.sylanex.android.pottery.util.VerticalSeekBar;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import org.apache.commons.lang3.StringUtils;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Implements the click, seek bar and dismiss listener interfaces, so one instance handles the
 * registered clicks, both size bars and dialog dismissal. onClick switches on the view id, and
 * onProgressChanged tells the bars apart by comparing the seek bar reference with the fields
 * below.
 */
public class PaintWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        DialogInterface.OnDismissListener {
    private static final String TAG = "PaintWheelActivity";

    /**
     * Sixteen indices from 0 to 15, the same range that getColorResource switches over when it
     * picks a drawable for a colour index.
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

    /**
     * Same 300 ms window that onClick compares against, written there as the literal 300L, in the
     * bucket, paint and design double-tap checks.
     */
    private static final long MIN_CLICK_INTERVAL = 300;

    /**
     * Checked for null before each dismissal in the palette row listeners.
     * launchPaintDialog(false) looks up the seek bar containers inside this dialog.
     */
    private Dialog paintDialog;
    /**
     * Shared slot for several dialogs: buySprayItem, showDialog, onBackPressed, the reset
     * confirmation and CloudSyncTask each store their dialog here. Their button listeners
     * therefore dismiss whichever dialog was stored last, and onDestroy dismisses whatever the
     * field holds.
     */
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
    /**
     * These layouts are static, so they outlive the activity instance and can be reached from
     * static code such as closeDialogs. The ones that setupIcons looks up (paint, brush and the
     * two seek bar layouts) are replaced on each onCreate.
     */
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
    /**
     * Which of the horizontal and vertical bars is non-null depends on the orientation and on the
     * last findViewById that assigned it. onProgressChanged decides between the size bar and the
     * density bar by comparing references against these fields, so a bar that is not stored here
     * is ignored.
     */
    SeekBar paintHorizontalSeekBar;
    SeekBar patternHorizontalSeekBar;
    SeekBar stampHorizontalSeekBar;

    /**
     * Landscape counterparts of the horizontal bars. The portrait paths assign the horizontal
     * fields instead, and the code null-checks both kinds before use.
     */
    VerticalSeekBar sprayVerticalSeekBar;
    VerticalSeekBar paintVerticalSeekBar;

    /* palettes */
    private static RecyclerView patternPalletRv;
    private static RecyclerView stampPalletRv;
    /**
     * setupIcons binds this palette list, and launchPaintDialog fills it with paint palettes in
     * paint and spray mode.
     */
    private static RecyclerView paintPalletRv;
    /**
     * Replaced by a new adapter over a fresh cursor each time launchPaintDialog runs in paint or
     * spray mode.
     */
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
    /**
     * Tool icons and labels. The click handlers and the restore switch in onCreate recolour them
     * to show which tool is active.
     */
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

    /**
     * Process-wide state fetched in onCreate. The static tasks and helpers use it for the
     * database, the files directory, sounds and the model files of a save in progress.
     */
    static RMGlobalState rmGlobal;
    /**
     * Created in onCreate. isFileCreated uses it for the blank-bitmap check and
     * deleteModelDataInDb uses it to remove files.
     */
    private static PotteryUtil rmMobileUtil;

    public static float ROTATION_STOP = 0.0f;
    public static float ROTATION_SLOW = 0.07f;
    public static float ROTATION_FAST = 0.177f;

    private static final String KEY_PALETTE_STATE = "palette_state";
    /**
     * Keys that getProgress understands. launchPaintDialog passes the PAINT_RADIUS and
     * SPRAY_RADIUS constants, while other call sites pass the same text as literals, so renaming a
     * key means changing both kinds of call site.
     */
    private static final String PAINT_RADIUS = "paint_radius";
    private static final String STAMP_RADIUS = "stamp_radius";
    private static final String PATTERN_RADIUS = "pattern_radius";
    private static final String SPRAY_RADIUS = "spray_radius";
    private static final String SPRAY_SPARCKLE_RADIUS = "spray_sparckle_radius";
    private static final String SPRAY_SPARCKLE_RADIUS_MULTI_COLOR = "spray_sparckle_radius_multi_color";

    /* three sticker */
    private static final String SPRAY_RADIUS_STAR = "spray_radius_star";
    /**
     * Some key values are spelled mulit and one ends in hear. getProgress matches them with
     * equalsIgnoreCase, so callers must pass exactly these spellings or they get 0.
     */
    private static final String SPRAY_RADIUS_HEART = "spray_radius_heart";
    private static final String SPRAY_RADIUS_MULTI_COLOR = "spray_radius_mulit_color";
    private static final String SPRAY_RADIUS_MULTI_COLOR_STAR = "spray_radius_mulit_color_star";
    private static final String SPRAY_RADIUS_MULTI_COLOR_HEART = "spray_radius_mulit_color_hear";


    /**
     * getProgress compares these radii with exact double literals, so changing a default here
     * means changing the matching literal there too.
     * Radius handed to the renderer together with state 11; it is cast to float at the call.
     * These radii are only the fresh-start values; a restored bundle overwrites every one of them
     * except none, so all eleven are saved and restored.
     */
    double RADIUS_PAINT = 0.009;
    /**
     * Once a bar moves, the spray and sticker radii become 0.1 + progress × 0.0065, capped at 0.3.
     * Progress 16 gives about 0.204, which is the default here and the value getProgress maps back
     * to 16.
     */
    double RADIUS_SPRAY = 0.204;
    double RADIUS_SPRAY_HEART = 0.204;
    double RADIUS_SPRAY_STAR = 0.204;
    double RADIUS_SPRAY_MULTI_COLOR_HEART = 0.204;
    double RADIUS_SPRAY_MULTI_COLOR_STAR = 0.204;
    double RADIUS_SPRAY_MULIT_COLOR = 0.204;

    /**
     * Density radius. onProgressChanged sets it to 5 + progress × 0.15, capped at 20, so progress
     * 50 gives 12.5, the default that getProgress maps back to 50.
     */
    double RADIUS_SPRAY_SPRICKLE = 12.5;
    double RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 12.5;


    /**
     * getProgress maps the stamp radii 0.05, 0.1 and 0.15 to progress 0, 1 and 2.
     */
    double RADIUS_STAMP = 0.1;
    /**
     * getProgress maps the pattern radii 0.032, 0.062 and 0.092 to 0, 1 and 2, and any other value
     * falls through to 0.
     */
    double RADIUS_PATTERN = 0.062;
    /**
     * Starts in mode 2, which is paint in the mode list inside SetClrByState. sprayMode starts at
     * 28, the spray mode.
     * Mode 2 is the value getBrushFunctionality sets, so a new screen starts in the same mode as
     * the brush.
     * Mode codes follow the list in launchPaintDialog. Both paint fields start in plain paint (2),
     * and spray starts at 28.
     * currentMode holds the state last chosen for the renderer: 2 and 30 from the paint tools, 28,
     * 31, 32 and 33 from the spray variants, and 11 from the buttons that dismiss paintDialog.
     * paintMode and sprayMode keep the last paint-side and spray-side choices separately.
     * The starting mode 2 and spray mode 28 use the same codes as the restore switch in onCreate.
     * Starts in mode 2, which the slider and dismiss handling treat as the paint brush.
     * The activity starts in paint mode, 2; the mode numbers are listed above the button
	 * listeners.
     * Starts in paint mode (2). These numbers are the same ones the button listeners switch on.
	 */
    private int currentMode = StateUtility.RM_STATE_PAINT;
    private int paintMode = StateUtility.RM_STATE_PAINT;
    private int sprayMode = StateUtility.RM_STATE_SPRAY;
    /**
     * Copies of the last colour that setColorResToIdentifier displayed. onSaveInstanceState stores
     * stampSelectedColor under the stampclr key.
     */
    private int patternSelectedColor = 0;
    private int stampSelectedColor = 0;
    /**
     * Step of the help tour. getNextView moves it from 1 to 5, and the step after 5 ends the tour.
     */
    private int shownButton = 1;
    /**
     * Set by showDialog once a model is saved. From then on onPause neither snapshots nor pauses
     * the surface.
     */
    private boolean skipSnapshot = false;
    /**
	 * These hold the palette last loaded for each mode. Because they start at 0, choosing palette
	 * id 0 first never calls updatePallet.
     * 0 until a palette has been loaded. Taps compare against these ids to skip reloading, so a
	 * row whose palette_id is 0 is not loaded while the stored id is still 0.
	 */
    private int patternPaletteId = 0;
    private int stampPaletteId = 0;
    /**
	 * The colour fields hold the 0-based index of the clicked button, 0 to 7.
     * Selected swatch per tool, 0 to 7.
	 */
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
    /**
     * doFurtherForModel reloads it from rmGlobal and polls its two png paths. Static so that the
     * static save steps can reach it.
     */
    private static ModelFiles modelFiles;
    /**
	 * The texture fields hold the 1-based button number, 1 to 8, while the colour fields hold the
	 * 0-based index. For example, the third button sets texture 3 but colour index 2.
     * Selected texture per tool, 1 to 8, matching the _n.png file suffix.
	 */
    private int patternTex = 1;
    private int stampTex = 1;
    /**
	 * This is the colour list handed to the renderer in the colour modes. It is null until the
	 * first click sets it and then carries over between clicks and rows.
     * Bracket-stripped codes from the last paint, bucket or spray pick. Null until one is made.
	 */
    private String codeLib = null;
    private int isPaintMessageShow = 0;
    /**
     * Becomes 1 after a successful spray purchase and is persisted under sprayEnabledKey;
     * otherwise it stays 0. Spray tools open when this is 1 or numberOfDays is positive.
     */
    private int isSprayPurchased = 0;
    /**
     * Read from preferences. A positive value unlocks spray without a purchase. onCreate also
     * shows messageToPaint once while the value is positive and not 5, and once more when it
     * equals 5.
     */
    private int numberOfDays = 0;
    private int sprayCost = 0;
    private int stencilCost = 0;
    /**
     * Cached points balance. getCurrentRMPoints refreshes it from the user table and leaves it
     * unchanged when the table has no row; doPurchaseProcess subtracts costs from it.
     */
    private int currentSylaNexPoints = 0;
    private boolean firstTimeMessageShow = false;
    private boolean secondTimeMessageShow = false;
    /** Orientation flag that decides how each palette row is laid out. */
    private static int orientation;


    /**
     * These four fields are static so that CloudSyncTask can read back the queue entry that
     * updateReallyPoints inserted with id queIdToInsert.
     */
    private static ClientQueueDao clientQueAdapter;
    private static SQLiteDatabase database;
    private static Cursor queIdCursor;
    private static int queIdToInsert;
    /**
     * Id of the model being saved. createFiles sets it from retrieveMaxModelId and also stores it
     * as the display mode. isFileCreated overwrites it with getDisplayMode, and showDialog sends
     * it to the home screen.
     */
    private static int modelId;
    /**
     * Set in onCreate to this activity. showDialog builds its dialog with it and casts it back to
     * Activity to finish the screen.
     */
    private static Context context;
    private static LayoutInflater layoutInflater;
    /**
     * Taken from the selected3dModel extra, with a default of 1. SaveTask looks up the preview
     * model's volumes and widths by this id.
     */
    private static int selected3dModelId;
    public static final String RAW_VASE_TEXTURE_INDEX = "VaseTextureIndex";

    /**
     * Remembered selections for the two highLightView overloads. The one-argument form toggles
     * setSelected on views; the two-argument form recolours an icon and its label.
     */
    private static View previousView;
    private static ImageView previousIconView;
    private static TextView previousIconText;
    /**
     * Spray variant buttons. Tapping the visible variant expands all six, and tapping one while
     * they are expanded keeps only that one visible and switches to its mode.
     */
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

    /**
     * setViews shows or hides these five underlines together.
     */
    View editUnderline, brushUnderline, sprayUnderline, bucketUnderline, eraserUnderline;

    LinearLayout sprayTypesLayout;

    /**
     * Saved and restored under the wheelrotation key and cleared by a confirmed reset.
     */
    private boolean isStop = false;
    private boolean isFast = false;
    /**
     * True while the leave confirmation from onBackPressed is open. onPause then drops the surface
     * view instead of snapshotting it. The cancel button and the dialog's cancel listener both set
     * it back to false.
     */
    private boolean isbackPressed = false;
    /**
     * Tells launchPaintDialog to also set up the density bars from sprayMode. The spray-style
     * branches set it to true, and the paint and bucket branches set it to false.
     */
    private boolean isSprayEnable = false;
    /**
     * Toggled by the view tool: the first tap enters view mode and the next returns to painting.
     * Picking a tool clears it.
     */
    private boolean userInViewMode;
    /**
     * Uptime of the last bucket, paint or design tap. All three double-tap checks share it, so a
     * tap on one of them within 300 ms of a tap on another is ignored.
     */
    private long mLastClickTime;
    private String messageToPaint;
    /**
     * Last bar progress for each tool. getProgress returns these once the matching radius has left
     * its default, and they are saved with the instance state.
     */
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

    /**
     * Shared between the save steps and undo. saveModelDialogShow and the undo tap create it,
     * ScreenShtGeneration replaces it with its own, and SaveTask, closeLoader, doFurtherForModel
     * and the rollback dismiss it.
     */
    static Dialog progressDialog;

    private static boolean modelHasLip = false;

    /**
     * Set in onCreate. The static methods and tasks reach this instance through it, so they rely
     * on onCreate having run.
     */
    static PaintWheelActivity thisObj;

    /**
     * Passed as the last argument of every onStateClick that setStateToRender sends.
     * btn_more_paint clears it before going to the store, and onResume sets it back to true.
     */
    private static boolean isSaveState = true;
    /**
     * Taken from the texture_count extra, with a default of 1, and passed on to
     * ModelUploader.startUpload.
     */
    private static int txtCount = 1;

    /**
     * Eight comma-separated six-digit hex colours with no leading '#'. The count matches the eight
     * entries in each of singlePaintColors and triPaintColors and the eight paint buttons.
     * Eight comma-separated hex colours. The eight palette buttons in onClick pass indices 0 to 7
     * along with this string.
     * Eight comma-separated six-digit hex entries, handed unchanged to setDefaultColors when a
     * dialog closes in modes 3, 4, 31 or 33.
     */
    // Colors
    private static String defaultColours = "2b2d80,402218,f1efe2,151712,f1a31b,f5ed4d,e14b33,38893d";

    /**
     * Radius sent for the single-colour sticker. onProgressChanged copies the star or heart radius
     * in here, so it follows whichever sticker last moved its bar; its default of 0.1 holds until
     * then.
     */
    double sprayStickerRadius=0.1;
    /**
     * Multi-colour sticker counterpart of sprayStickerRadius, filled from the multi-colour star or
     * heart radius.
     */
    double multiSprayStickerReadius=0.1;
    int sprayStickerColor;
    /**
     * 0 means star and any other value means heart. It picks which colour and radius fields the
     * sticker mode uses, and setStateToRender passes it to onStateClick in the texture argument.
     */
    int sprayStickerType;
    int multiSprayStickerColor;
    int multiSprayStickerType;
    int counter = 0;

    private static String ITEM_SKU = "";

    /**
     * Set when save is tapped and saved with the instance state, so onCreate reruns
     * saveModelDialogShow after a recreation.
     */
    boolean isSaveModelDialogShow = false;

    /**
     * Eight entries each, one for each of the eight pallet_color buttons. Single colours are used
     * for stickers (32) and tri-colour sets for multi-colour modes (31, 33).
     * Eight colour resources in each array. Single-colour tools and sprays load singlePaintColors,
     * and multi-colour sprays (modes 31 and 33) load triPaintColors.
     */
    private int[] singlePaintColors={R.drawable.pallet1_1,R.drawable.pallet1_4,R.drawable.pallet2_2,R.drawable.pallet3_1,R.drawable.pallet4_2,R.drawable.pallet5_4,R.drawable.pallet6_3,R.drawable.pallet7_2};
    private int[] triPaintColors={R.drawable.multiColor1,R.drawable.multiColor2,R.drawable.multiColor3,R.drawable.multiColor4,R.drawable.multiColor5,R.drawable.multiColor6,R.drawable.multiColor7,R.drawable.multiColor8};
    /**
     * Hidden by most tool taps, by onTouchEvent and by CloseTask. Static so that CloseTask can
     * reach it.
     */
    private static TableLayout rotationInputLayout;
    public volatile AsyncTask.Status saveTaskStatus = null;
    /**
     * Instance handle on the surface view. Its renderer is also used through the static
     * RMSurfaceView.renderer, and onPause on the back path and onDestroy set this field to null.
     */
    RMSurfaceView rmSurfaceView;
    /**
     * Current tour prompt. startHelpView sets it, and the help tap and the help-button prompt
     * finish it.
     */
    private MaterialTapTargetPrompt materialTapTargetPrompt;
    private MaterialTapTargetPrompt hepBtnMaterialTrgt;

    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Sends the hex list to the renderer first and then records the swatch index in the field for
     * currentMode, which setStateToRender later sends. Modes outside the switch, such as erase or
     * view, only change the renderer's colour list. For a sticker the index goes to both the star
     * or heart field and the shared sticker colour; for example, index 3 with sprayStickerType 1
     * sets both heartSprayColor and sprayStickerColor to 3.
     */
    private void SetClrByState(int colourNumber, String hexColour) {
        RMSurfaceView.renderer.setDefaultColors(hexColour);
        // modes: 2 paint, 3 pattern, 4 stamp, 28 spray, 30 bucket, 31 multi colour spray,
        // 32 spray sticker, 33 multi colour spray sticker
        switch (currentMode) {
            case StateUtility.RM_STATE_PAINT:
                paintColor = colourNumber;
                break;
            case StateUtility.RM_STATE_SPRAY:
                sprayColor = colourNumber;
                break;
            case StateUtility.RM_STATE_PATTERN:
                patternColor = colourNumber;
                break;
            case StateUtility.RM_STATE_BUCKET_PAINT:
                bucketColor = colourNumber;
                break;
            case StateUtility.RM_STATE_STAMP:
                stampColor = colourNumber;
                break;
            case StateUtility.RM_STATE_STICKER_SPRAY:
                if (sprayStickerType == 0) {
                    starSprayColor = colourNumber;
                    sprayStickerColor = colourNumber;
                } else {
                    heartSprayColor = colourNumber;
                    sprayStickerColor = colourNumber;
                }
                break;
            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                if (multiSprayStickerType == 0) {
                    multiColorStarSprayColor = colourNumber;
                    multiSprayStickerColor = colourNumber;
                } else {
                    multiColorHeartSprayColor = colourNumber;
                    multiSprayStickerColor = colourNumber;
                }
                break;
            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                multiColorSprayColor = colourNumber;
                break;

        }

    }


    /**
     * Shows a cost prompt with msg. Yes checks for a social login and then compares the balance
     * with price before buying, while no only closes the prompt. price and finalPrice hold the
     * same value.
     */
    private void buySprayItem(String msg, final int price, final String purchItem) {
        int layout = R.layout.premium_item_dialog_for_all;
        final int finalPrice = price;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(layout, null);

        builder.setView(dialogLayout);

        // Stored in the shared static dialog, so a later dialog stored there replaces this
        // reference before yes or no can dismiss it.
        dialog = builder.create();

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
                dialog.dismiss();
                rmGlobal.vibrate2();
                rmGlobal.playCountdown(R.raw.dialog_close);
                if (rmGlobal.hasSocialNetwork()) {
                    // getCurrentRMPoints refreshes the cached balance that doPurchaseProcess then
                    // subtracts from. With 40 points and a price of 50, the low-balance prompt
                    // opens instead of a purchase.
                    if (getCurrentRMPoints() >= price) {
                        doPurchaseProcess(purchItem, finalPrice);
                    } else {
                        showLowBalanceAlert();
                    }
                } else {
                    // Without a social login the user is offered login first; the ok button of
                    // that prompt can still buy.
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
     * Returns 1 when slots 2, 3 and 1 all pass, 2 when slots 2 and 3 pass but slot 1 does not, and
     * 0 when slot 2 or slot 3 is missing. SaveTask treats 2 as a missing screenshot; slot 1 is the
     * only check that decodes its file and rejects a blank bitmap.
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
     * Rolls back a save whose files did not come out. It deletes the model row and its files,
     * decrements the stored max model id, calls onConnectivityChange(false) on the global state
     * and shows a dialog with the success string.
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
     * Lets code without an instance finish the screen through thisObj.
     */
    public static void closeActivity() {
        Log.w("SylaNex", "closing activity");
        thisObj.finish();
    }


    /**
     * Dismisses the shared progress dialog and unlocks the rotation that createFiles or the undo
     * tap locked. progressDialog and thisObj must both be set.
     */
    public static void closeLoader() {
        Log.w("SylaNex", "closing loader");
        progressDialog.dismiss();
        ScreenOrientation.unlockOrientation(thisObj);
    }

    /**
     * Hides the three panels without telling the renderer anything. closeTotalView does the same
     * and then resends the current state.
     */
    public static void closeDialogs() {
        paintLayout.setVisibility(View.GONE);
        brushLayout.setVisibility(View.GONE);
        spraySeekBarLayout.setVisibility(View.GONE);
    }

    /**
     * Resending currentMode after a pick makes the renderer use the new colour, texture or radius
     * at once.
     */
    private void closeTotalView() {
        paintLayout.setVisibility(View.GONE);
        brushLayout.setVisibility(View.GONE);
        spraySeekBarLayout.setVisibility(View.GONE);

        setStateToRender(currentMode);
    }


    /**
     * Locks the current rotation for the length of the save. closeLoader, showDialog's ok button
     * or its full-sensor exit later release it.
     */
    private void createFiles() {
        //locking orientation
        ScreenOrientation.lockToCurrentRotation(this);
        RMGlobalState state = RMGlobalState.getInstance();

        // The assignment inside the call sets the static modelId that isFileCreated, SaveTask and
        // showDialog rely on. The renderer gets the files directory path with a trailing
        // separator, together with that id.
        state.setDisplayMode(modelId = PotteryUtil.retrieveMaxModelId());
        RMSurfaceView.renderer.sendSavingInfo(state.getFilesDir().getAbsolutePath() + File.separator, modelId);
    }

    /**
     * Last step of a save whose files passed the checks. It queues the upload with txtCount, waits
     * for both image paths, closes the dialog it was given, and then opens the PBR screen when
     * sharing is enabled or shows the saved-model dialog otherwise.
     */
    private static void doFurtherForModel(Dialog dialog) {
        ModelUploader.startUpload(true, txtCount);
        modelFiles = rmGlobal.getModelFiles();
        // Poll until the model's image files have been queued
        while (modelFiles.getPngFile() == null || modelFiles.getTxtPngFile() == null) {
            // Sleeps 100 ms per turn on the calling thread. SaveTask and ScreenShtGeneration call
            // this from onPostExecute, which runs on the main thread.
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        DialogHelper.dismissDialog(dialog);
        if (rmGlobal.isShareEnabled()) {
            // Marked in the shared state before the PBR screen is started.
            rmGlobal.pbrLaunchedFromPaint = true;
            Intent intent = new Intent(thisObj, PaintWheelPbrActivity.class);
            thisObj.finish();
            thisObj.startActivity(intent);
        } else {
            showDialog();
        }
    }

    /**
     * Selects plain paint and lets launchPaintDialog build the panel, then looks up the size bar
     * for the current orientation and shows its size. The ids here (paint_size_seekbar_*) differ
     * from those in launchPaintDialog (seekbar_*_paint), so the bar found here may replace the one
     * found there.
     */
    private void getBrushFunctionality() {
        currentMode = StateUtility.RM_STATE_PAINT;
        paintMode = StateUtility.RM_STATE_PAINT;

        launchPaintDialog(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            paintHorizontalSeekBar = (SeekBar) findViewById(R.id.paint_size_seekbar_portrait);
        else
            paintVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.paint_size_seekbar_land);

        // Progress is 16 while the radius is at its default, or the last saved paint progress
        // otherwise. setBrushSize gets progress + 1 and adds 12 more, so 16 gives a 29-pixel icon.
        if (paintVerticalSeekBar != null) {
            paintVerticalSeekBar.setOnSeekBarChangeListener(this);
            paintVerticalSeekBar.setProgress(getProgress("paint_radius"));
            setBrushSize(paintVerticalSeekBar.getProgress() + 1);
        }
        if (paintHorizontalSeekBar != null) {
            paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
            paintHorizontalSeekBar.setProgress(getProgress("paint_radius"));
            setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
        }
        // Resends the mode so the renderer works with the current paint colour and radius.
        setStateToRender(currentMode);
    }

    /**
     * Charges cost through the server and then records the new balance locally, working from the
     * cached balance. Only a successful purchase for the SPRAY key unlocks anything afterwards.
     */
    private void doPurchaseProcess(final String purchasedFor, final int cost) {
        new BZAsyncTask<Void, Void, String>() {
            private Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = DialogHelper.showProgressDialog(PaintWheelActivity.this, getResources().getString(R.string.progress_message));
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Everything depends on waitForConnectivity; when it returns false the task
                // returns null and nothing is charged or stored.
                if (ConnectivityReceiver.waitForConnectivity()) {
                    Date endTime = new Date();
                    String str;
                    try {
                        // The end time goes into the query string, so it is URL-encoded. If
                        // encoding throws, str stays null and the text null is sent as createDate.
                        str = URLEncoder.encode(RMUtility.writeRMTime(endTime), "UTF-8");
                    } catch (UnsupportedEncodingException uee) {
                        uee.printStackTrace();
                        str = null;
                    }
                    // The selected model id is sent as userId. Any non-blank response counts as
                    // success.
                    String urlString = rmGlobal.getServiceUrl() + "/modelResource/buySpray?userId=" + rmGlobal.getSelectedModelId() + "&&createDate=" + str;
                    String response = CallService.getServerData(urlString);
                    if (StringUtils.isNotBlank(response)) {
                        // The balance is worked out from the cached currentSylaNexPoints, which
                        // getCurrentRMPoints refreshes; with 100 cached points and a cost of 30,
                        // 70 is written to the table and to the global state.
                        int points = currentSylaNexPoints - cost;
                        UserInfoTable userInfoTable = new UserInfoTable(rmGlobal.getDatabase());
                        userInfoTable.updatePoints(rmGlobal.getSelectedModelId(), points);
                        PointsHistoryAdapter pointsHistoryAdapter = new PointsHistoryAdapter(rmGlobal.getDatabase());
                        pointsHistoryAdapter.insertPointsHistory(rmGlobal.getSelectedModelId(), endTime.toString(), 2, 10, null);
                        rmGlobal.getDatabase();
                        // Stores the new balance in the global state as well as in the user table.
                        rmGlobal.setReallyPoints(points);
                        return "1";
                    }
                }
                return null;

            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                // This progressDialog is the task's own field, not the activity's static one.
                if (progressDialog != null) {
                    DialogHelper.dismissDialog(progressDialog);
                }
                // Only a successful purchase unlocks the spray
                if ("1".equals(res) && purchasedFor.equalsIgnoreCase("SPRAY")) {
                    // Persisted so that onCreate reads it back on later launches.
                    isSprayPurchased = 1;
                    SharedPreferences.Editor editor = PotteryUtil.getPreferencesEditor();
                    editor.putInt(RMGlobalState.sprayEnabledKey, isSprayPurchased);
                    editor.commit();
                }
            }
        }.execute();
    }

    /**
     * With no purchase and no days left it only offers the purchase and returns. Otherwise it
     * highlights the spray tool, opens the panels, sets paintMode from sprayMode and sets both
     * bars from the radius keys of the last spray variant.
     */
    private void getSprayFunctionality() {
        if (isSprayPurchased == 0 && numberOfDays <= 0) {
            buySprayItem(getString(R.string.paint_scan), sprayCost, "SPRAY");
        }
        if (numberOfDays > 0 || isSprayPurchased == 1) {
            brushIv.setColorFilter(ContextCompat.getColor(this, R.color.appGrayColor));
            brushText.setTextColor(ContextCompat.getColor(this, R.color.appGrayColor));
            sprayIv.setColorFilter(ContextCompat.getColor(this, R.color.whiteColor));
            sprayText.setTextColor(ContextCompat.getColor(this, R.color.whiteColor));
            bucketIv.setColorFilter(ContextCompat.getColor(this, R.color.appGrayColor));
            bucketText.setTextColor(ContextCompat.getColor(this, R.color.appGrayColor));
            eraserIv.setColorFilter(ContextCompat.getColor(this, R.color.appGrayColor));
            eraserText.setTextColor(ContextCompat.getColor(this, R.color.appGrayColor));


            brushLayout.setVisibility(View.VISIBLE);
            paintseekBarLayout.setVisibility(View.VISIBLE);
            spraySeekBarLayout.setVisibility(View.VISIBLE);
            sprayTypesLayout.setVisibility(View.VISIBLE);
            userInViewMode = false;
            isSprayEnable = true;


            // paintMode drives launchPaintDialog's switch, so this reopens the last spray variant.
            // The spray tap has already copied sprayMode into currentMode.
            paintMode = sprayMode;
            launchPaintDialog(true);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                paintHorizontalSeekBar = (SeekBar) findViewById(R.id.paint_size_seekbar_portrait);
                sprayHorizontalSeekBar = (SeekBar) findViewById(R.id.spray_size_seekbar_portrait);
            } else {
                paintVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.paint_size_seekbar_land);
                sprayVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.spray_size_seekbar_land);
            }

            if (paintVerticalSeekBar != null) {
                paintVerticalSeekBar.setOnSeekBarChangeListener(this);
                // The codes are written as literals here. Sticker codes choose the star or heart
                // key by their type field; for 28 with the radius untouched, progress 16 is shown.
                switch (sprayMode) {
                    case 28:
                        paintVerticalSeekBar.setProgress(getProgress("spray_radius"));
                        break;
                    case 32:
                        if (sprayStickerType == 0)
                            paintVerticalSeekBar.setProgress(getProgress("spray_radius_star"));
                        else
                            paintVerticalSeekBar.setProgress(getProgress("spray_radius_heart"));
                        break;
                    case 33:
                        if (multiSprayStickerType == 0)
                            paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color_star"));
                        else
                            paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color_hear"));
                        break;
                    case 31:
                        paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color"));
                        break;
                }

                setBrushSize(paintVerticalSeekBar.getProgress() + 1);
            }
            if (paintHorizontalSeekBar != null) {
                paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                switch (sprayMode) {
                    case 28:
                        paintHorizontalSeekBar.setProgress(getProgress("spray_radius"));
                        break;
                    case 32:
                        if (sprayStickerType == 0)
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_star"));
                        else
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_heart"));
                        break;
                    case 33:
                        if (multiSprayStickerType == 0)
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color_star"));
                        else
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color_hear"));
                        break;
                    case 31:
                        paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color"));
                        break;
                }

                setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
            }

            // Only plain and multi-colour spray have density keys. For sticker modes the density
            // bar keeps the progress it had, and only the icon is refreshed.
            if (sprayVerticalSeekBar != null) {
                sprayVerticalSeekBar.setOnSeekBarChangeListener(this);
                switch (sprayMode) {
                    case 28:
                        sprayVerticalSeekBar.setProgress(getProgress("spray_sparckle_radius"));
                        break;
                    case 31:
                        sprayVerticalSeekBar.setProgress(getProgress("spray_sparckle_radius_multi_color"));
                        break;
                }

                setSpraySize(sprayVerticalSeekBar.getProgress() + 1);
            }
            if (sprayHorizontalSeekBar != null) {
                sprayHorizontalSeekBar.setOnSeekBarChangeListener(this);
                switch (sprayMode) {
                    case 28:
                        sprayHorizontalSeekBar.setProgress(getProgress("spray_sparckle_radius"));
                        break;
                    case 31:
                        sprayHorizontalSeekBar.setProgress(getProgress("spray_sparckle_radius_multi_color"));
                        break;
                }

                setSpraySize(sprayHorizontalSeekBar.getProgress() + 1);
            }
            setStateToRender(currentMode);
        }

    }

    /**
     * Advances the help tour by one target per call. Each step's prompt listener calls back here,
     * so the tour walks paint, undo, reset and save, and the step after save hides the help button
     * and records the paintscreenshowcase flag so onCreate skips the tour next time.
     */
    private void getNextView() {
        switch (shownButton) {
            case 1:
                shownButton = 2;
                startHelpView(paintIv, getResources().getString(R.string.welcome_paint_desigh), getResources().getString(R.string.welcome_desc_paint_design));
                helpButton.setVisibility(View.VISIBLE);
                // Each step also puts a prompt on the help button, which showHelpForHelp replaces
                // every time.
                showHelpForHelp(helpButton);
                break;
            case 2:
                shownButton = 3;
                startHelpView(undoIv, getResources().getString(R.string.helping_hand_undo), getResources().getString(R.string.helping_hand_undo_des));
                showHelpForHelp(helpButton);
                break;
            case 3:
                shownButton = 4;
                startHelpView(resetIv, getResources().getString(R.string.helping_hand_reset), getResources().getString(R.string.helping_hand_reset_des));
                showHelpForHelp(helpButton);
                break;
            case 4:
                shownButton = 5;
                startHelpView(saveIv, getResources().getString(R.string.helping_hand_save), getResources().getString(R.string.helping_hand_save_des));
                showHelpForHelp(helpButton);
                break;
            case 5:
                helpButton.setVisibility(View.GONE);
                PotteryUtil.setPrefFlag("paintscreenshowcase");
                if (hepBtnMaterialTrgt != null) {
                    hepBtnMaterialTrgt.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the points column of the first row. With no rows it returns the previous cached value,
     * which starts at 0. The cursor is closed in both cases.
     */
    private int getCurrentRMPoints() {
        UserInfoTable userInfoTable = new UserInfoTable(rmGlobal.getDatabase());
        Cursor cursor = userInfoTable.getPoints();
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            currentSylaNexPoints = cursor.getInt(cursor.getColumnIndex("sylanex_points_silver"));
        }
        cursor.close();
        return currentSylaNexPoints;
    }

    /**
     * Inverse of onProgressChanged for the bars. A radius still at its default maps to a fixed
     * start (16 for size radii, 50 for density); otherwise the progress saved when it last moved
     * is returned. Unknown keys, and pattern or stamp radii off their three steps, give 0. The
     * exact double comparisons hold for the literal defaults and for values restored from the
     * bundle.
     */
    private int getProgress(String string) {
        if (string.equalsIgnoreCase("paint_radius")) {
            if (RADIUS_PAINT == 0.009)
                return 16;
            else
                return paintProgress;
        } else if (string.equalsIgnoreCase("pattern_radius")) {
            if (RADIUS_PATTERN == .032)
                return 0;
            else if (RADIUS_PATTERN == .062)
                return 1;
            else if (RADIUS_PATTERN == .092)
                return 2;
        } else if (string.equalsIgnoreCase("stamp_radius")) {
            if (RADIUS_STAMP == .05)
                return 0;
            else if (RADIUS_STAMP == .1)
                return 1;
            else if (RADIUS_STAMP == .15)
                return 2;
        } else if (string.equalsIgnoreCase("spray_radius")) {
            if (RADIUS_SPRAY == 0.204)
                return 16;
            else
                return sprayProgess;
        } else if (string.equalsIgnoreCase("spray_sparckle_radius")) {
            if (RADIUS_SPRAY_SPRICKLE == 12.5)
                return 50;
            else
                return spraySprackleProgess;
        } else if (string.equalsIgnoreCase("spray_radius_heart")) {
            if (RADIUS_SPRAY_HEART == 0.204)
                return 16;
            else
                return heartSprayProgess;
        } else if (string.equalsIgnoreCase("spray_radius_star")) {
            if (RADIUS_SPRAY_STAR == 0.204)
                return 16;
            else
                return starSprayProgess;
        } else if (string.equalsIgnoreCase("spray_radius_mulit_color_hear")) {
            if (RADIUS_SPRAY_MULTI_COLOR_HEART == 0.204)
                return 16;
            else
                return multiHeartSprayProgess;
        } else if (string.equalsIgnoreCase("spray_radius_mulit_color_star")) {
            if (RADIUS_SPRAY_MULTI_COLOR_STAR == 0.204)
                return 16;
            else
                return multiStarSprayProgess;
        } else if (string.equalsIgnoreCase("spray_radius_mulit_color")) {
            if (RADIUS_SPRAY_MULIT_COLOR == 0.204)
                return 16;
            else
                return multiSprayProgess;
        }else if (string.equalsIgnoreCase("spray_sparckle_radius_multi_color")) {
            if (RADIUS_SPRAY_SPRICKLE_MULTI_COLOR == 12.5)
                return 50;
            else
                return spraySprackleProgessMultiColor;
        }
        return 0;
    }
    final static String NEXT_FRAGMENT = "NEXT_FRAGMENT";
    final static String PALLET_FRAGMENT = "PALLET_FRAGMENT";
    private final static String USER_FROM = "userfrom";
    private final static String FROM_POTTERY = "FromPotteryWheel";

    private final static String SPRAY_SPARCKLE_RADIUS_KEY = "spray_sparckle_radius";

    /**
     * Greys the previously highlighted icon and label and whitens the new pair; the first call has
     * nothing to grey. Calling it twice with the same pair leaves that pair white.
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


    /**
     * Looks up the eight fixed swatches on each call and routes their taps to onClick, where each
     * id passes its own index to SetClrByState.
     */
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
     * Checks one saved file by slot. Slot 1 decodes the model file built with type 4 and passes
     * only if the file exists and is not blank. Slots 2 to 5 only test that the paint file or the
     * model files with types 2, 1 and 3 exist, and any other slot gives false. The method first
     * refreshes the static modelId from the display mode that createFiles set.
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
                try {

                    if (new File(path).exists()) {
                        bitmap = BitmapFactory.decodeFile(path);
                        // An exception here is caught and leaves exists false.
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
     * Rebuilds the paint palette list in paint and spray mode and rebinds the swatches. With
     * isVisible true it switches the UI to paintMode, sends that mode to the renderer and sets the
     * size bars; with isVisible false it hides the bar containers in paintDialog instead. When
     * isSprayEnable is true at the end, the density bars are set from sprayMode.
     */
    private void launchPaintDialog(boolean isVisible) {

        // Only these two modes reload the paint palettes; in other modes the list keeps the
        // adapter it had.
        if(currentMode==StateUtility.RM_STATE_PAINT||currentMode==StateUtility.RM_STATE_SPRAY)
        {

            PaletteStoreDao dao = new PaletteStoreDao(rmGlobal.getDatabase());
            Cursor cursor = dao.getPalettesByType("paint");
            Log.d("cursor count",cursor.getCount()+" ");
            // An empty table leaves the list as it was. The cursor stays open because the adapter
            // reads rows from it while binding.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                paintPalletRv.setVisibility(View.VISIBLE);
                palletsAdapter = new PalletsAdapter(cursor, "paint");
                LinearLayoutManager layoutManager;
                // Rows scroll sideways in portrait and downwards in landscape, matching the row
                // layout that onCreateViewHolder chooses.
                if(orientation == Configuration.ORIENTATION_PORTRAIT)
                    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                else
                    layoutManager = new LinearLayoutManager(this);
                paintPalletRv.setLayoutManager(layoutManager);
                paintPalletRv.setAdapter(palletsAdapter);
                palletsAdapter.notifyDataSetChanged();
            }
        }
            ll_density_layout = findViewById(R.id.ll_density_layout);
            densitySizeButton =  findViewById(R.id.density_size_button);
            brushSizeButton = findViewById(R.id.brush_size_button);

         // Runs on every call so that the swatch fields exist before setcolorPallets uses them in
         // the switch.
         initalisePaintButtons();

        if(isVisible) {
            // 2 = paint, 28 = spray, 31 = multi-colour spray, 32 = stickers, 33 = multi-colour stickers
            switch (paintMode) {
                case StateUtility.RM_STATE_PAINT:
                    highLightView(paintIv, paintText);
                    ll_density_layout.setVisibility(View.GONE);
                    currentMode = StateUtility.RM_STATE_PAINT;
                    isSprayEnable=false;
                    break;
                case StateUtility.RM_STATE_SPRAY:
                    highLightView(paintIv, paintText);
                    ll_density_layout.setVisibility(View.VISIBLE);
                    spraySeekBarLayout.setVisibility(View.VISIBLE);
                    currentMode = StateUtility.RM_STATE_SPRAY;
                    isSprayEnable=true;
                    break;
                case StateUtility.RM_STATE_BUCKET_PAINT:
                    highLightView(paintIv, paintText);
                    ll_density_layout.setVisibility(View.GONE);
                    spraySeekBarLayout.setVisibility(View.GONE);
                    currentMode = StateUtility.RM_STATE_BUCKET_PAINT;
                    isSprayEnable=false;
                    break;
                case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                    ll_density_layout.setVisibility(View.VISIBLE);
                    spraySeekBarLayout.setVisibility(View.VISIBLE);
                    currentMode = StateUtility.RM_STATE_MULTI_COLOR_SPRAY;
                    isSprayEnable=true;
                    setcolorPallets(triPaintColors);
                    break;
                case StateUtility.RM_STATE_STICKER_SPRAY:
                    ll_density_layout.setVisibility(View.GONE);
                    spraySeekBarLayout.setVisibility(View.GONE);
                    currentMode = StateUtility.RM_STATE_STICKER_SPRAY;
                    isSprayEnable=true;
                    setcolorPallets(singlePaintColors);
                    break;
                case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                    ll_density_layout.setVisibility(View.GONE);
                    spraySeekBarLayout.setVisibility(View.GONE);
                    currentMode = StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY;
                    isSprayEnable=true;
                    setcolorPallets(triPaintColors);
                    break;
                default:
                    break;

            }
            // Sent before the bars move, so the renderer already has the mode with its stored
            // colour and radius.
            setStateToRender(currentMode);

            // These ids differ from the paint_size_seekbar_* ids that getBrushFunctionality and
            // getSprayFunctionality look up, so whichever lookup runs last decides which bar these
            // fields point to.
            if(orientation==Configuration.ORIENTATION_PORTRAIT){
                paintHorizontalSeekBar=findViewById(R.id.seekbar_horizontal_paint);
                sprayHorizontalSeekBar=findViewById(R.id.spray_seekbar_horizontal_paint);
            }else{
                paintVerticalSeekBar=findViewById(R.id.seekbar_vertical_paint);
                sprayVerticalSeekBar=findViewById(R.id.spray_seekbar_vertical_paint);
            }

            // Bucket has no case, so in bucket mode the bar keeps its progress and only the icon
            // size is updated.
            if (paintVerticalSeekBar!=null)
            {
                paintVerticalSeekBar.setOnSeekBarChangeListener(this);
                switch (currentMode){
                    case StateUtility.RM_STATE_PAINT:
                        paintVerticalSeekBar.setProgress(getProgress(PAINT_RADIUS));
                        break;
                    case StateUtility.RM_STATE_SPRAY:
                        paintVerticalSeekBar.setProgress(getProgress(SPRAY_RADIUS));
                        break;
                    case StateUtility.RM_STATE_STICKER_SPRAY:
                        if (sprayStickerType == 0) {
                            paintVerticalSeekBar.setProgress(getProgress("spray_radius_star"));
                            Log.d("launchPaint star:",String.valueOf(getProgress("spray_radius_star")));

                        }else{
                            paintVerticalSeekBar.setProgress(getProgress("spray_radius_heart"));
                            Log.d("launchPaint heart:",String.valueOf(getProgress("spray_radius_heart")));
                        }
                        break;
                    case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                        paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color"));
                        Log.d("launchPaintmulti color:",String.valueOf(getProgress("spray_radius_mulit_color")));
                        break;
                    case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                        if (multiSprayStickerType == 0) {
                            paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color_star"));
                            Log.d("launchPaintmulti star:",String.valueOf(getProgress("spray_radius_mulit_color_star")));

                        }else{
                            paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color_hear"));
                            Log.d("launchPaintmulti heart:",String.valueOf(getProgress("spray_radius_mulit_color_hear")));
                        }
                }
                setBrushSize(paintVerticalSeekBar.getProgress() + 1);
            }

            if (paintHorizontalSeekBar != null) {
                paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                switch (currentMode){
                    case StateUtility.RM_STATE_PAINT:
                        paintHorizontalSeekBar.setProgress(getProgress(PAINT_RADIUS));
                        break;
                    case StateUtility.RM_STATE_SPRAY:
                        paintHorizontalSeekBar.setProgress(getProgress(SPRAY_RADIUS));
                        Log.d("launchPaint spray:",String.valueOf(getProgress("spray_radius")));

                        break;
                    case StateUtility.RM_STATE_STICKER_SPRAY:
                        if (sprayStickerType == 0) {
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_star"));
                            Log.d("launchPaint star:",String.valueOf(getProgress("spray_radius_star")));

                        }else{
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_heart"));
                            Log.d("launchPaint heart:",String.valueOf(getProgress("spray_radius_heart")));
                        }

                        break;
                    case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                        paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color"));
                        Log.d("launchPaintmulti color:",String.valueOf(getProgress("spray_radius_mulit_color")));
                        break;
                    case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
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
            // This branch reads views from paintDialog, so a call with isVisible false needs that
            // dialog to exist.
            LinearLayout linearLayoutvertical = paintDialog.findViewById(R.id.seekbar_parent_layout);
            LinearLayout linearLayoutHorizontal = paintDialog.findViewById(R.id.horizontal_sb);

            linearLayoutvertical.setVisibility(View.GONE);
            linearLayoutHorizontal.setVisibility(View.GONE);
        }


            // When isVisible was true, the switch above has just set isSprayEnable; otherwise it
            // keeps its last value.
            if (isSprayEnable) {

                // Looked up again by the portrait id whatever the orientation, after the
                // orientation-specific lookup above.
                sprayHorizontalSeekBar =  findViewById(R.id.spray_seekbar_horizontal_paint);

                // Only plain and multi-colour spray have density keys. For other modes the bar
                // keeps its progress and only the density icon is refreshed.
                if (sprayVerticalSeekBar != null) {
                    sprayVerticalSeekBar.setOnSeekBarChangeListener(this);
                    switch (sprayMode) {
                        case StateUtility.RM_STATE_SPRAY:
                            sprayVerticalSeekBar.setProgress(getProgress(SPRAY_SPARCKLE_RADIUS_KEY));
                            break;

                        case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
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
                        case StateUtility.RM_STATE_SPRAY:
                            sprayHorizontalSeekBar.setProgress(getProgress(SPRAY_SPARCKLE_RADIUS_KEY));
                            break;

                        case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                            sprayHorizontalSeekBar.setProgress(getProgress("spray_sparckle_radius_multi_color"));
                            break;

                        default:
                            break;
                    }
                    setSpraySize(sprayHorizontalSeekBar.getProgress() + 1);
                }
            }

    }

    /**
     * Opens the palette store inside the home screen. The extras name the fragment, the tool
     * asking and the fact that the user came from the wheel; the two-argument overload does the
     * same after closing a dialog.
     */
    private void navigateToStore(String userFrom) {
        Intent intent = new Intent(PaintWheelActivity.this, HomeActivity.class);
        intent.putExtra(NEXT_FRAGMENT, PALLET_FRAGMENT);
        intent.putExtra(USER_FROM, userFrom);
        intent.putExtra(FROM_POTTERY, true);
        startActivity(intent);
    }

    private void paintMessageDailog() {

        // Shows the message read from preferences in onCreate, which may be null if none was
        // stored.
        DialogHelper.showDialog(PaintWheelActivity.this, messageToPaint, false, rmGlobal);

    }


    /**
     * Static entry point for the second half of a save. It starts SaveTask and, if starting it
     * throws, rolls the model back with deleteModelDataInDb.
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
        // The files were queued when the model was saved (doFurtherForModel). A failing callback is
        // only logged.

        try {

            // Runs when the user taps ok on the saved-model dialog, just before the home screen
            // opens.
            rmGlobal.getCallback().startFlushAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a non-cancelable progress dialog. With enough free storage it creates the files,
     * shows the dialog and asks the surface to save; otherwise it reports full memory and the
     * dialog is never shown.
     */
    private void saveModelDialogShow() {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.progress_dialog, null);
        TextView dialogText = (TextView) view.findViewById(R.id.progress_message);
        dialogText.setText(R.string.saving_clay);
        AlertDialog.Builder builder = new AlertDialog.Builder(PaintWheelActivity.this);
        builder.setView(view);
        // Stored in the static progressDialog that the later save steps and closeLoader dismiss.
        progressDialog = builder.create();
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
     * Resizes the preview icon to progress + 12 pixels on each side. Callers pass bar progress +
     * 1, so bar progress 0 gives 13 pixels and 16 gives 29.
     */
    private void setBrushSize(int progress) {
        ViewGroup.LayoutParams params = brushSizeButton.getLayoutParams();
        params.width = params.height = progress + 10 + 2;
        brushSizeButton.setLayoutParams(params);
    }

    /**
     * Fills a circle drawable with one palette code. Because '#' is prefixed, the code must be six
     * or eight hex digits; Color.parseColor throws IllegalArgumentException for anything else.
     */
    private void setDynamicBackground(String paintColor, View view) {
        final String DEF_COLOR = "#" + paintColor;
        view.setBackgroundResource(R.drawable.shape_circle_color_pallete_pottery);
        // getCurrent takes the active state of the background, which must be a GradientDrawable or
        // the cast throws.
        GradientDrawable bgShape = (GradientDrawable) view.getBackground().getCurrent();
        bgShape.setColor(Color.parseColor(DEF_COLOR));
    }

    /**
     * In pattern and stamp mode it shows the chosen colour's drawable and records it in the
     * selected-colour field; in other modes it does nothing.
     */
    private void setColorResToIdentifier() {

        // 3 = pattern mode, 4 = stamp mode
        if (currentMode == StateUtility.RM_STATE_PATTERN) {
            patternColorDisplay.setBackgroundResource(getColorResource(patternColor));
            patternSelectedColor=patternColor;
        }

        if (currentMode == StateUtility.RM_STATE_STAMP) {
            stampColorDisplay.setBackgroundResource(getColorResource(stampColor));
            stampSelectedColor=stampColor;
        }
    }

	/**
	 * Maps the value to five steps of twenty: anything below 21, then 21–40, 41–60, 61–80 and
	 * 81–100 each pick a density icon, and values above 100 change nothing. For example, bar
	 * progress 50 is passed as 51 and picks the 41–60 icon.
	 */
	private void setSpraySize(int i) {
		if (i < 21)
			densitySizeButton.setBackgroundResource(R.drawable.spray_brush_icon_1);
		if (i > 20 && i < 41)
			densitySizeButton.setBackgroundResource(R.drawable.spray_brush_icon_3);
		if (i > 40 && i < 61)
			densitySizeButton.setBackgroundResource(R.drawable.spray_brush_icon_2);
		if (i > 60 && i < 81)
			densitySizeButton.setBackgroundResource(R.drawable.spray_brush_icon_4);
		if (i > 80 && i < 101)
			densitySizeButton.setBackgroundResource(R.drawable.spray_brush_icon_5);
	}

	/**
	 * Sends one mode to the renderer with its texture slot, colour index and radius converted to
	 * float. The pattern and stamp cases first load their texture when the renderer reports id 0,
	 * and the two spray cases set the density radius before the state. Modes without a case, such
	 * as erase and view, send nothing; their taps call onStateClick directly.
	 */
	private void setStateToRender(int i) {
		switch (i) {
		case StateUtility.RM_STATE_PAINT:
			float paintRadius = (float) RADIUS_PAINT;
			RMSurfaceView.renderer.onStateClick(i, 0, paintColor, paintRadius,
					isSaveState);
			break;
		case StateUtility.RM_STATE_PATTERN:
			// An id of 0 means the slot is not loaded yet, so each texture slot is loaded before
			// its first use.
			if (RMSurfaceView.renderer.getPatternTexId(this.patternTex) == 0)
				rmSurfaceView.loadPattern(patternTex);
			float patRadius = (float) RADIUS_PATTERN;
			RMSurfaceView.renderer.onStateClick(i, patternTex, patternColor,
					patRadius, isSaveState);
			break;
		case StateUtility.RM_STATE_STAMP:
			if (RMSurfaceView.renderer.getStampTexId(this.stampTex) == 0)
				rmSurfaceView.loadStamp(stampTex);
			float stampRadius = (float) RADIUS_STAMP;
			RMSurfaceView.renderer.onStateClick(i, stampTex, stampColor,
					stampRadius, isSaveState);
			break;
		// Bucket fill has no radius, so 0 is sent.
		case StateUtility.RM_STATE_BUCKET_PAINT:
			RMSurfaceView.renderer.onStateClick(i, 0, bucketColor, 0.0F,
					isSaveState);
			break;
		case StateUtility.RM_STATE_SPRAY:
			float sprayRadius = (float) RADIUS_SPRAY;
			float sprickleRadius = (float) RADIUS_SPRAY_SPRICKLE;
			RMSurfaceView.renderer.setSpRadius(sprickleRadius);
			RMSurfaceView.renderer.onStateClick(i, 0, sprayColor, sprayRadius,
					isSaveState);
			break;
		case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
			float multiSprayRadius = (float) RADIUS_SPRAY_MULIT_COLOR;
			float multiSprickleRadius = (float) RADIUS_SPRAY_SPRICKLE_MULTI_COLOR;
			RMSurfaceView.renderer.setSpRadius(multiSprickleRadius);
			RMSurfaceView.renderer.onStateClick(i, 0, multiColorSprayColor,
					multiSprayRadius, isSaveState);
			break;
		// The sticker colour is recomputed from the star or heart field on every send, so the
		// shared sprayStickerColor follows the sticker type after a switch.
		case StateUtility.RM_STATE_STICKER_SPRAY:
			float stickerRadius = (float) sprayStickerRadius;
			if (sprayStickerType == 0) {
				sprayStickerColor = starSprayColor;
			} else {
				sprayStickerColor = heartSprayColor;
			}
			RMSurfaceView.renderer.onStateClick(i, sprayStickerType,
					sprayStickerColor, stickerRadius, isSaveState);
			break;
		case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
			float msStickerRadius = (float) multiSprayStickerReadius;
			if (multiSprayStickerType == 0) {
				multiSprayStickerColor = multiColorStarSprayColor;
			} else {
				multiSprayStickerColor = multiColorHeartSprayColor;
			}
			RMSurfaceView.renderer.onStateClick(i, this.multiSprayStickerType,
					multiSprayStickerColor, msStickerRadius, isSaveState);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows or hides both undo controls together. setupIcons passes rmGlobal.isUndoEnabled.
	 */
	private void setUndoState(boolean visibility) {
		if (!visibility) {
			undoIv.setVisibility(View.GONE);
			undoText.setVisibility(View.GONE);
		} else {
			undoIv.setVisibility(View.VISIBLE);
			undoText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Final dialog of a save. It replaces any showing shared dialog, stops onPause from
	 * snapshotting, clears the model files from the global state and offers two ways out. Ok
	 * unlocks rotation, waits one second, starts the upload flush and opens the home screen with
	 * the model id; cancel opens the personal gallery. Both finish this screen through the static
	 * context.
	 */
	private static void showDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = layoutInflater.inflate(R.layout.dialog_two_buttons, null);
		builder.setView(view);
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = R.style.datadialog_animation;
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView text = (TextView) view.findViewById(R.id.message);
		text.setText(R.string.model_saved_message);
		
		PotteryUtil.getPreferences().getInt("modelsaverewaredvideo", 0);
		thisObj.skipSnapshot = true;
		Button share = (Button) view.findViewById(R.id.ok_button);
		// doFurtherForModel has already read the files it needed before this runs.
		rmGlobal.setModelFiles(null);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				dialog.dismiss();
				ScreenOrientation.unlockOrientation(thisObj);

				try {
					// Sleeps one second on the main thread before the flush starts.
					Thread.sleep(1000L);

				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				Intent intent = new Intent();
				sendModelFilesToServer();

				intent.setClass(context, HomeActivity.class);
				intent.putExtra("GALLERY", 4);
				intent.putExtra("FROM_VIEW", "FROM_CREATEMODE");
				intent.putExtra("NEXT_FRAGMENT", "MAKE3D_FRAGMENT");
				intent.putExtra("MODEL_ID", modelId);
				// CLEAR_TOP removes activities above an existing home screen instead of stacking a
				// new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				((Activity) context).finish();
				context.startActivity(intent);
	
			}
		});
		
		Button exit = (Button) view.findViewById(R.id.btnCancel);

		dialog.show();
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				
				dialog.dismiss();
				// This path releases the locked rotation by requesting full-sensor orientation
				// rather than calling unlockOrientation.
				thisObj.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT");
				intent.putExtra("GALLERY", 4);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				((Activity) context).finish();
				context.startActivity(intent);
										
			}
		});

	}

	/**
	 * Asks the renderer for a screenshot and gives it 100 ms. ScreenShtGeneration checks the file
	 * afterwards.
	 */
	private static void takeScreenShot() {

		RMSurfaceView.renderer.saveScreenshot();
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
				/**
				 * BitmapFactory returns null when the file is missing or cannot be decoded.
				 */
				public Bitmap getBitmapOfFile(String path) {
					return BitmapFactory.decodeFile(new File(path).getAbsolutePath());
				}
					
					
				 /**
				  * Builds the scene palette ids with 0 first, standing for the built-in scene,
				  * followed by each scene palette_id in cursor order; two rows give [0, id1, id2].
				  * The array is one longer than the row count.
				  */
				 public int[] getPidsFromDB() {
						PaletteStoreDao palettestoreDao = new PaletteStoreDao(rmGlobal.getDatabase());
						Cursor cursor = palettestoreDao.getPalettesByType("scene");
						int[] pids = new int[cursor.getCount() + 1];
						// moveToFirst comes before the loop, so index 1 reads the first row. With
						// no rows the loop stops after index 0 and reads nothing.
						cursor.moveToFirst();
						for (int i = 0; i < pids.length; i++) {
							if (i == 0) {
								pids[i]  = i;
							} else {
								pids[i] = (cursor.getInt(cursor
										.getColumnIndex("palette_id")));
								cursor.moveToNext();
							}
						}
						Log.d("Arrary", "Ans: " + Arrays.toString(pids));
						return pids;

					}
				 
				  /**
				   * Replaces the default back handling with a leave confirmation; the screen
				   * finishes only when ok is tapped. isbackPressed is true while the dialog is
				   * open, so onPause in that time drops the surface instead of snapshotting it.
				   */
				  @Override
				    public void onBackPressed() {
					  	isbackPressed = true;
					 	rotationInputLayout.setVisibility(View.GONE);
				 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 		View view = getLayoutInflater().inflate(R.layout.dialog_two_buttons, null);
				 		builder.setView(view);
				 		// Cancelling with Back or a tap outside also keeps the wheel, as the cancel button does.
				 		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				 			@Override
				 			public void onCancel(DialogInterface d) {
				 				isbackPressed = false;
				 			}
				 		});
				 		dialog = builder.create();
				 		dialog.getWindow().getAttributes().windowAnimations = R.style.datadialog_animation;
				 		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				 		dialog.show();

				 		TextView text = (TextView) view.findViewById(R.id.message);
				 		text.setText(R.string.leave_wheel_question);
				 		Button share = (Button) view.findViewById(R.id.ok_button);

				 		share.setOnClickListener(new View.OnClickListener() {
				 			@Override
				 			public void onClick(View v) {
				 				rmGlobal.vibrate2();
				 				rmGlobal.playStart(R.raw.start);
				 				// Shutdown is sent to the renderer with save state false before
				 				// the dialog closes and the activity finishes.
				 				RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_SHUTDOWN, 0, 0, 0.0F, false);
				 				dialog.dismiss();
				 				finish();

				 			}
				 		});

				 		Button cancel = (Button) view.findViewById(R.id.btnCancel);

				 		cancel.setOnClickListener(new View.OnClickListener() {
				 			@Override
				 			public void onClick(View v) {
				 				rmGlobal.vibrate2();
				 				rmGlobal.playStart(R.raw.start);
				 				isbackPressed = false;
				 				dialog.dismiss();
				 			}
				 		});
				 	}
				 
				  /**
				   * Keeps one prompt on the help button by finishing the previous one before
				   * showing a new one. When this prompt reports state 3 and both prompts exist,
				   * the whole tour ends: both prompts finish, the flag is recorded and the help
				   * button hides.
				   */
				  private void showHelpForHelp(View v) {
					  if(hepBtnMaterialTrgt != null){
						  hepBtnMaterialTrgt.finish();
								}
						MaterialTapTargetPrompt.Builder m = new MaterialTapTargetPrompt.Builder(this);
						m.setTarget(v);
						m.setBackgroundColour(getResources().getColor(R.color.prompt_background));
						m.setPrimaryText(" ");
						m.setFocalColour(getResources().getColor(R.color.transparent));
						m.setCaptureTouchEventOutsidePrompt(false);
						m.setCaptureTouchEventOutsidePrompt(false);
						m.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
							@Override
							public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
								if (state == 3 && hepBtnMaterialTrgt != null && materialTapTargetPrompt != null) {
									
									rmGlobal.vibrate2();
							         rmGlobal.playSwipe(R.raw.swipe);
									hepBtnMaterialTrgt.finish();
									materialTapTargetPrompt.finish();
									PotteryUtil.setPrefFlag("paintscreenshowcase");
									 helpButton.setVisibility(View.GONE);

								} 
							}
						});
						hepBtnMaterialTrgt = m.show();
					}
				  /**
				   * Offers login or a purchase anyway. One button stores a login target in
				   * preferences and opens the login screen; ok checks the refreshed balance
				   * against cost and buys, or shows the low-balance prompt.
				   */
				  private void showLoginSuggestion(final String key, final int cost){
				    	AlertDialog.Builder builder = new AlertDialog.Builder(PaintWheelActivity.this);
				    	View view = getLayoutInflater().inflate(2131427490, null);
				    	builder.setView(view);
				    	final Dialog dialog = builder.create();
				    	dialog.getWindow().getAttributes().windowAnimations = 2131689474;
				 		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				 		dialog.show();
					    TextView text = (TextView) view.findViewById(2131296780);
					    text.setText(2131624446);			
					    Button cancel = (Button) view.findViewById(2131296734);
					    cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								rmGlobal.vibrate2();
								 rmGlobal.playStart(2131558415);
								dialog.dismiss();
								// Written with commit, so the value is on disk before the home
								// screen starts.
								SharedPreferences pref = getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE); 
						    	SharedPreferences.Editor editor = pref.edit();
						    	editor.putString("TO_LOGIN_NEXT_FRAGMENT", "TO_LOGIN_CREATE_ACTIVITY");
						    	editor.commit(); 
								Intent intent = new Intent(PaintWheelActivity.this, HomeActivity.class);
								intent.putExtra("NEXT_FRAGMENT",
								"LOGIN_FRAGMENT");
						    	
								startActivity(intent);
						
							}
						});
					    Button ok = (Button) view.findViewById(2131296595);
					    ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								rmGlobal.vibrate2();
								 rmGlobal.playStart(2131558415);
								dialog.dismiss();
								// getCurrentRMPoints refreshes the cached balance that
								// doPurchaseProcess then subtracts from.
								int rmAmount = getCurrentRMPoints();
								if (rmAmount >= cost) {
									doPurchaseProcess(key, cost);
									
								} else {
									showLowBalanceAlert();
								}
								
							}
						});
				}
				  
				  /**
				   * Non-cancelable prompt. One button opens the points store in the home screen;
				   * the other only closes the prompt.
				   */
				  private void showLowBalanceAlert() { // open dialog and ask for
														// buply points.
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						View view = getLayoutInflater().inflate(
								2131427492, null);
						builder.setView(view);

						final Dialog buyPointsdialog = builder.create();
						buyPointsdialog.setCancelable(false);
						buyPointsdialog.getWindow().getAttributes().windowAnimations = 2131689474;
						buyPointsdialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						buyPointsdialog.show();
						TextView text = (TextView) view
								.findViewById(2131296780);
						text.setText(2131624353);
						Button buyPointsBtn = (Button) view.findViewById(2131296819);

						buyPointsBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								rmGlobal.vibrate2();
								 rmGlobal.playStart(2131558415);
								buyPointsdialog.dismiss();
								Intent intent = new Intent(PaintWheelActivity.this,
										HomeActivity.class);
								intent.putExtra("NEXT_FRAGMENT",
										"BUY_POINTS_FRAGMENT");
								startActivity(intent);
							}
						});

						Button cancel = (Button) view.findViewById(2131296441);

						cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								rmGlobal.vibrate2();
								 rmGlobal.playStart(2131558415);
								buyPointsdialog.dismiss();
							}
						});

					}
				  
				  /**
				   * Shows one tour prompt on v. When its state becomes 8 or 3, the listener calls
				   * getNextView, which moves the tour to the next target.
				   */
				  private void startHelpView(View v, String primaryText, String secondaryText) {

						MaterialTapTargetPrompt.Builder m = new MaterialTapTargetPrompt.Builder(this);
						m.setTarget(v);
						m.setPrimaryText(primaryText);
						m.setSecondaryText(secondaryText);
						m.setCaptureTouchEventOutsidePrompt(true);
						m.setBackgroundColour(getResources().getColor(R.color.prompt_background));
						m.setFocalColour(getResources().getColor(R.color.transparent));
						// The later calls set touch capture to false, so the earlier true does not
						// stay in effect.
						m.setCaptureTouchEventOutsidePrompt(false);
						m.setCaptureTouchEventOutsidePrompt(false);
						m.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
							@Override
							public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
								if (state == 8) {
									getNextView();
								} else if (state == 3) {
									getNextView();
								}
							}
						});

						materialTapTargetPrompt = m.create();
						
					  materialTapTargetPrompt.show();

					}


    /**
     * Dispatcher for the tool, swatch and menu views registered in setupIcons and
     * initalisePaintButtons, switching on the view id. Ids without a case do nothing.
     */
    @Override
    public void onClick(View view) {
        long clickTime;
        long sinceLastClick;

        switch (view.getId()) {
            // Brush: plain paint, single-colour swatches, the size bar shown and the density bar
            // hidden, with brush coloured as the selected tool.
            case R.id.brush_icon:
            case R.id.brush_text:
                getBrushFunctionality();
                setcolorPallets(singlePaintColors);
                paintseekBarLayout.setVisibility(View.VISIBLE);
                sprayTypesLayout.setVisibility(View.GONE);
                // The selected tool's icon and label take R.color.selected_tool and the other tools take
                // R.color.unselected_color. The bucket case uses the same pair the other way round.
                brushIv.setColorFilter(ContextCompat.getColor(this, R.color.selected_tool));
                brushText.setTextColor(ContextCompat.getColor(this, R.color.selected_tool));
                sprayIv.setColorFilter(ContextCompat.getColor(this, R.color.unselected_color));
                sprayText.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
                bucketIv.setColorFilter(ContextCompat.getColor(this, R.color.unselected_color));
                bucketText.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
                eraserIv.setColorFilter(ContextCompat.getColor(this, R.color.unselected_color));
                eraserText.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
                brushLayout.setVisibility(View.VISIBLE);
                spraySeekBarLayout.setVisibility(View.GONE);
                addColor.setVisibility(View.VISIBLE);
                break;
            // Fixed swatch: the index is stored for the current tool, pattern and stamp displays
            // update, and closeTotalView resends the mode so the new colour takes effect.
            case R.id.pallet_color_1:
                SetClrByState(0, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case R.id.pallet_color_2:
                SetClrByState(1, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case R.id.pallet_color_3:
                SetClrByState(2, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case R.id.pallet_color_4:
                SetClrByState(3, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case R.id.pallet_color_5:
                SetClrByState(4, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case R.id.pallet_color_6:
                SetClrByState(5, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case R.id.pallet_color_7:
                SetClrByState(6, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case R.id.pallet_color_8:
                SetClrByState(7, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            // Two-step selector tested on sprayHeart, the variant this case hides. While the other
            // variants are hidden, a tap expands all six; while they are expanded, a tap collapses
            // to the star and switches to the single-colour sticker with type 0.
            case R.id.spray_star:
                if (sprayHeart.getVisibility() == View.GONE) {
                    normalSpray.setVisibility(View.VISIBLE);
                    multiSpray.setVisibility(View.VISIBLE);
                    sprayHeart.setVisibility(View.VISIBLE);
                    sprayStar.setVisibility(View.VISIBLE);
                    multiColorHeartSpray.setVisibility(View.VISIBLE);
                    multiColorStarSpray.setVisibility(View.VISIBLE);
                    setViews(View.VISIBLE);

                } else {
                    normalSpray.setVisibility(View.GONE);
                    multiSpray.setVisibility(View.GONE);
                    sprayHeart.setVisibility(View.GONE);
                    sprayStar.setVisibility(View.VISIBLE);
                    multiColorHeartSpray.setVisibility(View.GONE);
                    multiColorStarSpray.setVisibility(View.GONE);
                    setcolorPallets(singlePaintColors);
                    setViews(View.GONE);
                    ll_density_layout.setVisibility(View.GONE);
                    addColor.setVisibility(View.VISIBLE);
                    paintPalletRv.setVisibility(View.VISIBLE);

                    // Both fields change, so a later spray-tool tap, which copies sprayMode into
                    // currentMode, returns to the star sticker.
                    currentMode = StateUtility.RM_STATE_STICKER_SPRAY;
                    sprayMode = StateUtility.RM_STATE_STICKER_SPRAY;
                    sprayStickerType = 0;
                    // sprayStickerType is set first, so setStateToRender picks the star colour.
                    setStateToRender(StateUtility.RM_STATE_STICKER_SPRAY);

                    // The sticker size comes from the star key, and the density icon is resized
                    // from the size bar's progress.
                    if (paintVerticalSeekBar != null) {
                        paintVerticalSeekBar.setOnSeekBarChangeListener(this);
                        paintVerticalSeekBar.setProgress(getProgress("spray_radius_star"));
                        setSpraySize(paintVerticalSeekBar.getProgress() + 1);
                    }

                    if (paintHorizontalSeekBar != null) {
                        paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                        paintHorizontalSeekBar.setProgress(getProgress("spray_radius_star"));
                        setSpraySize(paintHorizontalSeekBar.getProgress() + 1);
                    }
                }
                break;
            // The collapsed state leaves sprayHeart GONE, so the next tap on the normal spray
            // expands the variants again.
            case R.id.normal_spray:
                if (sprayHeart.getVisibility() == View.GONE) {
                    normalSpray.setVisibility(View.VISIBLE);
                    multiSpray.setVisibility(View.VISIBLE);
                    sprayHeart.setVisibility(View.VISIBLE);
                    sprayStar.setVisibility(View.VISIBLE);
                    multiColorHeartSpray.setVisibility(View.VISIBLE);
                    multiColorStarSpray.setVisibility(View.VISIBLE);
                    setViews(View.VISIBLE);

                } else {
                    normalSpray.setVisibility(View.VISIBLE);
                    multiSpray.setVisibility(View.GONE);
                    sprayHeart.setVisibility(View.GONE);
                    sprayStar.setVisibility(View.GONE);
                    multiColorHeartSpray.setVisibility(View.GONE);
                    multiColorStarSpray.setVisibility(View.GONE);
                    setcolorPallets(singlePaintColors);
                    setViews(View.GONE);
                    ll_density_layout.setVisibility(View.VISIBLE);
                    addColor.setVisibility(View.VISIBLE);
                    paintPalletRv.setVisibility(View.VISIBLE);

                    currentMode = StateUtility.RM_STATE_SPRAY;
                    sprayMode = StateUtility.RM_STATE_SPRAY;
                    setStateToRender(StateUtility.RM_STATE_SPRAY);

                    if (paintVerticalSeekBar != null) {
                        paintVerticalSeekBar.setOnSeekBarChangeListener(this);
                        paintVerticalSeekBar.setProgress(getProgress("spray_radius"));
                        setSpraySize(paintVerticalSeekBar.getProgress() + 1);
                    }

                    if (paintHorizontalSeekBar != null) {
                        paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                        paintHorizontalSeekBar.setProgress(getProgress("spray_radius"));
                        setSpraySize(paintHorizontalSeekBar.getProgress() + 1);
                    }

                    // Plain spray also uses the density bar, so both bars are set from their spray
                    // keys.
                    if (sprayVerticalSeekBar != null) {
                        sprayVerticalSeekBar.setOnSeekBarChangeListener(this);
                        sprayVerticalSeekBar.setProgress(getProgress("spray_sparckle_radius"));
                        setSpraySize(sprayVerticalSeekBar.getProgress() + 1);
                    }

                    if (sprayHorizontalSeekBar != null) {
                        sprayHorizontalSeekBar.setOnSeekBarChangeListener(this);
                        sprayHorizontalSeekBar.setProgress(getProgress("spray_sparckle_radius"));
                        setSpraySize(sprayHorizontalSeekBar.getProgress() + 1);
                    }
                }
                break;
            // This case tests sprayStar instead, because after its collapse the heart is the
            // variant left visible.
            case R.id.spray_heart:
                if (sprayStar.getVisibility() == View.GONE) {
                    normalSpray.setVisibility(View.VISIBLE);
                    multiSpray.setVisibility(View.VISIBLE);
                    sprayHeart.setVisibility(View.VISIBLE);
                    sprayStar.setVisibility(View.VISIBLE);
                    multiColorHeartSpray.setVisibility(View.VISIBLE);
                    multiColorStarSpray.setVisibility(View.VISIBLE);
                    setViews(View.VISIBLE);

                } else {
                    normalSpray.setVisibility(View.GONE);
                    multiSpray.setVisibility(View.GONE);
                    sprayHeart.setVisibility(View.VISIBLE);
                    sprayStar.setVisibility(View.GONE);
                    multiColorHeartSpray.setVisibility(View.GONE);
                    multiColorStarSpray.setVisibility(View.GONE);
                    setcolorPallets(singlePaintColors);
                    setViews(View.GONE);
                    ll_density_layout.setVisibility(View.GONE);
                    addColor.setVisibility(View.VISIBLE);
                    paintPalletRv.setVisibility(View.VISIBLE);

                    currentMode = StateUtility.RM_STATE_STICKER_SPRAY;
                    sprayMode = StateUtility.RM_STATE_STICKER_SPRAY;
                    sprayStickerType = 1;
                    setStateToRender(StateUtility.RM_STATE_STICKER_SPRAY);

                    if (paintVerticalSeekBar != null) {
                        paintVerticalSeekBar.setOnSeekBarChangeListener(this);
                        paintVerticalSeekBar.setProgress(getProgress("spray_radius_heart"));
                        setSpraySize(paintVerticalSeekBar.getProgress() + 1);
                    }

                    if (paintHorizontalSeekBar != null) {
                        paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                        paintHorizontalSeekBar.setProgress(getProgress("spray_radius_heart"));
                        setSpraySize(paintHorizontalSeekBar.getProgress() + 1);
                    }
                }
                break;
            // Multi-colour variants hide the palette list and the add-colour button, leaving only
            // the eight tri-colour swatches.
            case R.id.multi_color_heart_spray:
                if (sprayHeart.getVisibility() == View.GONE) {
                    normalSpray.setVisibility(View.VISIBLE);
                    multiSpray.setVisibility(View.VISIBLE);
                    sprayHeart.setVisibility(View.VISIBLE);
                    sprayStar.setVisibility(View.VISIBLE);
                    multiColorHeartSpray.setVisibility(View.VISIBLE);
                    multiColorStarSpray.setVisibility(View.VISIBLE);
                    setViews(View.VISIBLE);

                } else {
                    normalSpray.setVisibility(View.GONE);
                    multiSpray.setVisibility(View.GONE);
                    sprayHeart.setVisibility(View.GONE);
                    sprayStar.setVisibility(View.GONE);
                    multiColorHeartSpray.setVisibility(View.VISIBLE);
                    multiColorStarSpray.setVisibility(View.GONE);
                    setcolorPallets(triPaintColors);
                    setViews(View.GONE);
                    ll_density_layout.setVisibility(View.GONE);
                    addColor.setVisibility(View.GONE);
                    paintPalletRv.setVisibility(View.GONE);

                    // Heart is type 1 for the multi-colour sticker, so setStateToRender picks
                    // multiColorHeartSprayColor.
                    currentMode = StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY;
                    sprayMode = StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY;
                    multiSprayStickerType = 1;
                    setStateToRender(StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY);

                    if (paintVerticalSeekBar != null) {
                        paintVerticalSeekBar.setOnSeekBarChangeListener(this);
                        paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color_hear"));
                        setSpraySize(paintVerticalSeekBar.getProgress() + 1);
                    }

                    if (paintHorizontalSeekBar != null) {
                        paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                        paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color_hear"));
                        setSpraySize(paintHorizontalSeekBar.getProgress() + 1);
                    }
                }
                break;
            case R.id.multi_color_star_spray:
                if (sprayHeart.getVisibility() == View.GONE) {
                    normalSpray.setVisibility(View.VISIBLE);
                    multiSpray.setVisibility(View.VISIBLE);
                    sprayHeart.setVisibility(View.VISIBLE);
                    sprayStar.setVisibility(View.VISIBLE);
                    multiColorHeartSpray.setVisibility(View.VISIBLE);
                    multiColorStarSpray.setVisibility(View.VISIBLE);
                    setViews(View.VISIBLE);
                } else {
                    normalSpray.setVisibility(View.GONE);
                    multiSpray.setVisibility(View.GONE);
                    sprayHeart.setVisibility(View.GONE);
                    sprayStar.setVisibility(View.GONE);
                    multiColorHeartSpray.setVisibility(View.GONE);
                    multiColorStarSpray.setVisibility(View.VISIBLE);
                    setcolorPallets(triPaintColors);
                    setViews(View.GONE);
                    ll_density_layout.setVisibility(View.GONE);
                    addColor.setVisibility(View.GONE);
                    paintPalletRv.setVisibility(View.GONE);

                    currentMode = StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY;
                    sprayMode = StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY;
                    multiSprayStickerType = 0;
                    setStateToRender(StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY);

                    if (paintVerticalSeekBar != null) {
                        paintVerticalSeekBar.setOnSeekBarChangeListener(this);
                        paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color_star"));
                        setSpraySize(paintVerticalSeekBar.getProgress() + 1);
                    }

                    if (paintHorizontalSeekBar != null) {
                        paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                        paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color_star"));
                        setSpraySize(paintHorizontalSeekBar.getProgress() + 1);
                    }
                }
                break;
            // Opens the tool panel without changing the mode; the tool is chosen inside the panel.
            case R.id.paint_icon:
            case R.id.paint_text:
                highLightView(paintIv, paintText);

                brushLayout.setVisibility(View.GONE);
                paintLayout.setVisibility(View.VISIBLE);
                addColor.setVisibility(View.VISIBLE);
                break;
            // Erase is sent directly with the paint radius and no colour, because setStateToRender
            // has no erase case. With currentMode set to erase, later swatch taps change the
            // renderer's colour list but record no index.
            case R.id.eraser_icon:
            case R.id.eraser_text:
                closeTotalView();
                highLightView(paintIv, paintText);
                DialogHelper.dismissDialog(paintDialog);
                currentMode = StateUtility.RM_STATE_ERASE;
                RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_ERASE, 0, 0, (float) RADIUS_PAINT, false);
                break;
            // Multi-colour spray hides the palette list and shows the density bar, which it sets
            // from the multi-colour density key.
            case R.id.multi_spray:
                if (sprayHeart.getVisibility() == View.GONE) {
                    normalSpray.setVisibility(View.VISIBLE);
                    multiSpray.setVisibility(View.VISIBLE);
                    sprayHeart.setVisibility(View.VISIBLE);
                    sprayStar.setVisibility(View.VISIBLE);
                    multiColorHeartSpray.setVisibility(View.VISIBLE);
                    multiColorStarSpray.setVisibility(View.VISIBLE);
                    setViews(View.VISIBLE);

                } else {
                    normalSpray.setVisibility(View.GONE);
                    multiSpray.setVisibility(View.VISIBLE);
                    sprayHeart.setVisibility(View.GONE);
                    sprayStar.setVisibility(View.GONE);
                    multiColorHeartSpray.setVisibility(View.GONE);
                    multiColorStarSpray.setVisibility(View.GONE);
                    setcolorPallets(triPaintColors);
                    setViews(View.GONE);
                    ll_density_layout.setVisibility(View.VISIBLE);
                    addColor.setVisibility(View.GONE);
                    paintPalletRv.setVisibility(View.GONE);

                    currentMode = StateUtility.RM_STATE_MULTI_COLOR_SPRAY;
                    sprayMode = StateUtility.RM_STATE_MULTI_COLOR_SPRAY;
                    setStateToRender(StateUtility.RM_STATE_MULTI_COLOR_SPRAY);
                    if (paintVerticalSeekBar != null) {
                        paintVerticalSeekBar.setOnSeekBarChangeListener(this);
                        paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color"));
                        setSpraySize(paintVerticalSeekBar.getProgress() + 1);
                    }

                    if (paintHorizontalSeekBar != null) {
                        paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                        paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color"));
                        setSpraySize(paintHorizontalSeekBar.getProgress() + 1);
                    }

                    if (sprayVerticalSeekBar != null) {
                        sprayVerticalSeekBar.setOnSeekBarChangeListener(this);
                        sprayVerticalSeekBar.setProgress(getProgress("spray_sparckle_radius_multi_color"));
                        setSpraySize(sprayVerticalSeekBar.getProgress() + 1);
                    }

                    if (sprayHorizontalSeekBar != null) {
                        sprayHorizontalSeekBar.setOnSeekBarChangeListener(this);
                        sprayHorizontalSeekBar.setProgress(getProgress("spray_sparckle_radius_multi_color"));
                        setSpraySize(sprayHorizontalSeekBar.getProgress() + 1);
                    }
                }
                break;
            // Starts from the last spray variant, which getSprayFunctionality then opens if spray
            // is unlocked.
            case R.id.spray_icon:
            case R.id.spray_text:
                currentMode = sprayMode;
                getSprayFunctionality();
                break;
            // Toggle. Entering sends the view state to the renderer; leaving resends the mode only
            // when it is plain paint, so other modes are not resent here.
            case R.id.view_icon:
            case R.id.view_text:
                closeTotalView();
                if (userInViewMode) {
                    userInViewMode = false;
                    if (currentMode == StateUtility.RM_STATE_PAINT) {
                        highLightView(paintIv, paintText);
                        setStateToRender(currentMode);
                    }
                } else {
                    userInViewMode = true;
                    highLightView(viewIv, viewText);
                    RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_VIEW, 0, 0, 0.0f, false);
                }
                break;
            // Asks first. A confirmed reset clears the drawing through the renderer, returns to
            // paint mode, clears isStop and drops the model files from the global state.
            case R.id.reset_icon:
            case R.id.reset_text:
                rmGlobal.playSwipe(R.raw.swipe);
                closeTotalView();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_two_buttons, null);
                builder.setView(dialogView);
                dialog = builder.create();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                TextView textView = (TextView) dialogView.findViewById(R.id.message);
                textView.setText(R.string.reset_wheel_question);
                Button yesButton = (Button) dialogView.findViewById(R.id.ok_button);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rmGlobal.vibrate2();
                        rmGlobal.playStart(R.raw.start);
                        highLightView(buttonDesign);
                        currentMode = StateUtility.RM_STATE_PAINT;
                        // This is the static renderer, reached through the instance field.
                        rmSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_RESET, 0, 0, 0.0f, false);
                        isStop = false;
                        rmGlobal.setModelFiles(null);
                        dialog.dismiss();
                    }
                });

                Button noButton = (Button) dialogView.findViewById(R.id.btnCancel);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rmGlobal.vibrate2();
                        rmGlobal.playStart(R.raw.start);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.edit_group:
                rotationInputLayout.setVisibility(View.GONE);
                break;
            case R.id.rotation_panel_close:
                rotationInputLayout.setVisibility(View.GONE);
                break;
            // isSaveModelDialogShow is set before the flow starts, so a recreation in the middle
            // reruns saveModelDialogShow from onCreate.
            case R.id.save_icon:
            case R.id.save_text:
                rmGlobal.vibrate2();
                rmGlobal.playSwipe(R.raw.swipe);
                closeTotalView();
                rotationInputLayout.setVisibility(View.GONE);
                isSaveModelDialogShow = true;
                saveModelDialogShow();
                break;
            // Ends the tour at once. It uses materialTapTargetPrompt, which is set when the tour
            // starts.
            case R.id.help:
                materialTapTargetPrompt.finish();
                helpButton.setVisibility(View.GONE);
                PotteryUtil.setPrefFlag("paintscreenshowcase");
                break;
            case R.id.add_color:
                closeTotalView();
                navigateToStore("paint");
                break;
            case R.id.btn_more_paint:
                // isSaveState stays false until onResume, so any state sent in between carries
                // false.
                isSaveState = false;
                navigateToStore(paintDialog, "paint");
                break;
            // The tool colours change before the double-tap check, so a quick second tap still
            // recolours but does not reopen the panel.
            case R.id.bucket_icon:
            case R.id.bucket_text:
                userInViewMode = false;
                rotationInputLayout.setVisibility(View.GONE);
                brushLayout.setVisibility(View.VISIBLE);
                paintseekBarLayout.setVisibility(View.GONE);
                spraySeekBarLayout.setVisibility(View.GONE);

                brushIv.setColorFilter(ContextCompat.getColor(this, R.color.unselected_color));
                brushText.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
                sprayIv.setColorFilter(ContextCompat.getColor(this, R.color.unselected_color));
                sprayText.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
                bucketIv.setColorFilter(ContextCompat.getColor(this, R.color.selected_tool));
                bucketText.setTextColor(ContextCompat.getColor(this, R.color.selected_tool));
                eraserIv.setColorFilter(ContextCompat.getColor(this, R.color.unselected_color));
                eraserText.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));

                isSprayEnable = false;
                clickTime = SystemClock.uptimeMillis();
                sinceLastClick = clickTime - mLastClickTime;
                mLastClickTime = clickTime;
                if (sinceLastClick <= 300L) {
                    // Ignore double clicks
                    return;
                }
                // Setting paintMode as well makes launchPaintDialog's switch select bucket.
                currentMode = StateUtility.RM_STATE_BUCKET_PAINT;
                paintMode = StateUtility.RM_STATE_BUCKET_PAINT;
                launchPaintDialog(true);
                setcolorPallets(singlePaintColors);
                break;
            case 2131296995:
                // Offer the spray for purchase while it is neither bought nor has days left
                if (isSprayPurchased == 0 && numberOfDays <= 0) {
                    buySprayItem(getString(2131624169), sprayCost, "SPRAY");
                }
                // The rest runs only when spray was bought or days remain. The purchase above
                // completes asynchronously, so a first tap that starts a purchase still stops
                // here.
                if (numberOfDays <= 0 && isSprayPurchased != 1) {
                    break;
                }

                userInViewMode = false;
                rotationInputLayout.setVisibility(View.GONE);
                ll_density_layout.setVisibility(View.VISIBLE);
                isSprayEnable = true;
                highLightView(buttonSpray);
                // The spray code is written as the literal 28 here, for both the current and the
                // paint mode.
                currentMode = 28;
                paintMode = 28;
                // The seek bars are looked up in the screen's paint panel.
                paintHorizontalSeekBar = (SeekBar) findViewById(R.id.paint_size_seekbar_portrait);
                brushSizeButton.setVisibility(View.VISIBLE);
                if (paintHorizontalSeekBar != null) {
                    paintHorizontalSeekBar.setVisibility(View.VISIBLE);
                    paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                    paintHorizontalSeekBar.setProgress(getProgress("spray_radius"));
                    setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
                }

                sprayHorizontalSeekBar = (SeekBar) findViewById(R.id.spray_size_seekbar_portrait);
                if (sprayHorizontalSeekBar != null) {
                    sprayHorizontalSeekBar.setOnSeekBarChangeListener(this);
                    sprayHorizontalSeekBar.setProgress(getProgress("spray_sparckle_radius"));
                    setSpraySize(sprayHorizontalSeekBar.getProgress() + 1);
                }

                break;

            // Plain paint from the paint id. The portrait size bar is looked up and shown in
            // either orientation, and the null check covers layouts without it.
            case R.id.paint:
                userInViewMode = false;
                rotationInputLayout.setVisibility(View.GONE);
                ll_density_layout.setVisibility(View.GONE);
                isSprayEnable = false;
                clickTime = SystemClock.uptimeMillis();
                sinceLastClick = clickTime - mLastClickTime;
                mLastClickTime = clickTime;
                if (sinceLastClick <= 300L) {
                    // Ignore double clicks
                    return;
                }
                highLightView(buttonPaint);
                currentMode = StateUtility.RM_STATE_PAINT;
                paintMode = StateUtility.RM_STATE_PAINT;
                paintHorizontalSeekBar = (SeekBar) findViewById(R.id.paint_size_seekbar_portrait);
                brushSizeButton.setVisibility(View.VISIBLE);
                if (paintHorizontalSeekBar != null) {
                    paintHorizontalSeekBar.setVisibility(View.VISIBLE);
                    paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                    paintHorizontalSeekBar.setProgress(getProgress("paint_radius"));
                    setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
                }
                break;

            // Keeps spray mode if it is current and otherwise switches to plain paint.
            // launchPaintDialog's switch follows paintMode, not currentMode.
            case R.id.design:
                userInViewMode = false;
                rotationInputLayout.setVisibility(View.GONE);
                clickTime = SystemClock.uptimeMillis();
                sinceLastClick = clickTime - mLastClickTime;
                mLastClickTime = clickTime;
                if (sinceLastClick <= 300L) {
                    // Ignore double clicks
                    return;
                }
                highLightView(buttonDesign);
                if (currentMode != StateUtility.RM_STATE_SPRAY) {
                    currentMode = StateUtility.RM_STATE_PAINT;
                }
                launchPaintDialog(true);
                break;

            // Locks rotation and shows a non-cancelable wait dialog in the shared progressDialog
            // before sending undo. closeLoader dismisses that dialog and unlocks rotation.
            case R.id.undo_icon:
            case R.id.undo_text:
                ScreenOrientation.lockToCurrentRotation(this);
                closeTotalView();
                View progressView = getLayoutInflater().inflate(R.layout.dialog_please_wait, null);
                ((TextView) progressView.findViewById(R.id.wait_message)).setText("Please Wait...");
                AlertDialog.Builder progressBuilder = new AlertDialog.Builder(this);
                progressBuilder.setView(progressView);
                progressDialog = progressBuilder.create();
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.show();
                RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_UNDO, 0, 0, 0.0f, false);
                break;

            default:
                break;
        }
    }

    /**
     * Fetches the global state, inflates the layout, reads the launch extras and spray
     * preferences, binds the views and restores tool state when recreated. It then sets the static
     * context, inflater and thisObj, may start the help tour or a one-time message, and records
     * the orientation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.e("ActivityCheck", "activity oncreate");
        rmGlobal = RMGlobalState.getInstance();
        rmGlobal.setSelectedIndex(4);
        // The path ends with a separator, the same form that createFiles sends to the renderer.
        rmGlobal.setPendingText(rmGlobal.getFilesDir().getAbsolutePath() + File.separator);
        setContentView(R.layout.activity_paint_activity_new);
        database = rmGlobal.getDatabase();

        rmSurfaceView = (RMSurfaceView) findViewById(R.id.surface);
        rmMobileUtil = new PotteryUtil();
        String texture = getIntent().getStringExtra("texture");
        System.out.println("Select clay: " + texture);
        txtCount = getIntent().getIntExtra("texture_count", 1);
        selected3dModelId = getIntent().getIntExtra("selected3dModel", 1);
        if (rmGlobal.isAdsDisplayEnabled())
            SocialHelper.onActivityStop(PaintWheelActivity.this);
        SharedPreferences pref;
        pref = PotteryUtil.getPreferences();
        // The spray unlock flag, message, days and costs read here feed the purchase checks in the
        // spray paths.
        isSprayPurchased = pref.getInt(RMGlobalState.sprayEnabledKey, 0);
        messageToPaint = pref.getString(RMGlobalState.updateMessageKey, null);
        isPaintMessageShow = pref.getInt(RMGlobalState.updateMessageShowKey, 0);
        numberOfDays = pref.getInt(RMGlobalState.updateDaysKey, 0);
        sprayCost = pref.getInt("spraycost", 0);
        stencilCost = pref.getInt("stencilcost", 0);
        firstTimeMessageShow = pref.getBoolean("FIRST_MESSAGE_PAINT", false);
        secondTimeMessageShow = pref.getBoolean("SECOND_MESSAGE_PAINT", false);
        // SaveTask stores this value with the model row.
        RMGlobalState.currentScreen = texture;

        // setupIcons must run before the restore switch below, which recolours the views it binds.
        setupIcons();

        // The keys match onSaveInstanceState. patternTex comes from the paintTex key, and
        // stampColor from stampclr, which holds stampSelectedColor.
        if (savedInstanceState != null) {
            isSaveModelDialogShow = savedInstanceState.getBoolean("saveModelDialogShow");
            currentMode = savedInstanceState.getInt("currentmode");
            sprayStickerType = savedInstanceState.getInt("stickerspraytype");
            multiSprayStickerType = savedInstanceState.getInt("multistckerspraytype");
            isStop = savedInstanceState.getBoolean("wheelrotation");
            patternColor = savedInstanceState.getInt("patternclr");
            stampColor = savedInstanceState.getInt("stampclr");
            paintColor = savedInstanceState.getInt("paintclr");
            bucketColor = savedInstanceState.getInt("bucketclr");
            sprayColor = savedInstanceState.getInt("sprayclr");
            heartSprayColor = savedInstanceState.getInt("heartsprayclr");
            starSprayColor = savedInstanceState.getInt("starsprayclr");
            multiColorHeartSprayColor = savedInstanceState.getInt("multiheartsprayclr");
            multiColorStarSprayColor = savedInstanceState.getInt("multistarsprayclr");
            multiColorSprayColor = savedInstanceState.getInt("multiclrsprayclr");

            RADIUS_PAINT = savedInstanceState.getDouble("paintrad");
            RADIUS_SPRAY = savedInstanceState.getDouble("sprayrad");
            RADIUS_SPRAY_HEART = savedInstanceState.getDouble("heartsprayrad");
            RADIUS_SPRAY_STAR = savedInstanceState.getDouble("starsprayrad");
            RADIUS_SPRAY_MULTI_COLOR_HEART = savedInstanceState.getDouble("multiheartsprayrad");
            RADIUS_SPRAY_MULTI_COLOR_STAR = savedInstanceState.getDouble("multistarsprayrad");
            RADIUS_SPRAY_MULIT_COLOR = savedInstanceState.getDouble("multiclrsprayrad");
            RADIUS_SPRAY_SPRICKLE = savedInstanceState.getDouble("spraysparckle");
            RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = savedInstanceState.getDouble("spraysparcklemulticolor");

            RADIUS_STAMP = savedInstanceState.getDouble("stamprad");
            RADIUS_PATTERN = savedInstanceState.getDouble("patternrad");
            patternTex = savedInstanceState.getInt("paintTex");
            stampTex = savedInstanceState.getInt("stampTex");

            paintProgress = savedInstanceState.getInt("paintprogress");
            sprayProgess = savedInstanceState.getInt("sprayprogress");
            heartSprayProgess = savedInstanceState.getInt("heartsprayprogress");
            starSprayProgess = savedInstanceState.getInt("starsprayprogress");
            multiHeartSprayProgess = savedInstanceState.getInt("multiheartsprayprogress");
            multiStarSprayProgess = savedInstanceState.getInt("multistarsprayprogress");
            multiSprayProgess = savedInstanceState.getInt("multicolorsprayprogress");
            spraySprackleProgess = savedInstanceState.getInt("spraysparckleprogress");
            spraySprackleProgessMultiColor = savedInstanceState.getInt("spraysparckleprogressmulticolor");
            patternPaletteId = savedInstanceState.getInt("patternPaletteId");
            stampPaletteId = savedInstanceState.getInt("stampPaletteId");

            // Highlight the tool that belongs to the restored mode
            switch (currentMode) {
                case StateUtility.RM_STATE_VIEW:
                    highLightView(viewIv, viewText);
                    break;
                case StateUtility.RM_STATE_PAINT:
                    highLightView(paintIv, paintText);
                    brushIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    brushText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    sprayIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    sprayText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    bucketIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    bucketText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    break;
                case StateUtility.RM_STATE_ERASE:
                    highLightView(paintIv, paintText);
                    brushIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    brushText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    sprayIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    sprayText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    bucketIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    bucketText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    eraserText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    break;
                // The spray cases also copy currentMode into sprayMode, so the spray tool reopens
                // this variant, and they show only that variant's button.
                case StateUtility.RM_STATE_SPRAY:
                    highLightView(paintIv, paintText);
                    sprayMode = currentMode;
                    brushIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    brushText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    sprayIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    sprayText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    bucketIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    bucketText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    spraySeekBarLayout.setVisibility(View.VISIBLE);
                    normalSpray.setVisibility(View.VISIBLE);
                    sprayStar.setVisibility(View.GONE);
                    sprayHeart.setVisibility(View.GONE);
                    multiColorStarSpray.setVisibility(View.GONE);
                    multiColorHeartSpray.setVisibility(View.GONE);
                    multiSpray.setVisibility(View.GONE);
                    break;
                case StateUtility.RM_STATE_STICKER_SPRAY:
                    highLightView(paintIv, paintText);
                    sprayMode = currentMode;
                    brushIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    brushText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    sprayIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    sprayText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    bucketIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    bucketText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    spraySeekBarLayout.setVisibility(View.GONE);
                    if (sprayStickerType == 0) {
                        normalSpray.setVisibility(View.GONE);
                        sprayStar.setVisibility(View.VISIBLE);
                        sprayHeart.setVisibility(View.GONE);
                        multiColorStarSpray.setVisibility(View.GONE);
                        multiColorHeartSpray.setVisibility(View.GONE);
                        multiSpray.setVisibility(View.GONE);
                    } else {
                        normalSpray.setVisibility(View.GONE);
                        sprayStar.setVisibility(View.GONE);
                        sprayHeart.setVisibility(View.VISIBLE);
                        multiColorStarSpray.setVisibility(View.GONE);
                        multiColorHeartSpray.setVisibility(View.GONE);
                        multiSpray.setVisibility(View.GONE);
                    }
                    break;
                case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                    highLightView(paintIv, paintText);
                    sprayMode = currentMode;
                    brushIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    brushText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    sprayIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    sprayText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    bucketIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    bucketText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    spraySeekBarLayout.setVisibility(View.VISIBLE);
                    normalSpray.setVisibility(View.GONE);
                    sprayStar.setVisibility(View.GONE);
                    sprayHeart.setVisibility(View.GONE);
                    multiColorStarSpray.setVisibility(View.GONE);
                    multiColorHeartSpray.setVisibility(View.GONE);
                    multiSpray.setVisibility(View.VISIBLE);
                    break;
                case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                    highLightView(paintIv, paintText);
                    sprayMode = currentMode;
                    brushIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    brushText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    sprayIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    sprayText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    bucketIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    bucketText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    spraySeekBarLayout.setVisibility(View.GONE);
                    if (multiSprayStickerType == 0) {
                        normalSpray.setVisibility(View.GONE);
                        sprayStar.setVisibility(View.GONE);
                        sprayHeart.setVisibility(View.GONE);
                        multiColorStarSpray.setVisibility(View.VISIBLE);
                        multiColorHeartSpray.setVisibility(View.GONE);
                        multiSpray.setVisibility(View.GONE);
                    } else {
                        normalSpray.setVisibility(View.GONE);
                        sprayStar.setVisibility(View.GONE);
                        sprayHeart.setVisibility(View.GONE);
                        multiColorStarSpray.setVisibility(View.GONE);
                        multiColorHeartSpray.setVisibility(View.VISIBLE);
                        multiSpray.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

            // Resumes a save that was in progress when the screen was recreated.
            if (isSaveModelDialogShow)
                saveModelDialogShow();

        }

        context = PaintWheelActivity.this;
        layoutInflater = getLayoutInflater();
        modelFiles = rmGlobal.getModelFiles();
        thisObj = PaintWheelActivity.this;
        // The tour runs until the paintscreenshowcase flag is set by its last step, the help tap
        // or the help-button prompt.
        if (!PotteryUtil.getPrefFlag("paintscreenshowcase"))
            startHelpView(viewIv, getResources().getString(R.string.message_title_showcase_text), getResources().getString(R.string.message_content_paint_showcase_text));
        // The first message shows once while days are positive and not 5; at exactly 5 days a
        // second message shows once. Each is marked in preferences with commit so it does not show
        // again.
        if (!firstTimeMessageShow && numberOfDays > 0 && numberOfDays != 5) {
            paintMessageDailog();
            SharedPreferences.Editor editor = PotteryUtil.getPreferencesEditor();
            editor.putBoolean("FIRST_MESSAGE_PAINT", true);
            editor.commit();
        } else if ((numberOfDays == 5) && !secondTimeMessageShow) {
            paintMessageDailog();
            SharedPreferences.Editor editor = PotteryUtil.getPreferencesEditor();
            editor.putBoolean("SECOND_MESSAGE_PAINT", true);
            editor.commit();
        }
        // Read by launchPaintDialog and onCreateViewHolder to lay out palette rows.
        orientation = getResources().getConfiguration().orientation;
    }

    /**
     * Drops the surface view reference and dismisses the shared static dialog, whichever dialog it
     * holds.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ActivityCheck", "activity destroyed");
        if (rmSurfaceView != null)
            rmSurfaceView = null;
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * On a dismissal it resends the current mode. Pattern, stamp and the two multi-colour modes
     * first restore defaultColours, and the spray-style modes highlight the spray icon. Modes
     * without a case send nothing.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (currentMode) {
            case StateUtility.RM_STATE_PAINT:
                setStateToRender(currentMode);
                highLightView(paintIv, paintText);
                break;

            case StateUtility.RM_STATE_PATTERN:
                RMSurfaceView.renderer.setDefaultColors(defaultColours);
                setStateToRender(currentMode);
                break;

            case StateUtility.RM_STATE_STAMP:
                RMSurfaceView.renderer.setDefaultColors(defaultColours);
                setStateToRender(currentMode);
                break;

            case StateUtility.RM_STATE_SPRAY:
                setStateToRender(currentMode);
                highLightView(paintIv, paintText);
                break;
            case StateUtility.RM_STATE_BUCKET_PAINT:
                setStateToRender(currentMode);
                highLightView(paintIv, paintText);
                break;
            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                RMSurfaceView.renderer.setDefaultColors(defaultColours);
                setStateToRender(currentMode);
                highLightView(sprayIv, sprayText);
                break;
            case StateUtility.RM_STATE_STICKER_SPRAY:
                setStateToRender(currentMode);
                highLightView(sprayIv, sprayText);
                break;
            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                RMSurfaceView.renderer.setDefaultColors(defaultColours);
                setStateToRender(currentMode);
                highLightView(sprayIv, sprayText);
                break;
        }


    }


    /**
     * Snapshots and pauses the surface unless the user is leaving by back or a save has finished.
     * The back path clears the field, so onDestroy and onResume skip the view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ActivityCheck", "activity paused");
        if (isbackPressed) {
            rmSurfaceView = null;
        } else {
            if (!skipSnapshot) {
                rmSurfaceView.doSnapshot();
                rmSurfaceView.onPause();
            }
        }
    }

    /**
     * Turns the size bar into the current tool's radius and the density bar into the spray
     * density, and stores the raw progress for getProgress. setProgress calls from code land here
     * too when the value changes.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
        if (seekBar == paintHorizontalSeekBar || seekBar == paintVerticalSeekBar) {
            double newValue;
            switch (currentMode) {
                case StateUtility.RM_STATE_PAINT:
                    newValue = progress;
                    // Progress 20 gives 0.01. Progress 0 gives 0, which the floor below replaces
                    // with 0.0005.
                    RADIUS_PAINT = newValue * 0.0005;
                    setBrushSize(progress + 1);
                    paintProgress = progress;
                    if (RADIUS_PAINT == 0) {
                        RADIUS_PAINT = 0.0005;
                    }
                    Log.d("RadiusPaint", RADIUS_PAINT + "");
                    break;
                case StateUtility.RM_STATE_SPRAY:
                    newValue = progress;
                    // Progress 10 gives 0.165. The cap of 0.3 applies from progress 31 on (0.1 +
                    // 31 × 0.0065 = 0.3015).
                    RADIUS_SPRAY = 0.100d + newValue * 0.0065;
                    if (RADIUS_SPRAY > 0.3) {
                        RADIUS_SPRAY = 0.3;
                    }
                    setBrushSize(progress + 1);
                    sprayProgess = progress;

                    if (RADIUS_SPRAY == 0) {
                        RADIUS_SPRAY = 0.100d;
                    }
                    Log.d("RadiusSpray", RADIUS_SPRAY + "");
                    break;
                case StateUtility.RM_STATE_STICKER_SPRAY:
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
                        // Copied into the radius that setStateToRender sends for stickers, so star
                        // and heart share one sent value.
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
                case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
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
                        // Copied into the radius that setStateToRender sends for multi-colour
                        // stickers.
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
                // Multi-colour spray uses the same mapping: progress 16 gives about 0.204 and the
                // cap is 0.3.
                case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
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
        } else if (seekBar == sprayHorizontalSeekBar || seekBar == sprayVerticalSeekBar) {
            double newValue;
            switch (currentMode) {


                case StateUtility.RM_STATE_SPRAY:
                    newValue = progress;
                    // Progress 20 gives 8, and progress 100 gives 20, which is also the cap.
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
                case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                    newValue = progress;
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


    /**
     * Turns back on the state saving that btn_more_paint turned off, and resumes the surface if
     * the field still holds it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ActivityCheck", "activity resumed");
        isSaveState = true;
        if (rmSurfaceView != null)
            rmSurfaceView.onResume();
    }

    /**
     * Stores the mode, sticker types, rotation flag, the eleven RADIUS fields, colour indices,
     * texture slots, bar progress and palette ids under the keys onCreate reads. Views and dialogs
     * are not stored; onCreate rebuilds the UI from these values.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("saveModelDialogShow", isSaveModelDialogShow);
        outState.putInt("currentmode", currentMode);
        outState.putInt("stickerspraytype", sprayStickerType);
        outState.putInt("multistckerspraytype", multiSprayStickerType);
        outState.putBoolean("wheelrotation", isStop);
        outState.putDouble("paintrad", RADIUS_PAINT);
        outState.putDouble("sprayrad", RADIUS_SPRAY);
        outState.putDouble("heartsprayrad", RADIUS_SPRAY_HEART);
        outState.putDouble("starsprayrad", RADIUS_SPRAY_STAR);
        outState.putDouble("multiheartsprayrad", RADIUS_SPRAY_MULTI_COLOR_HEART);
        outState.putDouble("multistarsprayrad", RADIUS_SPRAY_MULTI_COLOR_STAR);
        outState.putDouble("multiclrsprayrad", RADIUS_SPRAY_MULIT_COLOR);
        outState.putDouble("spraysparckle", RADIUS_SPRAY_SPRICKLE);
        outState.putDouble("spraysparcklemulticolor", RADIUS_SPRAY_SPRICKLE_MULTI_COLOR);
        outState.putDouble("patternrad", RADIUS_PATTERN);
        outState.putDouble("stamprad", RADIUS_STAMP);

        outState.putInt("paintclr", paintColor);
        outState.putInt("bucketclr", bucketColor);
        outState.putInt("sprayclr", sprayColor);
        outState.putInt("heartsprayclr", heartSprayColor);
        outState.putInt("starsprayclr", starSprayColor);
        outState.putInt("multiheartsprayclr", multiColorHeartSprayColor);
        outState.putInt("multistarsprayclr", multiColorStarSprayColor);
        outState.putInt("multiclrsprayclr", multiColorSprayColor);
        outState.putInt("patternclr", patternColor);
        // The stamp entry comes from stampSelectedColor, which setColorResToIdentifier updates in
        // stamp mode.
        outState.putInt("stampclr", stampSelectedColor);

        // The pattern texture goes under paintTex, the key that onCreate reads back into
        // patternTex.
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

    /**
     * Any touch that reaches the activity closes the rotation panel before the normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rotationInputLayout.setVisibility(View.GONE);

        return super.onTouchEvent(event);

    }

    /**
     * Shows or hides the five tool underlines together; the spray variant taps use it when they
     * expand or collapse.
     */
    public void setViews(int visibility) {
        editUnderline.setVisibility(visibility);
        brushUnderline.setVisibility(visibility);
        sprayUnderline.setVisibility(visibility);
        bucketUnderline.setVisibility(visibility);
        eraserUnderline.setVisibility(visibility);
    }

    /**
     * Needs an array of at least eight drawables and the swatches bound by initalisePaintButtons.
     * Entry i goes to swatch i + 1.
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


	/**
	 * Binds the toolbar, tool icons, panels and spray variants, plus one colour scroll view chosen
	 * by orientation, and routes their taps to onClick. It starts with view highlighted and shows
	 * undo only when it is enabled globally.
	 */
	protected void setupIcons() {

		buttonView = (Button) findViewById(R.id.button_view);
		buttonDesign = (Button) findViewById(R.id.button_design);
		buttonSave = (Button) findViewById(R.id.button_save);
		helpButton = (ImageButton) findViewById(R.id.help);
		resetButton = (Button) findViewById(R.id.button_reset);
		undoButton = (Button) findViewById(R.id.button_undo);
		rotationInputLayout = (TableLayout) findViewById(R.id.table_rotation_input);
		// Marks the view button selected through the one-argument overload, which keeps it in
		// previousView for the next toggle.
		highLightView(buttonView);

		textViewShape = (TextView) findViewById(R.id.shape_tv);
		textViewlip = (TextView) findViewById(R.id.lip_tv);
		tvStartNStop = (TextView) findViewById(R.id.tv_start_stop_rotation);
		tvFast = (TextView) findViewById(R.id.tv_fast);
		tvSlow = (TextView) findViewById(R.id.tv_slow);

		buttonView.setOnClickListener(this);
		buttonDesign.setOnClickListener(this);
		buttonSave.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);

		viewIv = (ImageView) findViewById(R.id.view_icon);
		paintIv = (ImageView) findViewById(R.id.paint_icon);
		undoIv = (ImageView) findViewById(R.id.undo_icon);
		resetIv = (ImageView) findViewById(R.id.reset_icon);
		saveIv = (ImageView) findViewById(R.id.save_icon);
		viewText = (TextView) findViewById(R.id.view_text);
		paintText = (TextView) findViewById(R.id.paint_text);
		undoText = (TextView) findViewById(R.id.undo_text);
		reseText = (TextView) findViewById(R.id.reset_text);
		saveText = (TextView) findViewById(R.id.save_text);

		brushIv = (ImageView) findViewById(R.id.brush_icon);
		sprayIv = (ImageView) findViewById(R.id.spray_icon);
		bucketIv = (ImageView) findViewById(R.id.bucket_icon);
		eraserIv = (ImageView) findViewById(R.id.eraser_icon);
		brushText = (TextView) findViewById(R.id.brush_text);
		sprayText = (TextView) findViewById(R.id.spray_text);
		bucketText = (TextView) findViewById(R.id.bucket_text);
		eraserText = (TextView) findViewById(R.id.eraser_text);
		paintPalletRv = (RecyclerView) findViewById(R.id.paint_pallet_rv);
		addColor = (ImageButton) findViewById(R.id.add_color_ib);
		paintLayout = (RelativeLayout) findViewById(R.id.paint_type_rl);
		brushLayout = (LinearLayout) findViewById(R.id.brush_ll);
		paintseekBarLayout = (RelativeLayout) findViewById(R.id.paint_seekbar_ll);
		spraySeekBarLayout = (RelativeLayout) findViewById(R.id.spray_seekbar_ll);
		
		// Only the scroll view for the current orientation is looked up; the other field keeps
		// whatever it held.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
			colorScrollView = (HorizontalScrollView) findViewById(R.id.pallet_ll);
		else colorVerticalScrollView = (ScrollView) findViewById(R.id.color_scroll_vertical);
		sprayTypesLayout = (LinearLayout) findViewById(R.id.selected_view_ll);
		editUnderline = findViewById(R.id.underline_view_edit);
		brushUnderline = findViewById(R.id.underline_view_brush);
		sprayUnderline = findViewById(R.id.underline_view_spray);
		bucketUnderline = findViewById(R.id.underline_view_bucket);
		eraserUnderline = findViewById(R.id.underline_view_eraser);
		normalSpray = (ImageButton) findViewById(R.id.spray_normal);
		multiSpray = (ImageButton) findViewById(R.id.spray_balls);
		sprayHeart = (ImageButton) findViewById(R.id.spray_heart);
		sprayStar = (ImageButton) findViewById(R.id.spray_star);
		multiColorHeartSpray = (ImageButton) findViewById(R.id.multi_color_heart);
		multiColorStarSpray = (ImageButton) findViewById(R.id.multi_color_star);

		viewIv.setOnClickListener(this);
		paintIv.setOnClickListener(this);
		undoIv.setOnClickListener(this);
		resetIv.setOnClickListener(this);
		saveIv.setOnClickListener(this);
		viewText.setOnClickListener(this);
		paintText.setOnClickListener(this);
		undoText.setOnClickListener(this);
		reseText.setOnClickListener(this);
		saveText.setOnClickListener(this);
		brushIv.setOnClickListener(this);
		bucketIv.setOnClickListener(this);
		sprayIv.setOnClickListener(this);
		eraserIv.setOnClickListener(this);
		brushText.setOnClickListener(this);
		sprayText.setOnClickListener(this);
		bucketText.setOnClickListener(this);
		eraserText.setOnClickListener(this);
		addColor.setOnClickListener(this);
		normalSpray.setOnClickListener(this);
		multiSpray.setOnClickListener(this);
		sprayHeart.setOnClickListener(this);
		sprayStar.setOnClickListener(this);
		multiColorHeartSpray.setOnClickListener(this);
		multiColorStarSpray.setOnClickListener(this);
		highLightView(viewIv, viewText);
		setUndoState(rmGlobal.isUndoEnabled());
	}
	
	/**
	 * Records a points award. It inserts a queue entry with the next id, attaches the serialized
	 * points record to it, then runs CloudSyncTask with the congratulation text and the amount.
	 * The next id is one more than the largest id, or 1 when no row comes back; with a largest id
	 * of 7 it is 8.
	 */
	public void updateReallyPoints(final int reallyPoints, String order_id, String purchaseToken) {

		final SylaNexPoints sylaNexPoints = new SylaNexPoints();

		Log.d("PaintWheelActivity", "updateReallyPoints()");
		Log.d("PaintWheelActivity", "" + reallyPoints);
		final Date createDate = new Date();
		final String strCreateDate = RMUtility.writeRMTime(createDate);
		RMGlobalState.updateSilverCoinsAltKey = RMGlobalState.updateSilverCoinsKey;
		Log.d("PaintWheelActivity", "inserting in queue params");
		// Kept in static fields so that CloudSyncTask can look the entry up after the flush.
		queIdToInsert = 1;
		clientQueAdapter = new ClientQueueDao(database);
		queIdCursor = clientQueAdapter.getMaxId();
		if (queIdCursor.moveToFirst()) {
			queIdToInsert = queIdCursor.getInt(0) + 1;
		}
		if (queIdCursor != null && !queIdCursor.isClosed()) {
			queIdCursor.close();
		}
		// getSelectedModelId must be a decimal number string, or parseInt throws
		// NumberFormatException.
		clientQueAdapter.insertEntry(queIdToInsert, Integer.parseInt(rmGlobal
				.getSelectedModelId()), 0,
				"REALLY_POINTS");
		sylaNexPoints.setAction(16);
		final int modelId = Integer.parseInt(rmGlobal.getSelectedModelId());
		sylaNexPoints.setuId(modelId);
		sylaNexPoints.setOrderId(order_id);
		sylaNexPoints.setAmount(0);
		sylaNexPoints.setCreateDate(strCreateDate);
		sylaNexPoints.setPoints(reallyPoints);
		sylaNexPoints.setProductId(ITEM_SKU);
		sylaNexPoints.setPurchaseToken(purchaseToken);
		Gson gson = new Gson();
		QueParamsDao queParamsDao = new QueParamsDao(database);
		try {
			queParamsDao
					.insertParamBlob(
							queIdToInsert,
							"REALLY_POINTS_OBJECT",
							RMGlobalState.serialize(sylaNexPoints));
		} catch (IOException e) {
			e.printStackTrace();
		}
		final String congratsString = thisObj.getResources().getString(
				R.string.congrats_bonus_awarded)
				+ " "
				+ reallyPoints
				+ " bonus ReallyPoints!";
		CloudSyncTask task = new CloudSyncTask(congratsString);
		task.execute();

		
	}
	
	
	private void navigateToStore(Dialog dialog, String string) {
		DialogHelper.dismissDialog(dialog);
		Intent intent = new Intent(PaintWheelActivity.this, HomeActivity.class);
		intent.putExtra("NEXT_FRAGMENT", "PALLET_FRAGMENT");
		intent.putExtra("userfrom", string);
		intent.putExtra("FromPotteryWheel", true);
		startActivity(intent);
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {

	}

	/*
	 * Highlight the selected view and clear the previous selection
	 */
	private static void highLightView(View view) {
		if (previousView != null) {
			previousView.setSelected(false);
		}
		view.setSelected(true);
		previousView = view;
	}

	/**
	 * Binds one palette per row from a cursor. Paint rows parse a JSON array of eight hex codes
	 * into circle backgrounds; other types load eight stored images. Each button listener acts on
	 * currentMode at tap time, not at bind time.
	 */
	private class PalletsAdapter extends
			RecyclerView.Adapter<PalletsAdapter.MyViewHolder> {

		Cursor cursor;
		String palletType;

		public PalletsAdapter(Cursor cursor, String palletType) {
			this.cursor = cursor;
			this.palletType = palletType;
		}

		/**
		 * Holds the eight buttons of a row in order. The order matters because button n sets
		 * texture slot n or colour index n − 1.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder {
			ImageButton ib_btn1, ib_btn2, ib_btn3, ib_btn4, ib_btn5, ib_btn6,
					ib_btn7, ib_btn8;

			public MyViewHolder(View view) {
				super(view);

				ib_btn1 = (ImageButton) view.findViewById(R.id.ib_btn1);
				ib_btn2 = (ImageButton) view.findViewById(R.id.ib_btn2);
				ib_btn3 = (ImageButton) view.findViewById(R.id.ib_btn3);
				ib_btn4 = (ImageButton) view.findViewById(R.id.ib_btn4);
				ib_btn5 = (ImageButton) view.findViewById(R.id.ib_btn5);
				ib_btn6 = (ImageButton) view.findViewById(R.id.ib_btn6);
				ib_btn7 = (ImageButton) view.findViewById(R.id.ib_btn7);
				ib_btn8 = (ImageButton) view.findViewById(R.id.ib_btn8);
			}}

		/**
		 * One row per cursor row. The cursor stays open for the adapter's life.
		 */
		@Override
		public int getItemCount() {
			return cursor.getCount();
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, int position) {


			Log.d("Position", getItemCount() + "");
			if (cursor != null && cursor.getCount() > 0) {
				// Moves the shared cursor to the bound position before reading palette_id and
				// codes.
				cursor.moveToPosition(position);
				final int paletteId = cursor.getInt(cursor.getColumnIndex("palette_id"));
				final String code = cursor.getString(cursor.getColumnIndex("codes"));

				if ("paint".equals(palletType)) {
					Gson gson = new Gson();
					// The array needs at least eight entries; a shorter array throws
					// ArrayIndexOutOfBoundsException in the calls below.
					String[] codesValues = gson.fromJson(code, new TypeToken<String[]>() {
					}.getType());

					setDynamicBackground(codesValues[0], holder.ib_btn1);
					setDynamicBackground(codesValues[1], holder.ib_btn2);
					setDynamicBackground(codesValues[2], holder.ib_btn3);
					setDynamicBackground(codesValues[3], holder.ib_btn4);
					setDynamicBackground(codesValues[4], holder.ib_btn5);
					setDynamicBackground(codesValues[5], holder.ib_btn6);
					setDynamicBackground(codesValues[6], holder.ib_btn7);
					setDynamicBackground(codesValues[7], holder.ib_btn8);


				} else {
					// Stored textures are read from files/store/<type>/<type>_<paletteId>_<n>.png;
					// for a pattern palette 4 the first is pattern_4_1.png.
					String btn1Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_1.png";
					String btn2Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_2.png";
					String btn3Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_3.png";
					String btn4Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_4.png";
					String btn5Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_5.png";
					String btn6Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_6.png";
					String btn7Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_7.png";
					String btn8Url = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator +
							palletType + "_" + paletteId + "_8.png";

					Glide.with(thisObj).load(btn1Url).into(holder.ib_btn1);
					Glide.with(thisObj).load(btn2Url).into(holder.ib_btn2);
					Glide.with(thisObj).load(btn3Url).into(holder.ib_btn3);
					Glide.with(thisObj).load(btn4Url).into(holder.ib_btn4);
					Glide.with(thisObj).load(btn5Url).into(holder.ib_btn5);
					Glide.with(thisObj).load(btn6Url).into(holder.ib_btn6);
					Glide.with(thisObj).load(btn7Url).into(holder.ib_btn7);
					Glide.with(thisObj).load(btn8Url).into(holder.ib_btn8);
				}

				// currentMode: 2 paint, 3 pattern, 4 stamp, 28 spray, 31 multi-colour spray,
				// 32 spray sticker, 33 multi spray sticker
				holder.ib_btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stamp and pattern reload the palette only when its id differs from the
						// one last loaded, then pick texture 1. Colour modes send this row's code
						// list and pick index 0. Bucket has no case, so in bucket mode only the
						// dialogs close and the panels reset.
						switch (currentMode) {
							case StateUtility.RM_STATE_STAMP:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 1;
								break;
							case StateUtility.RM_STATE_PATTERN:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 1;
								break;
							case StateUtility.RM_STATE_PAINT:
								// This drops the first and last character of code, so
								// ["2b2d80","402218"] becomes "2b2d80","402218". When StringUtils.isNotBlank(code)
								// is false, codeLib keeps whatever an earlier click left in it.
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 0;
								break;
							case StateUtility.RM_STATE_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 0;
								break;
							case StateUtility.RM_STATE_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 0;
								if (sprayStickerType == 0)
									starSprayColor = 0;
								else
									heartSprayColor = 0;

								break;
							case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 0;
								if (multiSprayStickerType == 0)
									multiColorStarSprayColor = 0;
								else
									multiColorHeartSprayColor = 0;

								break;
							case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 0;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						// Hides the panels and resends currentMode, so the new colour or texture
						// is used for the next stroke.
						closeTotalView();
					}
				});

				holder.ib_btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same handling as the first button, with texture slot 2 and colour index
						// 1.
						switch (currentMode) {
							case StateUtility.RM_STATE_STAMP:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 2;
								break;
							case StateUtility.RM_STATE_PATTERN:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 2;
								break;
							case StateUtility.RM_STATE_PAINT:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 1;

								break;
							case StateUtility.RM_STATE_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 1;
								break;
							case StateUtility.RM_STATE_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 1;
								if (sprayStickerType == 0)
									starSprayColor = 1;
								else
									heartSprayColor = 1;

								break;
							case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 1;
								if (multiSprayStickerType == 0)
									multiColorStarSprayColor = 1;
								else
									multiColorHeartSprayColor = 1;

								break;
							case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 1;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});

				holder.ib_btn3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same handling as the first button, with texture slot 3 and colour index
						// 2.
						switch (currentMode) {
							case StateUtility.RM_STATE_STAMP:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 3;
								break;
							case StateUtility.RM_STATE_PATTERN:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 3;
								break;
							case StateUtility.RM_STATE_PAINT:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 2;
								break;

							case StateUtility.RM_STATE_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 2;
								break;
							case StateUtility.RM_STATE_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 2;
								if (sprayStickerType == 0)

									starSprayColor = 2;
								else
									heartSprayColor = 2;
								break;
							case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 2;
								if (multiSprayStickerType == 0)

									multiColorStarSprayColor = 2;
								else
									multiColorHeartSprayColor = 2;
								break;
							case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 2;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});

				holder.ib_btn4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same handling as the first button, with texture slot 4 and colour index
						// 3.
						switch (currentMode) {
							case StateUtility.RM_STATE_STAMP:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 4;
								break;
							case StateUtility.RM_STATE_PATTERN:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 4;
								break;
							case StateUtility.RM_STATE_PAINT:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 3;
								break;
							case StateUtility.RM_STATE_SPRAY:

								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 3;
								break;
							case StateUtility.RM_STATE_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 3;
								if (sprayStickerType == 0)

									starSprayColor = 3;
								else
									heartSprayColor = 3;

								break;

							case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 3;
								if (multiSprayStickerType == 0)

									multiColorStarSprayColor = 3;
								else
									multiColorHeartSprayColor = 3;

								break;

							case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 3;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});
				holder.ib_btn5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same handling as the first button, with texture slot 5 and colour index
						// 4.
						switch (currentMode) {
							case StateUtility.RM_STATE_STAMP:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 5;
								break;

							case StateUtility.RM_STATE_PATTERN:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 5;
								break;
							case StateUtility.RM_STATE_PAINT:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 4;
								break;
							case StateUtility.RM_STATE_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 4;

								break;
							case StateUtility.RM_STATE_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 4;
								if (sprayStickerType == 0)
									starSprayColor = 4;
								else
									heartSprayColor = 4;

								break;

							case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 4;
								if (multiSprayStickerType == 0)
									multiColorStarSprayColor = 4;
								else
									multiColorHeartSprayColor = 4;

								break;
							case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 4;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});
				holder.ib_btn6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same handling as the first button, with texture slot 6 and colour index
						// 5.
						switch (currentMode) {
							case StateUtility.RM_STATE_STAMP:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 6;
								break;
							case StateUtility.RM_STATE_PATTERN:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);

								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 6;
								break;
							case StateUtility.RM_STATE_PAINT:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 5;
								break;
							case StateUtility.RM_STATE_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 5;
								break;
							case StateUtility.RM_STATE_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 5;
								if (sprayStickerType == 0)
									starSprayColor = 5;
								else
									heartSprayColor = 5;
								break;
							case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 5;
								if (multiSprayStickerType == 0)
									multiColorStarSprayColor = 5;
								else
									multiColorHeartSprayColor = 5;
								break;
							case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 5;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});
				holder.ib_btn7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same handling as the first button, with texture slot 7 and colour index
						// 6.
						switch (currentMode) {
							case StateUtility.RM_STATE_STAMP:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 7;
								break;
							case StateUtility.RM_STATE_PATTERN:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 7;
								break;
							case StateUtility.RM_STATE_PAINT:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 6;
								break;
							case StateUtility.RM_STATE_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 6;
								break;
							case StateUtility.RM_STATE_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 6;
								if (sprayStickerType == 0)
									starSprayColor = 6;
								else
									heartSprayColor = 6;
								break;
							case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 6;
								if (multiSprayStickerType == 0)
									multiColorStarSprayColor = 6;
								else
									multiColorHeartSprayColor = 6;
								break;

							case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 6;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});
				holder.ib_btn8.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same handling as the first button, with texture slot 8 and colour index
						// 7.
						switch (currentMode) {
							case StateUtility.RM_STATE_STAMP:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (stampPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									stampPaletteId = paletteId;
								}
								stampTex = 8;
								break;
							case StateUtility.RM_STATE_PATTERN:
								rmSurfaceView.renderer.setDefaultColors(defaultColours);
								if (patternPaletteId != paletteId) {
									rmSurfaceView.updatePallet(currentMode, paletteId, null);
									patternPaletteId = paletteId;
								}
								patternTex = 8;
								break;
							case StateUtility.RM_STATE_PAINT:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								paintColor = 7;
								break;
							case StateUtility.RM_STATE_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayColor = 7;
								break;
							case StateUtility.RM_STATE_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								sprayStickerColor = 7;
								if (sprayStickerType == 0)
									starSprayColor = 7;
								else
									heartSprayColor = 7;
								break;
							case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);
								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiSprayStickerColor = 7;
								if (multiSprayStickerType == 0)
									multiColorStarSprayColor = 7;
								else
									multiColorHeartSprayColor = 7;
								break;

							case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
								if (StringUtils.isNotBlank(code)) {
									codeLib = code.substring(1, code.length() - 1);
								}
								Log.d("colorsLib", codeLib);

								rmSurfaceView.renderer.setDefaultColors(codeLib);
								multiColorSprayColor = 7;

								break;
						}
						if (paintDialog != null)
							DialogHelper.dismissDialog(paintDialog);
						if (paintDialog == null || chooseDialog != null)
							DialogHelper.dismissDialog(chooseDialog);

						closeTotalView();
					}
				});
			}
		}

        /**
         * orientation 1 is portrait, so the buttons run across a row in portrait and down a column
         * in landscape, matching the list direction.
         */
        @Override
        public PalletsAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item_row, viewGroup, false);
            LinearLayout llParentGalleryItem = (LinearLayout) view.findViewById(R.id.llParentGalleryItem);
            if (orientation == 1) {
                llParentGalleryItem.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                llParentGalleryItem.setOrientation(LinearLayout.VERTICAL);
            }

            Log.d("Position", "1:");
            return new PalletsAdapter.MyViewHolder(view);
        }}

	/**
	 * Maps 0 to 15 to drawables. Any other index returns the transparent drawable, the same as 0.
	 */
	public int getColorResource(int colorIndex) {
		int resourceId = R.drawable.c_transparent;
		switch (colorIndex) {
		case 0:
			resourceId = R.drawable.c_transparent;
			break;
		case 1:
			resourceId = R.drawable.c_highlight;
			break;
		case 2:
			resourceId = R.drawable.c_red;
			break;
		case 3:
			resourceId = R.drawable.c_crimson;
			break;
		case 4:
			resourceId = R.drawable.c_light_yellow;
			break;
		case 5:
			resourceId = R.drawable.c_random;
			break;
		case 6:
			resourceId = R.drawable.feature_picker;
			break;
		case 7:
			resourceId = R.drawable.c_green;
			break;
		case 8:
			resourceId = R.drawable.tbd_pottery_grey;
			break;
		case 9:
			resourceId = R.drawable.pottery_zoom_reset;
			break;
		case 10:
			resourceId = R.drawable.c_dk_blue;
			break;
		case 11:
			resourceId = R.drawable.c_azure;
			break;
		case 12:
			resourceId = R.drawable.c_ms_tan_opaque;
			break;
		case 13:
			resourceId = R.drawable.c_tan_opaque;
			break;
		case 14:
			resourceId = R.drawable.pottery_zoom_plus;
			break;
		case 15:
			resourceId = R.drawable.pottery_zoom;
			break;
		default:
			break;
		}
		return resourceId;
	}

	/**
	 * This runs processQueue on a worker thread between a loading dialog and a follow-up dialog.
	 * It is static and reaches the screen through thisObj and the static fields, so thisObj must
	 * be set before execute. stringResId holds the full message text, not a resource id.
	 */
	static class CloudSyncTask extends AsyncTask<Void, Void, Void> {

		private LayoutInflater inflater;
		private View view;
		private TextView textViewMsg;
		String stringResId;

		public CloudSyncTask(String stringResId) {
			this.stringResId = stringResId;
		}

		/**
		 * Replaces the shared dialog with a loading dialog on the main thread before the flush
		 * starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {

				dialog.dismiss();

			}

			inflater = (LayoutInflater) thisObj
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.syncdialog, null);
			textViewMsg = (TextView) view.findViewById(R.id.text_msg);
			textViewMsg.setText(thisObj.getResources().getString(
					R.string.loading_cloud));

			AlertDialog.Builder builder = new AlertDialog.Builder(thisObj);

			builder.setView(view);
			dialog = builder.create();
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// processQueue runs on the worker thread.
			rmGlobal.getCallback()
					.processQueue();
			return null;
		}

		/**
		 * Reads back the entry inserted as queIdToInsert and reloads the points when it is found.
		 * The saved-model dialog follows in both cases.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {

				dialog.dismiss();

			}
			int queId = 0;
			String entity = "";
			queIdCursor = clientQueAdapter.getById(queIdToInsert);
			// Keeps the values of the last row. With no rows, queId stays 0 and entity stays
			// empty, so neither test passes.
			while (queIdCursor.moveToNext()) {
				queId = queIdCursor.getInt(queIdCursor
						.getColumnIndex("rm_que_id"));
				entity = queIdCursor.getString(queIdCursor
						.getColumnIndex("entity"));
				Log.d("PaintWheelActivity", "queID : "
						+ queId + "/n entity : "
						+ entity);
			}
			if (queId == queIdToInsert
					|| entity
							.equalsIgnoreCase("REALLY_POINTS")) {
				PotteryUtil potteryUtil = new PotteryUtil();
				potteryUtil.loadRMPoints();
				Log.d("PaintWheelActivity", "if queiD is present");
			} else {
				Log.d("PaintWheelActivity", "if queiD is not there");
			}
			// showDialog replaces the shared dialog and builds its dialog from the static context.
			showDialog();
			
		}}

    /**
     * Holds the eight buttons of a galleryadapter row. GalleryAdapter keeps it as the row view's
     * tag.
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

        public ViewHolder(View view) {
            ib_btn1 = (ImageButton) view.findViewById(R.id.ib_btn1);
            ib_btn2 = (ImageButton) view.findViewById(R.id.ib_btn2);
            ib_btn3 = (ImageButton) view.findViewById(R.id.ib_btn3);
            ib_btn4 = (ImageButton) view.findViewById(R.id.ib_btn4);
            ib_btn5 = (ImageButton) view.findViewById(R.id.ib_btn5);
            ib_btn6 = (ImageButton) view.findViewById(R.id.ib_btn6);
            ib_btn7 = (ImageButton) view.findViewById(R.id.ib_btn7);
            ib_btn8 = (ImageButton) view.findViewById(R.id.ib_btn8);
        }}

    /**
     * BaseAdapter version of the palette rows. It handles buttons like PalletsAdapter but has a
     * bucket case, no sticker or multi-colour cases, and no closeTotalView after a pick.
     */
    class GalleryAdapter extends BaseAdapter {

        private ViewHolder holder;
        private Cursor cursor;
        private String paletteType;

        GalleryAdapter(Cursor c, String pType) {
            cursor = c;
            paletteType = pType;
        }

        @Override
        public int getCount() {
            return (cursor.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, as getItemId does.
            return (position);
        }
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			// New views inflate and store a holder in their tag; recycled views reuse that holder.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.galleryadapter, null);
				holder = new ViewHolder(view);			
				view.setTag(holder);
			}
			if(cursor != null && cursor.getCount()>0) {
				cursor.moveToPosition(position);
				holder = (ViewHolder) view.getTag();
				final int palette_id = cursor.getInt(cursor.getColumnIndex("palette_id"));
				final String code = cursor.getString(cursor.getColumnIndex("codes"));

				if(paletteType == "paint") {
					Gson gson = new Gson();
					String[] colors = gson.fromJson(code, new TypeToken<String[]>() {}.getType());			
					setDynamicBackground(colors[0], holder.ib_btn1);
					setDynamicBackground(colors[1], holder.ib_btn2);
					setDynamicBackground(colors[2], holder.ib_btn3);
					setDynamicBackground(colors[3], holder.ib_btn4);
					setDynamicBackground(colors[4], holder.ib_btn5);
					setDynamicBackground(colors[5], holder.ib_btn6);
					setDynamicBackground(colors[6], holder.ib_btn7);
					setDynamicBackground(colors[7], holder.ib_btn8);
				} else {
					String tex1 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+1+".png";
					String tex2 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+2+".png";
					String tex3 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+3+".png";
					String tex4 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+4+".png";
					String tex5 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+5+".png";
					String tex6 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+6+".png";
					String tex7 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+7+".png";
					String tex8 = PaintWheelActivity.this.getFilesDir()+File.separator +"store"+ File.separator + paletteType + File.separator + paletteType+ "_"+palette_id+ "_"+8+".png";
					// A time-based signature gives each bind a new cache key, so Glide reloads
					// store files instead of serving them from cache.
					Glide.with(PaintWheelActivity.this).load(tex1).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn1);
					Glide.with(PaintWheelActivity.this).load(tex2).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn2);
					Glide.with(PaintWheelActivity.this).load(tex3).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn3);
					Glide.with(PaintWheelActivity.this).load(tex4).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn4);
					Glide.with(PaintWheelActivity.this).load(tex5).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn5);
					Glide.with(PaintWheelActivity.this).load(tex6).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn6);
					Glide.with(PaintWheelActivity.this).load(tex7).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn7);
					Glide.with(PaintWheelActivity.this).load(tex8).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.ib_btn8);
				}
								
				holder.ib_btn1.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {							
						// Colour modes send this row's code list and pick index 0; stamp and
						// pattern reload the palette when its id changed and pick texture 1.
						switch(currentMode) {
						case StateUtility.RM_STATE_PAINT: // paint
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=0;
						break;
						case StateUtility.RM_STATE_BUCKET_PAINT: // bucket
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=0;
						break;
						case StateUtility.RM_STATE_STAMP: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);															
								stampPaletteId=palette_id;
							}
							stampTex=1;
						break;
						case StateUtility.RM_STATE_PATTERN: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=1;
						break;
						case StateUtility.RM_STATE_SPRAY: // spray
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=0;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}

						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn2.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Same as the first button with index 1 and texture slot 2.
						switch(currentMode) {
						case StateUtility.RM_STATE_PAINT: // paint
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=1;
						break;
						case StateUtility.RM_STATE_BUCKET_PAINT: // bucket
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=1;
						break;
						case StateUtility.RM_STATE_STAMP: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=2;
						break;
						case StateUtility.RM_STATE_PATTERN: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=2;
						break;
						case StateUtility.RM_STATE_SPRAY: // spray
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=1;
						break;
						}		
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn3.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Same as the first button with index 2 and texture slot 3.
						switch(currentMode) {
						case StateUtility.RM_STATE_PAINT: // paint
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=2;
						break;
						case StateUtility.RM_STATE_BUCKET_PAINT: // bucket
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=2;
						break;
						case StateUtility.RM_STATE_STAMP: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=3;
						break;
						case StateUtility.RM_STATE_PATTERN: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=3;
						break;
						case StateUtility.RM_STATE_SPRAY: // spray
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=2;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn4.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Same as the first button with index 3 and texture slot 4.
						switch(currentMode) {
						case StateUtility.RM_STATE_PAINT: // paint
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=3;
						break;
						case StateUtility.RM_STATE_BUCKET_PAINT: // bucket
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=3;
						break;
						case StateUtility.RM_STATE_STAMP: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=4;
						break;
						case StateUtility.RM_STATE_PATTERN: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode, palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=4;
						break;
						case StateUtility.RM_STATE_SPRAY: // spray
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=3;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn5.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Same as the first button with index 4 and texture slot 5.
						switch(currentMode) {
						case StateUtility.RM_STATE_PAINT: // paint
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=4;
						break;
						case StateUtility.RM_STATE_BUCKET_PAINT: // bucket
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=4;
						break;
						case StateUtility.RM_STATE_STAMP: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {		
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=5;
						break;
						case StateUtility.RM_STATE_PATTERN: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=5;
						break;
						case StateUtility.RM_STATE_SPRAY: // spray
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=4;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn6.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Same as the first button with index 5 and texture slot 6.
						switch(currentMode) {
						case StateUtility.RM_STATE_PAINT: // paint
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=5;
						break;
						case StateUtility.RM_STATE_BUCKET_PAINT: // bucket
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=5;
						break;
						case StateUtility.RM_STATE_STAMP: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=6;
						break;
						case StateUtility.RM_STATE_PATTERN: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=6;
						break;
						case StateUtility.RM_STATE_SPRAY: // spray
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=5;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn7.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Same as the first button with index 6 and texture slot 7.
						switch(currentMode) {
						case StateUtility.RM_STATE_PAINT: // paint
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=6;
						break;
						case StateUtility.RM_STATE_BUCKET_PAINT: // bucket
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=6;
						break;
						case StateUtility.RM_STATE_STAMP: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=7;
						break;
						case StateUtility.RM_STATE_PATTERN: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=7;
						break;
						case StateUtility.RM_STATE_SPRAY: // spray
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=6;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
				holder.ib_btn8.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {							
						// Same as the first button with index 7 and texture slot 8.
						switch(currentMode) {
						case StateUtility.RM_STATE_PAINT: // paint
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							paintColor=7;
						break;
						case StateUtility.RM_STATE_BUCKET_PAINT: // bucket
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);
							bucketColor=7;
						break;
						case StateUtility.RM_STATE_STAMP: // stamp
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(stampPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);					
								stampPaletteId=palette_id;
							}
							stampTex=8;
						break;
						case StateUtility.RM_STATE_PATTERN: // pattern
							rmSurfaceView.renderer.setDefaultColors(defaultColours);
							if(patternPaletteId != palette_id) {
								rmSurfaceView.updatePallet(currentMode,palette_id,null);						
								patternPaletteId=palette_id;
							}
							patternTex=8;
						break;
						case StateUtility.RM_STATE_SPRAY: // spray
							if(StringUtils.isNotBlank(code)) {
								codeLib = code.substring(1, code.length()-1);								
							}
							Log.d("colorsLib", codeLib);
							rmSurfaceView.renderer.setDefaultColors(codeLib);	
							sprayColor=7;
						break;
						}	
						if(paintDialog!=null){
							DialogHelper.dismissDialog(paintDialog);
						}
						if(paintDialog==null ||chooseDialog!=null){
							DialogHelper.dismissDialog(chooseDialog);
						}
					}
				});
			}
			return view;
		}

        @Override
        public long getItemId(final int position) {
            return position;
        }}

    /**
     * Hides the rotation panel when it is showing. The check and the hide are both in
     * doInBackground.
     */
    static class CloseTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(final Void... arg0) {
            if ((PaintWheelActivity.rotationInputLayout != null)
                    && (PaintWheelActivity.rotationInputLayout.getVisibility() == View.VISIBLE)) {
                PaintWheelActivity.rotationInputLayout.setVisibility(View.GONE);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
        }}

    /**
     * Second half of a save. onPreExecute writes the model row with the selected preview model's
     * volumes and widths, doInBackground asks the renderer to save the files, and onPostExecute
     * branches on checkFiles.
     */
    static class SaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            final LocalModelAdapter wheelAdapter = new LocalModelAdapter(PaintWheelActivity.rmGlobal);

            String volumesText = null, widthText = null;

            Cursor dataStringCursor = null;

            final PaintPreviewModelDao modelDao = new PaintPreviewModelDao(
                    PaintWheelActivity.rmGlobal.getDatabase());

            dataStringCursor = modelDao.getModelById(PaintWheelActivity.selected3dModelId);

            // Without a preview row, both texts stay null and are saved as null.
            if ((dataStringCursor != null) && (dataStringCursor.getCount() > 0)) {
                dataStringCursor.moveToFirst();
                volumesText = dataStringCursor.getString(dataStringCursor
                        .getColumnIndex("volumes"));
                widthText = dataStringCursor
                        .getString(dataStringCursor.getColumnIndex("widths"));
            }

            // The model row exists before any file is written; deleteModelDataInDb removes it
            // again when the checks fail.
            wheelAdapter.saveModel(Integer.parseInt(PaintWheelActivity.rmGlobal.getSelectedModelId()),
                    PaintWheelActivity.modelId, 0.0, "Testing", "3dpaint",
                    RMGlobalState.currentScreen, "FINISHED", 1.0, "Model_3D", RMGlobalState.lastSearchTerm,
                    volumesText, widthText, "pending");
        }

        @Override
        protected Void doInBackground(final Void... arg0) {
            // Reaches the renderer through thisObj's surface view field.
            PaintWheelActivity.thisObj.rmSurfaceView.renderer.saveFiles();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // 0 rolls the save back, 1 finishes it, and 2 makes a screenshot first.
            final int fileStatus = PaintWheelActivity.checkFiles();
            switch (fileStatus) {
                case 0:
                    PaintWheelActivity.progressDialog.dismiss();
                    PaintWheelActivity.deleteModelDataInDb();
                    break;
                case 1:
                    PaintWheelActivity.doFurtherForModel(PaintWheelActivity.progressDialog);
                    break;
                case 2:
                    // Screenshot is missing: generate it before going on
                    PaintWheelActivity.progressDialog.dismiss();
                    new ScreenShtGeneration().execute();
                    break;
            }
        }}

    /**
     * Makes at most one screenshot attempt while slot 1 is missing or blank, then finishes the
     * save if the file passes or rolls it back if not.
     */
    static class ScreenShtGeneration extends AsyncTask<Void, Void, Integer> {
        int tryCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the static progressDialog, so doFurtherForModel or the rollback dismisses
            // this one.
            PaintWheelActivity.progressDialog = DialogHelper.showProgressDialog(
                    PaintWheelActivity.thisObj,
                    PaintWheelActivity.thisObj.getResources().getString(R.string.message_generating_snapshot));
        }

        @Override
        protected Integer doInBackground(final Void... arg0) {
            // tryCount < 1 limits the loop to one attempt. If the file already passes, no
            // screenshot is taken and 0 is returned.
            while ((tryCount < 1) && (PaintWheelActivity.isFileCreated(1) == false)) {
                PaintWheelActivity.takeScreenShot();
                tryCount++;
            }
            return tryCount;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            // Rolls back only after an attempt that still left no usable file; a result of 0 means
            // the file was already there.
            if (result == 1 && !PaintWheelActivity.isFileCreated(1)) {
                DialogHelper.dismissDialog(PaintWheelActivity.progressDialog);
                PaintWheelActivity.deleteModelDataInDb();
            } else {
                PaintWheelActivity.doFurtherForModel(PaintWheelActivity.progressDialog);
            }
        }}

    /**
     * Shows one preview per id in pltIds, where id 0 is the bundled scene. A tap closes
     * chooseDialog and switches the renderer's scene; a stored scene switches only when both its
     * obj and mtl files exist.
     */
    public class SceneDialogAdapter extends BaseAdapter {
        Context context;
        int[] pltIds;

        SceneDialogAdapter(final Context context, final int[] pltIds) {
            this.context = context;
            this.pltIds = pltIds;
        }

        @Override
        public int getCount() {
            return this.pltIds.length;
        }

        @Override
        public Object getItem(final int position) {
            return this.pltIds[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View arg1, final ViewGroup parent) {
            // A new view is inflated for each position.
            final View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.screen_dialog_layout, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.img_preview);
            if (pltIds[position] == 0) {
                // Default scene uses a bundled drawable
                Glide.with(PaintWheelActivity.this).load(Integer.valueOf(R.drawable.canvas_bg_small)).
                        signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).
                        into(imageView);
            } else {
                // Stored scene files follow files/store/scene/scene_<id>_<id>.<ext>, with the id
                // written twice; for id 12 the preview is scene_12_12.png.
                final String filePath = PaintWheelActivity.rmGlobal.getFilesDir() + File.separator + "store"
                        + File.separator + "scene" + File.separator + "scene_" + pltIds[position] + "_"
                        + pltIds[position] + ".png";
                Glide.with(PaintWheelActivity.this).load(filePath).
                        signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).
                        into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    PaintWheelActivity.this.chooseDialog.dismiss();
                    if ((SceneDialogAdapter.this.pltIds[position] == 0)) {
                        PaintWheelActivity.this.rmSurfaceView.renderer.setScreenScene(SceneDialogAdapter.this.pltIds[position]);
                    } else {
                        final String objPath = PaintWheelActivity.rmGlobal.getFilesDir() + File.separator + "store"
                                + File.separator + "scene" + File.separator + "scene_"
                                + SceneDialogAdapter.this.pltIds[position] + "_"
                                + SceneDialogAdapter.this.pltIds[position] + ".obj";
                        final String mtlPath = PaintWheelActivity.rmGlobal.getFilesDir() + File.separator + "store"
                                + File.separator + "scene" + File.separator + "scene_"
                                + SceneDialogAdapter.this.pltIds[position] + "_"
                                + SceneDialogAdapter.this.pltIds[position] + ".mtl";
                        final File objFile = new File(objPath);
                        final File mtlFile = new File(mtlPath);
                        // Both model files are required. With either one missing, a short toast
                        // asks the user to try again and the scene stays as it was.
                        if (objFile.exists() && mtlFile.exists()) {
                            Log.d("Check", "Files Exsists");
                            PaintWheelActivity.this.rmSurfaceView.renderer
                                    .setScreenScene(SceneDialogAdapter.this.pltIds[position]);
                        } else {
                            Toast.makeText(PaintWheelActivity.this.getApplicationContext(),
                                    "Please try again later", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
            return view;
        }}}

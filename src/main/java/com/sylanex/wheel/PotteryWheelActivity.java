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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.sylanex.android.filament.textured.TransparentActivity;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.PaletteStoreDao;
import com.sylanex.android.pottery.database.PointsHistoryAdapter;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.pojo.ModelFiles;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.service.ModelVolumeGenerateService;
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

public class PotteryWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener
{
    private static final String TAG = "PotteryWheelActivity";
    private static final String KEY_PALETTE_STATE = "palette_state";
    /**
     * These key strings hold the same text as the literals that getProgress and its callers pass,
     * which getProgress matches without regard to case, so a key and its literal always name the
     * same slider.
     */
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
    public static float ROTATION_STOP = 0.0f;
    public static float ROTATION_FAST = 0.177f;
    public static float ROTATION_SLOW = 0.07f;
    /**
     * Sixteen colour index constants from 0 to 15; getColorResource keeps its own table for
     * indices 1 to 15 and does not read these.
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
    /**
     * Found by id in setupIcons, each one routed to onClick; stopStateView(Button, int) hides
     * buttonShape when the wheel stops, and the rotation group branch restyles fastBUtton and
     * slowButton from isStop.
     */
    Button resetButton, startNStop, fastBUtton, slowButton, buttonRotationGroup, buttonEditGroup, buttonPattern, buttonStamp, buttonDesign, buttonSave, buttonView,
            buttonLip, buttonShape;
    /**
     * Labels of the rotation table; the rotation group branch sets them to the start or stop text
     * and greys or colours the speed labels.
     */
    TextView tvStartNStop, tvFast, tvSlow;
    /**
     * Static so the static helpers and tasks can reach it; setupIcons sets it only in portrait,
     * where the layout holds a horizontal scroll view under this id.
     */
    private static HorizontalScrollView colorScrollView;
    private static LinearLayout brushLayout;
    private static RelativeLayout paintLayout;
    private static RelativeLayout spraySeekBarLayout;
    private static LinearLayout patternSeekBarLayout, stampSeekBatLayout;
    private static LinearLayout sceneLayout;
    /**
     * Density panel of the spray tools, looked up in launchPaintDialog; it is shown for plain and
     * multi-colour spray and hidden for every other tool.
     */
    RelativeLayout ll_density_layout;
    LinearLayout ll_more_layout;
    /**
     * Row of spray variant buttons; the spray tab shows it and the brush and stencil tabs hide it.
     */
    LinearLayout sprayTypesLayout;
    /**
     * Filled only in landscape, where the slider ids resolve to VerticalSeekBar; in portrait the
     * SeekBar fields get them instead, so every handler checks both pairs for null.
     */
    VerticalSeekBar paintVerticalSeekBar, sprayVerticalSeekBar;
    private static LinearLayout fastLayout, slowLayout, stopLayout;
    Button undoButton;
    /**
     * Separators in the spray type row, shown or hidden together through setViews when the spray
     * picker expands or collapses.
     */
    View view1, view2, view3, view4, view5;
    TextView textViewShape, textViewlip;
    ShowcaseView showcaseView;
    //选择colors的dialog
    Dialog chooseDialog;
    /**
     * isStop mirrors the stopped wheel for stopStateView(Button, int) and is saved as
     * wheelrotation; isFast decides whether the fast and slow buttons send RM_STATE_FST_N_SLW or
     * only show a toast, so the renderer gets a toggle only when the speed really changes.
     */
    private boolean isStop, isFast;
    /**
     * Pattern and stamp texture buttons are looked up in launchPatternDialog and
     * launchStampDialog, not in setupIcons, so they stay null until their panel has been opened
     * once.
     */
    ImageButton paintButton, sprayButton, patternButton1, patternButton2, patternButton3, patternButton4, patternButton5, patternButton6, patternButton7, patternButton8,
            patternColorDisplay, stencilButton, stampButton1, stampButton2, stampButton3, stampButton4, stampButton5, stampButton6, stampButton7, stampButton8,
            stampColorDisplay, sceneButton1, sceneButton2, sceneButton3, sceneButton4;
    /**
     * Static spray variant buttons; the visibility of sprayStar or sprayHeart tells a tap whether
     * the picker is collapsed, in which case it expands again instead of choosing.
     */
    private static ImageButton normalSpray, multiSpray, sprayHeart, sprayStar, multiColorHeartSpray, multiColorStarSpray;
    /**
     * Buttons that send the user to the store for more paint, pattern or stamp palettes; addColor
     * is also shown or hidden as tools change.
     */
    private static ImageButton addColor, addPattern, addStamp;
    /**
     * The eight built-in swatches, found again by initalisePaintButtons on every panel launch and
     * coloured by setcolorPallets.
     */
    ImageButton paintButton1, paintButton2, paintButton3, paintButton4, paintButton5, paintButton6, paintButton7, paintButton8;
    /**
     * brushSizeButton and densitySizeButton are looked up in launchPaintDialog; setBrushSize
     * resizes the first and setSpraySize swaps the second's icon, so both work on whatever that
     * lookup found.
     */
    ImageButton eraserButton, densitySizeButton, brushSizeButton, helpButton;
    /**
     * Portrait size and sprinkle sliders; onProgressChanged tells them apart by reference to
     * decide which radius changes.
     */
    SeekBar paintHorizontalSeekBar, sprayHorizontalSeekBar;
    /**
     * Only the pair matching the layout's orientation is looked up in setupIcons, so every user
     * checks the static orientation before touching pattern or stamp scroll views.
     */
    private static HorizontalScrollView patternScrollView, stampScrollView;
    /**
     * Portrait pattern and stamp sliders, compared by reference in onProgressChanged to pick the
     * band table.
     */
    SeekBar stampHorizontalSeekBar, patternHorizontalSeekBar;
    /**
     * Landscape counterparts of the horizontal scroll views; null in a portrait layout unless an
     * earlier landscape instance set them.
     */
    private static ScrollView stampVerticalScrollView, patternVerticalScrollView, colorVerticalScrollView;
    /**
     * Landscape pattern and stamp sliders, set by launchPatternDialog and launchStampDialog when
     * the configuration is not portrait.
     */
    VerticalSeekBar stampVerticalSeekBar, patternVerticalSeekBar;
    /**
     * The menu panel; ico_menu shows it and closing the panels hides it.
     */
    private static LinearLayout menuLayout;
    public volatile AsyncTask.Status saveTaskStatus = null;
    /* object to edit,save or share models */
    private static ModelFiles modelFiles;
    /**
     * Set by createFiles from PotteryUtil.retrieveMaxModelId and overwritten by isFileCreated from
     * rmGlobal's display mode, which createFiles set to the same number, so the whole save chain
     * works on one id.
     */
    private static int modelId;
    /**
     * Set at the end of onCreate; static helpers use it to build dialogs, intents and services, so
     * it points at the most recently created activity.
     */
    private static Context context;
    /**
	 * Static helpers such as showDialog act through this reference, so it must point at the live
	 * instance.
     * Every onCreate overwrites this static, so it always points at the most recently created
	 * instance.
     * Static handle to this activity, used by the adapter as Glide's context. It must be assigned
     * before the palette list binds.
     */
    static PotteryWheelActivity thisObj;
    /**
     * These initial radii are also the values that getProgress compares against to decide whether
     * a tool is still at its default slider position.
     * These radii are converted to float when handed to the renderer in setStateToRender.
     * Sent as a float with message 11; it is kept as a double, so each call casts it.
	 */
    /* seek bar variables to change brush size */
    double RADIUS_PAINT = 0.008d;
    /**
     * The six 0.516 spray radii equal 0.1 + 16 × 0.026, the value onProgressChanged gives at
     * slider 16, so the slider's default position and the radius agree before the first move.
     */
    double RADIUS_SPRAY = 0.516d;
    double RADIUS_SPRAY_HEART = 0.516d;
    double RADIUS_SPRAY_STAR = 0.516d;
    double RADIUS_SPRAY_MULTI_COLOR_HEART = 0.516d;
    double RADIUS_SPRAY_MULTI_COLOR_STAR = 0.516d;
    double RADIUS_SPRAY_MULIT_COLOR = 0.516d;
    /**
     * 13.5 is 7 + 50 × 0.13, the sprinkle formula at slider 50, which is the position getProgress
     * returns while this value is unchanged.
     */
    double RADIUS_SPRAY_SPRICKLE = 13.5d;
    double RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 13.5d;
    /**
     * 0.016 is 0.001 × 16, the stencil formula at slider 16.
     */
    double RADIUS_STENCIL = 0.016d;
    /**
     * 0.1 is the stamp radius of the middle band, slider 34 to 66; getProgress returns 34 while it
     * is unchanged.
     */
    double RADIUS_STAMP = 0.1d;
    /**
     * 0.062 is the pattern radius of the middle band, slider 34 to 66.
     */
    double RADIUS_PATTERN = 0.062d;
    /**
     * Last adapter built by any of the three launch methods; each launch replaces it, and onResume
     * rebinds only this one.
     */
    PalletsAdapter palletsAdapter;
    /**
     * Mode numbers are shared with SetClrByState: 2 paint, 3 pattern, 4 stamp, 28 spray, 29
     * stencil, 31 multi-colour spray, 32 sticker spray, 33 multi-colour sticker spray.
     */
    // maintains mode according to icon clicks , 1 for shape etc
    /**
	 * The starting value 1 is not among the modes that launchPaintDialog checks, so the paint
	 * palette list is not built until another mode has been set.
     * The mode codes match the selectedObject cases in setStateToRender.
     * Mode codes as the restore switch uses them: 0 view, 1 shape, 2 brush, 3 pattern, 4 stamp, 11
	 * eraser, 28 spray, 29 stencil, and 31 to 33 spray variants. The default 1 opens on the shape
	 * tab.
	 */
    //陶轮工作模式
    private int currentMode = StateUtility.RM_STATE_SHAPE;
    /**
     * Eight comma-separated six-digit hex values. The two arrays of eight paint entries below have
     * the same length.
     * Eight comma-separated six-digit hex colours, one per colour button (indices 0 to 7 passed to
	 * SetClrByState). Also sent to the renderer as its defaults.
     * Eight comma-separated six-digit hex entries. They are handed to the renderer on dismiss in
	 * modes 3, 4, 31 and 33, before that mode's state is reapplied.
     * Eight comma-separated six-digit hex entries, one per button slot. It is given to the
     * renderer whenever pattern or stamp mode takes a pick.
     * Eight comma-separated six-digit hex values without '#'. Passed to the renderer in pattern
     * and stamp modes instead of a row's codes.
     */
    private static String defaultColours = "2b2d80,402218,f1efe2,151712,f1a31b,f5ed4d,e14b33,38893d";
    /**
     * Chooses the palette drawables, density panel and resulting currentMode in
     * launchPaintDialog's show branch; the brush, stencil and spray entry points set it before
     * calling launchPaintDialog.
     */
    private int paintMode = StateUtility.RM_STATE_PAINT;
    /**
     * The starting spray mode matches case 28 in SetClrByState.
     * Last spray variant chosen. The spray tab copies it into currentMode, so reopening the tab
	 * keeps the earlier variant.
     * Remembers which spray variant (28, 31, 32 or 33) was last active. Restore copies currentMode
	 * into it only for those four modes.
	 */
    private int sprayMode = StateUtility.RM_STATE_SPRAY;
    /*
	 * Slider to change the size of brushes
	 */
    private int paintProgress;
    /**
     * Each progress field stores the slider position last set for one tool; getProgress returns it
     * once the tool's radius has left its start value, and onSaveInstanceState keeps all of them.
     */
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
     * Copied from patternColor by setColorResToIdentifier whenever a swatch is tapped in pattern
     * mode.
     */
    private int patternSelectedColor = 0; // default position of color pallet
    private int stampSelectedColor = 0;
    /**
     * Cached silver balance, refreshed by getCurrentRMPoints; doPurchaseProcess subtracts the item
     * cost from it when the server accepts a purchase, so it must be read just before.
     */
    private int currentSylaNexPoints = 0;
    /**
     * True while view mode is on; getViewFunctionality flips it and uses the old value to decide
     * whether to enter view or to resend the remembered tool.
     */
    private boolean userInViewMode;
    /**
     * Step counter of the first-run tour, 1 to 9, advanced by getNextView before each prompt is
     * shown.
     */
    private int shownButton = 1;
    /**
     * Taken from the layout in onCreate; onPause after a confirmed back press and onDestroy set it
     * to null, and onResume resumes it only while it is non-null.
     */
    RMSurfaceView rmSurfaceView;
    /**
     * The three palette lists are static so they stay reachable for the adapters; each launch
     * method gives its list a new adapter and layout manager.
     */
    private static RecyclerView patternPalletRv;
    private static RecyclerView stampPalletRv;
    private static RecyclerView paintPalletRv;
    /**
     * Toolbar labels, static and reassigned by setupIcons on every onCreate; highLightView
     * recolours them in pairs with their icons.
     */
    private static TextView stencilText, stampText, patternText, sprayText, undoText, saveText, startNStopText, eraserText, reseText, paintText, viewText, shapeText, brushText;
    /**
     * Lip toggle area; setupIcons routes its clicks to onClick.
     */
    private static LinearLayout lipLayout;
    /* layout objects variables */
    private static ImageView undoIv, spray1, stencil1, stamp1, pattern1, paint1, eraser1, brush1, saveIv, startNStopIv, viewIv, shapeIv, resetIv;
    /**
     * Menu icon, also the target of the third tour step in getNextView.
     */
    private static ImageView menuIv;
    /**
     * When true, launchPaintDialog also sets the sprinkle slider from sprayMode and refreshes the
     * density icon.
     */
    private boolean isSprayEnable;
    /**
     * Static, so after recreation it may still refer to a view of the earlier activity;
     * highLightView recolours it before highlighting the new icon.
     */
    private static ImageView previousIconView;
    private static TextView previousIconText;
    private static View previousView;
    /**
     * Passed as the last argument of every onStateClick that setStateToRender makes; the store
     * buttons clear it and onResume sets it again.
     */
    private static boolean isSaveState = true;
    /**
     * Set by showDialog so that onPause neither snapshots nor pauses the surface view once the
     * saved model leads away from this screen.
     */
    private boolean skipSnapshot = false;
    /**
     * Shared slot for the latest confirmation or wait dialog; showDialog and CloudSyncTask dismiss
     * whatever it holds before reusing it, and onDestroy dismisses it.
     */
    static Dialog dialog;
    /**
     * Holds the saving or undo wait dialog; closeLoader, SaveTask and ScreenShtGeneration dismiss
     * or replace it, so the last one created is the one dismissed.
     */
    static Dialog progressDialog;
    /**
     * Palette button listeners dismiss it when non-null, and while it is null they dismiss
     * chooseDialog instead.
     */
    private Dialog paintDialog;
    /**
     * Filled by SaveTask.onPreExecute from rmGlobal's keywords; doFurtherForModel passes
     * modelHasLip to the volume service as LIP.
     */
    private static boolean modelHasLip = false;
    private static String hasLip = null;
    /**
     * Queue id chosen by updateReallyPoints and read later by CloudSyncTask.onPostExecute, which
     * is why both it and the cursor are static.
     */
    private static int queIdToInsert;
    private static Cursor queIdCursor;
    /* Database */
    private static SQLiteDatabase database;
    /**
     * Created in updateReallyPoints; CloudSyncTask.onPostExecute looks the new queue row up
     * through it, so that task must follow updateReallyPoints.
     */
    private static ClientQueueDao clientQueAdapter;
    /**
     * Global singleton taken at the start of onCreate; nearly every helper reads the database,
     * keywords, file paths and sound methods through it.
     */
    static RMGlobalState rmGlobal;
    /**
     * Helper instance created in onCreate; isFileCreated uses its blank-bitmap test and
     * deleteModelDataInDb its file removal.
     */
    private static PotteryUtil rmMobileUtil;
    /**
     * Static so closeDialogs and CloseTask can hide them; most tool taps hide both before acting.
     */
    private static TableLayout editInputLayout, rotationInputLayout;
    /**
     * Configuration orientation captured in onCreate; 1 is Configuration.ORIENTATION_PORTRAIT,
     * which selects the horizontal scroll views and row layouts.
     */
    private static int orientation;
    public static final String RAW_VASE_TEXTURE_INDEX = "VaseTextureIndex";
    /* variables which Renderer use */
    //图案纹理id
    private int patternPaletteId = 0;
    //印章纹理id
    private int stampPaletteId = 0;
    //平面当前选择颜色
    private int paintColor = 0;
    /**
     * Only carried through onSaveInstanceState and onCreate; no tool in this class reads it.
     */
    private int bucketColor = 0;
    //喷溅当前选择颜色
    private int sprayColor = 0;
    //爱心喷雾当前选择颜色
    private int heartSprayColor = 0;
    //星形喷雾当前选择颜色
    private int starSprayColor = 0;
    //多重颜色爱心喷雾当前选择颜色
    //multiColor
    private int multiColorHeartSprayColor = 0;
    //多重颜色星形喷雾当前选择颜色
    private int multiColorStarSprayColor = 0;
    //多重颜色喷流当前选择颜色
    private int multiColorSprayColor = 0;
    //模板笔当前选择颜色
    private int stencilColor = 0;
    /**
     * Indices 0 to 7 from the swatch buttons; getColorResource maps 0 to its fallback drawable for
     * the stamp colour preview.
     */
    private int stampColor = 0;
    /**
     * Same index range as stampColor, shown in the pattern panel's colour preview and saved as
     * patternclr.
     */
    private int patternColor = 0;
    /**
	 * Ranges over 1 to 8, set by the eight pattern buttons and, for stampTex, the eight stamp
	 * buttons.
	 */
    //图案笔当前选择纹理
    private int patternTex = 1;
    //印章笔当前选择的纹理
    private int stampTex = 1;
    /**
     * Static inflater captured in onCreate so the static showDialog can inflate its layout.
     */
    private static LayoutInflater layoutInflater;
    /**
     * Last colour list taken from a palette, shared by all colour modes. It stays null until a
     * pick in a colour mode sets it.
     * Colour list last taken from a row's codes, with its first and last characters removed. Stays
     * null until the first pick where StringUtils.isNotBlank(code) holds, and keeps the earlier palette's list when
     * it does not hold.
     */
    private String codeLib = null;
    private int isPaintMessageShow = 0;
    /**
     * 1 means bought. Every other value is treated as not bought by the spray and stencil tools.
     * Set to 0 or 1. A positive numberOfDays unlocks spray and stencil even while these are 0.
	 */
    private int isSprayPurchased = 0;
    private int isStencilPurchased = 0;
    /**
     * Message text read from preferences and shown by paintMessageDailog when the day rules in
     * onCreate allow.
     */
    private String messageToPaint = null;
    /**
     * Read from preferences in onCreate; a positive count unlocks spray and stencil without a
     * purchase, and the values decide which one-time message onCreate shows.
     */
    private int numberOfDays = 0;
    /**
     * Prices read from the spraycost and stencilcost preferences; buySprayItem and
     * showLoginSuggestion compare them with the cached balance before buying.
     */
    private int sprayCost = 0;
    private int stencilCost = 0;
    /**
     * Preference flags that stop the days messages from repeating; onCreate writes them true after
     * showing each one.
     */
    private boolean firstTimeMessageShow = false;
    private boolean secondTimeMessageShow = false;
    /**
     * Prompt pointing at the help button; showHelpForHelp finishes the previous one before
     * building a new one, and the last tour step finishes it.
     */
    private MaterialTapTargetPrompt hepBtnMaterialTrgt;
    private MaterialTapTargetPrompt materialTapTargetPrompt;
    private static String ITEM_SKU = "";
    int counter = 0;
    /**
     * Set true when save is tapped and written to the bundle, so a recreated activity runs
     * saveModelDialogShow again; saveModelDialogShow sets it back to false right away.
     */
    boolean isSaveModelDialogShow = false;

    private static final long MIN_CLICK_INTERVAL = 300L;
    /**
     * Shared by the pattern, stamp and design debounce checks, so a tap on one within 300 ms of a
     * tap on another is dropped too.
     */
    private long mLastClickTime;
    /**
     * Set when back is pressed and cleared when the confirmation is cancelled; onPause drops the
     * surface view instead of snapshotting while it is set.
     */
    private boolean isbackPressed;

    // Stores the picked colour for the tool that is currently active
    private void SetClrByState(int index, String colorString) {
        // The colour list goes to the renderer before the index is stored, whatever the mode, so
        // in a mode not listed below only that call takes effect.
        RMSurfaceView.renderer.setDefaultColors(colorString);
        switch (currentMode) {
            case StateUtility.RM_STATE_PAINT:
                paintColor = index;
                break;
            case StateUtility.RM_STATE_PATTERN:
                patternColor = index;
                break;
            case StateUtility.RM_STATE_STAMP:
                stampColor = index;
                break;
            case StateUtility.RM_STATE_SPRAY:
                sprayColor = index;
                break;
            case StateUtility.RM_STATE_STENCIL:
                stencilColor = index;
                break;
            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                multiColorSprayColor = index;
                break;
            case StateUtility.RM_STATE_STICKER_SPRAY:
                // Both sticker fields take the index because setStateToRender copies the star or
                // heart colour back into sprayStickerColor; e.g. index 4 with type 0 leaves
                // starSprayColor and sprayStickerColor at 4.
                if (sprayStickerType == 0) {
                    starSprayColor = index;
                    sprayStickerColor = index;
                } else {
                    heartSprayColor = index;
                    sprayStickerColor = index;
                }
                break;
            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                // Same split for multi-colour stickers: type 0 stores the star colour, any other
                // value the heart colour, and both update multiSprayStickerColor.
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
        // Loads the native library once, when the class is first initialised, before any of its
        // methods runs.
        System.loadLibrary("native-lib");
    }

    /**
     * Finishes the most recent instance through thisObj; for render status 2 or 3 it then opens
     * HomeActivity on the personal gallery, using the finished activity as the intent's context.
     */
    public static void closeActivity() {

        Log.w("SylaNex", "closing activity");
        thisObj.finish();

        if (rmGlobal.getRenderStatus() == 2 || rmGlobal.getRenderStatus() == 3) {
            Intent mainGallery = new Intent(thisObj,
                    HomeActivity.class);
            mainGallery.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT");
            mainGallery.putExtra("GALLERY", 3);
            thisObj.startActivity(mainGallery);
        }

    }

    /**
     * Pairs with the orientation lock taken in createFiles and the undo branch: it dismisses the
     * static progressDialog and unlocks rotation, so that dialog must have been created first.
     */
    public static void closeLoader() {
        Log.w("SylaNex", "closing loader");
        progressDialog.dismiss();
        ScreenOrientation.unlockOrientation(thisObj);

    }

    /**
     * Hides the input tables and every tool panel, checking the static orientation because only
     * one pair of pattern and stamp scroll views exists per layout; unlike closeTotalView it sends
     * nothing to the renderer.
     */
    public static void closeDialogs() {
        Log.w("SylaNex", "saving done");

        rotationInputLayout.setVisibility(View.GONE);
        editInputLayout.setVisibility(View.GONE);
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
    }

    /**
     * Hides the same panels as closeDialogs, apart from the input tables, then resends the current
     * mode's settings.
     */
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

        // This resend is what applies a palette or texture pick, since the click handlers only
        // change fields before calling this method.
        setStateToRender(currentMode);
    }

    /**
     * Prepares a save: locks rotation so a configuration change cannot recreate the activity
     * mid-save, records whether the vase has a lip as the LIP keyword that SaveTask stores, takes
     * the next model id and tells the renderer where and under which id to write.
     */
    private void createFiles() {

        ScreenOrientation.lockToCurrentRotation(this);

        if (RMSurfaceView.renderer.vaseHasLip()) {
            rmGlobal.setKeywords("LIP");

        } else {
            rmGlobal.setKeywords(null);
        }

        RMGlobalState rmGlobalState = RMGlobalState.getInstance();
        // The id is shared through the static modelId and rmGlobal's display mode; isFileCreated
        // later reads it back from the display mode.
        modelId = PotteryUtil.retrieveMaxModelId();
        rmGlobalState.setDisplayMode(modelId);
        System.out.println("model id create: " + modelId + " path: "
                + rmGlobalState.getFilesDir().getAbsolutePath() + File.separator);
        // The directory string ends in a separator, so the renderer receives it ready to have file
        // names appended.
        RMSurfaceView.renderer.sendSavingInfo(rmGlobalState.getFilesDir()
                .getAbsolutePath() + File.separator, modelId);
    }

    /**
     * Undo path for a failed save, reached when SaveTask cannot start, when checkFiles finds model
     * files missing, or when three screenshot attempts fail.
     */
    private static void deleteModelDataInDb() {
        // The database row is removed first, then the files, then the model count is refreshed.
        // Only after that is the connectivity state refreshed and the message shown.
        Log.d(TAG, "model row deleted in db : "
                + new LocalModelAdapter(rmGlobal.getDatabase(), context).deleteModel(modelId));
        rmMobileUtil.deleteAllModelFiles(modelId);
        new UserInfoTable(rmGlobal.getDatabase()).decrementMaxModelId();
        rmGlobal.onConnectivityChange(false);
        DialogHelper.showDialog(context, context.getResources().getString(R.string.model_not_saved_message), true, rmGlobal);
    }

    /**
     * Continues a save once the files exist: it starts the volume service and the upload, then
     * blocks the calling thread in 100 ms steps until rmGlobal's ModelFiles has all six files set
     * before moving on.
     */
    private static void doFurtherForModel(Dialog dialog) {
        // The volume service receives this model's id and the lip flag. The model files are queued
        // before the wait starts.
        Intent volumeIntent = new Intent(context, ModelVolumeGenerateService.class);
        volumeIntent.putExtra("MODEL_ID", modelId);
        volumeIntent.putExtra("LIP", modelHasLip);
        context.startService(volumeIntent);
        ModelUploader.startUpload(false, 0);
        // The object is read once; the loop then polls the getters of this same object, which the
        // upload fills in.
        modelFiles = rmGlobal.getModelFiles();
        // Polls until the upload threads have queued every model file
        while (modelFiles.getModelObjectFile() == null || modelFiles.getPngFile() == null
                || modelFiles.getCrvFile() == null || modelFiles.getObjFile() == null
                || modelFiles.getTxtPngFile() == null || modelFiles.getMtlFile() == null) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        // Dismisses whichever wait dialog the caller passed, the one SaveTask used or the one
        // ScreenShtGeneration created.
        DialogHelper.dismissDialog(dialog);
        // With sharing on, the textured share screen replaces this activity and launchedFromWheel
        // tells it where it came from; otherwise showDialog asks what to do with the saved model.
        if (rmGlobal.isShareEnabled()) {
            rmGlobal.launchedFromWheel = true;
            Intent texturedIntent = new Intent(thisObj, TransparentActivity.class);
            thisObj.finish();
            thisObj.startActivity(texturedIntent);
        } else {
            showDialog(modelFiles);
        }
    }

    /**
     * Buys spray or stencil on the server and unlocks it locally; type is compared with SPRAY
     * without regard to case, and every other value takes the stencil path.
     */
    private void doPurchaseProcess(final String type, final int cost) {
        BZAsyncTask<Void, Void, String> clientOrder = new BZAsyncTask<Void, Void, String>() {
            // This local dialog is separate from the static progressDialog used by saving, so a
            // purchase cannot dismiss a save's dialog.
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
                // Blocks the background thread until connectivity is reported; when that fails,
                // res stays null and onPostExecute only closes the dialog.
                boolean result = ConnectivityReceiver.waitForConnectivity();

                if (result) {
                    Date currentTime = new Date();
                    String encodedTimeString = null;
                    try {
                        // The creation time is formatted by RMUtility.writeRMTime and URL-encoded
                        // for the query; if encoding threw, the query would carry the text null.
                        encodedTimeString = URLEncoder.encode(RMUtility
                                .writeRMTime(currentTime), "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }

                    // Both URLs share the same query, the user id from getSelectedModelId and the
                    // encoded createDate; only the path differs between spray and stencil.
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

                    // Any non-blank reply counts as success; the reply text itself is not
                    // inspected.
                    if (StringUtils.isNotBlank(serverResponse)) {

                        // The balance was cached by getCurrentRMPoints just before buySprayItem or
                        // showLoginSuggestion called this method; e.g. a balance of 120 and a cost
                        // of 50 store 70.
                        int afterRmPoints = currentSylaNexPoints - cost;

                        new UserInfoTable(rmGlobal.getDatabase()).updateSilverPoints(
                                rmGlobal.getSelectedModelId(), afterRmPoints);

                        new PointsHistoryAdapter(rmGlobal.getDatabase())
                                .insertPointsHistory(
                                        rmGlobal.getSelectedModelId(), currentTime
                                                .toString(),
                                        2, 10, null);

                        rmGlobal.getDatabase();
                        // "1" is the only result that onPostExecute treats as a completed
                        // purchase.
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

                // Any other result, null included, leaves the tool locked.
                if (!"1".equals(result)) {
                    return;
                }

                // The unlock is kept both in memory and in shared preferences, which onCreate
                // reads back into isSprayPurchased or isStencilPurchased on the next start.
                if (type.equalsIgnoreCase("SPRAY")) {
                    isSprayPurchased = 1;
                    SharedPreferences.Editor prefEditor = PotteryUtil
                            .getPreferencesEditor();
                    prefEditor.putInt(RMGlobalState.sprayEnabledKey, 1);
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


    /**
     * In mode 32, 0 sends the picked tile index to starSprayColor and any other value sends it to
     * heartSprayColor.
     * In mode 33, 0 sends the picked tile index to multiColorStarSprayColor and any other value
     * sends it to multiColorHeartSprayColor.
     */
    int sprayStickerColor, sprayStickerType, multiSprayStickerType, multiSprayStickerColor;
    /**
     * Radii sent for sticker sprays; they start at 0.1 and follow the star or heart radius only
     * after the size slider moves in a sticker mode.
     */
    double sprayStickerRadius = 0.1, multiSprayStickerReadius = 0.1;
    /**
	 * Eight resource ids, one per palette button, passed to setcolorPallets. launchPaintDialog
	 * uses triPaintColors only for modes 31 and 33 and this set for every other mode.
     * Eight drawable ids per array, in palette order. Single-colour tools use this array;
	 * multi-colour sprays use triPaintColors.
	 */
    private int[] singlePaintColors = {R.drawable.pallet1_1, R.drawable.pallet1_4, R.drawable.pallet2_2, R.drawable.pallet3_1, R.drawable.pallet4_2, R.drawable.pallet5_4, R.drawable.pallet6_3, R.drawable.pallet7_2};
    private int[] triPaintColors = {R.drawable.multiColor1, R.drawable.multiColor2, R.drawable.multiColor3, R.drawable.multiColor4, R.drawable.multiColor5, R.drawable.multiColor6, R.drawable.multiColor7, R.drawable.multiColor8};

    /**
     * Sorts the save outcome for SaveTask: 0 when any of the four model files is missing, 1 when
     * all exist and the screenshot is present and not blank, 2 when only the screenshot is missing
     * or blank, which leads to ScreenShtGeneration.
     */
    private static Integer checkFiles() {
        Integer errorCode = 0;

        final boolean vaseFileExists = isFileCreated(1);
        final boolean objExists = isFileCreated(2);
        final boolean pngFileExists = isFileCreated(3);
        final boolean objPngFileExists = isFileCreated(4);
        final boolean baseFileExists = isFileCreated(5);

        // The screenshot is checked last, so a missing model file takes precedence and yields 0
        // even when the screenshot exists.
        if (!(objExists && pngFileExists && baseFileExists && objPngFileExists)) {
            return 0;
        } else if (vaseFileExists) {
            errorCode = 1;
        } else {
            errorCode = 2;
        }
        return errorCode;
    }
    /**
     * Maps a check number to a PotteryUtil file type under the app files directory: 1 uses type 4
     * with a blank-image test, 2 uses type 5, 3 type 2, 4 type 1 and 5 type 3; any other number
     * returns false.
     */
    static boolean isFileCreated(int ImageType) {

    	// modelId is refreshed from rmGlobal's display mode on every check, the value createFiles
    	// stored for this save.
    	modelId = rmGlobal.getDisplayMode();
		boolean fileCreated = false;
        switch (ImageType)
        {
            // check if screenshot created and is not blank
            case 1:
                String filePathScreenShot=context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 4);
                try {
                    boolean screenShotValid;
                    if (new File(filePathScreenShot).exists()) {
                        // A file that exists but decodes to a blank bitmap counts as not created,
                        // so a black screenshot sends the save to ScreenShtGeneration.
                        Bitmap bmp=BitmapFactory.decodeFile(filePathScreenShot);
                        // detects a black screenshot
                        screenShotValid=!rmMobileUtil.isBlankBitmap(bmp);
                    } else {
                        screenShotValid = false;
                    }
                    Log.d("SCREENSHOTFILE", "FILE STATUS : " + screenShotValid);
                    fileCreated = screenShotValid;
                } catch (Exception e) {
                    // Any exception while decoding or checking leaves fileCreated false, which
                    // callers read as a missing screenshot.
                    e.printStackTrace();
                }
                break;

            case 2:
                String filePathType5=context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 5);
                fileCreated=new File(filePathType5).exists();
                break;

            case 3:
                String filePathType2=context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 2);
                fileCreated=new File(filePathType2).exists();
                break;

            case 4:
                String filePathType1=context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 1);
                fileCreated=new File(filePathType1).exists();
                break;

            case 5:
                String filePathType3=context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 3);
                fileCreated=new File(filePathType3).exists();
                break;

            default:
                break;
            }

            return fileCreated;
    }

    /**
     * Looks up the eight swatch buttons and routes them to onClick; it must run before
     * setcolorPallets colours them, and every panel launch calls it again because each panel uses
     * the same ids.
     */
    private void initalisePaintButtons() {
        paintButton1 = (ImageButton) findViewById(R.id.pallet_color_1);
        paintButton2 = (ImageButton) findViewById(R.id.pallet_color_2);
        paintButton3 = (ImageButton) findViewById(R.id.pallet_color_3);
        paintButton4 = (ImageButton) findViewById(R.id.pallet_color_4);
        paintButton5 = (ImageButton) findViewById(R.id.pallet_color_5);
        paintButton6 = (ImageButton) findViewById(R.id.pallet_color_6);
        paintButton7 = (ImageButton) findViewById(R.id.pallet_color_7);
        paintButton8 = (ImageButton) findViewById(R.id.pallet_color_8);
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
     * Selects shape mode: hides the input tables, leaves view mode and tells the renderer to
     * switch to shape editing.
     */
    private void getShapeFunctionality() {

        rotationInputLayout.setVisibility(View.GONE);
        editInputLayout.setVisibility(View.GONE);
        userInViewMode = false;
        currentMode = StateUtility.RM_STATE_SHAPE;
        RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_SHAPE, 0, 0, 0.0F, false);
    }


    /**
     * Toggles view mode; leaving it resends the remembered tool so the user continues where they
     * were.
     */
    private void getViewFunctionality() {
        rotationInputLayout.setVisibility(View.GONE);
        editInputLayout.setVisibility(View.GONE);
        if (userInViewMode) {
            userInViewMode = false;
            // Only the listed modes are resent; spray variants, erase and the sticker modes leave
            // the renderer in view mode until another tap.
            switch (currentMode) {
                case StateUtility.RM_STATE_SHAPE:
                    RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_SHAPE, 0, 0, 0.0F, false);
                    break;
                case StateUtility.RM_STATE_PAINT:
                    setStateToRender(currentMode);
                    break;
                case StateUtility.RM_STATE_SPRAY:
                    setStateToRender(currentMode);
                    break;
                case StateUtility.RM_STATE_STENCIL:
                    setStateToRender(currentMode);
                    break;
                case StateUtility.RM_STATE_STAMP:
                    setStateToRender(currentMode);
                    break;
                case StateUtility.RM_STATE_PATTERN:
                    setStateToRender(currentMode);
                    break;
                default:
                    break;
            }

        } else {
            userInViewMode = true;
            RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_VIEW, 0, 0, 0.0F, false);
        }
    }

    /**
     * Switches to the paint brush: launchPaintDialog builds the palette and sliders, then the
     * action bar slider, whose type depends on orientation, is set from getProgress and the state
     * is sent.
     */
    private void getBrushFunctionality() {
        currentMode = StateUtility.RM_STATE_PAINT;
        paintMode = StateUtility.RM_STATE_PAINT;
        launchPaintDialog(true);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            paintHorizontalSeekBar = (SeekBar) findViewById(R.id.actionbar_seekbar);
        }
        else{
            paintVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.actionbar_seekbar);
        }

        // Only one of the two fields is assigned on this path; the other may still hold a bar from
        // an earlier lookup, so both are checked.
        if (paintVerticalSeekBar != null) {
        	paintVerticalSeekBar.setOnSeekBarChangeListener(this);
        	paintVerticalSeekBar.setProgress(getProgress("paint_radius"));
            // setBrushSize takes the position plus one: slider 16 gives 17, which setBrushSize
            // draws 29 pixels wide.
            setBrushSize(paintVerticalSeekBar.getProgress() + 1);

        }
        if (paintHorizontalSeekBar != null) {
            paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
            paintHorizontalSeekBar.setProgress(getProgress("paint_radius"));
            setBrushSize(paintHorizontalSeekBar.getProgress() + 1);

        }

        setStateToRender(currentMode);
    }

    /**
     * Debounced: the time of every call is stored even when the call is dropped, so rapid taps
     * keep extending the 300 ms window.
     */
    private void getStampFunctionality() {

        userInViewMode = false;

        long nowTime = SystemClock.uptimeMillis();
        long diff = nowTime - mLastClickTime;
        mLastClickTime = nowTime;
        rotationInputLayout.setVisibility(View.GONE);
        editInputLayout.setVisibility(View.GONE);
        // ignore clicks within 0.3 seconds of the last one
        if (diff <= 300)
            return;

        currentMode = StateUtility.RM_STATE_STAMP;

        // launchStampDialog shows the panel and sets its slider; the renderer then learns stamp
        // mode with the current stampTex, colour and radius.
        launchStampDialog();
        setStateToRender(currentMode);

    }

    /**
     * Same debounce as getStampFunctionality, sharing mLastClickTime, before opening the pattern
     * panel and sending pattern mode.
     */
    private void getPatternFunctionality() {

        userInViewMode = false;
        rotationInputLayout.setVisibility(View.GONE);
        editInputLayout.setVisibility(View.GONE);
        long nowTime = SystemClock.uptimeMillis();
        long diff = nowTime - mLastClickTime;
        mLastClickTime = nowTime;

        if (diff <= 300)
            return;
        currentMode = StateUtility.RM_STATE_PATTERN;

        launchPatternDialog();
        setStateToRender(currentMode);
    }

    /**
     * When stencil is neither bought nor unlocked by days, the purchase dialog opens and the
     * unlock test below fails, so nothing else changes.
     */
    private void getStencilFuntionality() {

        if (isStencilPurchased == 0 && numberOfDays <= 0) {
            buySprayItem(getString(R.string.buy_stencil), stencilCost, "STENCIL");
        }
        // The purchase finishes asynchronously, so right after a successful purchase it is a later
        // tap that reaches this block.
        if (numberOfDays > 0 || isStencilPurchased == 1) {
            brush1.setColorFilter(ContextCompat.getColor(this, R.color.document_text_color));
            brushText.setTextColor(ContextCompat.getColor(this, R.color.document_text_color));
            spray1.setColorFilter(ContextCompat.getColor(this, R.color.document_text_color));
            sprayText.setTextColor(ContextCompat.getColor(this, R.color.document_text_color));

            stencil1.setColorFilter(ContextCompat.getColor(this, R.color.name_text_color));
            stencilText.setTextColor(ContextCompat.getColor(this, R.color.name_text_color));

            eraser1.setColorFilter(ContextCompat.getColor(this, R.color.document_text_color));
            eraserText.setTextColor(ContextCompat.getColor(this, R.color.document_text_color));
            brushLayout.setVisibility(View.VISIBLE);
            spraySeekBarLayout.setVisibility(View.GONE);
            userInViewMode = false;
            isSprayEnable = false;
            // Mode and paintMode become 29 before launchPaintDialog, which picks the palette and
            // density panel from paintMode.
            currentMode = 29;
            paintMode = 29;
            launchPaintDialog(true);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                paintHorizontalSeekBar = (SeekBar) findViewById(R.id.actionbar_seekbar);
            }
            else{
                paintVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.actionbar_seekbar);
            }

            if (paintVerticalSeekBar != null) {
            	paintVerticalSeekBar.setOnSeekBarChangeListener(this);
            	paintVerticalSeekBar.setProgress(getProgress("paint_radius"));
                setBrushSize(paintVerticalSeekBar.getProgress() + 1);

            }
            if (paintHorizontalSeekBar != null) {
                paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                paintHorizontalSeekBar.setProgress(getProgress("stencil_radius"));
                setBrushSize(paintHorizontalSeekBar.getProgress() + 1);

            }
            setStateToRender(currentMode);
        }
    }

    /**
     * Same unlock test as getStencilFuntionality; when it passes, the spray tab opens in the
     * variant remembered in sprayMode and both its size slider and sprinkle slider are set for
     * that variant.
     */
    private void getSprayFunctionality() {

        if (isSprayPurchased == 0 && numberOfDays <= 0) {
            buySprayItem(getString(R.string.buy_spray), sprayCost, "SPRAY");
        }
        if (numberOfDays > 0 || isSprayPurchased == 1) {

            brush1.setColorFilter(ContextCompat.getColor(this, R.color.document_text_color));
            brushText.setTextColor(ContextCompat.getColor(this, R.color.document_text_color));
            spray1.setColorFilter(ContextCompat.getColor(this, R.color.name_text_color));
            sprayText.setTextColor(ContextCompat.getColor(this, R.color.name_text_color));

            stencil1.setColorFilter(ContextCompat.getColor(this, R.color.document_text_color));
            stencilText.setTextColor(ContextCompat.getColor(this, R.color.document_text_color));
            eraser1.setColorFilter(ContextCompat.getColor(this, R.color.document_text_color));
            eraserText.setTextColor(ContextCompat.getColor(this, R.color.document_text_color));
            brushLayout.setVisibility(View.VISIBLE);
            spraySeekBarLayout.setVisibility(View.VISIBLE);
            sprayTypesLayout.setVisibility(View.VISIBLE);
            userInViewMode = false;
            isSprayEnable = true;
            // paintMode takes the remembered variant so launchPaintDialog chooses its palette set,
            // density panel and currentMode.
            paintMode = sprayMode;
            launchPaintDialog(true);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                paintHorizontalSeekBar = (SeekBar) findViewById(R.id.actionbar_seekbar);
                sprayHorizontalSeekBar = (SeekBar) findViewById(R.id.actionbar_seekbar_sprinkle);

            }
            else{
                paintVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.actionbar_seekbar);
                sprayVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.actionbar_seekbar_sprinkle);
            }

            if (paintVerticalSeekBar != null) {
            	paintVerticalSeekBar.setOnSeekBarChangeListener(this);
                // The numbered cases are compared with sprayMode; each picks the getProgress key
                // of one spray variant, and the sticker cases split further on star (type 0) or
                // heart.
                switch (sprayMode) {
                    case 28:
                    	paintVerticalSeekBar.setProgress(getProgress("spray_radius"));
                        break;
                    case 32:
                        if (sprayStickerType == 0) {
                        	paintVerticalSeekBar.setProgress(getProgress("spray_radius_star"));
                        } else {
                        	paintVerticalSeekBar.setProgress(getProgress("spray_radius_heart"));
                        }
                        break;
                    case 33:
                        if (multiSprayStickerType == 0) {
                        	paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color_star"));
                        } else {
                        	paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color_hear"));
                        }
                        break;
                    // Case 31 runs on into default, which only breaks, so it ends the same as the
                    // other cases.
                    case 31:
                    	paintVerticalSeekBar.setProgress(getProgress("spray_radius_mulit_color"));
                    default:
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
                        if (sprayStickerType == 0) {
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_star"));
                        } else {
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_heart"));
                        }
                        break;
                    case 33:
                        if (multiSprayStickerType == 0) {
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color_star"));
                        } else {
                            paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color_hear"));
                        }
                        break;
                    case 31:
                        paintHorizontalSeekBar.setProgress(getProgress("spray_radius_mulit_color"));
                    default:
                        break;
                }

                setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
            }
            if (sprayVerticalSeekBar != null) {
                sprayVerticalSeekBar.setOnSeekBarChangeListener(this);
                // Only two variants have a sprinkle value; for the sticker variants the bar keeps
                // its previous position before setSpraySize reads it.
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
     * Colours one toolbar icon and its label as selected and resets the previous pair; the
     * previous pair is static, so after recreation it may still name an earlier activity's views.
     */
    private void highLightView(ImageView iconView, TextView iconText) {

        if (previousIconView != null) {
            previousIconView.setColorFilter(ContextCompat.getColor(this, R.color.document_text_color));
            previousIconText.setTextColor(ContextCompat.getColor(this, R.color.document_text_color));
        }

        iconView.setColorFilter(ContextCompat.getColor(this, R.color.name_text_color));
        iconText.setTextColor(ContextCompat.getColor(this, R.color.name_text_color));
        previousIconView = iconView;
        previousIconText =iconText;

    }


    /**
     * Reads the silver balance from the first row of UserInfoTable.getPoints; with no rows the
     * cached value is returned unchanged, 0 at start, and the cursor is closed either way.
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
     * Advances the first-run tour: shownButton names the step to show, each step points a prompt
     * at one toolbar control and re-shows the help button prompt, and step 9 ends the tour by
     * hiding help and setting the preference flag that onCreate checks.
     */
    private void getNextView() {

        switch (shownButton) {
            case 1:
                // The counter moves before the prompt is shown because the prompt's listener calls
                // this method again when its state changes.
                shownButton = 2;

                startHelpView(shapeIv, getResources().getString(R.string.shape_help_heading), getResources().getString(R.string.shape_help_description));
                helpButton.setVisibility(View.VISIBLE);
                showHelpForHelp(helpButton);

                break;
            case 2:
                shownButton = 3;

                startHelpView(undoIv, getResources().getString(R.string.undo_help_heading), getResources().getString(R.string.undo_help_description));

                showHelpForHelp(helpButton);
                break;
            case 3:
                shownButton = 4;

                startHelpView(menuIv, getResources().getString(R.string.menu_options_heading),
                        getResources().getString(R.string.menu_options_description));

                showHelpForHelp(helpButton);
                break;
            case 4:
                shownButton = 5;

                startHelpView(paint1, getResources().getString(R.string.paint_tool_mode),
                        getResources().getString(R.string.paint_mode_description));

                showHelpForHelp(helpButton);
                break;
            case 5:
                shownButton = 6;

                startHelpView(pattern1, getResources().getString(R.string.tool_pattern_heading),
                        getResources().getString(R.string.tool_pattern_description));

                showHelpForHelp(helpButton);
                break;
            case 6:
                shownButton = 7;

                startHelpView(stamp1, getResources().getString(R.string.stamp_tool_stamp_heading),
                        getResources().getString(R.string.tool_stamp_description));

                showHelpForHelp(helpButton);

                break;
            case 7:
                shownButton = 8;

                startHelpView(resetIv, getResources().getString(R.string.reset_heading), getResources().getString(R.string.reset_help_description));
                showHelpForHelp(helpButton);
                break;
            case 8:

                shownButton = 9;
                startHelpView(saveIv, getResources().getString(R.string.save_icon_help), getResources().getString(R.string.save_description));
                showHelpForHelp(helpButton);
                break;
            case 9:

                helpButton.setVisibility(View.GONE);
                PotteryUtil.setPrefFlag(RMGlobalState.potteryScreenName);
                if(hepBtnMaterialTrgt!=null) {
                    hepBtnMaterialTrgt.finish();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Returns the slider position for a key: while a radius still equals its start value the fixed
     * default position is returned, otherwise the stored progress. Paint at 0.008 gives 16,
     * sprinkle at 13.5 gives 50, and an unknown key gives 0.
     */
    private int getProgress(String strTempo) {
        if (strTempo.equalsIgnoreCase("paint_radius")) {
            // The test is exact equality with the start literal; once onProgressChanged has
            // changed the radius, the stored progress is returned, and that progress is the
            // position which produced the radius.
            return RADIUS_PAINT == 0.008 ? 16 : paintProgress;
        } else if (strTempo.equalsIgnoreCase("pattern_radius")) {
            return RADIUS_PATTERN == 0.062 ? 34 : patternProgess;
        } else if (strTempo.equalsIgnoreCase("stamp_radius")) {
            return RADIUS_STAMP == 0.1 ? 34 : stampProgess;
        } else if (strTempo.equalsIgnoreCase("spray_radius")) {
            return RADIUS_SPRAY == 0.516 ? 16 : sprayProgess;
        } else if (strTempo.equalsIgnoreCase("stencil_radius")) {
            return RADIUS_STENCIL == 0.016 ? 16 : stencilProgess;
        } else if (strTempo.equalsIgnoreCase("spray_sparckle_radius")) {

            // Sprinkle defaults sit at slider 50 rather than 16, matching 7 + 50 × 0.13 = 13.5.
            return RADIUS_SPRAY_SPRICKLE == 13.5 ? 50 : spraySprackleProgess;
        } else if (strTempo.equalsIgnoreCase("spray_radius_heart")) {
            return RADIUS_SPRAY_HEART == 0.516 ? 16 : heartSprayProgess;

        } else if (strTempo.equalsIgnoreCase("spray_radius_star")) {
            return RADIUS_SPRAY_STAR == 0.516 ? 16 : starSprayProgess;
        } else if (strTempo.equalsIgnoreCase("spray_radius_mulit_color_hear")) {
            return RADIUS_SPRAY_MULTI_COLOR_HEART == 0.516 ? 16 : multiHeartSprayProgess;

        } else if (strTempo.equalsIgnoreCase("spray_radius_mulit_color_star")) {
            return RADIUS_SPRAY_MULTI_COLOR_STAR == 0.516 ? 16 : multiStarSprayProgess;

        } else if (strTempo.equalsIgnoreCase("spray_radius_mulit_color")) {
            return RADIUS_SPRAY_MULIT_COLOR == 0.516 ? 16 : multiSprayProgess;

        } else if (strTempo.equalsIgnoreCase("spray_sparckle_radius_multi_color")) {
            return RADIUS_SPRAY_SPRICKLE_MULTI_COLOR == 13.5 ? 50 : spraySprackleProgessMultiColor;
        }
        return 0;
    }

	/**
	 * Prepares the colour tools panel: it rebuilds the paint palette list in any colour mode; with
	 * show true it applies paintMode (palette drawables, density panel, currentMode,
	 * isSprayEnable), sends the state and sets the size slider for the chosen variant; with show
	 * false it only hides the slider panels. The sprinkle slider is set afterwards whenever spray
	 * is enabled.
	 */
	private void launchPaintDialog(boolean show) {
		// A local orientation from the live configuration shadows the static field captured in
		// onCreate.
		int orientation = getResources().getConfiguration().orientation;
		if (currentMode == StateUtility.RM_STATE_PAINT || currentMode == StateUtility.RM_STATE_SPRAY
				|| currentMode == StateUtility.RM_STATE_STENCIL || currentMode == StateUtility.RM_STATE_STICKER_SPRAY || currentMode == StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY
				|| currentMode == StateUtility.RM_STATE_MULTI_COLOR_SPRAY) {

			PaletteStoreDao palettesStoreDao = new PaletteStoreDao(
					rmGlobal.getDatabase());

			// The cursor stays open and belongs to the adapter, which positions it on every bind.
			Cursor cursor = palettesStoreDao.getPalettesByType("paint");

			Log.d("cursor count", cursor.getCount() + " ");

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				paintPalletRv.setVisibility(View.VISIBLE);
					palletsAdapter = new PalletsAdapter(cursor, "paint");
				LinearLayoutManager horizontalLayoutManagaer;

				// 1 is Configuration.ORIENTATION_PORTRAIT: portrait scrolls the palettes sideways,
				// landscape lists them top to bottom.
				if (orientation == 1) {
					horizontalLayoutManagaer = new LinearLayoutManager(this,
							LinearLayoutManager.HORIZONTAL, false);
				} else {
					horizontalLayoutManagaer = new LinearLayoutManager(this);
				}

				paintPalletRv.setLayoutManager(horizontalLayoutManagaer);
				paintPalletRv.setAdapter(palletsAdapter);

				palletsAdapter.notifyDataSetChanged();

			}
		}

		// Looked up on every call, not only with show true, because setBrushSize and setSpraySize
		// work on these fields.
		ll_density_layout = findViewById(R.id.ll_density_layout);
        densitySizeButton = findViewById(R.id.ib_density_size);

		initalisePaintButtons();
		brushSizeButton = findViewById(R.id.paint_color_button);
		if (show) {
			// A paintMode outside these six cases leaves currentMode, isSprayEnable and the swatch
			// drawables unchanged.
			switch (paintMode) {
				case StateUtility.RM_STATE_PAINT:
					ll_density_layout.setVisibility(View.GONE);
					currentMode = paintMode;
					setcolorPallets(singlePaintColors);
					isSprayEnable = false;
					break;
				case StateUtility.RM_STATE_SPRAY:
					ll_density_layout.setVisibility(View.VISIBLE);
					currentMode = paintMode;
					isSprayEnable = true;
					setcolorPallets(singlePaintColors);
					break;
				case StateUtility.RM_STATE_STENCIL:
					ll_density_layout.setVisibility(View.GONE);
					currentMode = StateUtility.RM_STATE_STENCIL;
					isSprayEnable = false;
					setcolorPallets(singlePaintColors);
					break;
				case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
					ll_density_layout.setVisibility(View.VISIBLE);
					currentMode = StateUtility.RM_STATE_MULTI_COLOR_SPRAY;
					isSprayEnable = true;
					setcolorPallets(triPaintColors);
					break;
				case StateUtility.RM_STATE_STICKER_SPRAY:
					ll_density_layout.setVisibility(View.GONE);
					currentMode = StateUtility.RM_STATE_STICKER_SPRAY;
					isSprayEnable = true;
					setcolorPallets(singlePaintColors);
					break;
				case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
					ll_density_layout.setVisibility(View.GONE);
					currentMode = StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY;
					isSprayEnable = true;
					setcolorPallets(triPaintColors);
					break;
			}
			// The renderer learns the mode before the sliders move; setProgress below calls
			// onProgressChanged when the value changes, which sends the state again with the new
			// radius.
			setStateToRender(currentMode);

			if (orientation == 1) {
				// These ids name the panel's own sliders, unlike the action bar slider that
				// getBrushFunctionality looks up.
				paintHorizontalSeekBar = (SeekBar) findViewById(R.id.Paint_seekBar);
				sprayHorizontalSeekBar = (SeekBar) findViewById(R.id.spray_seek_bar);
			} else {
				paintVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.Paint_seekBar);
				sprayVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.spray_seek_bar);
			}

			if (paintVerticalSeekBar != null) {
				paintVerticalSeekBar.setOnSeekBarChangeListener(this);
				switch (currentMode) {
					case StateUtility.RM_STATE_PAINT:
						paintVerticalSeekBar.setProgress(getProgress("paint_radius"));
						break;
					case StateUtility.RM_STATE_SPRAY:
						paintVerticalSeekBar.setProgress(getProgress("spray_radius"));
						break;
					case StateUtility.RM_STATE_STENCIL:
						paintVerticalSeekBar
								.setProgress(getProgress("stencil_radius"));
						break;
					case StateUtility.RM_STATE_STICKER_SPRAY:
						if (sprayStickerType == 0) {
							paintVerticalSeekBar
									.setProgress(getProgress("spray_radius_star"));
							Log.d("launchPaint star:",String.valueOf(getProgress("spray_radius_star")));

						} else {
							paintVerticalSeekBar
									.setProgress(getProgress("spray_radius_heart"));
							Log.d("launchPaint heart:", String.valueOf(getProgress("spray_radius_heart")));

						}
						break;
					case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                        if (multiSprayStickerType == 0) {

                            paintVerticalSeekBar
                                    .setProgress(getProgress("spray_radius_mulit_color_star"));
                            Log.d("launchPaintmulti star:", String.valueOf(getProgress("spray_radius_mulit_color_star")));
                        } else {

                            paintVerticalSeekBar
                                    .setProgress(getProgress("spray_radius_mulit_color_hear"));
                            Log.d("launchPaintmulti heart:", String.valueOf(getProgress("spray_radius_mulit_color_hear")));
                        }
						break;
					case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
						paintVerticalSeekBar
								.setProgress(getProgress("spray_radius_mulit_color"));
                        Log.d("launchPaintmulti color:", String.valueOf(getProgress("spray_radius_mulit_color")));
						break;
				}

				// The brush preview follows the slider's final position plus one, as
				// onProgressChanged does.
				setBrushSize(paintVerticalSeekBar.getProgress() + 1);

			}

			if (paintHorizontalSeekBar != null) {
				paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
				switch (currentMode) {
					case StateUtility.RM_STATE_PAINT:
						paintHorizontalSeekBar
								.setProgress(getProgress("paint_radius"));
						break;
					case StateUtility.RM_STATE_SPRAY:
						paintHorizontalSeekBar
								.setProgress(getProgress("spray_radius"));
                        Log.d("launchPaint spray:", String.valueOf(getProgress("spray_radius")));
						break;
					case StateUtility.RM_STATE_STENCIL:
						paintHorizontalSeekBar
								.setProgress(getProgress("stencil_radius"));
						break;
					case StateUtility.RM_STATE_STICKER_SPRAY:
						if (sprayStickerType == 0) {
							paintHorizontalSeekBar
									.setProgress(getProgress("spray_radius_star"));
							Log.d("launchPaint star:", String.valueOf(getProgress("spray_radius_star")));
						} else {
							paintHorizontalSeekBar
									.setProgress(getProgress("spray_radius_heart"));
							Log.d("launchPaint heart:", String.valueOf(getProgress("spray_radius_heart")));
						}
						break;
					case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
						if (multiSprayStickerType == 0) {
							paintHorizontalSeekBar
									.setProgress(getProgress("spray_radius_mulit_color_star"));
                            Log.d("launchPaintmulti star:", String.valueOf(getProgress("spray_radius_mulit_color_star")));
						} else {

							paintHorizontalSeekBar
									.setProgress(getProgress("spray_radius_mulit_color_hear"));
                            Log.d("launchPaintmulti heart:", String.valueOf(getProgress("spray_radius_mulit_color_hear")));
						}
						break;
					case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
						paintHorizontalSeekBar
								.setProgress(getProgress("spray_radius_mulit_color"));
                        Log.d("launchPaintmulti color:", String.valueOf(getProgress("spray_radius_mulit_color")));
						break;
				}

				setBrushSize(paintHorizontalSeekBar.getProgress() + 1);

			}
		}
		else {
			// With show false both slider panels are hidden and no state is sent.
			RelativeLayout patternLayout =  findViewById(R.id.paint_seek_bar_layout);
			LinearLayout layout = findViewById(R.id.spray_seek_bar_layout);
			patternLayout.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
		}
		// isSprayEnable may have been set above or by an earlier tool, so the sprinkle slider is
		// refreshed whenever it is true.
		if (isSprayEnable) {
			if (sprayVerticalSeekBar != null) {
				sprayVerticalSeekBar.setOnSeekBarChangeListener(this);
				switch (sprayMode) {
					case StateUtility.RM_STATE_SPRAY:
						sprayVerticalSeekBar
								.setProgress(getProgress("spray_sparckle_radius"));
						break;
					case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
						sprayVerticalSeekBar
								.setProgress(getProgress("spray_sparckle_radius_multi_color"));
						break;
				}
				setSpraySize(sprayVerticalSeekBar.getProgress() + 1);

			}

			if (sprayHorizontalSeekBar != null) {
				sprayHorizontalSeekBar.setOnSeekBarChangeListener(this);
				switch (sprayMode) {
					case StateUtility.RM_STATE_SPRAY:
						sprayHorizontalSeekBar
								.setProgress(getProgress("spray_sparckle_radius"));
						break;
					case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
						sprayHorizontalSeekBar
								.setProgress(getProgress("spray_sparckle_radius_multi_color"));
						break;
				}
				setSpraySize(sprayHorizontalSeekBar.getProgress() + 1);



			}
		}

	}

	/**
	 * Builds the pattern palette list from the store, wires the eight built-in pattern buttons,
	 * shows the current pattern colour and sets the pattern slider; it changes no mode and sends
	 * no state, which its callers do.
	 */
	private void launchPatternDialog() {

		rmGlobal.vibrate2();
		rmGlobal.playSwipe(R.raw.swipe);

		int orientation = getResources().getConfiguration().orientation;

		PaletteStoreDao palettesStoreDao = new PaletteStoreDao(
				rmGlobal.getDatabase());

		// Store palettes of type pattern; with none, the list is left as it was and only the
		// built-in buttons remain.
		Cursor cursor = palettesStoreDao.getPalettesByType("pattern");

		ListView listView = findViewById(R.id.pallets_listView);

		Log.d("cursor count", cursor.getCount() + " ");

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			patternPalletRv.setVisibility(View.VISIBLE);

			palletsAdapter = new PalletsAdapter(cursor, "pattern");

			LinearLayoutManager horizontalLayoutManagaer;

			if (orientation == 1) {
				horizontalLayoutManagaer = new LinearLayoutManager(this,
						LinearLayoutManager.HORIZONTAL, false);
			} else {
				horizontalLayoutManagaer = new LinearLayoutManager(this);
			}

			patternPalletRv.setLayoutManager(horizontalLayoutManagaer);
			patternPalletRv.setAdapter(palletsAdapter);

			palletsAdapter.notifyDataSetChanged();

		}

		initalisePaintButtons();
		patternButton1 = findViewById(R.id.stencels1);
        patternButton2 = findViewById(R.id.stencels2);
        patternButton3 = findViewById(R.id.stencels3);
        patternButton4 = findViewById(R.id.stencels4);
        patternButton5 = findViewById(R.id.stencels5);
        patternButton6 = findViewById(R.id.stencels6);
        patternButton7 = findViewById(R.id.stencels7);
        patternButton8 = findViewById(R.id.stencels8);
		patternColorDisplay = findViewById(R.id.paint_color_btn);

		patternButton1.setOnClickListener(this);
		patternButton2.setOnClickListener(this);
		patternButton3.setOnClickListener(this);
		patternButton4.setOnClickListener(this);
		patternButton5.setOnClickListener(this);
		patternButton6.setOnClickListener(this);
		patternButton7.setOnClickListener(this);
		patternButton8.setOnClickListener(this);

		try {

			// getColorResource maps unknown indices, including the default 0, to its fallback
			// drawable; a failure while setting the background is only logged.
			patternColorDisplay.setBackgroundResource(getColorResource(patternColor));

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (orientation == 1) {
			patternHorizontalSeekBar = (SeekBar) findViewById(R.id.pattern_seek_bar);
		} else {
			patternVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.pattern_seek_bar);
		}

		// setProgress calls onProgressChanged only when the value changes, which then sets
		// RADIUS_PATTERN from its band and resends the state.
		if (patternVerticalSeekBar != null) {
			patternVerticalSeekBar.setOnSeekBarChangeListener(this);
			patternVerticalSeekBar.setProgress(getProgress("pattern_radius"));
		}
		if (patternHorizontalSeekBar != null) {
			patternHorizontalSeekBar.setOnSeekBarChangeListener(this);
			patternHorizontalSeekBar.setProgress(getProgress("pattern_radius"));
		}

	}

	private void launchSceneDialog() {
		// Each call builds a new chooser and stores it in chooseDialog, which the scene adapters
		// dismiss on a pick and onDestroy dismisses on exit.
		chooseDialog = new Dialog(this);
		chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chooseDialog.setContentView(R.layout.dialog_scene_chooser);

		Window window = chooseDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		if (getResources().getConfiguration().orientation == 1) {
			params.gravity = Gravity.CENTER;
		} else {
			params.gravity = Gravity.CENTER;
		}

		RecyclerView sceneList = (RecyclerView) chooseDialog.findViewById(R.id.scene_recycler);
		sceneMore = (Button) chooseDialog.findViewById(R.id.btn_more_scene);
		sceneMore.setOnClickListener(this);

		// The list always starts with the built-in scene 0, followed by one id per stored scene
		// palette.
		int[] pids = getPidsFromDB();
		// The scene list is filled only when a bought scene follows the default 0. Without one, the
		// message view is shown instead.
		if (pids.length > 1) {
			SceneAdapter sceneAdapter = new SceneAdapter(this, pids);
			sceneList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
					LinearLayoutManager.HORIZONTAL, false));
			sceneList.setAdapter(sceneAdapter);
		} else {
			((TextView) chooseDialog.findViewById(R.id.message)).setVisibility(View.VISIBLE);
		}

		// no dimming behind the scene chooser
		params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// The cleared dim flag only takes effect once the attributes are written back to the
		// window.
		window.setAttributes(params);
		chooseDialog.show();
	}

	/**
	 * Shows the stamp panel in place of the others, hides the paint palette and add-colour button,
	 * rebuilds the stamp palette list and wires the stamp buttons and slider; like
	 * launchPatternDialog it leaves mode changes to its callers.
	 */
	private void launchStampDialog() {
		highLightView(stamp1, stampText);
		paintLayout.setVisibility(View.GONE);
		brushLayout.setVisibility(View.VISIBLE);
		spraySeekBarLayout.setVisibility(View.GONE);
		patternSeekBarLayout.setVisibility(View.GONE);

		// The static orientation from onCreate decides which scroll view pair exists in this
		// layout.
		if (PotteryWheelActivity.orientation == 1) {
			patternScrollView.setVisibility(View.GONE);
			stampScrollView.setVisibility(View.VISIBLE);
		} else {
			patternVerticalScrollView.setVisibility(View.GONE);
			stampVerticalScrollView.setVisibility(View.VISIBLE);
		}

		stampSeekBatLayout.setVisibility(View.VISIBLE);
		addColor.setVisibility(View.GONE);
		paintPalletRv.setVisibility(View.GONE);

		int orientation = getResources().getConfiguration().orientation;

		PaletteStoreDao palettesStoreDao = new PaletteStoreDao(
				rmGlobal.getDatabase());

		Cursor cursor = palettesStoreDao.getPalettesByType("stamp");

		ListView listView = (ListView) findViewById(R.id.stamp_list_view);

		Log.d("cursor count", cursor.getCount() + " ");

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			stampPalletRv.setVisibility(View.VISIBLE);

			palletsAdapter = new PalletsAdapter(cursor, "stamp");

			LinearLayoutManager horizontalLayoutManagaer;

			if (orientation == 1) {
				horizontalLayoutManagaer = new LinearLayoutManager(this,
						LinearLayoutManager.HORIZONTAL, false);
			} else {
				horizontalLayoutManagaer = new LinearLayoutManager(this);
			}

			stampPalletRv.setLayoutManager(horizontalLayoutManagaer);
			stampPalletRv.setAdapter(palletsAdapter);

			palletsAdapter.notifyDataSetChanged();

		}

		initalisePaintButtons();
		stampButton1 = (ImageButton) findViewById(R.id.stamps1);
		stampButton2 = (ImageButton) findViewById(R.id.stamps2);
		stampButton3 = (ImageButton) findViewById(R.id.stamps3);
		stampButton4 = (ImageButton) findViewById(R.id.stamps4);
		stampButton5 = (ImageButton) findViewById(R.id.stamps5);
		stampButton6 = (ImageButton) findViewById(R.id.stamps6);
		stampButton7 = (ImageButton) findViewById(R.id.stamps7);
		stampButton8 = (ImageButton) findViewById(R.id.stamps8);
		stampColorDisplay = (ImageButton) findViewById(R.id.stamp_color_btn);

		stampButton1.setOnClickListener(this);
		stampButton2.setOnClickListener(this);
		stampButton3.setOnClickListener(this);
		stampButton4.setOnClickListener(this);
		stampButton5.setOnClickListener(this);
		stampButton6.setOnClickListener(this);
		stampButton7.setOnClickListener(this);
		stampButton8.setOnClickListener(this);

		try {

			// The preview shows stampColor through getColorResource; an exception while setting it
			// is only logged.
			stampColorDisplay.setBackgroundResource(getColorResource(stampColor));

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (orientation == 1) {
			stampHorizontalSeekBar = (SeekBar) findViewById(R.id.StampSeekbar);
		} else {
			stampVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.StampSeekbar);
		}

		// Same slider setup as the pattern panel, keyed by stamp_radius; a change resends state
		// through onProgressChanged.
		if (stampVerticalSeekBar != null) {
			stampVerticalSeekBar.setOnSeekBarChangeListener(this);
			stampVerticalSeekBar.setProgress(getProgress("stamp_radius"));
		}
		if (stampHorizontalSeekBar != null) {
			stampHorizontalSeekBar.setOnSeekBarChangeListener(this);
			stampHorizontalSeekBar.setProgress(getProgress("stamp_radius"));
		}

	}

	/**
	 * Shows the stored days message in a non-cancelable style dialog through DialogHelper.
	 */
	private void paintMessageDailog() {

		DialogHelper.showDialog(this, messageToPaint, false, rmGlobal);

	}

	/**
	 * Static entry into the save chain: SaveTask stores the model row, writes the files on a
	 * background thread and then checks them; if creating or starting the task throws, the
	 * half-made model is deleted.
	 */
	public static void saveDone() {
		Log.w("SylaNex", "saving done");

		try {
			new SaveTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
			deleteModelDataInDb();
		}
	}

	/**
	 * Starts a save: builds a non-cancelable wait dialog into the static progressDialog, stops
	 * with a message when storage is short, otherwise prepares the files through createFiles,
	 * shows the dialog and asks the surface view to save.
	 */
	private void saveModelDialogShow() {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_please_wait, null);
		((TextView) dialogView.findViewById(R.id.wait_message)).setText(R.string.saving_model_message);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		progressDialog = builder.create();
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// Cleared before the storage check so that a later recreation does not run the save again.
		isSaveModelDialogShow = false;

		// On this early return rotation has not been locked yet, because createFiles has not run.
		if (!PotteryUtil.hasEnoughStorage()) {
			DialogHelper.showDialog(this, getResources().getString(R.string.storage_full_message), false, rmGlobal);
			return;
		}

		createFiles();
		progressDialog.show();
		rmSurfaceView.doSave();
	}

	/**
	 * The files were queued when the model was saved (doFurtherForModel); this starts the flush. An
	 * exception from the callback is only logged.
	 */
	private static void sendModelFilesToServer(ModelFiles files) {
		try {
			rmGlobal.getCallback().startFlushAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens HomeActivity on the palette store for the given type, marking that the user came from
	 * the wheel.
	 */
	private void navigateToStore(String userFrom) {
		Intent homeIntent = new Intent(PotteryWheelActivity.this,
				HomeActivity.class);
		homeIntent.putExtra("NEXT_FRAGMENT", "PALLET_FRAGMENT");
		homeIntent.putExtra("userfrom", userFrom);
		homeIntent.putExtra("FromPotteryWheel", true);
		startActivity(homeIntent);
	}

	/**
	 * Sizes the brush preview as brushSize + 12 pixels wide and high: slider 0 gives 13 and slider
	 * 100 gives 113.
	 */
	private void setBrushSize(int brushSize) {

		ViewGroup.LayoutParams lp = brushSizeButton.getLayoutParams();
		lp.height = lp.width = brushSize + 10;
		lp.height = lp.width = lp.width + 2;
		brushSizeButton.setLayoutParams(lp);
	}



	/**
	 * In pattern and stamp modes a swatch tap also updates the colour preview, records the
	 * selection and resends state; in every other mode it does nothing.
	 */
	private void setColorResToIdentifier() {
		if(currentMode == StateUtility.RM_STATE_PATTERN) {
			patternColorDisplay.setBackgroundResource(getColorResource(patternColor));
			patternSelectedColor = patternColor;
			setStateToRender(currentMode);
		} else if(currentMode == StateUtility.RM_STATE_STAMP) {
			stampColorDisplay.setBackgroundResource(getColorResource(stampColor));
			stampSelectedColor = stampColor;
			setStateToRender(currentMode);
		}
	}
	
	
	/**
	 * Gives a button a square shape filled with one palette colour; color is hex without '#', e.g.
	 * 2b2d80 becomes #2b2d80, and Color.parseColor throws on text it cannot parse.
	 */
	private void setDynamicBackground(String color, View viewId) {
		String colorCode = "#" + color;
		viewId.setBackgroundResource(R.drawable.shape_square);
		// getCurrent returns the drawable in use when the resource is a state list; the cast needs
		// that drawable to be a GradientDrawable.
		GradientDrawable bgShape = (GradientDrawable) viewId.getBackground().getCurrent();
		bgShape.setColor(Color.parseColor(colorCode));
	}

	/**
	 * Picks one of five density icons in bands of 20: 1 to 20, 21 to 40, 41 to 60, 61 to 80 and 81
	 * to 100. Callers pass the position plus one, so slider 50 gives 51 and the third band; 101
	 * from slider 100 matches no band and keeps the current icon.
	 */
	private void setSpraySize(int progress) {
		if(progress < 21) {
			densitySizeButton.setBackgroundResource(R.drawable.spray_brush_icon_1);
		}
		if(progress > 20 && progress < 41) {
			densitySizeButton.setBackgroundResource(R.drawable.spray_brush_icon_3);
		}
		if(progress > 40 && progress < 61) {
			densitySizeButton.setBackgroundResource(R.drawable.spray_brush_icon_2);
		}
		if(progress > 60 && progress < 81) {
			densitySizeButton.setBackgroundResource(R.drawable.spray_brush_icon_4);
		}
		if(progress > 80 && progress < 101) {
			densitySizeButton.setBackgroundResource(R.drawable.spray_brush_icon_5);
		}
	}
	
	
	// Passes the selected tool's texture, colour and radius on to the renderer.
	private void setStateToRender(int selectedObject) {
		// View and shape send no tool data; every tool case sends its texture or sticker type,
		// colour index and radius, with isSaveState as the last argument.
		switch(selectedObject) {

		case StateUtility.RM_STATE_VIEW:
			RMSurfaceView.renderer.onStateClick(selectedObject, 0, 0, 0.0F, false);
			break;
		case StateUtility.RM_STATE_SHAPE:
			RMSurfaceView.renderer.onStateClick(selectedObject, 0, 0, 0.0F, false);
			break;
		case StateUtility.RM_STATE_PAINT:
			float radiusPaint = (float)RADIUS_PAINT;
			RMSurfaceView.renderer.onStateClick(selectedObject, 0, paintColor, radiusPaint, isSaveState);
			break;
		case StateUtility.RM_STATE_PATTERN:
			// A texture id of 0 marks a pattern that is not loaded yet, so it is loaded before its
			// first use.
			if(RMSurfaceView.renderer.getPatternTexId(patternTex) == 0) {
				rmSurfaceView.loadPattern(patternTex);
			}
			float radiusPattern = (float)RADIUS_PATTERN;
			RMSurfaceView.renderer.onStateClick(selectedObject, patternTex, patternColor, radiusPattern, isSaveState);
			break;
		case StateUtility.RM_STATE_STAMP:
			// Same lazy load for stamps, keyed by stampTex.
			if(RMSurfaceView.renderer.getStampTexId(stampTex) == 0) {
				rmSurfaceView.loadStamp(stampTex);
			}
			float radiusStamp = (float)RADIUS_STAMP;
			RMSurfaceView.renderer.onStateClick(selectedObject, stampTex, stampColor, radiusStamp, isSaveState);
			break;
		case StateUtility.RM_STATE_SPRAY:
			float radiusSpray = (float)RADIUS_SPRAY;
			float spRadius = (float) RADIUS_SPRAY_SPRICKLE;
			// The sprinkle radius is set before onStateClick, so the spray mode starts with it.
			RMSurfaceView.renderer.setSpRadius(spRadius);
			RMSurfaceView.renderer.onStateClick(selectedObject, 0, sprayColor, radiusSpray, isSaveState);
			break;
		case StateUtility.RM_STATE_STENCIL:
			float radiusStencil = (float)RADIUS_STENCIL;
			RMSurfaceView.renderer.onStateClick(selectedObject, 0, stencilColor, radiusStencil, isSaveState);
			break;
		case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
			float radiusMultiSpray = (float)RADIUS_SPRAY_MULIT_COLOR;
			float spMultiRadius = (float) RADIUS_SPRAY_SPRICKLE_MULTI_COLOR;
			// Multi-colour spray has its own sprinkle radius, set the same way.
			RMSurfaceView.renderer.setSpRadius(spMultiRadius);
			RMSurfaceView.renderer.onStateClick(selectedObject, 0, multiColorSprayColor, radiusMultiSpray, isSaveState);
			break;
		case StateUtility.RM_STATE_STICKER_SPRAY:
			float radiusSticker = (float)sprayStickerRadius;
			// The sticker colour is taken from the star or heart field, so each sticker type keeps
			// its own remembered colour.
			if(sprayStickerType==0){
				sprayStickerColor = starSprayColor;
			}else{
				sprayStickerColor = heartSprayColor;
			}
			RMSurfaceView.renderer.onStateClick(selectedObject, sprayStickerType, sprayStickerColor, radiusSticker, isSaveState);
			break;
		case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
			float radiusSpStck = (float)multiSprayStickerReadius;
			// Same choice for multi-colour stickers, from multiColorStarSprayColor or
			// multiColorHeartSprayColor.
			if(multiSprayStickerType==0) {
				multiSprayStickerColor = multiColorStarSprayColor;
			} else {
				multiSprayStickerColor = multiColorHeartSprayColor;
			}
			RMSurfaceView.renderer.onStateClick(selectedObject, multiSprayStickerType, multiSprayStickerColor, radiusSpStck, isSaveState);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the undo icon and label only while undo is enabled; setupIcons and the edit group
	 * branch call it with rmGlobal.isUndoEnabled.
	 */
	private void setUndoState(boolean undoState) {
		if(!undoState) {
			undoIv.setVisibility(View.GONE);
			undoText.setVisibility(View.GONE);
		} else {
			undoIv.setVisibility(View.VISIBLE);
			undoText.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Static last step of a save without sharing: replaces the shared dialog with a choice between
	 * making a 3D model and going to the gallery; both buttons start the upload flush and finish
	 * this activity.
	 */
	private static void showDialog(final ModelFiles modelFiles) {
		if(dialog != null) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View view = layoutInflater.inflate(R.layout.dialog_template_1, null);
		builder.setView(view);
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = R.style.datadialog_animation;
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView descText = (TextView) view.findViewById(R.id.textDescription);
		descText.setText(R.string.skip_save_model);

		PotteryUtil.getPreferences().getInt("modelsaverewaredvideo", 0);
		// Marks the instance so that onPause neither snapshots nor pauses the surface view once
		// the saved model leads away from this screen.
		thisObj.skipSnapshot = true;
		Button addModelBtn = (Button) view.findViewById(R.id.btnOk);

		// The global ModelFiles is cleared; the buttons use the modelFiles parameter instead.
		rmGlobal.setModelFiles(null);
		addModelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				dialog.dismiss();
				// Releases the orientation lock taken by createFiles before leaving.
				ScreenOrientation.unlockOrientation(thisObj);
				Intent intent = new Intent();
				sendModelFilesToServer(modelFiles);
				intent.setClass(thisObj, HomeActivity.class);
				intent.putExtra("NEXT_FRAGMENT", "MAKE3D_FRAGMENT");
				intent.putExtra("FROM_VIEW", "FROM_CREATEMODE");
				intent.putExtra("GALLERY", 3);
				intent.putExtra("MODEL_ID", modelId);
				thisObj.finish();
				thisObj.startActivity(intent);
			}
		});

		Button notNowBtn = (Button) view.findViewById(R.id.btnCancel);

		dialog.show();
		notNowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				dialog.dismiss();
				sendModelFilesToServer(modelFiles);
				// Here rotation is released by allowing every sensor orientation instead of
				// calling unlockOrientation.
				thisObj.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT");
				intent.putExtra("GALLERY", 3);
				((Activity) context).finish();
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Puts a tap-target prompt on the help button, finishing the previous one first; a state
	 * change of 3 while both prompts exist ends the tour, finishing both, setting the preference
	 * flag and hiding help.
	 */
	private void showHelpForHelp(View iv) {
		if(hepBtnMaterialTrgt != null) {
			hepBtnMaterialTrgt.finish();
		}
		MaterialTapTargetPrompt.Builder builder= new MaterialTapTargetPrompt.Builder(
                this);
        builder.setTarget(iv);
        builder.setBackgroundColour(getResources().getColor(R.color.white));
        builder.setPrimaryText(" ");
        builder.setFocalColour(getResources().getColor(R.color.black));
        builder.setCaptureTouchEventOutsidePrompt(false);
        builder.setCaptureTouchEventOutsidePrompt(false);
        builder.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
            @Override
            public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                if (state == 3) {
                	if(hepBtnMaterialTrgt != null && materialTapTargetPrompt != null) {
	                	rmGlobal.vibrate2();
	                	rmGlobal.playSwipe(R.raw.swipe);
	                	hepBtnMaterialTrgt.finish();
	                	materialTapTargetPrompt.finish();
	                	PotteryUtil.setPrefFlag(RMGlobalState.potteryScreenName);
	                    helpButton.setVisibility(View.GONE);
                	}

                }
            }
        });
        hepBtnMaterialTrgt = builder.show();
	}

	/**
	 * Asks the user to log in; OK stores TO_LOGIN_NEXT_FRAGMENT in preferences and opens the login
	 * fragment, while cancel still buys the item when the balance covers it. Both button ids are
	 * written as numbers.
	 */
	private void showLoginSuggestion(final String itemName, final int cost) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_template_2, null);
		builder.setView(dialogView);
		final Dialog dialog = builder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.datadialog_animation;
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		TextView dialogText = (TextView) dialogView.findViewById(R.id.textDescription);
		dialogText.setText(R.string.social_login_please);
		Button btnOk = (Button) dialogView.findViewById(2131296734);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				dialog.dismiss();
				SharedPreferences sharedPref = getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
				SharedPreferences.Editor preferenceEditor = sharedPref.edit();
				preferenceEditor.putString("TO_LOGIN_NEXT_FRAGMENT", "TO_LOGIN_CREATE_ACTIVITY");
				preferenceEditor.commit();
				final Intent intentToMakeNewModel = new Intent(PotteryWheelActivity.this, HomeActivity.class);
				intentToMakeNewModel.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
				startActivity(intentToMakeNewModel);
			}
		});
		Button btnCancel = (Button) dialogView.findViewById(2131296595);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				dialog.dismiss();

				// Reading the balance refreshes the cache that doPurchaseProcess subtracts from.
				if(getCurrentRMPoints()>= cost) {
					closeTotalView();
					doPurchaseProcess(itemName, cost);
				} else {
					showLowBalanceAlert();
				}
			}
		});
	}

	// Offers to buy points when the balance is too low for an item.
	private void showLowBalanceAlert(){
		// Offers to buy points when the balance is below an item's cost; OK opens the buy points
		// fragment and not now only closes the dialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(PotteryWheelActivity.this);
		final View dialogView = getLayoutInflater().inflate(R.layout.dialog_template_1, null);
		builder.setView(dialogView);
		final Dialog buyPointsdialog = builder.create();
		buyPointsdialog.setCancelable(false);
		buyPointsdialog.getWindow().getAttributes().windowAnimations = R.style.datadialog_animation;
		buyPointsdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		buyPointsdialog.show();
		TextView descText = (TextView) dialogView.findViewById(R.id.textDescription);
		descText.setText(R.string.insuficient_points_description_text);
		Button addModelBtn = (Button) dialogView.findViewById(R.id.btnOk);
		addModelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				buyPointsdialog.dismiss();
				Intent toBuyPointsIntent = new Intent(PotteryWheelActivity.this,
						HomeActivity.class);
				toBuyPointsIntent.putExtra("NEXT_FRAGMENT", "BUY_POINTS_FRAGMENT");
				startActivity(toBuyPointsIntent);
			}
		});
		Button notNowBtn = (Button) dialogView.findViewById(R.id.btnCancel);
		notNowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				buyPointsdialog.dismiss();
			}
		});
	}

	/**
	 * Shows one tour prompt on targetView; state 8 or 3 from the prompt moves the tour on through
	 * getNextView. The latest prompt is kept in materialTapTargetPrompt, which the help button
	 * finishes.
	 */
	private void startHelpView(View targetView, String primaryText, String secondaryText) {
		MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(
                this);
        builder.setTarget(targetView);
        builder.setPrimaryText(primaryText);
        builder.setSecondaryText(secondaryText);
        builder.setCaptureTouchEventOutsidePrompt(true);
        builder.setBackgroundColour(getResources().getColor(R.color.white));
        builder.setFocalColour(getResources().getColor(R.color.black));
        builder.setCaptureTouchEventOutsidePrompt(false);
        builder.setCaptureTouchEventOutsidePrompt(false);
        builder.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
            @Override
            public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                if (state == 8) {
                	getNextView();
                } else if (state == 3) {
                	getNextView();
                }
            }
        });
        materialTapTargetPrompt = builder.create();
        materialTapTargetPrompt.show();
	}
	
	/**
	 * Toggles the wheel by its label: while it reads Stop, the tap shows Start, hides shape and
	 * speed controls and keeps the tool active, falling back to view for shape and view; otherwise
	 * it returns to Stop, shows them and resends the mode. The toggle follows the label text, not
	 * isStop.
	 */
	private void stopStateView(ImageView beforeStartOrStopView,
			TextView stopNStartText, int selectedStateIn) {
		if(startNStopText.getText().toString().equals("Stop")) {

			startNStopText.setText("Start");
			startNStopIv.setImageResource(R.drawable.play_icon);
			shapeIv.setVisibility(View.GONE);
			shapeText.setVisibility(View.GONE);
			slowLayout.setVisibility(View.GONE);
			fastLayout.setVisibility(View.GONE);
			if(selectedStateIn == StateUtility.RM_STATE_SHAPE || selectedStateIn == StateUtility.RM_STATE_VIEW) {
				RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_VIEW, 0, 0, 0, false);
				highLightView(viewIv, viewText);
			} else {
				setStateToRender(selectedStateIn);
				highLightView(beforeStartOrStopView, stopNStartText);
			}
		} else {
			isFast = false;
			startNStopText.setText("Stop");
			startNStopIv.setImageResource(R.drawable.pause_icon);
			shapeIv.setVisibility(View.VISIBLE);
			shapeText.setVisibility(View.VISIBLE);
			slowLayout.setVisibility(View.VISIBLE);
			fastLayout.setVisibility(View.VISIBLE);
			highLightView(beforeStartOrStopView, stopNStartText);
			setStateToRender(selectedStateIn);
		}
	}

	/**
	 * Asks the renderer for a screenshot and waits one second for it to be written;
	 * ScreenShtGeneration calls it from its background thread.
	 */
	static private void takeScreenShot() {
		RMSurfaceView.renderer.saveScreenshot();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offers a locked tool: OK checks login through hasSocialNetwork, then the cached balance
	 * against itemCost, and either buys, shows the low balance alert, or suggests logging in. The
	 * dialog is kept in the shared static field.
	 */
	public void buySprayItem(String description, final int itemCost, final String itemName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_template_1, null);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.datadialog_animation;
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		TextView dialogText = (TextView) dialogView.findViewById(R.id.textDescription);
		dialogText.setText(description);
		Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				dialog.dismiss();
				rmGlobal.vibrate2();
				rmGlobal.playCountdown(R.raw.countdown);
				if(rmGlobal.hasSocialNetwork()) {
					if(getCurrentRMPoints() >= itemCost) {
						closeTotalView();
						doPurchaseProcess(itemName, itemCost);
					} else {
						showLowBalanceAlert();
					}
				} else {
					showLoginSuggestion(itemName, itemCost);
				}
			}
		});
		Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Decodes a file into a bitmap; BitmapFactory returns null when the file is missing or not an
	 * image.
	 */
	public Bitmap getBitmapOfFile(String pathName) {
		Bitmap bitmap = null;
		File pngFile = new File(pathName);
		bitmap = BitmapFactory.decodeFile(pngFile.getAbsolutePath());
		return bitmap;
	}

	/**
	 * The default scene 0 comes first, as on the paint wheel, then one id per "scene" palette row,
	 * so no "scene" palettes yields just {0}.
	 */
	public int[] getPidsFromDB() {
		int pids[] = null;

		PaletteStoreDao palettestoredao = new PaletteStoreDao(rmGlobal.getDatabase());
		Cursor c = palettestoredao.getPalettesByType("scene");
		// Index 0 keeps its default value 0; e.g. two scene rows with ids 5 and 9 give {0, 5, 9}.
		pids = new int[c.getCount() + 1];
		c.moveToFirst();
		for (int index = 1; index < pids.length; index++) {
			pids[index] = c.getInt(c.getColumnIndex("palette_id"));
			c.moveToNext();
		}
		Log.d("Arrary", "Ans: " + Arrays.toString(pids));
		return pids;
	}

	/**
	 * Back asks for confirmation: OK sends RM_STATE_SHUTDOWN to the renderer, while the cancel
	 * button or dismissing clears isbackPressed; isbackPressed then decides in onPause whether the
	 * surface view is dropped or snapshotted.
	 */
	@Override
	public void onBackPressed() {
		isbackPressed = true;
		rotationInputLayout.setVisibility(View.GONE);
		editInputLayout.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_template_1, null);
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
		TextView descText = (TextView) view.findViewById(R.id.textDescription);
		descText.setText(R.string.reset_description);
		Button okayBtn = (Button) view.findViewById(R.id.btnOk);
		okayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				// The renderer field is reached through the instance here but is the same static
				// renderer used as RMSurfaceView.renderer elsewhere.
				rmSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_SHUTDOWN, 0, 0, 0, false);
				dialog.dismiss();
			}
		});
		Button cancelBtn = (Button) view.findViewById(R.id.btnCancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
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
	 * Single click handler for the toolbar, panels, swatches and purchase items, dispatched by
	 * view id; most branches change currentMode or a tool field and then resend the state, either
	 * directly or through closeTotalView.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.add_color:
				// Closing the panels first resends the current state, then the store opens on that
				// palette type.
				closeTotalView();
				navigateToStore("paint");
				break;
			case R.id.add_pattern:
				closeTotalView();
				navigateToStore("pattern");
				break;
			case R.id.add_stamp:
				closeTotalView();
				navigateToStore("stamp");
				break;
			// Shows the menu panel and hides every tool panel, without sending anything to the
			// renderer.
			case R.id.ico_menu:
				System.out.println("curent mode in scene: " + currentMode);
				menuLayout.setVisibility(View.VISIBLE);
				paintLayout.setVisibility(View.GONE);
				brushLayout.setVisibility(View.GONE);
				spraySeekBarLayout.setVisibility(View.GONE);
				patternSeekBarLayout.setVisibility(View.GONE);
				stampSeekBatLayout.setVisibility(View.GONE);

				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					patternScrollView.setVisibility(View.GONE);
					stampScrollView.setVisibility(View.GONE);
				} else {
					patternVerticalScrollView.setVisibility(View.GONE);
					stampVerticalScrollView.setVisibility(View.GONE);
				}
				break;
			case R.id.brush1:
			case R.id.brush_text:
				// getBrushFunctionality runs first because its launchPaintDialog call looks up the
				// swatch buttons that setcolorPallets colours.
				getBrushFunctionality();
				setcolorPallets(singlePaintColors);
				sprayTypesLayout.setVisibility(View.GONE);
				brush1.setColorFilter(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorPrimary));
				brushText.setTextColor(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorPrimary));
				spray1.setColorFilter(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorAccent));
				sprayText.setTextColor(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorAccent));
				stencil1.setColorFilter(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorAccent));
				stencilText.setTextColor(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorAccent));
				eraser1.setColorFilter(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorAccent));
				eraserText.setTextColor(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorAccent));
				brushLayout.setVisibility(View.VISIBLE);
				spraySeekBarLayout.setVisibility(View.GONE);
				addColor.setVisibility(View.VISIBLE);
				break;
			case R.id.stencels1:
				// The pattern buttons choose a built-in texture: they restore the built-in colour
				// list, pick texture 1 to 8, and when a store palette was loaded (id not 0) ask
				// the surface view to return to palette 0; closeTotalView then sends the choice.
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 1;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, defaultColours);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stencels2:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 2;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, defaultColours);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stencels3:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 3;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, defaultColours);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stencels4:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 4;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, defaultColours);
					rmSurfaceView.updatePallet(currentMode, 0, defaultColours);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stencels5:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 5;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stencels6:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 6;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stencels7:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 7;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stencels8:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 8;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stamps1:
				// The stamp buttons work the same way for stampTex and stampPaletteId.
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 1;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stamps2:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 2;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stamps3:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 3;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stamps4:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 4;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stamps5:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 5;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stamps6:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 6;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stamps7:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 7;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case R.id.stamps8:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 8;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case R.id.pottery_background:
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.icon_target);
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);
				// Opens the scene chooser after hiding the input tables.
				launchSceneDialog();
				break;
			case R.id.btn_more_paint:
				// Clearing isSaveState changes the flag passed with onStateClick until onResume
				// sets it again after the store closes.
				isSaveState = false;
				navigateToStore(paintDialog, "paint");
				break;
			case R.id.btn_more_pattern:
				isSaveState = false;
				navigateToStore(chooseDialog, "pattern");
				break;
			case R.id.btn_more_scene:
				isSaveState = false;
				// For scenes the stored store selection in rmGlobal is cleared before the store
				// opens.
				rmGlobal.setStore(null);
				navigateToStore(chooseDialog, "scene");
				break;
			case R.id.btn_more_stamp:
				isSaveState = false;
				navigateToStore(chooseDialog, "stamp");
				break;
			case R.id.pallet_color_1:
				// Swatch taps send the built-in colour list and an index 0 to 7 to the active
				// tool; colour modes then close the panels, which resends state, while pattern and
				// stamp resend through setColorResToIdentifier.
				SetClrByState(0, defaultColours);
				setColorResToIdentifier();
				if (currentMode == StateUtility.RM_STATE_PAINT || currentMode == StateUtility.RM_STATE_SPRAY || currentMode == StateUtility.RM_STATE_STENCIL || currentMode == StateUtility.RM_STATE_STICKER_SPRAY
						|| currentMode == StateUtility.RM_STATE_MULTI_COLOR_SPRAY || currentMode == StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY) {
					closeTotalView();
				}
				break;
			case R.id.pallet_color_2:
				// Second swatch, index 1; e.g. in sticker mode with type 0 SetClrByState sets
				// starSprayColor and sprayStickerColor to 1.
				SetClrByState(1, defaultColours);
				setColorResToIdentifier();
				if (currentMode == StateUtility.RM_STATE_PAINT || currentMode == StateUtility.RM_STATE_SPRAY || currentMode == StateUtility.RM_STATE_STENCIL || currentMode == StateUtility.RM_STATE_STICKER_SPRAY
						|| currentMode == StateUtility.RM_STATE_MULTI_COLOR_SPRAY || currentMode == StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY) {
					closeTotalView();
				}
				break;
			case R.id.pallet_color_3:
				SetClrByState(2, defaultColours);
				setColorResToIdentifier();
				if (currentMode == StateUtility.RM_STATE_PAINT || currentMode == StateUtility.RM_STATE_SPRAY || currentMode == StateUtility.RM_STATE_STENCIL || currentMode == StateUtility.RM_STATE_STICKER_SPRAY
						|| currentMode == StateUtility.RM_STATE_MULTI_COLOR_SPRAY || currentMode == StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY) {
					closeTotalView();
				}
				break;
			case R.id.pallet_color_4:
				SetClrByState(3, defaultColours);
				setColorResToIdentifier();
				if (currentMode == StateUtility.RM_STATE_PAINT || currentMode == StateUtility.RM_STATE_SPRAY || currentMode == StateUtility.RM_STATE_STENCIL || currentMode == StateUtility.RM_STATE_STICKER_SPRAY
						|| currentMode == StateUtility.RM_STATE_MULTI_COLOR_SPRAY || currentMode == StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY) {
					closeTotalView();
				}
				break;
			case R.id.pallet_color_5:
				SetClrByState(4, defaultColours);
				setColorResToIdentifier();
				if (currentMode == StateUtility.RM_STATE_PAINT || currentMode == StateUtility.RM_STATE_SPRAY || currentMode == StateUtility.RM_STATE_STENCIL || currentMode == StateUtility.RM_STATE_STICKER_SPRAY
						|| currentMode == StateUtility.RM_STATE_MULTI_COLOR_SPRAY || currentMode == StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY) {
					closeTotalView();
				}
				break;
			case R.id.pallet_color_6:
				SetClrByState(5, defaultColours);
				setColorResToIdentifier();
				if (currentMode == StateUtility.RM_STATE_PAINT || currentMode == StateUtility.RM_STATE_SPRAY || currentMode == StateUtility.RM_STATE_STENCIL || currentMode == StateUtility.RM_STATE_STICKER_SPRAY
						|| currentMode == StateUtility.RM_STATE_MULTI_COLOR_SPRAY || currentMode == StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY) {
					closeTotalView();
				}
				break;
			case R.id.pallet_color_7:
				SetClrByState(6, defaultColours);
				setColorResToIdentifier();
				if (currentMode == StateUtility.RM_STATE_PAINT || currentMode == StateUtility.RM_STATE_SPRAY || currentMode == StateUtility.RM_STATE_STENCIL || currentMode == StateUtility.RM_STATE_STICKER_SPRAY
						|| currentMode == StateUtility.RM_STATE_MULTI_COLOR_SPRAY || currentMode == StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY) {
					closeTotalView();
				}
				break;
			case R.id.pallet_color_8:
				SetClrByState(7, defaultColours);
				setColorResToIdentifier();
				if (currentMode == StateUtility.RM_STATE_PAINT || currentMode == StateUtility.RM_STATE_SPRAY || currentMode == StateUtility.RM_STATE_STENCIL || currentMode == StateUtility.RM_STATE_STICKER_SPRAY
						|| currentMode == StateUtility.RM_STATE_MULTI_COLOR_SPRAY || currentMode == StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY) {
					closeTotalView();
				}
				break;
			// Debounced like pattern and stamp; any mode other than spray or stencil becomes paint
			// before the panel opens.
			case R.id.design: {
				userInViewMode = false;
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);

				// Ignore repeated taps within 300 ms
				long currentTime = SystemClock.uptimeMillis();
				long elapsedTime = currentTime - mLastClickTime;
				mLastClickTime = currentTime;
				if (elapsedTime <= 300) {
					return;
				}

				// launchPaintDialog then sets currentMode again from paintMode when it shows the
				// panel.
				if (currentMode != StateUtility.RM_STATE_SPRAY && currentMode != StateUtility.RM_STATE_STENCIL) {
					currentMode = StateUtility.RM_STATE_PAINT;
				}

				launchPaintDialog(true);
				break;
			}
			// Erase uses the paint radius and sends no colour or texture.
			case R.id.eraser:
				DialogHelper.dismissDialog(paintDialog);
				currentMode = StateUtility.RM_STATE_ERASE;
				RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_ERASE, 0, 0, (float) RADIUS_PAINT, false);
				break;
			case R.id.eraser1:
			case R.id.eraser_text:
				brush1.setColorFilter(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorAccent));
				brushText.setTextColor(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorAccent));
				spray1.setColorFilter(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorAccent));
				sprayText.setTextColor(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorAccent));
				stencil1.setColorFilter(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorAccent));
				stencilText.setTextColor(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorAccent));
				eraser1.setColorFilter(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorPrimary));
				eraserText.setTextColor(ContextCompat.getColor(PotteryWheelActivity.this, R.color.colorPrimary));
				brushLayout.setVisibility(View.GONE);
				spraySeekBarLayout.setVisibility(View.GONE);
				// Erase is entered without closeTotalView's resend coming first, then
				// closeTotalView sends erase again with the paint radius as its case is absent
				// from setStateToRender.
				currentMode = StateUtility.RM_STATE_ERASE;
				RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_ERASE, 0, 0, (float) RADIUS_PAINT, false);
				closeTotalView();
				break;
			// The first tap sends the speed toggle and marks fast; further taps only show a toast
			// until slow is chosen.
			case R.id.fast:
				if (isFast) {
					Toast.makeText(this, this.getResources().getString(R.string.already_fast), Toast.LENGTH_SHORT).show();
				} else {
					isFast = true;
					RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_FST_N_SLW, 0, 0, 0, false);
				}
				rotationInputLayout.setVisibility(View.GONE);
				break;
			case R.id.fast_layout:
				if (isFast) {
					Toast.makeText(this, this.getResources().getString(R.string.already_fast), Toast.LENGTH_SHORT).show();
				} else {
					isFast = true;
					RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_FST_N_SLW, 0, 0, 0, false);
				}
				closeTotalView();
				break;
			// Each spray type button is a two-step picker: while the others are hidden, a tap
			// shows all six again; otherwise it hides the rest, sets its palette and panels, and
			// makes its variant both current and remembered in sprayMode.
			case R.id.spray_heart:
				// Tapping the selected spray type again shows all spray types
				if (sprayStar.getVisibility() == View.GONE) {
					normalSpray.setVisibility(View.VISIBLE);
					multiSpray.setVisibility(View.VISIBLE);
					sprayHeart.setVisibility(View.VISIBLE);
					sprayStar.setVisibility(View.VISIBLE);
					multiColorHeartSpray.setVisibility(View.VISIBLE);
					multiColorStarSpray.setVisibility(View.VISIBLE);
					setViews(View.VISIBLE);
					break;
				}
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
				// 1 selects the heart sticker; 0 selects the star.
				sprayStickerType = 1;
				setStateToRender(StateUtility.RM_STATE_STICKER_SPRAY);
				if (paintVerticalSeekBar != null) {
					paintVerticalSeekBar.setOnSeekBarChangeListener(this);
					// Here the size slider's position refreshes the density icon through
					// setSpraySize.
					paintVerticalSeekBar.setProgress(getProgress("spray_radius_heart"));
					setSpraySize(paintVerticalSeekBar.getProgress() + 1);
				}
				if (paintHorizontalSeekBar != null) {
					paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
					paintHorizontalSeekBar.setProgress(getProgress("spray_radius_heart"));
					setSpraySize(paintHorizontalSeekBar.getProgress() + 1);
				}
				break;
			case R.id.help:
				// Ends the tour at once and stores the flag so it does not start again.
				materialTapTargetPrompt.finish();
				helpButton.setVisibility(View.GONE);
				PotteryUtil.setPrefFlag(RMGlobalState.potteryScreenName);
				break;
			// Flips the LIP keyword that SaveTask stores with the model and tells the renderer to
			// toggle the lip.
			case R.id.lip:
				userInViewMode = false;
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);
				if (rmGlobal.getKeywords() == null) {
					rmGlobal.setKeywords("LIP");
				} else
					rmGlobal.setKeywords(null);
				RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_LIP, 0, 0, 0, false);
				break;
			case R.id.multi_color_heart_spray:
				// For these types the heart button's visibility marks the collapsed state.
				if (sprayHeart.getVisibility() == View.GONE) {
					normalSpray.setVisibility(View.VISIBLE);
					multiSpray.setVisibility(View.VISIBLE);
					sprayHeart.setVisibility(View.VISIBLE);
					sprayStar.setVisibility(View.VISIBLE);
					multiColorHeartSpray.setVisibility(View.VISIBLE);
					multiColorStarSpray.setVisibility(View.VISIBLE);
					setViews(View.VISIBLE);
					break;
				}
				normalSpray.setVisibility(View.GONE);
				multiSpray.setVisibility(View.GONE);
				sprayHeart.setVisibility(View.GONE);
				sprayStar.setVisibility(View.GONE);
				multiColorHeartSpray.setVisibility(View.VISIBLE);
				multiColorStarSpray.setVisibility(View.GONE);
				// Multi-colour variants use the tri-colour swatch drawables and hide the store
				// palette list and add-colour button.
				setcolorPallets(triPaintColors);
				setViews(View.GONE);
				ll_density_layout.setVisibility(View.GONE);
				addColor.setVisibility(View.GONE);
				paintPalletRv.setVisibility(View.GONE);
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
					break;
				}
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
				break;
			case R.id.multi_spray:
				if (sprayHeart.getVisibility() == View.GONE) {
					normalSpray.setVisibility(View.VISIBLE);
					multiSpray.setVisibility(View.VISIBLE);
					sprayHeart.setVisibility(View.VISIBLE);
					sprayStar.setVisibility(View.VISIBLE);
					multiColorHeartSpray.setVisibility(View.VISIBLE);
					multiColorStarSpray.setVisibility(View.VISIBLE);
					setViews(View.VISIBLE);
					break;
				}
				normalSpray.setVisibility(View.GONE);
				// Multi-colour spray keeps the density panel, the only multi-colour variant with a
				// sprinkle slider.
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
				break;
			case R.id.normal_spray:
				if (sprayHeart.getVisibility() == View.GONE) {
					normalSpray.setVisibility(View.VISIBLE);
					multiSpray.setVisibility(View.VISIBLE);
					sprayHeart.setVisibility(View.VISIBLE);
					sprayStar.setVisibility(View.VISIBLE);
					multiColorHeartSpray.setVisibility(View.VISIBLE);
					multiColorStarSpray.setVisibility(View.VISIBLE);
					setViews(View.VISIBLE);
					break;
				}
				// Plain spray keeps the density panel and the store palette list.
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
				break;
			// Direct paint selection without opening the panel; the slider is looked up by the
			// panel's id and skipped when absent.
			case R.id.paint:
				userInViewMode = false;
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);
				ll_density_layout.setVisibility(View.GONE);
				isSprayEnable = false;
				currentMode = StateUtility.RM_STATE_PAINT;
				paintMode = StateUtility.RM_STATE_PAINT;
				// Looked up in the screen's paint panel on every tap. A missing bar is skipped.
				paintHorizontalSeekBar = (SeekBar) findViewById(R.id.Paint_seekBar);
				if (paintHorizontalSeekBar != null) {
					paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
					paintHorizontalSeekBar.setProgress(getProgress("paint_radius"));
					setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
				}
				setStateToRender(currentMode);
				break;
			// Shows the paint tools panel only; the mode changes when a tool inside it is picked.
			case R.id.paint1:
			case R.id.paint_text:
				highLightView(paint1, paintText);
				brushLayout.setVisibility(View.GONE);
				paintLayout.setVisibility(View.VISIBLE);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					patternScrollView.setVisibility(View.GONE);
					stampScrollView.setVisibility(View.GONE);
				} else {
					patternVerticalScrollView.setVisibility(View.GONE);
					stampVerticalScrollView.setVisibility(View.GONE);
				}
				patternSeekBarLayout.setVisibility(View.GONE);
				stampSeekBatLayout.setVisibility(View.GONE);
				addColor.setVisibility(View.VISIBLE);
				menuLayout.setVisibility(View.GONE);
				break;
			// Debounced; opens the pattern panel and sends pattern mode with the current
			// patternTex.
			case R.id.pattern: {
				userInViewMode = false;
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);

				// Ignore repeated taps within 300 ms
				long currentTime = SystemClock.uptimeMillis();
				long elapsedTime = currentTime - mLastClickTime;
				mLastClickTime = currentTime;
				if (elapsedTime <= 300) {
					return;
				}

				currentMode = StateUtility.RM_STATE_PATTERN;
				launchPatternDialog();
				setStateToRender(currentMode);
				break;
			}
			// Pattern tab: selects pattern mode through getPatternFunctionality, then arranges the
			// panels for it.
			case R.id.pattern1:
			case R.id.pattern_text:
				getPatternFunctionality();
				setcolorPallets(singlePaintColors);
				highLightView(pattern1, patternText);
				menuLayout.setVisibility(View.GONE);
				paintLayout.setVisibility(View.GONE);
				brushLayout.setVisibility(View.VISIBLE);
				spraySeekBarLayout.setVisibility(View.GONE);
				patternSeekBarLayout.setVisibility(View.VISIBLE);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					patternScrollView.setVisibility(View.VISIBLE);
					stampScrollView.setVisibility(View.GONE);
				} else {
					patternVerticalScrollView.setVisibility(View.VISIBLE);
					stampVerticalScrollView.setVisibility(View.GONE);
				}
				stampSeekBatLayout.setVisibility(View.GONE);
				addColor.setVisibility(View.GONE);
				paintPalletRv.setVisibility(View.GONE);
				break;
			// After confirmation the renderer resets the vase, the mode returns to shape, the
			// wheel label returns to Stop and the LIP keyword is cleared.
			case R.id.reset:
			case R.id.reset_text: {
				rmGlobal.playSwipe(R.raw.icon_save);
				closeTotalView();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View dialogView = getLayoutInflater().inflate(R.layout.dialog_two_buttons, null);
				builder.setView(dialogView);
				dialog = builder.create();
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.show();
				((TextView) dialogView.findViewById(R.id.message)).setText(R.string.reset_wheel_question);
				((Button) dialogView.findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						rmGlobal.vibrate2();
						rmGlobal.playStart(R.raw.icon_target);
						highLightView(shapeIv, shapeText);
						currentMode = StateUtility.RM_STATE_SHAPE;
						RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_RESET, 0, 0, 0, false);
						isStop = false;
						startNStopText.setText("Stop");
						startNStopIv.setImageResource(R.drawable.pause_icon);
						rmGlobal.setKeywords(null);
						shapeIv.setVisibility(View.VISIBLE);
						shapeText.setVisibility(View.VISIBLE);
						dialog.dismiss();
					}
				});
				((Button) dialogView.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						rmGlobal.vibrate2();
						rmGlobal.playStart(R.raw.icon_target);
						dialog.dismiss();
					}
				});
				break;
			}
			// Toggles the edit table between visible and invisible, refreshing the undo icon
			// first.
			case R.id.edit_group:
				rotationInputLayout.setVisibility(View.GONE);
				setUndoState(rmGlobal.isUndoEnabled());
				if (editInputLayout.getVisibility() == View.VISIBLE) {
					editInputLayout.setVisibility(View.INVISIBLE);
				} else {
					editInputLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rotation_panel_close:
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);
				break;
			// Sends RM_STATE_STOP, then updates the Button-based stop controls for the current
			// mode; other modes change nothing further.
			case R.id.start_n_stop:
				RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_STOP, 0, 0, 0, false);
				switch (currentMode) {
					case StateUtility.RM_STATE_VIEW:
						stopStateView(buttonView, currentMode);
						break;
					case StateUtility.RM_STATE_SHAPE:
						stopStateView(buttonShape, currentMode);
						break;
					case StateUtility.RM_STATE_PAINT:
					case StateUtility.RM_STATE_SPRAY:
					case StateUtility.RM_STATE_STENCIL:
						stopStateView(buttonDesign, currentMode);
						break;
					case StateUtility.RM_STATE_PATTERN:
						stopStateView(buttonPattern, currentMode);
						break;
					case StateUtility.RM_STATE_STAMP:
						stopStateView(buttonStamp, currentMode);
						break;
					default:
						break;
				}
				break;
			// A second tap hides the table; otherwise the start button and speed buttons are
			// styled from isStop, with speed disabled while stopped.
			case R.id.rotation_group:
				editInputLayout.setVisibility(View.GONE);
				if (rotationInputLayout.getVisibility() == View.VISIBLE) {
					rotationInputLayout.setVisibility(View.INVISIBLE);
					break;
				}
				if (isStop) {
					tvStartNStop.setText(R.string.start_label);
					startNStop.setBackgroundResource(R.drawable.start_button_bg);
					fastBUtton.setClickable(false);
					slowButton.setClickable(false);
					fastBUtton.setBackgroundResource(R.drawable.fast_off);
					slowButton.setBackgroundResource(R.drawable.slow_off);
					tvFast.setTextColor(ContextCompat.getColor(getApplication(), R.color.gray));
					tvSlow.setTextColor(ContextCompat.getColor(getApplication(), R.color.gray));
				} else {
					tvStartNStop.setText(R.string.stop_label);
					startNStop.setBackgroundResource(R.drawable.stop_button_bg);
					fastBUtton.setClickable(true);
					slowButton.setClickable(true);
					fastBUtton.setBackgroundResource(R.drawable.fast_on);
					slowButton.setBackgroundResource(R.drawable.slow_on);
					tvFast.setTextColor(ContextCompat.getColor(getApplication(), R.color.colorAccent));
					tvSlow.setTextColor(ContextCompat.getColor(getApplication(), R.color.colorAccent));
				}
				rotationInputLayout.setVisibility(View.VISIBLE);
				break;
			// Marks the save as in progress for recreation and starts it; the panels close first
			// so the current state reaches the renderer.
			case R.id.save:
			case R.id.save_text:
				rmGlobal.vibrate2();
				rmGlobal.playSwipe(R.raw.icon_save);
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);
				closeTotalView();
				isSaveModelDialogShow = true;
				saveModelDialogShow();
				break;
			case R.id.scene_layout:
				System.out.println("curent mode in scene: " + currentMode);
				launchSceneDialog();
				closeTotalView();
				break;
			case R.id.shape:
			case R.id.shape_text:
				highLightView(shapeIv, shapeText);
				closeTotalView();
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);
				userInViewMode = false;
				currentMode = StateUtility.RM_STATE_SHAPE;
				RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_SHAPE, 0, 0, 0, false);
				break;
			case R.id.slow:
				if (isFast) {
					isFast = false;
					RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_FST_N_SLW, 0, 0, 0, false);
				} else {
					Toast.makeText(this, getResources().getString(R.string.already_slow), Toast.LENGTH_SHORT).show();
				}
				rotationInputLayout.setVisibility(View.GONE);
				break;
			case R.id.slow_layout:
				if (isFast) {
					isFast = false;
					RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_FST_N_SLW, 0, 0, 0, false);
				} else {
					Toast.makeText(this, this.getResources().getString(R.string.already_slow), Toast.LENGTH_SHORT).show();
				}
				closeTotalView();
				break;
			// Spray purchase gate for a view whose id is written as a number; once unlocked it
			// selects mode 28 with the panel's size and sprinkle sliders.
			case 2131296995:
				if (isSprayPurchased == 0) {
					if (numberOfDays <= 0) {
						buySprayItem(getString(R.string.spray), sprayCost, "SPRAY");
					}
				}
				if (numberOfDays > 0 || isSprayPurchased == 1) {
					userInViewMode = false;
					rotationInputLayout.setVisibility(View.GONE);
					editInputLayout.setVisibility(View.GONE);
					ll_density_layout.setVisibility(View.VISIBLE);
					isSprayEnable = true;
					currentMode = 28;
					paintMode = 28;
					paintHorizontalSeekBar = (SeekBar) findViewById(R.id.Paint_seekBar);
					if (paintHorizontalSeekBar != null) {
						paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
						paintHorizontalSeekBar.setProgress(getProgress("spray_radius"));
						setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
					}
					sprayHorizontalSeekBar = (SeekBar) findViewById(R.id.spray_seek_bar);
					if (sprayHorizontalSeekBar != null) {
						sprayHorizontalSeekBar.setOnSeekBarChangeListener(this);
						sprayHorizontalSeekBar.setProgress(getProgress("spray_sparckle_radius"));
						setSpraySize(sprayHorizontalSeekBar.getProgress() + 1);
					}
					setStateToRender(currentMode);
				}
				break;
			// The spray tab resumes the last spray variant kept in sprayMode.
			case R.id.spray1:
			case R.id.spray_text:
				currentMode = sprayMode;
				getSprayFunctionality();
				break;
			// Here the panel opens before currentMode changes, the reverse of
			// getStampFunctionality.
			case R.id.stamp: {
				userInViewMode = false;
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);

				// Ignore repeated taps within 300 ms
				long currentTime = SystemClock.uptimeMillis();
				long elapsedTime = currentTime - mLastClickTime;
				mLastClickTime = currentTime;
				if (elapsedTime <= 300) {
					return;
				}

				launchStampDialog();
				currentMode = StateUtility.RM_STATE_STAMP;
				setStateToRender(StateUtility.RM_STATE_STAMP);
				break;
			}
			// Stamp tab: opens the stamp panel through getStampFunctionality and restores the
			// single-colour swatches.
			case R.id.stamp1:
			case R.id.stamp_text:
				menuLayout.setVisibility(View.GONE);
				getStampFunctionality();
				setcolorPallets(singlePaintColors);
				break;
			case R.id.spray_star:
				if (sprayHeart.getVisibility() == View.GONE) {
					normalSpray.setVisibility(View.VISIBLE);
					multiSpray.setVisibility(View.VISIBLE);
					sprayHeart.setVisibility(View.VISIBLE);
					sprayStar.setVisibility(View.VISIBLE);
					multiColorHeartSpray.setVisibility(View.VISIBLE);
					multiColorStarSpray.setVisibility(View.VISIBLE);
					setViews(View.VISIBLE);
					break;
				}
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
				currentMode = StateUtility.RM_STATE_STICKER_SPRAY;
				sprayMode = StateUtility.RM_STATE_STICKER_SPRAY;
				sprayStickerType = 0;
				setStateToRender(StateUtility.RM_STATE_STICKER_SPRAY);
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
				break;
			// Stencil purchase gate for a view whose id is written as a number; once unlocked it
			// selects mode 29 and the panel's size slider.
			case 2131297023:
				if (isStencilPurchased == 0) {
					if (numberOfDays <= 0) {
						buySprayItem(getString(R.string.stencil), stencilCost, "STENCIL");
					}
				}
				if (numberOfDays > 0 || isStencilPurchased == 1) {
					userInViewMode = false;
					rotationInputLayout.setVisibility(View.GONE);
					editInputLayout.setVisibility(View.GONE);
					ll_density_layout.setVisibility(View.VISIBLE);
					isSprayEnable = false;
					ll_density_layout.setVisibility(View.GONE);
					currentMode = 29;
					paintMode = 29;
					paintHorizontalSeekBar = (SeekBar) findViewById(R.id.Paint_seekBar);
					if (paintHorizontalSeekBar != null) {
						paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
						paintHorizontalSeekBar.setProgress(getProgress("stencil_radius"));
						setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
					}
					setStateToRender(currentMode);
				}
				break;
			case R.id.stencil1:
			case R.id.stencil_text:
				// Stencil hides the spray type row and shows add-colour before the unlock test.
				sprayTypesLayout.setVisibility(View.GONE);
				addColor.setVisibility(View.VISIBLE);
				getStencilFuntionality();
				break;
			// Sends stop, closes the panels, then the label toggle highlights the icon of the
			// current mode; all six colour modes share the paint icon.
			case R.id.stop_layout:
				RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_STOP, 0, 0, 0, false);
				closeTotalView();
				switch (currentMode) {
					case StateUtility.RM_STATE_VIEW:
						stopStateView(viewIv, viewText, currentMode);
						break;
					case StateUtility.RM_STATE_SHAPE:
						stopStateView(shapeIv, shapeText, currentMode);
						break;
					case StateUtility.RM_STATE_PAINT:
					case StateUtility.RM_STATE_SPRAY:
					case StateUtility.RM_STATE_STENCIL:
					case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
					case StateUtility.RM_STATE_STICKER_SPRAY:
					case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
						stopStateView(paint1, paintText, currentMode);
						break;
					case StateUtility.RM_STATE_PATTERN:
						stopStateView(pattern1, patternText, currentMode);
						break;
					case StateUtility.RM_STATE_STAMP:
						stopStateView(stamp1, stampText, currentMode);
						break;
					default:
						break;
				}
				break;
			// Locks rotation and shows a non-cancelable wait dialog before asking for undo;
			// closeLoader dismisses it and unlocks.
			case R.id.undo:
			case R.id.undo_text: {
				editInputLayout.setVisibility(View.GONE);
				closeTotalView();
				ScreenOrientation.lockToCurrentRotation(this);
				View progressView = getLayoutInflater().inflate(R.layout.dialog_please_wait, null);
				((TextView) progressView.findViewById(R.id.wait_message)).setText("Please Wait...");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(progressView);
				progressDialog = builder.create();
				progressDialog.setCancelable(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				progressDialog.show();
				RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_UNDO, 0, 0, 0, false);
				break;
			}
			// Enters view mode directly, unlike getViewFunctionality, which toggles.
			case R.id.view:
			case R.id.view_text:
				closeTotalView();
				userInViewMode = true;
				highLightView(viewIv, viewText);
				currentMode = StateUtility.RM_STATE_VIEW;
				RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_VIEW, 0, 0, 0, false);
				break;
			default:
				break;
		}
	}

	/**
	 * Called when the activity is first created. used to set the initial state
	 * of the wheel
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The global state and its database are taken first, since setupIcons and the restore
		// below read rmGlobal.
		super.onCreate(savedInstanceState);
		Log.e("ActivityCheck", "activity oncreate");
		rmGlobal = RMGlobalState.getInstance();
		rmGlobal.setSelectedIndex(1);
		database = rmGlobal.getDatabase();
		rmGlobal.setPendingText(rmGlobal.getFilesDir().getAbsolutePath()
				+ File.separator);
		setContentView(R.layout.pottery_wheel_activity);

		rmSurfaceView = (RMSurfaceView) findViewById(R.id.surface);
		rmMobileUtil = new PotteryUtil();
		orientation = getResources().getConfiguration().orientation;

		// A texture extra sets render status 1 and becomes the current screen name that SaveTask
		// stores with the model.
		String alias = getIntent().getStringExtra("texture");
		if (alias != null) {
			rmGlobal.setRenderStatus(1);
			RMGlobalState.currentScreen = alias;
		}
		if (rmGlobal.isAdsDisplayEnabled()) {
			SocialHelper.onActivityStop(PotteryWheelActivity.this);
		}
		// Purchase flags, costs and message flags are read before any tool can be opened.
		SharedPreferences sp = PotteryUtil.getPreferences();
		isSprayPurchased = sp.getInt(RMGlobalState.sprayEnabledKey, 0);
		isStencilPurchased = sp.getInt(RMGlobalState.stencilEnabledKey, 0);
		messageToPaint = sp.getString(RMGlobalState.updateMessageKey, null);
		isPaintMessageShow = sp.getInt(RMGlobalState.updateMessageShowKey, 0);
		numberOfDays = sp.getInt(RMGlobalState.updateDaysKey, 0);
		sprayCost = sp.getInt("spraycost", 0);
		stencilCost = sp.getInt("stencilcost", 0);
		firstTimeMessageShow = sp.getBoolean("FIRST_MESSAGE", false);
		secondTimeMessageShow = sp.getBoolean("SECOND_MESSAGE", false);
		System.out.println("SPRAYENABALE: " + isSprayPurchased);
		System.out.println("SPRAYENABALE: " + isStencilPurchased);
		System.out.println("number of days : " + numberOfDays);
		// setupIcons must run before the restore below, which recolours views it looks up.
		setupIcons();
		if (savedInstanceState != null) {
			// Each key read here is one written by onSaveInstanceState.
			isSaveModelDialogShow = savedInstanceState.getBoolean(
					"saveModelDialogShow", false);
			currentMode = savedInstanceState.getInt("currentmode");
			sprayStickerType = savedInstanceState.getInt("stickerspraytype");
			multiSprayStickerType = savedInstanceState
					.getInt("multistckerspraytype");
			paintMode = savedInstanceState.getInt("paintmode");
			isStop = savedInstanceState.getBoolean("wheelrotation");
			patternColor = savedInstanceState.getInt("patternclr");
			stampColor = savedInstanceState.getInt("stampclr");
			paintColor = savedInstanceState.getInt("paintclr");
			bucketColor = savedInstanceState.getInt("bucketclr");
			sprayColor = savedInstanceState.getInt("sprayclr");
			heartSprayColor = savedInstanceState.getInt("heartsprayclr");
			starSprayColor = savedInstanceState.getInt("starsprayclr");
			multiColorHeartSprayColor = savedInstanceState
					.getInt("multiheartsprayclr");
			multiColorStarSprayColor = savedInstanceState
					.getInt("multistarsprayclr");
			multiColorSprayColor = savedInstanceState.getInt("multiclrsprayclr");
			stencilColor = savedInstanceState.getInt("stencilclr");

			/* previous radius */

			RADIUS_PAINT = savedInstanceState.getDouble("paintrad");
			RADIUS_PATTERN = savedInstanceState.getDouble("patternrad");
			RADIUS_SPRAY = savedInstanceState.getDouble("sprayrad");
			RADIUS_SPRAY_HEART = savedInstanceState.getDouble("heartsprayrad");
			RADIUS_SPRAY_STAR = savedInstanceState.getDouble("starsprayrad");
			RADIUS_SPRAY_MULTI_COLOR_HEART = savedInstanceState
					.getDouble("multiheartsprayrad");
			RADIUS_SPRAY_MULTI_COLOR_STAR = savedInstanceState
					.getDouble("multistarsprayrad");
			RADIUS_SPRAY_MULIT_COLOR = savedInstanceState.getDouble("multiclrsprayrad");
			RADIUS_SPRAY_SPRICKLE = savedInstanceState.getDouble("spraysparckle");
			RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = savedInstanceState
					.getDouble("spraysparcklemulticolor");
			RADIUS_STENCIL = savedInstanceState.getDouble("stencilrad");
			RADIUS_STAMP = savedInstanceState.getDouble("stamprad");

			/* previous textures */

			patternTex = savedInstanceState.getInt("paintTex");
			stampTex = savedInstanceState.getInt("stampTex");

			paintProgress = savedInstanceState.getInt("paintprogress");
			sprayProgess = savedInstanceState.getInt("sprayprogress");
			heartSprayProgess = savedInstanceState.getInt("heartsprayprogress");
			starSprayProgess = savedInstanceState.getInt("starsprayprogress");
			multiHeartSprayProgess = savedInstanceState
					.getInt("multiheartsprayprogress");
			multiStarSprayProgess = savedInstanceState
					.getInt("multistarsprayprogress");
			multiSprayProgess = savedInstanceState.getInt("multicolorsprayprogress");
			spraySprackleProgess = savedInstanceState
					.getInt("spraysparckleprogress");
			spraySprackleProgessMultiColor = savedInstanceState
					.getInt("spraysparckleprogressmulticolor");
			stencilProgess = savedInstanceState.getInt("stencilprogress");
			patternProgess = savedInstanceState.getInt("patternprogress");
			stampProgess = savedInstanceState.getInt("stampprogress");
			patternPaletteId = savedInstanceState.getInt("patternPaletteId");
			stampPaletteId = savedInstanceState.getInt("stampPaletteId");
			// restore the highlighted tool for the saved mode
			switch (currentMode) {
			// Restores the highlighted tool and, for colour modes, the tool icon colours and spray
			// picker state for the saved mode.
			case StateUtility.RM_STATE_SHAPE:
				highLightView(shapeIv, shapeText);
				break;
			case StateUtility.RM_STATE_VIEW:
				highLightView(viewIv, viewText);
				break;

			case StateUtility.RM_STATE_PAINT:
				highLightView(paint1, paintText);
				brush1.setColorFilter(ContextCompat.getColor(this, R.color.black_bg));
				brushText.setTextColor(ContextCompat.getColor(this, R.color.black_bg));
				spray1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				sprayText.setTextColor(ContextCompat.getColor(this, R.color.red_bg));
				stencil1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				stencilText.setTextColor(ContextCompat.getColor(this,
						R.color.red_bg));
				eraser1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				eraserText.setTextColor(ContextCompat.getColor(this,
						R.color.red_bg));
				break;

			case StateUtility.RM_STATE_STENCIL:
				highLightView(paint1, paintText);
				brush1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				brushText.setTextColor(ContextCompat.getColor(this, R.color.red_bg));
				spray1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				sprayText.setTextColor(ContextCompat.getColor(this, R.color.red_bg));
				stencil1.setColorFilter(ContextCompat.getColor(this, R.color.black_bg));
				stencilText.setTextColor(ContextCompat.getColor(this,
						R.color.black_bg));
				eraser1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				eraserText.setTextColor(ContextCompat.getColor(this,
						R.color.red_bg));
				break;

			case StateUtility.RM_STATE_PATTERN:
				highLightView(pattern1, patternText);
				break;

			case StateUtility.RM_STATE_ERASE:
				highLightView(paint1, paintText);
				brush1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				brushText.setTextColor(ContextCompat.getColor(this, R.color.red_bg));
				spray1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				sprayText.setTextColor(ContextCompat.getColor(this, R.color.red_bg));
				stencil1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				stencilText.setTextColor(ContextCompat.getColor(this,
						R.color.red_bg));
				eraser1.setColorFilter(ContextCompat.getColor(this,
						R.color.black_bg));
				eraserText.setTextColor(ContextCompat.getColor(this,
						R.color.black_bg));
				break;

			case StateUtility.RM_STATE_STAMP:
				highLightView(stamp1, stampText);
				break;

			case StateUtility.RM_STATE_SPRAY:
				highLightView(paint1, paintText);
				// Restoring a spray variant also restores sprayMode so the spray tab reopens it.
				sprayMode = currentMode;
				brush1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				brushText.setTextColor(ContextCompat.getColor(this, R.color.red_bg));
				spray1.setColorFilter(ContextCompat.getColor(this, R.color.black_bg));
				sprayText.setTextColor(ContextCompat.getColor(this, R.color.black_bg));
				stencil1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				stencilText.setTextColor(ContextCompat.getColor(this,
						R.color.red_bg));
				eraser1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				eraserText.setTextColor(ContextCompat.getColor(this,
						R.color.red_bg));
				break;
			case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
				highLightView(paint1, paintText);
				sprayMode = currentMode;
				brush1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				brushText.setTextColor(ContextCompat.getColor(this, R.color.red_bg));
				spray1.setColorFilter(ContextCompat.getColor(this, R.color.black_bg));
				sprayText.setTextColor(ContextCompat.getColor(this, R.color.black_bg));
				stencil1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				stencilText.setTextColor(ContextCompat.getColor(this,
						R.color.red_bg));
				eraser1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				eraserText.setTextColor(ContextCompat.getColor(this,
						R.color.red_bg));
				spraySeekBarLayout.setVisibility(View.VISIBLE);
				normalSpray.setVisibility(View.GONE);
				sprayStar.setVisibility(View.GONE);
				sprayHeart.setVisibility(View.GONE);
				multiColorStarSpray.setVisibility(View.GONE);
				multiColorHeartSpray.setVisibility(View.GONE);
				multiSpray.setVisibility(View.VISIBLE);
				break;

			case StateUtility.RM_STATE_STICKER_SPRAY:
				highLightView(paint1, paintText);
				sprayMode = currentMode;
				brush1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				brushText.setTextColor(ContextCompat.getColor(this, R.color.red_bg));
				spray1.setColorFilter(ContextCompat.getColor(this, R.color.black_bg));
				sprayText.setTextColor(ContextCompat.getColor(this, R.color.black_bg));
				stencil1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				stencilText.setTextColor(ContextCompat.getColor(this,
						R.color.red_bg));
				eraser1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				eraserText.setTextColor(ContextCompat.getColor(this,
						R.color.red_bg));
				spraySeekBarLayout.setVisibility(View.GONE);
				// The saved sticker type decides which single sticker button stays visible.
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

			case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
				highLightView(paint1, paintText);
				sprayMode = currentMode;
				brush1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				brushText.setTextColor(ContextCompat.getColor(this, R.color.red_bg));
				spray1.setColorFilter(ContextCompat.getColor(this, R.color.black_bg));
				sprayText.setTextColor(ContextCompat.getColor(this, R.color.black_bg));
				stencil1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				stencilText.setTextColor(ContextCompat.getColor(this,
						R.color.red_bg));
				eraser1.setColorFilter(ContextCompat.getColor(this, R.color.red_bg));
				eraserText.setTextColor(ContextCompat.getColor(this,
						R.color.red_bg));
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
			}
			// A stopped wheel hides the shape button, as stopStateView did before recreation.
			if (isStop == true) {
				buttonShape.setVisibility(View.GONE);
				textViewShape.setVisibility(View.GONE);

			}
			System.out.println("saveModelState: " + isSaveModelDialogShow);
			// A save was in progress when the activity was recreated, so it starts again.
			if (isSaveModelDialogShow) {
				saveModelDialogShow();
			}
		}
		// From here the static helpers, the tasks and the adapters' Glide calls use this instance.
		context = this;
		layoutInflater = this.getLayoutInflater();
		modelFiles = rmGlobal.getModelFiles();
		thisObj = this;
		// The tour starts on every launch until getNextView or the help button stores the flag.
		if (!PotteryUtil
				.getPrefFlag(RMGlobalState.potteryScreenName)) {
			startHelpView(viewIv, getResources().getString(R.string.helpreset),
					getResources().getString(R.string.explreset));
		}
		// The days message appears once while days are positive, except at exactly 5 days, which
		// has its own one-time message below.
		if (firstTimeMessageShow == false && numberOfDays > 0) {
			if (numberOfDays != 5) {
				paintMessageDailog();
				SharedPreferences.Editor editor = PotteryUtil.getPreferencesEditor();
				editor.putBoolean("FIRST_MESSAGE", true);
				editor.commit();
			}

		}
		if (numberOfDays == 5 && !secondTimeMessageShow) {
			paintMessageDailog();
			SharedPreferences.Editor editor = PotteryUtil.getPreferencesEditor();
			editor.putBoolean("SECOND_MESSAGE", true);
			editor.commit();
		}
	}

	/**
	 * Dismisses the shared and scene dialogs so they do not outlive the window, and drops the
	 * surface view reference.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("ActivityCheck", "activity destroyed");
		if (rmSurfaceView != null) {
			rmSurfaceView = null;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		if (chooseDialog != null) {
			chooseDialog.dismiss();
		}

	}

	/**
	 * When a dialog this activity listens to closes, the current tool's state is sent again and
	 * its icon highlighted; pattern, stamp and the multi-colour modes restore the built-in colour
	 * list first.
	 */
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		switch (currentMode) {
		case StateUtility.RM_STATE_PAINT:
			setStateToRender(currentMode);
			highLightView(paint1, paintText);
			break;

		case StateUtility.RM_STATE_STENCIL:
			setStateToRender(currentMode);
			highLightView(stencil1, stencilText);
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
			highLightView(spray1, sprayText);
			break;
		case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
			RMSurfaceView.renderer.setDefaultColors(defaultColours);
			setStateToRender(currentMode);
			highLightView(spray1, sprayText);
			break;

		case StateUtility.RM_STATE_STICKER_SPRAY:
			setStateToRender(currentMode);
			highLightView(spray1, sprayText);
			break;

		case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
			RMSurfaceView.renderer.setDefaultColors(defaultColours);
			setStateToRender(currentMode);
			highLightView(spray1, sprayText);
			break;
		}
	}

	/**
	 * After a confirmed back press the surface view is dropped without a snapshot; otherwise a
	 * snapshot is taken and the view paused, unless showDialog set skipSnapshot.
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
     * Turns any slider into a radius for the current mode, stores its position for getProgress and
     * resends state at the end. Size sliders are linear: paint 0.0005 per step, stencil 0.001,
     * sprays 0.1 + 0.026 per step capped at 0.9; pattern and stamp use three bands.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (seekBar == paintHorizontalSeekBar || seekBar == paintVerticalSeekBar) {
            switch (currentMode) {
                case StateUtility.RM_STATE_PAINT:
                    // Slider 16 gives 0.008, the start value; slider 0 gives 0, which is raised to
                    // 0.0005 below.
                    RADIUS_PAINT = 0.0005 * progress;
                    setBrushSize(progress + 1);
                    paintProgress = progress;
                    if (RADIUS_PAINT == 0) {
                        RADIUS_PAINT = 0.0005;
                    }
                    Log.d("RadiusPaint", "" + RADIUS_PAINT);
                    break;

                case StateUtility.RM_STATE_SPRAY:
                    // Slider 16 gives 0.516; from slider 31 (0.906) the cap of 0.9 applies.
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

                case StateUtility.RM_STATE_STENCIL:
                    // Slider 16 gives 0.016; slider 0 is raised to 0.001.
                    RADIUS_STENCIL = 0.001 * progress;
                    setBrushSize(progress + 1);
                    stencilProgess = progress;
                    if (RADIUS_STENCIL == 0) {
                        RADIUS_STENCIL = 0.001;
                    }
                    Log.d("RadiusStencil", "" + RADIUS_STENCIL);
                    break;

                case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                    // Same formula and cap as plain spray, stored separately so each variant keeps
                    // its own size.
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

                case StateUtility.RM_STATE_STICKER_SPRAY:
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
                        // The sticker radius that setStateToRender sends follows whichever sticker
                        // type is active.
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

                case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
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
                        // Same for multi-colour stickers, which send multiSprayStickerReadius.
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
        } else if (seekBar == sprayHorizontalSeekBar || seekBar == sprayVerticalSeekBar) {
            // The sprinkle slider acts only for plain and multi-colour spray: slider 50 gives 13.5
            // and slider 100 reaches the cap of 20.
            if (currentMode == StateUtility.RM_STATE_SPRAY) {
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
            } else if (currentMode == StateUtility.RM_STATE_MULTI_COLOR_SPRAY) {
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
        } else if (seekBar == patternHorizontalSeekBar || seekBar == patternVerticalSeekBar) {
            patternProgess = progress;
            // Bands: 0 to 33 gives 0.032, 34 to 66 gives 0.062, 67 to 100 gives 0.092; e.g. slider
            // 50 gives 0.062.
            if (progress < 34) {
                RADIUS_PATTERN = 0.032;
            }
            if (progress > 33 && progress < 67) {
                RADIUS_PATTERN = 0.062;
            }
            if (progress > 66 && progress < 101) {
                RADIUS_PATTERN = 0.092;
            }
        } else if (seekBar == stampHorizontalSeekBar || seekBar == stampVerticalSeekBar) {
            stampProgess = progress;
            // Bands: 0 to 33 gives 0.05, 34 to 66 gives 0.1, 67 to 100 gives 0.15; e.g. slider 80
            // gives 0.15.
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

        // Sent for every change, including those made in code through setProgress.
        setStateToRender(currentMode);

    }

    /**
     * Returning from the store sets isSaveState again, resumes the surface view when present and
     * rebinds the last palette adapter's rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ActivityCheck", "activity resumed");
        isSaveState = true;

        if (rmSurfaceView != null) {
            rmSurfaceView.onResume();
        }

        if (palletsAdapter != null) {
            palletsAdapter.notifyDataSetChanged();
        }

        rmGlobal.isAdsDisplayEnabled();

    }

    /**
     * Writes the keys onCreate reads back; fields missing here, such as the sticker radii, start
     * from their defaults after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("saveModelDialogShow", isSaveModelDialogShow);

        outState.putInt("currentmode", currentMode);
        outState.putInt("paintmode", paintMode);
        outState.putInt("stickerspraytype", sprayStickerType);
        outState.putInt("multistckerspraytype", multiSprayStickerType);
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
     * Any touch that reaches the activity hides the rotation and edit tables before normal
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        rotationInputLayout.setVisibility(View.GONE);
        editInputLayout.setVisibility(View.GONE);

        return super.onTouchEvent(event);
    }

    /**
     * Shows or hides the five spray row separators together.
     */
    public void setViews(int visibility) {
        view1.setVisibility(visibility);
        view2.setVisibility(visibility);
        view3.setVisibility(visibility);
        view4.setVisibility(visibility);
        view5.setVisibility(visibility);

    }

    /**
     * Needs at least eight drawable ids and the swatch buttons that initalisePaintButtons looks
     * up.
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

    /**
     * Records bonus points for later sync: takes the next queue id, enqueues a REALLY_POINTS
     * entry, stores the serialized points object as that entry's parameter blob, then runs
     * CloudSyncTask, which processes the queue and reloads the balance.
     */
    public void updateReallyPoints(int pointValue, String orderId, String purchaseToken) {

        SylaNexPoints reallyPointObj = new SylaNexPoints();
        Log.d("PotteryWheelActivity", "updateReallyPoints()");
        Log.d("PotteryWheelActivity", "" + pointValue);
        String createDate = RMUtility.writeRMTime(new Date());

        RMGlobalState.updateSilverCoinsAltKey =
                RMGlobalState.updateSilverCoinsKey;
        Log.d("PotteryWheelActivity", "inserting in queue params");
        queIdToInsert = 1;
        clientQueAdapter = new ClientQueueDao(database);

        queIdCursor = clientQueAdapter.getMaxId();
        // An empty queue keeps id 1; otherwise the id is the maximum plus one, e.g. 41 gives 42.
        if (queIdCursor.moveToFirst()) {
            queIdToInsert = queIdCursor.getInt(0) + 1;
        }

        if (queIdCursor != null && !queIdCursor.isClosed()) {
            queIdCursor.close();
        }
        // getSelectedModelId is parsed as the user id; Integer.parseInt throws when it is not a
        // number.
        clientQueAdapter.insertEntry(queIdToInsert,
                Integer.parseInt(rmGlobal.getSelectedModelId()), 0, "REALLY_POINTS");

        reallyPointObj.setAction(16);
        reallyPointObj.setuId(Integer.parseInt(rmGlobal.getSelectedModelId()));
        reallyPointObj.setOrderId(orderId);
        reallyPointObj.setAmount(0.0f);
        reallyPointObj.setCreateDate(createDate);
        reallyPointObj.setPoints(pointValue);
        reallyPointObj.setProductId(ITEM_SKU);
        reallyPointObj.setPurchaseToken(purchaseToken);

        Gson gson = new Gson();
        byte[] ulbparam;
        QueParamsDao queParamsAdapter = new QueParamsDao(database);

        try {
            // If serialization fails, the queue entry stays without its blob and the sync still
            // runs.
            ulbparam = RMGlobalState.serialize(reallyPointObj);
            queParamsAdapter.insertParamBlob(queIdToInsert,
                    "REALLY_POINTS_OBJECT", ulbparam);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String message = thisObj.getResources().getString(R.string.SilverEarned)
                + " " + pointValue + " bonus ReallyPoints!";
        // The message text is built but CloudSyncTask only stores it; the task ends by calling
        // showDialog.
        new CloudSyncTask(message).execute();

    }

    @SuppressLint("WrongViewCast")
    protected void setupIcons() {

        buttonView = (Button) findViewById(R.id.view);
        buttonShape = (Button) findViewById(R.id.shape);
        buttonDesign = (Button) findViewById(R.id.design);
        buttonPattern = (Button) findViewById(R.id.pattern);
        buttonStamp = (Button) findViewById(R.id.stamp);
        buttonRotationGroup = (Button) findViewById(R.id.rotation_group);
        buttonSave = (Button) findViewById(R.id.save);
        buttonEditGroup = (Button) findViewById(R.id.edit_group);
        buttonLip = (Button) findViewById(R.id.lip);
        helpButton = (ImageButton)findViewById(R.id.help);
        potteryBackground = (Button) findViewById(R.id.pottery_background);
        fastBUtton = (Button) findViewById(R.id.fast);
        slowButton = (Button) findViewById(R.id.slow);
        startNStop = (Button) findViewById(R.id.start_n_stop);
        resetButton = (Button) findViewById(R.id.reset);
        undoButton = (Button) findViewById(R.id.undo);
        rotationInputLayout = (TableLayout) findViewById(R.id.rotation_input_layout);
        editInputLayout = (TableLayout) findViewById(R.id.edit_input_layout);

        textViewShape = (TextView) findViewById(R.id.text_view_shape);
        textViewlip = (TextView) findViewById(R.id.text_view_lip);
        tvStartNStop = (TextView) findViewById(R.id.tv_start_n_stop);
        tvFast = (TextView) findViewById(R.id.tv_fast);
        tvSlow = (TextView) findViewById(R.id.tv_slow);
        buttonView.setOnClickListener(this);
        buttonShape.setOnClickListener(this);
        buttonDesign.setOnClickListener(this);
        buttonPattern.setOnClickListener(this);
        buttonStamp.setOnClickListener(this);
        buttonSave.setOnClickListener(this);
        buttonRotationGroup.setOnClickListener(this);
        buttonEditGroup.setOnClickListener(this);
        buttonLip.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        fastBUtton.setOnClickListener(this);
        slowButton.setOnClickListener(this);
        startNStop.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        potteryBackground.setOnClickListener(this);
        paint1 = (ImageView) findViewById(R.id.paint1);
        pattern1 = findViewById(R.id.pattern1);
        stamp1 = findViewById(R.id.stamp1);
        paintLayout = (RelativeLayout) findViewById(R.id.paint_layout);
        viewIv = findViewById(R.id.view_icon);
        shapeIv = findViewById(R.id.shape1);
        menuIv = findViewById(R.id.ico_menu);


        brush1 = findViewById(R.id.brush1);
        spray1 = findViewById(R.id.spray1);
        stencil1 = findViewById(R.id.stencil1);
        eraser1 = findViewById(R.id.eraser1);

        brushText = findViewById(R.id.brushy);
        sprayText = findViewById(R.id.spray_text);
        stencilText = findViewById(R.id.stencil_text);
        eraserText = findViewById(R.id.eraser_text);


        paintPalletRv = (RecyclerView)findViewById(R.id.paint_pallet_rv);
        patternPalletRv = (RecyclerView)findViewById(R.id.pattern_pallet_rv);
        stampPalletRv = (RecyclerView)findViewById(R.id.stamp_pallet_rv);

        addColor = findViewById(R.id.add_color);
        addPattern = findViewById(R.id.add_pattern);
        addStamp = findViewById(R.id.add_stamp);
        brushLayout = findViewById(R.id.brush_layout);
        spraySeekBarLayout = findViewById(R.id.spray_seek_bar_layout);
        // Only the scroll views for the current orientation are looked up; the others keep
        // whatever an earlier instance left.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            colorScrollView = (HorizontalScrollView) findViewById(R.id.color_scroll_view);
            patternScrollView = (HorizontalScrollView) findViewById(R.id.pattern_scroll_view);
            stampScrollView = (HorizontalScrollView) findViewById(R.id.stamp_scroll_view);
        }else {
            colorVerticalScrollView = (ScrollView) findViewById(R.id.color_veritcal_scroll_view);
            patternVerticalScrollView = (ScrollView) findViewById(R.id.patter_scroll_view1);
            stampVerticalScrollView = (ScrollView) findViewById(R.id.stamp_vertical_scroll_view);

        }



        patternSeekBarLayout = findViewById(R.id.pattern_seek_bar_layout);
        stampSeekBatLayout = findViewById(R.id.stamp_seek_bat_layout);
        menuLayout = findViewById(R.id.menu);
        lipLayout = findViewById(R.id.lip_layout);
        fastLayout = findViewById(R.id.fast_layout);
        slowLayout = findViewById(R.id.slow_layout);
        stopLayout = findViewById(R.id.stop_layout);
        sceneLayout = findViewById(R.id.scene_layout);

        startNStopText = findViewById(R.id.start_n_stop_text);
        startNStopIv = findViewById(R.id.start_n_stop_iv);

        paintText = findViewById(R.id.paint_text);
        patternText = findViewById(R.id.pattern_text);
        stampText = findViewById(R.id.stamp_text);



        reseText = findViewById(R.id.reset_text);
        saveText = findViewById(R.id.save_text);
        viewText = findViewById(R.id.view_text);
        shapeText = findViewById(R.id.shape_text);
        undoText = findViewById(R.id.undo_text);

        undoIv = findViewById(R.id.undo_icon);
        resetIv = findViewById(R.id.reset_icon);
        saveIv = findViewById(R.id.save_icon);
        sprayTypesLayout = findViewById(R.id.spray_types_layout);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);

        normalSpray = findViewById(R.id.normal_spray);
        multiSpray = findViewById(R.id.multi_spray);
        sprayHeart = findViewById(R.id.spray_heart);
        sprayStar = findViewById(R.id.spray_star);
        multiColorHeartSpray = findViewById(R.id.multi_color_heart_spray);
        multiColorStarSpray = findViewById(R.id.multi_color_star_spray);

        // Shape is the highlighted tool at start, matching the initial currentMode.
        highLightView(shapeIv, shapeText);

        paint1.setOnClickListener(this);
        pattern1.setOnClickListener(this);
        stamp1.setOnClickListener(this);
        paintText.setOnClickListener(this);
        patternText.setOnClickListener(this);
        stampText.setOnClickListener(this);
        reseText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        viewText.setOnClickListener(this);
        shapeText.setOnClickListener(this);
        undoText.setOnClickListener(this);

        brush1.setOnClickListener(this);
        spray1.setOnClickListener(this);
        stencil1.setOnClickListener(this);
        eraser1.setOnClickListener(this);
        brushText.setOnClickListener(this);
        sprayText.setOnClickListener(this);
        stencilText.setOnClickListener(this);
        eraserText.setOnClickListener(this);

        undoIv.setOnClickListener(this);
        resetIv.setOnClickListener(this);
        saveIv.setOnClickListener(this);
        viewIv.setOnClickListener(this);
        shapeIv.setOnClickListener(this);
        menuIv.setOnClickListener(this);

        lipLayout.setOnClickListener(this);
        fastLayout.setOnClickListener(this);
        slowLayout.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
        sceneLayout.setOnClickListener(this);

        addColor.setOnClickListener(this);
        addPattern.setOnClickListener(this);
        addStamp.setOnClickListener(this);

        normalSpray.setOnClickListener(this);
        multiSpray.setOnClickListener(this);
        sprayHeart.setOnClickListener(this);
        sprayStar.setOnClickListener(this);
        multiColorHeartSpray.setOnClickListener(this);
        multiColorStarSpray.setOnClickListener(this);


        // The undo icon starts visible only when undo is already enabled.
        setUndoState(rmGlobal.isUndoEnabled());
    }

    /**
     * Same store launch as navigateToStore(String), after dismissing the given dialog.
     */
    private void navigateToStore(Dialog dialog, String pageName) {
        DialogHelper.dismissDialog(dialog);
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.putExtra("NEXT_FRAGMENT", "PALLET_FRAGMENT");
        homeIntent.putExtra("userfrom", pageName);
        homeIntent.putExtra("FromPotteryWheel", true);
        startActivity(homeIntent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Toggles isStop: leaving the stop state resends the mode and hides the shape icon; entering
     * it clears fast mode, hides the shape button and switches the renderer to view for shape or
     * view, otherwise resends the tool.
     */
    public void stopStateView(Button button, int state) {
        // leaving the stop state
        if (isStop) {

            setStateToRender(state);

            isStop = false;
            shapeIv.setVisibility(View.GONE);
            shapeText.setVisibility(View.GONE);

        } else {
            // entering the stop state
            isStop = true;
            isFast = false;

            buttonShape.setVisibility(View.GONE);
            textViewShape.setVisibility(View.GONE);

            if (state == StateUtility.RM_STATE_VIEW || state == StateUtility.RM_STATE_SHAPE) {

                RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_VIEW,0,0,0,false);
            }else {
                setStateToRender(state);
            }

        }
    }

    /**
     * Maps indices 1 to 15 to colour drawables; 0 and every other value fall back to colorRed.
     */
    public int getColorResource(int color) {
        switch (color) {
            case 1:
                return R.drawable.red;
            case 2:
                return R.drawable.yellow;
            case 3:
                return R.drawable.green;
            case 4:
                return R.drawable.lightblue;
            case 5:
                return R.drawable.pink_color;
            case 6:
                return R.drawable.orange;
            case 7:
                return R.drawable.purple;
            case 8:
                return R.drawable.colorLightGreen;
            case 9:
                return R.drawable.white;
            case 10:
                return R.drawable.black;
            case 11:
                return R.drawable.maroon;
            case 12:
                return R.drawable.bavarian_blue;
            case 13:
                return R.drawable.lavender;
            case 14:
                return R.drawable.wenge;
            case 15:
                return R.drawable.white_smoke;
        }

        return R.drawable.colorRed;
    }

    /**
     * RecyclerView adapter over one palette cursor, one row per palette with eight buttons: paint
     * rows show eight hex colours, pattern and stamp rows show stored PNG images, and a tap
     * applies the row to the current mode and closes the panels.
     */
    private class PalletsAdapter extends RecyclerView.Adapter<PalletsAdapter.MyViewHolder> {

        String palletType;
        Cursor cursor;

        public PalletsAdapter(Cursor cursor, String palletType) {
            this.cursor = cursor;
            this.palletType = palletType;
        }

        @Override
        public int getItemCount() {

            // The row count is the cursor's; the launch methods hand the cursor over and do not
            // close it.
            return cursor.getCount();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageButton ib_btn1;
            ImageButton ib_btn2;
            ImageButton ib_btn3;
            ImageButton ib_btn4;
            ImageButton ib_btn5;
            ImageButton ib_btn6;
            ImageButton ib_btn7;
            ImageButton ib_btn8;

            /**
             * Each row binds the same eight button ids whatever the palette type.
             * The eight buttons are looked up once per holder, so binding skips repeated view
             * searches. If the layout lacks an id, that field is null.
             */
            public MyViewHolder(View view) {
                // Each holder keeps the eight button references for its row.
                super(view);

                ib_btn1 = view.findViewById(R.id.ib_btn1);
                ib_btn2 = view.findViewById(R.id.ib_btn2);
                ib_btn3 = view.findViewById(R.id.ib_btn3);
                ib_btn4 = view.findViewById(R.id.ib_btn4);
                ib_btn5 = view.findViewById(R.id.ib_btn5);
                ib_btn6 = view.findViewById(R.id.ib_btn6);
                ib_btn7 = view.findViewById(R.id.ib_btn7);
                ib_btn8 =  view.findViewById(R.id.ib_btn8);

            }}


        /**
         * Binds one palette row: positions the shared cursor, reads palette_id and codes, draws
         * the buttons and installs eight click listeners that capture this row's values.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            Log.d("Position", "" + getItemCount());

            int palletId;
            String palletsCode = null;
            if (cursor != null && cursor.getCount() > 0) {
                // The cursor is positioned on each bind, so every row reads its own palette.
                cursor.moveToPosition(position);
                palletId = cursor.getInt(cursor.getColumnIndex("palette_id"));
                palletsCode = cursor.getString(cursor.getColumnIndex("codes"));

                if ("paint".equals(palletType)) {
                    Gson gson = new Gson();
                    // codes is parsed as a JSON array of strings; the eight reads below need
                    // indices 0 to 7, and a shorter array throws ArrayIndexOutOfBoundsException.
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

                    // Images follow store/<type>/<type>_<id>_<n>.png under the files directory;
                    // e.g. pattern id 7, button 3 is store/pattern/pattern_7_3.png.
                    String press1 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_1.png";
                    String press2 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_2.png";
                    String press3 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_3.png";
                    String press4 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_4.png";
                    String press5 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_5.png";
                    String press6 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_6.png";
                    String press7 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_7.png";
                    String press8 = getFilesDir() + File.separator + "store" + File.separator + palletType + File.separator + palletType + "_" + palletId + "_8.png";

                    // thisObj, the most recent activity, serves as Glide's context here.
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
                // Final copies let the listeners below use this row's code and palette id after
                // the cursor moves on.
                final String code = palletsCode;
                final int finalPalletId = palletId;
                //按当前模式记录所选颜色或纹理
                holder.ib_btn1.setOnClickListener(new View.OnClickListener() {
                    // Button 1: colour modes take the row's colour list as the renderer's defaults
                    // and index 0; pattern and stamp keep the built-in list, load this palette
                    // only when it differs from the loaded one, and take texture 1.
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                // codeLib is replaced only when StringUtils.isNotBlank(code) holds. Otherwise it
                                // keeps its earlier value, which is null until some pick has set
                                // it, and setDefaultColors receives that earlier value.
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 0;
                                break;

                            case StateUtility.RM_STATE_PATTERN:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                // Comparing ids avoids reloading a palette that is already loaded.
                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 1;
                                break;
                            case StateUtility.RM_STATE_STAMP:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 1;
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
                                if (sprayStickerType == 0) {
                                    starSprayColor = 0;
                                } else {
                                    heartSprayColor = 0;
                                }
                                break;

                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 0;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 0;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiSprayStickerColor = 0;
                                if (multiSprayStickerType == 0) {
                                    multiColorStarSprayColor = 0;
                                } else {
                                    multiColorHeartSprayColor = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        // The palette dialog is dismissed when it exists; the scene chooser is
                        // dismissed when it exists or when there is no palette dialog.
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                        // Closing the panels sends the new choice to the renderer through
                        // setStateToRender.
                        closeTotalView();
                    }
                });
                // Button 2 works like button 1 with index 1 and texture 2; e.g. in stencil mode
                // stencilColor becomes 1 and closeTotalView sends stencil with RADIUS_STENCIL.
                holder.ib_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                // Only a non-blank code replaces the stored list; a blank code
                                // keeps the previous palette's list.
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 1;
                                break;

                            case StateUtility.RM_STATE_PATTERN:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                // Picking a button of another pattern row loads that row's palette
                                // first, then texture 2 selects its second image.
                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 2;
                                break;
                            case StateUtility.RM_STATE_STAMP:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 2;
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
                                // The sticker index is written to both the shared and the
                                // type-specific field, as SetClrByState does.
                                sprayStickerColor = 1;
                                if (sprayStickerType == 0) {
                                    starSprayColor = 1;
                                } else {
                                    heartSprayColor = 1;
                                }
                                break;

                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 1;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 1;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                // Button 3: index 2 in colour modes, texture 3 in pattern and stamp; e.g. plain
                // spray stores sprayColor 2 and the renderer gets the row's colours.
                holder.ib_btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 2;
                                break;

                            case StateUtility.RM_STATE_PATTERN:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                // Same palette check as button 1, so switching between buttons of
                                // one row loads the palette only once.
                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 3;
                                break;
                            case StateUtility.RM_STATE_STAMP:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 3;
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
                                if (sprayStickerType == 0) {
                                    starSprayColor = 2;
                                } else {
                                    heartSprayColor = 2;
                                }
                                break;
                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 2;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 2;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                // Button 4: index 3 in colour modes, texture 4 in pattern and stamp; e.g. a stamp
                // tap on a new row loads its palette, sets stampPaletteId and stampTex 4.
                holder.ib_btn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 3;
                                break;
                            case StateUtility.RM_STATE_PATTERN:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);
                                // Once patternPaletteId is set, the built-in pattern buttons later
                                // restore palette 0 because the id is no longer 0.
                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 4;
                                break;
                            case StateUtility.RM_STATE_STAMP:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 4;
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
                                if (sprayStickerType == 0) {
                                    starSprayColor = 3;
                                } else {
                                    heartSprayColor = 3;
                                }
                                break;
                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 3;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 3;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                // Button 5: index 4 in colour modes, texture 5 in pattern and stamp; e.g.
                // multi-colour spray stores multiColorSprayColor 4.
                holder.ib_btn5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);

                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 4;
                                break;

                            case StateUtility.RM_STATE_PATTERN:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 5;
                                break;
                            case StateUtility.RM_STATE_STAMP:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 5;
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
                                // In sticker mode the type set by the star or heart button decides
                                // which colour field changes.
                                sprayStickerColor = 4;
                                if (sprayStickerType == 0) {
                                    starSprayColor = 4;
                                } else {
                                    heartSprayColor = 4;
                                }
                                break;
                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 4;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 4;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                // Button 6: index 5 in colour modes, texture 6 in pattern and stamp; e.g. paint
                // stores paintColor 5 after the row's list reaches the renderer.
                holder.ib_btn6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 5;
                                break;

                            case StateUtility.RM_STATE_PATTERN:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);
                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 6;
                                break;
                            case StateUtility.RM_STATE_STAMP:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 6;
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
                                if (sprayStickerType == 0) {
                                    starSprayColor = 5;
                                } else {
                                    heartSprayColor = 5;
                                }
                                break;
                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 5;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 5;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                // Button 7: index 6 in colour modes, texture 7 in pattern and stamp; e.g. a
                // multi-colour heart sticker stores multiColorHeartSprayColor 6.
                holder.ib_btn7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 6;
                                break;

                            case StateUtility.RM_STATE_PATTERN:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);
                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 7;
                                break;
                            case StateUtility.RM_STATE_STAMP:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);

                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 7;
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
                                if (sprayStickerType == 0) {
                                    starSprayColor = 6;
                                } else {
                                    heartSprayColor = 6;
                                }
                                break;

                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 6;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 6;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                // Button 8: index 7 in colour modes, texture 8 in pattern and stamp; modes outside
                // the switch, such as shape, only close dialogs and panels.
                holder.ib_btn8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (currentMode) {

                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 7;
                                break;

                            case StateUtility.RM_STATE_PATTERN:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);
                                if (patternPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    patternPaletteId = finalPalletId;
                                }
                                patternTex = 8;
                                break;
                            case StateUtility.RM_STATE_STAMP:
                                rmSurfaceView.renderer.setDefaultColors(defaultColours);
                                if (stampPaletteId != finalPalletId) {
                                    rmSurfaceView.updatePallet(currentMode, finalPalletId, null);
                                    stampPaletteId = finalPalletId;
                                }
                                stampTex = 8;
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
                                if (sprayStickerType == 0) {
                                    starSprayColor = 7;
                                } else {
                                    heartSprayColor = 7;
                                }
                                break;

                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 7;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 7;
                                break;

                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
         * Row buttons are laid out side by side in portrait (static orientation 1) and stacked
         * otherwise, matching the list direction chosen by the launch methods.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
              v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pallets_gallery_layout, parent, false);
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.linear_main_pallets);
            if(orientation == 1){
                ll.setOrientation(LinearLayout.HORIZONTAL);
            }else{
                ll.setOrientation(LinearLayout.VERTICAL);
            }
            Log.d("Position", "1:");
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }}


    /**
     * Holder for GalleryAdapter's grid items, kept as the item view's tag.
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
     * BaseAdapter counterpart of PalletsAdapter for grid items: binds a palette cursor row into
     * eight buttons and applies taps to the current mode, but does not close the panels after a
     * tap.
     */
    class GalleryAdapter extends BaseAdapter {
        private Cursor cursor;
        private ViewHolder holder;
        private String paletteType;

        GalleryAdapter(Cursor cursor, String paletteType) {
            super();
            this.cursor = cursor;
            this.paletteType = paletteType;
        }

        @Override
        public int getCount() {
                // The count is the cursor's row count; the cursor must be non-null here, unlike in
                // getView.
                return this.cursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        /**
         * Inflates an item when no view is recycled, then binds the cursor row at this position
         * into the holder stored as its tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // New views get a holder attached as tag; reused views read theirs back below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.dialog_grid_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(position);
                holder = (ViewHolder) convertView.getTag();
                final int paletteId = cursor.getInt(cursor.getColumnIndex("palette_id"));
                final String code = cursor.getString(cursor.getColumnIndex("codes"));
                if (paletteType == "paint") {
                    Gson gson = new Gson();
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
                    // Same file naming as PalletsAdapter: store/<type>/<type>_<id>_<n>.png.
                    String path1 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_1.png";
                    String path2 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_2.png";
                    String path3 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_3.png";
                    String path4 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_4.png";
                    String path5 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_5.png";
                    String path6 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_6.png";
                    String path7 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_7.png";
                    String path8 = getFilesDir() + File.separator + "store" + File.separator + paletteType + File.separator + paletteType + "_" + paletteId + "_8.png";
                    // A signature made from the current time gives each load a new cache key, so
                    // Glide reads the file again instead of reusing a cached image.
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
                    // Button 1 of a grid item: colour modes take the row's list and index 0; stamp
                    // and pattern keep the built-in list, load the row's palette when it differs,
                    // and take texture 1.
                    @Override
                    public void onClick(View view) {
                        // modes: 2 paint, 3 pattern, 4 stamp, 28 spray, 29 stencil,
                        // 31 multi-colour spray, 32 sticker spray, 33 multi-colour sticker spray
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                // Removing one character at each end turns a code of [a,b,c] into
                                // a,b,c. When StringUtils.isNotBlank(code) does not hold, codeLib is left as it
                                // was.
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 0;
                                break;
                            case StateUtility.RM_STATE_STAMP:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                // The palette id comparison skips the reload when this row's
                                // stamps are already loaded.
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 1;
                                break;
                            case StateUtility.RM_STATE_PATTERN:
                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 1;
                                break;
                            case StateUtility.RM_STATE_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 0;
                                break;
                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 0;
                                break;
                            case StateUtility.RM_STATE_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayStickerColor = 0;
                                if (sprayStickerType == 0) {
                                    starSprayColor = 0;
                                } else {
                                    heartSprayColor = 0;
                                }
                                break;
                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiSprayStickerColor = 0;
                                if (multiSprayStickerType == 0) {
                                    multiColorStarSprayColor = 0;
                                } else {
                                    multiColorHeartSprayColor = 0;
                                }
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
                        // Same dismissal rule as PalletsAdapter; no state is sent here, so it
                        // reaches the renderer when a dismissal or a later step resends it.
                        if (paintDialog != null) {
                            DialogHelper.dismissDialog(paintDialog);
                        }
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                    }
                });
                //第二个
                holder.ib_btn2.setOnClickListener(new View.OnClickListener() {
                    // Button 2: index 1 in colour modes and texture 2 in stamp and pattern; e.g.
                    // paint mode stores paintColor 1.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 1;
                                break;
                            case StateUtility.RM_STATE_STAMP:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 2;
                                break;
                            case StateUtility.RM_STATE_PATTERN:
                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 2;
                                break;
                            case StateUtility.RM_STATE_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 1;
                                break;
                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 1;
                                break;
                            case StateUtility.RM_STATE_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                        if (paintDialog == null || chooseDialog != null) {
                            DialogHelper.dismissDialog(chooseDialog);
                        }
                    }
                });
                //第三个
                holder.ib_btn3.setOnClickListener(new View.OnClickListener() {
                    // Button 3: index 2 and texture 3; e.g. stencil mode stores stencilColor 2
                    // with the row's colour list.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 2;
                                break;
                            case StateUtility.RM_STATE_STAMP:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 3;
                                break;
                            case StateUtility.RM_STATE_PATTERN:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 3;
                                break;

                            case StateUtility.RM_STATE_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 2;
                                break;
                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 2;
                                break;
                            case StateUtility.RM_STATE_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                    // Button 4: index 3 and texture 4; e.g. in pattern mode a new row updates the
                    // palette and patternTex becomes 4.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 3;
                                break;
                            case StateUtility.RM_STATE_STAMP:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 4;
                                break;
                            case StateUtility.RM_STATE_PATTERN:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 4;
                                break;
                            case StateUtility.RM_STATE_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 3;
                                break;
                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 3;
                                break;
                            case StateUtility.RM_STATE_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                    // Button 5: index 4 and texture 5; e.g. sticker mode with type 1 stores
                    // heartSprayColor 4.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 4;
                                break;
                            case StateUtility.RM_STATE_STAMP:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 5;
                                break;
                            case StateUtility.RM_STATE_PATTERN:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 5;
                                break;
                            case StateUtility.RM_STATE_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 4;
                                break;
                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 4;
                                break;
                            case StateUtility.RM_STATE_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                    // Button 6: index 5 and texture 6; e.g. multi-colour spray stores
                    // multiColorSprayColor 5.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 5;
                                break;
                            case StateUtility.RM_STATE_STAMP:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 6;
                                break;
                            case StateUtility.RM_STATE_PATTERN:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 6;
                                break;
                            case StateUtility.RM_STATE_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 5;
                                break;
                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 5;
                                break;
                            case StateUtility.RM_STATE_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                    // Button 7: index 6 and texture 7; e.g. stamp mode on the loaded row only sets
                    // stampTex to 7.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 6;
                                break;
                            case StateUtility.RM_STATE_STAMP:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 7;
                                break;
                            case StateUtility.RM_STATE_PATTERN:
                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 7;
                                break;
                            case StateUtility.RM_STATE_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 6;
                                break;
                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 6;
                                break;
                            case StateUtility.RM_STATE_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                    // Button 8: index 7 and texture 8; modes without a case, such as erase, change
                    // no field.
                    @Override
                    public void onClick(View view) {
                        switch (currentMode) {
                            case StateUtility.RM_STATE_PAINT:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                paintColor = 7;
                                break;
                            case StateUtility.RM_STATE_STAMP:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (stampPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    stampPaletteId = paletteId;
                                }
                                stampTex = 8;
                                break;
                            case StateUtility.RM_STATE_PATTERN:

                                rmSurfaceView.renderer.setDefaultColors(PotteryWheelActivity.defaultColours);
                                if (patternPaletteId != paletteId) {
                                    rmSurfaceView.updatePallet(currentMode, paletteId, null);
                                    patternPaletteId = paletteId;
                                }
                                patternTex = 8;
                                break;
                            case StateUtility.RM_STATE_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                sprayColor = 7;
                                break;
                            case StateUtility.RM_STATE_STENCIL:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                stencilColor = 7;
                                break;
                            case StateUtility.RM_STATE_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_STICKER_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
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
                            case StateUtility.RM_STATE_MULTI_COLOR_SPRAY:
                                if (StringUtils.isNotBlank(code)) {
                                    codeLib = code.substring(1, code.length() - 1);
                                }
                                Log.d("colorsLib", codeLib);
                                rmSurfaceView.renderer.setDefaultColors(codeLib);
                                multiColorSprayColor = 7;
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

            }

            return convertView;
        }

		/**
		 * The row position doubles as the item id.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}}

	/**
	 * List adapter for scene choices: each position holds a scene palette id, 0 being the built-in
	 * background; a tap closes the chooser and sets the scene, but only when the scene's .obj and
	 * .mtl files both exist.
	 */
	public class SceneDialogAdapter extends BaseAdapter {

		Context context;
		int[] pltIds;

		SceneDialogAdapter(Context c, int[] pltIds) {
			context = c;
			this.pltIds = pltIds;
		}

		@Override
		public int getCount() {
			return pltIds.length;

		}

		@Override
		public Object getItem(int position) {
			return pltIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// A new item view is inflated on every call; convertView is not reused.
			View listItem = inflater.inflate(R.layout.scene_list_item, null);
			final ImageView scene = (ImageView) listItem.findViewById(R.id.scene_img);

			if (pltIds[position] == 0) {
				Glide.with(PotteryWheelActivity.this).load(R.drawable.canvas_bg_small).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(scene);
			} else {
				// Scene previews are named scene_<id>_<id>.png; e.g. id 5 gives
				// store/scene/scene_5_5.png.
				String imguri = rmGlobal.getFilesDir() + File.separator + "store" + File.separator + "scene"
						+ File.separator + "scene_" + pltIds[position] + "_" + pltIds[position] + ".png";
				Glide.with(PotteryWheelActivity.this).load(imguri).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(scene);
			}
			scene.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					chooseDialog.dismiss();
					if (pltIds[position] == 0) {
						rmSurfaceView.renderer.setScreenScene(pltIds[position]);
					} else {
						String objFilePath = rmGlobal.getFilesDir() + File.separator + "store" + File.separator
								+ "scene" + File.separator + "scene_" + pltIds[position] + "_" + pltIds[position]
								+ ".obj";
						String mtlFilePath = rmGlobal.getFilesDir() + File.separator + "store" + File.separator
								+ "scene" + File.separator + "scene_" + pltIds[position] + "_" + pltIds[position]
								+ ".mtl";
						File objFile = new File(objFilePath);
						File mtlFile = new File(mtlFilePath);
						// Both geometry files must exist before the renderer switches; otherwise a
						// toast asks to try later and the scene stays unchanged.
						if (objFile.exists() && mtlFile.exists()) {
							Log.d("Check", "Files Exsists");
							rmSurfaceView.renderer.setScreenScene(pltIds[position]);
						} else {
							Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			});
			return listItem;
		}}

	/**
	 * RecyclerView version of the scene list; launchSceneDialog uses this one with the ids from
	 * getPidsFromDB.
	 */
	public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.MyViewHolder> {

		Context context;
		int[] pltIds;

		public SceneAdapter(Context c, int[] pltIds) {
			context = c;
			this.pltIds = pltIds;
		}

		@Override
		public int getItemCount() {
			return pltIds.length;

		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, final int position) {
			System.out.println("position: " + position + " palletId: " + pltIds[position]);
			// Scene 0 shows the built-in background drawable; other ids load their stored preview
			// image.
			if (pltIds[position] == 0) {
				Glide.with(PotteryWheelActivity.this).load(R.drawable.canvas_bg_small).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.scene);
			} else {
				String imguri = rmGlobal.getFilesDir() + File.separator + "store" + File.separator + "scene"
						+ File.separator + "scene_" + pltIds[position] + "_" + pltIds[position] + ".png";
				Glide.with(PotteryWheelActivity.this).load(imguri).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.scene);
			}
			holder.scene.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					System.out.println("curent mode in scene: " + currentMode);
					// The chooser closes before the scene is checked, so a missing file still
					// closes it and only shows a toast.
					chooseDialog.dismiss();
					if (pltIds[position] == 0) {
						rmSurfaceView.renderer.setScreenScene(pltIds[position]);
					} else {
						String objFilePath = rmGlobal.getFilesDir() + File.separator + "store" + File.separator
								+ "scene" + File.separator + "scene_" + pltIds[position] + "_" + pltIds[position]
								+ ".obj";
						String mtlFilePath = rmGlobal.getFilesDir() + File.separator + "store" + File.separator
								+ "scene" + File.separator + "scene_" + pltIds[position] + "_" + pltIds[position]
								+ ".mtl";
						File objFile = new File(objFilePath);
						File mtlFile = new File(mtlFilePath);
						if (objFile.exists() && mtlFile.exists()) {
							Log.d("Check", "Files Exsists");
							rmSurfaceView.renderer.setScreenScene(pltIds[position]);
							System.out.println("curent mode in scene: " + currentMode);

						} else {
							Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT)
									.show();
						}
					}

				}
			});

		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Items are inflated without a parent, so the item layout's own size parameters are
			// not applied by the list.
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View listItem = inflater.inflate(R.layout.scene_list_item, null);
			MyViewHolder holder = new MyViewHolder(listItem);

			return holder;
		}

		public class MyViewHolder extends RecyclerView.ViewHolder {

			ImageView scene;
			TextView sceneName;

			public MyViewHolder(View view) {
				super(view);
				scene = (ImageView) view.findViewById(R.id.scene_img);
				sceneName = (TextView) view.findViewById(R.id.scene_name);
			}}}

	/**
	 * Runs the client queue after updateReallyPoints: a wait dialog replaces the shared dialog,
	 * processQueue runs in the background, then the queue row is looked up to reload points, and
	 * showDialog ends the flow.
	 */
	static class CloudSyncTask extends AsyncTask<Void, Void, Void> {

		private LayoutInflater inflater;
		private View view;
		private TextView textViewMsg;
		String stringResId;

		public CloudSyncTask(String s) {
			stringResId = s;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The shared dialog is dismissed first so the wait dialog can take its place.
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			inflater = (LayoutInflater) thisObj.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.progress_layout, null);
			textViewMsg = (TextView) view.findViewById(R.id.progress_layout_textview);
			textViewMsg.setText(thisObj.getResources().getString(R.string.please_wait));
			AlertDialog.Builder builder = new AlertDialog.Builder(thisObj);
			builder.setView(view);
			dialog = builder.create();
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The queue is processed off the UI thread through rmGlobal's callback.
			rmGlobal.getCallback().processQueue();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}

			// Reads the static queIdToInsert and clientQueAdapter set by updateReallyPoints, so
			// the task must follow that call.
			queIdCursor = clientQueAdapter.getById(queIdToInsert);
			int id = 0;
			String entity = "";
			while (queIdCursor.moveToNext()) {
				id = queIdCursor.getInt(queIdCursor.getColumnIndex("rm_que_id"));
				entity = queIdCursor.getString(queIdCursor.getColumnIndex("entity"));
				Log.d("PotteryWheelActivity", "queID : " + id + "/n entity : " + entity);
			}

			// Points are reloaded when the last row read has the inserted id or is a REALLY_POINTS
			// entry; with no rows, id stays 0 and entity empty, so nothing is reloaded.
			if (id == queIdToInsert || entity.equalsIgnoreCase("REALLY_POINTS")) {

				PotteryUtil pu = new PotteryUtil();
				pu.loadRMPoints();

				Log.d("PotteryWheelActivity", "if queiD is present");

			} else {
				Log.d("PotteryWheelActivity", "if queiD is not there");
			}

			showDialog(modelFiles);

		}}

	/**
	 * Hides the rotation and edit tables when they are visible; its other steps only call the base
	 * class.
	 */
	static class CloseTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("WrongThread")
		@Override
		protected Void doInBackground(Void... params) {
			if (rotationInputLayout != null && rotationInputLayout.getVisibility() == View.VISIBLE) {
				rotationInputLayout.setVisibility(View.GONE);
			}
			if (editInputLayout != null && editInputLayout.getVisibility() == View.VISIBLE) {
				editInputLayout.setVisibility(View.GONE);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}}

	/**
	 * Saves a model in three steps: the model row is written in onPreExecute, the renderer writes
	 * the files in the background, and onPostExecute routes on checkFiles.
	 */
	static class SaveTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			final LocalModelAdapter model = new LocalModelAdapter(rmGlobal);
			// The LIP keyword, set by createFiles or the lip button, decides modelHasLip, which
			// doFurtherForModel passes to the volume service.
			hasLip = rmGlobal.getKeywords();
			modelHasLip = hasLip != null;

			// The row is keyed by the selected user id and the modelId that createFiles chose.
			model.saveModel(Integer.parseInt(rmGlobal.getSelectedModelId()), modelId, 0.0, "Testing", "Glaze",
					RMGlobalState.currentScreen, "FINISHED", 1.0, rmGlobal.getKeywords(), RMGlobalState.lastSearchTerm,
					null, null, "pending");
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Reaches the renderer through the most recent instance's surface view.
			thisObj.rmSurfaceView.renderer.saveFiles();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 0 deletes the model, 1 continues with the current wait dialog, 2 closes it and
			// retakes the screenshot.
			int outputOfCheckFiles = checkFiles();
			switch (outputOfCheckFiles) {
			case 0:
				progressDialog.dismiss();
				deleteModelDataInDb();
				break;
			case 1:
				doFurtherForModel(progressDialog);
				break;
			case 2:
				progressDialog.dismiss();
				new ScreenShtGeneration().execute();
				break;

			default:
				break;
			}

		}}

	/**
	 * Retakes a missing or blank screenshot up to three times, then continues the save or deletes
	 * the model.
	 */
	static class ScreenShtGeneration extends AsyncTask<Void, Void, Integer> {

		/**
		 * Counts attempts for this task only; each new task starts from 0.
		 */
		int tryCount = 0;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Replaces the static progressDialog, which doFurtherForModel or the failure path
			// dismisses.
			progressDialog = DialogHelper.showProgressDialog(thisObj,
					thisObj.getResources().getString(R.string.saving_model));
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Retry the screenshot at most three times until the file exists
			while ((tryCount < 3) && (!isFileCreated(1))) {
				// Each attempt waits one second inside takeScreenShot, so the loop lasts at most
				// about three seconds.
				takeScreenShot();
				tryCount++;
			}
			// The count is 0 when the screenshot already exists, which leads straight to
			// doFurtherForModel.
			return tryCount;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A count of 3 takes the delete path unless the last attempt made the file. Any lower
			// count carries on with the model.
			if (result == 3 && !isFileCreated(1)) {
				DialogHelper.dismissDialog(progressDialog);
				deleteModelDataInDb();
			} else {
				doFurtherForModel(progressDialog);
			}
		}}}

package com.sylanex.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.pojo.ModelFiles;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;

// Paint wheel screen: on startup it restores the saved tool state and shows the help
// and message dialogs when needed.
public class PaintWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener{


    private boolean firstTimeMessageShow = false;
    private boolean secondTimeMessageShow = false;
    RMSurfaceView rmSurfaceView;
    private boolean isStop;
    /**
     * Static, so the dialog reference is shared by every instance of this activity and is
     * dismissed in onDestroy.
     */
    static Dialog dialog;
    private static ModelFiles modelFiles;
    static PaintWheelActivity thisObj;
    private static Context context;
    private static LayoutInflater layoutInflater;
    static RMGlobalState rmGlobal;

    private static int selected3dModelId;

    /**
     * These radii are only the fresh-start values; a restored bundle overwrites every one of them
     * except none, so all eleven are saved and restored.
     */
    double RADIUS_PAINT = 0.009;
    double RADIUS_STAMP = 0.1;
    double RADIUS_PATTERN = 0.062;
    double RADIUS_SPRAY = 0.204;
    double RADIUS_SPRAY_HEART = 0.204;
    double RADIUS_SPRAY_STAR = 0.204;
    double RADIUS_SPRAY_MULTI_COLOR_HEART = 0.204;
    double RADIUS_SPRAY_MULTI_COLOR_STAR = 0.204;
    double RADIUS_SPRAY_MULIT_COLOR = 0.204;

    double RADIUS_SPRAY_SPRICKLE = 12.5;
    double RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 12.5;

    private static int txtCount;

    /**
     * The starting mode 2 and spray mode 28 use the same codes as the restore switch in onCreate.
     */
    private int currentMode = 2;
    private int sprayMode = 28;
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
    private int patternTex = 1;
    private int stampTex = 1;

    private int paintProgress;
    private int sprayProgess;
    private int heartSprayProgess;
    private int starSprayProgess;
    private int multiHeartSprayProgess;
    private int multiStarSprayProgess;
    private int multiSprayProgess;
    private int spraySprackleProgess;
    private int spraySprackleProgessMultiColor;

    private static PotteryUtil rmMobileUtil;

    private static ImageView viewIv;
    private static ImageView paintIv;
    private static ImageView brushIv;
    private static ImageView sprayIv;
    private static ImageView bucketIv;
    private static ImageView eraserIv;

    private static TextView viewText;
    private static TextView paintText;
    private static TextView brushText;
    private static TextView sprayText;
    private static TextView bucketText;
    private static TextView eraserText;

    private static ImageButton normalSpray;
    private static ImageButton sprayStar;
    private static ImageButton sprayHeart;
    private static ImageButton multiColorStarSpray;
    private static ImageButton multiColorHeartSpray;
    private static ImageButton multiSpray;

    int sprayStickerType;
    int multiSprayStickerType;

    private static RelativeLayout spraySeekBarLayout;

    private String messageToPaint;
    private int isPaintMessageShow = 0;
    private int isSprayPurchased = 0;
    private int numberOfDays = 0;
    private static int orientation;

    private int sprayCost = 0;
    private int stencilCost = 0;
    boolean isSaveModelDialogShow = false;

    private static SQLiteDatabase database;

    /**
     * Order matters here: preferences are read first, then the icons are set up, then any saved
     * state restores the mode and its highlights, and only after that do the static references,
     * the help overlay and the message dialogs get their turn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.e("ActivityCheck", "activity oncreate");
        rmGlobal = RMGlobalState.getInstance();
        rmGlobal.setSelectedIndex(4);
        // The pending path always ends with the file separator, so a bare file name can be
        // appended to it.
        rmGlobal.setPendingText(rmGlobal.getFilesDir().getAbsolutePath() + File.separator);
        setContentView(R.layout.activity_paint_activity_new);
        database = rmGlobal.getDatabase();

        rmSurfaceView = (RMSurfaceView) findViewById(R.id.surface);
        rmMobileUtil = new PotteryUtil();
        String texture = getIntent().getStringExtra("texture");
        System.out.println("Select clay: " + texture);
        // Both extras fall back to 1 when the launching intent omits them.
        txtCount = getIntent().getIntExtra("texture_count", 1);
        selected3dModelId = getIntent().getIntExtra("selected3dModel", 1);
        if (rmGlobal.isAdsDisplayEnabled())
            SocialHelper.onActivityStop(PaintWheelActivity.this);
        SharedPreferences pref;
        pref = PotteryUtil.getPreferences();
        isSprayPurchased = pref.getInt(RMGlobalState.sprayEnabledKey, 0);
        // A null result means no update message has been stored.
        messageToPaint = pref.getString(RMGlobalState.updateMessageKey, null);
        isPaintMessageShow = pref.getInt(RMGlobalState.updateMessageShowKey, 0);
        numberOfDays = pref.getInt(RMGlobalState.updateDaysKey, 0);
        sprayCost = pref.getInt("spraycost", 0);
        stencilCost = pref.getInt("stencilcost", 0);
        firstTimeMessageShow = pref.getBoolean("FIRST_MESSAGE_PAINT", false);
        secondTimeMessageShow = pref.getBoolean("SECOND_MESSAGE_PAINT", false);
        RMGlobalState.currentScreen = texture;

        // This runs before the restore block because the switch below colours and hides the icon,
        // text and spray views.
        setupIcons();

        // Every key read here must match the key the state was saved under. A key missing from the
        // bundle reads as 0, false or 0.0, not as the field default, so a renamed key would
        // silently reset that value, and a radius would become 0.0.
        if (savedInstanceState != null) {
            // Read first so the save dialog can be reopened once the rest of the state is in
            // place.
            isSaveModelDialogShow = savedInstanceState.getBoolean("saveModelDialogShow");
            currentMode = savedInstanceState.getInt("currentmode");
            sprayStickerType = savedInstanceState.getInt("stickerspraytype");
            multiSprayStickerType = savedInstanceState.getInt("multistckerspraytype");
            // Restores whether the wheel was stopped at the time the state was saved.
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
            // patternTex is restored from the "paintTex" key; the save side has to use that same
            // key.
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
            // Palette ids default to 0 when absent, the same as their field defaults.
            patternPaletteId = savedInstanceState.getInt("patternPaletteId");
            stampPaletteId = savedInstanceState.getInt("stampPaletteId");

            // Highlight the tool that belongs to the restored mode
            switch (currentMode) {
                case 0:
                    highLightView(viewIv, viewText);
                    break;
                case 2:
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
                case 11:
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
                case 28:
                    highLightView(paintIv, paintText);
                    // Each spray case copies the mode into sprayMode, so returning to the spray
                    // tool later picks the same spray variant.
                    sprayMode = currentMode;
                    brushIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    brushText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    sprayIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    sprayText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.acrylic_dark_blue_color));
                    bucketIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    bucketText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserIv.setColorFilter(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    eraserText.setTextColor(ContextCompat.getColor(PaintWheelActivity.this, R.color.unselected_color));
                    // Only the plain spray (28) and multicolour spray (31) show the size seek bar;
                    // the sticker sprays (32, 33) hide it.
                    spraySeekBarLayout.setVisibility(View.VISIBLE);
                    normalSpray.setVisibility(View.VISIBLE);
                    sprayStar.setVisibility(View.GONE);
                    sprayHeart.setVisibility(View.GONE);
                    multiColorStarSpray.setVisibility(View.GONE);
                    multiColorHeartSpray.setVisibility(View.GONE);
                    multiSpray.setVisibility(View.GONE);
                    break;
                case 32:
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
                    // A sticker type of 0 means the star button is the one shown; any other value
                    // shows the heart button.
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
                case 31:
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
                case 33:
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
                    // Same rule for the multicolour stickers: 0 shows the multicolour star,
                    // anything else the multicolour heart.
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

            // Reopens the save dialog when it was open at the time the state was saved, for
            // example across a rotation.
            if (isSaveModelDialogShow)
                saveModelDialogShow();

        }

        context = PaintWheelActivity.this;
        layoutInflater = getLayoutInflater();
        modelFiles = rmGlobal.getModelFiles();
        thisObj = PaintWheelActivity.this;
        // The help overlay appears only while the "paintscreenshowcase" preference flag is unset.
        if (!PotteryUtil.getPrefFlag("paintscreenshowcase"))
            startHelpView(viewIv, getResources().getString(R.string.message_title_showcase_text), getResources().getString(R.string.message_content_paint_showcase_text));
        // The first message shows for any positive day count except 5, once per install, since the
        // flag is committed straight after. A count of 0 shows nothing. Day 5 is kept for the
        // second message, so the first branch never fires on that day even when its flag is still
        // unset.
        if (!firstTimeMessageShow && numberOfDays > 0 && numberOfDays != 5) {
            paintMessageDailog();
            SharedPreferences.Editor editor = PotteryUtil.getPreferencesEditor();
            editor.putBoolean("FIRST_MESSAGE_PAINT", true);
            // commit() writes synchronously, so the flag is stored before the activity can be
            // killed and the same message cannot show twice.
            editor.commit();
        } else if ((numberOfDays == 5) && !secondTimeMessageShow) {
            paintMessageDailog();
            SharedPreferences.Editor editor = PotteryUtil.getPreferencesEditor();
            editor.putBoolean("SECOND_MESSAGE_PAINT", true);
            editor.commit();
        }
        // Kept in a static field, so it holds the orientation of the most recently created
        // instance.
        orientation = getResources().getConfiguration().orientation;
    }

    /**
     * Dismisses the shared dialog along with this instance, so it is not left showing once the
     * activity is gone.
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
}

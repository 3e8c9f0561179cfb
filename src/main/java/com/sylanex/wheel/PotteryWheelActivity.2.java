package com.sylanex.wheel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.util.VerticalSeekBar;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;

import uk.co.samuelwall.materialtaptargetprompt.b;

public class PotteryWheelActivity extends Activity  implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {

    static RMGlobalState rmGlobal;
    /**
     * This is static so that the static isFileCreated can resolve the files directory. It must be
     * assigned before that method runs.
     */
    private static Context context;

    VerticalSeekBar paintVerticalSeekBar,sprayVerticalSeekBar;
    SeekBar paintHorizontalSeekBar,sprayHorizontalSeekBar;
    private int paintProgress = 0;
    private int sprayProgess = 0;
    private int spraySprackleProgess = 0;
    private int spraySprackleProgessMultiColor = 0;
    private int heartSprayProgess = 0;
    private int starSprayProgess = 0;
    private int multiHeartSprayProgess = 0;
    private int multiStarSprayProgess = 0;
    private int multiSprayProgess = 0;
    private int stencilProgess = 0;
    private int stampProgess = 0;
    private int patternProgess = 0;
    int sprayStickerType;
    int multiSprayStickerType;
    ImageButton paintButton1;
    ImageButton paintButton2;
    ImageButton paintButton3;
    ImageButton paintButton4;
    ImageButton paintButton5;
    ImageButton paintButton6;
    ImageButton paintButton7;
    ImageButton paintButton8;

    /**
     * These initial radii are also the values that getProgress compares against to decide whether
     * a tool is still at its default slider position.
     */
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

    // maintains mode according to icon clicks , 1 for shape etc
    private int currentMode = 1;
    private long mLastClickTime;
    private boolean userInViewMode;
    private boolean isSprayEnable;
    private static ImageView shapeIv, saveIv, menuIv, resetIv, undoIv;
    private static TextView brushText, sprayText,
            stencilText, eraserText;
    private static TableLayout rotationInputLayout;
    private static TableLayout editInputLayout;
    private static RelativeLayout spraySeekBarLayout;
    LinearLayout sprayTypesLayout;

    /**
     * paintMode holds the paint, stencil or spray variant: 2 for paint, 29 for stencil, and
     * sprayMode while spraying. sprayMode starts as plain spray, 28.
     */
    private int paintMode = 2;
    private int sprayMode = 28;
    private static int modelId;


    private int currentSylaNexPoints = 0;
    /**
     * Position in the help tour run by getNextView; it starts at 1 and ends at 9.
     */
    private int shownButton = 1;
    /**
     * 1 means bought. Every other value is treated as not bought by the spray and stencil tools.
     */
    private int isSprayPurchased = 0, isStencilPurchased = 0;
    /**
     * Any value above 0 unlocks spray and stencil regardless of purchase.
     */
    private int numberOfDays = 0;
    private int sprayCost = 0, stencilCost = 0;
    private static LinearLayout brushLayout;
    private static ImageView brush1;
    private static ImageView spray1;
    private static ImageView stencil1;


    private static ImageView paint1;
    private static ImageView pattern1;
    private static ImageView stamp1;

    private static ImageView eraser1;
    private static ImageView previousIconView;

    private static TextView previousIconText;
    /**
     * Maps ImageType 1..5 to model file types 4, 5, 2, 1 and 3 under the app files directory, for
     * the current display mode. Any other ImageType returns false. This is static, so context and
     * rmGlobal must already be set. It also overwrites the shared modelId.
     */
    static boolean isFileCreated(int ImageType) {

    	modelId = rmGlobal.getDisplayMode();
		boolean fileCreated = false;
        switch (ImageType)
        {
            // check if screenshot created and is not blank
            case 1:
                String filePathScreenShot=context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 4);
                try {
                    boolean screenShotValid;
                    // Only type 1 also checks the file's content. The other types count as created
                    // as soon as the file exists.
                    if (new File(filePathScreenShot).exists()) {
                        Bitmap bmp=BitmapFactory.decodeFile(filePathScreenShot);
                        // detects a black screenshot
                        screenShotValid=!rmMobileUtil.isBlankBitmap(bmp);
                    } else {
                        screenShotValid = false;
                    }
                    Log.d("SCREENSHOTFILE", "FILE STATUS : " + screenShotValid);
                    // This is only reached when no exception was thrown. A failure while decoding
                    // or checking leaves the result false.
                    fileCreated = screenShotValid;
                } catch (Exception e) {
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

    ImageButton helpButton;
	private b hepBtnMaterialTrgt;

    private void initalisePaintButtons() {
        paintButton1 = (ImageButton) findViewById(2131296406);
        paintButton2 = (ImageButton) findViewById(2131296414);
        paintButton3 = (ImageButton) findViewById(2131296415);
        paintButton4 = (ImageButton) findViewById(2131296416);
        paintButton5 = (ImageButton) findViewById(2131296417);
        paintButton6 = (ImageButton) findViewById(2131296418);
        paintButton7 = (ImageButton) findViewById(2131296419);
        paintButton8 = (ImageButton) findViewById(2131296420);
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
     * Hides the input panels and switches the renderer to shape state 1. Shape mode is also what
     * view mode returns to when currentMode is 1.
     */
    private void getShapeFunctionality() {

        rotationInputLayout.setVisibility(View.GONE);
        editInputLayout.setVisibility(View.GONE);
        userInViewMode = false;
        currentMode = 1;
        RMSurfaceView.renderer.onStateClick(1, 0, 0, 0.0F, false);
    }


    /**
     * Toggles view mode. Entering it sends state 0 to the renderer. Leaving it restores the last
     * tool: shape through onStateClick directly, and modes 2, 3, 4, 28 and 29 through
     * setStateToRender. Any other mode leaves the renderer in view state.
     */
    private void getViewFunctionality() {
        rotationInputLayout.setVisibility(View.GONE);
        editInputLayout.setVisibility(View.GONE);
        if (userInViewMode) {
            userInViewMode = false;
            switch (currentMode) {
                case 1:
                    RMSurfaceView.renderer.onStateClick(1, 0, 0, 0.0F, false);
                    break;
                case 2:
                    setStateToRender(currentMode);
                    break;
                case 28:
                    setStateToRender(currentMode);
                    break;
                case 29:
                    setStateToRender(currentMode);
                    break;
                case 4:
                    setStateToRender(currentMode);
                    break;
                case 3:
                    setStateToRender(currentMode);
                    break;
                default:
                    break;
            }

        } else {
            userInViewMode = true;
            RMSurfaceView.renderer.onStateClick(0, 0, 0, 0.0F, false);
        }
    }

    private void getBrushFunctionality() {
        currentMode = 2;
        paintMode = 2;
        launchPaintDialog(true);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // The same view id is cast to SeekBar in portrait and to VerticalSeekBar in landscape.
            // Each orientation's layout must put the matching type under that id, or the cast
            // throws.
            paintHorizontalSeekBar = (SeekBar) findViewById(2131296826);
        }
        else{
            paintVerticalSeekBar = (VerticalSeekBar) findViewById(2131296826);
        }

        if (paintVerticalSeekBar != null) {
        	paintVerticalSeekBar.setOnSeekBarChangeListener(this);
        	paintVerticalSeekBar.setProgress(getProgress("paint_radius"));
            // Adding one keeps the brush size at least 1 when the slider is at 0. For example, the
            // default position 16 gives size 17.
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
     * Hidden layouts and leaving view mode take effect even for a click that is then ignored.
     */
    private void getStampFunctionality() {

        userInViewMode = false;

        long nowTime = SystemClock.uptimeMillis();
        long diff = nowTime - mLastClickTime;
        // The time is updated before the check, so each rapid click restarts the 300 ms window.
        // The stamp and pattern tools share mLastClickTime, so switching between them within 300
        // ms is also ignored.
        mLastClickTime = nowTime;
        rotationInputLayout.setVisibility(View.GONE);
        editInputLayout.setVisibility(View.GONE);
        // ignore clicks within 0.3 seconds of the last one
        if (diff <= 300)
            return;

        currentMode = 4;

        launchStampDialog();
        setStateToRender(currentMode);

    }

    private void getPatternFunctionality() {

        userInViewMode = false;
        rotationInputLayout.setVisibility(View.GONE);
        editInputLayout.setVisibility(View.GONE);
        long nowTime = SystemClock.uptimeMillis();
        long diff = nowTime - mLastClickTime;
        mLastClickTime = nowTime;

        if (diff <= 300)
            return;
        currentMode = 3;

        launchPatternDialog();
        setStateToRender(currentMode);
    }

    private void getStencilFuntionality() {

        // The purchase prompt is shown only when the stencil is neither bought nor covered by
        // remaining days. The tool is set up below only in the opposite case, so an unpaid click
        // stops after the prompt.
        if (isStencilPurchased == 0 && numberOfDays <= 0) {
            buySprayItem(getString(R.string.buy_stencil), stencilCost, "STENCIL");
        }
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
            currentMode = 29;
            paintMode = 29;
            launchPaintDialog(true);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                paintHorizontalSeekBar = (SeekBar) findViewById(2131296826);
            }
            else{
                paintVerticalSeekBar = (VerticalSeekBar) findViewById(2131296826);
            }

            if (paintVerticalSeekBar != null) {
            	paintVerticalSeekBar.setOnSeekBarChangeListener(this);
            	paintVerticalSeekBar.setProgress(getProgress("paint_radius"));
                setBrushSize(paintVerticalSeekBar.getProgress() + 1);

            }
            if (paintHorizontalSeekBar != null) {
                paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                // In portrait the stencil slider starts from the stencil radius key, while in
                // landscape it starts from the paint radius key.
                paintHorizontalSeekBar.setProgress(getProgress("stencil_radius"));
                setBrushSize(paintHorizontalSeekBar.getProgress() + 1);

            }
            setStateToRender(currentMode);
        }
    }

    private void getSprayFunctionality() {

        // Same gating as the stencil tool. The spray tool is set up only when it is bought or days
        // remain.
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
            // The spray variant is carried in paintMode. currentMode is left as it was, and that
            // value is what gets sent to the renderer below.
            paintMode = sprayMode;
            launchPaintDialog(true);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                paintHorizontalSeekBar = (SeekBar) findViewById(2131296826);
                sprayHorizontalSeekBar = (SeekBar) findViewById(2131296519);

            }
            else{
                paintVerticalSeekBar = (VerticalSeekBar) findViewById(2131296826);
                sprayVerticalSeekBar = (VerticalSeekBar) findViewById(2131296519);
            }

            if (paintVerticalSeekBar != null) {
            	paintVerticalSeekBar.setOnSeekBarChangeListener(this);
                // sprayMode selects the saved slider position. 28 is plain spray; 32 is a sticker
                // spray, star when sprayStickerType is 0 and heart otherwise; 33 is the
                // multi-color sticker, chosen the same way by multiSprayStickerType; 31 is
                // multi-color. Any other mode keeps the slider's current position.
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
                    // Case 31 falls into default, which only breaks, so there is no further
                    // effect.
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
                // The sparkle slider is set only for modes 28 and 31. Other modes keep its current
                // position but still apply it as the spray size.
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

    private static PotteryUtil rmMobileUtil;

    /**
     * Restores the previously selected icon to the unselected color before highlighting the new
     * one. The previous icon is kept in static fields, so it carries over across instances of this
     * activity.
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
     * Reads the silver points from the first row. With no rows, it returns the value cached from
     * the last successful read, which starts at 0.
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
     * Steps the help tour one prompt per call, using shownButton from 1 to 9. Step 1 also shows
     * the help button. Step 9 hides it, sets the preference flag for this screen, and acts on the
     * help-button prompt only if one was created. shownButton stays at 9 afterwards, so later
     * calls repeat that final step.
     */
    private void getNextView() {

        switch (shownButton) {
            case 1:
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
                    hepBtnMaterialTrgt.g();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Gives the slider position for a tool's radius key. While the radius field still holds its
     * initial value, it returns a fixed default position: 16 for paint, spray and the sticker
     * sprays, 34 for pattern and stamp, and 50 for sparkle. Otherwise it returns the stored
     * progress field. An unknown key returns 0. Keys are matched case-insensitively and must be
     * spelled exactly as the callers spell them.
     */
    private int getProgress(String strTempo) {
        if (strTempo.equalsIgnoreCase("paint_radius")) {
            // This is an exact double comparison against the same literal as the field's
            // initializer. If the initial value in the field declarations changes without changing
            // it here too, the default position is lost and the stored progress (initially 0) is
            // used instead.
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

}

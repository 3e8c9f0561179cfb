package com.sylanex.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.belvenor.sylanex.common.util.RMUtility;
import com.sylanex.android.filament.textured.PaintWheelPbrActivity;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.PointsHistoryAdapter;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.pojo.ModelFiles;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.ModelFileHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.VerticalSeekBar;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.commons.lang3.c_2;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Several views and the instance itself are held in static fields, so the static helpers here act
 * on whichever instance last assigned them.
 */
public class PaintWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        DialogInterface.OnDismissListener {
    static RMGlobalState rmGlobal;
    static Dialog progressDialog;

    private static int txtCount;
    private static ModelFiles modelFiles;
    SeekBar paintHorizontalSeekBar;
    SeekBar sprayHorizontalSeekBar;
    VerticalSeekBar paintVerticalSeekBar;
    VerticalSeekBar sprayVerticalSeekBar;
    LinearLayout sprayTypesLayout;
    private boolean userInViewMode;
    private MaterialTapTargetPrompt hepBtnMaterialTrgt;
    /**
     * getProgress compares these radii with exact double literals, so changing a default here
     * means changing the matching literal there too.
     */
    double RADIUS_PAINT = 0.009;
    double RADIUS_SPRAY = .204;
    double RADIUS_SPRAY_HEART = 0.204;
    double RADIUS_SPRAY_STAR = 0.204;
    double RADIUS_SPRAY_MULTI_COLOR_HEART = 0.204;
    double RADIUS_SPRAY_MULTI_COLOR_STAR = 0.204;
    double RADIUS_SPRAY_MULIT_COLOR = 0.204;
    double RADIUS_SPRAY_SPRICKLE = 12.5;
    double RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 12.5;
    double RADIUS_STAMP = 0.1;
    double RADIUS_PATTERN = 0.062;
    private static TextView bucketText;
    private static ImageView bucketIv;
    private static TextView brushText;
    private static ImageView brushIv;
    private static TextView eraserText;
    private static ImageView eraserIv;
    private static TextView sprayText;
    private static ImageView sprayIv;
    private static LinearLayout brushLayout;
    private static RelativeLayout paintseekBarLayout;
    private static RelativeLayout spraySeekBarLayout;
    static PaintWheelActivity thisObj;
    /**
     * Mode 2 is the value getBrushFunctionality sets, so a new screen starts in the same mode as
     * the brush.
     */
    private int currentMode = 2;
    private int paintMode = 2;
    private int sprayMode = 28;
    private int paintProgress;
    private int sprayProgess;
    private int shownButton = 1;

    private int heartSprayProgess;
    private int starSprayProgess;
    private int multiHeartSprayProgess;
    private int multiStarSprayProgess;
    private int multiSprayProgess;
    private int spraySprackleProgess;
    private int spraySprackleProgessMultiColor;
    private boolean isSprayEnable;
    int sprayStickerType;
    int multiSprayStickerType;
    private int isSprayPurchased = 0;
    private int numberOfDays = 0;
    private int sprayCost = 0;
    private int currentSylaNexPoints = 0;
    ImageButton helpButton;
    private static ImageView undoIv, saveIv, resetIv, paintIv;

    /**
     * This blocks its calling thread until the model files are ready, then either hands off to the
     * PBR screen or shows the dialog.
     */
    private static void doFurtherForModel(Dialog dialog) {
        ModelFileHelper.prepareModelFiles(true, txtCount);
        modelFiles = rmGlobal.getModelFiles();
        // Poll until the model's image files have been handled
        while (modelFiles.getPngFile() != null && modelFiles.getTxtPngFile() != null) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        DialogHelper.dismissDialog(dialog);
        if (rmGlobal.isPbrEnabled()) {
            // The flag is set before the intent is built, so it is already in place when the PBR
            // screen starts.
            rmGlobal.pbrLaunchedFromPaint = true;
            Intent intent = new Intent(thisObj, PaintWheelPbrActivity.class);
            thisObj.finish();
            thisObj.startActivity(intent);
        } else {
            showDialog();
        }
    }

    /**
     * Selects the brush (mode 2), opens the paint dialog and restores the saved brush size.
     */
    private void getBrushFunctionality() {
        currentMode = 2;
        paintMode = 2;

        launchPaintDialog(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            paintHorizontalSeekBar = (SeekBar) findViewById(R.id.paint_size_seekbar_portrait);
        else
            paintVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.paint_size_seekbar_portrait);

        // Both bars are checked because only the one matching the orientation is looked up here.
        if (paintVerticalSeekBar != null) {
            paintVerticalSeekBar.setOnSeekBarChangeListener(this);
            paintVerticalSeekBar.setProgress(getProgress("paint_radius"));
            // Size is progress plus one, so progress 0 still gives size 1; the default progress 16
            // gives size 17.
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
     * The purchase result arrives asynchronously; the spray is unlocked only in onPostExecute, on
     * the UI thread.
     */
    private void doPurchaseProcess(final String purchasedFor, final int cost) {
        new BZAsyncTask<Void, Void, String>() {
            // This dialog belongs to this task only and is separate from the static
            // progressDialog.
            private Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = DialogHelper.showProgressDialog(PaintWheelActivity.this, getResources().getString(R.string.progress_message));
            }

            @Override
            protected String doInBackground(Void... voids) {
                // With no connectivity the task returns null and nothing is charged or unlocked.
                if (ConnectivityReceiver.waitForConnectivity()) {
                    Date endTime = new Date();
                    String str;
                    try {
                        // The Java platform always supports UTF-8, so the catch is not expected to
                        // run.
                        str = URLEncoder.encode(RMUtility.writeRMTime(endTime), "UTF-8");
                    } catch (UnsupportedEncodingException uee) {
                        uee.printStackTrace();
                        str = null;
                    }
                    String urlString = rmGlobal.getServiceUrl() + "/modelResource/buySpray?userId=" + rmGlobal.getSelectedModelId() + "&&createDate=" + str;
                    String response = CallService.getServerData(urlString);
                    if (c_2.d(response)) {
                        // The balance is worked out from the cached currentSylaNexPoints, which
                        // getCurrentRMPoints refreshes; with 100 cached points and a cost of 30,
                        // 70 is written to the table and to the global state.
                        int points = currentSylaNexPoints - cost;
                        UserInfoTable userInfoTable = new UserInfoTable(rmGlobal.getDatabase());
                        userInfoTable.updatePoints(rmGlobal.getSelectedModelId(), points);
                        PointsHistoryAdapter pointsHistoryAdapter = new PointsHistoryAdapter(rmGlobal.getDatabase());
                        pointsHistoryAdapter.insertPointsHistory(rmGlobal.getSelectedModelId(), endTime.toString(), 2, 10, null);
                        rmGlobal.getDatabase();
                        rmGlobal.setReallyPoints(points);
                        // "1" is the success marker that onPostExecute tests for.
                        return "1";
                    }
                }
                return null;

            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                if (progressDialog != null) {
                    DialogHelper.dismissDialog(progressDialog);
                }
                // Only a successful purchase unlocks the spray
                if ("1".equals(res) && purchasedFor.equalsIgnoreCase("SPRAY")) {
                    isSprayPurchased = 1;
                    SharedPreferences.Editor editor = PotteryUtil.getPreferencesEditor();
                    editor.putInt(RMGlobalState.sprayEnabledKey, isSprayPurchased);
                    // commit() writes synchronously, so the flag is saved before this callback
                    // returns.
                    editor.commit();
                }
            }
        }.execute();
    }

    /**
     * Offers the purchase when the spray is neither bought nor in its day allowance, and otherwise
     * opens the spray tools.
     */
    private void getSprayFunctionality() {
        if (isSprayPurchased == 0 && numberOfDays <= 0) {
            buySprayItem(getString(R.string.paint_scan), sprayCost, "SPRAY");
        }
        // isSprayPurchased only changes when the purchase task finishes, so a purchase started
        // just above does not open the spray tools in this same call.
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


            // The renderer receives the spray mode through paintMode.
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
                // Sticker type 0 selects the star size and any other value the heart size; a mode
                // not listed here leaves the bar's progress as it was.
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

            if (sprayVerticalSeekBar != null) {
                sprayVerticalSeekBar.setOnSeekBarChangeListener(this);
                // Only modes 28 and 31 have a stored sparkle size; for others the bar keeps its
                // current progress.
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
     * Advances the help tour one step per call, from 1 to 5; at step 5 the help button is hidden
     * and the preference flag is set, and any other value does nothing.
     */
    private void getNextView() {
        switch (shownButton) {
            case 1:
                shownButton = 2;
                startHelpView(paintIv, getResources().getString(R.string.welcome_paint_desigh), getResources().getString(R.string.welcome_desc_paint_design));
                helpButton.setVisibility(View.VISIBLE);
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
                    hepBtnMaterialTrgt.g();
                }
                break;
            default:
                break;
        }
    }

    /**
     * With no rows the previously cached value is returned, which starts at 0; only the first row
     * is read.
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
     * Maps a size key to a seek bar position, matched ignoring case. A radius still at its default
     * gives the default position (16, or 50 for sparkle); otherwise the last stored progress is
     * returned.
     */
    private int getProgress(String string) {
        if (string.equalsIgnoreCase("paint_radius")) {
            if (RADIUS_PAINT == 0.009)
                return 16;
            else
                return paintProgress;
        } else if (string.equalsIgnoreCase("pattern_radius")) {
            // Pattern and stamp radii map to one of three positions; a radius not among the listed
            // values falls through to 0.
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
        // An unknown key, or a misspelled one, gives position 0.
        return 0;
    }
}

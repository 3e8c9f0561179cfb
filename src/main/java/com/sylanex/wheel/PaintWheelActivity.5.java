package com.sylanex.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.util.VerticalSeekBar;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.ScreenOrientation;

/**
 * Paint screen activity. A single onClick dispatches every tool, spray variant, palette and dialog
 * button by view id. Most view fields are static, so every instance of this class shares them.
 */
public class PaintWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        DialogInterface.OnDismissListener {

    static RMGlobalState rmGlobal;
    private static RelativeLayout paintseekBarLayout;
    private static RelativeLayout spraySeekBarLayout;
    private static ImageButton addColor;
    private static RelativeLayout paintLayout;
    private static TableLayout rotationInputLayout;
    private static LinearLayout brushLayout;
    /**
     * Eight comma-separated hex colours. The eight palette buttons in onClick pass indices 0 to 7
     * along with this string.
     */
    private static String defaultColours = "2b2d80,402218,f1efe2,151712,f1a31b,f5ed4d,e14b33,38893d";
    private static RecyclerView paintPalletRv;
    private static boolean isSaveState;
    private static ImageView paintIv, sprayIv, bucketIv, eraserIv, viewIv, brushIv;
    private static TextView paintText, sprayText, bucketText, eraserText, viewText, brushText;

    private static ImageButton normalSpray, multiSpray, sprayHeart, sprayStar, multiColorHeartSpray, multiColorStarSpray;
    static Dialog progressDialog;
    static Dialog dialog;
    ShowcaseView showcaseView;
    Button buttonDesign;
    ImageButton helpButton;
    ImageButton buttonPaint;
    ImageButton brushSizeButton;
    ImageButton buttonSpray;
    RelativeLayout ll_density_layout;
    LinearLayout sprayTypesLayout;
    View view1;
    RMSurfaceView rmSurfaceView;
    /**
     * Radius handed to the renderer together with state 11; it is cast to float at the call.
     */
    double RADIUS_PAINT = 0.009;
    SeekBar paintHorizontalSeekBar;
    VerticalSeekBar paintVerticalSeekBar;
    SeekBar sprayHorizontalSeekBar;
    VerticalSeekBar sprayVerticalSeekBar;
    private long mLastClickTime;
    private boolean isSprayEnable;
    private boolean userInViewMode;
    /**
     * currentMode holds the state last chosen for the renderer: 2 and 30 from the paint tools, 28,
     * 31, 32 and 33 from the spray variants, and 11 from the buttons that dismiss paintDialog.
     * paintMode and sprayMode keep the last paint-side and spray-side choices separately.
     */
    private int currentMode = 2;
    private int paintMode = 2;
    private int sprayMode = 28;
    private boolean isStop;
    private int isSprayPurchased = 0;
    private int numberOfDays = 0;
    private int sprayCost = 0;
    private Dialog paintDialog;
    /**
     * Eight colour resources in each array. Single-colour tools and sprays load singlePaintColors,
     * and multi-colour sprays (modes 31 and 33) load triPaintColors.
     */
    private int[] singlePaintColors = {2131230876, 2131230879, 2131231499, 2131230981, 2131231229, 2131231501,
            2131231318, 2131231047};
    private int[] triPaintColors = {2131231137, 2131231141, 2131231140, 2131231136, 2131231135, 2131231139, 2131231138,
            2131231134};
    boolean isSaveModelDialogShow = false;
    int sprayStickerType, multiSprayStickerType;


    @Override
    public void onClick(View view) {
        // These are declared once above the switch because all cases share one scope; the three
        // double-click checks reuse them.
        long clickTime;
        long sinceLastClick;

        // Case labels are view ids. Paired labels route two different views to the same action.
        switch (view.getId()) {
            case 2131296327:
            case 2131296330:
                getBrushFunctionality();
                setcolorPallets(singlePaintColors);
                paintseekBarLayout.setVisibility(View.VISIBLE);
                sprayTypesLayout.setVisibility(View.GONE);
                // The selected tool's icon and label take colour 2131099817 and the other tools
                // take 2131099845. The bucket case uses the same pair the other way round.
                brushIv.setColorFilter(ContextCompat.getColor(this, 2131099817));
                brushText.setTextColor(ContextCompat.getColor(this, 2131099817));
                sprayIv.setColorFilter(ContextCompat.getColor(this, 2131099845));
                sprayText.setTextColor(ContextCompat.getColor(this, 2131099845));
                bucketIv.setColorFilter(ContextCompat.getColor(this, 2131099845));
                bucketText.setTextColor(ContextCompat.getColor(this, 2131099845));
                eraserIv.setColorFilter(ContextCompat.getColor(this, 2131099845));
                eraserText.setTextColor(ContextCompat.getColor(this, 2131099845));
                brushLayout.setVisibility(View.VISIBLE);
                spraySeekBarLayout.setVisibility(View.GONE);
                addColor.setVisibility(View.VISIBLE);
                break;
            case 2131296406:
                SetClrByState(0, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case 2131296414:
                SetClrByState(1, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case 2131296415:
                SetClrByState(2, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case 2131296416:
                SetClrByState(3, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case 2131296417:
                SetClrByState(4, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case 2131296418:
                SetClrByState(5, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case 2131296419:
                SetClrByState(6, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case 2131296420:
                SetClrByState(7, defaultColours);
                setColorResToIdentifier();
                closeTotalView();
                break;
            case 2131297018:
                // The spray variant buttons toggle a picker. When the picker is collapsed
                // (sprayHeart hidden), a tap only expands all six choices and changes no mode.
                // When it is expanded, the tapped variant stays alone on screen and is applied.
                // This star variant keeps sprayStar visible and sprayHeart hidden, so the next tap
                // on it reopens the picker.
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

                    // Mode 32 is shared by the single-colour star and heart variants.
                    // sprayStickerType (0 here, 1 for the heart) tells them apart, and it is set
                    // before the mode is applied.
                    currentMode = 32;
                    sprayMode = 32;
                    sprayStickerType = 0;
                    setStateToRender(32);

                    if (paintVerticalSeekBar != null) {
                        // The listener is attached before setProgress, so restoring the saved
                        // value also reaches onProgressChanged with fromUser false whenever the
                        // value changes. Each variant reads its own saved size key.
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
            case 2131296809:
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
                    // The plain and multi-colour sprays show the density layout and also restore
                    // the sparkle bars. The star and heart variants hide it and restore only the
                    // size bars.
                    ll_density_layout.setVisibility(View.VISIBLE);
                    addColor.setVisibility(View.VISIBLE);
                    paintPalletRv.setVisibility(View.VISIBLE);

                    currentMode = 28;
                    sprayMode = 28;
                    setStateToRender(28);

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

                    // With both size and sparkle bars present, setSpraySize runs once per bar, and
                    // the sparkle bar's value is the last one applied.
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
            case 2131296597:
                // Unlike the other variant buttons, this one tests sprayStar. Its own collapsed
                // state below leaves sprayHeart visible, so testing sprayHeart would never see the
                // picker as collapsed. Each variant must test a button that its own collapsed
                // state hides.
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

                    currentMode = 32;
                    sprayMode = 32;
                    sprayStickerType = 1;
                    setStateToRender(32);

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
            case 2131296781:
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
                    // Multi-colour variants load the tri palette but hide addColor and the palette
                    // list, so no colour is picked from them in these modes.
                    setcolorPallets(triPaintColors);
                    setViews(View.GONE);
                    ll_density_layout.setVisibility(View.GONE);
                    addColor.setVisibility(View.GONE);
                    paintPalletRv.setVisibility(View.GONE);

                    // Mode 33 is shared by both multi-colour sticker variants.
                    // multiSprayStickerType is 1 here and 0 for the multi-colour star button.
                    currentMode = 33;
                    sprayMode = 33;
                    multiSprayStickerType = 1;
                    setStateToRender(33);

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
            case 2131296782:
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

                    currentMode = 33;
                    sprayMode = 33;
                    multiSprayStickerType = 0;
                    setStateToRender(33);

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
            case 2131296828:
            case 2131296838:
                highLightView(paintIv, paintText);

                brushLayout.setVisibility(View.GONE);
                paintLayout.setVisibility(View.VISIBLE);
                addColor.setVisibility(View.VISIBLE);
                break;
            case 2131296548:
            case 2131296549:
                closeTotalView();
                highLightView(paintIv, paintText);
                DialogHelper.dismissDialog(paintDialog);
                currentMode = 11;
                RMSurfaceView.renderer.onStateClick(11, 0, 0, (float) RADIUS_PAINT, false);
                break;
            case 2131296783:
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

                    currentMode = 31;
                    sprayMode = 31;
                    setStateToRender(31);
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
            case 2131296997:
            case 2131296999:
                // Restores the last variant picked in the spray picker. sprayMode starts at 28, so
                // before any pick this is the plain spray mode.
                currentMode = sprayMode;
                getSprayFunctionality();
                break;
            case 2131297239:
            case 2131297244:
                closeTotalView();
                // Leaving view mode re-applies the renderer state only when currentMode is 2. For
                // any other mode the renderer stays in state 0 until a tool is chosen again.
                if (userInViewMode) {
                    userInViewMode = false;
                    if (currentMode == 2) {
                        highLightView(paintIv, paintText);
                        setStateToRender(currentMode);
                    }
                } else {
                    userInViewMode = true;
                    highLightView(viewIv, viewText);
                    // State 0 is sent straight to the renderer rather than stored in currentMode,
                    // so the previous tool mode survives the trip into view mode.
                    RMSurfaceView.renderer.onStateClick(0, 0, 0, 0.0f, false);
                }
                break;
            case 2131296907:
            case 2131296909:
                rmGlobal.playSound(2131558414);
                closeTotalView();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(2131427492, null);
                builder.setView(dialogView);
                dialog = builder.create();
                // The transparent window background leaves only the inflated layout's own
                // background visible.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                TextView textView = (TextView) dialogView.findViewById(2131296780);
                textView.setText(2131624459);
                Button yesButton = (Button) dialogView.findViewById(2131296819);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rmGlobal.vibrate2();
                        rmGlobal.playStart(2131558415);
                        highLightView(buttonDesign);
                        currentMode = 2;
                        // Confirming resets the renderer with state 9, drops the loaded model,
                        // returns to mode 2 and clears isStop. Both buttons dismiss through the
                        // static dialog field, which holds the dialog built above.
                        rmSurfaceView.renderer.onStateClick(9, 0, 0, 0.0f, false);
                        isStop = false;
                        rmGlobal.setLoadedModel(null);
                        dialog.dismiss();
                    }
                });

                Button noButton = (Button) dialogView.findViewById(2131296441);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rmGlobal.vibrate2();
                        rmGlobal.playStart(2131558415);
                        dialog.dismiss();
                    }
                });
                break;
            case 2131296910:
                rotationInputLayout.setVisibility(View.GONE);
                break;
            case 2131296917:
                rotationInputLayout.setVisibility(View.GONE);
                break;
            case 2131296932:
            case 2131296937:
                rmGlobal.vibrate2();
                rmGlobal.playSound(2131558414);
                closeTotalView();
                rotationInputLayout.setVisibility(View.GONE);
                // The flag is set before saveModelDialogShow runs, so it already reads true while
                // that method builds its dialog.
                isSaveModelDialogShow = true;
                saveModelDialogShow();
                break;
            case 2131296599:
                showcaseView.r();
                helpButton.setVisibility(View.GONE);
                PotteryUtil.setPrefFlag("paintscreenshowcase");
                break;
            case 2131296300:
                closeTotalView();
                navigateToStore("paint");
                break;
            case 2131296383:
                isSaveState = false;
                navigateToStore(paintDialog, "paint");
                break;
            case 2131296403:
            case 2131296404:
                userInViewMode = false;
                rotationInputLayout.setVisibility(View.GONE);
                brushLayout.setVisibility(View.VISIBLE);
                paintseekBarLayout.setVisibility(View.GONE);
                spraySeekBarLayout.setVisibility(View.GONE);

                brushIv.setColorFilter(ContextCompat.getColor(this, 2131099845));
                brushText.setTextColor(ContextCompat.getColor(this, 2131099845));
                sprayIv.setColorFilter(ContextCompat.getColor(this, 2131099845));
                sprayText.setTextColor(ContextCompat.getColor(this, 2131099845));
                bucketIv.setColorFilter(ContextCompat.getColor(this, 2131099817));
                bucketText.setTextColor(ContextCompat.getColor(this, 2131099817));
                eraserIv.setColorFilter(ContextCompat.getColor(this, 2131099845));
                eraserText.setTextColor(ContextCompat.getColor(this, 2131099845));

                isSprayEnable = false;
                // The 300 ms window is measured with uptimeMillis, which changes to the wall clock
                // do not move. mLastClickTime is shared with the paint and design buttons and is
                // updated even for a dropped tap. So taps at 1000, 1250 and 1500 ms drop both the
                // second and the third. The highlight and isSprayEnable changes above run before
                // this check, so they still apply to a dropped tap.
                clickTime = SystemClock.uptimeMillis();
                sinceLastClick = clickTime - mLastClickTime;
                mLastClickTime = clickTime;
                if (sinceLastClick <= 300L) {
                    // Ignore double clicks
                    return;
                }
                currentMode = 30;
                paintMode = 30;
                launchPaintDialog(true);
                setcolorPallets(singlePaintColors);
                break;
            case 2131296995:
                // Offer the spray for purchase while it is neither bought nor has days left
                if (isSprayPurchased == 0 && numberOfDays <= 0) {
                    buySprayItem(getString(2131624169), sprayCost, "SPRAY");
                }
                // The tool opens only when days remain or isSprayPurchased is exactly 1. Any other
                // purchase value with no days left neither offers the purchase above nor opens the
                // tool.
                if (numberOfDays <= 0 && isSprayPurchased != 1) {
                    break;
                }

                userInViewMode = false;
                rotationInputLayout.setVisibility(View.GONE);
                ll_density_layout.setVisibility(View.VISIBLE);
                isSprayEnable = true;
                highLightView(buttonSpray);
                currentMode = 28;
                paintMode = 28;
                // The seek bars are looked up in paintDialog, so that dialog must already exist
                // when this button is tapped.
                paintHorizontalSeekBar = (SeekBar) paintDialog.findViewById(2131296826);
                paintHorizontalSeekBar.setVisibility(View.VISIBLE);
                brushSizeButton.setVisibility(View.VISIBLE);
                if (paintHorizontalSeekBar != null) {
                    paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                    paintHorizontalSeekBar.setProgress(getProgress("spray_radius"));
                    // Sizes are passed as progress + 1, so they are never below 1: progress 0
                    // gives 1, and progress 20 gives 21.
                    setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
                }

                sprayHorizontalSeekBar = (SeekBar) paintDialog.findViewById(2131296519);
                if (sprayHorizontalSeekBar != null) {
                    sprayHorizontalSeekBar.setOnSeekBarChangeListener(this);
                    sprayHorizontalSeekBar.setProgress(getProgress("spray_sparckle_radius"));
                    setSpraySize(sprayHorizontalSeekBar.getProgress() + 1);
                }

                break;

            case 2131296824:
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
                currentMode = 2;
                paintMode = 2;
                paintHorizontalSeekBar = (SeekBar) paintDialog.findViewById(2131296826);
                paintHorizontalSeekBar.setVisibility(View.VISIBLE);
                brushSizeButton.setVisibility(View.VISIBLE);
                if (paintHorizontalSeekBar != null) {
                    paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
                    paintHorizontalSeekBar.setProgress(getProgress("paint_radius"));
                    setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
                }
                break;

            case 2131296522:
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
                // Keeps spray mode 28 if it is active. Any other mode falls back to 2 before the
                // paint dialog opens.
                if (currentMode != 28) {
                    currentMode = 2;
                }
                launchPaintDialog(true);
                break;

            case 2131297221:
            case 2131297225:
                // Orientation is locked before the wait dialog is shown and state 8 is sent to the
                // renderer. setCancelable(false) means Back does not dismiss the dialog.
                ScreenOrientation.lock(this);
                closeTotalView();
                View progressView = getLayoutInflater().inflate(2131427493, null);
                ((TextView) progressView.findViewById(2131297167)).setText("Please Wait...");
                AlertDialog.Builder progressBuilder = new AlertDialog.Builder(this);
                progressBuilder.setView(progressView);
                progressDialog = progressBuilder.create();
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.show();
                RMSurfaceView.renderer.onStateClick(8, 0, 0, 0.0f, false);
                break;

            default:
                break;
        }
    }
}

package com.sylanex.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Toast;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.ScreenOrientation;
import com.sylanex.android.pottery.util.VerticalSeekBar;

/**
 * Activity for the pottery wheel screen. It handles clicks, seek bar changes and dialog dismissal
 * itself. The view fields are static, so all instances of this class share one set, holding
 * whatever was assigned last.
 */
public class PotteryWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		DialogInterface.OnDismissListener {

	private static ImageButton addColor;
	private static ImageView brush1;
	private static LinearLayout brushLayout;
	private static TextView brushText;
	/**
	 * Eight comma-separated six-digit hex colours, one per colour button (indices 0 to 7 passed to
	 * SetClrByState). Also sent to the renderer as its defaults.
	 */
	private static String defaultColours = "2b2d80,402218,f1efe2,151712,f1a31b,f5ed4d,e14b33,38893d";
	static Dialog dialog;
	private static TableLayout editInputLayout;
	private static ImageView eraser1;
	private static TextView eraserText;
	private static LinearLayout menuLayout;
	private static ImageButton multiColorHeartSpray;
	private static ImageButton multiColorStarSpray;
	private static ImageButton multiSpray;
	private static ImageButton normalSpray;
	private static int orientation;
	private static ImageView paint1;
	private static RelativeLayout paintLayout;
	private static RecyclerView paintPalletRv;
	private static TextView paintText;
	private static ImageView pattern1;
	private static HorizontalScrollView patternScrollView;
	private static LinearLayout patternSeekBarLayout;
	private static TextView patternText;
	private static ScrollView patternVerticalScrollView;
	static Dialog progressDialog;
	static RMGlobalState rmGlobal;
	private static TableLayout rotationInputLayout;
	private static ImageView shapeIv;
	private static TextView shapeText;
	private static ImageView spray1;
	private static ImageButton sprayHeart;
	private static RelativeLayout spraySeekBarLayout;
	private static ImageButton sprayStar;
	private static TextView sprayText;
	private static ImageView stamp1;
	private static HorizontalScrollView stampScrollView;
	private static LinearLayout stampSeekBatLayout;
	private static TextView stampText;
	private static ScrollView stampVerticalScrollView;
	private static ImageView startNStopIv;
	private static TextView startNStopText;
	private static ImageView stencil1;
	private static TextView stencilText;
	private static ImageView viewIv;
	private static TextView viewText;
	private static boolean isSaveState;
	Button buttonDesign;
	Button buttonPattern;
	Button buttonShape;
	Button buttonStamp;
	Button buttonView;
	Dialog chooseDialog;
	Button fastBUtton;
	ImageButton helpButton;
	private boolean isFast;
	private boolean isSprayEnable;
	private boolean isStop;
	RelativeLayout ll_density_layout;
	private long mLastClickTime;
	int multiSprayStickerType;
	private Dialog paintDialog;
	SeekBar paintHorizontalSeekBar;
	VerticalSeekBar paintVerticalSeekBar;
	RMSurfaceView rmSurfaceView;
	ShowcaseView showcaseView;
	Button slowButton;
	SeekBar sprayHorizontalSeekBar;
	int sprayStickerType;
	LinearLayout sprayTypesLayout;
	VerticalSeekBar sprayVerticalSeekBar;
	Button startNStop;
	TextView tvFast;
	TextView tvSlow;
	TextView tvStartNStop;
	private boolean userInViewMode;
	View view1;
	/**
	 * Sent as a float with message 11; it is kept as a double, so each call casts it.
	 */
	double RADIUS_PAINT = 0.008;
	private int currentMode = 1;
	private int paintMode = 2;
	/**
	 * Last spray variant chosen. The spray tab copies it into currentMode, so reopening the tab
	 * keeps the earlier variant.
	 */
	private int sprayMode = 28;
	private int patternPaletteId = 0;
	private int stampPaletteId = 0;
	/**
	 * Ranges over 1 to 8, set by the eight pattern buttons and, for stampTex, the eight stamp
	 * buttons.
	 */
	private int patternTex = 1;
	private int stampTex = 1;
	/**
	 * Set to 0 or 1. A positive numberOfDays unlocks spray and stencil even while these are 0.
	 */
	private int isSprayPurchased = 0;
	private int isStencilPurchased = 0;
	private int numberOfDays = 0;
	private int sprayCost = 0;
	private int stencilCost = 0;
	boolean isSaveModelDialogShow = false;
	/**
	 * Eight drawable ids per array, in palette order. Single-colour tools use this array;
	 * multi-colour sprays use triPaintColors.
	 */
	private int[] singlePaintColors = {2131230876, 2131230879, 2131231499, 2131230981, 2131231229, 2131231501,
			2131231318, 2131231047};
	private int[] triPaintColors = {2131231137, 2131231141, 2131231140, 2131231136, 2131231135, 2131231139, 2131231138,
			2131231134};

	/**
	 * Dispatches each click by view id; ids listed together run the same branch. currentMode
	 * records the tool in use, and the stop branches use it to pick the control to mark: 0 view, 1
	 * shape, 2 paint, 3 pattern, 4 stamp, 28 spray, 29 stencil, 31 to 33 spray variants, and 11
	 * set by the branches that mark the eraser.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case 2131296300:
				closeTotalView();
				navigateToStore("paint");
				break;
			case 2131296301:
				closeTotalView();
				navigateToStore("pattern");
				break;
			case 2131296302:
				closeTotalView();
				navigateToStore("stamp");
				break;
			case 2131296308:
				System.out.println("curent mode in scene: " + currentMode);
				menuLayout.setVisibility(View.VISIBLE);
				paintLayout.setVisibility(View.GONE);
				brushLayout.setVisibility(View.GONE);
				spraySeekBarLayout.setVisibility(View.GONE);
				patternSeekBarLayout.setVisibility(View.GONE);
				stampSeekBatLayout.setVisibility(View.GONE);

				// Pattern and stamp lists scroll horizontally in portrait and vertically
				// otherwise. Only the pair for the current orientation is touched.
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					patternScrollView.setVisibility(View.GONE);
					stampScrollView.setVisibility(View.GONE);
				} else {
					patternVerticalScrollView.setVisibility(View.GONE);
					stampVerticalScrollView.setVisibility(View.GONE);
				}
				break;
			case 2131296326:
			case 2131296330:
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
			case 2131296334:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 1;
				// A non-zero patternPaletteId means another palette is loaded, so palette 0 is
				// restored before the id is cleared. Pattern buttons 1 to 4 pass defaultColours,
				// while pattern buttons 5 to 8 and all stamp buttons pass null.
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, defaultColours);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case 2131296335:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 2;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, defaultColours);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case 2131296336:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 3;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, defaultColours);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case 2131296337:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 4;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, defaultColours);
					rmSurfaceView.updatePallet(currentMode, 0, defaultColours);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case 2131296338:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 5;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case 2131296339:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 6;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case 2131296340:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 7;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case 2131296341:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				patternTex = 8;
				if (patternPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				patternPaletteId = 0;
				closeTotalView();
				break;
			case 2131296342:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 1;
				// Same reset as the pattern buttons, keyed on stampPaletteId. patternTex and
				// patternPaletteId are left as they are.
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case 2131296343:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 2;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case 2131296344:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 3;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case 2131296345:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 4;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case 2131296346:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 5;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case 2131296347:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 6;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case 2131296348:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 7;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case 2131296349:
				RMSurfaceView.renderer.setDefaultColors(defaultColours);
				stampTex = 8;
				if (stampPaletteId != 0) {
					rmSurfaceView.updatePallet(currentMode, 0, null);
				}
				stampPaletteId = 0;
				closeTotalView();
				break;
			case 2131296365:
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.icon_target);
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);
				launchSceneDialog();
				break;
			case 2131296383:
				isSaveState = false;
				navigateToStore(paintDialog, "paint");
				break;
			case 2131296384:
				isSaveState = false;
				navigateToStore(chooseDialog, "pattern");
				break;
			case 2131296390:
				isSaveState = false;
				// The selected scene is cleared before the scene store opens.
				rmGlobal.setSelectedScene(null);
				navigateToStore(chooseDialog, "scene");
				break;
			case 2131296395:
				isSaveState = false;
				navigateToStore(chooseDialog, "stamp");
				break;
			case 2131296406:
				SetClrByState(0, defaultColours);
				setColorResToIdentifier();
				// Only paint, spray and stencil modes close the panel after a colour pick. In
				// view, shape, pattern, stamp and mode 11 it stays open.
				if (currentMode == 2 || currentMode == 28 || currentMode == 29 || currentMode == 32
						|| currentMode == 31 || currentMode == 33) {
					closeTotalView();
				}
				break;
			case 2131296414:
				SetClrByState(1, defaultColours);
				setColorResToIdentifier();
				if (currentMode == 2 || currentMode == 28 || currentMode == 29 || currentMode == 32
						|| currentMode == 31 || currentMode == 33) {
					closeTotalView();
				}
				break;
			case 2131296415:
				SetClrByState(2, defaultColours);
				setColorResToIdentifier();
				if (currentMode == 2 || currentMode == 28 || currentMode == 29 || currentMode == 32
						|| currentMode == 31 || currentMode == 33) {
					closeTotalView();
				}
				break;
			case 2131296416:
				SetClrByState(3, defaultColours);
				setColorResToIdentifier();
				if (currentMode == 2 || currentMode == 28 || currentMode == 29 || currentMode == 32
						|| currentMode == 31 || currentMode == 33) {
					closeTotalView();
				}
				break;
			case 2131296417:
				SetClrByState(4, defaultColours);
				setColorResToIdentifier();
				if (currentMode == 2 || currentMode == 28 || currentMode == 29 || currentMode == 32
						|| currentMode == 31 || currentMode == 33) {
					closeTotalView();
				}
				break;
			case 2131296418:
				SetClrByState(5, defaultColours);
				setColorResToIdentifier();
				if (currentMode == 2 || currentMode == 28 || currentMode == 29 || currentMode == 32
						|| currentMode == 31 || currentMode == 33) {
					closeTotalView();
				}
				break;
			case 2131296419:
				SetClrByState(6, defaultColours);
				setColorResToIdentifier();
				if (currentMode == 2 || currentMode == 28 || currentMode == 29 || currentMode == 32
						|| currentMode == 31 || currentMode == 33) {
					closeTotalView();
				}
				break;
			case 2131296420:
				SetClrByState(7, defaultColours);
				setColorResToIdentifier();
				if (currentMode == 2 || currentMode == 28 || currentMode == 29 || currentMode == 32
						|| currentMode == 31 || currentMode == 33) {
					closeTotalView();
				}
				break;
			case 2131296522: {
				userInViewMode = false;
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);

				// Ignore repeated taps within 300 ms
				long currentTime = SystemClock.uptimeMillis();
				long elapsedTime = currentTime - mLastClickTime;
				// The stamp is updated even when the tap is then dropped, so a run of taps each
				// under 300 ms apart is dropped in full. Taps at 1000, 1200 and 1400 ms each see
				// 200 ms elapsed, and only a tap before the run can pass. The field is shared with
				// the pattern and stamp buttons, so a tap on any of the three blocks the others
				// for 300 ms. It starts at 0 and uptime counts from boot, so the first tap passes.
				mLastClickTime = currentTime;
				if (elapsedTime <= 300) {
					return;
				}

				// Spray (28) and stencil (29) keep their mode when the paint dialog is reopened.
				// Every other mode, spray variants 31 to 33 included, falls back to plain paint 2.
				if (currentMode != 28 && currentMode != 29) {
					currentMode = 2;
				}

				launchPaintDialog(true);
				break;
			}
			case 2131296546:
				DialogHelper.dismissDialog(paintDialog);
				currentMode = 11;
				RMSurfaceView.renderer.onStateClick(11, 0, 0, (float) RADIUS_PAINT, false);
				break;
			case 2131296547:
			case 2131296549:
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
				// Marks the eraser and sends mode 11 with RADIUS_PAINT as its radius.
				currentMode = 11;
				RMSurfaceView.renderer.onStateClick(11, 0, 0, (float) RADIUS_PAINT, false);
				closeTotalView();
				break;
			case 2131296572:
				if (isFast) {
					Toast.makeText(this, this.getResources().getString(R.string.already_fast), Toast.LENGTH_SHORT).show();
				} else {
					isFast = true;
					// Speed-up and slow-down both send message 6 with the same arguments, so
					// isFast is the only record of the current speed. The guard keeps a second
					// message from flipping it back.
					RMSurfaceView.renderer.onStateClick(6, 0, 0, 0, false);
				}
				rotationInputLayout.setVisibility(View.GONE);
				break;
			case 2131296574:
				if (isFast) {
					Toast.makeText(this, this.getResources().getString(R.string.already_fast), Toast.LENGTH_SHORT).show();
				} else {
					isFast = true;
					// Same guard as the other fast button, but this one closes the panel instead
					// of hiding the rotation row.
					RMSurfaceView.renderer.onStateClick(6, 0, 0, 0, false);
				}
				closeTotalView();
				break;
			// A collapsed list shows only the chosen variant. Heart stays visible when heart is
			// chosen, so this branch tests sprayStar instead of sprayHeart to detect the collapsed
			// state.
			case 2131296597:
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
				currentMode = 32;
				sprayMode = 32;
				// Heart uses sticker type 1; the star branch uses 0 under the same mode 32.
				sprayStickerType = 1;
				setStateToRender(32);
				// The listener is attached before setProgress, so onProgressChanged also runs for
				// this programmatic change, with fromUser false, when the value differs. Progress
				// is shifted by one so the smallest size is 1: progress 0 gives size 1, progress 9
				// gives 10. Only the bars that exist are set.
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
				break;
			case 2131296599:
				showcaseView.r();
				helpButton.setVisibility(View.GONE);
				PotteryUtil.markHelpShown(RMGlobalState.helpPrefKey);
				break;
			case 2131296694:
				userInViewMode = false;
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);
				if (rmGlobal.getUserId() == null) {
					// The wheel state depends on whether a user id is set; message 5 is sent
					// either way.
					rmGlobal.setWheelState("LIP");
				} else
					rmGlobal.setWheelState(null);
				RMSurfaceView.renderer.onStateClick(5, 0, 0, 0, false);
				break;
			case 2131296781:
				// Heart is hidden after every choice except heart, so a hidden heart means the
				// list is collapsed, and the tap re-expands it instead of switching variant.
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
				setcolorPallets(triPaintColors);
				setViews(View.GONE);
				ll_density_layout.setVisibility(View.GONE);
				addColor.setVisibility(View.GONE);
				paintPalletRv.setVisibility(View.GONE);
				currentMode = 33;
				sprayMode = 33;
				// Multi-colour heart is 1 and multi-colour star 0, both under mode 33.
				// Multi-colour variants take triPaintColors and hide the add-colour button and the
				// palette list.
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
					break;
				}
				normalSpray.setVisibility(View.GONE);
				multiSpray.setVisibility(View.VISIBLE);
				sprayHeart.setVisibility(View.GONE);
				sprayStar.setVisibility(View.GONE);
				multiColorHeartSpray.setVisibility(View.GONE);
				multiColorStarSpray.setVisibility(View.GONE);
				setcolorPallets(triPaintColors);
				setViews(View.GONE);
				// Only normal spray (28) and multi spray (31) show the density row. This branch
				// also restores the sparkle radius onto the spray bars.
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
					break;
				}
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
			case 2131296824:
				userInViewMode = false;
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);
				ll_density_layout.setVisibility(View.GONE);
				isSprayEnable = false;
				currentMode = 2;
				paintMode = 2;
				// Looked up in paintDialog on every tap, so paintDialog must be non-null here. A
				// missing bar is skipped.
				paintHorizontalSeekBar = (SeekBar) paintDialog.findViewById(2131296826);
				if (paintHorizontalSeekBar != null) {
					paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
					paintHorizontalSeekBar.setProgress(getProgress("paint_radius"));
					setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
				}
				setStateToRender(currentMode);
				break;
			case 2131296825:
			case 2131296838:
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
			case 2131296843: {
				userInViewMode = false;
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);

				// Ignore repeated taps within 300 ms
				long currentTime = SystemClock.uptimeMillis();
				long elapsedTime = currentTime - mLastClickTime;
				// Shares mLastClickTime with the paint and stamp buttons.
				mLastClickTime = currentTime;
				if (elapsedTime <= 300) {
					return;
				}

				currentMode = 3;
				launchPatternDialog();
				setStateToRender(currentMode);
				break;
			}
			case 2131296844:
			case 2131296854:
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
			case 2131296906:
			case 2131296909: {
				rmGlobal.playSwipe(R.raw.icon_save);
				closeTotalView();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View dialogView = getLayoutInflater().inflate(2131427492, null);
				builder.setView(dialogView);
				dialog = builder.create();
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.show();
				((TextView) dialogView.findViewById(2131296780)).setText(2131624459);
				((Button) dialogView.findViewById(2131296819)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Confirm sends message 9, returns to shape mode 1 and sets the start/stop
						// control to read Stop. Both listeners dismiss whatever the static dialog
						// field holds at click time.
						rmGlobal.vibrate2();
						rmGlobal.playStart(R.raw.icon_target);
						highLightView(shapeIv, shapeText);
						currentMode = 1;
						RMSurfaceView.renderer.onStateClick(9, 0, 0, 0, false);
						isStop = false;
						startNStopText.setText("Stop");
						startNStopIv.setImageResource(2131231127);
						rmGlobal.setWheelState(null);
						shapeIv.setVisibility(View.VISIBLE);
						shapeText.setVisibility(View.VISIBLE);
						dialog.dismiss();
					}
				});
				((Button) dialogView.findViewById(2131296441)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						rmGlobal.vibrate2();
						rmGlobal.playStart(R.raw.icon_target);
						dialog.dismiss();
					}
				});
				break;
			}
			case 2131296910:
				rotationInputLayout.setVisibility(View.GONE);
				setUndoState(rmGlobal.isUndoEnabled());
				if (editInputLayout.getVisibility() == View.VISIBLE) {
					// Hidden with INVISIBLE while other branches use GONE. The test checks only
					// VISIBLE, so either hidden state reopens it.
					editInputLayout.setVisibility(View.INVISIBLE);
				} else {
					editInputLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 2131296917:
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);
				break;
			case 2131296924:
				RMSurfaceView.renderer.onStateClick(7, 0, 0, 0, false);
				// Only modes 0 to 4, 28 and 29 mark a button here. Modes 11 and 31 to 33 are still
				// stopped, but no button changes.
				switch (currentMode) {
					case 0:
						stopStateView(buttonView, currentMode);
						break;
					case 1:
						stopStateView(buttonShape, currentMode);
						break;
					case 2:
					case 28:
					case 29:
						stopStateView(buttonDesign, currentMode);
						break;
					case 3:
						stopStateView(buttonPattern, currentMode);
						break;
					case 4:
						stopStateView(buttonStamp, currentMode);
						break;
					default:
						break;
				}
				break;
			case 2131296925:
				editInputLayout.setVisibility(View.GONE);
				if (rotationInputLayout.getVisibility() == View.VISIBLE) {
					rotationInputLayout.setVisibility(View.INVISIBLE);
					break;
				}
				// While stopped, fast and slow are made unclickable and greyed; otherwise they are
				// clickable.
				if (isStop) {
					tvStartNStop.setText(2131624528);
					startNStop.setBackgroundResource(2131231441);
					fastBUtton.setClickable(false);
					slowButton.setClickable(false);
					fastBUtton.setBackgroundResource(2131231020);
					slowButton.setBackgroundResource(2131231386);
					tvFast.setTextColor(ContextCompat.getColor(getApplication(), 2131099768));
					tvSlow.setTextColor(ContextCompat.getColor(getApplication(), 2131099768));
				} else {
					tvStartNStop.setText(2131624533);
					startNStop.setBackgroundResource(2131231447);
					fastBUtton.setClickable(true);
					slowButton.setClickable(true);
					fastBUtton.setBackgroundResource(2131231022);
					slowButton.setBackgroundResource(2131231388);
					tvFast.setTextColor(ContextCompat.getColor(getApplication(), R.color.colorAccent));
					tvSlow.setTextColor(ContextCompat.getColor(getApplication(), R.color.colorAccent));
				}
				rotationInputLayout.setVisibility(View.VISIBLE);
				break;
			case 2131296931:
			case 2131296937:
				rmGlobal.vibrate2();
				rmGlobal.playSwipe(R.raw.icon_save);
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);
				closeTotalView();
				isSaveModelDialogShow = true;
				saveModelDialogShow();
				break;
			case 2131296943:
				System.out.println("curent mode in scene: " + currentMode);
				launchSceneDialog();
				closeTotalView();
				break;
			case 2131296967:
			case 2131296970:
				highLightView(shapeIv, shapeText);
				closeTotalView();
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);
				userInViewMode = false;
				currentMode = 1;
				RMSurfaceView.renderer.onStateClick(1, 0, 0, 0, false);
				break;
			case 2131296983:
				if (isFast) {
					isFast = false;
					// Sends message 6 only when isFast says the wheel is fast; see the fast
					// branch.
					RMSurfaceView.renderer.onStateClick(6, 0, 0, 0, false);
				} else {
					Toast.makeText(this, getResources().getString(R.string.already_slow), Toast.LENGTH_SHORT).show();
				}
				rotationInputLayout.setVisibility(View.GONE);
				break;
			case 2131296985:
				if (isFast) {
					isFast = false;
					RMSurfaceView.renderer.onStateClick(6, 0, 0, 0, false);
				} else {
					Toast.makeText(this, this.getResources().getString(R.string.already_slow), Toast.LENGTH_SHORT).show();
				}
				closeTotalView();
				break;
			case 2131296995:
				// With no purchase and no days left, only the purchase prompt runs. The mode
				// switch below needs numberOfDays above 0 or the flag at 1. For example, days 3
				// with flag 0 skip the prompt and enable spray.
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
					paintHorizontalSeekBar = (SeekBar) paintDialog.findViewById(2131296826);
					if (paintHorizontalSeekBar != null) {
						paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
						paintHorizontalSeekBar.setProgress(getProgress("spray_radius"));
						setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
					}
					sprayHorizontalSeekBar = (SeekBar) paintDialog.findViewById(2131296519);
					if (sprayHorizontalSeekBar != null) {
						sprayHorizontalSeekBar.setOnSeekBarChangeListener(this);
						sprayHorizontalSeekBar.setProgress(getProgress("spray_sparckle_radius"));
						setSpraySize(sprayHorizontalSeekBar.getProgress() + 1);
					}
					setStateToRender(currentMode);
				}
				break;
			case 2131296996:
			case 2131296999:
				// Restores the last spray variant chosen, not always plain spray 28.
				currentMode = sprayMode;
				getSprayFunctionality();
				break;
			case 2131297005: {
				userInViewMode = false;
				rotationInputLayout.setVisibility(View.GONE);
				editInputLayout.setVisibility(View.GONE);

				// Ignore repeated taps within 300 ms
				long currentTime = SystemClock.uptimeMillis();
				long elapsedTime = currentTime - mLastClickTime;
				// Shares mLastClickTime with the paint and pattern buttons.
				mLastClickTime = currentTime;
				if (elapsedTime <= 300) {
					return;
				}

				launchStampDialog();
				currentMode = 4;
				setStateToRender(4);
				break;
			}
			case 2131297006:
			case 2131297016:
				menuLayout.setVisibility(View.GONE);
				getStampFunctionality();
				setcolorPallets(singlePaintColors);
				break;
			case 2131297018:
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
				currentMode = 32;
				sprayMode = 32;
				sprayStickerType = 0;
				setStateToRender(32);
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
					paintHorizontalSeekBar = (SeekBar) paintDialog.findViewById(2131296826);
					if (paintHorizontalSeekBar != null) {
						paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
						paintHorizontalSeekBar.setProgress(getProgress("stencil_radius"));
						setBrushSize(paintHorizontalSeekBar.getProgress() + 1);
					}
					setStateToRender(currentMode);
				}
				break;
			case 2131297024:
			case 2131297025:
				sprayTypesLayout.setVisibility(View.GONE);
				addColor.setVisibility(View.VISIBLE);
				getStencilFuntionality();
				break;
			case 2131297026:
				RMSurfaceView.renderer.onStateClick(7, 0, 0, 0, false);
				closeTotalView();
				// Unlike the other stop branch, this one also marks the paint control for modes 31
				// to 33.
				switch (currentMode) {
					case 0:
						stopStateView(viewIv, viewText, currentMode);
						break;
					case 1:
						stopStateView(shapeIv, shapeText, currentMode);
						break;
					case 2:
					case 28:
					case 29:
					case 31:
					case 32:
					case 33:
						stopStateView(paint1, paintText, currentMode);
						break;
					case 3:
						stopStateView(pattern1, patternText, currentMode);
						break;
					case 4:
						stopStateView(stamp1, stampText, currentMode);
						break;
					default:
						break;
				}
				break;
			case 2131297220:
			case 2131297225: {
				editInputLayout.setVisibility(View.GONE);
				closeTotalView();
				// Locked first so a rotation doesn't recreate the activity while the
				// non-cancelable progress dialog is up for message 8.
				ScreenOrientation.lockOrientation(this);
				View progressView = getLayoutInflater().inflate(2131427493, null);
				((TextView) progressView.findViewById(2131297167)).setText("Please Wait...");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(progressView);
				progressDialog = builder.create();
				progressDialog.setCancelable(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				progressDialog.show();
				RMSurfaceView.renderer.onStateClick(8, 0, 0, 0, false);
				break;
			}
			case 2131297233:
			case 2131297244:
				closeTotalView();
				// The only branch that sets userInViewMode. The other mode branches that touch it
				// clear it.
				userInViewMode = true;
				highLightView(viewIv, viewText);
				currentMode = 0;
				RMSurfaceView.renderer.onStateClick(0, 0, 0, 0, false);
				break;
			default:
				break;
		}
	}
}

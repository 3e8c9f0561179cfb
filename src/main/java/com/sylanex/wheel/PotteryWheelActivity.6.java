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
import android.widget.Button;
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

/**
 * Hosts the pottery wheel surface and its tool bar, and handles clicks, brush-size slider changes
 * and dialog dismissals for the current tool mode.
 */
public class PotteryWheelActivity extends Activity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {
	/**
	 * Every onCreate overwrites this static, so it always points at the most recently created
	 * instance.
	 */
	static PotteryWheelActivity thisObj;
	/**
	 * Eight comma-separated six-digit hex entries. They are handed to the renderer on dismiss in
	 * modes 3, 4, 31 and 33, before that mode's state is reapplied.
	 */
	private static String defaultColours = "2b2d80,402218,f1efe2,151712,f1a31b,f5ed4d,e14b33,38893d";
	static RMGlobalState rmGlobal;
	static Dialog dialog;
	RMSurfaceView rmSurfaceView;
	/**
	 * Mode codes as the restore switch uses them: 0 view, 1 shape, 2 brush, 3 pattern, 4 stamp, 11
	 * eraser, 28 spray, 29 stencil, and 31 to 33 spray variants. The default 1 opens on the shape
	 * tab.
	 */
	private int currentMode = 1;
	private int paintMode = 2;
	/**
	 * Remembers which spray variant (28, 31, 32 or 33) was last active. Restore copies currentMode
	 * into it only for those four modes.
	 */
	private int sprayMode = 28;
	private boolean isStop;
	private boolean isbackPressed;
	private boolean skipSnapshot = false;
	/* layout objects variables */
	private static ImageView eraser1, spray1, paint1, viewIv, stencil1, shapeIv, pattern1, stamp1, brush1;
	private static TextView paintText;
	private static TextView patternText;
	private static TextView eraserText;
	private static TextView stencilText;
	private static TextView stampText;
	private static TextView sprayText;
	private static TextView brushText;
	private static TextView shapeText;
	private static TextView viewText;
	/*
	 * Slider to change the size of brushes
	 */
	private int paintProgress;
	private int sprayProgess;
	private int heartSprayProgess;
	private int starSprayProgess;
	private int multiHeartSprayProgess;
	private int multiStarSprayProgess;
	private int multiSprayProgess;
	private int spraySprackleProgess;
	private int spraySprackleProgessMultiColor;
	private int stencilProgess;
	private int patternProgess;
	private int stampProgess;
	private static ImageButton normalSpray, sprayStar, sprayHeart;
	private static ImageButton multiSpray, multiColorStarSpray, multiColorHeartSpray;
	private static RelativeLayout spraySeekBarLayout;
	/* seek bar variables to change brush size */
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
	double RADIUS_STAMP = 0.100;
	double RADIUS_PATTERN = 0.062;
	private static int orientation;
	/* variables which Renderer use */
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
	private int isPaintMessageShow = 0;
	private int isSprayPurchased = 0;
	private int isStencilPurchased = 0;
	private String messageToPaint = null;
	private int numberOfDays = 0;
	private int sprayCost = 0;
	private int stencilCost = 0;
	private boolean firstTimeMessageShow = false;
	private boolean secondTimeMessageShow = false;
	private static Context context;
	private static LayoutInflater layoutInflater;
	/* Database */
	private static SQLiteDatabase database;
	Dialog chooseDialog;
	int sprayStickerType;
	int multiSprayStickerType;
	boolean isSaveModelDialogShow = false;
	/* object to edit,save or share models */
	private static ModelFiles modelFiles;
	private static PotteryUtil rmMobileUtil;

	TextView textViewShape;
	Button buttonShape;

	/**
	 * Called when the activity is first created. used to set the initial state
	 * of the wheel
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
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

		// When the intent carries a "texture" alias, render status is set to 1 and the alias
		// becomes the current screen. Without it, both keep whatever the global state already
		// holds.
		String alias = getIntent().getStringExtra("texture");
		if (alias != null) {
			rmGlobal.setRenderStatus(1);
			RMGlobalState.currentScreen = alias;
		}
		if (rmGlobal.isAdsDisplayEnabled()) {
			SocialHelper.onActivityStop(PotteryWheelActivity.this);
		}
		// Absent preference keys fall back to 0, null or false. An install that never stored them
		// therefore has nothing purchased and no update message.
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
		// This must run before the restore block, because the switch below recolors and hides the
		// views that it binds.
		setupIcons();
		// Only a recreated activity restores state. A fresh one keeps the field defaults above.
		if (savedInstanceState != null) {
			isSaveModelDialogShow = savedInstanceState.getBoolean(
					"saveModelDialogShow", false);
			// If the key is absent, getInt returns 0, and the switch then treats it as view mode.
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
			case 1:
				highLightView(shapeIv, shapeText);
				break;
			case 0:
				highLightView(viewIv, viewText);
				break;

			case 2:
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

			case 29:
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

			case 3:
				highLightView(pattern1, patternText);
				break;

			case 11:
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

			case 4:
				highLightView(stamp1, stampText);
				break;

			case 28:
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
				break;
			case 31:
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
				// The plain multicolor spray shows the size slider and only its own button.
				spraySeekBarLayout.setVisibility(View.VISIBLE);
				normalSpray.setVisibility(View.GONE);
				sprayStar.setVisibility(View.GONE);
				sprayHeart.setVisibility(View.GONE);
				multiColorStarSpray.setVisibility(View.GONE);
				multiColorHeartSpray.setVisibility(View.GONE);
				multiSpray.setVisibility(View.VISIBLE);
				break;

			case 32:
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
				// Sticker sprays hide the size slider. A sticker type of 0 shows the star button;
				// any other value shows the heart.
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

			case 33:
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
				// A multicolor sticker type of 0 shows the star button; any other value shows the
				// heart.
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
			// A stopped wheel hides the shape button and its label.
			if (isStop == true) {
				buttonShape.setVisibility(View.GONE);
				textViewShape.setVisibility(View.GONE);

			}
			System.out.println("saveModelState: " + isSaveModelDialogShow);
			// Reopens the save dialog if it was showing when the state was saved.
			if (isSaveModelDialogShow) {
				saveModelDialogShow();
			}
		}
		// These statics are replaced by each new instance, so they always refer to the latest
		// activity.
		context = this;
		layoutInflater = this.getLayoutInflater();
		modelFiles = rmGlobal.getModelFiles();
		thisObj = this;
		// The help overlay keeps appearing until the preference flag for this screen is set.
		if (!PotteryUtil
				.getPrefFlag(RMGlobalState.potteryScreenName)) {
			startHelpView(viewIv, getResources().getString(R.string.helpreset),
					getResources().getString(R.string.explreset));
		}
		// The first message is shown once, when numberOfDays is positive and not 5. For example,
		// with numberOfDays 3 it appears once and FIRST_MESSAGE becomes true. commit writes
		// synchronously, so the flag is stored before the method continues.
		if (firstTimeMessageShow == false && numberOfDays > 0) {
			if (numberOfDays != 5) {
				paintMessageDailog();
				SharedPreferences.Editor editor = PotteryUtil.getPreferencesEditor();
				editor.putBoolean("FIRST_MESSAGE", true);
				editor.commit();
			}

		}
		// Day 5 has its own message, which is shown once whatever the first flag holds. With
		// numberOfDays 5 the block above is skipped and only this one fires.
		if (numberOfDays == 5 && !secondTimeMessageShow) {
			paintMessageDailog();
			SharedPreferences.Editor editor = PotteryUtil.getPreferencesEditor();
			editor.putBoolean("SECOND_MESSAGE", true);
			editor.commit();
		}
	}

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

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		switch (currentMode) {
		case 2:
			setStateToRender(currentMode);
			highLightView(paint1, paintText);
			break;

		case 29:
			setStateToRender(currentMode);
			highLightView(stencil1, stencilText);
			break;

		case 3:
			// The default palette is reset before setStateToRender, so the state applied next
			// starts from those colors.
			RMSurfaceView.renderer.setDefaultColors(defaultColours);
			setStateToRender(currentMode);
			break;

		case 4:
			RMSurfaceView.renderer.setDefaultColors(defaultColours);
			setStateToRender(currentMode);
			break;

		case 28:
			setStateToRender(currentMode);
			highLightView(spray1, sprayText);
			break;
		case 31:
			RMSurfaceView.renderer.setDefaultColors(defaultColours);
			setStateToRender(currentMode);
			highLightView(spray1, sprayText);
			break;

		case 32:
			setStateToRender(currentMode);
			highLightView(spray1, sprayText);
			break;

		case 33:
			RMSurfaceView.renderer.setDefaultColors(defaultColours);
			setStateToRender(currentMode);
			highLightView(spray1, sprayText);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("ActivityCheck", "activity paused");
		if (isbackPressed) {

			rmSurfaceView = null;
		} else {
			// When skipSnapshot is set, neither the snapshot nor the surface pause runs.
			if (!skipSnapshot) {
				// The snapshot is taken before the surface is paused, while it is still rendering.
				rmSurfaceView.doSnapshot();
				rmSurfaceView.onPause();
			}
		}

	}

}

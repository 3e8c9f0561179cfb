package com.sylanex.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.database.PaletteStoreDao;
import com.sylanex.android.pottery.pojo.ModelFiles;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.ScreenOrientation;

import java.io.File;
import java.util.Arrays;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * This activity handles clicks, seek bar changes and dialog dismissal itself. The static fields
 * let the static helpers reach the current instance.
 */
public class PotteryWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {


	/**
	 * Static helpers such as showDialog act through this reference, so it must point at the live
	 * instance.
	 */
	static PotteryWheelActivity thisObj;
	static RMGlobalState rmGlobal;
	/**
	 * This dialog is shared by showDialog, buySprayItem and onBackPressed. Their click handlers
	 * read the field when clicked, so they dismiss whichever dialog was stored last.
	 */
	static Dialog dialog;
	private static Context context;
	private boolean isbackPressed;
	private boolean isFast;
	/**
	 * These radii are converted to float when handed to the renderer in setStateToRender.
	 */
	double RADIUS_PAINT = 0.008;
	double RADIUS_SPRAY = 0.516, RADIUS_SPRAY_MULIT_COLOR = 0.516;
	double RADIUS_SPRAY_SPRICKLE = 13.5, RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 13.5;

	double RADIUS_STENCIL = 0.016;
	double RADIUS_STAMP = 0.1;
	double RADIUS_PATTERN = 0.062;
	/**
	 * The mode codes match the selectedObject cases in setStateToRender.
	 */
	private int currentMode = 1;
	private static TableLayout rotationInputLayout, editInputLayout;
	private static LinearLayout slowLayout, fastLayout;
	private MaterialTapTargetPrompt materialTapTargetPrompt, hepBtnMaterialTrgt;
	ImageButton patternColorDisplay, stampColorDisplay, densitySizeButton;
	ImageButton helpButton;
	private static int modelId;
	private static LayoutInflater layoutInflater;
	private static ImageView undoIv, viewIv, shapeIv, startNStopIv;
	private static TextView undoText, viewText, shapeText, startNStopText;
	int sprayStickerColor, sprayStickerType;
	int multiSprayStickerColor, multiSprayStickerType;



	/**
	 * Only modes 3 (pattern) and 4 (stamp) react; other modes change nothing. The renderer is
	 * re-sent the state so it paints with the new colour.
	 */
	private void setColorResToIdentifier() {
		if(currentMode == 3) {
			patternColorDisplay.setBackgroundResource(getColorResource(patternColor));
			patternSelectedColor = patternColor;
			setStateToRender(currentMode);
		} else if(currentMode == 4) {
			stampColorDisplay.setBackgroundResource(getColorResource(stampColor));
			stampSelectedColor = stampColor;
			setStateToRender(currentMode);
		}
	}
	
	
	/**
	 * color is a hex string without the leading '#'. For example, "FF0000" becomes "#FF0000".
	 * Color.parseColor throws IllegalArgumentException for text it cannot parse.
	 */
	private void setDynamicBackground(String color, View viewId) {
		String colorCode = "#" + color;
		// The background is reset to shape_square first so the cast to GradientDrawable below
		// holds.
		viewId.setBackgroundResource(R.drawable.shape_square);
		GradientDrawable bgShape = (GradientDrawable) viewId.getBackground().getCurrent();
		bgShape.setColor(Color.parseColor(colorCode));
	}

	/**
	 * Progress falls into five bands of 20: 0–20, 21–40, 41–60, 61–80 and 81–100. For example, 45
	 * selects spray_brush_icon_2. Values above 100 leave the icon unchanged, and negative values
	 * fall into the first band.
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
			densitySizeButton.setBackgroundResource(2131231411);
		}
		if(progress > 80 && progress < 101) {
			densitySizeButton.setBackgroundResource(R.drawable.spray_brush_icon_5);
		}
	}
	
	
	// Passes the selected tool's texture, colour and radius on to the renderer.
	private void setStateToRender(int selectedObject) {
		switch(selectedObject) {

		// Modes 0 and 1 send no colour or radius, and the save flag is always false for them.
		// Codes not listed are ignored.
		case 0:
			RMSurfaceView.renderer.onStateClick(selectedObject, 0, 0, 0.0F, false);
			break;
		case 1:
			RMSurfaceView.renderer.onStateClick(selectedObject, 0, 0, 0.0F, false);
			break;
		case 2:
			float radiusPaint = (float)RADIUS_PAINT;
			RMSurfaceView.renderer.onStateClick(selectedObject, 0, paintColor, radiusPaint, isSaveState);
			break;
		case 3:
			// A zero texture id is treated as not loaded, so the pattern is loaded before
			// onStateClick refers to it.
			if(RMSurfaceView.renderer.getPatternTexId(patternTex) == 0) {
				rmSurfaceView.loadPattern(patternTex);
			}
			float radiusPattern = (float)RADIUS_PATTERN;
			RMSurfaceView.renderer.onStateClick(selectedObject, patternTex, patternColor, radiusPattern, isSaveState);
			break;
		case 4:
			// A stamp id of zero gets the same load-before-use handling as patterns.
			if(RMSurfaceView.renderer.getStampTexId(stampTex) == 0) {
				rmSurfaceView.loadStamp(stampTex);
			}
			float radiusStamp = (float)RADIUS_STAMP;
			RMSurfaceView.renderer.onStateClick(selectedObject, stampTex, stampColor, radiusStamp, isSaveState);
			break;
		case 28:
			float radiusSpray = (float)RADIUS_SPRAY;
			float spRadius = (float) RADIUS_SPRAY_SPRICKLE;
			// The sprinkle radius goes through its own setter and must be set before onStateClick
			// for this mode.
			RMSurfaceView.renderer.setSpRadius(spRadius);
			RMSurfaceView.renderer.onStateClick(selectedObject, 0, sprayColor, radiusSpray, isSaveState);
			break;
		case 29:
			float radiusStencil = (float)RADIUS_STENCIL;
			RMSurfaceView.renderer.onStateClick(selectedObject, 0, stencilColor, radiusStencil, isSaveState);
			break;
		case 31:
			float radiusMultiSpray = (float)RADIUS_SPRAY_MULIT_COLOR;
			float spMultiRadius = (float) RADIUS_SPRAY_SPRICKLE_MULTI_COLOR;
			// The multi-colour spray sets its own sprinkle radius, so switching between modes 28
			// and 31 always refreshes it.
			RMSurfaceView.renderer.setSpRadius(spMultiRadius);
			RMSurfaceView.renderer.onStateClick(selectedObject, 0, multiColorSprayColor, radiusMultiSpray, isSaveState);
			break;
		case 32:
			float radiusSticker = (float)sprayStickerRadius;
			// Sticker type 0 takes the star colour and any other type takes the heart colour. The
			// type is passed in the texture slot of onStateClick.
			if(sprayStickerType==0){
				sprayStickerColor = starSprayColor;
			}else{
				sprayStickerColor = heartSprayColor;
			}
			RMSurfaceView.renderer.onStateClick(selectedObject, sprayStickerType, sprayStickerColor, radiusSticker, isSaveState);
			break;
		case 33:
			float radiusSpStck = (float)multiSprayStickerReadius;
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
	 * GONE is used rather than INVISIBLE, so the hidden undo controls take no layout space.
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

	RMSurfaceView rmSurfaceView;
	private int patternSelectedColor = 0;
	private int stampSelectedColor = 0;
	private boolean skipSnapshot = false;
	private static boolean isSaveState;
	
	private int paintColor = 0;
	private int sprayColor = 0, heartSprayColor=0,starSprayColor=0;
	private int multiColorHeartSprayColor=0;
	private int multiColorStarSprayColor=0;
	private int multiColorSprayColor = 0;
	private int stencilColor = 0;
	private int stampColor = 0;
	private int patternColor = 0;
	private int patternTex = 1;
	private int stampTex = 1;
	double sprayStickerRadius =0.1;
	double multiSprayStickerReadius=0.1;
	/**
	 * This is static, so it reaches the activity through thisObj, context, layoutInflater and
	 * rmGlobal, and those must be set first. The dialog cannot be cancelled, so one of the two
	 * buttons always runs. Both buttons send the captured modelFiles and then leave for
	 * HomeActivity.
	 */
	private static void showDialog(final ModelFiles modelFiles) {
		// Dismissing the previous shared dialog first keeps only one dialog on screen.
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
		thisObj.skipSnapshot = true;
		Button addModelBtn = (Button) view.findViewById(R.id.btnOk);

		// The global model files are cleared as soon as the dialog opens. The listeners still hold
		// modelFiles through the final parameter.
		rmGlobal.setModelFiles(null);
		addModelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				dialog.dismiss();
				ScreenOrientation.unlockOrientation(thisObj);
				Intent intent = new Intent();
				sendModelFilesToServer(modelFiles);
				intent.setClass(thisObj, HomeActivity.class);
				intent.putExtra("NEXT_FRAGMENT", "MAKE3D_FRAGMENT");
				intent.putExtra("FROM_VIEW", "FROM_CREATEMODE");
				intent.putExtra("GALLERY", 3);
				intent.putExtra("MODEL_ID", modelId);
				// finish() runs before startActivity in the same callback, so this activity is not
				// returned to.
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
	 * Any earlier help prompt is closed before a new one is built, so only one exists at a time.
	 */
	private void showHelpForHelp(View iv) {
		if(hepBtnMaterialTrgt != null) {
			hepBtnMaterialTrgt.g();
		}
		MaterialTapTargetPrompt.Builder builder= new MaterialTapTargetPrompt.Builder(
                this);
        builder.l(iv);
        builder.g(getResources().getColor(R.color.white));
        builder.i(" ");
        builder.h(getResources().getColor(R.color.black));
        builder.f(false);
        builder.f(false);
        builder.j(new MaterialTapTargetPrompt.PromptStateChangeListener() {
            @Override
            public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                // The help flag for this screen is stored and the help button hidden only when
                // both prompts exist.
                if (state == 3) {
                	if(hepBtnMaterialTrgt != null && materialTapTargetPrompt != null) {
	                	rmGlobal.vibrate2();
	                	rmGlobal.playSwipe(R.raw.swipe);
	                	hepBtnMaterialTrgt.g();
	                	materialTapTargetPrompt.g();
	                	PotteryUtil.setPrefFlag(RMGlobalState.potteryScreenName);
	                    helpButton.setVisibility(View.GONE);
                	}

                }
            }
        });
        hepBtnMaterialTrgt = builder.o();
	}

	/**
	 * This is shown when no social login exists. Cancel still allows buying if points suffice, and
	 * the points check is the same as in buySprayItem.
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
				// commit() writes the login return target synchronously, so it is stored before
				// HomeActivity starts.
				SharedPreferences sharedPref = getSharedPreferences(RMGlobalState.sharedPreferencesKey, 0);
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

				// A balance equal to the cost is enough. For example, 50 points buys an item
				// costing 50.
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
	 * States 8 and 3 both advance to the next help target.
	 */
	private void startHelpView(View targetView, String primaryText, String secondaryText) {
		MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(
                this);
        builder.l(targetView);
        builder.i(primaryText);
        builder.k(secondaryText);
        builder.f(true);
        builder.g(getResources().getColor(R.color.white));
        builder.h(getResources().getColor(R.color.black));
        builder.f(false);
        builder.f(false);
        builder.j(new MaterialTapTargetPrompt.PromptStateChangeListener() {
            @Override
            public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                if (state == 8) {
                	getNextView();
                } else if (state == 3) {
                	getNextView();
                }
            }
        });
        materialTapTargetPrompt = builder.a();
        materialTapTargetPrompt.l();
	}
	
	private void stopStateView(ImageView beforeStartOrStopView,
			TextView stopNStartText, int selectedStateIn) {
		// The toggle is driven by the label's literal text, so "Stop" and "Start" here and below
		// must stay in step with each other. Stopping from mode 0 or 1 drops the renderer back to
		// view mode and highlights View. Any other mode re-sends its tool state.
		if(startNStopText.getText().toString().equals("Stop")) {

			startNStopText.setText("Start");
			startNStopIv.setImageResource(R.drawable.play_icon);
			shapeIv.setVisibility(View.GONE);
			shapeText.setVisibility(View.GONE);
			slowLayout.setVisibility(View.GONE);
			fastLayout.setVisibility(View.GONE);
			if(selectedStateIn == 1 || selectedStateIn == 0) {
				RMSurfaceView.renderer.onStateClick(0, 0, 0, 0, false);
				highLightView(viewIv, viewText);
			} else {
				setStateToRender(selectedStateIn);
				highLightView(beforeStartOrStopView, stopNStartText);
			}
		} else {
			// Every start begins at slow speed.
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
	 * This blocks the calling thread for 1000 ms after requesting the screenshot. An interrupt is
	 * only logged and shortens the wait.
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
	 * A purchase needs a social login first. With a login, enough points lead to closeTotalView
	 * and then the purchase, and too few lead to the low-balance offer.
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
	 * This returns null when the file is missing or cannot be decoded, because that is what
	 * BitmapFactory.decodeFile does.
	 */
	public Bitmap getBitmapOfFile(String pathName) {
		Bitmap bitmap = null;
		File pngFile = new File(pathName);
		bitmap = BitmapFactory.decodeFile(pngFile.getAbsolutePath());
		return bitmap;
	}

	/**
	 * The array length equals the cursor's row count, so no "scene" palettes yields an empty
	 * array.
	 */
	public int[] getPidsFromDB() {
		int pids[] = null;

		PaletteStoreDao palettestoredao = new PaletteStoreDao(rmGlobal.getDatabase());
		Cursor c = palettestoredao.getPalettesByType("scene");
		pids = new int[c.getCount()];
		c.moveToFirst();
		for (int index = 0; index < pids.length; index++) {
			pids[index] = c.getInt(c.getColumnIndex("palette_id"));
			c.moveToNext();
		}
		Log.d("Arrary", "Ans: " + Arrays.toString(pids));
		return pids;
	}

	/**
	 * super is not called, so Back never closes the activity. It hides the input layouts and asks
	 * to reset, and confirming sends state 26 to the renderer.
	 */
	@Override
	public void onBackPressed() {
		isbackPressed = true;
		rotationInputLayout.setVisibility(View.GONE);
		editInputLayout.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_template_1, null);
		builder.setView(view);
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
				rmSurfaceView.renderer.onStateClick(26, 0, 0, 0, false);
				dialog.dismiss();
			}
		});
		Button cancelBtn = (Button) view.findViewById(R.id.btnCancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rmGlobal.vibrate2();
				rmGlobal.playStart(R.raw.start);
				dialog.dismiss();
			}
		});
	}
}

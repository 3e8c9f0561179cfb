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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.database.PaletteStoreDao;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.ScreenOrientation;

import java.io.File;
import java.util.Arrays;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class PaintWheelActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {

	RMSurfaceView rmSurfaceView;
	private static TableLayout rotationInputLayout;
	private boolean isbackPressed;
	static RMGlobalState  rmGlobal;

	static Dialog dialog;
	static PaintWheelActivity thisObj;
	ImageButton helpButton;
	private static Context context;
	private MaterialTapTargetPrompt materialTapTargetPrompt;
	private MaterialTapTargetPrompt hepBtnMaterialTrgt;
	private static LayoutInflater layoutInflater;
	private static TextView undoText;
	private static ImageView undoIv;
	private static boolean isSaveState = false;
	private static int modelId;
	int multiSprayStickerColor;
	int multiSprayStickerType;
	int sprayStickerColor;
	int sprayStickerType;
	double RADIUS_PAINT = 0.009;
	double RADIUS_SPRAY = 0.204;
	double RADIUS_SPRAY_MULIT_COLOR = 0.204;
	double RADIUS_SPRAY_SPRICKLE = 12.5;
	double RADIUS_SPRAY_SPRICKLE_MULTI_COLOR = 12.5;
	double RADIUS_STAMP = 0.1;
	double RADIUS_PATTERN = 0.062;
	ImageButton densitySizeButton;

	private boolean skipSnapshot = false;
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
	double sprayStickerRadius = 0.1;
	double multiSprayStickerReadius = 0.1;

	/**
	 * Maps a 0–100 density to one of five button images in steps of 20: up to 20, 21–40, 41–60,
	 * 61–80, 81–100. For example, 45 picks the third image. Values above 100 leave the image
	 * unchanged, and negatives fall into the first step.
	 */
	private void setSpraySize(int i) {
		if (i < 21)
			densitySizeButton.setBackgroundResource(2131231412);
		if (i > 20 && i < 41)
			densitySizeButton.setBackgroundResource(2131231414);
		if (i > 40 && i < 61)
			densitySizeButton.setBackgroundResource(2131231413);
		if (i > 60 && i < 81)
			densitySizeButton.setBackgroundResource(2131231411);
		if (i > 80 && i < 101)
			densitySizeButton.setBackgroundResource(2131231410);
	}

	/**
	 * Sends the chosen tool state to the renderer with that tool's colour and radius, narrowed to
	 * float. Codes not listed here do nothing.
	 */
	private void setStateToRender(int i) {
		switch (i) {
		case 2:
			float paintRadius = (float) RADIUS_PAINT;
			RMSurfaceView.renderer.onStateClick(i, 0, paintColor, paintRadius,
					isSaveState);
			break;
		case 3:
			// Loads the pattern texture only while the renderer reports id 0 for it, so it is
			// loaded on first use only.
			if (RMSurfaceView.renderer.getPatternTexId(this.patternTex) == 0)
				rmSurfaceView.loadPattern(patternTex);
			float patRadius = (float) RADIUS_PATTERN;
			RMSurfaceView.renderer.onStateClick(i, patternTex, patternColor,
					patRadius, isSaveState);
			break;
		case 4:
			// Same first-use loading as the pattern, for the stamp texture.
			if (RMSurfaceView.renderer.getStampTexId(this.stampTex) == 0)
				rmSurfaceView.loadStamp(stampTex);
			float stampRadius = (float) RADIUS_STAMP;
			RMSurfaceView.renderer.onStateClick(i, stampTex, stampColor,
					stampRadius, isSaveState);
			break;
		case 30:
			RMSurfaceView.renderer.onStateClick(i, 0, bucketColor, 0.0F,
					isSaveState);
			break;
		case 28:
			float sprayRadius = (float) RADIUS_SPRAY;
			float sprickleRadius = (float) RADIUS_SPRAY_SPRICKLE;
			// The sprinkle radius is set before the state switch so the renderer already has it
			// when spraying starts.
			RMSurfaceView.renderer.setSpRadius(sprickleRadius);
			RMSurfaceView.renderer.onStateClick(i, 0, sprayColor, sprayRadius,
					isSaveState);
			break;
		case 31:
			float multiSprayRadius = (float) RADIUS_SPRAY_MULIT_COLOR;
			float multiSprickleRadius = (float) RADIUS_SPRAY_SPRICKLE_MULTI_COLOR;
			RMSurfaceView.renderer.setSpRadius(multiSprickleRadius);
			RMSurfaceView.renderer.onStateClick(i, 0, multiColorSprayColor,
					multiSprayRadius, isSaveState);
			break;
		case 32:
			float stickerRadius = (float) sprayStickerRadius;
			// Type 0 takes the star colour and any other type takes the heart colour. The type is
			// also passed on as the second argument.
			if (sprayStickerType == 0) {
				sprayStickerColor = starSprayColor;
			} else {
				sprayStickerColor = heartSprayColor;
			}
			RMSurfaceView.renderer.onStateClick(i, sprayStickerType,
					sprayStickerColor, stickerRadius, isSaveState);
			break;
		case 33:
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
	 * The undo icon and its label are always shown or hidden together.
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
	 * Static method. context, layoutInflater, thisObj and rmGlobal must already be set, and
	 * context must be an Activity because of the casts below. Any dialog still showing is
	 * dismissed first because the shared static field is overwritten.
	 */
	private static void showDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = layoutInflater.inflate(2131427492, null);
		builder.setView(view);
		dialog = builder.create();
		// Not cancelable, so the dialog closes only through its two buttons.
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = 2131689474;
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView text = (TextView) view.findViewById(2131296780);
		text.setText(2131624073);
		
		PotteryUtil.getPreferences().getInt("modelsaverewaredvideo", 0);
		// Set together with clearing the model files before either button can be pressed.
		thisObj.skipSnapshot = true;
		Button share = (Button) view.findViewById(2131296819);
		rmGlobal.setModelFiles(null);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rmGlobal.vibrate2();
				rmGlobal.playStart(2131558415);
				dialog.dismiss();
				ScreenOrientation.unlockOrientation(thisObj);

				try {
					// Waits one second on the calling thread before the model files are sent.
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
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				((Activity) context).finish();
				context.startActivity(intent);
	
			}
		});
		
		Button exit = (Button) view.findViewById(2131296441);

		dialog.show();
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				rmGlobal.vibrate2();
				rmGlobal.playStart(2131558415);
				
				dialog.dismiss();
				// Exit returns to full-sensor rotation, while share unlocks the orientation
				// instead.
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
	 * Returns after a fixed 100 ms pause. Nothing here checks that the screenshot was written.
	 */
	private static void takeScreenShot() {

		RMSurfaceView.renderer.saveScreenshot();
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
				public Bitmap getBitmapOfFile(String path) {
					return BitmapFactory.decodeFile(new File(path).getAbsolutePath());
				}
					
					
				 /**
				  * Returns one slot more than the "scene" palette rows. Slot 0 always holds 0 and
				  * the palette ids follow in cursor order, so 3 rows give [0, id1, id2, id3] and
				  * no rows give [0].
				  */
				 public int[] getPidsFromDB() {
						PaletteStoreDao palettestoreDao = new PaletteStoreDao(rmGlobal.getDatabase());
						Cursor cursor = palettestoreDao.getPalettesByType("scene");
						int[] pids = new int[cursor.getCount() + 1];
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
				   * super is not called, so back only leaves through the confirm button. The
				   * rotation input is hidden before the dialog, and cancelling does not show it
				   * again.
				   */
				  @Override
				    public void onBackPressed() {
					  	isbackPressed = true;
					 	rotationInputLayout.setVisibility(View.GONE);
				 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 		View view = getLayoutInflater().inflate(2131427492, null);
				 		builder.setView(view);
				 		dialog = builder.create();
				 		dialog.getWindow().getAttributes().windowAnimations = 2131689474;
				 		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				 		dialog.show();

				 		TextView text = (TextView) view.findViewById(2131296780);
				 		text.setText(2131624191);
				 		Button share = (Button) view.findViewById(2131296819);

				 		share.setOnClickListener(new View.OnClickListener() {
				 			@Override
				 			public void onClick(View v) {
				 				rmGlobal.vibrate2();
				 				rmGlobal.playStart(2131558415);
				 				// Sends state 26 to the renderer before finishing.
				 				RMSurfaceView.renderer.onStateClick(26, 0, 0, 0.0F, false);
				 				dialog.dismiss();
				 				finish();

				 			}
				 		});

				 		Button cancel = (Button) view.findViewById(2131296441);

				 		cancel.setOnClickListener(new View.OnClickListener() {
				 			@Override
				 			public void onClick(View v) {
				 				rmGlobal.vibrate2();
				 				rmGlobal.playStart(2131558415);
				 				dialog.dismiss();
				 			}
				 		});
				 	}
				 
				  /**
				   * Any earlier prompt held in hepBtnMaterialTrgt is dealt with before it is
				   * replaced by the new one.
				   */
				  private void showHelpForHelp(View v) {
					  if(hepBtnMaterialTrgt != null){
						  hepBtnMaterialTrgt.g();
								}
						MaterialTapTargetPrompt.Builder m = new MaterialTapTargetPrompt.Builder(this);
						m.l(v);
						m.g(getResources().getColor(2131099795));
						m.i(" ");
						m.h(getResources().getColor(2131099843));
						m.f(false);
						m.f(false);
						m.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
							@Override
							public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
								// Acts only when both prompts exist. It stores the showcase flag
								// so the help button is hidden for good.
								if (state == 3 && hepBtnMaterialTrgt != null && materialTapTargetPrompt != null) {
									
									rmGlobal.vibrate2();
							         rmGlobal.playSwipe(2131558414);
									hepBtnMaterialTrgt.g();
									materialTapTargetPrompt.g();
									PotteryUtil.setPrefFlag("paintscreenshowcase");
									 helpButton.setVisibility(View.GONE);

								} 
							}
						});
						hepBtnMaterialTrgt = m.o();
					}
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
								SharedPreferences pref = getSharedPreferences(RMGlobalState.sharedPreferencesKey, 0); 
						    	SharedPreferences.Editor editor = pref.edit();
						    	editor.putString("TO_LOGIN_NEXT_FRAGMENT", "TO_LOGIN_CREATE_ACTIVITY");
						    	// commit() writes the preference synchronously, before
						    	// HomeActivity is started.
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
								int rmAmount = getCurrentRMPoints();
								// A balance equal to the cost is enough to buy.
								if (rmAmount >= cost) {
									doPurchaseProcess(key, cost);
									
								} else {
									showLowBalanceAlert();
								}
								
							}
						});
				}
				  
				  private void showLowBalanceAlert() { // open dialog and ask for
														// buply points.
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						View view = getLayoutInflater().inflate(
								2131427492, null);
						builder.setView(view);

						// This dialog is kept local rather than in the static field, so showDialog
						// and onBackPressed do not dismiss it.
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
				  
				  private void startHelpView(View v, String primaryText, String secondaryText) {

						MaterialTapTargetPrompt.Builder m = new MaterialTapTargetPrompt.Builder(this);
						m.l(v);
						m.i(primaryText);
						m.k(secondaryText);
						m.f(true);
						m.g(getResources().getColor(2131099795));
						m.h(getResources().getColor(2131099843));
						m.f(false);
						m.f(false);
						m.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
							@Override
							public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
								// States 8 and 3 both move on to the next help target.
								if (state == 8) {
									getNextView();
								} else if (state == 3) {
									getNextView();
								}
							}
						});

						materialTapTargetPrompt = m.a();
						
					  materialTapTargetPrompt.l();

					}

}

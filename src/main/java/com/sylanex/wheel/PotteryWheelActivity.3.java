package com.sylanex.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.database.PaletteStoreDao;
import com.sylanex.android.pottery.pojo.ModelFiles;
import com.sylanex.android.pottery.util.VerticalSeekBar;
import com.sylanex.android.pottery.util.ModelQueueThread;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.DialogHelper;

/**
 * Activity that is its own click, seek bar and dialog-dismiss listener. The fields marked static
 * are shared by every instance of this class, so views stored in them belong to whichever instance
 * assigned them last.
 */
public class PotteryWheelActivity extends Activity implements
		android.view.View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		DialogInterface.OnDismissListener {

	static RMGlobalState rmGlobal;
	static Dialog progressDialog;

	private static int orientation;
	private static RelativeLayout spraySeekBarLayout;
	private static RelativeLayout paintLayout;
	private static LinearLayout brushLayout;

	private static ScrollView patternVerticalScrollView;
	private static ScrollView stampVerticalScrollView;

	private static HorizontalScrollView stampScrollView;
	private static HorizontalScrollView patternScrollView;
	private static LinearLayout patternSeekBarLayout;

	private static RecyclerView paintPalletRv;
	private static RecyclerView stampPalletRv;
	private static RecyclerView patternPalletRv;
	private static LinearLayout stampSeekBatLayout;
	private static ImageView stamp1;
	private static TextView stampText;

	RelativeLayout ll_density_layout;
	int sprayStickerType;
	int multiSprayStickerType;
	ImageButton densitySizeButton;
	ImageButton brushSizeButton;

	Button sceneMore;

	ImageButton stampButton1;
	ImageButton stampButton2;
	ImageButton stampButton3;
	ImageButton stampButton4;
	ImageButton stampButton5;
	ImageButton stampButton6;
	ImageButton stampButton7;
	ImageButton stampButton8;
	ImageButton stampColorDisplay;

	ImageButton patternButton1;
	ImageButton patternButton2;
	ImageButton patternButton3;
	ImageButton patternButton4;
	ImageButton patternButton5;
	ImageButton patternButton6;
	ImageButton patternButton7;
	ImageButton patternButton8;
	ImageButton patternColorDisplay;

	private static ImageButton addColor;
	/**
	 * The starting value 1 is not among the modes that launchPaintDialog checks, so the paint
	 * palette list is not built until another mode has been set.
	 */
	private int currentMode = 1;
	private int paintMode = 2;
	private int sprayMode = 28;

	private int stampColor = 0;
	private int patternColor = 0;

	private String messageToPaint = null;

	RMSurfaceView rmSurfaceView;

	Dialog chooseDialog;

	SeekBar paintHorizontalSeekBar;
	VerticalSeekBar paintVerticalSeekBar;
	SeekBar sprayHorizontalSeekBar;
	VerticalSeekBar sprayVerticalSeekBar;
	SeekBar stampHorizontalSeekBar;
	VerticalSeekBar stampVerticalSeekBar;
	SeekBar patternHorizontalSeekBar;
	VerticalSeekBar patternVerticalSeekBar;

	boolean isSaveModelDialogShow = false;

	PalletsAdapter palletsAdapter;

	/**
	 * Eight resource ids, one per palette button, passed to setcolorPallets. launchPaintDialog
	 * uses triPaintColors only for modes 31 and 33 and this set for every other mode.
	 */
	private int[] singlePaintColors = { 2131230876, 2131230879,
			2131231499, 2131230981, 2131231229, 2131231501,
			2131231318, 2131231047 };

	private int[] triPaintColors = { 2131231137, 2131231141,
			2131231140, 2131231136, 2131231135,
			2131231139, 2131231138, 2131231134 };

	private boolean isSprayEnable;

	/**
	 * Rebuilds the paint panel for paintMode. With show false it only hides the paint and spray
	 * seek bar layouts. The spray bars are set up afterwards in either case, from the
	 * isSprayEnable value the last shown call left.
	 */
	private void launchPaintDialog(boolean show) {
		int orientation = getResources().getConfiguration().orientation;
		// The palette list is rebuilt only in these modes. In any other mode it keeps its earlier
		// adapter and visibility.
		if (currentMode == 2 || currentMode == 28
				|| currentMode == 29 || currentMode == 32 || currentMode == 33
				|| currentMode == 31) {

			PaletteStoreDao palettesStoreDao = new PaletteStoreDao(
					rmGlobal.getDatabase());

			Cursor cursor = palettesStoreDao.getPalettesByType("paint");

			Log.d("cursor count", cursor.getCount() + " ");

			// An empty result leaves the list as it was. The cursor is moved to its first row
			// before the adapter receives it.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				paintPalletRv.setVisibility(View.VISIBLE);
					palletsAdapter = new PalletsAdapter(cursor, "paint");
				LinearLayoutManager horizontalLayoutManagaer;

				// Orientation 1 is Configuration.ORIENTATION_PORTRAIT, which gives a horizontal
				// strip. Any other orientation uses the default vertical layout manager.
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

		ll_density_layout = findViewById(R.id.ll_density_layout);
        densitySizeButton = findViewById(R.id.ib_density_size);

		initalisePaintButtons();
		brushSizeButton = findViewById(R.id.paint_color_button);
		if (show) {
			// A paintMode outside these cases leaves currentMode, isSprayEnable and the density
			// row unchanged from the previous call.
			switch (paintMode) {
				case 2:
					ll_density_layout.setVisibility(View.GONE);
					currentMode = paintMode;
					setcolorPallets(singlePaintColors);
					isSprayEnable = false;
					break;
				case 28:
					ll_density_layout.setVisibility(View.VISIBLE);
					currentMode = paintMode;
					isSprayEnable = true;
					setcolorPallets(singlePaintColors);
					break;
				case 29:
					ll_density_layout.setVisibility(View.GONE);
					currentMode = 29;
					isSprayEnable = false;
					setcolorPallets(singlePaintColors);
					break;
				case 31:
					ll_density_layout.setVisibility(View.VISIBLE);
					currentMode = 31;
					isSprayEnable = true;
					setcolorPallets(triPaintColors);
					break;
				case 32:
					ll_density_layout.setVisibility(View.GONE);
					currentMode = 32;
					isSprayEnable = true;
					setcolorPallets(singlePaintColors);
					break;
				case 33:
					ll_density_layout.setVisibility(View.GONE);
					currentMode = 33;
					isSprayEnable = true;
					setcolorPallets(triPaintColors);
					break;
			}
			setStateToRender(currentMode);

			// Only the bar for the current orientation is looked up here. The null checks below
			// decide which bars get a listener and a saved progress.
			if (orientation == 1) {
				paintHorizontalSeekBar = (SeekBar) findViewById(R.id.Paint_seekBar);
				sprayHorizontalSeekBar = (SeekBar) findViewById(R.id.spray_seek_bar);
			} else {
				paintVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.Paint_seekBar);
				sprayVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.spray_seek_bar);
			}

			if (paintVerticalSeekBar != null) {
				paintVerticalSeekBar.setOnSeekBarChangeListener(this);
				switch (currentMode) {
					case 2:
						paintVerticalSeekBar.setProgress(getProgress("paint_radius"));
						break;
					case 28:
						paintVerticalSeekBar.setProgress(getProgress("spray_radius"));
						break;
					case 29:
						paintVerticalSeekBar
								.setProgress(getProgress("stencil_radius"));
						break;
					case 32:
						// A sticker type of 0 reads the star key. Any other value reads the heart
						// key.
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
					case 33:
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
					case 31:
						paintVerticalSeekBar
								.setProgress(getProgress("spray_radius_mulit_color"));
                        Log.d("launchPaintmulti color:", String.valueOf(getProgress("spray_radius_mulit_color")));
						break;
				}

				// The 1 is added so that progress 0 still gives a brush size of 1. For example,
				// progress 0 makes the preview button 13 px square.
				setBrushSize(paintVerticalSeekBar.getProgress() + 1);

			}

			if (paintHorizontalSeekBar != null) {
				paintHorizontalSeekBar.setOnSeekBarChangeListener(this);
				switch (currentMode) {
					case 2:
						paintHorizontalSeekBar
								.setProgress(getProgress("paint_radius"));
						break;
					case 28:
						paintHorizontalSeekBar
								.setProgress(getProgress("spray_radius"));
                        Log.d("launchPaint spray:", String.valueOf(getProgress("spray_radius")));
						break;
					case 29:
						paintHorizontalSeekBar
								.setProgress(getProgress("stencil_radius"));
						break;
					case 32:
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
					case 33:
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
					case 31:
						paintHorizontalSeekBar
								.setProgress(getProgress("spray_radius_mulit_color"));
                        Log.d("launchPaintmulti color:", String.valueOf(getProgress("spray_radius_mulit_color")));
						break;
				}

				setBrushSize(paintHorizontalSeekBar.getProgress() + 1);

			}
		}
		else {
			RelativeLayout patternLayout =  findViewById(R.id.paint_seek_bar_layout);
			LinearLayout layout = findViewById(R.id.spray_seek_bar_layout);
			patternLayout.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
		}
		// Uses sprayMode, not currentMode. Only modes 28 and 31 restore a saved progress; in other
		// modes the bar keeps whatever progress it already had.
		if (isSprayEnable) {
			if (sprayVerticalSeekBar != null) {
				sprayVerticalSeekBar.setOnSeekBarChangeListener(this);
				switch (sprayMode) {
					case 28:
						sprayVerticalSeekBar
								.setProgress(getProgress("spray_sparckle_radius"));
						break;
					case 31:
						sprayVerticalSeekBar
								.setProgress(getProgress("spray_sparckle_radius_multi_color"));
						break;
				}
				setSpraySize(sprayVerticalSeekBar.getProgress() + 1);

			}

			if (sprayHorizontalSeekBar != null) {
				sprayHorizontalSeekBar.setOnSeekBarChangeListener(this);
				switch (sprayMode) {
					case 28:
						sprayHorizontalSeekBar
								.setProgress(getProgress("spray_sparckle_radius"));
						break;
					case 31:
						sprayHorizontalSeekBar
								.setProgress(getProgress("spray_sparckle_radius_multi_color"));
						break;
				}
				setSpraySize(sprayHorizontalSeekBar.getProgress() + 1);



			}
		}

	}

	/**
	 * Plays the vibration and swipe sound before building the pattern panel, and loads pattern
	 * palettes whenever any are stored, whatever the current mode.
	 */
	private void launchPatternDialog() {

		rmGlobal.vibrate2();
		rmGlobal.playSwipe(2131558414);

		int orientation = getResources().getConfiguration().orientation;

		PaletteStoreDao palettesStoreDao = new PaletteStoreDao(
				rmGlobal.getDatabase());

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

		// An exception from the colour lookup is only logged, so the buttons above stay wired and
		// the seek bar below is still set up.
		try {

			patternColorDisplay.setBackgroundResource(getColorResource(patternColor));

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (orientation == 1) {
			patternHorizontalSeekBar = (SeekBar) findViewById(R.id.pattern_seek_bar);
		} else {
			patternVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.pattern_seek_bar);
		}

		if (patternVerticalSeekBar != null) {
			patternVerticalSeekBar.setOnSeekBarChangeListener(this);
			patternVerticalSeekBar.setProgress(getProgress("pattern_radius"));
		}
		if (patternHorizontalSeekBar != null) {
			patternHorizontalSeekBar.setOnSeekBarChangeListener(this);
			patternHorizontalSeekBar.setProgress(getProgress("pattern_radius"));
		}

	}

	/**
	 * Creates a new scene chooser dialog on every call and stores it in chooseDialog.
	 */
	private void launchSceneDialog() {
		chooseDialog = new Dialog(this);
		chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chooseDialog.setContentView(2131427502);

		Window window = chooseDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		// Both orientations use centre gravity.
		if (getResources().getConfiguration().orientation == 1) {
			params.gravity = Gravity.CENTER;
		} else {
			params.gravity = Gravity.CENTER;
		}

		RecyclerView sceneList = (RecyclerView) chooseDialog.findViewById(2131296614);
		sceneMore = (Button) chooseDialog.findViewById(2131296390);
		sceneMore.setOnClickListener(this);

		int[] pids = getPidsFromDB();
		// The scene list is filled only when there are at least two ids. With zero or one id, the
		// message view is shown instead.
		if (pids.length > 1) {
			SceneAdapter sceneAdapter = new SceneAdapter(this, pids);
			sceneList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
					LinearLayoutManager.HORIZONTAL, false));
			sceneList.setAdapter(sceneAdapter);
		} else {
			((TextView) chooseDialog.findViewById(2131296780)).setVisibility(View.VISIBLE);
		}

		// no dimming behind the scene chooser
		params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Changes to params, including the cleared dim flag, take effect only once passed to
		// setAttributes, which happens here before show.
		window.setAttributes(params);
		chooseDialog.show();
	}

	/**
	 * Switches the panel to stamp tools. The scroll view choice uses the stored static
	 * orientation, while the palette list and seek bar use the current configuration.
	 */
	private void launchStampDialog() {
		highLightView(stamp1, stampText);
		paintLayout.setVisibility(View.GONE);
		brushLayout.setVisibility(View.VISIBLE);
		spraySeekBarLayout.setVisibility(View.GONE);
		patternSeekBarLayout.setVisibility(View.GONE);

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

		ListView listView = (ListView) findViewById(2131296746);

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
		stampButton1 = (ImageButton) findViewById(2131296342);
		stampButton2 = (ImageButton) findViewById(2131296343);
		stampButton3 = (ImageButton) findViewById(2131296344);
		stampButton4 = (ImageButton) findViewById(2131296345);
		stampButton5 = (ImageButton) findViewById(2131296346);
		stampButton6 = (ImageButton) findViewById(2131296347);
		stampButton7 = (ImageButton) findViewById(2131296348);
		stampButton8 = (ImageButton) findViewById(2131296349);
		stampColorDisplay = (ImageButton) findViewById(2131296617);

		stampButton1.setOnClickListener(this);
		stampButton2.setOnClickListener(this);
		stampButton3.setOnClickListener(this);
		stampButton4.setOnClickListener(this);
		stampButton5.setOnClickListener(this);
		stampButton6.setOnClickListener(this);
		stampButton7.setOnClickListener(this);
		stampButton8.setOnClickListener(this);

		try {

			stampColorDisplay.setBackgroundResource(getColorResource(stampColor));

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (orientation == 1) {
			stampHorizontalSeekBar = (SeekBar) findViewById(2131297007);
		} else {
			stampVerticalSeekBar = (VerticalSeekBar) findViewById(2131297007);
		}

		if (stampVerticalSeekBar != null) {
			stampVerticalSeekBar.setOnSeekBarChangeListener(this);
			stampVerticalSeekBar.setProgress(getProgress("stamp_radius"));
		}
		if (stampHorizontalSeekBar != null) {
			stampHorizontalSeekBar.setOnSeekBarChangeListener(this);
			stampHorizontalSeekBar.setProgress(getProgress("stamp_radius"));
		}

	}

	private void paintMessageDailog() {

		DialogHelper.showDialog(this, messageToPaint, false, rmGlobal);

	}

	/**
	 * Static, so the save result can be reported without an activity instance. If starting
	 * SaveTask throws, the model data is deleted from the database.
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
	 * The progress dialog is built before the save check, so progressDialog is replaced even when
	 * saving is refused. It cannot be dismissed with back and is shown only after createFiles
	 * succeeds.
	 */
	private void saveModelDialogShow() {
		View dialogView = getLayoutInflater().inflate(2131427493, null);
		((TextView) dialogView.findViewById(2131297167)).setText(2131624309);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		progressDialog = builder.create();
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		isSaveModelDialogShow = false;

		// When a save is refused, only the message dialog appears, and neither files nor surface
		// save are started.
		if (!PotteryUtil.canSaveModel()) {
			DialogHelper.showDialog(this, getResources().getString(2131624351), false, rmGlobal);
			return;
		}

		// Files are created before the surface view is asked to save.
		createFiles();
		progressDialog.show();
		rmSurfaceView.doSave();
	}

	/**
	 * Starts the upload thread and notifies the callback right away without waiting for it. An
	 * exception from the callback is only logged.
	 */
	private static void sendModelFilesToServer(ModelFiles files) {
		new ModelQueueThread(files, 1).start();
		try {
			rmGlobal.getCallback().onModelFilesSent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void navigateToStore(String userFrom) {
		Intent homeIntent = new Intent(PotteryWheelActivity.this,
				HomeActivity.class);
		homeIntent.putExtra("NEXT_FRAGMENT", "PALLET_FRAGMENT");
		homeIntent.putExtra("userfrom", userFrom);
		homeIntent.putExtra("FromPotteryWheel", true);
		startActivity(homeIntent);
	}

	/**
	 * The preview button side is brushSize + 12 px. For example, a brush size of 20 gives a 32 ×
	 * 32 button.
	 */
	private void setBrushSize(int brushSize) {

		ViewGroup.LayoutParams lp = brushSizeButton.getLayoutParams();
		lp.height = lp.width = brushSize + 10;
		lp.height = lp.width = lp.width + 2;
		brushSizeButton.setLayoutParams(lp);
	}


}

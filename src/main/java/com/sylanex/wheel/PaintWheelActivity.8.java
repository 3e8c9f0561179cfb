package com.sylanex.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.belvenor.sylanex.common.bo.SylaNexPoints;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.DialogHelper;
import java.io.IOException;
import java.util.Date;

/**
 * This screen wires the pallet, brush, spray, bucket and eraser controls, and queues awarded
 * ReallyPoints before a cloud sync. Most widgets live in static fields, so they point at the views
 * of the last instance that ran setupIcons.
 */
public class PaintWheelActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {

	private static TextView viewText;
	private static ImageView viewIv;
	private static TextView paintText;
	private static ImageView paintIv;
	private static TextView undoText;
	private static ImageView undoIv;
	private static TextView reseText;
	private static ImageView resetIv;
	private static TextView saveText;
	private static ImageView saveIv;
	Button buttonView, buttonDesign, buttonSave, resetButton, undoButton;
	static PaintWheelActivity thisObj;
	private static ImageButton addColor;
	ImageButton helpButton;
	private static ImageView brushIv;
	private static ImageView sprayIv;
	private static ImageView bucketIv;
	private static ImageView eraserIv;
	private static TextView brushText;
	private static TextView sprayText;
	private static TextView bucketText;
	private static TextView eraserText;
	private static RecyclerView paintPalletRv;
	private static RelativeLayout paintLayout;
	private static RelativeLayout paintseekBarLayout;
	private static RelativeLayout spraySeekBarLayout;
	private static LinearLayout brushLayout;
	private static HorizontalScrollView colorScrollView;
	private static ScrollView colorVerticalScrollView;
	private static TableLayout rotationInputLayout;
	LinearLayout sprayTypesLayout;
	private static SQLiteDatabase database;
	private static ImageButton normalSpray;
	private static ImageButton multiSpray;
	private static ImageButton multiColorHeartSpray;
	private static ImageButton multiColorStarSpray;
	private static ImageButton sprayHeart;
	private static ImageButton sprayStar;
	static RMGlobalState rmGlobal;
	static Dialog dialog;
	View view1, view2, view3, view4, view5;


	protected void setupIcons() {

		buttonView = (Button) findViewById(R.id.button_view);
		buttonDesign = (Button) findViewById(R.id.button_design);
		buttonSave = (Button) findViewById(R.id.button_save);
		helpButton = (ImageButton) findViewById(R.id.help);
		resetButton = (Button) findViewById(R.id.button_reset);
		undoButton = (Button) findViewById(R.id.button_undo);
		rotationInputLayout = (TableLayout) findViewById(R.id.table_rotation_input);
		// Selection is tracked in the static previousView, so this also clears the selection left
		// by any earlier call.
		highLightView(buttonView);

		textViewShape = (TextView) findViewById(R.id.shape_tv);
		textViewlip = (TextView) findViewById(R.id.lip_tv);
		tvStartNStop = (TextView) findViewById(R.id.tv_start_stop_rotation);
		tvFast = (TextView) findViewById(R.id.tv_fast);
		tvSlow = (TextView) findViewById(R.id.tv_slow);

		buttonView.setOnClickListener(this);
		buttonDesign.setOnClickListener(this);
		buttonSave.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);

		viewIv = (ImageView) findViewById(R.id.view_icon);
		paintIv = (ImageView) findViewById(R.id.paint_icon);
		undoIv = (ImageView) findViewById(R.id.undo_icon);
		resetIv = (ImageView) findViewById(R.id.reset_icon);
		saveIv = (ImageView) findViewById(R.id.save_icon);
		viewText = (TextView) findViewById(R.id.view_text);
		paintText = (TextView) findViewById(R.id.paint_text);
		undoText = (TextView) findViewById(R.id.undo_text);
		reseText = (TextView) findViewById(R.id.reset_text);
		saveText = (TextView) findViewById(R.id.save_text);

		brushIv = (ImageView) findViewById(R.id.brush_icon);
		sprayIv = (ImageView) findViewById(R.id.spray_icon);
		bucketIv = (ImageView) findViewById(R.id.bucket_icon);
		eraserIv = (ImageView) findViewById(R.id.eraser_icon);
		brushText = (TextView) findViewById(R.id.brush_text);
		sprayText = (TextView) findViewById(R.id.spray_text);
		bucketText = (TextView) findViewById(R.id.bucket_text);
		eraserText = (TextView) findViewById(R.id.eraser_text);
		paintPalletRv = (RecyclerView) findViewById(R.id.paint_pallet_rv);
		addColor = (ImageButton) findViewById(R.id.add_color_ib);
		paintLayout = (RelativeLayout) findViewById(R.id.paint_type_rl);
		brushLayout = (LinearLayout) findViewById(R.id.brush_ll);
		paintseekBarLayout = (RelativeLayout) findViewById(R.id.paint_seekbar_ll);
		spraySeekBarLayout = (RelativeLayout) findViewById(R.id.spray_seekbar_ll);
		
		// Portrait and landscape layouts hold different pallet containers. Only the one for the
		// current orientation is looked up here, and the other field keeps whatever it held
		// before.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
			colorScrollView = (HorizontalScrollView) findViewById(R.id.pallet_ll);
		else colorVerticalScrollView = (ScrollView) findViewById(R.id.color_scroll_vertical);
		sprayTypesLayout = (LinearLayout) findViewById(R.id.selected_view_ll);
		view1 = findViewById(R.id.underline_view_edit);
		view2 = findViewById(R.id.underline_view_brush);
		view3 = findViewById(R.id.underline_view_spray);
		view4 = findViewById(R.id.underline_view_bucket);
		view5 = findViewById(R.id.underline_view_eraser);
		normalSpray = (ImageButton) findViewById(R.id.spray_normal);
		multiSpray = (ImageButton) findViewById(R.id.spray_balls);
		sprayHeart = (ImageButton) findViewById(R.id.spray_heart);
		sprayStar = (ImageButton) findViewById(R.id.spray_star);
		multiColorHeartSpray = (ImageButton) findViewById(R.id.multi_color_heart);
		multiColorStarSpray = (ImageButton) findViewById(R.id.multi_color_star);

		viewIv.setOnClickListener(this);
		paintIv.setOnClickListener(this);
		undoIv.setOnClickListener(this);
		resetIv.setOnClickListener(this);
		saveIv.setOnClickListener(this);
		viewText.setOnClickListener(this);
		paintText.setOnClickListener(this);
		undoText.setOnClickListener(this);
		reseText.setOnClickListener(this);
		saveText.setOnClickListener(this);
		brushIv.setOnClickListener(this);
		bucketIv.setOnClickListener(this);
		sprayIv.setOnClickListener(this);
		eraserIv.setOnClickListener(this);
		brushText.setOnClickListener(this);
		sprayText.setOnClickListener(this);
		bucketText.setOnClickListener(this);
		eraserText.setOnClickListener(this);
		addColor.setOnClickListener(this);
		normalSpray.setOnClickListener(this);
		multiSpray.setOnClickListener(this);
		sprayHeart.setOnClickListener(this);
		sprayStar.setOnClickListener(this);
		multiColorHeartSpray.setOnClickListener(this);
		multiColorStarSpray.setOnClickListener(this);
		highLightView(viewIv, viewText);
		// rmGlobal must be set before setupIcons runs, because it is dereferenced here.
		setUndoState(rmGlobal.isUndoEnabled());
	}
	
	public void updateReallyPoints(final int reallyPoints, String order_id, String purchaseToken) {

		final SylaNexPoints sylaNexPoints = new SylaNexPoints();

		Log.d("PaintWheelActivity", "updateReallyPoints()");
		Log.d("PaintWheelActivity", "" + reallyPoints);
		final Date createDate = new Date();
		final String strCreateDate = RMUtility.writeRMTime(createDate);
		RMGlobalState.updateSilverCoinsAltKey = RMGlobalState.updateSilverCoinsKey;
		Log.d("PaintWheelActivity", "inserting in queue params");
		// Queue ids are max existing id plus one, or 1 on an empty table. With a max of 7, this
		// entry gets 8. The value stays in a static field because onPostExecute reads it back, so
		// it must still hold this call's id when the sync finishes.
		queIdToInsert = 1;
		clientQueAdapter = new ClientQueueDao(database);
		queIdCursor = clientQueAdapter.getMaxId();
		if (queIdCursor.moveToFirst()) {
			queIdToInsert = queIdCursor.getInt(0) + 1;
		}
		// The max-id cursor is closed once read, before the insert.
		if (queIdCursor != null && !queIdCursor.isClosed()) {
			queIdCursor.close();
		}
		// The entry is inserted before its parameter blob, and both use the same queue id.
		clientQueAdapter.insertEntry(queIdToInsert, Integer.parseInt(rmGlobal
				.getSelectedModelId()), 0,
				"REALLY_POINTS");
		sylaNexPoints.setAction(16);
		final int modelId = Integer.parseInt(rmGlobal.getSelectedModelId());
		sylaNexPoints.setuId(modelId);
		sylaNexPoints.setOrderId(order_id);
		sylaNexPoints.setAmount(0);
		sylaNexPoints.setCreateDate(strCreateDate);
		sylaNexPoints.setPoints(reallyPoints);
		sylaNexPoints.setProductId(ITEM_SKU);
		sylaNexPoints.setPurchaseToken(purchaseToken);
		Gson gson = new Gson();
		QueParamsDao queParamsDao = new QueParamsDao(database);
		// The queue row above is already inserted. If serialization throws, only the stack trace
		// is printed and that row has no REALLY_POINTS_OBJECT parameter.
		try {
			queParamsDao
					.insertParamBlob(
							queIdToInsert,
							"REALLY_POINTS_OBJECT",
							RMGlobalState.serialize(sylaNexPoints));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// thisObj supplies the resources here, not this instance, so it must be set before this
		// call.
		final String congratsString = thisObj.getResources().getString(
				R.string.congrats_bonus_awarded)
				+ " "
				+ reallyPoints
				+ " bonus ReallyPoints!";
		CloudSyncTask task = new CloudSyncTask(congratsString);
		task.execute();

		
	}
	
	
	/**
	 * The dialog is dismissed before HomeActivity starts. The extras ask HomeActivity to open the
	 * pallet fragment and record where the user came from.
	 */
	private void navigateToStore(Dialog dialog, String string) {
		DialogHelper.dismissDialog(dialog);
		Intent intent = new Intent(PaintWheelActivity.this, HomeActivity.class);
		intent.putExtra("NEXT_FRAGMENT", "PALLET_FRAGMENT");
		intent.putExtra("userfrom", string);
		intent.putExtra("FromPotteryWheel", true);
		startActivity(intent);
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {

	}

	/*
	 * Highlight the selected view and clear the previous selection
	 */
	private static void highLightView(View view) {
		// Only one view is selected at a time; the previous one is deselected first. On the first
		// call previousView is null and nothing is cleared.
		if (previousView != null) {
			previousView.setSelected(false);
		}
		view.setSelected(true);
		previousView = view;
	}

	/**
	 * One item per cursor row. The cursor is kept, not copied, so it must stay open while the
	 * adapter is in use.
	 */
	private class PalletsAdapter extends
			RecyclerView.Adapter<PalletsAdapter.MyViewHolder> {

		Cursor cursor;
		String palletType;

		public PalletsAdapter(Cursor cursor, String palletType) {
			this.cursor = cursor;
			this.palletType = palletType;
		}

		/**
		 * Each row holds eight paint buttons.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder {
			ImageButton ib_btn1, ib_btn2, ib_btn3, ib_btn4, ib_btn5, ib_btn6,
					ib_btn7, ib_btn8;

			public MyViewHolder(View view) {
				super(view);

				ib_btn1 = (ImageButton) view.findViewById(R.id.paint_btn1);
				ib_btn2 = (ImageButton) view.findViewById(R.id.paint_btn2);
				ib_btn3 = (ImageButton) view.findViewById(R.id.paint_btn3);
				ib_btn4 = (ImageButton) view.findViewById(R.id.paint_btn4);
				ib_btn5 = (ImageButton) view.findViewById(R.id.paint_btn5);
				ib_btn6 = (ImageButton) view.findViewById(R.id.paint_btn6);
				ib_btn7 = (ImageButton) view.findViewById(R.id.paint_btn7);
				ib_btn8 = (ImageButton) view.findViewById(R.id.paint_btn8);
			}
		}

		@Override
		public int getItemCount() {
			return cursor.getCount();
		}

	}

	/**
	 * This maps a pallet index to its drawable. Indices 0 to 15 have entries, and any other index
	 * returns c_transparent, the same as 0.
	 */
	public int getColorResource(int colorIndex) {
		int resourceId = R.drawable.c_transparent;
		switch (colorIndex) {
		case 0:
			resourceId = R.drawable.c_transparent;
			break;
		case 1:
			resourceId = R.drawable.c_highlight;
			break;
		case 2:
			resourceId = R.drawable.c_red;
			break;
		case 3:
			resourceId = R.drawable.c_crimson;
			break;
		case 4:
			resourceId = R.drawable.c_light_yellow;
			break;
		case 5:
			resourceId = R.drawable.c_random;
			break;
		case 6:
			resourceId = R.drawable.feature_picker;
			break;
		case 7:
			resourceId = R.drawable.c_green;
			break;
		case 8:
			resourceId = R.drawable.tbd_pottery_grey;
			break;
		case 9:
			resourceId = R.drawable.pottery_zoom_reset;
			break;
		case 10:
			resourceId = R.drawable.c_dk_blue;
			break;
		case 11:
			resourceId = R.drawable.c_azure;
			break;
		case 12:
			resourceId = R.drawable.c_ms_tan_opaque;
			break;
		case 13:
			resourceId = R.drawable.c_tan_opaque;
			break;
		case 14:
			resourceId = R.drawable.pottery_zoom_plus;
			break;
		case 15:
			resourceId = R.drawable.pottery_zoom;
			break;
		default:
			break;
		}
		return resourceId;
	}

	private static View previousView;
	private static Cursor queIdCursor;
	private static int queIdToInsert;
	private static ClientQueueDao clientQueAdapter;
	TextView textViewShape;
	TextView textViewlip;
	TextView tvStartNStop;
	TextView tvFast;
	TextView tvSlow;
	private static String ITEM_SKU;

	/**
	 * This runs syncWithCloud on a worker thread between a loading dialog and a follow-up dialog.
	 * It is static and reaches the screen through thisObj and the static fields, so thisObj must
	 * be set before execute. stringResId holds the full message text, not a resource id.
	 */
	static class CloudSyncTask extends AsyncTask<Void, Void, Void> {

		private LayoutInflater inflater;
		private View view;
		private TextView textViewMsg;
		String stringResId;

		public CloudSyncTask(String stringResId) {
			this.stringResId = stringResId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The single static dialog slot is reused. Any dialog still showing is dismissed
			// before the loading dialog replaces it.
			if (dialog != null && dialog.isShowing()) {

				dialog.dismiss();

			}

			inflater = (LayoutInflater) thisObj
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.syncdialog, null);
			textViewMsg = (TextView) view.findViewById(R.id.text_msg);
			textViewMsg.setText(thisObj.getResources().getString(
					R.string.loading_cloud));

			AlertDialog.Builder builder = new AlertDialog.Builder(thisObj);

			builder.setView(view);
			dialog = builder.create();
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.show();
		}

		/**
		 * This is the only step off the UI thread; the dialog handling before and after runs on
		 * the UI thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			rmGlobal.getCallback()
					.syncWithCloud();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {

				dialog.dismiss();

			}
			// Defaults used when the lookup returns no rows.
			int queId = 0;
			String entity = "";
			// This looks up the row queued by updateReallyPoints. The loop keeps the values of the
			// last row returned. With no row, queId stays 0 and entity stays empty, and since
			// queued ids start at 1 the else branch runs.
			queIdCursor = clientQueAdapter.getById(queIdToInsert);
			while (queIdCursor.moveToNext()) {
				queId = queIdCursor.getInt(queIdCursor
						.getColumnIndex("rm_que_id"));
				entity = queIdCursor.getString(queIdCursor
						.getColumnIndex("entity"));
				Log.d("PaintWheelActivity", "queID : "
						+ queId + "/n entity : "
						+ entity);
			}
			// Either a matching id or a REALLY_POINTS entity is enough to reload the points.
			if (queId == queIdToInsert
					|| entity
							.equalsIgnoreCase("REALLY_POINTS")) {
				PotteryUtil potteryUtil = new PotteryUtil();
				potteryUtil.loadRMPoints();
				Log.d("PaintWheelActivity", "if queiD is present");
			} else {
				Log.d("PaintWheelActivity", "if queiD is not there");
			}
			showDialog();
			
		}
	}
}

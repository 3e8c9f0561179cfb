/*
 * Lets the user spend points to export a model, or go and buy more points when the balance is too
 * low. onCreate reads the model and origin extras, takes the export cost from shared preferences
 * only when fromEFActivity is true, loads the balance and shows whichever of the two buttons
 * applies. The export click runs a background task that waits for connectivity, calls the export
 * service and, on success, deducts the cost locally and writes a history row. The task returns
 * code 1, 2 or 3, and onPostExecute maps that code to the congrats screen, an error dialog or a
 * no-connectivity dialog. The progressDialog field is shared by the progress dialog and the error
 * dialog, so the OK handler can dismiss whichever one is stored there.
 */
package com.sylanex.android.pottery.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenor.sylanex.common.util.RMUtility;
import com.bumptech.glide.Glide;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.PointsHistoryAdapter;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class RedeemPointsActivity extends Activity implements View.OnClickListener {

	private Button buyPointsButton;
	private Button exportButton;
	private Dialog progressDialog;
	private String userId;
	private RMGlobalState globalState;

	// Used only to check that the user table has a row; the balance itself is not read from it.
	private Cursor pointsCursor;
	private int currentPoints = 0;
	private int modelId;
	private boolean fromEf;
	// Stays 0 unless the activity was opened with fromEFActivity set.
	private int exportCost = 0;
	private String email;
	private ImageView modelImage;
	private TextView pointsText;
	private TextView costText;
	private Resources resources;
	private SQLiteDatabase database;
	private UserInfoTable userTable;
	private PointsHistoryAdapter pointsHistory;
	private Date createdDate;

	// The balance comes from globalState.getReallyPoints(), and it is read only when the points
	// query returns at least one row. With an empty result, currentPoints keeps its earlier value,
	// which is 0 on the first call. The cursor is closed in both cases.
	private void loadCurrentPoints() {
		pointsCursor = userTable.getPoints();

		if (pointsCursor.moveToFirst()) {
			currentPoints = globalState.getReallyPoints();
			Log.d("NPaymentRedeem", "getCurrentSylaNexPoints() currentPoints : " + currentPoints);
		}
		pointsCursor.close();
	}

	private void updatePointButtons() {

		// Equal counts as affordable: cost 50 with 50 points shows export, while cost 50 with 40
		// points shows buy points. Only one of the two buttons is visible at any time.
		if (exportCost <= currentPoints) {
			buyPointsButton.setVisibility(View.INVISIBLE);
			exportButton.setVisibility(View.VISIBLE);
		} else {
			exportButton.setVisibility(View.INVISIBLE);
			buyPointsButton.setVisibility(View.VISIBLE);
		}
	}

	// The dialog is kept in progressDialog so the dialog_ok_button branch of onClick can dismiss
	// it through the same field. The OK button is routed to this activity's onClick. If building
	// the dialog throws, only a stack trace is printed and no dialog appears.
	void showErrorDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View dialogLayout = inflater.inflate(R.layout.dialog_message, null);
			builder.setView(dialogLayout);
			TextView msgText = (TextView)dialogLayout.findViewById(R.id.dialog_message);
			msgText.setText(getString(R.string.export_err_message));
			Button btnOk = (Button)dialogLayout.findViewById(R.id.dialog_ok_button);

			progressDialog = builder.create();
			progressDialog.setCancelable(false);
			btnOk.setOnClickListener(this);
			progressDialog.show();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		globalState.playClick(R.raw.sound_off);
	}

	@Override
	public void onClick(final View view) {

		switch (view.getId()) {

			case R.id.redeem_button:
				globalState.vibrate2();
				globalState.playEnd(R.raw.start);

				// Result codes: 1 means the export succeeded and the balance was updated, 2 means
				// the server reply was missing or was not "1", and 3 means there was no
				// connectivity.
				new BZAsyncTask<Void, Void, Integer>() {
					private AlertDialog.Builder builder;
					@Override
					protected Integer doInBackground(final Void... params) {
						if (ConnectivityReceiver.waitForConnectivity()) {
							// The user id and email are URI-encoded because they are free text;
							// modelId is an int and is appended as it is.
							String exportURL = globalState.getServiceUrl() + "/modelResource/exportModel?modelId=" + modelId + "&&userId=" + Uri.encode(userId) + "&&email=" + Uri.encode(email);

							String result = CallService.getServerData(exportURL);

							Log.d("EXPORT URL", "" + exportURL);
							Log.d("Export model result :", "" + result);
							if (StringUtils.isNotBlank(result)) {
								// Only a reply that is exactly "1" after trimming counts as
								// success; blank or any other text falls through to the return of
								// 2.
								if (result.trim().equals(String.valueOf(1))){
									// Example: 120 points with a cost of 50 stores 70 both in the
									// user table and in the global state. The history row is then
									// written with type 2, the cost as its amount, and the
									// createdDate taken in onCreate.
									int points = currentPoints - exportCost;
									userTable.updatePoints(userId, points);
									globalState.setReallyPoints(points);
									pointsHistory.insertPointsHistory(userId, RMUtility.writeRMTime(createdDate), 2, exportCost, "");
									return 1;
								}

							}
						} else
							return 3;

						return 2;
					}

					@Override
					protected void onPostExecute(final Integer operationResult) {
						super.onPostExecute(operationResult);

						// The progress dialog from onPreExecute is closed before any result is
						// shown; the check skips the dismiss when it is already gone.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						switch (operationResult) {
							case 1:


								Intent nextScreen = new Intent(getApplicationContext(), HomeActivity.class);
								nextScreen.putExtra("NEXT_FRAGMENT", "CONGRATS_FRAGMENT");

								// The model id, email and origin flag are passed on so
								// HomeActivity's congrats fragment gets the same context this
								// screen received.
								nextScreen.putExtra("fromEFActivity", fromEf);
								nextScreen.putExtra("MODEL_ID", modelId);
								nextScreen.putExtra("email", email);

								startActivity(nextScreen);
								finish();
								break;

							case 2:
								showErrorDialog();
								break;

							case 3:
								DialogHelper.showDialog(RedeemPointsActivity.this, getString(R.string.no_internet_connectivity), false, globalState);
								break;

							default:
								break;
						}

					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// The dialog that is finally shown is the AlertDialog built below with the
						// progress layout. It is stored in progressDialog so onPostExecute can
						// dismiss it.
						progressDialog = new ProgressDialog(RedeemPointsActivity.this);
						LayoutInflater inflater = getLayoutInflater();
						View dialogLayout = inflater.inflate(R.layout.progress_dialog, null);
						TextView progressText = (TextView) dialogLayout.findViewById(R.id.progress_text);
						progressText.setText(getResources().getString(R.string.exporting_model));
						builder = new AlertDialog.Builder(RedeemPointsActivity.this);
						builder.setView(dialogLayout);

						progressDialog = builder.create();
						// Not cancelable, so the user cannot close it while the export request is
						// still running.
						progressDialog.setCancelable(false);
						progressDialog.show();
					}

				}.execute();

				break;

			case R.id.buy_points_button:

				globalState.vibrate2();
				globalState.playEnd(R.raw.start);
				Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
				intent.putExtra("NEXT_FRAGMENT", "BUY_POINTS_FRAGMENT");
				startActivity(intent);
				break;
			// OK on the export error dialog closes it and returns to HomeActivity, with CLEAR_TOP
			// removing the activities above an existing HomeActivity.
			case R.id.dialog_ok_button: {
				Intent newShell = new Intent(getApplicationContext(), HomeActivity.class);
				newShell.addCategory(Intent.CATEGORY_HOME);
				newShell.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				DialogHelper.dismissDialog(progressDialog);
				startActivity(newShell);
				break;
			}
			default:
				break;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem_points_activity);
		globalState = RMGlobalState.getInstance();
		database = globalState.getDatabase();
		resources = getResources();
		Intent screenIntent = getIntent();
		fromEf = screenIntent.getBooleanExtra("fromEFActivity", false);
		modelId = screenIntent.getIntExtra("MODEL_ID", 0);
		email = screenIntent.getStringExtra("email");
		screenIntent.getIntExtra("bid_id", 0);
		screenIntent.getIntExtra("vendor_id", 0);
		screenIntent.getBooleanExtra("fromAcceptBidOffer", false);

		// The preference is read only for the fromEFActivity route; otherwise the cost stays 0, so
		// the export button is shown for any balance of 0 or more.
		if (fromEf)
			exportCost = getSharedPreferences(RMGlobalState.sharedPreferencesKey, 0).getInt("export_cost", 0);

		Log.d("NPaymentRedeemActivity", "model Id : " + modelId + " cost : " + exportCost);
		
		userTable = new UserInfoTable(database);
		pointsHistory = new PointsHistoryAdapter(database);

		createdDate = new Date();

		// The balance must be loaded before updatePointButtons and the text setup below, which
		// both read currentPoints.
		loadCurrentPoints();

		userId = globalState.getSelectedModelId();

		exportButton = (Button) findViewById(R.id.redeem_button);
		buyPointsButton = (Button) findViewById(R.id.buy_points_button);
		pointsText = (TextView) findViewById(R.id.your_points_text);
		costText = (TextView) findViewById(R.id.model_cost_text);
		modelImage = (ImageView) findViewById(R.id.model_image);
		updatePointButtons();

		pointsText.setText(resources.getString(R.string.redeem_points_message1) + " " + currentPoints);
		costText.setText(resources.getString(R.string.redeem_points_message2) + " " + exportCost + " " + getResources().getString(R.string.points_export));

		try {

			// The thumbnail is loaded from app-private storage. Glide shows the scene drawable
			// while loading, and the catch covers only failures while building the path or the
			// request.
			String modelPath = getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 4);

			File modelFile = new File(modelPath);

			Glide.with(this)
					.load(modelFile)
					.placeholder(R.drawable.scene)
					.into(modelImage);

		} catch (Exception e) {
			e.printStackTrace();
		}

		exportButton.setOnClickListener(this);
		buyPointsButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SocialHelper.reset();
	}

	// Runs when the activity comes back after being stopped, for example after the buy points
	// screen, so the balance and the button choice are read again.
	@Override
	protected void onRestart() {
		super.onRestart();

		loadCurrentPoints();

		updatePointButtons();

		Log.d("NPaymentRedeem", "currentPoints : " + currentPoints);
		pointsText.setText(resources.getString(R.string.redeem_points_message1) + currentPoints);
		costText.setText(resources.getString(R.string.redeem_points_message2) + exportCost + " " + getResources().getString(R.string.points_export));

	}

	@Override
	protected void onResume() {
		super.onResume();
		SocialHelper.setScreenName(this, getResources().getString(R.string.redeem_points_title));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


}

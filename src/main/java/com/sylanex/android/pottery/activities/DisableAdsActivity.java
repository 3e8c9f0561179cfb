/*
 * Compares the user's point balance with a configured cost for turning off ads, then offers either
 * the buy-points path or the disable action. onCreate reads the balance from the shared global
 * state and the cost from preferences, and shows one of two layouts. onClick either opens the home
 * screen on the buy-points fragment or runs a background task. That task shows a non-cancelable
 * progress dialog in onPreExecute, calls the server to update the ad status, saves success in
 * preferences, and in onPostExecute dismisses the dialog and reports one of three outcome codes.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenor.sylanex.common.util.RMUtility;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DisableAdsActivity extends Activity implements View.OnClickListener {

	LinearLayout buyPointsLayout;
	LinearLayout disableAdsLayout;
	TextView pointsText;
	private TextView costText;
	private String userId;
	RMGlobalState globalState;
	/**
	 * Shared between the task callbacks: created in onPreExecute and dismissed in onPostExecute,
	 * which checks for null and showing first.
	 */
	private AlertDialog progressDialog;
	/**
	 * Balance read once in onCreate; it does not change while this screen is open.
	 */
	private int points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disable_ads);
		buyPointsLayout = (LinearLayout) findViewById(R.id.disable_ads_activity_buy_points_layout);
		disableAdsLayout = (LinearLayout) findViewById(R.id.disable_ads_activity_disable_ads_layout);
		costText = (TextView) findViewById(R.id.disable_ads_activity_cost_textview);
		pointsText = (TextView) findViewById(R.id.disable_ads_activity_points_textview);
		TextView headerText=(TextView)findViewById(R.id.disable_ads_activity_header_text);
		headerText.setText(getResources().getString(R.string.from_sser));

		globalState = RMGlobalState.getInstance();
		userId = globalState.getSelectedModelId();
		points = globalState.getReallyPoints();
		pointsText.setText(getResources().getString(R.string.you_have) + " "
				+ points);
		int disableAdsCost=PotteryUtil
				.getPreferences().getInt("disableadscost", 0);
		// A cost of zero or less means the configuration has not arrived yet. finish() only asks
		// for the activity to close, so the rest of onCreate still runs.
		if(disableAdsCost<=0){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.configUpdate_message), Toast.LENGTH_SHORT).show();
			finish();
		}
		costText.setText(disableAdsCost + " "
				+ getResources().getString(R.string.points));
		// For example, 50 points against a cost of 30 shows the disable layout, and 20 points
		// shows the buy layout instead.
		if(points>=disableAdsCost){
			disableAdsLayout.setVisibility(View.VISIBLE);
		}else{
			buyPointsLayout.setVisibility(View.VISIBLE);
		}
		disableAdsLayout.setOnClickListener(this);
		buyPointsLayout.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, which sets the screen name each time the activity comes back to the
		// front.
		SocialHelper.reset();
	}
	@Override
	protected void onResume() {
		super.onResume();
		SocialHelper.setScreenName(this,	getResources().getString(R.string.disable_ads_from_sser));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.disable_ads_activity_buy_points_layout:
			globalState.vibrate2();
			globalState.playCountdown(R.raw.click);
			Intent intent = new Intent(DisableAdsActivity.this,
					HomeActivity.class);
			// Tells HomeActivity which fragment to open once it starts.
			intent.putExtra("NEXT_FRAGMENT", "BUY_POINTS_FRAGMENT");
			startActivity(intent);
			break;
		case R.id.disable_ads_activity_disable_ads_layout:	
			globalState.vibrate2();
			globalState.playCountdown(R.raw.click);
			new BZAsyncTask<Void, Void, Integer>() {
				private AlertDialog.Builder builder;
				@Override
				protected Integer doInBackground(Void... params) {
					// If no connection becomes available, the task skips the request and returns
					// code 3.
					if (ConnectivityReceiver.waitForConnectivity()) {
						String updateDate = RMUtility
								.writeRMTime(new Date());
						String encodedString = null;
						try {
							// The timestamp is URL-encoded so it can travel as a query parameter.
							// UTF-8 is always supported by Java, so the catch is not expected to
							// run.
							encodedString = URLEncoder.encode(updateDate, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String urlStr = globalState.getServiceUrl()
								+ "/user/updateAdsStatus?userId=" + userId
								+ "&&" + "adsStatusUpdateDate=" + encodedString;
						String result = CallService.getServerData(urlStr);
						Log.d("ADS_STATUS URL", ""+urlStr);
						Log.d("Ads Status result :", ""+result);
						if (StringUtils.isNotBlank(result)) {
							// Only a body that is exactly "1" after trimming counts as success.
							// For example, " 1\n" gives code 1, while "0" or "true" gives code 2.
							if (result.trim().equals(String.valueOf(1))) {
								SharedPreferences.Editor editor = PotteryUtil
										.getPreferencesEditor();
								// 2 marks ads as no longer displayed
								editor.putInt(
										RMGlobalState.displayAdsKey,
								2);
								// commit() writes synchronously, which is acceptable here because
								// this runs off the main thread.
								editor.commit();
								return 1;
							}
							// Code 2 covers both a reply other than "1" and an empty reply.
							return 2;
						} else {
							return 2;
						}
					}
					// no connectivity
					return 3;

				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// The codes match doInBackground: 1 is success, 2 is a refused or empty reply,
					// and 3 is no connectivity.
					switch (result) {
					case 1:
						DialogHelper
								.showDialog(
										DisableAdsActivity.this,
										getString(R.string.pottered_disableads_success_final_message),
										true, globalState);
						break;
					case 2:
						DialogHelper
								.showDialog(
										DisableAdsActivity.this,
										getString(R.string.pottered_disableads_failure_message),
										true, globalState);
						break;
					case 3:
						DialogHelper.showDialog(
								DisableAdsActivity.this,
								getString(R.string.no_connection_message),
								false, globalState);
						break;
					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					progressDialog = new ProgressDialog(
							DisableAdsActivity.this);
					View abc = getLayoutInflater().inflate(
							R.layout.progress_dialog_remove_ignore, null);
					progressDialog.getWindow()
					.getAttributes().windowAnimations = R.style.DialogAnimation;
					progressDialog.getWindow().setBackgroundDrawableResource(
							android.R.color.transparent);
					TextView removeNumberText = (TextView) abc
							.findViewById(R.id.potter_remove_ignore_message);
					removeNumberText
							.setText(getResources()
									.getString(
											R.string.potter_disableads_message));
					// The dialog built here replaces the ProgressDialog assigned above and shows
					// the inflated message layout. Making it non-cancelable keeps it on screen
					// until onPostExecute dismisses it.
					builder = new AlertDialog.Builder(
							DisableAdsActivity.this);
					builder.setView(abc);
					progressDialog = builder.create();
					progressDialog.setCancelable(false);
					progressDialog.show();
				}

			}.execute();
		}
	}
}

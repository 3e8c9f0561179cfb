/*
 * Downloads a split model file, redeems its point cost on the server, and on success records the
 * points locally and opens SmashActivity. onPreExecute shows a progress dialog. doInBackground
 * fetches the file and saves it under the name PotteryUtil builds with type 8, and it sends the
 * redeem request with the current time only if the saved file is non-empty. onPostExecute
 * dismisses the dialog and then shows the no-network or re-download message, or updates the points
 * and starts the activity. The noNetwork, pointsRedeemed, createDateString and app fields carry
 * state from the background step to onPostExecute.
 */
package com.sylanex.android.pottery.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.belvenor.sylanex.common.util.RMUtility;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.SmashActivity;
import com.sylanex.android.pottery.database.PointsHistoryAdapter;
import com.sylanex.android.pottery.database.UserInfoTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

public class SmashObjDownloadTask extends AsyncTask<Void, Void, Void>{
	
	private Activity activity;
	private int modelId;
	private int currentPoints;
	private int costPoints;
	private FileOutputStream outputStream;
	private Dialog progressDialog;
	private boolean pointsRedeemed;
	private String smashFileName;
	String encodedDate;
	String createDateString;
	private RMGlobalState app;
	String tag = "DownloadSmashObjTask";
	boolean noNetwork;
	
	/**
	 * The two point values are used only to compute the new local balance, currentPoints minus
	 * costPoints.
	 */
	public SmashObjDownloadTask(Activity activity, int modelId, int currentPoints, int costPoints) {
		this.activity = activity;
		this.modelId = modelId;
		this.currentPoints = currentPoints;
		this.costPoints = costPoints;
	}

	
	@Override
	protected Void doInBackground(Void... params) {
		
		app = RMGlobalState.getInstance();
		
		// A modelId of 0 or below skips all work, leaving pointsRedeemed false, so the re-download
		// message is shown.
		if(modelId > 0){
			
			try{
				
				String url =app.getServiceUrl()+ "/modelResource/generateSplitFile?userId=" + app.getSelectedModelId() + "&&modelId=" + modelId; 
				Log.d(tag,"smashobject url : "+ url );
				
				// noNetwork makes onPostExecute show the no-internet message instead of the
				// re-download one.
				if(!ConnectivityReceiver.isConnected) {
					noNetwork = true;
					Log.d(tag, "doInBackground: No Network, process suspended");
					return null;
				}
				
				byte[] bytes = downloadBytes(url); 
				
				noNetwork = false;
				Log.d(tag, "doInBackground: server result :"+bytes);
				// downloadBytes returns null when the connection or the read fails.
				if( bytes != null){
					smashFileName = PotteryUtil.buildModelFileName(modelId, 8);
					File file = new File(app.getFilesDir().getPath(), smashFileName);
					outputStream = new FileOutputStream(file.getPath());
                    // The stream is closed even if the write throws, and that exception reaches
                    // the outer catch with points left unredeemed.
                    try {
                        outputStream.write(bytes);
                    } finally {
                        outputStream.close();
                    }
                    // A zero-length download is deleted and no redeem request is sent.
                    if(file.length() > 0){
                    	Log.d(tag, "file created successfully ");
                    	
                    	//----------- redeem the points ------------------
                    	Date createDate = new Date();
                    	createDateString = RMUtility.writeRMTime(createDate);
                    	try {
							// Encoded because it goes into a query string; the points history
							// stores the plain createDateString.
							encodedDate = URLEncoder.encode(createDateString, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
                        String smashServiceUrl =app.getServiceUrl()+ "/modelResource/updateSmashRedeemPoints?userId=" + app.getSelectedModelId() + "&&createDate=" + encodedDate; 
                        String serverResult = fetchString(smashServiceUrl);
                        // Only a trimmed reply of exactly 1 marks the points redeemed. Non-numeric
                        // text throws in parseInt and lands in the outer catch, and an empty reply
                        // leaves the flag at false.
                        if(org.apache.commons.lang3.StringUtils.isNotEmpty(serverResult)) {
                        	 int result = Integer.parseInt(serverResult.trim());
                        	 if(result ==1){
	                      		pointsRedeemed = true;
                        	 }
                        	 else{
                      			pointsRedeemed = false;
                      		 }
                      	}

                    }else{
                    		Log.d(tag, "doInBackground: downloaded file is 0 bytes ");
                    		file.delete();
                    		pointsRedeemed = false;
                    } 
					 
				}else{
					Log.d(tag, "doInBackground: byte [] is nul");
				}
			}catch(Exception e){
				e.printStackTrace();
			}	
		}
		
		return null;
	}
	
	
	/**
	 * Performs a GET with a custom User-Agent and Connection: close, and returns null when
	 * connecting or reading fails. Each line read as ISO-8859-1 is followed by "\n", so a reply of
	 * "1" comes back as "1\n", which the caller trims.
	 */
	String fetchString(String mUrl) {
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			url = new URL(mUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "SylaNex");
			conn.setRequestProperty("Connection", "close");
			conn.connect();
			is = (InputStream) conn.getContent();
		} catch (Exception e) {
			Log.e("CallService", "Handled exception in http getServerData " + e.toString());
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = bf.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			return sb.toString();
		} catch (Exception e) {
			Log.e("CallService", "Error converting result " + e.toString());
		} finally {
			org.apache.commons.io.IOUtils.closeQuietly(is);
			conn.disconnect();
		}
		return null;
	}
	
	/**
	 * Returns the whole response body, or null when connecting or reading fails. If the URL is
	 * malformed, newURL stays null and openConnection throws a NullPointerException, which is not
	 * caught here and reaches doInBackground's catch.
	 */
	byte[] downloadBytes(String mUrl) {

		byte[] bytes = null;

		URL newURL = null;
		try {
			newURL = new URL(mUrl);
		} catch (MalformedURLException e1) {

			e1.printStackTrace();
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) newURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();

			try {
				// The stream is closed and the connection dropped whether or not the read
				// succeeds.
				bytes = org.apache.commons.io.IOUtils.toByteArray(is);

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				org.apache.commons.io.IOUtils.closeQuietly(is);
				conn.disconnect();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bytes;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try{
			if(noNetwork){
				DialogHelper.dismissDialog(progressDialog);
				DialogHelper.showDialog(activity, activity.getResources().getString(R.string.no_internet_msg), false, app);
				return;
			}
			
			// This branch also covers a missing download, an empty download and a failed redeem
			// request, since each of them leaves pointsRedeemed false.
			if(pointsRedeemed == false) {
				DialogHelper.dismissDialog(progressDialog);
				DialogHelper.showDialog(activity, activity.getResources().getString(R.string.re_download_msg), false, app);
			} else {
				DialogHelper.dismissDialog(progressDialog);
				// Example: 500 current points and a cost of 120 give 380, which is stored in the
				// database and in the app state.
				int newPoints = currentPoints - costPoints;
				
				//update the points in the sqllite
				UserInfoTable userInfoTable=new UserInfoTable(app.getDatabase());
				PointsHistoryAdapter pointsHistoryAdapter=new PointsHistoryAdapter(app.getDatabase());
		        userInfoTable.updateSilverPoints(app.getSelectedModelId(),newPoints);
		        pointsHistoryAdapter.insertPointsHistory(app.getSelectedModelId(),createDateString,2,costPoints,"");
		        app.setSilverReallyPoints(newPoints);
		        
		        String objPath = activity.getFilesDir() + File.separator +PotteryUtil.buildModelFileName(modelId, 1);
				// This path is built from the same type as the file saved in doInBackground, so
				// SmashActivity receives the file that was just written.
				String smashObjPath = activity.getFilesDir() + File.separator +PotteryUtil.buildModelFileName(modelId, 8);
				String txtPngPath = activity.getFilesDir() + File.separator +PotteryUtil.buildModelFileName(modelId, 5);
				
				Log.d("Path", smashObjPath);
		        Intent intent = new Intent(activity, SmashActivity.class);
				intent.putExtra("objPath", objPath);
				intent.putExtra("smashObjPath", smashObjPath);
				intent.putExtra("txtPngPath", txtPngPath);
				activity.startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Each branch of onPostExecute dismisses this dialog before showing anything else.
		progressDialog = DialogHelper.showProgressDialog(activity, activity.getResources().getString(R.string.preparing));
		
	}
	
	
	
}

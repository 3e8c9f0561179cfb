/*
 * Signs the user in through Amazon authorization and links the Amazon account to the app user held
 * in global state. onCreate shows a progress dialog and starts authorization. On success,
 * AuthListener requests the profile, and ProfileListener passes the name, email and Amazon user id
 * to saveAmazonUser on a new thread. saveAmazonUser posts a User to the social-network endpoint
 * and writes the profile to the local user and social tables; for an existing registered user it
 * also stores the ids and the raw reply in preferences. Then finishOnUiThread ends the flow.
 * Authorization or profile errors show a network error dialog, and cancel just closes the screen.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants.BUNDLE_KEY;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants.FUTURE_TYPE;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants.PROFILE_KEY;
import com.amazon.identity.auth.device.shared.APIListener;
import com.belvenor.sylanex.common.bo.User;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.database.UserSocialNetworksTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.DialogHelper;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;

public class AmazonLoginActivity extends Activity {
	private AmazonAuthorizationManager authManager;
	RMGlobalState globalState;
	private UserInfoTable userDb;
	/**
	 * Shown in onCreate and dismissed by whichever path ends the flow: an authorization error or
	 * cancel, a profile error, a null server result, or finishOnUiThread.
	 */
	private Dialog progressDialog;
	private UserSocialNetworksTable socialDb;
	private String serverResponse;
	private String logTag = "AmazonLogin";

	/**
	 * Stores the raw reply in serverResponse, which saveAmazonUser later writes to preferences.
	 * Returns null on an empty reply or one that parses to null; saveAmazonUser then shows the
	 * network error dialog.
	 */
	private User postSocialUser(User amazonUser) {
		Gson rmGson = new Gson();
		User newUser = null;
		String json = rmGson.toJson(amazonUser);
		Log.d(logTag, "User Object to be sent to server for Amazon : " + json);
		String url = globalState.getServiceUrl() + "/user/updateSocialNetworkUser";
		Log.d(logTag, "Server URL " + url);
		serverResponse = CallService.postJsonData(json, url);
		Log.d(logTag, "Amazon JSON Result Object from server : " + serverResponse);
		if (StringUtils.isNotBlank(serverResponse)) {
			newUser = rmGson.fromJson(serverResponse, User.class);
			Log.d(logTag, "User Object converted to User :" + newUser);
			if(newUser !=null)
			{
				return newUser;
			}
			else
			{
				try {
					DialogHelper.showDialog(AmazonLoginActivity.this, getString(R.string.network_error),
							false, globalState);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Runs on the worker thread started by ProfileListener, so its UI work goes through
	 * runOnUiThread, either directly or via finishOnUiThread. The uid in the reply is compared
	 * with the current user id: a different uid means the Amazon account already belongs to a
	 * registered user, and an equal uid means a new link. Both branches require the current id to
	 * be above 100.
	 */
	public void saveAmazonUser(String name, String email,
			String socialNetworkUid) {
		String socialType = "amazon";
		String id = globalState.getSelectedModelId();
		// A non-numeric selected model id throws here, before any network call is made.
		int UserID = Integer.parseInt(id);
		User User = new User();
		// Create, update and last-sync dates are the same instant in RM time format.
		String currentDate = RMUtility.writeRMTime(new Date());
		User.setCreateDate(currentDate);
		User.setUpdateDate(currentDate);
		User.setLastSyncDate(currentDate);
		User.setUid(UserID);
		User.setSocialNetworkUid(socialNetworkUid);
		User.setSocialNetworkType(socialType);
		User newUser = postSocialUser(User);
		Log.d(logTag, "newUser object result : " + newUser);
		int newUserID = 0;
		int rmPoints = 0;
		if (newUser != null) {
			newUserID = newUser.getUid();
			// The points value stored locally comes from the server reply, not from the profile.
			rmPoints = newUser.getRmPoints();
			Log.d(logTag, "New User ID for " + socialType + ": " + newUserID);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogHelper.dismissDialog(progressDialog);
					DialogHelper.showDialog(AmazonLoginActivity.this, getString(R.string.network_error),
							true, globalState);
				}
			});
			return;
		}

		// User is already registered with us in app - Login him to app

		if (newUserID != UserID) // Registered User
		{
			// Example: the current id is 150 and the reply uid is 42, so the Amazon account
			// belongs to user 42. Preferences then get 42 as the new user id and 150 as the
			// pre-registration id.
			Log.d(logTag, "logging existing user ");

			// Do Something to open Main App
			if (Integer.parseInt(id) > 100) {

				// Only name and email are stored from the profile; the other fields are written as
				// empty strings.
				userDb.updateUserInfo(id, "", "", name, "", "", "", "",
						"", "", email, socialType, "", "", rmPoints);
				socialDb.insertSocialNetwork(id, socialType,
						socialNetworkUid);
				Log.d(logTag,
						"user " + socialType
								+ " profile information added in local db");
				Log.d("Amazon Details : ", "\n id : " + id
						+ "\n first name : " + name + "\n last name : "
						+ "" + "\n email : " + email);
				Log.d(logTag, "new User ID : " + newUserID);
				RMGlobalState.setForeground(true);

				SharedPreferences prefs = getSharedPreferences(RMGlobalState.userPreferencesName,
						MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();

				// Stores both ids and the raw reply. commit writes synchronously, which does not
				// block the UI because this method runs off the main thread.
				editor.putInt(RMGlobalState.newUserIdKey, newUserID);
				editor.putInt(RMGlobalState.bfRegUserIdKey, UserID);
				editor.putString("user_object", serverResponse);
				editor.commit();
				Class<?> cls = HomeActivity.class;
				Intent intent = new Intent(getApplicationContext(), cls);
				intent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
				// Clears activities above HomeActivity, which shows LoginActivity, so this login screen is not left on the
				// stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addCategory(Intent.CATEGORY_HOME);
				finishOnUiThread(intent, null);
			} else {

				// With an id of 100 or less, nothing is written locally; the screen closes with a
				// refusal toast.
				finishOnUiThread(null, getString(R.string.account_link_refused));
			}

		} else // New User!
		{
			Log.d(logTag, "inside else - new registration");
			// new registration activity
			if (Integer.parseInt(id) > 100) {
				// For a new link the profile is saved the same way, but no preferences are
				// written. The intent instead carries closeActivityExtra and addEmail.
				Class<?> cls = HomeActivity.class;
				Intent intent = new Intent(getApplicationContext(), cls);
				intent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
				userDb.updateUserInfo(id, "", "", name, "", "", "", "",
						"", "", email, socialType, "", "", rmPoints);
				intent.putExtra(LoginActivity.closeActivityExtra, true);
				socialDb.insertSocialNetwork(id, socialType,
						socialNetworkUid + "");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("addEmail", true);
				finishOnUiThread(intent, null);
			} else {

				finishOnUiThread(null, getString(R.string.account_link_refused));
			}

		}

	}

	/**
	 * Shared exit for saveAmazonUser's linked and refused paths. On the main thread it dismisses
	 * the progress dialog, shows the message if one is given, starts the intent if one is given,
	 * and then finishes. Either argument may be null.
	 */
	private void finishOnUiThread(final Intent intent, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogHelper.dismissDialog(progressDialog);
				if (message != null) {
					Toast.makeText(AmazonLoginActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				if (intent != null) {
					startActivity(intent);
				}
				finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amazon_login);
		globalState = RMGlobalState.getInstance();
		// Stays visible until an error or cancel callback dismisses it, or until saveAmazonUser
		// ends.
		progressDialog = DialogHelper.showProgressDialog(this,
				getResources().getString(R.string.dialog_progress_message_amazon));
		userDb = new UserInfoTable(globalState.getDatabase());
		// Bundle.EMPTY passes no extra options, both here and in the authorize call.
		authManager = new AmazonAuthorizationManager(this, Bundle.EMPTY);
		socialDb = new UserSocialNetworksTable(globalState.getDatabase());
		// Requests only the profile scope; the outcome arrives in AuthListener.
		authManager.authorize(new String[] { "profile" }, Bundle.EMPTY,
				new AuthListener());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SocialHelper.reset();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SocialHelper.setScreenName(this, getResources().getString(R.string.screen_amazon_login));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private class AuthListener implements AuthorizationListener {

		/*
		 * Authorization was completed successfully.
		 */
		@Override
		public void onSuccess(Bundle response) {

			// Request the customer profile; the profile listener handles the result
			ProfileListener profileListener = new ProfileListener();
			// The login continues from ProfileListener.onSuccess; this method also waits for the
			// same profile result through the future.
			Future<Bundle> future = authManager.getProfile(profileListener);
			Bundle bundle = null;
			try {
				bundle = future.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			Object type = bundle.get(BUNDLE_KEY.FUTURE.val);
			if (type == FUTURE_TYPE.SUCCESS) {
				final String name = bundle
						.getString(PROFILE_KEY.NAME.val);

				final String email = bundle
						.getString(PROFILE_KEY.EMAIL.val);

				final String userId = bundle
						.getString(PROFILE_KEY.USER_ID.val);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});

			} else if (type == FUTURE_TYPE.ERROR) {
				// The extractError method in the AuthError class is used
				// to extract the AuthError value in the event that the
				// future returns a FUTURE_TYPE.ERROR.
				AuthError.extractError(bundle);
			} else if (type == FUTURE_TYPE.CANCEL) {
				// nothing to do when the request was cancelled
			}
		}

		/*
		 * There was an error during the attempt to authorize the application.
		 */
		@Override
		public void onError(AuthError ae) {
			DialogHelper.dismissDialog(progressDialog);
			DialogHelper.showDialog(AmazonLoginActivity.this, getResources().getString(R.string.network_error),
					true, globalState);
		}

		/*
		 * Authorization was cancelled before it could be completed.
		 */
		@Override
		public void onCancel(Bundle cause) {
			// Cancel closes the screen without showing an error dialog.
			DialogHelper.dismissDialog(progressDialog);
			AmazonLoginActivity.this.finish();

		}
	}

	private class ProfileListener implements APIListener {

		@Override
		public void onSuccess(Bundle response) {

			// Profile values are read from the bundle nested under the PROFILE key.
			final Bundle profile = response
					.getBundle(BUNDLE_KEY.PROFILE.val);

			final String name = profile.getString(PROFILE_KEY.NAME.val);

			final String email = profile
					.getString(PROFILE_KEY.EMAIL.val);

			final String userId = profile
					.getString(PROFILE_KEY.USER_ID.val);

			final String zip = profile
					.getString(PROFILE_KEY.POSTAL_CODE.val);

			// saveAmazonUser does a blocking network post and database writes, so it is moved to
			// its own thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					saveAmazonUser(name, email, userId);
				}
			}).start();

		}

		@Override
		public void onError(AuthError ae) {
			// Same handling as an authorization error: the progress dialog is dismissed and the
			// network error dialog is shown.
			DialogHelper.dismissDialog(progressDialog);
			DialogHelper.showDialog(AmazonLoginActivity.this, getResources().getString(R.string.network_error), true,
					globalState);
		}
	}
}

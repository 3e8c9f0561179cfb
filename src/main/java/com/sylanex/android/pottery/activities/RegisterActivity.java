/*
 * Registers a new account from a form and links it to the current local user. The user name is
 * checked with CheckDataTask, either from the check button or when the name field loses focus, and
 * checkDataResponse records the answer in nameAvailable. The register button does nothing until
 * that flag is true. It then validates the fields, builds a User whose uid comes from the global
 * state, and posts it as JSON through registerUser. A positive id from the server updates the
 * local user table, but only when the local uid is above 100; other replies lead to dialogs or a
 * toast.
 */
package com.sylanex.android.pottery.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenor.sylanex.common.bo.User;
import com.belvenor.sylanex.common.util.RMCryptService;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.CheckDataTask;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.EmailValidator;
import com.sylanex.android.pottery.util.UiMessages;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;


public class RegisterActivity extends FragmentActivity implements View.OnClickListener, CheckDataTask.CheckDataCallback {

	private EditText userName;
	private EditText lastName;
	private EditText firstName;
	private EditText email;
	private EditText confirmEmail;
	private EditText password;
	private EditText confirmPassword;
	private RMGlobalState globalState;
	private Resources resources;
	private TextView termsLink;
	/**
	 * Filled from the server reply in registerUser, then written into the local user table on
	 * success.
	 */
	private int rmPoints;
	Button checkNameButton;
	/**
	 * Starts false and is changed only by checkDataResponse; a later check that fails sets it back
	 * to false.
	 */
	boolean nameAvailable;

	/**
	 * Registers user.
	 *
	 * @param rmUser
	 *            the user
	 * @return int user id, or 0 if the server gave no answer
	 */
	private int registerUser(User rmUser) {
		int result = 0;
		Gson gson = new Gson();
		String json = gson.toJson(rmUser);

		String serverUrl = globalState.getServiceUrl() + "/user";
		String output = CallService.postBgJsonData(this, json, serverUrl);

		// A null reply leaves the result at 0. Otherwise the reply is parsed as a User, and its
		// uid, which onClick also tests for -3, is returned.
		if (output != null) {
			Log.d("RegisterActivity", "User Object : " + output);
			User userObj = gson.fromJson(output,User.class);
			result = userObj.getUid();
			rmPoints = userObj.getRmPoints();
		}

		return result;
	}

	@Override
	public void checkDataResponse(int result) {
		// The check task's result 0 is treated as "name free"; any other value marks the name as
		// taken and shows an error on the field.
		if (result == 0) {
			Log.d("RegisterActivity","Result  : " + result);
			nameAvailable = true;
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_username_available), Toast.LENGTH_SHORT).show();

		} else {
			nameAvailable = false;
			userName.setText(" ");
			userName.setError(getResources().getString(R.string.regiter_username_not_available));
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		globalState.playClick(R.raw.sound_off);
	}

	@SuppressLint("SimpleDateFormat") @Override
	public void onClick(final View view) {

		switch (view.getId()) {

			case R.id.check_name_button:

				String name = userName.getText().toString();

				// An empty name shows a prompt instead of sending a request.
				if (StringUtils.isNotEmpty(name)) {
					String serverUrl = globalState.getServiceUrl() + "/user/checkUserName?userName=" + Uri.encode(name);
					new CheckDataTask(this).execute(serverUrl);
				} else {

					UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.register_enter_username));
				}
				break;

			case R.id.register_button:
				String userNameStr = userName.getText().toString();

				// The whole registration is skipped with no message while the name has not been
				// confirmed as available, including before any check has run.
				if(nameAvailable) {
					globalState.vibrate2();
					globalState.playEnd(R.raw.start);

					// field vars
					EmailValidator validator = new EmailValidator();

					String firstNameStr = firstName.getText().toString();
					String lastNameStr = lastName.getText().toString();
					String emailStr = email.getText().toString();
					String confirmEmailStr = confirmEmail.getText().toString();
					String passwordStr = password.getText().toString();
					String confirmPasswordStr = confirmPassword.getText().toString();

					// All seven fields are required; if any one is empty, a single snackbar is
					// shown and break leaves the switch.
					if (TextUtils.isEmpty(firstNameStr) || TextUtils.isEmpty(lastNameStr) || TextUtils.isEmpty(userNameStr) || TextUtils.isEmpty(emailStr) || TextUtils.isEmpty(confirmEmailStr) || TextUtils.isEmpty(passwordStr) || TextUtils.isEmpty(confirmPasswordStr)) {
						UiMessages.showSnackbar(findViewById(android.R.id.content), resources.getString(R.string.register_enter_data));
						break;
					}

					// Both addresses are checked for format before they are compared with each
					// other.
					if (!validator.isValid(emailStr) || !validator.isValid(confirmEmailStr)) {

						UiMessages.showSnackbar(findViewById(android.R.id.content),resources.getString(R.string.invalid_email_error));
						break;
					}

					if (!emailStr.equals(confirmEmailStr)) {

						UiMessages.showSnackbar(findViewById(android.R.id.content),resources.getString(R.string.register_email_mismatch));

						break;
					}

					if (!passwordStr.equals(confirmPasswordStr)) {

						UiMessages.showSnackbar(findViewById(android.R.id.content), resources.getString(R.string.register_password_mismatch));

						break;
					}

					User userObj = new User();
					UserInfoTable userTable = null;
					SQLiteDatabase database = globalState.getDatabase();

					userTable = new UserInfoTable(database);

					// The local uid is parsed as an int here and again below; a non-numeric value
					// throws NumberFormatException.
					String userUId = globalState.getSelectedModelId();
					Log.d("RegisterActivity", userUId);

					userObj.setUid(Integer.parseInt(userUId));
					userObj.setFname(firstNameStr);
					userObj.setLname(lastNameStr);
					userObj.setEmail(emailStr);
					userObj.setAction(7);

					try
					{
						// The encoded password replaces the typed one, and that value is sent to
						// the server and stored in the local table.
						passwordStr = RMCryptService.encode(passwordStr);

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					userObj.setPassword(passwordStr);
					userObj.setSocialNetworkType("null");

					// One timestamp is used for the create, update and last-sync dates, so all
					// three match.
					String createDate = RMUtility.writeRMTime(new java.util.Date());
					userObj.setCreateDate(createDate);
					userObj.setUpdateDate(createDate);
					userObj.setLastSyncDate(createDate);

					userObj.setUserName(userNameStr);

					int result = registerUser(userObj);

					// Any positive id counts as a successful registration. -3 means the name is
					// taken, and any other value, such as 0 for a null reply, shows the
					// registration_success_user dialog.
					if (result > 0) {
						// The local record is updated only for uids above 100; for example, a
						// local uid of 57 gets the refusal toast even after the server accepted
						// the request.
						if(Integer.parseInt(userUId) > 100)
						{
							// update the current user's details with the newly registered user details
							userTable.updateUserInfo(userUId, userNameStr, passwordStr, firstNameStr, "", lastNameStr
									, "", "", "", "", emailStr
									, "sylanex", "", "", rmPoints);
							Intent settingsIntent = new Intent(this, HomeActivity.class);
							settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(settingsIntent);

							UiMessages.showSnackbar(findViewById(android.R.id.content), resources.getString(R.string.register_success_message));


							Log.d("RegisterActivity", "successfully updated in local db");
						}
						else
						{
							Toast.makeText(this, getString(R.string.account_link_refused),Toast.LENGTH_SHORT).show();
						}
					} else if (result == -3) {
						DialogHelper.showDialog(RegisterActivity.this, getResources().getString(R.string.username_exists), false, globalState);
					} else {
						DialogHelper.showDialog(RegisterActivity.this, resources.getString(R.string.registration_success_user), true, globalState);
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_activity);
		resources = getResources();
		globalState = RMGlobalState.getInstance();
		firstName = (EditText) findViewById(R.id.first_name);
		lastName = (EditText) findViewById(R.id.last_name);
		userName = (EditText) findViewById(R.id.user_name);
		email = (EditText) findViewById(R.id.email);
		confirmEmail = (EditText) findViewById(R.id.confirm_email);
		password = (EditText) findViewById(R.id.password);
		termsLink = (TextView)findViewById(R.id.termslink);

		confirmPassword = (EditText) findViewById(R.id.confirm_password);
		Button registerButton = (Button) findViewById(R.id.register_button);
		checkNameButton = (Button)findViewById(R.id.check_name_button);
		checkNameButton.setOnClickListener(this);
		termsLink.setOnClickListener(this);


		registerButton.setOnClickListener(this);

		// Losing focus runs the same availability check as the button, but with an empty name it
		// does nothing at all.
		userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(!b){
					String name = userName.getText().toString();

					if (StringUtils.isNotEmpty(name)) {
						String serverUrl = globalState.getServiceUrl() + "/user/checkUserName?userName=" + Uri.encode(name);
						new CheckDataTask(RegisterActivity.this).execute(serverUrl);
					}
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		SocialHelper.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SocialHelper.setScreenName(this, getResources().getString(R.string.register_title));
	}

}

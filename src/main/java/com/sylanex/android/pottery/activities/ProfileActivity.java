/*
 * Shows and edits the local user's profile, loaded from the user table in onCreate. onCreate fills
 * the name fields, hides the password section for some account types, locks a username or email
 * that is already set (populateFields) and lists linked social networks (addSocialButtons).
 * onClick handles each action. Checking a name runs CheckDataTask, whose callback
 * checkDataResponse sets checkPassed; saving the account requires that check and then updates the
 * email through a server call. Saving the name or password writes a queue entry and its parameters
 * under the next free id and updates the user table at once. user_cur stays open from onCreate
 * until onDestroy so the password check can reread it.
 */
package com.sylanex.android.pottery.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.User;
import com.belvenor.sylanex.common.util.RMCryptService;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.database.UserSocialNetworksTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.CheckDataTask;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.EmailValidator;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.UiMessages;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("NewApi")
public class ProfileActivity extends Activity implements View.OnClickListener, CheckDataTask.CheckDataCallback {
    LinearLayout buyPointsLayout;
    /**
     * Loaded from the user row in onCreate and overwritten with the typed text when a name is
     * checked. The save-account click compares the field's text against it.
     */
    String username;
    private EditText firstNameField, lastNameField, oldPasswordField, newPasswordField, usernameField, emailField,
            confirmPasswordField;
    private String userId, socialNetworkType, email;
    private SQLiteDatabase db;
    private RMGlobalState globalState;
    private PotteryUtil utilities;
    private Button usernameCheckButton, saveButton;
    /**
     * Opened in onCreate and closed only in onDestroy; the password click reads the stored hash
     * from it.
     */
    private Cursor user_cur;
    private UserInfoTable userTable;
    /**
     * checkPassed is set only by checkDataResponse and cleared on failed save attempts.
     * emailLocked becomes true once a non-empty email is shown.
     */
    private boolean checkPassed, emailLocked;
    private String logTag = "PreferencesActivity";
    private LinearLayout networkButtonsLayout, accountButtonsLayout;
    private TextView headerText;

    /**
     * A non-empty username or email is shown and made read-only, with the check button hidden for
     * a set name. Once both are present the save-account button is hidden as well. An empty value
     * leaves its field editable.
     */
    private void populateFields() {
        try {
            if (StringUtils.isNotEmpty(username)) {
                usernameField.setText(username);
                usernameField.setEnabled(false);
                usernameCheckButton.setVisibility(View.GONE);
            } else {
                usernameField.setEnabled(true);
                usernameCheckButton.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isNotEmpty(email)) {
                emailField.setText(email);
                emailField.setEnabled(false);
                emailLocked = true;
            } else {
                emailField.setEnabled(true);
            }

            if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(email)) {
                saveButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a button with the logo of the account's own network type to the accounts row, then one
     * button per other linked network to the networks row. A null socialNetworkType throws at the
     * switch, and onCreate's catch absorbs it. An unlisted type still adds a button, but with no
     * background.
     */
    void addSocialButtons() {
        Button button = new Button(this), facebookBtn = new Button(this), googleBtn = new Button(this),
                twitterBtn = new Button(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.social_button_width),
                (int) getResources().getDimension(R.dimen.social_button_height));
        // A fixed 20-pixel top margin; the value is not scaled by screen density.
        params.topMargin = (int) (10*2);
        switch (socialNetworkType) {
            case "facebook":
                button.setBackgroundResource(R.drawable.facebook_logo);
                button.setLayoutParams(params);
                break;

            case "google":
                button.setBackgroundResource(R.drawable.google_logo);
                button.setLayoutParams(params);
                break;

            case "twitter":
                button.setBackgroundResource(R.drawable.twitter_logo);
                button.setLayoutParams(params);
                break;

            case "amazon":
                button.setBackgroundResource(R.drawable.amazon_logo);
                break;
        }


        accountButtonsLayout.addView(button, params);

        Log.d(logTag, "getAddedNetworks");

        UserSocialNetworksTable socialNetworksTable = new UserSocialNetworksTable(db);

        Cursor cursor = socialNetworksTable.getSocialNetworks();

        Log.d(logTag, "Cursor Count : " + cursor.getCount());

        // Zero or one linked network hides the networks row; two or more keep it visible.
        if (cursor.getCount() <= 1)
            networkButtonsLayout.setVisibility(View.GONE);

        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        cursor.moveToFirst();

        do {
            String type = cursor.getString(cursor.getColumnIndex("type"));

            // The network the user signed in with is skipped, because it is already shown in the
            // accounts row; the comparison ignores case.
            if (type.equals("facebook") && !socialNetworkType.equalsIgnoreCase(type)) {
                facebookBtn.setBackgroundResource(R.drawable.facebook_logo);
                networkButtonsLayout.addView(facebookBtn, params);
                Log.d(logTag, "facebook Added");
            } else if (type.equals("google") && !socialNetworkType.equalsIgnoreCase(type)) {
                googleBtn.setBackgroundResource(R.drawable.google_logo);
                networkButtonsLayout.addView(googleBtn, params);
                Log.d(logTag, "Google Added");
            } else if (type.equals("twitter") && !socialNetworkType.equalsIgnoreCase(type)) {
                twitterBtn.setBackgroundResource(R.drawable.twitter_logo);
                networkButtonsLayout.addView(twitterBtn, params);
                Log.d(logTag, "Twitter Added");
            }
        } while (cursor.moveToNext());
        cursor.close();

    }

    /**
     * A result of 0 marks the name as free; any other value, including an error code, marks it as
     * taken.
     */
    @Override
    public void checkDataResponse(int result) {

        if (result == 0) {
            Log.d(logTag, "Result  : " + result);
            checkPassed = true;
            UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.user_name_free));
        } else {
            checkPassed = false;
            UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.user_name_taken));
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        globalState.playClick(R.raw.click_soft);
    }

    @Override
    public void onClick(View v) {
        int query;
        switch (v.getId()) {
            // The same literal id that onCreate wires to buyPointsLayout.
            case 2131296315:
                globalState.vibrate2();
                globalState.playCountdown(2131558417);

                // Without a linked social network a login-required dialog is shown instead of
                // opening the points screen.
                if (!globalState.hasSocialNetwork()) {
                    new PotteryUtil().showLoginRequiredDialog(this);

                } else {
                    Intent intent = new Intent(ProfileActivity.this, HomeActivity.class);
                    intent.putExtra("NEXT_FRAGMENT", "BUY_POINTS_FRAGMENT");
                    startActivity(intent);
                }
                break;

            case R.id.profile_save_account_button: {

                // Each server-backed action first waits on connectivity and stops with a message
                // if none is available.
                if (!ConnectivityReceiver.waitForConnectivity()) {
                    UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.profile_no_connection));
                    return;
                }

                InputMethodManager imm;
                String username = usernameField.getText().toString();

                // The local username shadows the field only inside this block. An empty name
                // without a passed check is rejected outright.
                if (!checkPassed && username.length() == 0) {
                    checkPassed = false;
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.fill_all_fields));
                    return;
                } else if (usernameField.isEnabled() && (!checkPassed || !username.contentEquals(this.username))) {
                    checkPassed = false;
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.check_user_name_first));
                    return;
                }

                try {
                    // A locked email is reused after trimming; otherwise the typed value is used.
                    if (emailLocked) {
                        Log.d(logTag, "!!!ADD EMAIL : ");
                        email = email.trim();
                    } else
                        email = emailField.getText().toString();

                    EmailValidator emailValidator = new EmailValidator();

                    if (emailValidator.isValid(email)) {
                        // The user name sent is this.username, which is either the checked name or
                        // the one loaded from the table. Both values are URL-encoded.
                        String url = globalState.getServiceUrl() + "/user/updateEmail?uid=" + userId + "&&email=" +
                                URLEncoder.encode(email, "UTF-8") + "&&userName=" + URLEncoder.encode(this.username, "UTF-8");

                        Log.d(logTag, "Update Email and Username : " + url);

                        String result = CallService.getBgServerData(this, url);

                        Log.d(logTag, "Email RESULT : " + result);

                        // A null or empty reply counts as an error.
                        if (!StringUtils.isNotEmpty(result)) {

                            UiMessages.showSnackbar(findViewById(android.R.id.content), getString(R.string.email_update_error));
                            return;
                        }

                        // After trimming, only "1" counts as success. A non-numeric reply throws
                        // NumberFormatException, which the catch below turns into the error
                        // message. On success the table is updated and populateFields locks both
                        // fields.
                        if (Integer.parseInt(result.trim()) == 1) {
                            userTable.updateEmail(email, this.username);

                            UiMessages.showSnackbar(findViewById(android.R.id.content), getString(R.string.email_updated));

                            populateFields();
                        } else {
                            UiMessages.showSnackbar(findViewById(android.R.id.content), getString(R.string.email_update_failed));
                        }

                    } else {
                        UiMessages.showSnackbar(findViewById(android.R.id.content), getString(R.string.enter_valid_email));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    UiMessages.showSnackbar(findViewById(android.R.id.content), getString(R.string.email_update_error));
                }
                break;
            }

            case R.id.profile_check_name_button:

                if (!ConnectivityReceiver.waitForConnectivity()) {
                    UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.profile_no_connection));
                    return;
                }

                try {

                    // This assigns the field, not a local, so a later save-account click can
                    // compare the typed text with the name that was checked.
                    username = usernameField.getText().toString();

                    if (StringUtils.isNotEmpty(username)) {
                        // A name containing a space is rejected without contacting the server.
                        if (!username.contains(" ")) {

                            String url = globalState.getServiceUrl() + "/user/checkUserName?userName=" + URLEncoder.encode(username, "UTF-8");

                            CheckDataTask checkDataTask = new CheckDataTask(this);

                            // The outcome arrives later through checkDataResponse, not here.
                            checkDataTask.execute(url);
                        } else {
                            UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.user_name_no_spaces));
                            return;
                        }
                    } else {
                        UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.enter_user_name));
                        return;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.profile_save_name_button:

                InputMethodManager imm;
                try {
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    globalState.vibrate2();
                    globalState.playEnd(R.raw.chime);
                    String firstName = firstNameField.getText().toString();
                    String lastName = lastNameField.getText().toString();

                    User user = new User();
                    user.setUid(Integer.parseInt(userId));
                    user.setFname(firstName);
                    user.setLname(lastName);
                    user.setAction(6);

                    // Both names are required; the check comes after the click feedback has
                    // already played.
                    if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
                        UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.fill_all_fields));
                        return;
                    }

                    ClientQueueDao queueDao = new ClientQueueDao(db);

                    // The queue id is one more than the current maximum, or 1 if none is found;
                    // for example, a maximum of 7 gives 8. The same id keys the entry and each of
                    // its parameters.
                    query = 1;
                    Cursor cursor = queueDao.getMaxId();
                    if (cursor.moveToFirst())
                        query = cursor.getInt(0) + 1;
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                    queueDao.insertEntry(query, Integer.parseInt(userId), 2, "UPDATEPROFILE");

                    QueParamsDao paramDao = new QueParamsDao(db);
                    paramDao.insertParam(query, "FIRSTNAME", firstName);
                    paramDao.insertParam(query, "LASTNAME", lastName);
                    paramDao.insertParam(query, "SERVERACTION", "6");

                    // The local row is updated right away, without waiting for the queued request
                    // to be processed.
                    userTable.updateName(firstName, lastName);
                    UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.name_updated));


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case R.id.profile_save_password_button:
                try {

                    globalState.vibrate2();
                    globalState.playEnd(R.raw.chime);

                    String oldPassword = oldPasswordField.getText().toString();
                    String newPassword = newPasswordField.getText().toString();
                    String confirmPassword = confirmPasswordField.getText().toString();
                    // the cursor was read to its end in onCreate; go back to the loaded row
                    user_cur.moveToLast();
                    String passwordFromDB = user_cur.getString(user_cur.getColumnIndex("password"));

                    RMCryptService cryptService = null;
                    try {
                        cryptService = new RMCryptService(5);
                    } catch (InvalidKeySpecException | NoSuchAlgorithmException | IOException e) {
                        e.printStackTrace();
                    }
                    // The entered old password is encoded and compared, ignoring case, with the
                    // stored value.
                    String encryptedOldPassword = RMCryptService.encode(oldPassword);
                    Log.d(logTag, userId);
                    if (TextUtils.isEmpty(encryptedOldPassword) || TextUtils.isEmpty(newPassword) || TextUtils
                            .isEmpty(confirmPassword))
                        UiMessages.showSnackbar(findViewById(android.R.id.content), getString(R.string.fill_all_fields));
                    else if (!encryptedOldPassword.equalsIgnoreCase(passwordFromDB))
                        UiMessages.showSnackbar(findViewById(android.R.id.content), getString(R.string.old_password_wrong));
                    else if (!newPassword.equals(confirmPassword))
                        UiMessages.showSnackbar(findViewById(android.R.id.content), getString(R.string.passwords_do_not_match));
                    else {
                        // The new password is encoded once, and that value goes to both the queue
                        // parameter and the local table.
                        confirmPassword = RMCryptService.encode(confirmPassword);
                        ClientQueueDao queueDao = new ClientQueueDao(db);
                        query = 1;
                        Cursor cursor = queueDao.getMaxId();
                        if (cursor.moveToFirst())
                            query = cursor.getInt(0) + 1;
                        if (cursor != null && !cursor.isClosed())
                            cursor.close();
                        queueDao.insertEntry(query, Integer.parseInt(userId), 3, "CHANGEPASSWORD");

                        QueParamsDao paramsDao = new QueParamsDao(db);
                        paramsDao.insertParam(query, "NEWPASSWORD", confirmPassword);
                        paramsDao.insertParam(query, "EMAIL", email);
                        paramsDao.insertParam(query, "SERVERACTION", String.valueOf(3));

                        userTable.updatePassword(confirmPassword);
                        UiMessages.showSnackbar(findViewById(android.R.id.content), getString(R.string.password_changed));
                        // The activity closes only after a successful change; failed checks leave
                        // it open with a message.
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        globalState = RMGlobalState.getInstance();
        // Used as the user id in every server URL and queue entry, and parsed as an int when
        // saving the name or password.
        userId = globalState.getSelectedModelId();
        db = globalState.getDatabase();
        utilities = new PotteryUtil();

        accountButtonsLayout = (LinearLayout) findViewById(R.id.profile_accounts_layout);
        networkButtonsLayout = (LinearLayout) findViewById(R.id.profile_networks_layout);

        firstNameField = (EditText) findViewById(R.id.profile_first_name);
        lastNameField = (EditText) findViewById(R.id.profile_last_name);
        oldPasswordField = (EditText) findViewById(R.id.profile_old_password);
        newPasswordField = (EditText) findViewById(R.id.profile_new_password);
        usernameField = (EditText) findViewById(R.id.profile_user_name);
        emailField = (EditText) findViewById(R.id.profile_email);
        usernameCheckButton = (Button) findViewById(R.id.profile_check_name_button);
        usernameCheckButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.profile_save_account_button);
        saveButton.setOnClickListener(this);
        confirmPasswordField = (EditText) findViewById(R.id.profile_confirm_password);

        buyPointsLayout = (LinearLayout) findViewById(2131296315);
        buyPointsLayout.setOnClickListener(this);

        headerText = (TextView) findViewById(R.id.profile_points_text);
        utilities.showPoints(headerText);


        Button ButtonSave = (Button) findViewById(R.id.profile_save_name_button);
        Button ButtonSavePassword = (Button) findViewById(R.id.profile_save_password_button);

        final LinearLayout secondRow = (LinearLayout) findViewById(R.id.profile_password_layout);

        ButtonSave.setOnClickListener(this);
        ButtonSavePassword.setOnClickListener(this);

        userTable = new UserInfoTable(db);
        String firstname, lastname;

        try {
            user_cur = userTable.getUserInfo();
            // Reads every row, so when several rows exist the last row's values win.
            while (user_cur != null && user_cur.moveToNext()) {
                socialNetworkType = user_cur.getString(user_cur
                        .getColumnIndex("socailnetworktype"));
                firstname = user_cur.getString(user_cur.getColumnIndex("fname"));
                lastname = user_cur.getString(user_cur.getColumnIndex("lname"));
                email = user_cur.getString(user_cur.getColumnIndex("email"));
                username = user_cur.getString(user_cur.getColumnIndex("username"));

                firstNameField.setText(firstname);
                lastNameField.setText(lastname);
            }


            // For a loaded user, any network type other than the literal compared here hides the
            // password section.
            if (user_cur.getCount() != 0) {
                if (!socialNetworkType.equals("sylanex"))
                    secondRow.setVisibility(View.GONE);
            }

            // Must run after the loop so that username and email are already loaded.
            populateFields();

            addSocialButtons();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocialHelper.reset();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. A granted first result starts registration; a denial or
        // an empty result shows a dialog naming the permission.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SocialHelper.startRegistration(this);
            } else {
                DialogHelper.showDialog(this, String.format(getResources().getString(R.string.permission_needed_format),
                        getResources().getString(R.string.accounts_permission_name)), false, globalState);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
                // Points are refreshed on resume so the count updates after returning from another
                // screen.
                utilities.showPoints(headerText);
        SocialHelper.setScreenName(this, getResources().getString(R.string.profile_screen_name));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor that was kept open for the password check.
        if (user_cur != null && !user_cur.isClosed())
            user_cur.close();
    }

}

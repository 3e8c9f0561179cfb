/*
 * Fragment offering the sign-in choices (Facebook, Twitter, Google accounts, email, Amazon) and,
 * when the host intent carries the close flag, a non-cancelable dialog that collects a user name
 * and email. The name is checked with the server through CheckDataTask, whose reply lands in
 * checkDataResponse; nameAvailable, checkedUserName, userName, statusText and continueButton are
 * shared by that callback and the dialog's listeners. When the app is flagged as foreground,
 * onCreateView registers LoginReceiver, starts LoginService, locks rotation and shows a download
 * progress dialog. The receiver updates that dialog and, once the current count equals the total,
 * unregisters itself and routes to the screen named in shared preferences.
 */
package com.sylanex.android.pottery.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenor.sylanex.common.util.RMUtility;
import com.belvenor.sylanex.common.bo.Model;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.service.LoginService;
import com.sylanex.android.pottery.socialnetworks.TwitterLoginActivity;
import com.sylanex.android.pottery.util.CheckDataTask;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.EmailValidator;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.ScreenOrientation;
import com.sylanex.android.pottery.util.UiMessages;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class LoginActivity extends Fragment implements View.OnClickListener, CheckDataTask.CheckDataCallback {
    /**
     * Boolean extra read from the host activity's intent in onCreateView; when true, the user name
     * and email dialog is shown.
     */
    public static String closeActivityExtra = "close_activity";
    /**
     * Download progress dialog built in onCreateView and dismissed by LoginReceiver once every
     * model is counted.
     */
    Dialog progressDialog;
    /**
     * Set by casting the host activity in onCreateView, so the host must be a HomeActivity or the
     * cast throws ClassCastException; LoginReceiver uses it to open the gallery.
     */
    HomeActivity homeActivity;
    private RMGlobalState globalState;
    /**
     * Message view inside progressDialog; LoginReceiver rewrites it with each progress broadcast.
     */
    private TextView progressText;
    /**
     * Non-null only while registered; it is nulled after every unregister so onDestroyView never
     * unregisters it a second time.
     */
    LoginReceiver loginReceiver;
    /**
     * Requests GET_ACCOUNTS with request code 1, which onRequestPermissionsResult matches.
     */
    private PotteryUtil permissionHelper;
    /**
     * Selected model id from the global state, sent as the uid parameter of the updateEmail call.
     */
    private String userId = null;
    /**
     * True only after the server reports the name free, or after the text watcher sees the
     * confirmed name typed again.
     */
    private boolean nameAvailable;
    /**
     * Last name the server reported free; the continue button compares the current text against
     * it.
     */
    private String checkedUserName;
    /**
     * statusText and continueButton come from the sign-up dialog, so they are assigned only when
     * the close flag is set.
     */
    private TextView statusText;
    private Button continueButton;
    SQLiteDatabase database;
    String email;
    String userName = "";
    private Resources resources;
    public LoginActivity() {
    }

    /**
     * Encodes a value for use as a URL query parameter.
     */
    private static String encodeParam(String value) {
        // UTF-8 form encoding turns spaces into '+' and escapes reserved characters, e.g. "a b&c"
        // becomes "a+b%26c". Every Java platform must support UTF-8, so the fallback that returns
        // the raw value is not expected to run.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Reached from waitThenNavigate when no local account rows remain after the wait. The dialog
     * cannot be cancelled; its OK button plays feedback and starts HomeActivity with CLEAR_TOP,
     * which removes any activities above an existing HomeActivity in the task.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.dialog_register, null);
        dialog.setView(popupView);
        final Dialog registerAlert = dialog.create();
        registerAlert.setCancelable(false);
        registerAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        registerAlert.show();
        TextView warningText = (TextView) popupView.findViewById(R.id.tv_dialog_message);
        warningText.setText(getResources().getString(R.string.register_success));
        Button ok = (Button) popupView.findViewById(R.id.btn_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                globalState.vibrate2();
                globalState.playStart(R.raw.click);
                Intent intent = new Intent(getContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


    }


    /**
     * Any row returned by QueParamsDao.getAllParams counts as a local account; the cursor is
     * closed before returning so it is not leaked on each click.
     */
    private boolean hasLocalAccount() {
        QueParamsDao qd = new QueParamsDao(globalState.getDatabase());
        Cursor cursor = qd.getAllParams();
        boolean hasAccount = cursor.getCount() > 0;
        cursor.close();
        return hasAccount;
    }

    // Shows a progress dialog for a fixed delay before continuing with the chosen login option.
    private void waitThenNavigate(final int viewId) {
        // Shows a please-wait dialog, sleeps 8000 ms off the UI thread, then checks the local
        // account rows again: if they are still there the chosen option runs, otherwise the
        // register-success dialog appears.
        new BZAsyncTask<Void, Void, Void>() {
            Dialog progressDialog;

            @Override
            protected Void doInBackground(Void... a) {

                try {
                    // An interrupt only ends the wait early; the stack trace is logged and
                    // onPostExecute still runs.
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void a) {
                super.onPostExecute(a);
                // This is the task's own progressDialog field, created in onPreExecute, not the
                // fragment's download dialog.
                progressDialog.dismiss();
                if (hasLocalAccount()) {
                    handleLoginOption(viewId);
                } else {
                    showSuccessDialog();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = DialogHelper.showProgressDialog(getActivity(), getResources().getString(R.string.please_wait));

            }

        }.execute();
    }

    /**
     * Maps the clicked view id to a sign-in path. Facebook, Twitter and Amazon go through
     * LaunchIntentTask, which checks connectivity before starting; Google checks connectivity
     * here; email opens RegisterActivity with no check. An unknown id does nothing.
     */
    private void handleLoginOption(int viewId) {
        switch (viewId) {

            case R.id.layout_holderlogin_fb:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.swoosh);
                Intent in = new Intent(getContext(), FacebookActivity.class);
                // The "register" extra marks the launched screen as started from this registration
                // flow.
                in.putExtra("register", true);
                LaunchIntentTask task = new LaunchIntentTask(in);
                task.execute();
                break;

            case R.id.layout_holderlogin_tw:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.swoosh);
                Intent i = new Intent(getContext(), TwitterLoginActivity.class);
                i.putExtra("register", true);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LaunchIntentTask launchTask = new LaunchIntentTask(i);
                launchTask.execute();
                break;

            case R.id.layout_holderlogin_gp:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.swoosh);

                // Runs the connectivity check on the calling thread; false shows the no-internet
                // dialog and stops before any permission request.
                if (!ConnectivityReceiver.waitForConnectivity()) {
                    DialogHelper.showDialog(getContext(), getResources().getString(R.string.no_internet_connection), false, globalState);
                    return;
                }
                // From API 23, GET_ACCOUNTS must be granted at run time; without it the request
                // uses code 1, and onRequestPermissionsResult starts registration once the user
                // grants it.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (PotteryUtil.
                            checkPermission(getContext(), Manifest.permission.GET_ACCOUNTS)) {

                        SocialHelper.startRegistration(getActivity());
                    } else {

                        permissionHelper.requestPermission(getActivity(),
                                Manifest.permission.GET_ACCOUNTS, 1);
                    }
                } else {
                    // Below API 23 permissions are granted at install, so registration starts
                    // directly.
                    SocialHelper.startRegistration(getActivity());
                }

                break;

            case R.id.layout_holderlogin_email:
                startActivity(new Intent(getContext(), RegisterActivity.class));
                break;

            // The Amazon path plays no vibration or sound, unlike the other social options.
            case R.id.btn_login_amazon:
                Intent intent = new Intent(getContext(), AmazonLoginActivity.class);
                intent.putExtra("register", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LaunchIntentTask task1 = new LaunchIntentTask(intent);
                task1.execute();
                break;
        }
    }

    @Override
    public void checkDataResponse(int result) {
        if (result == 0) {
            Log.d("LoginActivity", "Result  : " + result);
            nameAvailable = true;
            checkedUserName = userName;
            continueButton.setVisibility(View.VISIBLE);
            statusText.setText(getResources().getString(R.string.userName_available));
            statusText.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.green_text));
        } else {
            nameAvailable = false;
            statusText.setText(getResources().getString(R.string.user_name_exists));
            statusText.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.red));
        }
    }


    /**
     * Swaps whatever fragment is in content_frame; commit() applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment f1) {
        // Replaces whatever fragment sits in content_frame, which may be this one, so code after a
        // call should not rely on this fragment staying shown.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, f1);
        fragmentTransaction.commit();

    }

    @Override
    public void onClick(View v) {
        if (hasLocalAccount()) {
            waitThenNavigate(v.getId());
        } else {
            handleLoginOption(v.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("LoginActivity", "inLoginActivity onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fields are set here rather than in onCreate, so globalState, database and resources are
        // null until the view is created.
        final View view = inflater.inflate(R.layout.activity_login, container, false);
        resources = getResources();
        globalState = RMGlobalState.getInstance();
        database = globalState.getDatabase();
        userId = globalState.getSelectedModelId();
        permissionHelper = new PotteryUtil();
        homeActivity = (HomeActivity) getActivity();
        if (globalState.isAdsDisplayEnabled()) {
            SocialHelper.onActivityStop(getActivity());
        }


        Intent currentintent = getActivity().getIntent();
        boolean closeActivity = currentintent.getBooleanExtra(closeActivityExtra, false);
        // Clears the store in the global state and raises the static loginScreenActive flag each
        // time the view is built.
        globalState.setStore(null);
        RMGlobalState.loginScreenActive = true;
        if (closeActivity) {

            // With addEmail set, the email field is hidden and the address is read from the local
            // user table instead.
            final boolean addMail = currentintent.getBooleanExtra("addEmail", false);
            Log.d("LoginActivity", "ADD EMAIL : " + addMail);

            AlertDialog.Builder dialog1 = new AlertDialog.Builder(getContext());
            LayoutInflater layoutinflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rpopup = layoutinflater.inflate(R.layout.layout_signup, null);
            dialog1.setView(rpopup);
            final Dialog alertDialog = dialog1.create();
            // Neither back nor an outside touch closes this dialog; only a reply of 1 in the
            // continue handler dismisses it.
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.brownish_grey);
            alertDialog.setCancelable(false);
            alertDialog.show();
            final EditText userEmail = (EditText) rpopup.findViewById(R.id.user_email);
            final EditText displayName = (EditText) rpopup.findViewById(R.id.user_name);
            TextView emailLabel = (TextView) rpopup.findViewById(R.id.email_label);

            // Kept in a field so checkDataResponse can show it when the server accepts a name.
            continueButton = (Button) rpopup.findViewById(R.id.continue_button);
            Button cancel = (Button) rpopup.findViewById(R.id.btn_cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // userName holds the last name submitted for checking; checkDataResponse copies
                    // it to checkedUserName when the server accepts it, and the continue button
                    // compares the current text against checkedUserName.
                    userName = displayName.getText().toString();
                    // Checks run in order: connectivity, non-empty text, no spaces. "jo ann" is
                    // rejected with an error on the field, while "jo" builds
                    // .../user/checkUserName?userName=jo and the reply comes back through
                    // checkDataResponse.
                    if (ConnectivityReceiver.waitForConnectivity()) {
                        if (StringUtils.isNotEmpty(userName)) {
                            if (!userName.contains(" ")) {
                                String url = globalState.getServiceUrl() + "/user/checkUserName?userName=" + encodeParam(userName);
                                CheckDataTask task = new CheckDataTask(LoginActivity.this);
                                task.execute(new String[]{url});
                            } else {
                                displayName.setError(getResources().getString(R.string.no_white_space));
                            }
                        } else {
                            displayName.setError(getResources().getString(R.string.msg_required));
                        }
                    } else {
                        UiMessages.showToast(getContext(),
                                getResources().getString(R.string.no_network));
                    }
                }
            });
            // Hides both the label and the field, so userEmail's text is not read on this path.
            if (addMail) {
                Log.d("LoginActivity", "!addMail");
                emailLabel.setVisibility(View.GONE);
                userEmail.setVisibility(View.GONE);
            }
            statusText = (TextView) rpopup.findViewById(R.id.statustext);
            displayName.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Every edit resets the status to the hint and hides the continue button, so a
                    // changed name must be checked again before continuing.
                    statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_grey));
                    statusText.setText(getResources().getString(R.string.userName_hint));
                    if (continueButton.getVisibility() == View.VISIBLE) {
                        continueButton.setVisibility(View.GONE);
                    }
                    // Re-typing the name that was already confirmed as available restores the continue button.
                    if (StringUtils.isNotEmpty(checkedUserName) && checkedUserName.contentEquals(s)) {
                        nameAvailable = true;
                        continueButton.setVisibility(View.VISIBLE);
                        statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.green_text));
                        statusText.setText(getResources().getString(R.string.userName_available));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    final String dname = displayName.getText().toString();
                    final UserInfoTable userTable = new UserInfoTable(database);
                    // Both conditions are needed: for example, if "jo" was confirmed and the text
                    // now reads "joe", the update is refused, the status hidden and a snackbar
                    // asks for the user name to be updated.
                    if (!nameAvailable || !dname.contentEquals(checkedUserName)) {
                        statusText.setVisibility(View.GONE);
                        nameAvailable = false;

                        UiMessages.showSnackbar(getActivity().
                                findViewById(android.R.id.content), resources.
                                getString(R.string.msg_update_username));
                    } else {

                        if (addMail) {
                            Log.d("LoginActivity", "!!!ADD EMAIL : ");
                            // Reads the email column of the first row of the user table and trims
                            // it; this path expects at least one row with a non-null email.
                            Cursor cursor = userTable.getEmail();
                            cursor.moveToFirst();
                            email = cursor.getString(cursor.getColumnIndex("email"));
                            cursor.close();
                            email = email.trim();

                        } else {
                            email = userEmail.getText().toString();
                        }

                        EmailValidator validator = new EmailValidator();
                        // An address that fails EmailValidator shows the valid-email dialog and
                        // sends nothing.
                        if (validator.isValid(email)) {
                            String updateResult;
                            // The email and user name are URL-encoded; userId is appended as it
                            // is.
                            String urlEmailupdate = globalState.getServiceUrl() + "/user/updateEmail?uid=" + userId + "&&email=" + encodeParam(email) + "&&userName=" + encodeParam(dname);
                            Log.d("LoginActivity", "Update Email and Username : " + urlEmailupdate);
                            // A null or empty reply does nothing further: the dialog stays open
                            // and no message is shown.
                            updateResult = CallService.getBgServerData(getActivity(), urlEmailupdate);
                            Log.d("LoginActivity", "Email RESULT : " + updateResult);
                            if (StringUtils.isNotEmpty(updateResult)) {
                                // A reply that does not parse as an integer after trimming counts
                                // as a failure. Only 1 saves the email and name locally and closes
                                // the dialog; any other reply shows the update-failed dialog.
                                if (RMUtility.getInt(updateResult.trim()) == 1) {
                                    userTable.updateEmail(email, dname);
                                    alertDialog.dismiss();

                                } else {
                                    DialogHelper.showDialog(getContext(), resources.getString(R.string.msg_could_not_update_email), false, globalState);

                                }
                            }
                        } else {
                            DialogHelper.showDialog(getContext(), resources.getString(R.string.msg_enter_valid_email), false, globalState);

                        }
                    }
                }
            });
        }
        // Runs only while the static foreground flag is set; the receiver registered here is
        // unregistered when the download completes or in onDestroyView, whichever comes first.
        if (RMGlobalState.isForeground()) {
            try {
                loginReceiver = new LoginReceiver();
                IntentFilter filter = new IntentFilter(" LOGIN_PROCESS");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                getActivity().registerReceiver(loginReceiver, filter);

                progressDialog = new ProgressDialog(getContext());
                LayoutInflater inflater1 = getLayoutInflater();
                View duiView = inflater1.inflate(R.layout.dialog_ui_progress_dialog, null);
                progressText = (TextView) duiView.findViewById(R.id.MessageTextView);
                progressText.setText(getResources().getString(R.string.download_model));
                AlertDialog.Builder progressBuilder = new AlertDialog.Builder(getContext());

                progressBuilder.setView(duiView);
                progressDialog = progressBuilder.create();
                progressDialog.setCancelable(false);
                // DialogAnimation supplies the dialog's window enter and exit animations.
                progressDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The download counter is reset before LoginService starts, so counting begins at
                // zero for this run.
                globalState.downloadCounter = 0;
                Intent serviceIntent = new Intent(getContext(), LoginService.class);
                getActivity().startService(serviceIntent);
                // Locking keeps the current rotation while models download; LoginReceiver unlocks
                // it on completion.
                ScreenOrientation.lockToCurrentRotation(getActivity());
                progressDialog.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        // All five option views use this fragment as their click listener, so each tap goes
        // through onClick.
        RelativeLayout facebooklayout = (RelativeLayout) view.findViewById(R.id.layout_holderlogin_fb);
        RelativeLayout gmaillayout = (RelativeLayout) view.findViewById(R.id.layout_holderlogin_gp);
        RelativeLayout twitterlayout = (RelativeLayout) view.findViewById(R.id.layout_holderlogin_tw);
        Button amazonButton = (Button) view.findViewById(R.id.btn_login_amazon);
        facebooklayout.setOnClickListener(this);
        twitterlayout.setOnClickListener(this);
        gmaillayout.setOnClickListener(this);
        amazonButton.setOnClickListener(this);
        view.findViewById(R.id.layout_holderlogin_email).setOnClickListener(this);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the GET_ACCOUNTS request in handleLoginOption. A grant starts Google
        // registration; a denial or an empty result array, which an interrupted request yields,
        // shows msg_have_permission formatted with the accounts label.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                SocialHelper.startRegistration(getActivity());
            } else {

                String msg = String.format(resources.getString(R.string.msg_have_permission),
                        resources.getString(R.string.accounts));
                DialogHelper.showDialog(getContext(), msg, false, globalState);

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen's name to SocialHelper each time the fragment starts.
        SocialHelper.setScreenName(getActivity(), getResources().getString(R.string.login_activity));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The receiver may already have unregistered itself on completion; the null check avoids
        // unregistering it twice, which would throw IllegalArgumentException.
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows a non-cancelable please-wait dialog, runs the connectivity check off the UI thread,
     * then dismisses the dialog and either starts the stored intent or shows the no-internet
     * dialog.
     */
    class LaunchIntentTask extends BZAsyncTask<Void, Void, Boolean> {
        private Intent launchIntent;
        private AlertDialog.Builder dialogBuilder;
        private Dialog progressDialog;

        public LaunchIntentTask(Intent in) {
            this.launchIntent = in;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            boolean connected = false;
            boolean internetAvl = ConnectivityReceiver.waitForConnectivity();
            if (internetAvl) {
                connected = true;
            }
            return connected;
        }

        @Override
        protected void onPostExecute(Boolean networkAvaliable) {
            super.onPostExecute(networkAvaliable);
            // The null and showing checks let onPostExecute finish even if the dialog was never
            // shown or was already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (networkAvaliable) {
                startActivity(launchIntent);
            } else {
                DialogHelper.showDialog(getContext(), getResources().
                        getString(R.string.no_internet_connection), false, globalState);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            LayoutInflater inflater = getLayoutInflater();
            View duiView = inflater.inflate(R.layout.dialog_ui_progress_dialog, null);
            TextView progressText = (TextView) duiView.findViewById(R.id.MessageTextView);
            progressText.setText(getResources().getString(R.string.please_wait));
            dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setView(duiView);
            progressDialog = dialogBuilder.create();
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.brownish_grey);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


    }

    /**
     * Handles only broadcasts whose STATUS extra is "PROGRESS", ignoring case. Both counts default
     * to 0, so a broadcast without them counts as complete. With total 5 and current 3, the
     * message becomes download_completed_so_far formatted with 3 and 5.
     */
    public class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String status = intent.getStringExtra("STATUS");

                if (StringUtils.isNotEmpty(status) && status.equalsIgnoreCase("PROGRESS")) {
                    int result_m = intent.getIntExtra("TOTAL_MODELS_COUNT", 0);
                    int result_l = intent.getIntExtra("CURRENT_MODEL_COUNT", 0);

                    String message = null;
                    try {
                        if (result_l == result_m) {

                            message = getResources().getString(R.string.download_complete);
                            progressText.setText(message);
                            // Completion order: unlock rotation, clear the foreground flag,
                            // dismiss the dialog, unregister and null the receiver, then navigate.
                            ScreenOrientation.unlockOrientation(getActivity());
                            RMGlobalState.setForeground(false);
                            DialogHelper.dismissDialog(progressDialog);
                            getActivity().unregisterReceiver(loginReceiver);
                            loginReceiver = null;
                            SharedPreferences prefs = getActivity().getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
                            // The five known values map to codes 0 to 4; an unknown value leaves
                            // -1 and nothing happens. A missing key gives null, and switching on a
                            // null String throws NullPointerException, which the catch below logs,
                            // so there is no navigation then either.
                            String res = prefs.getString("TO_LOGIN_NEXT_FRAGMENT", null);
                            int n1 = -1;
                            switch (res) {
                                case "TO_LOGIN_CREATE_ACTIVITY":
                                    n1 = 0;
                                    break;
                                case "TO_LOGIN_SETTING_FRAGMENT":
                                    n1 = 1;
                                    break;
                                case "TO_LOGIN_PERSONAL_FRAGMENT":
                                    n1 = 2;
                                    break;
                                case "TO_LOGIN_CGSOLOMODEL_ACTIVITY":
                                    n1 = 3;
                                    break;
                                case "TO_LOGIN_RMSTORE_ACTIVITY":
                                    n1 = 4;
                                    break;
                            }

                            // 0 finishes the host activity; 1 opens settings; 2 opens the personal
                            // gallery with index 3; 4 opens the store.
                            switch (n1) {
                                case 1:
                                    loadFragment(new SettingsActivity());
                                    break;
                                case 0:
                                    getActivity().finish();
                                    break;
                                case 2:
                                    homeActivity.showGalleryFragment(new PersonalGalleryActivity(), 3);
                                    break;
                                case 3:
                                    // The saved ModelObject JSON is turned into a Model by Gson
                                    // and put on the host intent as "MODEL" before
                                    // CGSoloModelViewActivity is loaded.
                                    Gson gson = new Gson();
                                    Model model = gson.fromJson(prefs.getString("ModelObject", ""), Model.class);
                                    getActivity().getIntent().putExtra("MODEL", model);
                                    loadFragment(new CGSoloModelViewActivity());
                                    break;
                                case 4:
                                    loadFragment(new RMStore());
                                    break;
                            }
                        } else {
                            message = getResources().getString(R.string.download_completed_so_far, result_l, result_m);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // The text is written only while the dialog is showing, so partial progress
                    // updates it, while on completion the dialog was already dismissed and usually
                    // nothing changes.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressText.setText(message);
                    }
                }
            }
        }
    }


}

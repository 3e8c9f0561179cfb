/*
 * Shows a confirmation screen for a bid request on a local model and, once the user confirms,
 * posts that request as JSON to the server's bid resource. It then records the bid in the local
 * bid table and shows a dialog that leads back to the home screen's projects view. onCreate must
 * run first: it reads the intent extras (size, material, model id, export type, finishing type)
 * and the model row that the submit task later reads. If the stored user row lacks an email or
 * username, onCreate also opens a profile dialog. That dialog checks username availability through
 * CheckDataTask, which reports back via checkDataResponse, and then sends the email and username
 * to the server. Comparing exportType with craftExportType picks between the craft and 3D-print
 * paths at submit time, completion and redirect.
 */
package com.sylanex.android.pottery.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.BidRequest;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.CheckDataTask;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.EmailValidator;
import com.sylanex.android.pottery.util.UiMessages;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity which makes confirmation with user to send a Bid Request to online maker or craft maker
 */

public class MakeConfirmBidRequestActivity extends Activity implements OnClickListener, CheckDataTask.CheckDataCallback {

    /**
     * Size taken from the "size" extra; it is sent in the request, stored locally and shown as
     * either an exact size or a range.
     */
    private float modelSize;
    private int modelId;
    /**
     * username and email start from the local user table and can be overwritten in the profile
     * dialog; verifiedUsername holds the last name the availability check accepted.
     */
    private String materialType, modelName, exportType, username, email, verifiedUsername,finishingType;
    /**
     * Set by sendBidRequest on a worker thread and read in BidSubmitTask.onPostExecute for the
     * server bid id; a parse exception leaves the earlier value in place.
     */
    private BidRequest bidResponse;
    private TextView statusText;
    private RMGlobalState globalState;
    private Button confirmButton, cancelButton, useUsernameButton;
    /**
     * Local bid table that each successful submission is written to.
     */
    private BidRequestDao bidTable;
    private LocalModelAdapter modelTable;
    private SQLiteDatabase database;
    private UserInfoTable userTable;
    /**
     * Export-type text from resources; an exportType equal to it, ignoring case, takes the craft
     * path.
     */
    String craftExportType;
    /**
     * Model id read from the local model row, as opposed to modelId, which comes from the intent
     * and is only used to find that row.
     */
    private int dbModelId;
    /**
     * True only after the server accepted the name or the stored username was already present; the
     * use-username button requires it.
     */
    private boolean usernameVerified;
    LinearLayout container;
    /**
     * Written in doInBackground and read in onPostExecute, so the local row gets the same creation
     * time that was sent with the request.
     */
    private String formattedDate;

    /**
     * Returns 1 only when the server answered with a body that Gson turned into a non-null
     * BidRequest, and 0 for a null response, a null parse or any exception while parsing.
     */
    private int sendBidRequest(BidRequest req) {

        int error = 0;
        Gson gson = new Gson();
        String dataToSend = gson.toJson(req);
        Log.d("BIDREQUEST", "JSON DATA TO SEND" + dataToSend);

        String url = globalState.getServiceUrl() + "/bidResource";
        Log.d("MakeCBA", "BIDREQUEST URL: " + url);
        // Blocking network call, so this method must run off the UI thread, as it does from
        // BidSubmitTask.doInBackground.
        String result = CallService.postBgJsonData(MakeConfirmBidRequestActivity.this, dataToSend, url);
        Log.d("MakeCBA", "BIDREQUEST RESULT: " + result);
        if (result != null) {
            error = 1;
        } else {
            // A null result means the post failed, so parsing is skipped and bidResponse is not
            // touched.
            return 0;
        }

        try {
            // Overwrites the shared bidResponse, including with null, which onPostExecute later
            // reads for the server bid id.
            this.bidResponse = gson.fromJson(result, BidRequest.class);
            if (bidResponse != null) {
                error = 1;
                Log.d("MakeCBA", "" + bidResponse.toString());
            } else {
                error = 0;
            }
        } catch (Exception e) {
            error = 0;
            e.printStackTrace();
        }


        return error;

    }

    /**
     * Shows a non-cancelable success dialog whose only way out is its Okay button, which returns
     * to the projects screen of HomeActivity.
     */
    private void showBidSentDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.confirm_dialog_layout, null);
        builder.setView(view);

        final Dialog objDialog = builder.create();
        objDialog.setCancelable(false);
        objDialog.show();

        TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        txtMessage.setText(getResources().getString(R.string.dialog_bids_request_receive));

        Button btnOkay = (Button) view.findViewById(R.id.btnOkay);
        btnOkay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                globalState.vibrate2();
                globalState.playStart(R.raw.pop_small);
                new BZAsyncTask<Void,Void,Void>() {

                    Dialog progressDialog;
                    @Override
                    protected Void doInBackground(Void... params) {

                        // Waits five seconds before leaving the screen for non-craft requests;
                        // craft requests move on at once.
                        if(!exportType.equalsIgnoreCase(craftExportType)){
                           try {
                               Thread.sleep(5000);
                           }catch (InterruptedException e){
                               e.printStackTrace();
                           }
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // CLEAR_TOP removes activities above an existing HomeActivity, and the
                        // extras ask it to open the projects fragment in the unordered flow.
                        Intent projectIntent = new Intent(getApplicationContext(), HomeActivity.class);
                        projectIntent.putExtra("NEXT_FRAGMENT", "PROJECTS_FRAGMENT");
                        projectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        projectIntent.putExtra("unordered_flow", true);

                        // The progress dialog is closed before the new activity starts and this
                        // one finishes.
                        DialogHelper.dismissDialog(progressDialog);
                        startActivity(projectIntent);
                        finish();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The success dialog is closed before the progress dialog appears, so only
                        // one dialog is on screen at a time.
                        DialogHelper.dismissDialog(objDialog);
                        progressDialog = DialogHelper.showProgressDialog(MakeConfirmBidRequestActivity.this, getResources().getString(R.string.s_submitting_order_to_server));

                    }
                }.execute();
            }
        });
    }

    /**
     * Callback from CheckDataTask, started by the profile dialog's check button; a result of 0
     * means the name typed when the check started is available.
     */
    @Override
    public void checkDataResponse(int result) {

        if (result == 0)//VALID USERNAME
        {
            Log.d("MakeCBA", "Result  : " + result);
            usernameVerified = true;
            // username was set by the check-button listener before the task started, so this
            // records the exact name the server accepted.
            verifiedUsername = username;
            useUsernameButton.setVisibility(View.VISIBLE);
            statusText.setText(getResources().getString(R.string.usrname_avail));
            statusText.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.success_green));
        } else {
            // The use-username button is not hidden here; the text watcher hides it when the text
            // changes.
            usernameVerified = false;
            statusText.setText(getResources().getString(R.string.usrnamae_taken));
            statusText.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.DarkRed));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The click sound plays after the framework has already started closing the activity.
        globalState.playClick(R.raw.button);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        // Only the cancel and confirm buttons are registered with this listener; any other id does
        // nothing.
        BidRequest request = new BidRequest();
        switch (v.getId()) {

            case R.id.cancelButton:
                globalState.vibrate2();
                globalState.playEnd(R.raw.pop_large);
                finish();
                break;

            case R.id.confirmButton:
                globalState.playEnd(R.raw.pop_large);
                globalState.vibrate2();
                // Both buttons stay disabled while the submit task runs, which blocks a second
                // submission; they are enabled again only on the failure results 2 and 3.
                confirmButton.setEnabled(false);
                cancelButton.setEnabled(false);

                new BidSubmitTask().execute();
                break;
        }
    }

    /**
     * Sends the bid request in the background and returns 1 on success, 2 when the post or parse
     * fails, and 3 when no connection is available.
     */
    class BidSubmitTask extends BZAsyncTask<Void,Void,Integer>{

       private AlertDialog.Builder dialogBuilder;
       private AlertDialog progressDialog;

        @Override
        protected Integer doInBackground(Void... params) {
            BidRequest request = new BidRequest();
            int errors = 0;

            // Without a connection no request is built and the result is 3.
            if (ConnectivityReceiver.waitForConnectivity())
            {

                Log.d("MakeCBA", "export type value is :" + exportType);
                if (exportType.equalsIgnoreCase(craftExportType)) {
                    // getSelectedModelId must hold a numeric string; Integer.parseInt throws
                    // NumberFormatException otherwise, on the worker thread.
                    int userId = Integer.parseInt(globalState.getSelectedModelId());
                    request.setuId(userId);
                    request.setModelId(dbModelId);
                    request.setSize(modelSize);
                    // The craft path sends a fixed material from resources instead of the
                    // materialType extra, and it also sets the deleted status to 0.
                    request.setMaterial(getString(R.string.craft_make_materail));
                    request.setMakeType("Craft");
                    request.setFinishingType(finishingType);
                    Date currentDate = new Date();
                    // The pattern ends in a literal ".0", so the local date string always has ".0"
                    // after the seconds; the request itself carries the RMUtility timestamp
                    // instead.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
                    formattedDate = sdf.format(currentDate);
                    String timeStamp = RMUtility.writeRMTime(currentDate);
                    request.setCreateDate(timeStamp);
                    request.setDeletedStatus(0);
                    Log.d("BID REQUeST DATE : ", "" + timeStamp);
                    int res = sendBidRequest(request);
                    if (res == 1) {
                        errors = 1; // No Errors
                    } else {
                        errors = 2;/// Some Errors
                    }
                } else {
                    // The print path sends the user-chosen material with the make type "3D Print"
                    // and leaves the deleted status unset.
                    request.setuId(Integer.parseInt(globalState.getSelectedModelId()));
                    request.setModelId(dbModelId);
                    request.setSize(modelSize);
                    request.setMaterial(materialType);
                    request.setMakeType("3D Print");
                    request.setFinishingType(finishingType);
                    Date currentDate = new Date();
                    String timeStamp = (RMUtility.writeRMTime(currentDate));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
                    formattedDate = sdf.format(currentDate);
                    Log.d("CreateDate", formattedDate);
                    request.setCreateDate(timeStamp);
                    int res = sendBidRequest(request);
                    if (res == 1) {
                        errors = 1; // No Errors
                    } else {
                        errors = 2;/// Some Errors
                    }

                }

            } else {
               errors = 3;//internet connectivity error
            }
            return errors;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // The progress dialog is closed before any result is handled, so it never outlives the
            // task.
            DialogHelper.dismissDialog(progressDialog);

            switch (result){

                case 1:
                {
                    // Starting the flush and showing the success dialog are wrapped so that an
                    // exception there is only logged and the local insert below still happens.
                    try {


                        globalState.getCallback().startFlushAsync();
                        MakeConfirmBidRequestActivity.this.showBidSentDialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (exportType.equalsIgnoreCase(craftExportType)) {
                        // The server bid id defaults to 0 when bidResponse or its id can't be
                        // read.
                        int serverId = 0;

                        try {
                            serverId = bidResponse.getBidId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.d("MakeCBA", "MODEL NAME  : " + modelName);
                        // Craft rows are stored with an empty material and with the export type in
                        // the status-text slot.
                        bidTable.insertRequest(Integer.parseInt(globalState.getSelectedModelId()), serverId, modelName, "", modelSize, 0.0f, 0, dbModelId, "Opened", exportType, formattedDate,finishingType);

                    } else {

                        int serverId = 0;
                        try {
                            serverId = bidResponse.getBidId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("MakeCBA", "MODEL NAME  : " + modelName);

                        // 3D-print rows are stored with the chosen material and a resource string
                        // in place of the export type.
                        String status = getResources().getString(R.string.printinghub);
                        bidTable.insertRequest(Integer.parseInt(globalState.getSelectedModelId()), serverId, modelName, materialType, modelSize, 0.0f, 0, dbModelId, "Opened", status, formattedDate,finishingType);

                    }


                }
                break;
                case 2:{

                    // A general error dialog, after which the buttons are enabled again so the
                    // user can retry.
                    DialogHelper.showDialog(MakeConfirmBidRequestActivity.this,getResources().getString(R.string.dialog_message_general_exception), true, globalState);

                    confirmButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                }
                break;


                case 3:{

                    // A network error dialog, with the same button re-enabling as result 2.
                    DialogHelper.showDialog(MakeConfirmBidRequestActivity.this,getResources().getString(R.string.dialog_message_network_error), false, globalState);

                    confirmButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                }

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MakeConfirmBidRequestActivity.this);

            LayoutInflater inflater = MakeConfirmBidRequestActivity.this.getLayoutInflater();

            View dialogLayout = inflater.inflate(R.layout.custom_dialog_progress, null);

            TextView progressMessage = (TextView) dialogLayout.findViewById(R.id.progressMessage);

            progressMessage.setText(getResources().getString(R.string.s_submitting_order_to_server));

            dialogBuilder = new AlertDialog.Builder(MakeConfirmBidRequestActivity.this);
            dialogBuilder.setView(dialogLayout);
            progressDialog = dialogBuilder.create();
            // Uses the custom window animation style for the dialog; getWindow is called after
            // create, so the window already exists.
            progressDialog.getWindow().getAttributes().windowAnimations = R.style.CustomAlertDialogAnimation;

            progressDialog.setCancelable(false);
            progressDialog.show();

        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_3d_order_layout);
        globalState = RMGlobalState.getInstance();
        database = globalState.getDatabase();
        userTable = new UserInfoTable(database);
        // Each user row is checked; any row whose email or username is empty opens its own profile
        // dialog.
        Cursor cursorUserTable = userTable.getUserInfo();

        while( cursorUserTable != null && cursorUserTable.moveToNext()){
            email = cursorUserTable.getString(cursorUserTable.getColumnIndex("email"));
            username = cursorUserTable.getString(cursorUserTable.getColumnIndex("username"));

            if( org.apache.commons.lang3.StringUtils.isEmpty(email) || org.apache.commons.lang3.StringUtils.isEmpty(username)){
                final AlertDialog.Builder builder = new AlertDialog.Builder(MakeConfirmBidRequestActivity.this);
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.profile_dialog_layout, null);
                builder.setView(view);
                final Dialog objDialog = builder.create();
                objDialog.setCancelable(false);
                objDialog.show();

                final EditText editMail = (EditText)view.findViewById(R.id.txtMailAddress);
                final EditText editUsername = (EditText)view.findViewById(R.id.edtUsername);
                TextView txtMessage = (TextView)view.findViewById(R.id.txtEmailMessage);

                // The use-username button is stored in a field because checkDataResponse and the
                // text watcher both change its visibility.
                useUsernameButton = (Button)view.findViewById(R.id.useUsername);
                final Button displayUsername = (Button)view.findViewById(R.id.displayUserName);
                displayUsername.setVisibility(View.VISIBLE);

                final Button checkUsername = (Button)view.findViewById(R.id.edUsernameButton);
                // An existing username counts as verified and is locked, along with its check
                // button, so only an email can still be entered.
                if(org.apache.commons.lang3.StringUtils.isNotEmpty(username))
                {
                    usernameVerified = true;
                    editUsername.setText(username);
                    editUsername.setEnabled(false);
                    checkUsername.setEnabled(false);
                }
                checkUsername.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The typed name is stored first so that checkDataResponse can record it
                        // as verifiedUsername when the check succeeds.
                        username = editUsername.getText().toString();

                        if ( ConnectivityReceiver.waitForConnectivity()) {

                            if(org.apache.commons.lang3.StringUtils.isNotEmpty(username)) {
                                // Names containing a space are rejected locally and never sent to
                                // the server.
                                if (!username.contains(" ")) {
                                    // The name is encoded with Uri.encode so that characters such
                                    // as & can't break the query string.
                                    String urlToCall = globalState.getServiceUrl() + "/user/checkUserName?userName=" + Uri.encode(username);

                                    CheckDataTask registerTask = new CheckDataTask(MakeConfirmBidRequestActivity.this);
                                    registerTask.execute(urlToCall);
                                }else{
                                    editUsername.setError(getResources().getString(R.string.username_error_space));
                                }
                            }else{
                                editUsername.setError(getResources().getString(R.string.username_error2));
                            }
                        } else {
                            UiMessages.showToast(MakeConfirmBidRequestActivity.this, getResources().getString(R.string.connection_error_general));
                        }

                    }
                });



                // With a stored email, the email input and its message are hidden and the stored
                // value is used.
                if(org.apache.commons.lang3.StringUtils.isNotEmpty(email))
                {
                    Log.d("MakeCBA", "!addMail");
                    txtMessage.setVisibility(View.GONE);
                    editMail.setVisibility(View.GONE);
                }


                // Bound before any check can complete, since checkDataResponse writes to this
                // view.
                statusText = (TextView)view.findViewById(R.id.txtStatusMessage);

                editUsername.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int arg1, int arg2,
                                              int arg3) {
                        // Any edit resets the status to "verify" in amber and hides the use
                        // button, until the text matches a verified name again.
                        statusText.setTextColor(ContextCompat.getColor(MakeConfirmBidRequestActivity.this, R.color.amber));
                        statusText.setText(getResources().getString(R.string.verify_uname));

                        if (useUsernameButton.getVisibility() == View.VISIBLE) {
                            useUsernameButton.setVisibility(View.GONE);
                        }

                        if (org.apache.commons.lang3.StringUtils.isNotEmpty(verifiedUsername)) {

                            // Typing back a name that already passed the check restores the
                            // verified state without another server call, for example after
                            // deleting a character and retyping it.
                            if (verifiedUsername.contentEquals(s)) {
                                usernameVerified = true;
                                username = verifiedUsername;
                                useUsernameButton.setVisibility(View.VISIBLE);
                                statusText.setTextColor(ContextCompat.getColor(MakeConfirmBidRequestActivity.this,R.color.success_green));
                                statusText.setText(getResources().getString(R.string.usrname_avail));

                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1,
                                                  int arg2, int arg3) {

                    }
                });

                useUsernameButton.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {

                        String enteredUsername = editUsername.getText().toString();
                        // Both the flag and the text must match username: the name last sent for
                        // checking, or the verified name that the text watcher restores. Otherwise the flag is cleared and the user is asked to confirm again.
                        if (!(usernameVerified) || !(enteredUsername.contentEquals(username))) {
                            statusText.setVisibility(View.GONE);
                            usernameVerified = false;
                            UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.confirm_username));

                        } else {  // username is verified

                            // The typed email is used only when no stored email exists.
                            if (org.apache.commons.lang3.StringUtils.isEmpty(email)) //  user email is empty
                            {
                                email = editMail.getText().toString();
                            }
                            EmailValidator emailValidator = new EmailValidator();
                            boolean isValid = emailValidator.isValid(email);

                            if (isValid) {
                                // Same numeric requirement as in BidSubmitTask; a non-numeric
                                // value throws here on the UI thread.
                                final int userId = Integer.parseInt(globalState.getSelectedModelId());
                                new BZAsyncTask<Void, Void, Integer>() {

                                    private AlertDialog.Builder dialogBuilder;
                                    private Dialog progressDialog;

                                    @Override
                                    protected Integer doInBackground(Void... params) {

                                        int errors = 0; // WITHOUT ERRORS

                                        if (ConnectivityReceiver.waitForConnectivity()) {
                                            // Update email and username on the server

                                            String urlToCall = globalState.getServiceUrl() + "/user/updateEmail?uid=" + userId + "&&email=" + Uri.encode(email) + "&&userName=" + Uri.encode(username);
                                            // The query joins its parameters with "&&"; email and
                                            // userName are encoded with Uri.encode.
                                            Log.d("MakeCBA", "Update Email and Username : " + urlToCall);

                                            String regResult = CallService.getServerData(urlToCall);

                                            Log.d("Update URL", "" + urlToCall);
                                            Log.d("Update email result :", "" + regResult);
                                            if (org.apache.commons.lang3.StringUtils.isNotBlank(regResult)) {
                                                // Only a trimmed body of exactly "1" counts as
                                                // success; any other body, blank or not, gives 2.
                                                if (regResult.trim().equals(String.valueOf(1))) {
                                                    errors = 1; // 1- Update Email/Username  Success

                                                } else {
                                                    errors = 2; // 2- Failure because the response is not 1
                                                }
                                            } else {
                                                errors = 2; // 2- Failure because of Null or Empty Response
                                            }

                                        } else {
                                            errors = 3;// 3 - Failure because of internet connectivity error
                                        }

                                        return errors;
                                    }

                                    @Override
                                    protected void onPostExecute(Integer result) {
                                        super.onPostExecute(result);
                                        DialogHelper.dismissDialog(progressDialog);

                                        switch (result) {
                                            case 1: {
                                                // The local user row is updated only after the
                                                // server confirmed the change, which keeps the two
                                                // stores in step.
                                                userTable.updateEmail(email, username);
                                            }
                                            break;
                                            case 2: {
                                                // Every non-"1" response is shown as an
                                                // email-already-exists message.
                                                DialogHelper.showDialog(MakeConfirmBidRequestActivity.this, getResources().getString(R.string.dialog_message_email_exists), false, globalState);
                                            }
                                            break;

                                            case 3: {
                                                DialogHelper.showDialog(MakeConfirmBidRequestActivity.this, getString(R.string.dialog_message_connection_error), false, globalState);
                                            }
                                        }
                                    }


                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The profile dialog is closed before the request starts,
                                        // so on a failure the user sees only the error dialog, not
                                        // the form.
                                        DialogHelper.dismissDialog(objDialog);
                                        progressDialog = new ProgressDialog(MakeConfirmBidRequestActivity.this);

                                        LayoutInflater inflater = getLayoutInflater();
                                        View dialogLayout = inflater.inflate(R.layout.custom_dialog_progress, null);
                                        TextView txtMessage = (TextView) dialogLayout.findViewById(R.id.progressMessage);
                                        txtMessage.setText(getResources().getString(R.string.s_submitting_order_to_server));

                                        dialogBuilder = new AlertDialog.Builder(MakeConfirmBidRequestActivity.this);
                                        dialogBuilder.setView(dialogLayout);
                                        progressDialog = dialogBuilder.create();
                                        progressDialog.getWindow().getAttributes().windowAnimations = R.style.CustomAlertDialogAnimation;
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                }.execute();


                            } else {
                                DialogHelper.showDialog(MakeConfirmBidRequestActivity.this, getResources().getString(R.string.email_validation_message), false, globalState);
                            }
                        }

                    }
                });

                displayUsername.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Leaving through this button closes the dialog and the whole activity,
                        // without updating the profile.
                        DialogHelper.dismissDialog(objDialog);
                        finish();
                    }
                });



            }
        }
        // Closed after the loop; the profile dialog's listeners keep using fields, not this
        // cursor.
        if (cursorUserTable != null) cursorUserTable.close();

        bidTable = new BidRequestDao(database);
        craftExportType = getResources().getString(R.string.craft_type);
        modelTable = new LocalModelAdapter(database,getApplicationContext());
        Intent getdata = getIntent();
        Bundle getBundle = getdata.getExtras();

        // getExtras must not be null; the extras supply size, material, model id, export type and
        // finishing type.
        modelSize = getBundle.getFloat("size");
        materialType = getBundle.getString("material_type");
        modelId = getBundle.getInt("MODEL_ID");
        Cursor cursor = modelTable.getModelById(modelId);
        exportType = getBundle.getString("exporttype");
        finishingType = getBundle.getString("finishing_type");

        // A missing export type becomes "" so the later equalsIgnoreCase calls on exportType have
        // a receiver.
        if(exportType == null ) exportType = "";
        // With no finishing type only an error dialog is shown; the buttons are never bound or
        // wired, so nothing can be submitted from this screen.
        if(org.apache.commons.lang3.StringUtils.isBlank(finishingType)){
            DialogHelper.showDialog(this,getResources().getString(R.string.dialog_message_finishing_type_not_selected), true, globalState);
        }else {
            TextView sizeField = (TextView) findViewById(R.id.sizeField);
            confirmButton = (Button) findViewById(R.id.confirmButton);
            cancelButton = (Button) findViewById(R.id.cancelButton);

            TextView materialField = (TextView) findViewById(R.id.materialField);
            TextView finishingTypeText = (TextView) findViewById(R.id.finishingTypeField);
            container = (LinearLayout) findViewById(R.id.container);
            TextView estimationCostField = (TextView) findViewById(R.id.estimationCostField);

            SharedPreferences utilityPref = getSharedPreferences(RMGlobalState.sharedPreferencesKey, MODE_PRIVATE);

            utilityPref.getInt("bid_req_cost", 0);

            float estimationAmount = getdata.getFloatExtra("estimation_cost", 0.0f);
            // The cost extra defaults to 0 and is formatted to two decimals, so 12.5 shows as
            // 12.50 after the currency symbol.
            estimationCostField.append(" " + getResources().getString(R.string.currency_symbol) + String.format("%.02f", estimationAmount));

            // finishingType is already known to be non-blank here, so in practice the branch
            // depends on materialType.
            if (org.apache.commons.lang3.StringUtils.isNotBlank(materialType) && org.apache.commons.lang3.StringUtils.isNotBlank(finishingType)) {
                materialField.setVisibility(View.VISIBLE);
                materialField.append(" " + materialType);
                finishingTypeText.append(" " + finishingType);
                sizeField.append(" " + modelSize + " " + getString(R.string.s_from_cm));
            } else {
                // With no material, the size is shown as a range around its integer part; 10.7
                // becomes (int) 10, which shows "9 - 11".
                sizeField.append(" " + ((int) modelSize - 1) + " - " + ((int) modelSize + 1) + " " + getString(R.string.s_from_cm));
            }

            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // If several rows match, the last one wins; with no rows, dbModelId stays 0 and
            // modelName stays null.
            while (cursor != null && cursor.moveToNext()) {
                try {
                    dbModelId = cursor.getInt(cursor.getColumnIndex("model_id"));
                    modelName = cursor.getString(cursor.getColumnIndex("model_name"));

                } catch (Exception e) {
                    e.printStackTrace();
                    // A column read failure shows the general error dialog for each failing row.
                    DialogHelper.showDialog(this, getResources().getString(R.string.dialog_message_general_exception), true, globalState);
                }
            }
        }
        // Closed on both branches, including when the finishing-type check skipped the loop.
        if (cursor != null) cursor.close();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clears SocialHelper state when the screen leaves the foreground; onResume sets the
        // screen name again.
        SocialHelper.reset();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("MakeCBA", "onRestart");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen name comes from a string resource and is set again on every resume.
        SocialHelper.setScreenName(MakeConfirmBidRequestActivity.this, getResources().getString(R.string.make_confirm_undordered_print_action));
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

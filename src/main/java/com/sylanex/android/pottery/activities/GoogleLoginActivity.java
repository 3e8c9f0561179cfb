/*
 * Links a Google account to the app's current local user. onCreate reads that user's id, builds an
 * auto-managed GoogleApiClient that requests email, and launches the interactive sign-in, while
 * onStart also tries a silent sign-in. Both paths, through onActivityResult or the silent result,
 * feed handleSignInResult, and the signInHandled flag lets only the first successful result
 * through. That method sends the user to the server and compares the returned uid with the local
 * one, also checking register mode. It then updates the local user and social network tables,
 * stores ids in preferences and returns to HomeActivity's login fragment. Connection failures
 * start a resolution when one exists, and the third failure sends the user back to the login
 * fragment.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.belvenor.sylanex.common.bo.User;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.database.UserSocialNetworksTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.UiMessages;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class GoogleLoginActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private RMGlobalState globalState;
    private GoogleApiClient apiClient;
    private boolean signInInProgress;
    /**
     * Last failure that offered a resolution, kept so resolveSignInError2 can launch it.
     */
    private ConnectionResult connectionResult;
    private boolean isRegister;
    /**
     * True while a resolution activity is running, so onConnectionFailed does not start a second
     * one; cleared again if sending the resolution intent fails.
     */
    private boolean resolvingError;
    private UserInfoTable userTable;
    private UserSocialNetworksTable socialNetworkTable;
    /**
     * Raw reply from the last postUser call, also written to preferences as user_object in the
     * different-uid register branch.
     */
    private String userJson;
    /**
     * Counts onConnectionFailed calls; exactly the third one sends the user to the login fragment.
     */
    private int connectionFailures;
    /**
     * Local user id as a string. It is parsed with Integer.parseInt, so a null or non-numeric
     * value throws and lands in handleSignInResult's catch, which shows the login error dialog.
     */
    private String rmUserId = null;
    /**
     * Set before any processing, so a result arriving later from the other sign-in path is ignored
     * even when the first attempt failed.
     */
    private boolean signInHandled;
    SQLiteDatabase database;

    /**
     * Called from both onActivityResult and the sign-in lookup in onStart; only the first
     * successful result is handled.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("GoogleLoginActivity", "getProfileInformation()");
        // An unsuccessful result is dropped here with no message; the whole try block runs only
        // for the first successful result.
        if (result.isSuccess() && !signInHandled)
            try {
                signInHandled = true;
                GoogleSignInAccount googleSignInAccount = result.getSignInAccount();

                if (googleSignInAccount != null) {
                    Log.e("GoogleLoginActivity", "display name: " + googleSignInAccount.getDisplayName());

                    String displayName = googleSignInAccount.getDisplayName();
                    String email = googleSignInAccount.getEmail();
                    // The profile photo URL is optional, so null is stored under PROFILE_IMAGE
                    // when the account has none.
                    String socialProfilePic = googleSignInAccount.getPhotoUrl() != null ? googleSignInAccount.getPhotoUrl().toString() : null;

                    SharedPreferences defSharedPreferences = getSharedPreferences("MY_PREFERENCE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = defSharedPreferences.edit();
                    editor.putString("PROFILE_IMAGE", socialProfilePic);
                    editor.commit();

                    String userId = null;
                    Log.i("GoogleLoginActivity", "GoogleSignInResult Is failed");
                    Log.e("GoogleLoginActivity", "Name: " + displayName + ", email: " + email);
                    Log.d("GoogleLoginActivity", "Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null");
                    userId = googleSignInAccount.getId();

                    // The request carries the existing local uid with the Google id as the social
                    // network uid, and the same timestamp for the create, update and last sync
                    // dates.
                    User user = new User();
                    int oldUserId = Integer.parseInt(rmUserId);
                    user.setUid(oldUserId);
                    user.setSocialNetworkType("google");
                    user.setSocialNetworkUid(userId);
                    user.setEmail(email);
                    String currentTime = RMUtility.writeRMTime(new Date());
                    user.setCreateDate(currentTime);
                    user.setUpdateDate(currentTime);
                    user.setLastSyncDate(currentTime);
                    // postUser returns the server's reply synchronously, so this method waits for
                    // the network round trip; a null result means an empty or unparsable reply.
                    User newUser = postUser(user);

                    if (newUser != null) {
                        int newUserId = newUser.getUid();
                        int newCoins = newUser.getRmPoints();

                        // A server uid that differs from the local one, in register mode, takes
                        // the first branch, which stores both ids. Every other case, including any
                        // non-register login, records the Google link under the current local id.
                        if (Integer.parseInt(rmUserId) != newUserId && isRegister) {
                            Log.d("GoogleLoginActivity", "ELSE");

                            // In register mode both branches require a local id above 100. For
                            // example, rmUserId "250" proceeds, while "57" shows
                            // account_link_refused and here writes nothing to the local tables.
                            if (Integer.parseInt(rmUserId) > 100) {
                                userTable.updateUserInfo(rmUserId, "", "", displayName, "", "", "", "", "", "", email, "google", "", "", newCoins);
                                socialNetworkTable.insertSocialNetwork(rmUserId, "google", "" + userId);

                                Log.d("GoogleLoginActivity", "user google profile information added in local db");
                                Log.d("GoogleLoginActivity", "Name: " + displayName + ", userid: " + userId + ", email: " + email);

                                Log.d("GoogleLoginActivity", "new User ID : " + newUserId);
                                RMGlobalState.setForeground(true);
                                // Saves the server's uid, the previous local uid and the raw reply
                                // JSON so they are in preferences when the login fragment opens.
                                SharedPreferences userPreferences = getSharedPreferences(RMGlobalState.userPreferencesName, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = userPreferences.edit();
                                editor1.putInt(RMGlobalState.newUserIdKey, newUserId);
                                editor1.putInt(RMGlobalState.bfRegUserIdKey, oldUserId);
                                editor1.putString("user_object", userJson);
                                editor1.commit();
                                Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                                homeIntent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                homeIntent.addCategory(Intent.CATEGORY_HOME);
                                startActivity(homeIntent);
                            } else {
                                Toast.makeText(this, getString(R.string.account_link_refused), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Log.d("GoogleLoginActivity", "newUserId == rmUserId");
                            // The link row is inserted before the register check, so a plain login
                            // also records the Google id locally.
                            socialNetworkTable.insertSocialNetwork(rmUserId, "google", "" + userId);
                            Log.d("GoogleLoginActivity", "user google profile information added in local db");
                            Log.d("GoogleLoginActivity", "Name: " + displayName + ", userid: " + userId + ", email: " + email);
                            if (isRegister)

                                if (Integer.parseInt(rmUserId) > 100) {
                                    userTable.updateUserInfo(rmUserId, "", "", displayName, "", "", "", "", "", "", email, "google", "", "", newCoins);
                                    Intent loginIntent = new Intent(getApplicationContext(), HomeActivity.class);
                                    loginIntent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    loginIntent.putExtra(LoginActivity.closeActivityExtra, true);
                                    // addEmail tells the login fragment whether Google supplied an
                                    // email: true for a non-empty address, false for null or
                                    // empty.
                                    if (StringUtils.isNotEmpty(email)) {
                                        loginIntent.putExtra("addEmail", true);
                                    } else {
                                        loginIntent.putExtra("addEmail", false);
                                    }
                                    startActivity(loginIntent);
                                    finish();
                                    Log.d("Google LoginIN", "Registered User finish()");
                                } else {
                                    Toast.makeText(this, getString(R.string.account_link_refused), Toast.LENGTH_SHORT).show();
                                }
                        }
                    } else {
                        // Server Error
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Runs on the UI thread: reports the update error in a snackbar,
                                // then closes the activity.
                                UiMessages.showSnackbar(
                                        findViewById(android.R.id.content),
                                        getResources().getString(R.string.user_update_error));

                                finish();
                            }
                        });
                    }
                    // Outside register mode the activity closes here once the server call returns,
                    // whatever it returned.
                    if (!isRegister) {
                        finish();
                    }
                } else {
                    //google user information null

                    DialogHelper.showDialog(this, getResources().getString(R.string.err_login), true, globalState);
                    // A successful result without an account shows the login error dialog and
                    // leaves the activity open.
                    Log.d("GoogleLoginActivity", "google user information null");
                }
            } catch (Exception e2) {
                // Any exception in this path, including a NumberFormatException from rmUserId,
                // ends with the login error dialog.
                e2.printStackTrace();
                //Login Error
                DialogHelper.showDialog(this, getResources().getString(R.string.err_login), true, globalState);
            }
    }

    /**
     * Serializes the user with Gson, posts it to the service's updateSocialNetworkUser endpoint
     * and parses the reply back into a User. The reply must be a JSON object, because new
     * JSONObject throws otherwise. An empty reply or any parse failure returns null, and userJson
     * is overwritten on every call, even with an empty reply.
     */
    private User postUser(User user) {
        Log.d("GoogleLoginActivity", "insertServerUser");
        Gson gson = new Gson();
        String objectToSend = gson.toJson(user);
        Log.d("GoogleLoginActivity", "OBJECT TO SEND : " + objectToSend);

        String url = globalState.getServiceUrl() + "/user/updateSocialNetworkUser";
        Log.d("GoogleLoginActivity", "login url : " + url);

        JSONObject jsonObject = null;

        // Call Service
        userJson = CallService.postBgJsonData(this, objectToSend, url);
        Log.d("USER", "NEW USER RESULT : " + userJson);

        User postedUser = null;

        if (StringUtils.isNotEmpty(userJson)) {
            try {
                jsonObject = new JSONObject(userJson);
                postedUser = gson.fromJson(userJson, User.class);

                Log.d("GoogleLoginActivity", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return postedUser;
    }

    /**
     * Launches the failure's resolution under request code 1, the same code as the sign-in intent,
     * so its result also reaches onActivityResult's sign-in branch. If the intent cannot be sent,
     * the flag is cleared and the client reconnects; without a resolution nothing happens.
     */
    private void resolveSignInError2() {
        Log.d("GoogleLoginActivity", "resolveSignInError()");
        if (connectionResult.hasResolution()) {
            Log.d("GoogleLoginActivity", "mConnectionResult.hasResolution()");
            try {
                resolvingError = true;
                connectionResult.startResolutionForResult(this, 1);
            } catch (IntentSender.SendIntentException e) {
                Log.d("GoogleLoginActivity", "SendIntentException e");
                resolvingError = false;
                apiClient.connect();
            }
        }
    }

    /**
     * Opens Google's interactive sign-in; the chosen account comes back in onActivityResult under
     * request code 1.
     */
    private void startSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        startActivityForResult(signInIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Log.d("GoogleLoginActivity", "onActivityResult");
        super.onActivityResult(requestCode, responseCode, intent);
        // Only request code 1 is handled, and only until a result has been processed. Any response
        // other than RESULT_OK, such as the user cancelling, shows the login error dialog.
        if (requestCode == 1 && !signInHandled) {
            if (responseCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                handleSignInResult(result);
            } else {
                //general error

                DialogHelper.showDialog(GoogleLoginActivity.this, getResources().getString(R.string.err_login), true, globalState);
                Log.e("GoogleLoginActivity", "onActivityResult is false for google login");
            }
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
        Log.d("GoogleLoginActivity", "onConnected");
        signInInProgress = false;
        Log.d("GoogleLoginActivity", "user is connected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The counter rises before anything else. At exactly 3 the login fragment opens and this
        // activity finishes, yet the rest of the method still runs for that failure.
        connectionFailures++;
        if (connectionFailures == 3) {
            Intent loginIntent = new Intent(getApplicationContext(), HomeActivity.class);
            loginIntent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
            finish();
        }
        Log.d("GoogleLoginActivity", "onConnectionFailed");
        // Without a resolution, Google Play services shows its own error dialog for the current
        // availability status and no resolution is tried.
        if (!result.hasResolution()) {

            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            if (googleAPI != null) {
                googleAPI.showErrorDialogFragment(this, googleAPI.isGooglePlayServicesAvailable(this), 1972);
            }
            Log.d("GoogleLoginActivity", "!result.hasResolution()");
            return;
        }
        // A failure with a resolution is stored and resolved only when none is already in
        // progress.
        if (!resolvingError) {
            connectionResult = result;
            Log.d("GoogleLoginActivity", "mConnectionResult");

            signInInProgress = true;
            if (1 != 0) {
                Log.d("GoogleLoginActivity", "mSignInClicked");
                resolveSignInError2();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
        Log.d("GoogleLoginActivity", "onConnectionSuspended");
        apiClient.connect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_signin_app);

        // The database, user id and table objects must be set before startSignIn, because any
        // result path reads them in handleSignInResult.
        globalState = RMGlobalState.getInstance();
        database = globalState.getDatabase();
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gsoBuilder.requestEmail();

        GoogleSignInOptions gso = gsoBuilder.build();

        // The local user id comes from getSelectedModelId and is kept as a string until parsed.
        rmUserId = globalState.getSelectedModelId();
        userTable = new UserInfoTable(database);
        socialNetworkTable = new UserSocialNetworksTable(database);

        Intent intent = getIntent();

        // register defaults to false, which means a plain login that finishes after the server
        // call.
        isRegister = intent.getBooleanExtra("register", false);

        Log.d("GoogleLogin", "is Register : " + isRegister);
        GoogleApiClient.Builder apiBuilder = new GoogleApiClient.Builder(this);
        // enableAutoManage ties the client's connection to this activity's lifecycle and routes
        // unresolved failures to onConnectionFailed.
        apiBuilder.enableAutoManage(this, this);
        apiBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        apiClient = apiBuilder.build();

        // Interactive sign-in starts on every creation and runs alongside the silent attempt in
        // onStart; signInHandled keeps only one result.
        startSignIn();

    }

    @Override
    protected void onPause() {
        super.onPause();
        SocialHelper.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SocialHelper.setScreenName(this, getResources().getString(R.string.login));

    }

    @Override
    protected void onStart() {
        Log.d("GoogleLoginActivity", "onStart");
        super.onStart();

        apiClient.connect();

        // Silent sign-in succeeds only for an account the user already granted, and its result
        // goes through the same handleSignInResult as the interactive path.
        OptionalPendingResult<GoogleSignInResult> optionalPendingResult = Auth.GoogleSignInApi.silentSignIn(apiClient);
        if (optionalPendingResult.isDone()) {
            // A cached sign-in result is available right away
            Log.d("GoogleLoginActivity", "Got cached sign-in");
            GoogleSignInResult result = optionalPendingResult.get();
            handleSignInResult(result);
        } else {
            // Otherwise handle the result once the silent sign-in completes
            optionalPendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        Log.d("GoogleLoginActivity", "onStop");
        super.onStop();
    }
}

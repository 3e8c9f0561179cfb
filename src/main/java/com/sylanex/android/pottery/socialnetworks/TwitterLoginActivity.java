package com.sylanex.android.pottery.socialnetworks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenor.sylanex.common.bo.SocialNetwork;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.activities.LoginActivity;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.database.UserSocialNetworksTable;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.DialogHelper;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLoginActivity extends Activity {

    /**
     * Filled from string resources in onCreate before authorize builds the client from them.
     */
    private static String consumerKey = null;
    private static String consumerSecret = null;
    Resources resources;
    SQLiteDatabase database;
    RMGlobalState globalState;
    /**
     * Set once the callback has loaded the Twitter profile; onResume finishes the screen when it
     * is non-null.
     */
    User twitterUser;
    /**
     * Raw response of the last updateUser call; the new-user path stores it under "user_object".
     */
    String userJson;
    /**
     * Static so that authorize's worker thread and handleCallback's worker thread share the same
     * client and request token; handleCallback reads both after authorize has set them.
     */
    private static Twitter twitterClient = null;
    private static RequestToken requestToken = null;
    private WebView webView;
    private AlertDialog loadingDialog;
    private UserInfoTable localDb;
    /**
     * Taken from the "register" extra; it decides whether local user info is written and
     * HomeActivity started, or the screen just returns RESULT_OK.
     */
    private boolean isRegistering;

    /**
     * The settings auth twitter.
     */
    boolean addTwitterMode = false;

    /**
     * Authorize.
     */
    private void authorize() {
        // The client is built on the calling thread; only the network call for the request token
        // runs on the new thread.
        ConfigurationBuilder configBuilder = new ConfigurationBuilder();
        configBuilder.setOAuthConsumerKey(consumerKey);
        configBuilder.setOAuthConsumerSecret(consumerSecret);
        Configuration config = configBuilder.build();
        twitterClient = new TwitterFactory(config).getInstance();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // shouldOverrideUrlLoading watches for this callback URL, so the two strings
                    // must stay in step.
                    requestToken = twitterClient.getOAuthRequestToken("x-demo-twitter://");
                } catch (final Exception ex) {
                    final String dataMsg = ex.toString();
                    // On failure the dialog is cancelled and the screen closes without calling
                    // setResult.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            loadingDialog.cancel();
                            Log.d("TwitterLoginActivity", dataMsg);
                            finish();
                        }
                    });
                    return;
                }
                // The WebView is driven from the UI thread, so the URL load is posted back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TwitterLoginActivity", "run on ui thread");
                        webView.loadUrl(requestToken.getAuthenticationURL());
                    }
                });
            }
        }).start();
    }

    /**
     * Gets the saved oauth token
     *
     * @param context the context where the saved token is obtained
     * @return the oauth token
     */
    public static String getSavedToken(Context context) {
        // The three static helpers read the "demo_twitter_oauth" file that handleCallback writes,
        // so their keys must match the ones used there.
        SharedPreferences pref = context.getSharedPreferences("demo_twitter_oauth", MODE_PRIVATE);
        String token = pref.getString("demo_oauth_token", null);
        return token;
    }

    /**
     * Gets the saved oauth token secret
     *
     * @param context the context where the saved token secret is obtained
     * @return the oauth token secret
     */
    public static String getSavedTokenSecret(Context context) {
        SharedPreferences pref = context.getSharedPreferences("demo_twitter_oauth", MODE_PRIVATE);
        String secret = pref.getString("demo_oauth_token_secret", null);
        return secret;
    }

    private int sendSocialNetwork(SocialNetwork socialNetwork) {
        Gson gson = new Gson();
        String dataModel = gson.toJson(socialNetwork);
        Log.d("TwitterLoginActivity", "SocialNetwork Object to send to server for twttter : " + dataModel);
        String adminUrl = globalState.getServiceUrl() + "/socialNetworkResource";
        Log.d("TwitterLoginActivity", "SocialNetwork URL to send to server : " + adminUrl);
        String result = CallService.postBgJsonData(this, dataModel, adminUrl);
        Log.d("TwitterLoginActivity", "SocialNetwork Result Object from server for twitter : " + result);
        int response = 0;
        if (result != null) {
            // A non-numeric reply throws NumberFormatException to the caller; a null reply counts
            // as 0.
            response = Integer.parseInt(result);
        }


        // Only an exact 1 means success: a reply of "1" gives 1, while "0" or "2" give 0.
        return response == 1 ? 1 : 0;
    }

    /**
     * Returns null when the response fails StringUtils.isNotBlank or parses to null. The raw response stays
     * in userJson and is later saved to prefs.
     */
    private com.belvenor.sylanex.common.bo.User updateUser(com.belvenor.sylanex.common.bo.User userObj) {
        com.belvenor.sylanex.common.bo.User newUser = null;
        Gson gson = new Gson();
        String dataModel = gson.toJson(userObj);
        Log.d("TwitterLoginActivity", "User Object to be sent to server for twitter : " + dataModel);

        String adminUrl = globalState.getServiceUrl() + "/user/updateSocialNetworkUser";
        Log.d("TwitterLoginActivity", "Server URL " + adminUrl);
        userJson = CallService.postJsonData(dataModel, adminUrl);
        Log.d("TwitterLoginActivity", "Twitter JSON Result Object from server : " + userJson);
        if (StringUtils.isNotBlank(userJson)) {
            newUser = gson.fromJson(userJson, com.belvenor.sylanex.common.bo.User.class);
            Log.d("TwitterLoginActivity", "User Object converted to User :" + newUser);
            // Gson yields null for input such as the JSON literal null. The connection-problem
            // dialog is then shown from the calling worker thread, and any exception from it is
            // only printed.
            if (newUser == null) {
                try {
                    DialogHelper.showDialog(this, resources.getString(R.string.connection_problem), false, globalState);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return newUser;
    }

    /**
     * Checks for saved token
     *
     * @param context the context where the saved token is obtained
     * @return whether or not the saved token exists
     */
    public static boolean hasSavedToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences("demo_twitter_oauth", MODE_PRIVATE);
        String token = pref.getString("demo_oauth_token", null);
        // Only the token is checked, not the secret.
        return token != null;
    }

    /**
     * Handle callback.
     *
     * @param url the url
     */
    private void handleCallback(final Uri url) {
        new Thread(new Runnable() {

            private int rmPoints;

            @Override
            public void run() {
                // The verifier comes from the callback URL's query; the request token it pairs
                // with is the static one saved by authorize.
                String verifier = url.getQueryParameter("oauth_verifier");
                try {
                    SharedPreferences pref = getSharedPreferences("demo_twitter_oauth", MODE_PRIVATE);
                    AccessToken accessToken = twitterClient.getOAuthAccessToken(requestToken,
                            verifier);
                    SharedPreferences.Editor editor = pref.edit();
                    // The access token and secret are committed before the profile lookup, so they
                    // stay saved even if later steps throw.
                    editor.putString("demo_oauth_token", accessToken.getToken());
                    editor.putString("demo_oauth_token_secret", accessToken.getTokenSecret());
                    editor.commit();
                    twitterUser = twitterClient.showUser(accessToken.getUserId());
                    long userId = twitterUser.getId();
                    final String id = String.valueOf(userId);
                    String fisrtName = twitterUser.getName();
                    String profileImageUrl = twitterUser.getProfileImageURL();
                    // The profile image URL goes into a separate "MY_PREFERENCE" file under
                    // PROFILE_IMAGE.
                    SharedPreferences preferences = getSharedPreferences("MY_PREFERENCE", MODE_PRIVATE);
                    SharedPreferences.Editor e = preferences.edit();
                    e.putString("PROFILE_IMAGE", profileImageUrl);
                    e.commit();
                    System.out.println("profile image intwitter: " + profileImageUrl);

                    // Adding User info in localdb.
                    UserInfoTable dbUser = new UserInfoTable(database);

                    String userTempId = globalState.getSelectedModelId();
                    // A non-numeric or null id throws here and ends in the catch below with result
                    // 2222.
                    int beforRegUserId = Integer.parseInt(userTempId);

                    com.belvenor.sylanex.common.bo.User userObject = new com.belvenor.sylanex.common.bo.User();
                    // All three dates share one timestamp string.
                    String timeNowString = RMUtility.writeRMTime(new Date());
                    userObject.setCreateDate(timeNowString);
                    userObject.setUpdateDate(timeNowString);
                    userObject.setLastSyncDate(timeNowString);
                    userObject.setUid(beforRegUserId);
                    userObject.setSocialNetworkUid(String.valueOf(userId));
                    userObject.setSocialNetworkType("twitter");


                    int userIdforUpdate = 0;
                    // Ids of 100 or less skip every server call, show a toast and close the screen.
                    if (Integer.parseInt(userTempId) > 100) {
                        // Without addTwitter the account is sent to the server as a user update;
                        // with it, only a social-network link is posted in the else branch below.
                        if (!addTwitterMode) {
                            com.belvenor.sylanex.common.bo.User newUser = updateUser(userObject);
                            Log.d("TwitterLoginActivity", "newUser object result : " + newUser);

                            // A null server user ends with the email-taken toast and finish, and
                            // the return skips the setResult(1111) at the end.
                            if (newUser == null) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.facebook_email_taken), Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                });
                                return;

                            } else {
                                userIdforUpdate = newUser.getUid();
                                rmPoints = newUser.getRmPoints();
                                Log.d("TwitterLoginActivity", "New User ID for twitter : " + userIdforUpdate);
                                // Same uid as before, or not registering: the Twitter account is
                                // added to the existing user.
                                if (userIdforUpdate == beforRegUserId || !isRegistering) {
                                    Log.d("TwitterLoginActivity", "user id same");
                                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                    intent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
                                    UserSocialNetworksTable dbSocial = new UserSocialNetworksTable(database);
                                    dbSocial.insertSocialNetwork(userTempId, "twitter", "" + userId);

                                    if (isRegistering) {
                                        dbUser.updateUserInfo(userTempId, "", "", fisrtName, "", "", "", "", "", "", "", "twitter", "", "",rmPoints);
                                        intent.putExtra(LoginActivity.closeActivityExtra, true);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // Inside this branch isRegistering is true, so addEmail is
                                        // always false here.
                                        intent.putExtra("addEmail", !isRegistering);
                                        startActivity(intent);
                                    } else {
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                } else {
                                    // The server assigned a different uid while registering, so
                                    // both ids and the raw response are kept in user preferences
                                    // before HomeActivity opens.
                                    Log.d("TwitterLoginActivity", "new user ");
                                    dbUser.updateUserInfo(userTempId, "", "", fisrtName, "", "", "", "", "", "", "", "twitter", "", "",rmPoints);
                                    UserSocialNetworksTable dbSocial = new UserSocialNetworksTable(database);
                                    dbSocial.insertSocialNetwork(userTempId, "twitter", "" + userId);
                                    Log.d("TwitterLoginActivity", "user twitter profile information added in local db");
                                    Log.d("Twitter Details : ", "\n id : " + userTempId + "\n first name : " + fisrtName + "\n last name : " + "" + "\n email : " + "");

                                    Log.d("TwitterLoginActivity", "new User ID : " + userIdforUpdate);
                                    RMGlobalState.setForeground(true);
                                    SharedPreferences userPrefs = getSharedPreferences(RMGlobalState.userPreferencesName, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor userPrefsEditor = userPrefs.edit();
                                    userPrefsEditor.putInt(RMGlobalState.newUserIdKey, userIdforUpdate);
                                    userPrefsEditor.putInt(RMGlobalState.bfRegUserIdKey, beforRegUserId);
                                    userPrefsEditor.putString("user_object", userJson);
                                    userPrefsEditor.commit();

                                    Intent goIntent = new Intent(getApplicationContext(),HomeActivity.class);
                                    goIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    goIntent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
                                    goIntent.addCategory(Intent.CATEGORY_HOME);
                                    startActivity(goIntent);
                                }
                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(),
                                    HomeActivity.class);
                            intent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
                            SocialNetwork socialNetworkUser = new SocialNetwork();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            socialNetworkUser.setuId(beforRegUserId);
                            socialNetworkUser.setSocialNetworkUserId(id);
                            socialNetworkUser.setSocialNetworkType("twitter");
                            // Link-only path: posts the uid, Twitter id and type, and local tables
                            // change only when the server replies 1.
                            int r = sendSocialNetwork(socialNetworkUser);
                            if (r == 1) {
                                UserSocialNetworksTable dbSocial = new UserSocialNetworksTable(database);
                                dbSocial.insertSocialNetwork(userTempId, "twitter", "" + userId);
                                if (isRegistering) {
                                    // rmPoints is still 0 on this path, since only the update path
                                    // above assigns it.
                                    localDb.updateUserInfo(userTempId, "", "", fisrtName, "", "", "", "", "", "", "", "twitter", "", "",rmPoints);
                                    intent.putExtra(LoginActivity.closeActivityExtra, true);
                                    Log.d("TwitterLoginActivity", "IS REGISTER  : " + isRegistering);
                                    intent.putExtra("addEmail", !isRegistering);
                                    startActivity(intent);
                                } else {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogHelper.showDialog(TwitterLoginActivity.this, resources.getString(R.string.connection_problem), false, globalState);
                                    }
                                });
                            }
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TwitterLoginActivity.this, getString(R.string.account_link_refused), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                    // runOnUiThread only posts its Runnable, so paths that show a toast or dialog
                    // still reach these lines and set result 1111; the early return above does
                    // not.
                    Log.d("TwitterLoginActivity", "TWITTER LOGIN SUCCESS");
                    setResult(1111);
                } catch (Exception ex) {
                    // Any failure in the token exchange, lookups, parsing or server calls ends
                    // here with result 2222 and finish.
                    ex.printStackTrace();
                    if (ex.getMessage() != null) {
                        Log.e("TwitterLoginActivity", ex.getMessage());
                    } else {
                        Log.e("TwitterLoginActivity", "ERROR: Twitter callback failed");
                    }
                    setResult(2222);
                    finish();
                }
            }
        }).start();
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialnetworks);
        resources = getResources();
        globalState = RMGlobalState.getInstance();
        // The shared database feeds localDb and the tables that handleCallback creates.
        database = globalState.getDatabase();
        localDb = new UserInfoTable(database);
        Intent intent = getIntent();
        addTwitterMode = intent.getBooleanExtra("addTwitter", false);
        isRegistering = intent.getBooleanExtra("register", false);
        // Stored in the static fields that authorize reads; authorize is called at the end of this
        // method.
        consumerKey = getResources().getString(R.string.twitter_consumer_key);
        consumerSecret = getResources().getString(R.string.twitter_consumer_secret);
        if (consumerKey == null || consumerSecret == null) {
            Log.e("TwitterLoginActivity", "ERROR: Consumer Key and Consumer Secret required!");
            setResult(2222);
            finish();
        }
        // Non-cancelable dialog, shown now and again by onPageStarted, and cancelled by
        // onPageFinished and on authorize failure.
        loadingDialog = new AlertDialog.Builder(this).create();
        loadingDialog.setCancelable(false);
        loadingDialog.setTitle(R.string.loading_title);
        @SuppressLint("InflateParams")
        View view = getLayoutInflater().inflate(R.layout.waiting_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.waitMessageText);
        textView.setText(getString(R.string.waiting_msg_profile));
        loadingDialog.setView(view);
        loadingDialog.show();
        webView = (WebView) findViewById(R.id.webView);
        // 0 is a fully transparent color.
        webView.setBackgroundColor(0);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing the callback scheme is taken over: it goes to handleCallback
                // and the WebView does not load it.
                if (url.contains("x-demo-twitter://")) {
                    Uri uri = Uri.parse(url);
                    handleCallback(uri);
                    return true;
                }
                // Returning false lets the WebView load ordinary pages itself.
                return false;
            }
        });

        Log.d("TwitterLoginActivity", "Authorize....");
        authorize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Once handleCallback has loaded the profile, coming back to this screen closes it with
        // RESULT_OK.
        if (twitterUser != null) {
            setResult(RESULT_OK);
            finish();
        }
    }

}

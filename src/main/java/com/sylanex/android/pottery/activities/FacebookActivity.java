/*
 * Signs the user in with Facebook, links that account to the local user through the server, and
 * posts a model image with a caption to Facebook. onCreate picks the path: a share request with an
 * existing token shows the caption dialog at once, while anything else runs onFblogin. onFblogin
 * fetches the /me profile and hands a User to insertServerUser, which posts it and, by the
 * returned uid, updates local tables and then opens HomeActivity or shows the caption dialog.
 * shareModelToFB puts the model image on the logo and shares it. callbackmanager must exist before
 * onActivityResult forwards login results.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvenor.sylanex.common.bo.User;
import com.belvenor.sylanex.common.util.RMUtility;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.database.UserSocialNetworksTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.UiMessages;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.DialogHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Facebook login (also when called from the signup screen) and sharing
 * model images on Facebook.
 */
public class FacebookActivity extends Activity{

	/**
	 * Static and replaced on each onFblogin call; onActivityResult forwards every result to
	 * whichever manager was created last.
	 */
	public static CallbackManager callbackmanager;
	/**
	 * Intent extra key read in onCreate; true selects the caption-and-share flow instead of ending
	 * in HomeActivity after login.
	 */
	public static String SHARE_IMAGE = "share_image";
	private static final String TAG = "facebookactivity";

	private RMGlobalState globalState;
	private int modelId;
	/**
	 * Read from the "register" intent extra; when true the server must return the same uid as
	 * rmUID, and rmUID must be above 100, for the signup branch to run.
	 */
	private boolean isRegister;
	/**
	 * Row for modelId, opened in onCreate and closed in onDestroy.
	 */
	private Cursor cursor;
	/**
	 * Facebook id from the /me response; sent to the server and later stored in the social network
	 * table.
	 */
	private String networkUID;
	private LocalModelAdapter galleryAdapter;
	private String firstname;
	private String lastName;
	List<String> EMAIL_PERMISSION;

	private SQLiteDatabase database;
	private UserInfoTable rmUserInfoTableAdapter;
	private UserSocialNetworksTable networksTable;
	ShareButton shareButton;
	private AlertDialog.Builder builder;
	PotteryUtil rmMobileUtil;

	private Resources resources;

	private String TAG_CANCEL = "CANCELED";
	private String TAG_ERROR = "TAG_ERROR";
	/**
	 * Local user id as a decimal string, set in onCreate from globalState.getSelectedModelId();
	 * every use parses it with Integer.parseInt, which throws on null or non-numeric text.
	 */
	private String rmUID = null;
	private EditText editTextMessage;
	private Button buttonPostImage,buttonCancelPostImage;
	String message;
	/**
	 * Copied from the SHARE_IMAGE extra; it stays set for the whole activity, so a repeated login
	 * still ends in the caption dialog.
	 */
	private boolean isShareImage;
	private Dialog dialog;
	/**
	 * Shown when the user taps post and dismissed in each share callback, on abort, and before a
	 * repeated login.
	 */
	private Dialog progressDialog;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the Facebook login screen's result reach the callback registered in onFblogin.
		callbackmanager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Method to popup Facebook login activity.
	 */
	private void onFblogin(){
		try {
			Log.d("Facebook Login", "facebook login started");
			// A new manager on each login; the static field is what onActivityResult uses, so it
			// must be assigned before the login screen returns.
			callbackmanager = CallbackManager.Factory.create();
			final LoginManager login = LoginManager.getInstance();

			login.logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
			// Registering after the login call still works, because the result only reaches the
			// callback later through onActivityResult.
			login.registerCallback(callbackmanager,
					new FacebookCallback<LoginResult>() {

						@Override
						public void onSuccess(LoginResult result){
							Log.d("Facebook Login", "facebook login success");
							final Bundle parameters = new Bundle();
							// Only these fields are requested; first_name, last_name and id are
							// read below, and a missing one makes getString throw JSONException,
							// which is logged and stops the flow.
							parameters.putString("fields",
									"id,first_name,last_name,link,email,picture");
							final GraphRequest request = new GraphRequest(
									AccessToken.getCurrentAccessToken(), "/me", parameters,
									HttpMethod.GET, new GraphRequest.Callback() {

										@Override
										public void onCompleted(
												GraphResponse response){
											final JSONObject jsonObject = response
													.getJSONObject();

											try {
												Log.d("Response ", jsonObject + "");
												final Profile profile = Profile.getCurrentProfile();
												String imageUrl="";
												if (profile != null) {
													// The 400x400 picture URL is saved under
													// PROFILE_IMAGE in MY_PREFERENCE only when a current
													// Profile exists; otherwise the stored value is left
													// as it was.
													imageUrl = profile.getProfilePictureUri(400, 400)
															.toString();
													SharedPreferences sharedPreferences = getSharedPreferences("MY_PREFERENCE", Context.MODE_PRIVATE);
													SharedPreferences.Editor editor = sharedPreferences.edit();
													editor.putString("PROFILE_IMAGE", imageUrl);
													editor.commit();
												}

												// These three values go into fields because
												// insertServerUser reads firstname, lastName and
												// networkUID after this callback returns.
												firstname = jsonObject
														.getString("first_name");
												lastName = jsonObject
														.getString("last_name");
												networkUID = jsonObject
														.getString("id");
												// user table columns
												int uid = 0;
												// The existing local uid is sent, so the server can
												// attach the Facebook id to this user or answer with
												// another uid.
												uid = Integer.parseInt(rmUID);
												String type = "facebook";

												User userObj = new User();
												userObj.setUid(uid);
												userObj.setSocialNetworkType(type);
												userObj.setSocialNetworkUid(networkUID);
												// Create, update and last sync dates all get the
												// same timestamp string.
												String strDate = RMUtility.writeRMTime(new Date());
												userObj.setCreateDate(strDate);
												userObj.setUpdateDate(strDate);
												userObj.setLastSyncDate(strDate);

												insertServerUser(userObj);

											} catch (final JSONException e){
												e.printStackTrace();
											}
										}

									});
							// Runs asynchronously; onCompleted receives the /me response later and
							// then calls insertServerUser.
							request.executeAsync();
						}

						@Override
						public void onError(FacebookException error){
							Log.d(TAG_ERROR, error.toString());
							// Login errors are shown as a connection problem and, unlike onCancel,
							// leave the activity open.
							DialogHelper.showDialog(FacebookActivity.this,
									getResources()
											.getString(
													R.string.no_internet_connection),
									true, globalState);
						}

						@Override
						public void onCancel(){
							Log.d(TAG_CANCEL, "On cancel");
							FacebookActivity.this.finish();
						}
					});
		} catch (Exception e){
			e.printStackTrace();
			FacebookActivity.this.finish();
		}
	}

	/**
	 * Method to insert server data.
	 * 
	 * @param userObj2 user with the Facebook account data
	 */
	private void insertServerUser(final User userObj2){
		// Posts the user as JSON, then uses the returned uid, rmUID and isRegister to pick one of
		// three outcomes: link and continue, refuse with a toast, or save the new uid to
		// preferences.
		try {
			Log.d("Facebook Login", "insertSErverURL");
			Gson gson = new Gson();

			// Server request
			String objectString = gson.toJson(userObj2);
			String response = null;
			String urlString = globalState.getServiceUrl()
					+ "/user/updateSocialNetworkUser";
			Log.d("FACEBOOK URL TO RM :", urlString + "");
			Log.d("FacebookActivity", "Object to be sent to server for Facebook : " + objectString);
			// A null or blank response skips all local updates and goes to the snackbar branch at
			// the end.
			response = CallService.postBgJsonData(this, objectString, urlString);
			
			if(StringUtils.isNotBlank(response)){
				Log.d("FACEBOOK RESPONSE :",response + "");
				final User retUser = gson.fromJson(response.toString(),
						User.class);
				if(retUser != null){
					// Check server response before adding to local db
					int newUserId = retUser.getUid();
					int rmPoints = retUser.getRmPoints();
					// For example rmUID "150" with a returned uid of 150 takes this branch, as
					// does any uid when isRegister is false; registering with a returned uid of
					// 200 goes to the else branch.
					if ((Integer.parseInt(rmUID) == newUserId) || !isRegister) {
						try {
							// Same user id returned, or a plain login with the social network account
							JSONObject jsonobj = new JSONObject(
									response.toString());
							Intent intent = null;
							// Only an rmUID above 100 may be converted from anonymous to
							// registered; otherwise a toast is shown and the screen closes.
							if (isRegister) {
								// Register from Signup screen
								if (Integer.parseInt(rmUID) > 100) {
									// Moving anon user to registered user
									intent = new Intent(
											getApplicationContext(),
											HomeActivity.class);
									// update the User Id
									rmUserInfoTableAdapter.updateUserInfo(
											rmUID, "", "", firstname, "",
											lastName, "", "", "", "", "",
											"facebook", "", "", rmPoints);
									// The close extra is only added when moving from signup to
									// home; the simple login path sets only NEXT_FRAGMENT.
									intent.putExtra(
											LoginActivity.closeActivityExtra,
											true);
									intent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
								} else {
									// Cant use this UID because anonymous user
									// crossed his limit
									Toast.makeText(
											FacebookActivity.this,
											R.string.server_login_error,
											Toast.LENGTH_SHORT).show();
									// Returning here skips the social network insert, so nothing
									// is stored locally when rmUID is 100 or less.
									FacebookActivity.this.finish();
									return;
								}
							} else {
								// Simple login
								intent = new Intent(getApplicationContext(),
										HomeActivity.class);
								intent.putExtra(
										"NEXT_FRAGMENT",
										"LOGIN_FRAGMENT");

							}
							// CLEAR_TOP removes any activities above an existing HomeActivity when
							// it is started.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Insert into local db
							networksTable.insertSocialNetwork(rmUID, "facebook", ""+networkUID);
							Log.d(TAG, "user facebook profile information added in local db");

							Log.d("Facebook Details : ", "\n id : "+ networkUID + "\n first name : "
								+ firstname + "\n last name : "+ lastName + "\n email : ");
							// On the share path the intent built above is not started; the
							// activity stays open until a share callback or the abort message
							// finishes the flow.
							if (isShareImage) {
								// show popup then after share else
								// normal flow
								AlertDialog.Builder builder = new AlertDialog.Builder(
										FacebookActivity.this);
								final View view = getLayoutInflater()
										.inflate(R.layout.dialog_to_share_on_facebook, null);
								builder.setView(view);

								editTextMessage = (EditText) view
										.findViewById(R.id.edittext_to_add_message_for_image);
								buttonPostImage = (Button) view
										.findViewById(R.id.buttonDialogOk);
								dialog = builder.create();
								dialog.setCancelable(false);
								dialog.getWindow().setBackgroundDrawableResource(R.drawable.popup_background);
								dialog.show();

								DisplayMetrics metrics = getResources().getDisplayMetrics();
								int width = metrics.widthPixels;
								int height = metrics.heightPixels;

								// Sizes the dialog to six sevenths of screen width and four fifths
								// of height; e.g. a 1080x1920 screen gives 925x1536 after integer
								// division.
								dialog.getWindow().setLayout(width * 6 / 7, height * 4 / 5);

								buttonPostImage.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										progressDialog = DialogHelper.showProgressDialog(FacebookActivity.this,getResources().getString(R.string.progress_please_wait));
										String message = editTextMessage.getText().toString();
										shareModelToFB(message);
									}
								});
							} else {
								// addEmail is true only for a plain login, not for signup.
								intent.putExtra("addEmail", !isRegister);
								// Already closing this activity
								FacebookActivity.this.finish();
								// finish is called first, but startActivity still runs because
								// finish only schedules the close.
								startActivity(intent);
							}
							Log.d(TAG, jsonobj.toString());
						} catch (Exception e) {
							e.printStackTrace();
							DialogHelper.showDialog(FacebookActivity.this, getResources()
									.getString(R.string.no_internet_connection),true, globalState);
						}
					} else {
                        // Server returned a different user id for this social network account
                        if (Integer.parseInt(rmUID) > 100) {
                            // Reached when registering returns a different uid; with rmUID above
                            // 100 the local user is still updated and linked under rmUID.
                            rmUserInfoTableAdapter.updateUserInfo(
                                    rmUID, "", "", firstname, "",
                                    lastName, "", "", "", "", "",
                                    "facebook", "", "", rmPoints);
                            networksTable.insertSocialNetwork(rmUID, "facebook", ""+networkUID);
                            Log.d(TAG, "user facebook profile information added in local db");

                            Log.d("Facebook Details : ", "\n id : "+ networkUID + "\n first name : "
                                + firstname + "\n last name : "+ lastName + "\n email : ");
                            Log.d(TAG, "new User ID : " + newUserId);
                            RMGlobalState.setForeground(true);
                            // Saving data to preferences
                            SharedPreferences setting = getSharedPreferences(RMGlobalState.userPreferencesName, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = setting.edit();
                            // Stores the server uid under newUserIdKey, the pre-registration rmUID
                            // under bfRegUserIdKey and the raw JSON under user_object.
                            editor.putInt(RMGlobalState.newUserIdKey, newUserId);
                            editor.putInt(RMGlobalState.bfRegUserIdKey, Integer.parseInt(rmUID));
                            editor.putString("user_object", response.toString());
                            editor.commit();

                            final Intent nextIntent = new Intent(getApplicationContext(), HomeActivity.class);
                            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            nextIntent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
                            // Adds the home category along with CLEAR_TOP and the LOGIN_FRAGMENT
                            // extra before HomeActivity starts.
                            nextIntent.addCategory(Intent.CATEGORY_HOME);
                            FacebookActivity.this.finish();
                            startActivity(nextIntent);
                        } else {
                            // Cant use this UID because anonymous user
                            // crossed his limit
                            Toast.makeText(
                                    FacebookActivity.this,
                                    R.string.server_login_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }					
				}
			}else{
				// A null or blank response shows the server failure snackbar and closes the
				// activity on the UI thread.
				FacebookActivity.this.runOnUiThread(new Runnable(){
					@Override
					public void run(){
						UiMessages.showSnackbar(FacebookActivity.this.findViewById(android.R.id.content), getResources().getString(R.string.failure_to_connect_with_server_social));
						FacebookActivity.this.finish();
					}
				});
			}
		} catch (Exception e){
			// Any other exception, such as a non-numeric rmUID or JSON that Gson cannot parse, is
			// only logged and leaves the activity open.
			e.printStackTrace();
		}
	}

	// UTIL methods
	/**
	 * Utility method to check status of Facebook session.
	 * 
	 * @return true if there is a current access token
	 */
	public static boolean isFbLoggedIn(){
		// Only checks that a current token exists.
		if(AccessToken.getCurrentAccessToken() != null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Draws secondImage over a copy of firstImage, centred horizontally with its top at firstImage
	 * height divided by 3.5; e.g. an 800x600 base and a 500x375 overlay place it at x 150, y about
	 * 171.4. The result keeps firstImage's size and config, so overlay parts past its edges are
	 * clipped.
	 */
	private Bitmap createSingleImageFromMultipleImages(Bitmap firstImage,
			Bitmap secondImage){

		final Bitmap result = Bitmap.createBitmap(firstImage.getWidth(),
				firstImage.getHeight(), firstImage.getConfig());
		final Canvas canvas = new Canvas(result);
		canvas.drawBitmap(firstImage, new Matrix(), null);
		canvas.drawBitmap(
				secondImage,
				(firstImage.getWidth() / 2 - secondImage.getWidth() / 2),
				firstImage.getHeight() / 3.5F, null);
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// The SDK is initialised before the token check and login calls below.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_empty_layout);

		rmMobileUtil = new PotteryUtil();
		resources = getResources();

		globalState = RMGlobalState.getInstance();
		database = globalState.getDatabase();

		rmUID = globalState.getSelectedModelId();
		rmUserInfoTableAdapter = new UserInfoTable(database);
		// table with Social Network data
		networksTable = new UserSocialNetworksTable(database);
		galleryAdapter = new LocalModelAdapter(database,getApplicationContext());

		Intent intent = getIntent();
		isShareImage = intent.getBooleanExtra(SHARE_IMAGE, false);
		modelId = intent.getIntExtra("MODEL_ID", 0);
		isRegister = intent.getBooleanExtra("register", false);
		// Get model here
		cursor = galleryAdapter.getModelById(modelId);

		// Only a share request with an existing token skips login; a share without a token goes
		// through onFblogin, whose server step shows the same dialog later.
		if (isShareImage && isFbLoggedIn()) {
			try {
			builder = new AlertDialog.Builder(
					FacebookActivity.this);
			final View view = getLayoutInflater().inflate(R.layout.dialog_to_share_on_facebook, null);
			builder.setView(view);

			editTextMessage = (EditText) view.findViewById(R.id.edittext_to_add_message_for_image);
			buttonPostImage = (Button) view.findViewById(R.id.buttonDialogOk);
			buttonCancelPostImage = (Button) view.findViewById(R.id.buttonDialogCancel);
			dialog = builder.create();
			dialog.setCancelable(false);

			dialog.show();
				buttonPostImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The caption is kept in the message field and passed on, so
						// shareModelToFB builds it from what was typed here.
						DialogHelper.dismissDialog(dialog);
						progressDialog = DialogHelper.showProgressDialog(FacebookActivity.this, getResources().getString(R.string.progress_please_wait));
						message = editTextMessage.getText().toString();
						shareModelToFB(message);
					}
				});

				buttonCancelPostImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogHelper.dismissDialog(dialog);
						// Cancelling the dialog closes the activity without sharing.
						FacebookActivity.this.finish();
					}
				});
			}catch (Exception e){
				e.printStackTrace();
			}
		} else {
				onFblogin();
		}
	}

	@Override
	protected void onPause(){
		super.onPause();

		SocialHelper.reset();
	}

	@Override
	protected void onResume(){
		super.onResume();

		SocialHelper.setScreenName(this, getResources().getString(R.string.FacebookActivity));
	}

	@Override
	protected void onDestroy(){
		// The cursor may be null if getModelById returned none, so it is checked before closing.
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}

	/**
	 * Scales the image so its longer side equals maxSize and keeps the aspect ratio; e.g. 1200x800
	 * with maxSize 500 gives ratio 1.5, width 500 and height 333. A square image takes the else
	 * branch and becomes maxSize by maxSize, and smaller images are scaled up.
	 */
	public Bitmap getResizedBitmap(Bitmap image, int maxSize) {

		int width = image.getWidth();
		int height = image.getHeight();

		float bitmapRatio = (float)width / (float) height;
		if (bitmapRatio > 1) {
			width = maxSize;
			height = (int) (width / bitmapRatio);
		} else {
			height = maxSize;
			width = (int) (height * bitmapRatio);
		}
		return Bitmap.createScaledBitmap(image, width, height, true);
	}

	public Bitmap loadBitmap(String url) {
		Bitmap bm = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		try
		{
			URLConnection conn = new URL(url).openConnection();
			conn.connect();
			is = conn.getInputStream();
			bis = new BufferedInputStream(is, 8192);
			bm = BitmapFactory.decodeStream(bis);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally {
			if (bis != null)
			{
				try
				{
					bis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	public void shareModelToFB(String message) {
		if(FacebookActivity.isFbLoggedIn()) {
			// The caption is the user's text, a newline, then a fixed tag string.
			String strComment = message + "\n" + getString(R.string.message_tag_on_image_to_share_on_facebook);

			// Share current model image	
			cursor.moveToFirst();
			String openPath = getFilesDir() + File.separator
					+ PotteryUtil.buildModelFileName(modelId, 4);
			Log.d("GalleryAdapter", "" + openPath);

			Bitmap bitmapImage = null;
			Bitmap bitmapLogo = null;

			String imageFileURL = PotteryUtil.buildModelFileName(modelId, 4);
			// Limits the model image to 500 px and the logo to 800 px on their longer side, so the
			// model sits on the logo as the overlay.
			bitmapImage = getResizedBitmap(loadBitmap("file://" + getFilesDir() + File.separator + imageFileURL),500);
			bitmapLogo = getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo),800);

			File file = null;
			FileOutputStream out = null;

			// The composed PNG is written into the external cache directory under the model file
			// name.
			File tempFile = getExternalCacheDir();
			file = new File(tempFile, imageFileURL);
			Bitmap finalBitmap = null;

			try {
				// Place logo on model image
				out = new FileOutputStream(file);
				finalBitmap = createSingleImageFromMultipleImages(bitmapLogo, bitmapImage);
				// PNG is lossless, so the quality argument 0 has no effect.
				finalBitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
				out.flush();
				out.close();

			} catch (IOException e) {
			}

			// finalBitmap stays null when the cache file could not be opened; the progress dialog
			// then closes and the abort message is shown.
			if(finalBitmap == null){
                DialogHelper.dismissDialog(progressDialog);
                abortSharing ();
                return;
			}

			//Create Photo object
			SharePhoto.Builder builder = new SharePhoto.Builder().setBitmap(finalBitmap).setCaption(strComment);
			SharePhoto sharePhoto = builder.build();

			//create the SharePhotoContent
			final SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder().addPhoto(sharePhoto);
			SharePhotoContent content = contentBuilder.build();

			// Posts directly with the current token and no share dialog; each outcome dismisses
			// the progress dialog and finishes the activity.
			ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {

					Toast.makeText(FacebookActivity.this, resources.getString(R.string.image_shared_successfully), Toast.LENGTH_SHORT).show();
					DialogHelper.dismissDialog(progressDialog);
					finish();
				}

				@Override
				public void onError(FacebookException error) {
					DialogHelper.dismissDialog(progressDialog);
					Log.d("FaceBook",""+ error);
					error.printStackTrace();
					Toast.makeText(FacebookActivity.this,"Share Error Try Again",Toast.LENGTH_SHORT).show();
					finish();
				}

				@Override
				public void onCancel() {
					DialogHelper.dismissDialog(progressDialog);
					finish();
					UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.share_canceled));

				}
			});
		}else{
			// Without a token login restarts; isShareImage is still set, so the server step shows
			// the caption dialog again.
			DialogHelper.dismissDialog(progressDialog);
			onFblogin();
		}
	}

    private void abortSharing () {
        // Shows the abort message through DialogHelper with the same flag and global state as the
        // error dialogs.
        DialogHelper.showDialog (this, getResources ().getString (R.string.abort_share), true, globalState);
    }
}

/*
 * Shows one model for sale with its silver and gold cost, and either buys it with the user's
 * locally stored coins or opens a points-purchase screen instead. onCreateView reads the model's
 * data from the host activity's intent and fills the views, and onStart loads the balances from
 * the local database and picks which button to show. A purchase click runs a background task that
 * calls the server, deducts both balances locally, logs the purchase, saves the returned model and
 * queues its file downloads. onPostExecute then shows a congratulations fragment or an error
 * dialog, based on an integer result code. The steps share instance fields, so onCreateView must
 * run before onStart and before any click.
 */
package com.sylanex.android.pottery.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.Model;
import com.belvenor.sylanex.common.util.RMUtility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.database.PointsHistoryAdapter;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.ModelFileDownloader;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("SimpleDateFormat")
public class CGBuyModelActivity extends Fragment implements View.OnClickListener{


	/**
	 * Balances filled by loadPoints; they stay 0 when the points table has no row, so any non-zero
	 * cost then hides the purchase button.
	 */
	int goldPoints = 0;
	int silverPoints = 0;

	Resources resources;

	Button buyPointsButton;
	String currentUserId;
	SQLiteDatabase database;

	Button purchaseButton;
	PointsHistoryAdapter purchaseLog;

	UserInfoTable pointsTable;
	/**
	 * Comes from the "rm_cost_gold" intent extra, default 0; zero switches the cost label to the
	 * silver-only wording.
	 */
	int goldCost;
	TextView balanceText;
	RMGlobalState globalState;

	private String modelName;
	
	/**
	 * Written on the background thread from the server reply and read later in onPostExecute to
	 * pass the model id on through the intent.
	 */
	private int purchasedModelId ; 
	
	int modelId;

	private String imageUrl;

	/**
	 * Set to true only when the purchased model is classed as simple; passed on as the IMAGETYPE
	 * extra.
	 */
	private boolean textured = false;


	int targetUserId;

	int silverCost;


	/**
	 * Creates a new pointsTable on each call, and the purchase task later writes through this same
	 * instance. Only the first row of the cursor is read.
	 */
	private void loadPoints(){
		pointsTable = new UserInfoTable(database);
		Cursor cur = pointsTable.getPoints();
		if (cur.getCount() != 0){
			cur.moveToFirst();
			goldPoints = cur.getInt(cur.getColumnIndex("sylanex_points"));
			silverPoints = cur.getInt(cur.getColumnIndex("sylanex_points_silver"));
		}
		cur.close();
	}
	
	/**
	 * Purchase is offered only when both balances cover their costs. For example, silverCost 50,
	 * silverPoints 40 and goldCost 0 shows the buy-points button, because 50 > 40.
	 */
	private void updateButtonVisibility(){
		if (silverCost > silverPoints || goldCost > goldPoints){
			purchaseButton.setVisibility(View.INVISIBLE);
			buyPointsButton.setVisibility(View.VISIBLE);
		}
		else{
			buyPointsButton.setVisibility(View.INVISIBLE);
			purchaseButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Replaces whatever is in model_detail_frame and adds the step to the back stack, so Back
	 * returns here; the fragment must still be attached for getActivity to return the host.
	 */
	public void loadFragment(Fragment pFragment){
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().addToBackStack(null);
		fragmentTransaction.replace(R.id.model_detail_frame, pFragment);
		fragmentTransaction.commit();
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){

		case R.id.buy_points_button:
			globalState.resetToolbar();
			globalState.setToolbarIcon( R.color.blue_light);
			loadFragment(new BuyPointsActivity());
			break;

		case R.id.purchase_button :
			globalState.resetToolbar();
			globalState.setToolbarIcon( R.color.blue_light);
			//Send process to server
			new BZAsyncTask<Void, Void, Integer>() {

				private Dialog progressDialog;
				private AlertDialog.Builder dialogBuilder;

				public void  dismissProgressDialog(){
					if (progressDialog != null 
							&& progressDialog.isShowing()){

						progressDialog.dismiss(); 
					}
				}
				@Override
				protected Integer doInBackground(Void... params) {
					int result = 0;
					if (ConnectivityReceiver.waitForConnectivity()) {
						Date createDate = new Date();
						String formattedDate = RMUtility.writeRMTime(createDate);
						// If encoding throws, resultDate stays null and is joined into the URL as
						// the text "null".
						String resultDate = null;
						try {
							resultDate = URLEncoder.encode(formattedDate, "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						
						// The userId parameter carries globalState.getSelectedModelId(), which is
						// the same value stored in currentUserId.
						String urlString = globalState.getServiceUrl() 
								+ "/modelResource/saveModel?userId="
								+ globalState.getSelectedModelId()
								+ "&&targetUserId="
								+ targetUserId 
								+ "&&targetModelId="
								+ modelId
								+ "&&createDate="
								+ resultDate;
						Log.d("CGBuyPointsActivity", "purchase mode web service URL :" + urlString);
						String jsonResult = CallService.getServerData(urlString);
						Log.d("CGBuyPointsActivity", "purchase mode result :" + jsonResult);
						// Any non-blank reply counts as success. The new balances use the values
						// loaded in onStart, e.g. goldPoints 100 and goldCost 30 store 70.
						if (StringUtils.isNotBlank(jsonResult)) {

							int updatedPoints = goldPoints - goldCost ;
							int silverUpdatedPoints = silverPoints - silverCost ; 
							pointsTable.updatePoints(currentUserId, updatedPoints);
							pointsTable.updateSilverPoints(currentUserId, silverUpdatedPoints);

							// The history row records only the silver cost, with type code 2 and
							// an empty final field.
							purchaseLog.insertPointsHistory(currentUserId, createDate.toString(), 2, silverCost, "");
							globalState.setReallyPoints(updatedPoints);
							globalState.setSilverReallyPoints(silverUpdatedPoints);
							Gson gsonObj = new Gson();
							// This parse sits outside the try block below, so a reply that does
							// not map to Model is not caught here.
							Model model = gsonObj.fromJson(jsonResult, Model.class);
							purchasedModelId = model.getModelId();
							double sellerPrice = model.getSellPrice();
							String name = model.getModelName();
							String type = model.getModelType();
							String paintCategory = model.getPaint1();
							double prodHeight = model.getHeight();
							String keywords = model.getModelKeywords();
							String revision = model.getRevision();
							String glz1 = model.getGlaze1();
							String glz2 = model.getGlaze2();
							String glz3 = model.getDescription();

							LocalModelAdapter adapter = new LocalModelAdapter(database, getContext());
							// Saves the purchased model locally as FINISHED under the selected id
							// parsed as an int; the third glaze argument takes the model's
							// description.
							long localModelId = adapter.saveModel(Integer.parseInt(globalState.getSelectedModelId()), purchasedModelId, sellerPrice, name, type, paintCategory,"FINISHED", prodHeight, keywords, revision, glz1, glz2, glz3);
							
							// The max-id update and all downloads happen only when saveModel
							// returns exactly 1; any other value skips them, but the result is
							// still 1.
							if (localModelId == 1) {
								UserInfoTable userTable = new UserInfoTable(globalState.getDatabase());
								userTable.updateMaxModelId(purchasedModelId);

								try {
									// A model is simple when its keywords are non-empty and
									// contain neither "LIP" nor "HANDLE". For example, "BOWL" is
									// simple, "BOWL HANDLE" is handled and not simple, and null is
									// neither.
									boolean isSimpleModel = false;
									if (keywords != null
											&& !keywords.contains("LIP")
											&& !keywords
													.contains("HANDLE")) {
										isSimpleModel = true;
									}
									if (StringUtils.isEmpty(keywords)) {
										isSimpleModel = false;
									}
									boolean isHandledModel = false;
									if (keywords != null
											&& keywords
													.contains("HANDLE")) {
										isHandledModel = true;
									}
									//Start downloading the files
									Log.d("Download Files ", "Download started");
									// Downloads run on up to eight pool threads, and
									// doInBackground does not wait for them to finish.
									ExecutorService modelFilesExecutor = Executors
											.newFixedThreadPool(8);
									// These two files are queued for every saved model, whatever
									// its keywords.
									modelFilesExecutor.execute(new ModelFileDownloader(
											PotteryUtil.buildModelFileName(
													purchasedModelId, 4), purchasedModelId));
									modelFilesExecutor.execute(new ModelFileDownloader(
											PotteryUtil.buildModelFileName(
													purchasedModelId, 2), purchasedModelId));										
									// Non-simple models queue four more files, and handled models
									// two beyond that.
									if (!isSimpleModel) {
										modelFilesExecutor
												.execute(new ModelFileDownloader(
														PotteryUtil
																.buildModelFileName(
																		purchasedModelId,
																		1),
														purchasedModelId));
										modelFilesExecutor
												.execute(new ModelFileDownloader(
														PotteryUtil
																.buildModelFileName(
																		purchasedModelId,
																		5),
														purchasedModelId));
										modelFilesExecutor
												.execute(new ModelFileDownloader(
														PotteryUtil
																.buildModelFileName(
																		purchasedModelId,
																		14),
														purchasedModelId));
										modelFilesExecutor.execute(new ModelFileDownloader(
												PotteryUtil.buildModelFileName(
														purchasedModelId, 3), purchasedModelId));
										if (isHandledModel) {
											modelFilesExecutor
													.execute(new ModelFileDownloader(
															PotteryUtil
																	.buildModelFileName(
																			purchasedModelId,
																			7),
															purchasedModelId));
											modelFilesExecutor
													.execute(new ModelFileDownloader(
															PotteryUtil
																	.buildModelFileName(
																			purchasedModelId,
																			6),
															purchasedModelId));
										}

									}
									// Simple models fetch texture files instead. The count comes
									// from texture_count in the paint preview row found by model
									// name, or falls back to a single file at index 1.
									if (isSimpleModel) {
										textured = true;
										PaintPreviewModelDao paintPreviewModelDao = new PaintPreviewModelDao(database);
										int paintModelId = paintPreviewModelDao.getModelIdByName(model.getModelName());
										Cursor paintModelCursor = paintPreviewModelDao.getModelById(paintModelId);
										if (paintModelCursor != null && paintModelCursor.getCount() > 0) { // paint model available
											paintModelCursor.moveToFirst();
											int textureVersion = paintModelCursor.getInt(paintModelCursor.getColumnIndex("texture_count"));
											// Texture indices are 1-based, so texture_count 3
											// queues indices 1, 2 and 3.
											for(int index = 0; index < textureVersion; index++){
												String textureFile = PotteryUtil.buildPaintFileName(purchasedModelId,10,(index + 1));
												if(StringUtils.isNotBlank(textureFile)){
													modelFilesExecutor.execute(new ModelFileDownloader(textureFile,purchasedModelId));
												}
											}
										}else{// using default version.
											String textureFile = PotteryUtil.buildPaintFileName(purchasedModelId,10,1);
											modelFilesExecutor.execute(new ModelFileDownloader(textureFile,purchasedModelId));
										}
										// Already-queued downloads keep running after shutdown,
										// but no new tasks are accepted.
										modelFilesExecutor.shutdown();
									}

								} catch (Exception e) {
									e.printStackTrace();
								} 	
							}
							result = 1;
						} else {
							result = 2;
						}
					} else {
						result = 3;
					}
					return result;
				}        
				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					switch (result) {

					case 1:
						try {
							// Pauses three seconds before starting the callback's flush and moving
							// on.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						globalState.getCallback().startFlushAsync();
						
						CongratsMessageActivity congratulations= new CongratsMessageActivity();
						
						loadFragment(congratulations);
						
						// The extras go on the host activity's intent rather than the new
						// fragment's arguments, so later screens can read the bought model's id,
						// image URL and texture flag from there.
						getActivity().getIntent().putExtra("MODEL_ID", purchasedModelId);
						getActivity().getIntent().putExtra("imageUrl", imageUrl);
						getActivity().getIntent().putExtra("IMAGETYPE", textured);


						dismissProgressDialog();
						break;
					
					case 2:
						// A blank server reply shows the purchase-error string.
						DialogHelper.showDialog(
								getContext(),
								resources.getString(R.string.purchase_error_lbl),
								true,globalState);
						dismissProgressDialog();
						break;
					case 3:
						
						// The network-error dialog passes false where the purchase-error dialog
						// passes true.
						DialogHelper.showDialog(
								getContext(),
								getString(R.string.networkerror),
								false,globalState);

						dismissProgressDialog();
						
						break;
					default:
						
						break;
					}

				}
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					progressDialog = new android.app.ProgressDialog(getContext());
					LayoutInflater inflater = getLayoutInflater();
					View progressLayout = inflater.inflate(R.layout.ch_progress_dialog, null);
					TextView dialogText = (TextView) progressLayout.findViewById(R.id.progressMsg);
					dialogText.setText(getResources().getString(R.string.hydrateModels));
					dialogBuilder = new AlertDialog.Builder(getContext());
					dialogBuilder.setView(progressLayout);
					progressDialog = dialogBuilder.create();
					progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_curved_borders);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}.execute();
			break;

			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		View rootView = inflater.inflate(
				R.layout.ch_buy_model_fragment, container, false);

		PotteryUtil dateTimeHelper = new PotteryUtil();
		Date currentDate = new Date();

		globalState = RMGlobalState.getInstance();
		database = globalState.getDatabase();
		// The current user id is taken from getSelectedModelId, the same source the purchase URL
		// uses.
		currentUserId = globalState.getSelectedModelId();
		purchaseLog = new PointsHistoryAdapter(database);

		resources = getResources();

		Intent i = getActivity().getIntent();
		// The "model" extra holds the image URL, which Glide loads below and the purchase later
		// passes on.
		imageUrl = i.getStringExtra("model");
		modelId = i.getIntExtra("MODEL_ID", 0);
		i.getIntExtra("price", 0);
		i.getIntExtra("targetUID", 0);
		silverCost = i.getIntExtra("rm_cost", 0);
		goldCost = i.getIntExtra("rm_cost_gold", 0);

		// The seller's id comes from the "userId" extra and is sent as targetUserId in the
		// purchase URL.
		targetUserId = i.getIntExtra("userId", 0);

		modelName = i.getStringExtra("model_name");
		
		buyPointsButton = (Button) rootView.findViewById(R.id.buy_points_button);
		purchaseButton = (Button) rootView.findViewById(R.id.purchase_button);
		ImageView image = (ImageView) rootView.findViewById(R.id.model_image);
		TextView name = (TextView) rootView.findViewById(R.id.model_name);
		TextView cost = (TextView) rootView.findViewById(R.id.model_cost);
		balanceText = (TextView) rootView.findViewById(R.id.current_balance_field);

		
		// The placeholder shows until the image URL loads.
		Glide.with(this).load(imageUrl)
				.placeholder(R.drawable.general_bg)
				.into(image);

		name.append(" " + modelName);

		// For example, silverCost 20 with goldCost 0 appends " 20 Silver Coins"; a non-zero gold
		// cost adds the "or" label and the gold amount.
		if (goldCost == 0){
			cost.append(" " + silverCost + " Silver Coins");
		}
		else{
			cost.append(" " + silverCost + " " + getResources().getString(R.string.or_lbl) + " " + goldCost  + " " + getResources().getString(R.string.reallmakecoins));
		}

		buyPointsButton.setOnClickListener(this);
		purchaseButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Clears SocialHelper state whenever the fragment leaves the foreground; onResume sets the
		// screen name again.
		SocialHelper.reset();
	}

	@Override
	public void onResume(){
		super.onResume();
		
		// Send a screen view when the Activity is displayed to the user.
		SocialHelper.setScreenName(getActivity(), getResources().getString(R.string.app_buy_models_lbl));

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads the balances on every start, so returning here from BuyPointsActivity through
		// the back stack refreshes the label and the button choice.
		loadPoints(); 
		// Only the silver balance is shown, even though the purchase button also depends on the
		// gold balance.
		balanceText.setText("Balance Silver Points: " + silverPoints);
		updateButtonVisibility();
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}

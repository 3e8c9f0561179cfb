/*
 * Lets the user buy gold coin packs through in-app billing and convert gold coins into silver
 * through a server call, showing both balances read from the local user-info table. A purchase
 * goes like this: a buy click records selectedSku and launches the billing flow. The purchase
 * listener then queries inventory and consumes the matching item. The consume listener writes a
 * REALLY_POINTS queue entry plus serialized parameters into the local queue tables, and
 * PurchaseSyncTask asks the global callback to process the queue, then checks whether that entry
 * is still there. Conversions run through ConvertCoinsTask, which updates the cached balances and
 * the local table when the server answers 1. The billing helper lives from onStart to onDestroy,
 * and one progressDialog field is shared by both tasks and the lifecycle callbacks.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.SylaNexPoints;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.inapppurchase.util.IabHelper;
import com.sylanex.android.pottery.inapppurchase.util.IabResult;
import com.sylanex.android.pottery.inapppurchase.util.Inventory;
import com.sylanex.android.pottery.inapppurchase.util.Purchase;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.IOException;
import java.util.Date;

/**
 * Fragment that handles clicks for every tab and button in its layout, runs the billing callbacks,
 * and starts the background tasks that talk to the server.
 */
public class BuyPointsActivity extends Fragment implements View.OnClickListener {

    // request code for the purchase flow
    static final int RC_REQUEST = 10001;
    // SKU of the item currently being purchased
    private static String selectedSku = "";

    /**
     * Built in onStart and set to null in onDestroy; purchase clicks and onActivityResult call it
     * directly, so they rely on onStart having run first.
     */
    IabHelper mHelper;
    private Resources resources;
    /**
     * Created in onCreateView; loadCoinBalances reads from it, so no balance load may happen
     * before onCreateView.
     */
    private UserInfoTable pointsStore;
    /**
     * Assigned only in updateReallyPoints2; PurchaseSyncTask.onPostExecute reads it, which is why
     * each sync task is started after that method in the consume listener.
     */
    private ClientQueueDao queueStore;
    /**
     * Id of the queue entry most recently written by updateReallyPoints2; PurchaseSyncTask looks
     * this id up after syncing to decide which dialog to show.
     */
    private int queueId;
    private Cursor queueCursor;
    private RMGlobalState globalState = RMGlobalState.getInstance();
    private Cursor coinCursor;
    /**
     * Balances as read from the table; the convert buttons gate on goldCoins.
     */
    private int goldCoins, silverCoins;
    /**
     * Working copies that ConvertCoinsTask adjusts and writes back; loadCoinBalances resets them
     * to the stored values.
     */
    private int goldBalance, silverBalance;
    private TextView goldCoinsText, silverCoinsText;
    private TextView goldLabel, silverLabel;
    private LinearLayout goldTab, silverTab;
    private LinearLayout goldPanel, silverPanel;
    /**
     * Read from resources in onCreateView and handed to the helper in onStart, which the fragment
     * lifecycle runs afterwards.
     */
    String base64EncodedPublicKey;
    private SQLiteDatabase database;
    TextView title;
    /**
     * The cast throws ClassCastException if the host activity is not a HomeActivity.
     */
    HomeActivity mainActivity;
    /**
     * Shared by both tasks: each dismisses any showing dialog before creating its own, and the
     * lifecycle callbacks dismiss and clear it.
     */
    private AlertDialog progressDialog;


    private Button buy100Button;
    private String TAG = "BuyPointsActivity";
    private Button buy250Button;
    private Button buy500Button;
    private Button buy1000Button;
    private Button convert1Button;
    private Button convert3Button;
    private Button convert5Button;
    private Button convert10Button;
    /**
     * Plays a sound and vibrates only; it starts no purchase or conversion.
     */
    private Button spareButton;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public BuyPointsActivity() {
    }

    /**
     * Callers have already checked the gold balance; the task does the server call and UI update.
     */
    private void startConversion(int coins) {

        new ConvertCoinsTask(coins).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so fields such as queueId and
        // mHelper survive while a task or billing flow is running.
        setRetainInstance(true);
    }

    // Consumes the owned purchase of the selected SKU
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // On failure no consume is attempted; on success the purchase is looked up by
            // selectedSku, which still holds the SKU of the last clicked buy button.
            if (!result.isFailure()) {
                mHelper.consumeAsync(inventory.getPurchase(selectedSku), mConsumeFinishedListener);
            }
        }
    };

    /**
     * Only starts the inventory query; the log line is written right away, before consumption
     * finishes in mConsumeFinishedListener.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mGotInventoryListener);
        Log.d(TAG, "Item Consumed");
    }

    /**
     * A null purchase shows an error dialog with the billing message; a purchase with a failed
     * result is only logged; otherwise consumption starts only when the returned SKU equals
     * selectedSku.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (purchase != null) {
                Log.d("Purchase Result:", "Result : " + purchase.toString());
                Log.d(TAG, "Inside mPurchasedFinished");
                Log.d(TAG, "inside purchase");

                String SKU = purchase.getSku();
                Log.d("Result SKU", SKU);

                if (result.isFailure()) {
                    Log.d(TAG, "result failure");
                } else if (SKU.equals(selectedSku)) {



                    consumeItem();

                }

            } else {
                DialogHelper.showDialog(getActivity(), resources.getString(R.string.purchase_error_lbl) + " " + result.getMessage(), false, globalState);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.ConsumeFinishedListener mConsumeFinishedListener = new IabHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // The token is read before the result is checked.
            Log.d("Purchase Token", "purchase token" + purchase.getToken());
            Log.d(TAG, "Inside mConsumedFinished");

            // For each known SKU the steps run in this order: set the alt key, queue the purchase,
            // start the sync task. An unrecognised SKU writes no queue entry and starts no sync,
            // but the analytics event below is still logged with only ITEM_NAME set.
            if (result.isSuccess()) {

                String pToken = purchase.getToken();

                String SKU = purchase.getSku();
                Log.d(TAG, "SKU.euquals");


                FirebaseAnalytics mFirebaseAnalytics = globalState.getAnalytics();

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "RM_POINTS_PURCHASE");


                // Matching ignores case, so the product id from billing may differ in letter case
                // from the literal.
                if (SKU.equalsIgnoreCase("sylanex.100really_points")) {

                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "sylanex.100really_points");

                    Log.d("Updating  Really Points", "100");

                    // This static works as a global switch: purchases point it at the gold key,
                    // while the convert buttons point it at the silver key.
                    RMGlobalState.updateSilverCoinsAltKey =  RMGlobalState.updateGoldCoinsKey;
                    //Setting Key to Update Gold Coins
                    updateReallyPoints2(100, purchase.getOrderId(), pToken);

                    // Must come after updateReallyPoints2, because the task reads queueStore and
                    // queueId, which that call sets.
                    new PurchaseSyncTask( BuyPointsActivity.this.getResources().getString(R.string.youSuccessfullyPurchased100Really)).execute();

                } else if (SKU.equalsIgnoreCase("sylanex.250really_points")) {

                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "sylanex.250really_points");

                    Log.d("Updating  Really Points", "250");

                    RMGlobalState.updateSilverCoinsAltKey=RMGlobalState.updateGoldCoinsKey;
                    updateReallyPoints2(250, purchase.getOrderId(), pToken);

                    new PurchaseSyncTask(BuyPointsActivity.this.getResources().getString(R.string.youSuccessfullyPurchased250Really)).execute();


                } else if (SKU.equalsIgnoreCase("sylanex.500really_points")) {

                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "sylanex.500really_points");

                    Log.d("Updating  Really Points", "500");
                    RMGlobalState.updateSilverCoinsAltKey=RMGlobalState.updateGoldCoinsKey;
                    updateReallyPoints2(500, purchase.getOrderId(), pToken);

                    new PurchaseSyncTask(BuyPointsActivity.this.getResources().getString(R.string.youSuccessfullyPurchased500Really)).execute();


                } else if (SKU.equalsIgnoreCase("sylanex.1000really_points")) {

                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "sylanex.1000really_points");

                    Log.d("Updating  Really Points", "1000");

                    RMGlobalState.updateSilverCoinsAltKey=RMGlobalState.updateGoldCoinsKey;
                    updateReallyPoints2(1000, purchase.getOrderId(), pToken);

                    new PurchaseSyncTask(BuyPointsActivity.this.getResources().getString(R.string.youSuccessfullyPurchased1000Really)).execute();



                }
                // Logged for every successful consume, whether or not the SKU matched a pack.
                mFirebaseAnalytics.logEvent("select_content", params);


                // Refreshes the balance fields only; the text views are refreshed later by
                // PurchaseSyncTask.onPostExecute.
                loadCoinBalances();

            }
        }

    };

    /**
     * The purchase flow was launched with RC_REQUEST, so its result arrives here; requests the
     * helper does not handle go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.purchases, container, false);
        this.mainActivity = (HomeActivity) this.getActivity();
        // The title view belongs to the host activity's layout, not to this fragment's view.
        this.title = (TextView) this.getActivity().findViewById(R.id.txtTitle);
        this.title.setTextSize(25.0F);
        this.title.setText("Purchase Coins");

        database = globalState.getDatabase();
        // Started first because it uses only globalState and nextVideoTime, not the fields set
        // below.
        new NextVideoTimeTask().execute(true);

        resources = this.getResources();

        base64EncodedPublicKey = resources.getString(R.string.billingKey);

        pointsStore = new UserInfoTable(database);

        // Has to follow pointsStore creation; it runs before the views are found, so it only fills
        // fields, and the texts are set further down.
        loadCoinBalances();
        goldCoinsText = (TextView) view.findViewById(R.id.goldCoinsText);
        silverCoinsText = (TextView) view.findViewById(R.id.silverCoinsText);

        goldLabel = (TextView) view.findViewById(R.id.goldLabel);

        silverLabel = (TextView) view.findViewById(R.id.silverLabel);

        goldTab = (LinearLayout) view.findViewById(R.id.goldTab);
        silverTab = (LinearLayout) view.findViewById(R.id.silverTab);

        goldPanel = (LinearLayout) view.findViewById(R.id.gold_panel);
        silverPanel = (LinearLayout) view.findViewById(R.id.silver_panel);


        buy100Button = (Button) view.findViewById(R.id.buy100);
        buy250Button = (Button) view.findViewById(R.id.buy250);
        buy500Button = (Button) view.findViewById(R.id.buy500);
        buy1000Button = (Button) view.findViewById(R.id.buy1000);
        spareButton = (Button) view.findViewById(R.id.spareButton);
        convert1Button = (Button) view.findViewById(R.id.convert1);
        convert3Button = (Button) view.findViewById(R.id.convert3);
        convert5Button = (Button) view.findViewById(R.id.convert5);
        convert10Button = (Button) view.findViewById(R.id.convert10);

        goldCoinsText.setText("" + goldCoins);

        // A negative stored silver balance is shown as 0 and the field is reset, for example -5
        // becomes 0; gold is shown as read.
        if(silverCoins<0)
        {
            silverCoins=0;
            silverCoinsText.setText("" + silverCoins);
        }
        else
        {
            silverCoinsText.setText("" + silverCoins);
        }

        goldTab.setOnClickListener(this);
        silverTab.setOnClickListener(this);

        buy100Button.setOnClickListener(this);
        buy250Button.setOnClickListener(this);
        buy500Button.setOnClickListener(this);
        buy1000Button.setOnClickListener(this);
        spareButton.setOnClickListener(this);
        convert1Button.setOnClickListener(this);
        convert3Button.setOnClickListener(this);
        convert5Button.setOnClickListener(this);
        convert10Button.setOnClickListener(this);

        return view;
    }

    /**
     * Reads only the first row. If the cursor is null or empty, the fields keep their earlier
     * values, which are 0 on first load. Both balance pairs are set to the same stored values.
     */
    private void loadCoinBalances() {
        coinCursor = pointsStore.getPoints();

        if (coinCursor != null && coinCursor.getCount() != 0) {
            if (coinCursor.moveToFirst()) {
                goldCoins = coinCursor.getInt(coinCursor.getColumnIndex("sylanex_points"));
                silverCoins = coinCursor.getInt(coinCursor.getColumnIndex("sylanex_points_silver"));
                goldBalance = goldCoins;
                silverBalance = silverCoins;
                Log.d(TAG, "Gold Coins :" + goldCoins + " Silver Coins : " + silverCoins);
            }
            coinCursor.close();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The two tabs swap backgrounds, label colours and which panel is visible; exactly one
            // panel is shown after each tap.
            case R.id.goldTab:
                goldTab.setBackground(getResources().getDrawable(R.drawable.tab_selected));
                silverTab.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
                goldLabel.setTextColor(getResources().getColor(R.color.text_light_blue));
                silverLabel.setTextColor(getResources().getColor(R.color.white));
                goldPanel.setVisibility(View.VISIBLE);
                silverPanel.setVisibility(View.GONE);
                break;
            case R.id.silverTab:
                goldTab.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
                silverTab.setBackground(getResources().getDrawable(R.drawable.tab_selected));
                goldLabel.setTextColor(getResources().getColor(R.color.white));
                silverLabel.setTextColor(getResources().getColor(R.color.text_light_blue));
                goldPanel.setVisibility(View.GONE);
                silverPanel.setVisibility(View.VISIBLE);
                break;

            case R.id.buy100:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.swipe_sound);
                // selectedSku is set before the launch because both the purchase listener and the
                // inventory listener compare against it.
                selectedSku = "sylanex.100really_points";
                mHelper.launchPurchaseFlow(getActivity(), selectedSku, RC_REQUEST, mPurchaseFinishedListener, "really_make_purchase_token");
                break;

            case R.id.buy250:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.swipe_sound);
                selectedSku = "sylanex.250really_points";
                mHelper.launchPurchaseFlow(getActivity(), selectedSku, RC_REQUEST, mPurchaseFinishedListener, "really_make_purchase_token");
                break;

            case R.id.buy500:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.swipe_sound);
                selectedSku = "sylanex.500really_points";
                mHelper.launchPurchaseFlow(getActivity(), selectedSku, RC_REQUEST, mPurchaseFinishedListener, "really_make_purchase_token");
                break;

            case R.id.buy1000:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.swipe_sound);
                selectedSku = "sylanex.1000really_points";
                mHelper.launchPurchaseFlow(getActivity(), selectedSku, RC_REQUEST, mPurchaseFinishedListener, "really_make_purchase_token");
                break;

            case R.id.spareButton:
                globalState.vibrate2();
                globalState.playStart(R.raw.spare_button_sound);

                break;
            case R.id.convert1:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.swipe_sound);
                // Each convert button requires at least as many gold coins as it converts:
                // convert1 needs more than 0, convert3 more than 2, convert5 more than 4,
                // convert10 more than 9.
                if(goldCoins>0) {
                    // The key is switched before the task starts so the conversion is treated as a
                    // silver update.
                    RMGlobalState.updateSilverCoinsAltKey = RMGlobalState.updateSilverCoinsKey;
                    startConversion(1);
                }
                else
                {
                    DialogHelper.showDialog(getActivity(),"You don't have enough gold Coins, \n Please Purchase gold coins",false,globalState);
                }
                break;
            case R.id.convert3:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.swipe_sound);

                if(goldCoins>2) {
                    RMGlobalState.updateSilverCoinsAltKey = RMGlobalState.updateSilverCoinsKey;
                    startConversion(3);
                }
                else
                {
                    DialogHelper.showDialog(getActivity(),"You don't have enough gold Coins, \n Please Purchase gold coins",false,globalState);
                }
                break;
            case R.id.convert5:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.swipe_sound);

                if(goldCoins>4) {
                    RMGlobalState.updateSilverCoinsAltKey = RMGlobalState.updateSilverCoinsKey;
                    startConversion(5);
                }
                else
                {
                    DialogHelper.showDialog(getActivity(),"You don't have enough gold Coins, \n Please Purchase gold coins",false,globalState);
                }
                break;
            case R.id.convert10:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.swipe_sound);

                if(goldCoins>9) {
                    RMGlobalState.updateSilverCoinsAltKey = RMGlobalState.updateSilverCoinsKey;
                    startConversion(10);
                }
                else
                {
                    DialogHelper.showDialog(getActivity(),"You don't have enough gold Coins, \n Please Purchase gold coins",false,globalState);
                }
                break;
            default:
                break;
        }
    }

    //region destroy view
    @Override
    public void onDestroy() {
        // Disposing the helper ends the billing connection; clearing the field stops later
        // callbacks from reusing it.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        DialogHelper.dismissDialog(progressDialog);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps a dialog from staying attached to the window after the view is
        // gone; the tasks null-check the field before using it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    //endregion

    //region Start/Stop view
    @Override
    public void onStart() {
        super.onStart();
        // A new helper is built on every start from the key loaded in onCreateView; the setup
        // result is only logged, and the UI does not change on failure.
        mHelper = new IabHelper(this.getContext(), base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh no, there was a problem.
                    Log.d(TAG, "In-app Billing setup failed: " +
                            result);
                } else {
                    // Hooray, IAB is fully set up!
                    Log.d(TAG, "In-app Billing is set up OK");
                }
            }

        });
    }

    /**
     * Written on the background thread of NextVideoTimeTask and read in its onPostExecute;
     * CountDownTimer treats it as milliseconds.
     */
    private long nextVideoTime = 0;

    /**
     * The Boolean argument is passed straight through to onPostExecute; the countdown starts only
     * when that argument is true and the fetched time is positive.
     */
    class NextVideoTimeTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... aboutDto) {
            Boolean toBeSend = aboutDto[0];
            // Blocking network call, kept in doInBackground so it runs off the main thread.
            nextVideoTime = fetchNextVideoTime();
            return toBeSend;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            Log.i("Server result1: ", String.valueOf(success));
            if (success && nextVideoTime > 0) {
                startCountdown(nextVideoTime);
            }
        }
    }

    // Syncs the queued purchase with the server and reports the outcome
    class PurchaseSyncTask extends AsyncTask<Void, Void, Void> {
        private LayoutInflater inflater;
        private View dialogView;
        private TextView messageView;

        String message;

        public PurchaseSyncTask(String message)
        {
            this.message=message;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs the shared queue processing off the main thread; this is what sends the entry
            // written by updateReallyPoints2.
            globalState.getCallback().processQueue();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Stops when the host activity is gone, so no dialog is shown on a destroyed window.
            if (getActivity().isDestroyed()) {
                return;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            int queId=0;

            // Looks up the entry this purchase queued. With no rows, queId stays 0 and entity
            // stays empty; with rows, the loop keeps the last row's values. Example: if queueId is
            // 7 and the entry was synced, the cursor is empty, the test below is true, and the
            // success dialog and fresh balances are shown. If row 7 remains, queId equals 7 and
            // the else branch runs.
            queueCursor = queueStore.getById(queueId);

            String entity="";
            while (queueCursor.moveToNext()) {

                queId =queueCursor.getInt(queueCursor.getColumnIndex("rm_que_id"));
                entity = queueCursor.getString(queueCursor.getColumnIndex("entity"));
                Log.d(TAG, "queID : " + queId + "/n entity : " + entity);
            }

            // the queue entry is gone once it has been synced
            if((queId!=queueId)&&(!entity.equalsIgnoreCase("REALLY_POINTS")))
            {
                Log.d(TAG, "if queiD is not there");
                DialogHelper.showDialog(getActivity(),message,false,globalState);

                loadCoinBalances();
                goldCoinsText.setText("" + goldCoins);
                silverCoinsText.setText("" + silverCoins);

            }
            else
            {
                // In this branch the entry is still queued, so the points are reloaded through
                // PotteryUtil and a retry dialog is shown after the purchase message.
                PotteryUtil potteryUtil = new PotteryUtil();
                potteryUtil.loadRMPoints();

                Log.d(TAG, "if queiD is present");
                DialogHelper.showDialog(getActivity(),message,false,globalState);
                DialogHelper.showDialog(getActivity(),BuyPointsActivity.this.getResources().getString(R.string.tryAgain),true,globalState);

            }

            // The next video time is fetched again after each sync.
            new NextVideoTimeTask().execute(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Runs on the main thread before doInBackground; it replaces any showing dialog with
            // the sync progress dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            dialogView = inflater.inflate(R.layout.progress_dialog, null);
            messageView = (TextView) dialogView.findViewById(R.id.message_view);
            messageView.setText(getResources().getString(R.string.purchaseSyncMessage));
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setView(dialogView);
            progressDialog = dialogBuilder.create();
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.show();

        }
    }

    /**
     * Asks the server to convert goldCoinsToConvert gold coins to silver, then mirrors a
     * successful result into the fields, the text views and the local table.
     */
    class ConvertCoinsTask extends AsyncTask<Void, Void, Integer> {
        private LayoutInflater inflater;
        private View dialogView;
        private TextView messageView;
        int goldCoinsToConvert = 0;

        public ConvertCoinsTask(int goldCoins) {
            this.goldCoinsToConvert = goldCoins;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            dialogView = inflater.inflate(R.layout.progress_dialog, null);
            messageView = (TextView) dialogView.findViewById(R.id.message_view);
            messageView.setText("Please wait...");
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setView(dialogView);
            progressDialog = dialogBuilder.create();
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.show();

        }

        @Override
        protected Integer doInBackground(Void... voids) {
            String ResultString = null;
            // The selected model id must be numeric, because Integer.parseInt is applied to it.
            String getProfileUrl = globalState.getServiceUrl() + "/sylaNexPoints/convertGoldToSilver?userId=" +
                    Integer.parseInt(globalState.getSelectedModelId()) + "&&noOfGoldCoins=" + goldCoinsToConvert;

            System.out.println("Silver url:" + getProfileUrl);
            ResultString = CallService.getServerData(getProfileUrl);
            System.out.println("ResultString :"+ResultString);

            // The trimmed response must be an integer; a null response gives a null result.
            if(ResultString !=null)
                return Integer.parseInt(ResultString.toString().trim());
            return null;
        }

        @Override
        protected void onPostExecute(final Integer success) {
            super.onPostExecute(success);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null result shows nothing and leaves the balances alone; 0 shows a failure dialog;
            // 1 applies the conversion; any other value does nothing.
            if(success!=null)
            {
                if(success==0) {
                    DialogHelper.showDialog(getActivity(), "Coins conversion failed", false, globalState);
                }
                else if(success==1)
                {
                    DialogHelper.showDialog(getActivity(), "Coins has converted successfully", false, globalState);
                    // Each gold coin becomes 100 silver: with gold 5 and silver 40, converting 3
                    // leaves gold 2 and silver 340.
                    goldBalance = goldBalance-goldCoinsToConvert;
                    goldCoins = goldBalance; // the convert buttons check goldCoins
                    silverBalance = silverBalance+(100*goldCoinsToConvert);
                    goldCoinsText.setText("" + goldBalance);
                    silverCoinsText.setText("" + silverBalance);
                    // Both new balances are written for the selected model id, so a later
                    // loadCoinBalances returns the converted values.
                    UserInfoTable uPoints = new UserInfoTable(globalState.getDatabase());
                    uPoints.updatePoints(globalState.getSelectedModelId(),goldBalance);
                    uPoints.updateSilverPoints(globalState.getSelectedModelId(),silverBalance);
                }
            }
        }
    }

    /**
     * Ticks every 1000 ms until timeInterval runs out, splitting the remaining time into
     * zero-padded hours, minutes and seconds.
     */
    private void startCountdown(long timeInterval) {
        new CountDownTimer(timeInterval, 1000) {
            long hours = 0;
            long minutes = 0;
            long seconds = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 3,725,000 ms gives 3725 s, so seconds is 5, then 62 minutes gives
                // minutes 2, then hours is 1, and the strings are 01, 02 and 05.
                long missed = millisUntilFinished / 1000;
                seconds = missed % 60;
                missed /= 60;
                minutes = missed % 60;
                missed /= 60;
                // Hours wrap at 24, so any whole days in the remaining time are dropped.
                hours = missed % 24;
                String hrs = "";
                String min = "";
                String sec = "";
                if (hours < 10) {
                    hrs = "0" + hours;
                } else {
                    hrs = "" + hours;
                }
                if (minutes < 10) {
                    min = "0" + minutes;
                } else {
                    min = "" + minutes;
                }
                if (seconds < 10) {
                    sec = "0" + seconds;
                } else {
                    sec = "" + seconds;
                }

            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Blocking call that returns 0 when the response is null or empty, so no countdown starts; a
     * non-numeric response makes Long.parseLong throw.
     */
    private long fetchNextVideoTime() {
        long nextTime = 0;
        String ResultString = CallService.getServerData(globalState.getServiceUrl() + "/user/getNextVideoTime?userId=" + globalState.getSelectedModelId());
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(ResultString)) {
            ResultString = ResultString.trim();
            Log.d(TAG, "Server Result : " + ResultString);
            nextTime = Long.parseLong(ResultString);
        }
        return nextTime;
    }

    /**
     * Only calls the superclass; the billing helper is kept until onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
    //endregion
    //region ReallyPoints Actions
    public void updateReallyPoints2(int reallypoint, String OrderID, String pToken) {
        // Records a purchase for the server sync: a new queue row of entity REALLY_POINTS plus a
        // serialized SylaNexPoints blob under the same id, which PurchaseSyncTask later processes
        // and checks.
        SylaNexPoints points = new SylaNexPoints();
        Log.d(TAG, "updateReallyPoints()");
        Log.d(TAG, String.valueOf(reallypoint));
        String writeDate = RMUtility.writeRMTime(new Date());
        // Price comes from the pack size; sizes other than the four packs give 0.
        float amount = priceFor(reallypoint);

        Log.d(TAG, "inserting in queue params");

        // add server sync item
        queueId = 1;
        // The id starts at 1 and becomes the current maximum plus one when the cursor has a row,
        // so a max of 6 gives 7.
        queueStore = new ClientQueueDao(database);
        queueCursor = queueStore.getMaxId();

        if (queueCursor.moveToFirst()) {
            queueId = queueCursor.getInt(0) + 1;
        }
        if (queueCursor != null && !queueCursor.isClosed()) {
            queueCursor.close();
        }

        // The entity name written here is the same one PurchaseSyncTask compares against after
        // syncing.
        queueStore.insertEntry(queueId, Integer.parseInt(globalState.getSelectedModelId()), 0, "REALLY_POINTS");

        // Priced packs use action 1, and a zero amount uses action 10.
        if (amount != 0f) {
            points.setAction(1);
        } else {
            points.setAction(10);
        }
        points.setuId(Integer.parseInt(globalState.getSelectedModelId()));
        points.setOrderId(OrderID);
        points.setAmount(amount);
        points.setCreateDate(writeDate);
        points.setPoints(reallypoint);
        // selectedSku matches the consumed purchase, because the inventory lookup consumed the
        // purchase for that same SKU.
        points.setProductId(selectedSku);

        points.setPurchaseToken(pToken);
        Gson gson =new Gson() ;
        QueParamsDao queParamsStore = new QueParamsDao(database);
        try {
            // If serialization throws, the error is only printed and the queue row inserted above
            // stays without its parameter blob.
            queParamsStore.insertParamBlob(queueId, "REALLY_POINTS_OBJECT", RMGlobalState.serialize(points));
        } catch (IOException e) {
            e.printStackTrace();
        }

        String message = getResources().getString(R.string.youPurchased) + " " + reallypoint + " bonus ReallyPoints!";
    }

    /**
     * Maps 100, 250, 500 and 1000 points to 0.99, 2.49, 4.99 and 9.99; for example 250 gives 2.49,
     * and any other count returns 0.
     */
    private float priceFor(int reallypoint) {
        float amount = 0;
        if (reallypoint == 100) {
            amount = 0.99F;
        } else if (reallypoint == 250) {
            amount = 2.49F;
        } else if (reallypoint == 500) {
            amount = 4.99F;
        } else if (reallypoint == 1000) {
            amount = 9.99F;
        }
        return amount;

    }
    //endregion

}

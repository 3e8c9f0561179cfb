/*
 * Takes a BidRequest from the intent, works out the amount to charge, and opens the PayPal SDK
 * payment screen in sale mode. onCreate starts PayPalService and fills vendorId, bidId, addressId,
 * modelId and amount, which startPayment and onActivityResult then read. After a confirmed
 * payment, a request with no bid and no vendor goes to the server as a new bid through
 * SubmitBidTask, and saveBidRequest copies the server's reply into the local tables. Otherwise the
 * chosen offer is written to the client queue, the other vendors' offers for that bid are
 * rejected, and the success screen opens. A failed submission is stored in the client queue and
 * announced in a dialog.
 */
package com.sylanex.android.pottery.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.BidOffer;
import com.belvenor.sylanex.common.bo.BidRequest;
import com.belvenor.sylanex.common.bo.Production;
import com.belvenor.sylanex.common.bo.Vendor;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.BidMessageDao;
import com.sylanex.android.pottery.database.BidOfferDao;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.ProductionDao2;
import com.sylanex.android.pottery.database.ProductionStatusDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.VendorInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.schema.DatabaseHelper;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class PayPalActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Log tag for the cancel and invalid-extras branches of onActivityResult.
     */
    private static final String TAG = "paymentExample";


    /**
     * One configuration in the production environment, shared by the PayPalService started in
     * onCreate and by every PaymentActivity launch, so both use the same client id and
     * environment.
     */
    private static PayPalConfiguration payPalConfiguration = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
            .clientId("YOUR_PAYPAL_CLIENT_ID");

    /**
     * Sum charged in US dollars. It is the offered_cost of the matched offer row, or the request's
     * paid amount when there is no bid and vendor. It is also sent as the new offer's rmCost and
     * as the PAID_AMOUNT queue parameter.
     */
    private float amount;
    RMGlobalState globalState;
    private BidRequest bidRequest;
    private SQLiteDatabase database;
    /**
     * vendorId and bidId stay 0 unless the request carries a BidOffer. When both are 0,
     * onActivityResult treats the payment as a brand-new bid rather than the acceptance of an
     * existing offer.
     */
    private int vendorId;
    private int bidId;
    /**
     * Taken from the request's Production and stored as the address_id queue parameter.
     */
    private int addressId;
    /**
     * Used as the payment description and passed to PaypalSuccessActivity as MODEL_ID.
     */
    private int modelId;
    /**
     * Holds the offer join in onCreate and is reused for the other vendors' offers in
     * onActivityResult.
     */
    private Cursor bidOfferCursor;

    /**
     * Copies a bid request returned by the server into the local tables in a fixed order: request
     * row, vendor row (only when that vendor id is not stored yet), offer row, production row,
     * then production status row. getBidOffer, getVendor and getProduction are read without null
     * checks. Any exception is printed and stops the remaining inserts, while rows already written
     * stay. It is called from SubmitBidTask.doInBackground and may download the vendor image over
     * the network.
     */
    public static void saveBidRequest(BidRequest bidRequest) {
        try {
            RMGlobalState globalState = RMGlobalState.getInstance();
            SQLiteDatabase database = globalState.getDatabase();
            BidRequestDao bidRequestDao = new BidRequestDao(database);
            BidOfferDao bidOfferDao = new BidOfferDao(database);


            double size = bidRequest.getSize();
            int maxTime = bidRequest.getMaxTime();
            int uid = bidRequest.getuId();
            String material = bidRequest.getMaterial();
            double maxCost = bidRequest.getMaxCost();
            int model_id = bidRequest.getModelId();
            String makeType = bidRequest.getMakeType();

            // readRMTime turns the server's date text into a Timestamp. Its toString form
            // (yyyy-mm-dd hh:mm:ss.fffffffff) is what goes into the tables, and the same
            // createdDate is reused for the production status row.
            Timestamp createdDate = RMUtility.readRMTime(bidRequest.getCreateDate());
            String status = bidRequest.getStatus();
            String showcase = bidRequest.getFinishingType();
            int bidId = bidRequest.getBidId();

            String modelName = bidRequest.getModelName();
            bidRequestDao.insertRequest(uid, bidId, modelName, material, (float) size, (float) maxCost, maxTime, model_id, status, makeType, createdDate.toString(), showcase);


            BidOffer bidOffer = bidRequest.getBidOffer();
            String offerStatus = bidOffer.getStatus();
            String modifiedDate = bidOffer.getModifiedDate();
            String offerCreateDate = bidOffer.getCreateDate();
            String otherData = bidOffer.getOtherData();
            String offeredModelName = bidOffer.getModelName();

            double rmCost = bidOffer.getRmCost();
            int offeredTime = bidOffer.getOfferedTime();
            int offeredVendorId = bidOffer.getVendorId();


            Vendor vendor = bidOffer.getVendor();
            VendorInfoTable vendorInfoTable = new VendorInfoTable(database);
            String vendorWebsite = vendor.getVendorWebsite();
            // An empty cursor means this vendor is not cached yet. An existing row is left as it
            // is, so the stored vendor stats are not refreshed from this reply.
            Cursor vendorRecord = vendorInfoTable.getVendorById(offeredVendorId);

            if (vendorRecord.getCount() == 0) {

                String address1 = vendor.getAddress1();
                String address2 = vendor.getAddress2();
                String address3 = vendor.getAddress3();
                String vendorName = vendor.getVendorName();
                int offeredCount = vendor.getBidsOffered();
                int acceptedCount = vendor.getBidAccepted();
                float rating = vendor.getVendorRating();
                double dollarEarned = vendor.getDollarsEarned();
                int createdModels = vendor.getCreatedModels();
                String genreInfo = vendor.getGeners();
                String materialInfo = vendor.getMaterials();
                String desc = vendor.getVendorDescription();

                // The vendor picture is fetched from the image server by vendor id and stored as
                // PNG bytes. When the download gives null, the row is inserted with a null image.
                String url = globalState.getImageLoaderUrl() + "/getVendorImg?vendorId=" + offeredVendorId;

                Bitmap bmp = PotteryUtil.downloadBitmap(url);
                byte[] imgArray = null;
                if (bmp != null) {
                    imgArray = PotteryUtil.bitmapToPngBytes(bmp);
                }

                Log.d("VENDOR RATING", "cloudsync : " + rating);
                vendorInfoTable.insertVendor(offeredVendorId, vendorName, vendorWebsite, address1, address2, address3, offeredCount, acceptedCount, rating, (float) dollarEarned, createdModels, imgArray, genreInfo, materialInfo, desc);

            }

            // The offer row carries the request's uid and bidId and the offering vendor's id. That
            // vendor_id is what onCreate's query joins to RM_VENDOR_INFO.
            bidOfferDao.insertOffer(uid, offeredModelName, vendorWebsite, otherData, 0.0F, rmCost, offeredTime, " ", offeredVendorId, bidId, modifiedDate.toString(), offerStatus, offerCreateDate.toString());

            Production production = bidRequest.getProduction();
            int productionId = production.getProductionId();
            int productionBidId = production.getBidId();

            String shippingScheduledDate = production.getShippingDate();
            String ratingDate = production.getRatingDate();
            int senderId = production.getSenderId();
            int statusCode = production.getStatusCode();
            int productionVendorId = production.getVendorId();
            String acceptanceDate = production.getAcceptanceDate();
            String productionCreateDate = production.getCreateDate();
            int productionAddressId = production.getAddressId();
            // The production rating is truncated to an int, so 4.7 is stored as 4.
            int rating = (int) production.getRating();
            String statusMessage = production.getStatusMessage();
            String senderType = production.getSenderType();

            // If any of these dates comes back null, the toString calls below throw. The catch
            // block then takes over and neither production row is written.
            Timestamp dueDate = RMUtility.readRMTime(shippingScheduledDate);
            Timestamp ratingModified = RMUtility.readRMTime(ratingDate);
            Timestamp accepetedDate = RMUtility.readRMTime(acceptanceDate);
            Timestamp makerCreatedDate = RMUtility.readRMTime(productionCreateDate);

            ProductionDao2 productionDao = new ProductionDao2(database);
            productionDao.insertProduction(productionId, uid, productionVendorId, model_id, makerCreatedDate.toString(), accepetedDate.toString(), dueDate.toString(), ratingModified.toString(), rating, productionAddressId, showcase, productionBidId);

            ProductionStatusDao productionStatusDao = new ProductionStatusDao(database);
            // The status row takes the request's creation time, not the production's, as its
            // timestamp.
            productionStatusDao.insertStatus(productionId, senderId, createdDate.toString(), statusCode, statusMessage, senderType);

            Log.i("PayPalActivity", "New bid request created in local bid request table");

        } catch (Exception ex) {
            // Errors are only printed and callers get no signal, so SubmitBidTask still returns 1
            // after a failed local save.
            ex.printStackTrace();
        }
    }

    /**
     * A missing request finishes the activity before anything else runs. Otherwise this fills the
     * fields that startPayment and onActivityResult depend on, after the service has been started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal);

        globalState = RMGlobalState.getInstance();

        Intent intent = new Intent(this, PayPalService.class);


        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfiguration);
        // The service gets the same configuration that startPayment later passes to
        // PaymentActivity.
        startService(intent);

        database = globalState.getDatabase();


        // The request arrives as a Serializable extra under the key defined by
        // Make3DSelectMaterialActivity.
        bidRequest = (BidRequest) getIntent().getSerializableExtra(Make3DSelectMaterialActivity.bidRequestExtra);

        if(bidRequest == null) {
            finish();
            return;
        }
        BidOffer bidOffer = bidRequest.getBidOffer();

        // Without an offer, vendorId, bidId and addressId keep their default 0. When an offer is
        // present, getProduction is read without a null check.
        if (bidOffer != null) {
            Production production = bidRequest.getProduction();
            vendorId = bidOffer.getVendorId();
            bidId = bidOffer.getBidId();
            addressId = production.getAddressId();
        }

        // Both ids set means an existing offer is being accepted, so its price comes from the
        // local offer row rather than from the request. Example: an offer for bid 12 from vendor 5
        // with offered_cost 40.0 sets amount to 40.0.
        if (bidId != 0 && vendorId != 0) {
            DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            // Joins offer, vendor and request on bid_id and vendor_id, filtered to this vendor and
            // bid.
            bidOfferCursor = writableDatabase.rawQuery("SELECT * " +
                            " FROM RM_BID_OFFERS, RM_VENDOR_INFO, RM_BID_REQUEST" +
                            " WHERE RM_VENDOR_INFO.vendor_id= " + vendorId +
                            " AND RM_BID_OFFERS.bid_id= " + bidId +
                            " AND RM_BID_OFFERS.bid_id=RM_BID_REQUEST.bid_id" +
                            " AND RM_BID_OFFERS.vendor_id = RM_VENDOR_INFO.vendor_id",
                    null
            );

            writableDatabase.rawQuery("SELECT m.thumbnail_model FROM RM_MODEL m , RM_BID_OFFERS bo, RM_BID_REQUEST br " +
                            "WHERE bo.vendor_id= " + vendorId +
                            "  AND bo.bid_id= " + bidId +
                            "  AND br.bid_id = bo.bid_id AND br.model_id = m.model_id AND m.uid=" + Integer.parseInt(globalState.getSelectedModelId())
                    , null);

            if (bidOfferCursor != null) {
                if (bidOfferCursor.getCount() > 0) {
                    // Each row overwrites modelId and amount, so with several matching rows the
                    // last one wins. With no matching row, amount stays 0.
                    while (bidOfferCursor.moveToNext()) {
                        modelId = bidOfferCursor.getInt(bidOfferCursor.getColumnIndex("model_id"));
                        String message = bidOfferCursor.getString(bidOfferCursor.getColumnIndex("message"));
                        amount = bidOfferCursor.getFloat(bidOfferCursor.getColumnIndex("offered_cost"));

                    }
                }
            }
        }
        else
        {
            // A new bid with no offer charges the amount already stored on the request as its paid
            // amount.
            modelId = bidRequest.getModelId();
            amount = bidRequest.getPaidAmount();
        }

        // Payment starts straight from onCreate, with no user action. A screen made again, as
        // after a turn of the phone, gets the payment already open through onActivityResult.
        if (savedInstanceState == null) {
            startPayment();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The click sound plays after the default back handling has begun finishing this screen.
        globalState.playClick(R.raw.backbutton);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's name to SocialHelper each time it comes to the front.
        SocialHelper.setScreenName(this, getResources().getString(R.string.screen_paypal_screen));
    }

    /**
     * Builds a sale-intent payment in US dollars, with the model id as its description, and opens
     * the SDK's PaymentActivity. Request code 0 is never checked, because onActivityResult
     * branches on resultCode alone. new BigDecimal(amount) widens the float to double and keeps
     * that exact value, so an amount of 40.0 is sent as 40.
     */
    private void startPayment() {

        PayPalPayment payment = new PayPalPayment(new BigDecimal(amount), "USD", String.valueOf(modelId), PayPalPayment.PAYMENT_INTENT_SALE);

        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        intent.putExtra(PaymentActivity.EXTRA_PAYPAL_CONFIGURATION, payPalConfiguration);
        startActivityForResult(intent, 0);
    }

    /**
     * On RESULT_OK with a confirmation, this takes the payment id from the confirmation's
     * response.id field. It then follows one of two paths chosen by bidId and vendorId. A cancel
     * finishes this screen, and invalid extras only log, leaving the screen open with no payment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                PaymentConfirmation confirm = data
                        .getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    // The confirmation JSON is parsed again as an org.json object so the nested
                    // response.id can be read. A missing key throws JSONException, which is
                    // printed and ends the handling.
                    JSONObject jsonObject = new JSONObject(confirm.toJSONObject().toString());
                    String paymentId = jsonObject.getJSONObject("response").getString("id");

                    // No bid and no vendor: the paid request goes to the server as a new bid. It
                    // carries the payment id and a fresh BidOffer whose rmCost is the charged
                    // amount, serialized by Gson.
                    if (bidId == 0 && vendorId == 0) {
                        bidRequest.setPaymentId(paymentId);
                        BidOffer offer = new BidOffer();
                        offer.setRmCost(amount);
                        bidRequest.setBidOffer(offer);
                        Gson gson = new Gson();
                        String object = gson.toJson(bidRequest);
                        Log.d("Object", object);
                        SubmitBidTask task = new SubmitBidTask(object);
                        task.execute();
                    } else {
                        // An existing offer was paid for. The acceptance is written to the local
                        // client queue, which startFlushAsync is asked to flush at the end, and
                        // the competing offers are rejected on the server.
                        Date date = new Date();

                        String DTS = null;
                        try {
                            // URL-encoding the time text turns spaces into + and colons into %3A
                            // so it can travel as a query parameter. If encoding fails, DTS stays
                            // null and is stored as the text "null".
                            DTS = URLEncoder.encode(RMUtility.writeRMTime(date), "UTF-8");
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }

                        ClientQueueDao cd = new ClientQueueDao(database);
                        Cursor queuCursor = cd.getMaxId();
                        // The next queue id is one above the current maximum: a maximum of 7 gives
                        // 8. When the cursor has no first row, the id stays 1.
                        int id = 1;

                        if (queuCursor.moveToFirst()) {
                            id += queuCursor.getInt(0);
                        }

                        if (queuCursor != null && !queuCursor.isClosed()) {
                            queuCursor.close();
                        }

                        // The entry is typed RM_BID_OFFER_QUEUE and tied to the selected model id.
                        // That id must parse as an int, or NumberFormatException leaves this
                        // method, since only JSONException is caught.
                        cd.insertEntry(id, Integer.parseInt(globalState.getSelectedModelId()), 0, "RM_BID_OFFER_QUEUE");
                        QueParamsDao queParamsDao = new QueParamsDao(database);
                        // All parameters share the queue id so they read back as one entry, and
                        // every value is stored as text.
                        queParamsDao.insertParam(id, "VENDOR_ID", String.valueOf(vendorId));
                        queParamsDao.insertParam(id, "BID_ID", String.valueOf(bidId));
                        queParamsDao.insertParam(id, "PRODUCTION_DATE", String.valueOf(DTS));
                        queParamsDao.insertParam(id, "address_id", String.valueOf(addressId));

                        // Only the ORDER_ID insert's result is kept. A value above -1 is taken to
                        // mean the entry was written, and only then are the other offers rejected.
                        long num = queParamsDao.insertParam(id, "ORDER_ID", paymentId);
                        queParamsDao.insertParam(id, "PAID_AMOUNT", String.valueOf(amount));

                        BidOfferDao bidOfferDao = new BidOfferDao(database);

                        if (num > -1) {
                            Log.d("PayPalActivity", "data entered in queue");
                            // Reject the offers of the other vendors for this bid
                            bidOfferCursor = bidOfferDao.getOtherVendorOffers(this.bidId, vendorId);
                            // Each other vendor's offer gets its own server call, with a freshly
                            // encoded timestamp and status Rejected.
                            if (bidOfferCursor != null && bidOfferCursor.getCount() != 0) {
                                while (bidOfferCursor.moveToNext()) {
                                    String productionTime = null;
                                    try {
                                        productionTime = URLEncoder.encode(RMUtility.writeRMTime(new Date()), "UTF-8");
                                    } catch (UnsupportedEncodingException e1) {
                                        e1.printStackTrace();
                                        // An encoding failure returns from onActivityResult at
                                        // once, which skips setInProcess, the flush and the
                                        // success screen.
                                        return;
                                    }

                                    int vendor_id = bidOfferCursor.getInt(bidOfferCursor.getColumnIndex("vendor_id"));
                                    int bid_id = bidOfferCursor.getInt(bidOfferCursor.getColumnIndex("bid_id"));

                                    String url = globalState.getServiceUrl() + "/bidResource/rejectBidOfferWithReason?" + "userId=" + globalState.getSelectedModelId() + "&&vendorId=" + vendor_id + "&&bidId=" + bid_id + "&&productionDate=" + productionTime + "&&status=Rejected";
                                    Log.d("REJECT URL", "" + url);
                                    // Only a trimmed reply of exactly "success" removes anything
                                    // locally. Any other reply keeps the local offer, its
                                    // notification flag and its messages.
                                    String result = StringUtils.trim(CallService.getBgServerData(this, url));
                                    Log.d("REJECT RESULT :  ", "" + result);
                                    if (StringUtils.isNotBlank(result)) {

                                        if (result.equals("success")) {

                                            // After a confirmed rejection, that vendor's offer
                                            // row, notification flag and bid messages for this bid
                                            // are removed.
                                            bidOfferDao.deleteByVendorAndBid(vendor_id, bid_id);

                                            PotteryUtil util = new PotteryUtil();
                                            util.clearNotificationFlag(bid_id, vendor_id, "BidOffer", 0);

                                            BidMessageDao dao = new BidMessageDao(database);
                                            dao.deleteMessages(bid_id, vendor_id);
                                        }
                                    }
                                }
                            }

                        }

                        // Whether or not the queue write succeeded, the paid offer is marked in
                        // process and a queue flush starts before the success screen opens. This
                        // activity is not finished here, so it stays on the back stack.
                        bidOfferDao.setInProcess(vendorId, bidId);
                        globalState.getCallback().startFlushAsync();

                        Intent i = new Intent(this, PaypalSuccessActivity.class);
                        i.putExtra("MODEL_ID", modelId);
                        startActivity(i);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(TAG, "The user canceled.");
            // Cancelling the PayPal screen also closes this one.
            finish();
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            Log.i(TAG, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        }
    }

    /**
     * Keeps the bid JSON in the client queue after a failed submission, then shows the message.
     * The entry type and the single parameter name are both globalState.successBidAction. The id
     * is the current maximum plus one, as in onActivityResult.
     */
    private void queueFailedBid(String data, String message) {
        //insert data into queue
        ClientQueueDao cd = new ClientQueueDao(globalState.getDatabase());
        Cursor qCursor = cd.getMaxId();
        int qid = 1;

        if (qCursor.moveToFirst()) {
            qid += qCursor.getInt(0);
        }

        cd.insertEntry(qid, Integer.parseInt(globalState.getSelectedModelId()), 0, globalState.successBidAction);
        QueParamsDao paramDao = new QueParamsDao(globalState.getDatabase());
        paramDao.insertParam(qid, globalState.successBidAction, data);
        if (qCursor != null && !qCursor.isClosed())
            qCursor.close();

        showMessageDialog(message);
    }

    /**
     * Shows a non-cancelable dialog from R.layout.pay_message, so its only way out is the OK
     * button. That button vibrates, plays a sound and returns to HomeActivity with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.pay_message, null);

        builder.setView(dialogLayout);
        final Dialog dialog = builder.create();
        dialog.setCancelable(false);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogeAnimation;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        TextView txtMessage = (TextView) dialogLayout.findViewById(R.id.messageLabel);
        txtMessage.setText(message);

        Button btnOk = (Button) dialogLayout.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                globalState.vibrate2();
                globalState.playStart(R.raw.udone);
                Intent i = new Intent(PayPalActivity.this, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Builds the same sale payment as startPayment from the current amount and modelId, so its
     * result passes through the same onActivityResult.
     */
    @Override
    public void onClick(View v) {
        PayPalPayment payment = new PayPalPayment(new BigDecimal(amount), "USD", String.valueOf(modelId), PayPalPayment.PAYMENT_INTENT_SALE);

        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        intent.putExtra(PaymentActivity.EXTRA_PAYPAL_CONFIGURATION, payPalConfiguration);
        startActivityForResult(intent, 0);
    }

    /**
     * doInBackground returns 1 when the server accepted the bid and the reply was saved locally, 2
     * when the server reply fails StringUtils.isNotBlank, and 3 when waitForConnectivity reports false.
     */
    class SubmitBidTask extends BZAsyncTask<Void, Void, Integer> {
        /**
         * Non-cancelable dialog shown in onPreExecute and dismissed first thing in onPostExecute.
         */
        private AlertDialog progressDialog;
        private AlertDialog.Builder dialogBuilder;
        /**
         * Gson JSON of the paid request. It is posted to the server and, on failure, queued
         * unchanged by queueFailedBid.
         */
        private String bidJson;

        public SubmitBidTask(String bidJson) {
            super();
            this.bidJson = bidJson;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // The dialog is dismissed before any branch, so it never stays over the success screen
            // or the error dialog.
            DialogHelper.dismissDialog(progressDialog);

            final Intent intent = new Intent(PayPalActivity.this, HomeActivity.class);

            // Values other than 1, 2 or 3 only close the dialog. Case 1 is the only one that
            // finishes this activity.
            switch (result) {
                case 1:
                    Intent i = new Intent(PayPalActivity.this, PaypalSuccessActivity.class);
                    i.putExtra("MODEL_ID", modelId);
                    startActivity(i);
                    finish();
                    break;

                // A blank server reply (2) and a missing connection (3) both queue the same JSON
                // and differ only in the message shown.
                case 2:
                    queueFailedBid(bidJson, getResources().getString(R.string.error_while_adding_bid));
                    break;

                case 3:
                    queueFailedBid(bidJson, getResources().getString(R.string.error_while_adding_bid_to_local));
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(PayPalActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_layout, null);
            TextView dialogMsg = (TextView) layout.findViewById(R.id.dialogmessage);
            dialogMsg.setText(getResources().getString(R.string.auto_bid_added_message));

            dialogBuilder = new AlertDialog.Builder(PayPalActivity.this);
            dialogBuilder.setView(layout);

            progressDialog = dialogBuilder.create();
            progressDialog.getWindow().getAttributes().windowAnimations = R.style.DialogeAnimation2;
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // false yields 3 without any server request.
            boolean isOnlineAndLoggedIn = ConnectivityReceiver.waitForConnectivity();
            if (!isOnlineAndLoggedIn) return 3;
            String url = globalState.getServiceUrl() + "/bidResource/addNewBidRequestWithBidOffer";
            String result = CallService.postBgJsonData(globalState.getApplicationContext(), bidJson, url);
            if (StringUtils.isNotBlank(result)) {
                Gson gson = new Gson();
                // The parsed reply replaces the activity's bidRequest field before saveBidRequest
                // copies it locally. saveBidRequest catches its own exceptions, so any non-blank
                // reply that Gson parses yields 1.
                bidRequest = gson.fromJson(result, BidRequest.class);
                saveBidRequest(bidRequest);
                return 1;
            } else return 2;
        }
    }

}

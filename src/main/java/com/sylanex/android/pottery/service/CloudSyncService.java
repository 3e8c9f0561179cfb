/*
 * Keeps a local SQLite store and a remote REST service in step, in both directions. flush loads
 * the last sync date and user id from the user info table. processQueue then rebuilds each queued
 * action from its params and sends it through CallService; most handlers delete the entry only
 * once the server confirms it. syncNotificationsAll starts one thread per fetch task, and these
 * pull bids, offers, messages, productions, models, costs and user data into DAO tables,
 * preferences and files. The threads share the instance fields, and static RMGlobalState flags
 * tell other code that data has arrived. startFlushAsync runs flush off the caller's thread, and
 * flushes under five seconds apart are skipped.
 */
package com.sylanex.android.pottery.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.belvenor.sylanex.common.bo.BidOffer;
import com.belvenor.sylanex.common.bo.BidRequest;
import com.belvenor.sylanex.common.bo.BidRequestEstimationCosts;
import com.belvenor.sylanex.common.bo.Feedback;
import com.belvenor.sylanex.common.bo.Model;
import com.belvenor.sylanex.common.bo.Model3DPaint;
import com.belvenor.sylanex.common.bo.ModelCorrupted;
import com.belvenor.sylanex.common.bo.ModelCorruptedCRV;
import com.belvenor.sylanex.common.bo.Production;
import com.belvenor.sylanex.common.bo.RMNotification;
import com.belvenor.sylanex.common.bo.RMNotificationFlag;
import com.belvenor.sylanex.common.bo.SylaNexCosts;
import com.belvenor.sylanex.common.bo.SylaNexPoints;
import com.belvenor.sylanex.common.bo.ShippingAddress;
import com.belvenor.sylanex.common.bo.Store;
import com.belvenor.sylanex.common.bo.User;
import com.belvenor.sylanex.common.bo.Vendor;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.PayPalActivity;
import com.sylanex.android.pottery.database.BidMessageDao;
import com.sylanex.android.pottery.database.BidOfferDao;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.EstimationCostsDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.NotificationFlagsAdapter;
import com.sylanex.android.pottery.database.NotificationsAdapter;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.database.PaletteStoreDao;
import com.sylanex.android.pottery.database.ProductionBuildStatusAdapter;
import com.sylanex.android.pottery.database.ProductionDao2;
import com.sylanex.android.pottery.database.ProductionStatusDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.ShippingAddressDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.database.VendorInfoTable;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.ModelFileDownloader;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries the database handle, user id and sync date for all its fetch threads and
 * executor tasks. Apart from the volatile flushing flag, fetchBidMessages is the only member that
 * takes a lock, as a synchronized method on this instance.
 */
@SuppressLint("SimpleDateFormat")
public class CloudSyncService {
    /**
     * Loaded from the lastsync_date column at the start of each flush, and null before the first
     * one. The incremental fetches URL-encode it into their lastSyncDate query value, and most of
     * them skip their request when it is empty.
     */
    String lastSyncDate;
    /**
     * Stays 0 when the constructor finds no user row. flush reloads it, and processQueue
     * overwrites it with the user id of each queue row before dispatching that row. Request
     * builders therefore see the id of the entry being processed, and the last row's id
     * afterwards.
     */
    int userId = 0;
    SQLiteDatabase database;
    RMGlobalState appState = null;
    Context context = null;
    /**
     * Set by flush for the span of processQueue and syncNotificationsAll, and cleared in its
     * finally block. It is volatile so the thread in startFlushAsync reads the current value
     * before it starts another FlushTask.
     */
    volatile boolean flushing = false;
    /**
     * Used only as the log tag in sendModelQueue and sendModelToServer. updateLocalModels2
     * declares a local variable of the same name that hides it.
     */
    private String modelType = "VASE";
    /**
     * Queue action name that processQueue routes to sendBidMessage. The two fields below are param
     * names that sendBidMessage looks up in the queue params; syncNotificationFlags also uses the
     * date name.
     */
    public static String bidMessageEntityName = "RM_BID_MESSAGE_ENTITY";
    public static String bidMessageTypeName = "BID_MESSAGE";
    public static String createDateColumn = "CREATE_DATE";
    String logTag = "CloudSync";

    /**
     * Reads uid from the first user info row so that userId is set before any flush. flush reads
     * it again, so this value only matters for public calls made before the first flush, such as
     * sendModelToServer.
     */
    public CloudSyncService(Context context, RMGlobalState rmApp) {
        super();
        this.context = context;
        this.appState = rmApp;

        this.database = appState.getDatabase();
        UserInfoTable userInfoTable = new UserInfoTable(database);
        Cursor userCursor = userInfoTable.getUserInfo();
        userCursor.moveToFirst();

        // With no rows the count test fails and userId keeps its default of 0. The cursor is
        // closed in either case.
        if (userCursor != null && userCursor.getCount() != 0) {
            this.userId = userCursor.getInt(userCursor.getColumnIndex("uid"));
        }

        userCursor.close();

        Log.d(logTag, "rm uid :" + userId);
    }

    /**
     * Pulls the bid offers changed since lastSyncDate and mirrors them locally, passing
     * appState.getSelectedModelId() as the userId value. Each array element is parsed with Gson.
     * An offer whose status names a rejection or deletion removes the local offer for that vendor
     * and bid. Any other offer is inserted together with its vendor's row and image. With an empty
     * lastSyncDate no request is made, and only the log and flag steps run.
     */
    private void getBidOffers() {
        Log.d("BIDOFFERS", "getBidOffersStarted()");

        String serverUrl = null;
        String result = null;
        VendorInfoTable vendorInfoTable = new VendorInfoTable(database);
        BidOfferDao bidOfferDao = new BidOfferDao(database);

        try {
            // result stays null unless this branch runs, and the isNotEmpty test below then sends
            // the method to its else branch.
            if (!org.apache.commons.lang3.StringUtils.isEmpty(lastSyncDate)) {
                String encodedDate = URLEncoder.encode(lastSyncDate, "UTF-8");
                serverUrl = appState.getServiceUrl()
                        + "/bidResource/retrieveBidOffersLastSyncDate?userId="
                        + appState.getSelectedModelId() + "&&lastSyncDate="
                        + encodedDate;
                // The reply body is the raw JSON text; a null or empty reply counts as no offers.
                result = CallService.getServerData(serverUrl);
            }

            Log.i(logTag, "Bid Offers server url : " + serverUrl);
            Log.i(logTag, "Bid Offers : " + result);

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(result)) {
                Log.d("FIREBASE", "we have bid offers");

                // A reply that is not a JSON array throws JSONException here, which the first
                // catch logs, and nothing from this response is stored.
                JSONArray offerArray = new JSONArray(result);

                BidOfferDao offerDao = new BidOfferDao(database);
                Gson gson = new Gson();

                // Each element is turned back into text and parsed by Gson into a BidOffer, so the
                // values below come through its getters rather than through JSONObject lookups.
                for (int counter = 0; counter < offerArray.length(); counter++) {
                    JSONObject offerObject = (JSONObject) offerArray
                            .get(counter);
                    String offerString = offerObject.toString();

                    BidOffer bidOffer = gson.fromJson(offerString,
                            BidOffer.class);

                    Vendor vendor = bidOffer.getVendor();

                    String modelName = bidOffer.getModelName();
                    String offerStatus = bidOffer.getStatus();
                    String createDate = bidOffer.getCreateDate();
                    String finishingType = bidOffer.getOtherData();
                    String modifiedDate = bidOffer.getModifiedDate();
                    double offeredCost = bidOffer.getOfferedCost();
                    int offeredUserId = bidOffer.getUserId();
                    int offeredTime = bidOffer.getOfferedTime();
                    int offeredVendorId = bidOffer.getVendorId();
                    int bidId = bidOffer.getBidId();
                    String vendorWebsite = vendor.getVendorWebsite();
                    // If readRMTime returns null for either date, the toString calls in the log
                    // below throw. The generic catch then ends the loop, and the remaining offers
                    // in this reply are not stored in this run.
                    Timestamp createDate_RM = RMUtility.readRMTime(createDate);
                    Timestamp modifiedDate_RM = RMUtility
                            .readRMTime(modifiedDate);
                    Log.d(logTag, "create date and modified date from server : "
                            + createDate_RM.toString() + ","
                            + modifiedDate_RM.toString());

                    // Matching is case-insensitive for the five exact names but case-sensitive for
                    // the substring. "RejectedHighPrice" and "OtherVendorChosen" both delete,
                    // while a status of "other" matches none of the tests and is inserted.
                    if (offerStatus.equalsIgnoreCase("Rejected")
                            || offerStatus.equalsIgnoreCase("RejectedHighPrice")
                            || offerStatus.equalsIgnoreCase("RejectedLongTime")
                            || offerStatus.contains("Other")
                            || offerStatus.equalsIgnoreCase("Deleted-Vendor")
                            || offerStatus.equalsIgnoreCase("Deleted-Admin")) {
                        // The removal is keyed by vendor and bid id, so only this vendor's offer
                        // on this bid is dropped and other vendors' offers on the same bid stay.
                        offerDao.deleteByVendorAndBid(offeredVendorId, bidId);
                    } else {
                        // The rating argument is fixed at 0.0f and the text after the offered time
                        // is a single space. Both timestamps are stored in Timestamp.toString
                        // form, yyyy-mm-dd hh:mm:ss.fffffffff.
                        long bidOfferId = bidOfferDao.insertOffer(offeredUserId, modelName,
                                vendorWebsite, finishingType, 0.0f, offeredCost,
                                offeredTime, " ", offeredVendorId, bidId,
                                modifiedDate_RM.toString(), offerStatus,
                                createDate_RM.toString());
                        Log.d("INSERTED", "INSERTED : " + bidOfferId);

                        int vendorId = vendor.getVendorId();
                        String address1 = vendor.getAddress1();
                        String address2 = vendor.getAddress2();
                        String address3 = vendor.getAddress3();
                        String vendorName = vendor.getVendorName();
                        int bidsOffered = vendor.getBidsOffered();
                        int bidAccepted = vendor.getBidAccepted();
                        float vendorRating = vendor.getVendorRating();
                        double dollarsEarned = vendor.getDollarsEarned();
                        int createdModels = vendor.getCreatedModels();
                        String geners = vendor.getGeners();
                        String materials = vendor.getMaterials();
                        String vendorDescription = vendor
                                .getVendorDescription();

                        // The vendor image is downloaded on this thread for every stored offer,
                        // even when the vendor row already exists. A reply with ten offers from
                        // one vendor therefore makes ten image requests.
                        String vendorImageUrl = appState.getImageLoaderUrl()
                                + "/getVendorImg?vendorId=" + vendorId;
                        Bitmap vendorImage = PotteryUtil
                                .downloadBitmap(vendorImageUrl);

                        Log.d("VENDOR RATING", "cloudsync : " + vendorRating);

                        // Vendor fields come from the vendor object nested in the offer, and
                        // dollarsEarned narrows from double to float for the table.
                        vendorInfoTable.insertVendor(vendorId, vendorName,
                                vendorWebsite, address1, address2, address3,
                                bidsOffered, bidAccepted, vendorRating,
                                (float) dollarsEarned, createdModels,
                                PotteryUtil.bitmapToPngBytes(vendorImage),
                                geners, materials, vendorDescription);
                        Log.d("FIREBASE", "Bid Offer  inserted :"
                                + counter + 1);
                    }
                }
            } else {
                Log.d("FIREBASE", "we DON'T  have bid Offer");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(logTag, "Execption in bid offers :" + e.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set even after an error, so listeners refresh in either case.
        RMGlobalState.hasUpdate = true;

        Log.d("BIDOFFERS", "getBidOffersEnded");
    }

    /**
     * Mirrors the user's bid requests changed since lastSyncDate. A deleted status of 0 updates
     * the local row, or inserts it when no row was updated. A status of 1 removes the request and
     * every local offer for that bid, and any other value is ignored. The model name is read from
     * the local table by model id, so a request whose model is not stored locally is neither
     * updated nor inserted.
     */
    private void getBidRequests() {
        BidRequestDao bidRequestDao = new BidRequestDao(database);

        String result = null;
        try {
            if (!org.apache.commons.lang3.StringUtils.isEmpty(lastSyncDate)) {
                String url = URLEncoder.encode(lastSyncDate, "UTF-8");
                // The same variable first holds the request URL and then, after the call below,
                // the server's reply. With an empty lastSyncDate it stays null and the loop is
                // skipped.
                result = appState.getServiceUrl()
                        + "/bidResource/retrieveBidRequestsLastSyncDate?userId="
                        + userId + "&&lastSyncDate=" + url;

                result = CallService.getServerData(result);
                Log.d(logTag, "Bid Requests from server :" + result);
            }

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(result)) {
                Log.d("FIREBASE", "bid request : we have bid requests");

                JSONArray bidRequestsJsonArray = new JSONArray(result);
                Gson gson = new Gson();

                for (int j = 0; j < bidRequestsJsonArray.length(); j++) {
                    JSONObject bidJsonObj = (JSONObject) bidRequestsJsonArray
                            .get(j);
                    String bidRequestStr = bidJsonObj.toString();
                    BidRequest bidRequest = gson.fromJson(bidRequestStr,
                            BidRequest.class);
                    int bidRequestIsActive = bidRequest.getDeletedStatus();
                    int bidRequestId = bidRequest.getBidId();

                    if (bidRequestIsActive == 0) {
                        double size = bidRequest.getSize();
                        int maxTime = bidRequest.getMaxTime();
                        int bidUserId = bidRequest.getuId();
                        String material2 = bidRequest.getMaterial();
                        double maxCost = bidRequest.getMaxCost();
                        int bidModelId = bidRequest.getModelId();
                        String bidType = bidRequest.getMakeType();
                        String createDoubleDate = bidRequest.getCreateDate();
                        Timestamp timestamp = RMUtility
                                .readRMTime(createDoubleDate);
                        String bidStatus = bidRequest.getStatus();
                        String finishingType = bidRequest.getFinishingType();

                        Cursor modelCursor = bidRequestDao
                                .getModelName(bidModelId);

                        if (modelCursor != null
                                && modelCursor.getCount() != 0) {
                            modelCursor.moveToFirst();

                            String bidModelName = modelCursor
                                    .getString(modelCursor
                                            .getColumnIndex("model_name"));

                            Log.d(logTag, "NEW MODEL NAME : "
                                    + bidModelName);

                            // updateBidRequest returns the count of changed rows. For example, bid
                            // 42 not yet stored gives 0, and since 42 is positive the insert below
                            // adds it with its creation time and finishing type, which the update
                            // does not set.
                            long bidUpdateResult = bidRequestDao
                                    .updateBidRequest(bidUserId, bidRequestId,
                                            bidModelName, material2,
                                            (float) size, (float) maxCost,
                                            maxTime, bidModelId, bidStatus,
                                            bidType);

                            Log.d(logTag, "BigRequest table updated :"
                                    + bidUpdateResult);

                            if (bidUpdateResult < 1 && bidRequestId > 0) {
                                bidRequestDao.insertRequest(bidUserId,
                                        bidRequestId, bidModelName, material2,
                                        (float) size, (float) maxCost,
                                        maxTime, bidModelId, bidStatus,
                                        bidType, timestamp.toString(),
                                        finishingType);

                                Log.i(logTag,
                                        "New bid request created in local bid request table");
                            }
                        }
                        // The cursor is closed whether or not a model name was found; the status 1
                        // branch never opens one.
                        if (modelCursor != null) {
                            modelCursor.close();
                        }
                    } else if (bidRequestIsActive == 1) {
                        BidOfferDao bidOfferDao = new BidOfferDao(database);

                        // Offers are removed together with the request, so none stays stored for a
                        // bid that no longer exists locally.
                        bidRequestDao.deleteByBidId(bidRequestId);
                        bidOfferDao.deleteByBidId(bidRequestId);
                    }
                }
            } else {
                Log.d("FIREBASE", "bid request : we DONT have bid requests");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the sylanex_points value of the first user info row, or 0 when there is no row.
     * processReallyPoints adds a confirmed purchase to this value.
     */
    private int getReallyPoints() {

        int points = 0;
        UserInfoTable userInfoTable = new UserInfoTable(database);
        Cursor userInfoCursor = userInfoTable.getPoints();

        if (userInfoCursor != null && userInfoCursor.getCount() != 0) {
            if (userInfoCursor.moveToFirst()) {
                points = userInfoCursor.getInt(userInfoCursor
                        .getColumnIndex("sylanex_points"));
                Log.d(logTag, "updated poitns :" + points);
            }

            userInfoCursor.close();
        }

        return points;
    }

    /**
     * Same lookup as getReallyPoints but for the sylanex_points_silver column, used for the silver
     * balance in processReallyPoints.
     */
    private int getSilverPoints() {

        int points = 0;
        UserInfoTable userInfoTable = new UserInfoTable(database);
        Cursor userInfoCursor = userInfoTable.getPoints();

        if (userInfoCursor != null && userInfoCursor.getCount() != 0) {
            if (userInfoCursor.moveToFirst()) {
                points = userInfoCursor.getInt(userInfoCursor
                        .getColumnIndex("sylanex_points_silver"));
                Log.d(logTag, "updated poitns :" + points);
            }

            userInfoCursor.close();
        }

        return points;
    }

    /**
     * Fetches app-version state and user notifications and stores them in the notifications table.
     * It runs on the flush thread itself, ahead of the fetch threads, and has no catch around the
     * parse. A reply that Gson cannot read as a User therefore throws out through
     * syncNotificationsAll before any fetch thread starts, and flush then skips writing the new
     * sync date.
     */
    private void fetchNotifications() {
        // Returns at once when lastSyncDate is null, empty or whitespace, so nothing is requested
        // before the first recorded sync.
        if (!org.apache.commons.lang3.StringUtils.isNotBlank(lastSyncDate)) {
            return;
        }
        String encodedLastSyncDate = null;
        try {
            encodedLastSyncDate = URLEncoder.encode(lastSyncDate, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // These defaults are reported when the package lookup fails: name "1.0" and code -1.
        String appVersionName = "1.0";
        int appVersionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            // Flags of 0 read only this app's own version name and integer version code.
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionName = pInfo.versionName;
            appVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // Float.parseFloat needs the version name to be a plain decimal. For example, "1.4" is
        // sent as 1.4, while a name such as "1.4.2" is sent as it is, URL-encoded.
        String versionNameParam;
        try {
            versionNameParam = String.valueOf(Float.parseFloat(appVersionName));
        } catch (NumberFormatException e) {
            versionNameParam = encodeParam(appVersionName);
        }
        String userNotificationsUrl = appState.getServiceUrl()
                + "/user/retrieveUserNotifications?userId=" + userId
                + "&&platform=android" + "&&versionName="
                + versionNameParam + "&&versionCode="
                + appVersionCode + "&&lastSyncDate=" + encodedLastSyncDate;

        Log.d(logTag, "Notifications URL : " + userNotificationsUrl);

        String notificationsResult = null;

        notificationsResult = CallService
                .getServerData(userNotificationsUrl);

        Log.d(logTag, "Notification result : " + notificationsResult);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(notificationsResult)) {
            // The adapter takes appState.getDatabase() directly, the same source flush uses to set
            // the database field.
            NotificationsAdapter notificationsAdapter = new NotificationsAdapter(appState.getDatabase());

            // The update notice takes the next id after the largest stored one; with ids up to 7
            // stored, it gets id 8.
            int count = notificationsAdapter.getMaxId();

            Gson userInfoGson = new Gson();
            User rmUserObject = userInfoGson.fromJson(notificationsResult, User.class);
            if (rmUserObject != null) {
                // A getUpdateRequired value other than 1 is stored as the text of a new type 1 row
                // with a null second field. A value of 1 adds no row.
                int latestAppVersion = rmUserObject.getAppVersion().getUpdateRequired();
                if (latestAppVersion != 1) {
                    notificationsAdapter.insertNotification(++count, String.valueOf(latestAppVersion), null, 1);
                    Log.d("NotificationsAdapter", "AppVersion record is inserted in RMNotification Table");
                }
                // Each server notification is stored under its own message id with type 3 and an
                // empty second field. The version row, by contrast, takes the next local id.
                List<RMNotification> rmNotificationsList = rmUserObject.getRmNotificationsList();
                for (int counter = 0; counter < rmNotificationsList.size(); counter++) {
                    int messageId = rmNotificationsList.get(counter).getMsgId();
                    String notificationMessage = rmNotificationsList.get(counter).getMsg1();
                    Log.d(logTag, "message : " + notificationMessage);
                    notificationsAdapter.insertNotification(messageId, notificationMessage, "", 3);
                    Log.d("NotificationsAdapter", "AppVersion record is inserted in RMNotification Table");
                }
            }
        }
    }

    /**
     * Refreshes the rating of every local production, with one request per production row and no
     * date filter, so the work grows with the number of stored productions.
     */
    private void fetchProductionRatings() {
        ProductionDao2 productionDao2 = new ProductionDao2(database);

        Cursor productionCursor = productionDao2.getAll();

        for (int i = 0; i < productionCursor.getCount(); i++) {
            productionCursor.moveToPosition(i);

            String productionId = productionCursor.getString(productionCursor
                    .getColumnIndex("production_id"));

            // Each production has its own catch, which swallows any failure silently, so one bad
            // reply only skips that production.
            try {
                String url = appState.getServiceUrl()
                        + "/productionResource/retrieveProductionRating?productionId="
                        + productionId;

                Log.i(logTag, "production RATING URL : " + url);
                // The requests run one after another on this thread.
                String productionRatingJsonStr = CallService.getServerData(url);
                Log.i(logTag, "Production RATING RESULT  : "
                        + productionRatingJsonStr);

                if (!org.apache.commons.lang3.StringUtils.isEmpty(productionRatingJsonStr)) {
                    Gson productionGson = new Gson();
                    Production productionByRatingJson = productionGson
                            .fromJson(productionRatingJsonStr,
                                    Production.class);

                    int tempProductionId = productionByRatingJson
                            .getProductionId();

                    String prodRatingDate = productionByRatingJson
                            .getRatingDate();
                    double productionRating = productionByRatingJson.getRating();

                    // Ratings are written only when the server supplied a date. A missing date, or
                    // the literal text "null", leaves the stored rating untouched. The update uses
                    // the production id from the reply, not the id of the local row being walked.
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(prodRatingDate)
                            && !prodRatingDate.equalsIgnoreCase("null")) {

                        // Production Rating update in production table
                        productionDao2.updateRating(tempProductionId, productionRating,
                                RMUtility.readRMTime(prodRatingDate).toString());
                    }
                }
            } catch (Exception e) {
            }
        }

        productionCursor.close();
    }

    /**
     * Pulls status changes since lastSyncDate for each local production and appends them to the
     * production status table. With an empty lastSyncDate no production is requested, yet the loop
     * still walks every row and the flag at the end is still set.
     */
    private void fetchProductionStatuses() {
        ProductionDao2 productionDao2 = new ProductionDao2(database);
        Cursor productionCursor = productionDao2.getAll();
        for (int i = 0; i < productionCursor.getCount(); i++) {
            productionCursor.moveToPosition(i);
            String productionId = productionCursor.getString(productionCursor
                    .getColumnIndex("production_id"));

            try {
                String server_url = null;
                String productionStatus = null;

                if (!org.apache.commons.lang3.StringUtils.isEmpty(lastSyncDate)) {
                    String dateStr = URLEncoder.encode(lastSyncDate, "UTF-8");
                    server_url = appState.getServiceUrl()
                            + "/productionResource/getProductionStatus?productionId="
                            + productionId + "&&lastSyncDate=" + dateStr;

                    productionStatus = CallService
                            .getServerData(server_url);
                }

                Log.d(logTag, "production status update url : "
                        + server_url);
                Log.i(logTag, "Production Status : " + productionStatus);

                if (!org.apache.commons.lang3.StringUtils.isEmpty(productionStatus)) {
                    Log.d("PRODUCTION DATE : ", "RESULT DECODE STARTED");
                    ProductionStatusDao productionStatusDao = new ProductionStatusDao(
                            database);
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type, so Gson builds Production
                    // objects rather than maps.
                    Type type = new TypeToken<List<Production>>() {
                    }.getType();

                    List<Production> productionProductionsList = gson
                            .fromJson(productionStatus, type);

                    for (int counter = 0; counter < productionProductionsList
                            .size(); counter++) {
                        Production productionObject = productionProductionsList
                                .get(counter);

                        // The reply's production id is passed as the first argument of
                        // insertStatus, and each item's creation date becomes the status time.
                        int prmn_modelId = productionObject.getProductionId();
                        int prmn_userid = productionObject.getSenderId();
                        String prmn_lastSyncDate = productionObject.getCreateDate();
                        int prmn_statuscode = productionObject.getStatusCode();
                        String message = productionObject.getStatusMessage();
                        String senderType = productionObject.getSenderType();
                        Log.d("PRODUCTION DATE : ", "MESSAGE IS  : " + message);
                        // The sender type is trimmed when present and passed on as null when
                        // absent.
                        if (senderType != null) {
                            senderType = senderType.trim();
                        }

                        // If this date cannot be read and readRMTime returns null, toString
                        // throws. The catch below then skips the remaining statuses of this
                        // production.
                        Timestamp timestamp = RMUtility.readRMTime(prmn_lastSyncDate);
                        productionStatusDao.insertStatus(
                                prmn_modelId, prmn_userid, timestamp.toString(), prmn_statuscode, message, senderType);
                        Log.d("PROD  DATA  INSERTED : ", "PRODUCTION STATUS DATA INSERTED AND DATE IS  : " + timestamp.toString());
                    }
                }
            } catch (Exception e) {
                Log.d(logTag, "production status crashed");
                e.printStackTrace();
            }
        }
        // Set after the loop, also when there are no productions or every request failed. flush
        // sets it too when it skips a pass, so the flag ends up true after either path.
        RMGlobalState.isRendering = true;
    }

    /**
     * Asks the server which of the user's models the ray tracer is still processing and which it
     * has finished. It records that as each local model's description, and queues a download of
     * the type-14 file for each finished id.
     */
    private void fetchRayTraceStatus() {
        try {
            String url = appState.getServiceUrl() + "/modelResource/retrieveRayTracerModels?userId=" + userId;
            Log.d(logTag, "getSylaNexCosts: url:" + url);
            String rayTracerResult = CallService.getServerData(url);
            Log.d(logTag, "getSylaNexCosts: Result: " + rayTracerResult);
            if (org.apache.commons.lang3.StringUtils.isNotBlank(rayTracerResult)) {
                Model rayTracerModel = null;
                Gson modelGson = new Gson();
                rayTracerModel = modelGson.fromJson(rayTracerResult, Model.class);
                List<Integer> processingIds = rayTracerModel.getRayTracerProcessingModelIds();
                List<Integer> finishedIds = rayTracerModel.getRayTracerFinishedModelIds();
                LocalModelAdapter localModelAdapter = new LocalModelAdapter(database, context);
                // A new pool of ten threads is made on each call. The shutdown below stops new
                // tasks but lets the queued downloads run, and this method returns without waiting
                // for them.
                ExecutorService exServer = Executors.newFixedThreadPool(10);
                for (int i = 0; i < processingIds.size(); i++) {
                    localModelAdapter.updateDescription("processing", processingIds.get(i));
                }
                for (int j = 0; j < finishedIds.size(); j++) {
                    localModelAdapter.updateDescription("finished", finishedIds.get(j));
                    exServer.execute(new ModelFileDownloader(PotteryUtil.buildModelFileName(finishedIds.get(j), 14), finishedIds.get(j)));
                }
                exServer.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the price and reward table, which has no user or date filter, into shared preferences
     * and the estimation cost table. Each value from a parsed reply is written under a fixed key,
     * so these keys must match the ones readers use. A JsonSyntaxException is caught by the inner
     * handler and other failures by the outer one.
     */
    private void fetchSylaNexCosts() {
        // The editor is created before the request, but nothing is written unless a reply parses
        // to a non-null object.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE).edit();
        try {
            String url = appState.getServiceUrl()
                    + "/sylaNexCostsResource/retrieveSylaNexCosts";
            Log.d(logTag, "getSylaNexCosts: url:" + url);
            String sylaNexCostsResult = CallService.getServerData(url);
            Log.d(logTag, "getSylaNexCosts: Result: "
                    + sylaNexCostsResult);

            if (org.apache.commons.lang3.StringUtils.isNotBlank(sylaNexCostsResult)) {
                try {
                    SylaNexCosts sylaNexCostsObject = null;
                    Gson sylaNexCostsGson = new Gson();
                    sylaNexCostsObject = sylaNexCostsGson.fromJson(
                            sylaNexCostsResult, SylaNexCosts.class);

                    if (sylaNexCostsObject != null) {

                        int modelExportCostInt = sylaNexCostsObject
                                .getModelExportCost();
                        int bidRequestCost = sylaNexCostsObject
                                .getBidRequestCost();
                        int cgModelBuyCost = sylaNexCostsObject
                                .getCgModelBuyCost();

                        String modelExportCostArray = sylaNexCostsObject
                                .getModelExportAllCosts();
                        String modelExportSizeAllSizes = sylaNexCostsObject
                                .getModelExportAllSizes();

                        int addsDisabledCost = sylaNexCostsObject
                                .getAdsDisableCost();

                        int smashGalleryPoints = sylaNexCostsObject
                                .getRedeemSmashGalleryPoints();

                        int hitsSmashGallery = sylaNexCostsObject
                                .getHitsSmashGallery();

                        int sprayCost = sylaNexCostsObject.getSprayCost();

                        int stencilCost = sylaNexCostsObject
                                .getStencilCost();

                        int modelsave_rewared_video = sylaNexCostsObject
                                .getRewardVideoPointsModelSave();

                        float bidOfferCommission = sylaNexCostsObject
                                .getSylaNexComission();
                        float sylaNexShippingCost = sylaNexCostsObject
                                .getSylaNexShippingCost();

                        // Integer costs go in as ints, the commission and shipping cost as floats,
                        // and the export cost list and size list as the strings the server sent.
                        editor.putInt("export_cost", modelExportCostInt);
                        editor.putInt("bid_req_cost", bidRequestCost);
                        editor.putInt("cg_buy_model_cost", cgModelBuyCost);
                        editor.putString("rm_export_cost_array",
                                modelExportCostArray);
                        editor.putString("rm_export_sizes_array",
                                modelExportSizeAllSizes);

                        editor.putInt("disableadscost", addsDisabledCost);

                        editor.putInt("smashgallerycost", smashGalleryPoints);
                        editor.putInt("smashgalleryhits", hitsSmashGallery);

                        editor.putInt("spraycost", sprayCost);
                        editor.putInt("stencilcost", stencilCost);
                        editor.putInt("modelsaverewaredvideo",
                                modelsave_rewared_video);

                        editor.putFloat("bid_offer_commission",
                                bidOfferCommission);

                        editor.putFloat("rm_shipping_cost",
                                sylaNexShippingCost);
                        // apply updates the in-memory preferences at once and writes them to disk
                        // in the background, so readers in this process see the new values right
                        // away.
                        editor.apply();

                        List<BidRequestEstimationCosts> bidEstimationList = sylaNexCostsObject
                                .getBidRequestEstimationCostsList();

                        // Rows whose material name is null, empty or whitespace are skipped. The
                        // rest are inserted with their matte and gloss cubic and handling costs
                        // and their creation date.
                        if (bidEstimationList != null
                                && bidEstimationList.size() > 0) {
                            EstimationCostsDao estimationCostsDao = new EstimationCostsDao(database);
                            for (BidRequestEstimationCosts row : bidEstimationList) {
                                String materialName = row.getMaterialType();
                                if (org.apache.commons.lang3.StringUtils.isNotBlank(materialName)) {

                                    estimationCostsDao
                                            .insertEstimationCosts(materialName,
                                                    row.getMatteCubicCost(),
                                                    row.getGlossCubicCost(),
                                                    row.getMatteHandlingCost(),
                                                    row.getGlossHandlingCost(),
                                                    row.getCreateDate());
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports location, a country value and the push token, then applies the User reply. Point
     * balances and names go to the user info table, and feature flags and the app message go to
     * preferences. Then, in this order: corrupted model downloads, an email resend, a token
     * resend, uploads of named local model files, corrupted CRV downloads, 3D paint downloads and
     * palette store downloads. Downloads are handed to threads and executors that are not awaited.
     */
    private void fetchUserSyncData() {
        // The country value is RMGlobalState.currentModelId when that is non-blank, and
        // "NoCountry" otherwise.
        String buildModelCountry = "NoCountry";
        if (org.apache.commons.lang3.StringUtils.isNotBlank(RMGlobalState.currentModelId)) {
            buildModelCountry = RMGlobalState.currentModelId;
        }

        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = null;

        // From API 23 the fine location permission is checked at runtime, and location stays null
        // without it. Earlier versions read the network provider's last fix directly, which can
        // also be null.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } else {
            location = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        Log.d("Location ", "location value : " + location);
        String latitude = null;
        String longitude = null;
        try {

            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
            }

            // A missing fix is sent as "-1" for both coordinates.
            if (!org.apache.commons.lang3.StringUtils.isNotBlank(latitude)) {
                latitude = "-1";
            }

            if (!org.apache.commons.lang3.StringUtils.isNotBlank(longitude)) {
                longitude = "-1";
            }
        } catch (Exception l) {
            l.printStackTrace();
        }

        String token = PotteryUtil.getPushToken();

        String userInfoUrl = appState.getServiceUrl()
                + "/user/updateUserDataWithToken?userId=" + userId
                + "&&latitude=" + latitude + "&&longitude=" + longitude
                + "&&country=" + buildModelCountry + "&&platform=android"
                + "&&token=" + token;

        Log.d("getUserSyncData", "URL  : " + userInfoUrl);
        String userInfoResult = CallService.getServerData(userInfoUrl);

        Log.d("getUserSyncData", "Result  : " + userInfoResult);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(userInfoResult)) {
            Gson userInfoGson = new Gson();

            try {
                User rmUserObject = userInfoGson.fromJson(userInfoResult,
                        User.class);
                if (rmUserObject != null) {
                    // Nothing from the reply is applied unless userId equals the integer in
                    // appState.getSelectedModelId(). A non-numeric value there throws, and the
                    // outer catch logs it.
                    if (userId != Integer.parseInt(appState.getSelectedModelId())) {
                        Log.d("CloudSync", "its executed");
                        return;
                    }
                    int rmPoints = rmUserObject.getRmPoints();
                    int rmPointsSilver = rmUserObject.getRmPointsSilver();
                    // A negative silver balance from the server is stored as 0; the gold balance
                    // is stored as sent.
                    if (rmPointsSilver < 0) {
                        rmPointsSilver = 0;
                    }

                    Log.d("ReallyPoints ", "ReallyPoints :" + rmPoints + " silver : " + rmPointsSilver);
                    UserInfoTable userInfoTable = new UserInfoTable(database);
                    // Balances are stored for the id from appState.getSelectedModelId(), which the
                    // check above ties to userId. setReallyPoints updates the in-memory gold
                    // balance as well, but no silver setter is called here.
                    userInfoTable.updatePoints(appState.getSelectedModelId(), rmPoints);
                    userInfoTable.updateSilverPoints(appState.getSelectedModelId(), rmPointsSilver);
                    userInfoTable.updateName(rmUserObject.getFname(), rmUserObject.getLname());
                    appState.setReallyPoints(rmPoints);

                    // commit writes synchronously on this thread, unlike the apply in
                    // fetchSylaNexCosts. The keys come from RMGlobalState constants.
                    SharedPreferences.Editor editor = PotteryUtil.getPreferencesEditor();

                    editor.putInt(RMGlobalState.models3dEnabledKey,
                            rmUserObject.get_3dPaint());

                    editor.putInt(RMGlobalState.additionalPaletteKey,
                            rmUserObject.getAdditionalPallet());

                    editor.putInt(RMGlobalState.displayAdsKey,
                            rmUserObject.getAdsStatus());

                    editor.putInt(RMGlobalState.assembleGalleryEnabledKey,
                            rmUserObject.getAssembleGalleryStatus());

                    editor.putInt(RMGlobalState.smashGalleryEnabledKey,
                            rmUserObject.getShatterStatus());

                    editor.putInt(RMGlobalState.sprayEnabledKey,
                            rmUserObject.getSprayStatus());

                    editor.putInt(RMGlobalState.stencilEnabledKey,
                            rmUserObject.getStencilStatus());

                    editor.putString(RMGlobalState.updateMessageKey, rmUserObject.getAppMessage().getMessage());

                    editor.putInt(RMGlobalState.updateMessageShowKey, rmUserObject.getAppMessage().getMessageShow());

                    editor.putInt(RMGlobalState.updateDaysKey, rmUserObject.getAppMessage().getRemainingDays());

                    editor.commit();

                    Log.d("CSGetUserSyncData", "3dO"
                            + rmUserObject.get_3dPaint());

                    List<ModelCorrupted> corruptedModelsList = rmUserObject
                            .getCorruptedModelsList();

                    if (corruptedModelsList != null
                            && corruptedModelsList.size() > 0) {
                        // Corrupted models are re-downloaded only when the list is present and
                        // non-empty.
                        downloadCorruptedModels(corruptedModelsList);
                    }

                    // The email field holds a numeric flag here. After trimming, a value of 1
                    // resends the locally stored email and user name through updateUserEmail. A
                    // non-numeric value is caught locally, so the steps below still run.
                    try {
                        if (org.apache.commons.lang3.StringUtils.isNotBlank(rmUserObject
                                .getEmail())) {
                            String emailSentString = rmUserObject.getEmail();
                            int updateEmailSentInt = Integer
                                    .parseInt(emailSentString.trim());

                            if (updateEmailSentInt == 1) {
                                updateUserEmail();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int pushNotificationTokenStatus = rmUserObject.getPushNotificationTokenStatus();
                    Log.d("FIREBASE", "pushnotification status : " + pushNotificationTokenStatus);

                    // A status of 1 makes PotteryUtil send the Firebase token again for the
                    // default gallery type.
                    if (pushNotificationTokenStatus == 1) {
                        PotteryUtil potteryUtil = new PotteryUtil();
                        potteryUtil.sendFirebaseToken(context, RMGlobalState.galleryTypeDefault);
                    }

                    // Each model name the server lists is looked up as a file in the app's files
                    // directory and, when present, uploaded whole through sendModelToServer
                    // without a screenshot. One Model object is reused, with its name, bytes and
                    // user id overwritten before each send.
                    try {
                        List<Model> modelCursorList = rmUserObject.getModelsList();

                        Model saveModel = new Model();

                        for (int i = 0; i < modelCursorList.size(); i++) {
                            final String modelName = modelCursorList.get(i).getModelName();

                            Log.d("getUserSyncData", "model name : " + modelName);

                            File modelFile = new File(context.getFilesDir()
                                    + File.separator + modelName);

                            // A name such as "../x" resolves outside getFilesDir() and is skipped,
                            // so only files under that directory are read and uploaded.
                            if (!isWithinDirectory(context.getFilesDir(), modelFile)) {
                                Log.d("getUserSyncData", "model name : " + modelName + "   is outside the files directory");
                                continue;
                            }

                            if (modelFile.exists()) {
                                try {
                                    byte[] modelByteArr = null;
                                    modelByteArr = org.apache.commons.io.FileUtils.readFileToByteArray(modelFile);
                                    Log.d("Size", "size of byteArray : " + modelByteArr.length);

                                    saveModel.setModelName(modelName);
                                    saveModel.setModelImage(modelByteArr);
                                    saveModel.setUserId(userId);

                                    // The upload result is ignored here, and the loop goes on to
                                    // the next name either way.
                                    sendModelToServer(saveModel, false);
                                } catch (IOException e) {
                                    Log.d("getUserSyncData", "failed to convert to bytearray: " + modelName);
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d("getUserSyncData", "model name : " + modelName + "   does'n't exist");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each corrupted CRV entry starts its own download thread in
                    // downloadCorruptedModelCrv.
                    try {
                        List<ModelCorruptedCRV> corruptedModelsCRVLists = rmUserObject.getCorruptedModelsCRVsList();
                        if (corruptedModelsCRVLists != null
                                && corruptedModelsCRVLists.size() > 0) {
                            for (ModelCorruptedCRV row : corruptedModelsCRVLists) {
                                downloadCorruptedModelCrv(row.getModelId());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    List<Integer> models3DPaintIdsList = rmUserObject.getModel3DPaintIds();

                    if (models3DPaintIdsList != null && models3DPaintIdsList.size() > 0) {

                        for (final Integer modelId : models3DPaintIdsList) {

                            // A model that lacks volume and width locally is downloaded on a new
                            // thread. One that has them is only marked as purchased in the preview
                            // table.
                            if (!PotteryUtil.hasVolumeAndWidth(modelId)) {

                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {

                                        // Thread.run does nothing when no Runnable was given, so
                                        // this call has no effect before the download.
                                        super.run();
                                        PotteryUtil.download3DPaintModel(modelId);
                                    }
                                };

                                thread.start();

                            } else {
                                PaintPreviewModelDao paintPreviewModelDao = new PaintPreviewModelDao(appState.getDatabase());
                                paintPreviewModelDao.markPurchased(modelId);

                            }
                        }

                    }

                    // Paint items are stored only. Patterns are stored with eight image downloads
                    // each. Stamps are stored and downloaded only while hasEnoughStorage returns
                    // true. Scenes are stored with an image, an obj and an mtl file each.
                    Store storePallet = rmUserObject.getStorePallet();
                    List<Store> paintsList = storePallet.getPaintList();
                    List<Store> patternsList = storePallet.getPatternList();
                    List<Store> stampsList = storePallet.getStampList();
                    List scenseList = storePallet.getScensesList();
                    System.out.println("scene size list: " + scenseList.size());

                    PaletteStoreDao paletteStoreDao = new PaletteStoreDao(appState.getDatabase());
                    if (paintsList != null && paintsList.size() > 0) {
                        for (int index = 0; index < paintsList.size(); index++) {
                            Store store = paintsList.get(index);
                            paletteStoreDao.insertPalette(store.getPalletId(), store.getType(),
                                    store.getCategory(), store.getCode(), store.getPrice(),
                                    store.getCreateDate(), store.getField1(),
                                    store.getField2(), store.getPurchaseDate());
                        }
                    }
                    // One pool of 16 threads serves the pattern, stamp and scene downloads. The
                    // shutdown at the end stops new tasks but lets the queued ones finish after
                    // this method returns.
                    ExecutorService fileExcutor = Executors.newFixedThreadPool(16);
                    if (patternsList != null && patternsList.size() > 0) {
                        for (int index = 0; index < patternsList.size(); index++) {
                            Store store = patternsList.get(index);
                            paletteStoreDao.insertPalette(store.getPalletId(), store.getType(),
                                    store.getCategory(), store.getCode(), store.getPrice(),
                                    store.getCreateDate(), store.getField1(),
                                    store.getField2(), store.getPurchaseDate());

                            // File numbers 1 to 8 with type 4 give eight tasks per pattern, so
                            // three patterns queue 24 downloads.
                            for (int i = 1; i <= 8; i++) {
                                fileExcutor.execute(new ModelFileDownloader(PotteryUtil.buildModelFileName(i, 4), i, store.getPalletId(), store.getType(), true, ".png"));
                            }
                        }
                    }
                    if (stampsList != null && stampsList.size() > 0) {
                        for (int index = 0; index < stampsList.size(); index++) {
                            Store store = stampsList.get(index);
                            // A stamp is stored and downloaded only when hasEnoughStorage returns
                            // true.
                            boolean limit = PotteryUtil.hasEnoughStorage();
                            if (limit) {
                                paletteStoreDao.insertPalette(store.getPalletId(),
                                        store.getType(), store.getCategory(), store.getCode(),
                                        store.getPrice(), store.getCreateDate(),
                                        store.getField1(), store.getField2(), store.getPurchaseDate());

                                for (int i = 1; i <= 8; i++) {
                                    fileExcutor.execute(new ModelFileDownloader(PotteryUtil.buildModelFileName(i, 4), i, store.getPalletId(), store.getType(), true, ".png"));
                                }
                            }
                        }
                    }
                    if (scenseList != null && scenseList.size() > 0) {
                        for (int index = 0; index < scenseList.size(); index++) {
                            Store store = (Store) scenseList.get(index);
                            paletteStoreDao.insertPalette(store.getPalletId(),
                                    store.getType(), store.getCategory(), store.getCode(),
                                    store.getPrice(), store.getCreateDate(), store.getField1(),
                                    store.getField2(), store.getPurchaseDate());
                            // Types 4, 12 and 13 give the scene's image, obj and mtl names, and
                            // the pallet id is passed both as the model id and as the pallet id.
                            fileExcutor.execute(new ModelFileDownloader(PotteryUtil.buildModelFileName(store.getPalletId(), 4), store.getPalletId(), store.getPalletId(), store.getType(), true, "png"));
                            fileExcutor.execute(new ModelFileDownloader(PotteryUtil.buildModelFileName(store.getPalletId(), 12), store.getPalletId(), store.getPalletId(), store.getType(), true, "obj"));
                            fileExcutor.execute(new ModelFileDownloader(PotteryUtil.buildModelFileName(store.getPalletId(), 13), store.getPalletId(), store.getPalletId(), store.getType(), true, "mtl"));
                        }
                    }
                    fileExcutor.shutdown();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links, and appends the
     * separator so that a sibling directory sharing the prefix does not pass. With a directory of
     * /data/files, /data/files2/a is rejected while /data/files/a is accepted. The directory
     * itself does not count as inside, and an IOException from either path returns false.
     */
    private static boolean isWithinDirectory(File directory, File file) {
        try {
            String directoryPath = directory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(directoryPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Seeds the production build status table with twelve rows, ids 1 to 12 in the order below,
     * taking the text from string resources. It runs only when the table is empty, so stored rows
     * keep their text after the resources or the locale change.
     */
    private void populateLabels() {
        ProductionBuildStatusAdapter productionBuildStatusAdapter = new ProductionBuildStatusAdapter(
                database);
        Cursor statusesCursor = productionBuildStatusAdapter.getAllBuildStatuses();

        if (statusesCursor.getCount() == 0) {

            productionBuildStatusAdapter
                    .insertBuildStatus(1,
                            context.getResources().getString(
                                    R.string.statusQueue));

            productionBuildStatusAdapter
                    .insertBuildStatus(2,
                            context.getResources().getString(
                                    R.string.statusConfirmed));

            productionBuildStatusAdapter.insertBuildStatus(
                    3,
                    context.getResources().getString(
                            R.string.statusReleaseToProduction));

            productionBuildStatusAdapter.insertBuildStatus(
                    4,
                    context.getResources()
                            .getString(R.string.statusProgramming));

            productionBuildStatusAdapter.insertBuildStatus(
                    5,
                    context.getResources().getString(
                            R.string.statusInProduction));

            productionBuildStatusAdapter.insertBuildStatus(
                    6,
                    context.getResources().getString(R.string.statusFired));

            productionBuildStatusAdapter.insertBuildStatus(
                    7,
                    context.getResources().getString(
                            R.string.statusPostProduction));

            productionBuildStatusAdapter.insertBuildStatus(
                    8,
                    context.getResources().getString(R.string.statusQuality));

            productionBuildStatusAdapter.insertBuildStatus(
                    9,
                    context.getResources().getString(R.string.statusInventory));

            productionBuildStatusAdapter.insertBuildStatus(
                    10,
                    context.getResources().getString(R.string.statusReady));

            productionBuildStatusAdapter.insertBuildStatus(
                    11,
                    context.getResources().getString(R.string.statusShipped));

            productionBuildStatusAdapter
                    .insertBuildStatus(12,
                            context.getResources().getString(
                                    R.string.statusComplete));

        }
        statusesCursor.close();
    }

    /**
     * Posts the feedback as JSON and returns 1 only when the reply is the number 1. An empty reply
     * returns 0, and a non-numeric reply makes parseInt throw out of this method, since nothing
     * here catches it.
     */
    private int sendFeedback(Feedback feedback) {
        int returnValue = 0;
        Gson gson = new Gson();
        String json = gson.toJson(feedback);
        String url = appState.getServiceUrl() + "/feedback";
        String result = CallService.postBgJsonData(context, json, url);

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(result)) {

            int res = Integer.parseInt(result);
            Log.d("Cloud Sync", "" + res);

            if (res == 1) {
                returnValue = 1;
            }
        }

        return returnValue;
    }

    /**
     * Posts a production status message as JSON to the production resource. A reply of 1 returns
     * 1, while a null or non-numeric reply returns 0, so the caller keeps the queue entry.
     */
    private int sendProduction(Production production) {
        int returnValue = 0;

        Gson gson = new Gson();
        String json = gson.toJson(production);
        String sendMessageUrl = appState.getServiceUrl()
                + "/productionResource";
        String result = CallService.postBgJsonData(context, json, sendMessageUrl);

        Log.d(logTag, "Send Message Result : " + result);

        if (result != null) {
            int res = 0;

            try {
                res = Integer.parseInt(result);
            } catch (Exception ex) {
                ex.printStackTrace();
                return returnValue;
            }

            if (res == 1) {
                returnValue = 1;
            }
        }

        return returnValue;
    }

    /**
     * Allows a flush when none has finished in this process, shown by a lastSyncTime of 0, or when
     * more than 5000 ms of elapsedRealtime have passed since the last one. With lastSyncTime at
     * 100000, a call at 104000 is refused, one at 105000 is still refused, and one at 105001 is
     * allowed. elapsedRealtime includes deep sleep and ignores wall-clock changes.
     */
    private boolean isFlushAllowed() {
        boolean retValue = false;

        long currentTime = SystemClock.elapsedRealtime();
        Log.d(logTag, "isFlushing : lastCloudSyncTime : "
                + RMGlobalState.lastSyncTime + "    current Time : "
                + currentTime);

        if (RMGlobalState.lastSyncTime != 0) {
            long elapsedTime = currentTime - RMGlobalState.lastSyncTime;
            Log.d("NotificationsAdapter",
                    "isFlusing() elapsed time : " + elapsedTime);
            if (elapsedTime > 5000) {
                Log.d("NotificationsAdapter",
                        "time is more than 5 seconds returned true");
                retValue = true;
            } else {
                Log.d("NotificationsAdapter",
                        "time is LESS than 5 seconds returned FALSE");
                retValue = false;
            }
        } else {
            Log.d("NotificationsAdapter", "time is 0");
            retValue = true;
        }
        return retValue;
    }

    /**
     * Rebuilds a Feedback from the FEEDBACK and MYDATE params of the queue entry, with the current
     * userId as sender. The entry is deleted only after sendFeedback returns 1, so an unsent item
     * stays queued for the next flush.
     */
    private void processFeedbackQueue(int queueId) {
        Feedback feedback = new Feedback();
        feedback.setUid(userId);
        QueParamsDao paramsDao = new QueParamsDao(database);

        Cursor paramsCursor = paramsDao.getParams(queueId);

        while (paramsCursor.moveToNext()) {
            // Param cursors hold the name in column 0 and the value in column 1. The other
            // handlers read them by these positions too, except processProfileUpdate, which looks
            // the columns up by name.
            String paramName = paramsCursor.getString(0);
            String paramValue = paramsCursor.getString(1);

            if (paramName.equalsIgnoreCase("FEEDBACK")) {
                feedback.setFeedback(paramValue);
            }

            if (paramName.equalsIgnoreCase("MYDATE")) {
                feedback.setCreateDate(paramValue);
            }
        }

        if (paramsCursor != null)
            paramsCursor.close();

        int result = sendFeedback(feedback);

        if (result == 1) {
            deleteQueueEntry(queueId);
        }
    }

    /**
     * Runs fetchNotifications on the calling thread, then starts one thread per fetch task without
     * joining any of them, so flush goes on to write the new sync date while they still run. They
     * read the lastSyncDate field, not the table, so they still use the date loaded at the start
     * of this flush. The first eight tasks start only when ConnectivityReceiver reports a
     * connection; the next four and the user data task start in every case.
     */
    private void syncNotificationsAll() {
        fetchNotifications();

        if (ConnectivityReceiver.isConnected) {
            (new SyncThread("updateLocalModels()")).start();
            (new SyncThread("getBidRequestsFromServer()")).start();
            (new SyncThread("getBidOffersFromServer()")).start();
            (new SyncThread("getAcceptedOffers()")).start();
            (new SyncThread("getBidMessages()")).start();
            (new SyncThread("getProductionStatusUpdatesFromServer()")).start();
            (new SyncThread("getProductionRatingFromServer()")).start();
            (new SyncThread("syncShippingAddress()")).start();

        }
        (new SyncThread("get3dPaintPreviewModels()")).start();
        (new SyncThread("updateRayTraceModels()")).start();
        (new SyncThread("getSylaNexCosts()")).start();
        (new SyncThread("getRayTraceStatus()")).start();

        // Set as soon as the threads are started, before any of them has stored data. getBidOffers
        // sets it again when it ends.
        RMGlobalState.hasUpdate = true;

        (new SyncThread("getUserSyncData()")).start();
    }

    /**
     * Runs one fetch method on its own thread, picked by the task string passed in. The strings
     * must match those used in syncNotificationsAll exactly, since a string with no matching case
     * makes the thread end without doing anything.
     */
    class SyncThread extends Thread {
        String syncTask;

        SyncThread(String task) {
            syncTask = task;
        }

        @Override
        public void run() {
            super.run();

            switch (syncTask) {
                case "getAcceptedOffers()":
                    fetchAcceptedOffers();
                    break;
                case "getUserSyncData()":
                    fetchUserSyncData();
                    break;
                case "getBidOffersFromServer()":
                    getBidOffers();
                    break;
                case "getBidRequestsFromServer()":
                    getBidRequests();
                    break;
                case "getProductionStatusUpdatesFromServer()":
                    fetchProductionStatuses();
                    break;
                case "getProductionRatingFromServer()":
                    fetchProductionRatings();
                    break;
                case "syncShippingAddress()":
                    syncShippingAddresses();
                    break;
                case "getSylaNexCosts()":
                    fetchSylaNexCosts();
                    break;
                case "getBidMessages()":
                    fetchBidMessages();
                    break;
                case "updateRayTraceModels()":
                    downloadRayTraceModels();
                    break;
                case "updateLocalModels()":
                    updateLocalModels2();
                    break;
                case "getRayTraceStatus()":
                    fetchRayTraceStatus();
                    break;
                case "get3dPaintPreviewModels()":
                    fetch3DPaintPreviews();
                    break;
            }
        }
    }

    /**
     * Posts the JSON stored under the RMGlobalState.successBidAction param to create a bid request
     * together with its offer. The returned BidRequest is saved through
     * PayPalActivity.saveBidRequest, and the queue entry is deleted once any non-blank reply
     * arrives.
     */
    private void sendBidRequestWithOffer(int queueId) {
        QueParamsDao paramsDao = new QueParamsDao(database);

        String json_obj = null;

        Cursor paramsCursor = paramsDao.getParams(queueId);

        while (paramsCursor.moveToNext()) {

            String paramName = paramsCursor.getString(0);
            String paramValue = paramsCursor.getString(1);

            if (paramName.equalsIgnoreCase(RMGlobalState.successBidAction))
                json_obj = paramValue;
        }

        Log.d("Object", json_obj);

        String bidRequest_url = appState.getServiceUrl()
                + "/bidResource/addNewBidRequestWithBidOffer";
        String result = CallService.postJsonData(json_obj, bidRequest_url);

        if (org.apache.commons.lang3.StringUtils.isNotBlank(result)) {
            Gson gson = new Gson();
            BidRequest bidRequest = gson.fromJson(result, BidRequest.class);

            PayPalActivity.saveBidRequest(bidRequest);

            deleteQueueEntry(queueId);
        }
    }


    /**
     * Sends the user's notification flags and replaces the local flag table with the list the
     * server returns. A queueId of -1 sends a list holding one flag with only the user id set,
     * which fetches the server list without reporting a new flag. Any other id builds one flag
     * from that queue entry's params and deletes the entry after a list comes back.
     */
    private void syncNotificationFlags(int queueId) {
        Log.d("Notification Flags", "inside syncNotificationFlags");

        QueParamsDao paramsDao = new QueParamsDao(database);
        NotificationFlagsAdapter notificationFlagsAdapter = new NotificationFlagsAdapter(database);
        RMNotificationFlag rmNotificationFlag = null;
        List<RMNotificationFlag> userNotificationFlagsList = new ArrayList<RMNotificationFlag>();
        Gson gson = new Gson();
        try {
            if (queueId != -1) {

                int bidId = 0;
                int vendorId = 0;
                String flagType = null;
                String createDate = null;
                int productionId = 0;

                Cursor paramsCursor = paramsDao
                        .getParams(queueId);

                while (paramsCursor.moveToNext()) {
                    String paramName = paramsCursor.getString(0);
                    String paramValue = paramsCursor.getString(1);
                    // A new flag object is made on every param row, but the values are kept in
                    // locals, so the object from the last row receives all of them. With no param
                    // rows it stays null, the setters throw, the catch leaves the list empty, and
                    // an empty array is posted.
                    rmNotificationFlag = new RMNotificationFlag();
                    if (paramName.equalsIgnoreCase("BID_ID")) {
                        bidId = Integer.parseInt(paramValue);
                    }

                    if (paramName.equalsIgnoreCase("VENDOR_ID")) {
                        vendorId = Integer.parseInt(paramValue);
                    }

                    if (paramName.equalsIgnoreCase("RM_FLAG_TYPE")) {
                        flagType = paramValue;
                    }

                    if (paramName.equalsIgnoreCase("PRODUCTION_ID")) {
                        productionId = Integer.parseInt(paramValue);
                    }

                    if (paramName.equalsIgnoreCase(createDateColumn)) {
                        createDate = paramValue;
                    }
                }

                rmNotificationFlag.setUserId(userId);
                rmNotificationFlag.setBidId(bidId);
                rmNotificationFlag.setVendorId(vendorId);
                rmNotificationFlag.setFlagType(flagType);
                rmNotificationFlag.setProductionId(productionId);
                rmNotificationFlag.setCreateDate(createDate);

                userNotificationFlagsList.add(rmNotificationFlag);
            } else {
                rmNotificationFlag = new RMNotificationFlag();
                rmNotificationFlag.setUserId(userId);
                userNotificationFlagsList.add(rmNotificationFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The list is serialised as a JSON array holding one flag, or none when building it
            // failed.
            String json_obj = gson.toJson(userNotificationFlagsList);
            Log.d("NotificationFlag", "JSON Object : " + json_obj);
            String url = appState.getServiceUrl()
                    + "/user/syncNotificationFlags";

            Log.d("NotificationFlag", "URL  : " + url);
            String result = CallService.postJsonData(json_obj, url);
            Log.d("NotificationFlag", "Result : " + result);

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(result)) {
                // The local flags are cleared before the reply is parsed. A reply that is not a
                // flag list therefore leaves the table empty until a later sync succeeds, and the
                // queue entry is kept.
                notificationFlagsAdapter
                        .deleteAllFlags();

                Type notificationtype = new TypeToken<List<RMNotificationFlag>>() {
                }.getType();

                List<RMNotificationFlag> rmNotificationFlagsList = gson
                        .fromJson(result, notificationtype);

                if (rmNotificationFlagsList != null) {
                    Log.d("NotificationFlagList",
                            "" + rmNotificationFlagsList.size());

                    for (int i = 0; i < rmNotificationFlagsList.size(); i++) {
                        RMNotificationFlag rfn = rmNotificationFlagsList
                                .get(i);

                        // Null entries in the reply are skipped; each other entry becomes one
                        // local row.
                        if (rfn != null) {
                            int bidId = rfn.getBidId();
                            int vendorId = rfn.getVendorId();
                            String flagType = rfn.getFlagType();
                            String createDate = rfn.getCreateDate();
                            int productionId = rfn.getProductionId();

                            notificationFlagsAdapter.insertFlag(bidId,
                                    vendorId, flagType, productionId, createDate);

                            Log.d("NotificationFlag:", "bdid" + bidId + "vdid"
                                    + vendorId + "flagtyp" + flagType
                                    + "crtdate" + createDate + "prdid"
                                    + productionId);
                        }
                    }

                    // The entry is deleted only when the reply parsed to a non-null list.
                    if (queueId != -1) {
                        deleteQueueEntry(queueId);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the shipping addresses changed since lastSyncDate. A status of exactly "deleted"
     * removes the local address. Any other status inserts it for the user id taken from
     * appState.getSelectedModelId(), and a status of "default" in any case also calls
     * setOtherAddressesActive for that address. Each address has its own catch, so one that fails
     * does not stop the rest.
     */
    private void syncShippingAddresses() {
        try {
            // lastSyncDate is not checked here. A null value makes URLEncoder.encode throw, and
            // the generic catch ends the method.
            String dateStr = URLEncoder.encode(lastSyncDate, "UTF-8");
            String url = appState.getServiceUrl()
                    + "/user/retrieveShippingAddressesLastSyncDate?userId="
                    + userId + "&&lastSyncDate=" + dateStr;

            String result = CallService.getServerData(url);

            Log.i(logTag, "shipping address sync url :" + url);
            Log.i(logTag, "shipping address sync server result :" + result);

            if (!org.apache.commons.lang3.StringUtils.isNotBlank(result)) {
                return;
            }

            Gson gson = new Gson();
            Type type = new TypeToken<List<ShippingAddress>>() {
            }.getType();

            List<ShippingAddress> shippingAddressList = gson.fromJson(result,
                    type);

            for (int counter = 0; counter < shippingAddressList.size(); counter++) {
                ShippingAddress tempShippingAddress = shippingAddressList
                        .get(counter);
                ShippingAddressDao shippingAddressDao = new ShippingAddressDao(
                        appState.getDatabase());
                try {
                    int shippingAddressId = tempShippingAddress.getAddressId();
                    String shippingAddressName = tempShippingAddress
                            .getFullName();
                    String shippingAddressLine1 = tempShippingAddress
                            .getAddress1();
                    String shippingAddressLine2 = tempShippingAddress
                            .getAddress2();
                    String shippingAddressLine3 = tempShippingAddress
                            .getAddress3();
                    String shippingAddressCity = tempShippingAddress.getCity();
                    String shippingAddressState = tempShippingAddress
                            .getState();
                    String shippingAddressCountry = tempShippingAddress
                            .getCountry();
                    String shippingAddressZip = tempShippingAddress.getZip();
                    String shippingPhone = tempShippingAddress.getPhone();
                    String shippingAddressStatus = tempShippingAddress
                            .getStatus();
                    // The id is parsed for every address, so a non-numeric selected id throws
                    // inside the per-address catch and skips each address in turn.
                    int rmUserId = Integer.parseInt(appState.getSelectedModelId());
                    String shippingAddressCreateDate = tempShippingAddress
                            .getCreateDate();
                    String shippingAddressModifiedDate = tempShippingAddress
                            .getModifiedDate();

                    Timestamp shippingAddressCreateTimestamp = RMUtility
                            .readRMTime(shippingAddressCreateDate);

                    Timestamp shippingAddressModifiedTimestamp = RMUtility
                            .readRMTime(shippingAddressModifiedDate);

                    String createDate = null;
                    String modifiedDate = null;

                    // Either timestamp is stored as null when readRMTime returns null for its
                    // date.
                    if (shippingAddressCreateTimestamp != null)
                        createDate = shippingAddressCreateTimestamp.toString();

                    if (shippingAddressModifiedTimestamp != null)
                        modifiedDate = shippingAddressModifiedTimestamp
                                .toString();

                    // deleted addresses are removed, all others are stored
                    if ("deleted".equals(shippingAddressStatus)) {
                        shippingAddressDao.deleteAddress(shippingAddressId);
                    } else {
                        long row_id = shippingAddressDao
                                .insertAddress(rmUserId,
                                        shippingAddressId,
                                        shippingAddressName,
                                        shippingAddressLine1,
                                        shippingAddressLine2,
                                        shippingAddressLine3,
                                        shippingAddressCity,
                                        shippingAddressState,
                                        shippingAddressCountry,
                                        shippingAddressZip,
                                        shippingPhone,
                                        shippingAddressStatus, createDate,
                                        modifiedDate);

                        // Only a positive row id counts as a stored address, and only then is the
                        // default status acted on.
                        if (row_id > 0) {
                            // mark this address as the default one
                            if (shippingAddressStatus.equalsIgnoreCase("default")) {
                                shippingAddressDao.setOtherAddressesActive(shippingAddressId);
                            }
                            Log.d(logTag, "Shipping Address Inserted succefully");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the locally stored email and user name to the server, both URL-encoded. Nothing is
     * sent when the stored email is null or empty, and the reply is only logged.
     */
    private void updateUserEmail() {
        UserInfoTable userInfoTable = new UserInfoTable(database);
        Cursor userInfoCursor = userInfoTable.getUserInfo();
        String email = null;
        String userName = null;

        if (userInfoCursor != null && userInfoCursor.getCount() != 0) {
            userInfoCursor.moveToFirst();
            email = userInfoCursor.getString(userInfoCursor
                    .getColumnIndex("email"));
            userName = userInfoCursor.getString(userInfoCursor
                    .getColumnIndex("username"));

            Log.d(logTag, "EMAIL ID : " + email + " \t UserName : " + userName);
        }

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(email)) {
            String emailUpdateUrl = appState.getServiceUrl()
                    + "/user/updateEmail?uid=" + userId + "&&email=" + encodeParam(email)
                    + "&&userName=" + encodeParam(userName);
            Log.d(logTag, "Email URL : " + emailUpdateUrl);
            String emailResult = CallService.getServerData(emailUpdateUrl);
            Log.d(logTag, "Email update RESULT : " + emailResult);
        }
    }

    /**
     * URL-encodes a query value as UTF-8. A null value is returned as null.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this fallback to the raw value is not reached
            // in practice.
            return value;
        }
    }

    /**
     * Mirrors the user's models changed since lastSyncDate. A model with deleted status 1 is
     * removed together with all its files. Any other model is saved, and when saveModel returns 1
     * or 3 its files are downloaded on a new pool of ten threads. Which files are fetched depends
     * on whether the model is a 3D paint model and whether it has a handle.
     */
    private void updateLocalModels2() {
        if (org.apache.commons.lang3.StringUtils.isBlank(lastSyncDate)) {

            return;
        }
        String result = null;

        try {
            String url = URLEncoder.encode(lastSyncDate, "UTF-8");
            result = appState.getServiceUrl()
                    + "/modelResource/retrieveLocalModelsSyncDate?userId="
                    + userId + "&&lastSyncDate=" + url;

            result = CallService.getServerData(result);
            Log.d(logTag, "updateLocalModels: Result :" + result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (org.apache.commons.lang3.StringUtils.isNotBlank(result)) {
            List<Model> modelList = null;
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Model>>() {
                }.getType();
                modelList = gson.fromJson(result, type);

                if (modelList != null && modelList.size() > 0) {

                    for (Model model : modelList) {
                        if (model != null) {
                            int deletedStatus = model.getDeletedStatus();
                            int modelId = model.getModelId();
                            String modelName = model.getModelName();

                            Log.d("DELETE MODEL ", "modelId : " + modelId
                                    + "    deletedStatus" + deletedStatus);

                            String retKeyWords = model.getModelKeywords();
                            // Keywords decide the model kind, and the checks are case-sensitive.
                            // Null or empty gives a vase without handle; "BOWL" gives a 3D paint
                            // model; "BOWL,LIP" a vase without handle; "BOWL,HANDLE" a vase with
                            // handle.
                            boolean is3dPaint = retKeyWords == null ? false
                                    : (retKeyWords.contains("LIP")
                                    || retKeyWords.contains("HANDLE")) ? false
                                    : true;

                            // An empty string contains neither word and would otherwise count as
                            // 3D paint; this check turns it back to false.
                            if (org.apache.commons.lang3.StringUtils.isEmpty(retKeyWords)) {
                                is3dPaint = false;
                            }

                            boolean hasHandle = retKeyWords == null ? false
                                    : retKeyWords.contains("HANDLE") ? true
                                    : false;

                            LocalModelAdapter localModelAdapter = new LocalModelAdapter(
                                    database, context);

                            if (deletedStatus == 1) {

                                // The database row goes first, then PotteryUtil removes every file
                                // stored for the model id.
                                localModelAdapter.deleteModel(modelId);
                                new PotteryUtil().deleteAllModelFiles(modelId);
                            } else {
                                String retMakeType = model.getPaint1();
                                String retRevision = model.getRevision();
                                // This local name hides the field of the same name and is passed
                                // to saveModel as the stored model type.
                                String modelType = "vase";

                                if (is3dPaint) {
                                    modelType = "3dpaint";
                                }

                                String retModelName = model.getModelName();
                                String koiPet = model.getGlaze1();
                                String retGlaze2 = model.getGlaze2();
                                String retInfo = model.getDescription();

                                // The fixed values 0.0 and "FINISHED" are stored for every model
                                // saved here.
                                long modelId_RM = localModelAdapter.saveModel(
                                        userId, modelId, 0.0, retModelName,
                                        modelType, retMakeType,
                                        "FINISHED", 0.0,
                                        retKeyWords, retRevision, koiPet,
                                        retGlaze2, retInfo);

                                // Only results 1 and 3 start downloads, and only 1 also passes
                                // this model's id to updateMaxModelId.
                                if (modelId_RM == 1 || modelId_RM == 3) {
                                    if (modelId_RM == 1) {
                                        UserInfoTable userInfotable = new UserInfoTable(
                                                database);
                                        userInfotable.updateMaxModelId(modelId);
                                    }
                                    Log.d("Download Files ", "Download started");
                                    ExecutorService exServer = Executors
                                            .newFixedThreadPool(10);
                                    // Types 4 and 2 are downloaded for every saved model. Plain
                                    // models add types 1, 5 and 3, and models with a handle add 7
                                    // and 6.
                                    exServer.execute(new ModelFileDownloader(
                                            PotteryUtil.buildModelFileName(modelId, 4), modelId));

                                    exServer.execute(new ModelFileDownloader(
                                            PotteryUtil.buildModelFileName(modelId, 2), modelId));
                                    if (!is3dPaint) {
                                        exServer.execute(new ModelFileDownloader(
                                                PotteryUtil.buildModelFileName(modelId, 1), modelId));
                                        exServer.execute(new ModelFileDownloader(
                                                PotteryUtil.buildModelFileName(modelId, 5), modelId));
                                        exServer.execute(new ModelFileDownloader(
                                                PotteryUtil.buildModelFileName(modelId, 3), modelId));

                                        if (hasHandle) {

                                            exServer.execute(new ModelFileDownloader(
                                                    PotteryUtil.buildModelFileName(modelId, 7), modelId));

                                            exServer.execute(new ModelFileDownloader(
                                                    PotteryUtil.buildModelFileName(modelId, 6), modelId));
                                        }

                                    }

                                    if (is3dPaint) {
                                        PaintPreviewModelDao paint2Pottery3DModelDao = new PaintPreviewModelDao(
                                                database);

                                        // The texture count comes from the local preview row found
                                        // by model name. Without such a row, a single texture
                                        // file, number 1, is downloaded.
                                        Cursor paint2Pottery3DModelCursor = paint2Pottery3DModelDao
                                                .getModelById(paint2Pottery3DModelDao.getModelIdByName(modelName));

                                        if (paint2Pottery3DModelCursor != null && paint2Pottery3DModelCursor.getCount() > 0) {
                                            paint2Pottery3DModelCursor.moveToFirst();

                                            int image_count = paint2Pottery3DModelCursor.getInt(
                                                            paint2Pottery3DModelCursor.getColumnIndex("texture_count"));

                                            // Texture numbers start at 1, so a count of 3 queues
                                            // files 1, 2 and 3 with type 10, and a count of 0
                                            // queues none.
                                            for (int i = 0; i < image_count; i++) {
                                                String imageFileName = PotteryUtil.buildPaintFileName(modelId, 10, i + 1);

                                                if (org.apache.commons.lang3.StringUtils.isNotBlank(imageFileName)) {

                                                    exServer.execute(new ModelFileDownloader(imageFileName, modelId));
                                                }
                                            }
                                        } else {
                                            String imageFileName = PotteryUtil.buildPaintFileName(modelId, 10, 1);
                                            exServer.execute(new ModelFileDownloader(imageFileName, modelId));
                                        }
                                    }
                                    // shutdown lets the queued downloads run on while this method
                                    // moves to the next model.
                                    exServer.shutdown();

                                }

                            }
                        }
                    }
                }
                // Called inside the try after the list is handled. It therefore also runs for an
                // empty list, but not when the reply is blank or fails to parse.
                updateRayTraceFiles();

            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Downloads the type-4 file of every model in the ray tracer file list changed since
     * lastSyncDate, whether or not it is already stored. Each model gets its own pool of ten
     * threads with one task, shut down right after queuing.
     */
    private void updateRayTraceFiles() {
        if (org.apache.commons.lang3.StringUtils.isBlank(lastSyncDate)) {

            return;
        }
        String result = null;

        try {
            String url = URLEncoder.encode(lastSyncDate, "UTF-8");
            String serverUrl = appState.getServiceUrl()
                    + "/modelResource/retrieveRayTracerFilesList?userId="
                    + userId + "&&lastSyncDate=" + url;
            Log.d(logTag, "updateRayTraceModels: URL :" + serverUrl);
            result = CallService.getServerData(serverUrl);
            Log.d(logTag, "updateRayTraceModels: Result :" + result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (org.apache.commons.lang3.StringUtils.isNotBlank(result)) {
            List<Model> modelList = null;
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Model>>() {
                }.getType();
                modelList = gson.fromJson(result, type);

                if (modelList != null && modelList.size() > 0) {

                    for (Model model : modelList) {
                        if (model != null) {
                            int modelId = model.getModelId();
                            ExecutorService exServer = Executors.newFixedThreadPool(10);
                            exServer.execute(new ModelFileDownloader(PotteryUtil.buildModelFileName(modelId, 4), modelId));
                            exServer.shutdown();
                        }
                    }
                }

            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Posts the user object to the user resource and returns 1 only when the reply parses to a
     * User whose uid equals userId. Any other reply, including one that fails to parse, returns 0
     * and leaves the queue entry in place.
     */
    private int updatePasswordOnServer(User user) {
        int retval = 0;

        Gson gson = new Gson();
        String json = gson.toJson(user);
        String url = appState.getServiceUrl() + "/user";
        String result = CallService.postBgJsonData(context, json, url);

        if (result != null) {
            try {
                User userResult = gson.fromJson(result, User.class);

                if (userResult != null) {

                    int uid = userResult.getUid();
                    if (uid == userId) {
                        Log.d(logTag, userResult.toString());
                        retval = 1;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retval;
    }

    /**
     * Reads the same ray tracer file list as updateRayTraceFiles. For each model whose type-14
     * file is missing or empty, the local description is set to "finished" and that file is
     * downloaded. The type-4 file is downloaded for every listed model.
     */
    private void downloadRayTraceModels() {
        if (org.apache.commons.lang3.StringUtils.isBlank(lastSyncDate)) {

            return;
        }
        String result = null;

        try {
            String url = URLEncoder.encode(lastSyncDate, "UTF-8");
            String serverUrl = appState.getServiceUrl()
                    + "/modelResource/retrieveRayTracerFilesList?userId="
                    + userId + "&&lastSyncDate=" + url;
            Log.d(logTag, "updateRayTraceModels: URL :" + serverUrl);
            result = CallService.getServerData(serverUrl);
            Log.d(logTag, "updateRayTraceModels: Result :" + result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (org.apache.commons.lang3.StringUtils.isNotBlank(result)) {
            List<Model> modelList = null;
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Model>>() {
                }.getType();
                modelList = gson.fromJson(result, type);

                if (modelList != null && modelList.size() > 0) {

                    for (Model model : modelList) {
                        if (model != null) {
                            int modelId = model.getModelId();
                            ExecutorService exServer = Executors.newFixedThreadPool(10);
                            // A model whose type-14 file already exists and is non-empty keeps its
                            // description, and that file is not fetched again.
                            if (!PotteryUtil.isFileNonEmpty(PotteryUtil.buildModelFileName(modelId, 14))) {
                                Log.d("RayTraceServer", "modelId:" + modelId);
                                LocalModelAdapter localModelAdapter = new LocalModelAdapter(
                                        database, context);
                                localModelAdapter.updateDescription("finished", modelId);
                                exServer.execute(new ModelFileDownloader(PotteryUtil.buildModelFileName(modelId, 14), modelId));
                            }
                            exServer.execute(new ModelFileDownloader(PotteryUtil.buildModelFileName(modelId, 4), modelId));
                            exServer.shutdown();
                        }
                    }
                }

            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds a User from the NEWPASSWORD, EMAIL and SERVERACTION params, the last parsed as an
     * int. The queue entry is deleted only after updatePasswordOnServer confirms the same uid.
     */
    private void processPasswordChange(int queueId) {
        User userObj = new User();
        userObj.setUid(userId);
        QueParamsDao paramsDao = new QueParamsDao(database);

        Cursor paramsCursor = paramsDao.getParams(queueId);

        while (paramsCursor.moveToNext()) {

            String paramValue = paramsCursor.getString(1);
            String paramName = paramsCursor.getString(0);

            if (paramName.equalsIgnoreCase("NEWPASSWORD")) {
                userObj.setPassword(paramValue);
            }

            if (paramName.equalsIgnoreCase("EMAIL")) {
                userObj.setEmail(paramValue);
            }

            if (paramName.equalsIgnoreCase("SERVERACTION")) {
                userObj.setAction(Integer.parseInt(paramValue));
            }

        }
        if (paramsCursor != null)
            paramsCursor.close();

        int result = updatePasswordOnServer(userObj);
        if (result == 1) {
            Log.d(logTag, "updatePasswordServerUser");
            deleteQueueEntry(queueId);
        }
    }

    /**
     * Same flow as processPasswordChange, for the FIRSTNAME, LASTNAME and SERVERACTION params,
     * confirmed through updateServerUser.
     */
    private void processProfileUpdate(int queueId) {

        Log.d(logTag, "updateUserProfile");

        User userObj = new User();
        userObj.setUid(userId);

        QueParamsDao paramsDao = new QueParamsDao(database);

        Cursor paramsCursor = paramsDao.getParams(queueId);

        while (paramsCursor.moveToNext()) {

            Log.d(logTag, "" + paramsCursor.getPosition());

            // The columns are found by the names param_value and param_name here, rather than by
            // the positions 0 and 1 the other handlers use.
            String paramValue = paramsCursor.getString(paramsCursor
                    .getColumnIndex("param_value"));
            String paramName = paramsCursor.getString(paramsCursor
                    .getColumnIndex("param_name"));

            if (paramName.equalsIgnoreCase("FIRSTNAME")) {
                userObj.setFname(paramValue);
            }

            if (paramName.equalsIgnoreCase("LASTNAME")) {
                userObj.setLname(paramValue);
            }

            if (paramName.equalsIgnoreCase("SERVERACTION")) {
                userObj.setAction(Integer.parseInt(paramValue));
            }
        }

        if (paramsCursor != null)
            paramsCursor.close();

        Log.d("user", userObj.getUid() + "," + userObj.getFname() + ","
                + userObj.getLname() + "," + userObj.getAction());

        int result = updateServerUser(userObj);

        if (result == 1) {
            Log.d(logTag, "updatePasswordServerUser");
            deleteQueueEntry(queueId);
        }
    }

    /**
     * Sends a queued production rating and deletes the entry only when the trimmed reply is
     * exactly "1". A failed request leaves the reply null and the entry queued.
     */
    private void processVendorRating(int queueId) {
        String productionId = null;
        String vendorRating = null;

        QueParamsDao queParamsDao = new QueParamsDao(database);
        Cursor paramsCursor = queParamsDao.getParams(queueId);
        String url = null;
        String vendorRatingUpdateResultJson = null;
        while (paramsCursor.moveToNext()) {

            String paramName = paramsCursor.getString(0);
            String paramValue = paramsCursor.getString(1);

            if (paramName.equalsIgnoreCase("VENDOR_RATING")) {
                vendorRating = paramValue;
            }

            if (paramName.equalsIgnoreCase("PRODUCTION_ID")) {
                productionId = paramValue;
            }
        }

        try {
            Log.d("QUEUE PARAM TABLE", "production id :" + productionId);
            // The rating date is the time of sending, not the time the rating was queued.
            String createdDate = URLEncoder.encode(
                    RMUtility.writeRMTime(new Date()), "UTF-8");

            url = appState.getServiceUrl()
                    + "/productionResource/updateRating?productionId="
                    + productionId + "&&rating=" + vendorRating
                    + "&&ratingDate=" + createdDate;
            Log.i(logTag, "update vendor rating result :" + url);
            vendorRatingUpdateResultJson = CallService.getServerData(url);
            Log.i(logTag, "update vendor rating result :"
                    + vendorRatingUpdateResultJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!org.apache.commons.lang3.StringUtils.isEmpty(vendorRatingUpdateResultJson)) {
            if (vendorRatingUpdateResultJson.trim().equals(String.valueOf(1))) {
                // delete from queue
                deleteQueueEntry(queueId);
            }
        }
    }

    /**
     * Runs one sync pass. It reloads the user row, refuses when a flush is running or the last one
     * ended less than five seconds ago, then drains the queue, starts the fetches, records the new
     * sync date and seeds the build status labels. The user row is read before the checks, so a
     * refused call still refreshes lastSyncDate, userId and database.
     */
    @SuppressLint("SimpleDateFormat")
    private void flush() {
        Log.d("Cloud Sync", "bgFlush Method executed");

        // The database handle is fetched from appState again on every pass.
        this.database = appState.getDatabase();
        UserInfoTable userInfoTable = new UserInfoTable(database);
        Cursor userInfoCursor = userInfoTable.getUserInfo();
        userInfoCursor.moveToFirst();
        lastSyncDate = userInfoCursor.getString(userInfoCursor
                .getColumnIndex("lastsync_date"));
        this.userId = userInfoCursor.getInt(userInfoCursor
                .getColumnIndex("uid"));

        Log.d("Cloud Sync", "Last Sync Date :" + lastSyncDate + "UID : " + userId);

        userInfoCursor.close();

        if (flushing) {
            return;
        }

        if (!isFlushAllowed()) {
            Log.d("NotificationsAdapter", "flushing NOT allowed");
            // The last flush pulled bid messages and production statuses moments ago.
            RMGlobalState.hasCoins = true;
            RMGlobalState.isRendering = true;
            return;
        } else {
            Log.d("NotificationsAdapter", "flushing  allowed");
        }

        // Set before the work starts and cleared in the finally block, so an exception from
        // processQueue or syncNotificationsAll does not block later flushes.
        flushing = true;

        try {
            // A pause of 70 ms; an interrupt only ends the pause early.
            Thread.sleep(70);
        } catch (InterruptedException e) {
        }

        try {
            processQueue();
            syncNotificationsAll();

            // Reached only when both calls above return normally. The date written is the current
            // time, which the next flush loads as lastSyncDate.
            userInfoTable.updateLastSyncDate(RMUtility.writeRMTime(new Date()));
            populateLabels();
        } finally {
            flushing = false;
        }

        // Recorded only after a pass that completes without an exception; isFlushAllowed measures
        // the five-second gap from this value.
        RMGlobalState.lastSyncTime = SystemClock.elapsedRealtime();
    }

    /**
     * Called after a CRV file has been downloaded, to request deleteCorruptedModelDataCRV for that
     * model. appState.getSelectedModelId() is used as the user id, and the reply is ignored.
     */
    private void deleteCorruptedModelCrv(int theModelId) {
        String delete_corruptedUrl = appState.getServiceUrl()
                + "/modelResource/deleteCorruptedModelDataCRV?userId="
                + Integer.parseInt(appState.getSelectedModelId())
                + "&&modelId=" + theModelId;

        Log.d("Corrupted File ", "URL : " + delete_corruptedUrl);
        CallService.getServerData(delete_corruptedUrl);
    }

    /**
     * Sends a queued model deletion stamped with the current time, and deletes the queue entry
     * when the trimmed reply is 1. A null reply keeps the entry; a non-numeric one makes parseInt
     * throw out of the method.
     */
    private void deleteModel(int queueId) {
        String result = "0";
        int modelId = 0;

        QueParamsDao queParamsDao = new QueParamsDao(database);
        Cursor paramsCursor = queParamsDao.getParams(queueId);

        while (paramsCursor.moveToNext()) {
            String paramName = paramsCursor.getString(0);
            String paramValue = paramsCursor.getString(1);

            if (paramName.equalsIgnoreCase("MODEL_ID")) {
                modelId = Integer.parseInt(paramValue);
            }
        }

        if (paramsCursor != null && !paramsCursor.isClosed()) {
            paramsCursor.close();
        }

        String encodedCreatedDate = null;
        Date createdDate = new Date();
        try {
            encodedCreatedDate = URLEncoder.encode(
                    RMUtility.writeRMTime(createdDate), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = appState.getServiceUrl()
                + "/modelResource/deleteModel?userId=" + userId + "&modelId="
                + modelId + "&&deletedDate=" + encodedCreatedDate;

        Log.d("Delete URL ", "" + url);

        result = CallService.getServerData(url);

        if (result != null) {
            int res = Integer.parseInt(result.toString().trim());
            Log.d("Delete Model Result ", "" + result);

            if (res == 1) {
                deleteQueueEntry(queueId);
                Log.d("Result ", "Success");
            } else {
                Log.d("Result ", "Fail");
            }
        }
    }

    /**
     * Sets RMGlobalState.pendingSync and queues a download of "<id>.png" for each corrupted model
     * with a positive id, so id 17 fetches 17.png and an id of 0 is skipped. Each model gets its
     * own pool with one task, shut down at once so the pool ends after that download.
     */
    private void downloadCorruptedModels(List<ModelCorrupted> models) {
        try {
            RMGlobalState.pendingSync = true;
            for (ModelCorrupted row : models) {
                int modelId = row.getModelId();

                if (modelId > 0) {
                    ExecutorService exec = Executors.newFixedThreadPool(25);

                    String sKey = modelId + ".png";
                    exec.execute(new ModelFileDownloader(sKey, modelId));
                    exec.shutdown();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads the type-3 file of a model from the CRV endpoint on a new thread. When the
     * download reports success, it calls deleteCorruptedModelCrv on that same thread.
     */
    private void downloadCorruptedModelCrv(final int modelId) {
        final PotteryUtil potteryUtil = new PotteryUtil();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String imageFileName = PotteryUtil.buildModelFileName(modelId, 3);

                String fileUrl = appState.getServiceUrl()
                        + "/modelResource/retrieveModelFileCRV?userId="
                        + Integer.parseInt(appState.getSelectedModelId())
                        + "&&modelId=" + modelId + "&&modelName="
                        + imageFileName;

                boolean result = potteryUtil.downloadFile(imageFileName, fileUrl);

                if (result) {
                    Log.d("CRVFile", " file downloded :  " + imageFileName);
                    deleteCorruptedModelCrv(modelId);
                }
            }
        });

        thread.start();
    }

    /**
     * Loads the full 3D paint model list, without a date filter, in two passes. The first inserts
     * a preview row and starts a download thread for each model whose volume and width are not
     * stored yet. The second checks the obj, mtl and type-4 image files and calls
     * download3DPaintModel from this thread for any model missing one. A model handled in the
     * first pass can be fetched again in the second if its thread has not yet written its files.
     */
    private void fetch3DPaintPreviews() {

        String url = appState.getServiceUrl()
                + "/model3DPaintResource/retrieveAll3DPaintModelsListNew";
        Log.d(logTag, "get3DPreviewModels: url:" + url);
        String result = CallService.getServerData(url);
        Log.d(logTag, "get3DPreviewModels: Result: " + result);

        if (org.apache.commons.lang3.StringUtils.isNotBlank(result)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Model3DPaint>>() {
                }.getType();
                List<Model3DPaint> paint2Pottery3DModelList = gson.fromJson(result, type);

                if (paint2Pottery3DModelList != null && paint2Pottery3DModelList.size() > 0) {

                    for (Model3DPaint paint2Pottery3DModel : paint2Pottery3DModelList) {

                        if (paint2Pottery3DModel != null) {
                            final int modelId = paint2Pottery3DModel.getModelId();
                            final String objFileName = paint2Pottery3DModel.getModelName() + ".obj";
                            final int textureCount = paint2Pottery3DModel.getTextureCount();
                            final int paintInfoCount = paint2Pottery3DModel.getPaintInfoCount();
                            final String createdDate = paint2Pottery3DModel.getCreatedDate();
                            final String tmp_modelName = paint2Pottery3DModel.getModelName();
                            final String volume = paint2Pottery3DModel.getVolume();
                            final String width = paint2Pottery3DModel.getWidth();
                            final String tmp_status = paint2Pottery3DModel.getStatus();
                            final String coinsType = paint2Pottery3DModel.getCoinsType();
                            System.out.println("coin type: " + coinsType);
                            final int cost = paint2Pottery3DModel.getCost();

                            if (!PotteryUtil.hasVolumeAndWidth(modelId)) {

                                Thread thread = new Thread() {

                                    @Override
                                    public void run() {

                                        super.run();
                                        PaintPreviewModelDao paint2Pottery3DModelDao = new PaintPreviewModelDao(appState.getDatabase());
                                        paint2Pottery3DModelDao.insertModel(modelId, tmp_modelName, objFileName,
                                                textureCount, paintInfoCount, createdDate, width, volume, cost, coinsType
                                                , tmp_status);

                                        PotteryUtil.download3DPaintModel(modelId);
                                    }
                                };

                                thread.start();

                            } else {
                                Log.d("3DPaintModelFiles", "File is available :  " + modelId);
                            }

                        }
                    }

                    for (Model3DPaint paint2Pottery3DModel : paint2Pottery3DModelList) {

                        int modelId = paint2Pottery3DModel.getModelId();
                        String status = paint2Pottery3DModel.getStatus();
                        String objFileName = paint2Pottery3DModel.getModelName() + ".obj";
                        String mtlFileName = paint2Pottery3DModel.getModelName() + ".mtl";
                        // The files are looked for in a models3d folder under appState's files
                        // directory.
                        String directoryPath = appState.getFilesDir().getAbsolutePath() + File.separator + "models3d";


                        File objFile = new File(directoryPath, objFileName);
                        File mtlFile = new File(directoryPath, mtlFileName);
                        String imgModelName = PotteryUtil.buildModelFileName(modelId, 4);
                        File imgFile = new File(directoryPath, imgModelName);

                        // A model is skipped only when all three files exist; a single missing
                        // file fetches the whole model again.
                        if (objFile.exists() && mtlFile.exists() && imgFile.exists()) {
                            continue;
                        } else {
                            PotteryUtil.download3DPaintModel(modelId);
                        }
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For every local bid request, fetches its whole message list from the server, with no date
     * filter, and inserts each message. A vendor not yet in the vendor table is fetched and stored
     * first. The method is synchronized on this instance, so two threads of one service do not run
     * it at once, and failures are caught per bid request.
     */
    private synchronized void fetchBidMessages() {
        BidRequestDao bidRequestDao = new BidRequestDao(database);
        BidMessageDao bidMessageDao = new BidMessageDao(database);
        Cursor bidRequestCursor = bidRequestDao.getAllBidRequests();
        String bidMsgServerUrl = null;

        if (bidRequestCursor != null && bidRequestCursor.getCount() != 0) {

            int cursor_bidId;
            String bidMessageJsonStr;
            Gson gson;
            Type type;
            String vendor_url;
            String vendorWebsite;
            String vendorName;
            String address_line1;
            String address_line2;
            String address_line3;
            int bidsOffered;
            int bidAccepted;
            float vendorRating;
            double dollarsEarned;
            int createdModels;
            String vendorDetailsResult;
            String vendorDescription;
            String geners;
            String materials;
            String vendor_img_url;
            Bitmap vendor_bitmap;
            byte[] img_byteArr;

            VendorInfoTable vendorInfoTable = new VendorInfoTable(database);

            // Vendor ids are loaded once and reloaded after each new vendor is stored, so a vendor
            // seen in several messages is fetched only on its first message.
            int[] vendorIds = loadVendorIds();

            while (bidRequestCursor.moveToNext()) {
                cursor_bidId = bidRequestCursor.getInt(bidRequestCursor
                        .getColumnIndex("bid_id"));

                bidMsgServerUrl = appState.getServiceUrl()
                        + "/bidResource/retrieveBidMessagesApp?userId=" + userId
                        + "&&bidId=" + cursor_bidId;

                Log.d("Incoming BID Message", "url  : " + bidMsgServerUrl);
                bidMessageJsonStr = CallService.getServerData(bidMsgServerUrl);

                try {
                    Log.d("Incoming BID Message", "result  : "
                            + bidMessageJsonStr);

                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(bidMessageJsonStr)) {
                        gson = new Gson();
                        type = new TypeToken<List<BidOffer>>() {
                        }.getType();
                        List<BidOffer> bidMessages = gson.fromJson(
                                bidMessageJsonStr, type);

                        Log.d("BID Messages", "bid message objects count :: "
                                + bidMessages.size());

                        if (bidMessages != null) {

                            for (int i = 0; i < bidMessages.size(); i++) {
                                BidOffer tempBidMessageObject = bidMessages
                                        .get(i);
                                int bidId = tempBidMessageObject.getBidId();
                                String senderType = tempBidMessageObject
                                        .getSenderType();
                                String bidTextMessage = tempBidMessageObject
                                        .getBidMessage();
                                bidTextMessage = bidTextMessage.trim();

                                if (org.apache.commons.lang3.StringUtils.isEmpty(bidTextMessage))
                                    bidTextMessage = "";

                                String createDate = tempBidMessageObject
                                        .getCreateDate();
                                Timestamp timestamp = RMUtility
                                        .readRMTime(createDate);
                                int vendorId = tempBidMessageObject
                                        .getVendorId();

                                Log.d("VENDOR DETAILS", "vendor ID : " + vendorId);

                                // ArrayUtils.contains returns false for a null array, so a null
                                // from loadVendorIds makes every vendor look new.
                                if (!org.apache.commons.lang3.ArrayUtils.contains(vendorIds, vendorId)) {
                                    vendor_url = appState.getServiceUrl()
                                            + "/vendorResource/getVendorDetails?vendorId="
                                            + vendorId;
                                    Log.d("VENDOR DETAILS URL", "" + vendor_url);
                                    vendorDetailsResult = CallService
                                            .getServerData(vendor_url);
                                    Log.d("VENDOR DETAILS", "" + vendorDetailsResult);

                                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(vendorDetailsResult)) {
                                        gson = new Gson();
                                        Vendor tempVendor = gson.fromJson(
                                                vendorDetailsResult, Vendor.class);

                                        vendorWebsite = tempVendor
                                                .getVendorWebsite();
                                        address_line1 = tempVendor.getAddress1();
                                        address_line2 = tempVendor.getAddress2();
                                        address_line3 = tempVendor.getAddress3();
                                        vendorName = tempVendor.getVendorName();
                                        bidsOffered = tempVendor.getBidsOffered();
                                        bidAccepted = tempVendor.getBidAccepted();
                                        vendorRating = tempVendor.getVendorRating();
                                        dollarsEarned = tempVendor
                                                .getDollarsEarned();
                                        createdModels = tempVendor
                                                .getCreatedModels();
                                        geners = tempVendor.getGeners();
                                        materials = tempVendor.getMaterials();
                                        vendorDescription = tempVendor
                                                .getVendorDescription();

                                        vendor_img_url = appState
                                                .getImageLoaderUrl()
                                                + "/getVendorImg?vendorId="
                                                + vendorId;

                                        vendor_bitmap = PotteryUtil
                                                .downloadBitmap(vendor_img_url);
                                        img_byteArr = PotteryUtil
                                                .bitmapToPngBytes(vendor_bitmap);

                                        vendorInfoTable.insertVendor(
                                                        vendorId, vendorName, vendorWebsite, address_line1, address_line2, address_line3,
                                                        bidsOffered, bidAccepted, vendorRating, (float) dollarsEarned,
                                                        createdModels, img_byteArr, geners, materials,
                                                        vendorDescription);

                                        Log.d("VENDOR DETAILS ", "vendor Record inserted");

                                        vendorIds = loadVendorIds();
                                    }
                                }

                                bidMessageDao.insertMessage(userId, bidId, vendorId, senderType, bidTextMessage, timestamp.toString());
                                Log.d("LaunchActivity", "bid Messages inserted  : " + bidTextMessage);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (bidRequestCursor != null) {
            bidRequestCursor.close();
        }
        // Set once the bid requests are handled, whatever the outcome of each, and also when there are none.
        RMGlobalState.hasCoins = true;
    }

    /**
     * Copies the vendor_id column of the vendor table into an array. It returns null when the DAO
     * gives a null cursor, and an empty array when there are no rows.
     */
    private int[] loadVendorIds() {

        int vendorId;
        int[] vendorIds = null;
        VendorInfoTable vendorInfoTable = new VendorInfoTable(database);
        Cursor vendorCursor = vendorInfoTable.getVendorIds();

        if (vendorCursor != null) {
            Log.d("VENDOR DETAILS", "inside if");
            vendorIds = new int[vendorCursor.getCount()];
            for (int i = 0; i < vendorCursor.getCount(); i++) {
                Log.d("VENDOR DETAILS", "inside for loop");
                vendorCursor.moveToPosition(i);

                vendorId = vendorCursor.getInt(vendorCursor.getColumnIndex("vendor_id"));
                vendorIds[i] = vendorId;
            }
            vendorCursor.close();
        }

        return vendorIds;
    }

    /**
     * Pulls the productions started since lastSyncDate for the id in
     * appState.getSelectedModelId(). For each one, the bid request is marked "Accepted", the
     * production is inserted and its current status is appended. Missing shipping and rating dates
     * are stored as null, while the bid, acceptance and creation dates must parse, since their
     * toString is called directly. Any failure ends the loop.
     */
    private void fetchAcceptedOffers() {
        if (!org.apache.commons.lang3.StringUtils.isEmpty(lastSyncDate)) {

            try {
                String url = URLEncoder.encode(lastSyncDate, "UTF-8");
                String serverUrl = appState.getServiceUrl()
                        + "/productionResource/retrieveProductsLastSyncDate?userId="
                        + appState.getSelectedModelId() + "&&lastSyncDate="
                        + url;

                String serverResult = CallService.getServerData(serverUrl);
                Log.i(logTag, "accepted offers url :" + serverUrl);
                Log.i("DOWNLOAD FILES", "accepted offers from server result :" + serverResult);

                if (org.apache.commons.lang3.StringUtils.isNotBlank(serverResult)) {
                    Gson gson = new Gson();
                    Type productionListType = new TypeToken<List<Production>>() {
                    }.getType();

                    List<Production> productionList = gson.fromJson(serverResult, productionListType);

                    for (int i = 0; i < productionList.size(); i++) {
                        Production tempProduction = productionList.get(i);
                        int tmp_bidId = tempProduction.getBidId();
                        String shippingDate = tempProduction.getShippingDate();
                        String prodRatingDate = tempProduction.getRatingDate();
                        int senderId = tempProduction.getSenderId();
                        int modelId = tempProduction.getModelId();
                        int statusCode = tempProduction.getStatusCode();
                        String bidDate = tempProduction.getBidDate();
                        int vendorId = tempProduction.getVendorId();
                        String acceptanceDate = tempProduction
                                .getAcceptanceDate();
                        int productionId = tempProduction.getProductionId();
                        int productionUserId = tempProduction.getUserId();
                        float productionRating = tempProduction.getRating();
                        String prodDate = tempProduction.getCreateDate();
                        String message = tempProduction.getStatusMessage();
                        String senderType = tempProduction.getSenderType();

                        Timestamp shippingDate_RM = RMUtility
                                .readRMTime(shippingDate);

                        Timestamp prodRatingDate_RM = RMUtility
                                .readRMTime(prodRatingDate);

                        Timestamp bidDate_RM = RMUtility.readRMTime(bidDate);

                        Timestamp acceptanceDate_RM = RMUtility
                                .readRMTime(acceptanceDate);

                        Timestamp prodDate_RM = RMUtility.readRMTime(prodDate);

                        int productionAddressId = tempProduction.getAddressId();
                        String finishing_type = tempProduction.getFinishingType();

                        BidRequestDao bidRequestDao = new BidRequestDao(database);

                        bidRequestDao.updateStatus(tmp_bidId, "Accepted");

                        ProductionDao2 productionDao2 = new ProductionDao2(database);
                        productionDao2.insertProduction(productionId, productionUserId,
                                vendorId, modelId, bidDate_RM.toString(), acceptanceDate_RM.toString(),
                                shippingDate_RM == null ? null : shippingDate_RM.toString(),
                                prodRatingDate_RM == null ? null : prodRatingDate_RM.toString(), productionRating,
                                productionAddressId, finishing_type, tmp_bidId);

                        ProductionStatusDao productionStatusDao = new ProductionStatusDao(database);
                        productionStatusDao.insertStatus(productionId, senderId, prodDate_RM.toString(),
                                statusCode, message, senderType);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a model as JSON to the model resource with postJsonData and returns 1 only when the
     * reply is the number 1. An empty or non-numeric reply returns 0, and sendModelQueue keeps the
     * entry then.
     */
    public int sendModel(Model model) {
        int returnValue = 0;

        Gson gson = new Gson();
        String json = gson.toJson(model);
        String url = appState.getServiceUrl() + "/modelResource";
        Log.d("ModelToServer", " URL " + url);
        Log.d("ModelToServer", "json object " + json);
        String result = CallService.postJsonData(json, url);

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(result)) {

            int res = 0;
            try {
                res = Integer.parseInt(result);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }

            if (res == 1) {
                returnValue = 1;
            }
        }

        return returnValue;
    }

    /**
     * Walks every queue row, reading its id, user id, send type and action name from columns 0 to
     * 3, and hands it to the handler for that action. The handlers delete their own entries, and a
     * row whose action matches no name stays queued. Flags are then synced once with -1, except
     * when the queue is empty and offline, or a NOTIFICATION_FLAG row already synced them. A queue
     * of FEEDBACK and NOTIFICATION_FLAG gets no extra call; a queue of only FEEDBACK gets one.
     */
    public void processQueue() {
        boolean carryOn = false;

        Cursor qCursor = new ClientQueueDao(database).getAllQueues();

        if (qCursor != null && qCursor.getCount() > 0) {
            carryOn = true;

            while (qCursor.moveToNext()) {
                int id = qCursor.getInt(0);
                // This assignment lasts past the loop, so the fetch threads started later in the
                // flush use the last row's user id.
                this.userId = qCursor.getInt(1);
                Log.d("Cloud sync rm uid", "" + userId);
                int sendType = qCursor.getInt(2);
                String action = qCursor.getString(3);

                if (action.equalsIgnoreCase("FEEDBACK")) {
                    processFeedbackQueue(id);
                }
                if (action.equalsIgnoreCase("UPDATEPROFILE")) {

                    processProfileUpdate(id);
                }

                if (action.equalsIgnoreCase("CHANGEPASSWORD")) {

                    processPasswordChange(id);
                }
                if (action.equalsIgnoreCase("UPDATE_VENDOR_RATING")) {

                    processVendorRating(id);
                }
                if (action.equalsIgnoreCase("SEND_MESSAGE")) {
                    sendProductionQueue(id);
                }
                if (action.equalsIgnoreCase("DELETE_MODEL")) {

                    deleteModel(id);
                }
                if (action.equalsIgnoreCase("MODEL_OBJECT_ENTITY")) {

                    dispatchModelQueue(id, sendType);
                }
                if (action.equalsIgnoreCase("REALLY_POINTS")) {

                    processReallyPoints(id);
                }
                if (action.equalsIgnoreCase("RM_BID_OFFER_QUEUE")) {
                    processAcceptedBidOffer(id);
                }
                if (action.equalsIgnoreCase(RMGlobalState.shareToCommunityKey)) {
                    shareModelToCommunity(id);
                }
                if (action.equalsIgnoreCase(CloudSyncService.bidMessageEntityName)) {
                    sendBidMessage(id);
                }
                if (action.equalsIgnoreCase("NOTIFICATION_FLAG")) {
                    syncNotificationFlags(id);
                    // Cleared for the rest of the pass, since syncNotificationFlags has already
                    // replaced the local flags with the server's list.
                    carryOn = false;
                }

                if (action.equalsIgnoreCase(RMGlobalState.successBidAction)) {
                    sendBidRequestWithOffer(id);
                }
            }
        } else if (ConnectivityReceiver.isConnected) {
            // An empty queue still syncs flags, but only when ConnectivityReceiver reports a
            // connection.
            syncNotificationFlags(-1);
        }

        //Sync notification flags
        if (carryOn)
            syncNotificationFlags(-1);
    }

    /**
     * Sends a queued bid offer acceptance, with its payment and shipping address params, through a
     * GET request. On a parsed production with a positive id, it marks the bid request and its
     * offers "Accepted", inserts the production under userId and appends its first status. The
     * queue entry is deleted for any non-blank reply, even one that does not parse or has no
     * positive production id.
     */
    private void processAcceptedBidOffer(int queueId) {
        Log.d("UPDATE REALLY POINTS", "started");
        // When a param is missing, its default is sent: -1 for bid and vendor, empty strings for
        // the date and payment id, and 0 for the amount and address.
        int bidId = -1;
        int vendorId = -1;
        String productionDate = "";
        String paymentId = "";
        float paidAmount = 0;
        QueParamsDao queParamsDao = new QueParamsDao(
                database);
        Cursor paramsCursor = queParamsDao.getParams(queueId);
        int addressId = 0;
        while (paramsCursor.moveToNext()) {
            String paramName = paramsCursor.getString(0);
            String paramValue = paramsCursor.getString(1);
            if (paramName.equalsIgnoreCase("VENDOR_ID")) {
                vendorId = Integer.parseInt(paramValue);
            }
            if (paramName.equalsIgnoreCase("BID_ID")) {
                bidId = Integer.parseInt(paramValue);
            }
            if (paramName.equalsIgnoreCase("PRODUCTION_DATE")) {
                Log.d("ACCEPT BID OFFER", "production Date" + paramValue);
                productionDate = paramValue;
            }
            if (paramName.equalsIgnoreCase("ORDER_ID")) {
                Log.d("ACCEPT BID OFFER", "paymentId" + paramValue);
                paymentId = paramValue;
            }
            if (paramName.equalsIgnoreCase("PAID_AMOUNT")) {
                paidAmount = Float.parseFloat(paramValue);
                Log.d("ACCEPT BID OFFER", "paidAmount" + paidAmount);
            }
            // Like the other names, this one is matched ignoring case, so address_id and
            // ADDRESS_ID both set the address.
            if (paramName.equalsIgnoreCase("address_id")) {
                addressId = Integer.valueOf(paramValue);
                Log.d("ACCEPT BID OFFER", "paymentId" + paymentId);
            }

        }
        String accptedBidURl = appState.getServiceUrl() + "/bidResource/acceptBidOfferWithShippingAddress" + "?userId=" + appState.getSelectedModelId() + "&&vendorId=" + vendorId + "&&bidId="
                + bidId
                + "&&productionDate=" + productionDate
                + "&&paymentId=" + paymentId + "&&paidAmount=" + paidAmount + "&&addressId=" + addressId;

        Log.d("BidOffersAccpt", "Accept bid offer server url : Accept bid offer server url " + accptedBidURl);
        String accptedBidOffersResultString = CallService.getServerData(accptedBidURl);
        Log.d("Result", "accptedBidOffers Result:" + accptedBidOffersResultString);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(accptedBidOffersResultString)) {
            try {
                Gson productinGson = new Gson();

                Production prodData = null;

                prodData = productinGson.fromJson(
                        accptedBidOffersResultString, Production.class);

                int productionId = prodData.getProductionId();

                if (productionId > 0) {
                    int tmp_bidId = prodData.getBidId();
                    String shippingDate = prodData.getShippingDate();
                    String prodRatingDate = prodData.getRatingDate();
                    int senderId = prodData.getSenderId();
                    int rm_modelId = prodData.getModelId();
                    int statusCode = prodData.getStatusCode();
                    String bidDate = prodData.getBidDate();
                    int venId = prodData.getVendorId();
                    String acceptanceDate = prodData.getAcceptanceDate();
                    String prodDate = prodData.getCreateDate();
                    int productionAddressId = prodData.getAddressId();
                    // The rating is cast to int before it is stored here, while
                    // fetchAcceptedOffers passes the float.
                    int productionRating = (int) prodData.getRating();
                    String message = prodData.getStatusMessage();
                    String senderType = prodData.getSenderType();
                    String finishing_type = prodData.getFinishingType();

                    Timestamp tmp_shippingDate = RMUtility
                            .readRMTime(shippingDate);

                    Timestamp tmp_prodRatingDate = RMUtility
                            .readRMTime(prodRatingDate);

                    Timestamp tmp_bidDate = RMUtility.readRMTime(bidDate);

                    Timestamp tmp_acceptanceDate = RMUtility
                            .readRMTime(acceptanceDate);

                    Timestamp tmp_prodDate = RMUtility.readRMTime(prodDate);

                    BidRequestDao bidRequestDao = new BidRequestDao(
                            database);

                    bidRequestDao.updateStatus(tmp_bidId, "Accepted");
                    BidOfferDao b1Dao = new BidOfferDao(database);
                    b1Dao.updateStatus(tmp_bidId, "Accepted");

                    ProductionDao2 productionDao = new ProductionDao2(
                            database);

                    productionDao.insertProduction(productionId, userId, venId,
                            rm_modelId, tmp_bidDate.toString(),
                            tmp_acceptanceDate.toString(),
                            tmp_shippingDate == null ? null : tmp_shippingDate.toString(),
                            tmp_prodRatingDate == null ? null : tmp_prodRatingDate.toString(), productionRating,
                            productionAddressId, finishing_type, tmp_bidId);

                    ProductionStatusDao productionStatusDao = new ProductionStatusDao(
                            database);

                    productionStatusDao.insertStatus(productionId, senderId,
                            tmp_prodDate.toString(), statusCode, message,
                            senderType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            deleteQueueEntry(queueId);
        }
    }

    /**
     * Removes the queue row and every param stored under its id. Handlers call it once they treat
     * the entry as done.
     */
    private void deleteQueueEntry(int queueId) {
        (new ClientQueueDao(database)).deleteQueue(queueId);
        (new QueParamsDao(database)).deleteParam(queueId);
    }

    /**
     * Each REALLY_POINTS_OBJECT param is a Java-serialized SylaNexPoints, which is posted as
     * JSON. On a reply of 1, its points are added to the local balance. For example, a stored 100
     * plus an object carrying 25 gives a new balance of 125.
     */
    public void processReallyPoints(int queueId) {
        Log.d("UPDATE REALLY POINTS", "started");

        QueParamsDao queParamsDao = new QueParamsDao(database);
        Cursor paramsCursor = queParamsDao.getParams(queueId);

        while (paramsCursor.moveToNext()) {
            String paramName = paramsCursor.getString(0);
            // The value column is read as a blob here because the param holds serialized bytes
            // rather than text.
            byte[] paramValue = paramsCursor.getBlob(1);

            if (paramName.equalsIgnoreCase("REALLY_POINTS_OBJECT")) {

                try {

                    SylaNexPoints sylaNexPoints = (SylaNexPoints) RMGlobalState
                            .deserialize(paramValue);


                    Gson gson = new Gson();
                    String json = gson.toJson(sylaNexPoints);

                    Log.d("ReallyPoints Object", "" + json);
                    System.out.println("ReallyPoints Object " + json);

                    String url = appState.getServiceUrl() + "/sylaNexPoints";
                    Log.d(logTag, "buypoints server url : " + url);

                    String result = CallService.postBgJsonData(context, json, url);

                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(result)) {
                        Log.d("UPDATE REALLY POINTS", "Result : " + result);

                        int res = Integer.parseInt(result.trim());

                        if (res == 1) {
                            int points = sylaNexPoints.getPoints();

                            UserInfoTable userInfoTable = new UserInfoTable(database);

                            // The branch depends only on whether the two RMGlobalState key strings
                            // are equal, not on the queued object. When they are equal, the gold
                            // balance in sylanex_points grows; otherwise the silver balance does.
                            if (RMGlobalState.updateSilverCoinsAltKey.equalsIgnoreCase(RMGlobalState.updateGoldCoinsKey)) {
                                points = getReallyPoints() + points;
                                userInfoTable.updatePoints(String.valueOf(userId), points);
                                appState.setReallyPoints(points);
                            } else {
                                points = getSilverPoints() + points;
                                userInfoTable.updateSilverPoints(String.valueOf(userId), points);
                                appState.setSilverReallyPoints(points);
                            }
                            // The entry is deleted as soon as one object is confirmed, inside the
                            // loop.
                            deleteQueueEntry(queueId);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs flush as the background step of BZAsyncTask and returns null.
     */
    private class FlushTask extends BZAsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            flush();
            return null;
        }
    }

    /**
     * Waits on a new thread, so the caller does not wait, and then starts a FlushTask unless a
     * flush is already running. When waitForConnectivity returns false no flush runs, but
     * hasUpdate is still set so its readers refresh with what is stored.
     */
    public void startFlushAsync() {
        final FlushTask flushTask = new FlushTask();
        Thread threadSync = new Thread(new Runnable() {
            @Override
            public void run() {
                if (ConnectivityReceiver.waitForConnectivity()) {
                    if (!flushing) {
                        Log.d("FIREBASE", "flushing started");
                        // execute(null) passes a null parameter array, which doInBackground does
                        // not read.
                        flushTask.execute(null);
                    }
                } else
                    RMGlobalState.hasUpdate = true;
            }
        });

        threadSync.start();
    }

    /**
     * Handles send types 2 and 3. Each PARAM_MODEL param is deserialized into a Model and sent to
     * the file endpoint, or to the screenshot endpoint when sendScreenshot is true. A successful
     * send or a null model deletes the entry, and an entry without params is deleted at once,
     * since there is nothing to send.
     */
    private void sendModelFiles(int queueId, boolean sendScreenshot) {
        QueParamsDao queParamsDao = new QueParamsDao(database);
        Cursor paramsCursor = queParamsDao.getParams(queueId);
        String action;
        byte[] paramValue = null;
        int executionResult = 0;

        if (paramsCursor != null && paramsCursor.getCount() > 0) {
            while (paramsCursor.moveToNext()) {
                Log.d("sendModelFile", "sendModelFile: cursor value: " + paramsCursor);
                try {
                    action = paramsCursor.getString(0);
                    paramValue = paramsCursor.getBlob(1);
                    Model model = null;

                    if (action.equalsIgnoreCase("PARAM_MODEL")) {
                        try {
                            model = (Model) RMGlobalState
                                    .deserialize(paramValue);

                            if (model != null) {

                                Log.d("SEND TO SERVER", model.toString());

                                float rotationAngle = model.getRotationAngle();

                                // A rotation of exactly 0 becomes 0.1, while 45 is kept as it is;
                                // sendModelToServer applies the same rule.
                                if (rotationAngle == 0) {
                                    rotationAngle = (float) (rotationAngle + 0.1);
                                }

                                model.setRotationAngle(rotationAngle);

                                executionResult = sendModelToServer(model, sendScreenshot);

                                Log.d("Check", "Rotation" + model.getRotationAngle());

                                if (executionResult == 1) {
                                    deleteQueueEntry(queueId);
                                    Log.d("Result ", "Model name :" + model.getModelName() + " sent to server successfully");
                                } else {
                                    Log.d("Result ", "Model name :" + model.getModelName() + " FAIED");
                                }
                            } else {
                                deleteQueueEntry(queueId);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            deleteQueueEntry(queueId);
        }

        if (paramsCursor != null && !paramsCursor.isClosed()) {
            paramsCursor.close();
        }
    }

    /**
     * Picks the handler for a MODEL_OBJECT_ENTITY row by its send type: 1 posts the model object,
     * 2 the model file, and 3 the file with a screenshot. Any other value does nothing, so the
     * entry stays queued.
     */
    private void dispatchModelQueue(int qid, int sendtype) {
        switch (sendtype) {
            case 1:
                sendModelQueue(qid);
                break;
            case 2:
                sendModelFiles(qid, false);
                break;

            case 3:
                sendModelFiles(qid, true);
                break;

        }
    }

    /**
     * Sends each PARAM_MODEL param of the entry as a model object. A blank token is first filled
     * from the saved push_notification_token preference, and a blank platform is set to "google".
     * Success or a null model deletes the entry, and an entry without params is deleted at once.
     * ClassNotFoundException and IOException from deserialization are logged and the entry is
     * kept.
     */
    private void sendModelQueue(int qid) {
        QueParamsDao queParamsDao = new QueParamsDao(database);

        Cursor paramsCursor = queParamsDao.getParams(qid);
        Model model = null;
        String action;
        byte[] paramValue = null;
        int executionResult = 0;

        if (paramsCursor != null && paramsCursor.getCount() > 0) {
            while (paramsCursor.moveToNext()) {
                action = paramsCursor.getString(0);
                paramValue = paramsCursor.getBlob(1);

                if (action.equalsIgnoreCase("PARAM_MODEL")) {

                    try {
                        model = (Model) RMGlobalState.deserialize(paramValue);

                        if (model != null) {
                            if (org.apache.commons.lang3.StringUtils.isBlank(model.getToken())) {
                                model.setToken(PotteryUtil.getPreferences().getString(
                                        "push_notification_token", null));
                            }

                            if (org.apache.commons.lang3.StringUtils.isBlank(model.getPlatform())) {
                                model.setPlatform("google");
                            }

                            executionResult = sendModel(model);

                            if (executionResult == 1) {
                                deleteQueueEntry(qid);
                                Log.d(modelType, "Result : Success");
                            } else {
                                Log.d(modelType, "Result : Fail");
                            }
                        } else {
                            deleteQueueEntry(qid);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            deleteQueueEntry(qid);
        }

        if (!paramsCursor.isClosed()) {
            paramsCursor.close();
        }
    }

    /**
     * Posts the user object through the application context and returns 1 only when the reply
     * parses to a User with the same uid as userId; otherwise it returns 0.
     */
    private int updateServerUser(User userObject) {
        Log.d(logTag, "UpdateServerUser");

        int retval = 0;

        Gson gson = new Gson();
        String json = gson.toJson(userObject);

        String url = appState.getServiceUrl() + "/user";

        String result = CallService.postBgJsonData(context.getApplicationContext(), json, url);


        Log.d("FirstName and LastName", result);

        if (result != null) {
            try {
                User tempUserObject = gson.fromJson(result, User.class);

                if (tempUserObject != null) {

                    int uid = tempUserObject.getUid();

                    Log.d("CloudSync", "user id inside updateserveruser :" + userId);

                    if (uid == userId) {
                        Log.d("CloudSync", tempUserObject.toString());
                        retval = 1;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retval;
    }

    /**
     * Shares a queued model to the community gallery with the current time as its creation date,
     * and deletes the entry when the trimmed reply is 1. A null reply keeps the entry; a
     * non-numeric reply makes parseInt throw out of the method.
     */
    private void shareModelToCommunity(int id) {

        QueParamsDao queParamsDao = new QueParamsDao(database);
        Cursor paramsCursor = queParamsDao.getParams(id);
        String url = null;
        int modelId = 0;
        String modelName = null;

        String encodedCreatedDate = null;
        Date createdDate = new Date();

        while (paramsCursor.moveToNext()) {

            String paramName = paramsCursor.getString(0);
            String paramValue = paramsCursor.getString(1);

            if (paramName.equalsIgnoreCase("MODEL_ID")) {
                modelId = Integer.parseInt(paramValue);
            }

            if (paramName.equalsIgnoreCase("MODEL_NAME")) {
                modelName = paramValue;
            }

        }

        if (paramsCursor != null && !paramsCursor.isClosed()) {
            paramsCursor.close();
        }


        try {
            encodedCreatedDate = URLEncoder.encode(
                    RMUtility.writeRMTime(createdDate), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The share points value is fixed at 15 in the query, and the model name is URL-encoded
        // while the ids go in as plain numbers.
        url = appState.getServiceUrl()
                + "/modelResource/shareToCommunityGallery?userId=" + userId
                + "&&modelId=" + modelId + "&&modelName=" + encodeParam(modelName)
                + "&&sharePoints=" + 15 + "&&createDate=" + encodedCreatedDate;

        Log.d("Share To CG URL ", "" + url);

        String result = CallService.getServerData(url);

        if (result != null) {
            String resultStr = result.toString();

            int executionResult = Integer.parseInt(resultStr.trim());
            Log.d("Share To CG Result ", "" + result);

            if (executionResult == 1) {
                // delete entry from queue
                deleteQueueEntry(id);
                Log.d("Share To CG Result ", "Success");
            } else {
                Log.d("Share To CG Result", "Fail");
            }
        }
    }

    /**
     * Prepares a model and posts it to the file or screenshot endpoint, returning 1 only on a
     * reply of 1. The passed model is changed in place: a rotation of 0 becomes 0.1, a blank token
     * is taken from preferences, and a blank platform becomes "google". Any exception, including a
     * non-numeric reply, returns 0.
     */
    public int sendModelToServer(Model model, boolean sendScreenshot) {
        int returnValue = 0;
        String url = null;

        try {
            float rotationAngle = model.getRotationAngle();

            if (rotationAngle == 0) {
                rotationAngle = (float) (rotationAngle + 0.1);
            }

            model.setRotationAngle(rotationAngle);

            if (org.apache.commons.lang3.StringUtils.isBlank(model.getToken())) {
                model.setToken(PotteryUtil.getPreferences().getString("push_notification_token", null));
            }

            if (org.apache.commons.lang3.StringUtils.isBlank(model.getPlatform())) {
                model.setPlatform("google");
            }

            Log.d("DoubleCheck", "" + model.getRotationAngle());

            Gson gson = new Gson();
            String jsonObject = gson.toJson(model);

            Log.d("ModelObject", jsonObject);

            String modelName = null;

            if (model != null)
                modelName = model.getModelName();

            // The screenshot flag only switches the endpoint; the JSON body is the same in both
            // cases.
            if (sendScreenshot)
                url = appState.getServiceUrl() + "/modelResource/saveModelScreenShotFile";
            else
                url = appState.getServiceUrl() + "/modelResource/saveModelFile";

            Log.d("ModelToServer", "File name : " + modelName + " data : " + jsonObject);
            Log.d(modelType, "" + url);
            String result = CallService.postBgJsonData(appState.getApplicationContext(), jsonObject, url);
            Log.d("ModelToServer", modelName + " Result :    " + result);

            if (org.apache.commons.lang3.StringUtils.isNotBlank(result)) {
                int resInt = 0;

                try {
                    resInt = Integer.parseInt(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return 0;
                }

                if (resInt == 1)
                    returnValue = 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Sends a queued bid message through a GET request, built from the BID_ID, VENDOR_ID, creation
     * date and message params and marked as sent by the user. The entry is deleted when the
     * trimmed reply is 1. The date and message are URL-encoded again on each row read once their
     * value is known, so the encoded text matches the last value read.
     */
    private void sendBidMessage(int qId) {
        Log.d("BID MESSAGE", "inside sendBidMessages");

        QueParamsDao paramsDao = new QueParamsDao(database);
        Cursor paramsCursor = paramsDao.getParams(qId);

        String action;
        String createDate = null;
        String encodedCreateDate = null;
        int bidId = 0;
        int vendorId = 0;
        String bidTxtMessage = null;
        String encodedBidMessage = null;

        while (paramsCursor.moveToNext()) {
            action = paramsCursor.getString(0);
            String valueStr = paramsCursor.getString(1);

            if (action.equalsIgnoreCase("BID_ID")) {
                bidId = Integer.parseInt(valueStr);
            }

            if (action.equalsIgnoreCase("VENDOR_ID")) {
                vendorId = Integer.parseInt(valueStr);
            }

            if (action.equalsIgnoreCase(CloudSyncService.createDateColumn)) {
                createDate = valueStr;
            }

            if (createDate != null) {
                try {
                    encodedCreateDate = URLEncoder.encode(createDate, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            if (action.equalsIgnoreCase(CloudSyncService.bidMessageTypeName)) {
                bidTxtMessage = valueStr;
            }

            Log.d("BID MESSAGE ", "Bidmessasge : " + bidTxtMessage);

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(bidTxtMessage)) {
                try {
                    encodedBidMessage = URLEncoder.encode(bidTxtMessage, "UTF-8");

                    Log.d("BID MESSAGE ", " Encoded messasge : " + encodedBidMessage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        if (paramsCursor != null) {
            paramsCursor.close();
        }

        String sendMessageUrl = appState.getServiceUrl()
                + "/bidResource/insertBidMessage?userId=" + userId
                + "&&bidId=" + bidId + "&&vendorId=" + vendorId
                + "&&senderType=" + "user" + "&&bidMessage=" + encodedBidMessage
                + "&&createDate=" + encodedCreateDate;

        Log.d("BID MESSAGE", "URL : " + sendMessageUrl);

        String result = CallService.getServerData(sendMessageUrl);

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(result)) {
            result = result.trim();

            Log.d("BID_MESSAGE", "result : " + result);
            int resultInt = Integer.parseInt(result);

            if (resultInt == 1)
                deleteQueueEntry(qId);
        }
    }

    /**
     * Rebuilds a production status message from the PRODUCTION_ID, CREATE_DATE, STATUS_CODE and
     * MESSAGE params, sent as user with the current userId. The entry is deleted once
     * sendProduction returns 1.
     */
    private void sendProductionQueue(int queueId) {
        Production production = new Production();
        production.setSenderId(userId);
        production.setSenderType("user");

        QueParamsDao paramsDao = new QueParamsDao(database);
        Cursor paramsCursor = paramsDao.getParams(queueId);
        while (paramsCursor.moveToNext()) {
            String paramName = paramsCursor.getString(0);
            String paramValue = paramsCursor.getString(1);

            if (paramName.equalsIgnoreCase("PRODUCTION_ID")) {
                production.setProductionId(Integer.parseInt(paramValue));
            }

            if (paramName.equalsIgnoreCase("CREATE_DATE")) {
                production.setCreateDate(paramValue);
            }

            if (paramName.equalsIgnoreCase("STATUS_CODE")) {
                production.setStatusCode(Integer.parseInt(paramValue));
            }

            if (paramName.equalsIgnoreCase("MESSAGE")) {
                production.setStatusMessage(paramValue);
            }
        }

        if (paramsCursor != null)
            paramsCursor.close();

        int result = sendProduction(production);

        if (result == 1) {
            deleteQueueEntry(queueId);
        }
    }
}

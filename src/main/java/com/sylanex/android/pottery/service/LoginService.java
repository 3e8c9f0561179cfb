/*
 * Syncs a logged-in user's account data from the server into the local SQLite database and starts
 * the file downloads that go with it, all from one background handler. onStartCommand posts one
 * message per start request. ServiceHandler loads the user ids from shared preferences into fields
 * that every sync method puts in its request URL. Unless the message is flagged user-data-only, it
 * stores the cached user object and runs syncUserPaints and downloadModels, then runs
 * downloadStore, downloadBids and downloadProductions and stops with the start id. File downloads
 * run on thread pools and plain threads that are never awaited, so they can outlive the run, and
 * DownloadWatcher reports their progress by broadcast while polling a counter in the global state.
 */
package com.sylanex.android.pottery.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.belvenor.sylanex.common.bo.BidOffer;
import com.belvenor.sylanex.common.bo.BidRequest;
import com.belvenor.sylanex.common.bo.Model;
import com.belvenor.sylanex.common.bo.Production;
import com.belvenor.sylanex.common.bo.ShippingAddress;
import com.belvenor.sylanex.common.bo.SocialNetwork;
import com.belvenor.sylanex.common.bo.Store;
import com.belvenor.sylanex.common.bo.User;
import com.belvenor.sylanex.common.bo.Vendor;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.BidMessageDao;
import com.sylanex.android.pottery.database.BidOfferDao;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.database.PaletteStoreDao;
import com.sylanex.android.pottery.database.ProductionDao2;
import com.sylanex.android.pottery.database.ProductionStatusDao;
import com.sylanex.android.pottery.database.ShippingAddressDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.database.UserSocialNetworksTable;
import com.sylanex.android.pottery.database.VendorInfoTable;
import com.sylanex.android.pottery.util.ModelFileDownloader;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Started service that pulls the logged-in user's data from the server into the local database.
 * Each start is queued to one background HandlerThread, so runs never overlap and no network or
 * database work runs on the main thread. A full run saves user info, syncs 3D paints and models,
 * then refills store data and, once the server answers the bid request, clears and refills the
 * bid, production and shipping-address tables.
 */
public class LoginService extends Service {

    /**
     * Tag for the service's own log lines; several methods also log under literal tags such as
     * "RMException" and "UserData".
     */
    private static String logTag = "LoginService";


    /**
     * Process-wide singleton used by every method and by DownloadWatcher: it supplies the
     * database, the service and image URLs, the selected model id and the download counter.
     */
    RMGlobalState globalState = RMGlobalState.getInstance();
    /**
     * Created on the first broadcastProgress call and then reused, so each progress broadcast
     * overwrites the extras of the same Intent.
     */
    private Intent broadcastIntent;


    /**
     * Reloaded from shared preferences at the start of every handled message and sent as the
     * userId and newUserId query parameters of each sync request; a missing key gives 0, and a
     * userId of 0 turns off all model file downloads in downloadModels.
     */
    private int userId, newUserId;
    /**
     * Bound to the background looper in onCreate; onStartCommand posts to it and onDestroy quits
     * its looper.
     */
    private ServiceHandler serviceHandler;
    /**
     * Refreshed on each handled message; full runs read the cached "user_object" JSON from it.
     */
    private SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();


        // Background priority keeps this thread from competing with the UI. onDestroy quits its
        // looper.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler built next is tied to that thread and every handleMessage call runs there, one
        // message at a time.
        Looper serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
    }

    // Clears the local bid, production and shipping address tables before they are refilled from the server.
    private void initLocalDatabases() {
        // All five DAOs wrap the same database handle from the global state. Vendor, bid message,
        // model and palette store tables are not cleared here.
        SQLiteDatabase localDb = globalState.getDatabase();

        BidRequestDao bidRequestDao = new BidRequestDao(localDb);
        BidOfferDao bidOfferDao = new BidOfferDao(localDb);
        ProductionDao2 productionDao = new ProductionDao2(localDb);

        ProductionStatusDao productionStatusDao = new ProductionStatusDao(localDb);
        ShippingAddressDao shippingAddressDao = new ShippingAddressDao(localDb);

        bidRequestDao.deleteAll();
        bidOfferDao.deleteAll();
        productionDao.deleteAll();

        productionStatusDao.deleteAll();
        shippingAddressDao.deleteAllAddresses();


    }
    /**
     * Fetches the user's model list, replaces all local model rows with it, and for a nonzero
     * userId queues each model's files on a pool, raising the global download counter as it queues
     * them.
     */
    private boolean downloadModels(){
        // At most 30 files download at once; further tasks wait in the pool's queue.
        int numOfThreads = 30;

        ExecutorService downloadfilesPool = Executors.newFixedThreadPool(numOfThreads);
        LocalModelAdapter localModelAdapter = new LocalModelAdapter(globalState);

        String latestCreatedModelsResult = CallService.getServerData(globalState.getServiceUrl() +
                "/modelResource/updateLoginUserModelsData?userId=" +
                userId + "&&newUserId=" + newUserId);

        Log.d(logTag, "ModelData "+ latestCreatedModelsResult);
        // A blank response skips everything below, so the previous local model rows stay in place
        // and no watcher starts.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(latestCreatedModelsResult)) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds Model objects rather
            // than generic maps.
            Type type = new TypeToken<List<Model>>() {}.getType();
            List<Model> modelsList = null;
            modelsList = gson.fromJson(latestCreatedModelsResult, type);

            /*
            *Delete All Models First
             */
            localModelAdapter.deleteAllModels();

            // i counts models handled inside the userId check below and is compared with
            // modelListSize to start the progress watcher after the last model.
            int i = 0, modelListSize = modelsList.size();

            double modelHeight;
            String userKeywords = null;
            String GLAZE = "Glaze";
            SQLiteDatabase localDb = globalState.getDatabase();

            PaintPreviewModelDao paintPreviewModelDao = new PaintPreviewModelDao(localDb);

            for (Model model : modelsList) {
                int modelId = model.getModelId();
                userKeywords = model.getModelKeywords();
                String modelname = model.getModelName();
                modelHeight = model.getHeight();
                String makers = model.getRevision();
                String texture = model.getGlaze1();
                String texture2 = model.getGlaze2();
                String descreption = model.getDescription();
                // A failed save is only logged; the loop goes on, and that model's files are still
                // queued below.
                try {
                    String paint1 = model.getPaint1();
                    String magFactor = "FINISHED";
                    // Every model is saved with the fixed "Glaze" and "FINISHED" values and 0.0 in
                    // the third argument, whatever the server sent for those.
                    localModelAdapter.saveModel(userId
                            , modelId, 0.0, modelname, GLAZE, paint1, magFactor
                            ,modelHeight, userKeywords, makers, texture, texture2, descreption);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("DownloadModel", "caught exception for model id : " + model.getModelId());
                    Log.d("RMException", "Exception Occured:Exception ");
                }

                // With userId 0 no files are queued, i never advances, and DownloadWatcher is
                // never started.
                if(userId != 0) {
                    // get model files
                    try {
                        boolean isGiftedModel = false;
                        // Substring matching is case-sensitive. Example: keywords "VASE" make a
                        // gifted model, while "VASE LIP" or "MUG HANDLE" do not, and lower-case
                        // "handle" would not count.
                        if (userKeywords != null && !userKeywords.contains("LIP") && !userKeywords.contains("HANDLE")) {
                            isGiftedModel = true;
                        }

                        // An empty keyword string passes the check above, since it holds neither
                        // word, so it is reset here to non-gifted.
                        if(org.apache.commons.lang3.StringUtils.isEmpty(userKeywords)) {
                            isGiftedModel = false;
                        }
                        boolean hasHandle = false;
                        // hasHandle only matters in the non-gifted branch; a gifted model cannot
                        // have it set, because being gifted requires no "HANDLE".
                        if (userKeywords != null && userKeywords.contains("HANDLE")) {
                            hasHandle = true;
                        }

                        Log.d("Download Files ", "Download started");


                        // File types 4, 14 and 2 are queued for every model, yet the counter rises
                        // by only one for all three.
                        String filepath = PotteryUtil.buildModelFileName(modelId, 4);
                        downloadfilesPool.execute(new ModelFileDownloader(filepath, modelId));
                        filepath = PotteryUtil.buildModelFileName(modelId, 14);
                        downloadfilesPool.execute(new ModelFileDownloader(filepath, modelId));
                        filepath = PotteryUtil.buildModelFileName(modelId, 2);
                        downloadfilesPool.execute(new ModelFileDownloader(filepath, modelId));
                        globalState.incrementDownloadCounter();

                        // Counter total per model: non-gifted without a handle adds 1 + 4 = 5,
                        // with a handle 7; gifted adds 1 plus one per paint texture, or just 1
                        // when no preview row exists. DownloadWatcher converts the counter at 5
                        // per model.
                        if (!isGiftedModel) {
                            filepath = PotteryUtil.buildModelFileName(modelId, 1);
                            downloadfilesPool.execute(new ModelFileDownloader(filepath, modelId));
                            globalState.incrementDownloadCounter();
                            filepath = PotteryUtil.buildModelFileName(modelId, 2);
                            downloadfilesPool.execute(new ModelFileDownloader(filepath, modelId));
                            globalState.incrementDownloadCounter();
                            filepath = PotteryUtil.buildModelFileName(modelId, 5);
                            downloadfilesPool.execute(new ModelFileDownloader(filepath, modelId));
                            globalState.incrementDownloadCounter();
                            filepath = PotteryUtil.buildModelFileName(modelId, 3);
                            downloadfilesPool.execute(new ModelFileDownloader(filepath, modelId));
                            globalState.incrementDownloadCounter();

                            if (hasHandle) {
                                filepath = PotteryUtil.buildModelFileName(modelId, 7);
                                downloadfilesPool.execute(new ModelFileDownloader(filepath, modelId));
                                globalState.incrementDownloadCounter();
                                filepath = PotteryUtil.buildModelFileName(modelId, 6);
                                downloadfilesPool.execute(new ModelFileDownloader(filepath, modelId));
                                globalState.incrementDownloadCounter();
                            }

                        }

                        if (isGiftedModel) {

                            // The paint preview row is found by model name, and its texture_count
                            // gives how many numbered paint files to queue. Example: texture_count
                            // 3 queues paint files 1, 2 and 3 and adds 3 to the counter.
                            int paintPreviewModelId = paintPreviewModelDao.getModelIdByName(modelname);
                            Cursor plattemodels = paintPreviewModelDao.getModelById(paintPreviewModelId);
                            if (plattemodels != null && plattemodels.getCount() > 0) {


                                plattemodels.moveToFirst();

                                int packageCount = plattemodels.getInt(plattemodels.getColumnIndex("texture_count"));
                                for(int i2 =0; i2 < packageCount; i2++){

                                    filepath = PotteryUtil.buildPaintFileName(modelId, 10, i2+1);
                                    // An empty paint file name is skipped and not counted.
                                    if(org.apache.commons.lang3.StringUtils.isNotBlank(filepath)){
                                        downloadfilesPool.execute(new ModelFileDownloader(filepath, modelId));
                                        globalState.incrementDownloadCounter();
                                    }
                                }
                            }else {

                                // Without a preview row only paint file 1 is queued, and the
                                // counter is not raised for it.
                                filepath = PotteryUtil.buildPaintFileName(modelId, 10,1);
                                downloadfilesPool.execute(new ModelFileDownloader(filepath, modelId));
                            }
                            // The cursor is closed on both branches once its count has been read.
                            if (plattemodels != null) plattemodels.close();
                        }
                    } catch (Exception e) {
                        // An error while queuing skips the rest of this model's files, but i still
                        // advances and the watcher check below still runs.
                        e.printStackTrace();
                        Log.d("RMException", "Exception Occured:Exception ");
                    }
                    // The watcher starts once, after the last model's files are queued; with 4
                    // models it starts when i is 3.
                    if (i + 1 == modelListSize)
                        new DownloadWatcher(modelListSize).start();
                    i++;
                }

            }
            // shutdown refuses new tasks but lets queued downloads finish in the background; this
            // method does not wait for them, so the handler goes on to the next sync while files
            // are still arriving.
            downloadfilesPool.shutdown();
            return true;
        }
        return true;
    }

    /**
     * Returns true only when the vendor row exists locally; a null cursor, no rows or a query
     * error all give false, and the caller then fetches and inserts the vendor.
     */
    private boolean hasVendor(int vendorId){
        VendorInfoTable vendorInfoTable = new VendorInfoTable(globalState.getDatabase());
        try{
            Cursor vendor = vendorInfoTable.getVendorById(vendorId);
            boolean found = vendor != null && vendor.getCount() >0;
            if (vendor != null) vendor.close();
            if (found){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return false;
    }
    /**
     * Refreshes bid requests, bid offers, vendors and bid messages from one server response; an
     * exception outside the message loop reaches the outer catch, which logs one line and skips
     * the rest of the response.
     */
    private void downloadBids(){
        String getUserResultBfore = CallService.getServerData(globalState.getServiceUrl() +
                "/bidResource/updateLoginUserBidsData?userId=" +
                userId + "&&newUserId=" + newUserId);
        Log.d(logTag, "retrieve User data URL : "+globalState.getServiceUrl() +
                "/bidResource/updateLoginUserBidsData?userId=" +
                userId + "&&newUserId=" + newUserId);
        String result = getUserResultBfore;
        Log.d(logTag, "retrieve User Bid data : "+result);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(result)){
            // The tables are emptied before the JSON is parsed, so if parsing throws they stay
            // empty until a later run refills them.
            initLocalDatabases();

            BidRequest bidRequest;
            try{
                Gson gson = new Gson();
                BidRequestDao bidRequestDao = new BidRequestDao(globalState.getDatabase());
                BidOfferDao bidOfferDao = new BidOfferDao(globalState.getDatabase());
                // The response is one BidRequest whose three lists carry the requests, the offers
                // and the messages; its own top-level fields are not stored.
                bidRequest = gson.fromJson(result, BidRequest.class);
                Log.d("USER JSON OBJECT", "user jsonOBject" + bidRequest);

                if(bidRequest != null) {

                    double size, maxCost;

                    int maxTime, bidId, modelId;

                    String material, makeType, status, finishingType;

                    Timestamp createDate;
                    List<BidRequest> bidRequestsList = bidRequest.getBidRequestsList();
                    if (bidRequestsList != null && bidRequestsList.size() != 0) {
                        for (int i = 0; i < bidRequestsList.size(); i++) {
                            BidRequest request = bidRequestsList.get(i);
                            size = request.getSize();
                            maxTime = request.getMaxTime();
                            request.getuId();
                            material = request.getMaterial();
                            maxCost = request.getMaxCost();
                            modelId = request.getModelId();
                            makeType = request.getMakeType();
                            createDate = RMUtility.readRMTime(request.getCreateDate());
                            status = request.getStatus();
                            bidId = request.getBidId();

                            // Model names come from the local model table that downloadModels
                            // refilled on a full run; a request for a model with no local row is
                            // stored with a null name.
                            Cursor modelCursor = bidRequestDao.getModelName(modelId);
                            String localModelName = null;
                            finishingType = request.getFinishingType();
                            if (modelCursor == null || modelCursor.getCount() == 0) {

                            } else {
                                modelCursor.moveToFirst();
                                localModelName = modelCursor.getString(modelCursor.getColumnIndex("model_name"));
                            }
                            if (modelCursor != null) modelCursor.close();

                            // Size and cost are narrowed to float for storage, and the create date
                            // is stored as Timestamp text.
                            long bidRequestRowId = bidRequestDao.insertRequest(userId, bidId
                                    , localModelName, material, (float) size, (float) maxCost, maxTime
                                    , modelId, status, makeType, createDate.toString(), finishingType);
                        }
                    }

                    String modelName, createdDate, otherData, modifiedDate;

                    double bidCost;

                    int userID, bidTime, bidID;

                    List<BidOffer> offerList = bidRequest.getBidOfferList();
                    // One vendor table wrapper serves every offer in the loop.
                    VendorInfoTable vendorInfoTable = new VendorInfoTable(globalState.getDatabase());
                    if (offerList != null && offerList.size() != 0) {

                        PotteryUtil potteryUtil = new PotteryUtil();
                        for (int i = 0; i < offerList.size(); i++) {
                            BidOffer offer = offerList.get(i);
                            Vendor vendor = offer.getVendor();
                            modelName = offer.getModelName();
                            status = offer.getStatus();
                            createdDate = offer.getCreateDate();
                            otherData = offer.getOtherData();
                            modifiedDate = offer.getModifiedDate();
                            bidCost = offer.getOfferedCost();
                            userID = offer.getUserId();
                            bidTime = offer.getOfferedTime();
                            int vendorId = offer.getVendorId();
                            bidID = offer.getBidId();
                            // Each offer needs its nested Vendor: its website and id are read for
                            // every offer, whatever its status.
                            String vendorWebsite = vendor.getVendorWebsite();

                            createDate = RMUtility.readRMTime(createdDate);
                            Timestamp timestampDate = RMUtility.readRMTime(modifiedDate);
                            // The delete is keyed by vendor id and bid id; since the offer table
                            // was just cleared, it can only match rows inserted earlier in this
                            // same loop, and nothing is inserted for the rejected offer.
                            if (status.equalsIgnoreCase("Rejected")){
                                BidOfferDao offerDao = new BidOfferDao(globalState.getDatabase());
                                offerDao.deleteByVendorAndBid(vendorId, bidID);
                            } else if (status.equalsIgnoreCase("Rejected")
                                    || status.equalsIgnoreCase("RejectedHighPrice")
                                    || status.equalsIgnoreCase("RejectedLongTime")
                                    || status.contains("Other")
                                    || status.equalsIgnoreCase("Deleted-Vendor")
                                    || status.equalsIgnoreCase("Deleted-Admin")) {
                                // Offers with these statuses are logged and not stored. The
                                // "Other" test is a case-sensitive substring match, unlike the
                                // others.
                                Log.d("BidOfferDeleted", "Bid offer deleted  bid id : "+ bidID + "  status : "+status);
                            }else {
                                // Any other status is stored; the website comes from the nested
                                // vendor, while 0.0F and " " are fixed values.
                                long result2 = bidOfferDao.insertOffer(userID, modelName, vendorWebsite, otherData
                                        , 0.0F, bidCost, bidTime, " ", vendorId, bidID
                                        , timestampDate.toString(), status, createDate.toString());
                            }

                            // hasVendor checks the offer's vendorId, while the image request and
                            // the inserted row use the nested vendor's id.
                            int vendID = vendor.getVendorId();
                            // Vendor handling runs for every offer, including rejected or deleted
                            // ones. Vendor rows survive initLocalDatabases, so each vendor is
                            // fetched once and later offers and later runs find it.
                            if (!hasVendor(vendorId)) {
                                Log.d(logTag, "Vendor is NOT Available,  downloading : "+vendorId);
                                String address1 = vendor.getAddress1();
                                String address2 = vendor.getAddress2();
                                String address3 = vendor.getAddress3();
                                String vendName = vendor.getVendorName();
                                int bidsOffered = vendor.getBidsOffered();
                                int bidAccepted = vendor.getBidAccepted();
                                float rating = vendor.getVendorRating();
                                double dollarsEarned = vendor.getDollarsEarned();
                                int createdModels = vendor.getCreatedModels();
                                String geners = vendor.getGeners();
                                String materials = vendor.getMaterials();
                                String vendorDescription = vendor.getVendorDescription();

                                // The photo is fetched on this handler thread, so each new vendor
                                // delays the sync until its image request returns.
                                Bitmap vendorPhotoBitmap = PotteryUtil.downloadBitmap(globalState.getImageLoaderUrl()+"/getVendorImg?vendorId=" + vendID);
                                Log.d("VENDOR RATING", "  " + rating);
                                vendorInfoTable.insertVendor(vendID, vendName, vendorWebsite
                                        , address1, address2, address3, bidsOffered, bidAccepted
                                        , rating, (float) dollarsEarned, createdModels
                                        , potteryUtil.bitmapToPngBytesOrNull(vendorPhotoBitmap), geners, materials, vendorDescription);
                            }else {
                                Log.d(logTag, "Vendor is Already Available : "+vendorId);
                            }
                        }
                    }

                    BidMessageDao bidMessageDao = new BidMessageDao(globalState.getDatabase());
                    List<BidOffer> messageList = bidRequest.getBidMessagesList();

                    if (messageList != null && messageList.size() > 0) {
                        // The try wraps the whole loop, so one failing message stops all messages
                        // after it.
                        try {
                            for (int i = 0; i < messageList.size(); i++) {
                                BidOffer bidOffer = messageList.get(i);
                                if (bidOffer != null) {
                                    bidID = bidOffer.getBidId();
                                    // The sender type, not a status, is what fills the
                                    // statusMessage argument passed to insertMessage.
                                    String statusMessage = bidOffer.getSenderType();
                                    String messages  = bidOffer.getBidMessage();
                                    // Null or blank message text is stored as an empty string.
                                    messages = org.apache.commons.lang3.StringUtils.isBlank(messages)? "": messages;
                                    createDate = RMUtility.readRMTime(bidOffer.getCreateDate());
                                    int vendId = bidOffer.getVendorId();
                                    Log.d("VENDOR DETAILS", "vendor ID : "+vendId );
                                    bidMessageDao.insertMessage(userId, bidID, vendId, statusMessage, messages, createDate.toString());
                                    Log.d("BidMessagesList","MESSAGE IS : "+messages);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("RMException", "Exception Occured:Exception ");
                        }
                    }
                    Log.d("UserData", "UserData Execution Complete");
                }

            }catch(Exception e){
                Log.d("RMException", "Exception Occured:Exception ");
            }
        }

    }
    /**
     * Stores productions, their status messages and shipping addresses from one Production
     * response. It clears no tables itself; those tables are emptied only by initLocalDatabases,
     * which downloadBids calls.
     */
    private void downloadProductions(){

        String getUserResultBfore = CallService.getServerData(globalState.getServiceUrl() +
                "/productionResource/updateLoginUserProductsData?userId=" +
                userId + "&&newUserId=" +newUserId);
        Log.d(logTag, "retrieve User data URL : "+globalState.getServiceUrl() +
                "/productionResource/updateLoginUserProductsData?userId=" +
                userId + "&&newUserId=" + newUserId);
        String result = getUserResultBfore;
        Log.d(logTag, "retrieve User Prd data: "+result);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(result)){

            Production production;
            try{
                Gson gson = new Gson();

                if (result == null)
                    return;
                BidRequestDao bidUserRequestDao = new BidRequestDao(
                        globalState.getDatabase());
                SQLiteDatabase userLocalDB = globalState.getDatabase();


                // The response is one Production holding three lists: productions, message groups
                // and shipping addresses.
                production = gson.fromJson(result, Production.class);

                Log.d("USER JSON OBJECT", "user jsonOBject" + production);
                Timestamp createDate, ratingDate, bidDate, acceptanceDate, shippingDate;

                int bidId, productionId, userID, vendorId, modelId, statusCode, addressId, senderId;

                String statusMessage, senderType, finishingType;

                float rating;
                if(production != null) {

                    List<Production> productionsList = production.getProductionsList();
                    if (productionsList != null && productionsList.size() != 0) {
                        ProductionDao2 productionDao = new ProductionDao2(globalState.getDatabase());
                        for (int i = 0; i < productionsList.size(); i++) {
                            Production prd =productionsList.get(i);
                            bidId = prd.getBidId();

                            shippingDate = RMUtility.readRMTime(prd.getShippingDate());
                            ratingDate = RMUtility.readRMTime(prd.getRatingDate());
                            senderId = prd.getSenderId();
                            modelId = prd.getModelId();
                            statusCode = prd.getStatusCode();
                            bidDate = RMUtility.readRMTime(prd.getBidDate());
                            vendorId = prd.getVendorId();
                            acceptanceDate = RMUtility.readRMTime(prd.getAcceptanceDate());
                            productionId = prd.getProductionId();
                            userID = prd.getUserId();
                            rating = prd.getRating();
                            createDate = RMUtility.readRMTime(prd.getCreateDate());
                            statusMessage = prd.getStatusMessage();
                            senderType = prd.getSenderType();

                            addressId = prd.getAddressId();
                            BidRequestDao rdao = new BidRequestDao(globalState.getDatabase());
                            finishingType = prd.getFinishingType();

                            String status = "Accepted";
                            // Both status updates are keyed only by bidId; a new DAO pair is built
                            // for each production.
                            rdao.updateStatus(bidId, status);
                            BidOfferDao bidOfferDao = new BidOfferDao(globalState.getDatabase());
                            bidOfferDao.updateStatus(bidId, status);
                            // Bid and acceptance dates are converted with toString directly, so a
                            // null one throws and the outer catch skips the rest of the response;
                            // shipping and rating dates may be null and are stored as null.
                            productionDao.insertProduction(productionId, userID, vendorId
                                    , modelId, bidDate.toString(), acceptanceDate.toString(), shippingDate == null ? null : shippingDate.toString(), ratingDate == null ? null : ratingDate.toString(), rating
                                    , addressId, finishingType, bidId);

                        }
                    }

                    // Each entry of this list carries its own nested productionMessagesList, and
                    // only those inner entries are stored as status rows.
                    List<Production> productionMessagesList = production.getProductionMessagesList();

                    if (productionMessagesList != null && productionMessagesList.size() > 0) {
                        try{
                            ProductionStatusDao productionStatusDao = new ProductionStatusDao(globalState.getDatabase());
                            for (int i =0; i < productionMessagesList.size(); i++) {
                                Production bidOffer = productionMessagesList.get(i);
                                if (bidOffer != null) {
                                    List<Production> messagesList = bidOffer.getProductionMessagesList();
                                    // A null inner list throws, and the catch around the outer
                                    // loop ends the status import there.
                                    for (Production offer : messagesList) {
                                        productionId = offer.getProductionId();
                                        senderId = offer.getSenderId();
                                        createDate = RMUtility.readRMTime(offer.getCreateDate());
                                        statusCode = offer.getStatusCode();
                                        statusMessage = offer.getStatusMessage();
                                        // Sender type is trimmed of surrounding whitespace; null
                                        // stays null.
                                        senderType = offer.getSenderType() == null ? null : offer.getSenderType().trim();
                                        Log.d("PRODUCTION DATE : ", "MESSAGE IS  : " + statusMessage);
                                        productionStatusDao.insertStatus(productionId, senderId, createDate.toString(), statusCode, statusMessage, senderType);
                                    }
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            Log.d("RMException", "Exception Occured:Exception ");
                        }
                    }

                    List<ShippingAddress> shippingAddressesList = production.getShippingAddressesList();

                    if (shippingAddressesList != null && shippingAddressesList.size() > 0) {
                        ShippingAddressDao shippingAddressDao = new ShippingAddressDao(globalState.getDatabase());
                        for (int i =0; i < shippingAddressesList.size(); i++) {
                            ShippingAddress shippingAddress =shippingAddressesList.get(i);
                            // Each address has its own try, so a bad one is logged and the next is
                            // still processed.
                            try {
                                if (shippingAddress != null) {
                                    String status = shippingAddress.getStatus();
                                    // Addresses with a blank status are skipped. Productions are
                                    // already inserted above when the in-use check below runs.
                                    if (org.apache.commons.lang3.StringUtils.isNotBlank(status)){
                                        addressId = shippingAddress.getAddressId();
                                        // deleted addresses are only kept while still in use
                                        if (status.equalsIgnoreCase("deleted")){
                                            if (!shippingAddressDao.isAddressInUse(addressId)){
                                                continue;
                                            }
                                        }
                                        String name = shippingAddress.getFullName();
                                        String address1 = shippingAddress.getAddress1();
                                        String address2 = shippingAddress.getAddress2();
                                        String address3 = shippingAddress.getAddress3();
                                        String city = shippingAddress.getCity();
                                        String state = shippingAddress.getState();
                                        String country = shippingAddress.getCountry();
                                        String zip = shippingAddress.getZip();
                                        String phone = shippingAddress.getPhone();
                                        // The first insert argument is the selected model id,
                                        // which handleMessage sets to the userId as text on a full
                                        // run; on a user-data-only run it keeps its earlier value,
                                        // and a non-numeric value throws NumberFormatException and
                                        // skips this address.
                                        int modeId = Integer.parseInt(globalState.getSelectedModelId());
                                        createDate = RMUtility.readRMTime(shippingAddress.getCreateDate());
                                        // ratingDate is reused here to hold the address's modified
                                        // date.
                                        ratingDate = RMUtility.readRMTime(shippingAddress.getModifiedDate());
                                        long row = shippingAddressDao.insertAddress(modeId, addressId, name, address1, address2, address3
                                                , city, state, country, zip, phone, status, createDate.toString(), ratingDate.toString());

                                        if (row > 0)
                                            Log.d(logTag,"Shipping Address Inserted succefully address id : "+addressId);
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                Log.d("RMException", "Exception Occured:Exception ");
                            }
                        }
                    }
                    Log.d("UserData", "UserData Execution Complete");
                }

            }catch(Exception e){
                Log.d("RMException", "Exception Occured:Exception ");
            }
        }




    }

    /**
     * Inserts the user's paint, pattern, stamp and scene store entries into the palette store and
     * queues their image and scene files on an 8-thread pool; nothing is cleared first.
     */
    private void downloadStore(){
        String getUserResultBfore = CallService.getServerData(globalState.getServiceUrl() +
                "/storeResource/updateLoginUserStorePalletsData?userId=" +
                userId + "&&newUserId=" + newUserId);
        Log.d(logTag, "retrieve User data URL : "+globalState.getServiceUrl() +
                "/storeResource/updateLoginUserStorePalletsData?userId=" +
                userId + "&&newUserId=" + newUserId);
        String result = getUserResultBfore;
        Log.d(logTag, "retrieve User store : "+result);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(result)){

            Store store;
            try{
                Gson gson = new Gson();
                if(result != null) {

                    store = gson.fromJson(result, Store.class);

                    Log.d("USER JSON OBJECT", "store jsonOBject" + store);
                    String createDate;

                    int palleteId;

                    String type, category, purchageDate, code, field1, field2;
                    int price;

                    if (store != null) {
                        if (store != null) {

                            List<Store> paintList = store.getPaintList();
                            List<Store> patternList = store.getPatternList();
                            List<Store> stampList = store.getStampList();
                            List<Store> scensesList = store.getScensesList();
                            PaletteStoreDao paletteStoreDao = new PaletteStoreDao(globalState.getDatabase());
                            // The pool is created even when every list is empty; at most 8 of its
                            // downloads run at once.
                            ExecutorService executorService = Executors.newFixedThreadPool(8);
                            if (paintList != null && paintList.size() > 0) {
                                for (int i = 0; i < paintList.size(); i++) {
                                    Store paint = paintList.get(i);

                                    palleteId = paint.getPalletId();
                                    type = paint.getType();
                                    category = paint.getCategory();
                                    code = paint.getCode();
                                    price = paint.getPrice();
                                    createDate = paint.getCreateDate();
                                    field1 = paint.getField1();
                                    field2 = paint.getField2();
                                    purchageDate = paint.getPurchaseDate();
                                    paletteStoreDao.insertPalette(palleteId, type, category
                                            , code, price, createDate, field1, field2, purchageDate);
                                }
                            }

                            if (patternList != null && patternList.size() > 0) {
                                for (int i = 0; i < patternList.size(); i++) {
                                    Store patten = patternList.get(i);

                                    palleteId = patten.getPalletId();
                                    type = patten.getType();
                                    category = patten.getCategory();
                                    code = patten.getCode();
                                    price = patten.getPrice();
                                    createDate = patten.getCreateDate();
                                    field1 = patten.getField1();
                                    field2 = patten.getField2();
                                    purchageDate = patten.getPurchaseDate();
                                    paletteStoreDao.insertPalette(palleteId, type, category
                                            , code, price, createDate, field1, field2, purchageDate);

                                    // Each pattern queues eight downloads, one per model id 1 to
                                    // 8, file type 4 with a ".png" extension, tagged with the
                                    // pattern's pallet id and type. Example: 3 patterns and 2
                                    // stamps queue 40 tasks.
                                    for(int patModelId = 1; patModelId <= 8; patModelId++){
                                        String filepath = PotteryUtil.buildModelFileName(patModelId, 4);
                                        ModelFileDownloader downManager = new ModelFileDownloader(filepath, patModelId, patten.getPalletId(), patten.getType(), true, ".png");
                                        executorService.execute(downManager);
                                    }
                                }
                            }

                            if (stampList != null && stampList.size() > 0) {
                                for (int i = 0; i < stampList.size(); i++) {
                                    Store addon = stampList.get(i);

                                    palleteId = addon.getPalletId();
                                    type = addon.getType();
                                    category = addon.getCategory();
                                    code = addon.getCode();
                                    price = addon.getPrice();
                                    createDate = addon.getCreateDate();
                                    field1 = addon.getField1();
                                    field2 = addon.getField2();
                                    purchageDate = addon.getPurchaseDate();
                                    paletteStoreDao.insertPalette(palleteId, type, category
                                            , code, price, createDate, field1, field2, purchageDate);

                                    // Stamps queue the same eight downloads per entry as patterns.
                                    for(int patModelId = 1; patModelId <= 8; patModelId++){
                                        String filepath = PotteryUtil.buildModelFileName(patModelId, 4);
                                        ModelFileDownloader downManager = new ModelFileDownloader(filepath, patModelId, addon.getPalletId(), addon.getType(), true, ".png");
                                        executorService.execute(downManager);
                                    }
                                }
                            }
                            if (scensesList != null && scensesList.size() > 0) {
                                for (int i = 0; i < scensesList.size(); i++) {
                                    Store scense = scensesList.get(i);

                                    palleteId = scense.getPalletId();
                                    type = scense.getType();
                                    category = scense.getCategory();
                                    code = scense.getCode();
                                    price = scense.getPrice();
                                    createDate = scense.getCreateDate();
                                    field1 = scense.getField1();
                                    field2 = scense.getField2();
                                    purchageDate = scense.getPurchaseDate();
                                    paletteStoreDao.insertPalette(palleteId, type, category
                                            , code, price, createDate, field1, field2, purchageDate);
                                    // Each scene queues three files built from its own pallet id,
                                    // types 4, 12 and 13 with "png", "obj" and "mtl", and passes
                                    // that id as both the model id and the pallet id.
                                    String filepath = PotteryUtil.buildModelFileName(scense.getPalletId(), 4);
                                    ModelFileDownloader downManager = new ModelFileDownloader(filepath, scense.getPalletId(), scense.getPalletId(), scense.getType(), true, "png");
                                    executorService.execute(downManager);
                                    filepath = PotteryUtil.buildModelFileName(scense.getPalletId(), 12);
                                    downManager = new ModelFileDownloader(filepath, scense.getPalletId(), scense.getPalletId(), scense.getType(), true, "obj");
                                    executorService.execute(downManager);
                                    filepath = PotteryUtil.buildModelFileName(scense.getPalletId(), 13);
                                    downManager = new ModelFileDownloader(filepath, scense.getPalletId(), scense.getPalletId(), scense.getType(), true, "mtl");
                                    executorService.execute(downManager);
                                }
                            }
                            // Queued downloads keep running after shutdown; the method returns at
                            // once, so downloadBids starts while store files are still
                            // downloading.
                            executorService.shutdown();
                        }
                    }
                }
            }catch(Exception e){
                // Any error after the request ends the store import with one log line; inserts
                // made before it stay.
                Log.d("RMException", "Exception Occured:Exception ");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request becomes one message on the background looper, so runs happen strictly
        // one after another in arrival order.
        Message msg = serviceHandler.obtainMessage();
        // startId travels with the message so the handler can pass it to stopSelf when the run
        // ends.
        msg.arg1 = startId;

        // 1234 tells the handler to skip the user and model download
        if (intent != null && intent.getBooleanExtra("download_only_user_data", false))
            msg.arg2 = 1234;

        serviceHandler.sendMessage(msg);

        // START_STICKY asks the system to recreate the service after it is killed and call this
        // method again, possibly with a null intent, which the null check above turns into a full
        // run.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start requests.
        return null;
    }

    @Override
    public void onDestroy() {
        // Quitting drops start messages still queued; a message already being handled runs to its
        // end, and pool downloads are not stopped.
        serviceHandler.getLooper().quit();
        super.onDestroy();
    }



    /**
     * Called from DownloadWatcher's thread about once a second while downloads are counted.
     */
    void broadcastProgress(int currentModelCount, int totalModelsCount){
        if (broadcastIntent == null) {
            broadcastIntent = new Intent();
            // Receivers must match this exact action text, including its leading space.
            broadcastIntent.setAction(" LOGIN_PROCESS");
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        }

        // The extras are overwritten on the shared Intent on each call.
        broadcastIntent.putExtra("STATUS", "PROGRESS");
        broadcastIntent.putExtra("TOTAL_MODELS_COUNT", totalModelsCount);
        broadcastIntent.putExtra("CURRENT_MODEL_COUNT", currentModelCount);
        sendBroadcast(broadcastIntent);
    }
    /**
     * Registers the push token and fetches user data, then for each 3D paint model id either marks
     * it purchased locally when PotteryUtil.hasVolumeAndWidth is true or downloads it on a new
     * thread; no thread is awaited.
     */
    void syncUserPaints(){

        String pushToken = PotteryUtil.getPushToken();
        String referStr = "";
        // Latitude and longitude are sent as 0, the country parameter carries
        // RMGlobalState.currentModelId, and referStr is empty, so nothing is added there.
        String createTempURLToGetUserData = globalState.getServiceUrl() + "/user/updateUserDataWithToken?userId=" +
                    userId + "&&latitude="+0+"&&longitude="+0+"&&country="+RMGlobalState.currentModelId+referStr+"&&platform=android" +
                "&&token="+pushToken;
        Log.d("get3DModels", "get3DModels URL  : " + createTempURLToGetUserData);
        String usertemp_data_result = CallService.getServerData(createTempURLToGetUserData);
        Log.d("getUserSyncData", "Result  : "+usertemp_data_result);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(usertemp_data_result)){

            Gson gson = new Gson();
            User user = null;
            try {
                user = gson.fromJson(usertemp_data_result, User.class);
                if (user != null) {
                    List<Integer> model3DPaintIds = user.getModel3DPaintIds();
                    if (model3DPaintIds != null && model3DPaintIds.size() > 0) {
                        // final lets the anonymous thread below capture each id.
                        for (final int modelId : model3DPaintIds) {
                            if (PotteryUtil.hasVolumeAndWidth(modelId)) {
                                /*
                                *Mark it purchased and skip the download.
                                 */
                                PaintPreviewModelDao localDao = new PaintPreviewModelDao(globalState.getDatabase());
                                localDao.markPurchased(modelId);
                            } else {
                                // One unpooled thread per model id; the handler does not wait, so
                                // downloadModels runs alongside these downloads.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        PotteryUtil.download3DPaintModel(modelId);
                                    }
                                }.start();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Parse and database errors only print a stack trace, and the remaining ids are
                // skipped.
                e.printStackTrace();
            }
        }
    }

    // Broadcasts download progress every second until the download counter drops to zero.
    class DownloadWatcher extends Thread{

        /**
         * Total number of models in the list, fixed when the watcher starts and sent as
         * TOTAL_MODELS_COUNT on every report.
         */
        private final int modelCount;

        DownloadWatcher(int modelCount){
            this.modelCount = modelCount;
        }
        @Override
        public void run() {
            Log.d("DownloadCounter","run: DownloadWatcherThread started");
            int currentModelCount;
            int downLoadedModelCount, finishedTaskCount;
            boolean keepiterating = true;
            while (keepiterating) {
                finishedTaskCount = globalState.downloadCounter;
                // Example: modelCount 10 and counter 17 give 17 / 5 = 3 by integer division, so 7
                // is sent as the current count; below 5 the full count of 10 is sent.
                if(finishedTaskCount >= 5){

                    downLoadedModelCount = finishedTaskCount / 5;
                    currentModelCount = modelCount - downLoadedModelCount;
                    System.out.println("current models: val: "+downLoadedModelCount+" threadcount: "+finishedTaskCount+" models Downloaded: "+currentModelCount);
                } else
                    currentModelCount = modelCount;
                try {
                    // The sleep comes before the broadcast, so the first report arrives about a
                    // second after start; an interrupt is only printed and the loop goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                broadcastProgress(currentModelCount, modelCount);
                // The counter is checked after the broadcast, so at least one report is sent even
                // if it is already zero when the watcher starts.
                keepiterating = globalState.downloadCounter != 0;
            }

        }
    }

    /**
     * Runs every sync on the HandlerThread's looper; the fields it sets are read by the sync
     * methods it calls.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(logTag, "onHandled Message");
            // Preferences are reread for each message, so ids saved after a new login are used on
            // the next start.
            prefs = getSharedPreferences(RMGlobalState.userPreferencesName,MODE_PRIVATE);
            // The newUserIdKey value fills userId and the bfRegUserIdKey value fills newUserId;
            // both default to 0.
            userId = prefs.getInt(RMGlobalState.newUserIdKey,0);
            newUserId = prefs.getInt(RMGlobalState.bfRegUserIdKey,0);

            boolean isSuccess = true;
            if (msg.arg2 != 1234) {

                // A full run needs "user_object" to be stored: Gson returns null for a null
                // string, and the next line then throws.
                String getUserResultBfore = prefs.getString("user_object", null);
                Gson gson = new Gson();
                User user = gson.fromJson(getUserResultBfore, User.class);
                String userName = user.getUserName();
                String emailUserName = user.getEmail();
                int rPoints = user.getRmPoints();
                int sPoints = user.getRmPointsSilver();
                int maxMid = user.getMaxModelId();
                String fName = user.getFname();
                String lName = user.getLname();
                // apply writes asynchronously; these flags come from the cached user object, not
                // from a server response.
                SharedPreferences.Editor prefEditor = PotteryUtil.getPreferencesEditor();
                prefEditor.putInt(RMGlobalState.models3dEnabledKey, user.get_3dPaint());
                prefEditor.putInt(RMGlobalState.additionalPaletteKey, user.getAdditionalPallet());
                prefEditor.putInt(RMGlobalState.displayAdsKey, user.getAdsStatus());
                prefEditor.apply();
                Log.d("LoginService", "3dO"+user.get_3dPaint());
                UserInfoTable userInfoTable = new UserInfoTable(globalState.getDatabase());
                // replaceUserInfo stores the ids, names and point totals, then updateName adds the
                // first and last names.
                long rowId = userInfoTable.replaceUserInfo(userId, userName, emailUserName, rPoints, sPoints, maxMid);
                userInfoTable.updateName(fName, lName);
                Log.d(logTag, "MaxModel ID: " + maxMid);
                List<SocialNetwork> networksList = user.getSocialNetworksList();
                if (networksList != null && networksList.size() != 0) {
                    for (int i = 0; i < networksList.size(); i++) {
                        SocialNetwork network = networksList.get(i);
                        // Each network row is keyed by the network's own uId as text; a new table
                        // wrapper is built for each entry.
                        String userId2 = String.valueOf(network.getuId());
                        String type = network.getSocialNetworkType();
                        String id = network.getSocialNetworkUserId();
                        UserSocialNetworksTable usnTable = new UserSocialNetworksTable(globalState.getDatabase());
                        usnTable.insertSocialNetwork(userId2, type, "" + id);
                    }
                }
                // Only the gold points are copied to the global state; silver points go only to
                // the user info table.
                globalState.setReallyPoints(rPoints);
                Log.d(logTag, "User Id updated in rm info table : " + rowId);
                // The selected model id becomes the userId as text; downloadProductions parses it
                // back for the first column of each shipping address.
                globalState.setSelectedModelId(String.valueOf(userId));

                // syncUserPaints starts its download threads and returns, so model sync begins
                // without waiting for paints.
                syncUserPaints();
                // downloadModels returns true on every path, so the store, bid and production
                // downloads below always run. It also saves the models whose local names
                // downloadBids looks up.
                isSuccess = downloadModels();

            }
            // The order here matters. downloadBids clears the tables once the server answers, and
            // they are then refilled. downloadBids must run before downloadProductions, because each
            // production marks its bid request and bid offer rows "Accepted" by bidId and finds
            // nothing if those rows are not there yet.
            if(isSuccess) {
                downloadStore();

                downloadBids();

                downloadProductions();

            }

            // stopSelf with this start id stops the service only if no newer start request has
            // arrived; if one has, its queued message runs next and ends with its own stopSelf.
            stopSelf(msg.arg1);
        }
    }
}

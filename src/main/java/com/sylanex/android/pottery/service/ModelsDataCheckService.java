/*
 * Runs a background pass over the locally stored models, queuing downloads for any model file that
 * is missing or empty on disk, and then refreshes production rows that have no bid yet.
 * onHandleIntent first waits on ConnectivityReceiver. With a connection, it walks the
 * LocalModelAdapter cursor and derives a slab flag and a handle flag from each row's keywords.
 * Those flags and the row's status decide which files are checked. After the walk,
 * updateProductionMasterTable starts one ProductionFetchThread per unbid production, and each
 * thread writes server JSON back through ProductionDao2. Downloads and fetches run on their own
 * threads, and nothing here waits for them.
 */
package com.sylanex.android.pottery.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.belvenor.sylanex.common.bo.Production;
import com.google.gson.Gson;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.database.ProductionDao2;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.ModelFileDownloader;
import com.sylanex.android.pottery.util.PotteryUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This Service will check the models data exists in cache or not
 */
public class ModelsDataCheckService extends IntentService {

    /**
     * The name goes to IntentService, whose single worker thread runs onHandleIntent for one
     * intent at a time, off the main thread.
     */
    public ModelsDataCheckService() {
        super("ModelsDataCheckService");
    }

    /**
     * checking validity of models , downloading files if required
     *
     * @param intent Intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("ModelDataCheckService", "ModelsDataCheck Service started");
        // Any waiting done here happens on the worker thread, so it does not hold up the UI; a
        // false result ends the pass with only a log line.
        boolean connected = ConnectivityReceiver.waitForConnectivity();
        if (connected) {
            String txtPath, pngPath, handleTxtPath;
            RMGlobalState appState = RMGlobalState.getInstance();
            String crvFileName, handleCrvFileName, objFileName, mtlFileName;
            String rtFileName;
            String texName;
            int count;
            // getting models details
            try {
                boolean isRtFilePresent;
                LocalModelAdapter localModelAdapter = new LocalModelAdapter(appState.getDatabase(), appState);
                // Any exception while walking these rows is caught at the bottom. It ends the pass
                // for all remaining models and skips the production update too.
                Cursor c = localModelAdapter.getAllModels();
                if (c != null) {
                    // The finally releases the model cursor even when a row throws, before the
                    // outer catch prints the exception.
                    try {
                    while (c.moveToNext()) {
                        int modelId = c.getInt(c.getColumnIndex("model_id"));
                        if(modelId == 16){
                            Log.d("Robin Test",""+modelId);
                        }
                        String modelKeyWords = c.getString(c.getColumnIndex("model_keywords"));
                        String paintName = c.getString(c.getColumnIndex("paint1"));
                        // The description column is used as the model status and compared against
                        // "finished" below.
                        String status = c.getString(c.getColumnIndex("description"));
                        String glaze1FileName = c.getString(c.getColumnIndex("glaze1"));
                        String glaze2FileName = c.getString(c.getColumnIndex("glaze2"));

                        // slab is true only for non-empty keywords containing neither LIP nor
                        // HANDLE. For example, "BOWL" gives slab true and handle false, "MUG
                        // HANDLE" gives slab false and handle true, "PLATE LIP" gives both false,
                        // and null gives both false. Matching is a case-sensitive substring test,
                        // so a lower-case "handle" counts as neither.
                        boolean slab = !(modelKeyWords == null || modelKeyWords.contains("LIP") || modelKeyWords.contains("HANDLE"));
                        // This check is needed because "".contains(...) is false for both words,
                        // so an empty keyword string would otherwise pass as a slab.
                        if (StringUtils.isEmpty(modelKeyWords))
                            slab = false;
                        boolean handle = modelKeyWords != null && modelKeyWords.contains("HANDLE");

                        // Each file name comes from PotteryUtil.buildModelFileName with the model
                        // id and a per-kind code. A file is queued only when isFileNonEmpty is
                        // false and the name is not blank, so a blank name from the builder is
                        // skipped rather than downloaded.
                        pngPath = PotteryUtil.buildModelFileName(modelId, 4);
                        boolean isModelFilePresent = PotteryUtil.isFileNonEmpty(pngPath);

                        // A new 25-thread pool is built for every model row. A model's downloads
                        // run in parallel with each other and with later rows, and each
                        // ModelFileDownloader gets the model id along with the file name.
                        ExecutorService executorService = Executors.newFixedThreadPool(25);
                        if (!isModelFilePresent) {
                            if (StringUtils.isNotBlank(pngPath)) {
                                executorService.execute(new ModelFileDownloader(pngPath, modelId));
                                Log.d("ModelDataCheckService", "png file download started: " + pngPath);
                            }
                        }

                        // This file is checked for every model but queued only when the status
                        // equals "finished", ignoring case; any other status leaves it absent.
                        rtFileName = PotteryUtil.buildModelFileName(modelId, 14);
                        isRtFilePresent = PotteryUtil.isFileNonEmpty(rtFileName);
                        if ("finished".equalsIgnoreCase(status)) {
                            if (!isRtFilePresent && StringUtils.isNotBlank(rtFileName)) {
                                executorService.execute(new ModelFileDownloader(rtFileName, modelId));
                                Log.d("ModelDataCheckService", "rt file download started: " + rtFileName);
                            }
                        }
                        // Non-slab models get the four base files below, plus two more when handle
                        // is set; slab models skip all of these and get paint textures instead.
                        if (!slab) {
                            objFileName = PotteryUtil.buildModelFileName(modelId, 1);
                            isModelFilePresent = PotteryUtil.isFileNonEmpty(objFileName);
                            if (!isModelFilePresent) {
                                if (StringUtils.isNotBlank(objFileName)) {
                                    executorService.execute(new ModelFileDownloader(objFileName, modelId));
                                    Log.d("ModelDataCheckService", "obj file download started: " + objFileName);
                                }
                            }
                            // downloading mtl file
                            mtlFileName = PotteryUtil.buildModelFileName(modelId, 2);
                            isModelFilePresent = PotteryUtil.isFileNonEmpty(mtlFileName);
                            if (!isModelFilePresent) {
                                if (StringUtils.isNotBlank(mtlFileName)) {
                                    executorService.execute(new ModelFileDownloader(mtlFileName, modelId));
                                    Log.d("ModelDataCheckService", "mtl file download started: " + mtlFileName);
                                }
                            }

                            // downloading txt/png file
                            txtPath = PotteryUtil.buildModelFileName(modelId, 5);
                            isModelFilePresent = PotteryUtil.isFileNonEmpty(txtPath);
                            if (!isModelFilePresent) {
                                if (StringUtils.isNotBlank(txtPath)) {
                                    executorService.execute(new ModelFileDownloader(txtPath, modelId));
                                    Log.d("ModelDataCheckService", "txt png  file download started: " + txtPath);
                                }
                            }

                            // downloading crv file if required
                            crvFileName = PotteryUtil.buildModelFileName(modelId, 3);
                            isModelFilePresent = PotteryUtil.isFileNonEmpty(crvFileName);
                            if (!isModelFilePresent) {
                                if (StringUtils.isNotBlank(crvFileName)) {
                                    executorService.execute(new ModelFileDownloader(crvFileName, modelId));
                                    Log.d("ModelDataCheckService", "crv  file download started: " + crvFileName);
                                }
                            }

                            // downloading handle files based on key words
                            if (handle) {

                                // handle can only be true when slab is false, so keywords
                                // containing HANDLE always reach this block together with the four
                                // base files.
                                handleCrvFileName = PotteryUtil.buildModelFileName(modelId, 7);
                                isModelFilePresent = PotteryUtil.isFileNonEmpty(handleCrvFileName);
                                if (!isModelFilePresent) {
                                    if (StringUtils.isNotBlank(handleCrvFileName)) {
                                        executorService.execute(new ModelFileDownloader(handleCrvFileName, modelId));
                                        Log.d("ModelDataCheckService", "handle crv  file download started: " + handleCrvFileName);
                                    }
                                }
                                // downloading handle txt/png files
                                handleTxtPath = PotteryUtil.buildModelFileName(modelId, 6);
                                isModelFilePresent = PotteryUtil.isFileNonEmpty(handleTxtPath);
                                if (!isModelFilePresent) {
                                    if (StringUtils.isNotBlank(handleTxtPath)) {
                                        executorService.execute(new ModelFileDownloader(handleTxtPath, modelId));
                                        Log.d("ModelDataCheckService", "handle txt png file  download started: " + handleTxtPath);
                                    }
                                }
                            }
                        }
                        // checking slabs or not
                        if (slab) {
                            // Slab textures are found in two steps: the row's paint1 name is
                            // turned into a paint model id, and that id's row supplies
                            // texture_count.
                            PaintPreviewModelDao paintPreviewModelDao = new PaintPreviewModelDao(appState.getDatabase());
                            int paintCode = paintPreviewModelDao.getModelIdByName(paintName);

                            Cursor paintCursor = paintPreviewModelDao.getModelById(paintCode);
                            // A null or empty cursor queues no texture for this slab, and the
                            // count is read from the first row only.
                            if (paintCursor != null && paintCursor.getCount() > 0) {
                                paintCursor.moveToFirst();
                                count = paintCursor.getInt(paintCursor.getColumnIndex("texture_count"));
                                // Texture indexes are 1-based under this model's id: a
                                // texture_count of 3 builds names for indexes 1, 2 and 3, while a
                                // count of 0 or less queues nothing.
                                for (int i = 0; i < count; i++) {
                                    texName = PotteryUtil.buildPaintFileName(modelId, 10, i + 1);
                                    boolean isPngPresent = PotteryUtil.isFileNonEmpty(texName);
                                    if (!isPngPresent) {
                                        if (StringUtils.isNotBlank(texName)) {
                                            executorService.execute(new ModelFileDownloader(texName, modelId));
                                            Log.d("ModelDataCheckService", "3D model  txt png file  download started: " + texName);
                                        }
                                    }
                                }
                            }
                            // This close is kept separate from the count check above, so a cursor
                            // that came back empty is still released.
                            if (paintCursor != null) {
                                paintCursor.close();
                            }
                        }
                        // shutdown() refuses new tasks but lets queued downloads keep running. It
                        // returns at once, so the loop and the production update go ahead without
                        // waiting for any file.
                        executorService.shutdown();
                    }
                    // This runs once, after the last model row, and only when the model cursor was
                    // not null; isFirstLaunch is set right after it, whether or not the downloads
                    // have finished.
                    updateProductionMasterTable();
                    RMGlobalState.isFirstLaunch = true;
                    Log.d("ModelDataCheckService", "ModelsDataCheck Service finished");
                    } finally {
                        c.close();
                    }
                }
            } catch (Exception e) {
                // Exceptions are only printed, so the service ends quietly; the next intent starts
                // a fresh pass from the first row.
                e.printStackTrace();
            }
        } else {
            Log.d("ModelDataCheckService", "ModelsDataCheck Service Stopped becoz no internet");
        }
    }

    /**
     * Update production details
     */
    private void updateProductionMasterTable() {
        Log.d("ModelDataCheckService", "updateProductionMasterTable: executed");
        RMGlobalState appState = RMGlobalState.getInstance();
        try {
            // Reads every production row. Only rows whose bid_id is 0 are targeted, and each gets
            // its own thread, so ten such rows start ten concurrent fetches.
            Cursor cursor = new ProductionDao2(appState.getDatabase()).getAll();
            if(cursor != null && cursor.getCount()>0){
                while (cursor.moveToNext()){
                    int productionId = cursor.getInt(cursor.getColumnIndex("production_id"));
                    int bidId  = cursor.getInt(cursor.getColumnIndex("bid_id"));
                    if(bidId == 0){
                        new ProductionFetchThread(productionId).start();
                    }
                }
            }
            // The started threads do not read this cursor, so it can be closed without waiting for
            // them.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one production's details from the service and stores them; each instance handles a
     * single productionId and ends after one request.
     */
    private class ProductionFetchThread extends Thread {

        private final RMGlobalState appState ;
        private final int productionId;

        ProductionFetchThread(int productionId) {
            this.productionId = productionId;
            this.appState = RMGlobalState.getInstance();
        }

        @Override
        public void run() {
            // Thread.run with no Runnable target does nothing, so this call has no effect.
            super.run();
            // The user id is getSelectedModelId parsed as an int. A non-numeric value throws
            // NumberFormatException here, outside the try below, which ends this thread before any
            // request is made.
            String url = appState.getServiceUrl() + "/productionResource/retrieveProductionDetails?productionId="+productionId+"&&userId=" + Integer.parseInt(appState.getSelectedModelId());
            String result = CallService.getServerData(url);
            Log.d("ModelDataCheckService", "production data server url:"+url);
            Log.d("ModelDataCheckService", "production data result:"+result);

            // A blank response leaves the stored production untouched. Otherwise Gson maps the
            // JSON onto Production, and a non-null result is written back through
            // ProductionDao2.updateProduction; parse or database errors are printed and dropped.
            if (StringUtils.isNotBlank(result)) {
                try {
                    Production production = new Gson().fromJson(result, Production.class);
                    if (production != null) {
                        new ProductionDao2(appState.getDatabase()).updateProduction(production);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

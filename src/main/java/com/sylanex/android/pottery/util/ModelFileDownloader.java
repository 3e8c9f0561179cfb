/*
 * Downloads one file from the service on its own thread and saves it in app storage. run picks
 * between two modes. Pallet mode prefixes the name with the pallet type and id and saves under a
 * store folder. Model mode saves straight into the files directory, may send a status broadcast,
 * and may send a follow-up request. Both modes check ConnectivityReceiver.isConnected before and
 * after connecting, read the whole response into memory, and write the file only when bytes were
 * read. Model mode decrements the app's download counter on its early-return, failure and success
 * paths once the first connectivity check has passed.
 */
package com.sylanex.android.pottery.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.service.CallService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ModelFileDownloader extends Thread {

    private int modelId;
    private String fileName;
    private int palletId;
    private String palletType;
    private boolean palletMode;
    private String fileType;
    private RMGlobalState app = RMGlobalState.getInstance();
    private Intent broadcastIntent;

    /**
     * This constructor leaves palletMode false, so run takes the model-file path.
     */
    public ModelFileDownloader(String fileName, int modelId) {
        this.fileName = fileName;
        this.modelId = modelId;
    }

    public ModelFileDownloader(String fileName, int modelId, int palletId, String palletType, boolean palletMode, String fileType) {
        this.fileName = fileName;
        this.modelId = modelId;
        this.palletId = palletId;
        this.palletType = palletType;
        this.palletMode = palletMode;
        this.fileType = fileType;
    }


    private void downloadPalletFile(String fileName) {
        if (!ConnectivityReceiver.isConnected) {
            Log.d("DownloadModelFile", "No Internet Connection : file not downloaded:  " + fileName);
            return;
        }
        String mUrl = app.getServiceUrl() + "/storeResource/retrieveStorePalletFile?palletId=" + palletId + "&&palletType=" + palletType + "&&fileId=" + modelId + "&&fileType=" + fileType;
        Log.d("DOWNLOAD FILES", "Download File URL  :" + mUrl);
        byte[] bytes = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            // If connectivity drops after connect, the method returns without reading the body.
            if (!ConnectivityReceiver.isConnected) {
                return;
            }
            InputStream is = conn.getInputStream();
            if (is == null) {
                return;
            }

            // IOUtils.toByteArray reads to end of stream, so the whole file is held in memory
            // before anything is written.
            bytes = org.apache.commons.io.IOUtils.toByteArray(is);
            is.close();
            Log.d("DownloadFile ", "downloading file  : " + fileName + " file is :" + bytes);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // write bytes[] data to file
        if (bytes != null) {

            // Example: palletType "A", palletId 4 and fileName "x.png" become "A_4_x.png" in run,
            // saved as <filesDir>/store/A/A_4_x.png.
            String folderPath = app.getFilesDir().getAbsolutePath() + File.separator + "store" + File.separator + palletType;

            File folder = new File(folderPath);
            if (!folder.exists()) {
                // mkdirs also creates missing parent folders, and its result is not checked.
                folder.mkdirs();
            }
            File file = new File(folderPath, fileName);
            Log.d("AbsPath", file.getPath());
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes);
            } catch (Exception e) {
                Log.e("Model File ", "Exception in file write to folder", e);

                app.decrementDownloadCounter();
            }
        }
    }


    /**
     * The intent is built once per downloader and reused, and it is sent through the application
     * object.
     */
    public void sendStatusBroadcast() {
        if (broadcastIntent == null) {
            broadcastIntent = new Intent();
            broadcastIntent.setAction("RAYTRACE_STATUS");
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        app.sendBroadcast(broadcastIntent);
    }


    public void downloadModelFile(String fileName) {
        if (!ConnectivityReceiver.isConnected) {
            Log.d("DownloadModelFile", "No Internet Connection : file not downloaded:  " + fileName);
            return;
        }
        // The selected-model-id string is sent as userId. Integer.parseInt throws on non-numeric
        // text, and this call sits outside the try, so the exception ends the thread.
        int userIdVal = Integer.parseInt(app.getSelectedModelId());
        String mUrl = app.getServiceUrl() + "/modelResource/retrieveLocalModelFileSyncDate?modelId=" + modelId + "&&userId=" + userIdVal + "&&modelName=" + fileName;
        Log.d("DOWNLOAD FILES", "Download File URL  :" + mUrl);
        byte[] bytes = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            if (!ConnectivityReceiver.isConnected) {
                app.decrementDownloadCounter();
                return;
            }
            InputStream is = conn.getInputStream();
            if (is == null) {
                app.decrementDownloadCounter();
                return;
            }

            bytes = org.apache.commons.io.IOUtils.toByteArray(is);
            is.close();
            Log.d("DownloadFile ", "downloading file  : " + fileName + " file is :" + bytes);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DownloadModelFile", "mdl exception");
            app.decrementDownloadCounter();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // write bytes[] data to file
        if (bytes != null) {
            Context context = app.getApplicationContext();
            // The write uses the field this.fileName, which in model mode is the same value as the
            // parameter.
            File file = new File(context.getFilesDir(), this.fileName);

            boolean fileNonEmpty = PotteryUtil.isFileNonEmpty(this.fileName);

            // When PotteryUtil reports the existing file as non-empty, it is deleted before being
            // rewritten.
            if (fileNonEmpty) {
                file.delete();
            }
            // For "_rt.png" files the status broadcast goes out before the new bytes are written.
            if (this.fileName.contains("_rt.png")) {
                sendStatusBroadcast();
            }
            try (FileOutputStream fos = new FileOutputStream(file.getPath())) {
                fos.write(bytes);
                Log.d("DownloadModelFile", "mdl dwnlded sccly");
                fos.close();
                app.decrementDownloadCounter();
                // When RMGlobalState.pendingSync is set, a successful write is followed by a
                // deleteCorruptedModelData request for this user and model, and its reply is only
                // logged.
                if (RMGlobalState.pendingSync == true) {
                    //deleting corrupted model data
                    String url = app.getServiceUrl() + "/modelResource/deleteCorruptedModelData?userId=" + userIdVal + "&&modelId=" + modelId;
                    Log.d("Corrupted File ", "URL : " + url);
                    String deleteResult = CallService.getServerData(url);
                    Log.d("Corrupted File", "Result : " + deleteResult);
                }
            } catch (Exception e) {
                Log.e("Model File ", "Exception in file write to folder", e);
                app.decrementDownloadCounter();
            }
        }

        Log.d("DownloadModelFile", "md dwnlded sccfly");

    }

    @Override
    public void run() {
        if (palletMode) {
            // pallet files are stored as palletType_palletId_fileName
            fileName = palletType + "_" + palletId + "_" + fileName;
            downloadPalletFile(fileName);
        } else
            downloadModelFile(fileName);

    }


}

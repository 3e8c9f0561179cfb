/*
 * Gives an Android app shared helpers for its preferences file, its local database tables, model
 * files under the app files directory, permissions, bitmaps and network downloads. The main path
 * is download3DPaintModel. It fetches a model as JSON from the service, decodes its base64
 * payloads into OBJ, MTL, PNG and paint-info files in a "models3d" directory, and inserts a
 * preview row and broadcasts a status action only when every required file was saved.
 * getModel3DPaintUtil later reads a preview row and checks for model files under names rebuilt by
 * buildPaintFileName and a "Model_<id>_" prefix. The connectivity receiver and its registered flag
 * live in RMGlobalState static fields, which the register and unregister helpers read and set.
 * Instance methods use the appState field to trim and watermark bitmaps, show a login dialog, load
 * points and queue notification-flag clears on a background thread.
 */
package com.sylanex.android.pottery.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.Model3DPaint;
import com.belvenor.sylanex.common.bo.PaintInfo;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.NotificationFlagsAdapter;
import com.sylanex.android.pottery.database.NotificationsAdapter;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.pojo.Model3DPaintUtil;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.service.CloudSyncService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Static helpers fetch the application through RMGlobalState.getInstance() on each call, while
 * instance methods depend on the appState field captured when the object is built.
 */
public class PotteryUtil {

    /**
     * Captured once per instance; the instance methods, the dialog button listeners and the thread
     * started by clearNotificationFlag all read it.
     */
    public RMGlobalState appState = RMGlobalState.getInstance();

    /**
     * Copies a survey saved by putSurveyDetails into the notifications table as an action-4 row,
     * but only while no action-4 row exists yet, so calling it again after the insert adds
     * nothing.
     */
    public static void insertSurveyFromPrefs() {
        RMGlobalState appState = RMGlobalState.getInstance();
        try {
            SharedPreferences prefs = appState.getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
            // The key "survery_id" must stay identical to the one putSurveyDetails and
            // removeSurveyDetails use; when nothing is stored the default -1 fails the id > 0 test
            // and the method does nothing.
            int survey_id = prefs.getInt("survery_id", -1);
            String survey_title = prefs.getString("survey_title", null);

            if (survey_id > 0 && survey_title != null) {

                NotificationsAdapter notificationsAdapter = new NotificationsAdapter(appState.getDatabase());
                Cursor cursor = notificationsAdapter.getNotificationsByAction(4);

                // A null cursor skips the insert as well. The new id is the table's current
                // maximum plus one, so a maximum of 7 gives 8.
                if (cursor != null && cursor.getCount() <= 0) {
                    int nextId = notificationsAdapter.getMaxId() + 1;

                    notificationsAdapter.insertNotification(nextId, String.valueOf(survey_id), survey_title, 4);
                }
                closeCursor(cursor);
            }
        } catch (Exception e) {
            // Any failure, such as a database error, is printed and swallowed; the caller gets no
            // signal either way.
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the preview row for id exists and both its "volumes" and "widths"
     * columns hold non-empty text; a missing row, a null or empty column, or an exception all
     * yield false.
     */
    public static boolean hasVolumeAndWidth(int id) {
        RMGlobalState appState = RMGlobalState.getInstance();
        boolean flag = false;
        Cursor c = null;
        try {
            PaintPreviewModelDao paintModelDao = new PaintPreviewModelDao(appState.getDatabase());

            c = paintModelDao.getModelById(id);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                String volume = c.getString(c.getColumnIndex("volumes"));
                String width = c.getString(c.getColumnIndex("widths"));

                if (org.apache.commons.lang3.StringUtils.isNotEmpty(volume) && org.apache.commons.lang3.StringUtils.isNotEmpty(width)) {
                    // Returning from inside the try still runs the finally block, so the cursor is
                    // closed on this path too.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return flag;
    }

    /**
     * A blank name returns false without touching the disk; otherwise the name is resolved against
     * the app files directory, and a zero-length file counts the same as a missing one.
     */
    public static boolean isFileNonEmpty(String fileName) {
        if (org.apache.commons.lang3.StringUtils.isBlank(fileName)) {
            return false;
        } else {

            Application appState = RMGlobalState.getInstance();

            File file = new File(appState.getFilesDir(), fileName);
            if (file.exists() && file.length() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Free space is available blocks times block size on the data partition. For example, one free
     * block of 4096 bytes gives 4096, which meets the 2048-byte threshold, while zero free blocks
     * gives 0 and false.
     */
    public static boolean hasEnoughStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long bytesAvailable = stat.getAvailableBlocksLong() * blockSize;

        if (bytesAvailable >= 2048L)
            return true;

        return false;
    }

    /**
     * Any matching row counts as set and a null cursor counts as unset; the cursor is closed
     * before returning. Only clearNotificationFlag calls this, from its background thread.
     */
    private boolean isNotificationFlagSet(int bid_id, int vendor_id, String rm_flag_type, int production_id) {
        NotificationFlagsAdapter notificationFlagsAdapter = new NotificationFlagsAdapter(appState.getDatabase());
        Cursor cursor = notificationFlagsAdapter.getFlag(bid_id, vendor_id, rm_flag_type, production_id);

        boolean set = cursor != null && cursor.getCount() > 0;
        closeCursor(cursor);
        return set;
    }

    /**
     * Stores nothing unless the title is non-blank and the id is positive, which matches the id >
     * 0 and non-null title test in insertSurveyFromPrefs.
     */
    public static void putSurveyDetails(int id, String title) {
        if (org.apache.commons.lang3.StringUtils.isNotBlank(title) && id > 0) {
            Application appState = RMGlobalState.getInstance();
            try {
                SharedPreferences prefs = appState.getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("survery_id", id);
                editor.putString("survey_title", title);
                // commit() writes synchronously, so a following insertSurveyFromPrefs call on the
                // same thread sees both values.
                editor.commit();
                Log.d("RMMobileUtil", "putSurveryDetailsToSP: Survey Details inserted surveyId : " + id + "  Survey Title : " + title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only ever writes true; getPrefFlag reads with a default of false, so a flag reads false
     * until this has been called for its name.
     */
    public static void setPrefFlag(String flagName) {
        Application appState = RMGlobalState.getInstance();
        try {
            SharedPreferences prefs = appState.getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(flagName, true);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the array from file.length() and fills it with one read call; any exception, such as a
     * missing file, returns null instead of the array.
     */
    public static byte[] readFileBytes(File file) {
        // Read the file contents
        byte b[] = new byte[(int) file.length()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fis.read(b);
            // When the read throws, this close is skipped and the finally block closes the stream
            // instead; on success the second close in finally has no further effect.
            fis.close();

            for (int i = 0; i < b.length; i++) {
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return b;
    }

    /**
     * Registers the shared receiver for connectivity-change broadcasts only once; the static flag
     * stops a second registration, and getConnectivityReceiver creates the receiver on first use.
     */
    public static void registerConnectivityReceiver() {
        Application appState = RMGlobalState.getInstance();
        if (!RMGlobalState.connectivityReceiverRegistered) {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            appState.registerReceiver(getConnectivityReceiver(), filter);
            // The flag must be set here because unregisterConnectivityReceiver resets it, which
            // lets a later call register again.
            RMGlobalState.connectivityReceiverRegistered = true;
        }
    }

    /**
     * Removing both keys makes insertSurveyFromPrefs find no survey afterwards; the keys must
     * match the ones putSurveyDetails writes.
     */
    public static void removeSurveyDetails() {
        Application appState = RMGlobalState.getInstance();
        try {
            SharedPreferences prefs = appState.getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("survery_id");
            editor.remove("survey_title");
            editor.commit();
            Log.d("RMMobileUtil", "removeSurveyDetailsFromSP: Survey Details Removed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allocates the next model id from the user info table. With a stored value of 5 it returns 6,
     * writes 6 back and sets it as the display mode, so the next call returns 7. An exception
     * returns -1.
     */
    public static int retrieveMaxModelId() {
        int modelId = 0;
        try {
            RMGlobalState appState = RMGlobalState.getInstance();
            if (appState == null) {
                appState = RMGlobalState.getInstance();
            }

            // Retrieve Max Model Id from DB for this user
            UserInfoTable userTbl = new UserInfoTable(appState.getDatabase());
            Cursor cnt = userTbl.getMaxModelId();
            // A null cursor or an empty result returns 0 without writing anything back, so every
            // call keeps returning 0 until a row exists.
            if (cnt == null || cnt.getCount() == 0) {
                // this is the very first model
                modelId = 0;
            } else {
                cnt.moveToFirst();
                int currentModelId = cnt.getInt(cnt.getColumnIndex("max_model_id"));
                Log.d("RMMobileUtil", "existing model ID : " + currentModelId);
                // The incremented value is written back before returning so two calls in sequence
                // never return the same id.
                modelId = currentModelId + 1;
                Log.d("RMMobileUtil", "create mode current model ID : " + modelId);
                userTbl.updateMaxModelId(modelId);
                Log.d("RMMobileUtil", "Model ID  : " + modelId);
                appState.setDisplayMode(modelId);
            }
            closeCursor(cnt);
            Log.d("MAX MODEL ID ", "RETRIEVEMAXMODELID EXECUTED : " + modelId);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return modelId;
    }

    /**
     * Copies assets default1.png through default4.png into path, overwriting files of the same
     * name. Each file is handled on its own, so a missing asset is logged and the loop moves on to
     * the next.
     */
    public static void copyDefaultImages(RMGlobalState appState, String path) {
        AssetManager assetManager = appState.getAssets();

        String[] files = null;
        try {
            // The listing only acts as a gate: if it fails, files stays null and nothing is copied
            // at all.
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }

        // Runs for i = 1..4, giving the names default1.png, default2.png, default3.png and
        // default4.png.
        for (int i = 1; i <= 4; i++) {
            if (files != null) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("default" + i + ".png");
                    File outFile = new File(path, "default" + i + ".png");
                    out = new FileOutputStream(outFile);

                    // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: default" + i + ".png", e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves under "push_notification_token", the key getPushToken reads; sendFirebaseToken then
     * sends the stored value to the service.
     */
    public static void storePushToken(String token) {
        Application appState = RMGlobalState.getInstance();
        try {
            SharedPreferences prefs = appState.getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("push_notification_token", token);
            editor.commit();
            Log.d("RMMobileUtil", " token stored in shared preferences successfully");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RMMobileUtil", "sendRegistration crashed -- failed to store token in SharedPreferences");
        }
    }

    /**
     * Unregisters the shared receiver and clears the registered flag so
     * registerConnectivityReceiver can register again later.
     */
    public static void unregisterConnectivityReceiver() {
        // getConnectivityReceiver creates a receiver when none exists, so the field is non-null
        // after this line.
        RMGlobalState.connectivityReceiver = PotteryUtil.getConnectivityReceiver();

        if (RMGlobalState.connectivityReceiver != null) {
            try {
                // unregister ConnectivityReceiver
                Application appState = RMGlobalState.getInstance();
                appState.unregisterReceiver(RMGlobalState.connectivityReceiver);
                Log.d("RMGlobalState", "unRegisterConnectivityReceiver: ");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // The flag is cleared even when unregisterReceiver threw IllegalArgumentException
            // because the receiver was not registered.
            RMGlobalState.connectivityReceiverRegistered = false;
        }
    }

    /**
     * Sends a broadcast with action "3D_MODELS_STATUS" and no extras; download3DPaintModel calls
     * it once all of a model's files are saved.
     */
    public static void broadcastModelStatus() {

        // Broadcast model ready
        Intent intent = new Intent();
        intent.setAction("3D_MODELS_STATUS");
        Application appState = RMGlobalState.getInstance();
        appState.sendBroadcast(intent);

    }

    /**
     * Recognises only WRITE_EXTERNAL_STORAGE, GET_ACCOUNTS and ACCESS_FINE_LOCATION. Any other
     * permission leaves result at -1, which never equals PERMISSION_GRANTED (0), so the method
     * returns false without checking it.
     */
    public static boolean checkPermission(Context ctx, String permission) {
        int result = -1;
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                result = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case Manifest.permission.GET_ACCOUNTS:
                Log.d("LOCATION", "inside ACCESS_FINE_LOCATION ");
                result = ContextCompat.checkSelfPermission(ctx, Manifest.permission.GET_ACCOUNTS);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                Log.d("LOCATION", "inside ACCESS_FINE_LOCATION ");
                result = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
        }
        // A denied check returns PERMISSION_DENIED, which also takes the false branch.
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.d("LOCATION", "inside true");

            return true;

        } else {
            Log.d("LOCATION", "inside false");
            return false;
        }
    }

    /**
     * Accepts null or an already-closed cursor, and prints instead of throwing any error from
     * close, so callers can use it freely in finally blocks.
     */
    public static void closeCursor(Cursor cnt) {
        try {
            if (cnt != null && !cnt.isClosed())
                cnt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Encodes at quality 100 into an in-memory stream; a null bitmap throws NullPointerException
     * inside the try and the method returns null.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            return byteArray;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses DEFAULT flags. Malformed input makes Base64.decode throw IllegalArgumentException,
     * which download3DPaintModel only catches in its outermost handler, ending the whole download.
     */
    public static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * Fetches one model's JSON from the service, writes its decoded payloads as files, and records
     * it in the preview table. Each write counts as saved only if the file afterwards exists with
     * non-zero length. The row is inserted and the status broadcast only when the OBJ, MTL, image
     * and paint-info flags are all true. Any exception that reaches the outer catch, such as bad
     * JSON or bad base64, ends the method silently with no row inserted.
     */
    public static void download3DPaintModel(int modelId) {
        // GET 3D PAINT MODEL AND INSERT INTO DB AS COMPLETE
        RMGlobalState appState = RMGlobalState.getInstance();
        try {
            // The userId parameter takes appState.getSelectedModelId(), and parameters are joined
            // with "&&" exactly as written here.
            String url = appState.getServiceUrl() + "/model3DPaintResource/retrieve3DPaintModel?userId=" + appState.getSelectedModelId() + "&&modelId=" + modelId;
            Log.d("3DPaintModelFiles", "getUserSyncData:  retrieve3DMOdel URL: " + url);
            String ret = CallService.getServerData(url);
            Log.d("3DPaintModelFiles", " retrieve3DMOdel  result: " + ret);
            // A null, empty or whitespace-only response skips all work.
            if (org.apache.commons.lang3.StringUtils.isNotBlank(ret)) {

                Model3DPaint m3DPaint = new Gson().fromJson(ret, Model3DPaint.class);
                if (m3DPaint != null) {
                    boolean objFileSaved = false;
                    boolean imageFileSaved = false;
                    boolean imageMtlSaved = false;
                    boolean paintInfoFilesSaved = false;
                    int textureCount = m3DPaint.getTextureCount();
                    int paintInfoCount = m3DPaint.getPaintInfoCount();
                    String modelName = m3DPaint.getModelName();
                    String createdDate = m3DPaint.getCreatedDate();
                    String volume = m3DPaint.getVolume();
                    String width =  m3DPaint.getWidth();
                    m3DPaint.getStatus();

                    // A non-blank date is parsed with RMUtility.readRMTime and stored as the
                    // toString() of the result; a blank date is stored unchanged.
                    if(org.apache.commons.lang3.StringUtils.isNotBlank(createdDate))
                        createdDate = RMUtility.readRMTime(createdDate).toString();
                    // All four payloads are decoded before any file is written, so one malformed
                    // field throws here and no model files are written.
                    byte[] imageBytes = decodeBase64(m3DPaint.getImageFileData());
                    byte[] imageBlurredBytes = decodeBase64(m3DPaint.getBlurredImageFileData());
                    byte[] objBytes = decodeBase64(m3DPaint.getObjFileData());
                    byte[] mtlBytes = decodeBase64(m3DPaint.getMtlFileData());

                    // The OBJ, MTL and paint-info files are written into this directory through
                    // resolveInsideDir; the two PNG images are written here too.
                    String picsPathSub = appState.getFilesDir().getAbsolutePath() + File.separator + "models3d";
                    File modelPaintsDir = new File(picsPathSub);
                    File picDir = new File(picsPathSub, "default.png");

                    // Runs when the directory or its default.png is missing. It creates the
                    // directory, copies asset default.png, and then copies default1-4.png through
                    // copyDefaultImages. Once default.png exists, this block is skipped on later
                    // downloads.
                    if (!modelPaintsDir.exists()|| !picDir.exists()) {

                        // mkdir creates a single level, which is enough because the app files
                        // directory it sits in already exists.
                        if (!modelPaintsDir.exists())
                            modelPaintsDir.mkdir();

                        AssetManager assetManager = appState.getAssets();
                        String[] files = null;
                        try {
                            files = assetManager.list("");
                        } catch (IOException e) {
                            Log.e("tag", "Failed to get asset file list.", e);
                        }

                        if (files != null) {
                            InputStream in = null;
                            OutputStream out = null;
                            try {
                                in = assetManager.open("default" + ".png");
                                File outFile = new File(picsPathSub, "default" + ".png");
                                out = new FileOutputStream(outFile);

                                byte[] buffer = new byte[1024];
                                int read;
                                while ((read = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, read);
                                }
                            } catch (IOException e) {
                                Log.e("tag", "Failed to copy asset file: default" + ".png", e);
                            } finally {
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (IOException e) {
                                        // NOOP
                                    }
                                }
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        // NOOP
                                    }
                                }
                            }
                        }
                        // Passes the models3d path so the numbered default images land next to
                        // default.png.
                        copyDefaultImages(appState, picsPathSub);
                    }

                    // Holds only the bare name "<modelName>.obj", not a full path; this bare name
                    // is what insertModel stores in the preview row.
                    String objFilePath = null;
                    if (objBytes != null) {
                        File objFile = null;
                        // Create new OBJ File
                        FileOutputStream fos = null;
                        String objFileName = m3DPaint.getModelName() + ".obj";
                        objFilePath = objFileName;
                        try {
                            // resolveInsideDir rejects a model name that would place the file
                            // outside models3d, such as "../x". The IOException lands in the catch
                            // below and objFileSaved stays false.
                            objFile = resolveInsideDir(modelPaintsDir, objFileName);
                            fos = new FileOutputStream(objFile.getPath());
                            fos.write(objBytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // An IOException from this close is not inside the inner catch, so it
                            // reaches the outer catch and ends the whole method.
                            if (fos != null)
                                fos.close();

                            // The check uses the file on disk rather than the write call, so a
                            // zero-byte payload produces an empty file that counts as not saved.
                            if (objFile != null && objFile.exists() && objFile.length() > 0) {
                                objFileSaved = true;
                                Log.d("3DPaintModelFiles", "getUserSyncData: 3D Paint model Object created :" + objFileName);
                            } else {
                                Log.d("3DPaintModelFiles", "download3DPaintModel: OBJ File Not Saved : " + objFileName);
                            }
                        }
                    }

                    if (mtlBytes != null) {
                        File objFile = null;
                        // Create new MTL File
                        FileOutputStream fos = null;
                        // Uses the same model name with ".mtl" and the same containment check;
                        // success sets imageMtlSaved, which the final check requires.
                        String objFileName = m3DPaint.getModelName() + ".mtl";
                        try {
                            objFile = resolveInsideDir(modelPaintsDir, objFileName);
                            fos = new FileOutputStream(objFile.getPath());
                            fos.write(mtlBytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null)
                                fos.close();

                            if (objFile != null && objFile.exists() && objFile.length() > 0) {
                                imageMtlSaved = true;
                                Log.d("3DPaintModelFiles", "getUserSyncData: 3D Paint model Object created :" + objFilePath);
                            } else {
                                Log.d("3DPaintModelFiles", "download3DPaintModel: OBJ File Not Saved : " + objFilePath);
                            }
                        }
                    }

                    if (imageBytes != null) {
                        File imgFile = null;
                        // Create new PNG File
                        FileOutputStream fos = null;
                        String imgFileName = null;
                        try {
                            // The main image is named "<modelId>.png" (buildModelFileName type 4),
                            // e.g. 42.png. It is built from an int, so it is written with new File
                            // directly and not through resolveInsideDir.
                            imgFileName = buildModelFileName(modelId, 4);
                            imgFile = new File(picsPathSub, imgFileName);
                            fos = new FileOutputStream(imgFile.getPath());
                            fos.write(imageBytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null)
                                fos.close();

                            if (imgFile != null && imgFile.exists() && imgFile.length() > 0) {
                                imageFileSaved = true;
                                Log.d("3DPaintModelFiles", "3D Paint model Object created :" + imgFileName);
                            } else {
                                Log.d("3DPaintModelFiles", " 3D Paint model Object  NOT created :" + imgFileName);
                            }
                        }
                    }
                    // Success here sets the same imageFileSaved flag as the main image, so either
                    // PNG being saved satisfies the image requirement, and a failed blurred write
                    // never clears a flag the main image already set.
                    if (imageBlurredBytes != null) {
                        File imgFile = null;
                        // Create new PNG File
                        FileOutputStream fos = null;
                        String imgFileName = null;
                        try {
                            // Produces "<modelId>_blurred.png" (type 15), e.g. 42_blurred.png.
                            imgFileName = buildModelFileName(modelId, 15);
                            imgFile = new File(picsPathSub, imgFileName);
                            fos = new FileOutputStream(imgFile.getPath());
                            fos.write(imageBlurredBytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null)
                                fos.close();

                            if (imgFile != null && imgFile.exists() && imgFile.length() > 0) {
                                imageFileSaved = true;
                                Log.d("3DPaintModelFiles", "3D Paint model Object Blurred Image created :" + imgFileName);
                            } else {
                                Log.d("3DPaintModelFiles", " 3D Paint model Object Blurred Image NOT created :" + imgFileName);
                            }
                        }
                    }


                    // Writes each server-supplied paint-info file. The flag ends true only if the
                    // last file processed was saved. The first failed file sets it false and stops
                    // the loop, leaving later files unwritten. Null entries are skipped without
                    // changing the flag.
                    List<PaintInfo> paintFiles = m3DPaint.getPaintInfos();
                    if (paintFiles != null && paintFiles.size() > 0) {
                        for (PaintInfo pInfo : paintFiles) {
                            if (pInfo != null) {

                                // The file name comes from the server, which is why it is passed
                                // through resolveInsideDir instead of being joined to the
                                // directory directly.
                                String filePath = pInfo.getFileName();
                                byte[] pInfoBtes = decodeBase64(pInfo.getFileData());
                                if (pInfoBtes != null) {
                                    // Create new Paint Info File
                                    FileOutputStream fos = null;
                                    File objFile = null;
                                    try {
                                        objFile = resolveInsideDir(modelPaintsDir, filePath);
                                        fos = new FileOutputStream(objFile.getPath());
                                        fos.write(pInfoBtes);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (fos != null)
                                            fos.close();

                                        if (objFile != null && objFile.exists() && objFile.length() > 0) {
                                            Log.d("3DPaintModelFiles", "3D Paint Model paint info file " + objFile + "  created : " + objFile.exists());
                                            paintInfoFilesSaved = true;
                                        } else {
                                            Log.d("3DPaintModelFiles", "download3DPaintModel: Paint Info File not downloaded or size is 0 ");
                                            paintInfoFilesSaved = false;
                                            // break leaves the for loop at the first failed file,
                                            // so the false value survives to the final check.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }else {
                        // A null or empty list leaves the flag false; the next step can still
                        // override it.
                        paintInfoFilesSaved = false;
                    }

                    // if NO PaintInfoFiles , make it true
                    if (paintInfoCount == 0) {
                        paintInfoFilesSaved = true;
                    }

                    // All four flags must be true; e.g. a saved OBJ and PNG with a missing MTL
                    // logs the states and inserts no row.
                    if (objFileSaved && imageFileSaved && paintInfoFilesSaved && imageMtlSaved) {
                        // The broadcast is sent before the insert below and is sent even when that
                        // insert returns 0 or less.
                        broadcastModelStatus();
                        // Insert Model into appropriate DB table
                        PaintPreviewModelDao paintModelDao = new PaintPreviewModelDao(appState.getDatabase());
                        // Stores the bare OBJ name, both counts, the converted date, width, volume
                        // and the server's cost, coin type and status; a return value above 0 is
                        // treated as success.
                        long value = paintModelDao.insertModel(modelId, modelName, objFilePath, textureCount, paintInfoCount, createdDate, width, volume, m3DPaint.getCost(), m3DPaint.getCoinsType(),m3DPaint.getStatus());
                        if (value > 0) {
                            Log.d("3DPaintModelFiles", "download3DPaintModel: Record Inserted successfully ");
                            Log.d("V&W", m3DPaint.getVolume());
                            Log.d("V&W", m3DPaint.getWidth());
                            System.out.println("coin type2:" +m3DPaint.getCoinsType());
                        } else {
                            Log.d("3DPaintModelFiles", "download3DPaintModel: Recrod Not Inserted");
                        }
                    } else {
                        Log.d("3DPaintModelFiles", "download3DPaintModel: All Files are not saved, Model data in not inserted in db : objFile : " + objFileSaved + "  image File : " + imageFileSaved + imageMtlSaved + ":  image Mtl File " + imageFileSaved + "  paint Info File : " + paintInfoFilesSaved);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a file under baseDir and throws IOException unless its canonical path lies strictly
     * inside baseDir. Canonical forms resolve ".." segments and symbolic links, and the file does
     * not need to exist yet.
     */
    private static File resolveInsideDir(File baseDir, String name) throws IOException {
        File file = new File(baseDir, name);
        // Appending the separator keeps a sibling such as "models3dX" from passing the prefix
        // test, and it also rejects a name like "." that resolves to baseDir itself.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        // Example: "a/../b.obj" resolves to models3d/b.obj and passes; "../other.obj" resolves to
        // the files directory and throws.
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Plain GET through HttpURLConnection. A malformed URL prints a message, and every other
     * exception is swallowed; both cases return null.
     */
    public static Bitmap downloadBitmap(String url) {
        Log.d("download File", url);
        HttpURLConnection urlConnection = null;
        try {
            // forming a HttoGet request
            URL urlObj = new URL(url);
            urlConnection = (HttpURLConnection) urlObj.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream is = urlConnection.getInputStream();
            // decodeStream returns null for data that is not a decodable image, and that null is
            // returned as is.
            Bitmap bm = BitmapFactory.decodeStream(is);
            is.close();

            return bm;
        } catch (MalformedURLException e) {
            System.out.println("Error: MalformedURLException");
            e.printStackTrace();
        } catch (Exception e) {
        } finally {
            // The connection is disconnected on every path, including the successful return above.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return null;
    }

    /**
     * Two modes. With isLocal, id is the preview table id and the OBJ must exist as
     * models3d/Model_3D_<id>.obj. Otherwise id is a local model id whose keywords name the OBJ,
     * looked up by name to find the preview id, and textures are gathered by file prefix. Any
     * required file that is missing returns null. A preview row that is absent returns the object
     * holding at most its OBJ name, not null.
     */
    public static Model3DPaintUtil getModel3DPaintUtil(int id, boolean isLocal) {
        RMGlobalState appState = RMGlobalState.getInstance();
        Model3DPaintUtil profileItem3DPaint = new Model3DPaintUtil();
        PaintPreviewModelDao paintModelDao = new PaintPreviewModelDao(appState.getDatabase());
        Cursor c = null;
        try {

            File modelPaintsDirectory = new File(appState.getFilesDir() + File.separator + "models3d");

            int _id = 0;
            // Local mode skips the keyword lookup, so _id and id are the same value from here on.
            if (isLocal) {
                _id = id;
            } else {

                LocalModelAdapter localModelAdapter = new LocalModelAdapter(appState.getDatabase(), appState);
                String keywords = localModelAdapter.getModelKeywords(id);

                if (org.apache.commons.lang3.StringUtils.isBlank(keywords))
                    return null;

                // ".obj" is appended unless the keywords already contain it anywhere, e.g. "vase"
                // becomes "vase.obj" and "vase.obj" stays as is.
                if (!keywords.contains(".obj"))
                    keywords = keywords + ".obj";

                // Check if keyword is a 3D Paint .obj
                _id = paintModelDao.getModelIdByName(keywords);

                profileItem3DPaint.setObjFileName(keywords);

                // A lookup result of 0 means no preview row carries this OBJ name.
                if (_id == 0) {
                    return null;
                }
            }

            // The cursor opened here is closed in the finally block, including on every early
            // return below.
            c = paintModelDao.getModelById(_id);

            // An empty result skips all file checks and falls through to returning the partly
            // filled object.
            if (c != null && c.getCount() > 0) {

                c.moveToFirst();

                int texturesCount = c.getInt(c.getColumnIndex("texture_count"));
                int paintInfoCount = c.getInt(c.getColumnIndex("paint_info_count"));

                profileItem3DPaint.setPaintInfoCount(paintInfoCount);
                profileItem3DPaint.setTextureFileCount(texturesCount);

                File objFile = null;
                // The local OBJ name comes from buildPaintFileName type 9; e.g. id 7 gives
                // Model_3D_7.obj.
                if (isLocal) {
                    String filename = buildPaintFileName(id, 9, 0);
                    objFile = new File(modelPaintsDirectory, filename);
                    if (!objFile.exists()) {
                        return null;
                    }

                    profileItem3DPaint.setObjFileName(filename);
                }

                if (paintInfoCount > 0) {
                    String[] paintFileNames = new String[paintInfoCount];
                    for (int i = 0; i < paintInfoCount; i++) {
                        int fileId = i + 1;

                        // Uses the preview id _id, not id, which differs in non-local mode. With
                        // _id 7 and a count of 2 it expects Model_3D_7_Paint_Info_1.txt and
                        // Model_3D_7_Paint_Info_2.txt, and returns null if either is absent.
                        String filename = buildPaintFileName(_id, 11, fileId);
                        if (org.apache.commons.lang3.StringUtils.isNotBlank(filename)) {
                            objFile = new File(modelPaintsDirectory, filename);
                            if (!objFile.exists()) {
                                return null;
                            }

                            paintFileNames[i] = filename;
                        }
                    }
                    profileItem3DPaint.setPaintInfoFileNames(paintFileNames);
                }

                // Textures are collected only in non-local mode, from the root of the files
                // directory rather than from models3d.
                if (!isLocal) {
                    final int modId = id;

                    String[] textureFileNames = new String[texturesCount];

                    File[] modelPicturesFilesList = appState.getFilesDir().listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // The prefix uses the caller's id, and its trailing underscore keeps
                            // "Model_1_" from matching files of model 12.
                            return filename.startsWith("Model_" + (modId) + "_");
                        }
                    });

                    // No file with the prefix at all returns null, even when texture_count is 0.
                    if (modelPicturesFilesList == null || modelPicturesFilesList.length <= 0)
                        return null;

                    int counter = 0;
                    for (File picFile : modelPicturesFilesList) {
                        String modelPicFileName = picFile.getName();
                        // Only names ending in "_txt.png" are kept and at most texture_count of
                        // them fit; fewer matches leave null slots at the end of the array.
                        if (modelPicFileName.endsWith("_txt.png")) {
                            textureFileNames[counter] = modelPicFileName;
                            counter++;
                        }
                    }

                    profileItem3DPaint.setTextureFileNames(textureFileNames);
                }
            }

            // Reached with the object filled as far as the row allowed; the null at the end of the
            // method is reached only after an exception.
            return profileItem3DPaint;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }

        return null;
    }

    /**
     * Builds paint file names for types 9, 10 and 11 only; any other type returns null. For
     * example, (7, 11, 2) gives "Model_3D_7_Paint_Info_2.txt", and type 9 ignores paintInfoFileId.
     */
    public static String buildPaintFileName(int modelId, int fileType, int paintInfoFileId) {
        String str = null;

        switch (fileType) {
            case 9:
                str = "Model_3D_" + modelId + ".obj";
                break;
            case 10:
                str = "Model_" + (modelId) + "_txt_" + paintInfoFileId + ".png";
                break;
            case 11:
                str = "Model_3D_" + modelId + "_Paint_Info_" + paintInfoFileId + ".txt";
                break;
        }

        return str;
    }

    /**
     * Maps a clay name to a raw resource id. "clay_gothic" and "clay_silver" keep the initial
     * clay_gothic value, and every unrecognised name gets clay_silk.
     */
    public static int getClayColorResId(String colorName){

        int colorResId = R.raw.clay_gothic;

        // Switching on a null String throws NullPointerException, so callers must pass a non-null
        // name.
        switch (colorName) {
            case "clay_americano":
                colorResId = R.raw.clay_americano;
                break;
            case "clay_east_side":
                colorResId = R.raw.clay_east_side;
                break;
            case "clay_gothic":
            case "clay_silver":
                break;
            case "clay_chatelle":
                colorResId = R.raw.clay_chatelle;
                break;
            case "clay_chamois":
                colorResId = R.raw.clay_chamois;
                break;
            case "clay_rich_gold":
                colorResId = R.raw.clay_rich_gold;
                break;
            case "clay_manatee":
                colorResId = R.raw.clay_manatee;
                break;
            case "clay_peach_puff":
                colorResId = R.raw.clay_peach_puff;
                break;
            // "clay_silk" shares the default branch, so it and any unknown name both resolve to
            // R.raw.clay_silk.
            case "clay_silk":
            default:
                colorResId = R.raw.clay_silk;
                break;
        }

        return colorResId;
    }

    /**
     * Creates the receiver on the first call and stores it in the RMGlobalState static field;
     * later calls return that stored instance.
     */
    public static ConnectivityReceiver getConnectivityReceiver() {
        if (RMGlobalState.connectivityReceiver == null) {
            RMGlobalState.connectivityReceiver = new ConnectivityReceiver();
        }

        return RMGlobalState.connectivityReceiver;
    }

    /**
     * Builds model file names for types 0-8 and 12-15; types 9-11 and any other value return null.
     * For example, (5, 4) gives "5.png", (5, 5) gives "Model_5_txt.png" and (5, 15) gives
     * "5_blurred.png".
     */
    public static String buildModelFileName(int modelId, int fileType) {
        String fileName = null;
        switch (fileType) {
            case 0:
                fileName = "Model_" + modelId;
                break;
            case 1:
                fileName = "Model_" + modelId + ".obj";
                break;
            case 2:
                fileName = "Model_" + modelId + ".mtl";
                break;
            case 3:
                fileName = "Model_" + modelId + ".crv";
                break;
            case 4:
                fileName = (modelId) + ".png";
                break;
            case 5:
                fileName = "Model_" + modelId + "_txt.png";
                break;
            case 6:
                fileName = "Model_" + modelId + "_handle_txt.png";
                break;
            case 7:
                fileName = "Model_" + modelId + "_handle.crv";
                break;
            case 8:
                fileName = "Model_" + modelId + "_smash.obj";
                break;
            case 12:
                fileName = (modelId) + ".obj";
                break;
            case 13:
                fileName = (modelId) + ".mtl";
                break;
            case 14:
                fileName = modelId + "_rt.png";
                break;
            case 15:
                fileName = (modelId) + "_blurred.png";
                break;
        }
        return fileName;
    }

    /**
     * Inserts the bitmap into the MediaStore image collection with the title "Title" and no
     * description, and parses the returned content string into a Uri.
     */
    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // insertImage returns null when the insert fails, and the method then returns null instead
        // of parsing.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return path != null ? Uri.parse(path) : null;
    }

    /**
     * Returns the stored token, or null when none has been stored or reading the preferences
     * throws.
     */
    public static String getPushToken() {
        try {
            Application appState = RMGlobalState.getInstance();
            SharedPreferences prefs = appState.getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
            String defaultId = null;
            String token = prefs.getString("push_notification_token", defaultId);
            return token;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the same private preferences file that every key in this class uses.
     */
    public static SharedPreferences getPreferences() {
        Application appState = RMGlobalState.getInstance();
        return appState.getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh editor; nothing is saved until the caller calls commit() or apply() on it.
     */
    public static SharedPreferences.Editor getPreferencesEditor() {
        Application appState = RMGlobalState.getInstance();
        return appState.getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE).edit();

    }

    /**
     * Formats only minutes, seconds and milliseconds of the current time, e.g. "07:42:015"; hours
     * and the date are dropped, so values repeat every hour.
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat("mm:ss:SSS").format(new Date());
    }

    /**
     * Reads with a default of false, so an unknown flag name and any exception both give false.
     */
    public static boolean getPrefFlag(String flagName) {
        Application appState = RMGlobalState.getInstance();
        try {
            SharedPreferences prefs = appState.getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
            return prefs.getBoolean(flagName, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * A null bitmap counts as blank. Otherwise only the middle row and then the middle column are
     * sampled, and the first pixel with alpha above 125 means not blank. On a 100x80 bitmap it
     * checks row y=40 for x 0..99, then column x=50 for y 0..79. Content that touches neither line
     * counts as blank.
     */
    public boolean isBlankBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return true;

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int alphaPixel = 0;

        // Horizontal
        for (int hor = 0; hor < width; hor++) {
            // Integer division picks the centre row; with height 1 that is row 0.
            int color = bitmap.getPixel(hor, height / 2);
            alphaPixel = Color.alpha(color);
            if (alphaPixel > 125) {
                return false;
            }
        }

        // Vertical
        for (int ver = 0; ver < height; ver++) {
            int color = bitmap.getPixel(width / 2, ver);
            alphaPixel = Color.alpha(color);
            if (alphaPixel > 125) {
                return false;
            }

        }

        return true;
    }

    /**
     * Shows a rationale snackbar only when the system reports one is due and the permission is
     * GET_ACCOUNTS or WRITE_EXTERNAL_STORAGE, then always issues the request. The result arrives
     * in the activity's permission callback under permissionRequestCode.
     */
    public void requestPermission(Activity context, String permissionName, int permissionRequestCode) {
        Log.d("permission", "inside requestPermission ");

        // This is true only after the user has denied the permission at least once without
        // choosing never to be asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permissionName)) {

            // The comparison checks reference identity, so the snackbar only appears when the
            // caller passes the Manifest constant itself.
            if (permissionName == android.Manifest.permission.GET_ACCOUNTS) {

                UiMessages.showSnackbar(context.findViewById(android.R.id.content),
                        context.getResources().getString(R.string.permissionmessage));

            }
            if (permissionName == Manifest.permission.WRITE_EXTERNAL_STORAGE) {

                UiMessages.showSnackbar(context.findViewById(android.R.id.content),
                        context.getResources().getString(R.string.snack_bar_message_storage));

            }
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(context, new String[]{permissionName}, permissionRequestCode);
    }

    /**
     * Sends the stored push token for the selected user id to the service. The request is made
     * only when the token is non-blank and the id is positive.
     */
    public void sendFirebaseToken(Context context, int sync) {

        // Parsing happens before the try block, so a non-numeric or null id throws
        // NumberFormatException straight out of the method.
        int uid = Integer.parseInt(appState.getSelectedModelId());
        try {
            String token = getPushToken();

            if (org.apache.commons.lang3.StringUtils.isNotBlank(token) && uid > 0) {
                String url = appState.getServiceUrl() + "/user/insertPushNotificationsData?userId=" + uid + "&&platform=android&&token=" + token;
                Log.d("FIREBASE", "Firebase token URL : " + url);
                String result = null;
                // sync == 1 goes through CallService.getServerData; any other value goes through
                // CallService.getBgServerData with the given context.
                if (sync == 1)
                    result = CallService.getServerData(url);
                else

                    result = CallService.getBgServerData(context, url);

                Log.d("FIREBASE", "Firebase token Result : " + result);

            } else {
                Log.d("FIREBASE", "firebase token not sent, uid : " + uid + "  shared preferences might be null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("FIREBASE", "sending firebase token to server crashed : sendFireBaseTokenToServer");
        }
    }

    /**
     * Inflates helpfragmentlayout into a dialog with a transparent background and the DialogTheme
     * animation. Each of its two buttons vibrates, plays a click, dismisses the dialog and opens
     * HomeActivity with a NEXT_FRAGMENT extra naming the screen to show.
     */
    public void showLoginRequiredDialog(final Activity activity) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.helpfragmentlayout, null);

        builder1.setView(dialogView);
        // Window attributes are changed before show() so the animation style applies when the
        // dialog first appears.
        final Dialog dialog = builder1.create();
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogTheme;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        TextView alertTextView = (TextView) dialogView.findViewById(R.id.textView23);
        alertTextView.setText(R.string.unknoweduserdatamessage);

        Button rmLogin = (Button) dialogView.findViewById(R.id.btnOkay);
        // The btnOkay button sends "LOGIN_FRAGMENT"; HomeActivity reads the extra to choose the
        // screen.
        rmLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appState.vibrate2();
                appState.playStart(R.raw.button_click);

                dialog.dismiss();

                // Launch Home Activity activity, will be redirected appropriately
                Intent nextIntent = new Intent(activity, HomeActivity.class);

                nextIntent.putExtra("NEXT_FRAGMENT",
                        "LOGIN_FRAGMENT");

                activity.startActivity(nextIntent);

            }
        });

        Button getRMPoints = (Button) dialogView.findViewById(R.id.btnCancel);
        // The btnCancel button sends "BUY_POINTS_FRAGMENT" instead.
        getRMPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appState.vibrate2();
                appState.playStart(R.raw.button_click);

                dialog.dismiss();

                // Launch Home Activity activity, will be redirected appropriately
                Intent nextIntent = new Intent(activity, HomeActivity.class);

                nextIntent.putExtra("NEXT_FRAGMENT",
                        "BUY_POINTS_FRAGMENT");

                activity.startActivity(nextIntent);

            }
        });
    }

    // Crops transparent margins; a result wider than tall is drawn onto a taller canvas, aligned to the bottom.
    public Bitmap trimTransparent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixel = 0;
        int alphaPixel = 0;

        // Top
        boolean done = false;

        // topPixel becomes the first row from the top with any pixel whose alpha exceeds 125, and
        // stays 0 when no row qualifies.
        int topPixel = 0;
        for (int top = 0; top < height; top++) {
            for (int hor = 0; hor < width; hor++) {
                pixel = bitmap.getPixel(hor, top);
                alphaPixel = Color.alpha(pixel);

                if (!done && alphaPixel > 125) {
                    topPixel = top;
                    done = true;
                    break;
                }
            }
            if (done)
                break;
        }

        // Bottom
        int bottomPixel = 0;
        done = false;
        // Scans upward from the last row for the lowest row holding such a pixel.
        for (int bottom = (height - 1); bottom >= 0; bottom--) {
            for (int hor = 0; hor < width; hor++) {
                pixel = bitmap.getPixel(hor, bottom);
                alphaPixel = Color.alpha(pixel);

                if (!done && alphaPixel > 125) {
                    bottomPixel = bottom;

                    // Adds 0.1% of the row index: row 999 gains (int)0.999 = 0 and stays 999,
                    // while row 2000 becomes 2002, which can lie past the bitmap's last row.
                    bottomPixel = bottomPixel + (int) (0.001 * bottomPixel);

                    done = true;
                    break;
                }
            }

            if (done)
                break;

        }

        // A fully transparent bitmap leaves both values 0, so the crop is widened to the full
        // height; an image whose only opaque row is row 0 takes this path too.
        if (topPixel == 0 && bottomPixel == 0) {
            bottomPixel = height;
        }

        // Left
        done = false;
        int leftPixel = 0;
        // Scans columns from the left for the first one holding a pixel with alpha above 125.
        for (int hor = 0; hor < width; hor++) {
            for (int ver = 0; ver < height; ver++) {
                pixel = bitmap.getPixel(hor, ver);
                alphaPixel = Color.alpha(pixel);

                if (!done && alphaPixel > 125) {
                    leftPixel = hor;
                    done = true;
                    break;
                }
            }
            if (done)
                break;
        }
        // Moves the left edge out by 10% of its value to keep a margin, e.g. 50 becomes (int)45.0
        // = 45, and 0 stays 0.
        leftPixel = (int) (leftPixel - 0.1 * leftPixel);

        if (leftPixel < 0) {
            leftPixel = 0;
        }

        // The right edge is not scanned; it mirrors the left margin, so the crop is symmetric.
        // With width 400 and left 45, right is 355 and imageWidth is 310.
        int rightPixel = width - leftPixel;

        int imageWidth =  rightPixel - leftPixel;
        int imageHeight = bottomPixel - topPixel;
        Bitmap aspectBitmap;
        // For a crop wider than tall, the bottom is first clamped to the bitmap height, then rows
        // are copied pixel by pixel into a new, taller canvas.
        if(imageWidth > imageHeight){
            if (bottomPixel > height) {
                bottomPixel = height;
                imageHeight = bottomPixel - topPixel;
            }

            // The canvas height is the crop width plus 5%, e.g. 310 + (int)15.5 = 325, which makes
            // the result slightly taller than wide.
            float imageExtraHeight = (float)imageWidth * 0.05f;
            int aspectHeight = imageWidth + (int)(imageExtraHeight);

            aspectBitmap = Bitmap.createBitmap(imageWidth, aspectHeight,
                    Bitmap.Config.ARGB_8888);

            // The copy starts at this offset so the content ends at the canvas bottom: with
            // imageHeight 200 in a 325-row canvas, rows land at y 125..324 and the rows above stay
            // transparent.
            int aspectHeightPosition = aspectHeight - imageHeight;

            for (int y = topPixel; y < bottomPixel; y++) {
                for (int x = leftPixel; x < rightPixel; x++) {
                    aspectBitmap.setPixel(x - leftPixel, aspectHeightPosition, bitmap.getPixel(x, y));
                }
                aspectHeightPosition++;
            }
        }else {
            // Shrinks the crop so the rectangle stays inside the source. For example, top 10 with
            // imageHeight 992 in a 1000-row bitmap becomes 990.
            if(topPixel + imageHeight > bitmap.getHeight())
                imageHeight = imageHeight - ((topPixel + imageHeight) - bitmap.getHeight());

            if(leftPixel + imageWidth > bitmap.getWidth())
                imageWidth = imageWidth - ((leftPixel + imageWidth) - bitmap.getWidth());

            // createBitmap with a rectangle returns a crop of the source rather than drawing onto
            // a new canvas, so portrait results get no added margin.
            aspectBitmap = Bitmap.createBitmap(bitmap, leftPixel, topPixel, imageWidth, imageHeight);
        }
        return aspectBitmap;
    }

    /**
     * Loads gold and silver points from the first row of the user info table into appState; an
     * empty result stores 0 for both.
     */
    public void loadRMPoints() {

        UserInfoTable userTbl = new UserInfoTable(appState.getDatabase());
        int sylanexPoints = 0;
        int sylanexPointsSilver = 0;
        Cursor pointsCursor = userTbl.getPoints();
        // getCount() is called without a null check, so getPoints must return a cursor.
        if (pointsCursor.getCount() != 0) {
            pointsCursor.moveToFirst();
            sylanexPoints = pointsCursor.getInt(pointsCursor
                    .getColumnIndex("sylanex_points"));
            sylanexPointsSilver = pointsCursor.getInt(pointsCursor
                    .getColumnIndex("sylanex_points_silver"));
        }

        appState.setReallyPoints(sylanexPoints);
        appState.setSilverReallyPoints(sylanexPointsSilver);

        Log.d("RM Points", "gold: " + sylanexPoints + " silver: "
                + sylanexPointsSilver);

        pointsCursor.close();
    }

    /**
     * Shows only the silver total that loadRMPoints last stored in appState, as a plain number
     * string.
     */
    public void showPoints(TextView rmMeter) {
        int sylanexPointsSilver = appState.getSilverReallyPoints();
        rmMeter.setText("" + sylanexPointsSilver);
    }

    /**
     * Returns PNG bytes at quality 100; a null bitmap or a compression exception gives null.
     */
    public byte[] bitmapToPngBytesOrNull(Bitmap bitmap) {
        if (bitmap != null) {

            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                return byteArray;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns right away and does the work on a new thread. If a matching flag row exists, it
     * queues a "NOTIFICATION_FLAG" entry carrying the four keys and a creation date for the cloud
     * sync, then deletes the local flag row. No matching row means nothing is queued or deleted.
     */
    public void clearNotificationFlag(final int bid_id, final int vendor_id, final String rm_flag_type, final int production_id) {

        Log.d("clearNotifcationFlag", "clearNotifcationFlag method inside");

        // The thread captures the final parameters and the appState field; the caller is not told
        // when it finishes or whether it did anything.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d("clearNotifcationFlag", "inside run");
                if (isNotificationFlagSet(bid_id, vendor_id, rm_flag_type, production_id)) {
                    Log.d("clearNotifcationFlag", "inside isFlagAvailable");

                    ClientQueueDao clientQueueDao = new ClientQueueDao(appState.getDatabase());
                    QueParamsDao queParamsDao = new QueParamsDao(appState.getDatabase());
                    Date current_date = new Date();
                    // The creation date uses the pattern "MM/dd/yyyy HH:mm:ss Z", which includes
                    // the zone offset, and is stored under CloudSyncService.createDateColumn.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss Z");
                    String date = dateFormat.format(current_date);

                    // Locking on PotteryUtil.class makes reading the max id and inserting the
                    // entry one step for every caller that takes the same lock, so two concurrent
                    // clears cannot pick the same queue id.
                    synchronized (PotteryUtil.class) {
                        Cursor max = clientQueueDao.getMaxId();
                        int max_id = 1;
                        if (max.moveToFirst()) {
                            // A maximum of 41 gives entry 42; if the cursor has no row the id
                            // stays 1. All five parameters below are keyed by this same id.
                            max_id = max.getInt(0) + 1;
                        }

                        clientQueueDao.insertEntry(max_id, Integer.parseInt(appState.getSelectedModelId()), 1,
                                "NOTIFICATION_FLAG");

                        queParamsDao.insertParam(max_id, "BID_ID", String.valueOf(bid_id));
                        queParamsDao.insertParam(max_id, "VENDOR_ID", String.valueOf(vendor_id));
                        queParamsDao.insertParam(max_id, "RM_FLAG_TYPE", rm_flag_type);
                        queParamsDao.insertParam(max_id, "PRODUCTION_ID", String.valueOf(production_id));
                        queParamsDao.insertParam(max_id, CloudSyncService.createDateColumn, date);

                        if (max != null && !max.isClosed())
                            max.close();
                    }

                    NotificationFlagsAdapter notificationFlagsAdapter = new NotificationFlagsAdapter(appState.getDatabase());

                    // The local flag is deleted only after the queue entry and its parameters are
                    // written, outside the lock.
                    notificationFlagsAdapter.deleteFlag(bid_id, vendor_id, rm_flag_type, production_id);

                }
            }
        });

        t.start();

    }

    // delete all model dependent files for provided model id
    public void deleteAllModelFiles(int productId) {
        try {

            // Deletes eight names from the root of the files directory: "<id>.png" plus the
            // txt.png, .mtl, .obj, .crv, handle .crv, handle txt.png and smash .obj files. Files
            // inside models3d are not touched.
            deleteFile(appState.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(productId, 4));

            deleteFile(appState.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(productId, 5));

            deleteFile(appState.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(productId, 2));

            deleteFile(appState.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(productId, 1));

            deleteFile(appState.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(productId, 3));

            deleteFile(appState.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(productId, 7));

            deleteFile(appState.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(productId, 6));

            deleteFile(appState.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(productId, 8));

            Log.d("RMMobileUtil", "deleteAllModelFiles: All files deleted for model id : " + productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the file is absent or delete() fails, and logs the outcome either way.
     */
    public boolean deleteFile(String fileName) {
        File file = new File(fileName);

        boolean result = false;
        if (file.exists())
            result = file.delete();

        Log.d("PotteryWheelActivity", fileName + "  FILE DELETED  : " + result);
        return result;
    }

    /**
     * Downloads url fully into memory and then replaces fileName in the files directory. It
     * returns true only when the new file has been written.
     */
    public boolean downloadFile(String fileName, String url) {
        byte[] bytes = null;
        HttpURLConnection urlConnection = null;
        try {
            URL u = new URL(url);

            // forming a HttoGet request

            urlConnection = (HttpURLConnection) u.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream is = urlConnection.getInputStream();

            // IOUtils.toByteArray reads until end of stream, so the whole body is held in memory
            // before anything touches the disk.
            bytes = org.apache.commons.io.IOUtils.toByteArray(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        // A failed download leaves bytes null, so the method returns false and the existing file
        // is kept.
        if (bytes != null) {

            File objFile = new File(appState.getApplicationContext().getFilesDir(), fileName);
            // The old file is deleted before writing, so a failed write leaves no file under that
            // name.
            if (objFile.exists()) {

                objFile.delete();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(objFile.getPath());
                fos.write(bytes);
                fos.close();
                return true;
            } catch (IOException e) {
                Log.e("Model File ", "Exception in file write to folder", e);
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }

        }

        return false;
    }



    /**
     * Returns a watermarked copy and leaves the passed bitmap unchanged. Only
     * Resources.NotFoundException is caught, and it makes the method return null.
     */
    public Bitmap addWatermark(Bitmap bitmap) {
        try {

            Context frameContext = appState.getApplicationContext();
            Resources resources = frameContext.getResources();
            float density = resources.getDisplayMetrics().density;

            String text = resources.getString(R.string.watermarktext);

            // getConfig() can be null for some bitmaps, and copy() needs a concrete config, so
            // ARGB_8888 is used as the fallback.
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }

            // The copy is made mutable because a Canvas can only draw on a mutable bitmap.
            bitmap = bitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(frameContext, R.color.watermarkcolor));
            // The size is 8 scaled by screen density, so density 2.0 gives 16 px text.
            paint.setTextSize((int) (8 * density));
            paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);


            // Draws at the top-right: x leaves 10 px after the text's measured width, and using
            // the text height as the baseline puts the text just below the top edge.
            canvas.drawText(text, bitmap.getWidth() - (bounds.width() + 10), bounds.height(), paint);

            return bitmap;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Scales src to exactly newWidth x newHeight. For example, 200x100 to 100x100 uses factors 0.5
     * and 1.0.
     */
    public Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight) {
        try {
            int width = src.getWidth();
            int height = src.getHeight();
            // A zero source width or height makes a factor infinite, and the exception that
            // follows is caught and turned into null.
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // filter=false samples the nearest pixel without smoothing; the output size comes from
            // the matrix applied to the full source.
            Bitmap resizedBitmap = Bitmap.createBitmap(src, 0, 0, width, height, matrix, false);
            return resizedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a copy of Filament's readPixels upright: its buffer holds the rows from the bottom up,
     * so the first row copied is the image's last.
     */
    public Bitmap flipRows(Bitmap src) {
        Matrix matrix = new Matrix();
        // A y scale of -1 mirrors about the top edge; createBitmap shifts the mapped bounds back
        // into positive coordinates, so the output keeps the source size.
        matrix.postScale(1f, -1f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }
}

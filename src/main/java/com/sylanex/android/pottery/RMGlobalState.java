/*
 * Holds process-wide state as the app's Application subclass: onCreate publishes the instance to a
 * static field, so getInstance returns null until the platform has created the application. User
 * settings such as vibration, notification, undo, ads display and the two point counters persist
 * in the private SharedPreferences file named by sharedPreferencesKey. They are written with
 * synchronous commit and read back with defaults on each query. Screen names, modes and flags sit
 * in static or instance fields that last only for the process. Sound helpers check a per-sound
 * flag, then play a raw resource through the mediaPlayer field and pause the calling thread.
 */
package com.sylanex.android.pottery;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.belvenor.sylanex.common.bo.RMNotification;
import com.belvenor.sylanex.common.bo.Store;
import com.google.android.filament.Engine;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.schema.DatabaseHelper;
import com.sylanex.android.pottery.pojo.ModelFiles;
import com.sylanex.android.pottery.service.CloudSyncService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class RMGlobalState extends Application {
    /**
     * Preference keys for the vibration and notification flags; a missing entry reads as true in
     * the matching getter.
     */
    private static String vibrationStateKey = "VIBRATION_STATE";
    private static String notificationStateKey = "NOTIFICATION_STATE";
    /**
     * Screen-name constants sit in non-final static fields, so any assignment changes them for the
     * whole process.
     */
    public static String potteryScreenName = "potteryscreen";
    public static String localGalleryScreenName = "localgalscreen";
    public static String assembleGalleryScreenName = "assemblegalscreen";
    public static String arGalleryScreenName = "argalscreen";
    /**
     * Null until onCreate runs, which replaces it with a new empty list.
     */
    public static ArrayList<RMNotification> notifications;
    public static String smashGalleryScreenName = "smashgalscreen";
    public static boolean soundEnabled = true;
    public static String rmGalleryScreenName = "rmgalscreen";
    public static boolean offlineMode = false;
    public static String localModelsScreenName = "localmodelsscreen";
    public static boolean pendingSync = false;
    public static String cgLocalModelsScreenName = "cglocalmodelsscreen";
    public static String cachedModelName = null;
    public static String arLaunchShowcaseScreenName = "arlaunchshowcase";
    /**
     * File name passed to getSharedPreferences by every preference method here, always opened with
     * MODE_PRIVATE.
     */
    public static String sharedPreferencesKey = "SHARED_PREFERENCES";
    public static boolean arLaunchShowcaseEnabled = false;
    public static String shareToCommunityKey = "SHARE_TO_COMMUNITY_GALLERY";
    public static String userPreferencesName = "user_shared_preferences";
    public static String newUserIdKey = "NEW_USER_ID";
    public static String models3dEnabledKey = "3D_MODELS_ENABLE";
    public static String bfRegUserIdKey = "BF_REG_USER_ID";
    public static String assembleGalleryEnabledKey = "ASSEMBLE_GALLERY_ENABLE";
    public static String smashGalleryEnabledKey = "SMASH_GALLERY_ENABLE";
    public static String sprayEnabledKey = "SPRAY_ENABLE";
    public static String stencilEnabledKey = "STENCIL_ENABLE";
    public static String updateMessageKey = "UPDATE_MESSAGE";
    public static String updateMessageShowKey = "UPDATE_MESSAGE_SHOW";
    public static String updateDaysKey = "UPDATE_DAYS";
    public static String filamentRenderStatusKey = "FILAMENT_RENDER_STATUS";
    public static String additionalPaletteKey = "ADDITIONAL_PALLATTE";
    public static String displayAdsKey = "DISPLAY_ADS";
    public static String updateGoldCoinsKey = "UPDATE_GOLD_COINS";
    public static String updateSilverCoinsKey = "UPDATE_SILVER_COINS";
    /**
     * Holds the same text as updateSilverCoinsKey, so both names address one preference entry.
     */
    public static String updateSilverCoinsAltKey = "UPDATE_SILVER_COINS";
    public static boolean stencilMode = false;
    public static boolean arMode = false;
    public static boolean analyticsEnabled = true;
    public static long lastSyncTime = 0;
    public static String currentModelId;
    public static int downloadLimit = 0;
    public static boolean hasUpdate;
    public static boolean hasCoins;
    public static boolean isRendering = false;
    public static int coinCount;
    public static String lastUpdateVersion;
    public static String lastSearchTerm;
    public static int galleryTypeDefault = 1;
    public static int galleryTypeAlt = 2;
    public static boolean isFirstLaunch;
    public static boolean isDownloading = false;
    public static String currentScreen;
    public static String successBidAction = "rmSuccessBid";
    public static ConnectivityReceiver connectivityReceiver;
    public static boolean connectivityReceiverRegistered;
    public static boolean loginScreenActive;
    public static boolean loginPending;
    public static boolean resetOnStart;
    /**
     * Set by onCreate; getInstance returns it, or null before then.
     */
    private static RMGlobalState instance;
    /**
     * Static and private, written only through setForeground.
     */
    private static boolean foreground;
    private static String undoStateKey = "UNDO_STATE";
    private int renderStatus;
    private int toolbarIcon;
    /**
     * Shared editor field: each writer method replaces it with a fresh edit() before putting a
     * value and committing.
     */
    private SharedPreferences.Editor prefsEditor;
    private Engine filamentEngine;
    public boolean shareEnabled;
    public boolean launchedFromWheel;
    public boolean pbrLaunchedFromPaint;
    public boolean premiumEnabled;
    private Store store;
    public ModelFiles modelFiles;
    /**
     * Changed by the synchronized increment and decrement methods, which lock this instance; no
     * bounds are checked, so the count can go negative.
     */
    public int downloadCounter;
    FirebaseAnalytics analytics;
    /**
     * Opened lazily by the ads and point methods, but reopened on every call by the vibration,
     * notification and undo getters and setters.
     */
    SharedPreferences sharedPreferences;
    /**
     * Holds the most recently created player; each play call overwrites it.
     */
    MediaPlayer mediaPlayer;
    public boolean isLoggedIn;
    public boolean isOnline;
    CloudSyncService callback = null;
    DatabaseHelper databaseHelper;
    private Context appContext;
    private int displayMode;
    private String pendingText;
    private String userId;
    private boolean undoEnabled;
    private boolean vibrationEnabled;
    private boolean notificationEnabled;
    private boolean networkAvailable;
    private int selectedIndex;
    /**
     * Declared volatile so that a write on one thread is seen by reads on other threads without
     * locking.
     */
    public volatile boolean isReady = true;
    /**
     * Per-sound switches, all false by default; each play method returns at once while its flag is
     * false.
     */
    boolean countdownSoundEnabled = false;
    boolean endSoundEnabled = false;
    boolean swipeSoundEnabled = false;
    boolean startSoundEnabled = false;
    boolean clickSoundEnabled = false;
    /**
     * Starts as the string "-1" until setSelectedModelId replaces it.
     */
    private String selectedModelId = "-1";

    public static boolean isForeground() {
        return RMGlobalState.foreground;
    }

    /**
     * Writes obj into memory with standard Java serialization and returns the bytes. obj and
     * everything it references must be Serializable, or writeObject throws
     * NotSerializableException. deserialize reverses this.
     */
    public static byte[] serialize(Object obj) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream os = new ObjectOutputStream(out);
        os.writeObject(obj);
        return out.toByteArray();
    }

    public static void setForeground(boolean truth) {
        foreground = truth;
    }

    /**
     * Reads one object from bytes produced by serialize. Throws ClassNotFoundException when the
     * class is not on the classpath, and an IOException subtype when the header or content is
     * malformed.
     */
    public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ObjectInputStream is = new ObjectInputStream(in);
        return is.readObject();
    }

    public static RMGlobalState getInstance() {
        return instance;
    }

    /**
     * A stored mode of 0, which is also the default when nothing was saved, or 1 gives true. Any
     * other value, for example 2, gives false, as does any exception while reading.
     */
    public boolean isAdsDisplayEnabled() {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences(sharedPreferencesKey, MODE_PRIVATE);
            }
            int mode = sharedPreferences.getInt("AdsDisplay", 0);
            if (mode == 0 || mode == 1) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    /**
     * Reads the first row of the user info table and takes its social network type column, spelled
     * as shown. Returns true only when that value is neither null nor empty, per
     * StringUtils.isEmpty.
     */
    public boolean hasSocialNetwork() {
        UserInfoTable uit = new UserInfoTable(getDatabase());
        Cursor cursor = uit.getUserInfo();
        cursor.moveToFirst();
        String snt = cursor.getString(cursor.getColumnIndex("socailnetworktype"));
        cursor.close();
        return !StringUtils.isEmpty(snt);
    }

    /**
     * Reloads preferences on each call and caches the result in notificationEnabled; defaults to
     * true when never set.
     */
    public boolean isNotificationEnabled() {
        Log.d("SP", "Notification");
        sharedPreferences = getSharedPreferences(sharedPreferencesKey, MODE_PRIVATE);
        notificationEnabled = sharedPreferences.getBoolean(notificationStateKey, true);
        Log.d("SP", "notification value : " + notificationEnabled);
        return notificationEnabled;
    }

    /**
     * Same pattern as the notification getter, for the undo flag with a default of true.
     */
    public boolean isUndoEnabled() {
        Log.d("SP", "Undo");
        sharedPreferences = getSharedPreferences(sharedPreferencesKey, MODE_PRIVATE);
        undoEnabled = sharedPreferences.getBoolean(undoStateKey, true);
        Log.d("SP", "undo value : " + undoEnabled);
        return undoEnabled;
    }

    /**
     * Same pattern for vibration. vibrate2 calls this before every buzz, so a change saved by
     * setVibrationEnabled applies at once.
     */
    public boolean isVibrationEnabled() {
        Log.d("SP", "Vibration");
        sharedPreferences = getSharedPreferences(sharedPreferencesKey, MODE_PRIVATE);
        vibrationEnabled = sharedPreferences.getBoolean(vibrationStateKey, true);
        Log.d("SP", "vibration value : " + vibrationEnabled);
        return vibrationEnabled;
    }

    /**
     * Logs the new count after the change, while still inside the lock.
     */
    public synchronized void decrementDownloadCounter() {
        this.downloadCounter--;
        Log.d("DownloadCounter", "Counter Removed :" + this.downloadCounter);
    }

    /**
     * commit writes synchronously, so isAdsDisplayEnabled sees the value right after. Any
     * exception is printed and the write is skipped.
     */
    public void saveAdsDisplay(int display) {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences(sharedPreferencesKey, MODE_PRIVATE);
            }
            prefsEditor = sharedPreferences.edit();
            prefsEditor.putInt("AdsDisplay", display);
            Log.d("SP", "ads display status is : " + display);
            prefsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(CloudSyncService callback) {
        this.callback = callback;
    }

    public void setDisplayMode(final int displayMode) {
        this.displayMode = displayMode;
    }

    public void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setEngine(Engine engine) {
        this.filamentEngine = engine;
    }

    /**
     * Auto-unboxes the Boolean, so passing null throws NullPointerException.
     */
    public void setShareEnabled(Boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public void setNetworkAvailable(boolean truth) {
        this.networkAvailable = truth;
    }

    /**
     * Stores into the userId field, which is the field getKeywords returns.
     */
    public void setKeywords(String keywords) {
        this.userId = keywords;
    }

    public void resetToolbar() {
        this.toolbarIcon = 0;
    }

    public void setToolbarIcon(int toolbarIcon) {
        this.toolbarIcon = toolbarIcon;
    }

    public void setRenderStatus(final int status) {
        this.renderStatus = status;
    }

    public void setModelFiles(final ModelFiles modelFiles) {
        this.modelFiles = modelFiles;
    }

    /**
     * Committed synchronously, so the next isNotificationEnabled call reads the new value.
     */
    public void setNotificationEnabled(final boolean truth) {
        sharedPreferences = getSharedPreferences(sharedPreferencesKey, MODE_PRIVATE);
        prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(notificationStateKey, truth);
        Log.d("SP", "inserted value for notification : " + truth);
        prefsEditor.commit();
    }

    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    /**
     * Stored under "ReallyPoints" and read back by getReallyPoints with a default of 0. Exceptions
     * are printed and skipped.
     */
    public void setReallyPoints(int reallyPoints) {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences(sharedPreferencesKey, MODE_PRIVATE);
            }
            prefsEditor = sharedPreferences.edit();
            prefsEditor.putInt("ReallyPoints", reallyPoints);
            Log.d("SP", "inserted ReallyPoints: " + reallyPoints);
            prefsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setReallyPoints but under the "SilverReallyPoints" key; the log text reads
     * ReallyPoints1.
     */
    public void setSilverReallyPoints(int reallyPoints) {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences(sharedPreferencesKey, MODE_PRIVATE);
            }
            prefsEditor = sharedPreferences.edit();
            prefsEditor.putInt("SilverReallyPoints", reallyPoints);
            Log.d("SP", "inserted ReallyPoints1: " + reallyPoints);
            prefsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectedModelId(String selectedModelId) {
        this.selectedModelId = selectedModelId;
    }

    /**
     * Synchronized with decrementDownloadCounter on this instance, so concurrent calls do not lose
     * updates.
     */
    public synchronized void incrementDownloadCounter() {
        this.downloadCounter++;
        Log.d("DownloadCounter", "Counter Added :" + this.downloadCounter);
    }

    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * MultiDex.install must run right after super.attachBaseContext, before classes from secondary
     * dex files are loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Creates a new MediaPlayer for each call, starts it, then blocks the calling thread for 200
     * ms. An interrupt during the pause is printed and ignored.
     */
    public void playClick(int resID) {
        if (!clickSoundEnabled)
            return;
        mediaPlayer = MediaPlayer.create(getApplicationContext(), resID);
        mediaPlayer.start();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Also unboxes its Boolean argument, so passing null throws NullPointerException.
     */
    public void setPremiumEnabled(Boolean premiumEnabled) {
        this.premiumEnabled = premiumEnabled;
    }

    /**
     * Same sequence as playClick, gated by swipeSoundEnabled.
     */
    public void playSwipe(int resID) {
        if (!swipeSoundEnabled)
            return;
        mediaPlayer = MediaPlayer.create(getApplicationContext(), resID);
        mediaPlayer.start();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Committed synchronously; isUndoEnabled reads it back on its next call.
     */
    public void setUndoEnabled(final boolean truth) {
        sharedPreferences = getSharedPreferences(sharedPreferencesKey, MODE_PRIVATE);
        prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(undoStateKey, truth);
        Log.d("SP", "inserted value for undo : " + truth);
        prefsEditor.commit();

    }

    /**
     * Takes effect on the next vibrate2 call, which rereads this flag.
     */
    public void setVibrationEnabled(final boolean truth) {
        sharedPreferences = getSharedPreferences(sharedPreferencesKey, MODE_PRIVATE);
        prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(vibrationStateKey, truth);
        Log.d("SP", "inserted value for vibration : " + truth);
        prefsEditor.commit();
    }

    /**
     * Same sequence as playClick, gated by startSoundEnabled.
     */
    public void playStart(int resID) {
        if (!startSoundEnabled)
            return;
        mediaPlayer = MediaPlayer.create(getApplicationContext(), resID);
        mediaPlayer.start();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as playClick, gated by endSoundEnabled.
     */
    public void playEnd(int resID) {
        if (!endSoundEnabled)
            return;
        mediaPlayer = MediaPlayer.create(getApplicationContext(), resID);
        mediaPlayer.start();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public CloudSyncService getCallback() {
        return this.callback;
    }

    /**
     * Rereads the vibration preference, then buzzes for 50 ms through the system vibrator service.
     */
    public void vibrate2() {
        if (!isVibrationEnabled()) return;
        Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(50);
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getDisplayMode() {
        return this.displayMode;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Fetches the helper singleton for the application context and opens a writable database on
     * every call.
     */
    public SQLiteDatabase getDatabase() {
        databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
        return databaseHelper.getWritableDatabase();
    }

    public Engine getEngine() {
        return this.filamentEngine;
    }

    public boolean isShareEnabled() {
        return this.shareEnabled;
    }

    /**
     * Created on first use and kept; onCreate calls it, so later callers get the same instance.
     */
    public FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
        return analytics;
    }

    /**
     * Sets instance and appContext before the other steps, so getInstance and getAppContext are
     * ready for the rest of startup.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("RMGlobalState", "RMGlobalState executed  at:" + PotteryUtil.getTimeStamp());
        instance = this;
        appContext = getApplicationContext();
        PotteryUtil.registerConnectivityReceiver();
        notifications = new ArrayList();
        analytics = getAnalytics();
        // setSessionTimeoutDuration takes milliseconds, so an analytics session ends after 1 s
        // without activity.
        analytics.setSessionTimeoutDuration(1000);
    }

    public String getKeywords() {
        return this.userId;
    }

    public int getRenderStatus() {
        return this.renderStatus;
    }

    /**
     * Creates an empty ModelFiles on the first call, so this method does not return null, although
     * the public field can still read as null before then.
     */
    public ModelFiles getModelFiles() {
        if (modelFiles == null) {
            modelFiles = new ModelFiles();
        }
        return this.modelFiles;
    }

    /**
     * Returns 0 both when nothing was stored and when reading fails.
     */
    public int getReallyPoints() {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
            }
            return sharedPreferences.getInt("ReallyPoints", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getSelectedModelId() {
        return this.selectedModelId;
    }

    public String getPendingText() {
        return pendingText;
    }

    /**
     * Same as getReallyPoints, for the silver key.
     */
    public int getSilverReallyPoints() {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences(sharedPreferencesKey, MODE_PRIVATE);
            }
            return sharedPreferences.getInt("SilverReallyPoints", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Store getStore() {
        return store;
    }

    public boolean isPremiumEnabled() {
        return premiumEnabled;
    }

    /**
     * Unlike the other play methods, releases the player after the 200 ms pause, which stops any
     * sound still playing at that point.
     */
    public void playCountdown(int resID) {
        if (!countdownSoundEnabled)
            return;
        mediaPlayer = MediaPlayer.create(getApplicationContext(), resID);
        mediaPlayer.start();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
    }

    /**
     * Returns a fixed string that no setting or field changes.
     */
    public String getImageLoaderUrl() {
        return "http://api.pottery.example:8080/ImageLoader";
    }

    public void onConnectivityChange(boolean isConnected) {
    }

    /**
     * Also returns a fixed string.
     */
    public String getServiceUrl() {
        return "http://api.pottery.example:8080/PotteryService";
    }
}

/*
 * Splash screen that chooses between registering this device as a new user and opening the home
 * screen. A missing user row, or an existing user without a saved country, starts a location flow.
 * That flow runs through the permission, a GoogleApiClient connection, a settings check and a fix.
 * Success, refusal, failure or a 3-second timeout all lead into continueStartup. continueStartup
 * starts a geocoder lookup for positive coordinates, then runs UserSyncTask for a new user or
 * navigateToHome otherwise. Existing users also trigger background model-data, build-status and
 * deleted-user checks.
 */
package com.sylanex.android.pottery.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.belvenor.sylanex.common.bo.User;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.sylanex.android.filament.textured.CompatibilityActivity;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.database.ProductionBuildStatusAdapter;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.service.CloudSyncService;
import com.sylanex.android.pottery.service.ModelsDataCheckService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.UiMessages;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity to show splash screen
 * Registration of the user is done in this class.
 */

public class RMSplashActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.location.LocationListener,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult> {
    /**
     * Splash Screen visible duration in millisecond
     */
    private static int splashDelayMs = 500;
    /**
     * Taken from the stored "uid" column, or from the server's User response, and left at 0 when
     * neither sets it. It is set to -1 when parsing the response throws. UserSyncTask treats any
     * value <= 0 as a failed registration.
     */
    private int userId;
    private SQLiteDatabase database;
    private UserInfoTable dataStore;
    private CloudSyncService sessionHelper;
    private SharedPreferences preferences;
    private Cursor userCursor;
    /**
     * True only when the user cursor exists and has no rows. It picks UserSyncTask over
     * navigateToHome in continueStartup.
     */
    private boolean needsSetup;
    private Location lastLocation;
    /**
     * The -1 default fails continueStartup's "> 0" test, so geocoding is skipped until a fix
     * arrives. Negative coordinates, as in the southern or western hemisphere, are skipped the
     * same way. sendDeviceInfo sends the values as they stand.
     */
    private double latitude = -1;
    private double longitude = -1;
    private GoogleApiClient apiClient;
    /**
     * Set by onLocationChanged so that the 3-second timeout message continues startup only if no
     * update arrived first.
     */
    private boolean locationReceived;
    protected LocationRequest locationRequest;
    /**
     * Passed to startResolutionForResult and matched again in onActivityResult.
     */
    int resolutionRequestCode = 100;
    PotteryUtil timeUtil;
    RMGlobalState globalState;
    Handler handler;

    // Capitalize the first letter
    private String capitalizeFirst(String phrase) {
        // Null or empty input gives "" rather than throwing; for example "samsung" becomes
        // "Samsung".
        if (phrase == null || phrase.length() == 0) {
            return "";
        }
        char first = phrase.charAt(0);
        if (Character.isUpperCase(first)) {
            return phrase;
        } else {
            return Character.toUpperCase(first) + phrase.substring(1);
        }
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned. From 23 on, both the
     * fine and the coarse permission must be granted.
     */
    private boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if ((ContextCompat.checkSelfPermission(RMSplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(RMSplashActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                Log.d("RMSplashActivity", "inside true");
                return true;
            }
            Log.d("RMSplashActivity", "inside false");
            return false;
        } else {
            return true;
        }
    }

    private void checkLocationSettings() {
        Log.d("RMSplashActivity", "inside displayLocationSettingsRequest");
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // Needs a connected client, which is why it runs from onConnected. The outcome arrives in
        // onResult because this activity is the callback.
        LocationServices.SettingsApi.checkLocationSettings(this.apiClient, builder.build()).setResultCallback(this);
    }


    //Load Package version
    private void loadAppVersion() {
        PackageInfo pInfo;
        try {
            // versionName and versionCode are copied into global state and joined into one string.
            // For example, "2.1" and 15 give "G-2.1.15".
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            RMGlobalState.lastUpdateVersion = pInfo.versionName;
            RMGlobalState.coinCount = pInfo.versionCode;
            RMGlobalState.lastSearchTerm = "G-" + RMGlobalState.lastUpdateVersion + "." + RMGlobalState.coinCount;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks on network calls and sleeps, so it is called from UserSyncTask's background work. It
     * builds the descriptor manufacturer|brand|model|product|release|screen|dimension|Android id,
     * URI-encodes it and asks the server for a user id.
     */
    private void sendDeviceInfo() {
        // Send device information
        Resources resources = getResources();
        final String device = capitalizeFirst(Build.MANUFACTURER);
        final String model = capitalizeFirst(Build.MODEL);
        final String brand = capitalizeFirst(Build.BRAND);
        final String product = Build.PRODUCT;
        final String os_version = Build.VERSION.RELEASE;
        final String dim = String.valueOf(resources.getDimension(R.dimen.screen_size));
        final String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);// display metrics object
        String screen_resolution;
        // Only these three densities get a prefix; any other density leaves the screen string
        // starting directly with the density value.
        switch (displayMetrics.densityDpi) {
            case 120:
                screen_resolution = "D=L,";
                break;
            case 160:
                screen_resolution = "D=M,";
                break;
            case 240:
                screen_resolution = "D=H,";
                break;
            default:
                screen_resolution = "";
                break;
        }
        float density = displayMetrics.density;
        float scaledDensity = displayMetrics.scaledDensity;
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        // Rounds to two decimals: xdpi 320.127 becomes round(32012.7) = 32013, then 320.13.
        double v2 = (Math.round((double) displayMetrics.xdpi * 100.0) / 100.0D);
        double v3 = (Math.round((double) displayMetrics.ydpi * 100.0) / 100.0D);
        screen_resolution += "" + density + "," + scaledDensity + "," + heightPixels + "," + widthPixels + "," + v2 + "," + v3;
        String di = device + "|" + brand + "|" + model + "|" + product + "|" + os_version + "|" + screen_resolution + "|" + dim + "|" + android_id;
        String esc_di = Uri.encode(di);
        // Drawn once per call, so every retry in the loop below sends the same ec value.
        long uuid = new Random().nextLong();
        String request = globalState.getServiceUrl() + "/user/getId?ec=" + uuid + "&di=" + esc_di + "&lat=" + latitude + "&long=" + longitude;
        Log.d("RMSplashActivity", "Get UID URL : " + request);
        String remoteData;
        // At most four attempts, with a 100 ms pause after each response that StringUtils.isNotBlank rejects. The
        // first accepted response ends the loop whether or not it parses.
        for (int i = 0; i < 4; i++) {
            remoteData = CallService.getServerData(request);
            Log.d("RMSplashActivity", "user object : " + remoteData);
            if (!StringUtils.isNotBlank(remoteData)) {
                try {
                    // Sleep for 100ms
                    Thread.sleep(100);
                    continue;
                } catch (InterruptedException ignored) {
                    continue;
                }
            } else {
                try {
                    // A response that parses but has a uid <= 0 leaves that uid in userId and does
                    // not update the selected id. UserSyncTask then reports failure.
                    User user1 = new Gson().fromJson(remoteData, User.class);
                    if (user1 != null) {
                        this.userId = user1.getUid();
                        if (this.userId > 0) {
                            globalState.setSelectedModelId(String.valueOf(this.userId));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.userId = -1;
                }
            }
            break;
        }
    }

    private void continueStartup() {
        // Short-circuiting means the connectivity wait only happens when both coordinates are
        // positive. The geocoder runs on its own thread, so this method does not wait for a
        // country.
        if (this.latitude > 0 && this.longitude > 0 && ConnectivityReceiver.waitForConnectivity()) {
            resolveCountry(this.latitude, this.longitude);
        }
        if (this.needsSetup) {
            // For a new user, registration continues in UserSyncTask, whose onPostExecute leaves
            // this activity on success.
            new UserSyncTask().execute(new Void[0]);
        } else {
            navigateToHome();
        }
    }

    /**
     * connect() returns before connecting, and the result arrives later in onConnected or
     * onConnectionFailed. locationRequest is built here so it is ready before onConnected uses it.
     * The request uses a 5000 ms interval and a 1000 ms fastest interval.
     */
    private void setupLocationClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        this.apiClient = builder.build();
        this.apiClient.connect();
        this.locationRequest = LocationRequest.create();
        this.locationRequest.setInterval(5000);
        this.locationRequest.setFastestInterval(1000);
        this.locationRequest.setPriority(102);
    }

    // Navigate to the main screen
    private void navigateToHome() {
        new Thread(new Runnable() {

            @Override
            public void run() {
            }
        }).start();
        try {
            // The pause blocks whichever thread calls this; when called from onCreate that is the
            // main thread.
            Thread.sleep(splashDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Creates the cloud session only if global state has none yet.
        initSession();
        // Older version fix
        Cursor cursor = database.rawQuery("SELECT * FROM RM_USER_INFO", null);
        Log.d("Silver checking", "silverrr: in" + cursor.getColumnIndex("sylanex_points_silver"));
        // getColumnIndex returns -1 for an absent column, so each column is added once and later
        // launches skip the ALTER.
        if (cursor.getColumnIndex("sylanex_points_silver") == -1) {
            database.execSQL("ALTER TABLE RM_USER_INFO ADD COLUMN sylanex_points_silver INTEGER DEFAULT 0");
        }
        cursor.close();
        Cursor cursor1 = database.rawQuery("SELECT * FROM RM_3D_PAINT_PREVIEW_MODEL", null);
        Log.d("Coin type", "type: in" + cursor1.getColumnIndex("three_d_pp_model_coins_type"));
        if (cursor1.getColumnIndex("three_d_pp_model_coins_type") == -1) {
            database.execSQL("ALTER TABLE RM_3D_PAINT_PREVIEW_MODEL ADD COLUMN three_d_pp_model_coins_type TEXT DEFAULT NULL");
        }
        cursor1.close();
        this.timeUtil.loadRMPoints();
        // Check if user has been using PBR version of the app
        Activity target;
        // The first pass writes PBR_TEST = true before leaving for CompatibilityActivity, so later
        // launches go straight to HomeActivity. commit() writes synchronously before the activity
        // switch.
        boolean isPBRTest = preferences.getBoolean("PBR_TEST", false);
        if (!isPBRTest) {
            Intent intent = new Intent(getApplicationContext(), CompatibilityActivity.class);
            target = this;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("PBR_TEST", true);
            editor.commit();
            target.startActivity(intent);
            target.finish();
        } else {
            target = this;
            target.startActivity(new Intent(target, HomeActivity.class));
            target.finish();
            Log.d("RMSplashActivity", "navigateToHomeExecuted");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means the user enabled location, so a fix is fetched; any other result
        // continues startup without coordinates.
        if (requestCode == resolutionRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                fetchLocation();
            } else {
                continueStartup();
            }
        }
    }

    /* Request LocationAccess Permission */
    private void requestLocationPermission() {
        Log.d("RMSplashActivity", "inside requestPermission ");
        // The rationale snackbar is only informative; the request below is issued either way. Its
        // answer comes back in onRequestPermissionsResult with request code 1.
        if (ActivityCompat.shouldShowRequestPermissionRationale(RMSplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            View layoutView = findViewById(android.R.id.content).getRootView();
            String message = getResources().getString(R.string.location_permission_alert);
            UiMessages.showSnackbar(layoutView, message);
        }
        ActivityCompat.requestPermissions(RMSplashActivity.this,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("RMSplashActivity", "onConnected Executed");
        checkLocationSettings();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("RMSplashActivity", "onConnectionFailed executed");
        continueStartup();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("RMSplashActivity", "onConnection Suspended Executed");
        continueStartup();
    }

    /**
     * If loadUserInfo threw, userCursor is null, needsSetup stays false and the existing-user
     * branch runs with userId at 0. A row whose uid cannot be read shows the startup error dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("RMGlobalState", "RMSplashActiivty executed at:" + PotteryUtil.getTimeStamp());
        globalState = RMGlobalState.getInstance();
        this.database = globalState.getDatabase();
        loadUserInfo();
        if (userCursor != null) {
            if (userCursor.getCount() == 0) {
                this.needsSetup = true;
            } else {
                try {
                    userCursor.moveToFirst();
                    this.userId = userCursor.getInt(userCursor.getColumnIndex("uid"));
                    globalState.setSelectedModelId(String.valueOf(this.userId));
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showDialog(this, getResources().getString(R.string.startup_error_message), true, globalState);
                }
            }
            userCursor.close();
        }
        loadAppVersion();
        this.timeUtil = new PotteryUtil();
        this.preferences = getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
        if (this.needsSetup) {
            validateLocationPermission();
        } else {
            // Check if there is new data for the 3D model list
            startService(new Intent(getApplicationContext(), ModelsDataCheckService.class));
            new Thread() {
                public void run() {
                    super.run();
                    (new ProductionBuildStatusAdapter(database)).updateBuildStatus(getResources().getString(R.string.build_status_2));
                }
            }.start();
            startUserStatusCheck();
            // The saved country goes into global state. Without one, even an existing user runs
            // the location flow so that continueStartup can geocode it.
            RMGlobalState.currentModelId = preferences.getString("country", null);
            if (RMGlobalState.currentModelId == null) {
                validateLocationPermission();
            } else {
                navigateToHome();
            }
        }
        // Created on the main thread, so it handles the timeout message from fetchLocation's delay
        // thread there. The message carries nothing; it only signals that 3 seconds have passed.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!locationReceived) {
                    continueStartup();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception while removing updates still leads to an attempt at disconnect() on the client.
            if (this.apiClient != null && this.apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
                this.apiClient.disconnect();
                return;
            }
            return;
        } catch (Exception e) {
            try {
                this.apiClient.disconnect();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("RMSplashActivity", "onLocationChanged Executed");
        this.lastLocation = location;
        // Set before continuing so that the pending timeout message does not continue startup a
        // second time.
        this.locationReceived = true;
        // A null location continues at once. A non-null location removes updates and continues
        // startup.
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            if (this.latitude > 0.0d && this.longitude > 0.0d) {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
                continueStartup();
                return;
            }
            LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
            continueStartup();
            return;
        }
        continueStartup();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        Log.d("RMSplashActivity", "inside onRequestPerm ");
        // Code 1 matches requestLocationPermission. An empty grantResults, as when the request is
        // interrupted, counts as a denial and startup continues without location.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupLocationClient();
            } else {
                continueStartup();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String scName = getResources().getString(R.string.scr_splash);
        SocialHelper.setScreenName(this, scName);
    }

    /**
     * Uses the last known location immediately when the provider has one. Otherwise it subscribes
     * to updates and starts a 3-second timer, and whichever comes first continues startup. Without
     * the permission, this method takes no action.
     */
    void fetchLocation() {
        Log.d("RMSplashActivity", "getLocationUpdates executed");
        if (this.hasLocationPermission()) {
            Log.d("RMSplashActivity", "getLocationUpdates : inside checkpermission");
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (lastLocation != null) {
                Log.d("RMSplashActivity", "getLocationUpdates : location is not null");
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                continueStartup();
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                Log.d("RMSplashActivity", "getLocationUpdates : location is null : RequesteLocationUpdates");
                Thread delayThread = new Thread(new Runnable() {


                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = Message.obtain();
                        handler.sendMessage(msg);
                    }
                });
                delayThread.start();
            }
        }
    }

    //Retrieve user country based on coordinates
    public void resolveCountry(final double lat, final double lng) {
        // getFromLocation can block on the network, so it runs on a new thread. The country name
        // is stored in global state and, when non-empty, under the "country" preference. Because
        // continueStartup does not wait, navigation can happen before this finishes.
        Thread addressGetThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
                List<Address> addresses;
                try {
                    addresses = gcd.getFromLocation(lat, lng, 1);
                    if (addresses != null && addresses.size() > 0) {
                        RMGlobalState.currentModelId = addresses.get(0).getCountryName();
                        Log.v("Country", "Address: " + RMGlobalState.currentModelId);
                        // The country is persisted only when StringUtils.isNotEmpty accepts the name; otherwise it
                        // is held in memory for this process only.
                        if (StringUtils.isNotEmpty(RMGlobalState.currentModelId)) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("country", RMGlobalState.currentModelId);
                            editor.commit();
                        }
                    }
                } catch (IOException ioException) {
                    // Catch network or other I/O problems.
                    ioException.printStackTrace();
                }
            }
        });
        addressGetThread.start();
    }

    /**
     * Any exception leaves userCursor null, which onCreate checks for.
     */
    void loadUserInfo() {
        try {
            this.dataStore = new UserInfoTable(this.database);
            this.userCursor = this.dataStore.getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check means only the first caller creates and starts a CloudSyncService; later
     * calls from navigateToHome or UserSyncTask reuse it.
     */
    void initSession() {
        if (this.globalState.getCallback() == null) {
            this.sessionHelper = new CloudSyncService(this, this.globalState);
            this.globalState.setCallback(this.sessionHelper);
            this.globalState.getCallback().startFlushAsync();
        }
    }

    @Override
    public void onResult(LocationSettingsResult result) {
        Log.d("RMSplashActivity", "Inside onResult");
        Status status = result.getStatus();
        // Status codes other than these three fall through with no action.
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS: {
                //all location settings are satisfied, start location requests here
                Log.d("RMSplashActivity", "onResult Success");
                fetchLocation();
                break;
            }
            case CommonStatusCodes.RESOLUTION_REQUIRED: {
                //show a dialog to the user and let a user change the settings
                try {
                    Log.d("RMSplashActivity", "onResult Resolution Required");
                    status.startResolutionForResult(this, resolutionRequestCode);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    Log.d("RMSplashActivity", "onResult catch()");
                    continueStartup();
                }
                break;
            }
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                Log.d("RMSplashActivity", "onResult Settings change unavailable");
                continueStartup();
                break;
            }

        }
    }

    // Set up the location client if permission is granted, otherwise request it
    void validateLocationPermission() {
        if (hasLocationPermission()) {
            setupLocationClient();
        } else {
            Log.d("RMSplashActivity", "inside validateLocationPermission else");
            requestLocationPermission();
        }
    }

    //Check if the user has been deleted
    class UserStatusChecker extends Thread {
        /**
         * A numeric reply is stored under the preference key "'user_status". A non-numeric reply
         * throws into the catch, and that also skips the bid-request deletion below. The deletion
         * still runs when there is no connectivity.
         */
        @Override
        public void run() {
            super.run();
            String request, remoteData;
            try {
                request = globalState.getServiceUrl() + "/user/userDeleted?userId=" + userId;
                Log.d("RMSplashActivity", "user deleted status URL : " + request);
                if (ConnectivityReceiver.waitForConnectivity()) {
                    remoteData = CallService.getServerData(request);
                    Log.d("RMSplashActivity", "user deleted status result : " + remoteData);
                    if (StringUtils.isNotEmpty(remoteData)) {
                        int result = Integer.parseInt(remoteData.trim());
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("'user_status", result);
                        editor.commit();
                    }
                }
                BidRequestDao bidRequestTable = new BidRequestDao(database);
                bidRequestTable.deleteByBidId(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Task to sync user information with server
    private class UserSyncTask extends BZAsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (ConnectivityReceiver.waitForConnectivity()) {
                sendDeviceInfo();
                if (userId <= 0) {
                    return 3;
                }
                Log.d("RMSplashActivity", "" + userId);
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("SELECT * FROM RM_USER_INFO", null);
                    Log.d("Silver checking", "silverrr: " + cursor.getColumnIndex("sylanex_points_silver"));
                    if (cursor.getColumnIndex("sylanex_points_silver") == -1) {
                        database.execSQL("ALTER TABLE RM_USER_INFO ADD COLUMN sylanex_points_silver INTEGER DEFAULT 0");
                        Log.d("Silver checking", "silverrr: " + cursor.getColumnIndex("sylanex_points_silver"));
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Stores the new uid with blank text fields and zero counters, so the next launch
                // finds a row and skips registration.
                dataStore.insertUserInfo(userId, "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, 0);
                return 1;
            } else
                return 2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            String alertMsg;
            switch (result) {
                case 1:
                    {
                        // Picks the next screen from the device's OpenGL ES version string: "3.1"
                        // parses to 3.1 >= 3.0 and opens CompatibilityActivity, "2.0" opens
                        // HomeActivity. PBR_TEST is set in both cases, so navigateToHome's
                        // first-run branch is not taken later.
                        timeUtil.sendFirebaseToken(RMSplashActivity.this, RMGlobalState.galleryTypeAlt);
                        initSession();
                        timeUtil.loadRMPoints();
                        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        ConfigurationInfo configuration = manager.getDeviceConfigurationInfo();
                        String openGLESVersionNumber = configuration.getGlEsVersion();
                        Double openGLESVersionDouble = Double.valueOf(openGLESVersionNumber);
                        Intent intent;
                        if (openGLESVersionDouble >= 3.0) {
                            intent = new Intent(getApplicationContext(), CompatibilityActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), HomeActivity.class);
                        }
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("PBR_TEST", true);
                        editor.commit();
                        // CLEAR_TOP together with finish() leaves the splash screen off the back
                        // stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 3:
                    alertMsg = RMSplashActivity.this.getString(R.string.registration_failure_message);
                    DialogHelper.showDialog(RMSplashActivity.this, alertMsg, true, globalState);
                    break;
                case 2:
                    alertMsg = RMSplashActivity.this.getString(R.string.registration_network_failure_message);
                    DialogHelper.showDialog(RMSplashActivity.this, alertMsg, true, globalState);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on its own thread so that the network check and database delete never block onCreate.
     */
    void startUserStatusCheck() {
        new UserStatusChecker().start();
    }
}

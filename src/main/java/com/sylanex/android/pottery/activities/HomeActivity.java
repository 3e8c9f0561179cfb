/*
 * Hosts screens as fragments swapped into one content frame, beside a navigation drawer whose
 * header shows the user name, local model count and point balances. onCreate picks the first
 * fragment from the NEXT_FRAGMENT extra; unless the download limit is 1, it also starts a thread
 * that settles the ads setting, loads the user id and, on a foreground start showing HomeFragment,
 * runs LoginService behind a progress dialog fed by LoginReceiver. When every model is reported
 * downloaded, a polling thread refreshes the notification badge each second and, after an update
 * or five seconds, queues bid offers as notifications until onStop clears polling.
 */
package com.sylanex.android.pottery.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.BidOfferDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.NotificationFlagsAdapter;
import com.sylanex.android.pottery.database.NotificationsAdapter;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.fragments.CategoryFragment;
import com.sylanex.android.pottery.fragments.GalleryMenuFragment;
import com.sylanex.android.pottery.fragments.HomeFragment;
import com.sylanex.android.pottery.service.LoginService;
import com.sylanex.android.pottery.service.NotificationService;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.ScreenOrientation;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as click listener, drawer menu listener and interaction listener for HomeFragment,
 * CategoryFragment and GalleryMenuFragment, so those fragments and the drawer all call back into
 * this one activity.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener,
        HomeFragment.OnFragmentInteractionListener, CategoryFragment.OnFragmentInteractionListener,
        GalleryMenuFragment.OnFragmentInteractionListener {

    /**
     * Menu labels used by menuSection, which colours them white when no local models exist and
     * gray otherwise.
     */
    private TextView labelOne, labelThree, labelFour, isLoginServiceRunning, loginDialogText;
    private Button notificationCountButton;
    /**
     * Menu images that menuSection swaps between two icon sets by whether local models exist.
     */
    private ImageView menuImageOne, menuImageThree, menuImageFour, applyAdsStatus;
    /**
     * Taken from the global state only in onCreate's main branch; it stays null when the download
     * limit is 1, and onRestart checks it before calling loadUserId.
     */
    private SQLiteDatabase database;
    /**
     * Menu rows that menuSection enables when local models exist and disables when the model table
     * is empty.
     */
    private LinearLayout createRowLayout, showExitDialog, menuSection, galleryRowLayout;
    private RelativeLayout loadAdsPreference;
    /**
     * Holds the latest exit dialog so onPause and onDestroy can dismiss it; the polling thread
     * leaves the badge unchanged while this dialog is showing.
     */
    private AlertDialog exitDialog;
    /**
     * loginProgressDialog shows LoginService progress and is closed by LoginReceiver on
     * completion; errorDialog is a loading dialog that the polling thread dismisses once an update
     * arrives or five seconds pass.
     */
    Dialog loginProgressDialog,errorDialog;
    private boolean loginDialogShown;
    /**
     * Created on the main thread in onCreate, so runnables the polling thread posts to it run
     * notificationService.process on the main thread.
     */
    private Handler handler;
    private RMGlobalState globalState;
    /**
     * Created once by loadUserId from database and reused by the drawer listener to refresh the
     * header.
     */
    private UserInfoTable userTable;
    /**
     * Kept open between loadUserId calls; each call closes the previous cursor before querying
     * again. onCreate uses a local of the same name, which does not touch this field.
     */
    public Cursor userCursor;
    TextView userNameText, galleryCountText, pointsText, silverPointsText;
    /**
     * When set, back on LoginActivity shows RMStore instead of the default back action and clears
     * the flag.
     */
    public boolean pendingStoreReturn;
    CircleImageView profileImage;
    LocalModelAdapter galleryTable;
    /**
     * Created in onCreate's main branch; the polling thread posts its process call to the main
     * thread.
     */
    NotificationService notificationService = null;
    DrawerLayout drawerLayout;
    LoginReceiver loginReceiver;
    /**
     * Volatile because the polling thread reads it in its loop while onStop and galleryRowLayout
     * write it on the main thread.
     */
    volatile boolean polling;
    /**
     * Kept so galleryRowLayout can test whether a previous polling thread is still alive before
     * starting another.
     */
    Thread pollingThread;
    /**
     * Used only as a log tag by the polling thread; it shares its name with the
     * cancelNotifications method but plays no part in it.
     */
    private String cancelNotifications = "HomeActivity";
    /**
     * Copied from the FROM_VIEW extra; it decides both whether Make3DSelectMaterialActivity opens
     * at start and where back goes from that screen.
     */
    String fromView;
    /**
     * Read only when back is pressed on PersonalGalleryActivity outside gallery mode: if set, the
     * default back runs and the flag is cleared; if not, GalleryMenuFragment is shown.
     */
    public boolean backFlag = false;
    /**
     * Set when gallery, buy coins, create clay or paint is opened from the drawer; back on those
     * screens then clears it and returns to HomeFragment instead of the screen's usual route.
     */
    public boolean galleryMode = false;

    /**
     * Helper instance used by onClick to show the login-required dialog; created in onCreate's
     * main branch.
     */
    PotteryUtil prefsHelper;

    /**
     * Builds the drawer and header, chooses the first fragment, then either stops at the version
     * query dialog or runs the full setup: ads thread, user id, header values, notification
     * service and the login flow or loading dialog.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.app_bar);
        notificationCountButton = findViewById(R.id.notification_count);

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // Create Action Bar Drawer Toggle handle the opening and closing of the navigation drawer

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close);

        // The toggle listens to the drawer so the toolbar icon follows its slide; syncState then
        // sets the icon to the drawer's current open or closed state.
        drawerLayout.addDrawerListener(drawerToggle);

        drawerToggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        // The header is inflated here rather than declared in the layout, so its views are looked
        // up from the returned header view.
        View headerLayout = navigationView.inflateHeaderView(R.layout.drawer_header);

        profileImage = headerLayout.findViewById(R.id.image_profile);
        userNameText = headerLayout.findViewById(R.id.username);
        galleryCountText = headerLayout.findViewById(R.id.gallery_size);
        pointsText = headerLayout.findViewById(R.id.gold_size);
        silverPointsText = headerLayout.findViewById(R.id.silver_size);

        // Refreshes the header each time the drawer opens, since points, name and model count can
        // change while the activity lives; onCreate fills it once in the same way.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);

                // userTable is null until loadUserId runs, which happens only in onCreate's main
                // branch, so with a download limit of 1 both cursors are null and nothing is
                // refreshed.
                Cursor points = userTable != null ? userTable.getPoints() : null;

                Cursor user = userTable != null ? userTable.getUserInfo() : null;

                // Only the points cursor's row count is checked; when it has rows, the first row
                // of the user cursor is read alongside it.
                if (points != null && points.getCount() > 0) {

                    points.moveToFirst();

                    user.moveToFirst();

                    String userName = user.getString(user.getColumnIndex("username"));

                    int sylanexPoints = points.getInt(points.getColumnIndex("sylanex_points"));

                    int silverPoints = points.getInt(points.getColumnIndex("sylanex_points_silver"));

                    galleryTable = new LocalModelAdapter(globalState);

                    Cursor allModel = galleryTable.getAllModels();

                    // An empty name leaves whatever text the header already shows.
                    if (userName.length() > 0)
                        userNameText.setText(userName);

                    if (allModel.getCount() < 0) {
                        galleryCountText.setText("0");
                    } else {
                        galleryCountText.setText(String.valueOf(allModel.getCount()));

                    }

                    allModel.close();

                    // Negative balances show as 0; for example a stored -5 displays "0" and 120
                    // displays "120".
                    if (sylanexPoints < 0) {
                        pointsText.setText("0");
                    } else {
                        pointsText.setText(String.valueOf(sylanexPoints));
                    }

                    if (silverPoints < 0) {
                        silverPointsText.setText("0");
                    } else {
                        silverPointsText.setText(String.valueOf(silverPoints));
                    }

                }

                // Both cursors are closed whether or not their rows were read.
                PotteryUtil.closeCursor(points);
                PotteryUtil.closeCursor(user);

                // The profile image URL comes from shared preferences; Picasso loads it
                // asynchronously into the header, and any exception from setting up the load is
                // ignored so the drawer still opens.
                SharedPreferences prefs = getSharedPreferences("MY_PREFERENCE", Context.MODE_PRIVATE);

                String url = prefs.getString("PROFILE_IMAGE", null);

                if (url != null) {
                    try {
                        Picasso.with(HomeActivity.this).load(url).fit().into(profileImage);
                    } catch (Exception e) {
                    }
                }
            }
        });

        Intent intent = getIntent();

        String fragmentTag = intent.getStringExtra("NEXT_FRAGMENT");

        // GALLERY and MODEL_ID default to 0 when absent; they are passed on as arguments to the
        // gallery and Make3D fragments.
        int gallery = intent.getIntExtra("GALLERY", 0);

        int modelId = intent.getIntExtra("MODEL_ID", 0);

        String from = intent.getStringExtra("userfrom");

        // Stored in a field because onBackPressed reads it later to route back from
        // Make3DSelectMaterialActivity.
        fromView = intent.getStringExtra("FROM_VIEW");

        // On recreation the fragment manager restores the fragment that was shown, so a new one is
        // chosen only on a fresh start.
        if (savedInstanceState == null) {

            if (fragmentTag != null) {
                // Maps the NEXT_FRAGMENT tag to the first screen; a missing tag shows
                // HomeFragment, while a tag not listed here adds nothing to the frame.
                switch (fragmentTag) {
                    case "SELECT_CLAY_FRAGMENT":
                        showFragment(new SelectClayTypeActivity());
                        break;

                    case "PALLET_FRAGMENT":
                        // The caller from the userfrom extra goes to PallettesView as an argument;
                        // back on that screen finishes the activity.
                        showFragmentFrom(new PallettesView(), from);
                        break;

                    case "STORE_FRAGMENT":
                        showFragment(new RMStore());
                        break;

                    case "PERSONAL_GALLERY_FRAGMENT":
                        showGalleryFragment(new PersonalGalleryActivity(), gallery);
                        break;

                    case "MAKE3D_FRAGMENT":
                        // Only FROM_SOLOMODELVIEW and FROM_CREATEMODE open the screen, with the
                        // same arguments; the difference shows in onBackPressed, where the first
                        // finishes the activity and the second returns to the personal gallery
                        // with type 3.
                        if (fromView.equals("FROM_SOLOMODELVIEW")) {
                            showMake3DFragment(new Make3DSelectMaterialActivity(), modelId, gallery, fromView);
                        }else if (fromView.equals("FROM_CREATEMODE")) {

                            showMake3DFragment(new Make3DSelectMaterialActivity(), modelId, gallery, fromView);
                        }
                        break;

                    case "PROJECTS_FRAGMENT":
                        showFragment(new ProjectsActivity());
                        break;

                    case "LOGIN_FRAGMENT":
                        showFragment(new LoginActivity());
                        break;

                    case "BUY_POINTS_FRAGMENT":
                        showFragment(new BuyPointsActivity());
                        break;

                    case "CONGRATS_FRAGMENT":
                        showFragment(new CongratsMessageActivity());
                        break;
                }
            } else {
                showFragment(new HomeFragment());
            }
        }

        Log.d("RMGlobalState", "HomeActivity executed at:" + PotteryUtil.getTimeStamp());

        // globalState is first assigned here, after the first fragment is chosen; the drawer, back
        // and click handlers all use it.
        globalState = RMGlobalState.getInstance();

        globalState.isAdsDisplayEnabled();


        // When true, no_dialog keeps the loading dialog from appearing in the branch where the
        // login flow does not run.
        boolean noDialog = intent.getBooleanExtra("no_dialog", false);

        // A download limit of 1 shows the version query dialog and skips the rest of the setup: no
        // ads thread, database, user id, header fill, notification service or login flow.
        if (RMGlobalState.downloadLimit == 1) {

            String info = getString(R.string.query_local_version);

            DialogHelper.showDialog(this, info, true, globalState);

        } else {

            // The refresh thread waits off the main thread, up to about 30 seconds, for the ads
            // status before settling it.
            RefreshThread refreshThread = new RefreshThread();

            refreshThread.start();

            // Paired with the unregister call in onDestroy.
            PotteryUtil.registerConnectivityReceiver();

            // get reference to database
            database = globalState.getDatabase();

            prefsHelper = new PotteryUtil();

            // Must run after database is set, because loadUserId builds the user table from it.
            loadUserId();

            loadAdsPreference();

            // A separate UserInfoTable reads the header values once here; the drawer listener uses
            // userTable, which loadUserId creates.
            UserInfoTable userInfo = new UserInfoTable(globalState.getDatabase());

            SharedPreferences prefs = getSharedPreferences("MY_PREFERENCE", Context.MODE_PRIVATE);

            String profileImageUrl = prefs.getString("PROFILE_IMAGE", null);

            if (profileImageUrl != null) {
                try {
                    Picasso.with(HomeActivity.this).load(profileImageUrl).fit().into(profileImage);
                } catch (Exception e) {
                }
            }

            // Same header fill as the drawer listener: name, model count and two balances, with
            // negative balances shown as 0.
            Cursor points = userInfo.getPoints();

            Cursor userCursor = userInfo.getUserInfo();

            if (points.getCount() > 0) {

                points.moveToFirst();

                userCursor.moveToFirst();

                int sylanexPoints = points.getInt(points.getColumnIndex("sylanex_points"));

                int silverPoints = points.getInt(points.getColumnIndex("sylanex_points_silver"));

                String userName = userCursor.getString(userCursor.getColumnIndex("username"));

                galleryTable = new LocalModelAdapter(globalState);

                Cursor allModel = galleryTable.getAllModels();

                if (userName.length() > 0)
                    userNameText.setText(userName);

                if (allModel.getCount() < 0) {
                    galleryCountText.setText("0");
                } else {
                    galleryCountText.setText(String.valueOf(allModel.getCount()));

                }

                allModel.close();

                if (sylanexPoints < 0) {
                    pointsText.setText("0");
                } else {
                    pointsText.setText(String.valueOf(sylanexPoints));
                }

                if (silverPoints < 0) {
                    silverPointsText.setText("0");
                } else {
                    silverPointsText.setText(String.valueOf(silverPoints));
                }

            }

            PotteryUtil.closeCursor(points);
            PotteryUtil.closeCursor(userCursor);

            // Both are needed by the polling thread, which posts notificationService.process
            // through this handler.
            notificationService = new NotificationService();
            this.handler = new Handler();

            globalState.isAdsDisplayEnabled();

            // Applies the transaction committed above right away, so findFragmentById can see the
            // first fragment in the checks that follow.
            getSupportFragmentManager().executePendingTransactions();

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

            // The login flow runs only when the global state reports foreground and the first
            // screen is HomeFragment; LoginReceiver clears foreground on completion, so a later
            // start skips the flow until foreground is set again.
            if (RMGlobalState.isForeground() && fragment instanceof HomeFragment) {
                try {
                    if (!loginDialogShown) {
                        // The receiver is registered before the service starts so that no progress
                        // broadcast arrives before it can be received.
                        loginReceiver = new LoginReceiver();
                        IntentFilter intentFilter = new IntentFilter(" LOGIN_PROCESS");
                        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
                        registerReceiver(loginReceiver, intentFilter);

                        // This ProgressDialog is replaced below by the builder's dialog, which
                        // carries the custom progress layout.
                        loginProgressDialog = new ProgressDialog(this);

                        // get the inflator
                        LayoutInflater inflater = getLayoutInflater();

                        // inflate the layout
                        View dialogView = inflater.inflate(R.layout.alert_progress, null);

                        loginDialogText = dialogView.findViewById(R.id.text_loginDialog);

                        // The same text view is updated later by LoginReceiver with progress and
                        // completion messages.
                        loginDialogText.setText(getResources().getString(R.string.loginProcess));

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        // Set the builder's view
                        builder.setView(dialogView);

                        loginProgressDialog = builder.create();
                        // Not cancelable, so only LoginReceiver on completion, or onPause and
                        // onDestroy, close it.
                        loginProgressDialog.setCancelable(false);
                        loginProgressDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_Dialog_Progress;
                        loginProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        // The counter is reset before the service starts, so the new run counts
                        // from zero.
                        globalState.downloadCounter = 0;

                        startService(new Intent(getApplicationContext(), LoginService.class));

                        // Rotation is locked while the dialog is up; LoginReceiver unlocks it on
                        // completion. A rotation would recreate the activity, and onDestroy would
                        // unregister the receiver and dismiss this dialog.
                        ScreenOrientation.lockToCurrentRotation(this);

                        loginProgressDialog.show();
                  }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                // The loading dialog appears only when no update is flagged yet, no_dialog is not
                // set and HomeFragment is shown; the polling thread or onPause and onDestroy close
                // it.
                if (!RMGlobalState.hasUpdate && !noDialog && getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment) {
                      errorDialog =  DialogHelper.showProgressDialog(this, getResources().getString(R.string.loadingText));
                }
            }

            if (!RMGlobalState.arMode) {
                RMGlobalState.arMode = true;
            }
        }
    }

    /**
     * Undoes onCreate's registrations, resets the global flags and dismisses every dialog so the
     * next HomeActivity starts from a clean state.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Pairs with the registration in onCreate's main branch.
        PotteryUtil.unregisterConnectivityReceiver();

        // reset all class level flags
        RMGlobalState.hasUpdate = false;
        RMGlobalState.hasCoins = false;
        RMGlobalState.isRendering = false;

        DialogHelper.dismissDialog(exitDialog);

        // loginReceiver is set only when the login flow registered it; unregisterReceiver throws
        // for a receiver that is not registered, hence the check.
        if (loginReceiver != null)
            unregisterReceiver(loginReceiver);

        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }

        if (loginProgressDialog != null) {
            DialogHelper.dismissDialog(loginProgressDialog);
            loginProgressDialog = null;
        }

        if (errorDialog != null) {
            DialogHelper.dismissDialog(errorDialog);
            errorDialog = null;
        }

        Log.d("BIDOFFERS", "onDestroy Executed");

    }

    /**
     * Dismisses all three dialogs and drops their references, so a paused activity keeps no dialog
     * window; none of them is shown again on resume.
     */
    @Override
    protected void onPause() {

        super.onPause();

        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }

        if (loginProgressDialog != null) {
            DialogHelper.dismissDialog(loginProgressDialog);
            loginProgressDialog = null;
        }
        if (errorDialog != null) {
            DialogHelper.dismissDialog(errorDialog);
            errorDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The billing screen answers this activity, which BuyPointsActivity started it from.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Only BuyPointsActivity receives the result; any other fragment in the frame never sees
        // it.
        if (fragment instanceof BuyPointsActivity) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The screens ask through this activity (ActivityCompat), so the answer goes on to the one shown.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Whatever fragment is in the frame receives the answer, so each one must check the
        // request code against its own requests.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Refreshes the selected user id after returning to the activity; database is null when
     * onCreate took the download-limit branch, and loadUserId needs it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (database != null)
            loadUserId();
    }

    /**
     * Clearing polling makes the polling thread leave its loop after the pass in progress;
     * galleryRowLayout sets it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        polling = false;
    }


    /**
     * Each item gives vibration and a click sound, then replaces the frame with showFragment, so
     * no back-stack entry is added. Gallery, buy coins, create clay and paint also set
     * galleryMode, so back from those screens goes to HomeFragment. The drawer closes for any
     * item, and returning true marks the item selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        menuItem.getItemId();

        switch (menuItem.getItemId()) {

            case R.id.nav_home:
                globalState.vibrate2();
                globalState.playStart(R.raw.play_click);
                Fragment createHomeFragment = new HomeFragment();
                showFragment(createHomeFragment);
                break;
            case R.id.nav_gallery:
                globalState.vibrate2();
                globalState.playStart(R.raw.play_click);
                galleryMode=true;
                Fragment galleryFragment = new PersonalGalleryActivity();
                // Gallery type 3 is the same value used when back returns from the Make3D screen
                // in create mode.
                showGalleryFragment(galleryFragment, 3);
                break;

            case R.id.nav_projects:
                globalState.vibrate2();
                globalState.playStart(R.raw.play_click);
                Fragment projectsFragment = new ProjectsActivity();
                showFragment(projectsFragment);
                break;

            case R.id.nav_store:
                globalState.vibrate2();
                globalState.playStart(R.raw.play_click);
                Fragment storeFragment = new RMStore();
                showFragment(storeFragment);
                break;

            case R.id.nav_buy_coins:
                globalState.vibrate2();
                globalState.playStart(R.raw.play_click);
                galleryMode=true;
                Fragment buyFragment = new BuyPointsActivity();
                showFragment(buyFragment);
                break;

            case R.id.nav_create_3d_clay:
                globalState.vibrate2();
                globalState.playStart(R.raw.play_click);
                galleryMode=true;
                Fragment createClayFragment = new SelectClayTypeActivity();
                showFragment(createClayFragment);
                break;

            case R.id.nav_paint_texture:
                globalState.vibrate2();
                globalState.playStart(R.raw.play_click);
                galleryMode=true;
                Fragment paintFragment = new PaintGalleryActivity();
                showFragment(paintFragment);
                break;

            case R.id.nav_settings:
                globalState.vibrate2();
                globalState.playStart(R.raw.play_click);
                Fragment settingsFragment = new SettingsActivity();
                showFragment(settingsFragment);
                break;
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Routes back by the fragment in the frame rather than by the back stack; an open drawer is
     * closed first. Most screens go to HomeFragment or a parent screen through showFragment, while
     * super.onBackPressed pops the back stack or, with none left, finishes the activity.
     */
    @Override
    public void onBackPressed() {
        globalState.playClick(R.raw.play_back);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (fragment instanceof HomeFragment) {
            // HomeFragment asks for confirmation instead of leaving.
            showExitDialog();
        } else if (fragment instanceof PersonalGalleryActivity){
            // For example, a gallery opened from the drawer has galleryMode set and goes to
            // HomeFragment; one opened otherwise uses backFlag to pick the default back or
            // GalleryMenuFragment.
            if (!galleryMode){
                if (backFlag) {
                    super.onBackPressed();
                    backFlag = false;
                } else
                    showFragment(new GalleryMenuFragment());
            } else{
                galleryMode = false;
                Fragment createHomeFragment = new HomeFragment();
                showFragment(createHomeFragment);
            }
        } else if (fragment instanceof GalleryMenuFragment){
            Fragment createHomeFragment = new HomeFragment();
            showFragment(createHomeFragment);
        } else if (fragment instanceof Make3DSelectMaterialActivity) {
            // FROM_SOLOMODELVIEW finishes the activity, FROM_CREATEMODE returns to the personal
            // gallery with type 3, and any other or missing value takes the default back.
            if (fromView != null && fromView.equals("FROM_SOLOMODELVIEW")) {
                finish();
            }else if (fromView != null && fromView.equals("FROM_CREATEMODE")){
                Fragment galleryFragment = new PersonalGalleryActivity();
                showGalleryFragment(galleryFragment, 3);
            }else
                super.onBackPressed();
        } else if (fragment instanceof PallettesView) {
            // PallettesView ends the whole activity rather than returning to another screen.
            finish();
        } else if (fragment instanceof RMStore) {
            Fragment createHomeFragment = new HomeFragment();
            showFragment(createHomeFragment);
        } else if (fragment instanceof SettingsActivity) {
            Fragment createHomeFragment = new HomeFragment();
            showFragment(createHomeFragment);
        } else if (fragment instanceof ProjectsActivity) {
            Fragment createHomeFragment = new HomeFragment();
            showFragment(createHomeFragment);
        }else if (fragment instanceof SelectClayTypeActivity){
            // From the drawer, back goes to HomeFragment; otherwise it goes to CategoryFragment,
            // whose own back then goes to HomeFragment.
            if (galleryMode) {
                galleryMode = false;
                Fragment createHomeFragment = new HomeFragment();
                showFragment(createHomeFragment);
            }else{
                Fragment categoryFragment = new CategoryFragment();
                showFragment(categoryFragment);
            }
        }else if (fragment instanceof CategoryFragment){
            Fragment categoryFragment = new HomeFragment();
            showFragment(categoryFragment);
        }else if (fragment instanceof BuyPointsActivity){
            if (galleryMode){
                galleryMode=false;
                Fragment createHomeFragment = new HomeFragment();
                showFragment(createHomeFragment);
            }else
                super.onBackPressed();
        }else if (fragment instanceof LoginActivity){
            // Set by whatever sent the user to log in from the store, so back returns to RMStore
            // once and clears the flag.
            if (pendingStoreReturn){
                pendingStoreReturn = false;
                Fragment storeFragment = new RMStore();
                showFragment(storeFragment);
            }else
                super.onBackPressed();
        }else if (fragment instanceof CongratsMessageActivity){
            Fragment createHomeFragment = new HomeFragment();
            showFragment(createHomeFragment);
        }else if (fragment instanceof CGSoloModelViewActivity){
            Fragment galleryFragment = new CommunityGalleryActivity();
            showFragment(galleryFragment);
        }else if (fragment instanceof CommunityGalleryActivity){
            Fragment galleryMenuFragment = new GalleryMenuFragment();
            showFragment(galleryMenuFragment);
        }else if (fragment instanceof  PaintGalleryActivity){
            if (galleryMode){
                galleryMode=false;
                Fragment createHomeFragment = new HomeFragment();
                showFragment(createHomeFragment);
            }else
                super.onBackPressed();
        }else {
            super.onBackPressed();
        }

    }

    /**
     * Handles clicks from views that use this activity as listener; unlike the drawer, each case
     * builds an Intent for the named class and starts it, after vibration and a countdown sound.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.image_clay:
                globalState.vibrate2();
                globalState.playCountdown(R.raw.play_countdown);
                Intent intent5 = new Intent(this, SelectClayTypeActivity.class);
                startActivity(intent5);
                break;

            case R.id.image_gallery:

                globalState.vibrate2();
                globalState.playCountdown(R.raw.play_countdown);
                Intent intent1 = new Intent(getApplicationContext(), PersonalGalleryActivity.class);
                intent1.putExtra("GALLERY", 2);
                startActivity(intent1);
                break;

            case R.id.image_projects:
                globalState.vibrate2();
                globalState.playCountdown(R.raw.play_countdown);
                Intent intent2 = new Intent(getApplicationContext(), ProjectsActivity.class);
                startActivity(intent2);
                break;

            case R.id.image_buy:
                globalState.vibrate2();
                globalState.playCountdown(R.raw.play_countdown);
                // Buying needs a social network account; without one, the login-required dialog is
                // shown instead.
                if (globalState.hasSocialNetwork()) {
                    Intent intent4 = new Intent(getApplicationContext(), BuyPointsActivity.class);
                    startActivity(intent4);
                } else {
                    prefsHelper.showLoginRequiredDialog(this);
                }
                break;

            case R.id.image_settings:
                globalState.vibrate2();
                globalState.playCountdown(R.raw.play_countdown);
                Intent intent6 = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent6);
                break;

            case R.id.image_store:
                globalState.vibrate2();
                globalState.playCountdown(R.raw.play_countdown);
                Intent intent7 = new Intent(this, RMStore.class);
                startActivity(intent7);
                break;

            case R.id.image_rate:
                // This case only shows a toast.
                Toast.makeText(getApplicationContext(), "Invite Friend ", Toast.LENGTH_SHORT).show();
                break;

            case R.id.text_createMode:
                globalState.vibrate2();
                globalState.playCountdown(R.raw.play_countdown);
                // Create mode opens only when at least one preview model file exists on disk;
                // getModelFiles returns null or the files found, and both cases fail this check
                // when nothing is found.
                File[] modelFile = getModelFiles();
                if ((modelFile != null) && (modelFile.length > 0)) {
                    Intent intent = new Intent(this, PaintGalleryActivity.class);
                    intent.putExtra("texture", R.raw.play_c);
                    globalState.setSelectedIndex(4);
                    startActivity(intent);
                } else
                    DialogHelper.showDialog(this, getResources().getString(R.string.create_download), false, globalState);
                break;
            case R.id.image_gallery_select:
                globalState.vibrate2();
                globalState.playCountdown(R.raw.play_countdown);
                Intent gallerySelection = new Intent(getApplicationContext(), GallerySelectionActivity.class);
                startActivity(gallerySelection);
                break;

        }
    }

    /**
     * Replaces the frame without a back-stack entry, so the default back cannot return to the
     * previous screen; onBackPressed supplies the route instead. The commit runs later, which is
     * why onCreate executes pending transactions before looking up the fragment.
     */
    public void showFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, fragment);

        fragmentTransaction.commit();
    }

    /**
     * Like showFragment, but passes the caller under userfrom and records a back-stack entry that
     * super.onBackPressed can pop.
     */
    public void showFragmentFrom(Fragment fragment, String from) {

        Bundle bundle = new Bundle();
        bundle.putString("userfrom", from);

        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().addToBackStack(null);

        fragmentTransaction.replace(R.id.content_frame, fragment);

        fragmentTransaction.commit();
    }

    /**
     * Passes the gallery type under GALLERY and records a back-stack entry.
     */
    public void showGalleryFragment(Fragment fragment, int galleryType) {

        Bundle bundle = new Bundle();
        bundle.putInt("GALLERY", galleryType);

        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().addToBackStack(null);

        fragmentTransaction.replace(R.id.content_frame, fragment);

        fragmentTransaction.commit();
    }

    /**
     * The caller is stored under the key FROM_SOLOMODELVIEW whatever its value; for example
     * FROM_CREATEMODE is stored under that key too, so the fragment reads either from there.
     */
    public void showMake3DFragment(Fragment fragment, int model_id, int galleryType, String from) {

        Bundle bundle = new Bundle();
        bundle.putInt("MODEL_ID", model_id);
        bundle.putInt("GALLERY", galleryType);
        bundle.putString("FROM_SOLOMODELVIEW", from);

        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().addToBackStack(null);

        fragmentTransaction.replace(R.id.content_frame, fragment);

        fragmentTransaction.commit();
    }

    /**
     * Runs createRowLayout off the main thread because its wait can sleep for up to about 30
     * seconds.
     */
    private class RefreshThread extends Thread {
        @Override
        public void run() {

            super.run();
            createRowLayout();
        }
    }

    /***
     * Show the exit dialog when user press back button from home screen
     ***/
    private void showExitDialog() {

        // A new dialog is built on every call; exitDialog keeps the latest so onPause, onDestroy
        // and the polling thread can see it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // get the inflator
        LayoutInflater inflater = getLayoutInflater();

        // inflate the layout
        View dialogView = inflater.inflate(R.layout.alert_exit, null);

        // Set the builder's view
        builder.setView(dialogView);

        exitDialog = builder.create();
        // Not cancelable, so only the two buttons, onPause or onDestroy close it.
        exitDialog.setCancelable(false);
        exitDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_Dialog_Exit;
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        exitDialog.show();

        TextView confirmMsg = dialogView.findViewById(R.id.text_exitConfirm);
        confirmMsg.setText(R.string.exitConfirm);

        Button yesButton = dialogView.findViewById(R.id.yesButton);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalState.vibrate2();
                globalState.playStart(R.raw.play_click);

                try {
                    // finishAffinity closes this task's activities and System.exit ends the
                    // process; if finishing throws, the catch logs it and repeats both.
                    ActivityCompat.finishAffinity(HomeActivity.this);
                    System.exit(0);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ActivityCompat.finishAffinity(HomeActivity.this);
                    System.exit(0);
                }

                RMGlobalState.hasUpdate = false;
                RMGlobalState.analyticsEnabled = true;

                RMGlobalState.soundEnabled = true;
            }
        });

        Button noButton = dialogView.findViewById(R.id.cancelButton);

        // Cancel only dismisses the dialog; HomeFragment stays shown.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                globalState.vibrate2();
                globalState.playStart(R.raw.play_click);
                exitDialog.dismiss();
            }
        });
    }

    /**
     * Clears every notification this app has posted; any failure is logged instead of thrown.
     */
    public void cancelNotifications() {
        try {

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            mNotifyMgr.cancelAll();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Disables the menu rows when there are no local models
    public void menuSection() {

        try {
            SharedPreferences adsPreference = PotteryUtil.getPreferences();

            // A models-3d flag stored as 1 shows the menu section; any other value, including a
            // missing one read as 0, hides it.
            int key = adsPreference.getInt(RMGlobalState.models3dEnabledKey, 0);

            if (key == 1) {
                menuSection.setVisibility(View.VISIBLE);
            } else
                menuSection.setVisibility(View.GONE);

            galleryTable = new LocalModelAdapter(globalState);

            Cursor allGallery = galleryTable.getAllModels();

            // A null cursor takes the else branch and enables the rows; only a cursor with no rows
            // disables them.
            if (allGallery != null && allGallery.getCount() <= 0) {

                menuImageOne.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_start_white));
                applyAdsStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_update_black));
                menuImageThree.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_signout));
                menuImageFour.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save_white));

                isLoginServiceRunning.setTextColor(ContextCompat.getColor(getApplication(), R.color.white));
                labelThree.setTextColor(ContextCompat.getColor(getApplication(), R.color.white));
                labelOne.setTextColor(ContextCompat.getColor(getApplication(), R.color.white));
                labelFour.setTextColor(ContextCompat.getColor(getApplication(), R.color.white));

                createRowLayout.setEnabled(false);
                showExitDialog.setEnabled(false);
                loadAdsPreference.setEnabled(false);
                galleryRowLayout.setEnabled(false);

            } else {

                menuImageOne.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_start_gray));
                applyAdsStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_history));

                menuImageThree.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_exit));

                menuImageFour.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));

                isLoginServiceRunning.setTextColor(ContextCompat.getColor(getApplication(), R.color.gray));
                labelThree.setTextColor(ContextCompat.getColor(getApplication(), R.color.gray));
                labelOne.setTextColor(ContextCompat.getColor(getApplication(), R.color.gray));
                labelFour.setTextColor(ContextCompat.getColor(getApplication(), R.color.gray));

                createRowLayout.setEnabled(true);
                showExitDialog.setEnabled(true);
                loadAdsPreference.setEnabled(true);
                galleryRowLayout.setEnabled(true);

            }
            // The gallery cursor is closed on both branches before any later failure can skip it.
            PotteryUtil.closeCursor(allGallery);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Waits up to 30 seconds for the ads status to be stored, then applies it
    private void createRowLayout() {

        Log.d("CHECKADSTATUS", "CHECKADSTATUS method executed");

        // Polls every 100 ms for at most 300 passes, about 30 seconds; for example a status stored
        // after 2.5 seconds ends the loop with count 25.
        int count = 0;

        SharedPreferences adsPreference = PotteryUtil.getPreferences();

        int adsStatus = adsPreference.getInt(RMGlobalState.displayAdsKey, 0);

        while ((adsStatus == 0) && (count < 300)) {
            count++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            adsStatus = adsPreference.getInt(RMGlobalState.displayAdsKey, 0);

        }

        // Runs whether or not a status arrived; a status still at 0 falls to the country check.
        applyAdsStatus();
    }

    /**
     * Starts LoginService with download_only_user_data set, unlike the start in onCreate, which
     * passes no extras.
     */
    public void startLoginService() {
        startService(new Intent(getApplicationContext(), LoginService.class).putExtra("download_only_user_data", true));
    }

    /**
     * Compares each running service's class name with LoginService's full name; a
     * SecurityException is logged and yields false.
     */
    public boolean isLoginServiceRunning() {

        boolean loginServiceFlag = false;

        try {

            // Look for LoginService among the running services

            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningServiceInfo> serviceInfo = manager.getRunningServices(Integer.MAX_VALUE);

            for (ActivityManager.RunningServiceInfo service : serviceInfo) {
                if ("com.sylanex.android.pottery.service.LoginService".equals(service.service.getClassName())) {
                    loginServiceFlag = true;
                    break;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return loginServiceFlag;
    }

    /*****Check the stored ads status and the excluded countries, then save the ads display setting ******/

    private void applyAdsStatus() {

        // The excluded country list comes from resources and is matched against the country stored
        // in preferences.
        final String[] excluded = getResources().getStringArray(R.array.excluded_countries);

        SharedPreferences adsPreference = PotteryUtil.getPreferences();

        int adsStatus = adsPreference.getInt(RMGlobalState.displayAdsKey, 0);

        String country = adsPreference.getString("country", null);

        // Status 0, meaning not yet stored, resolves by country: a non-empty country in the
        // excluded list saves 2, anything else, including no country, saves 1. Stored 1 or 2 are
        // saved again unchanged, and any other value saves nothing.
        switch (adsStatus) {

            case 0:
                if (StringUtils.isNotEmpty(country) && Arrays.asList(excluded).contains(country)) {
                    globalState.saveAdsDisplay(2);
                    Log.d("Ads excluded", "Ads excluded for this country " + country);

                } else {
                    // set ads preference
                    globalState.saveAdsDisplay(1);
                    Log.d("Ads status", "default condition");
                }
                break;
            case 1:
                // set ads preference
                globalState.saveAdsDisplay(1);
                Log.d("Ads status", "enable ads hierarchy");
                break;
            case 2:
                // set ads preference
                globalState.saveAdsDisplay(2);
                Log.d("Excluded", "disable ads hierarchy");
                break;
        }
    }

    /**
     * Starts the polling that drives the notification badge, loading-dialog dismissal and
     * bid-offer notifications; LoginReceiver calls it when the download completes.
     */
    public void galleryRowLayout() {

        polling = true;
        // One polling thread at a time: one still running goes on, as polling is set again.
        if (pollingThread != null && pollingThread.isAlive())
            return;
        // The thread is kept in pollingThread so the next call can test isAlive.
        pollingThread = new Thread(new PollingTask());
        pollingThread.start();

    }

    /**
     * Returns null when the cursor is null, has no rows or a read fails; otherwise the files in
     * the models3d folder named for each preview model's id that have non-zero length, since
     * File.length returns 0 for a file that does not exist.
     */
    File[] getModelFiles() {

        PaintPreviewModelDao previewModelDao = new PaintPreviewModelDao(globalState.getDatabase());

        Cursor allTextureModels = previewModelDao.getAllModels();

        if (allTextureModels != null)
            try {

                if (allTextureModels.getCount() > 0) {

                    // The array is sized by row count but filled only for files found on disk,
                    // and is trimmed to the files found before it is returned. Example: three
                    // rows with one file present gives length 1. The length > 0 check in onClick
                    // therefore counts files.
                    File file[] = new File[allTextureModels.getCount()];
                    int count = 0;

                    File models3d = new File(getApplicationContext().getFilesDir() + File.separator +
                            "models3d");

                    while (allTextureModels.moveToNext()) {

                        int modelId = allTextureModels.getInt(allTextureModels.getColumnIndex("model_id"));

                        String modelFileName = PotteryUtil.buildModelFileName(modelId, 4);

                        // A blank file name skips the row.
                        if (StringUtils.isNotBlank(modelFileName)) {
                            File toRender = new File(models3d, modelFileName);

                            if (toRender.length() > 0) {
                                file[count] = toRender;
                                count++;
                            }
                        }
                    }
                    return Arrays.copyOf(file, count);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the cursor on every path, including the return of the
                // trimmed array.
                allTextureModels.close();
            }

        return null;
    }

    /**
     * Reads the boolean stored under filamentRenderStatusKey, false when absent, and passes it to
     * setShareEnabled.
     */
    public void loadAdsPreference() {

        SharedPreferences adsPreference = PotteryUtil.getPreferences();

        boolean adsEnabled = adsPreference.getBoolean(RMGlobalState.filamentRenderStatusKey, false);

        globalState.setShareEnabled(adsEnabled);
    }

    /**
     * Creates userTable once from database, so database must be set first; each call closes the
     * old userCursor and queries again. With a row, uid is passed as a string to
     * setSelectedModelId; with no row, the earlier selection stays.
     */
    public void loadUserId() {

        if (userTable == null)
            userTable = new UserInfoTable(database);

        PotteryUtil.closeCursor(userCursor);

        userCursor = userTable.getUserInfo();

        if (userCursor != null && userCursor.getCount() != 0) {

            userCursor.moveToFirst();

            int userID = userCursor.getInt(userCursor.getColumnIndex("uid"));

            globalState.setSelectedModelId(String.valueOf(userID));

        }
    }

    // Login Progress Dialog implementation
    public class LoginReceiver extends BroadcastReceiver {

        /**
         * Acts only on STATUS PROGRESS, compared ignoring case. For example CURRENT 3 of TOTAL 10
         * builds the progress message with 3 and 10; equal counts take the completion branch.
         * Missing counts both read as 0, so they are equal and count as complete.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            String dialogMessage = null;
            if (intent != null) {

                String status = intent.getStringExtra("STATUS");

                if ((StringUtils.isNotEmpty(status)) && status.equalsIgnoreCase("PROGRESS")) {
                    int all = intent.getIntExtra("TOTAL_MODELS_COUNT", 0);
                    int downloaded = intent.getIntExtra("CURRENT_MODEL_COUNT", 0);

                    try {
                        if (downloaded == all) {

                            dialogMessage = getResources().getString(R.string.process_complete);

                            loginDialogText.setText(dialogMessage);

                            // menuSection updates the menu rows before the polling thread starts,
                            // so both follow the finished download.
                            menuSection();
                            galleryRowLayout();

                            ScreenOrientation.unlockOrientation(HomeActivity.this);

                            // Clearing foreground keeps a later onCreate from starting the login
                            // flow again.
                            RMGlobalState.setForeground(false);

                            DialogHelper.dismissDialog(loginProgressDialog);
                        } else {
                            dialogMessage = getResources().getString(R.string.loginProccessDialogMessage, downloaded, all);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Progress messages are written only while the dialog is showing; after
                    // completion the text was already set above.
                    if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                        loginDialogText.setText(dialogMessage);
                    }
                }

            }
        }
    }

    /**
     * Does nothing while LoginService is still running; otherwise it loops once a second until
     * polling is cleared, updating the badge on each pass.
     */
    class PollingTask implements Runnable {

        @Override
        public void run() {

            if (!isLoginServiceRunning()) {

                int seconds = 0;

                // polling is cleared in onStop, so the loop ends after the pass in progress.
                // galleryRowLayout starts this thread only when none is running.
                while (polling) {
                    try {

                        // From the seventh pass on, when seconds has reached 6 after six sleeps,
                        // or once an update is flagged, every pass dismisses errorDialog, may
                        // queue bid offers and posts notificationService.process; these repeat
                        // each second rather than once.
                        if ((RMGlobalState.hasUpdate) || (seconds > 5)) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    DialogHelper.dismissDialog(errorDialog);
                                }
                            });

                            // analyticsEnabled gates bid offers; showBidOffers clears it after
                            // inserting at least one, so later passes only log.
                            if (RMGlobalState.analyticsEnabled == true) {
                                showBidOffers();

                            } else {
                                Log.d("BIDOFFERS", "showBidOffer dialog  is " + RMGlobalState.analyticsEnabled + "   bidOffersDownloded : " + RMGlobalState.hasUpdate);
                            }

                            // Posted through the handler so that process runs on the main thread
                            // with the activity as its argument.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notificationService.process(HomeActivity.this);
                                }
                            });
                        }

                        // One-second pause between passes; an interrupt is logged and the loop
                        // goes on.
                        Thread.sleep(1000);

                        seconds++;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The badge is updated on the main thread because it touches views; the flag
                    // rows are read there too.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Cursor cursor = null;

                            int count = 0;

                            try {

                                cursor = new NotificationFlagsAdapter(database).getAllFlags();

                                if (cursor != null && cursor.getCount() > 0) {
                                    count = cursor.getCount();
                                    Log.d("NotificationFlag", "count : " + count);

                                    // While the exit dialog is showing, a non-zero count leaves
                                    // the badge as it was; a zero count still hides it.
                                    if (exitDialog == null ||
                                            (exitDialog != null && !exitDialog.isShowing())) {
                                        notificationCountButton.setVisibility(View.VISIBLE);
                                        // For example, three flag rows show "3" on the badge.
                                        notificationCountButton.setText("" + count);
                                    }

                                } else {
                                    Log.d(HomeActivity.this.cancelNotifications, "notify count NOT set : flag cursor" + cursor + "  count : "
                                            + (cursor != null ? cursor.getCount() : 0));
                                    notificationCountButton.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                PotteryUtil.closeCursor(cursor);
                            }


                        }
                    });

                }
            }

        }
    }

    /*****show notification of bid offers to the user ******/

    private void showBidOffers() {

        Log.d("BIDOFFERS", "putBidOffers In table started:");

        Log.d("FIREBASE", "show Bid Offers to User");

        NotificationsAdapter notifications = new NotificationsAdapter(database);

        try {
            // Ids continue from the highest stored notification id; for example a maximum of 7
            // with two distinct bids inserts ids 8 and 9, each with its bid id as text and the
            // value 2.
            int uniqueId = notifications.getMaxId() + 1;

            BidOfferDao bidOfferDao = new BidOfferDao(database);

            Cursor bidOffers = bidOfferDao.getDistinctBidIds();

            if (bidOffers != null && bidOffers.getCount() > 0) {
                Log.d("FIREBASE", "show Bid Offers to User : we have bid offers");
                Log.d("FIREBASE", "show Bid offer count : " + bidOffers.getCount());
                while (bidOffers.moveToNext()) {
                    int bidId = bidOffers.getInt(bidOffers.getColumnIndex("bid_id"));

                    notifications.insertNotification(uniqueId++, String.valueOf(bidId), null, 2);
                }

                // The flag is cleared only when at least one offer was inserted, so an empty
                // result is retried on the next pass.
                RMGlobalState.analyticsEnabled = false;

            } else {
                Log.d("FIREBASE", "show Bid Offers to User : we don't have bid offers");
            }

            // Closed on the normal path; an exception thrown before this line is logged by the
            // catch below.
            PotteryUtil.closeCursor(bidOffers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d("BIDOFFERS", "putBidOffers In table ended:");
    }
}

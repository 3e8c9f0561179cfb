/*
 * Shows one saved pottery model in an RMSurfaceView and offers actions on it: home, points,
 * screenshot capture, AR, editor and wheel options, sharing, top-view reset, 3D making and export,
 * all dispatched by view id in onClick. Intent extras set the model id, texture and 3D-gallery
 * flag before the views are built. The static captureDone path queues the captured image through
 * thisObj and capDialog. Community sharing hands off to ShareDialogHelper and its listeners, which
 * read and write this activity's name fields. A first-run tap-target tour steps through the
 * buttons via shownButton.
 */
package com.sylanex.android.pottery.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenor.sylanex.common.bo.Model;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.sylanex.android.pottery.AR.targets.UserDefinedTargets;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.fragments.RayTraceGalleryAdapter;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.socialnetworks.TwitterLoginActivity;
import com.sylanex.android.pottery.socialnetworks.TwitterPoster;
import com.sylanex.android.pottery.util.CheckDataTask;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.UiMessages;
import com.sylanex.wheel.PaintWheelActivity;
import com.sylanex.wheel.PotteryWheelActivity;
import com.sylanex.wheel.RMRenderer;
import com.sylanex.wheel.RMSurfaceView;
import com.sylanex.wheel.StateUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.lang3.StringUtils;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

@SuppressLint({"InflateParams", "SimpleDateFormat"})
public class PGSoloModelViewActivity extends Activity implements View.OnClickListener, CheckDataTask.CheckDataCallback {
    public static final String RAW_VASE_TEXTURE_INDEX = "VaseTextureIndex";

    public static float ROTATION_STOP;
    // Set at the end of onCreate; closeActivity and InsertPngTask reach the screen through it, so
    // they need an instance to have been created first.
    static PGSoloModelViewActivity thisObj;
    public static final int USER_NAME = 1;
    // Step keys for the name dialog, passed to its listeners and stored in USER_OR_MODEL.
    public static final int MODEL_NAME = 2;
    // Written by ShareDialogHelper.showNameDialog; checkDataResponse and UserNameTextWatcher read
    // it to pick user or model wording.
    static int USER_OR_MODEL;
    // Progress dialog for a screenshot request; InsertPngTask shows the success dialog only while
    // this is non-null, then clears it.
    private static Dialog capDialog;
    String TAG = "PGSoloView";
    String objFileName = null;
    // Points at the message view of the current name dialog; showNameDialog replaces it each time
    // a dialog opens.
    TextView textViewUserNameMsg;
    private String modelObjName;
    private boolean isFrom3dGallery;
    // From the MODEL_ID extra, 0 when missing; used for file names, database lookups and outgoing
    // intents.
    private int modelId;
    private LocalModelAdapter galleryAdapter;
    // True between onResume and onStop; the delayed thread started in onResume checks it.
    private boolean isScreenActive;
    private String rayTraceStatus;
    private String txtrFrmIntnt;
    private int position;
    RMGlobalState rmGlobalState;
    private boolean isScreenShotClicked;
    private Dialog progressDialog;
    private MaterialTapTargetPrompt materialTapTargetPrompt;
    private ImageView imageView;
    private Handler handler;
    private Intent intent;
    private RMSurfaceView rmSurfaceView;
    private int texture;
    private Bitmap txtBitmap;
    PotteryUtil rmMobileUtil;
    private Cursor cursor;
    private boolean isCurveAvaliable;
    Button homeButton, skipBtn;
    private boolean bisqueMode = true;
    private Bitmap[] txtBitmapFiles;
    private boolean is3DModel;
    Dialog dialog;
    Resources resources;
    ShowcaseView showcaseView;
    private MaterialTapTargetPrompt hepBtnMaterialTrgt;
    private int showcaseViewCount;
    AlertDialog.Builder builder;

    private EditText editTextMessage;
    private Button buttonPostImage;
    private Button buttonCancelPostImage;
    // Holds the user name read in insertToShareToCommunityGallery, then whatever text the
    // availability button last checked, so by saveSharedModel it carries the model name.
    String uniqueName;
    String email;
    Button checkAvailOkbtn;
    // True after checkDataResponse gets 0; false after a failed check, a name with spaces or a
    // rejected save.
    boolean isValidName;
    // Name the server last reported free; UserNameTextWatcher compares edits against it.
    String availString;
    private long fromDistance;
    // Next tour step for getNextView, from 1 up to 7.
    private int shownButton = 1;
    int counter = 0;

    View homeView;
    private LinearLayout threedButton;
    private LinearLayout makeButton;
    LinearLayout buttonScreenshot;
    LinearLayout buyReallyPoints;
    TextView tvBalanceReallyPoints;
    String[] textureFileNames;
    private static final CharSequence OBJ = ".obj";

    // Starts InsertPngTask, which queues the saved image off the main thread and then closes
    // capDialog.
    public static void captureDone() {
        new InsertPngTask().execute();
        Log.w("SylaNex", "capture done");
    }

    // Builds a Model from the PNG stored for the id held in the global display mode, adding
    // rotation, push token, platform and numeric user id. It then writes a queue entry plus a
    // serialized PARAM_MODEL blob sharing one id, marks the local model pending and starts a
    // flush. Any exception is printed and swallowed, which skips the rest, including
    // setModelFiles(null).
    private static void insertPngFileInQueue() {
        try {
            RMGlobalState state = RMGlobalState.getInstance();
            int selectedModelId = state.getDisplayMode();
            String fileName = PotteryUtil.buildModelFileName(selectedModelId, 4);
            // The file name comes from buildModelFileName with the id and 4, the same call the
            // share paths use to find the stored image.
            File pngFile = new File(state.getApplicationContext().getFilesDir(), fileName);
            byte[] fileData = PotteryUtil.readFileBytes(pngFile);
            Model model = new Model();
            model.setModelImage(fileData);
            model.setModelName(fileName);
            model.setModelId(selectedModelId);
            // The angle comes from a new RMRenderer instance, not from RMSurfaceView.renderer.
            RMRenderer rmRenderer = new RMRenderer();
            Log.d("VaseRotation", "Value" + rmRenderer.getVaseRotation());
            float vaseRotation = rmRenderer.getVaseRotation();
            // Exactly 0 is turned into 0.1f; any other angle, negative ones included, passes
            // unchanged.
            if (vaseRotation == 0)
                vaseRotation = (float) (vaseRotation + .1);
            model.setRotationAngle(vaseRotation);
            String token = PotteryUtil.getPreferences().getString("push_notification_token", null);
            if (StringUtils.isNotBlank(token))
                model.setToken(token);
            model.setPlatform("google");
            // A non-numeric selected id throws NumberFormatException here, so nothing is queued.
            model.setUserId(Integer.parseInt(state.getSelectedModelId()));

            // With no image bytes nothing is queued, yet setModelFiles(null) still runs.
            if (model.getModelImage() != null) {
                ClientQueueDao clientQueueDao = new ClientQueueDao(state.getDatabase());
                QueParamsDao queParamsDao = new QueParamsDao(state.getDatabase());
                Cursor cursor = clientQueueDao.getMaxId();

                // The new id is one past the stored maximum, or 1 when the cursor is null or
                // empty; a maximum of 41 gives 42 for both the entry and its parameter.
                int maxId = 0;
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    maxId = cursor.getInt(0);
                }
                if (cursor != null) {
                    cursor.close();
                }
                maxId++;
                clientQueueDao.insertEntry(maxId,
                        Integer.parseInt(state.getSelectedModelId()), 3,
                        "MODEL_OBJECT_ENTITY");

                queParamsDao.insertParamBlob(maxId, "PARAM_MODEL",
                        RMGlobalState.serialize(model));
                // Uses thisObj as the context, which onCreate must already have set.
                LocalModelAdapter localModelAdapter = new
                        LocalModelAdapter(state.getDatabase(), thisObj);
                // The local row for the id is marked pending before the flush begins.
                localModelAdapter.updateDescription("pending", selectedModelId);
                state.getCallback().startFlushAsync();
            }
            state.setModelFiles(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void closeActivity() {
        Log.w("SylaNex", "closing solomodel activity");
        thisObj.finish();
    }

    // Asks PackageManager for the package; NameNotFoundException means it is not installed.
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    //Combining two images into one
    private Bitmap createSingleImageFromMultipleImages(Bitmap firstImage, Bitmap secondImage) {

        // The result takes the first image's size and config, and the second is drawn centred
        // horizontally with its top at height/3.5; an 800x600 first and a 500x300 second put it at
        // x=150, y≈171.4.
        Bitmap result = Bitmap.createBitmap(firstImage.getWidth(), firstImage.getHeight(), firstImage.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(firstImage, new Matrix(), null);
        canvas.drawBitmap(secondImage, firstImage.getWidth() / 2 - secondImage.getWidth() / 2, firstImage.getHeight() / 3.5f, null);
        return result;
    }


    // Decodes each name in textureFileNames from the internal files dir into an array of equal
    // length; a file that fails to decode leaves null at its index. Returns null when there are no
    // names or an exception occurs.
    private Bitmap[] getAll3DModelTextureFiles() {
        try {
            if (textureFileNames != null && textureFileNames.length > 0) {
                int totalCount = textureFileNames.length;
                Bitmap[] texBmps = null;
                String bmpFileName = null;
                File textureFile;
                texBmps = new Bitmap[totalCount];
                for (int i = 0; i < textureFileNames.length; i++) {
                    bmpFileName = textureFileNames[i];
                    textureFile = new File(getFilesDir(), bmpFileName);
                    Bitmap bmpImage = BitmapFactory.decodeFile(textureFile.getAbsolutePath());
                    if (bmpImage != null) {
                        texBmps[i] = bmpImage;
                    }
                }
                return texBmps;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Advances the first-run tour. Each case points a prompt at the next view and bumps
    // shownButton for the following call, which comes from the prompt's state listener in
    // startHelpView. Step 7 ends the tour by hiding skip, showing home and setting the preference
    // flag that onCreate checks before starting the tour.
    private void getNextView() {
        switch (shownButton) {
            case 1:
                shownButton = 2;
                // The first step shows the skip prompt before the options prompt; later steps show
                // it after.
                showHelpForSkipHelp(skipBtn);
                imageView = (ImageView) findViewById(R.id.options);
                startHelpView(imageView, getResources().getString(R.string.options_explain),
                        getResources().getString(R.string.helpfirst_options_explain));
                break;
            case 2:
                shownButton = 3;
                imageView = (ImageView) findViewById(R.id.training_video);
                startHelpView(imageView, getResources().getString(R.string.shareimage_explain),
                        getResources().getString(R.string.helpsecond_share_explain));
                showHelpForSkipHelp(skipBtn);
                break;
            case 3:
                shownButton = 4;
                imageView = (ImageView) findViewById(R.id.menu_options);
                startHelpView(imageView, getResources().getString(R.string.three_d_explain),
                        getResources().getString(R.string.helpthird_three_d_explain));
                showHelpForSkipHelp(skipBtn);
                break;
            case 4:
                shownButton = 5;
                imageView = (ImageView) findViewById(R.id.view);
                startHelpView(imageView, getResources().getString(R.string.help_top_view),
                        getResources().getString(R.string.helpfourth_view_explain));
                showHelpForSkipHelp(skipBtn);
                break;
            case 5:
                shownButton = 6;
                imageView = (ImageView) findViewById(R.id.screenShot_options);
                startHelpView(imageView, getResources().getString(R.string.screen_shot_explain),
                        getResources().getString(R.string.helpfith_screen_explain));
                showHelpForSkipHelp(skipBtn);
                break;
            case 6:
                shownButton = 7;
                imageView = (ImageView) findViewById(R.id.make_options);
                startHelpView(imageView, getResources().getString(R.string.make_explain),
                        getResources().getString(R.string.help_make_explain));
                showHelpForSkipHelp(skipBtn);
                break;
            case 7:
                skipBtn.setVisibility(View.GONE);
                homeButton.setVisibility(View.VISIBLE);
                PotteryUtil.setPrefFlag(RMGlobalState.localModelsScreenName);
                // Prompts are finished only when both exist.
                if (hepBtnMaterialTrgt != null && materialTapTargetPrompt != null) {
                    hepBtnMaterialTrgt.finish();
                    materialTapTargetPrompt.finish();
                }
                break;
        }

    }

    // Finds the screen buttons and registers this activity for their clicks; onClick then
    // dispatches by id. onCreate needs this before showPoints and the tour, which use
    // tvBalanceReallyPoints, homeButton and skipBtn.
    private void initializeViews() {
        homeButton = (Button) findViewById(R.id.home);
        skipBtn = (Button) findViewById(R.id.skiphelp);
        homeButton.setOnClickListener(this);
        buyReallyPoints = (LinearLayout) findViewById(R.id.reallyPointsLayout);
        buyReallyPoints.setOnClickListener(this);
        tvBalanceReallyPoints = (TextView) findViewById(R.id.balanceReallyPoints);

        LinearLayout arButton = (LinearLayout) findViewById(R.id.launchAR);
        LinearLayout shareButton = (LinearLayout) findViewById(R.id.shareButton);
        LinearLayout optionButton = (LinearLayout) findViewById(R.id.optionButton);
        LinearLayout topViewButton = (LinearLayout) findViewById(R.id.topViewButton);
        threedButton = (LinearLayout) findViewById(R.id.threedButton);
        LinearLayout exportButton = (LinearLayout) findViewById(R.id.exportButton);
        makeButton = (LinearLayout) findViewById(R.id.makeButton);
        buttonScreenshot = (LinearLayout) findViewById(R.id.screenshotButton);
        buttonScreenshot.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        skipBtn.setOnClickListener(this);
        arButton.setOnClickListener(this);

        shareButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        topViewButton.setOnClickListener(this);
        makeButton.setOnClickListener(this);
        threedButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
    }

    // Keeps the model_keywords value of the last row returned for modelId; it is true only for
    // exactly LIP or LIP_HANDLE, so null, empty or other text gives false.
    private boolean isLipAvailable() {
        Cursor modelCursor = galleryAdapter.getModelById(modelId);
        String keywords = null;
        while (modelCursor != null && modelCursor.moveToNext()) {
            keywords = modelCursor.getString(modelCursor.getColumnIndex("model_keywords"));
        }
        if (modelCursor != null && !modelCursor.isClosed()) {
            modelCursor.close();
        }
        return StringUtils.isNotEmpty(keywords) && (keywords.equals("LIP") || keywords.equals("LIP_HANDLE"));
    }

    private void launchLoginActivity() {
        startActivity(new Intent(rmGlobalState, HomeActivity.class).putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT"));
    }

    // Reads the extras that configure this screen. ObjName is read only for the 3D gallery, so
    // otherwise modelObjName and objFileName (that name plus ".obj") stay null. A texture value containing "clay" maps to a clay colour
    // resource id; any other value must parse as an int. On a parse failure texture stays 0, while
    // fields read before it keep their values.
    private void readIntentData() {
        try {
            intent = getIntent();
            modelId = intent.getIntExtra("MODEL_ID", 0);
            rayTraceStatus = intent.getStringExtra("rayTraceStatus");
            txtrFrmIntnt = intent.getStringExtra("texture");
            isFrom3dGallery = intent.getBooleanExtra("From3DGallery", false);
            if (isFrom3dGallery) {
                modelObjName = intent.getStringExtra("ObjName");
                objFileName = modelObjName + OBJ;
            }
            // A missing or blank texture becomes clay_silk and takes the clay branch below.
            if (StringUtils.isBlank(txtrFrmIntnt)) {
                txtrFrmIntnt = "clay_silk";
            }
            if (txtrFrmIntnt.contains("clay")) {
                texture = PotteryUtil.getClayColorResId(txtrFrmIntnt);
            } else {
                texture = Integer.parseInt(txtrFrmIntnt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Sends the shutdown state to the shared renderer, then returns to HomeActivity's personal
    // gallery, with GALLERY 4 from the 3D gallery and 3 otherwise. finish precedes startActivity,
    // so this screen leaves the back stack.
    @Override
    public void onBackPressed() {
        RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_SHUTDOWN, 0, 0, 0, false);
        Intent homeintent = new Intent(this, HomeActivity.class);
        if (isFrom3dGallery) {
            homeintent.putExtra("GALLERY", 4);
        } else {
            homeintent.putExtra("GALLERY", 3);
        }
        homeintent.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT");
        finish();
        startActivity(homeintent);
    }

    // One dispatcher for both the screen buttons and the rows of the options and sharing dialogs,
    // which also register this activity. Every click first sets the pending text to the files dir
    // path plus a separator, which the 3D button forwards as SavePath.
    @Override
    public void onClick(View v) {
        rmGlobalState.hasSocialNetwork();
        rmGlobalState.setPendingText(rmGlobalState.getFilesDir().getAbsolutePath() + File.separator);

        switch (v.getId()) {
            case R.id.home:
                rmGlobalState.vibrate2();
                rmGlobalState.playEnd(R.raw.endbell);
                Intent intent = new Intent(this, HomeActivity.class);
                // CLEAR_TOP brings back an existing HomeActivity in the task and closes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.reallyPointsLayout:
                rmGlobalState.vibrate2();
                rmGlobalState.playCountdown(R.raw.beep);
                // Buying points needs hasSocialNetwork to be true; otherwise a login-required
                // dialog shows.
                if (rmGlobalState.hasSocialNetwork()) {
                    intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("NEXT_FRAGMENT", "BUY_POINTS_FRAGMENT");
                    startActivity(intent);
                } else {
                    rmMobileUtil.showLoginRequiredDialog(this);
                }
                break;
            case R.id.screenshotButton:

                // capDialog is set before the capture request so InsertPngTask can close it and
                // show the success message.
                if (isFrom3dGallery) {
                    isScreenShotClicked = true;
                    capDialog = DialogHelper.showProgressDialog(this,
                            getResources().getString(R.string.please_wait));
                    takescreenShot();
                } else {
                    isScreenShotClicked = true;
                    capDialog = DialogHelper.showProgressDialog(this,
                            getResources().getString(R.string.please_wait));
                    takescreenShot();
                }
                break;
            case R.id.launchAR:
                try {
                    rmGlobalState.playEnd(R.raw.endbell);
                    rmGlobalState.vibrate2();
                    checkCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                    UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.ar_snackbar_error));
                }
                break;
            case R.id.optionButton:
                rmGlobalState.vibrate2();
                rmGlobalState.playEnd(R.raw.endbell);
                // The options dialog is kept in the shared dialog field so the wheel rows can
                // dismiss it; the plain wheel row and its divider are hidden for 3D models.
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.setContentView(R.layout.options_dialog_layout);
                LinearLayout potteryEditorOpt = (LinearLayout) dialog.findViewById(R.id.pottery_editor_layout);
                LinearLayout potteryWheelOpt = (LinearLayout) dialog.findViewById(R.id.pottery_wheel);
                LinearLayout paintWheelOpt = (LinearLayout) dialog.findViewById(R.id.paint_wheel);
                View optDivider = dialog.findViewById(R.id.view_optiondiv);
                if (is3DModel) {
                    potteryWheelOpt.setVisibility(View.GONE);
                    optDivider.setVisibility(View.GONE);
                } else {
                    potteryWheelOpt.setVisibility(View.VISIBLE);
                    optDivider.setVisibility(View.VISIBLE);
                }
                dialog.show();
                potteryEditorOpt.setOnClickListener(this);
                potteryWheelOpt.setOnClickListener(this);
                paintWheelOpt.setOnClickListener(this);
                break;
            case R.id.pottery_wheel:
                rmGlobalState.vibrate2();
                rmGlobalState.playSwipe(R.raw.swoosh);
                // Swaps the options dialog for a progress dialog and stores selection 1, render
                // status 2 and modelId as display mode in the global state before finishing.
                dialog.dismiss();
                dialog = DialogHelper.showProgressDialog(this,
                        getString(R.string.directing_to_wheel));
                intent = new Intent(getApplicationContext(),
                        PotteryWheelActivity.class);
                rmGlobalState.setSelectedIndex(1);
                rmGlobalState.setRenderStatus(2);
                rmGlobalState.setDisplayMode(modelId);
                finish();
                startActivity(intent);
                break;
            // 3D models open PaintWheelActivity with the model name (it adds ".obj"); others open
            // PotteryWheelActivity. Render status is 3 here, compared with 2 for the plain wheel
            // option.
            case R.id.paint_wheel:
                rmGlobalState.vibrate2();
                rmGlobalState.playSwipe(R.raw.swoosh);
                dialog.dismiss();
                Intent jpIntent = new Intent();
                if (is3DModel) {
                    jpIntent.setClass(getApplicationContext(), PaintWheelActivity.class);
                    jpIntent.putExtra("texture", modelObjName);
                } else {
                    jpIntent.setClass(getApplicationContext(), PotteryWheelActivity.class);
                    rmGlobalState.setSelectedIndex(1);
                }
                dialog = DialogHelper.showProgressDialog(this,
                        getString(R.string.directing_to_wheel));
                rmGlobalState.setSelectedIndex(1);
                rmGlobalState.setRenderStatus(3);
                rmGlobalState.setDisplayMode(modelId);
                finish();
                startActivity(jpIntent);
                break;
            case R.id.shareButton:
                rmGlobalState.vibrate2();
                rmGlobalState.playEnd(R.raw.endbell);
                // Without a social network the user goes to the login screen with register set;
                // otherwise a sharing dialog lists five targets whose clicks come back to this
                // method.
                if (rmGlobalState.hasSocialNetwork()) {
                    dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.getWindow().setBackgroundDrawableResource(R.color.White);
                    dialog.setContentView(R.layout.sharing_dialog);

                    LinearLayout sharetoCommunity = (LinearLayout) dialog.findViewById(R.id.sharetoCommunity);
                    LinearLayout shareTofb = (LinearLayout) dialog.findViewById(R.id.shareTofb);
                    LinearLayout shareTotwr = (LinearLayout) dialog.findViewById(R.id.shareTotwr);
                    LinearLayout saveToGallery = (LinearLayout) dialog.findViewById(R.id.shareTogallery);
                    LinearLayout shareToIns = (LinearLayout) dialog.findViewById(R.id.shareToins);

                    shareTofb.setOnClickListener(this);
                    shareTotwr.setOnClickListener(this);
                    saveToGallery.setOnClickListener(this);
                    shareToIns.setOnClickListener(this);
                    sharetoCommunity.setOnClickListener(this);
                    dialog.show();
                } else {
                    intent = new Intent(getApplication(), HomeActivity.class);
                    intent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
                    intent.putExtra("register", true);
                    startActivity(intent);
                }
                break;
            // FacebookActivity gets the model id and the SHARE_IMAGE flag.
            case R.id.shareTofb:
                rmGlobalState.vibrate2();
                rmGlobalState.playSwipe(R.raw.swoosh);
                Intent fbIntent = new Intent(this.getApplicationContext(), FacebookActivity.class);
                fbIntent.putExtra("MODEL_ID", modelId);
                fbIntent.putExtra(FacebookActivity.SHARE_IMAGE, true);
                dialog.dismiss();
                startActivity(fbIntent);
                break;
            case R.id.shareTotwr:
                rmGlobalState.vibrate2();
                rmGlobalState.playSwipe(R.raw.swoosh);
                dialog.dismiss();
                if (rmGlobalState.hasSocialNetwork()) {
                    shareImageToTwitter();
                } else {
                    intent = new Intent(this, TwitterLoginActivity.class);
                    intent.putExtra("addTwitter", true);
                    startActivity(intent);
                }
                break;
            case R.id.shareTogallery:
                rmGlobalState.vibrate2();
                rmGlobalState.playSwipe(R.raw.swoosh);
                dialog.dismiss();

                // Saving to the gallery needs WRITE_EXTERNAL_STORAGE (request code 3). Without a
                // social network, registration starts directly below Android M, and otherwise
                // after GET_ACCOUNTS is granted (request code 1).
                if (rmGlobalState.hasSocialNetwork()) {
                    if (PotteryUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        shareImage();
                    } else {
                        rmMobileUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        SocialHelper.startRegistration(this);
                    } else {
                        if (PotteryUtil.checkPermission(this, Manifest.permission.GET_ACCOUNTS)) {
                            SocialHelper.startRegistration(this);
                        } else {
                            rmMobileUtil.requestPermission(this, Manifest.permission.GET_ACCOUNTS, 1);
                        }
                    }
                }
                break;
            case R.id.shareToins:
                rmGlobalState.vibrate2();
                rmGlobalState.playSwipe(R.raw.swoosh);
                dialog.dismiss();
                // Shares the stored model image to the named package; the watermark and scaling
                // apply only when the file decodes. Request code 0 is not handled in
                // onActivityResult.
                if (appInstalledOrNot("com.instagram.android")) {

                    String filePath = getFilesDir() + File.separator
                            + PotteryUtil.buildModelFileName(modelId, 4);
                    Log.d("GalleryAdapter", "" + filePath);

                    Bitmap imageBitmap = BitmapFactory.decodeFile(filePath);
                    if (imageBitmap != null) {
                        Bitmap b = rmMobileUtil.addWatermark(imageBitmap);
                        imageBitmap = rmMobileUtil.scaleBitmap(b, b.getWidth(), b.getHeight());
                    }

                    Uri uri = RayTraceGalleryAdapter.insertBitmapUri(getApplicationContext(), imageBitmap);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "SylaNex");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TITLE, "YOUR TEXT HERE");
                    shareIntent.setPackage("com.instagram.android");
                    startActivityForResult(shareIntent, 0);
                } else {
                    tellHimToDownloadInsta();
                }
                break;
            case R.id.sharetoCommunity:
                rmGlobalState.vibrate2();
                rmGlobalState.playSwipe(R.raw.swoosh);
                dialog.dismiss();
                if (rmGlobalState.hasSocialNetwork()) {
                    try {
                        insertToShareToCommunityGallery(modelId, this, rmGlobalState);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, e.toString());
                    }
                } else {
                    intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("NEXT_FRAGMENT", "LOGIN_FRAGMENT");
                    intent.putExtra("register", true);
                    startActivity(intent);
                }
                break;
            case R.id.skiphelp:
                // Ends the tour at once and sets the same preference flag as step 7, so the tour
                // won't start again.
                if (materialTapTargetPrompt != null) {
                    materialTapTargetPrompt.finish();
                }
                if (hepBtnMaterialTrgt != null) {
                    hepBtnMaterialTrgt.finish();
                }
                skipBtn.setVisibility(View.GONE);
                homeButton.setVisibility(View.VISIBLE);
                PotteryUtil.setPrefFlag(RMGlobalState.localModelsScreenName);
                break;
            case R.id.topViewButton:
                rmGlobalState.vibrate2();
                rmGlobalState.playEnd(R.raw.endbell);
                resetViewTiltandHeading();
                UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.twotaps_msg));
                break;
            // Only gives feedback; no action follows.
            case R.id.makeButton:
                rmGlobalState.vibrate2();
                rmGlobalState.playSwipe(R.raw.swoosh);
                break;
            case R.id.threedButton:
                rmGlobalState.vibrate2();
                rmGlobalState.playEnd(R.raw.endbell);
                // The model id goes out under both MODEL_ID and ModelID, along with the pending
                // text as SavePath.
                Intent threeDIntent = new Intent(getApplicationContext(), HomeActivity.class);
                threeDIntent.putExtra("MODEL_ID", modelId);
                threeDIntent.putExtra("FROM_VIEW", "FROM_SOLOMODELVIEW");
                threeDIntent.putExtra("NEXT_FRAGMENT", "MAKE3D_FRAGMENT");
                threeDIntent.putExtra("SavePath", rmGlobalState.getPendingText());
                threeDIntent.putExtra("ModelID", modelId);
                startActivity(threeDIntent);
                break;
            case R.id.exportButton:
                Intent exportIntent = new Intent(getApplicationContext(), MakeExportFormatActivity.class);
                exportIntent.putExtra("MODEL_ID", modelId);
                startActivity(exportIntent);
                break;
        }
    }

    // Launches AR at once when camera permission is held; otherwise it requests the permission
    // with code 2, and onRequestPermissionsResult launches AR on grant.
    private void checkCamera() {
        try {
            Log.d("CAMERA", "Inside Check Camera");
            if (checkPermission()) {
                Log.d("CAMERA", "Inside Check Camera ,check permission true");
                launchAR();
            } else {
                requestPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    // The rationale snackbar shows only when the system asks for it, but the request is made
    // either way.
    private void requestPermission() {
        try {
            Log.d("CAMERA", "Inside requestPermission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                UiMessages.showSnackbar(findViewById(android.R.id.content), getResources().getString(R.string.camera_permission_request));
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            Log.d("CAMERA", "Inside requestPermission, requesting");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    // Order matters here. readIntentData sets isFrom3dGallery before the selection index is
    // chosen, initializeViews finds the views before showPoints and the tour use them, and thisObj
    // is set last for the static helpers.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.solo_model_layout);
        rmGlobalState = RMGlobalState.getInstance();
        resources = getResources();
        readIntentData();
        if (isFrom3dGallery) {
            rmGlobalState.setSelectedIndex(6);
        } else {
            rmGlobalState.setSelectedIndex(2);
        }
        rmMobileUtil = new PotteryUtil();
        initializeViews();
        rmMobileUtil.showPoints(tvBalanceReallyPoints);
        Log.d(TAG, "model ID : " + modelId + "  texture " + texture);

        try {
            // objFileName is set only from the 3D gallery, where it is ObjName plus .obj (or
            // null.obj if the extra is missing), so is3DModel is true there. The name before
            // trimming goes to cachedModelName.
            if (StringUtils.isNotEmpty(objFileName)) {
                Log.d("OBJ FIle", objFileName);
                RMGlobalState.cachedModelName = objFileName;
                is3DModel = objFileName.contains(OBJ);
                if (is3DModel) {
                    if (!objFileName.contains(".obj")) {
                        objFileName = objFileName + ".obj";
                    }
                    // Keeps the part after the last dash: user-12-vase.obj becomes vase.obj, and a
                    // name with no dash is kept whole.
                    objFileName = objFileName.substring(objFileName.lastIndexOf("-") + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("FILE_NAME", "OBJ FILE NAME  : " + objFileName);

        if (is3DModel) {
            // Texture bitmaps load, and the 3D button hides, only when textureFileNames is set.
            if (textureFileNames != null && textureFileNames.length > 0) {
                txtBitmapFiles = getAll3DModelTextureFiles();
                threedButton.setVisibility(View.GONE);
            }
        }
        Log.d("MODEL ID GOT IS : ", "" + modelId);
        galleryAdapter = new LocalModelAdapter(rmGlobalState.getDatabase(), this.getApplicationContext());
        // This cursor stays open for the onResume handler and shareImageToTwitter; onDestroy
        // closes it.
        cursor = galleryAdapter.getModelById(modelId);
        rmSurfaceView = (RMSurfaceView) findViewById(R.id.wheel_surfaceview);
        // On first run the tour starts with a prompt on home_screen and hides the home button
        // until skip or step 7 shows it again.
        if (!PotteryUtil.getPrefFlag(RMGlobalState.localModelsScreenName)) {
            ImageView view = (ImageView) findViewById(R.id.home_screen);
            startHelpView(view, getResources().getString(R.string.homescreen),
                    getResources().getString(R.string.help_homescreen));
            view.setVisibility(View.GONE);
            homeButton.setVisibility(View.GONE);
            counter++;
        }
        thisObj = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocialHelper.reset();
    }

    // Runs insertPngFileInQueue off the main thread; onPostExecute then closes capDialog and shows
    // the success dialog on thisObj, but only if a capture dialog was open.
    static class InsertPngTask extends BZAsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            insertPngFileInQueue();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (capDialog != null) {
                capDialog.dismiss();
                capDialog = null;
                DialogHelper.showDialog(thisObj, (thisObj).getResources().getString(R.string.capture_successful), false,
                        RMGlobalState.getInstance());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    // Shows a tap-target prompt on view and keeps it in materialTapTargetPrompt so skip and step 7
    // can finish it. Prompt state 8 or 3 calls getNextView, which is how the tour chains from one
    // view to the next.
    private void startHelpView(View view, String titleText, String descText) {
        MaterialTapTargetPrompt.Builder prompt = new MaterialTapTargetPrompt.Builder(this);
        prompt.setTarget(view)
                .setPrimaryText(titleText)
                .setSecondaryText(descText)
                .setCaptureTouchEventOutsidePrompt(false).setBackgroundColour(getResources().getColor(R.color.TransparentOverlay))
                .setFocalColour(getResources().getColor(R.color.White))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == 8) {
                            getNextView();
                        } else if (state == 3) {
                            getNextView();
                        }
                    }
                });
        materialTapTargetPrompt = prompt.create();
        materialTapTargetPrompt.show();
    }

    // Replaces any earlier prompt on the skip button with a new one; its state 3 ends the tour the
    // same way a skiphelp click does.
    private void showHelpForSkipHelp(View view) {
        if (hepBtnMaterialTrgt != null) {
            hepBtnMaterialTrgt.finish();
        }
        MaterialTapTargetPrompt.Builder prompt = new MaterialTapTargetPrompt.Builder(this);
        prompt.setTarget(view)
                .setPrimaryText("   ")
                .setBackgroundColour(getResources().getColor(R.color.TransparentOverlay))
                .setFocalColour(getResources().getColor(R.color.White))
                .setCaptureTouchEventOutsidePrompt(false)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == 3) {
                            rmGlobalState.vibrate2();
                            rmGlobalState.playSwipe(R.raw.swoosh);
                            PotteryUtil.setPrefFlag(RMGlobalState.localModelsScreenName);
                            skipBtn.setVisibility(View.GONE);
                            homeButton.setVisibility(View.VISIBLE);
                            if (hepBtnMaterialTrgt != null && materialTapTargetPrompt != null) {
                                materialTapTargetPrompt.finish();
                                hepBtnMaterialTrgt.finish();
                            }
                        }
                    }
                });
        hepBtnMaterialTrgt = prompt.show();
    }

    // Loads the stored username and email into uniqueName and email, which the name dialogs read,
    // then shows a yes/no dialog held in the dialog field. Yes goes to ShareDialogHelper, which
    // dismisses that field's dialog; no just closes it. Any exception is printed, and nothing
    // further happens.
    public void insertToShareToCommunityGallery(int modelId, final Activity activity, final RMGlobalState state) {
        try {
            final UserInfoTable userInfo = new UserInfoTable(state.getDatabase());
            Cursor cursor = userInfo.getUsernameAndEmail();
            cursor.moveToFirst();
            uniqueName = cursor.getString(cursor.getColumnIndex("username"));
            email = cursor.getString(cursor.getColumnIndex("email"));
            cursor.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_layout_share_to_gallery, null);
            builder.setView(dialogView);
            dialog = builder.create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            TextView dialogHead = (TextView) dialogView.findViewById(R.id.dialogHead);
            dialogHead.setText(R.string.text_dialog_share_to_gallery);

            Button buttonYes = (Button) dialogView.findViewById(R.id.option_yes);
            Button buttonNo = (Button) dialogView.findViewById(R.id.option_no);
            buttonYes.setOnClickListener(new ShareDialogHelper(this, activity, builder, state, userInfo, modelId));

            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // CheckDataTask callback. A result of 0 means the name is free, so isValidName becomes true,
    // availString takes uniqueName and the OK button shows with green wording. Any other result
    // clears isValidName and shows red "exists" wording. The OK button is left as it was, though
    // any edit hides it through UserNameTextWatcher.
    @Override
    public void checkDataResponse(int result) {
        try {
            if (result == 0) {
                Log.d(TAG, "Result  : " + result);
                isValidName = true;
                availString = uniqueName;
                checkAvailOkbtn.setVisibility(View.VISIBLE);
                if (USER_OR_MODEL == USER_NAME) {
                    textViewUserNameMsg.setText(getResources().getString(R.string.available));
                } else {
                    textViewUserNameMsg.setText(getResources().getString(R.string.modelnom_available));
                }
                textViewUserNameMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Rm_DarkGreen));
            } else {
                isValidName = false;
                if (USER_OR_MODEL == USER_NAME) {
                    textViewUserNameMsg.setText(getResources().getString(R.string.username_exists));
                } else {
                    textViewUserNameMsg.setText(getResources().getString(R.string.modelnom_exists));
                }
                textViewUserNameMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Rm_LightRed));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    // Codes match the requests made in this activity: 1 for GET_ACCOUNTS starts registration, 2
    // for CAMERA launches AR, and 3 for storage shares the image. An empty grantResults, as from a
    // cancelled request, takes the denial branch.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        try {
            Log.d("CAMERA", "Inside OnRequestPermission");
            switch (requestCode) {
                case 1: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        SocialHelper.startRegistration(this);
                    } else {
                        // The account explanation is formatted into the denial message.
                        DialogHelper.showDialog(this, String.format(resources.getString(R.string.perm_deny_dialog_msg),
                                resources.getString(R.string.dialog_perm_deny_explanation_get_acc)), false, rmGlobalState);
                    }
                }
                break;
                case 2: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("CAMERA", "Inside PERMISSION GRANTED");
                        launchAR();
                    } else {
                        Log.d("CAMERA", "Inside OnRequestPermission else");
                        DialogHelper.showDialog(this, getResources().getString(R.string.perm_deny_dialog_msg_camera_sharedgallery), false, rmGlobalState);
                    }
                }
                break;
                case 3: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        shareImage();
                    } else {
                        DialogHelper.showDialog(this, getResources().getString(R.string.not_have_permission_store_img), false, rmGlobalState);
                    }
                }
                break;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    // cachedModelName is set to modelObjName, which is null outside the 3D gallery, and display
    // mode is set to modelId before the AR screen opens.
    void launchAR() {
        Log.d("CAMERA", "Inside Launch AR");
        Intent arIntent = new Intent(this, UserDefinedTargets.class);
        arIntent.putExtra("MODEL_ID", modelId);
        RMGlobalState.cachedModelName = modelObjName;
        rmGlobalState.setDisplayMode(modelId);
        startActivity(arIntent);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        rmMobileUtil.showPoints(tvBalanceReallyPoints);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RMGlobalState.loginPending) {
            RMGlobalState.loginPending = false;
        }
        isScreenActive = true;
        SocialHelper.setScreenName(this, getResources().getString(R.string.modelviewscreen));
        RMGlobalState.cachedModelName = modelObjName;
        DialogHelper.dismissDialog(dialog);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.d(TAG, "handleMessage: Message received");
                if (cursor != null && cursor.getCount() > 0) {
                    try {
                        cursor.moveToFirst();
                        String revision = cursor.getString(cursor.getColumnIndex("revision"));
                        if (StringUtils.isNotBlank(revision)) {
                            if (revision.contains("I")) {
                                Bitmap firstImage = BitmapFactory.decodeFile(getFilesDir() + File.separator
                                        + PotteryUtil.buildModelFileName(modelId, 4));
                                if (firstImage != null && firstImage.getHeight() < 400.0f) {
                                    takescreenShot();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000);
                    // onStop clears isScreenActive, so leaving within the 2 seconds skips the
                    // message.
                    if (isScreenActive) {
                        handler.sendEmptyMessage(0);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        isScreenActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    // With a saved token, this resizes the stored screenshot to 500 px and a logo to 800 px on
    // their longer sides, draws the screenshot onto the logo and writes a PNG into the external
    // cache under the model file name. A dialog then takes a message, and posting sends the file
    // and message plus hashtags through TwitterPoster. Without a token, TwitterLoginActivity
    // starts for result 2, and onActivityResult calls back into this method on RESULT_OK.
    void shareImageToTwitter() {

        if (TwitterLoginActivity.hasSavedToken(this)) {


            try {


                cursor.moveToPosition(position);
                String filePath = getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 4);
                Log.d("GalleryAdapter", "" + filePath);

                String modelFileName = PotteryUtil.buildModelFileName(modelId, 4);
                String imageUri = "file://" + getFilesDir() + File.separator + modelFileName;
                // Reads the stored file through loadBitmap with a file URL.
                Bitmap imageScreen = loadBitmap(imageUri);

                // If the screenshot couldn't be loaded, getResizedBitmap throws on the null bitmap
                // and the catch only logs it.
                Bitmap resizedScreen = getResizedBitmap(imageScreen, 500);

                Bitmap imageLogo = getResizedBitmap(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ic_share_logo), 800);

                if (imageScreen != null) {
                    rmMobileUtil.bitmapToPngBytesOrNull(imageScreen);
                }


                File externalCacheDir = this.getExternalCacheDir();
                File imageTempFile = new File(externalCacheDir, modelFileName);
                FileOutputStream fileOutStream = new FileOutputStream(imageTempFile);
                Bitmap combinedBitmap = createSingleImageFromMultipleImages(imageLogo, resizedScreen);

                combinedBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, fileOutStream);

                fileOutStream.flush();
                fileOutStream.close();


                builder = new AlertDialog.Builder(this);

                View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout_share_to_socialnetwork, null);
                builder.setView(dialogView);
                editTextMessage = (EditText) dialogView.findViewById(R.id.editTextMessage);
                buttonPostImage = (Button) dialogView.findViewById(R.id.postImageButton);
                buttonCancelPostImage = (Button) dialogView.findViewById(R.id.cancelPostImageButton);

                dialog = builder.create();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);
                dialog.show();


                buttonPostImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        progressDialog = new ProgressDialog(PGSoloModelViewActivity.this);
                        View pgview = getLayoutInflater().inflate(R.layout.gallery_share_to_social_progress, null);
                        TextView msg = (TextView) pgview.findViewById(R.id.descrip_msg);
                        msg.setText(getResources().getString(R.string.pd_message_sending));
                        // The builder is reused with the progress layout, and the dialog it
                        // creates replaces the ProgressDialog made above.
                        builder.setView(pgview);
                        progressDialog = builder.create();
                        progressDialog.setCancelable(false);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        progressDialog.show();

                        String editTextValue = editTextMessage.getText().toString();
                        // imageTempFile is the cached PNG written above; the hashtag text is
                        // appended on a new line.
                        TwitterPoster.share(getApplicationContext(), PGSoloModelViewActivity.this, imageTempFile, editTextValue + "\n" + getString(R.string.promotion_hashtags), new TwitterPoster.PostCallback() {
                            @Override
                            public void onResult(Boolean response) {
                                // The progress dialog closes on any result; a snackbar appears
                                // only for TRUE.
                                progressDialog.dismiss();
                                Log.d(TAG, "----------------response----------------" + response);
                                if (Boolean.TRUE.equals(response)) {
                                    UiMessages.showSnackbar(findViewById(android.R.id.content), getString(R.string.twitter_share_successful));
                                }
                            }
                        });
                    }
                });

                buttonCancelPostImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissDialog(dialog);
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, e.toString());

            }

            // Closes a progress dialog still showing from an earlier post.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {

            Intent twitterAuthIntent = new Intent(this,
                    TwitterLoginActivity.class);
            twitterAuthIntent.putExtra("addTwitter", true);
            startActivityForResult(twitterAuthIntent, 2);
        }
    }

    // Scales so the longer side equals maxSize and the ratio is kept, upscaling small images too:
    // 1200x800 with 500 gives 500x333, 600x900 gives 333x500, and a square takes the else branch
    // and becomes 500x500.
    public Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // Only request 2 with RESULT_OK, the return from TwitterLoginActivity, retries the share.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 2) && resultCode == Activity.RESULT_OK) {
            shareImageToTwitter();
        }
    }

    private void resetViewTiltandHeading() {
        RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_SOLO_RESET, 0, 0, 0, false);
    }

    // Sends the capture state to the static RMSurfaceView.renderer; no result returns to this
    // method.
    private void takescreenShot() {
        RMSurfaceView.renderer.onStateClick(StateUtility.RM_STATE_SOLO_CAPTURE, 0, 0, 0, false);
    }

    // Decodes the stored model image, watermarks it and scales it to its own size, then hands it
    // to SocialHelper.shareBitmap; nothing happens when the file doesn't decode.
    public void shareImage() {
        Cursor imageCursor = galleryAdapter.getModelById(modelId);
        imageCursor.moveToFirst();
        imageCursor.close();
        String filePath = getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 4);
        Log.d("GalleryAdapter", "" + filePath);
        Bitmap imageBitmap = BitmapFactory.decodeFile(filePath);
        if (imageBitmap != null) {
            Bitmap b = rmMobileUtil.addWatermark(imageBitmap);
            SocialHelper.shareBitmap(rmMobileUtil.scaleBitmap(b, b.getWidth(), b.getHeight()), this);
        }
    }

    private void tellHimToDownloadInsta() {
        Toast.makeText(getApplicationContext(), "Download Insta first", Toast.LENGTH_SHORT).show();
    }

    // Opens the URL, here a file URL, and decodes through an 8 KB buffered stream. Any failure
    // returns null, and both streams are closed in finally.
    public Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is, 8192);
            bm = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

}

/*
 * Shows locally stored pottery models in a grid whose ThumbnailAdapter and tap behaviour depend on
 * the "GALLERY" argument. Taps open model viewers, the pottery wheel, AR, a material picker or a
 * paid smash flow that redeems silver points on the server. In gallery types 3 and 4 a long press
 * opens an options dialog whose views all route to onClick, for sharing, watermarked image export,
 * AR, wheel modes and a guarded delete. The nested ShareDialog listeners check names with
 * CheckDataTask and get the answer through checkDataResponse. onCreateView sets the static grid,
 * adapter, context and database, and it must run before refreshGalleryAdapter or the status
 * receiver.
 */
package com.sylanex.android.pottery.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenor.sylanex.common.util.RMUtility;
import com.bumptech.glide.Glide;
import com.sylanex.android.filament.textured.MainActivity;
import com.sylanex.android.pottery.AR.targets.UserDefinedTargets;
import com.sylanex.android.pottery.AR.utils.RMPointF;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.BuyPointsActivity;
import com.sylanex.android.pottery.activities.FacebookActivity;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.activities.LoginActivity;
import com.sylanex.android.pottery.activities.Make3DSelectMaterialActivity;
import com.sylanex.android.pottery.activities.PGSoloModelViewActivity;
import com.sylanex.android.pottery.activities.PersonalGalleryActivity;
import com.sylanex.android.pottery.activities.SmashActivity;
import com.sylanex.android.pottery.adapters.ThumbnailAdapter;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.PointsHistoryAdapter;
import com.sylanex.android.pottery.database.ProductionDao2;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.socialnetworks.TwitterLoginActivity;
import com.sylanex.android.pottery.socialnetworks.TwitterPoster;
import com.sylanex.android.pottery.util.CheckDataTask;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.EmailValidator;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.SmashObjDownloadTask;
import com.sylanex.android.pottery.util.UiMessages;
import com.sylanex.wheel.AssembleWheelActivity;
import com.sylanex.wheel.PotteryWheelActivity;

import gov.nasa.worldwind.geom.BSplineVaseCurve;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the grid's item-click listener and as the one click listener for every view in the
 * long-press options dialog, where onClick switches on the view id. It is also the CheckDataTask
 * callback for the name checks that ShareDialog starts.
 */
public class RayTraceGalleryAdapter extends Fragment implements AdapterView.OnItemClickListener, OnClickListener, CheckDataTask.CheckDataCallback {

    /**
     * Static so that the static refreshGalleryAdapter can replace it. Each onCreateView overwrites
     * it, so the most recently created view owns it.
     */
    private static ThumbnailAdapter galleryAdapter;
    /**
     * Set from the inflated layout in onCreateView and static so that refreshGalleryAdapter can
     * swap its adapter; it is null before the first view exists.
     */
    private static GridView gridView;
    /**
     * onCreateView sets this to the hosting activity. Dialogs, toasts and file paths are built
     * from it, so it stays null until the first view is created.
     */
    private static Context context;
    /**
     * Read from the "GALLERY" argument. onCreateView titles 1 to 6 as the Assemble, Acme, Personal
     * (3 and 4), Augmented and Smash galleries, and onItemClick branches on the same values.
     */
    private static int galleryType;
    /**
     * The global state's database. The delete flow's DAOs and modelTable are built on it.
     */
    private static SQLiteDatabase database;
    private static RMGlobalState globalState;
    /**
     * Request code for the Facebook share activity. onActivityResult acts only on code 2, so a
     * result under this code is ignored there.
     */
    private int facebookRequestCode = 1;
    /**
     * ShareDialog.showNameInputDialog sets this to the status label of the name dialog it opens.
     * checkDataResponse and NameTextWatcher write into it, so it is null until such a dialog has
     * been shown.
     */
    TextView statusText;
    /**
     * Created and registered for RAYTRACE_STATUS in onCreateView only while it is null, so a
     * recreated view does not register a second receiver; onDestroy unregisters it.
     */
    RayTraceStatusReciever statusReceiver;
    /**
     * PotteryUtil helper used for PNG conversion, watermarking, rescaling and the storage or
     * accounts permission requests.
     */
    PotteryUtil bitmapHelper;
    /**
     * Cast from getActivity in onCreateView, so this fragment must be hosted by HomeActivity; the
     * share case uses it to show the login fragment.
     */
    HomeActivity homeActivity;
    /**
     * One builder shared by shareToTwitter and the delete confirmation. Each use calls setView
     * with a freshly inflated view before create.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * Starts as the stored username read by showUserNameDialog. CheckNameClickListener then
     * overwrites it with the typed name, and shareToCommunityGallery sends that value as the model
     * name.
     */
    String userName;
    String email;
    /**
     * Holds whichever dialog is current: options, progress, confirmation or share. Several flows
     * overwrite it, and onResume and onDestroy dismiss whatever it holds at that moment.
     */
    Dialog dialog;
    Resources resources;
    String logTag = "RayTraceGalleryAdapter";
    private FileOutputStream outputStream;
    /**
     * Model id of the last tapped grid item; the external AR option also copies modelId into it.
     * launchArActivity, OpenModelTask and the smash flow read it.
     */
    private int selectedModelId;
    private String keywords, selectedDescription, paintName;
    /**
     * modelId is the long-pressed item's id, which the options-dialog actions use. smashCost comes
     * from the smashgallerycost preference in onItemClick; the smash dialogs show it and the
     * redeem deducts it.
     */
    private int modelId, smashCost;
    private String description;
    /**
     * Uptime in milliseconds of the previous grid tap, whether that tap was handled or dropped. It
     * starts at 0, so the first tap after launch passes the 800 ms check.
     */
    private long lastClickTime;
    private Button shareButton;
    private Button cancelButton;
    private EditText nameInput;
    /**
     * Local model table, used to look up a model row by id for the email and Twitter shares.
     */
    private LocalModelAdapter modelTable;
    /**
     * The name that the last CheckDataTask reported free. NameTextWatcher restores the OK button
     * when the field matches it again, and a successful save clears it.
     */
    String lastCheckedName = null;
    /**
     * Set true only when a check answers 0. SaveNameClickListener requires it before it saves
     * anything.
     */
    boolean nameAvailable;
    /**
     * OK button of the current name dialog, assigned by showNameInputDialog. It is shown when a
     * check succeeds and hidden on every edit of the name field.
     */
    Button okButton;
    /**
     * Static mode of the open name dialog: 1 asks for a username (plus an email when none is
     * stored), 2 for a model name. showNameInputDialog sets it, and the code reads it to pick
     * status messages.
     */
    static int nameMode;


    //*********** Shows the initial page for the Smash Gallery **************//
    private void showSmashDialog() {
        // Confirms the smash purchase. The message shows the cost, Continue starts the redeem or
        // the download, and Cancel only closes. The dialog is kept in the shared field so onResume
        // or onDestroy can dismiss it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View smashAlertDialogView = getActivity().getLayoutInflater().inflate(R.layout.smash_alert_dialog_xml, null);
        dialogBuilder.setView(smashAlertDialogView);
        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        TextView smashMessage = (TextView) smashAlertDialogView.findViewById(R.id.message_popup);
        smashMessage.setText(smashCost + " " + getActivity().getResources().getString(R.string.smashCredits));

        Button continueButton = (Button) smashAlertDialogView.findViewById(R.id.smash_buy_points);
        continueButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                globalState.vibrate2();
                globalState.playStart(R.raw.startpage);
                dialog.dismiss();
                // File type index 8 names the smash model file. If it is already in internal
                // storage, the points are redeemed at once. Otherwise SmashObjDownloadTask gets
                // the current silver points and the cost and fetches the file first.
                String objFileName = PotteryUtil.buildModelFileName(selectedModelId, 8);
                File pottery_sh = new File(context.getFilesDir() + File.separator + objFileName);
                if (pottery_sh.exists()) {
                    new SmashRedeemTask().execute();
                } else {
                    new SmashObjDownloadTask(getActivity(), selectedModelId, getSilverPoints(), smashCost).execute();
                }
            }
        });

        Button cancelButton = (Button) smashAlertDialogView.findViewById(R.id.cancel_alert_button);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                globalState.vibrate2();
                globalState.playStart(R.raw.startpage);
                dialog.dismiss();
            }
        });
    }

    //*********** Checks for the camera permission **************//

    private void checkCameraPermission() {
        Log.d("CAMERA", "Inside Check Camera");
        // Launches AR directly when the camera is already granted. Otherwise the answer arrives in
        // onRequestPermissionsResult under code 2, which launches AR on a grant.
        if (hasCameraPermission()) {
            Log.d("CAMERA", "Inside Check Camera ,check permission true");
            launchArActivity();
        } else {
            requestCameraPermission();
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private Bitmap overlayBitmap(Bitmap screenshot, Bitmap watermark) {
        // The output takes the size and config of the first bitmap; the second is drawn centred
        // horizontally with its top at height / 3.5. For an 800 x 800 base and a 500-wide overlay,
        // centreX = 400 - 250 = 150 and centreY = 800 / 3.5 ≈ 228.6. The share-image case passes
        // the scaled watermark icon first and the thumbnail second.
        Bitmap result = Bitmap.createBitmap(screenshot.getWidth(), screenshot.getHeight(), screenshot.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(screenshot, new Matrix(), null);
        int centreX = screenshot.getWidth() / 2 - watermark.getWidth() / 2;
        float centreY = screenshot.getHeight() / 3.5F;
        canvas.drawBitmap(watermark, centreX, centreY, null);
        return result;
    }


    private int getSilverPoints() {
        // Reads the silver points from the first row of the user info query and returns 0 when
        // there is no row; the cursor is closed before returning.
        UserInfoTable userInfo = new UserInfoTable(globalState.getDatabase());
        Cursor userInfoCursor = userInfo.getPoints();
        int silverPoints = 0;
        if (userInfoCursor.getCount() != 0) {
            userInfoCursor.moveToFirst();
            silverPoints = userInfoCursor.getInt(userInfoCursor.getColumnIndex("sylanex_points_silver"));
        }
        userInfoCursor.close();
        return silverPoints;
    }

    private static String encodeParam(String value) {
        // Used for names and emails placed in service URLs, so spaces or & are escaped instead of
        // splitting the query. Every Java platform must support UTF-8, so the fallback to the raw
        // value is not expected to run.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    public static Uri insertBitmapUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // Saves the bitmap into the device image store through MediaStore under the title "Title"
        // and parses the returned location string into a Uri.
        return Uri.parse(android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
    }

    public static void refreshGalleryAdapter() {
        // Replaces the adapter instead of notifying it, so the grid is rebuilt from a new
        // ThumbnailAdapter for the same source and gallery type. It relies on the static context
        // and gridView set in onCreateView; the delete flow and the RAYTRACE_STATUS receiver call
        // it.
        galleryAdapter = new ThumbnailAdapter(context, "MODELS_POTTERY", galleryType);
        gridView.setAdapter(galleryAdapter);
    }

    private void requestCameraPermission() {
        Log.d("CAMERA", "Inside requestPermission");
        // When the user has denied before, a snackbar explains the need, but the request is made
        // either way. Code 2 is the one onRequestPermissionsResult treats as the camera.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                android.Manifest.permission.CAMERA)) {
            View view = getActivity().findViewById(android.R.id.content);
            UiMessages.showSnackbar(view, getResources().getString(R.string.snackbarCameraPermissionText));
        }
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{android.Manifest.permission.CAMERA},
                2);
        Log.d("CAMERA", "Inside requestPermission, requesting");

    }

    //******************* Method for Buy Points Dialog **********************//

    private void showBuyPointsDialog() {
        // Unlike the smash and finish dialogs, this one lives in a local final variable, not the
        // shared dialog field, so onResume and onDestroy do not dismiss it and its buttons close
        // it.
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        View buyCreditsView = getActivity().getLayoutInflater().inflate(R.layout.smash_alert_dialog_xml, null);
        dialogBuilder.setView(buyCreditsView);
        final android.app.AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        TextView smashMessage = (TextView) buyCreditsView.findViewById(R.id.message_popup);
        // Reuses the smash layout. Its continue button here leads to BuyPointsActivity, loaded as
        // a fragment into frame_container on the back stack.
        smashMessage.setText("You need " + smashCost + " " + getResources().getString(R.string.smashTextCredits));

        Button continueButton = (Button) buyCreditsView.findViewById(R.id.smash_buy_points);
        continueButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                globalState.vibrate2();
                globalState.playStart(R.raw.startpage);
                dialog.dismiss();
                loadFragment(new BuyPointsActivity());
            }
        });

        Button cancelButton = (Button) buyCreditsView.findViewById(R.id.cancel_alert_button);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                globalState.vibrate2();    //Vibrate when cancel is clicked.
                globalState.playStart(R.raw.startpage);
                dialog.dismiss();
            }
        });
    }

    //******************* Dialog shown when smashing is not possible; closes the screen **********************//

    private void showFinishDialog() {
        // Not cancelable, and its only wired button finishes the host activity. Once smashing is
        // refused (cost 0 or no connectivity), the user leaves the screen.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View finishDialogView = getActivity().getLayoutInflater().inflate(2131427491, null);
        dialogBuilder.setView(finishDialogView);
        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        TextView finishMessage = (TextView) finishDialogView.findViewById(R.id.message_popup);
        finishMessage.setText(R.string.errorredeemsmash);

        Button finishButton = (Button) finishDialogView.findViewById(R.id.smash_buy_points);
        finishButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                globalState.vibrate2();
                globalState.playStart(R.raw.startpage);
                getActivity().finish();
            }
        });
    }

    //************ Background task that redeems the smash points on the server *****************//

    class SmashRedeemTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Deducts the smash cost on the server and mirrors the deduction locally in
         * doInBackground, then opens SmashActivity in onPostExecute. onPreExecute shows a progress
         * dialog, and onPostExecute dismisses it in both outcomes.
         */
        private Dialog progressDialog;
        String encodedTime = null;


        @Override
        protected Integer doInBackground(Void... params) {
            Date createDate = new Date();
            // The current time is formatted by RMUtility and URL-encoded once. The same encoded
            // string goes to the server and into the points history row.
            String d = RMUtility.writeRMTime(createDate);
            try {
                encodedTime = URLEncoder.encode(d, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String bgServerResponse = CallService.getServerData(globalState.getServiceUrl() + "/modelResource/updateSmashRedeemPoints?userId=" +
                    globalState.getSelectedModelId() + "&&createDate=" + encodedTime);

            // An empty or null response counts as failure. Otherwise the trimmed body is parsed as
            // an integer, and 1 means the server accepted the redeem.
            if (StringUtils.isNotEmpty(bgServerResponse)) {
                int resultCode = Integer.parseInt(bgServerResponse.trim());
                if (resultCode == 1) {
                    // The local balance is recomputed from the stored value, not taken from the
                    // server. With 120 silver points and a cost of 50, 70 is written to global
                    // state and the user table, and a history row of type 2 records the 50.
                    int points = getSilverPoints();
                    int newPoints = points - smashCost;
                    globalState.setSilverReallyPoints(newPoints);
                    UserInfoTable userInfoTable = new UserInfoTable(globalState.getDatabase());
                    PointsHistoryAdapter pointsHistoryAdapter = new PointsHistoryAdapter(globalState.getDatabase());
                    userInfoTable.updateSilverPoints(globalState.getSelectedModelId(), newPoints);
                    pointsHistoryAdapter.insertPointsHistory(globalState.getSelectedModelId(), encodedTime.toString(), 2, smashCost, "");
                    return 1;
                } else {
                    return 0;
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            DialogHelper.dismissDialog(progressDialog);
            if (result == 1) {
                // Three files of the same model are passed by type index: 1 as objPath, 8 (the
                // smash model) as smashObjPath, and 5 as txtPngPath.
                String pottery_mh = context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(selectedModelId, 1);
                String pottery_sh = context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(selectedModelId, 8);
                String shape_pottery_sh = context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(selectedModelId, 5);
                Log.d("Path", pottery_sh);
                Intent i = new Intent(getActivity(), SmashActivity.class);
                i.putExtra("objPath", pottery_mh);
                i.putExtra("smashObjPath", pottery_sh);
                i.putExtra("txtPngPath", shape_pottery_sh);
                getActivity().startActivity(i);
            } else {
                DialogHelper.showDialog(getActivity(), getActivity().getResources().getString(R.string.errorredeemsmash), false, globalState);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String progressMessage = getActivity().getResources().getString(R.string.smashprogressdialog);
            progressDialog = DialogHelper.showProgressDialog(getActivity(), progressMessage);
        }


    }

    /**
     * Fits the bitmap into a newSize square, keeping its aspect ratio, so the longer side becomes
     * newSize. With newSize 500, a 1000 x 500 image has ratio 2 and becomes 500 x 250, and a 400 x
     * 800 image has ratio 0.5 and becomes 250 x 500. A square image takes the else branch and
     * stays square.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newSize) {
        float imageRatio;
        int newWidth = newSize;
        int newHeight = newSize;
        imageRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        if (imageRatio > 1) {
            newHeight = (int) (newWidth / imageRatio);
        } else {
            newWidth = (int) (newHeight * imageRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Loads the stored username and email into the fragment's fields, then asks whether to share
     * to the community gallery. The OK button hands over to a ShareDialog that reuses the same
     * builder. Any exception, such as a user table with no row, is caught and only printed.
     */
    public void showUserNameDialog(final int modelId, Activity activity, final RMGlobalState state) {
        try {
            final UserInfoTable userInfo = new UserInfoTable(state.getDatabase());
            final Cursor cursor = userInfo.getUsernameAndEmail();
            cursor.moveToFirst();
            userName = cursor.getString(cursor.getColumnIndex("username"));
            email = cursor.getString(cursor.getColumnIndex("email"));
            cursor.close();

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final LayoutInflater inflater = activity.getLayoutInflater();
            final View sharePhotoView = inflater.inflate(R.layout.smash_alert_dialog_xml, null);
            builder.setView(sharePhotoView);
            dialog = builder.create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();

            TextView textView = (TextView) sharePhotoView.findViewById(R.id.message_popup);
            textView.setText(R.string.rayTraceShareCommunityQuestion);

            Button okButton = (Button) sharePhotoView.findViewById(R.id.smash_buy_points);
            Button cancelButton = (Button) sharePhotoView.findViewById(R.id.cancel_alert_button);
            // ShareDialog keeps this fragment so that its later dialogs can write statusText,
            // okButton, userName, email and nameAvailable back into it.
            ShareDialog shareDialog = new ShareDialog(this, activity, builder, state, userInfo, modelId);
            okButton.setOnClickListener(shareDialog);
            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            });
        } catch (Exception pr) {
            pr.printStackTrace();
        }
    }

    void launchArActivity() {
        // Starts the AR target screen for selectedModelId. The cached model name in RMGlobalState
        // is cleared first, so it holds no value from a previous model when the screen starts.
        Log.d("CAMERA", "Inside Launch AR");
        Intent intent = new Intent(getContext(), UserDefinedTargets.class);
        intent.putExtra("MODEL_ID", selectedModelId);
        RMGlobalState.cachedModelName = null;
        startActivity(intent);
    }

    public Bitmap loadBitmapFromUrl(String urlString) {
        URL imageUrl;
        InputStream is = null;
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        try {
            imageUrl = new URL(urlString);
            URLConnection urlConnection = imageUrl.openConnection();
            urlConnection.connect();
            is = urlConnection.getInputStream();
            bis = new BufferedInputStream(is, 8192);
            bitmap = BitmapFactory.decodeStream(bis);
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
        return bitmap;
    }


    /**
     * Passes modelId and galleryType as the MODEL_ID and GALLERY arguments, the keys onCreateView
     * reads, and swaps the fragment into frame_container on the back stack so Back returns here.
     */
    public void openGalleryFragment(Fragment fragment, int modelId, int galleryType) {
        Bundle arguments = new Bundle();
        arguments.putInt("MODEL_ID", modelId);
        arguments.putInt("GALLERY", galleryType);
        fragment.setArguments(arguments);
        FragmentManager fragMgr = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragMgr.beginTransaction().addToBackStack(null);
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }


    /**
     * Looks up the row for modelId and uses its model_id column to name the type 4 thumbnail file
     * in internal storage. The file is decoded, turned into PNG bytes and decoded again.
     * PotteryUtil then watermarks it and rescales it to its own size, and SocialHelper shares the
     * result. A missing or undecodable file stops the share with a toast.
     */
    public void shareCreation() {
        Cursor localModelCursor = modelTable.getModelById(modelId);
        localModelCursor.moveToFirst();
        int thumbnailId = localModelCursor.getInt(localModelCursor.getColumnIndex("model_id"));
        localModelCursor.close();
        String thumbnailName = PotteryUtil.buildModelFileName(thumbnailId, 4);
        String filePath = getActivity().getFilesDir() + File.separator + thumbnailName;
        Log.d("GalleryAdapter", "" + filePath);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        byte[] thumbnail = null;
        if (bitmap != null) {
            thumbnail = bitmapHelper.bitmapToPngBytes(bitmap);
        }

        if (thumbnail == null) {
            Toast.makeText(getActivity(), "bitmap not found", Toast.LENGTH_LONG).show();
            return;
        }
        Bitmap shareBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(thumbnail));

        Bitmap watermarkedBitmap = bitmapHelper.addWatermark(shareBitmap);
        Bitmap bitmapToBeShared = bitmapHelper.scaleBitmap(watermarkedBitmap, watermarkedBitmap.getWidth(), watermarkedBitmap.getHeight());
        SocialHelper.shareBitmap(bitmapToBeShared, getActivity());
    }


    /**
     * Without a saved token, it opens TwitterLoginActivity under code 2, and onActivityResult
     * calls this method again on RESULT_OK. With a token, it writes the watermarked thumbnail as a
     * PNG into the cache directory under the model name. It then shows a dialog whose share button
     * posts that file with the typed text and the publish line. Exceptions while preparing are
     * only logged, so a missing thumbnail ends the flow quietly.
     */
    void shareToTwitter() {
        if (TwitterLoginActivity.hasSavedToken(getActivity())) {
            try {
                Cursor localModelCursor = modelTable.getModelById(modelId);
                localModelCursor.moveToFirst();
                int thumbnailId = localModelCursor.getInt(localModelCursor.getColumnIndex("model_id"));
                String thumbnailName = PotteryUtil.buildModelFileName(thumbnailId, 4);
                String filePath = getActivity().getFilesDir() + File.separator + thumbnailName;
                Log.d("GalleryAdapter", "" + filePath);
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                byte[] thumbnail = null;
                if (bitmap != null) {
                    thumbnail = bitmapHelper.bitmapToPngBytes(bitmap);
                }

                String name = localModelCursor.getString(localModelCursor.getColumnIndex("model_name"));
                localModelCursor.close();
                Bitmap shareBitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
                Bitmap watermarkedBitmap = bitmapHelper.addWatermark(shareBitmap);
                Bitmap bitmapToBeShared = bitmapHelper.scaleBitmap(watermarkedBitmap, watermarkedBitmap.getWidth(), watermarkedBitmap.getHeight());
                File sd = new File(getActivity().getCacheDir(), name);
                final File f = new File(sd.toString());
                outputStream = new FileOutputStream(f);
                bitmapToBeShared.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                View sharePhotoView = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog_for_twitter, null);
                dialogBuilder.setView(sharePhotoView);
                nameInput = (EditText) sharePhotoView.findViewById(R.id.textField);
                shareButton = (Button) sharePhotoView.findViewById(R.id.shareToTwitterBtn);
                cancelButton = (Button) sharePhotoView.findViewById(R.id.shareToTwitterCancelBtn);
                dialog = dialogBuilder.create();
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner);
                dialog.setCancelable(false);
                dialog.show();
                shareButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The input dialog is replaced in the shared field by a progress dialog,
                        // which the post callback dismisses. The success snackbar appears only
                        // when the response equals TRUE.
                        dialog.dismiss();
                        dialog = DialogHelper.showProgressDialog(
                                getActivity(),
                                getString(R.string.please_wait));
                        String name = nameInput.getText().toString();
                        TwitterPoster.share(getActivity(), getActivity(), f,
                                name + "\n" + getString(R.string.twitter_publish_text),
                                new TwitterPoster.PostCallback() {
                                    @Override
                                    public void onResult(Boolean response) {
                                        DialogHelper.dismissDialog(dialog);
                                        Log.d(logTag, "----------------response----------------" + response);
                                        View view = getView();
                                        if (Boolean.TRUE.equals(response))
                                            UiMessages.showSnackbar(view, getString(R.string.share_to_twitter_success));
                                    }
                                });

                    }
                });

                cancelButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissDialog(dialog);
                    }
                });
            } catch (Exception e) {
                Log.d(logTag, e.toString());
            }
        } else {
            Intent intent = new Intent(getActivity(), TwitterLoginActivity.class);
            intent.putExtra("addTwitter", true);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Receives the CheckDataTask result: 0 means the name is free, any other value means it is
     * taken. On 0, userName (the text CheckNameClickListener just sent) becomes lastCheckedName
     * and the OK button appears. nameMode picks the username or model-name wording for the label.
     */
    @Override
    public void checkDataResponse(int result) {

        statusText.setVisibility(View.VISIBLE);
        if (result == 0) {
            Log.d(logTag, "Result  : " + result);
            nameAvailable = true;
            lastCheckedName = userName;
            okButton.setVisibility(View.VISIBLE);
            if (RayTraceGalleryAdapter.nameMode == 1)
                statusText.setText(getResources().getString(R.string.userNameAvailable));
            else
                statusText.setText(getResources().getString(R.string.modelNameAvailable));

            statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        } else {
            nameAvailable = false;
            if (RayTraceGalleryAdapter.nameMode == 1)
                statusText.setText(getResources().getString(R.string.userNameAlreadyExists));
            else
                statusText.setText(getResources().getString(R.string.modelNameAlreadyExists));
            statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }

    /**
     * Same transaction as openGalleryFragment but without arguments; the buy-points button uses it
     * to open BuyPointsActivity as a fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragMgr = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragMgr.beginTransaction().addToBackStack(null);
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // gridView is already set, because onCreateView runs before this callback. Only the
        // personal galleries, types 3 and 4, get the long-press handler.
        super.onActivityCreated(savedInstanceState);
        gridView.setOnItemClickListener(this);
        if (galleryType == 3 || galleryType == 4) { // Long click for personal gallery
            gridView.setOnItemLongClickListener(
                    new OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                            // The cursor is the adapter's own. A position at or past its count is
                            // ignored and the press is still consumed.
                            Cursor cursor = galleryAdapter.queryCursor();
                            if (cursor != null && position < cursor.getCount()) {
                                globalState = RMGlobalState.getInstance();
                                globalState.vibrate2();
                                globalState.playSwipe(R.raw.buttonpush);
                                cursor.moveToPosition(position);
                                modelId = cursor.getInt(cursor.getColumnIndex("model_id"));
                                paintName = cursor.getString(cursor.getColumnIndex("paint1"));
                                description = cursor.getString(cursor.getColumnIndex("description"));
                                // Any paint name without "clay" in it is replaced, so "glaze_blue"
                                // becomes "clay_silk" while "clay_red" is kept. The result is
                                // stored in RMGlobalState.currentScreen below.
                                if (!paintName.contains("clay")) {
                                    paintName = "clay_silk";
                                }
                                keywords = cursor.getString(cursor.getColumnIndex("model_keywords"));
                                dialog = new Dialog(getActivity());
                                Log.d(logTag, "customDialog model ID : " + modelId + "/n custom dialog texture : " + paintName);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation3;
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.setContentView(R.layout.personal_gallery_alert_dialog);

                                // The files path, paint, model id and keywords are put into global
                                // state before the options appear, so whichever option is picked
                                // finds them already set.
                                globalState.setPendingText(globalState.getFilesDir().getAbsolutePath() + File.separator);
                                RMGlobalState.currentScreen = paintName;
                                globalState.setDisplayMode(modelId);
                                globalState.setKeywords(keywords);
                                LinearLayout share = (LinearLayout) dialog.findViewById(R.id.share_layout); //Share button of the custom dialog
                                TextView warning = (TextView) dialog.findViewById(R.id.warning);
                                ImageView warningImage = (ImageView) dialog.findViewById(R.id.warningImage);
                                LinearLayout internal = (LinearLayout) dialog.findViewById(R.id.internal_ar);
                                LinearLayout external = (LinearLayout) dialog.findViewById(R.id.external_ar);
                                LinearLayout makeShakes = (LinearLayout) dialog.findViewById(R.id.make_shakes);
                                LinearLayout make3DLayout = (LinearLayout) dialog.findViewById(R.id.make_3D_model);
                                LinearLayout shareImage = (LinearLayout) dialog.findViewById(R.id.share_image_layout);
                                LinearLayout delete = (LinearLayout) dialog.findViewById(R.id.delete_model);
                                dialog.show();

                                // Only gallery 3 loads the warning sign and text. In gallery 4 the
                                // warning views keep their layout defaults.
                                if (galleryType == 3) {
                                    Glide.with(getActivity()).load(R.drawable.warningsign).into(warningImage);
                                    warning.setText(getResources().getString(R.string.warningImgRead));
                                }

                                // All seven option views share this fragment as their listener,
                                // and onClick tells them apart by view id.
                                share.setOnClickListener(RayTraceGalleryAdapter.this);
                                internal.setOnClickListener(RayTraceGalleryAdapter.this);
                                external.setOnClickListener(RayTraceGalleryAdapter.this);
                                delete.setOnClickListener(RayTraceGalleryAdapter.this);
                                makeShakes.setOnClickListener(RayTraceGalleryAdapter.this);
                                make3DLayout.setOnClickListener(RayTraceGalleryAdapter.this);
                                shareImage.setOnClickListener(RayTraceGalleryAdapter.this);


                            }
                            // Returning true consumes the long press, so onItemClick is not fired
                            // for it as well.
                            return true;
                        }
                    }
            );
        }
    }

    /**
     * Only request code 2, the Twitter login started by shareToTwitter, is handled; a successful
     * login runs the share again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            shareToTwitter();
        }
    }

    /**
     * Dispatches the option and share-target views by id. Most cases vibrate, play the button
     * sound and dismiss the current dialog before acting.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.share_layout:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.buttonpush);

                // Community sharing needs a linked social network. Without one, the
                // TO_LOGIN_NEXT_FRAGMENT preference is saved with commit before the home activity
                // shows LoginActivity as a fragment.
                if (galleryType == 3 || galleryType == 4) {
                    if (globalState.hasSocialNetwork()) {
                        DialogHelper.dismissDialog(dialog);
                        globalState.vibrate2();
                        globalState.playStart(R.raw.startpage);
                        try {
                            showUserNameDialog(modelId, getActivity(), globalState);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(logTag, e.toString());
                        }
                    } else {
                        SharedPreferences.Editor pref = getActivity().getSharedPreferences(
                                RMGlobalState.sharedPreferencesKey, Activity.MODE_PRIVATE).edit();
                        pref.putString("TO_LOGIN_NEXT_FRAGMENT", "TO_LOGIN_PERSONAL_FRAGMENT");
                        pref.commit();
                        homeActivity.showFragment(new LoginActivity());
                        DialogHelper.dismissDialog(dialog);
                    }
                }
                break;

            case R.id.twitter_layout:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.buttonpush);
                DialogHelper.dismissDialog(dialog);
                shareToTwitter();
                break;

            case R.id.facebook_layout: {
                globalState.vibrate2();
                globalState.playSwipe(R.raw.buttonpush);
                Intent intentData = new Intent(getActivity(), FacebookActivity.class);
                intentData.putExtra("MODEL_ID", modelId);
                intentData.putExtra(FacebookActivity.SHARE_IMAGE, true);
                // Result code 1 returns to onActivityResult, which does not act on it.
                startActivityForResult(intentData, facebookRequestCode);
                DialogHelper.dismissDialog(dialog);
            }
            break;

            case R.id.email_layout:
                globalState.vibrate2();    //vibration when email is clicked
                globalState.playSwipe(R.raw.buttonpush);
                DialogHelper.dismissDialog(dialog);
                // Request codes 3 (storage) and 1 (accounts) match the branches in
                // onRequestPermissionsResult, which resume shareCreation or registration on a
                // grant. Below API 23, permissions are granted at install, so registration starts
                // directly.
                if (globalState.hasSocialNetwork()) {
                    if (PotteryUtil.checkPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        shareCreation();
                    else
                        bitmapHelper.requestPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
                } else if (Build.VERSION.SDK_INT < 23) {
                    SocialHelper.startRegistration(getActivity());
                } else {    //Android 6.0 and later
                    if (PotteryUtil.checkPermission(getActivity(), android.Manifest.permission.GET_ACCOUNTS))
                        SocialHelper.startRegistration(getActivity());
                    else
                        bitmapHelper.requestPermission(getActivity(), android.Manifest.permission.GET_ACCOUNTS, 1);
                }
                break;

            case R.id.internal_ar:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.buttonpush);
                DialogHelper.dismissDialog(dialog);
                // Opens the material picker as gallery type 3 for the long-pressed model.
                openGalleryFragment(new Make3DSelectMaterialActivity(), modelId, 3);
                dialog.dismiss();
                break;

            case R.id.external_ar:
                try {
                    globalState.vibrate2();
                    globalState.playSwipe(R.raw.buttonpush);
                    // launchArActivity reads selectedModelId, so the long-pressed modelId is
                    // copied there before the permission check. That covers the path where the
                    // grant arrives later too.
                    selectedModelId = this.modelId;
                    checkCameraPermission();
                } catch (Exception e) {
                    e.printStackTrace();
                    View contentView = getActivity().findViewById(android.R.id.content);
                    UiMessages.showSnackbar(contentView, getResources().getString(R.string.cannot_open_ar_view));
                }
                break;

            case R.id.share_image_layout: {
                globalState.vibrate2();
                globalState.playSwipe(R.raw.buttonpush);
                DialogHelper.dismissDialog(dialog);
                // A local copy shadows the field. Zero means no long press recorded a model, and
                // the share stops with a toast.
                int modelId = this.modelId;
                if (modelId == 0) {
                    Toast.makeText(context, "modelId is zero", Toast.LENGTH_SHORT).show();
                    return;
                }
                String thumbName = PotteryUtil.buildModelFileName(modelId, 4);
                String bitmapUrl = "file://" + context.getFilesDir() + File.separator + thumbName;
                Bitmap screenShot = loadBitmapFromUrl(bitmapUrl);
                if (screenShot == null) {
                    Toast.makeText(context, "bitmap not found", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // The thumbnail is fitted to 500 px and the watermark icon to 800 px. The icon
                // becomes the base in overlayBitmap, so the output is icon-sized with the
                // thumbnail drawn horizontally centred on it.
                Bitmap bm = scaleBitmap(screenShot, 500);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
                Bitmap watermark = scaleBitmap(icon, 800);

                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                File externalPath = context.getExternalCacheDir();
                File externalfile = new File(externalPath, thumbName);

                // PNG is lossless, so the quality argument 0 is ignored. A false return from
                // compress becomes an IOException, so the share is abandoned rather than sending
                // an incomplete file.
                try (FileOutputStream fileO = new FileOutputStream(externalfile)) {
                    Bitmap result = overlayBitmap(watermark, bm);
                    if (!result.compress(Bitmap.CompressFormat.PNG, 0, fileO)) {
                        throw new IOException("compress failed");
                    }
                    fileO.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                Intent serverIntent = new Intent(Intent.ACTION_SEND);
                serverIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + externalfile));
                serverIntent.setType("image/*");
                serverIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(serverIntent, "Look at my awesome Creation"));
            }
            break;

            case R.id.make_3D_model:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.buttonpush);
                DialogHelper.dismissDialog(dialog);
                // A progress dialog stays up while the control points are exported. On failure it
                // is replaced by an error and the screen stays. On success, render status 3 and
                // selected index 1 go into global state before the host activity finishes and the
                // wheel starts.
                dialog = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait));
                Intent intent6 = new Intent();
                intent6.setClass(getActivity(), PotteryWheelActivity.class);
                globalState.setSelectedIndex(1);
                if (!exportModelJson(this.modelId)) {
                    DialogHelper.dismissDialog(dialog);
                    DialogHelper.showDialog(getActivity(), getString(R.string.model_view_error), false, globalState);
                    break;
                }
                globalState.setRenderStatus(3);
                globalState.setSelectedIndex(1);
                this.getActivity().finish();
                startActivity(intent6);
                break;

            case R.id.make_shakes:
                globalState.vibrate2();
                globalState.playSwipe(R.raw.buttonpush);
                DialogHelper.dismissDialog(dialog);
                // Matches the make-3D case except that render status is 2 and the intent is built
                // from the application context.
                dialog = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait));
                Intent intent2 = new Intent(getActivity().getApplicationContext(), PotteryWheelActivity.class);

                if (!exportModelJson(this.modelId)) {
                    DialogHelper.dismissDialog(dialog);
                    DialogHelper.showDialog(getActivity(), getString(R.string.model_view_error), false, globalState);
                    break;
                }
                globalState.setSelectedIndex(1);
                globalState.setRenderStatus(2);
                this.getActivity().finish();
                startActivity(intent2);
                break;

            // Delete from Personal Gallery
            case R.id.delete_model:
                // Asks for confirmation first. On OK the model is deleted if it has no bids, or if
                // it has bids but neither a production status nor an opened bid; in the other
                // cases an explanatory dialog is shown and nothing is removed.
                globalState.vibrate2();
                globalState.playSwipe(R.raw.buttonpush);
                DialogHelper.dismissDialog(dialog);

                LayoutInflater layout = getActivity().getLayoutInflater();

                View customAlertView = layout.inflate(R.layout.smash_alert_dialog_xml, null);
                dialogBuilder.setView(customAlertView);
                dialog = dialogBuilder.create();
                dialog.setCancelable(false);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();

                TextView deleteText = (TextView) customAlertView.findViewById(R.id.message_popup);
                deleteText.setText(R.string.delete_gallery_item);

                Button okButton = (Button) customAlertView.findViewById(R.id.smash_buy_points);
                okButton.setOnClickListener(new OnClickListener() {
                    // Removes the model's files and its local row. When a row was deleted, a
                    // DELETE_MODEL entry is queued with id max+1 (a max of 41 gives 42; 1 when the
                    // max query has no row), and its MODEL_ID parameter is stored under the same
                    // id. The snackbar, startFlushAsync on the global callback and the grid
                    // refresh follow whether or not a row was removed.
                    private void deleteModel(final int modelId) {
                        PotteryUtil potteryUtil = new PotteryUtil();
                        potteryUtil.deleteAllModelFiles(modelId);
                        LocalModelAdapter localModelTable = new LocalModelAdapter(database, context);
                        int rowAffected = localModelTable.deleteModel(modelId);

                        if (rowAffected != 0) {

                            ClientQueueDao clientQueueDao = new ClientQueueDao(database);
                            int newQueueId = 1;
                            Cursor cqCursor = clientQueueDao.getMaxId();
                            if (cqCursor.moveToFirst()) {
                                newQueueId = cqCursor.getInt(0) + 1;
                            }
                            // Insert into ClientQueueTable
                            clientQueueDao.insertEntry(newQueueId, Integer.parseInt(globalState.getSelectedModelId()), 6, "DELETE_MODEL");
                            // Pass Queue Id
                            QueParamsDao queParamsDao = new QueParamsDao(database);
                            queParamsDao.insertParam(newQueueId, "MODEL_ID", String.valueOf(modelId));

                            if (cqCursor != null && !cqCursor.isClosed()) {
                                cqCursor.close();
                            }

                        }
                        View view = getActivity().findViewById(android.R.id.content);
                        UiMessages.showSnackbar(view, resources.getString(R.string.model_deleted));
                        globalState.getCallback().startFlushAsync();
                        refreshGalleryAdapter();
                    }

                    @Override
                    public void onClick(View v) {
                        globalState.vibrate2(); // vibrate when leave is clicked.
                        globalState.playStart(R.raw.startpage);
                        dialog.dismiss();
                        // modelId here is the fragment field set by the long press. The checks run
                        // in the order bids, production status, opened bids, and the first match
                        // blocks the delete with its own message.
                        BidRequestDao bidRequestDao = new BidRequestDao(database);
                        Cursor bidsForModel = bidRequestDao.getByModelId(modelId);
                        if (bidsForModel != null && bidsForModel.getCount() > 0) {
                            ProductionDao2 productionDao2 = new ProductionDao2(database);
                            Cursor production = productionDao2.getLatestStatusByModel(modelId);
                            Log.d(logTag, "Model Id sent to production query " + modelId);
                            Log.d(logTag, "Cursor Count of RmProduction : " + production.getCount());
                            if (production != null && production.getCount() != 0) {
                                DialogHelper.showDialog(context, resources.getString(R.string.modelGoingProduction), false, globalState);
                                Log.d(logTag, "Production : modelID : " + modelId);
                            } else {
                                Cursor bidRequestCursor = bidRequestDao.getOpenedForModel(modelId);
                                Log.d(logTag, "Bid Accpted cursor count : " + bidRequestCursor.getCount());
                                if (bidRequestCursor != null && bidRequestCursor.getCount() != 0) {
                                    DialogHelper.showDialog(context, resources.getString(R.string.bidHasBeenAccepted), false, globalState);
                                } else {
                                    // Delete Model cascading
                                    deleteModel(modelId);
                                    android.util.Log.d("ELSE", "1st Else");
                                }
                            }
                        } else {
                            deleteModel(modelId);
                            android.util.Log.d("ELSE", "2nd Else");
                        }
                    }
                });

                Button cancelButton = (Button) customAlertView.findViewById(R.id.cancel_alert_button);
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        globalState.playStart(R.raw.startpage);
                        dialog.dismiss();
                    }
                });

                break;
        }

    }

    /**
     * Creates the view. This is where we create the Gallery Grid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the shared statics and helpers before anything else, because refreshGalleryAdapter,
        // the receiver and the click handlers all read them.
        globalState = RMGlobalState.getInstance();

        View view = inflater.inflate(R.layout.gallery_activity, container, false);
        context = getActivity();
        Log.d(logTag, "onCreateView");
        bitmapHelper = new PotteryUtil();
        dialogBuilder = new AlertDialog.Builder(getActivity());
        resources = getActivity().getResources();
        database = globalState.getDatabase();
        homeActivity = (HomeActivity) getActivity();
        modelTable = new LocalModelAdapter(database, getActivity().getApplicationContext());
        // The receiver is registered on the activity, not the view, so it keeps receiving until
        // onDestroy unregisters it.
        if (statusReceiver == null) {
            statusReceiver = new RayTraceStatusReciever();

            IntentFilter ir = new IntentFilter("RAYTRACE_STATUS");
            ir.addCategory(Intent.CATEGORY_DEFAULT);
            getActivity().registerReceiver(statusReceiver, ir);
        }

        gridView = (GridView) view.findViewById(R.id.gallerygridview);

        TextView mainTitle = (TextView) view.findViewById(R.id.galleryTitle);
        LinearLayout goToNodeLayout = (LinearLayout) view.findViewById(R.id.goToNode);

        LinearLayout goToAssembleButton = (LinearLayout) view.findViewById(R.id.goToAssemble);
        LinearLayout goToCommunityButton = (LinearLayout) view.findViewById(R.id.goToCommunity);

        TextView assembleTitle = (TextView) view.findViewById(R.id.assembleTitle);
        TextView communityTitle = (TextView) view.findViewById(R.id.communityTitle);

        goToAssembleButton.setBackground(getActivity().getResources().getDrawable(R.drawable.button_personal_gallery_clicked));
        goToCommunityButton.setBackground(getActivity().getResources().getDrawable(R.drawable.button_personal_gallery));
        assembleTitle.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        communityTitle.setTextColor(getActivity().getResources().getColor(R.color.grayFontColor));
        SharedPreferences defSp = context.getSharedPreferences(RMGlobalState.sharedPreferencesKey, Activity.MODE_PRIVATE);
        // A models3dEnabledKey value of 1 shows the node entry. Any other value, including an
        // absent key (default 0), hides it.
        if (defSp.getInt(RMGlobalState.models3dEnabledKey, 0) == 1)
            goToNodeLayout.setVisibility(View.VISIBLE);
        else
            goToNodeLayout.setVisibility(View.GONE);

        goToCommunityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the parent PersonalGalleryActivity's static viewPager to page 2.
                PersonalGalleryActivity.viewPager.setCurrentItem(2);
            }
        });

        Intent intent = getActivity().getIntent();
        Bundle extras = getArguments();
        // getArguments must be non-null here. A missing GALLERY key reads as 0, which matches no
        // title case and no tap branch.
        galleryType = extras.getInt("GALLERY");

        int orientation = getResources().getConfiguration().orientation;

        // Four columns in landscape, three in portrait; any other orientation keeps the layout's
        // own count.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setNumColumns(4);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(3);
        }

        galleryAdapter = new ThumbnailAdapter(getActivity(), "MODELS_POTTERY", galleryType);
        gridView.setAdapter(galleryAdapter);
        // Only type 6 hides the assemble and community buttons. Types outside 1 to 6 keep the
        // layout's title.
        switch (galleryType) {
            case 1:
                mainTitle.setText("Assemble Gallery");
                break;

            case 2:
                mainTitle.setText("Acme Gallery");
                break;

            case 3:
                mainTitle.setText("Personal Gallery");
                break;
            case 4:
                mainTitle.setText("Personal Gallery");
                break;
            case 5:
                mainTitle.setText("Augmented Gallery");
                break;
            case 6:
                mainTitle.setText("Smash Gallery");
                goToAssembleButton.setVisibility(View.GONE); // Hiding the assemble Button
                goToCommunityButton.setVisibility(View.GONE); // Hiding the community Button
                break;
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Any exception from dismissing the dialog or unregistering the receiver sets
        // statusReceiver to null.
        super.onDestroy();
        try {
            DialogHelper.dismissDialog(dialog);
            if (statusReceiver != null) {
                getActivity().unregisterReceiver(statusReceiver);
                Log.i("UNREGISTER", "sucess");
            }
        } catch (Exception e) {
            statusReceiver = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        /*
         to prevent a fast tap event from user, add time delay
         don't open the model again if time laps is less than 800ms
         */
        long now = SystemClock.uptimeMillis();
        // Taps at uptime 10,000 and 10,500 ms give a delta of 500, so the second is dropped.
        // lastClickTime is updated even for dropped taps, so a tap every 500 ms keeps being
        // dropped until a pause longer than 800 ms.
        long delta = now - lastClickTime;
        lastClickTime = now;
        if (delta <= 800) {
            return;
        }

        // Need to open a specific model using cursor and id
        globalState.vibrate2();
        globalState.playSwipe(R.raw.buttonpush);
        Cursor cursor = galleryAdapter.queryCursor();
        // The values read here (selectedModelId, keywords, selectedDescription) feed OpenModelTask
        // and the AR and smash paths below.
        if (cursor != null && position < cursor.getCount()) {
            cursor.moveToPosition(position);
            selectedModelId = cursor.getInt(cursor.getColumnIndex("model_id"));
            keywords = cursor.getString(cursor.getColumnIndex("model_keywords"));
            selectedDescription = cursor.getString(cursor.getColumnIndex("description"));
            Log.d("CheckImage", "" + keywords);
            Log.d("CheckImage", "" + selectedModelId);
            Log.d("CheckImage", "" + selectedDescription);
            String textureName = cursor.getString(cursor.getColumnIndex("paint1"));
            String keywordText = cursor.getString(cursor.getColumnIndex("model_keywords"));
            Log.d("texture", " " + textureName);
            if (galleryType == 2) {
                openGalleryFragment(new Make3DSelectMaterialActivity(), selectedModelId, 2);
            } else if (galleryType == 3 || galleryType == 4) {
                // A progress dialog is shown unless the description is "finished" in any letter
                // case. OpenModelTask then exports the control points and opens the viewer, and
                // onResume dismisses the dialog on return.
                if (selectedDescription != null && !selectedDescription.equalsIgnoreCase("finished")) {
                    dialog = DialogHelper.showProgressDialog(
                            getActivity(),
                            getString(R.string.please_wait));
                }
                globalState.setSelectedIndex(2);
                new OpenModelTask().execute();
            } else if (galleryType == 1) {
                dialog = DialogHelper.showProgressDialog(
                        getActivity(),
                        getString(R.string.please_wait));
                // Assembling needs blank keywords or exactly "LIP" in any letter case. Other
                // keywords dismiss the progress dialog and show the make3DAssembleError message.
                if (StringUtils.isBlank(keywordText) || keywordText.equalsIgnoreCase("LIP")) {
                    Intent intent = new Intent(getActivity(), PotteryWheelActivity.class);
                    //putExtra the ModelId in the Intent
                    intent.putExtra("MODEL_ID", selectedModelId);
                    intent.putExtra("texture", textureName);
                    globalState.setSelectedIndex(3);
                    startActivity(intent);
                } else {
                    DialogHelper.dismissDialog(dialog);
                    DialogHelper.showDialog(getActivity(), getActivity().getString(R.string.make3DAssembleError), false, globalState);
                }
            } else if (galleryType == 5) {
                try {
                    checkCameraPermission();
                } catch (Exception pr) {
                    pr.printStackTrace();
                    View view = getActivity().findViewById(android.R.id.content);
                    UiMessages.showSnackbar(view, getResources().getString(R.string.cannot_open_ar_view));
                }
            } else if (galleryType == 6) {
                globalState.setSelectedIndex(5);
                globalState.setDisplayMode(selectedModelId);
                // A cost of 0 (the preference default) or no connectivity leads to
                // showFinishDialog, which closes the screen. Otherwise a user with 40 silver
                // points against a cost of 50 gets the buy dialog, while 50 or more opens the
                // smash confirmation.
                smashCost = PotteryUtil.getPreferences().getInt("smashgallerycost", 0);
                if (smashCost == 0 || !ConnectivityReceiver.waitForConnectivity()) {
                    showFinishDialog();
                    return;
                }
                int userCredit = getSilverPoints();
                if (userCredit >= smashCost) {
                    showSmashDialog();  // Enough Credits to Smash
                } else {
                    showBuyPointsDialog(); //Not enough points to Smash
                }
            }
        }
    }

    /**
     * Code 1 is GET_ACCOUNTS for email registration, 3 is external storage for shareCreation, and
     * 2 is the camera for AR. An empty grantResults array, as after an interrupted request, counts
     * as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("Permission", "onRequestPermissionsResult: in LGPotteryModelFragment ");
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SocialHelper.startRegistration(getActivity());
            } else {
                String msg = String.format(resources.getString(R.string.socialPermissionDeniedError), resources.getString(R.string.emailShare));
                DialogHelper.showDialog(getActivity(), msg, false, globalState);
            }
        }

        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                shareCreation();
            else {
                View view = getActivity().findViewById(android.R.id.content);
                UiMessages.showSnackbar(view, resources.getString(R.string.read_write_external_text));
            }
        }
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("CAMERA", "Inside PERMISSION GRANTED");
                launchArActivity();
            } else {
                Log.d("CAMERA", "Inside OnRequestPermission else");
                DialogHelper.showDialog(getContext(),
                        getResources().getString(R.string.camera_permission_denied_message),
                        false,
                        globalState);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses any dialog still held from before another screen was opened, and notifies the
        // adapter so the grid redraws on return.
        DialogHelper.dismissDialog(dialog);
        galleryAdapter.notifyDataSetChanged();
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
     * Reads the model's type 3 control-points file fully into memory. If its text contains both
     * baseHeight and baseThickness, it is deserialized as a BSplineVaseCurve and the same file is
     * overwritten with a JSON array of the points; otherwise the file is left as it is. Returns
     * true when the file was read (and converted where needed). Returns false for an empty or
     * missing file or any caught read, deserialization or JSON error.
     */
    public boolean exportModelJson(int modelId) {
        String controlPointsFileName = context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 3);
        String jsonControlPointsFileName = controlPointsFileName;
        File controlPoints = new File(controlPointsFileName);
        // Reading the control points file into a byte array
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        FileInputStream fis;
        try {
            fis = new FileInputStream(controlPoints);
            for (int readNum; (readNum = fis.read(buf)) != -1; )
                byteArrayOutputStream.write(buf, 0, readNum);

            byteArrayOutputStream.close();
            fis.close();

            byte[] newBytes = byteArrayOutputStream.toByteArray();
            String test = byteArrayOutputStream.toString();
            if (test == null || test.isEmpty())
                return false;
            // The JSON written below holds only X and Y keys, so a later call finds neither marker
            // and returns true without rewriting the file.
            if (test.contains("baseHeight") && test.contains("baseThickness")) {
                BSplineVaseCurve vaseCurve = (BSplineVaseCurve) RMGlobalState.deserialize(newBytes);
                List<RMPointF> vaseCurvePontsList = vaseCurve.getControlPoints();

                System.out.println("ModelData has baseHeight");
                JSONArray jsonPointsArrayList = new JSONArray();
                // Each point becomes an object with X and Y as strings. Points (1.0, 2.5) and
                // (3.0, 4.0) give [{"X":"1.0","Y":"2.5"},{"X":"3.0","Y":"4.0"},{}] once the
                // trailing object is added.
                for (int i = 0; i < vaseCurvePontsList.size(); i++) {
                    JSONObject jsonObjPoint = new JSONObject();
                    jsonObjPoint.put("X", String.valueOf(vaseCurvePontsList.get(i).x));
                    jsonObjPoint.put("Y", String.valueOf(vaseCurvePontsList.get(i).y));
                    jsonPointsArrayList.put(jsonObjPoint);
                }
                jsonPointsArrayList.put(new JSONObject());    // an empty JSONObject is appended at the end
                String json = jsonPointsArrayList.toString();
                FileWriter file = new FileWriter(jsonControlPointsFileName);
                file.append(json);
                file.flush();
                file.close();

            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any RAYTRACE_STATUS broadcast, whatever its extras, rebuilds the grid through the static
     * refresh.
     */
    public class RayTraceStatusReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshGalleryAdapter();

        }

    }

    /**
     * Runs exportModelJson in doInBackground, giving 1 on success and 2 on failure. On success it
     * opens MainActivity when sharing is enabled in global state, and PGSoloModelViewActivity
     * otherwise. On failure it dismisses the progress dialog and shows model_view_error.
     */
    class OpenModelTask extends BZAsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            if (exportModelJson(selectedModelId))
                return 1; //success
            else
                return 2; //fail

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                Intent intent1;
                if (globalState.isShareEnabled()) {
                    intent1 = new Intent(getContext(), MainActivity.class);
                } else {
                    intent1 = new Intent(getContext(),
                            PGSoloModelViewActivity.class);
                }
                // The model id is sent under both MODEL_ID and ModelID, with the files directory
                // as SavePath and, when present, the description as rayTraceStatus. The display
                // mode switches to the selected model only after the extras are built.
                intent1.putExtra("MODEL_ID", selectedModelId);
                globalState.setPendingText(globalState.getFilesDir().getAbsolutePath() + File.separator);
                intent1.putExtra("SavePath", globalState.getPendingText());
                intent1.putExtra("ModelID", selectedModelId);
                if (selectedDescription != null) {
                    intent1.putExtra("rayTraceStatus", selectedDescription);
                }
                String objFileName = PotteryUtil.buildModelFileName(globalState.getDisplayMode(), 4);
                globalState.setPendingText(globalState.getFilesDir().getAbsolutePath() + File.separator);
                globalState.setDisplayMode(selectedModelId);
                globalState.setKeywords(keywords);
                startActivity(intent1);
            } else {
                if (dialog != null)
                    DialogHelper.dismissDialog(dialog);
                DialogHelper.showDialog(getActivity(), getActivity().getResources().getString(R.string.model_view_error), false, globalState);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Listener for the OK button of the community-share question. It keeps the fragment, activity,
     * shared builder, user table and global state. Its nested listeners reach the fragment through
     * it to read and write statusText, okButton, userName, email and the availability flags.
     */
    static class ShareDialog implements View.OnClickListener {
        final RayTraceGalleryAdapter adapter;
        final Activity activity;
        final int modelId;
        final AlertDialog.Builder builder;
        final UserInfoTable userInfo;
        final RMGlobalState state;

        ShareDialog(RayTraceGalleryAdapter raytracegalleryadapter, Activity activity1, AlertDialog.Builder builder1, RMGlobalState rmglobalstate, UserInfoTable userinfotable, int i) {
            adapter=raytracegalleryadapter;
            activity = activity1;
            builder = builder1;
            state = rmglobalstate;
            userInfo = userinfotable;
            modelId = i;

        }

        /**
         * Opens the name dialog in mode 1 (username, plus email when none is stored) or mode 2
         * (model name). It points the fragment's statusText and okButton at this dialog's views,
         * so checkDataResponse and the watcher update the visible dialog. The check, text-change
         * and OK listeners are wired with the same mode.
         */
        void showNameInputDialog(int type) {
             RayTraceGalleryAdapter.nameMode = type;
            final View customView = activity.getLayoutInflater().inflate(R.layout.share_to_community_gallery_alert_dialog_xml, null);
            builder.setView(customView);
            Dialog shareDialog = builder.create();
            shareDialog.setCancelable(true);
            shareDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner);
            shareDialog.show();

            EditText emailInput = (EditText) customView.findViewById(R.id.textField1);
            EditText nameInput = (EditText) customView.findViewById(R.id.share_model_name);
            TextView emailTextView = (TextView) customView.findViewById(R.id.txt_email_input);
            TextView title = (TextView) customView.findViewById(R.id.txt_share_model_question);
            adapter.statusText = (TextView) customView.findViewById(R.id.status_text);
            if (type == 2) {
                title.setText(adapter.getResources().getString(R.string.choose_a_name_for_model));
                adapter.statusText.setText(adapter.getResources().getString(R.string.enter_name_to_check));
            }

            adapter.okButton = (Button) customView.findViewById(R.id.okButton);
            Button checkButton = (Button) customView.findViewById(R.id.checkBtn);

            if (StringUtils.isNotEmpty(adapter.email) || type == 2) {
                emailTextView.setVisibility(View.GONE);
                emailInput.setVisibility(View.GONE);
            }
            checkButton.setOnClickListener(new CheckNameClickListener(this, nameInput, type));
            nameInput.addTextChangedListener(new NameTextWatcher(this));
            adapter.okButton.setOnClickListener(new SaveNameClickListener(this, nameInput, type, emailInput, shareDialog));
        }

        /**
         * Sends the share request with the fragment's userName as modelName and a fixed
         * sharePoints of 15. A response of 1 shows the success dialog and 2 the share error. Other
         * numbers are only logged, and a null response shows nothing.
         */
        public void shareToCommunityGallery() {
            Date createDate = new Date();
            String d = RMUtility.writeRMTime(createDate);
            String encodedTime = null;
            try {
                encodedTime = URLEncoder.encode(d, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String bgServerUrl = state.getServiceUrl() + "/modelResource/shareToCommunityGallery?userId=" + state.getSelectedModelId() + "&&modelId=" + modelId + "&&modelName=" + encodeParam(adapter.userName) + "&&sharePoints=15&&createDate=" + encodedTime;
            Log.d("Share To CG URL ", "" + bgServerUrl);
            String bgResponseFromShareServer = CallService.getBgServerData(activity, bgServerUrl);
            if (bgResponseFromShareServer != null) {
                int resultFromServer = Integer.parseInt(bgResponseFromShareServer.toString().trim());
                Log.d("Share To CG Result ", "" + bgResponseFromShareServer);
                if (resultFromServer == 1) {
                    DialogHelper.showDialog(activity, adapter.getResources().getString(R.string.successmodelshare), false, state);
                    Log.d("Share To CG Result ", "Success");
                } else if (resultFromServer == 2) {
                    DialogHelper.showDialog(activity, adapter.getResources().getString(R.string.errormodelshare), false, state);
                } else {
                    Log.d("Share To CG Result", "Fail");
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Closes the share question. It opens mode 1 when no username is stored, so a username
            // and email are chosen before the model name; otherwise it goes straight to mode 2.
            adapter.dialog.dismiss();
            if (StringUtils.isEmpty(adapter.userName)) {
                showNameInputDialog(1);
            } else {
                showNameInputDialog(2);
            }

        }

        /**
         * Copies the typed text into the fragment's userName before validating, so
         * SaveNameClickListener later compares against the last text checked. Empty text or text
         * with a space is rejected locally: "my pot" gets the spaces error with no request sent.
         * Mode 2 checks a model name for the user, mode 1 a username, and CheckDataTask reports
         * back through checkDataResponse.
         */
        static class CheckNameClickListener implements View.OnClickListener {
            final ShareDialog shareDialog;
            final EditText nameInput;
            final int mode;

            CheckNameClickListener(ShareDialog sharedialog, EditText edittext, int i) {
                shareDialog = sharedialog;
                nameInput = edittext;
                mode = i;
            }

            @Override
            public void onClick(View v) {
                shareDialog.adapter.userName = nameInput.getText().toString();
                String bgServerUrl = null;
                if (ConnectivityReceiver.waitForConnectivity()) {
                    if (StringUtils.isNotEmpty(shareDialog.adapter.userName)) {
                        if (!shareDialog.adapter.userName.contains(" ")) {
                            if (mode == 2) {
                                bgServerUrl = shareDialog.state.getServiceUrl() + "/modelResource/checkModelName?userId=" + shareDialog.state.getSelectedModelId() + "&&modelName=" + encodeParam(shareDialog.adapter.userName);
                            } else {
                                bgServerUrl = shareDialog.state.getServiceUrl() + "/user/checkUserName?userName=" + encodeParam(shareDialog.adapter.userName);
                            }
                            CheckDataTask checkDataTask = new CheckDataTask(shareDialog.adapter);
                            checkDataTask.execute(new String[]{bgServerUrl});
                        } else {
                            shareDialog.adapter.nameAvailable = false;
                            if (mode == 1) {
                                nameInput.setError(shareDialog.adapter.getResources().getString(R.string.spaces_in_user_name_not_allowed));
                            } else {
                                nameInput.setError(shareDialog.adapter.getResources().getString(R.string.spaces_in_model_name_not_allowed));
                            }
                        }
                    } else {
                        nameInput.setError(shareDialog.adapter.getResources().getString(R.string.fillNameError));
                    }
                } else {
                    UiMessages.showToast(shareDialog.activity, shareDialog.activity.getResources().getString(R.string.noInternetConnection));
                }
            }
        }

        /**
         * Every edit hides OK and resets the label, so a changed name must be checked again. If
         * the field then equals lastCheckedName, the available state returns without a new
         * request. Checking "vase1" and then typing "vase12" hides OK; deleting the 2 shows it
         * again.
         */
        static class NameTextWatcher implements TextWatcher {
            final ShareDialog shareDialog;
            NameTextWatcher(ShareDialog sharedialog) {
                shareDialog=sharedialog;

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shareDialog.adapter.statusText.setTextColor(ContextCompat.getColor(shareDialog.activity, R.color.colorAccent));
                if (RayTraceGalleryAdapter.nameMode == 1) {
                    shareDialog.adapter.statusText.setText(shareDialog.adapter.getResources().getString(R.string.checkingEmailAvailability));
                } else {
                    shareDialog.adapter.statusText.setText(shareDialog.adapter.getResources().getString(R.string.enter_name_to_check));
                }
                if (shareDialog.adapter.okButton.getVisibility() == View.VISIBLE) {
                    shareDialog.adapter.okButton.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmpty(shareDialog.adapter.lastCheckedName)&& shareDialog.adapter.lastCheckedName.contentEquals(s)) {
                    shareDialog.adapter.okButton.setVisibility(View.VISIBLE);
                    shareDialog.adapter.statusText.setTextColor(ContextCompat.getColor(shareDialog.activity, R.color.green));
                    if (RayTraceGalleryAdapter.nameMode == 1) {
                        shareDialog.adapter.statusText.setText(shareDialog.adapter.getResources().getString(R.string.userNameAvailable));
                    } else {
                        shareDialog.adapter.statusText.setText(shareDialog.adapter.getResources().getString(R.string.modelNameAvailable));
                    }
                }
            }
        }

        /**
         * Proceeds only when the last check said available and the field still equals the checked
         * text. Otherwise it hides the label, clears the flag and shows a validation error on the
         * field.
         */
        static class SaveNameClickListener implements View.OnClickListener {
            final ShareDialog shareDialog;
            final EditText nameInput;
            final int mode;
            final EditText emailInput;
            final Dialog dialog;

            SaveNameClickListener(ShareDialog sharedialog, EditText edittext, int i, EditText edittext1, Dialog dialog1) {
                shareDialog=sharedialog;
                nameInput = edittext;
                mode = i;
                emailInput = edittext1;
                dialog = dialog1;
            }

            @Override
            public void onClick(View v) {
                String username = nameInput.getText().toString();
                if (shareDialog.adapter.nameAvailable && username.contentEquals(shareDialog.adapter.userName)) {
                    // Clearing lastCheckedName stops the watcher in a later dialog from restoring
                    // OK for this name.
                    shareDialog.adapter.lastCheckedName = null;
                    // Mode 1 takes the email from the field only when the field is visible, then
                    // validates it. On a server result of 1 it stores the email and username
                    // locally and moves on to the mode 2 model-name dialog; any other result means
                    // the email is in use. Mode 2 closes the dialog and shares.
                    if (mode == 1) {
                        if (emailInput.getVisibility() == View.VISIBLE) {
                            shareDialog.adapter.email = emailInput.getText().toString();
                        }
                        if (new EmailValidator().isValid(shareDialog.adapter.email)) {
                            String bgServerUrl = shareDialog.state.getServiceUrl() + "/user/updateEmail?uid=" + shareDialog.state.getSelectedModelId() + "&&email=" + encodeParam(shareDialog.adapter.email) + "&&userName=" + encodeParam(shareDialog.adapter.userName);
                            Log.d(shareDialog.adapter.logTag, "Email URL : " + bgServerUrl);
                            String bgResponseFromServer = CallService.getBgServerData(shareDialog.activity, bgServerUrl);
                            Log.d(shareDialog.adapter.logTag, "Email RESULT : "+bgResponseFromServer);
                            if (StringUtils.isNotEmpty(bgResponseFromServer)) {
                                int result = RMUtility.getInt(bgResponseFromServer.trim());
                                if (result == 1) {
                                    shareDialog.userInfo.updateEmail(shareDialog.adapter.email, shareDialog.adapter.userName);
                                    dialog.dismiss();
                                    shareDialog.showNameInputDialog(2);
                                } else {
                                    DialogHelper.showDialog(shareDialog.activity, shareDialog.adapter.resources.getString(R.string.emailAlreadyInUse), false, shareDialog.state);
                                }
                            }
                        } else {
                            DialogHelper.showDialog(shareDialog.activity, shareDialog.adapter.resources.getString(R.string.emailValidationError), false, shareDialog.state);
                        }
                    } else {
                        dialog.dismiss();
                        shareDialog.shareToCommunityGallery();
                    }
                } else {
                    shareDialog.adapter.statusText.setVisibility(View.GONE);
                    shareDialog.adapter.nameAvailable = false;
                    nameInput.setError(shareDialog.adapter.getResources().getString(R.string.nameValidationError));
                }
            }
        }
    }
}

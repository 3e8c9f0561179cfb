/*
 * Shows the locally stored 3D pottery models in a grid and routes each tap to the material screen,
 * a model viewer or the AR screen, depending on the gallery type read from the fragment arguments.
 * In gallery types 3 and 4 a long press opens an action dialog whose rows all come back to
 * onClick, using the model fields that the long press filled in. Publishing a model chains several
 * steps: ShareDialog, then NameCheckListener, then CheckDataTask calling back into
 * checkDataResponse, then NameTextWatcher and ConfirmListener, and finally saveSharedModel queues
 * the request for the server. onCreateView must run first because it sets the static globalState
 * and database and the model query, while onResume rebuilds the adapter each time the page
 * returns. The one progressDialog field holds whichever dialog was opened most recently, so any
 * dismiss call closes only that latest dialog.
 */
package com.sylanex.android.pottery.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenor.sylanex.common.util.RMUtility;
import com.bumptech.glide.Glide;
import com.sylanex.android.filament.textured.PbrThreedSolomodelView;
import com.sylanex.android.pottery.AR.targets.UserDefinedTargets;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.FacebookActivity;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.activities.LoginActivity;
import com.sylanex.android.pottery.activities.Make3DSelectMaterialActivity;
import com.sylanex.android.pottery.activities.PGSoloModelViewActivity;
import com.sylanex.android.pottery.activities.PersonalGalleryActivity;
import com.sylanex.android.pottery.adapters.GalleryAdapter;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.database.ProductionDao2;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.socialnetworks.TwitterLoginActivity;
import com.sylanex.android.pottery.socialnetworks.TwitterPoster;
import com.sylanex.android.pottery.util.CheckDataTask;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.EmailValidator;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.UiMessages;
import com.sylanex.wheel.PaintWheelActivity;

import org.apache.commons.lang3.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class ModelGalleryFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, CheckDataTask.CheckDataCallback {
    /**
     * Status line of the share detail dialog. showShareDialog binds it, and both checkDataResponse
     * and NameTextWatcher write to it.
     */
    TextView statusText;
    HomeActivity homeActivity;
    /**
     * Loaded from the first user-table row in showUserInfoDialog. NameCheckListener later
     * overwrites userName with the typed name, and saveSharedModel sends that value as the model
     * name.
     */
    String userName, email;
    String logTag = "PG3DModelsFragment";
    /**
     * Request code for the FacebookActivity launch. onActivityResult only reacts to code 2, so
     * this result is never handled there.
     */
    private int shareRequestCode = 1;
    /**
     * A single builder serves the Twitter caption, delete confirmation and share detail dialogs.
     * Each caller calls setView before create, so every dialog gets its own layout.
     */
    AlertDialog.Builder dialogBuilder;
    PotteryUtil appUtils;
    Resources resources;
    /**
     * Holds the last name the server reported as free. NameTextWatcher uses it to restore the
     * confirm button without a second check, and ConfirmListener clears it once the name is
     * confirmed.
     */
    String savedName;
    /**
     * Set only by checkDataResponse and cleared on a rejected name. ConfirmListener refuses to
     * proceed unless it is true.
     */
    boolean nameAvailable;
    /**
     * Static so the static nested listeners can read it. showShareDialog sets 1 when a user name
     * is being chosen and 2 when a model name is being chosen.
     */
    static int shareMode;
    /**
     * Static and assigned in onCreateView. The nested static classes read it directly, so it must
     * be set before any share dialog opens.
     */
    static RMGlobalState globalState;
    /**
     * Bound by showShareDialog to the share dialog's confirm button. checkDataResponse shows it on
     * a free name and NameTextWatcher hides it on every edit.
     */
    Button confirmButton;
    /**
     * Static handle taken from globalState in onCreateView. The delete flow and saveSharedModel
     * create their DAOs on it.
     */
    static SQLiteDatabase database;
    private TextView titleText;

    /**
     * Texture count of the long-pressed model, read from the paint preview table and passed to
     * PaintWheelActivity. It keeps its previous value when no preview row exists.
     */
    private int textureCount;
    private FileOutputStream fileStream;
    /**
     * Set on long press to the variant-2 thumbnail and the model's .obj file. The make action
     * requires both files to exist.
     */
    private File thumbnailFile, objFile;
    /**
     * selectedModelId is the long-pressed model. modelId is the tapped model, or the model sent to
     * AR, and launchAR reads it. materialId is the preview row found by paint name.
     */
    private int selectedModelId, modelId, materialId;
    /**
     * objName ends up equal to paintName, so the model file checked is paintName plus ".obj" in
     * the models3d folder.
     */
    private String paintName, objName;
    private String modelKeywords;
    /**
     * Reused for the wait spinner, the long-press action sheet, the Twitter caption dialog and the
     * delete confirmation. Assigning a new dialog drops the reference to the old one, so only the
     * latest can be dismissed through this field.
     */
    private Dialog progressDialog;
    private GalleryAdapter adapter;
    private Context context;
    private GridView gridView;
    /**
     * Read from the "GALLERY" argument. Type 2 opens the material screen, 3 and 4 open the viewer
     * and allow long press, and 5 opens AR. Types 1 to 5 each get a title in onResume.
     */
    private int galleryType;
    private LocalModelAdapter modelQuery;

    /**
     * Launches AR at once when the camera is already granted. Otherwise it asks with request code
     * 2, and onRequestPermissionsResult resumes with launchAR once the user grants it.
     */
    private void startArWithPermission() {
        Log.d("CAMERA", "Inside Check Camera");
        if (hasCameraPermission()) {
            Log.d("CAMERA", "Inside Check Camera ,check permission true");
            launchAR();
        } else {
            requestCameraPermission();
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this.getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns a new bitmap the size of the base, with the overlay centred horizontally and its top
     * edge at base height / 3.5. For an 800x600 base and a 500-wide overlay, x = 400 - 250 = 150
     * (integer division) and y = 600 / 3.5 ≈ 171.4. Any part of the overlay that falls outside the
     * base is clipped.
     */
    private Bitmap overlayBitmap(Bitmap bitmap, Bitmap overlay) {
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        canvas.drawBitmap(overlay, (bitmap.getWidth() / 2) - (overlay.getWidth() / 2), (float) (bitmap.getHeight()) / 3.5f, null);
        return bmOverlay;
    }

    /**
     * Reads the model_keywords column for the model. When there are several rows, the last row's
     * value wins. Returns null when there are no rows or when the query throws.
     */
    private String getModelKeywords(int modelId) {
        String modelKeyword = null;
        try {
            Cursor cursor = modelQuery.queryModelKeywords(modelId);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    modelKeyword = cursor.getString(cursor
                            .getColumnIndex("model_keywords"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelKeyword;
    }

    /**
     * A new adapter is built so the grid queries the models again. The delete flow calls this
     * after a removal so the deleted model disappears.
     */
    private void refreshAdapter() {
        adapter = new GalleryAdapter(getActivity(), "MODELS_3D");
        gridView.setAdapter(adapter);
    }

    // Encodes a value for use in a query string.
    private static String encodeQueryParam(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so returning the unencoded
            // value happens only in that unexpected case.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("Permission", "onRequestPermissionsResult: " + "in LG3DModelFragment executed :");
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SocialHelper.startRegistration(this.getActivity());
            } else {
                // The user_name string is inserted into the user_name_ask format to build the
                // message shown when the accounts permission is denied.
                String message = String.format(resources.getString(R.string.user_name_ask), resources.getString(R.string.user_name));
                DialogHelper.showDialog(getActivity(), message, false,
                        globalState);
            }
        }
        if (requestCode == 3) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareModelImage();
            } else {
                DialogHelper.showDialog(getActivity(),
                        resources.getString(R.string.snapshot_not_allowed), false, globalState);
            }

        }
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchAR();
            } else {
                Log.d("CAMERA", "Inside OnRequestPermission else");
                DialogHelper.showDialog(getContext(), getResources().getString(R.string.camera_permission_denied_message), false, globalState);
            }
        }
    }

    private void requestCameraPermission() {
        Log.d("CAMERA", "Inside requestPermission");

        // The wait or action dialog is closed before the system permission prompt appears, so it
        // does not stay on screen above or behind it.
        progressDialog.dismiss();

        // The rationale snackbar appears only when the platform says a rationale is due, typically
        // after an earlier denial. The request is made in either case.
        if (ActivityCompat
                .shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content),
                    getResources().getString(R.string.permission_camera_rationale));
        }
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 2);
        Log.d("CAMERA", "Inside requestPermission, requesting");

    }

    /**
     * Sets the longer side to maxSize and keeps the aspect ratio, scaling up or down as needed.
     * For 1000x500 with maxSize 500, the ratio is 2, so the result is 500x250. A square image has
     * ratio 1 and takes the else branch, giving maxSize x maxSize. For 400x800 with maxSize 800,
     * the result is 400x800.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float ratio = (float) width / height;

        if (ratio > 1) {
            width = maxSize;
            height = (int) (maxSize / ratio);
        } else {
            height = maxSize;
            width = (int) (maxSize * ratio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Loads the stored user name and email into the fragment fields, then shows a confirm dialog
     * whose OK button hands off to ShareDialog. An empty user table makes moveToFirst fail, and
     * the following getString throws. The info-row caller catches that exception.
     */
    public void showUserInfoDialog(final int modelId, final Activity activity, final RMGlobalState rmGlobalState) {
        final UserInfoTable userTable = new UserInfoTable(rmGlobalState.getDatabase());
        Cursor cursor = userTable.getUsernameAndEmail();
        cursor.moveToFirst();
        userName = cursor.getString(cursor.getColumnIndex("username"));
        email = cursor.getString(cursor.getColumnIndex("email"));
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.confirm_dialog, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        final TextView messageText = view.findViewById(R.id.confirm_text);
        messageText.setText(R.string.publish_message);
        final Button okButton = view.findViewById(R.id.ok_button);
        final Button declineButton = view.findViewById(R.id.cancel_button);


        // ShareDialog receives the alert so it can dismiss it before opening the next step.
        okButton.setOnClickListener(new ShareDialog(this, dialog, rmGlobalState, userTable, modelId));
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    void launchAR() {
        Log.d("CAMERA", "Inside Launch AR");
        try {
            // OBJ_FILE and MODEL_ID are written with commit, which is synchronous, before the AR
            // activity starts, so the values are stored by the time it launches. The intent also
            // carries MODEL_ID.
            SharedPreferences.Editor editor = PotteryUtil.getPreferencesEditor();
            editor.putString("OBJ_FILE", objName);
            editor.putInt("MODEL_ID", modelId);
            editor.commit();

            RMGlobalState.cachedModelName = objName;
            Intent intent = new Intent(getContext(), UserDefinedTargets.class);
            intent.putExtra("MODEL_ID", modelId);
            globalState.setDisplayMode(modelId);
            startActivity(intent);

        } catch (final Exception e) {
            e.printStackTrace();
            DialogHelper.dismissDialog(progressDialog);
            DialogHelper.showDialog(getActivity(),
                    getResources().getString(R.string.download_files_first), false, globalState);
        }
    }

    public Bitmap loadBitmapFromUrl(String src) {
        InputStream in = null;
        BufferedInputStream buf = null;
        Bitmap bm = null;
        try {
            URL url = new URL(src);
            URLConnection conn = url.openConnection();

            conn.connect();
            in = conn.getInputStream();

            buf = new BufferedInputStream(in, 8192);
            bm = BitmapFactory.decodeStream(buf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    /**
     * The target fragment receives MODEL_ID and GALLERY as arguments and replaces the content of
     * R.id.frame. Adding the transaction to the back stack lets Back return to this gallery.
     */
    public void replaceWithFragment(Fragment fragment, int modelId, int galleryType) {
        final Bundle args = new Bundle();
        args.putInt("MODEL_ID", modelId);
        args.putInt("GALLERY", galleryType);
        fragment.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
        transaction.replace(R.id.frame, fragment);
        transaction.commit();
    }

    /**
     * Looks up the model row, decodes its variant-4 thumbnail from app storage, turns it into PNG
     * bytes and decodes them again, then watermarks and scales the result before handing it to
     * SocialHelper. Only Resources.NotFoundException is caught here.
     */
    public void shareModelImage() {
        try {
            Cursor frameCursor;
            frameCursor = modelQuery.getModelById(selectedModelId);
            frameCursor.moveToFirst();
            int frameId = frameCursor.getInt(frameCursor.getColumnIndex("model_id"));
            Bitmap bitmap;
            byte[] bitmapArr = null;
            String modelThumbnailPath = getActivity().getFilesDir()
                    + File.separator
                    + PotteryUtil.buildModelFileName(frameId, 4);

            Log.d("GalleryAdapter", modelThumbnailPath + "");
            bitmap = BitmapFactory.decodeFile(modelThumbnailPath);
            if (bitmap != null) {
                bitmapArr = appUtils.bitmapToPngBytesOrNull(bitmap);
            }
            InputStream inputStream = new ByteArrayInputStream(bitmapArr);
            Bitmap shareBitmap = BitmapFactory.decodeStream(inputStream);
            final Bitmap waterMarkBitmap = appUtils.addWatermark(shareBitmap);
            final Bitmap scaledBitmap = appUtils.scaleBitmap(waterMarkBitmap, waterMarkBitmap.getWidth(), waterMarkBitmap.getHeight());

            SocialHelper.shareBitmap(scaledBitmap, getActivity());

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    void shareToTwitter() {
        try {
            // Without a saved token, the login screen starts with request code 2. onActivityResult
            // calls this method again after RESULT_OK, and by then the token exists, so the else
            // branch runs.
            if (!(TwitterLoginActivity.hasSavedToken(getActivity()))) {
                Intent in = new Intent(getActivity(), TwitterLoginActivity.class);
                in.putExtra("addTwitter", true);
                startActivityForResult(in, 2);
            } else {
                try {

                    Cursor cursor = modelQuery.getModelById(selectedModelId);
                    cursor.moveToFirst();
                    int modelId = cursor.getInt(cursor.getColumnIndex("model_id"));
                    String modelThumbnailPath = getActivity().getFilesDir()
                            + File.separator
                            + PotteryUtil.buildModelFileName(modelId, 4);

                    Log.d("GalleryAdapter", modelThumbnailPath + "");
                    Bitmap bitmap;
                    byte[] bitmapArr = null;
                    bitmap = BitmapFactory.decodeFile(modelThumbnailPath);
                    if (bitmap != null) {
                        bitmapArr = appUtils.bitmapToPngBytesOrNull(bitmap);
                    }
                    // A missing or undecodable variant-4 thumbnail stops the share and tells the
                    // user to download the files first.
                    if (bitmapArr == null) {
                        DialogHelper.showDialog(getActivity(),
                                getResources().getString(R.string.download_files_first), false, globalState);
                        return;
                    }
                    String modelName = cursor.getString(cursor.getColumnIndex("model_name"));
                    Bitmap bm = BitmapFactory.decodeByteArray(bitmapArr, 0, bitmapArr.length);
                    final Bitmap waterMarkBitmap = appUtils.addWatermark(bm);
                    final Bitmap scaledBitmap = appUtils.scaleBitmap(waterMarkBitmap, waterMarkBitmap.getWidth(), waterMarkBitmap.getHeight());
                    // The PNG is written to the cache directory under the model name, so sharing
                    // the same model again overwrites the file.
                    final File modelFile = new File(getActivity().getCacheDir(), modelName);
                    fileStream = new FileOutputStream(modelFile);
                    // PNG is lossless, so the quality value of 100 is ignored by the encoder.
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
                    fileStream.flush();
                    fileStream.close();
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View view = inflater.inflate(R.layout.share_dialog,
                            null);
                    dialogBuilder.setView(view);
                    captionInput = view
                            .findViewById(R.id.share_caption);
                    postButton = view
                            .findViewById(R.id.post_dialog_cancel);
                    cancelButton = view
                            .findViewById(R.id.post_dialog_ok);
                    // The caption dialog is kept in progressDialog so the post and cancel handlers
                    // can close it.
                    progressDialog = dialogBuilder.create();
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    postButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressDialog.dismiss();
                            // The caption dialog is replaced by a wait spinner, and the post
                            // callback dismisses that spinner when the upload reports back.
                            progressDialog = DialogHelper.showProgressDialog(getActivity(), getString(R.string.nwait));
                            String captionText = captionInput.getText().toString();

                            TwitterPoster.share(getActivity(), getActivity(), modelFile, captionText + "\n" + getString(R.string.share_text), new TwitterPoster.PostCallback() {
                                @Override
                                public void onResult(Boolean iscompleted) {
                                    DialogHelper.dismissDialog(progressDialog);
                                    Log.d(logTag, "----------------response----------------" + iscompleted);
                                    // Boolean.TRUE.equals treats a null result as a failure
                                    // instead of throwing on unboxing.
                                    if (Boolean.TRUE.equals(iscompleted))
                                        UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), getString(R.string.info_snapped_success));
                                    else
                                        UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), getString(R.string.failed_model_share));
                                }
                            });
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.dismissDialog(progressDialog);
                        }
                    });

                } catch (Exception e) {
                    Log.d(logTag, e.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Button cancelButton;
    private Button postButton;
    private EditText captionInput;

    @Override
    public void checkDataResponse(int result) {
        statusText.setVisibility(View.VISIBLE);
        if (result == 0) {
            Log.d(logTag, "Result  : " + result);
            nameAvailable = true;
            // Remembering the checked name lets NameTextWatcher restore the confirm button if the
            // user edits the field and types the same name back.
            savedName = userName;
            confirmButton.setVisibility(View.VISIBLE);
            if (shareMode == 1)
                statusText.setText(getResources().getString(R.string.name_user_multi_text));
            else
                statusText.setText(getResources().getString(R.string.name_available));
            statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGreenText));
        } else {
            nameAvailable = false;
            if (shareMode == 1) {
                statusText.setText(getResources().getString(R.string.name_already_exists));

            } else {
                statusText.setText(getResources().getString(R.string.model_name_already_exists));

            }
            statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tap listener is attached for every gallery type. Long press is added below only for
        // types 3 and 4.
        if (gridView != null) {
            gridView.setOnItemClickListener(this);
        }


        if (galleryType == 4 || galleryType == 3) {
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long id) {
                    // The adapter's current cursor supplies the row. A null cursor or a position
                    // past its rows consumes the long press and does nothing else.
                    final Cursor cursor = adapter.queryCursor();
                    if (cursor == null) {
                        // Returning true marks the long press as handled, so the grid does not
                        // also deliver a tap for it.
                        return true;
                    }
                    if (position >= cursor.getCount()) {
                        return true;
                    }
                    globalState.vibrate2();
                    globalState.playClick(R.raw.bell);
                    cursor.moveToPosition(position);
                    selectedModelId = cursor.getInt(cursor.getColumnIndex("model_id"));
                    // The paint1 column gives the paint name, and materialId is looked up in the
                    // paint preview table by that name.
                    paintName = cursor.getString(cursor.getColumnIndex("paint1"));
                    PaintPreviewModelDao paintPreviewDb = new PaintPreviewModelDao(globalState.getDatabase());
                    materialId = paintPreviewDb.getModelIdByName(paintName);
                    Cursor modelCursor = paintPreviewDb.getModelById(selectedModelId);
                    if (modelCursor != null && modelCursor.getCount() > 0) {
                        modelCursor.moveToFirst();
                        textureCount = modelCursor.getInt(modelCursor.getColumnIndex("texture_count"));
                    }
                    modelKeywords = cursor.getString(cursor.getColumnIndex("model_keywords"));
                    Log.d("Item Long Click", modelKeywords);
                    // objName first takes the keyword value but is overwritten with paintName
                    // below. For paintName "vase", the checked file is models3d/vase.obj.
                    objName = getModelKeywords(selectedModelId);
                    globalState.setDisplayMode(selectedModelId);
                    globalState.setPendingText(globalState.getFilesDir().getAbsolutePath()
                            + File.separator);
                    RMGlobalState.currentScreen = paintName;
                    RMGlobalState.cachedModelName = paintName;
                    Log.d("Item Long Click", objName);

                    // The variant-2 thumbnail path is kept in a field so the make action can check
                    // that it exists later.
                    String thumbnailPath = context.getFilesDir()
                            + File.separator
                            + PotteryUtil.buildModelFileName(selectedModelId, 2);
                    thumbnailFile = new File(thumbnailPath);

                    String modelPath = globalState.getFilesDir().getAbsolutePath() + File.separator + "models3d";
                    objName = paintName;
                    objFile = new File(modelPath, objName + ".obj");
                    // A new action sheet dialog is built on each long press and stored in
                    // progressDialog. Its rows dismiss it through that field.
                    progressDialog = new Dialog(getActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    progressDialog.setContentView(R.layout.dialog_3dmodels_galaxy);

                    final LinearLayout informationView = progressDialog.findViewById(R.id.layout_3d_info);
                    final TextView informationText = progressDialog.findViewById(R.id.text_information);
                    final ImageView iconLock = progressDialog.findViewById(R.id.icon_lock);
                    LinearLayout makePottery = progressDialog.findViewById(R.id.layout_make_model);
                    LinearLayout sendPottery = progressDialog.findViewById(R.id.layout_send_model);
                    LinearLayout paintPottery = progressDialog.findViewById(R.id.layout_paint_model);
                    LinearLayout sharePottery = progressDialog.findViewById(R.id.layout_share_modeltest);
                    LinearLayout deletePottery = progressDialog.findViewById(R.id.layout_delete_model);
                    LinearLayout arPottery = progressDialog.findViewById(R.id.layout_ar);
                    View sendPotteryBorder = progressDialog.findViewById(R.id.view_border5);

                    objName = paintName;

                    // The send row and its border are hidden in both long-press gallery types.
                    sendPottery.setVisibility(View.GONE);
                    sendPotteryBorder.setVisibility(View.GONE);
                    progressDialog.show();

                    // Workshop models in type 3 get their own icon and message in the info row.
                    if (galleryType == 3) {
                        Glide.with(getActivity()).load(R.drawable.ic_workshop_model).into(iconLock);
                        informationText.setText(getResources().getString(R.string.workshop_model_message));

                    }

                    // Every row uses the fragment as its listener, so onClick branches on the
                    // row's view id.
                    informationView.setOnClickListener(ModelGalleryFragment.this);
                    makePottery.setOnClickListener(ModelGalleryFragment.this);
                    deletePottery.setOnClickListener(ModelGalleryFragment.this);
                    sendPottery.setOnClickListener(ModelGalleryFragment.this);
                    paintPottery.setOnClickListener(ModelGalleryFragment.this);
                    sharePottery.setOnClickListener(ModelGalleryFragment.this);
                    arPottery.setOnClickListener(ModelGalleryFragment.this);
                    return true;
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 comes from the Twitter login screen. On RESULT_OK the share is retried, and this
        // time a saved token is present.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                shareToTwitter();
            }
        }

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id across the long-press action sheet and the share option rows. Each
        // branch except the share-test one catches its own exceptions, so a failure in one action
        // does not reach the others.
        switch (v.getId()) {
            case R.id.layout_make_model:
                try {
                    globalState.vibrate2();
                    globalState.playClick(R.raw.bell);
                    DialogHelper.dismissDialog(progressDialog);

                    PotteryUtil.getModel3DPaintUtil(selectedModelId, false);
                    // Both the variant-2 thumbnail and the .obj file recorded at long press must
                    // exist before the material screen can open. Otherwise the user is asked to
                    // download the files first.
                    if (thumbnailFile.exists() && objFile.exists()) {
                        try {
                            replaceWithFragment(new Make3DSelectMaterialActivity(), selectedModelId, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        DialogHelper.dismissDialog(progressDialog);
                        DialogHelper.showDialog(getActivity(),
                                getResources().getString(R.string.download_files_first), false, globalState);
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_paint_model:
                try {
                    globalState.vibrate2();
                    globalState.playClick(R.raw.bell);
                    DialogHelper.dismissDialog(progressDialog);
                    // The wait spinner stays up while the paint screen starts. onResume dismisses
                    // it when the user comes back.
                    progressDialog = DialogHelper.showProgressDialog(
                            getActivity(), getString(R.string.nwait));

                    Intent paintComputerIntent = new Intent();
                    globalState.setSelectedIndex(4);
                    globalState.setRenderStatus(3);
                    // The selected model id goes into global state as well as the intent extras
                    // before the paint screen starts.
                    globalState.setDisplayMode(selectedModelId);

                    paintComputerIntent.setClass(getActivity(),
                            PaintWheelActivity.class);
                    paintComputerIntent.putExtra("texture_count", textureCount);
                    paintComputerIntent.putExtra("selected3dModel", materialId);
                    paintComputerIntent.putExtra("texture", paintName);
                    startActivity(paintComputerIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_share_model:
                try {
                    globalState.vibrate2();
                    globalState.playClick(R.raw.bell);
                    Intent sharePotteryIntent = new Intent(getActivity(), FacebookActivity.class);
                    sharePotteryIntent.putExtra("MODEL_ID", selectedModelId);
                    sharePotteryIntent.putExtra(FacebookActivity.SHARE_IMAGE, true);
                    startActivityForResult(sharePotteryIntent, shareRequestCode);
                    DialogHelper.dismissDialog(progressDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_ar:
                try {
                    globalState.vibrate2();
                    globalState.playClick(R.raw.bell);
                    // launchAR reads modelId, so the long-pressed id is copied into it before the
                    // permission check.
                    modelId = selectedModelId;
                    startArWithPermission();
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.ar_context_failure));
                }
                break;
            case R.id.layout_delete_model:
                // A confirmation dialog comes first. On OK, deletion is refused when the model has
                // bids and either has a production status row or has opened bids. A model with no
                // bids at all, or with bids but neither of those, is removed.
                try {
                    globalState.vibrate2();
                    globalState.playClick(R.raw.bell);
                    DialogHelper.dismissDialog(progressDialog);
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    final View view = inflater.inflate(R.layout.confirm_dialog, null);
                    dialogBuilder.setView(view);
                    progressDialog = dialogBuilder.create();
                    progressDialog.setCancelable(false);
                    progressDialog.getWindow().getAttributes().windowAnimations = R.style.materialSlideUpDialog;
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    progressDialog.show();
                    final TextView textView = view.findViewById(R.id.confirm_text);
                    textView.setText(R.string.delete_model_message);
                    final Button okButton = view.findViewById(R.id.ok_button);
                    final Button declineButton = view.findViewById(R.id.cancel_button);

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globalState.vibrate2();
                            globalState.playStart(R.raw.bell2);
                            progressDialog.dismiss();
                            BidRequestDao bidRequestDao = new BidRequestDao(database);
                            Cursor bidCursor = bidRequestDao.getByModelId(selectedModelId);
                            // The production and opened-bid checks run only when at least one bid
                            // row exists for the model.
                            if (bidCursor != null && bidCursor.getCount() > 0) {
                                ProductionDao2 productionDao = new ProductionDao2(database);
                                Cursor productionCursor = productionDao.getLatestStatusByModel(selectedModelId);
                                Log.d(logTag, "Model Id sent to production query " + selectedModelId);
                                Log.d(logTag, "Cursor Count of RmProduction : " + productionCursor.getCount());
                                if (productionCursor != null && productionCursor.getCount() != 0) {
                                    DialogHelper.showDialog(context, resources.getString(R.string.model_in_production), false, globalState);
                                    Log.d(logTag, "Production : modelID : " + selectedModelId);
                                } else {
                                    Cursor bidAcceptedCursor = bidRequestDao.getOpenedForModel(selectedModelId);
                                    Log.d(logTag, "Bid Accpted cursor count : " + bidAcceptedCursor.getCount());
                                    if (bidAcceptedCursor != null && bidAcceptedCursor.getCount() != 0) {
                                        DialogHelper.showDialog(context, resources.getString(R.string.bids_accepted), false, globalState);
                                    } else {
                                        removeModel(selectedModelId);
                                        Log.d("ELSE", "1st Else");
                                    }
                                }
                            } else {
                                removeModel(selectedModelId);
                                Log.d("ELSE", "2nd Else");
                            }
                        }

                        // Deletes the model's files and its row. When the row delete reports a
                        // nonzero count, a DELETE_MODEL request is queued with id = current max id
                        // + 1, so a max of 41 gives 42 and an empty table gives 1. The snackbar
                        // and grid refresh run in either case.
                        private void removeModel(int selectedModelId) {
                            PotteryUtil utils = new PotteryUtil();
                            utils.deleteAllModelFiles(selectedModelId);
                            int r = new LocalModelAdapter(database, context).deleteModel(selectedModelId);
                            if (r != 0) {
                                // Queue the deletion for the server
                                ClientQueueDao clientQueueTable = new ClientQueueDao(database);
                                Cursor maxIdCursor = clientQueueTable.getMaxId();
                                int clientRequestId = 1;
                                if (maxIdCursor.moveToFirst()) {
                                    clientRequestId += maxIdCursor.getInt(0);
                                }
                                // The queue type is parsed from getSelectedModelId, which must
                                // hold a numeric string or parseInt throws.
                                int queueType = Integer.parseInt(globalState.getSelectedModelId());
                                clientQueueTable.insertEntry(clientRequestId, queueType, 6, "DELETE_MODEL");

                                QueParamsDao modelParamsTable = new QueParamsDao(database);
                                // The model id travels as a queue parameter keyed by the new
                                // request id.
                                modelParamsTable.insertParam(clientRequestId, "MODEL_ID", String.valueOf(selectedModelId));
                                if (maxIdCursor != null) {
                                    if (!maxIdCursor.isClosed())
                                        maxIdCursor.close();
                                }
                            }
                            UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), resources.getString(R.string.model_delete_message));
                            refreshAdapter();
                        }
                    });

                    declineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globalState.playStart(R.raw.bell2);
                            progressDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_3d_info:
                // Publishing is offered only in types 3 and 4. A linked social network leads to
                // the publish confirmation. Otherwise a TO_LOGIN_NEXT_FRAGMENT marker is committed
                // to preferences before the LoginActivity fragment is shown.
                try {
                    globalState.vibrate2();
                    globalState.playClick(R.raw.bell);
                    if (galleryType == 3 ||
                            galleryType == 4) {
                        if (globalState.hasSocialNetwork()) {
                            DialogHelper.dismissDialog(progressDialog);
                            globalState.vibrate2();
                            globalState.playStart(R.raw.bell2);
                            try {
                                showUserInfoDialog(selectedModelId, getActivity(), globalState);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d(logTag, e.toString());
                            }
                        } else {
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("TO_LOGIN_NEXT_FRAGMENT", "TO_LOGIN_PERSONAL_FRAGMENT");
                            editor.commit();
                            homeActivity.showFragment(new LoginActivity());
                        }
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_share_image:
                // With a linked social network, the image is shared once storage write is granted,
                // otherwise it is requested with code 3. Without one, registration starts directly
                // below API 23. From API 23 on it first needs GET_ACCOUNTS, requested with code 1,
                // because those versions grant permissions at runtime.
                try {
                    globalState.vibrate2();
                    globalState.playClick(R.raw.bell);
                    DialogHelper.dismissDialog(progressDialog);
                    if (globalState.hasSocialNetwork()) {
                        if (PotteryUtil.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            shareModelImage();
                        else
                            appUtils.requestPermission(getActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
                    } else {
                        if (Build.VERSION.SDK_INT < 23) {
                            SocialHelper.startRegistration(getActivity());
                        } else {
                            if (PotteryUtil.checkPermission(getActivity(), Manifest.permission.GET_ACCOUNTS))
                                SocialHelper.startRegistration(getActivity());
                            else
                                appUtils.requestPermission(getActivity(),
                                        Manifest.permission.GET_ACCOUNTS, 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_share_modeltest: {
                // Builds a promotional image by placing the model's variant-4 thumbnail, scaled so
                // its longer side is 500, onto the test drawable scaled to 800. It writes the
                // result as a PNG to the external cache and offers it through the share chooser.
                globalState.vibrate2();
                globalState.playClick(R.raw.bell);
                DialogHelper.dismissDialog(progressDialog);
                // A zero id means no model has been long-pressed yet, so a toast is shown and
                // nothing more happens.
                if (selectedModelId == 0) {
                    Toast.makeText(context, "modelId is zero", Toast.LENGTH_SHORT).show();
                    return;
                }
                int window_width = 500;
                String modelFileName = PotteryUtil.buildModelFileName(selectedModelId, 4);
                Bitmap out = loadBitmapFromUrl("file://" + context.getFilesDir() + File.separator + modelFileName);
                if (out == null) {
                    Toast.makeText(context, "bitmap not found", Toast.LENGTH_LONG).show();
                    return;
                }
                out = scaleBitmap(out, window_width);
                Bitmap test = BitmapFactory.decodeResource(getResources(), R.drawable.test);
                test = scaleBitmap(test, 800);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        // Allows sharing a file:// uri on newer platforms
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                File cachePath = context.getExternalCacheDir();

                File cacheFile = new File(cachePath, modelFileName);
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(cacheFile);
                    Bitmap overBitmap = overlayBitmap(test, out);
                    // A false return from compress is turned into an IOException so it follows the
                    // same cleanup path. The quality of 0 has no effect on PNG output.
                    if (!overBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream)) {
                        throw new IOException("compress failed");
                    }
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The stream is closed here as well because the throw may skip the close calls
                    // in the try block.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    Toast.makeText(context, R.string.failed_model_share, Toast.LENGTH_LONG).show();
                    // Leaving the switch skips the share intent when the image could not be
                    // written.
                    break;
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + cacheFile));
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, "Look at my awesome Creation"));
                break;
            }
            case R.id.layout_share_status:
                // Routes to shareToTwitter, which either logs in first or shows the caption
                // dialog.
                try {
                    globalState.vibrate2();
                    globalState.playClick(R.raw.bell);
                    DialogHelper.dismissDialog(progressDialog);
                    shareToTwitter();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        globalState = RMGlobalState.getInstance();
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        context = getActivity();
        homeActivity = (HomeActivity) getActivity();
        Log.d("PGPotteryModelsFragment", "onCreateView");
        appUtils = new PotteryUtil();
        dialogBuilder = new AlertDialog.Builder(getActivity());
        try {
            resources = getActivity().getResources();
            database = globalState.getDatabase();
            modelQuery = new LocalModelAdapter(database, getActivity().getApplicationContext());
            gridView = view.findViewById(R.id.gallery_list);
            titleText = view.findViewById(R.id.gallery_text);
            titleText.setText(R.string.title_activity_labelwheel);
            LinearLayout sharedBlock = view.findViewById(R.id.mainLayout);
            LinearLayout personalBlock = view.findViewById(R.id.personalGallery);
            TextView sharedText = view.findViewById(R.id.shared_3d);
            TextView personText = view.findViewById(R.id.personal_text);
            // The two tab blocks get contrasting backgrounds and text colours, and tapping the
            // shared block moves the pager to page 0.
            personalBlock.setBackground(getActivity().getResources().getDrawable(R.drawable.gray_radius));
            sharedBlock.setBackground(getActivity().getResources().getDrawable(R.drawable.white_radius));
            personText.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
            sharedText.setTextColor(getActivity().getResources().getColor(R.color.colorGrayText));
            sharedBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalGalleryActivity.viewPager.setCurrentItem(0);
                }
            });

            getActivity().getIntent();
            Bundle extras = getArguments();
            galleryType = extras.getInt("GALLERY");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes whichever dialog progressDialog still holds, so no dialog window outlives the
        // fragment.
        DialogHelper.dismissDialog(progressDialog);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        try {
            globalState.vibrate2();
            globalState.playClick(R.raw.bell);
            final Cursor cursor = adapter.queryCursor();
            if (cursor == null) {
                return;
            }
            Log.d("CursorCount", cursor.getCount() + "");
            if (position >= cursor.getCount()) {
                return;
            }
            progressDialog = DialogHelper.showProgressDialog(getActivity(), getString(R.string.nwait));
            cursor.moveToPosition(position);
            modelId = cursor.getInt(cursor.getColumnIndex("model_id"));
            String paintName = cursor.getString(cursor.getColumnIndex("paint1"));
            Log.d("Item Click", modelId + "");
            Log.d("Item Click", (cursor.getString(cursor.getColumnIndex("model_keywords"))));
            objName = getModelKeywords(modelId);

            globalState.setDisplayMode(modelId);
            globalState.setPendingText(globalState.getFilesDir().getAbsolutePath() + File.separator);
            RMGlobalState.currentScreen = paintName;
            RMGlobalState.cachedModelName = paintName;
            Log.d("Item Click", objName);
            String thumbnailPath = context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 2);
            File thumbnailFile = new File(thumbnailPath);
            String modelPath = globalState.getFilesDir().getAbsolutePath() + File.separator + "models3d";
            objName = paintName;
            File objFile = new File(modelPath, objName + ".obj");
            // If either file is missing, the spinner is closed and the user is told to download
            // the files first.
            if (!thumbnailFile.exists() || !objFile.exists()) {
                DialogHelper.dismissDialog(progressDialog);
                DialogHelper.showDialog(getActivity(),
                        getResources().getString(R.string.download_files_first), false, globalState);
                return;
            }
            if (galleryType == 2) {
                replaceWithFragment(new Make3DSelectMaterialActivity(), modelId, 2);
                DialogHelper.dismissDialog(progressDialog);
            } else if (galleryType == 3 || galleryType == 4) {
                globalState.setSelectedIndex(6);
                Intent intent;

                // The shareEnabled flag picks between the two viewer activities. Both receive the
                // same extras.
                if (globalState.shareEnabled)
                    intent = new Intent(getActivity(), PbrThreedSolomodelView.class);
                else
                    intent = new Intent(getActivity(), PGSoloModelViewActivity.class);

                globalState.setPendingText(globalState.getFilesDir().getAbsolutePath()
                        + File.separator);
                intent.putExtra("SavePath", globalState.getPendingText());
                intent.putExtra("MODEL_ID", modelId);
                intent.putExtra("texture", paintName);
                intent.putExtra("From3DGallery", true);
                intent.putExtra("ObjName", paintName);
                startActivity(intent);
            } else if (galleryType == 5) {
                try {
                    startArWithPermission();
                } catch (final Exception e) {
                    e.printStackTrace();
                    UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.ar_context_failure));
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Closes the spinner left open by a tap or by the paint action before the page rebuilds.
        DialogHelper.dismissDialog(progressDialog);
        try {
            // A new adapter on each resume picks up models that other screens added or removed.
            adapter = new GalleryAdapter(getActivity(), "MODELS_3D");
            gridView.setAdapter(adapter);

            switch (galleryType) {
                case 1:
                    titleText.setText("Assemble Gallery");
                    break;
                case 2:
                    titleText.setText("SylaNex Gallery");
                    break;
                case 3:
                    titleText.setText("Personal Gallery");
                    break;
                case 4:
                    titleText.setText("Personal Gallery");
                    break;
                case 5:
                    titleText.setText("Augmented Gallery");
                    break;
            }
            // Landscape uses 4 columns and portrait uses 3. Any other orientation value keeps the
            // current column count.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int status = 4;
                gridView.setNumColumns(status);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int status = 3;
                gridView.setNumColumns(status);
            }
            Log.d("PGPotteryModelsFragment", "onResume");
        } catch (Exception e) {
            e.printStackTrace();
        }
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
     * Click listener for the publish confirmation's OK button. It carries the fragment, the alert
     * to close, the user table and the model id through the share steps. An empty stored user name
     * starts flow 1, choosing a user name and possibly an email; otherwise it starts flow 2,
     * choosing the model name. A successful flow 1 opens flow 2, so a new user passes through
     * both.
     */
    static class ShareDialog implements View.OnClickListener {
        final RMGlobalState globalState;
        final UserInfoTable userTable;
        final ModelGalleryFragment fragment;
        final int modelId;
        final AlertDialog parentDialog;

        ShareDialog(ModelGalleryFragment fragment, AlertDialog dialog, RMGlobalState rmGlobalState, UserInfoTable userInfoTable, int modelId) {
            this.fragment = fragment;
            this.parentDialog = dialog;
            this.globalState = rmGlobalState;
            this.userTable = userInfoTable;
            this.modelId = modelId;
        }

        /**
         * Sets the static shareMode, then builds the detail dialog from the fragment's shared
         * builder. It binds statusText and confirmButton into fragment fields so checkDataResponse
         * and the text watcher can reach them. The email inputs are hidden when an email is
         * already stored or when a model name is being chosen.
         */
        final void showShareDialog(int flow) {
            shareMode = flow;
            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            final View view = inflater.inflate(R.layout.share_detail_layout, null);
            fragment.dialogBuilder.setView(view);
            Dialog dialog = fragment.dialogBuilder.create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(true);
            dialog.show();
            final EditText email = view.findViewById(R.id.email_share);
            final EditText name = view.findViewById(R.id.username);
            final TextView title = view.findViewById(R.id.username_text);
            final TextView emailText = view.findViewById(R.id.email_text);
            fragment.statusText = view.findViewById(R.id.name_unavailable_text);
            // In flow 2 the labels and prompt are switched from user-name wording to model-name
            // wording.
            if (flow == 2) {
                emailText.setText(fragment.getResources().getString(R.string.model_name_text));
                fragment.statusText.setText(fragment.getResources().getString(R.string.valid_model_name));
            }
            fragment.confirmButton = view.findViewById(R.id.confirm_button);
            Button checkButton = view.findViewById(R.id.check_button);
            if (StringUtils.isNotEmpty(fragment.email) || flow == 2) {
                title.setVisibility(View.GONE);
                email.setVisibility(View.GONE);
            }


            checkButton.setOnClickListener(new NameCheckListener(this, name, flow));

            name.addTextChangedListener(new NameTextWatcher(this));

            fragment.confirmButton.setOnClickListener(new ConfirmListener(this, name, flow, email, dialog));
        }

        /**
         * Queues a share request with id = max id + 1, or 1 when the queue is empty, and the
         * shareToCommunityKey type. It adds the MODEL_ID and MODEL_NAME parameters. MODEL_NAME is
         * fragment.userName, which in flow 2 holds the model name last checked by
         * NameCheckListener. It then closes the publish alert, shows a confirmation and starts an
         * asynchronous flush of the queue.
         */
        final void saveSharedModel() {
            // Queue the share request for the server
            ClientQueueDao clientQueueTable = new ClientQueueDao(database);
            Cursor maxIdCursor = clientQueueTable.getMaxId();
            int clientRequestId = 1;
            if (maxIdCursor.moveToFirst()) {
                clientRequestId += maxIdCursor.getInt(0);
            }
            // As in the delete flow, getSelectedModelId must parse as an integer.
            int queueType = Integer.parseInt(ModelGalleryFragment.globalState.getSelectedModelId());
            clientQueueTable.insertEntry(clientRequestId, queueType, 0, RMGlobalState.shareToCommunityKey);
            QueParamsDao modelParamsTable = new QueParamsDao(database);
            modelParamsTable.insertParam(clientRequestId, "MODEL_ID", String.valueOf(modelId));
            Log.d(fragment.logTag, "SHARING MODEL NAME : " + fragment.userName);
            modelParamsTable.insertParam(clientRequestId, "MODEL_NAME", fragment.userName);
            if (maxIdCursor != null) {
                if (!maxIdCursor.isClosed())
                    maxIdCursor.close();
            }
            if (parentDialog != null && parentDialog.isShowing()) {
                parentDialog.dismiss();
            }
            DialogHelper.showDialog(fragment.getActivity(), fragment.getResources().getString(R.string.model_share_message), false, ModelGalleryFragment.globalState);
            globalState.getCallback().startFlushAsync();
        }

        @Override
        public void onClick(View view) {
            parentDialog.dismiss();
            if (StringUtils.isEmpty(fragment.userName)) {
                showShareDialog(1);
            } else {
                showShareDialog(2);
            }
        }
    }

    /**
     * On every edit it hides the confirm button and resets the prompt for the current shareMode.
     * If the new text equals savedName, the name the server last reported free, the button and
     * green message come back without another server call. For example, after "bowl" checks free,
     * typing "bowls" hides the button and deleting the "s" shows it again.
     */
    static class NameTextWatcher implements TextWatcher {
        final ShareDialog shareDialog;

        NameTextWatcher(ShareDialog shareDialog) {
            this.shareDialog = shareDialog;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The colour is reset to white before the mode-specific prompt is chosen, so a
            // previous red or green state does not linger.
            shareDialog.fragment.statusText.setTextColor(ContextCompat.getColor(shareDialog.fragment.getActivity(), R.color.colorWhite));
            if (shareMode == 1) {
                shareDialog.fragment.statusText.setText(shareDialog.fragment.getResources().getString(R.string.name_ask_text));
            } else
                shareDialog.fragment.statusText.setText(shareDialog.fragment.getResources().getString(R.string.valid_model_name));
            if (shareDialog.fragment.confirmButton.getVisibility() == View.VISIBLE)
                shareDialog.fragment.confirmButton.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(shareDialog.fragment.savedName)) {
                if (shareDialog.fragment.savedName.contentEquals(charSequence)) {
                    shareDialog.fragment.confirmButton.setVisibility(View.VISIBLE);
                    shareDialog.fragment.statusText.setTextColor(ContextCompat.getColor(shareDialog.fragment.getActivity(), R.color.colorGreenText));

                    if (shareMode == 1)
                        shareDialog.fragment.statusText.setText(shareDialog.fragment.getResources().getString(R.string.name_user_multi_text));
                    else
                        shareDialog.fragment.statusText.setText(shareDialog.fragment.getResources().getString(R.string.name_available));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Confirm handler of the share detail dialog. It proceeds only when the last check succeeded
     * and the field still equals fragment.userName, the name that was checked. Flow 1 validates an
     * email, sends it to the server and opens flow 2 when the reply is "1". Flow 2 closes the
     * dialog and queues the share.
     */
    static class ConfirmListener implements View.OnClickListener {
        final ShareDialog shareDialog;
        final EditText nameInput;
        final int mode;
        final EditText emailInput;
        final Dialog dialog;

        ConfirmListener(ShareDialog shareDialog, EditText getName, int flow, EditText emailShare, Dialog dialog) {
            this.shareDialog = shareDialog;
            this.nameInput = getName;
            this.mode = flow;
            this.emailInput = emailShare;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            String getName = nameInput.getText().toString();
            // userName changes only when Check is pressed, so editing the field after a successful
            // check without checking again fails this test and leads to the error branch.
            if (shareDialog.fragment.nameAvailable && getName.contentEquals(shareDialog.fragment.userName)) {
                shareDialog.fragment.savedName = null;
                if (mode == 1) {
                    // An email already on record is kept; the typed email is used only when none
                    // is stored.
                    if (StringUtils.isEmpty(shareDialog.fragment.email))
                        shareDialog.fragment.email = emailInput.getText().toString();
                    EmailValidator emailValidator = new EmailValidator();
                    if (emailValidator.isValid(shareDialog.fragment.email)) {
                        // Name and email are URL-encoded before they go into the update query
                        // string.
                        String updateEmailURL = shareDialog.globalState.getServiceUrl() + "/user/updateEmail?uid=" + shareDialog.globalState.getSelectedModelId() + "&&" +
                                "email=" + encodeQueryParam(shareDialog.fragment.email) + "&&userName=" + encodeQueryParam(shareDialog.fragment.userName);
                        Log.d(shareDialog.fragment.logTag, "Email URL : " + updateEmailURL);
                        String responseString = CallService.getBgServerData(shareDialog.fragment.getActivity(), updateEmailURL);
                        Log.d(shareDialog.fragment.logTag, "Email RESULT : " + responseString);
                        if (StringUtils.isNotEmpty(responseString)) {
                            // Only a trimmed response of "1" counts as success. A non-numeric
                            // response counts as a failure. An empty response does nothing when
                            // it fails the check above.
                            if (RMUtility.getInt(responseString.trim()) == 1) {
                                shareDialog.userTable.updateEmail(shareDialog.fragment.email, shareDialog.fragment.userName);
                                // After the email is stored, this dialog closes and the model-name
                                // flow opens.
                                dialog.dismiss();
                                shareDialog.showShareDialog(2);
                            } else
                                DialogHelper.showDialog(shareDialog.fragment.getActivity(), shareDialog.fragment.resources.getString(R.string.failed_model_share), false, shareDialog.globalState);
                        }
                    } else
                        emailInput.setError(shareDialog.fragment.getActivity().getResources().getString(R.string.invalid_email_input));
                } else {
                    // In flow 2 the detail dialog closes before saveSharedModel also closes the
                    // publish alert.
                    dialog.dismiss();
                    shareDialog.saveSharedModel();
                }
            } else {
                shareDialog.fragment.statusText.setVisibility(View.GONE);
                shareDialog.fragment.nameAvailable = false;
                // The error message is written into the name field itself. setText fires
                // NameTextWatcher, which hides the confirm button.
                nameInput.setText(shareDialog.fragment.getActivity().getResources().getString(R.string.user_name_error));
            }

        }
    }

    /**
     * Check-button handler. It first stores the typed text in fragment.userName, then requires
     * connectivity, a non-empty name and no spaces. It picks the model-name or user-name endpoint
     * by mode and runs CheckDataTask with the fragment as callback, so the answer arrives in
     * checkDataResponse.
     */
    static class NameCheckListener implements View.OnClickListener {
        final EditText nameInput;
        final int mode;
        final ShareDialog shareDialog;

        NameCheckListener(ShareDialog shareDialog, EditText getName, int flow) {
            this.shareDialog = shareDialog;
            this.nameInput = getName;
            this.mode = flow;
        }


        @Override
        public void onClick(View v) {
            shareDialog.fragment.userName = nameInput.getText().toString();
            if (ConnectivityReceiver.waitForConnectivity()) {
                if (StringUtils.isNotEmpty(shareDialog.fragment.userName)) {
                    // Names containing a space are rejected locally without a server call, and the
                    // rejection message is placed in the field.
                    if (!shareDialog.fragment.userName.contains(" ")) {
                        String url = "";
                        // Mode 2 checks the model name against the current id's models. Any other
                        // mode checks the user name alone.
                        if (mode == 2) {
                            url = shareDialog.globalState.getServiceUrl() + "/modelResource/checkModelName?userId=" + shareDialog.globalState.getSelectedModelId() +
                                    "&&modelName=" + encodeQueryParam(shareDialog.fragment.userName);
                        } else
                            url = shareDialog.globalState.getServiceUrl() + "/user/checkUserName?userName=" + encodeQueryParam(shareDialog.fragment.userName);
                        CheckDataTask checkDataTask = new CheckDataTask(shareDialog.fragment);
                        checkDataTask.execute(url);

                    } else {
                        shareDialog.fragment.nameAvailable = false;
                        if (mode == 1)
                            nameInput.setText(shareDialog.fragment.getActivity().getResources().getString(R.string.username_space));
                        else
                            nameInput.setText(shareDialog.fragment.getActivity().getResources().getString(R.string.model_name_space));
                    }
                } else {
                    // An empty name is answered by writing a prompt into the field. That text
                    // change also goes through NameTextWatcher.
                    nameInput.setText(shareDialog.fragment.getActivity().getResources().getString(R.string.enter_name));
                }
            } else {
                UiMessages.showToast(shareDialog.fragment.getContext(), shareDialog.fragment.getActivity().getResources().getString(R.string.model_name_not_available));
            }
        }
    }
}

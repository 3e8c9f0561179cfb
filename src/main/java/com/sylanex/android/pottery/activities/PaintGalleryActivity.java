/*
 * Fragment that shows a grid of paintable 3D models and handles buying and opening them.
 * onCreateView sets the shared static globalState, registers a broadcast receiver that rebuilds
 * the grid, and wires item clicks. A tap opens a preview dialog for a model that is not purchased,
 * or launches PaintWheelActivity when a purchased model's .obj and .mtl files exist. The preview's
 * buy button hands off to PurchaseClickListener, which calls loadPoints and then buyModel or
 * showInsufficientPointsDialog. The dialog field is shared by the progress dialog, the preview
 * dialog and onStop, which dismisses whichever one is current.
 */
package com.sylanex.android.pottery.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.Model3DPaint;
import com.belvenor.sylanex.common.util.RMUtility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.adapters.ModelPurchaseAdapter;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.database.PointsHistoryAdapter;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.UiMessages;
import com.sylanex.wheel.PaintWheelActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class PaintGalleryActivity extends Fragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    /**
     * Holds the most recent dialog this fragment showed, either the launch progress dialog or the
     * model preview; PurchaseClickListener dismisses the preview through this field and onStop
     * closes whatever it holds.
     */
    Dialog dialog;
    private ModelPurchaseAdapter adapter;
    PaintGalleryReceiver receiver;
    TextView titleView;
    /**
     * Static so the helper listener classes can reach it as PaintGalleryActivity.globalState; it
     * is assigned only in onCreateView, so those listeners rely on a view having been created
     * first.
     */
    static RMGlobalState globalState;
    /**
     * Cached balance filled by loadPoints; buyModel subtracts the model cost from this value, so
     * loadPoints must run before buyModel or the new balance is computed from a stale or zero
     * value.
     */
    private int points = 0;

    /**
     * Registered in onCreateView; onReceive runs on the main thread, so it can touch the grid view
     * directly.
     */
    public class PaintGalleryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGridColumns(); // rebuild the grid when the 3D model status changes
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_paint_gallery, container, false);

        // Must be set before any click handler runs, since every listener in this package reads
        // this static field.
        globalState = RMGlobalState.getInstance();

        PotteryUtil util = new PotteryUtil();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        receiver = new PaintGalleryReceiver();
        // Only broadcasts with this action and the default category reach the receiver; it stays
        // registered until onDetach.
        IntentFilter intentFilter = new IntentFilter("3D_MODELS_STATUS");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        getActivity().registerReceiver(receiver, intentFilter);

        // The toolbar title lives in the host activity's layout, not in this fragment's view, so
        // it is looked up through getActivity().
        titleView = (TextView) getActivity().findViewById(R.id.toolbarTitle);
        titleView.setTextSize(22);
        titleView.setText("Fun with Art | 3D Paint");

        gridView = (GridView) view.findViewById(R.id.gridview);

        // Landscape gets four columns and portrait three; any other orientation value leaves the
        // column count unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setNumColumns(4);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(3);
        }

        SocialHelper.setScreenName(getActivity(), getResources().getString(R.string.paint_screen_name));

        // onItemClick re-queries through this adapter, so the cursor row it reads matches the
        // clicked grid position.
        adapter = new ModelPurchaseAdapter(getContext());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering a receiver that is not registered throws; the catch drops the reference
        // instead of letting the failure escape onDetach.
        try {
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
                Log.i("UNREGISTER", "sucess");
            }
        } catch (Exception e) {
            receiver = null;
        }
    }

    /**
     * Reads the clicked row from a fresh cursor and takes one of three paths: a status other than
     * purchased opens the preview, a purchased model with both .obj and .mtl files starts the
     * painting activity, and a purchased model missing either file shows an error dialog.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        globalState.vibrate2();
        globalState.playClick(R.raw.button_click);
        Cursor cursor = this.adapter.queryModels();
        if (cursor != null) {
            // An empty cursor or a position past the cursor's end does nothing, so a tap on a grid
            // cell with no matching row is ignored.
            if (cursor.getCount() > 0 && position < cursor.getCount()) {
                try {
                    globalState.setRenderStatus(1);
                    cursor.moveToPosition(position);
                    int model_id = cursor.getInt(cursor.getColumnIndex("model_id"));
                    String model_name = cursor.getString(cursor.getColumnIndex("model_name"));
                    int textureCount = cursor.getInt(cursor.getColumnIndex("texture_count"));
                    String status = cursor.getString(cursor.getColumnIndex("three_d_pp_model_status"));
                    int cost = cursor.getInt(cursor.getColumnIndex("three_d_pp_model_cost"));
                    String coinsType = cursor.getString(cursor.getColumnIndex("three_d_pp_model_coins_type"));
                    System.out.println("coin type1: " + coinsType);
                    // Stored before the preview opens because showModelPreview reads it back as
                    // the dialog title.
                    RMGlobalState.currentScreen = model_name;
                    // For a model named vase the files checked are models3d/vase.obj and
                    // models3d/vase.mtl under the app's files directory.
                    String filesDir = globalState.getFilesDir().getAbsolutePath() + File.separator + "models3d";
                    File modelFile = new File(filesDir, model_name + ".obj");
                    File materialFile = new File(filesDir, model_name + ".mtl");

                    // The check ignores case, so PURCHASED or purchased also count as bought.
                    if (!status.equalsIgnoreCase("Purchased")) {
                        showModelPreview(model_id, cost, coinsType);
                    } else if (modelFile.exists() && materialFile.exists()) {
                        // The progress dialog goes into the shared field so onStop can close it
                        // once the painting activity covers this one.
                        PaintGalleryActivity.this.dialog = DialogHelper.showProgressDialog(getActivity(), getString(R.string.pleaseWait));
                        Intent intent = new Intent(getActivity(), PaintWheelActivity.class);
                        intent.putExtra("texture", model_name);
                        intent.putExtra("texture_count", textureCount);
                        intent.putExtra("selected3dModel", model_id);
                        startActivity(intent);
                    } else {
                        // Closes any dialog still held in the field before showing the
                        // missing-file message.
                        DialogHelper.dismissDialog(dialog);
                        DialogHelper.showDialog(getContext(), getResources().getString(R.string.model_3d_not_exists), false, globalState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the balance from the user table into the points field and returns it; with no row the
     * field keeps its previous value, which starts at 0, and the cursor is closed in both cases.
     */
    final int loadPoints() {
        UserInfoTable userInfo = new UserInfoTable(globalState.getDatabase());
        Cursor cursor = userInfo.getPoints();
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            points = cursor.getInt(cursor.getColumnIndex("sylanex_points"));
        }
        cursor.close();
        return points;
    }

    /**
     * Buys a model on a background task: onPreExecute shows a progress dialog, doInBackground
     * calls the server and updates local records, and onPostExecute closes the dialog and either
     * refreshes the grid or shows a failure snackbar.
     */
    final void buyModel(final int modelId, final int modelPoints, final String coinsType) {
        new BZAsyncTask<Void, Void, Model3DPaint>() {

            private Dialog progressDialog;

            @Override
            protected Model3DPaint doInBackground(Void... voids) {
                // When connectivity never arrives the task returns null, which leads to the
                // failure snackbar.
                if (ConnectivityReceiver.waitForConnectivity()) {
                    Date date = new Date();
                    try {
                        String timeStr = URLEncoder.encode(RMUtility.writeRMTime(date), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String urlString = globalState.getServiceUrl() + "/model3DPaintResource/" + "buy3DPaintModelWithCoinsType" + "?userId=" + globalState.getSelectedModelId() + "&&modelId=" + modelId + "&&points=" + modelPoints + "&&coinsType=" + coinsType;
                    String response = CallService.getServerData(urlString);
                    // A blank response counts as failure; any non-blank body is parsed as a
                    // Model3DPaint.
                    if (StringUtils.isNotBlank(response)) {
                        Gson gson = new Gson();
                        Model3DPaint model3DPaint = gson.fromJson(response, Model3DPaint.class);
                        // The new balance uses the cost returned by the server, not the price
                        // shown: with a cached balance of 500 and a returned cost of 120, 380 is
                        // written to the user table and to global state.
                        int points = PaintGalleryActivity.this.points - model3DPaint.getCost();
                        UserInfoTable userInfoTable = new UserInfoTable(globalState.getDatabase());
                        userInfoTable.updatePoints(globalState.getSelectedModelId(), points);
                        PointsHistoryAdapter historyAdapter = new PointsHistoryAdapter(globalState.getDatabase());
                        historyAdapter.insertPointsHistory(globalState.getSelectedModelId(), date.toString(), 2, 10, null);
                        PaintPreviewModelDao paintPreviewModelDao = new PaintPreviewModelDao(globalState.getDatabase());
                        globalState.setReallyPoints(points);
                        // Marking the model purchased locally lets the grid show it as owned after
                        // notifyDataSetChanged.
                        paintPreviewModelDao.markPurchased(model3DPaint.getModelId());
                        return model3DPaint;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Model3DPaint model3DPaint) {
                super.onPostExecute(model3DPaint);
                if (progressDialog != null) {
                    DialogHelper.dismissDialog(progressDialog);
                }
                if (model3DPaint != null) {
                    PaintGalleryActivity.this.adapter.notifyDataSetChanged();
                } else if (getActivity() != null) {
                    UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.store_DialogContent));
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the request; onPostExecute dismisses this dialog
                // on both success and failure.
                progressDialog = DialogHelper.showProgressDialog(getActivity(), getResources().getString(R.string.processing));
            }
        }.execute();
    }

    /**
     * Shows a non-cancelable dialog, so it closes only through its two buttons: one opens the
     * points store fragment, the other just dismisses it.
     */
    final void showInsufficientPointsDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View promptView = getLayoutInflater().inflate(R.layout.points_dialog_layout, null);
        dialogBuilder.setView(promptView);
        // This local dialog is separate from the dialog field, so onStop does not close it.
        Dialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFragmentAnimation;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        TextView title = (TextView) promptView.findViewById(R.id.networkTitle);
        title.setText(R.string.insufficientModelPoints);

        Button buyMoreBtn = (Button) promptView.findViewById(R.id.customersupport_button);
        buyMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalState.vibrate2();
                globalState.playStart(R.raw.button_start);
                dialog.dismiss();
                loadFragment(new BuyPointsActivity());
            }
        });

        Button closeBtn = (Button) promptView.findViewById(R.id.closeDialogBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalState.vibrate2();
                globalState.playStart(R.raw.button_start);
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the preview dialog into the shared field so PurchaseClickListener and onStop can
     * dismiss it; the title comes from RMGlobalState.currentScreen, which onItemClick sets just
     * before calling this.
     */
    private void showModelPreview(int modelId, int cost, String coins) {
        this.dialog = new Dialog(getContext());
        this.dialog.setContentView(R.layout.model_preview);
        this.dialog.create();
        ImageView previewImage = (ImageView) this.dialog.findViewById(R.id.previewImage);
        ImageView closeBtn = (ImageView) this.dialog.findViewById(R.id.imgClose);
        TextView costText = (TextView) this.dialog.findViewById(R.id.price);
        TextView modelTitle = (TextView) this.dialog.findViewById(R.id.title_tv);
        LinearLayout buyContainer = (LinearLayout) this.dialog.findViewById(R.id.layout_buy);
        this.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.dialog.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaintGalleryActivity.this.dialog.dismiss();
            }
        });
        modelTitle.setText(RMGlobalState.currentScreen);
        // For a cost of 120 and coin type Gold the label reads 120 Gold Coins.
        costText.setText(cost + " " + coins + " Coins");
        String externalFilesDir = globalState.getFilesDir() + File.separator + "models3d";
        // The preview image file name is built from the model id, unlike the .obj and .mtl files,
        // which use the model name.
        String modelName = PotteryUtil.buildModelFileName(modelId, 4);
        File modelFile = new File(externalFilesDir, modelName);
        Bitmap originalBitmap = BitmapFactory.decodeFile(modelFile.getAbsolutePath());
        Bitmap croppedBitmap = originalBitmap != null && originalBitmap.getWidth() >= 400 && originalBitmap.getHeight() >= 363
                ? Bitmap.createBitmap(originalBitmap, 0, 0, 400, 363) : null;
        // Glide loads the file off the main thread and scales it to fit the image view.
        Glide.with(this).load(modelFile).fitCenter().into(previewImage);
        // The listener keeps the cost, id and coin type, so the purchase and any retry use the
        // values shown in this dialog.
        buyContainer.setOnClickListener(new PurchaseClickListener(this, cost, modelId, coins));
        this.dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        SocialHelper.reset();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Closes the preview or progress dialog held in the field so it does not outlive the visible
     * screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        DialogHelper.dismissDialog(this.dialog);
    }

    /**
     * Replaces whatever fragment is in the main container; the points and login dialogs use it to
     * leave the gallery.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.mainFragContainer, fragment);
        transaction.commit();
    }

    /**
     * Builds a new adapter so the grid re-reads model data, and reapplies the column count for the
     * current orientation; later taps in onItemClick query through this new adapter.
     */
    public void updateGridColumns() {
        this.adapter = new ModelPurchaseAdapter(getContext());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setNumColumns(4);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(3);
        }
        gridView.setAdapter(adapter);
    }
}

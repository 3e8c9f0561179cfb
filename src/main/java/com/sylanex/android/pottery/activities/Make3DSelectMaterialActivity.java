/*
 * Lets the user pick a finish and a size for 3D printing a model in full-color sandstone, prices
 * each choice, and passes the result on to checkout or login. onCreateView reads the model row and
 * loads a preview bitmap. It then fills the shared volumes and widths arrays, either from the
 * paint preview table or from the model's own glaze columns, and starts a background generator
 * service when those are still empty. Both loaders fetch the cost record and then call
 * applyFinishing before updatePrice, because the price reads the cubic and handling costs that
 * applyFinishing sets. The finish radio group and the size slider re-run the same two steps, and
 * the buy button packs the current fields into a BidRequest or asks the user to log in first.
 */
package com.sylanex.android.pottery.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.BidRequest;
import com.belvenor.sylanex.common.bo.BidRequestEstimationCosts;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.EstimationCostsDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.ModelVolumeGenerateService;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class Make3DSelectMaterialActivity extends Fragment implements View.OnClickListener {

    private int modelId;
    private int gallerySource;
    /**
     * Printed size in inches. Each slider step adds half an inch, plus sizeOffset, and the result
     * is sent both in the bid request and in the confirm intent.
     */
    private float sizeInches = 3.0f;
    private RadioGroup finishRadioGroup;
    private int selectedFinishId;
    /**
     * Added to every size, so slider step 0 maps to 1.5 inches rather than zero.
     */
    private float sizeOffset = 1.5f;
    private TextView sizeText;
    private SeekBar sizeSeekBar;
    /**
     * Pricing inputs. cubicCost and handlingCost come from applyFinishing, shippingCost and
     * commission (a percentage) come from preferences, and paidAmount is the rounded result of
     * updatePrice.
     */
    private float paidAmount, cubicCost, handlingCost, shippingCost, commission;
    private String modelKeywords;
    /**
     * Parallel arrays indexed by slider step: volumes drive the price and widths give the
     * displayed dimension.
     */
    private Float[] widths, volumes;
    private TextView priceText, volumeText;
    private ImageView previewImage;
    private String paintName, finishingType, material;
    private Resources resources;
    private BidRequestEstimationCosts costs;

    /**
     * Extra key under which the BidRequest is passed to ShippingAddressActivity.
     */
    public static String bidRequestExtra = "bidrequestresource";
    HomeActivity homeActivity;
    private RMGlobalState appState;
    /**
     * Set once ModelVolumeTask has been launched, so a second empty read of the glaze columns
     * shows an error instead of starting the service again.
     */
    private boolean glazeTaskStarted;
    /**
     * Read from the FROM_SOLOMODELVIEW argument and used only by the back button. It is null when
     * that argument is absent, which is why the checks test for null.
     */
    String fromSource = "";
    private void showErrorDialog() {
        DialogHelper.showDialog(getContext(), getResources().getString(R.string.label_error_occured_generate_model), true, appState);
    }

    /**
     * Fills volumes and widths from the paint preview model whose name matches the model's paint1
     * value, so paintName must already be set by onCreateView.
     */
    private void loadVolumeData() {

        PaintPreviewModelDao previewModelAdapter = new PaintPreviewModelDao(appState.getDatabase());
        try {
            int paintPreviewId = previewModelAdapter.getModelIdByName(paintName);
            Cursor modelCursor = previewModelAdapter.getModelById(paintPreviewId);
            if (modelCursor != null && modelCursor.getCount() > 0) {
                modelCursor.moveToFirst();
                String modelVolumes = modelCursor.getString(modelCursor.getColumnIndex("volumes"));
                String modelWidths = modelCursor.getString(modelCursor.getColumnIndex("widths"));

                // Both JSON arrays must be present. If either is blank the cost can't be derived,
                // and that case shows its own message rather than the generic error.
                if (!StringUtils.isBlank(modelVolumes) && !StringUtils.isBlank(modelWidths)) {
                    Gson gson = new Gson();
                    Type listValues = new TypeToken<Float[]>() {
                    }.getType();
                    volumes = gson.fromJson(modelVolumes, listValues);
                    widths = gson.fromJson(modelWidths, listValues);

                    if (volumes != null && widths != null) {
                        // Every price uses the Full-Color Sandstone cost record, matching the
                        // fixed material set in onCreateView.
                        costs = new EstimationCostsDao(appState.getDatabase()).getEstimationCosts("Full-Color Sandstone");
                        if (costs == null) {
                            showErrorDialog();
                        } else {
                            applyFinishing(selectedFinishId);
                            // The first price is taken at step 3, the same step the slider starts
                            // on, and the preview is sized 60 + 150 = 210 for it.
                            updatePrice(3);
                            resizePreview(60);
                        }
                    } else {
                        showErrorDialog();
                    }
                } else {
                    DialogHelper.showDialog(getContext(), getResources().getString(R.string.label_error_occured_not_able_to_calc_cost), true, appState);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the current selection into a BidRequest. If the selected model id is not an integer,
     * parseInt throws and null is returned, so the buy button forwards a null extra.
     */
    private BidRequest buildBidRequest() {
        try {
            BidRequest requestModel = new BidRequest();
            requestModel.setuId(Integer.parseInt(appState.getSelectedModelId()));
            requestModel.setModelId(modelId);
            requestModel.setSize(sizeInches);
            requestModel.setMaterial(material);
            requestModel.setMakeType("3D Print");
            requestModel.setFinishingType(finishingType);
            requestModel.setPaidAmount(paidAmount);
            Date currentDate = new Date();
            String clientTimeStamp = RMUtility.writeRMTime(currentDate);
            // Only logs the date in readable form; the request itself carries the RMUtility
            // timestamp.
            Log.d("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0").format(currentDate));
            requestModel.setCreateDate(clientTimeStamp);
            return requestModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the cost pair and the finishing label for a radio button id. Any other id, including -1
     * when no button is checked, zeroes both costs. A zero cost from any branch shows the error
     * dialog. Callers run this before updatePrice so the price uses the new costs.
     */
    private void applyFinishing(int selectedId) {
        try {
            switch (selectedId) {
                case R.id.radio_finish_matte: {
                    cubicCost = costs.getMatteCubicCost();
                    handlingCost = costs.getMatteHandlingCost();
                    finishingType = "Matte";
                    break;
                }
                case R.id.radio_finish_gloss: {
                    cubicCost = costs.getGlossCubicCost();
                    handlingCost = costs.getGlossHandlingCost();
                    finishingType = "Gloss";
                    break;
                }
                default: {
                    cubicCost = 0;
                    handlingCost = 0;
                    finishingType = null;
                }
            }

            if (cubicCost == 0 || handlingCost == 0) {
                showErrorDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as loadVolumeData but reads the model's own glaze1 and glaze2 columns
     * as volumes and widths. On an empty read it launches ModelVolumeTask once, and that task's
     * onPostExecute calls back into this method.
     */
    private void loadGlazeData() {
        LocalModelAdapter localModelAdapter = new LocalModelAdapter(appState.getDatabase(), getContext());
        try {
            Cursor modelCursor = localModelAdapter.getModelById(modelId);
            if (modelCursor != null && modelCursor.getCount() > 0) {
                modelCursor.moveToFirst();
                String modelVolumes = modelCursor.getString(modelCursor.getColumnIndex("glaze1"));
                String modelWidths = modelCursor.getString(modelCursor.getColumnIndex("glaze2"));

                if (!StringUtils.isBlank(modelVolumes) && !StringUtils.isBlank(modelWidths)) {
                    Gson gson = new Gson();
                    Type listValues = new TypeToken<Float[]>() {
                    }.getType();
                    volumes = gson.fromJson(modelVolumes, listValues);
                    widths = gson.fromJson(modelWidths, listValues);
                    if (volumes != null && widths != null) {
                        costs = new EstimationCostsDao(appState.getDatabase()).getEstimationCosts("Full-Color Sandstone");
                        if (costs == null) {
                            showErrorDialog();
                        } else {
                            applyFinishing(selectedFinishId);
                            updatePrice(3);
                            resizePreview(60);
                        }
                    } else {
                        showErrorDialog();
                    }
                } else {
                    // Volumes not generated yet: start the generator service once, then retry
                    if (glazeTaskStarted) {
                        showErrorDialog();
                    } else {
                        new ModelVolumeTask().execute();
                        glazeTaskStarted = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prices a slider step as volume times cubic cost, plus handling, plus the commission percent
     * of that subtotal, plus shipping, rounded to a whole amount. For example, cubic 2, volume 10,
     * handling 5, commission 10 and shipping 8 give 20 + 5 = 25, then 25 + 2.5 = 27.5, then 27.5 +
     * 8 = 35.5, shown as 36.00. An index outside the arrays, or null arrays, is caught and leaves
     * both texts unchanged.
     */
    private void updatePrice(int position) {
        try {
            float volume = volumes[position];
            float width = widths[position];
            paidAmount = (cubicCost * volume);
            paidAmount = paidAmount + handlingCost;
            paidAmount = paidAmount + (paidAmount * commission) / 100;
            paidAmount = paidAmount + shippingCost;
            paidAmount = Math.round(paidAmount);
            priceText.setText(getResources().getString(R.string.label_move_price_to_left) + String.format("%.02f", paidAmount));
            volumeText.setText(String.format("%.02f", width) + " " + getResources().getString(R.string.label_inch_low));
            Log.d("Seek", "inch: " + sizeInches + " volume: " + volume + " cubic cost:" + cubicCost + " handling: " + handlingCost);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the preview to a square of newSize + 150 layout pixels. With the slider's 30 per step
     * that gives 150 at step 0 and 540 at step 13.
     */
    private void resizePreview(int newSize) {
        ViewGroup.LayoutParams previewParams = previewImage.getLayoutParams();
        newSize = newSize + 150;
        previewParams.width = newSize;
        previewParams.height = newSize;
        previewImage.setLayoutParams(previewParams);
    }

    /**
     * Starts ModelVolumeGenerateService for this model and shows a progress dialog. It then waits
     * five seconds on a worker thread and retries loadGlazeData on the main thread. The wait is
     * fixed, so if the glaze columns are still empty at the retry, glazeTaskStarted is already set
     * and the error dialog appears.
     */
    private class ModelVolumeTask extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogHelper.dismissDialog(progressDialog);
            loadGlazeData();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before the background wait, so the service
            // start and the dialog both precede the five-second delay.
            Intent modelIntent = new Intent(getContext(),
                    ModelVolumeGenerateService.class);
            modelIntent.putExtra("MODEL_ID", modelId);
            getActivity().startService(modelIntent);
            progressDialog = DialogHelper.showProgressDialog(getActivity(), getResources().getString(R.string.label_calculating_cost));
        }
    }

    /**
     * Shown when no social network login exists. OK goes to login. Cancel sends a bid request to
     * the makers without logging in.
     */
    private void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        // Reuses the forgot-password dialog layout and changes only its title text.
        View dialogView = inflater.inflate(R.layout.dialog_forgot_password, null);
        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.AnimationPopupStyle;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        TextView titleText = (TextView) dialogView.findViewById(R.id.text_title);
        TextView okText = (TextView) dialogView.findViewById(R.id.text_ok);
        TextView cancelText = (TextView) dialogView.findViewById(R.id.text_cancel);
        titleText.setText(R.string.label_to_make3d_you_should_login);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appState.vibrate2();
                appState.playStart(R.raw.start);
                dialog.dismiss();
                // Stores the next-fragment flag in shared preferences, and loadFragment also puts
                // it in the fragment arguments, before this fragment is replaced with
                // LoginActivity.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(RMGlobalState.sharedPreferencesKey,
                        0).edit();
                editor.putString("TO_LOGIN_NEXT_FRAGMENT", "TO_LOGIN_PERSONAL_FRAGMENT");
                editor.commit();
                loadFragment(new LoginActivity());
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appState.vibrate2();
                appState.playStart(R.raw.start);
                dialog.dismiss();
                // Without a login, the choices go straight to the confirm screen as separate
                // extras rather than as a BidRequest.
                Intent confirmIntent = new Intent(getContext(), MakeConfirmBidRequestActivity.class);
                confirmIntent.putExtra("MODEL_ID", modelId);
                confirmIntent.putExtra("size", sizeInches);
                confirmIntent.putExtra("material_type", material);
                confirmIntent.putExtra("finishing_type", finishingType);
                confirmIntent.putExtra("estimation_cost", paidAmount);
                startActivity(confirmIntent);
            }
        });
    }

    /**
     * Replaces the content of fragment_container2 and adds the transaction to the back stack, so
     * pressing back returns to this screen.
     */
    public void loadFragment(Fragment frag)
    {
        Bundle bundle = new Bundle();
        bundle.putString("TO_LOGIN_NEXT_FRAGMENT", "TO_LOGIN_PERSONAL_FRAGMENT");
        frag.setArguments(bundle);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction().addToBackStack(null);

        fragmentTransaction.replace(R.id.fragment_container2 , frag);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        appState.vibrate2();
        appState.playEnd(R.raw.chime);

        switch (v.getId()) {
            case R.id.model_create_buy_btn: {
                // A logged-in user goes to the shipping address screen with the bid request.
                // Otherwise the login dialog offers either logging in or sending the request
                // directly.
                if (appState.hasSocialNetwork()) {
                    Intent addressIntent = new Intent(getContext(), ShippingAddressActivity.class);
                    BidRequest requestModel = buildBidRequest();
                    addressIntent.putExtra(bidRequestExtra, requestModel);
                    startActivity(addressIntent);
                } else {
                    showLoginDialog();
                }
                break;
            }
            case R.id.model_create_back_btn: {
                // Back depends on where the screen was opened. From the solo model view it closes
                // the host activity. From create mode, unless the gallery source is 2, it opens
                // the personal gallery with the same source. In every other case it acts as the
                // system back.
                if(  fromSource != null && fromSource.equals("FROM_SOLOMODELVIEW")){
                    getActivity().finish();
                } else  if(gallerySource != 2 && (fromSource != null && fromSource.equals("FROM_CREATEMODE"))){
                    loadFragmentWithGallery(new PersonalGalleryActivity(), gallerySource);
                    FragmentManager fm = getFragmentManager();
                    int count = fm.getBackStackEntryCount();
                    for(int i = 0; i > count-1; ++i) {
                        fm.popBackStack();
                    }
                } else {
                    getActivity().onBackPressed();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_make3d_select_material, container,false);
        resources = getResources();
        Intent modelIntent = getActivity().getIntent();
        SharedPreferences preferences = PotteryUtil.getPreferences();
        homeActivity = (HomeActivity)getActivity();


        // Both values default to -1 so a missing preference is caught below. The screen still
        // continues, and the negative value then enters the price.
        commission = preferences.getFloat("bid_offer_commission", -1);
        shippingCost = preferences.getFloat("rm_shipping_cost", -1);

        if (shippingCost < 0 || commission < 0) {
            showErrorDialog();
        }
        // The material is fixed, so all costs and requests use full-color sandstone.
        material = "Full-Color Sandstone";
        modelId = modelIntent.getIntExtra("MODEL_ID", 0);
        // The fragment argument overwrites the intent value, so the model id always comes from the
        // arguments.
        modelId = getArguments().getInt("MODEL_ID");
        gallerySource = getArguments().getInt("GALLERY");
        fromSource = getArguments().getString("FROM_SOLOMODELVIEW");

        // Builds the preview image path from the model id with the argument 4. decodeFile yields
        // null if the file is missing or unreadable, which leaves the view empty.
        String modelFileName = getActivity().getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 4);
        appState = RMGlobalState.getInstance();
        LocalModelAdapter localModelAdapter = new LocalModelAdapter(appState);
        Cursor modelCursor = localModelAdapter.getModelById(modelId);
        if (modelCursor != null && modelCursor.getCount() > 0) {
            modelCursor.moveToFirst();
            modelKeywords = modelCursor.getString(modelCursor.getColumnIndex("model_keywords"));
            paintName = modelCursor.getString(modelCursor.getColumnIndex("paint1"));
        }
        priceText = (TextView) view.findViewById(R.id.text_price);
        volumeText = (TextView) view.findViewById(R.id.text_model_volume);
        previewImage = (ImageView) view.findViewById(R.id.imageGalleryFull);
        sizeSeekBar = (SeekBar) view.findViewById(R.id.seek_model_size);
        finishRadioGroup = (RadioGroup) view.findViewById(R.id.radio_finishing);
        // The initial finish comes from the button checked in the layout, read before any listener
        // is attached.
        selectedFinishId = finishRadioGroup.getCheckedRadioButtonId();
        // A finish change re-prices at the slider's current step, so the price and size always
        // refer to the same entry.
        finishRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                applyFinishing(selectedId);
                updatePrice(sizeSeekBar.getProgress());
            }
        });
        if (StringUtils.isNotBlank(modelFileName)) {
            File file = new File(modelFileName);
            Bitmap previewBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            previewImage.setImageBitmap(previewBitmap);
        }

        // Models tagged Model_3D take their volumes from the paint preview table; all other models
        // use their glaze columns.
        if (modelKeywords != null && modelKeywords.equalsIgnoreCase("Model_3D")) {
            loadVolumeData();
        } else {
            loadGlazeData();
        }

        sizeText = (TextView) view.findViewById(R.id.text_model_size);
        Button buyButton = (Button) view.findViewById(R.id.model_create_buy_btn);
        Button backButton = (Button) view.findViewById(R.id.model_create_back_btn);
        // loadVolumeData or loadGlazeData has filled volumes by this point, unless ModelVolumeTask
        // is still generating them; until then the full table is assumed. The size starts at
        // step 3, the entry that the first price uses, in the slider's half-inch steps: a full
        // table of 14 entries gives 3.0 inches, and 10 entries give sizeDiff 4 and
        // (3 + 4) / 2 + 1.5 = 5.0 inches.
        final int sizeDiff = volumes == null ? 0 : 14 - volumes.length;
        sizeInches = (3 + sizeDiff) / 2f + sizeOffset;
        sizeText.setText(sizeInches + " " + resources.getString(R.string.label_inch_low));
        buyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The slider's top step equals volumes.length - 1, so each step indexes the arrays
        // directly without any offset.
        sizeSeekBar.setMax(13 - sizeDiff);
        // The slider starts at that step too, so a finish chosen before it moves is priced there.
        sizeSeekBar.setProgress(3);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Step p maps to (p + sizeDiff) / 2 + 1.5 inches. With a full table, step 0 is 1.5
                // inches and step 13 is 6.5 + 1.5 = 8.0 inches.
                sizeInches = (progress + sizeDiff) / 2f;
                sizeInches = sizeInches + sizeOffset;
                sizeText.setText(sizeInches + " " + resources.getString(R.string.label_inch_low));
                // The preview grows by 30 pixels per step: step 3 gives 90 + 150 = 240.
                resizePreview(30 * progress);
                updatePrice(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        SocialHelper.setScreenName(getActivity(), getResources().getString(R.string.ga_select_material_activity));
        // Clears the global reset flag; nothing else in this fragment acts on it.
        if(RMGlobalState.resetOnStart){
              RMGlobalState.resetOnStart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Works like loadFragment but passes the gallery source under GALLERY, so the gallery opens
     * with the same source this screen received.
     */
    public void loadFragmentWithGallery(Fragment frag, int source) {

        Bundle bundle = new Bundle();
        bundle.putInt("GALLERY", source);
        frag.setArguments(bundle);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction().addToBackStack(null);

        fragmentTransaction.replace(R.id.fragment_container2 , frag);
        fragmentTransaction.commit();


    }


}

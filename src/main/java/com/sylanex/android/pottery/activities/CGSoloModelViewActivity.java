/*
 * Shows one model taken from the host activity's intent extra "MODEL": its image, owner, name and
 * price, with a like button and a buy button. onCreateView reads the model and fills the labels.
 * The price comes through resolvePrice, which also sets goldCost and the gold cost label. Until a
 * preference flag is set, onCreateView also starts a two-step tutorial of tap-target prompts that
 * advanceTutorial drives. Liking sends a request on a background thread. Buying calls
 * purchaseModel either at once or, when globalState.hasSocialNetwork() is false, from a login
 * dialog. purchaseModel passes the model's id, names and costs to the next fragment as extras on
 * the host activity's intent.
 */
package com.sylanex.android.pottery.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.Model;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.UiMessages;

import org.apache.commons.lang3.StringUtils;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class CGSoloModelViewActivity extends Fragment implements View.OnClickListener {

    /**
     * Singleton from RMGlobalState.getInstance(), assigned in onCreateView; supplies sounds,
     * vibration, the database and the service and image URLs.
     */
    RMGlobalState globalState;

    /**
     * Built in onCreateView from the image loader URL, userId and modelId; used by Glide and
     * passed on as the "model" extra.
     */
    private String imageUrl;
    private int modelId;
    private int userId;
    private String modelName;
    private String userName;
    private String paintColor;
    /**
     * Read from the shared preference "cg_buy_model_cost" (default 0) in onCreateView;
     * resolvePrice returns it unchanged on every path.
     */
    private int buyModelCost;
    private TextView priceLabel;
    private TextView costLabel;
    private TextView userNameLabel;
    private TextView modelNameLabel;
    private Button likeButton;
    private ImageButton helpButton;
    /**
     * Holds the help-button prompt from showHelpPrompt.
     */
    private MaterialTapTargetPrompt firstPrompt;
    /**
     * Holds the most recent prompt from showPrompt; a new one overwrites it.
     */
    private MaterialTapTargetPrompt secondPrompt;


    private String logTag = "CGSoloModelViewFragment";
    /**
     * Starts true and round-trips through the instance-state bundle under "showcaseview".
     */
    private boolean showcaseShown = true;
    /**
     * Either 1 or 2 once the tutorial runs: 1 while the buy prompt is up, 2 while the like prompt
     * is up.
     */
    private int tutorialStep = 1;
    /**
     * Set by resolvePrice from the matching paint row (0 when that row is purchased) and passed on
     * as "rm_cost_gold".
     */
    private int goldCost = 0;
    /**
     * Shown in priceLabel and passed on as both "price" and "rm_cost".
     */
    private int price;

    /**
     * Kept so the login path in onClick can store it as JSON.
     */
    Model model;

    /**
     * Tutorial state machine. Step 1 moves to step 2 and shows the like-button prompt plus the
     * help prompt. Step 2 hides help, sets the flag so the tutorial does not return, and calls finish()
     * on both prompts. Any other step value does nothing.
     */
    private void advanceTutorial() {
        switch (tutorialStep) {
            case 1:
                tutorialStep = 2;
                showPrompt(likeButton, getResources().getString(R.string.buy_prompt_like_title), getResources().getString(R.string.buy_prompt_like));
                showHelpPrompt();
                break;
            case 2:
                helpButton.setVisibility(View.GONE);
                PotteryUtil.setPrefFlag(RMGlobalState.cgLocalModelsScreenName);
                // Both prompts must exist for the finish() calls. Otherwise only the flag and the help
                // button change.
                if (firstPrompt != null && secondPrompt != null) {
                    firstPrompt.finish();
                    secondPrompt.finish();
                }
                break;
        }
    }

    /**
     * Stops with a dialog when PotteryUtil.hasEnoughStorage() is false. Otherwise it swaps in
     * CGBuyModelActivity and writes the model details onto the host activity's intent.
     */
    private void purchaseModel() {

        if (!PotteryUtil.hasEnoughStorage()) {
            String title = getResources().getString(R.string.storage_not_enough);
            DialogHelper.showDialog(getContext(), title, false, globalState);
            return;
        }

        final Fragment fragment = new CGBuyModelActivity();
        // loadFragment's commit() only schedules the transaction. The extras below are therefore
        // written on this same thread before the new fragment runs.
        loadFragment(fragment);
        getActivity().getIntent().putExtra("model", imageUrl);
        getActivity().getIntent().putExtra("MODEL_ID", modelId);
        // "price" and "rm_cost" carry the same value.
        getActivity().getIntent().putExtra("price", price);
        getActivity().getIntent().putExtra("rm_cost", price);
        getActivity().getIntent().putExtra("rm_cost_gold", goldCost);
        getActivity().getIntent().putExtra("userId", userId);
        getActivity().getIntent().putExtra("model_name", modelName);


    }

    /**
     * Shows a blank-titled prompt on the help button and stores it in firstPrompt, calling finish() on
     * any previous one first. State 3 here ends the whole tutorial at once instead of stepping
     * through advanceTutorial.
     */
    private void showHelpPrompt() {
        if (firstPrompt != null) {
            firstPrompt.finish();
        }

        MaterialTapTargetPrompt.Builder builder;
        builder = new MaterialTapTargetPrompt.Builder(getActivity());
        builder.setTarget(helpButton);
        builder.setPrimaryText("   ");

        builder.setBackgroundColour(getResources().getColor(R.color.RMBlueDark));
        builder.setFocalColour(getResources().getColor(R.color.RMLightGrey));
        builder.setCaptureTouchEventOutsidePrompt(false);
        builder.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {

            @Override
            public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                // Plays vibration and the swipe sound before ending the tutorial. As in
                // advanceTutorial, the finish() calls need both prompts to be set.
                if (state == 3) {
                    globalState.vibrate2();
                    globalState.playSwipe(R.raw.swipe);
                    PotteryUtil.setPrefFlag(RMGlobalState.cgLocalModelsScreenName);
                    helpButton.setVisibility(View.GONE);
                    if (firstPrompt != null && secondPrompt != null) {
                        secondPrompt.finish();
                        firstPrompt.finish();
                    }
                }
            }
        });
        // Kept so that the next showHelpPrompt call, or the end of the tutorial, can finish it.
        firstPrompt = builder.show();
    }

    /**
     * Shows a titled prompt on view. States 8 and 3 both call advanceTutorial, so closing the buy
     * prompt at step 1 opens the like prompt, and closing the like prompt at step 2 ends the
     * tutorial. Other states are ignored.
     */
    private void showPrompt(View view, String title, String message) {
        MaterialTapTargetPrompt.Builder builder;
        builder = new MaterialTapTargetPrompt.Builder(getActivity());
        builder.setTarget(view);
        builder.setPrimaryText(title);
        builder.setSecondaryText(message);
        builder.setFocalColour(getResources().getColor(R.color.RMLightGrey));
        builder.setBackgroundColour(getResources().getColor(R.color.RMBlueDark));
        builder.setCaptureTouchEventOutsidePrompt(false);
        builder.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {

            @Override
            public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                if (state == 8) {
                    advanceTutorial();
                    return;
                }
                if (state == 3) {
                    advanceTutorial();
                    return;
                }

            }
        });
        // The earlier secondPrompt is replaced without finish(); the end of the tutorial finishes
        // only the one stored here.
        secondPrompt = builder.show();
    }

    /**
     * Finds the first paint preview row whose model_name matches paintColor, ignoring case. If it
     * is not purchased, goldCost comes from three_d_pp_model_cost and is shown in costLabel. If
     * purchased, goldCost is 0 and the label is hidden. Either way buyModelCost is returned, as it
     * is for no match (a wheel-made model's paint names its clay). Example: buyModelCost 50 and an
     * unpurchased row with cost "20" return 50 and show "20" followed by models_with_gold.
     */
    public int resolvePrice() {

        PaintPreviewModelDao modelsTable;
        Cursor modelsCursor;

        modelsTable = new PaintPreviewModelDao(globalState.getDatabase());
        modelsCursor = modelsTable.getAllModels();
        // A null cursor or an empty table skips the loop and falls through to return buyModelCost.
        if ((modelsCursor != null) && modelsCursor.getCount() > 0) {
            for (int i = 0; i < modelsCursor.getCount(); i++) {
                modelsCursor.moveToPosition(i);
                String modelNameInTable = modelsCursor.getString(modelsCursor.getColumnIndex("model_name"));

                // Only the first matching row counts; each return inside the loop closes the
                // cursor first.
                if (modelNameInTable.equalsIgnoreCase(paintColor)) {
                    String modelStatus = modelsCursor.getString(modelsCursor.getColumnIndex("three_d_pp_model_status"));
                    if (!modelStatus.equalsIgnoreCase("Purchased")) {
                        // The cost column is parsed with Integer.parseInt, so a non-numeric value
                        // throws NumberFormatException out of this method.
                        goldCost = Integer.parseInt(modelsCursor.getString(modelsCursor.getColumnIndex("three_d_pp_model_cost")));
                        costLabel.setVisibility(View.VISIBLE);
                        costLabel.setText(goldCost + getResources().getString(R.string.models_with_gold));
                        modelsCursor.close();
                        return buyModelCost;
                    }
                    goldCost = 0;
                    costLabel.setVisibility(View.GONE);
                    modelsCursor.close();
                    return buyModelCost;

                }
            }
        }
        // Reached when no row matches or there are no rows; the cursor is still closed when it
        // exists.
        if (modelsCursor != null) {
            modelsCursor.close();
        }
        return buyModelCost;
    }

    /**
     * Replaces whatever R.id.fragment_holder shows in the host activity and adds the change to the
     * back stack, so Back returns to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
        transaction.replace(R.id.fragment_holder, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_cgviewsolo_like:
                globalState.vibrate2();
                globalState.playEnd(R.raw.swipe_end);
                try {
                    // Query string carries userId and modelId, both from the model read in
                    // onCreateView.
                    final String likeUrl = globalState.getServiceUrl() + "/modelResource/updateLikes?userId=" + userId + "&modelId=" + modelId;
                    Log.d(logTag, "ReallyLike URL :  " + likeUrl.toString());
                    // The server call runs on its own thread so the UI thread does not block; its
                    // response is only logged.
                    Thread likeThread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            String serverResponse = CallService.getServerData(likeUrl);
                            Log.d(logTag, "run: Like Result : " + serverResponse);
                        }
                    };
                    likeThread.start();
                    // The success snackbar appears at once and does not wait for the server's
                    // response.
                    UiMessages.showSnackbar(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.like_successful));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_cgviewsolo_buynow:
                globalState.vibrate2();
                globalState.playEnd(R.raw.swipe_end);
                // With no social network account, a login dialog opens first; otherwise the
                // purchase starts directly.
                if (!globalState.hasSocialNetwork()) {
                    final Dialog alertDialog;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_login, null);
                    builder.setView(dialogView);
                    alertDialog = builder.create();

                    // The window animation and transparent background are set on the created
                    // dialog before show().
                    alertDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_Dialog;
                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    alertDialog.show();
                    TextView title = (TextView) dialogView.findViewById(R.id.dialog_login_title);
                    title.setText(R.string.loginOrContinueTitle);

                    Button doNotCreateAccount = (Button) dialogView.findViewById(R.id.btn_dialog_login_donotcreate);
                    // Continue without an account: dismiss the dialog and go through
                    // purchaseModel, including its storage check.
                    doNotCreateAccount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            globalState.vibrate2();
                            globalState.playStart(R.raw.click);
                            alertDialog.dismiss();
                            purchaseModel();

                        }
                    });
                    Button loginCreate = (Button) dialogView.findViewById(R.id.btn_dialog_login_login);
                    loginCreate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            globalState.vibrate2();
                            globalState.playStart(R.raw.click);
                            alertDialog.dismiss();
                            // Stores a marker naming this screen under TO_LOGIN_NEXT_FRAGMENT and
                            // the model as Gson JSON under ModelObject. SharedPreferences.commit()
                            // writes them synchronously before LoginActivity is loaded.
                            SharedPreferences myPrefs = getActivity().getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = myPrefs.edit();
                            editor.putString("TO_LOGIN_NEXT_FRAGMENT", "TO_LOGIN_CGSOLOMODEL_ACTIVITY");
                            Gson gson = new Gson();
                            String json = gson.toJson(model);
                            editor.putString("ModelObject", json);
                            editor.commit();
                            Fragment fragment = new LoginActivity();
                            loadFragment(fragment);

                        }
                    });
                    // Returning here skips purchaseModel, so the purchase continues only from the
                    // dialog's buttons.
                    return;
                }
                purchaseModel();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Preserve showcase status
        if (savedInstanceState != null) {
            // Pairs with onSaveInstanceState, which writes the same key.
            showcaseShown = savedInstanceState.getBoolean("showcaseview");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_cgsolomodel, container, false);

        globalState = RMGlobalState.getInstance();

        // With no connection a snackbar warns, but the screen is still built.
        boolean hasInternet = ConnectivityReceiver.waitForConnectivity();
        if (hasInternet == false) {
            View rooView = getActivity().findViewById(android.R.id.content);
            UiMessages.showSnackbar(rooView, getResources().getString(R.string.internet_recover));
        }
        globalState = RMGlobalState.getInstance();
        new PotteryUtil();
        // The model comes from the host activity's intent, not from fragment arguments. When it is
        // null, no view is wired and the bare layout is returned.
        Model model = (Model) getActivity().getIntent().getSerializableExtra("MODEL");
        this.model = model;
        if (model != null) {
            modelId = model.getModelId();
            modelName = model.getModelName();
            paintColor = model.getPaint1();
            userName = model.getUserName();
            userId = model.getUserId();
            Log.d(logTag, "model ID : " + modelId + " sellReallyPoints : " + buyModelCost + " model name : " + modelName + " user name : " + userName + "userID : " + userId + " model paint : " + paintColor);

            likeButton = (Button) view.findViewById(R.id.btn_cgviewsolo_like);
            helpButton = (ImageButton) view.findViewById(R.id.cgviewsolo_helpMark);
            Button buyModel = (Button) view.findViewById(R.id.btn_cgviewsolo_buynow);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_cgviewsolo);
            priceLabel = (TextView) view.findViewById(R.id.tv_cgviewsolo_price);
            costLabel = (TextView) view.findViewById(R.id.tv_cgsolomodelcostgold);
            userNameLabel = (TextView) view.findViewById(R.id.tv_cgviewsolo_username);
            modelNameLabel = (TextView) view.findViewById(R.id.tv_cgviewsolo_modelname);

            likeButton.setOnClickListener(this);
            buyModel.setOnClickListener(this);
            Log.d("CGSOLO INITIAL ID", "MODEL ID GOT IS : " + modelId);
            SharedPreferences globalPrefs = getActivity().getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
            // Must be read before resolvePrice runs, because resolvePrice returns this value.
            buyModelCost = globalPrefs.getInt("cg_buy_model_cost", 0);
            imageUrl = globalState.getImageLoaderUrl() + "/getImg?userId=" + userId + "&&modelId=" + modelId;
            // Shows a non-cancelable please-wait dialog that LoadingDialogTask dismisses after
            // about three seconds.
            new CGSoloModelViewActivity.LoadingDialogTask().execute();
            Log.d(logTag, " " + imageUrl);
            // Glide shows the placeholder while loading and the error drawable if the load fails.
            Glide.with(this).load(imageUrl).placeholder(R.drawable.image_preview_placeholder).error(R.drawable.image_preview_error).into(imageView);

            // Example: a blank userName with userId 7 becomes the Anonymous string followed by "
            // 7". A blank modelName likewise gets the model id appended, so modelName is not blank
            // after this.
            if (StringUtils.isBlank(userName)) {
                userName = getResources().getString(R.string.Anonymous) + " " + String.valueOf(userId);
            }
            if (StringUtils.isBlank(modelName)) {
                modelName = getResources().getString(R.string.UnNamedModel) + " " + String.valueOf(modelId);
            }

            // The price and name labels are filled only when StringUtils.isNotBlank(modelName) holds.
            if (StringUtils.isNotBlank(modelName)) {
                // Both branches give buyModelCost. Calling resolvePrice additionally sets goldCost
                // and shows or hides costLabel. Example: buyModelCost 50 displays " 50 " followed
                // by the RP string.
                if (paintColor != null)
                    price = resolvePrice();
                else
                    price = buyModelCost;

                priceLabel.setText(" " + price + " " + getResources().getString(R.string.RP));
                userNameLabel.setText(" " + userName);
                modelNameLabel.setText(" " + modelName);
            }

            // The tutorial runs only while the flag is unset; advanceTutorial step 2 or the help
            // prompt's state 3 sets it. The buy prompt goes into secondPrompt and the help prompt
            // into firstPrompt.
            if (!PotteryUtil.getPrefFlag(RMGlobalState.cgLocalModelsScreenName)) {
                showPrompt(buyModel, getResources().getString(R.string.purchase_prompt_buy_title), getResources().getString(R.string.purchase_prompt_buy));
                helpButton.setVisibility(View.VISIBLE);// Show the help button
                showHelpPrompt();

            }
        }


        return view;
    }

    /**
     * SocialHelper is given this screen's name in onResume and reset here, so the two calls pair
     * across the visible period.
     */
    @Override
    public void onPause() {
        super.onPause();
        SocialHelper.reset();

    }

    @Override
    public void onResume() {
        super.onResume();
        SocialHelper.setScreenName(getActivity(), getResources().getString(R.string.CommunityGalleryViewSoloModel));


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the flag that onCreate restores.
        outState.putBoolean("showcaseview", showcaseShown);

    }

    /**
     * Keeps a please-wait dialog on screen for a fixed delay.
     */
    class LoadingDialogTask extends BZAsyncTask<Void, Void, Integer> {
        private AlertDialog.Builder dialogBuilder;
        private AlertDialog progressDialog;

        /**
         * Returns 0 after sleeping 3000 ms; an interrupt cuts the wait short but still returns 0.
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer value) {
            super.onPostExecute(value);
            // Dismisses the dialog built in onPreExecute; the returned value is not read.
            DialogHelper.dismissDialog(progressDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            View progressView = getLayoutInflater().inflate(R.layout.dailog_load_progress, null);
            TextView msgView = (TextView) progressView.findViewById(R.id.dailog_load_progress_mssg);
            msgView.setText(getResources().getString(R.string.please_wait));
            dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setView(progressView);
            progressDialog = dialogBuilder.create();
            progressDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_DFragment;
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.RMLightGrey);
            // The user cannot cancel the dialog, so it stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}

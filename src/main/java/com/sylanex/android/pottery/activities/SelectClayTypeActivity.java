/*
 * Shows nine clay buttons and starts the pottery wheel screen with the clay the user picks.
 * Building the view clears shared state in RMGlobalState (network flag, cached model name, model
 * files) and sets the host activity's title. Every button uses this fragment as its touch
 * listener: a press enlarges the button, and a release or cancel shrinks it back. Only a release
 * calls selectClayType, which shows a loading dialog, records the choice in
 * RMGlobalState.currentScreen and launches PotteryWheelActivity. The loadingDialog field carries
 * that launch over to onStart, which dismisses the dialog and pops the back stack once it exists.
 */
package com.sylanex.android.pottery.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.wheel.PotteryWheelActivity;

public class SelectClayTypeActivity extends Fragment implements View.OnTouchListener {
    Button silkButton;
    Button americanoButton;
    Button eastSideButton;
    Button gothicButton;
    Button chatelleButton;
    Button chamoisButton;
    Button richGoldButton;
    Button manateeButton;
    Button peachPuffButton;

    TextView titleText;
    RMGlobalState globalState;
    /**
     * Assigned only in selectClayType and never set back to null here. After the first selection,
     * every later onCreateView dismisses it and every later onStart also pops the back stack.
     */
    private AlertDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_clay_type_activity, container, false);

        // A fragment whose view is rebuilt keeps its fields, so a dialog from an earlier selection
        // may still be referenced and is closed before the list is shown again.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Clearing the model data each time the view is built means the next selection starts with
        // no cached model name or model files.
        globalState = RMGlobalState.getInstance();
        globalState.setNetworkAvailable(false);
        RMGlobalState.cachedModelName = null;
        globalState.setModelFiles(null);
        new PotteryUtil();

        if (globalState.isAdsDisplayEnabled()) {
            SocialHelper.onActivityStop(getActivity());
        }

        // The title view is looked up in the host activity's layout, not in v. The activity must
        // therefore have a tv_title view, or setTextSize below throws.
        titleText = (TextView) getActivity().findViewById(R.id.tv_title);
        titleText.setTextSize(22);

        titleText.setText("Fun with Art | Pottery");

        silkButton = (Button) v.findViewById(R.id.video_silk_button);
        americanoButton = (Button) v.findViewById(R.id.video_americano_button);
        eastSideButton = (Button) v.findViewById(R.id.video_east_side_button);
        gothicButton = (Button) v.findViewById(R.id.video_gothic_button);
        chatelleButton = (Button) v.findViewById(R.id.video_chatelle_button);
        chamoisButton = (Button) v.findViewById(R.id.video_chamois_button);
        richGoldButton = (Button) v.findViewById(R.id.video_rich_gold_button);
        manateeButton = (Button) v.findViewById(R.id.video_manatee_button);
        peachPuffButton = (Button) v.findViewById(R.id.video_peach_puff_button);

        // The buttons share one listener; onTouch tells them apart only through the view it is
        // given.
        silkButton.setOnTouchListener(this);
        americanoButton.setOnTouchListener(this);
        eastSideButton.setOnTouchListener(this);
        gothicButton.setOnTouchListener(this);
        chatelleButton.setOnTouchListener(this);
        chamoisButton.setOnTouchListener(this);
        richGoldButton.setOnTouchListener(this);
        manateeButton.setOnTouchListener(this);
        peachPuffButton.setOnTouchListener(this);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A non-null dialog means a selection has already launched the wheel screen. On return the
        // dialog is closed and the top back-stack entry of the activity's fragment manager is
        // removed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast requires each button's parent to be a LinearLayout, or a ClassCastException is
        // thrown.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // getDimension returns pixels as a float, and the int cast drops the fraction, e.g.
            // 96.75 becomes 96.
            layoutParams.width = (int) getResources().getDimension(R.dimen.potype_selected_dimen);
            layoutParams.height = (int) getResources().getDimension(R.dimen.potype_selected_dimen);
            v.setLayoutParams(layoutParams);
        }

        // Cancel only restores the size. A release selects even when the finger has moved off the
        // button, since no bounds check is made.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            layoutParams.width = (int) getResources().getDimension(R.dimen.potype_default_dimen);
            layoutParams.height = (int) getResources().getDimension(R.dimen.potype_default_dimen);
            v.setLayoutParams(layoutParams);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                selectClayType(v);
            }
        }

        // Returning false passes the event on to the button's own touch handling, so its pressed
        // state and click handling still run.
        return false;
    }

    void selectClayType(View v) {

        // The index is 1 whichever button was touched.
        globalState.setSelectedIndex(1);

        View loadingScreen = ((LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadingscreen,null);

        AlertDialog.Builder alertDialogBuild = new AlertDialog.Builder(this.getContext());
        alertDialogBuild.setView(loadingScreen);
        // The dialog is shown before the id is checked. It is closed later by onStart or
        // onCreateView, not in this method.
        loadingDialog = alertDialogBuild.create();
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();

        // Every case runs the same steps with its own name. For example, the silk button sets
        // currentScreen to "clay_silk" and launches with texture "clay_silk".
        switch (v.getId()) {
            case R.id.video_silk_button:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_random);
                RMGlobalState.currentScreen = "clay_silk";
                startPotteryWheel("clay_silk");
                break;
            case R.id.video_americano_button:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_random);
                RMGlobalState.currentScreen = "clay_americano";
                startPotteryWheel("clay_americano");
                break;
            case R.id.video_east_side_button:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_random);
                RMGlobalState.currentScreen = "clay_east_side";
                startPotteryWheel("clay_east_side");
                break;
            case R.id.video_gothic_button:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_random);
                RMGlobalState.currentScreen = "clay_gothic";
                startPotteryWheel("clay_gothic");
                break;
            case R.id.video_chatelle_button:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_random);
                RMGlobalState.currentScreen = "clay_chatelle";
                startPotteryWheel("clay_chatelle");
                break;
            case R.id.video_chamois_button:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_random);
                RMGlobalState.currentScreen = "clay_chamois";
                startPotteryWheel("clay_chamois");
                break;
            case R.id.video_rich_gold_button:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_random);
                RMGlobalState.currentScreen = "clay_rich_gold";
                startPotteryWheel("clay_rich_gold");
                break;
            case R.id.video_manatee_button:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_random);
                RMGlobalState.currentScreen = "clay_manatee";
                startPotteryWheel("clay_manatee");
                break;
            case R.id.video_peach_puff_button:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_random);
                RMGlobalState.currentScreen = "clay_peach_puff";
                startPotteryWheel("clay_peach_puff");
                break;
            default:
                break;
        }
    }


    void startPotteryWheel(String textureType) {
        Intent potteryWheelIntent = new Intent(getContext(), PotteryWheelActivity.class);
        // The clay name travels to the wheel activity as a string extra under the key "texture".
        potteryWheelIntent.putExtra("texture",textureType);
        startActivity(potteryWheelIntent);
    }
}

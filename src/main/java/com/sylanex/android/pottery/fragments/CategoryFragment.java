/*
 * Shows the start menu's two buttons and retitles the host activity's title view. A tap gives
 * vibration and a start sound, then swaps the content area for the chosen screen. initViews wires
 * the views from onCreateView. The host activity must implement the empty
 * OnFragmentInteractionListener interface, or attaching fails.
 */
package com.sylanex.android.pottery.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.PaintGalleryActivity;
import com.sylanex.android.pottery.activities.SelectClayTypeActivity;

/**
 * Menu with two choices: paint opens PaintGalleryActivity and clay opens SelectClayTypeActivity.
 * Each replaces content_frame with a back stack entry.
 */
public class CategoryFragment extends Fragment implements View.OnClickListener{

    LinearLayout paintButtonLayout;
    LinearLayout clayButtonLayout;
    TextView titleView;
    /**
     * Singleton fetched when the fragment is constructed; it is used only for the vibration and
     * start sound on each tap.
     */
    RMGlobalState globalState = RMGlobalState.getInstance();

    /**
     * The title view belongs to the host activity's layout, not to the inflated view, so it is
     * found through getActivity(). That activity view must already exist when onCreateView calls
     * this.
     */
    private void initViews(View view){
        paintButtonLayout = (LinearLayout) view.findViewById(R.id.paintbutton_cat);
        clayButtonLayout = (LinearLayout) view.findViewById(R.id.claybutton_cat);
        titleView =  (TextView) getActivity().findViewById(R.id.main_title);
        titleView.setTextSize(25);
        titleView.setText("Fun with Art");
        paintButtonLayout.setOnClickListener(this);
        clayButtonLayout.setOnClickListener(this);
    }

    public void loadFragment(Fragment fragment){
        // Because the transaction is pushed, pressing back pops the new screen and restores this
        // menu. commit only schedules the swap to run later on the main thread.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The interface declares no methods, so this check is only a type requirement on the host.
        // A host without it gets a RuntimeException while attaching.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Both branches give the same feedback and differ only in the screen they load. Clicks
        // from any other view id fall through with no effect.
        switch (v.getId()){
            case R.id.paintbutton_cat:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_sound_1);
                loadFragment(new PaintGalleryActivity());
                break;
            case R.id.claybutton_cat:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_sound_1);
                loadFragment(new SelectClayTypeActivity());
                break;
        }
    }


    /**
     * Marker with no methods; its only use is the type test in onAttach.
     */
    public interface OnFragmentInteractionListener {
    }
}

/*
 * Shows the gallery menu, retitles the host activity's title view, and gives vibration and a start
 * sound on each tap before opening a gallery screen. The personal and other buttons both open
 * PersonalGalleryActivity and differ only by the int stored under "GALLERY" in its arguments. The
 * community button opens CommunityGalleryActivity with no arguments. The host activity must
 * implement OnFragmentInteractionListener, or attaching fails.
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
import com.sylanex.android.pottery.activities.CommunityGalleryActivity;
import com.sylanex.android.pottery.activities.PersonalGalleryActivity;

/**
 * Gallery menu with personal, community and other buttons. Each choice replaces content_frame and
 * adds a back stack entry.
 */
public class GalleryMenuFragment extends Fragment implements View.OnClickListener{


    LinearLayout personalLayout;
    LinearLayout communityLayout;
    LinearLayout otherLayout;
    TextView titleView;
    /**
     * Singleton fetched when the fragment is constructed; it is used only for the vibration and
     * start sound on each tap.
     */
    RMGlobalState globalState = RMGlobalState.getInstance();

    private void initViews(View view){
        personalLayout = (LinearLayout) view.findViewById(R.id.personalgallery_button);
        communityLayout = (LinearLayout) view.findViewById(R.id.communitygallery_button);
        otherLayout = (LinearLayout) view.findViewById(R.id.othergallery_button);
        personalLayout.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
    }

    public void loadFragmentWithType(Fragment fragment, int galleryType){
        // The arguments are attached before the transaction is committed, since a fragment's
        // arguments must be set before it becomes active. The target reads the value back under
        // the "GALLERY" key.
        Bundle bundle = new Bundle();
        bundle.putInt("GALLERY", galleryType);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    public void loadFragment(Fragment fragment){
        // Same transaction as loadFragmentWithType but leaves the target's arguments untouched.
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
        View view = inflater.inflate(R.layout.fragment_gallery_menu, container, false);
        initViews(view);
        // The title view is part of the activity's layout, not the inflated view, so it is found
        // through getActivity(). The activity's view must already exist at this point.
        titleView =  (TextView) getActivity().findViewById(R.id.main_title);
        titleView.setTextSize(25);
        titleView.setText(R.string.my_gallery);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The interface has no methods, so this is only a type check. A host without it gets a
        // RuntimeException while attaching.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.personalgallery_button:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_sound_1);
                // Passes 3 here and 6 for the other-gallery button. The same screen class tells
                // the two apart only by this value.
                loadFragmentWithType(new PersonalGalleryActivity(), 3);
                break;
            case R.id.communitygallery_button:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_sound_1);
                loadFragment(new CommunityGalleryActivity());
                break;
            case R.id.othergallery_button:
                globalState.vibrate2();
                globalState.playStart(R.raw.start_sound_1);
                loadFragmentWithType(new PersonalGalleryActivity(), 6);
                break;
        }
    }

    /**
     * Marker with no methods; its only use is the type test in onAttach.
     */
    public interface OnFragmentInteractionListener {
    }
}

/*
 * Builds the home screen from fragment_home and routes taps on its tiles to new fragments in the
 * host's content_frame. Each handled tap gives vibration and sound feedback, sets the host's
 * backFlag and pushes a replace transaction onto the back stack. onResume reads a stored user
 * status and either shows an alert and stops, or runs the startup work: the data-check service,
 * the gallery row refresh, the survey insert and, when a user row exists, a cloud flush followed
 * by the login service. The host must be a HomeActivity that also implements
 * OnFragmentInteractionListener.
 */
package com.sylanex.android.pottery.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.activities.PersonalGalleryActivity;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.service.CloudSyncService;
import com.sylanex.android.pottery.service.ModelsDataCheckService;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

/**
 * Home screen with three entry tiles. Each tile swaps a fragment into the host's content_frame
 * and adds the swap to the back stack.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity cast in onCreateView. onClick and onResume write its flags and call its
     * methods, so they depend on the view having been created first.
     */
    HomeActivity homeActivity;
    private String logTag = "HomeActivity";


    RelativeLayout layoutFirst;
    RelativeLayout layoutSecond;
    RelativeLayout layoutGallery;
    RelativeLayout layoutThird;
    RMGlobalState globalState;

    TextView titleText;


    public HomeFragment() {
        // Required empty public constructor
    }


    /**
     * Puts type into a new Bundle under the key "GALLERY" and sets it as the fragment's arguments
     * before the transaction commits. The null-named back stack entry lets Back return to this
     * screen.
     */
    public void replaceWithGallery(Fragment fragment, int type) {


        Bundle bundle = new Bundle();
        bundle.putInt("GALLERY", type);
        fragment.setArguments(bundle);

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction().addToBackStack(null);
        trans.replace(R.id.content_frame, fragment);
        trans.commit();
    }


    /**
     * Same replace-and-back-stack transaction as replaceWithGallery, without arguments.
     * getActivity() must be non-null, so call it only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction().addToBackStack(null);
        trans.replace(R.id.content_frame, fragment);
        trans.commit();
    }

    public interface OnFragmentInteractionListener {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws RuntimeException for any host that does not implement the interface, so a wrong
        // host fails at attach time.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the gallery tile sets backFlag to true; the other two set it to false. A tap on
        // sublayout has a listener but matches no case, so nothing happens.
        switch (view.getId()) {

            case R.id.basiclayout:

                globalState.vibrate2();
                globalState.playStart(R.raw.play);

                homeActivity.backFlag = false;

                loadFragment(new CategoryFragment());
                break;

            case R.id.gallerylayout:

                globalState.vibrate2();
                globalState.playStart(R.raw.play);

                homeActivity.backFlag = true;
                // The value 2 reaches the new fragment as its "GALLERY" argument.
                replaceWithGallery(new PersonalGalleryActivity(), 2);
                break;

            case R.id.guideandindex:

                globalState.vibrate2();
                globalState.playStart(R.raw.play);

                homeActivity.backFlag = false;

                loadFragment(new GalleryMenuFragment());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myView = inflater.inflate(R.layout.fragment_home, container, false);
        // onClick uses this singleton, so taps rely on this assignment.
        globalState = RMGlobalState.getInstance();


        homeActivity = (HomeActivity) getActivity();
        homeActivity.galleryMode = false;

        layoutFirst = (RelativeLayout) myView.findViewById(R.id.basiclayout);
        layoutSecond = (RelativeLayout) myView.findViewById(R.id.sublayout);
        layoutGallery = (RelativeLayout) myView.findViewById(R.id.gallerylayout);
        layoutThird = (RelativeLayout) myView.findViewById(R.id.guideandindex);

        // header_text belongs to the host activity's layout rather than this fragment's view, so
        // it is looked up through getActivity().
        titleText = (TextView) getActivity().findViewById(R.id.header_text);
        titleText.setText("SylaNex");

        layoutFirst.setOnClickListener(this);
        layoutSecond.setOnClickListener(this);
        layoutGallery.setOnClickListener(this);
        layoutThird.setOnClickListener(this);

        return myView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        SocialHelper.setScreenName(getActivity(), getResources().getString(R.string.title_home));

        // Defaults to -1 when nothing is stored, which leads to the normal path below.
        int status = PotteryUtil.getPreferences().getInt("'user_status", -1);
        Log.d(logTag, "user status in prefs : " + status);

        // Status 1: show the alert dialog and skip the rest of the resume work
        if (status == 1) {
            // For status 1 the dialog is shown and downloadLimit becomes 1. The return then skips
            // the service start, the survey insert and the login sync.
            DialogHelper.showDialog(getActivity(), getString(R.string.withdata_beginner_alert_content), true, globalState);
            RMGlobalState.downloadLimit = status;
            return;
        }


        // The data-check service starts only when the global first-launch flag is false.
        if (!RMGlobalState.isFirstLaunch) {
            Intent intent = new Intent(getContext(), ModelsDataCheckService.class);
            getActivity().startService(intent);
        }


        if (!RMGlobalState.isFirstLaunch) {
            Intent intent = new Intent(getContext(), ModelsDataCheckService.class);
            getActivity().startService(intent);
        }
        homeActivity.galleryRowLayout();


        PotteryUtil.insertSurveyFromPrefs();

        try {
            homeActivity.loadUserId();
            // A count of 0 means no stored user row, and the sync step is skipped.
            if (homeActivity.userCursor.getCount() == 0) {

            } else {
                if (globalState == null) {
                    globalState = RMGlobalState.getInstance();
                }
                if (!homeActivity.isLoginServiceRunning()) {
                    Log.d("HomeActivity", "login service is not running");

                    CloudSyncService cloudSyncService = globalState.getCallback();
                    if (globalState != null) {
                        if (cloudSyncService != null) {
                            Log.d("NotificationsAdapter", "onReume home Activity before flush");
                            // The flush runs asynchronously, and this thread sleeps 200 ms before
                            // starting the login service so the flush can begin first. If the
                            // sleep is interrupted, the stack trace is printed and the login
                            // service still starts.
                            cloudSyncService.startFlushAsync();
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            homeActivity.startLoginService();

                        } else {
                            Log.d("FIREBASE", "HomeActivity cloud sync is null");
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception from loading the user or from the sync step is printed and swallowed,
            // so onResume still returns normally.
            e.printStackTrace();
        }


    }


}

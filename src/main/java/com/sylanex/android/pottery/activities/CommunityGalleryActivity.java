/*
 * Shows a tabbed gallery: a ViewPager with a "MODELS_POTTERY" CommunityGalleryFragment page, plus
 * a "MODELS_3D" page when the shared preference models3dEnabledKey is 1. With no connection, a
 * no-internet layout replaces the app bar, and a retry button builds the pager once connectivity
 * returns. setupPager also shows a please-wait dialog. A DelayTimerThread dismisses that dialog
 * two seconds later by messaging a Handler created in onCreateView.
 */
package com.sylanex.android.pottery.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.fragments.CommunityGalleryFragment;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CommunityGalleryActivity extends Fragment {


    /**
     * Static, so it holds the pager from the most recent onCreateView across all instances.
     */
    public static ViewPager galleryPager;
    TextView titleView;
    RelativeLayout emptyLayout;
    AppBarLayout appBar;
    Button retryButton;
    TabLayout tabLayout;
    TabPagerAdapter pagerAdapter;
    private Dialog loadingDialog;
    /**
     * Created in onCreateView before setupPager can run, so the delay thread finds it set.
     */
    private Handler messageHandler;


    /**
     * Any exception is printed and swallowed, so a failure leaves the pager without a new adapter.
     */
    private void setupPager(ViewPager viewPager) {
        try {


            loadingDialog = DialogHelper.showProgressDialog(getActivity(), getResources().getString(R.string.please_wait));
            // Starts the two-second countdown that dismisses loadingDialog through messageHandler.
            CommunityGalleryActivity.DelayTimerThread delayTimerThread = new DelayTimerThread();
            delayTimerThread.start();

            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            pagerAdapter.addPage(CommunityGalleryFragment.newInstance("MODELS_POTTERY"), getResources().getString(R.string.MODELS_POTTERY));

            SharedPreferences sharedPreferences = getContext().getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);
            int models3D = sharedPreferences.getInt(RMGlobalState.models3dEnabledKey, 0);
            // The 3D tab is added only when the stored value is exactly 1; the default 0 gives one
            // page.
            if (models3D == 1) {
                pagerAdapter.addPage(CommunityGalleryFragment.newInstance("MODELS_3D"), getResources().getString(R.string.MODELS_3D));
            }

            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            // Tabs are attached only when tabLayout is set.
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_communitygallery, container, false);
        // The title view is looked up in the host activity's layout, not in this fragment's view.
        titleView = (TextView) getActivity().findViewById(R.id.txt_title);
        titleView.setTextSize(22);
        titleView.setText("Community Gallery");
        RMGlobalState.getInstance();

        appBar = (AppBarLayout) view.findViewById(R.id.appBar);
        retryButton = (Button) view.findViewById(R.id.btn_no_internet_retry);
        // Built on the UI thread in onCreateView, so handleMessage, and with it the dialog
        // dismissal, runs on that thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DialogHelper.dismissDialog(loadingDialog);
            }
        };

        galleryPager = (ViewPager) view.findViewById(R.id.communityGalleryPager);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.no_internet_relLayout);

        // When offline, the app bar is hidden and the view returns early without a pager.
        boolean hasInternet = ConnectivityReceiver.waitForConnectivity();
        if (hasInternet == false) {
            emptyLayout.setVisibility(View.VISIBLE);
            appBar.setVisibility(View.INVISIBLE);

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Retry does nothing while still offline. Each successful retry builds a new
                    // adapter and shows a new loading dialog.
                    if (ConnectivityReceiver.waitForConnectivity()) {
                        setupPager(galleryPager);
                        emptyLayout.setVisibility(View.INVISIBLE);
                        appBar.setVisibility(View.VISIBLE);
                    }
                }
            });
            return view;
        }

        setupPager(galleryPager);
        return view;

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
     * Keeps fragments and titles in parallel lists that addPage keeps the same length, so a
     * position indexes both.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupPager rather than creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override

        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Waits 2000 ms off the UI thread, then sends message 0 to messageHandler; an interrupt cuts
     * the wait short but the message is still sent.
     */
    private class DelayTimerThread extends Thread {

        @Override
        public void run() {
            super.run();

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            //sending message to dismiss the loading dialog after the delay
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(0);
            }
        }
    }

}

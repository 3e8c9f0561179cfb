/*
 * Shows the user's projects as swipeable tabs inside the host HomeActivity. onCreateView inflates
 * the layout and sets the host's title. It also reads the launching intent's "acceptedBid" extra
 * and stores the pager and tab views. onStart then fills the pager through setupViewPager and
 * binds the tab strip to it. A bids tab is added first only when the bid-offer table has bid ids,
 * which shifts the production tab to index 1.
 */
package com.sylanex.android.pottery.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.BidOfferDao;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.fragments.BidListFragment;
import com.sylanex.android.pottery.fragments.DatabaseListFragment;
import com.sylanex.android.pottery.fragments.ProductionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the user's projects in tabs.
 */
public class ProjectsActivity extends Fragment {

    /**
     * Carried across recreation through the saved-state bundle under "showcaseview"; it is true on
     * a fresh start.
     */
    private boolean showCaseView = true;
    /**
     * Selected only when acceptedBid is set. It stays 0 when there is no bids tab, where index 0
     * is already the production tab. It becomes 1 when the bids tab takes position 0.
     */
    private int initialTab = 0;
    private boolean acceptedBid;
    Intent intent;
    HomeActivity homeActivity;
    RMGlobalState globalState;
    TextView titleView;
    ProjectsPagerAdapter adapter;
    ViewPager viewPager;
    TabLayout tabLayout;

    public ProjectsActivity(){

    }

    /**
     * Builds a fresh adapter and requeries the bid count on every call, so each onStart rebuilds
     * the tabs. The child fragment manager is used because the pages are nested inside this
     * fragment. The cursor is closed as soon as it has been counted.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ProjectsPagerAdapter(getChildFragmentManager());
        BidOfferDao daoAdapter = new BidOfferDao(globalState.getDatabase());
        Cursor bidOfferCursor = daoAdapter.getDistinctBidIds();
        int bidCount = bidOfferCursor.getCount();
        bidOfferCursor.close();
        if (bidCount > 0) {
            adapter.addFragment(new BidListFragment(), getString(R.string.bids_tab_title));
            initialTab = 1;
        }
        adapter.addFragment(new ProductionListFragment(), getString(R.string.production_tab_title));
        adapter.addFragment(new DatabaseListFragment(), getString(R.string.database_tab_title));
        // With at most three tabs, a limit of 2 keeps every page alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_projects, container, false);
        homeActivity = (HomeActivity) getActivity();
        // The title view belongs to the host activity's layout, not to this fragment's inflated
        // view.
        titleView = (TextView) getActivity().findViewById(R.id.title);
        titleView.setTextSize(25);
        titleView.setText("My Projects");
        intent = getActivity().getIntent();
        acceptedBid = intent.getBooleanExtra("acceptedBid", false);
        intent.getBooleanExtra("unordered_flow", false);
        // The bundle is null on first creation, so the default is kept then.
        if (savedInstanceState != null) {
            showCaseView = savedInstanceState.getBoolean("showcaseview");
        }
        globalState = RMGlobalState.getInstance();
        viewPager = (ViewPager) v.findViewById(R.id.pager);
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("showcaseview", showCaseView);
    }

    @Override
    public void onStart() {
        super.onStart();
        String scName = getResources().getString(R.string.scr_my_projects);
        SocialHelper.setScreenName(getActivity(), scName);
        // The adapter is filled before setupWithViewPager so that the tabs pick up every page
        // title.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        if (acceptedBid) {
            viewPager.setCurrentItem(initialTab);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //Adapter to contain and display projects - tabs and fragments

    class ProjectsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists: the title at index i labels the fragment at index i, and addFragment
         * keeps them aligned. Pages must be added before the adapter is given to the pager.
         */
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public ProjectsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }
}

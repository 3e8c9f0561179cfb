/*
 * Runs a store screen with four tabs (paint, pattern, stamp, scene), each of which loads a new
 * PallettesView into the store container. A tab click does the same three steps: it swaps the
 * visible selection indicator, sets the host HomeActivity's pendingStoreReturn flag, and replaces
 * the container's fragment. The new fragment gets a "userfrom" argument naming the tab.
 * onCreateView binds the views, sets the activity's title and opens the paint tab by default, so a
 * store page is always shown on entry.
 */
package com.sylanex.android.pottery.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;

public class RMStore extends Fragment implements View.OnClickListener {

	LinearLayout paintTab;
	LinearLayout patternTab;
	LinearLayout stampTab;
	LinearLayout sceneTab;

	ImageView paintIcon;
	ImageView patternIcon;
	ImageView stampIcon;
	ImageView sceneIcon;

	ImageView paintIndicator;
	ImageView patternIndicator;
	ImageView stampIndicator;
	ImageView sceneIndicator;

	HomeActivity homeActivity;

	TextView titleText;

	/**
	 * The indicator currently shown; it stays null until the first selectTab call, and it is what
	 * lets only one indicator be visible at a time.
	 */
	ImageView selectedIndicator;
	ImageView selectedIcon;


	/**
	 * Must run before selectTab or any click, since every view field is null until here. Listeners
	 * go on the tab layouts, not on the icons, so onClick switches on the layout ids.
	 */
	private void bindViews(View view){
		paintTab = view.findViewById(R.id.llPaintButton);
		patternTab = view.findViewById(R.id.llPatternButton);
		stampTab = view.findViewById(R.id.llStampButton);
		sceneTab = view.findViewById(R.id.llSceneButton);


		paintIcon = view.findViewById(R.id.paint_button);
		patternIcon = view.findViewById(R.id.pattern_button);
		stampIcon = view.findViewById(R.id.stamp_button);
		sceneIcon = view.findViewById(R.id.scene_button);


		paintIndicator = view.findViewById(R.id.selected_indicator_paint);
		patternIndicator = view.findViewById(R.id.selected_indicator_pattern);
		stampIndicator = view.findViewById(R.id.selected_indicator_stamp);
		sceneIndicator = view.findViewById(R.id.selected_indicator_scene);
		paintTab.setOnClickListener(this);
		patternTab.setOnClickListener(this);

		stampTab.setOnClickListener(this);

		sceneTab.setOnClickListener(this);
	}


	/**
	 * The "userfrom" argument is what tells each new fragment which tab opened it. Arguments are
	 * set before the transaction is committed, while the fragment is still unattached. Every call
	 * adds a back stack entry, so Back steps through earlier tab choices one at a time.
	 */
	public void showFragment(Fragment fragment, String from) {
		Bundle args = new Bundle();
		args.putString("userfrom", from);

		fragment.setArguments(args);
		FragmentManager supFragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = supFragmentManager.beginTransaction().addToBackStack(null);
		fragmentTransaction.replace(R.id.store_view_container, fragment);
	
		fragmentTransaction.commit();
	}

	public void selectTab(final ImageView icon, final ImageView indicator) {

		DisplayMetrics metrics =  getResources().getDisplayMetrics();
		float dp = metrics.density;

		// Null only before the first tab is chosen, so there is no earlier indicator to hide.
		if (this.selectedIndicator != null) {
			this.selectedIndicator.setVisibility(View.GONE);
		}
		indicator.setVisibility(View.VISIBLE);


		this.selectedIndicator = indicator;
		this.selectedIcon = icon;
	}


	@Override
	public void onClick(final View view) {
			// All four cases differ only in their views and the "userfrom" string; any other id
			// falls through and does nothing.
			switch (view.getId()) {
				case R.id.llPaintButton:
					selectTab(paintIcon,paintIndicator);
					homeActivity.pendingStoreReturn = true;
					Fragment paintFragment = new PallettesView();
					showFragment(paintFragment, "paint");
					break;
				case R.id.llPatternButton:
					selectTab(patternIcon,patternIndicator);
					homeActivity.pendingStoreReturn = true;
					Fragment patternFragment = new PallettesView();
					showFragment(patternFragment, "pattern");


					break;
				case R.id.llStampButton:
					selectTab(stampIcon,stampIndicator);
					homeActivity.pendingStoreReturn = true;
					Fragment stampFragment = new PallettesView();
					showFragment(stampFragment, "stamp");

					break;
				case R.id.llSceneButton:
					selectTab(sceneIcon,sceneIndicator);
					homeActivity.pendingStoreReturn = true;
					Fragment sceneFragment = new PallettesView();
					showFragment(sceneFragment, "scene");
					break;
			}


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RMGlobalState.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rmstore_main, container, false);
		// The cast assumes the host is HomeActivity; any other host throws ClassCastException
		// here, before any view is bound.
		homeActivity = (HomeActivity) getActivity();

		// The title view lives in the activity's layout, not in this fragment's inflated view, so
		// it is looked up through getActivity().
		titleText = (TextView) getActivity().findViewById(R.id.home_title);
		titleText.setTextSize(25);
		titleText.setText("Get Sylanex Stuff");
		bindViews(view);
		// Opening the paint tab here matches a click on the paint tab, so the container is filled
		// before the fragment's view is returned.
		selectTab(paintIcon,paintIndicator);
		homeActivity.pendingStoreReturn = true;
		Fragment paintFragment = new PallettesView();
		showFragment(paintFragment, "paint");
		return view;
	}

}

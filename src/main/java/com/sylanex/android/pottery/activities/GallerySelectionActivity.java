/*
 * Shows a menu of gallery tiles and routes each tap to another screen. Every tile click first
 * vibrates and plays a sound through the shared RMGlobalState. Most tiles then open HomeActivity
 * with a NEXT_FRAGMENT name and a GALLERY number, while the community tile opens
 * CommunityGalleryActivity. onCreate binds the tiles to onClick and shows or hides the admin tile
 * from a stored preference. The points total in the title is redrawn in onCreate, onRestart and
 * onResume, and pressing back always returns to HomeActivity and closes this screen.
 */
package com.sylanex.android.pottery.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.util.DialogHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

public class GallerySelectionActivity extends FragmentActivity implements View.OnClickListener {
	LinearLayout modelsLayout;
	TextView titleText;
	LinearLayout buyPointsLayout;
	LinearLayout adminGalleryLayout;
	LinearLayout liveAdminLayout;
	private RMGlobalState globalState;
	private PotteryUtil appHelper;

	/**
	 * Starts HomeActivity explicitly and finishes, so back lands on the home screen rather than on
	 * whatever activity lay beneath this one.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		globalState.playClick(R.raw.click);
		Intent i = new Intent(GallerySelectionActivity.this, HomeActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent i;
		// The gallery tiles all target HomeActivity's PERSONAL_GALLERY_FRAGMENT and differ only in
		// the GALLERY extra: 3 for personal, 1 for admin, 6 for live admin and 5 for models.
		switch (v.getId()) {
		case R.id.smash_personal_layout:
			globalState.vibrate2();
			globalState.playEnd(R.raw.xylo);
			i = new Intent(GallerySelectionActivity.this, HomeActivity.class);
			i.putExtra("GALLERY", 3);
			i.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT");
			startActivity(i);
			break;
		case R.id.smash_admin_layout:
			globalState.vibrate2();
			globalState.playCountdown(R.raw.typewriter);
			i = new Intent(GallerySelectionActivity.this, HomeActivity.class);
			i.putExtra("GALLERY", 1);
			i.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT");
			startActivity(i);
			break;
		case R.id.live_admin_layout:
			globalState.vibrate2();
			globalState.playCountdown(R.raw.typewriter);
			// Opens the live admin gallery only if at least one MODELS_POTTERY model exists
			// locally. The cursor is closed as soon as it is counted, and a null cursor counts as
			// zero, so the user sees the no-models dialog instead.
			Cursor modelCursor = new LocalModelAdapter(globalState).getModelsByCategory("MODELS_POTTERY");
			int cursorCount = 0;
			if (modelCursor != null) {
				cursorCount = modelCursor.getCount();
				modelCursor.close();
			}
			if (cursorCount == 0) {
				DialogHelper.showDialog(this, "You don't have any pottery models.", false, globalState);
			} else {
				i = new Intent(GallerySelectionActivity.this, HomeActivity.class);
				i.putExtra("GALLERY", 6);
				i.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT");
				startActivity(i);
			}
			break;
		case R.id.models_layout:
			globalState.vibrate2();
			globalState.playCountdown(R.raw.typewriter);
			i = new Intent(GallerySelectionActivity.this, HomeActivity.class);
			i.putExtra("GALLERY", 5);
			i.putExtra("NEXT_FRAGMENT", "PERSONAL_GALLERY_FRAGMENT");
			startActivity(i);
			break;
		case R.id.publicgallery_layout:
			globalState.vibrate2();
			globalState.playEnd(R.raw.xylo);

			i = new Intent(GallerySelectionActivity.this, CommunityGalleryActivity.class);
			startActivity(i);
			break;
		case R.id.buyPointsLayout:
			globalState.vibrate2();
			globalState.playCountdown(R.raw.typewriter);
			// Buying points needs a linked social network; without one the login-required dialog
			// is shown and no screen opens.
			if (globalState.hasSocialNetwork()) {
				i = new Intent(getApplicationContext(), HomeActivity.class);
				i.putExtra("NEXT_FRAGMENT", "BUY_POINTS_FRAGMENT");
				startActivity(i);
			} else {
				appHelper.showLoginRequiredDialog(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_selection);
		globalState = RMGlobalState.getInstance();
		LinearLayout personalGalleryLayout = (LinearLayout) findViewById(R.id.smash_personal_layout);
		adminGalleryLayout = (LinearLayout) findViewById(R.id.smash_admin_layout);
		modelsLayout = (LinearLayout) findViewById(R.id.models_layout);
		liveAdminLayout = (LinearLayout) findViewById(R.id.live_admin_layout);

		if (globalState.isAdsDisplayEnabled())
			SocialHelper.onActivityStop(this);

		appHelper = new PotteryUtil();

		buyPointsLayout = (LinearLayout) findViewById(R.id.buyPointsLayout);
		buyPointsLayout.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.titleText);
		// Writes the current points total into the title; onRestart and onResume repeat this so
		// the number is current after returning from another screen.
		appHelper.showPoints(titleText);

		LinearLayout communityGalleryLayout = (LinearLayout) findViewById(R.id.publicgallery_layout);
		SharedPreferences defSharedPreferences = getSharedPreferences(
				RMGlobalState.sharedPreferencesKey,
				Context.MODE_PRIVATE);
		defSharedPreferences.getInt(RMGlobalState.smashGalleryEnabledKey, 0);
		// The admin tile is visible only when the stored value is exactly 1; a missing key reads
		// as 0, so the tile stays hidden by default.
		if (defSharedPreferences.getInt(RMGlobalState.assembleGalleryEnabledKey, 0) == 1) {
			adminGalleryLayout.setVisibility(View.VISIBLE);
		} else {
			adminGalleryLayout.setVisibility(View.GONE);
		}

		communityGalleryLayout.setOnClickListener(this);
		modelsLayout.setOnClickListener(this);
		personalGalleryLayout.setOnClickListener(this);
		adminGalleryLayout.setOnClickListener(this);
		liveAdminLayout.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SocialHelper.reset();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		appHelper.showPoints(titleText);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The screen name is set on every resume and SocialHelper.reset() runs in onPause, so the
		// two calls bracket each visible period.
		SocialHelper.setScreenName(this, getResources().getString(R.string.smash));
		appHelper.showPoints(titleText);

		globalState.isAdsDisplayEnabled();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

}

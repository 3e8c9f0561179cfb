/*
 * Robolectric tests of launching the app: the first launch goes through CompatibilityActivity to
 * HomeActivity and registers the user, a second launch sends the queued work, a launch with the
 * server down shows the network failure, and each notification action handed to LaunchActivity
 * opens its own screen. Host starts the server and the screens, and the results are read from the
 * RMGlobalState database, its shared preferences and get().
 */
package com.sylanex.android.pottery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sylanex.android.filament.textured.CompatibilityActivity;
import com.sylanex.android.pottery.Host;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.fragments.HomeFragment;
import com.sylanex.android.pottery.util.ConnectivityReceiver;

/** The program's start from its launcher, and the routes of a tapped notification. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	@Test
	public void firstLaunchRegistersTheDeviceAndSecondLaunchFlushesTheQueue() throws Exception {
		Host.server();
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);

		// On the first launch the screen after the splash is CompatibilityActivity, and
		// HomeActivity ends on top.
		assertEquals(CompatibilityActivity.class, host.screens.get(1).getClass());
		assertHome(host.current());
		int uid = userId();
		assertTrue(uid > 0);
		// The registered uid is what getSelectedModelId holds.
		assertEquals(String.valueOf(uid), RMGlobalState.getInstance().getSelectedModelId());
		assertEquals("0", get("/user/userDeleted?userId=" + uid));
		assertTrue("the GPU check passed on the Filament stand-in", RMGlobalState.getInstance().isShareEnabled());

		SQLiteDatabase database = RMGlobalState.getInstance().getDatabase();
		// Queue entry 900 of type feedback gets its two parameters; the next launch's sync has to
		// send it and delete the row.
		new ClientQueueDao(database).insertEntry(900, uid, 1, "feedback");
		new QueParamsDao(database).insertParam(900, "FEEDBACK", "Lovely wheel");
		new QueParamsDao(database).insertParam(900, "MYDATE", "12/16/2026 10:00:00 +0000");
		Host.pass(Duration.ofSeconds(6)); // the sync runs at most once in 5 s
		Host second = new Host();
		second.launch(RMSplashActivity.class, LAUNCHER);

		// The second launch shows only the splash and HomeActivity, with no compatibility screen.
		assertEquals(2, second.screens.size());
		assertHome(second.current());
		assertTrue("the sync sent the queued feedback, and the server took it", Host.await(() -> {
			Cursor queued = new ClientQueueDao(database).getById(900);
			int count = queued.getCount();
			queued.close();
			return count == 0;
		}, 10000));
	}

	@Test
	public void launchWithTheServerDownShowsTheNetworkFailure() throws Exception {
		// The server is restarted in finally so that later tests find it running.
		Host.stopServer();
		try {
			Host host = new Host();
			Activity splash = host.launch(RMSplashActivity.class, LAUNCHER);

			// The splash must stay alone, with the failure message in its dialog and no user row
			// stored.
			assertEquals(1, host.screens.size());
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
					.contains(splash.getString(R.string.registration_network_failure_message)));
			assertEquals(0, new UserInfoTable(RMGlobalState.getInstance().getDatabase()).getUserInfo().getCount());
		} finally {
			Host.server();
		}
	}

	@Test
	public void eachNotificationActionLandsOnItsScreen() throws Exception {
		Host.server();
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		// Each row is an action, the expected screen, then key/value extra pairs; HomeActivity
		// targets are written with their visible fragment after a slash.
		String[][] routes = {
				{"AdminMessage", "RMSplashActivity"},
				{"BidOffer", "RMSplashActivity"},
				{"Survey", "RMSplashActivity", "surveyId", "4", "surveyName", "Glazes"},
				{"BidMessage", "BidMessagesActivity", "bidId", "7", "vendorId", "3"},
				{"ProductionMessage", "ActiveProjectMessages", "productionId", "5"},
				{"RayTracerProcessing", "HomeActivity/PersonalGalleryActivity", "modelId", "2"},
				{"RayTracerFinished", "HomeActivity/PersonalGalleryActivity", "modelId", "2"},
		};
		List<String> landed = new ArrayList<>();
		List<String> expected = new ArrayList<>();
		for (String[] route : routes) {
			Intent tap = new Intent().putExtra("action", route[0]);
			// Starts at index 2 and steps by two, so {"Survey", ..., "surveyId", "4",
			// "surveyName", "Glazes"} puts surveyId=4 and surveyName=Glazes.
			for (int i = 2; i < route.length; i += 2) {
				tap.putExtra(route[i], route[i + 1]);
			}
			Host host = new Host();
			host.networkUp(); // the app has been running: it knows the network
			// The await's result is ignored, so the launch goes ahead after 5 s even if
			// ConnectivityReceiver was never initialized.
			Host.await(() -> ConnectivityReceiver.initialized, 5000);
			host.launch(LaunchActivity.class, tap);
			if (host.screens.size() < 2) {
				host.follow(6000); // the gallery routes wait 5 s for the sync
			}
			// Index 1 is the screen opened after LaunchActivity.
			Activity target = host.screens.get(1);
			String screen = target.getClass().getSimpleName();
			if (target instanceof HomeActivity) {
				screen += "/" + shownFragment(target).getClass().getSimpleName();
			}
			landed.add(route[0] + " -> " + screen);
			expected.add(route[0] + " -> " + route[1]);
		}
		assertEquals(expected, landed);
		// The Survey route's "4" must be saved as the int 4 under the key "survery_id".
		assertEquals(4, RMGlobalState.getInstance().getSharedPreferences(RMGlobalState.sharedPreferencesKey, 0).getInt("survery_id", 0));
	}

	private static void assertHome(Activity activity) {
		assertTrue(activity instanceof HomeActivity);
		assertTrue(shownFragment(activity) instanceof HomeFragment);
		assertFalse(activity.isFinishing());
	}

	/**
	 * Returns the first visible fragment, or null when none is visible.
	 */
	private static Fragment shownFragment(Activity activity) {
		for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Reads uid from the first user row; with no rows getInt fails.
	 */
	private static int userId() {
		Cursor cursor = new UserInfoTable(RMGlobalState.getInstance().getDatabase()).getUserInfo();
		cursor.moveToFirst();
		int uid = cursor.getInt(cursor.getColumnIndex("uid"));
		cursor.close();
		return uid;
	}

	/**
	 * Unlike PrintJobsTest.get, it reads ISO-8859-1 and has no empty check, so an empty body makes
	 * next() throw NoSuchElementException.
	 */
	private static String get(String path) throws Exception {
		try (InputStream in = new URL("http://api.pottery.example:8080/PotteryService" + path).openStream();
				Scanner scanner = new Scanner(in, "ISO-8859-1")) {
			return scanner.useDelimiter("\\A").next().trim();
		}
	}
}

/*
 * Robolectric tests that drive the app's account flows from its launcher through Host, posting
 * data to the server over HTTP and then checking the screens, dialogs, local database rows and
 * server replies. Each test opens the app through start(), which records its Host so that reset()
 * can end HomeActivity polling and restore the RMGlobalState statics and sign-in system properties
 * after every test. The private helpers tap drawer items (nav), find the visible fragment (shown),
 * read field and dialog text, read the single user row (user, userId) and fetch server paths
 * (get). The app must be launched before userId() or the database is read, because both depend on
 * the user row that the launch leaves behind.
 */
package com.sylanex.android.pottery.activities;

import static com.sylanex.android.pottery.Host.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.belvenor.sylanex.common.util.RMCryptService;
import com.sylanex.android.pottery.Host;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.database.UserSocialNetworksTable;
import com.sylanex.android.pottery.service.LoginService;
import com.sylanex.android.pottery.util.PotteryUtil;

/** The account jobs from the program's start: home and its drawer, sign-up and sign-in, profile, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The intent a home-screen icon tap sends. start() uses it so each test enters through
	 * RMSplashActivity as a user would.
	 */
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	/**
	 * Every Host passed to start() lands here, including those reached through openProfile, so
	 * reset() can reach the screens each one opened.
	 */
	private final java.util.List<Host> hosts = new java.util.ArrayList<>();

	/** The phone would stop the screens of this test: their polling ends, and the app's static flags start afresh. */
	@After
	public void reset() {
		for (Host host : hosts) {
			for (Activity screen : host.screens) {
				// Only HomeActivity screens carry the polling flag, so other screens are skipped.
				if (screen instanceof HomeActivity) {
					((HomeActivity) screen).polling = false;
				}
			}
		}
		// These RMGlobalState fields are static, so without this reset one test's sync time,
		// offline mode, notices or foreground state would carry into the next test.
		RMGlobalState.lastSyncTime = 0;
		RMGlobalState.soundEnabled = true;
		RMGlobalState.offlineMode = false;
		RMGlobalState.notifications.clear();
		RMGlobalState.downloadLimit = 0;
		RMGlobalState.setForeground(false);
		// The sign-in tests set these properties before tapping a provider. Clearing them lets a
		// later test find no account, which is what signInWithNoAccountOnThePhoneIsCancelled
		// expects.
		System.clearProperty("pottery.signin.google");
		System.clearProperty("pottery.signin.facebook");
		System.clearProperty("pottery.signin.amazon");
	}

	/**
	 * Seeds the server with coin counts, a notice and a bid for vendor 7 that has one offer and
	 * one message. It then taps every drawer item and home tile, records the class of each visible
	 * fragment, and checks the notice dialog, the coin labels and the unseen-flag badge.
	 */
	@Test
	public void homeDrawerOpensEachSectionAndShowsTheServersCoinsAndNotices() throws Exception {
		Host host = new Host();
		HomeActivity home = start(host);
		post("/admin/user", "{\"uid\":" + userId() + ",\"rmPoints\":40,\"rmPointsSilver\":12}");
		post("/admin/notification", "{\"userId\":" + userId() + ",\"msg1\":\"Kiln opens Friday\"}");
		PrintJobsTest.vendor(7, "Kiln Works", "kiln.example");
		String bid = post("/PotteryService/bidResource/", "{\"uId\":" + userId() + ",\"modelId\":1}");
		// Pulls the id out of the JSON reply, so a reply holding "bidId":12 yields 12.
		int bidId = Integer.parseInt(bid.replaceAll(".*\"bidId\":(\\d+).*", "$1"));
		post("/admin/bidOffer", "{\"bidId\":" + bidId + ",\"vendorId\":7,\"offeredCost\":30,\"offeredTime\":5}");
		post("/admin/bidMessage", "{\"bidId\":" + bidId + ",\"vendorId\":7,\"bidMessage\":\"Ready Friday\"}");
		Host.pass(Duration.ofSeconds(6)); // the sync runs at most once in 5 s
		// Visit order of the drawer items. The first eight names in the assertion below follow
		// this order, so the two must change together.
		int[] items = {R.id.nav_gallery, R.id.nav_projects, R.id.nav_store, R.id.nav_buy_coins, R.id.nav_create_3d_clay,
				R.id.nav_paint_texture, R.id.nav_settings, R.id.nav_home};
		StringBuilder shown = new StringBuilder();
		for (int item : items) {
			nav(host, home, item);
			// shown() returns a Fragment, so names such as PaintGalleryActivity in the assertion
			// are fragment classes.
			shown.append(shown(home).getClass().getSimpleName()).append(' ');
		}
		// Each row is a click path that starts from home, and each tap in a row adds one name. The
		// rows add 2+2+1+2+2+2 = 11 names, which together with the 8 drawer names gives the 19 in
		// the assertion.
		int[][] tiles = {{R.id.basiclayout, R.id.paintbutton_cat}, {R.id.basiclayout, R.id.claybutton_cat}, {R.id.gallerylayout},
				{R.id.guideandindex, R.id.personalgallery_button}, {R.id.guideandindex, R.id.communitygallery_button},
				{R.id.guideandindex, R.id.othergallery_button}};
		for (int[] path : tiles) {
			nav(host, home, R.id.nav_home);
			for (int tile : path) {
				home.findViewById(tile).performClick();
				// Lets the tap's fragment change run before shown() reads the containers.
				host.follow(300);
				shown.append(shown(home).getClass().getSimpleName()).append(' ');
			}
		}
		assertEquals("PersonalGalleryActivity ProjectsActivity RMStore BuyPointsActivity SelectClayTypeActivity "
				+ "PaintGalleryActivity SettingsActivity HomeFragment CategoryFragment PaintGalleryActivity CategoryFragment "
				+ "SelectClayTypeActivity PersonalGalleryActivity GalleryMenuFragment PersonalGalleryActivity GalleryMenuFragment "
				+ "CommunityGalleryActivity GalleryMenuFragment PersonalGalleryActivity ", shown.toString());
		nav(host, home, R.id.nav_home);
		// The notice comes through the sync, so the test waits up to 15 s for its dialog instead
		// of checking once.
		boolean noticed = Host.await(() -> dialogText(home).contains("Kiln opens Friday"), 15000);
		assertTrue("the notice the server holds shows", noticed);
		((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
		// Lets the view updates queued by opening the drawer run before the labels are read.
		Host.tick();
		// These are the 40 gold and 12 silver points posted for this user at the start of the
		// test.
		assertEquals("40", text(home, R.id.gold_size));
		assertEquals("12", text(home, R.id.silver_size));
		TextView unseen = home.findViewById(R.id.notification_count);
		// Expects 2 because one offer and one message were posted for the bid.
		assertTrue("the offer's and the message's flags are counted", Host.await(() -> unseen.isShown() && "2".equals(unseen.getText().toString()), 15000));
		// The arguments are the bid, vendor 7, the flag kind and 0. Once both flags are cleared,
		// the badge is expected to become INVISIBLE rather than GONE.
		new PotteryUtil().clearNotificationFlag(bidId, 7, "BidOffer", 0); // as the offer screens do
		new PotteryUtil().clearNotificationFlag(bidId, 7, "BidMessage", 0); // as the message thread does
		assertTrue(Host.await(() -> unseen.getVisibility() == View.INVISIBLE, 10000));
	}

	/**
	 * The first launch makes the account. Its uid is then rewritten to one the server was never
	 * given, and a second launch must show the beginner alert.
	 */
	@Test
	public void aUserTheServerDeletedIsBlocked() throws Exception {
		start(new Host());
		// The statement has no where clause, so it rewrites the uid of every user row.
		RMGlobalState.getInstance().getDatabase().execSQL("update RM_USER_INFO set uid = 987654");
		Host host = new Host();
		HomeActivity home = start(host);
		nav(host, home, R.id.nav_home);
		assertTrue(dialogText(home).contains(home.getString(R.string.withdata_beginner_alert_content)));
	}

	@Test
	public void registerWithEmailFromSettingsMakesAnAccount() throws Exception {
		Host host = new Host();
		HomeActivity home = start(host);
		nav(host, home, R.id.nav_settings);
		home.findViewById(R.id.profile_row).performClick();
		host.follow(500);
		assertTrue(shown(home) instanceof LoginActivity);
		home.findViewById(R.id.layout_holderlogin_email).performClick();
		// The result of follow is cast to the screen the tap should open, so a different front
		// screen fails the test with a ClassCastException.
		RegisterActivity register = (RegisterActivity) host.follow(1000);
		fill(register, "Ann", "Potter", "annpots", "ann@example.com", "ann@example.com", "clay1", "clay1");
		register.findViewById(R.id.check_name_button).performClick();
		host.follow(1000);
		register.findViewById(R.id.register_button).performClick();
		HomeActivity signedUp = (HomeActivity) host.follow(1000);
		Cursor user = user();
		// Email sign-up stores the account type "sylanex" and the password in RMCryptService's
		// encoding, which is why the test compares against encode("clay1").
		assertEquals("sylanex", user.getString(user.getColumnIndex("socailnetworktype")));
		assertEquals(RMCryptService.encode("clay1"), user.getString(user.getColumnIndex("password")));
		// The server answers "1" for annpots once the account exists there.
		assertTrue(get("/PotteryService/user/checkUserName?userName=annpots").equals("1"));
		nav(host, signedUp, R.id.nav_settings);
		assertEquals(signedUp.getString(R.string.log_out_label), text(signedUp, R.id.login_status_or_account_text));
		signedUp.findViewById(R.id.profile_row).performClick();
		assertTrue(host.follow(500) instanceof ProfileActivity);
	}

	/**
	 * Feeds three entries in turn, each fixing the previous error, and checks that the matching
	 * message appears each time: an empty email, then a malformed email, then passwords that
	 * differ (clay1 against clay2).
	 */
	@Test
	public void registrationNamesEachWrongEntry() throws Exception {
		Host host = new Host();
		start(host);
		RegisterActivity register = host.launch(RegisterActivity.class, new Intent());
		fill(register, "Ann", "Potter", "annpots2", "", "", "clay1", "clay2");
		register.findViewById(R.id.check_name_button).performClick();
		host.follow(1000);
		String[][] entries = {{"", "x@example.com"}, {"ann.example.com", "ann.example.com"}, {"ann@example.com", "ann@example.com"}};
		int[] messages = {R.string.register_enter_data, R.string.invalid_email_error, R.string.register_password_mismatch};
		for (int i = 0; i < entries.length; i++) {
			fill(register, "Ann", "Potter", "annpots2", entries[i][0], entries[i][1], "clay1", "clay2");
			register.findViewById(R.id.register_button).performClick();
			String message = register.getString(messages[i]);
			assertTrue(message, Host.await(() -> Host.texts(register.getWindow().getDecorView()).contains(message), 8000));
			// The wait lets the previous message leave, so the next await cannot match old text.
			Host.pass(Duration.ofSeconds(4)); // the message leaves
		}
		// No entry got through, so the account type stays empty.
		assertEquals("", user().getString(user().getColumnIndex("socailnetworktype")));
	}

	@Test
	public void googleSignInOfAnAccountFromAnotherPhoneDownloadsItsData() throws Exception {
		Host host = new Host();
		HomeActivity home = start(host);
		String account = post("/admin/user", "{\"userName\":\"bea\",\"email\":\"bea@example.com\",\"rmPoints\":70,\"rmPointsSilver\":5}");
		// (?s) lets .* span line breaks, so a reply spread over several lines still yields the
		// digits after "uid"; for example, "uid":57 yields 57.
		int other = Integer.parseInt(account.replaceAll("(?s).*\"uid\":(\\d+).*", "$1"));
		// Links the Google identity to the other account, so signing in with it switches the phone
		// to that account.
		post("/PotteryService/user/updateSocialNetworkUser", "{\"uid\":" + other + ",\"socialNetworkType\":\"google\",\"socialNetworkUid\":\"bea@example.com\"}");
		post("/admin/communityModel", "{\"userId\":" + other + ",\"userName\":\"bea\",\"modelId\":3,\"modelName\":\"Tall vase\",\"modelType\":\"POTTERY\"}");
		post("/admin/vendor", "{\"vendorId\":5,\"vendorName\":\"Kiln Co\"}");
		String bid = post("/PotteryService/bidResource/", "{\"uId\":" + other + ",\"modelId\":3,\"modelName\":\"Tall vase\",\"material\":\"Clay\"}");
		int bidId = Integer.parseInt(bid.replaceAll("(?s).*\"bidId\":(\\d+).*", "$1"));
		post("/admin/bidOffer", "{\"bidId\":" + bidId + ",\"vendorId\":5,\"offeredCost\":20,\"rmCost\":20,\"offeredTime\":5}");
		get("/PotteryService/bidResource/acceptBidOfferWithShippingAddress?bidId=" + bidId + "&vendorId=5&paymentId=PAY-1&addressId=0");
		// Set before the tap. The test expects the Google sign-in to match bea through this
		// property, and reset() clears it afterwards.
		System.setProperty("pottery.signin.google", "bea@example.com");
		nav(host, home, R.id.nav_settings);
		home.findViewById(R.id.profile_row).performClick();
		host.follow(500);
		home.findViewById(R.id.layout_holderlogin_gp).performClick(); // one tap: the permission, then the sign-in
		host.follow(2000);
		// The fifth screen the host opened is expected to be the home screen after sign-in, so
		// this index shifts if the flow opens more or fewer screens.
		HomeActivity signedIn = (HomeActivity) host.screens.get(4);
		assertTrue(dialogText(signedIn).contains(signedIn.getString(R.string.download_model)));
		// The download is done by the LoginService the app queued. The host starts only
		// activities, so the test runs the service itself.
		runServices(host);
		assertTrue("the download's end reached the screen", shown(signedIn) instanceof SettingsActivity);
		// Exactly one model row for the community model posted earlier, under its name.
		assertEquals(1, RMGlobalState.getInstance().getDatabase().rawQuery("select * from RM_MODEL where model_name = 'Tall vase'", null).getCount());
		nav(host, signedIn, R.id.nav_projects);
		assertEquals(1, RMGlobalState.getInstance().getDatabase().rawQuery("select * from RM_BID_OFFERS where status = 'Accepted'", null).getCount());
		assertTrue("the order shows in Projects", Host.texts(signedIn.getWindow().getDecorView()).contains("In queue"));
		Cursor user = user();
		// The local user row now carries the other account's uid and its 70 gold points.
		assertEquals(other, user.getInt(user.getColumnIndex("uid")));
		assertEquals(70, user.getInt(user.getColumnIndex("sylanex_points")));
	}

	@Test
	public void profileSavesTheNameTheUserNameAndAChangedPassword() throws Exception {
		Host host = new Host();
		// the account as RegisterActivity keeps it, before a user name is chosen
		ProfileActivity profile = openProfile(host, "", "Ann", "Potter", "ann@example.com");
		set(profile, R.id.profile_first_name, "Bea");
		set(profile, R.id.profile_last_name, "Clay");
		profile.findViewById(R.id.profile_save_name_button).performClick();
		set(profile, R.id.profile_user_name, "beaclay");
		profile.findViewById(R.id.profile_check_name_button).performClick();
		host.follow(500);
		// The name must be checked before it is saved, so the check's reply is awaited first.
		profile.findViewById(R.id.profile_save_account_button).performClick();
		set(profile, R.id.profile_old_password, "clay2");
		set(profile, R.id.profile_new_password, "glaze3");
		set(profile, R.id.profile_confirm_password, "glaze3");
		// openProfile stored clay1, so the old password clay2 must be refused with the
		// wrong-password message.
		profile.findViewById(R.id.profile_save_password_button).performClick();
		String wrong = profile.getString(R.string.old_password_wrong);
		assertTrue(Host.await(() -> Host.texts(profile.getWindow().getDecorView()).contains(wrong), 8000));
		set(profile, R.id.profile_old_password, "clay1");
		profile.findViewById(R.id.profile_save_password_button).performClick();
		// With the right old password, the save finishes the screen at once; no follow is needed
		// before this check.
		assertTrue(profile.isFinishing());
		Cursor user = user();
		assertEquals("Bea Clay beaclay", user.getString(user.getColumnIndex("fname")) + " " + user.getString(user.getColumnIndex("lname"))
				+ " " + user.getString(user.getColumnIndex("username")));
		assertEquals(RMCryptService.encode("glaze3"), user.getString(user.getColumnIndex("password")));
		// The server knows the new user name as soon as the profile has saved it.
		assertEquals("1", get("/PotteryService/user/checkUserName?userName=beaclay"));
	}

	@Test
	public void profileSavesTheEmailOfAUserWhoHasAUserName() throws Exception {
		Host host = new Host();
		// the account chose its user name but gave no email
		ProfileActivity profile = openProfile(host, "beaclay", "Bea", "Clay", "");
		// The uid is read before the save, because the server lookup below is keyed by it.
		int uid = userId();
		set(profile, R.id.profile_email, "bea@example.com");
		profile.findViewById(R.id.profile_save_account_button).performClick();
		host.follow(500);
		assertEquals("bea@example.com", user().getString(user().getColumnIndex("email")));
		// serverData reads the server's "users" map keyed by uid, and the stored User must now
		// carry the email.
		assertEquals("bea@example.com", Host.<String>serverData("users",
				users -> ((com.belvenor.sylanex.common.bo.User) ((java.util.Map<?, ?>) users).get(uid)).getEmail()));
	}

	@Test
	public void theLoginServiceThatHomeStartsKeepsTheLocalBidsOfflineAndStops() throws Exception {
		Host host = new Host();
		start(host);
		// a request the user made on this phone
		new BidRequestDao(RMGlobalState.getInstance().getDatabase()).insertRequest(userId(), 301, "Tall vase", "Clay", 3f, 0f, 0, 1,
				"Opened", "3D Print", "2026-12-16 10:00:00.0", "Matte");
		// With the server stopped, every call the service makes fails, which is the offline case.
		Host.stopServer();
		LoginService service = runServices(host); // as the home screen started it
		assertTrue(Host.await(() -> shadowOf(service).isStoppedBySelf(), 10000));
		// Offline, the locally made request must survive in the table.
		assertEquals("the request is still listed", 1, new BidRequestDao(RMGlobalState.getInstance().getDatabase()).getAllBidRequests().getCount());
		// 1 matches the startId passed to startCommand in runServices.
		assertEquals("the service stopped after its start", 1, shadowOf(service).getStopSelfId());
	}

	@Test
	public void facebookAmazonAndTwitterSignInsLinkTheAccount() throws Exception {
		Host host = new Host();
		HomeActivity home = start(host);
		// Registers the Twitter account on the server, so the sign-in page's redirect can resolve
		// to it.
		post("/admin/twitterAccount", "{\"id\":4242,\"screen_name\":\"cara\",\"name\":\"Cara\"}");
		System.setProperty("pottery.signin.facebook", "cara@example.com");
		System.setProperty("pottery.signin.amazon", "cara@example.com");
		nav(host, home, R.id.nav_settings);
		home.findViewById(R.id.profile_row).performClick();
		host.follow(500);
		StringBuilder linked = new StringBuilder();
		// For each provider: tap it, hand its result back, and for Twitter complete the web
		// sign-in. Each pass replaces the linked account type, so the types are recorded in tap
		// order.
		for (int provider : new int[] {R.id.layout_holderlogin_fb, R.id.btn_login_amazon, R.id.layout_holderlogin_tw}) {
			host.current().findViewById(provider).performClick();
			host.follow(1500);
			deliverResult(host);
			signInOnTwitter(host);
			Cursor user = user();
			linked.append(user.getString(user.getColumnIndex("socailnetworktype"))).append(' ');
		}
		assertEquals("facebook amazon twitter ", linked.toString());
		// Each of the three links is kept as its own row.
		assertEquals(3, new UserSocialNetworksTable(RMGlobalState.getInstance().getDatabase()).getSocialNetworks().getCount());
	}

	@Test
	public void signInWithNoAccountOnThePhoneIsCancelled() throws Exception {
		Host host = new Host();
		HomeActivity home = start(host);
		nav(host, home, R.id.nav_settings);
		home.findViewById(R.id.profile_row).performClick();
		host.follow(500);
		home.findViewById(R.id.layout_holderlogin_gp).performClick(); // one tap: the permission, then the sign-in
		host.follow(1500);
		// The Google screen sits just below the top screen and is read before the result is handed
		// back.
		Activity google = host.screens.get(host.screens.size() - 2);
		deliverResult(host);
		assertTrue(google instanceof GoogleLoginActivity);
		assertTrue(dialogText(google).contains(google.getString(R.string.err_login)));
		assertEquals("", user().getString(user().getColumnIndex("socailnetworktype")));
	}

	/**
	 * Each of the three toggles starts on, so one click each must leave all three off. Back then
	 * returns to the settings list, whose video row must open the tutorials.
	 */
	@Test
	public void settingsTogglesPersistAndItsScreensOpen() throws Exception {
		Host host = new Host();
		HomeActivity home = start(host);
		nav(host, home, R.id.nav_settings);
		home.findViewById(R.id.preferences_row).performClick();
		host.follow(300);
		assertTrue(shown(home) instanceof PreferencesOptionsActivity);
		for (int toggle : new int[] {R.id.vibration_toggle, R.id.notification_toggle, R.id.undo_toggle}) {
			((CompoundButton) home.findViewById(toggle)).performClick();
		}
		RMGlobalState state = RMGlobalState.getInstance();
		assertTrue(!state.isVibrationEnabled() && !state.isNotificationEnabled() && !state.isUndoEnabled());
		home.onBackPressed();
		host.follow(300);
		home.findViewById(R.id.video_tutorials_row).performClick();
		host.follow(300);
		assertTrue(shown(home) instanceof VideoTutorialsActivity);
	}

	/** Sign-in from the settings waits while the queue is sent; the phone is turned meanwhile, and the wait ends quietly. */
	@Test
	public void theSignInWaitOutlastsATurnOfThePhone() throws Exception {
		Host host = new Host();
		start(host);
		// A queued entry makes sign-in from the settings wait while the queue is sent.
		new ClientQueueDao(RMGlobalState.getInstance().getDatabase()).insertEntry(901, userId(), 1, "feedback");
		// Built apart from the host, so the test can save its state and destroy it as a turn of
		// the phone does.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		nav(host, controller.get(), R.id.nav_settings);
		controller.get().findViewById(R.id.profile_row).performClick();
		// The wait dialog that the profile tap just showed.
		android.app.Dialog wait = ShadowDialog.getLatestDialog();
		android.os.Bundle state = new android.os.Bundle();
		controller.saveInstanceState(state).pause().stop().destroy();
		// The new screen is rebuilt from the saved state, as after a turn.
		Robolectric.buildActivity(HomeActivity.class).setup(state);
		// The condition is never true, so this only lets 9 s pass, beyond the eight-second wait.
		Host.await(() -> false, 9000); // the wait is eight seconds
		assertTrue(!wait.isShowing());
	}

	/**
	 * Registers the host for reset(), starts the server and launches the splash. The screen in
	 * front afterwards must be HomeActivity, or the cast fails.
	 */
	private HomeActivity start(Host host) throws Exception {
		hosts.add(host);
		Host.server();
		host.launch(RMSplashActivity.class, LAUNCHER);
		return (HomeActivity) host.current();
	}

	/** Stores the signed-in account with these details (password clay1) and opens Profile from the settings. */
	private ProfileActivity openProfile(Host host, String userName, String firstName, String lastName, String email) throws Exception {
		HomeActivity home = start(host);
		// The row keeps the current uid and stores the password encoded as the app does, so the
		// profile's old-password check compares against the same form.
		new UserInfoTable(RMGlobalState.getInstance().getDatabase()).updateUserInfo(String.valueOf(userId()), userName,
				RMCryptService.encode("clay1"), firstName, "", lastName, "", "", "", "", email, "sylanex", "", "", 0);
		nav(host, home, R.id.nav_settings);
		home.findViewById(R.id.profile_row).performClick();
		return (ProfileActivity) host.follow(500);
	}

	/** Runs the services that the app started (the host starts only activities); answers the last LoginService run. */
	private static LoginService runServices(Host host) {
		Application app = RuntimeEnvironment.getApplication();
		LoginService service = null;
		// Drains every service start the application recorded. Starts of other services are taken
		// from the queue but not run.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			if (LoginService.class.getName().equals(intent.getComponent().getClassName())) {
				// Flags 0 and startId 1; the offline test's stopSelf check relies on this 1.
				service = Robolectric.buildService(LoginService.class, intent).create().startCommand(0, 1).get();
				host.follow(3000);
			}
		}
		// Null when the app started no LoginService.
		return service;
	}

	/** The system hands a finished screen's result back to the screen that asked for it. */
	private static void deliverResult(Host host) {
		Activity callee = host.current();
		// Acts only when the top screen is finishing and a screen below it can receive the result;
		// otherwise nothing is delivered.
		if (callee.isFinishing() && host.screens.size() > 1) {
			// Gives the screen below the callee's request intent, result code and result data.
			shadowOf(host.screens.get(host.screens.size() - 2)).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
					shadowOf(callee).getResultIntent());
			host.follow(1500);
		}
	}

	/** The browser of the Twitter screen: it opens the sign-in page and hands its redirect back to the screen. */
	private static void signInOnTwitter(Host host) throws Exception {
		// Returns at once for the providers that have no web page, which lets the caller loop over
		// all of them.
		if (!(host.current() instanceof com.sylanex.android.pottery.socialnetworks.TwitterLoginActivity)) {
			return;
		}
		android.webkit.WebView web = host.current().findViewById(R.id.webView);
		assertTrue(Host.await(() -> shadowOf(web).getLastLoadedUrl() != null, 8000));
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the Location header holds the URL the page sends the
		// browser to.
		page.setInstanceFollowRedirects(false);
		String redirect = page.getHeaderField("Location");
		// Passes that URL to the screen's WebViewClient as the WebView would when the page
		// redirects.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
		host.follow(2000);
	}

	private static void set(Activity screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	/**
	 * Values go to the fields in this order: first name, last name, user name, email, confirm
	 * email, password, confirm password. Fewer than seven values throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void fill(Activity screen, String... values) {
		int[] ids = {R.id.first_name, R.id.last_name, R.id.user_name, R.id.email, R.id.confirm_email, R.id.password, R.id.confirm_password};
		for (int i = 0; i < ids.length; i++) {
			((TextView) screen.findViewById(ids[i])).setText(values[i]);
		}
	}

	/**
	 * Runs the drawer item's action directly, as a tap on it would, then lets the resulting screen
	 * change run.
	 */
	private static void nav(Host host, HomeActivity home, int item) {
		((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		host.follow(300);
	}

	private static Fragment shown(FragmentActivity activity) {
		// The three containers are checked in this order, and the first visible fragment wins.
		// Null when none is visible.
		for (int id : new int[] {R.id.content, R.id.layout_common_holder, R.id.content_frame}) {
			Fragment fragment = activity.getSupportFragmentManager().findFragmentById(id);
			if (fragment != null && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	private static String dialogText(Activity activity) {
		StringBuilder texts = new StringBuilder();
		// Collects text from every dialog Robolectric saw shown that is still showing, whichever
		// screen opened it.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				texts.append(Host.texts(dialog.getWindow().getDecorView()));
			}
		}
		return texts.toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Cursor user() {
		Cursor cursor = new UserInfoTable(RMGlobalState.getInstance().getDatabase()).getUserInfo();
		// Moves to the first row so the getters read it. An empty table makes those reads throw.
		cursor.moveToFirst();
		return cursor;
	}

	private static int userId() {
		// The uid of the first user row, which is the account the app last stored.
		return user().getInt(user().getColumnIndex("uid"));
	}

	private static String get(String path) throws Exception {
		try (InputStream in = new URL("http://api.pottery.example:8080" + path).openStream();
				Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next() return the whole body, trimmed. An empty body makes
			// next() throw NoSuchElementException.
			return scanner.useDelimiter("\\A").next().trim();
		}
	}
}

/*
 * Drives the app's store, coin and smash-game screens through Robolectric from the launcher while
 * a test server holds the user's balances and files. Each test seeds the server through admin(),
 * usually gives the registered user coins with startWithPoints, then taps through the screens with
 * Host and checks three places: the screen text, the server's user row read back through user(),
 * and the phone's user row read through points() and silver(). PlayStore answers the billing
 * service bind so that a paid purchase can be signed and consumed. Smash tests share static
 * counters on SmashActivity, which endSmash resets after every test.
 */
package com.sylanex.android.pottery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylanex.android.pottery.Host;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.inapppurchase.util.IabHelper;

/** The store and points jobs, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
	/**
	 * Launching through this MAIN/LAUNCHER intent starts the app as the home screen would, so the
	 * splash screen runs its startup work and registers the device before any test reads the
	 * selected id.
	 */
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	@Test
	public void storeBuysAPatternWithSilverCoinsAndDownloadsItsFiles() throws Exception {
		Host.server();
		// The price of 40 is checked against the 100 silver coins given below: a purchase leaves
		// 100 - 40 = 60.
		admin("storeItem", "{\"palletId\":31,\"type\":\"pattern\",\"category\":\"Waves\",\"price\":40}");
		// Uploads the pattern's eight images as 31_1.png to 31_8.png. Their contents are short
		// strings, because only the files' presence on the phone is checked.
		for (int i = 1; i <= 8; i++) {
			admin("file?name=store/pattern/31_" + i + ".png", "png" + i);
		}
		// Gives 0 gold and 100 silver, so the store has to take its price in silver.
		int uid = startWithPoints(0, 100);
		HomeActivity home = openStore("pattern");
		assertTrue(Host.texts(home.findViewById(R.id.listview)).contains("Waves"));

		tapBuy(home);
		assertTrue(dialogText().contains(home.getString(R.string.please_login)));
		// Confirming the purchase dialog is what spends the coins and starts the downloads.
		ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();
		host.follow(3000);

		assertEquals(SayCongratsToUser.class, host.current().getClass());
		assertTrue(Host.describe(host.current()).contains("Waves"));
		assertEquals(60, user(uid).get("rmPointsSilver").getAsInt());
		assertEquals(60, silver());
		for (int i = 1; i <= 8; i++) { // where the wheel's pattern chooser reads them
			// The phone keeps each file under a different name from the server's: server 31_3.png
			// becomes store/pattern/pattern_31_3.png.
			File file = new File(home.getFilesDir(), "store/pattern/pattern_31_" + i + ".png");
			assertTrue(file.getName(), Host.await(file::isFile, 5000));
		}

		host.current().findViewById(R.id.continue_button).performClick(); // on to the wheel, with the new pattern
		host.follow(1000);
		tap(host.current().findViewById(R.id.video_manatee_button));
		host.follow(2000);
		Activity wheel = host.current();
		wheel.findViewById(R.id.pattern).performClick();
		host.follow(500);
		RecyclerView patterns = wheel.findViewById(R.id.pattern_pallet_rv);
		assertEquals(View.VISIBLE, patterns.getVisibility());
		assertEquals(1, patterns.getAdapter().getItemCount()); // the wheel offers the bought pattern
		wheel.findViewById(R.id.pottery_background).performClick(); // no scene bought: the chooser says where to get one
		assertTrue(dialogText().contains("Get scenes in the store"));
	}

	@Test
	public void storeBuysASceneThatTheWheelsChooserOffers() throws Exception {
		Host.server();
		admin("storeItem", "{\"palletId\":32,\"type\":\"scene\",\"category\":\"Beach\",\"price\":40}");
		// The scene needs a png, an obj and an mtl file named 32_32. Only the obj gets real
		// geometry (OBJ); the other two hold their extension as text.
		for (String type : new String[] {"png", "obj", "mtl"}) {
			admin("file?name=store/scene/32_32." + type, type.equals("obj") ? OBJ : type);
		}
		startWithPoints(0, 100);
		HomeActivity home = openStore("scene");
		tapBuy(home);
		ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();
		host.follow(3000);
		// Only the mtl file is awaited before the test moves on.
		assertTrue(Host.await(new File(home.getFilesDir(), "store/scene/scene_32_32.mtl")::isFile, 5000));
		host.current().findViewById(R.id.continue_button).performClick();
		host.follow(1000);
		tap(host.current().findViewById(R.id.video_manatee_button));
		host.follow(2000);
		host.current().findViewById(R.id.pottery_background).performClick();
		host.follow(500);
		RecyclerView scenes = ShadowDialog.getLatestDialog().findViewById(R.id.scene_recycler);
		assertEquals(2, scenes.getAdapter().getItemCount()); // the default scene, then the bought one
		scenes.getChildAt(1).findViewById(R.id.scene_img).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing() && ShadowToast.getTextOfLatestToast() == null); // its files are there: on to the engine
	}

	@Test
	public void aStampBoughtOnTheUsersOtherPhoneComesDownWithTheSync() throws Exception {
		Host.server();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000); // room to spare
		admin("storeItem", "{\"palletId\":33,\"type\":\"stamp\",\"category\":\"Leaves\",\"price\":40}");
		for (int i = 1; i <= 8; i++) {
			admin("file?name=store/stamp/33_" + i + ".png", "png" + i);
		}
		int uid = startWithPoints(0, 100);
		// The purchase date is URL-encoded because it contains slashes, spaces, a colon and a '+',
		// and an unencoded '+' in a query string is read as a space.
		Host.post("/PotteryService/storeResource/updateUserStorePallets?userId=" + uid + "&&palletId=33&&purchaseDate="
				+ URLEncoder.encode("12/16/2026 10:00:00 +0000", "UTF-8"), ""); // bought on the other phone
		// A fresh launch makes the splash screen's sync run again, and that sync has to bring the
		// other phone's purchase down.
		host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);

		// The argument completes a "SELECT * FROM" query, so it carries both the table name and
		// the WHERE clause.
		assertTrue(Host.await(() -> stored("RM_STORE WHERE palette_id = 33 AND palette_type = 'stamp'"), 10000));
		for (int i = 1; i <= 8; i++) {
			File file = new File(host.current().getFilesDir(), "store/stamp/stamp_33_" + i + ".png");
			assertTrue(file.getName(), Host.await(file::isFile, 5000));
		}
	}

	@Test
	public void storeWithTooFewCoinsAsksToBuyMore() throws Exception {
		Host.server();
		// No startWithPoints call here, so the test gives the user no coins and a price of 900
		// cannot be met.
		admin("storeItem", "{\"palletId\":32,\"type\":\"scene\",\"category\":\"Beach\",\"price\":900}");
		HomeActivity home = openStore("scene");

		tapBuy(home);
		ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();
		host.follow(500);

		assertTrue(dialogText().contains(home.getString(R.string.buy_more_coins)));
		// A refused purchase leaves the user on the store screen instead of moving to the
		// congratulations screen.
		assertEquals(HomeActivity.class, host.current().getClass());
	}

	@Test
	public void buyPointsShowsThePacksAndTheBillingStandInAnswersUnpaid() throws Exception {
		Host.server();
		HomeActivity home = open(R.id.nav_buy_coins);
		// The selected model id doubles as the user's id on the server.
		int uid = Integer.parseInt(RMGlobalState.getInstance().getSelectedModelId());
		assertTrue(Host.describe(home).contains("Buy 100"));

		home.findViewById(R.id.buy100).performClick();
		host.follow(500);

		assertTrue(dialogText().contains(home.getString(R.string.purchase_error_lbl)));
		assertTrue(dialogText().contains("(response: 3)")); // billing unavailable
		// An unpaid attempt credits nothing: the server's gold stays at 0.
		assertEquals(0, user(uid).get("rmPoints").getAsInt());
	}

	@Test
	public void buyPointsPaidByTheTestsPlayStoreReachTheServerAndTheUserRow() throws Exception {
		Host.server();
		// The PlayStore is created before the screen opens, so its bind registration is already in
		// place when the billing helper binds.
		PlayStore store = new PlayStore();
		HomeActivity home = open(R.id.nav_buy_coins);
		int uid = Integer.parseInt(RMGlobalState.getInstance().getSelectedModelId());
		BuyPointsActivity buy = (BuyPointsActivity) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The helper only accepts purchases signed by the key it holds, so the test's public key
		// has to be set before any purchase.
		store.signFor(buy.mHelper);

		home.findViewById(R.id.buy100).performClick();
		// After the tick, the purchase screen started from the PendingIntent is queued as an
		// activity started for a result, and the test answers it as the purchase screen would.
		Host.tick();
		ShadowActivity.IntentForResult purchaseScreen = shadowOf(home).getNextStartedActivityForResult();
		// The data and signature handed back are the ones getBuyIntent produced for this purchase,
		// so the helper's check passes.
		shadowOf(home).receiveResult(purchaseScreen.intent, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", store.data).putExtra("INAPP_DATA_SIGNATURE", store.signature));
		// Waits until the app consumes the purchase, which confirms it went all the way through.
		assertTrue(Host.await(() -> store.consumed, 5000));
		host.follow(1500);

		assertTrue(dialogText().contains(home.getString(R.string.youSuccessfullyPurchased100Really)));
		// Buy 100 adds 100 gold to the server's row, which started at 0.
		assertEquals(100, user(uid).get("rmPoints").getAsInt());
		assertEquals(100, points("sylanex_points"));
		assertTrue(Host.describe(home).contains("100"));
	}

	/**
	 * The Play Store for a test that pays: the billing service answers the app's bind intent, sells
	 * whatever is asked, and signs each purchase with the test's own key, which the test gives the
	 * app's billing helper in place of R.string.billingKey (the app's build holds no key).
	 */
	static class PlayStore extends IInAppBillingService.Stub {
		/**
		 * The pair is fresh for each PlayStore. The private half signs purchases, and the public
		 * half goes to the helper.
		 */
		private final KeyPair keys;
		/**
		 * Set by getBuyIntent; the test and getPurchases read them afterward.
		 */
		String data;
		String signature;
		/**
		 * Volatile because the test's await lambda polls it while consumePurchase may be called on
		 * another thread.
		 */
		volatile boolean consumed;

		/**
		 * Two registrations are needed. The package manager must resolve the billing bind intent,
		 * and bindService for that intent must connect to this object.
		 */
		PlayStore() throws Exception {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			keys = generator.generateKeyPair();
			Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
			ResolveInfo info = new ResolveInfo();
			info.serviceInfo = new ServiceInfo();
			info.serviceInfo.packageName = "com.android.vending";
			info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, info);
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), this);
		}

		void signFor(IabHelper helper) throws Exception {
			// The helper's key field is private, so reflection replaces its value on this one
			// helper instance. The value is the X.509 encoding of the public key in Base64.
			Field key = IabHelper.class.getDeclaredField("mSignatureBase64");
			key.setAccessible(true);
			key.set(helper, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			// 0 is the billing API's OK response. Any other value would make the helper report
			// billing as unsupported.
			return 0;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			try {
				// The purchase JSON echoes whichever sku the app asked for, so any pack can be
				// sold.
				data = "{\"orderId\":\"GPA.1\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-1\"}";
				// SHA1withRSA over the exact JSON bytes, Base64-encoded, is the form the helper
				// verifies with the key set in signFor.
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(keys.getPrivate());
				signer.update(data.getBytes());
				signature = Base64.getEncoder().encodeToString(signer.sign());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			Bundle reply = new Bundle();
			reply.putInt("RESPONSE_CODE", 0);
			// Only the PendingIntent's presence matters: the test answers the started purchase
			// screen itself through receiveResult.
			reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
			return reply;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle reply = new Bundle();
			reply.putInt("RESPONSE_CODE", 0);
			// Until consumePurchase runs, the pending purchase is listed with its signature. After
			// it runs, both lists come back empty.
			reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(consumed ? Arrays.asList() : Arrays.asList(data)));
			reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(consumed ? Arrays.asList() : Arrays.asList(signature)));
			return reply;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// Sets consumed, which the test is waiting on, and answers with OK.
			consumed = true;
			return 0;
		}
	}

	@Test
	public void redeemGoldCoinsForSilver() throws Exception {
		Host.server();
		// 3 gold and no silver. One conversion leaves 2 gold, which is too little for the larger
		// conversion tried next.
		int uid = startWithPoints(3, 0);
		HomeActivity home = open(R.id.nav_buy_coins);
		home.findViewById(R.id.silverTab).performClick();
		// This conversion turns 1 gold into 100 silver: 3 gold becomes 2, and 0 silver becomes
		// 100.
		home.findViewById(R.id.convert1).performClick();
		host.follow(1500);

		assertTrue(dialogText().contains("Coins has converted successfully"));
		assertTrue(Host.describe(home).contains("100"));
		home.findViewById(R.id.convert3).performClick(); // 2 gold coins left
		host.follow(500);
		assertTrue(dialogText().contains("You don't have enough gold Coins"));
		assertEquals(2, user(uid).get("rmPoints").getAsInt());
		assertEquals(100, user(uid).get("rmPointsSilver").getAsInt());
		assertEquals(100, silver());
		assertEquals(2, points("sylanex_points"));
	}

	@Test
	public void redeemGoldCoinsToExportAModelAndSayCongratulations() throws Exception {
		Host.server();
		costs(); // an export costs 10 gold coins
		int uid = startWithPoints(15, 0);
		// The model file sits on the server under 0/<uid>/Model_7.obj, matching the MODEL_ID 7
		// passed to the export screen.
		admin("file?name=0/" + uid + "/Model_7.obj", OBJ);
		host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		Activity export = host.launch(MakeExportFormatActivity.class,
				new Intent(host.current(), MakeExportFormatActivity.class).putExtra("MODEL_ID", 7));
		((EditText) export.findViewById(R.id.export_email)).setText("ann@example.com");
		export.findViewById(R.id.export_button).performClick();
		host.follow(500);
		Activity redeem = host.current();
		// The redeem screen shows the current gold balance, 15, after its message.
		assertTrue(Host.describe(redeem).contains(redeem.getString(R.string.redeem_points_message1) + " 15"));
		redeem.findViewById(R.id.redeem_button).performClick();
		host.follow(1500);

		assertTrue(Host.describe(host.current()).contains(redeem.getString(R.string.congrats_send_photo, "ann@example.com")));
		// The export costs 10, so 15 - 10 = 5 gold is left on the server and on the phone.
		assertEquals(5, user(uid).get("rmPoints").getAsInt());
		assertEquals(5, points("sylanex_points"));
	}

	@Test
	public void disableAdsWithGoldCoinsOnceTheServerAgrees() throws Exception {
		Host.server();
		costs();
		int uid = startWithPoints(50, 0);
		host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		Activity screen = host.launch(DisableAdsActivity.class, new Intent(host.current(), DisableAdsActivity.class));
		// The screen shows the 30-coin price set by costs().
		assertTrue(Host.describe(screen).contains("30"));

		screen.findViewById(R.id.disable_ads_activity_disable_ads_layout).performClick();
		host.follow(1000);

		assertTrue(dialogText().contains(screen.getString(R.string.pottered_disableads_success_final_message)));
		// Both the preference and the server's adsStatus read 2 once the server agrees.
		assertEquals(2, RMGlobalState.getInstance().getSharedPreferences(RMGlobalState.sharedPreferencesKey, 0).getInt(RMGlobalState.displayAdsKey, 0));
		assertEquals(2, user(uid).get("adsStatus").getAsInt());
		// 50 gold less the 30 for disabling ads leaves 20.
		assertEquals(20, user(uid).get("rmPoints").getAsInt());
	}

	@Test
	public void smashAPotAndSpinForSilverCoins() throws Exception {
		int uid = smashThreeTimes();
		Activity smash = host.current();
		// A static field that is set while the game runs and cleared in endSmash. It must be read
		// before anything resets it.
		int won = SmashActivity.wonRewards;
		// Three hits, each with a spin, give at least 3.
		assertTrue(won >= 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick(); // keep the coins, play again
		host.follow(1500);

		// Starts from 80 after the entry fee, adds the winnings, and takes another 20 to play
		// again. With won = 5 that is 80 + 5 - 20 = 65.
		int balance = 80 + won - 20;
		assertEquals(balance, user(uid).get("rmPointsSilver").getAsInt());
		assertEquals(balance, silver());
		assertEquals(String.valueOf(balance), Host.texts(smash.findViewById(R.id.tv_really_point_value)).trim());
		Cursor history = RMGlobalState.getInstance().getDatabase().rawQuery("SELECT create_date FROM RM_POINTS_HISTORY ORDER BY rowid DESC LIMIT 1", null);
		assertTrue(history.moveToFirst() && !history.getString(0).contains("%")); // the new game's entry, at a plain RM time
		history.close();
	}

	@Test
	public void aSmashRewardIsCreditedOnceWhenTheUserIsDoneAndThenLeaves() throws Exception {
		int uid = smashThreeTimes();
		// Choosing Done takes no second fee. Only the winnings are added to the 80, and leaving
		// afterwards must not add them again.
		int balance = 80 + SmashActivity.wonRewards;
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick(); // Done
		host.follow(4000);
		host.current().onBackPressed();
		host.follow(4000);
		assertEquals(balance, user(uid).get("rmPointsSilver").getAsInt());
		assertEquals(balance, silver());
		// Collects the text of every dialog still showing, not only the latest one, so a leftover
		// reward dialog would be caught.
		String shown = ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing)
				.map(d -> Host.texts(d.getWindow().getDecorView())).reduce("", String::concat);
		assertTrue(shown, shown.contains(host.current().getString(R.string.quit_content)) && !shown.contains("Sending your reward"));
	}

	@Test
	public void theRewardWheelSaysWhatASpinWon() throws Exception {
		// Built on its own, outside the app flow, so that only the wheel's result text is tested.
		Activity reward = Robolectric.buildActivity(SmashRewardActivity.class).setup().get();
		reward.findViewById(R.id.spin_button).performClick();
		frames(reward.findViewById(R.id.wheel_image), 4000);
		assertTrue(((TextView) reward.findViewById(R.id.result_text)).getText().toString().matches("Won :\\d+ ReallyPoints"));
	}

	/** The phone ends the Smash screen with the test (its onDestroy): the next game starts with no hits and no reward. */
	@After
	public void endSmash() {
		// These are static, so without this reset the next test's game would begin with the
		// previous game's hits and winnings.
		SmashActivity.samshedCount = 0;
		SmashActivity.wonRewards = 0;
	}

	/** A community pot smashed three times from the other gallery, each hit's wheel spun; the end dialog shows. */
	private int smashThreeTimes() throws Exception {
		Host.server();
		costs(); // a game costs 20 silver coins
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		int uid = Integer.parseInt(RMGlobalState.getInstance().getSelectedModelId());
		// 100 silver, from which the 20-coin entry is taken.
		admin("user", "{\"uid\":" + uid + ",\"rmPointsSilver\":100}");
		// The community model is owned by the same user, and its file is uploaded next so the
		// gallery can load it.
		admin("communityModel", "{\"userId\":" + uid + ",\"modelId\":5,\"modelName\":\"Vase\",\"modelKeywords\":\"LIP,BODY\"}");
		admin("file?name=0/" + uid + "/Model_5.obj", OBJ);
		// Six seconds of simulated time let the phone pull the new balance and the community
		// model.
		Host.pass(Duration.ofSeconds(6));
		host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		HomeActivity home = (HomeActivity) host.current();
		home.findViewById(R.id.guideandindex).performClick();
		host.follow(500);
		home.findViewById(R.id.othergallery_button).performClick();
		host.follow(1000);
		GridView grid = home.findViewById(R.id.gallerygridview);
		// Opens the first gallery item, the only community model seeded.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		host.follow(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.smash_buy_points).performClick();
		host.follow(2000);

		Activity smash = host.current();
		assertEquals(SmashActivity.class, smash.getClass());
		// 100 - 20 = 80 silver after the entry.
		assertEquals(80, user(uid).get("rmPointsSilver").getAsInt());
		assertEquals(80, silver());
		assertEquals(0, points("sylanex_points")); // the entry is paid in silver, not gold
		for (int hit = 0; hit < 3; hit++) {
			// A throw 200 pixels up the screen, which counts as a hit.
			throwAt(smash.findViewById(R.id.rm_wheel), -200);
			assertTrue(Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.spinbtn) != null
					&& ShadowDialog.getLatestDialog().isShowing(), 6000));
			View spin = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			spin.findViewById(R.id.spinbtn).performClick();
			frames(spin.findViewById(R.id.wheel_view), 4000); // the wheel turns for 3.6 s
			frames(smash.findViewById(R.id.iv_points), 6500); // the reward fades for 6 s
		}
		return uid;
	}

	private static void tap(View view) {
		// A down and an up at (10, 10), 50 ms apart, with no move in between, which reads as a
		// tap.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** A finger that touches the pot, moves up (dy < 0) or down the screen, and lifts: a throw. */
	private static void throwAt(View wheel, int dy) {
		// Down at (100, 400), a move to y = 400 + dy, then up 100 ms after the start. dy = -200
		// ends at y = 200.
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	/** The display draws a view's frames for a while: its animation steps with them. */
	private static void frames(View view, long millis) {
		// The first getTransformation starts the animation at the current animation time, the
		// clock then moves on, and the second call samples it after the given time. Together they
		// bring the animation to its end and let its end listener run. This needs an animation
		// already set on the view; otherwise it is null here.
		Animation animation = view.getAnimation();
		animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		Host.pass(Duration.ofMillis(millis));
		animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		Host.tick();
	}

	/**
	 * Five vertices and three triangles with 1-based indices: the smallest geometry the model
	 * loaders are given.
	 */
	private static final String OBJ = "v 0 0 0\nv 1 0 0\nv 0 1 0\nv 0 0 1\nv 1 1 1\nf 1 2 3\nf 1 2 4\nf 3 4 5\n";
	private Host host;

	/** Launches the app and picks a drawer entry. */
	private HomeActivity open(int item) {
		host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		HomeActivity home = (HomeActivity) host.current();
		((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		host.follow(500);
		host.printCurrent();
		return home;
	}


	/** The drawer's Store entry, then the tab of one kind of item. */
	private HomeActivity openStore(String kind) {
		HomeActivity home = open(R.id.nav_store);
		// Any kind other than "scene" opens the pattern tab.
		int tab = kind.equals("scene") ? R.id.llSceneButton : R.id.llPatternButton;
		home.findViewById(tab).performClick();
		host.follow(2000);
		host.printCurrent();
		return home;
	}

	private void tapBuy(HomeActivity home) {
		ListView list = home.findViewById(R.id.listview);
		// Buys the last row shown, which is the item seeded by the test.
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.button_buy).performClick();
		host.follow(500);
	}

	private static String dialogText() {
		// Reads all text in the latest dialog's window, so a test can check its message whatever
		// view holds it.
		return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** The server's price list. */
	static void costs() throws Exception {
		// These are the prices the tests rely on: 30 gold to disable ads, 20 silver for a smash
		// game and 10 gold for a model export.
		admin("costs", "{\"adsDisableCost\":30,\"redeemSmashGalleryPoints\":20,\"modelExportCost\":10}");
	}

	/** Registers the device from the launcher, gives its user coins on the server, and lets the phone pull them. */
	static int startWithPoints(int gold, int silver) throws Exception {
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		int uid = Integer.parseInt(RMGlobalState.getInstance().getSelectedModelId());
		// The server row is overwritten after registration, so the phone still holds its old
		// balance until it syncs.
		admin("user", "{\"uid\":" + uid + ",\"rmPoints\":" + gold + ",\"rmPointsSilver\":" + silver + "}");
		// Six simulated seconds give the phone's sync time to pull the new balance.
		Host.pass(Duration.ofSeconds(6));
		return uid;
	}

	private static boolean stored(String rows) {
		Cursor cursor = RMGlobalState.getInstance().getDatabase().rawQuery("SELECT * FROM " + rows, null);
		boolean any = cursor.getCount() > 0;
		cursor.close();
		return any;
	}

	static int silver() {
		return points("sylanex_points_silver");
	}

	/** A balance in the user's row of the phone's database. */
	static int points(String column) {
		// Reads the first row from getPoints, the phone's single user row, and returns the named
		// balance column.
		Cursor cursor = new UserInfoTable(RMGlobalState.getInstance().getDatabase()).getPoints();
		cursor.moveToFirst();
		int points = cursor.getInt(cursor.getColumnIndex(column));
		cursor.close();
		return points;
	}

	static JsonObject user(int uid) throws Exception {
		// Posting only the uid to the user endpoint answers with the server's user row as JSON.
		return JsonParser.parseString(admin("user", "{\"uid\":" + uid + "}")).getAsJsonObject();
	}

	static String admin(String path, String body) throws Exception {
		// Every admin call is a POST to the test server's admin path, with the JSON or text body
		// written as UTF-8.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.pottery.example:8080/admin/" + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// response body.
			return scanner.useDelimiter("\\A").next().trim();
		}
	}
}

/*
 * Robolectric tests that drive the pottery app's 3D-print flow end to end against an HTTP server
 * reached through Host and get(): the material screen's estimate, confirming a bid request,
 * offers, rejection and deletion, shipping addresses, PayPal payment, production status and
 * messages. Each test first calls start(), which seeds the server with vendor 7 and its costs,
 * launches RMSplashActivity so the app registers and syncs, then saves model MODEL locally with
 * its curve file and runs the volume service. offers() then adds a request with two offers and an
 * address on the server and relaunches the splash to sync them. Results are checked both in the
 * RMGlobalState database and on the server, and uid() only works after start() has registered the
 * user.
 */
package com.sylanex.android.pottery.activities;

import static com.sylanex.android.pottery.Host.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import com.belvenor.sylanex.common.bo.BidOffer;
import com.belvenor.sylanex.common.util.RMUtility;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.belvenor.sylanex.common.bo.BidRequest;
import com.belvenor.sylanex.common.bo.RMNotificationFlag;
import com.sylanex.android.pottery.Host;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.BidMessageDao;
import com.sylanex.android.pottery.database.BidOfferDao;
import com.sylanex.android.pottery.database.BidRequestDao;
import com.sylanex.android.pottery.database.EstimationCostsDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.service.ModelVolumeGenerateService;
import com.sylanex.android.pottery.util.ConnectivityReceiver;

/** The 3D printing jobs, from the material screen to the production, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {
	/**
	 * Started on RMSplashActivity the way the home screen's launcher would start the app; each new
	 * launch runs a sync.
	 */
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	/**
	 * One model id ties everything together: the local model row, the curve file Model_42.crv, the
	 * volume service's MODEL_ID and every bid request posted to the server.
	 */
	private static final int MODEL = 42;

	/**
	 * The matte price is read before any change; after moving the size slider to 13 and picking
	 * gloss, the price text must differ from it.
	 */
	@Test
	public void materialAndSizeShowTheVolumeAndTheEstimate() throws Exception {
		Host host = start();
		Activity home = host.launch(HomeActivity.class, make3D());
		TextView price = home.findViewById(R.id.text_price);
		TextView width = home.findViewById(R.id.text_model_volume);
		String matte = price.getText().toString();
		// Any text ending in digits and ".00" passes, e.g. "27.00"; the matte price is passed as
		// the message so a failure shows it.
		assertTrue(matte, matte.matches(".*\\d+\\.00"));
		// The volume must start with a number with exactly two decimals followed by a space, e.g.
		// "12.57 " and then whatever text the screen adds.
		assertTrue(width.getText().toString().matches("\\d+\\.\\d\\d .*"));
		((SeekBar) home.findViewById(R.id.seek_model_size)).setProgress(13);
		((RadioButton) home.findViewById(R.id.radio_finish_gloss)).performClick();
		assertTrue(!matte.equals(price.getText().toString()));
	}

	/** A model saved a moment ago, its sizes not worked out yet: the screen has them worked out, then shows the estimate. */
	@Test
	public void materialScreenWaitsForSizesThatAreNotWorkedOutYet() throws Exception {
		start();
		// Passing null for both tables leaves the model with no worked-out sizes, so the screen
		// opens with nothing it can price.
		new LocalModelAdapter(RMGlobalState.getInstance().getDatabase(), RuntimeEnvironment.getApplication()).updateGlazes(null, null, MODEL);
		Activity home = Robolectric.buildActivity(HomeActivity.class, make3D()).setup().get();
		// Runs the volume service synchronously on the intent that Host.startedService gives for
		// it; the price is then polled for up to 20 s.
		Robolectric.buildIntentService(ModelVolumeGenerateService.class, Host.startedService(ModelVolumeGenerateService.class)).create().handleIntent();
		TextView price = home.findViewById(R.id.text_price);
		assertTrue(Host.await(() -> price.getText().toString().matches(".*\\d+\\.00"), 20000));
	}

	/** A model with 10 sizes: the size shown, the slider and the estimate start at one step, and a finish picked there is priced there. */
	@Test
	public void aShorterSizeTableStartsTheSizeTheSliderAndTheEstimateAtOneStep() throws Exception {
		Host host = start();
		// Both tables get ten entries, so the slider works over a ten-step table.
		new LocalModelAdapter(RMGlobalState.getInstance().getDatabase(), RuntimeEnvironment.getApplication())
				.updateGlazes("[1,2,3,4,5,6,7,8,9,10]", "[1,2,3,4,5,6,7,8,9,10]", MODEL);
		Activity home = host.launch(HomeActivity.class, make3D());
		TextView size = home.findViewById(R.id.text_model_size);
		TextView price = home.findViewById(R.id.text_price);
		String startingSize = size.getText().toString();
		((RadioButton) home.findViewById(R.id.radio_finish_gloss)).performClick();
		String glossPrice = price.getText().toString();
		SeekBar slider = home.findViewById(R.id.seek_model_size);
		// Moving to 0 first makes the move to 3 a real change, because a SeekBar reports no change
		// when the progress is already at that value; the asserts then show the screen opened at
		// step 3 with the same size and gloss price.
		slider.setProgress(0);
		slider.setProgress(3);
		assertEquals(startingSize, size.getText().toString());
		assertEquals(glossPrice, price.getText().toString());
	}

	/**
	 * Walks buy, the first dialog, the name and email dialogs and the confirmation, then checks
	 * the bid both in the local table and on the server.
	 */
	@Test
	public void confirmBidRequestFromTheMaterialScreen() throws Exception {
		Host host = start();
		Activity home = host.launch(HomeActivity.class, make3D());
		home.findViewById(R.id.model_create_buy_btn).performClick();
		// The dialog shown by the buy button is closed through its text_cancel view, after which
		// the confirmation screen must be on top.
		dialogView(R.id.text_cancel).performClick();
		host.follow(1000);
		Activity confirm = host.current();
		assertEquals(MakeConfirmBidRequestActivity.class, confirm.getClass());
		// a user without a name and email gives them first
		((EditText) dialogView(R.id.edtUsername)).setText("potter" + uid());
		dialogView(R.id.edUsernameButton).performClick();
		// The email step's button becomes visible only after the name is accepted, which can take
		// a server round trip, hence the 10 s wait.
		assertTrue(Host.await(() -> dialogView(R.id.useUsername).getVisibility() == View.VISIBLE, 10000));
		((EditText) dialogView(R.id.txtMailAddress)).setText("potter" + uid() + "@example.com");
		dialogView(R.id.useUsername).performClick();
		host.follow(1000);
		confirm.findViewById(R.id.confirmButton).performClick();
		assertTrue(Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOkay) != null, 10000));
		dialogView(R.id.btnOkay).performClick();
		// Seven seconds covers sending the request, getting its id back and returning to
		// HomeActivity.
		host.follow(7000);
		Cursor bid = new BidRequestDao(RMGlobalState.getInstance().getDatabase()).getOpenedByUid(String.valueOf(uid()));
		assertTrue(bid.moveToFirst());
		int bidId = bid.getInt(bid.getColumnIndex("bid_id"));
		assertTrue(bidId > 0);
		assertEquals("Full-Color Sandstone", bid.getString(bid.getColumnIndex("material")));
		// The server's list must hold the same bid_id that the local row got, so the local id came
		// from the server.
		assertTrue(get("/bidResource/retrieveBidRequestsLastSyncDate?userId=" + uid()).contains("\"bidId\":" + bidId));
		assertTrue(host.current() instanceof HomeActivity);
	}

	/**
	 * offers() gives two offers on one request; the first is accepted to check its details, the
	 * second rejected for a higher price, and finally the whole request is deleted.
	 */
	@Test
	public void offersShowAndOneIsRejectedThenTheRequestDeleted() throws Exception {
		Host host = start();
		int bidId = offers(host);
		Activity home = host.launch(HomeActivity.class, projects());
		// views() is used instead of findViewById because every offer row has its own btn_reject,
		// and findViewById would find only the first.
		assertEquals(2, views(home.getWindow().getDecorView(), R.id.btn_reject).size());
		views(home.getWindow().getDecorView(), R.id.btn_accept).get(0).performClick();
		Activity details = host.follow(1000);
		assertEquals(BidOfferDetailsActivity.class, details.getClass());
		assertTrue(Host.texts(details.getWindow().getDecorView()).contains("Kiln Works"));
		// Finishing the details screen leaves HomeActivity's views as the ones the following
		// clicks act on.
		details.finish();
		views(home.getWindow().getDecorView(), R.id.btn_reject).get(1).performClick();
		dialogView(R.id.btn_reject_cancel).performClick();
		dialogView(R.id.higher_price).performClick();
		// getBidById counts the offer rows for this bid, which must go from 2 to 1 once the
		// rejection is stored.
		assertTrue(Host.await(() -> new BidOfferDao(RMGlobalState.getInstance().getDatabase()).getBidById(bidId).getCount() == 1, 10000));
		assertTrue(get("/bidResource/retrieveBidOffersLastSyncDate?userId=" + uid()).contains("RejectedHighPrice"));
		assertTrue(Host.await(() -> views(home.getWindow().getDecorView(), R.id.btn_reject).size() == 1, 5000));
		ListView list = (ListView) views(home.getWindow().getDecorView(), R.id.bid_list).get(0);
		// The list's long-click listener is called directly for row 0, with 0 passed as the row
		// id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		dialogView(R.id.delete_layout).performClick();
		dialogView(R.id.btnAction).performClick();
		assertTrue(Host.await(() -> new BidRequestDao(RMGlobalState.getInstance().getDatabase()).getOpenedByUid(String.valueOf(uid())).getCount() == 0, 10000));
		assertTrue(get("/bidResource/retrieveBidRequestsLastSyncDate?userId=" + uid()).contains("\"deletedStatus\":1"));
		// Lets the screen react to the deletion before the test ends.
		host.follow(500);
	}

	@Test
	public void addEditAndPickAShippingAddress() throws Exception {
		Host host = start();
		// shipping(0, 0) gives a request with no bid or vendor, enough for the address screens to
		// open.
		host.launch(ShippingAddressActivity.class, shipping(0, 0));
		host.current().findViewById(R.id.cancel_text).performClick();
		Activity add = host.follow(1000);
		assertEquals(AddShippingAddressActivity.class, add.getClass());
		fill(add, new int[] {R.id.fullNameInput, R.id.address1Input, R.id.addressCityInput, R.id.addressStateInput,
				R.id.addressCountryInput, R.id.addressZipInput, R.id.addressPhoneInput},
				"Ada Potter", "1 Kiln Lane", "Stoke", "Staffs", "UK", "ST41AA", "01782123456");
		add.findViewById(R.id.SaveButton).performClick();
		// True once the top screen is no longer the add screen; thanks to the short-circuit,
		// follow(100) is only called while the add screen is still on top.
		assertTrue(Host.await(() -> host.current() != add || host.follow(100) != add, 10000));
		Activity list = host.current();
		assertEquals(ShippingAddressActivity.class, list.getClass());
		// The saved row must carry both dates, and the server must have received the same address.
		Cursor row = RMGlobalState.getInstance().getDatabase().rawQuery("SELECT * FROM SHIPPING_ADDRESS", null);
		assertTrue(row.moveToFirst());
		assertNotNull(row.getString(row.getColumnIndex("create_date")));
		assertNotNull(row.getString(row.getColumnIndex("modified_date")));
		assertTrue(get("/user/retrieveShippingAddressesLastSyncDate?userId=" + uid()).contains("1 Kiln Lane"));

		list.findViewById(R.id.edit_button).performClick();
		Activity edit = host.follow(1000);
		assertEquals(UpdateAddressActivity.class, edit.getClass());
		assertEquals("Stoke", ((TextView) edit.findViewById(R.id.shipping_address_city)).getText().toString());
		fill(edit, new int[] {R.id.shipping_address_city}, "Burslem");
		edit.findViewById(R.id.address_save_button).performClick();
		// The list shown after the edit must be a new ShippingAddressActivity, not the one opened
		// before the edit.
		assertTrue(Host.await(() -> host.follow(100) instanceof ShippingAddressActivity && host.current() != list, 10000));
		assertTrue(get("/user/retrieveShippingAddressesLastSyncDate?userId=" + uid()).contains("Burslem"));
		RadioButton pick = host.current().findViewById(R.id.default_radio);
		pick.performClick();
		assertTrue(pick.isChecked());
	}

	/**
	 * Runs without start(): only the permission, one add screen and the shadow LocationManager's
	 * listener list are involved.
	 */
	@Test
	public void theLocateButtonsUpdatesEndWithTheScreen() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<AddShippingAddressActivity> add = Robolectric.buildActivity(AddShippingAddressActivity.class, shipping(0, 0)).setup();
		add.get().findViewById(R.id.LocateButton).performClick();
		ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// One click on LocateButton must register exactly one location listener.
		assertEquals(1, location.getLocationUpdateListeners().size());
		add.get().findViewById(R.id.CancelButton).performClick();
		// The screen is taken down to destroy by hand, and no listener may survive it.
		add.pause().stop().destroy();
		assertEquals(0, location.getLocationUpdateListeners().size());
	}

	/**
	 * With every field empty, Save must set each screen's own error message, stay on the add
	 * screen and send nothing, so the server's list is still "[]".
	 */
	@Test
	public void emptyAddressFieldsGiveTheScreensMessages() throws Exception {
		Host host = start();
		Activity add = host.launch(AddShippingAddressActivity.class, shipping(0, 0));
		add.findViewById(R.id.SaveButton).performClick();
		host.follow(500);
		assertEquals(add.getString(R.string.null_input_message), ((TextView) add.findViewById(R.id.fullNameInput)).getError().toString());
		assertEquals(add.getString(R.string.city_required), ((TextView) add.findViewById(R.id.addressCityInput)).getError().toString());
		assertEquals(add.getString(R.string.phone_required), ((TextView) add.findViewById(R.id.addressPhoneInput)).getError().toString());
		assertEquals(add, host.current());
		assertEquals("[]", get("/user/retrieveShippingAddressesLastSyncDate?userId=" + uid()));
	}

	/**
	 * The first payment is not approved and must change nothing on the server; the second,
	 * approved with "PAY-7", must create the production row and bring back HomeActivity with one
	 * details button.
	 */
	@Test
	public void acceptAnOfferUnpaidThenPaidMakesTheProduction() throws Exception {
		Host host = start();
		int bidId = offers(host);
		Activity list = addressesForTheFirstOffer(host);
		assertEquals(ShippingAddressActivity.class, list.getClass());

		// This payment goes through pay() rather than payApproved(), so this test does not set
		// approvedPaymentId for it.
		list.findViewById(R.id.pay_button).performClick();
		pay(host);
		// After the unapproved answer, the screen just below the top of host.screens must be
		// finishing.
		assertTrue(host.screens.get(host.screens.size() - 2).isFinishing());
		assertTrue(get("/bidResource/retrieveBidOffersLastSyncDate?userId=" + uid()).contains("\"status\":\"Offered\""));
		assertEquals("[]", get("/productionResource/retrieveProductsLastSyncDate?userId=" + uid()));

		Host.pass(Duration.ofSeconds(6)); // the sync runs at most once in 5 s
		payApproved(host, list, "PAY-7");
		Activity success = host.follow(1000);
		assertEquals(PaypalSuccessActivity.class, success.getClass());
		assertTrue(Host.await(() -> {
			// The query is built with bidId inside the SQL text and is polled until exactly one
			// production row for the bid exists.
			Cursor production = RMGlobalState.getInstance().getDatabase().rawQuery("SELECT * FROM RM_PRODUCTION_MASTER WHERE bid_id=" + bidId, null);
			return production.getCount() == 1;
		}, 10000));
		assertTrue(get("/productionResource/retrieveProductsLastSyncDate?userId=" + uid()).contains("\"vendorId\":7"));
		success.findViewById(R.id.ok).performClick();
		Activity projects = host.follow(1000);
		assertTrue(projects instanceof HomeActivity);
		assertEquals(1, views(projects.getWindow().getDecorView(), R.id.details_btn).size());
	}

	/** The phone turned while the payment is open: the screen made again takes that payment's answer and opens no second one. */
	@Test
	public void turningThePhoneDuringThePaymentOpensNoSecondPayment() throws Exception {
		// The first PayPalActivity saves its state and is destroyed; the second is set up from
		// that Bundle, as after a rotation.
		start();
		BidRequest request = new BidRequest();
		request.setModelId(MODEL);
		request.setPaidAmount(22);
		Intent payment = new Intent().putExtra(Make3DSelectMaterialActivity.bidRequestExtra, request);
		android.os.Bundle state = new android.os.Bundle();
		// setup() on the first instance starts the payment screen; its state is saved before
		// pause, stop and destroy.
		Robolectric.buildActivity(PayPalActivity.class, payment).setup().saveInstanceState(state).pause().stop().destroy();
		Robolectric.buildActivity(PayPalActivity.class, payment).setup(state);
		// getNextStartedActivity takes starts from the queue oldest first, so the first call must
		// give PaymentActivity and the second call null.
		assertEquals(PaymentActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertNull("no second payment", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Paying for one of two offers while the server is down: the other offer can't be turned down yet, and the payment goes on. */
	@Test
	public void anOfferPaidWhileTheServerIsDownIsKeptForTheNextSend() throws Exception {
		// The server is stopped only after the offers and address have synced, so only the payment
		// and what follows it run offline.
		Host host = start();
		int bidId = offers(host);
		Activity list = addressesForTheFirstOffer(host);
		Host.stopServer();
		payApproved(host, list, "PAY-8");
		assertEquals(PaypalSuccessActivity.class, host.follow(1000).getClass());
		// Both offers are still stored locally, since the other offer's rejection could not be
		// sent.
		assertEquals(2, new BidOfferDao(RMGlobalState.getInstance().getDatabase()).getBidById(bidId).getCount());
		// The rejection is kept instead as one RM_CLIENT_QUE row with entity RM_BID_OFFER_QUEUE,
		// waiting for the next send.
		assertEquals(1, RMGlobalState.getInstance().getDatabase()
				.rawQuery("SELECT * FROM RM_CLIENT_QUE WHERE entity='RM_BID_OFFER_QUEUE'", null).getCount());
	}

	/**
	 * Sends a message to vendor 7, has the server add the vendor's reply, then opens the thread in
	 * a fresh process the way a tapped BidMessage notification does.
	 */
	@Test
	public void messagesWithAVendorAboutABid() throws Exception {
		Host host = start();
		int bidId = offers(host);
		Activity home = host.launch(HomeActivity.class, projects());
		views(home.getWindow().getDecorView(), R.id.btn_messages).get(0).performClick();
		Activity messages = host.follow(1000);
		assertEquals(BidMessagesActivity.class, messages.getClass());
		fill(messages, new int[] {R.id.editText_message}, "Could it be glazed blue?");
		messages.findViewById(R.id.btnSend).performClick();
		// The sent message is stored locally at once, right after the click and before any server
		// answer.
		assertEquals(1, new BidMessageDao(RMGlobalState.getInstance().getDatabase()).getMessages(bidId, 7).getCount());
		post("/admin/bidMessage", "{\"bidId\":" + bidId + ",\"vendorId\":7,\"bidMessage\":\"Yes, cobalt blue.\"}");
		Host.pass(Duration.ofSeconds(6)); // the sync runs at most once in 5 s
		Host tap = online();
		// Every extra, ids included, is passed as a String.
		tap.launch(LaunchActivity.class, new Intent().putExtra("action", "BidMessage").putExtra("bidId", String.valueOf(bidId))
				.putExtra("vendorId", "7"));
		// Each poll follows for 100 ms, up to 15 s, until BidMessagesActivity is on top.
		assertTrue(Host.await(() -> tap.follow(100) instanceof BidMessagesActivity, 15000));
		Activity thread = tap.current();
		assertTrue(Host.texts(thread.getWindow().getDecorView()).contains("Yes, cobalt blue."));
		assertTrue(get("/bidResource/retrieveBidMessagesApp?bidId=" + bidId).contains("Could it be glazed blue?"));
	}

	/**
	 * The vendor's message is put straight into the local table while the empty thread is open;
	 * after the user's first send, both messages must be on screen.
	 */
	@Test
	public void aVendorsReplySyncedInBeforeTheFirstSendShowsWithIt() throws Exception {
		Host host = start();
		int bidId = offers(host);
		Activity home = host.launch(HomeActivity.class, projects());
		views(home.getWindow().getDecorView(), R.id.btn_messages).get(0).performClick();
		Activity messages = host.follow(1000);
		// the vendor writes first, and the sync stores it while the empty thread is open
		new BidMessageDao(RMGlobalState.getInstance().getDatabase()).insertMessage(uid(), bidId, 7, "vendor", "Which glaze?",
				"2026-12-16 10:00:00.0");
		fill(messages, new int[] {R.id.editText_message}, "Cobalt blue, please.");
		messages.findViewById(R.id.btnSend).performClick();
		host.follow(300);
		String shown = Host.texts(messages.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Which glaze?") && shown.contains("Cobalt blue, please."));
	}

	/**
	 * Creates a paid request with an offer in one server call, gives its production a status, then
	 * checks status, details, the notice count and its clearing, and messages from both the screen
	 * and a tapped notification.
	 */
	@Test
	public void productionStatusAndItsMessages() throws Exception {
		Host host = start();
		String paid = post("/PotteryService/bidResource/addNewBidRequestWithBidOffer", "{\"uId\":" + uid() + ",\"modelId\":" + MODEL
				+ ",\"size\":3.0,\"material\":\"Full-Color Sandstone\",\"makeType\":\"3D Print\",\"finishingType\":\"Gloss\","
				+ "\"paidAmount\":17,\"paymentId\":\"PAY-9\",\"bidOffer\":{\"rmCost\":17}}");
		// The regex keeps only the digits after "production":{"productionId":, e.g.
		// ...,"production":{"productionId":12,... gives "12"; without a match the whole reply
		// stays and parseInt throws.
		int productionId = Integer.parseInt(paid.replaceAll(".*\"production\":\\{\"productionId\":(\\d+).*", "$1"));
		post("/admin/productionStatus", "{\"productionId\":" + productionId + ",\"statusCode\":3,\"statusMessage\":\"On the printer\"}");
		// A fresh launch whose sync pulls in the production row with its status.
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		assertTrue(Host.await(() -> RMGlobalState.getInstance().getDatabase()
				.rawQuery("SELECT * FROM RM_PRODUCTION_MASTER WHERE production_id=" + productionId, null).getCount() == 1, 10000));
		Activity home = host.launch(HomeActivity.class, projects());
		assertTrue(Host.texts(home.getWindow().getDecorView()).contains("On the printer"));
		views(home.getWindow().getDecorView(), R.id.details_btn).get(0).performClick();
		Activity details = host.follow(1000);
		assertTrue(Host.texts(details.getWindow().getDecorView()).contains("Kiln Works"));
		// the home that the launcher opened counts the notices
		TextView unseen = host.screens.stream().filter(HomeActivity.class::isInstance).findFirst().get().findViewById(R.id.notification_count);
		// Needs one Production flag row and the counter visible showing "1", polled for up to 15
		// s.
		assertTrue("the status's notice is counted", Host.await(() -> productionFlags(productionId) == 1
				&& unseen.getVisibility() == View.VISIBLE && "1".equals(unseen.getText().toString()), 15000));
		views(home.getWindow().getDecorView(), R.id.message_checked_stage_btn).get(0).performClick();
		Activity messages = host.follow(1000);
		assertEquals(ActiveProjectMessages.class, messages.getClass());
		assertTrue("opening the messages clears the notice", Host.await(() -> productionFlags(productionId) == 0 && unseen.getVisibility() == View.INVISIBLE, 10000));
		Host.pass(Duration.ofSeconds(6));
		// The sync time is kept so the await below only passes after a sync that starts later.
		long before = RMGlobalState.lastSyncTime;
		new Host().launch(RMSplashActivity.class, LAUNCHER); // the next start sends the queue and syncs
		// Host.serverData gives the server's "flags" list; no RMNotificationFlag in it may still
		// name this production.
		assertTrue("the clear reached the server", Host.await(() -> RMGlobalState.lastSyncTime != before
				&& Host.<Boolean>serverData("flags", flags -> ((List<?>) flags).stream()
						.noneMatch(flag -> ((RMNotificationFlag) flag).getProductionId() == productionId)), 15000));
		assertEquals("the sync does not bring the notice back", 0, productionFlags(productionId));
		fill(messages, new int[] {R.id.projectActivePostMessageInput}, "When will it ship?");
		messages.findViewById(R.id.projectActivePostMessageButton).performClick();
		host.follow(300);
		assertTrue(Host.texts(messages.getWindow().getDecorView()).contains("When will it ship?"));
		// A second status, which the fresh process opened below must show in its message screen.
		post("/admin/productionStatus", "{\"productionId\":" + productionId + ",\"statusCode\":4,\"statusMessage\":\"Next week\"}");
		Host.pass(Duration.ofSeconds(6));
		Host tap = online();
		tap.launch(LaunchActivity.class, new Intent().putExtra("action", "ProductionMessage").putExtra("productionId", String.valueOf(productionId)));
		assertTrue(Host.await(() -> tap.follow(100) instanceof ActiveProjectMessages, 15000));
		assertTrue(Host.texts(tap.current().getWindow().getDecorView()).contains("Next week"));
		assertTrue(get("/productionResource/getProductionStatus?productionId=" + productionId).contains("When will it ship?"));
	}

	/**
	 * Counts this production's Production-type notice rows; the id is bound as a parameter, and
	 * try-with-resources closes the cursor.
	 */
	private static int productionFlags(int productionId) {
		try (Cursor flags = RMGlobalState.getInstance().getDatabase().rawQuery(
				"SELECT * FROM RM_NOTIFICATION_FLAGS WHERE flag_type='Production' AND production_id=?", new String[] {String.valueOf(productionId)})) {
			return flags.getCount();
		}
	}

	/** The payment screen of the PayPal stand-in answers, and the phone hands its answer back. */
	private static void pay(Host host) {
		// The payment screen has to be on top, with PayPalActivity right below it in host.screens.
		Activity payment = host.follow(1000);
		assertEquals(PaymentActivity.class, payment.getClass());
		Activity payPal = host.screens.get(host.screens.size() - 2);
		assertEquals(PayPalActivity.class, payPal.getClass());
		// Robolectric does not pass a finished activity's result back on its own, so the payment
		// screen's result code and data are handed to PayPalActivity by hand.
		shadowOf(payPal).receiveResult(payment.getIntent(), shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		host.follow(1000);
	}

	/** Projects → accept the first offer → its address list, where the user pays. */
	private static Activity addressesForTheFirstOffer(Host host) {
		Activity home = host.launch(HomeActivity.class, projects());
		views(home.getWindow().getDecorView(), R.id.btn_accept).get(0).performClick();
		host.follow(1000).findViewById(R.id.navigationbtn).performClick();
		return host.follow(1000);
	}

	/** Pays from the address list with the PayPal stand-in set, from the test alone, to approve with that payment id. */
	private static void payApproved(Host host, Activity list, String paymentId) throws Exception {
		// set(null, ...) works only because approvedPaymentId is a static field; setAccessible
		// lets the test write it.
		Field approved = PaymentActivity.class.getDeclaredField("approvedPaymentId");
		approved.setAccessible(true);
		approved.set(null, paymentId);
		try {
			list.findViewById(R.id.pay_button).performClick();
			pay(host);
		} finally {
			// Cleared in finally, so that a failure here does not leave later payments in the same
			// JVM approved.
			approved.set(null, null);
		}
	}

	/** The request that the offer details or the material screen hands to the address screens. */
	private static Intent shipping(int bidId, int vendorId) {
		// The offer carries the bid and vendor ids the address screens receive; the tests here
		// pass 0 for both.
		BidRequest request = new BidRequest();
		request.setModelId(MODEL);
		BidOffer offer = new BidOffer();
		offer.setBidId(bidId);
		offer.setVendorId(vendorId);
		request.setBidOffer(offer);
		return new Intent().putExtra(Make3DSelectMaterialActivity.bidRequestExtra, request);
	}

	/**
	 * ids and values are paired by index, and a values array shorter than ids throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void fill(Activity screen, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(values[i]);
		}
	}

	/** A request of the user's on the server, as the confirmation sends it, with two vendors' offers and an address, synced. */
	private static int offers(Host host) throws Exception {
		// Vendor 7 comes from start(), so the two offers below are from vendors 7 and 8; start()
		// has to run first because uid() is used.
		vendor(8, "Glaze Lab", "glaze.example");
		String bid = post("/PotteryService/bidResource", "{\"uId\":" + uid() + ",\"modelId\":" + MODEL + ",\"size\":3.0,"
				+ "\"material\":\"Full-Color Sandstone\",\"makeType\":\"3D Print\",\"finishingType\":\"Matte\"}");
		// Same extraction as for productionId: the digits after "bidId": replace the whole reply,
		// and parseInt fails if there are none.
		int bidId = Integer.parseInt(bid.replaceAll(".*\"bidId\":(\\d+).*", "$1"));
		// Vendor 7 offers cost 30 in 5 and vendor 8 cost 45 in 3; the other tests expect the first
		// row to be Kiln Works.
		post("/admin/bidOffer", "{\"bidId\":" + bidId + ",\"vendorId\":7,\"offeredCost\":30,\"offeredTime\":5}");
		post("/admin/bidOffer", "{\"bidId\":" + bidId + ",\"vendorId\":8,\"offeredCost\":45,\"offeredTime\":3}");
		post("/PotteryService/user/updateShippingAddress", "{\"userId\":" + uid() + ",\"action\":\"add\",\"fullName\":\"Ada Potter\","
				+ "\"address1\":\"1 Kiln Lane\",\"city\":\"Stoke\",\"state\":\"Staffs\",\"country\":\"UK\",\"zip\":\"ST41AA\","
				+ "\"phone\":\"01782123456\",\"createDate\":\"" + RMUtility.writeRMTime(new java.util.Date()) + "\",\"modifiedDate\":\"" + RMUtility.writeRMTime(new java.util.Date()) + "\"}");
		// The relaunch syncs the request, offers and address; the await then waits until both
		// offers are stored locally.
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		assertTrue(Host.await(() -> new BidOfferDao(RMGlobalState.getInstance().getDatabase()).getBidById(bidId).getCount() == 2, 10000));
		return bidId;
	}

	/** A vendor, with its picture. */
	static void vendor(int id, String name, String website) throws Exception {
		// The Base64 text is decoded to bytes and sent as they are.
		byte[] png = java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
		StringBuilder picture = new StringBuilder();
		// Joins Java's signed byte values with commas, e.g. bytes {1, -2, 3} give "1,-2,3", for
		// the JSON array vendorPicture.
		for (byte b : png) {
			picture.append(picture.length() == 0 ? "" : ",").append(b);
		}
		post("/admin/vendor", "{\"vendorId\":" + id + ",\"vendorName\":\"" + name + "\",\"vendorWebsite\":\"" + website
				+ "\",\"vendorPicture\":[" + picture + "]}");
	}

	/** A new process whose network check has answered, as when a notification arrives. */
	private static Host online() {
		// A new Host whose network is reported up; the await makes the call fail unless
		// ConnectivityReceiver sees a connection within 10 s.
		Host host = new Host();
		host.networkUp();
		assertTrue(Host.await(() -> ConnectivityReceiver.isConnected, 10000));
		return host;
	}

	/**
	 * Opens HomeActivity straight on its projects fragment.
	 */
	private static Intent projects() {
		return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("NEXT_FRAGMENT", "PROJECTS_FRAGMENT");
	}

	/**
	 * Walks the tree depth first, root included, and returns every view with the id in tree order,
	 * so views(...).get(0) is the first row's.
	 */
	private static List<View> views(View root, int id) {
		List<View> found = new ArrayList<>();
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	/**
	 * Always looks in the most recent dialog; it throws NullPointerException if no dialog has been
	 * shown.
	 */
	private static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** The launcher, a vendor with the material's costs on the server, and one model of the user's. */
	private static Host start() throws Exception {
		// Costs for Full-Color Sandstone from vendor 7: cubic cost 2 matte or 3 gloss, handling 5
		// or 6, with a commission of 10 and shipping of 8.
		Host.server();
		vendor(7, "Kiln Works", "kiln.example");
		post("/admin/costs", "{\"sylaNexComission\":10,\"sylaNexShippingCost\":8,\"bidRequestEstimationCostsList\":"
				+ "[{\"materialType\":\"Full-Color Sandstone\",\"matteCubicCost\":2,\"glossCubicCost\":3,"
				+ "\"matteHandlingCost\":5,\"glossHandlingCost\":6,\"vendorId\":7}]}");
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		SQLiteDatabase database = RMGlobalState.getInstance().getDatabase();
		// The model is saved only after the costs have synced, which also means the splash has
		// registered the user that uid() reads.
		assertTrue(Host.await(() -> new EstimationCostsDao(database).getEstimationCosts("Full-Color Sandstone") != null, 10000));
		new LocalModelAdapter(database, RuntimeEnvironment.getApplication()).saveModel(uid(), MODEL, 0, "Tall vase", "pottery",
				"clay_silk", "FINISHED", 0, "", "1", null, null, "");
		// The curve file holds three X/Y points, (1,0), (1.5,2) and (1,4), followed by an empty
		// object, and the volume service reads it for MODEL.
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Model_" + MODEL + ".crv").toPath(),
				"[{\"X\":\"1\",\"Y\":\"0\"},{\"X\":\"1.5\",\"Y\":\"2\"},{\"X\":\"1\",\"Y\":\"4\"},{}]".getBytes(StandardCharsets.UTF_8));
		// the wheel works out the model's volumes when it saves the model
		Robolectric.buildIntentService(ModelVolumeGenerateService.class,
				new Intent(RuntimeEnvironment.getApplication(), ModelVolumeGenerateService.class).putExtra("MODEL_ID", MODEL)).create().handleIntent();
		return host;
	}

	/** How the model's own screen opens the material screen. */
	private static Intent make3D() {
		// The extras open HomeActivity on its make-3D fragment for MODEL, as if coming from the
		// model's own screen.
		return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("MODEL_ID", MODEL)
				.putExtra("FROM_VIEW", "FROM_SOLOMODELVIEW").putExtra("NEXT_FRAGMENT", "MAKE3D_FRAGMENT");
	}

	/**
	 * The user id is read from getSelectedModelId, which StartupTest checks equals the registered
	 * uid; parseInt throws before registration.
	 */
	static int uid() {
		return Integer.parseInt(RMGlobalState.getInstance().getSelectedModelId());
	}

	/**
	 * A GET on the server's base URL; the "\A" delimiter makes the whole body one token, and an
	 * empty body gives "".
	 */
	static String get(String path) throws Exception {
		try (InputStream in = new URL("http://api.pottery.example:8080/PotteryService" + path).openStream();
				Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next().trim() : "";
		}
	}
}

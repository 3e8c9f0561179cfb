/*
 * Stores a single bid request in a Robolectric SQLite database, together with two vendors' offers
 * and one vendor's messages, and reads it back through the DAOs. The @Before method builds a fixed
 * set of rows: user 5, model 42, bid 101, vendors 7 and 8, two offers and two messages with vendor
 * 7. Each test then works from those rows. The tests cover the queries the bid screens use, a paid
 * offer, a withdrawn bid, the tables' behaviour on duplicate rows, estimation costs per material,
 * and the newest production status.
 */
package com.sylanex.android.pottery.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvenor.sylanex.common.bo.BidRequestEstimationCosts;
import com.sylanex.android.pottery.schema.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A bid request with its vendors' offers and messages, stored as LoginService and CloudSyncService
 * store them and read back as the bid screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class BidDaosTest {

	private SQLiteDatabase db;
	private BidRequestDao requests;
	private BidOfferDao offers;
	private BidMessageDao messages;

	@Before
	public void storeBidWithTwoOffers() {
		// Every test starts from a new database created by DatabaseHelper, so the rows below are
		// the only ones present.
		db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		requests = new BidRequestDao(db);
		offers = new BidOfferDao(db);
		messages = new BidMessageDao(db);
		VendorInfoTable vendors = new VendorInfoTable(db);
		// Vendors 7 and 8 are what the offer and message queries join against to get vendor names.
		vendors.insertVendor(7, "Kiln Works", "kiln.example", "", "", "", 3, 1, 4.5f, 100f, 2, null, "", "", "");
		vendors.insertVendor(8, "Clay Lab", "clay.example", "", "", "", 5, 2, 4f, 50f, 1, null, "", "", "");
		// Bid 101 for user 5 on model 42, status Opened. The uid, model and status are the keys
		// the later queries filter on.
		requests.insertRequest(5, 101, "Vase", "Sandstone", 3f, 0f, 0, 42, "Opened", "3D Print",
				"2024-01-02 10:00:00.0", "Matte");
		// Offers of 25.5 from vendor 7 and 30 from vendor 8, which the tests tell apart by cost.
		offers.insertOffer(5, "Vase", "kiln.example", "Matte", 0f, 25.5, 4, " ", 7, 101, "2024-01-03 09:00:00.0",
				"Offered", "2024-01-03 09:00:00.0");
		offers.insertOffer(5, "Vase", "clay.example", "Matte", 0f, 30, 6, " ", 8, 101, "2024-01-03 09:30:00.0",
				"Offered", "2024-01-03 09:30:00.0");
		// Both messages are between user 5 and vendor 7, so vendor 8 has no conversation.
		messages.insertMessage(5, 101, 7, "user", "Can you glaze it?", "2024-01-03 10:00:00.0");
		messages.insertMessage(5, 101, 7, "vendor", "Yes", "2024-01-03 11:00:00.0");
	}

	@Test
	public void bidListAndOfferDialogReadTheStoredBid() {
		// This query takes the uid as a string.
		Cursor bid = requests.getOpenedByUid("5");
		assertEquals(1, bid.getCount());
		bid.moveToFirst();
		assertEquals(101, bid.getInt(bid.getColumnIndex("bid_id")));
		assertEquals("Vase", bid.getString(bid.getColumnIndex("model_name")));
		assertEquals("Matte", bid.getString(bid.getColumnIndex("finishing_type")));
		assertEquals(3f, bid.getFloat(bid.getColumnIndex("size")), 0f);
		assertEquals(2, offers.getBidById(101).getCount());

		// BidListFragment reads vendor columns and offer columns side by side, row by row.
		Cursor names = new VendorInfoTable(db).getVendorBidField("vendor_name", 101);
		Cursor costs = offers.queryColumnsForBid("offered_cost", 101);
		assertEquals(2, costs.getCount());
		// The two cursors only line up if both queries return the vendors in the same order. The
		// cost check for each row proves that they do.
		while (names.moveToNext() && costs.moveToNext()) {
			assertEquals(names.getString(0).equals("Kiln Works") ? 25.5f : 30f, costs.getFloat(0), 0f);
		}

		Cursor dialog = offers.getVendorsForBid(101);
		assertEquals(2, dialog.getCount());
		dialog.moveToFirst();
		// The row order is not fixed, so the name is checked against whichever vendor_id comes
		// first.
		assertEquals(dialog.getInt(dialog.getColumnIndex("vendor_id")) == 7 ? "Kiln Works" : "Clay Lab",
				dialog.getString(dialog.getColumnIndex("vendor_name")));

		Cursor talk = messages.getMessages(101, 7);
		assertEquals(2, talk.getCount());
		talk.moveToFirst();
		assertEquals("user", talk.getString(talk.getColumnIndex("sender_type")));
		assertEquals("Kiln Works", talk.getString(talk.getColumnIndex("vendor_name")));
		Cursor latest = messages.getLatestMessage(101, 7);
		latest.moveToFirst();
		assertEquals("Yes", latest.getString(latest.getColumnIndex("message")));
	}

	@Test
	public void payingForAnOfferLeavesOnlyThatOfferInProcess() {
		// Excludes vendor 7, which leaves only vendor 8's offer.
		Cursor others = offers.getOtherVendorOffers(101, 7);
		assertEquals(1, others.getCount());
		others.moveToFirst();
		int rejected = others.getInt(others.getColumnIndex("vendor_id"));
		offers.deleteByVendorAndBid(rejected, 101);
		messages.deleteMessages(101, rejected);
		offers.setInProcess(7, 101);
		requests.updateStatus(101, "Accepted");

		Cursor left = offers.queryColumnsForBid("status", 101);
		assertEquals(1, left.getCount());
		left.moveToFirst();
		assertEquals("In Process", left.getString(0));
		assertEquals(2, messages.getMessages(101, 7).getCount());
		// Once the request is Accepted, it drops out of both the opened-by-user query and the
		// opened-for-model query.
		assertEquals(0, requests.getOpenedByUid("5").getCount());
		assertEquals(0, requests.getOpenedForModel(42).getCount());
	}

	@Test
	public void withdrawnBidLeavesTheListButStaysOnItsModel() {
		requests.markDeleted(101);
		offers.deleteByBidId(101);

		assertEquals(0, requests.getOpenedByUid("5").getCount());
		// markDeleted keeps the row, so the model's query still finds it while the opened list
		// does not.
		assertEquals(1, requests.getByModelId(42).getCount());
		assertEquals(0, offers.getBidById(101).getCount());
	}

	@Test
	public void repeatedRowsFollowTheTablesConflictRules() {
		// A second offer from vendor 7 on bid 101 is refused (-1), and the original cost of 25.5
		// stays.
		assertEquals(-1, offers.insertOffer(5, "Vase", "kiln.example", "Matte", 0f, 99, 1, " ", 7, 101, "", "Offered", ""));
		Cursor kept = offers.getOtherVendorOffers(101, 8);
		kept.moveToFirst();
		assertEquals(25.5f, kept.getFloat(kept.getColumnIndex("offered_cost")), 0f);

		// A message that repeats bid, vendor, sender and time is not added, so the count stays at
		// 2.
		messages.insertMessage(5, 101, 7, "vendor", "Yes again", "2024-01-03 11:00:00.0");
		assertEquals(2, messages.getMessages(101, 7).getCount());

		// A request sent again by the server replaces the stored one; an unknown one updates nothing.
		requests.insertRequest(5, 101, "Vase", "Porcelain", 4f, 0f, 0, 42, "Opened", "3D Print", "", "Gloss");
		// Inserting bid 101 again replaces the row instead of adding a second one.
		assertEquals(1, requests.getAllBidRequests().getCount());
		// Bid 102 does not exist, so the update changes 0 rows.
		assertEquals(0, requests.updateBidRequest(5, 102, "Bowl", "", 1f, 0f, 0, 43, "Opened", "3D Print"));
	}

	@Test
	public void modelNameComesFromTheLocalModelTable() {
		ContentValues model = new ContentValues();
		model.put("uid", 5);
		model.put("model_id", 42);
		model.put("model_name", "Tall vase");
		db.insert("RM_MODEL", null, model);

		Cursor name = requests.getModelName(42);
		name.moveToFirst();
		assertEquals("Tall vase", name.getString(name.getColumnIndex("model_name")));
		// Model 43 has no row in RM_MODEL, so the cursor is empty.
		assertEquals(0, requests.getModelName(43).getCount());
	}

	@Test
	public void estimationCostsAreKeptPerMaterial() {
		EstimationCostsDao dao = new EstimationCostsDao(db);
		dao.insertEstimationCosts("Full-Color Sandstone", 1f, 2f, 3f, 4f, "d1");
		// A second insert for the same material replaces the first, so the 1.5 and 4.5 values are
		// what come back.
		dao.insertEstimationCosts("Full-Color Sandstone", 1.5f, 2.5f, 3.5f, 4.5f, "d2");

		BidRequestEstimationCosts costs = dao.getEstimationCosts("Full-Color Sandstone");
		assertEquals(1.5f, costs.getMatteCubicCost(), 0f);
		assertEquals(4.5f, costs.getGlossHandlingCost(), 0f);
		// An unknown material gives null, not an empty cost object.
		assertNull(dao.getEstimationCosts("Porcelain"));
	}

	/** The order's messages are sent with the production's newest status, whatever order the statuses came in. */
	@Test
	public void latestStatusCodeIsTheNewestStatusOfTheProduction() {
		requests.insertRequest(5, 102, "Vase", "Sandstone", 3f, 0f, 0, 42, "Accepted", "3D Print",
				"2024-01-02 10:00:00.0", "Matte");
		ProductionDao2 productions = new ProductionDao2(db);
		productions.insertProduction(9, 5, 7, 42, "2024-01-02 10:00:00.0", "2024-01-04 10:00:00.0", null, null, 0f, 1, "Matte", 102);
		ProductionStatusDao statuses = new ProductionStatusDao(db);
		// The later-dated status, code 4, is inserted before the earlier one, code 3. The newest
		// status therefore comes from the dates, not from the insertion order.
		statuses.insertStatus(9, 7, "2024-01-06 09:00:00.0", 4, "Glazed", "vendor");
		statuses.insertStatus(9, 7, "2024-01-05 09:00:00.0", 3, "On the printer", "vendor");

		assertEquals(4, productions.getLatestStatusCode(9));
	}
}

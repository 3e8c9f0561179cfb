package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Provides access to table RM_BID_OFFERS: the vendors' offers on the user's bid requests, one per
 * vendor and bid. An offer the user pays for is "In Process"; rejected offers are deleted.
 */
public class BidOfferDao {

	private SQLiteDatabase db;

	public BidOfferDao(SQLiteDatabase db) {
		this.db = db;
	}

	public void deleteAll() {
		db.delete("RM_BID_OFFERS", null, null);
	}

	public void deleteByBidId(int bidId) {
		db.delete("RM_BID_OFFERS", "bid_id=?", args(bidId));
	}

	public void deleteByVendorAndBid(int vendorId, int bidId) {
		db.delete("RM_BID_OFFERS", "vendor_id=? AND bid_id=?", args(vendorId, bidId));
	}

	public Cursor getBidById(int bidId) {
		return db.query("RM_BID_OFFERS", null, "bid_id=?", args(bidId), null, null, null);
	}

	public Cursor getDistinctBidIds() {
		return db.query(true, "RM_BID_OFFERS", new String[] { "bid_id" }, null, null, null, null, null, null);
	}

	public Cursor getOtherVendorOffers(int bidId, int vendorId) {
		return db.query("RM_BID_OFFERS", null, "bid_id=? AND vendor_id!=?", args(bidId, vendorId), null, null, null);
	}

	/**
	 * The given column of the bid's offers, over the same join and in the same row order as
	 * VendorInfoTable.getVendorBidField, so that the two can be read side by side. column is a
	 * column name of RM_BID_OFFERS.
	 */
	public Cursor queryColumnsForBid(String column, int bidId) {
		return db.rawQuery("SELECT RM_BID_OFFERS." + column + " FROM RM_VENDOR_INFO, RM_BID_OFFERS"
				+ " WHERE RM_VENDOR_INFO.vendor_id=RM_BID_OFFERS.vendor_id AND RM_BID_OFFERS.bid_id=?"
				+ " AND RM_BID_OFFERS.status IS NOT ?", new String[] { String.valueOf(bidId), "rejected" });
	}

	/**
	 * The bid's offers with their vendors' names, websites and pictures.
	 */
	public Cursor getVendorsForBid(int bidId) {
		return db.rawQuery("SELECT vi.vendor_name, vi.vendor_website, vi.vendor_picture, bo.vendor_id,"
				+ " bo.create_date, bo.offered_cost, bo.offered_time FROM RM_BID_OFFERS bo, RM_VENDOR_INFO vi"
				+ " WHERE bo.vendor_id=vi.vendor_id AND bo.bid_id=?", args(bidId));
	}

	/**
	 * (bid_id, vendor_id) is unique with ON CONFLICT IGNORE, so a second offer of a vendor on a
	 * bid keeps the first one. Returns the row id, or -1 when nothing was inserted.
	 */
	public long insertOffer(int uid, String projectName, String websiteName, String message, float rating,
			double offeredCost, int offeredTime, String makeType, int vendorId, int bidId, String modifiedDate,
			String status, String createDate) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("project_name", projectName);
		values.put("website_name", websiteName);
		values.put("message", message);
		values.put("rating", rating);
		values.put("offered_cost", offeredCost);
		values.put("offered_time", offeredTime);
		values.put("make_type", makeType);
		values.put("vendor_id", vendorId);
		values.put("bid_id", bidId);
		values.put("modified_date", modifiedDate);
		values.put("status", status);
		values.put("create_date", createDate);
		return db.insert("RM_BID_OFFERS", null, values);
	}

	public void setInProcess(int vendorId, int bidId) {
		ContentValues values = new ContentValues();
		values.put("status", "In Process");
		db.update("RM_BID_OFFERS", values, "vendor_id=? AND bid_id=?", args(vendorId, bidId));
	}

	public void updateStatus(int bidId, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		db.update("RM_BID_OFFERS", values, "bid_id=?", args(bidId));
	}

	private static String[] args(int... ids) {
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			args[i] = String.valueOf(ids[i]);
		}
		return args;
	}
}

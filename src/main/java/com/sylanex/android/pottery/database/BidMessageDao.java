package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Provides access to table RM_BID_MESSAGE: the messages between the user and a vendor about a
 * bid. sender_type is "user" or "vendor".
 */
public class BidMessageDao {

	private SQLiteDatabase db;

	public BidMessageDao(SQLiteDatabase db) {
		this.db = db;
	}

	public void deleteMessages(int bidId, int vendorId) {
		db.delete("RM_BID_MESSAGE", "bid_id=? AND vendor_id=?", new String[] { String.valueOf(bidId),
				String.valueOf(vendorId) });
	}

	/**
	 * At most one row: the message (column message) with the latest create_date.
	 */
	public Cursor getLatestMessage(int bidId, int vendorId) {
		return db.query("RM_BID_MESSAGE", new String[] { "message" }, "bid_id=? AND vendor_id=?",
				new String[] { String.valueOf(bidId), String.valueOf(vendorId) }, null, null, "create_date DESC",
				"1");
	}

	/**
	 * The conversation, oldest first, with the vendor's name (null while the vendor is not
	 * stored).
	 */
	public Cursor getMessages(int bidId, int vendorId) {
		return db.rawQuery("SELECT bm.message, bm.create_date, bm.sender_type, vi.vendor_name FROM RM_BID_MESSAGE bm"
				+ " LEFT JOIN RM_VENDOR_INFO vi ON vi.vendor_id=bm.vendor_id WHERE bm.bid_id=? AND bm.vendor_id=?"
				+ " ORDER BY bm.create_date", new String[] { String.valueOf(bidId), String.valueOf(vendorId) });
	}

	/**
	 * (create_date, sender_type) is unique with ON CONFLICT IGNORE, so a message already stored
	 * (same time, same sender) is not stored twice.
	 */
	public void insertMessage(int userId, int bidId, int vendorId, String senderType, String message,
			String createDate) {
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("bid_id", bidId);
		values.put("vendor_id", vendorId);
		values.put("sender_type", senderType);
		values.put("message", message);
		values.put("create_date", createDate);
		db.insert("RM_BID_MESSAGE", null, values);
	}
}

package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Provides access to table RM_BID_REQUEST: the user's requests for 3D prints of a model, keyed by
 * the server's bid_id. A request is "Opened" when made, "Accepted" once the user pays for an offer
 * and "Deleted" when the user withdraws it.
 */
public class BidRequestDao {

	private SQLiteDatabase db;

	public BidRequestDao(SQLiteDatabase db) {
		this.db = db;
	}

	public void deleteAll() {
		db.delete("RM_BID_REQUEST", null, null);
	}

	public void deleteByBidId(int bidId) {
		db.delete("RM_BID_REQUEST", "bid_id=?", args(bidId));
	}

	public Cursor getAllBidRequests() {
		return db.query("RM_BID_REQUEST", null, null, null, null, null, null);
	}

	public Cursor getByBidId(int bidId) {
		return db.query("RM_BID_REQUEST", null, "bid_id=?", args(bidId), null, null, null);
	}

	public Cursor getByModelId(int modelId) {
		return db.query("RM_BID_REQUEST", null, "model_id=?", args(modelId), null, null, null);
	}

	/**
	 * The name of the model from the local model table (column model_name); no row when the model
	 * is not stored here.
	 */
	public Cursor getModelName(int modelId) {
		return db.query("RM_MODEL", new String[] { "model_name" }, "model_id=?", args(modelId), null, null, null);
	}

	public Cursor getOpenedByUid(String uid) {
		return db.query("RM_BID_REQUEST", null, "uid=? AND status=?", new String[] { uid, "Opened" }, null, null, null);
	}

	public Cursor getOpenedForModel(int modelId) {
		return db.query("RM_BID_REQUEST", null, "model_id=? AND status=?", new String[] { String.valueOf(modelId), "Opened" },
				null, null, null);
	}

	/**
	 * bid_id is unique with ON CONFLICT REPLACE, so a request with a stored bid_id replaces its
	 * row. Returns the row id, or -1 on failure.
	 */
	public long insertRequest(int uid, int bidId, String modelName, String material, float size, float maxCost,
			int maxTime, int modelId, String status, String bidType, String createDate, String finishingType) {
		ContentValues values = requestValues(uid, bidId, modelName, material, size, maxCost, maxTime, modelId, status,
				bidType);
		values.put("create_date", createDate);
		values.put("finishing_type", finishingType);
		return db.insert("RM_BID_REQUEST", null, values);
	}

	public void markDeleted(int bidId) {
		updateStatus(bidId, "Deleted");
	}

	/**
	 * Returns the number of rows updated: 0 when the bid_id is not stored yet.
	 */
	public long updateBidRequest(int uid, int bidId, String modelName, String material, float size, float maxCost,
			int maxTime, int modelId, String status, String bidType) {
		ContentValues values = requestValues(uid, bidId, modelName, material, size, maxCost, maxTime, modelId, status,
				bidType);
		return db.update("RM_BID_REQUEST", values, "bid_id=?", args(bidId));
	}

	public void updateStatus(int bidId, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		db.update("RM_BID_REQUEST", values, "bid_id=?", args(bidId));
	}

	private static ContentValues requestValues(int uid, int bidId, String modelName, String material, float size,
			float maxCost, int maxTime, int modelId, String status, String bidType) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("bid_id", bidId);
		values.put("model_name", modelName);
		values.put("material", material);
		values.put("size", size);
		values.put("max_cost", maxCost);
		values.put("max_time", maxTime);
		values.put("model_id", modelId);
		values.put("status", status);
		values.put("bid_type", bidType);
		return values;
	}

	private static String[] args(int id) {
		return new String[] { String.valueOf(id) };
	}
}

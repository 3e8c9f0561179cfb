/*
 * Appends status rows to RM_PRODUCTION_STATUS, or clears that table, through a database handle the
 * caller owns. ProductionDao2's queries read these rows to find each production's history and
 * latest state.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Provides access to DB table RM_PRODUCTION_STATUS
 */
public class ProductionStatusDao {

	private SQLiteDatabase db = null;
	public ProductionStatusDao(SQLiteDatabase db) {
		this.db = db;
	}

	public void deleteAll() {
		// Removes every status row of every production.
		db.delete("RM_PRODUCTION_STATUS", null, null);
		Log.d("RM_MODEL_TABLE", "all models deleted from RM_MODEL ");
	}

	/**
	 * Each call adds a new row without checking for duplicates, so the same status sent twice is
	 * stored twice. The insert result is ignored.
	 */
	public synchronized void insertStatus(int productionId, int senderId, String createDate, int statusCode, String statusMsg, String senderType) {
		ContentValues values = new ContentValues();
		values.put("production_id", productionId);
		values.put("sender_id", senderId);
		values.put("create_date", createDate);
		values.put("status_code", statusCode);
		values.put("status_message", statusMsg);
		values.put("sender_type", senderType);

		db.insert("RM_PRODUCTION_STATUS", null, values);
	}


}

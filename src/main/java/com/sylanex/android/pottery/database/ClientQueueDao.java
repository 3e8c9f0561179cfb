package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Provides access to table RM_CLIENT_QUE: the changes waiting to be sent to the server, one row
 * each, with their parameters in RM_QUE_PARAMS under the same rm_que_id. CloudSyncService sends
 * them and deletes each one the server has taken.
 */
public class ClientQueueDao {

	private SQLiteDatabase db;

	public ClientQueueDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Column 0 is rm_que_id, 1 rm_uid, 2 action (the send type) and 3 entity, oldest entry first.
	 */
	public Cursor getAllQueues() {
		return db.query("RM_CLIENT_QUE", new String[] { "rm_que_id", "rm_uid", "action", "entity" }, null, null,
				null, null, "rm_que_id");
	}

	public Cursor getById(int queueId) {
		return db.query("RM_CLIENT_QUE", null, "rm_que_id=?", new String[] { String.valueOf(queueId) }, null, null,
				null);
	}

	/**
	 * One row whose column 0 is the largest rm_que_id. On an empty queue it holds NULL, which
	 * getInt reads as 0, so callers number a new entry max + 1.
	 */
	public Cursor getMaxId() {
		return db.rawQuery("SELECT MAX(rm_que_id) FROM RM_CLIENT_QUE", null);
	}

	public void insertEntry(int queueId, int uid, int action, String entity) {
		ContentValues values = new ContentValues();
		values.put("rm_que_id", queueId);
		values.put("rm_uid", uid);
		values.put("action", action);
		values.put("entity", entity);
		db.insert("RM_CLIENT_QUE", null, values);
	}

	public void deleteQueue(int queueId) {
		db.delete("RM_CLIENT_QUE", "rm_que_id=?", new String[] { String.valueOf(queueId) });
	}
}

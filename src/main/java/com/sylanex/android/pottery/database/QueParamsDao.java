/*
 * Stores name and value parameter rows in RM_QUE_PARAMS, keyed by rm_que_id. Text values and
 * byte-array values share the same param_value column.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Provides access to table RM_QUE_PARAMS
 */
public class QueParamsDao {

	private SQLiteDatabase db;
	public QueParamsDao(SQLiteDatabase db) {
		this.db = db;
	}

	public void deleteParam(int que_id) {
		// For id 5, the where clause becomes "5=rm_que_id", which deletes every parameter of that
		// queue entry.
		db.delete("RM_QUE_PARAMS", que_id + "=rm_que_id", null);
	}

	public Cursor getAllParams() {
		// Reads the parameters of every queue entry. The rm_que_id column is not selected, so rows
		// from different entries cannot be told apart.
		return db.query("RM_QUE_PARAMS", new String[] { "param_name", "param_value" }, null, null, null, null, null);
	}

	public Cursor getParams(int que_id){
		return  db.query("RM_QUE_PARAMS", new String[] { "param_name", "param_value" },  que_id+"=rm_que_id",null, null, null, null);
	}

	/**
	 * Returns the new row id, or -1 if db.insert fails. Clearing the values affects only this
	 * local map.
	 */
	public long insertParam(int que_id, String paramName, String paramValue) {
		ContentValues values = new ContentValues();
		values.put("rm_que_id", que_id);
		values.put("param_name", paramName);
		values.put("param_value", paramValue);
		long returnValue = db.insert("RM_QUE_PARAMS", null, values);
		if (returnValue > -1)
			values.clear();
		return returnValue;
	}

	/**
	 * Same as insertParam but with a byte-array value. The insert result is not returned to the
	 * caller.
	 */
	public void insertParamBlob(int que_id, String paramName, byte[] paramValueBlob) {
		ContentValues values = new ContentValues();
		values.put("rm_que_id", que_id);
		values.put("param_name", paramName);
		values.put("param_value", paramValueBlob);
		long returnValue = db.insert("RM_QUE_PARAMS", null, values);
		if (returnValue > -1)
			values.clear();
	}
}

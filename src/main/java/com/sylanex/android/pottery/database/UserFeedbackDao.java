/*
 * Saves one feedback text and its date string into RM_USER_FEEDBACK, using a database handle the
 * caller supplies.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Provides access to Feedback table
 */
public class UserFeedbackDao {

	private SQLiteDatabase db = null;
	public UserFeedbackDao(SQLiteDatabase db) {
		this.db = db;
	}

	public void insertFeedback(String feedback, String date) {
		ContentValues values = new ContentValues();
		values.put("feedback", feedback);
		values.put("date", date);
		// The insert result is ignored, so the caller never learns of a failed insert.
		db.insert("RM_USER_FEEDBACK", null, values);
	}

}

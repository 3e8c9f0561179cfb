/*
 * Lists and appends RM_USER_SOCIAL_NETWORKS rows, each pairing a uid with an account type and an
 * account id.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserSocialNetworksTable {

	private SQLiteDatabase database;

	public UserSocialNetworksTable(SQLiteDatabase db) {
		this.database = db;
	}

	public Cursor getSocialNetworks() {
		String query = "select * from " + "RM_USER_SOCIAL_NETWORKS";
		return database.rawQuery(query, null);
	}

	/**
	 * The table has no key or unique constraint, so calling this twice with the same values stores
	 * two rows; the insert's result is discarded.
	 */
	public void insertSocialNetwork(String uid, String type, String id) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("type", type);
		values.put("userid", id);
		database.insert("RM_USER_SOCIAL_NETWORKS", null, values);
	}

}

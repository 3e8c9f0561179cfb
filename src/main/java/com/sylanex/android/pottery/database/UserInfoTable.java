/*
 * Reads and writes the user profile in RM_USER_INFO through the SQLiteDatabase handed to the
 * constructor, which all methods share. The code treats the table as holding one row: most updates
 * pass no WHERE clause and so change every row, and replaceUserInfo deletes all rows before
 * inserting one. Read methods return open Cursors that the caller must close. Point totals written
 * by replaceUserInfo and updateUserInfo are also copied into RMGlobalState, so the in-memory value
 * follows the stored one.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylanex.android.pottery.RMGlobalState;

public class UserInfoTable {

	private SQLiteDatabase database;

	public UserInfoTable(SQLiteDatabase db) {
		this.database = db;
	}

	public void updatePassword(String password) {
		ContentValues values = new ContentValues();
		values.put("password", password);
		// A null where clause matches every row, so the password of each stored user is
		// overwritten.
		database.update("RM_USER_INFO", values, null, null);
		values.clear();
	}

	public void decrementMaxModelId() {
		// A row already at 0 is left alone, so from 2 two calls reach 0 and a third changes
		// nothing.
		database.execSQL("UPDATE RM_USER_INFO SET max_model_id = max_model_id-1 WHERE max_model_id != 0;");
	}

	public Cursor getUserInfo() {
		String query = "select * from " + "RM_USER_INFO";
		return database.rawQuery(query, null);
	}

	public Cursor getEmail() {
		String[] columns = { "email" };
		return database.query("RM_USER_INFO", columns, null, null, null, null, null);
	}

	public Cursor getMaxModelId() {
		String[] columns = { "max_model_id" };
		return database.query("RM_USER_INFO", columns, null, null, null, null, null);
	}
	
	public Cursor getPoints() {
		String[] columns = { "sylanex_points", "sylanex_points_silver" };
		return database.query("RM_USER_INFO", columns, null, null, null, null, null);
	}

	/**
	 * Any exception is printed and swallowed, leaving null as the result, so callers must check
	 * for null before using the cursor.
	 */
	public Cursor getUsername() {
		Cursor c = null;
		try {
			String[] columns = { "username" };
			c = database.query("RM_USER_INFO", columns, null, null, null, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	public Cursor getUsernameAndEmail() {
		String[] columns = { "username", "email", };
		return database.query("RM_USER_INFO", columns, null, null, null, null, null);
	}

	/**
	 * uid is the table's integer primary key, so it becomes the rowid; the returned id is that
	 * rowid, or -1 from SQLiteDatabase.insert when the insert fails, for example on a uid that
	 * already exists.
	 */
	public long insertUserInfo(int uid, String username, String password, String fname, String mname, String lname,
			String gender, String phone, String age, String zip, String email, String socailnetworktype, String income,
			String update_date, String lastsync_date, int sylanex_points, int sylanex_points_silver,
			int MaxModelId) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("username", username);
		values.put("password", password);
		values.put("fname", fname);
		values.put("mname", mname);
		values.put("lname", lname);
		values.put("gender", gender);
		values.put("phone", phone);
		values.put("age", age);
		values.put("zip", zip);
		values.put("email", email);
		values.put("socailnetworktype", socailnetworktype);
		values.put("income", income);
		values.put("update_date", update_date);
		values.put("lastsync_date", lastsync_date);
		values.put("sylanex_points", sylanex_points);
		values.put("sylanex_points_silver", sylanex_points_silver);
		values.put("max_model_id", MaxModelId);
		long id = database.insert("RM_USER_INFO", null, values);
		values.clear();
		return id;

	}

	/**
	 * Sets email and username on every row, as no where clause is given.
	 */
	public void updateEmail(String email, String username) {
		Log.d("UserInfoTable", "email updated");
		ContentValues values = new ContentValues();
		values.put("email", email);
		values.put("username", username);
		database.update("RM_USER_INFO", values, null, null);
	}

	public void updateName(String fname, String lname) {
		ContentValues values = new ContentValues();
		values.put("fname", fname);
		values.put("lname", lname);
		database.update("RM_USER_INFO", values, null, null);
		values.clear();
	}

	public void updateLastSyncDate(String lastSync) {
		ContentValues values = new ContentValues();
		values.put("lastsync_date", lastSync);
		database.update("RM_USER_INFO", values, null, null);
		values.clear();
	}
	
	/**
	 * Only ever raises the stored value: with 5 stored, modelId 3 leaves 5 and modelId 8 writes 8.
	 * The comparison uses the first row, but the write applies to all rows.
	 */
	public void updateMaxModelId(int modelId ) {
		
		Cursor cur = null;
		try{
		cur = database.rawQuery("SELECT * FROM RM_USER_INFO",null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			int max_model_id = cur.getInt(cur.getColumnIndex("max_model_id"));
			if (modelId > max_model_id) {
				ContentValues values = new ContentValues();
				values.put("max_model_id", modelId);
				database.update("RM_USER_INFO", values, null, null);
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cur != null) cur.close();
		}
	}

	/**
	 * synchronized locks only this table object; the update touches just the row whose uid
	 * matches, and RMGlobalState is not changed here.
	 */
	public synchronized void updatePoints(String userId, int points) {
		ContentValues values = new ContentValues();
		values.put("sylanex_points", points);
		database.update("RM_USER_INFO", values, "uid=?", new String[] { String.valueOf(userId) });
		values.clear();
	}
	public synchronized void updateSilverPoints(String userId, int points) {
		ContentValues values = new ContentValues();
		values.put("sylanex_points_silver", points);
		database.update("RM_USER_INFO", values, "uid=?", new String[] { String.valueOf(userId) });
		values.clear();
	}
	

	// Replaces the single user row, carrying over name, social network type and last sync date.
	public long replaceUserInfo(int userId, String username, String email, int points, int points_silver,
			int max_model_id) {
		// id stays -1 when no user row exists or nothing was deleted; the transaction is then
		// never marked successful, so endTransaction rolls it back.
		long id = -1;
		Cursor cursor = null;
		database.beginTransaction();
		try {
			cursor = getUserInfo();
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				String fname = cursor.getString(cursor.getColumnIndex("fname"));
				String lname = cursor.getString(cursor.getColumnIndex("lname"));
				String socialNetworkType = cursor.getString(cursor.getColumnIndex("socailnetworktype"));
				String lastSyncDate = cursor.getString(cursor.getColumnIndex("lastsync_date"));
				// The where clause "1" is true for every row, so all user rows go and their count
				// is returned.
				int deletedRows = database.delete("RM_USER_INFO", "1", null);
				Log.d("DELETED ROWS", "" + deletedRows);
				if(deletedRows !=0)
				{
				// Fields not carried over, such as password, mname, gender and phone, are written
				// as empty strings.
				id = insertUserInfo(userId, username, "", fname, "", lname, "", "", "", "", email, socialNetworkType,
						"", "", lastSyncDate, points, points_silver, max_model_id);
					RMGlobalState.getInstance().setReallyPoints(points);
					// If other threads wait on the database this commits the delete and insert so
					// far and opens a new transaction before continuing.
					database.yieldIfContendedSafely();
					// Without this mark the finally block's endTransaction would roll back both
					// the delete and the insert.
					database.setTransactionSuccessful();
					Log.d("INSERTED ROW","" + id);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();

			database.endTransaction();
		}
		return id;
	}

	/**
	 * Matches the row by uid and leaves lastsync_date, sylanex_points_silver and max_model_id
	 * untouched; the points are pushed to RMGlobalState even when no row matched.
	 */
	public void updateUserInfo(String uid, String username, String password, String name, String mname, String lname,
			String gender, String phone, String age, String zip, String email, String socailnetworktype, String income,
			String updatedate, int sylanex_points) {
		Log.d("UserInfoTable", "values updated");
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("username", username);
		values.put("password", password);
		values.put("fname", name);
		values.put("mname", mname);
		values.put("lname", lname);
		values.put("gender", gender);
		values.put("phone", phone);
		values.put("age", age);
		values.put("zip", zip);
		values.put("email", email);
		values.put("socailnetworktype", socailnetworktype);
		values.put("income", income);
		values.put("update_date", updatedate);
		values.put("sylanex_points", sylanex_points);
		database.update("RM_USER_INFO", values, "uid=?", new String[] { String.valueOf(uid) });
		values.clear();
		RMGlobalState.getInstance().setReallyPoints(sylanex_points);
	}
}

/*
 * Checks that DatabaseHelper builds the full schema on a fresh install. It also checks that
 * upgrading a hand-made version-1 database reaches the same version, adds the later tables, and
 * fills newly added columns of existing rows with their defaults. The tables helper lists table
 * names from sqlite_master so both tests can compare against an expected set.
 */
package com.sylanex.android.pottery.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Reads the name of every sqlite_master row of type 'table'; index and view rows in the same
	 * catalog are filtered out.
	 */
	private static Set<String> tables(SQLiteDatabase db) {
		Set<String> names = new HashSet<>();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	@Test
	public void freshInstallCreatesEveryTable() {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// The helper's current schema version; the upgrade test expects the same number.
		assertEquals(11, db.getVersion());
		// containsAll lets the database hold tables beyond the listed ones.
		assertTrue(tables(db).containsAll(Set.of("RM_USER_INFO", "RM_USER_SOCIAL_NETWORKS", "RM_POINTS_HISTORY",
				"RM_MODEL", "RM_BID_OFFERS", "RM_BID_REQUEST", "RM_USER_FEEDBACK", "RM_HISTORY", "RM_VENDOR_INFO",
				"RM_PRODUCTION_MASTER", "RM_PRODUCTION_STATUS", "RM_COMMUNITY_GALLERY_MODEL", "RM_MODEL_CATEGORY",
				"RM_CLIENT_QUE", "RM_QUE_PARAMS", "QUE_CLAUSE_PARAMS", "RM_PRODUCTION_BUILD_STATUS",
				"RM_NOTIFICATIONS", "RM_BID_MESSAGE", "RM_NOTIFICATION_FLAGS", "SHIPPING_ADDRESS", "RM_STORE",
				"RM_3D_PAINT_PREVIEW_MODEL", "RM_3D_PAINT_MODEL", "RM_BID_REQUEST_ESTIMATION_COSTS")));
	}

	@Test
	public void upgradeFromVersionOneAddsLaterTablesAndColumnsWithTheirDefaults() {
		// Opens the file the helper uses before the helper touches it, and gives it two tables in
		// their version-1 shape with one row each.
		SQLiteDatabase old = context.openOrCreateDatabase("sylanex.db", Context.MODE_PRIVATE, null);
		old.execSQL("create table RM_PRODUCTION_MASTER(production_id integer primary key, uid integer,"
				+ " vendor_id integer, model_id integer, bid_date text, acceptance_date text, ship_date text,"
				+ " rating_date text, rating real)");
		old.execSQL("create table RM_BID_REQUEST(uid integer, bid_id integer, model_id integer, model_name text,"
				+ " material text, size real, max_time text, max_cost real, status text, create_date text,"
				+ " modified_date text, bid_type text, UNIQUE(bid_id) ON CONFLICT REPLACE)");
		old.execSQL("insert into RM_PRODUCTION_MASTER(production_id, model_id) values (3, 42)");
		old.execSQL("insert into RM_BID_REQUEST(bid_id, model_id) values (101, 42)");
		// A version of 0 would make SQLiteOpenHelper call onCreate; version 1 makes it call
		// onUpgrade from 1 up to 11.
		old.setVersion(1);
		// Closed so that the helper opens the file itself.
		old.close();

		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();

		assertEquals(11, db.getVersion());
		assertTrue(tables(db).containsAll(Set.of("RM_NOTIFICATIONS", "RM_BID_MESSAGE", "RM_NOTIFICATION_FLAGS",
				"SHIPPING_ADDRESS", "RM_3D_PAINT_MODEL", "RM_BID_REQUEST_ESTIMATION_COSTS", "RM_STORE",
				"RM_3D_PAINT_PREVIEW_MODEL")));
		// These columns are missing from the version-1 table and must now exist; the row inserted
		// before the upgrade must read their defaults: 0, " Matte" and 0.
		Cursor production = db.rawQuery("select address_id, finishing_type, bid_id from RM_PRODUCTION_MASTER", null);
		production.moveToFirst();
		assertEquals(0, production.getInt(0));
		assertEquals(" Matte", production.getString(1));
		assertEquals(0, production.getInt(2));
		production.close();
		// The bid request table gains the same finishing_type column with the same default.
		Cursor request = db.rawQuery("select finishing_type from RM_BID_REQUEST", null);
		request.moveToFirst();
		assertEquals(" Matte", request.getString(0));
		request.close();
	}
}

/*
 * Reads vendor records from RM_VENDOR_INFO, alone or joined to RM_BID_OFFERS for one bid, and adds
 * vendors to it. Each read returns an open Cursor that the caller closes. Inserts rely on the
 * table's ON CONFLICT REPLACE key, so storing a vendor again overwrites it.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class VendorInfoTable {

	private SQLiteDatabase database;

	public VendorInfoTable(SQLiteDatabase db) {
		this.database = db;
	}

	public Cursor getVendorIds() {
	
		return database.query("RM_VENDOR_INFO", new String[] { "vendor_id" }, null, null, null, null, null);

	}

	/**
	 * field is placed into the SELECT text as given, so it may be one column or a comma list;
	 * vendor_id exists in both tables and must be written as RM_VENDOR_INFO.vendor_id or SQLite
	 * reports it as ambiguous.
	 */
	public Cursor getVendorBidField(String field, int bidId) {
		// Rows are the vendors with an offer on bidId; IS NOT also keeps offers whose status is
		// NULL, which a != comparison would drop.
		String query = "SELECT " + field + " FROM RM_VENDOR_INFO, RM_BID_OFFERS"
				+ " WHERE RM_VENDOR_INFO.vendor_id=RM_BID_OFFERS.vendor_id" + " AND RM_BID_OFFERS.bid_id=" + bidId
				+ " AND RM_BID_OFFERS.status IS NOT 'rejected' ";
		return database.rawQuery(query, null);

	}
	
	public Cursor getVendorById(int vendorId) {
		String query = "SELECT  * FROM RM_VENDOR_INFO " + " WHERE vendor_id=" + vendorId  ;
		return database.rawQuery(query, null);

	}

	/**
	 * vendor_id is the table's primary key with ON CONFLICT REPLACE, so an existing vendor is
	 * replaced whole; address4 is never set and stays NULL.
	 */
	public synchronized void insertVendor(	int vendor_id,
											String vendor_name, String vendor_website, String address1,
											 String address2, String address3, int bids_offered,
											int bids_accepted, float vendor_rating, float dollars_earned,
											int created_models, byte[] picture, String genres,String materials,String vendorDesc) {
		ContentValues values = new ContentValues();
		values.put("vendor_id", vendor_id);
		values.put("vendor_name", vendor_name);
		values.put("vendor_website", vendor_website);
		values.put("address1", address1);
		values.put("address2", address2);
		values.put("address3", address3);
		values.put("bids_offered", bids_offered);
		values.put("bids_accepted", bids_accepted);
		values.put("vendor_rating", vendor_rating);
		values.put("dollars_earned", dollars_earned);
		values.put("created_models", created_models);
		values.put("vendor_picture", picture);
		values.put("genres", genres);
		values.put("materials", materials);
		values.put("vendor_description", vendorDesc);

		database.insert("RM_VENDOR_INFO", null, values);
	}
}

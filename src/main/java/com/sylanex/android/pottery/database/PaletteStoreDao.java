/*
 * Looks up RM_STORE palette rows by palette_type and inserts new palette rows, using a database
 * handle the caller owns. The lookup returns an open cursor, and the caller must close it.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PaletteStoreDao {


	private SQLiteDatabase db = null;

	public PaletteStoreDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Return palettes of specified type
	 * @param type
	 * @return
	 */
	public Cursor getPalettesByType(String type){
		String statusQuery2 ="SELECT * FROM  RM_STORE  WHERE "
				+" palette_type = ?" ;
		// The type is bound as a query parameter, and the cursor comes back unpositioned.
		Cursor cursor = db.rawQuery(statusQuery2, new String[] { String.valueOf(type) });
		return cursor;
	}

	public void insertPalette(int palette_id, String paletteType, String category,
							  String codes, float paletteCost, String paletteCreateDate,
							  String field1, String field2, String purchasedDate) {
		ContentValues values = new ContentValues();
		values.put("palette_id", palette_id);
		values.put("palette_type", paletteType);
		values.put("category", category);
		values.put("codes", codes);
		values.put("palette_create_date", paletteCreateDate);
		values.put("purchased_date", purchasedDate);

		values.put("palette_price", paletteCost);

		values.put("palette_field1", field1);
		values.put("palette_field2", field2);

		// The insert result is thrown away, so the caller never learns whether the insert failed.
		db.insert("RM_STORE", null, values);
	}

}

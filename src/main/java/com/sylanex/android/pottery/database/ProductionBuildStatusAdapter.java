/*
 * Reads and writes RM_PRODUCTION_BUILD_STATUS, a table of build status rows keyed by id.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ProductionBuildStatusAdapter
{
    private SQLiteDatabase database;

    public ProductionBuildStatusAdapter(SQLiteDatabase database)
    {
        this.database = database;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getAllBuildStatuses()
    {
        String query = "select * from RM_PRODUCTION_BUILD_STATUS";

        return this.database.rawQuery(query, null);
    }

    public void insertBuildStatus(int id, String status)
    {
        ContentValues values = new ContentValues();
        values.put("build_status_id", id);
        values.put("build_status", status);

        this.database.insert("RM_PRODUCTION_BUILD_STATUS", null, values);
    }

    /**
     * Always targets build_status_id 1, so it changes nothing until insertBuildStatus has written
     * a row with that id.
     */
    public void updateBuildStatus(String status)
    {
        ContentValues values = new ContentValues();
        values.put("build_status", status);

        this.database.update("RM_PRODUCTION_BUILD_STATUS", values, "build_status_id = 1", null);
    }
}

/*
 * Stores notification flags in RM_NOTIFICATION_FLAGS, each tagged with a type string and bid,
 * vendor and production ids. deleteFlag first maps the type string to a code, then uses that code
 * to choose which ids go into the WHERE clause. getFlag matches on all four fields, and insertFlag
 * adds a row whose uid comes from the selected model id in the global state. Every clause is built
 * by joining strings, with the type set inside single quotes.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylanex.android.pottery.RMGlobalState;

public class NotificationFlagsAdapter
{
    private SQLiteDatabase database;
    /**
     * Taken once from the singleton when the adapter is built; only insertFlag reads it.
     */
    RMGlobalState globalState;

    public NotificationFlagsAdapter(SQLiteDatabase database)
    {
        this.database = database;
        this.globalState = RMGlobalState.getInstance();
    }

    public void deleteAllFlags()
    {
        int results = this.database.delete("RM_NOTIFICATION_FLAGS", null, null);
        Log.d("Delete FLAGS", "deleted record : " + results);
    }

    public void deleteFlag(int bidId, int vendorId, String flagType, int productionId)
    {
        // unknown flag types delete nothing
        int results = -1;

        // A switch on a String throws NullPointerException when flagType is null.
        switch (flagType)
        {
            case "BidRequest":
                results = 0;
                break;
            case "BidMessage":
                results = 1;
                break;
            case "BidOffer":
                results = 2;
                break;
            case "Production":
                results = 3;
                break;
        }

        // BidRequest clears every flag of that type whatever the ids are. BidMessage matches bid
        // and vendor, BidOffer matches only bid, and Production matches only production_id; for
        // example, BidOffer with bid 7 removes that bid's offer flags for every vendor.
        switch (results)
        {
            case 0:
                results = this.database.delete("RM_NOTIFICATION_FLAGS", "flag_type = '" + flagType + "'", null);
                Log.d("NotificationFlags", "Bid Request Deleted :" + results);
                break;

            case 1:
                results = this.database.delete("RM_NOTIFICATION_FLAGS", "bid_id=" + bidId + " AND vendor_id = " + vendorId + " AND flag_type = '" + flagType + "'", null);
                Log.d("NotificationFlags", "Bid Message Deleted: " + results);
                break;

            case 2:
                results = this.database.delete("RM_NOTIFICATION_FLAGS", "bid_id=" + bidId + " AND flag_type = '" + flagType + "'", null);
                Log.d("NotificationFlags", "Bid Offer Deleted :" + results);
                break;

            case 3:
                results = this.database.delete("RM_NOTIFICATION_FLAGS", "production_id=" + productionId + " AND flag_type = '" + flagType + "'", null);
                Log.d("NotificationFlags", "Production Deleted :" + results);
                break;
        }

    }

    public Cursor getAllFlags()
    {
        String SELECT_QUERY = "SELECT * FROM RM_NOTIFICATION_FLAGS";
        Cursor cursor = this.database.rawQuery(SELECT_QUERY, null);
        return cursor;
    }

    public Cursor getFlag(int bidRequestId, int vendorId, String type, int productionId)
    {
        // Holds the same text as the clause built below and is used only for logging.
        String record = "bid_id = " + bidRequestId + " AND vendor_id = " + vendorId + " AND flag_type = '" + type + "' AND production_id = " + productionId;

        String[] columns = {"flag_type", "create_date"};

        String statement = "bid_id = " + bidRequestId + " AND "
                + "vendor_id = " + vendorId + " AND "
                + "flag_type = '" + type + "' AND "
                + "production_id = " + productionId;

        Log.d("getRecord ", "recrod : " + record);
        // Returns only flag_type and create_date for the exact match; the caller must close the
        // cursor.
        Cursor cursor = this.database.query("RM_NOTIFICATION_FLAGS", columns, statement, null, null, null, null);
        Log.d("getRecord ", "cursor : " + cursor);
        return cursor;
    }

    public void insertFlag(int bidRequestId, int vendorId, String flagType, int productionId, String currentDate)
    {
        ContentValues values = new ContentValues();
        // parseInt throws NumberFormatException if the selected model id is not a number, and no
        // row is written; insert failures return -1, which is ignored here.
        values.put("uid", Integer.parseInt(globalState.getSelectedModelId()));
        values.put("bid_id", bidRequestId);
        values.put("vendor_id", vendorId);
        values.put("flag_type", flagType);
        values.put("production_id", productionId);
        values.put("create_date", currentDate);

        this.database.insert("RM_NOTIFICATION_FLAGS", null, values);
    }
}

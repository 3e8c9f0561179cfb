/*
 * Appends one RM_POINTS_HISTORY row per call with user id, date, action code, points and amount;
 * nothing here reads the table back, and the insert result, which is -1 on failure, is discarded.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class PointsHistoryAdapter
{
    private SQLiteDatabase database;

    public PointsHistoryAdapter(SQLiteDatabase database)
    {
        this.database = database;
    }

    public void insertPointsHistory(String uid, String createDate, int action, int points, String amount)
    {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("create_date", createDate);
        values.put("action", action);
        values.put("points", points);
        values.put("amount", amount);

        this.database.insert("RM_POINTS_HISTORY", null, values);

    }


}

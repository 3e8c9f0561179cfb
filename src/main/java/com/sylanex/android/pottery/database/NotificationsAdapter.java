/*
 * Manages RM_NOTIFICATIONS rows made of an id, two messages and an action type, with column names
 * taken from DatabaseHelper. insertNotification deletes earlier rows of action type 1 before
 * inserting, so a new one replaces them. insertMessage writes only the id and the first message.
 * getMaxId reports the highest stored id.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylanex.android.pottery.schema.DatabaseHelper;

public class NotificationsAdapter
{
    private SQLiteDatabase database;

    public NotificationsAdapter(SQLiteDatabase database)
    {
        this.database = database;
    }

    /**
     * Removes every row with that action type; exceptions are printed, not thrown.
     */
    public void deleteByAction(int action)
    {
        String column = DatabaseHelper.columnActionType + " = " + action;

        try
        {
            this.database.delete("RM_NOTIFICATIONS", column, null);
            Log.d("NotificationsAdapter", "NOtificationAdapter : deletePrevious App Version record deleted of action : " + action);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void deleteById(int id)
    {
        String column = DatabaseHelper.columnId + " = " + id;

        this.database.delete("RM_NOTIFICATIONS", column, null);
    }

    /**
     * Returns null if the query throws; otherwise the caller must close the cursor.
     */
    public Cursor getNotificationsByAction(int action)
    {
        String query = "SELECT * FROM RM_NOTIFICATIONS WHERE " + DatabaseHelper.columnActionType + "=" + action;
        Cursor c = null;

        try
        {
            c = this.database.rawQuery(query, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * MAX over an empty table gives one row holding NULL, which getInt reads as 0, so an empty
     * table also yields 0.
     */
    public int getMaxId()
    {
        Cursor c = null;
        int maxId = 0;

        try
        {
            String query = "SELECT MAX(id) FROM RM_NOTIFICATIONS";
            c = this.database.rawQuery(query, null);

            if (c != null && c.getCount() != 0)
            {
                c.moveToFirst();
                maxId = c.getInt(0);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return maxId;
    }

    public Cursor getAllNotifications()
    {
        return this.database.rawQuery("SELECT * FROM RM_NOTIFICATIONS", null);
    }

    /**
     * Returns the row id from insert, or -1 if the insert fails, for example on a conflicting id.
     */
    public synchronized long insertNotification(int id, String message1, String message2, int actionType)
    {
        long records = 0l;
        ContentValues values;

       if (actionType == 1) // app version notification
        {
            deleteByAction(actionType);
        }


        values = new ContentValues();
        values.put(DatabaseHelper.columnId, id);
        values.put(DatabaseHelper.columnMessage1, message1);
        values.put(DatabaseHelper.columnMessage2, message2);
        values.put(DatabaseHelper.columnActionType, actionType);

        records = this.database.insert("RM_NOTIFICATIONS", null, values);


        Log.d("NotificationsAdapter", " id  : " + id + " message1 : " + message1 + " message2 : " + message2 + " action : " + actionType + "  inserted : " + records);


        return records;
    }

    /**
     * The int parameter is stored in the id column; message2 and the action type are left unset.
     */
    public synchronized void insertMessage(int date, String message)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.columnId, date);
            values.put(DatabaseHelper.columnMessage1, message);
            long result = this.database.insert("RM_NOTIFICATIONS", null, values);

            Log.d("NotificationsAdapter", "records inserted : " + result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

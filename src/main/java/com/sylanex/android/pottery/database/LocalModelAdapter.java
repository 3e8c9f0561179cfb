/*
 * Wraps SQLite access to the RM_MODEL table: lookups by id or category, deletes, partial updates
 * of description and glazes, and an insert-or-update in saveModel. Every method uses the one
 * SQLiteDatabase given to a constructor, and WHERE clauses are built by joining ints and fixed
 * text into strings. getModelKeywords and saveModel close their own cursors through
 * PotteryUtil.closeCursor. The other cursor-returning methods hand the open cursor to the caller.
 * Only deleteModel and saveModel are synchronized.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.util.PotteryUtil;

import org.apache.commons.lang3.StringUtils;

public class LocalModelAdapter
{
    /**
     * Read only by the log line in saveModel.
     */
    private String logTag = "LocalModelDbAdapter";
    private SQLiteDatabase database;

    /**
     * Takes the open database from the app-wide state object; the second constructor at the end
     * takes the database directly instead.
     */
    public LocalModelAdapter(RMGlobalState globalState)
    {
        this.database = globalState.getDatabase();
    }

    /**
     * Passing a null WHERE clause removes every row in the table.
     */
    public void deleteAllModels()
    {
        database.delete("RM_MODEL", null, null);

        Log.d("RM_MODEL_TABLE", "all models deleted from RM_MODEL ");
    }

    /**
     * Returns the number of rows deleted, so 0 means no row had that id; synchronized on this
     * instance together with saveModel.
     */
    public synchronized int deleteModel(int modelId)
    {
        return this.database.delete("RM_MODEL", "model_id=" + modelId, null);
    }

    /**
     * Yields null when there is no matching row, when the stored column is NULL, or when the query
     * throws; the finally block closes the cursor on every path, including the early return.
     */
    public String getModelKeywords(int id)
    {
        Cursor c = null;
        try
        {
            String[] projection = {"model_keywords"};
            String whereClause = "model_id=" + id;
            c = this.database.query("RM_MODEL", projection, whereClause, null, null, null, null);

            if (c != null && c.getCount() > 0)
            {
                c.moveToFirst();
                String keyword = c.getString(c.getColumnIndex("model_keywords"));
                return keyword;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            PotteryUtil.closeCursor(c);
        }

        return null;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getAllModels()
    {
        return this.database.rawQuery("select * from RM_MODEL", null);
    }

    /**
     * A category of MODELS_3D in any letter case selects 3D rows, and any other non-empty value
     * selects pottery rows; both keep only FINISHED rows, newest model_id first, and the caller
     * must close the cursor.
     */
    public Cursor getModelsByCategory(String category)
    {
        String query = "";

        try
        {
            // Returns null when StringUtils.isNotEmpty(category) fails or when building or running the
            // query throws.
            if (StringUtils.isNotEmpty(category))
            {
                if (!category.equalsIgnoreCase("MODELS_3D"))
                {
                    // SQLite LIKE ignores ASCII case, so stored keywords of "lip" or "Handle"
                    // match here, as does a NULL model_keywords; a row whose keywords are only
                    // ".obj" does not.
                    query = "SELECT "
                            + " thumbnail_model, "
                            + "model_id, "
                            + "model_name,"
                            + " model_price, "
                            + "model_type, "
                            + "paint1, "
                            + "description,"
                            + "model_keywords "
                            + " FROM  RM_MODEL "
                            + " WHERE "
                            + "(model_keywords IS NULL "
                            + "OR model_keywords LIKE  \"\" "
                            + " OR model_keywords LIKE "
                            + " '%" + "LIP" + "%' "
                            + " OR model_keywords LIKE "
                            + " '%" + "HANDLE" + "%'" + ")"
                            + " AND status = \'FINISHED\' "
                            + "  ORDER BY  model_id DESC ";

                    Log.d("LOCAL GALLERY", "Pottery Models Query : " + query);

                }
                else
                {
                    // In LIKE, the underscore in Model_3D matches any single character, so
                    // "ModelX3D" also matches; ".obj" is matched literally.
                    query = "SELECT "
                            + " thumbnail_model, "
                            + "model_id, "
                            + "model_name,"
                            + " model_price, "
                            + "model_type, "
                            + "paint1, "
                            + "description,"
                            + "model_keywords "
                            + " FROM  RM_MODEL "
                            + " WHERE "
                            + " (model_keywords LIKE"
                            + " '%" + "Model_3D" + "%'"
                            + " OR model_keywords LIKE"
                            + " '%" + ".obj" + "%') "
                            + " AND status = \'FINISHED\' "
                            + "  ORDER BY  model_id DESC ";

                    Log.d("LOCAL GALLERY", "3D models query : " + query);
                }

                return this.database.rawQuery(query, null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns every column of the row with that id, or an empty cursor; the caller closes it.
     */
    public Cursor getModelById(int _modelId)
    {
        String sql = "select * from RM_MODEL where " + _modelId + "=model_id";

        return this.database.rawQuery(sql, null);
    }

    /**
     * Same lookup as getModelKeywords, but the open cursor is returned instead of the string.
     */
    public Cursor queryModelKeywords(int _modelId)
    {
        String selection = "model_id = " + _modelId;

        return this.database.query("RM_MODEL", new String[]{"model_keywords"}, selection, null, null, null, null);
    }

    // Returns 1 when inserted, 2 when updated, 3 when updated with handles newly added, otherwise the database result or -1 on error
    public synchronized long saveModel(int userId, int modelId, double price, String modelName, String modelType, String paint1, String status, double size, String model_keywords, String revision, String volume, String width, String description)
    {
        // Stays -1 if anything throws before a write returns; setTransactionSuccessful is then
        // skipped, so endTransaction rolls the work back.
        long result = -1;
        ContentValues values;
        Cursor c = null;
        String query = "SELECT * FROM RM_MODEL WHERE model_id=" + modelId;

        try
        {
            Log.d(logTag, "insertValues: " + "uid: " + userId + "  modelId: " + modelId + " price: " + price + " model name: " + modelName + " model type: " + modelType + " paint1: " + paint1 + " model status: " + status + " model size: " + size + " keyword: " + model_keywords + " revision: " + revision + " volume: " + volume + " width: " + width);

            boolean isHandlesModel = false;

            // The existence check and the write share one transaction, so both see the same state
            // of the row.
            database.beginTransaction();

            values = new ContentValues();
            values.put("uid", userId);
            values.put("model_id", modelId);
            values.put("model_price", price);
            values.put("model_name", modelName);
            values.put("model_type", modelType);
            // When StringUtils.isBlank(paint1) holds, the row gets paint1 = clay_silk instead of the
            // passed value.
            if (StringUtils.isBlank(paint1))
            {
                values.put("paint1", "clay_silk");
            }
            else
            {
                values.put("paint1", paint1);
            }
            values.put("status", status);
            values.put("model_size", size);
            values.put("model_keywords", model_keywords);
            values.put("glaze1", volume);
            values.put("glaze2", width);
            // The file name is always built with 0 as its second argument, whatever revision is
            // passed.
            values.put("model_file", PotteryUtil.buildModelFileName(modelId, 0));
            values.put("revision", revision);
            values.put("description", description);

            c = this.database.rawQuery(query, null);

            // A row already stored under this id is updated in place; otherwise a new row is
            // inserted.
            if (c != null && c.getCount() > 0)
            {
                if (StringUtils.isNotBlank(model_keywords))
                {
                    // Example: incoming "HANDLE" with stored "LIP" keeps the flag true and yields
                    // 3, while stored "LIP;HANDLE" clears it and yields 2.
                    if (model_keywords.contains("HANDLE"))
                    {
                        isHandlesModel = true;
                        c.moveToFirst();
                        String modelKeywords = c.getString(c.getColumnIndex("model_keywords"));

                        if (StringUtils.isNotBlank(modelKeywords))
                        {
                            // It is reset to false when the stored keywords pass StringUtils.isNotBlank and
                            // either already hold HANDLE or the incoming keywords hold .obj. If
                            // the stored keywords fail that check, it stays true.
                            if (modelKeywords.contains("HANDLE") || model_keywords.contains(".obj"))
                            {
                                isHandlesModel = false;
                            }
                        }
                    }
                }

                String whereClause = "model_id=" + modelId;
                // update returns the count of changed rows; a count of 0 is returned as is instead
                // of 2 or 3.
                result = this.database.update("RM_MODEL", values, whereClause, null);

                if (result > 0)
                {
                    if (isHandlesModel)
                    {
                        result = 3;
                    }
                    else
                    {
                        result = 2;
                    }
                }
            }
            else
            {
                // insert returns the new row id or -1 on failure; any positive row id is reduced
                // to 1.
                result = this.database.insert("RM_MODEL", null, values);
                if (result > 0)
                {
                    result = 1;
                }
            }

            // If another thread is waiting for the database, this may commit the work so far and
            // start a new transaction before continuing.
            this.database.yieldIfContendedSafely();
            this.database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            PotteryUtil.closeCursor(c);
            // Commits only if setTransactionSuccessful ran; otherwise the insert or update is
            // discarded.
            this.database.endTransaction();
        }

        return result;
    }

    /**
     * Overwrites only the description column of the matching row; nothing changes when no row has
     * that id.
     */
    public void updateDescription(String description, int modelId)
    {
        ContentValues values = new ContentValues();
        values.put("description", description);
        String selection = "model_id = " + modelId;

        this.database.update("RM_MODEL", values, selection, null);

        Log.d("CREATE", "modelKeywords added : " + description + "  to model id : " + modelId);
    }

    /**
     * saveModel stores volume and width in these same glaze columns, so this call replaces them;
     * the update count is only logged.
     */
    public void updateGlazes(String glaze1, String glaze2, int modelId)
    {
        ContentValues values = new ContentValues();
        String selection = "model_id = " + modelId;
        int result = 0;

        values.put("glaze1", glaze1);
        values.put("glaze2", glaze2);

        result = this.database.update("RM_MODEL", values, selection, null);

        Log.d("LocalModelDBAdapter", "number of records updated: " + result + "  modelID: " + modelId);
    }

    /**
     * The Context argument is not stored or used.
     */
    public LocalModelAdapter(SQLiteDatabase database, Context context)
    {
        this.database = database;
    }
}

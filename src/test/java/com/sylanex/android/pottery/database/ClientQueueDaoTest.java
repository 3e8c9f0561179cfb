/*
 * Checks the client queue and its parameter table together on a Robolectric SQLite database. An
 * entry's id is the current maximum plus one, and the entry goes into the queue. Its text or
 * serialized-object parameters are stored under the same id. The first test reads entries back in
 * insertion order with their parameters. The second deletes one entry and its parameters, then
 * checks that the other entry and the id sequence are left as they were. Both tests expect the
 * queue to start empty.
 */
package com.sylanex.android.pottery.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvenor.sylanex.common.bo.Model;
import com.sylanex.android.pottery.schema.DatabaseHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Queue entries written as the screens write them (next id = max + 1, then the params under that
 * id) and read back the way CloudSyncService.processQueue reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientQueueDaoTest {

	/**
	 * Both DAOs share the one writable connection opened in openDatabase, so rows written through
	 * one are visible through the other.
	 */
	private ClientQueueDao queue;
	private QueParamsDao params;

	@Before
	public void openDatabase() {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		queue = new ClientQueueDao(db);
		params = new QueParamsDao(db);
	}

	/**
	 * Returns 1 on an empty queue, where the max column reads as 0, and max + 1 otherwise; with
	 * ids 1 and 2 present it returns 3.
	 */
	private int nextId() {
		Cursor max = queue.getMaxId();
		int id = 1;
		if (max.moveToFirst()) {
			id += max.getInt(0);
		}
		// Closed here because nextId is called several times within one test.
		max.close();
		return id;
	}

	@Test
	public void queuedEntriesAreReadBackWithTheirParams() throws Exception {
		int feedbackId = nextId();
		queue.insertEntry(feedbackId, 5, 0, "feedback");
		params.insertParam(feedbackId, "FEEDBACK", "Lovely wheel");
		params.insertParam(feedbackId, "MYDATE", "01/02/2024 10:00:00 +0000");
		int modelId = nextId();
		Model model = new Model();
		model.setModelId(42);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(model);
		// This entry gets 1 as its third insertEntry argument, where the feedback entry got 0, and
		// its parameter is stored as a blob.
		queue.insertEntry(modelId, 5, 1, "MODEL_OBJECT_ENTITY");
		params.insertParamBlob(modelId, "PARAM_MODEL", bytes.toByteArray());

		// The second nextId call sees the first entry's id 1 as the maximum, hence 2.
		assertEquals(1, feedbackId);
		assertEquals(2, modelId);
		// Columns are read by position: id, the user value passed as 5, the third insertEntry
		// argument, then the entity name.
		Cursor entries = queue.getAllQueues();
		assertTrue(entries.moveToNext());
		assertEquals(feedbackId, entries.getInt(0));
		assertEquals(5, entries.getInt(1));
		assertEquals(0, entries.getInt(2));
		assertEquals("feedback", entries.getString(3));
		Cursor feedback = params.getParams(feedbackId);
		assertEquals(2, feedback.getCount());
		// Assumes parameters come back in insertion order, so FEEDBACK comes before MYDATE.
		feedback.moveToFirst();
		assertEquals("FEEDBACK", feedback.getString(0));
		assertEquals("Lovely wheel", feedback.getString(1));

		assertTrue(entries.moveToNext());
		assertEquals(1, entries.getInt(2));
		assertEquals("MODEL_OBJECT_ENTITY", entries.getString(3));
		Cursor blob = params.getParams(modelId);
		blob.moveToFirst();
		// Column 1 of the param row holds the blob; deserializing it must give back the model id
		// written above.
		Model sent = (Model) new ObjectInputStream(new ByteArrayInputStream(blob.getBlob(1))).readObject();
		assertEquals(42, sent.getModelId());
	}

	@Test
	public void sentEntryIsRemovedWithItsParamsOnly() {
		queue.insertEntry(1, 5, 0, "feedback");
		params.insertParam(1, "FEEDBACK", "a");
		queue.insertEntry(2, 5, 0, "REALLY_POINTS");
		params.insertParam(2, "REALLY_POINTS_OBJECT", "b");

		// Deleting from the queue does not remove the entry's parameters, so both calls are made
		// for a sent entry.
		queue.deleteQueue(1);
		params.deleteParam(1);

		assertEquals(0, queue.getById(1).getCount());
		Cursor left = queue.getById(2);
		left.moveToFirst();
		assertEquals("REALLY_POINTS", left.getString(left.getColumnIndex("entity")));
		assertEquals(0, params.getParams(1).getCount());
		assertEquals(1, params.getParams(2).getCount());
		// Only id 2 remains, so the next id is 2 + 1.
		assertEquals(3, nextId());
	}
}

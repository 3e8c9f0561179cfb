/*
 * Drives the app end to end under Robolectric against the server Host brings up. Launching the
 * splash screen, a push message or a service start runs work that syncs. Each test then polls the
 * local database, the files directory or the server's stored data until the expected change
 * appears. Syncs read the queue tables that ClientQueueDao and QueParamsDao write, and an entry
 * stays queued until its call succeeds. Tests let Host.pass a few seconds before each further sync
 * they wait for. The @Before method resets the static global state, including the last sync time.
 */
package com.sylanex.android.pottery.service;

import static com.sylanex.android.pottery.Host.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.NavigationView;
import android.util.Base64;
import android.widget.EditText;
import android.widget.RatingBar;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belvenor.sylanex.common.bo.Model;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.sylanex.android.pottery.Host;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.activities.LaunchActivity;
import com.sylanex.android.pottery.activities.RMSplashActivity;
import com.sylanex.android.pottery.activities.SurveyActivity;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.util.ConnectivityReceiver;

/** Cloud sync, push messages and their token, feedback and surveys, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
	/**
	 * The intent the launcher sends for the app's main entry, used for every splash-screen start.
	 */
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	/** What a new process starts with: the clock restarts with each test, so the last sync's time must too. */
	@Before
	public void newProcess() {
		RMGlobalState.lastSyncTime = 0;
		RMGlobalState.soundEnabled = true;
		RMGlobalState.offlineMode = false;
	}

	@Test
	public void syncBringsTheServersChangesIntoTheDatabaseAndFiles() throws Exception {
		Host.server();
		// The OBJ text is Base64 without line wraps so it fits one JSON string; the same bytes
		// fill every file field of the paint model.
		String obj = Base64.encodeToString("o vase\nv 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes(), Base64.NO_WRAP);
		post("/admin/paintModel", "{\"modelId\":31,\"modelName\":\"Jug\",\"objFileData\":\"" + obj + "\",\"mtlFileData\":\"" + obj
				+ "\",\"imageFileData\":\"" + obj + "\",\"blurredImageFileData\":\"" + obj + "\",\"paintInfos\":[],\"createdDate\":\"12/16/2026 10:00:00 +0000\",\"volume\":\"[]\",\"width\":\"[]\"}");
		new Host().launch(RMSplashActivity.class, LAUNCHER);

		File jug = new File(RuntimeEnvironment.getApplication().getFilesDir(), "models3d/Jug.obj");
		// The first launch's sync must both write the OBJ under models3d and store exactly one
		// preview row.
		assertTrue("the server's 3D paint model came down", Host.await(() -> jug.isFile() && count("RM_3D_PAINT_PREVIEW_MODEL") == 1, 10000));
		post("/admin/notification", "{\"msg1\":\"Kiln sale today\"}");
		// A pot that the same user saved on another phone: its model and its OBJ, as that phone's sync sends them.
		Model pot = new Model();
		// The value getSelectedModelId returns is used as the user id, so the server ties the pot
		// to this phone's user.
		pot.setUserId(Integer.parseInt(RMGlobalState.getInstance().getSelectedModelId()));
		pot.setModelId(12);
		pot.setModelName("Model_12");
		pot.setModelKeywords("LIP");
		post("/PotteryService/modelResource", new Gson().toJson(pot));
		pot.setModelName("Model_12.obj");
		pot.setModelImage("o pot\n".getBytes());
		// A second post under the .obj name stores the file bytes; the model row and its file are
		// sent as separate resources.
		post("/PotteryService/modelResource/saveModelFile", new Gson().toJson(pot));
		// Time moves on before the second launch, whose sync brings the notification and the pot.
		Host.pass(Duration.ofSeconds(6));
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		// the home screen's polling takes the stored message out of the table as it shows it
		assertTrue("the server's message is stored for the home screen", Host.await(() -> count("RM_NOTIFICATIONS WHERE message1 = 'Kiln sale today'") == 1
				|| ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains("Kiln sale today")), 10000));
		File obj12 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Model_12.obj");
		// "o pot\n" is 6 bytes, so a length of 6 means the whole file arrived, alongside exactly
		// one model row for id 12.
		assertTrue("the other phone's pot came down", Host.await(() -> obj12.length() == 6 && count("RM_MODEL WHERE model_id = 12") == 1, 10000));
	}

	@Test
	public void aFailedSyncKeepsItsQueueEntryAndTheNextSyncSendsIt() throws Exception {
		Host.server();
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		int uid = Integer.parseInt(RMGlobalState.getInstance().getSelectedModelId());
		SQLiteDatabase database = RMGlobalState.getInstance().getDatabase();
		// Written straight into the queue under id 901, with the FEEDBACK and MYDATE parameters
		// the feedback entry carries.
		new ClientQueueDao(database).insertEntry(901, uid, 1, "feedback");
		new QueParamsDao(database).insertParam(901, "FEEDBACK", "Kept for later");
		new QueParamsDao(database).insertParam(901, "MYDATE", "12/16/2026 10:00:00 +0000");

		// With the server down, the sync's call for this entry fails.
		Host.stopServer();
		Host.pass(Duration.ofSeconds(6));
		// An AdminMessage push starts a sync; a change of lastSyncTime is how the test knows that
		// sync ran.
		long before = RMGlobalState.lastSyncTime;
		push(new Intent().putExtra("gcm.notification.body", "News").putExtra("action", "AdminMessage"));
		assertTrue("the sync ran", Host.await(() -> RMGlobalState.lastSyncTime != before, 20000));
		assertEquals("the failed call left its entry", 1, queued(901));

		// With the server back, the next push's sync must send and remove the entry, and the
		// server must hold the feedback text.
		Host.server();
		Host.pass(Duration.ofSeconds(6));
		push(new Intent().putExtra("gcm.notification.body", "News").putExtra("action", "AdminMessage"));
		assertTrue("the next sync sent it", Host.await(() -> queued(901) == 0, 20000));
		assertTrue(String.valueOf(server("feedback")).contains("Kept for later"));
	}

	/** The check of the models' files that the home screen starts: a model without a status does not stop the next model's files. */
	@Test
	public void theModelsFileCheckGoesPastAModelWithoutAStatus() throws Exception {
		Host.server();
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		int uid = Integer.parseInt(RMGlobalState.getInstance().getSelectedModelId());
		Model pot = new Model();
		pot.setUserId(uid);
		pot.setModelId(21);
		pot.setModelName("Model_21.obj");
		pot.setModelImage("o pot\n".getBytes());
		post("/PotteryService/modelResource/saveModelFile", new Gson().toJson(pot));
		LocalModelAdapter models = new LocalModelAdapter(RMGlobalState.getInstance().getDatabase(), RuntimeEnvironment.getApplication());
		// Model 20 is saved with null in the last place and model 21 with "pending"; only model
		// 21's file is on the server, and the check must reach it.
		models.saveModel(uid, 20, 0, "Model_20", "pottery", "clay_silk", "FINISHED", 0, "LIP", "1", null, null, null);
		models.saveModel(uid, 21, 0, "Model_21", "pottery", "clay_silk", "FINISHED", 0, "LIP", "1", null, null, "pending");
		// Builds the service with the intent Host recorded as started for it and runs handleIntent
		// on this thread.
		Robolectric.buildIntentService(ModelsDataCheckService.class, Host.startedService(ModelsDataCheckService.class)).create().handleIntent();
		File obj21 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Model_21.obj");
		// 6 bytes is the length of "o pot\n".
		assertTrue("the second model's file came down", Host.await(() -> obj21.length() == 6, 10000));
	}

	@Test
	public void feedbackGoesThroughTheQueueToTheServer() throws Exception {
		Host.server();
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		HomeActivity home = (HomeActivity) host.current();
		// Opens settings through the navigation listener directly, as a drawer tap would.
		home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_settings));
		host.follow(500);
		home.findViewById(R.id.feedback_row).performClick();
		host.follow(500);
		EditText text = home.findViewById(R.id.edittext_feeback);
		// An empty send must set the field's error to the enter_feedback text.
		home.findViewById(R.id.button_send).performClick();
		assertEquals(home.getString(R.string.enter_feedback), String.valueOf(text.getError()));

		text.setText("Lovely wheel");
		home.findViewById(R.id.button_send).performClick();
		// The send is confirmed at once and stored as one feedback row; reaching the server waits
		// for a later sync.
		assertEquals(home.getString(R.string.success_sending_feedback), ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("RM_USER_FEEDBACK"));
		Host.pass(Duration.ofSeconds(6));
		// The next launch's sync carries the stored feedback to the server.
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		assertTrue(Host.await(() -> String.valueOf(server("feedback")).contains("Lovely wheel"), 10000));
	}

	@Test
	public void aPushMessageIsStoredShownAndOpensItsSurveyWhichCanBeDeclined() throws Exception {
		Host.server();
		post("/admin/survey", "{\"surveyId\":4,\"surveyName\":\"Glazes\",\"questionsAndAnswersList\":[]}");
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		push(new Intent().putExtra("gcm.notification.body", "News").putExtra("action", "AdminMessage")); // left untapped
		push(new Intent().putExtra("gcm.notification.body", "Tell us").putExtra("action", "Survey").putExtra("surveyId", "4").putExtra("surveyName", "Glazes"));
		// After both pushes RM_NOTIFICATIONS holds one row.
		assertEquals(1, count("RM_NOTIFICATIONS"));

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The survey push is the notification under id 0, and its content intent carries the
		// action extra that routes the tap.
		Notification shown = shadowOf(manager).getNotification(0);
		assertEquals("Tell us", shadowOf(shown).getContentText());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals("Survey", tap.getStringExtra("action"));
		Host host = new Host();
		// The network is brought up and the receiver's initialized flag awaited before the tap is
		// launched; this wait's result is not asserted.
		host.networkUp();
		Host.await(() -> ConnectivityReceiver.initialized, 5000);
		host.launch(LaunchActivity.class, tap);
		assertTrue(Host.await(() -> dialogText().contains("Glazes"), 15000));
		// Cancelling the survey dialog declines it, and the server records the rejection with the
		// survey id 4 in its path.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertTrue(Host.await(() -> String.valueOf(server("surveyRejections")).contains("/4"), 5000));
	}

	@Test
	public void aNewPushTokenReachesTheServer() throws Exception {
		Host.server();
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		// Starting the ID service yields a token; the next push's sync must deliver that token to
		// the server.
		Robolectric.buildService(RMFirebaseInstanceIDService.class).create().startCommand(0, 1);
		String token = FirebaseInstanceId.getInstance().getToken();
		Host.pass(Duration.ofSeconds(6));
		push(new Intent().putExtra("gcm.notification.body", "News").putExtra("action", "AdminMessage"));
		assertTrue(Host.await(() -> String.valueOf(server("pushTokens")).contains(token), 10000));
	}

	@Test
	public void aSurveyIsAnsweredOnItsScreen() throws Exception {
		Host.server();
		post("/admin/survey", "{\"surveyId\":5,\"surveyName\":\"Wheel\",\"questionsAndAnswersList\":[{\"questionType\":\"description\",\"question\":\"Best glaze?\"},"
				+ "{\"questionType\":\"rating\",\"question\":\"Rate the wheel\"}]}");
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		Host host = new Host();
		// Survey 5, fetched by the splash sync with a description and a rating question, opened
		// directly with its id and title extras.
		Activity survey = host.launch(SurveyActivity.class, new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class)
				.putExtra("survery_id", 5).putExtra("survey_title", "Wheel"));
		assertTrue(Host.texts(survey.getWindow().getDecorView()).contains("Rate the wheel"));
		((EditText) survey.findViewById(R.id.question_1_description)).setText("Celadon");
		((RatingBar) survey.findViewById(R.id.question_rating)).setRating(4);
		survey.findViewById(R.id.done_button).performClick();
		assertTrue(Host.await(survey::isFinishing, 5000));
		assertEquals(survey.getString(R.string.msg_survey_complete), ShadowToast.getTextOfLatestToast());
		String answers = String.valueOf(server("surveyAnswers"));
		// The rating of 4 is sent as the float 4.0; the description answer goes as typed.
		assertTrue(answers, answers.contains("Celadon") && answers.contains("4.0"));
	}

	private static void push(Intent message) {
		// Builds the messaging service with the message as its start intent and runs one start
		// command on this thread.
		Robolectric.buildService(RMFirebaseMessagingService.class, message).create().startCommand(0, 1);
	}

	/**
	 * Rows in the queue with this id: 1 while pending, 0 once sent.
	 */
	private static int queued(int id) {
		Cursor cursor = new ClientQueueDao(RMGlobalState.getInstance().getDatabase()).getById(id);
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	private static int count(String table) {
		// The argument is appended after FROM, so callers pass a table name optionally followed by
		// a WHERE clause.
		Cursor cursor = RMGlobalState.getInstance().getDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		return n;
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Empty when no dialog has been shown or the latest is hidden, so polling waits can call
		// this before a dialog exists.
		return dialog != null && dialog.isShowing() ? Host.texts(dialog.getWindow().getDecorView()) : "";
	}

	/** What the stand-in server holds under that name, as its JSON. */
	private static String server(String name) {
		// A map's values or a collection become one JSON array; callers search that text for what
		// they sent.
		return Host.serverData(name, value -> new com.google.gson.Gson().toJson(value instanceof Map ? ((Map<?, ?>) value).values() : (Collection<?>) value));
	}
}

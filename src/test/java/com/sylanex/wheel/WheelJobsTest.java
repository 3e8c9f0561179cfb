/*
 * Walks the creation screens under Robolectric. Each test launches the splash screen against
 * Host's server and reaches the pottery wheel or the paint wheel. It raises the GL surface by hand
 * through surfaceCreated, then presses buttons and drags on the surface. After a save, the tests
 * check the files in the app's files directory, the RM_MODEL row, the screen that follows and,
 * after a sync, what the server holds. click and drag run Host.tick and surfaceCreated waits, so
 * each step's posted work runs before the next; value and get read the local database and the
 * server's REST paths.
 */
package com.sylanex.wheel;

import static com.sylanex.android.pottery.Host.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import com.sylanex.android.filament.textured.PaintWheelPbrActivity;
import com.sylanex.android.filament.textured.TransparentActivity;
import com.sylanex.android.pottery.Host;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.activities.PersonalGalleryActivity;
import com.sylanex.android.pottery.activities.RMSplashActivity;
import com.sylanex.android.pottery.service.ModelVolumeGenerateService;
import com.sylanex.android.pottery.util.PotteryUtil;

/** Creating: clay, the pottery wheel, the paint wheel, render and capture after them, the GPU check. */
@RunWith(RobolectricTestRunner.class)
public class WheelJobsTest {
	/**
	 * The launcher's main intent, used for each splash-screen start.
	 */
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	/** The phone has room to save. */
	@Before
	public void storage() {
		// Registers the data directory with 100000 blocks in each count.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
	}

	@Test
	public void clayFromHomeIsShapedSavedCapturedAndUploaded() throws Exception {
		Host.server();
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		// The splash screen's GPU check has stored this flag as true before the wheel opens.
		assertTrue("the GPU check's flag", PotteryUtil.getPreferences().getBoolean(RMGlobalState.filamentRenderStatusKey, false));
		PotteryWheelActivity wheel = clay(host);
		assertEquals("clay_manatee", RMGlobalState.currentScreen);
		// The render status the wheel holds after the manatee clay is chosen.
		assertEquals(1, RMGlobalState.getInstance().getRenderStatus());
		click(wheel, R.id.shape);
		drag(wheel.rmSurfaceView);
		click(wheel, R.id.pattern1);
		// 400 ms pass between choosing a pattern and choosing a stencil slot.
		Host.pass(Duration.ofMillis(400));
		click(wheel, R.id.stencels2);
		// Waits up to 2 seconds for a nonzero texture id in the engine's pattern slot 2.
		assertTrue("the pattern reached the engine", Host.await(() -> RMSurfaceView.renderer.getPatternTexId(2) != 0, 2000));
		click(wheel, R.id.save);
		// The save leads to TransparentActivity, with each of the five files below non-empty.
		host.follow(3000);

		assertTrue(host.current() instanceof TransparentActivity);
		File files = wheel.getFilesDir();
		for (String name : new String[] {"1.png", "Model_1.crv", "Model_1.obj", "Model_1.mtl", "Model_1_txt.png"}) {
			assertTrue(name, new File(files, name).length() > 0);
		}
		assertEquals("clay_manatee", value("select paint1 from RM_MODEL where model_id = 1"));
		// The curve file is text in which the drag has left an "X" of "0.8".
		assertTrue("the drag narrowed the lump", new String(java.nio.file.Files.readAllBytes(new File(files, "Model_1.crv").toPath())).contains("\"X\":\"0.8\""));
		// Exit on the dialog returns home, whose sync uploads model 1 for this user.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
		host.follow(1000);
		assertTrue(host.current() instanceof HomeActivity);
		String uid = RMGlobalState.getInstance().getSelectedModelId();
		// get returns "" on any failure, so the wait keeps polling until the listing names modelId
		// 1.
		assertTrue("the sync uploaded the model", Host.await(() -> get("/modelResource/retrieveLocalModelsSyncDate?userId=" + uid).contains("\"modelId\":1"), 10000));
	}

	/** A pot saved while the server is down reaches it as the phone holds it once the server is back, and once. */
	@Test
	public void potSavedOfflineReachesTheServerAsThePhoneHoldsIt() throws Exception {
		Host.server();
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		String uid = RMGlobalState.getInstance().getSelectedModelId();
		PotteryWheelActivity wheel = clay(host);
		click(wheel, R.id.shape);
		drag(wheel.rmSurfaceView);
		// The server goes down after shaping, so the save's upload calls cannot be made and are
		// left in RM_CLIENT_QUE.
		Host.stopServer();
		click(wheel, R.id.save);
		host.follow(3000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
		host.follow(1000);
		Host.server();
		// The restarted server is given this user's record before the launch whose sync sends the
		// queue.
		post("/admin/user", "{\"uid\": " + uid + "}");
		host.launch(RMSplashActivity.class, LAUNCHER);
		assertTrue("the sync sent the queue, nothing is left for a later one",
				Host.await(() -> "0".equals(value("select count(*) from RM_CLIENT_QUE")), 20000));
		// The server's root directory comes from serverData; this user's files are expected under
		// "0/" followed by the uid.
		File mine = new File(Host.<File>serverData("root", File.class::cast), "0/" + uid);
		for (String name : new String[] {"1.png", "Model_1.crv", "Model_1.obj", "Model_1.mtl", "Model_1_txt.png"}) {
			// Each of the five files must arrive byte for byte as the phone holds it.
			assertTrue(name, java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new File(wheel.getFilesDir(), name).toPath()),
					java.nio.file.Files.readAllBytes(new File(mine, name).toPath())));
		}
	}

	@Test
	public void sprayIsBoughtWithPointsOnlyWhenThereAreEnough() throws Exception {
		Host.server();
		// The spray costs 30 points and a stencil 20.
		post("/admin/costs", "{\"sprayCost\": 30, \"stencilCost\": 20}");
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		assertTrue("the sync brought the prices", Host.await(() -> PotteryUtil.getPreferences().getInt("spraycost", 0) == 30, 10000));
		// 20 silver is below the spray's 30, so confirming the offer must show the
		// insufficient-points dialog.
		points(20);
		PotteryWheelActivity wheel = host.launch(PotteryWheelActivity.class, new Intent().putExtra("texture", "clay_silk"));
		surfaceCreated(wheel);

		click(wheel, R.id.spray1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Host.tick();
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(wheel.getString(R.string.insuficient_points_description_text)));
		ShadowDialog.getLatestDialog().dismiss();

		// The phone now shows 50, but the server has no user record, so the purchase must be
		// refused and the spray stay off.
		points(50); // the phone's count, which the server's (none) does not back
		click(wheel, R.id.spray1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertTrue(Host.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		assertEquals("the server refused", 0, PotteryUtil.getPreferences().getInt(RMGlobalState.sprayEnabledKey, 0));

		String uid = RMGlobalState.getInstance().getSelectedModelId();
		// Now the server holds 50 silver and 7 gold points for the user.
		post("/admin/user", "{\"uid\": " + uid + ", \"rmPointsSilver\": 50, \"rmPoints\": 7}");
		click(wheel, R.id.spray1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertTrue(Host.await(() -> PotteryUtil.getPreferences().getInt(RMGlobalState.sprayEnabledKey, 0) == 1, 10000));
		// 50 minus the spray's 30 leaves 20 silver in the local row.
		assertEquals("20", value("select sylanex_points_silver from RM_USER_INFO"));
		android.app.Dialog last = ShadowDialog.getLatestDialog();
		click(wheel, R.id.spray1);
		// Once bought, the spray opens without a new dialog, so the latest dialog is still the
		// earlier one.
		assertTrue("the spray is bought: no more offer", last == ShadowDialog.getLatestDialog());
		Host.pass(Duration.ofSeconds(6));
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		// The next sync writes the server's values back: silver 20 and gold 7.
		assertTrue("the next sync: the phone's silver and gold are the server's", Host.await(() -> "20 7".equals(
				value("select sylanex_points_silver || ' ' || sylanex_points from RM_USER_INFO")), 10000));
	}

	@Test
	public void undoWaitsForTheEngineAndRotationKeepsTheTool() throws Exception {
		Host.server();
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		// The spray is marked as bought in preferences, so its tools open without an offer.
		PotteryUtil.getPreferencesEditor().putInt(RMGlobalState.sprayEnabledKey, 1).commit();
		ActivityController<PotteryWheelActivity> controller = Robolectric.buildActivity(PotteryWheelActivity.class,
				new Intent().putExtra("texture", "clay_silk")).setup();
		PotteryWheelActivity wheel = controller.get();
		surfaceCreated(wheel);

		click(wheel, R.id.undo);
		// Undo shows a wait dialog that is already closed when the click's tick returns.
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please Wait..."));
		assertFalse("the engine's closeLoader closed it", ShadowDialog.getLatestDialog().isShowing());

		click(wheel, R.id.spray1);
		click(wheel, R.id.spray_heart);
		((android.widget.SeekBar) wheel.findViewById(R.id.Paint_seekBar)).setProgress(7);
		// The heart brush's radius after the seek bar is set to 7, kept to compare after
		// re-creation.
		double radius = wheel.RADIUS_SPRAY_HEART;
		Bundle state = new Bundle();
		// Saves state and destroys the screen as a configuration change does; the new instance is
		// set up from that Bundle.
		controller.saveInstanceState(state).pause().stop().destroy();
		wheel = Robolectric.buildActivity(PotteryWheelActivity.class, new Intent().putExtra("texture", "clay_silk")).setup(state).get();
		// The restored screen shows the heart tool, not the star, with the same radius.
		assertEquals(View.VISIBLE, wheel.findViewById(R.id.spray_heart).getVisibility());
		assertEquals(View.GONE, wheel.findViewById(R.id.spray_star).getVisibility());
		assertEquals(radius, wheel.RADIUS_SPRAY_HEART, 0);
	}

	/** Back asks to reset; the user cancels (the button, then Back), the phone pauses and resumes the wheel, and the pot still saves. */
	@Test
	public void backCancelledThenAPauseKeepsTheWheelSaving() throws Exception {
		Host.server();
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		ActivityController<PotteryWheelActivity> controller = Robolectric.buildActivity(PotteryWheelActivity.class,
				new Intent().putExtra("texture", "clay_silk")).setup();
		PotteryWheelActivity wheel = controller.get();
		surfaceCreated(wheel);
		// The first Back's reset dialog is closed with its Cancel button; the second is closed by
		// cancel(), the path of Back or an outside tap.
		wheel.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		controller.pause().resume();
		wheel.onBackPressed();
		ShadowDialog.getLatestDialog().cancel(); // Back again, or a tap outside the dialog
		Host.tick();
		controller.pause().resume();
		// After both cancels and pauses, the save must still write a non-empty curve file.
		click(wheel, R.id.save);
		host.follow(3000);
		assertTrue(new File(wheel.getFilesDir(), "Model_1.crv").length() > 0);
	}

	/** A pot with a lip, then one without: the volume service hears of a lip for the first alone. */
	@Test
	public void theVolumeServiceHearsOfALipOnlyForThePotThatHasOne() throws Exception {
		Host.server();
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		// Two pots on new wheel screens: the first with the lip button pressed, the second
		// without.
		for (boolean lip : new boolean[] {true, false}) {
			PotteryWheelActivity wheel = host.launch(PotteryWheelActivity.class, new Intent().putExtra("texture", "clay_silk"));
			surfaceCreated(wheel);
			if (lip) {
				click(wheel, R.id.lip);
			}
			click(wheel, R.id.save);
			host.follow(3000);
			// The default !lip makes a missing LIP extra fail the check either way, so the started
			// intent must carry exactly lip.
			assertEquals(lip, Host.startedService(ModelVolumeGenerateService.class).getBooleanExtra("LIP", !lip));
			ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
			host.follow(1000);
		}
	}

	/** A bought 3D model, opened from the paint gallery as it opens one: paint, fill, save; the Filament screen captures it; both own-model views reopen it. */
	@Test
	public void paintWheelPaintsTheGivenModelSavesAndCapturesIt() throws Exception {
		Host.server();
		java.util.Base64.Encoder base64 = java.util.Base64.getEncoder();
		// Fourteen sizes fill both the volume and the width field.
		String sizes = "[1,2,3,4,5,6,7,8,9,10,11,12,13,14]";
		// The OBJ is one textured triangle naming an MTL with one material; each image is a single
		// byte.
		post("/admin/paintModel", "{\"modelId\": 5, \"modelName\": \"cup\", \"textureCount\": 1, \"status\": \"Active\", \"volume\": \"" + sizes
				+ "\", \"width\": \"" + sizes + "\", \"imageFileData\": \"" + base64.encodeToString(new byte[] {1})
				+ "\", \"blurredImageFileData\": \"" + base64.encodeToString(new byte[] {1}) + "\", \"objFileData\": \""
				+ base64.encodeToString(("mtllib cup.mtl\no cup\nv 0 0 0\nv 1 0 0\nv 0 1 0\nvt 0 0\nvt 1 0\nvt 0 1\nvn 0 0 1\n"
						+ "usemtl clay\nf 1/1/1 2/2/1 3/3/1\n").getBytes()) + "\", \"mtlFileData\": \"" + base64.encodeToString("newmtl clay\n".getBytes()) + "\"}");
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		File obj = new File(RMGlobalState.getInstance().getFilesDir(), "models3d/cup.obj");
		// The splash sync writes the gallery model's OBJ under models3d.
		assertTrue("the sync brought the gallery's model", Host.await(obj::exists, 10000));
		PaintWheelActivity paint = host.launch(PaintWheelActivity.class,
				new Intent().putExtra("texture", "cup").putExtra("texture_count", 1).putExtra("selected3dModel", 5));
		surfaceCreated(paint);
		// A brush stroke, then a bucket fill, each made by one drag.
		click(paint, R.id.brush_icon);
		drag(paint.rmSurfaceView);
		click(paint, R.id.bucket_icon);
		drag(paint.rmSurfaceView);
		click(paint, R.id.save_icon);
		host.follow(3000);

		// The save goes on to the Filament screen, which has captured 1.png; the texture is
		// written as Model_1_txt_1.png.
		assertTrue(host.current() instanceof PaintWheelPbrActivity);
		assertEquals("cup", value("select paint1 from RM_MODEL where model_id = 1"));
		assertTrue("the capture", new File(paint.getFilesDir(), "1.png").length() > 0);
		assertTrue(new File(paint.getFilesDir(), "Model_1_txt_1.png").length() > 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		host.follow(1000);
		assertTrue(host.current() instanceof HomeActivity);

		// The painted piece, from the personal gallery's 3D tab, back to the paint wheel: from the Filament viewer, then the plain one.
		PotteryUtil.getPreferencesEditor().putInt(RMGlobalState.models3dEnabledKey, 1).commit(); // the 3D tab, as the user's bought paint models give it
		// Id 2 goes through the Filament viewer with sharing on and id 3 through the plain viewer
		// with sharing off; each re-save becomes a new model with the next id.
		for (int id = 2; id <= 3; id++) {
			RMGlobalState.getInstance().shareEnabled = id == 2;
			HomeActivity home = (HomeActivity) host.current();
			home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_gallery));
			// A condition that never holds makes await simply wait 500 ms.
			Host.await(() -> false, 500);
			PersonalGalleryActivity.viewPager.setCurrentItem(1);
			Host.await(() -> false, 500);
			android.widget.GridView grid = home.findViewById(R.id.gallery_list);
			// Opens the first item of the 3D tab's grid, the cup painted above.
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			host.follow(2000);
			if (id == 3) {
				surfaceCreated(host.current(), R.id.wheel_surfaceview); // the plain viewer draws on the wheel's engine
			}
			click(host.current(), id == 2 ? R.id.buttonSaveToGallery : R.id.optionButton);
			// Each viewer's dialog has its own button back to the paint wheel.
			ShadowDialog.getLatestDialog().findViewById(id == 2 ? R.id.buttonFreestyleMake : R.id.paint_wheel).performClick();
			host.follow(2000);
			paint = (PaintWheelActivity) host.current();
			surfaceCreated(paint);
			click(paint, R.id.brush_icon);
			drag(paint.rmSurfaceView);
			click(paint, R.id.save_icon);
			host.follow(3000);
			// Each re-save stores a new RM_MODEL row with paint1 "cup" and writes its own texture
			// file.
			assertEquals("cup", value("select paint1 from RM_MODEL where model_id = " + id));
			assertTrue(new File(paint.getFilesDir(), "Model_" + id + "_txt_1.png").length() > 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
			host.follow(1000);
		}
	}

	/** The phone held sideways: the brush's size bar is the landscape one. */
	@Test
	@Config(qualifiers = "land")
	public void paintWheelsBrushSizeBarWorksInLandscape() throws Exception {
		Host.server();
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		PaintWheelActivity paint = host.launch(PaintWheelActivity.class, new Intent().putExtra("texture", "cup").putExtra("selected3dModel", 5));
		surfaceCreated(paint);
		click(paint, R.id.brush_icon);
		((android.widget.SeekBar) paint.findViewById(R.id.paint_size_seekbar_land)).setProgress(20);
		assertEquals(0.01, paint.RADIUS_PAINT, 1e-9);
	}

	/** Home → create → clay → the manatee clay: the pottery wheel, its surface made. */
	static PotteryWheelActivity clay(Host host) throws InterruptedException {
		Activity home = host.current();
		home.findViewById(R.id.basiclayout).performClick();
		Host.tick();
		home.findViewById(R.id.claybutton_cat).performClick();
		Host.tick();
		View clay = home.findViewById(R.id.video_manatee_button);
		// The manatee clay button is driven by a raw down and up touch at (1,1), not by
		// performClick.
		clay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		clay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// Follows to the wheel screen and makes its surface before returning it.
		host.follow(1000);
		PotteryWheelActivity wheel = (PotteryWheelActivity) host.current();
		surfaceCreated(wheel);
		return wheel;
	}

	static void points(int silver) {
		// Sets the silver points and an email login type on every RM_USER_INFO row, as the
		// statement has no WHERE.
		RMGlobalState.getInstance().getDatabase().execSQL(
				"update RM_USER_INFO set socailnetworktype = 'email', sylanex_points_silver = ?", new Object[] {silver});
	}

	static void surfaceCreated(Activity screen) throws InterruptedException {
		// The wheel screens draw on the view with id R.id.surface.
		surfaceCreated(screen, R.id.surface);
	}

	static void surfaceCreated(Activity screen, int id) throws InterruptedException {
		RMSurfaceView surface = screen.findViewById(id);
		// onSurfaceCreated runs on the view's GL thread with null GL and config.
		surface.queueEvent(() -> surface.renderer.onSurfaceCreated(null, null));
		// Returns once RMRenderer.thisObj is the view's renderer, or after 2 seconds.
		Host.await(() -> RMRenderer.thisObj == RMSurfaceView.renderer, 2000);
	}

	static void click(Activity screen, int id) {
		// tick lets the click's posted work run before the caller checks its effect.
		screen.findViewById(id).performClick();
		Host.tick();
	}

	static void drag(View view) {
		// A 40-pixel leftward drag at y 200: down at x 100, a move to x 60 after 50 ms, and up
		// after 100 ms.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 60, 200, 0));
		Host.tick();
	}

	static String value(String sql) {
		Cursor cursor = RMGlobalState.getInstance().getDatabase().rawQuery(sql, null);
		try {
			// Returns null when the query yields no row; the cursor is closed either way.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	static String get(String path) {
		try (InputStream in = new URL("http://api.pottery.example:8080/PotteryService" + path).openStream();
				Scanner scanner = new Scanner(in, "UTF-8")) {
			// "\\A" matches only at the input's start, so next() returns the whole body; any
			// failure, such as a refused connection, gives "".
			return scanner.useDelimiter("\\A").next();
		} catch (Exception e) {
			return "";
		}
	}
}

package com.sylanex.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import com.sylanex.android.filament.textured.TransparentActivity;
import com.sylanex.android.pottery.Host;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.HomeActivity;
import com.sylanex.android.pottery.activities.RMSplashActivity;
import com.sylanex.android.pottery.util.PotteryUtil;

/** Creating: clay, the pottery wheel, the paint wheel, render and capture after them, the GPU check. */
@RunWith(RobolectricTestRunner.class)
public class WheelJobsTest {
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	/** The phone has room to save. */
	@Before
	public void storage() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
	}

	@Test
	public void clayFromHomeIsShapedSavedCapturedAndUploaded() throws Exception {
		Host.server();
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		assertTrue("the GPU check's flag", PotteryUtil.getPreferences().getBoolean(RMGlobalState.filamentRenderStatusKey, false));
		Activity home = host.current();
		home.findViewById(R.id.basiclayout).performClick();
		Host.tick();
		home.findViewById(R.id.claybutton_cat).performClick();
		Host.tick();
		View clay = home.findViewById(R.id.video_manatee_button);
		clay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		clay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		host.follow(1000);

		PotteryWheelActivity wheel = (PotteryWheelActivity) host.current();
		assertEquals("clay_manatee", RMGlobalState.currentScreen);
		assertEquals(1, RMGlobalState.getInstance().getRenderStatus());
		surfaceCreated(wheel);
		click(wheel, R.id.shape);
		drag(wheel.rmSurfaceView);
		click(wheel, R.id.save);
		host.follow(3000);

		assertTrue(host.current() instanceof TransparentActivity);
		File files = wheel.getFilesDir();
		for (String name : new String[] {"1.png", "Model_1.crv", "Model_1.obj", "Model_1.mtl", "Model_1_txt.png"}) {
			assertTrue(name, new File(files, name).length() > 0);
		}
		assertEquals("clay_manatee", value("select paint1 from RM_MODEL where model_id = 1"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
		host.follow(1000);
		assertTrue(host.current() instanceof HomeActivity);
		String uid = RMGlobalState.getInstance().getSelectedModelId();
		assertTrue("the sync uploaded the model", Host.await(() -> get("/modelResource/retrieveLocalModelsSyncDate?userId=" + uid).contains("\"modelId\":1"), 10000));
	}

	static void surfaceCreated(Activity screen) throws InterruptedException {
		RMSurfaceView surface = screen.findViewById(R.id.surface);
		surface.queueEvent(() -> surface.renderer.onSurfaceCreated(null, null));
		Host.await(() -> RMRenderer.thisObj == RMSurfaceView.renderer, 2000);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Host.tick();
	}

	static void drag(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 60, 200, 0));
		Host.tick();
	}

	static String value(String sql) {
		Cursor cursor = RMGlobalState.getInstance().getDatabase().rawQuery(sql, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	static String get(String path) {
		try (InputStream in = new URL("http://api.pottery.example:8080/PotteryService" + path).openStream();
				Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		} catch (Exception e) {
			return "";
		}
	}
}

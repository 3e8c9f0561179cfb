package com.sylanex.android.pottery;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sylanex.android.pottery.activities.RMSplashActivity;

/**
 * The program's start (README): the stand-in server, then the app from its launcher, printing each screen.
 * Run with `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.server();
		Host host = new Host();
		host.print = true;
		host.launch(RMSplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		host.printCurrent();
	}
}

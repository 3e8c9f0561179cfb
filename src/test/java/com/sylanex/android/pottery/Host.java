package com.sylanex.android.pottery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.sylanex.android.pottery.schema.DatabaseHelper;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.android.pottery.util.ModelUploader;
import com.sylanex.android.pottery.util.PotteryUtil;

import stub.server.PotteryServer;

/**
 * Runs the app in its host as a phone would: starts each Activity that the app starts, runs the main
 * looper while the app's background work goes on, and describes each screen it reaches.
 */
public final class Host {
	private static PotteryServer server;
	/** The test (its Application) that the server's data belongs to. */
	private static Object serverOwner;
	public final List<Activity> screens = new ArrayList<>();
	public boolean print;
	/** How the user answers the app's permission requests. */
	public boolean grantPermissions = true;
	private final List<Object> answered = new ArrayList<>();

	/** Starts the stand-in server on loopback, once per test: each test begins with a server that holds nothing. */
	public static PotteryServer server() throws Exception {
		if (server != null && serverOwner != RuntimeEnvironment.getApplication()) {
			stopServer();
		}
		if (server == null) {
			server = PotteryServer.start();
			serverOwner = RuntimeEnvironment.getApplication();
		}
		return server;
	}

	/** Reads the stand-in server's data field of that name, under the lock the server takes for it. */
	public static <T> T serverData(String name, Function<Object, T> read) {
		try {
			Field dataField = PotteryServer.class.getDeclaredField("data");
			dataField.setAccessible(true);
			Object data = dataField.get(server());
			Field field = data.getClass().getDeclaredField(name);
			field.setAccessible(true);
			synchronized (data) {
				return read.apply(field.get(data));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** POSTs to the stand-in server (a path such as "/admin/..." or "/PotteryService/...") and answers its reply, trimmed. */
	public static String post(String path, String body) throws Exception {
		return post(path, body.getBytes(StandardCharsets.UTF_8));
	}

	public static String post(String path, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.pottery.example:8080" + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		if (connection.getResponseCode() != 200) {
			throw new AssertionError(path + " answered " + connection.getResponseCode());
		}
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next().trim() : "";
		}
	}

	/** Stops the server, so that the app sees it down. */
	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/**
	 * A new process for this test's Application. Static state of the app's classes outlives one test under
	 * Robolectric, where a phone would start a new process with none of it.
	 */
	public Host() {
		try {
			Field instance = DatabaseHelper.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
			Field uploaderState = ModelUploader.class.getDeclaredField("globalState");
			uploaderState.setAccessible(true);
			uploaderState.set(null, RMGlobalState.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		RMGlobalState.getInstance().setCallback(null);
		ConnectivityReceiver.initialized = false;
		ConnectivityReceiver.isConnected = false;
		RMGlobalState.lastSyncTime = 0; // the phone's clock starts again in each test
		RMGlobalState.isFirstLaunch = false;
		boolean registered = false;
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			registered |= wrapper.broadcastReceiver instanceof ConnectivityReceiver;
		}
		if (!registered) {
			RMGlobalState.connectivityReceiverRegistered = false;
			PotteryUtil.registerConnectivityReceiver();
		}
	}

	/** The phone: OpenGL ES 3.0, as the Filament screens need. */
	public static void glEs3() {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x30000;
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setDeviceConfigurationInfo(info);
	}

	/** The system's broadcast when the phone's network comes up. */
	public void networkUp() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		tick();
	}

	/** Starts an Activity as the launcher or another app would, then follows the app. */
	public <T extends Activity> T launch(Class<T> type, Intent intent) {
		glEs3();
		if (!ConnectivityReceiver.initialized) {
			networkUp();
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shown(controller.get());
		follow(3000);
		return controller.get();
	}

	/** Runs the main looper and starts each Activity that the app starts, until it is quiet for quietMillis. */
	public Activity follow(long quietMillis) {
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < quietMillis) {
			tick();
			if (answerPermissionRequest()) {
				quietSince = System.currentTimeMillis();
				continue;
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
					shown(Robolectric.buildActivity(type, next).setup().get());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				quietSince = System.currentTimeMillis();
				continue;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		return current();
	}

	/** The next start of the given service that the app asked for (the host starts only activities); earlier starts of others are passed over. */
	public static Intent startedService(Class<?> service) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!service.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/**
	 * Lets 20 ms of the phone's time pass on the main thread: due messages run, and the display draws its frames
	 * (a screen that renders every frame keeps posting the next one, so the frames follow the clock).
	 */
	public static void tick() {
		ShadowChoreographer.setPaused(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs the phone until the condition holds (background work included), for at most timeoutMillis. */
	public static boolean await(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			tick();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return true;
	}

	/** Lets the phone's time pass, as when the user puts the phone down for a while. */
	public static void pass(Duration time) {
		ShadowChoreographer.setPaused(true);
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** The system's permission dialog, answered as the user would. */
	private boolean answerPermissionRequest() {
		Activity activity = current();
		if (activity == null) {
			return false;
		}
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null || answered.contains(request)) {
			return false;
		}
		answered.add(request);
		int[] results = new int[request.requestedPermissions.length];
		if (grantPermissions) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		} else {
			java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		return true;
	}

	public Activity current() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1);
	}

	private void shown(Activity activity) {
		printCurrent();
		screens.add(activity);
	}

	/** Prints the screen on top, as it stands now (the host's output when it runs the program). */
	public void printCurrent() {
		if (print && current() != null) {
			System.out.println(describe(current()));
		}
	}

	/** The screen as a user sees it: the Activity, its shown Fragments, its visible texts and any dialog. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder("== ").append(activity.getClass().getSimpleName());
		if (activity instanceof FragmentActivity) {
			for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
				if (fragment.isVisible()) {
					out.append(" / ").append(fragment.getClass().getSimpleName());
				}
			}
		}
		out.append('\n');
		texts(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == activity) {
			out.append("  [dialog]\n");
			texts(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}

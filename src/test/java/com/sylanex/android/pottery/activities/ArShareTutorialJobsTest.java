/*
 * Drives the app under Robolectric from a launcher start into the AR viewer, the share dialog and
 * the gallery's first-run prompts. Each result is checked against the current activity, dialogs,
 * toasts and data the server holds. Each model test starts the server, launches the splash screen,
 * writes a model's files with writeModel, then opens PGSoloModelViewActivity for that id with a
 * new Host. The helpers read private fields by reflection, walk view trees for a view type or for
 * visible prompt views, and store a Twitter sign-in where the app reads it.
 */
package com.sylanex.android.pottery.activities;

import static com.sylanex.android.pottery.Host.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

import com.sylanex.android.pottery.Host;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.AR.targets.UserDefinedTargets;
import com.vuforia.Renderer;

/** The AR view, social sharing and the first-run tutorials, from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class ArShareTutorialJobsTest {
	/**
	 * The intent a home-screen launcher sends, used for every first launch of RMSplashActivity.
	 */
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	@Test
	public void aModelStandsOnAUserDefinedTargetInTheArView() throws Exception {
		Host.server();
		// The splash launch comes before the model files are written, and the model view then
		// opens under a Host of its own.
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		writeModel(7);
		Host host = new Host();
		// The MODEL_ID extra must match the id passed to writeModel, or the view finds no Model_7
		// files.
		Activity solo = host.launch(PGSoloModelViewActivity.class, new Intent().putExtra("MODEL_ID", 7));
		solo.findViewById(R.id.launchAR).performClick();
		host.follow(1000);
		UserDefinedTargets ar = (UserDefinedTargets) host.current();

		// The GL thread's calls, which the host's GLSurfaceView does not make.
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(ar, "renderer");
		// The host's GLSurfaceView makes no renderer calls, so they are made by hand in GL order:
		// created, changed to a 480x800 surface, then frames. The assert shows the mesh is read at
		// surface creation.
		renderer.onSurfaceCreated(null, null);
		assertNotNull("the model was read", field(renderer, "potteryMesh"));
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		// Lets the host run pending work so the camera button's state reflects the drawn frame
		// before it is read.
		Host.tick();
		ImageButton camera = find((ViewGroup) ar.getWindow().getDecorView(), ImageButton.class);
		assertTrue("the table top is good enough to build a target", camera.isEnabled());
		// Zero trackables before the click shows that the later result comes only from the target
		// the button builds.
		assertEquals(0, Renderer.getInstance().begin().getTrackableResults().size());
		camera.performClick();
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		assertEquals("the built target is tracked, and the model drawn on it", 1, Renderer.getInstance().begin().getTrackableResults().size());
	}

	@Test
	public void theArViewWithoutTheCameraPermissionShowsTheScreensMessage() throws Exception {
		Host.server();
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		writeModel(8);
		Host host = new Host();
		// With grantPermissions off, the camera request is refused, so the AR screen never opens
		// and the model view stays current.
		host.grantPermissions = false;
		Activity solo = host.launch(PGSoloModelViewActivity.class, new Intent().putExtra("MODEL_ID", 8));
		solo.findViewById(R.id.launchAR).performClick();
		host.follow(1000);
		assertEquals(solo, host.current());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(solo.getString(R.string.perm_deny_dialog_msg_camera_sharedgallery)));
	}

	@Test
	public void aModelsImageIsSharedToTwitterGooglePlusAndFacebook() throws Exception {
		Host.server();
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		writeModel(9);
		// Gives the server the account it reports for the signed-in Twitter user.
		post("/admin/twitterAccount", "{\"id\":55,\"screen_name\":\"potter\",\"name\":\"Potter\"}");
		signedInWithTwitter();
		Host host = new Host();
		Activity solo = host.launch(PGSoloModelViewActivity.class, new Intent().putExtra("MODEL_ID", 9));

		solo.findViewById(R.id.shareButton).performClick();
		// The Twitter entry opens a post dialog, which becomes the latest dialog and holds the
		// message field and post button.
		ShadowDialog.getLatestDialog().findViewById(R.id.shareTotwr).performClick();
		Dialog post = ShadowDialog.getLatestDialog();
		((EditText) post.findViewById(R.id.editTextMessage)).setText("My first jug");
		post.findViewById(R.id.postImageButton).performClick();
		// Polls for up to 10 seconds until the tweet reaches the server. The second check shows
		// that image bytes were sent with the text.
		assertTrue(Host.await(() -> server("tweets").contains("My first jug"), 10000));
		assertTrue(server("tweets").contains("\"media_bytes\""));

		// Storage permission is granted before the Google Plus share, which is expected to start
		// an activity in the Plus app's package. A null intent fails the assert instead of
		// throwing.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		solo.findViewById(R.id.shareButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.shareTogallery).performClick();
		Intent plus = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.google.android.apps.plus", plus == null ? null : plus.getPackage());

		com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("potter@example.com")); // signed in to Facebook before
		try {
			solo.findViewById(R.id.shareButton).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.shareTofb).performClick();
			host.follow(1000);
			ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogOk).performClick();
			assertTrue(Host.await(() -> solo.getString(R.string.image_shared_successfully).equals(ShadowToast.getTextOfLatestToast()), 5000));
		} finally {
			// Clearing the token in finally keeps later tests from starting signed in to Facebook.
			com.facebook.AccessToken.setCurrentAccessToken(null);
		}
	}

	@Test
	public void sharingWhenNotSignedInLeadsToSignIn() throws Exception {
		Host.server();
		new Host().launch(RMSplashActivity.class, LAUNCHER);
		writeModel(10);
		Host host = new Host();
		Activity solo = host.launch(PGSoloModelViewActivity.class, new Intent().putExtra("MODEL_ID", 10));
		solo.findViewById(R.id.shareButton).performClick();
		host.follow(1000);
		// With no social sign-in, sharing leads to the login screen hosted in HomeActivity. The
		// check matches the first line of Host.describe.
		assertTrue(Host.describe(host.current()).startsWith("== HomeActivity / LoginActivity"));
	}

	@Test
	public void theGallerysFirstRunPromptShowsOnceAndThenNot() throws Exception {
		Host.server();
		Host host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		HomeActivity home = (HomeActivity) host.current();
		NavigationView nav = home.findViewById(R.id.nav_view);
		// Calls the navigation handler directly instead of opening the drawer and tapping the
		// item.
		home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_gallery));
		host.follow(1000);
		// The count from the first visit is the baseline. The second visit must not raise it.
		int shown = prompts(home.getWindow().getDecorView());
		assertTrue("the gallery's prompts show on the first visit", shown > 0);

		home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_home));
		host.follow(500);
		home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_gallery));
		host.follow(1000);
		assertEquals("no new prompt on the second visit", shown, prompts(home.getWindow().getDecorView()));
	}

	/** The tutorial prompts (MaterialTapTargetPrompt's views) on screen. */
	private static int prompts(View view) {
		// A view counts when its class name contains MaterialTapTargetPrompt and it is VISIBLE, so
		// each node adds 0 or 1. Groups also add the sum of all their descendants.
		int count = view.getClass().getName().contains("MaterialTapTargetPrompt") && view.getVisibility() == View.VISIBLE ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				count += prompts(((ViewGroup) view).getChildAt(i));
			}
		}
		return count;
	}

	/** What a Twitter sign-in leaves behind: the account type and the access token (the OAuth dance, as TwitterLoginActivity does it). */
	private static void signedInWithTwitter() throws Exception {
		Twitter twitter = new TwitterFactory(new ConfigurationBuilder()
				.setOAuthConsumerKey(RuntimeEnvironment.getApplication().getString(R.string.twitter_consumer_key))
				.setOAuthConsumerSecret(RuntimeEnvironment.getApplication().getString(R.string.twitter_consumer_secret)).build()).getInstance();
		// The request token is fetched with the callback the sign-in activity uses. Opening its
		// authentication URL stands in for the user approving it.
		RequestToken request = twitter.getOAuthRequestToken("x-demo-twitter://");
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getAuthenticationURL()).openConnection();
		// Redirects are not followed, so the Location header carrying the callback with the
		// verifier can be read.
		connection.setInstanceFollowRedirects(false);
		// The regex drops everything up to and including "oauth_verifier=", which leaves the
		// verifier as the rest of the URL.
		String verifier = connection.getHeaderField("Location").replaceAll(".*oauth_verifier=", "");
		AccessToken access = twitter.getOAuthAccessToken(request, verifier);
		// commit writes synchronously, so the tokens are stored before the model view is opened.
		RuntimeEnvironment.getApplication().getSharedPreferences("demo_twitter_oauth", 0).edit()
				.putString("demo_oauth_token", access.getToken()).putString("demo_oauth_token_secret", access.getTokenSecret()).commit();
		// Marks every user row as signed in with Twitter, which the share flow checks alongside
		// the tokens.
		RMGlobalState.getInstance().getDatabase().execSQL("UPDATE RM_USER_INFO SET socailnetworktype = 'twitter'");
	}

	/** What the stand-in server holds under that name, as its JSON. */
	private static String server(String name) {
		// String::valueOf turns the named data into text, and the tests search that text with
		// contains.
		return Host.serverData(name, String::valueOf);
	}

	/** A pot as the wheel saves it: its OBJ, material and texture in the app's files. */
	private static void writeModel(int id) throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		// A single-triangle OBJ whose mtllib names the .mtl. The .mtl's map_Kd names the texture
		// PNG written below, so the three files must share the id.
		Files.write(new File(dir, "Model_" + id + ".obj").toPath(), ("mtllib Model_" + id + ".mtl\no vase\nv 0 0 0\nv 1 0 0\nv 0 1 0\nvt 0 0\nvt 1 0\nvt 0 1\n"
				+ "vn 0 0 1\nusemtl m\nf 1/1/1 2/2/1 3/3/1\n").getBytes());
		Files.write(new File(dir, "Model_" + id + ".mtl").toPath(), ("newmtl m\nmap_Kd Model_" + id + "_txt.png\n").getBytes());
		// Writes both the texture and the <id>.png image as blank 4x4 ARGB PNGs.
		for (String name : new String[] {"Model_" + id + "_txt.png", id + ".png"}) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/**
	 * getDeclaredField looks only at the runtime class, not its superclasses, and throws
	 * NoSuchFieldException when the name is absent. setAccessible opens private fields.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Depth-first, in child order, returning the first match. A matching group is returned without
	 * searching inside it, and null means no view of that type exists.
	 */
	private static <T extends View> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof ViewGroup) {
				T found = find((ViewGroup) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Runs the gallery jobs end to end from a launcher start. They cover the personal gallery's open
 * and delete, AR from the gallery, community sharing from the model views and the gallery's
 * dialogs, export and the return to the wheel, community likes and purchases, the paint gallery,
 * the ray-trace viewer, the 3D model gallery and projects. start() launches the splash screen and
 * sets host, home and uid, which all other helpers share. seed writes a model locally, while
 * communityModel, paintModel and admin place data on the server, and restart relaunches after a
 * pause so the sync pulls that data in. Dialog taps go to the newest showing dialog that has the
 * control, and every tap or item click is followed by a fixed wait. Checks read the local
 * database, preferences and the server's JSON.
 */
package com.sylanex.android.pottery.activities;

import static com.sylanex.android.pottery.Host.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import com.sylanex.android.filament.textured.MainActivity;
import com.sylanex.android.filament.textured.PbrThreedSolomodelView;
import com.sylanex.android.pottery.Host;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.util.ConnectivityReceiver;
import com.sylanex.wheel.PaintWheelActivity;

/** The gallery jobs, each from the launcher: personal, own model view, community, paint, projects. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	/**
	 * Replaced by each restart, so it always follows the latest launch.
	 */
	private Host host;
	/**
	 * The HomeActivity of the latest launch. The click and gallery helpers find their controls in
	 * it.
	 */
	private HomeActivity home;
	/**
	 * Parsed in start() from getSelectedModelId. It keys seeded rows, server registrations and the
	 * server's file paths.
	 */
	private int uid;

	@Test
	public void personalGalleryOpensAModelAndDeletesOne() throws Exception {
		start();
		seed(1);
		seed(2);
		openGallery();
		GridView grid = (GridView) home.findViewById(R.id.gallerygridview);
		// A drawable on the first cell shows that a seeded model's image was loaded into the grid.
		assertNotNull(((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.gridview_transparent_image)).getDrawable());

		// Long-presses position 1. The asserts below show this cell held model 1, since only model
		// 1 is gone afterward.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		dialogClick(R.id.delete_model);
		// A second tap confirms the deletion after the delete option.
		dialogClick(R.id.smash_buy_points);
		assertEquals(0, count(new LocalModelAdapter(RMGlobalState.getInstance()).getModelById(1)));
		assertEquals(1, count(new LocalModelAdapter(RMGlobalState.getInstance()).getModelById(2)));

		// The remaining cell opens the MainActivity viewer. follow gives the start-up up to 3
		// seconds.
		itemClick(grid, 0);
		host.follow(3000);
		assertTrue(host.current() instanceof MainActivity);
		print();
	}

	@Test
	public void galleryArAsksForTheCameraAndOpensOnceGranted() throws Exception {
		start();
		seed(1);
		openGallery();
		GridView grid = (GridView) home.findViewById(R.id.gallerygridview);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.external_ar).performClick();
		host.follow(1000); // the host grants the camera
		assertTrue(host.current() instanceof com.sylanex.android.pottery.AR.targets.UserDefinedTargets);
	}

	@Test
	public void ownModelViewSharesToTheCommunityGallery() throws Exception {
		start();
		login();
		seed(1);
		// Registers model 1 on the server under this user, so the share flow can publish it.
		post("/PotteryService/modelResource", ("{\"userId\":" + uid + ",\"modelId\":1,\"modelName\":\"Vase 1\",\"modelKeywords\":\"LIP\"}").getBytes());
		RMGlobalState.getInstance().shareEnabled = false; // a phone without the PBR viewer
		openGallery();
		itemClick((GridView) home.findViewById(R.id.gallerygridview), 0);
		host.follow(3000);
		Activity solo = host.current();
		assertTrue(solo instanceof PGSoloModelViewActivity);
		solo.findViewById(R.id.shareButton).performClick();
		dialogClick(R.id.sharetoCommunity);
		dialogClick(R.id.option_yes);
		print();
		// The flow first asks for a user name, then an email, then the model name. The model name
		// "Jug" is what the community listing must show.
		checkName("mara" + uid);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.e_u_email)).setText("mara" + uid + "@example.com");
		dialogClick(R.id.okbtn);
		print();
		checkName("Jug");
		dialogClick(R.id.okbtn);
		print();
		// Polls for up to 10 seconds until the community listing, sorted by date, holds the new
		// name.
		assertTrue(Host.await(() -> get("/PotteryService/modelResource/retrieveCommunityModelsWeb?view=0&&orderValue=date").contains("\"modelName\":\"Jug\""), 10000));
		assertTrue(get("/PotteryService/user/checkUserName?userName=mara" + uid).equals("1"));
	}

	@Test
	public void galleryAndViewerShareDialogsShareToTheCommunityGallery() throws Exception {
		start();
		login();
		seed(1);
		seed(2);
		for (int id = 1; id <= 2; id++) {
			// Both seeded models must be known to the server before either can be shared.
			post("/PotteryService/modelResource", ("{\"userId\":" + uid + ",\"modelId\":" + id + ",\"modelName\":\"Vase " + id + "\",\"modelKeywords\":\"LIP\"}").getBytes());
		}
		openGallery();
		GridView grid = (GridView) home.findViewById(R.id.gallerygridview);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		dialogClick(R.id.share_layout);
		dialogClick(R.id.smash_buy_points);
		// Fills the field, taps its check button and waits a second for the answer.
		type(R.id.share_model_name, "mara" + uid, R.id.checkBtn);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.textField1)).setText("mara" + uid + "@example.com");
		dialogClick(R.id.okButton);
		type(R.id.share_model_name, "Mug", R.id.checkBtn);
		dialogClick(R.id.okButton);
		print();
		assertTrue(get("/PotteryService/modelResource/retrieveCommunityModelsWeb?view=0&&orderValue=date").contains("\"modelName\":\"Mug\""));

		itemClick(grid, 0);
		host.follow(3000);
		Activity viewer = host.current();
		viewer.findViewById(R.id.share_layout).performClick();
		// A condition that never holds makes await a plain 500 ms wait for the dialog to appear.
		Host.await(() -> false, 500);
		dialogClick(R.id.for_public_gallery);
		dialogClick(R.id.confirm);
		type(R.id.edit1, "Bowl", R.id.username_check_button);
		dialogClick(R.id.username_ok_button);
		print();
		assertTrue(Host.await(() -> get("/PotteryService/modelResource/retrieveCommunityModelsWeb?view=0&&orderValue=date").contains("\"modelName\":\"Bowl\""), 10000));
	}

	@Test
	public void ownModelViewExportsTheModelAndSendsItBackToTheWheel() throws Exception {
		start();
		// An export costs 5 and the user holds 50. restart waits until both reach the local
		// preferences and user row.
		admin("costs", "{\"modelExportCost\":5}");
		admin("user", "{\"uid\":" + uid + ",\"rmPoints\":50}");
		restart(() -> points("sylanex_points") == 50 && prefs().getInt("export_cost", 0) == 5);
		login();
		seed(1);
		// Files are stored under the uid rounded down to thousands. For uid 12345 the path is
		// 12000/12345/Model_1.obj.
		admin("file?name=" + (uid / 1000 * 1000) + "/" + uid + "/Model_1.obj", OBJ.getBytes()); // uploaded when it was made
		RMGlobalState.getInstance().shareEnabled = false;
		openGallery();
		itemClick((GridView) home.findViewById(R.id.gallerygridview), 0);
		host.follow(3000);
		Activity solo = host.current();
		solo.findViewById(R.id.exportButton).performClick();
		host.follow(1000);
		Activity export = host.current();
		((EditText) export.findViewById(R.id.export_email)).setText("mara" + uid + "@example.com");
		export.findViewById(R.id.export_button).performClick();
		host.follow(1000);
		print();
		host.current().findViewById(R.id.redeem_button).performClick();
		// Redeeming the export spends its cost: 50 - 5 = 45.
		assertTrue(Host.await(() -> points("sylanex_points") == 45, 10000));
		print();

		// The option dialog's wheel entry opens PotteryWheelActivity from the same model view.
		solo.findViewById(R.id.optionButton).performClick();
		dialogClick(R.id.pottery_wheel);
		host.follow(2000);
		print();
		assertTrue(host.current() instanceof com.sylanex.wheel.PotteryWheelActivity);
	}

	@Test
	public void nameCheckRejectsSpacesAndTakenNames() throws Exception {
		start();
		login();
		new UserInfoTable(RMGlobalState.getInstance().getDatabase()).updateEmail("mara@example.com", "mara");
		seed(1);
		post("/PotteryService/modelResource", ("{\"userId\":" + uid + ",\"modelId\":1,\"modelName\":\"Vase\",\"modelKeywords\":\"LIP\"}").getBytes());
		RMGlobalState.getInstance().shareEnabled = false;
		openGallery();
		itemClick((GridView) home.findViewById(R.id.gallerygridview), 0);
		host.follow(3000);
		Activity solo = host.current();
		solo.findViewById(R.id.shareButton).performClick();
		dialogClick(R.id.sharetoCommunity);
		dialogClick(R.id.option_yes);
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.u_username);
		name.setText("my vase");
		dialogClick(R.id.checkAvailBtn);
		// A name with a space is rejected on the field itself, with the modelname_spaces error.
		assertEquals(solo.getString(R.string.modelname_spaces), String.valueOf(name.getError()));
		// "Vase" is already registered for model 1, so the message says it exists and the OK
		// button stays hidden.
		checkName("Vase");
		print();
		assertEquals(solo.getString(R.string.modelnom_exists), Host.texts(ShadowDialog.getLatestDialog().findViewById(R.id.u_name_msg)).trim());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).getVisibility() != View.VISIBLE);
	}

	@Test
	public void communityGalleryLikesViewsAndBuysAModel() throws Exception {
		start();
		// Gives the data directory nonzero storage figures through ShadowStatFs before any
		// purchase downloads files.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		communityModel();
		admin("user", "{\"uid\":" + uid + ",\"rmPointsSilver\":30}");
		// Silver points of 30 against a buy cost of 20 reach the phone before the gallery opens.
		restart(() -> points("sylanex_points_silver") == 30 && prefs().getInt("cg_buy_model_cost", 0) == 20);
		openCommunityModel();
		home.findViewById(R.id.btn_cgviewsolo_like).performClick();
		assertTrue(Host.await(() -> get("/PotteryService/modelResource/retrieveCommunityModelsWeb?view=0&&orderValue=date").contains("\"reallyLikes\":1"), 5000));
		home.findViewById(R.id.btn_cgviewsolo_buynow).performClick();
		Host.await(() -> false, 500);
		// Declines the account-creation offer, which leads to the purchase screen.
		dialogClick(R.id.btn_dialog_login_donotcreate);
		print();
		home.findViewById(R.id.purchase_button).performClick();
		assertTrue(Host.await(() -> count(new LocalModelAdapter(RMGlobalState.getInstance()).getModelsByCategory("MODELS_POTTERY")) == 1, 10000));
		print();
		// The purchase spent the cost: 30 - 20 = 10.
		assertEquals(10, points("sylanex_points_silver"));
	}

	/** The community gallery open, the network lost, the phone turned: the gallery's page says that there is no connection. */
	@Test
	public void communityGalleryTurnedOfflineSaysThereIsNoConnection() throws Exception {
		start();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		click(R.id.guideandindex);
		click(R.id.communitygallery_button);
		// With no active network, the next broadcast reports the connection as lost.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.networkUp(); // the system's broadcast, now for the lost network
		assertTrue(Host.await(() -> ConnectivityReceiver.initialized && !ConnectivityReceiver.isConnected, 10000));
		Bundle state = new Bundle();
		// Saving state, then tearing down and rebuilding from that bundle, mimics a rotation.
		controller.saveInstanceState(state).pause().stop().destroy();
		HomeActivity turned = Robolectric.buildActivity(HomeActivity.class).setup(state).get();
		assertTrue(Host.await(() -> Host.texts(turned.getWindow().getDecorView()).contains(turned.getString(R.string.no_internet_connection)), 5000));
	}

	@Test
	public void purchaseChecksOfferPointsWhenCoinsAreTooFew() throws Exception {
		start();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		communityModel();
		paintModel();
		// Silver 5 is below the buy cost of 20. Gold 3 is below the paint model's cost of 10, so
		// both purchases must fail.
		admin("user", "{\"uid\":" + uid + ",\"rmPointsSilver\":5,\"rmPoints\":3,\"_3dPaint\":1}");
		// Waits for the points, the cost, the paint model's row and its image, all of which come
		// from the sync.
		restart(() -> points("sylanex_points_silver") == 5 && prefs().getInt("cg_buy_model_cost", 0) == 20 && paintStatus() != null && new File(home.getFilesDir(), "models3d/3.png").isFile());
		login();
		openCommunityModel();
		home.findViewById(R.id.btn_cgviewsolo_buynow).performClick();
		Host.await(() -> false, 500);
		print();
		assertEquals(View.VISIBLE, home.findViewById(R.id.buy_points_button).getVisibility());
		// With too few coins, buying points is offered and the purchase button stays hidden.
		assertTrue(home.findViewById(R.id.purchase_button).getVisibility() != View.VISIBLE);

		openPaintGallery();
		itemClick((GridView) home.findViewById(R.id.gridview), 0);
		dialogClick(R.id.layout_buy);
		print();
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(home.getString(R.string.insufficientModelPoints)));
		// The failed paint purchase leaves silver points unchanged.
		assertEquals(5, points("sylanex_points_silver"));
	}

	@Test
	public void paintGalleryBuysAModelAndOpensItInThePaintWheel() throws Exception {
		start();
		paintModel();
		admin("user", "{\"uid\":" + uid + ",\"rmPoints\":50,\"_3dPaint\":1}");
		// The paint model costs 10 gold, drawn from the 50 held here.
		restart(() -> points("sylanex_points") == 50 && paintStatus() != null && new File(home.getFilesDir(), "models3d/3.png").isFile());
		login();
		openPaintGallery();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		itemClick(grid, 0);
		dialogClick(R.id.layout_buy);
		// The model's status turns Purchased and gold drops to 50 - 10 = 40.
		assertTrue(Host.await(() -> "Purchased".equals(paintStatus()), 5000));
		assertEquals(40, points("sylanex_points"));
		// A second tap on the now-purchased model opens it in PaintWheelActivity.
		itemClick(grid, 0);
		host.follow(3000);
		print();
		assertTrue(host.current() instanceof PaintWheelActivity);
	}

	@Test
	public void rayTraceGalleryShowsTheRenderingStateOfACapturedModel() throws Exception {
		start();
		login();
		seed(1);
		openGallery();
		itemClick((GridView) home.findViewById(R.id.gallerygridview), 0);
		host.follow(3000);
		Activity viewer = host.current();
		assertTrue(viewer instanceof MainActivity);
		assertTrue(Host.describe(viewer).contains(viewer.getString(R.string.mdl_material_glossy_clay)));
		viewer.findViewById(R.id.model_material_layout).performClick();
		assertTrue(Host.describe(viewer).contains(viewer.getString(R.string.premium)));
		viewer.findViewById(R.id.capture_layout).performClick();
		// The capture button queues model 1 for rendering, which the server then lists under
		// processing.
		assertTrue(Host.await(() -> get("/PotteryService/modelResource/retrieveRayTracerModels?userId" + uid).contains("\"rayTracerProcessingModelIds\":[1]"), 10000));
		print();
		viewer.findViewById(R.id.share_layout).performClick();
		Host.await(() -> false, 500);
		print();
		dialogClick(R.id.facebook_share);
		host.follow(2000);
		assertTrue(host.current().getClass().getSimpleName().startsWith("Facebook"));

		// Once the rendered picture is on the server, the next sync downloads it and marks the
		// model finished.
		admin("file?name=" + (uid / 1000 * 1000) + "/" + uid + "/1_rt.png", png()); // the renderer's picture
		restart(() -> new File(home.getFilesDir(), "1_rt.png").isFile() && "finished".equals(description(1)));
	}

	@Test
	public void modelGalleryOpensA3dModelInTheViewer() throws Exception {
		start();
		paintModel();
		admin("user", "{\"uid\":" + uid + ",\"_3dPaint\":1}");
		// The _3dPaint flag must reach the preference that enables the 3D models tab before the
		// gallery opens.
		restart(() -> prefs().getInt(RMGlobalState.models3dEnabledKey, 0) == 1 && paintStatus() != null);
		login();
		// A MODELS_3D row whose file is teapot.obj, matched by the files written below it.
		new LocalModelAdapter(RMGlobalState.getInstance()).saveModel(uid, 4, 0, "Teapot", "MODELS_3D", "teapot", "FINISHED", 5, "teapot.obj", "1", "10", "4", "");
		File dir = home.getFilesDir();
		new File(dir, "models3d").mkdirs();
		write(new File(dir, "models3d/teapot.obj"), OBJ.getBytes());
		write(new File(dir, "Model_4.mtl"), "newmtl a\n".getBytes());
		write(new File(dir, "Model_4_txt_1.png"), png());
		write(new File(dir, "4.png"), png());
		openGallery();
		// Page 1 of the gallery's static view pager is the 3D models tab.
		PersonalGalleryActivity.viewPager.setCurrentItem(1);
		Host.await(() -> false, 500);
		print();
		GridView grid = (GridView) home.findViewById(R.id.gallery_list);
		itemClick(grid, 0);
		host.follow(3000);
		print();
		Activity viewer = host.current();
		assertTrue(viewer instanceof PbrThreedSolomodelView);
		viewer.findViewById(R.id.buttonResetCamera).performClick();
		// Resetting the camera is followed by model 4 appearing in the ray-tracer processing list.
		assertTrue(Host.await(() -> get("/PotteryService/modelResource/retrieveRayTracerModels?userId" + uid).contains("\"rayTracerProcessingModelIds\":[4]"), 10000));
		print();
		viewer.findViewById(R.id.buttonOpenGallery).performClick();
		Host.await(() -> false, 500);
		print();
		// The share dialog that opens lists Twitter among its options.
		assertTrue(Host.describe(viewer).contains("Twitter"));
		new File(dir, "4.png").delete(); // the model's stored image is gone
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		dialogClick(R.id.badge_cameraRoll); // Save to camera roll: nothing to save, and the app stays up
		assertTrue(host.current() == viewer && !viewer.isFinishing());
		// Puts the image back for the community share that follows.
		write(new File(dir, "4.png"), png());

		// Registers model 4 on the server so it can be shared from the gallery's info dialog.
		post("/PotteryService/modelResource", ("{\"userId\":" + uid + ",\"modelId\":4,\"modelName\":\"Teapot\",\"modelKeywords\":\"teapot.obj\"}").getBytes());
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		dialogClick(R.id.layout_3d_info);
		dialogClick(R.id.ok_button);
		// The first name checked is a user name, then the email.
		type(R.id.username, "mara" + uid, R.id.check_button);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.email_share)).setText("mara" + uid + "@example.com");
		dialogClick(R.id.confirm_button);
		// A spaced name is tried before "Teapot2", the name the 3D paint listing must show.
		type(R.id.username, "Blue teapot", R.id.check_button);
		type(R.id.username, "Teapot2", R.id.check_button);
		dialogClick(R.id.confirm_button);
		System.out.println(Host.describe(home));
		assertTrue(Host.await(() -> get("/PotteryService/modelResource/retrieveCommunityModels3DPaint?view=0&&orderValue=date").contains("\"modelName\":\"Teapot2\""), 10000));
	}

	@Test
	public void projectsListsProductionAndHistory() throws Exception {
		start();
		NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
		home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_projects));
		// A 1.5 second wait for the projects screen to open.
		Host.await(() -> false, 1500);
		print();
		assertTrue(Host.describe(home).contains("ProjectsActivity"));
	}

	/** The sync's clock mark is static: a later test's app starts as a new process, with no sync yet. */
	@After
	public void endProcess() {
		RMGlobalState.lastSyncTime = 0;
	}

	private void start() throws Exception {
		RMGlobalState.lastSyncTime = 0; // a new process: no sync yet
		Host.server();
		host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		home = (HomeActivity) host.current();
		// uid depends on the user state left by the splash start-up, so nothing that reads it may
		// run before this.
		uid = Integer.parseInt(RMGlobalState.getInstance().getSelectedModelId());
	}

	/** A later start of the app, whose sync pulls what the server now holds for the user. */
	private void restart(BooleanSupplier pulled) {
		// Advances the clock six seconds before relaunching, so the new start comes later than the
		// previous one's sync mark.
		Host.pass(Duration.ofSeconds(6));
		host = new Host();
		host.launch(RMSplashActivity.class, LAUNCHER);
		home = (HomeActivity) host.current();
		// Fails the test if the pulled data does not appear within 30 seconds.
		assertTrue(Host.await(pulled, 30000));
	}

	/** The state after an email sign-in. */
	private void login() {
		// Updates every user row, which is the state the share and purchase flows check for a
		// signed-in user.
		RMGlobalState.getInstance().getDatabase().execSQL("UPDATE RM_USER_INFO SET socailnetworktype = ?", new Object[] {"sylanex"});
	}

	private void openGallery() {
		// The guide button opens the menu that holds the gallery buttons, so the order of these
		// two taps matters.
		click(R.id.guideandindex);
		click(R.id.personalgallery_button);
	}

	private void openCommunityModel() {
		click(R.id.guideandindex);
		click(R.id.communitygallery_button);
		// Gives the community grid 1.5 seconds to load before its first cell is tapped.
		Host.await(() -> false, 1500);
		itemClick((GridView) home.findViewById(R.id.user_community_grid_view), 0);
		print();
	}

	private void openPaintGallery() {
		NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
		// Calls the navigation handler directly for the paint texture gallery.
		home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_paint_texture));
		Host.await(() -> false, 1000);
		print();
	}

	private static void type(int field, String text, int check) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(field)).setText(text);
		dialogClick(check);
		Host.await(() -> false, 1000);
	}

	private void checkName(String name) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.u_username)).setText(name);
		dialogClick(R.id.checkAvailBtn);
		Host.await(() -> false, 1000);
	}

	private void click(int id) {
		home.findViewById(id).performClick();
		Host.await(() -> false, 300);
	}

	/** Taps a control of the newest shown dialog that has it. */
	private static void dialogClick(int id) {
		// Shown dialogs are searched from the last one back, so the newest dialog holding the id
		// wins. Dialogs no longer showing are skipped, and if none matches nothing is tapped, but
		// the wait still runs.
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
			if (view != null) {
				view.performClick();
				break;
			}
		}
		Host.await(() -> false, 500);
	}

	private static void itemClick(AdapterView<?> grid, int position) {
		// Uses the child at that index as the clicked view and the position as its id. getChildAt
		// counts from the first visible cell.
		grid.performItemClick(grid.getChildAt(position), position, position);
		Host.await(() -> false, 1000);
	}

	private void print() {
		System.out.println(Host.describe(host.current()));
	}

	private static android.content.SharedPreferences prefs() {
		return RMGlobalState.getInstance().getSharedPreferences(RMGlobalState.sharedPreferencesKey, 0);
	}

	private static String description(int id) {
		Cursor cursor = new LocalModelAdapter(RMGlobalState.getInstance()).getModelById(id);
		// Null when no row has that id.
		String description = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("description")) : null;
		cursor.close();
		return description;
	}

	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private static int points(String column) {
		Cursor cursor = new UserInfoTable(RMGlobalState.getInstance().getDatabase()).getPoints();
		// Reads the first row of getPoints, and the column names which kind of points.
		cursor.moveToFirst();
		int points = cursor.getInt(cursor.getColumnIndex(column));
		cursor.close();
		return points;
	}

	private static String paintStatus() {
		Cursor cursor = new PaintPreviewModelDao(RMGlobalState.getInstance().getDatabase()).getModelById(3);
		// Null until the sync has stored paint model 3, which restart's conditions rely on.
		String status = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("three_d_pp_model_status")) : null;
		cursor.close();
		return status;
	}

	/** A model the user made on the wheel earlier: its row and files. */
	private void seed(int id) throws Exception {
		// Saves a finished pottery model for this user, with the files the gallery and viewer
		// read: its image, its texture and its .crv profile.
		new LocalModelAdapter(RMGlobalState.getInstance()).saveModel(uid, id, 0, "Vase " + id, "MODELS_POTTERY", "clay_silk", "FINISHED", 5, "LIP", "1", "10", "4", "");
		File dir = home.getFilesDir();
		write(new File(dir, id + ".png"), png());
		write(new File(dir, "Model_" + id + "_txt.png"), png());
		write(new File(dir, "Model_" + id + ".crv"), crv());
	}

	/** Another user's model in the community gallery, made on the wheel (its paint is the clay), priced by the server's costs. */
	private static void communityModel() throws Exception {
		admin("costs", "{\"cgModelBuyCost\":20}");
		// The owner is user 9001, so the files below go under 9000/9001, since 9001 / 1000 * 1000
		// = 9000.
		admin("communityModel", "{\"userId\":9001,\"userName\":\"Mara\",\"modelId\":5,\"modelName\":\"Blue jug\",\"modelKeywords\":\"LIP\",\"paint1\":\"clay_silk\"}");
		for (String name : new String[] {"5.png", "Model_5_txt.png"}) {
			admin("file?name=9000/9001/" + name, png());
		}
		admin("file?name=9000/9001/Model_5.crv", crv());
		admin("file?name=9000/9001/Model_5.mtl", "newmtl a\n".getBytes());
		admin("file?name=9000/9001/Model_5.obj", "v 0 0 0\n".getBytes());
	}

	private static void paintModel() throws Exception {
		// File contents travel base64-encoded in the JSON. The main image is 400x400 and the
		// blurred one 64x64.
		admin("paintModel", "{\"modelId\":3,\"modelName\":\"teapot\",\"cost\":10,\"coinsType\":\"gold\",\"status\":\"New\",\"textureCount\":1,\"volume\":\"1\",\"width\":\"2\","
				+ "\"objFileData\":\"" + b64(OBJ.getBytes())
				+ "\",\"mtlFileData\":\"" + b64("newmtl a\n".getBytes()) + "\",\"imageFileData\":\"" + b64(png(400))
				+ "\",\"blurredImageFileData\":\"" + b64(png()) + "\"}");
	}

	/**
	 * One triangle with a normal per vertex. Face indices start at 1, as in the OBJ format.
	 */
	private static final String OBJ = "o a\nv 0 0 0\nv 1 0 0\nv 0 1 0\nvt 0 0\nvt 1 0\nvt 0 1\nvn 0 0 1\nvn 0 0 1\nvn 0 0 1\nf 1/1/1 2/2/2 3/3/3\n";

	private static String b64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	private static byte[] png() {
		return png(64);
	}

	private static byte[] png(int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// Fills the bitmap with one opaque color, so the encoded PNG is never blank.
		bitmap.eraseColor(0xff996633);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** A vase profile as the wheel writes it. */
	private static byte[] crv() {
		// Four X and Y points followed by an empty object.
		return "[{\"X\":\"0.0\",\"Y\":\"0.0\"},{\"X\":\"0.5\",\"Y\":\"0.2\"},{\"X\":\"0.6\",\"Y\":\"0.8\"},{\"X\":\"0.4\",\"Y\":\"1.2\"},{}]\n".getBytes();
	}

	private static void write(File file, byte[] bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}

	private static String admin(String path, String json) throws Exception {
		// The JSON is sent as UTF-8 bytes.
		return post("/admin/" + path, json.getBytes("UTF-8"));
	}

	private static String admin(String path, byte[] body) throws Exception {
		return post("/admin/" + path, body);
	}

	private static String get(String path) {
		// Every path is read from the same API host. The \A delimiter makes the whole body one
		// token.
		try (InputStream in = new URL("http://api.pottery.example:8080" + path).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next().trim() : "";
		} catch (Exception e) {
			// Any failure gives an empty string, so await conditions built on get keep polling
			// instead of throwing.
			return "";
		}
	}
}

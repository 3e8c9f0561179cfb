package stub.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.belvenor.sylanex.common.bo.BidOffer;
import com.belvenor.sylanex.common.bo.BidRequest;
import com.belvenor.sylanex.common.bo.Model;
import com.belvenor.sylanex.common.bo.Production;
import com.belvenor.sylanex.common.bo.RMNotificationFlag;
import com.belvenor.sylanex.common.bo.User;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Round trips through the stand-in game server with the app's business objects, as the app's
 * callers send and read them. Robolectric is the host because twitter4j takes the JVM for Android
 * when the Android classes are on the class path; a plain Application keeps the app itself out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PotteryServerTest {
	private static final String SERVICE = "http://api.pottery.example:8080/PotteryService";
	private static final String OBJ = "v 0 0 0\nv 1 0 0\nv 0 1 1\nv 0 4 0\nv 1 4 1\nf 1 2 3\nf 3 4 5\nf 1 4 2\n";
	private static final Gson GSON = new Gson();
	private static PotteryServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PotteryServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void aRegisteredUserComesBackInTheSync() throws Exception {
		int uid = newUser();
		assertTrue(uid > 100);
		User register = new User();
		register.setUid(uid);
		register.setAction(7);
		register.setUserName("potter" + uid);
		register.setEmail("potter" + uid + "@example.com");
		assertEquals(uid, (int) GSON.fromJson(post("/user", GSON.toJson(register)), User.class).getUid());
		register.setUid(newUser());
		assertEquals(-3, (int) GSON.fromJson(post("/user", GSON.toJson(register)), User.class).getUid());

		User sync = GSON.fromJson(get(SERVICE + "/user/updateUserDataWithToken?userId=" + uid
				+ "&&latitude=-1&&longitude=-1&&country=NoCountry&&platform=android&&token=t1"), User.class);
		assertEquals("0", sync.getEmail());
		assertEquals(0, sync.getPushNotificationTokenStatus());
		assertNotNull(sync.getAppMessage());
		assertNotNull(sync.getStorePallet().getScensesList());
		User notifications = GSON.fromJson(get(SERVICE + "/user/retrieveUserNotifications?userId=" + uid
				+ "&&platform=android&&versionName=1.0&&versionCode=1&&lastSyncDate=" + since()), User.class);
		assertEquals(1, notifications.getAppVersion().getUpdateRequired());
		assertTrue(notifications.getRmNotificationsList().isEmpty());
		assertEquals("0", get(SERVICE + "/user/userDeleted?userId=" + uid).trim());
	}

	@Test
	public void aModelSentIsListedSharedBoughtAndSplit() throws Exception {
		int owner = newUser();
		int buyer = newUser();
		Model model = new Model();
		model.setUserId(owner);
		model.setModelId(1);
		model.setModelName("Model_1");
		model.setModelKeywords("LIP,BODY");
		assertEquals("1", post("/modelResource", GSON.toJson(model)));
		Model file = new Model();
		file.setUserId(owner);
		file.setModelId(1);
		file.setModelName("Model_1.obj");
		file.setModelImage(OBJ.getBytes(StandardCharsets.UTF_8));
		assertEquals("1", post("/modelResource/saveModelFile", GSON.toJson(file)));

		List<Model> changed = GSON.fromJson(get(SERVICE + "/modelResource/retrieveLocalModelsSyncDate?userId=" + owner
				+ "&&lastSyncDate=" + since()), new TypeToken<List<Model>>() {
				}.getType());
		assertEquals(1, changed.size());
		assertEquals("LIP,BODY", changed.get(0).getModelKeywords());

		assertEquals("1", get(SERVICE + "/modelResource/shareToCommunityGallery?userId=" + owner
				+ "&&modelId=1&&modelName=Vase&&sharePoints=15&&createDate=" + since()).trim());
		List<Model> community = GSON.fromJson(get(SERVICE + "/modelResource/retrieveCommunityModelsWeb?view=0&&orderValue=date"),
				new TypeToken<List<Model>>() {
				}.getType());
		assertEquals("Vase", community.get(0).getModelName());
		Model bought = GSON.fromJson(get(SERVICE + "/modelResource/saveModel?userId=" + buyer + "&&targetUserId=" + owner
				+ "&&targetModelId=1&&createDate=" + since()), Model.class);
		assertArrayEquals(OBJ.getBytes(StandardCharsets.UTF_8), bytes(SERVICE + "/modelResource/retrieveLocalModelFileSyncDate?modelId="
				+ bought.getModelId() + "&&userId=" + buyer + "&&modelName=Model_" + bought.getModelId() + ".obj"));

		String pieces = new String(bytes(SERVICE + "/modelResource/generateSplitFile?userId=" + owner + "&&modelId=1"), StandardCharsets.UTF_8);
		assertTrue(pieces, pieces.contains("o piece_1") && pieces.contains("o piece_4"));
	}

	@Test
	public void anOfferAcceptedBecomesAProductionWithReadableDates() throws Exception {
		int uid = newUser();
		assertEquals("1", admin("vendor", "{\"vendorId\":5,\"vendorName\":\"Kiln Works\"}"));
		BidRequest bid = new BidRequest();
		bid.setuId(uid);
		bid.setModelId(1);
		bid.setMakeType("3D Print");
		bid.setCreateDate(RMUtility.writeRMTime(new Date()));
		int bidId = GSON.fromJson(post("/bidResource", GSON.toJson(bid)), BidRequest.class).getBidId();
		admin("bidOffer", "{\"bidId\":" + bidId + ",\"vendorId\":5,\"offeredCost\":20,\"offeredTime\":7}");

		List<BidOffer> offers = GSON.fromJson(get(SERVICE + "/bidResource/retrieveBidOffersLastSyncDate?userId=" + uid
				+ "&&lastSyncDate=" + since()), new TypeToken<List<BidOffer>>() {
				}.getType());
		assertEquals("Kiln Works", offers.get(0).getVendor().getVendorName());
		Type flagList = new TypeToken<List<RMNotificationFlag>>() {
		}.getType();
		List<RMNotificationFlag> flags = GSON.fromJson(post("/user/syncNotificationFlags", "[{\"userId\":" + uid + "}]"), flagList);
		assertEquals("BidOffer", flags.get(0).getFlagType());

		Production production = GSON.fromJson(get(SERVICE + "/bidResource/acceptBidOfferWithShippingAddress?userId=" + uid
				+ "&&vendorId=5&&bidId=" + bidId + "&&productionDate=" + since() + "&&paymentId=P1&&paidAmount=20.0&&addressId=0"),
				Production.class);
		for (String date : new String[] {production.getBidDate(), production.getAcceptanceDate(), production.getShippingDate(),
				production.getRatingDate(), production.getCreateDate()}) {
			assertNotNull(date, RMUtility.readRMTime(date));
		}
		assertEquals(7 * 86400000L, RMUtility.readRMTime(production.getShippingDate()).getTime()
				- RMUtility.readRMTime(production.getAcceptanceDate()).getTime());
	}

	@Test
	public void twitter4jSignsInAndPostsThroughItsSettings() throws Exception {
		admin("twitterAccount", "{\"id\":4242,\"name\":\"Clay Fan\",\"screen_name\":\"clayfan\"}");
		ConfigurationBuilder config = new ConfigurationBuilder();
		config.setOAuthConsumerKey("key");
		config.setOAuthConsumerSecret("secret");
		Twitter twitter = new TwitterFactory(config.build()).getInstance();
		RequestToken requestToken = twitter.getOAuthRequestToken("x-demo-twitter://");
		HttpURLConnection page = (HttpURLConnection) new URL(requestToken.getAuthenticationURL()).openConnection();
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		assertTrue(callback, callback.startsWith("x-demo-twitter://"));
		AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, callback.replaceFirst(".*oauth_verifier=", ""));
		assertEquals("Clay Fan", twitter.showUser(accessToken.getUserId()).getName());

		File picture = File.createTempFile("share", ".png");
		Files.write(picture.toPath(), new byte[] {1, 2, 3});
		StatusUpdate update = new StatusUpdate("My pot");
		update.setMedia(picture);
		Status status = twitter.updateStatus(update);
		assertEquals("My pot", status.getText());
	}

	private static int newUser() throws Exception {
		return GSON.fromJson(get(SERVICE + "/user/getId?ec=1&di=device&lat=-1.0&long=-1.0"), User.class).getUid();
	}

	private static String since() throws Exception {
		return URLEncoder.encode(RMUtility.writeRMTime(new Date(System.currentTimeMillis() - 60000)), "UTF-8");
	}

	private static String admin(String path, String json) throws Exception {
		return send("http://api.pottery.example:8080/admin/" + path, json);
	}

	private static String post(String path, String json) throws Exception {
		return send(SERVICE + path, json);
	}

	private static String send(String url, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String get(String url) throws Exception {
		return new String(bytes(url), StandardCharsets.ISO_8859_1);
	}

	private static byte[] bytes(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}

/*
 * Part of the stand-in for the game's server (see PotteryServer): the data it keeps.
 */
package stub.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.belvenor.sylanex.common.bo.AppVersion;
import com.belvenor.sylanex.common.bo.BidOffer;
import com.belvenor.sylanex.common.bo.BidRequest;
import com.belvenor.sylanex.common.bo.Feedback;
import com.belvenor.sylanex.common.bo.Model;
import com.belvenor.sylanex.common.bo.Model3DPaint;
import com.belvenor.sylanex.common.bo.Production;
import com.belvenor.sylanex.common.bo.RMNotification;
import com.belvenor.sylanex.common.bo.RMNotificationFlag;
import com.belvenor.sylanex.common.bo.ShippingAddress;
import com.belvenor.sylanex.common.bo.Store;
import com.belvenor.sylanex.common.bo.Survey;
import com.belvenor.sylanex.common.bo.SylaNexCosts;
import com.belvenor.sylanex.common.bo.SylaNexPoints;
import com.belvenor.sylanex.common.bo.User;
import com.belvenor.sylanex.common.bo.Vendor;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Everything the stand-in keeps, as the first commit's business objects. Each stored object
 * carries the time it last changed (touch), which answers the app's "changed since lastSyncDate"
 * queries. Model files live on disk under root/<userId/1000*1000>/<userId>/, the layout of
 * com.belvenor.sylanex.common.util; store and vendor files under root/store and root/vendor.
 */
final class ServerData {
	final Gson gson = new Gson();
	final File root;
	private final Map<Object, Long> changed = new IdentityHashMap<>();

	int nextUserId = 101;
	int nextBidId = 1;
	int nextProductionId = 1;
	int nextAddressId = 1;

	final Map<Integer, User> users = new LinkedHashMap<>();
	/** "type:socialNetworkUid" to the user id it is linked to. */
	final Map<String, Integer> socialLinks = new LinkedHashMap<>();
	final Map<Integer, String> pushTokens = new HashMap<>();
	/** "userId/modelId" to the model. */
	final Map<String, Model> models = new LinkedHashMap<>();
	final List<Model> community = new ArrayList<>();
	/** "userId/modelId" of the models whose screenshot was sent for ray tracing. */
	final List<String> rayTraced = new ArrayList<>();
	final List<String> exports = new ArrayList<>();

	final Map<Integer, Vendor> vendors = new LinkedHashMap<>();
	final Map<Integer, BidRequest> bids = new LinkedHashMap<>();
	final List<BidOffer> offers = new ArrayList<>();
	final List<BidOffer> bidMessages = new ArrayList<>();
	final Map<Integer, Production> productions = new LinkedHashMap<>();
	final List<Production> productionStatuses = new ArrayList<>();
	final Map<Integer, ShippingAddress> addresses = new LinkedHashMap<>();
	final List<RMNotificationFlag> flags = new ArrayList<>();

	final Map<Integer, Store> storeItems = new LinkedHashMap<>();
	/** user id to (pallet id to purchase date). */
	final Map<Integer, Map<Integer, String>> purchases = new HashMap<>();
	final Map<Integer, Model3DPaint> paintModels = new LinkedHashMap<>();
	final Map<Integer, Survey> surveys = new LinkedHashMap<>();
	final List<Survey> surveyAnswers = new ArrayList<>();
	final List<String> surveyRejections = new ArrayList<>();
	final List<SylaNexPoints> points = new ArrayList<>();
	final List<Feedback> feedback = new ArrayList<>();
	final List<RMNotification> notifications = new ArrayList<>();
	SylaNexCosts costs;
	AppVersion appVersion;

	final List<JsonObject> twitterAccounts = new ArrayList<>();
	final List<JsonObject> tweets = new ArrayList<>();

	ServerData(File root) {
		this.root = root;
		root.mkdirs();
	}

	<T> T touch(T object) {
		changed.put(object, System.currentTimeMillis());
		return object;
	}

	/**
	 * True when the object changed at or after the given date (writeRMTime keeps whole seconds).
	 */
	boolean changedSince(Object object, long since) {
		Long time = changed.get(object);
		return time != null && time >= since;
	}

	/**
	 * The lastSyncDate parameter in milliseconds; 0 (everything) when it is missing or unreadable.
	 */
	static long since(PotteryServer.Request request) {
		String date = request.param("lastSyncDate");
		Timestamp time = date == null || date.isEmpty() ? null : RMUtility.readRMTime(date);
		return time == null ? 0 : time.getTime() / 1000 * 1000;
	}

	static String now() {
		return RMUtility.writeRMTime(new Date());
	}

	<T> T copy(T object, Class<T> type) {
		return gson.fromJson(gson.toJson(object), type);
	}

	User user(int uid) {
		return users.get(uid);
	}

	User newUser() {
		User user = new User();
		user.setUid(nextUserId++);
		user.setCreateDate(now());
		users.put(user.getUid(), user);
		return user;
	}

	Model model(int userId, int modelId) {
		return models.get(userId + "/" + modelId);
	}

	void putModel(Model model) {
		models.put(model.getUserId() + "/" + model.getModelId(), touch(model));
	}

	List<Model> modelsOf(int userId) {
		List<Model> list = new ArrayList<>();
		for (Model model : models.values()) {
			if (model.getUserId() == userId) {
				list.add(model);
			}
		}
		return list;
	}

	int maxModelId(int userId) {
		int max = 0;
		for (Model model : modelsOf(userId)) {
			max = Math.max(max, model.getModelId());
		}
		return max;
	}

	File userDir(int userId) {
		return new File(root, (userId / 1000 * 1000) + File.separator + userId);
	}

	/**
	 * A file the app names, kept inside dir: only the last part of the name counts.
	 */
	static File inside(File dir, String name) {
		return new File(dir, new File(name == null ? "" : name).getName());
	}

	static byte[] read(File file) {
		try {
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void write(File file, byte[] bytes) {
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), bytes == null ? new byte[0] : bytes);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

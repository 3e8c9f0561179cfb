/*
 * Part of the stand-in for the game's server (see PotteryServer): /admin/..., the stand-in's own
 * paths through which a run (or its data file) makes what other parties would have made: other
 * users and their community models, vendors with their offers, messages and production updates,
 * the store's catalogue and files, 3D paint models, surveys, notifications, the price list, the
 * latest app version and Twitter accounts. Each takes the business object as JSON in the body;
 * admin/file takes raw bytes.
 */
package stub.server;

import java.io.File;
import java.io.IOException;

import com.belvenor.sylanex.common.bo.AppVersion;
import com.belvenor.sylanex.common.bo.BidOffer;
import com.belvenor.sylanex.common.bo.Model;
import com.belvenor.sylanex.common.bo.Model3DPaint;
import com.belvenor.sylanex.common.bo.Production;
import com.belvenor.sylanex.common.bo.RMNotification;
import com.belvenor.sylanex.common.bo.Store;
import com.belvenor.sylanex.common.bo.Survey;
import com.belvenor.sylanex.common.bo.SylaNexCosts;
import com.belvenor.sylanex.common.bo.User;
import com.belvenor.sylanex.common.bo.Vendor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stub.server.PotteryServer.Reply;
import stub.server.PotteryServer.Request;

final class AdminResource {
	private final ServerData data;
	private final BidResource bids;

	AdminResource(ServerData data, BidResource bids) {
		this.data = data;
		this.bids = bids;
	}

	Reply handle(String operation, Request request) {
		if (!"POST".equals(request.method)) {
			return Reply.status(405);
		}
		switch (operation) {
			case "user":
				return Reply.json(data.gson.toJson(user(JsonParser.parseString(request.text()).getAsJsonObject())));
			case "vendor": {
				Vendor vendor = data.gson.fromJson(request.text(), Vendor.class);
				if (vendor.getVendorPicture() != null) {
					ServerData.write(new File(data.root, "vendor" + File.separator + vendor.getVendorId() + ".png"), vendor.getVendorPicture());
				}
				data.vendors.put(vendor.getVendorId(), vendor);
				return Reply.text("1");
			}
			case "bidOffer":
				return bids.vendorOffer(data.gson.fromJson(request.text(), BidOffer.class));
			case "bidMessage":
				return bids.vendorMessage(data.gson.fromJson(request.text(), BidOffer.class));
			case "productionStatus":
				return bids.vendorStatus(data.gson.fromJson(request.text(), Production.class));
			case "communityModel": {
				// Another user's model, shared to the community gallery; its files go in with admin/file.
				Model model = data.gson.fromJson(request.text(), Model.class);
				JsonObject owner = new JsonObject();
				owner.addProperty("uid", model.getUserId());
				owner.addProperty("userName", model.getUserName());
				user(owner);
				model.setModelImage(null);
				if (model.getCreateDate() == null) {
					model.setCreateDate(ServerData.now());
				}
				data.putModel(model);
				data.community.removeIf(entry -> entry.getUserId() == model.getUserId() && entry.getModelId() == model.getModelId());
				data.community.add(data.touch(data.copy(model, Model.class)));
				return Reply.text("1");
			}
			case "file":
				return file(request.param("name"), request.body);
			case "storeItem": {
				Store item = data.gson.fromJson(request.text(), Store.class);
				data.storeItems.put(item.getPalletId(), item);
				return Reply.text("1");
			}
			case "paintModel": {
				Model3DPaint model = data.gson.fromJson(request.text(), Model3DPaint.class);
				data.paintModels.put(model.getModelId(), model);
				return Reply.text("1");
			}
			case "survey": {
				Survey survey = data.gson.fromJson(request.text(), Survey.class);
				data.surveys.put(survey.getSurveyId(), survey);
				return Reply.text("1");
			}
			case "notification": {
				// userId 0 speaks to every user.
				RMNotification notification = data.gson.fromJson(request.text(), RMNotification.class);
				if (notification.getMsgId() == 0) {
					notification.setMsgId(data.notifications.size() + 1);
				}
				notification.setCreateDate(ServerData.now());
				data.notifications.add(data.touch(notification));
				return Reply.text("1");
			}
			case "costs":
				data.costs = data.gson.fromJson(request.text(), SylaNexCosts.class);
				return Reply.text("1");
			case "appVersion":
				data.appVersion = data.gson.fromJson(request.text(), AppVersion.class);
				return Reply.text("1");
			case "twitterAccount":
				data.twitterAccounts.add(TwitterResource.account(JsonParser.parseString(request.text()).getAsJsonObject()));
				return Reply.text("1");
			default:
				return Reply.status(404);
		}
	}

	/**
	 * Makes a user, or changes the fields given of an existing one (points, feature flags, names).
	 */
	private User user(JsonObject sent) {
		JsonElement uid = sent.get("uid");
		User user = uid == null || uid.isJsonNull() ? data.newUser() : data.user(uid.getAsInt());
		if (user == null) {
			user = new User();
			user.setUid(uid.getAsInt());
			user.setCreateDate(ServerData.now());
			data.nextUserId = Math.max(data.nextUserId, uid.getAsInt() + 1);
		}
		JsonObject merged = data.gson.toJsonTree(user).getAsJsonObject();
		for (String key : sent.keySet()) {
			merged.add(key, sent.get(key));
		}
		User result = data.gson.fromJson(merged, User.class);
		data.users.put(result.getUid(), result);
		return result;
	}

	/**
	 * Stores a file under the stand-in's folder: name is a path inside it, such as
	 * "0/7/Model_42.obj" (a model file of user 7), "store/pattern/3_1.png" or "vendor/5.png".
	 */
	private Reply file(String name, byte[] bytes) {
		try {
			File file = new File(data.root, name == null ? "" : name).getCanonicalFile();
			if (name == null || !file.getPath().startsWith(data.root.getCanonicalPath() + File.separator)) {
				return Reply.status(400);
			}
			ServerData.write(file, bytes);
			return Reply.text("1");
		} catch (IOException e) {
			return Reply.status(400);
		}
	}
}

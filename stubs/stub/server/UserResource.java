/*
 * Part of the stand-in for the game's server (see PotteryServer): /PotteryService/user/...
 */
package stub.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.belvenor.sylanex.common.bo.AppMessage;
import com.belvenor.sylanex.common.bo.AppVersion;
import com.belvenor.sylanex.common.bo.Model;
import com.belvenor.sylanex.common.bo.RMNotification;
import com.belvenor.sylanex.common.bo.RMNotificationFlag;
import com.belvenor.sylanex.common.bo.ShippingAddress;
import com.belvenor.sylanex.common.bo.SocialNetwork;
import com.belvenor.sylanex.common.bo.User;
import com.google.gson.reflect.TypeToken;

import stub.server.PotteryServer.Reply;
import stub.server.PotteryServer.Request;

final class UserResource {
	private final ServerData data;

	UserResource(ServerData data) {
		this.data = data;
	}

	Reply handle(String operation, Request request) {
		User user = data.user(request.intParam(request.param("uid") != null ? "uid" : "userId"));
		switch (operation) {
			case "getId": {
				// A new anonymous user for each device registration.
				User created = data.newUser();
				created.setDevice(request.param("di"));
				created.setLatitude(request.param("lat"));
				created.setLongitude(request.param("long"));
				User reply = new User();
				reply.setUid(created.getUid());
				return Reply.json(data.gson.toJson(reply));
			}
			case "userDeleted":
				// 1 when the server holds no such user, 0 while it exists.
				return Reply.text(user == null ? "1" : "0");
			case "":
				return update(data.gson.fromJson(request.text(), User.class));
			case "checkUserName":
				return Reply.text(owner(request.param("userName")) == null ? "0" : "1");
			case "updateEmail":
				return updateEmail(user, request.param("email"), request.param("userName"));
			case "updateSocialNetworkUser":
				return social(data.gson.fromJson(request.text(), User.class));
			case "updateUserDataWithToken":
				return userData(user, request);
			case "retrieveUserNotifications":
				return notifications(user, request);
			case "syncNotificationFlags":
				return flags(request);
			case "retrieveShippingAddressesLastSyncDate": {
				List<ShippingAddress> list = new ArrayList<>();
				long since = ServerData.since(request);
				for (ShippingAddress address : data.addresses.values()) {
					if (address.getUserId() == request.intParam("userId") && data.changedSince(address, since)) {
						list.add(address);
					}
				}
				return Reply.json(data.gson.toJson(list));
			}
			case "updateShippingAddress":
				return address(data.gson.fromJson(request.text(), ShippingAddress.class));
			case "insertPushNotificationsData":
				if (user == null) {
					return Reply.text("0");
				}
				data.pushTokens.put(user.getUid(), request.param("token"));
				return Reply.text("1");
			case "updateAdsStatus": {
				// The ads are bought with gold coins, as DisableAdsActivity counts them; too few is refused.
				int cost = data.costs == null ? 0 : data.costs.getAdsDisableCost();
				if (user == null || user.getRmPoints() < cost) {
					return Reply.text("0");
				}
				user.setRmPoints(user.getRmPoints() - cost);
				// 2 means ads are no longer shown (DisableAdsActivity stores the same value).
				user.setAdsStatus(2);
				user.setAdsStatusUpdateDate(request.param("adsStatusUpdateDate"));
				return Reply.text("1");
			}
			case "getNextVideoTime":
				// The stand-in makes no one wait between reward videos.
				return Reply.text("0");
			default:
				return Reply.status(404);
		}
	}

	/**
	 * POST /user: action 7 registers the anonymous user as an account, 3 changes the password, 6
	 * the profile names. A taken user name answers uid -3.
	 */
	private Reply update(User sent) {
		User user = sent == null || sent.getUid() == null ? null : data.user(sent.getUid());
		if (user == null) {
			// uid 0: no such user (the app reads the uid of any reply).
			User unknown = new User();
			unknown.setUid(0);
			return Reply.json(data.gson.toJson(unknown));
		}
		switch (sent.getAction()) {
			case 7: {
				User holder = owner(sent.getUserName());
				if (holder != null && holder != user) {
					User taken = new User();
					taken.setUid(-3);
					return Reply.json(data.gson.toJson(taken));
				}
				user.setUserName(sent.getUserName());
				user.setEmail(sent.getEmail());
				user.setPassword(sent.getPassword());
				user.setFname(sent.getFname());
				user.setLname(sent.getLname());
				user.setSocialNetworkType(sent.getSocialNetworkType());
				break;
			}
			case 3:
				user.setPassword(sent.getPassword());
				break;
			case 6:
				user.setFname(sent.getFname());
				user.setLname(sent.getLname());
				break;
			default:
				break;
		}
		user.setUpdateDate(ServerData.now());
		return Reply.json(data.gson.toJson(account(user)));
	}

	private User owner(String userName) {
		for (User user : data.users.values()) {
			if (userName != null && userName.equalsIgnoreCase(user.getUserName())) {
				return user;
			}
		}
		return null;
	}

	/**
	 * 1 when stored; 0 when the email or the user name belongs to another user.
	 */
	private Reply updateEmail(User user, String email, String userName) {
		if (user == null) {
			return Reply.text("0");
		}
		for (User other : data.users.values()) {
			if (other != user && email != null && email.equalsIgnoreCase(other.getEmail())) {
				return Reply.text("0");
			}
		}
		User holder = owner(userName);
		if (holder != null && holder != user) {
			return Reply.text("0");
		}
		user.setEmail(email);
		if (userName != null && !userName.isEmpty() && !"null".equals(userName)) {
			user.setUserName(userName);
		}
		return Reply.text("1");
	}

	/**
	 * A social sign-in: an account already linked to that network id answers as itself (so the
	 * app switches to it); otherwise the network id is linked to the sending user.
	 */
	private Reply social(User sent) {
		if (sent == null || sent.getSocialNetworkUid() == null) {
			return Reply.text("");
		}
		String key = sent.getSocialNetworkType() + ":" + sent.getSocialNetworkUid();
		Integer linked = data.socialLinks.get(key);
		User user = linked != null ? data.user(linked) : sent.getUid() == null ? null : data.user(sent.getUid());
		if (user == null) {
			return Reply.text("");
		}
		if (linked == null) {
			data.socialLinks.put(key, user.getUid());
			if (sent.getFname() != null) {
				user.setFname(sent.getFname());
				user.setLname(sent.getLname());
			}
			if (user.getEmail() == null) {
				user.setEmail(sent.getEmail());
			}
			user.setSocialNetworkType(sent.getSocialNetworkType());
			user.setSocialNetworkUid(sent.getSocialNetworkUid());
		}
		return Reply.json(data.gson.toJson(account(user)));
	}

	/**
	 * The user as the app reads it after sign-in: the stored fields, its highest model id and its
	 * social network links.
	 */
	User account(User user) {
		User reply = data.copy(user, User.class);
		reply.setPassword(null);
		reply.setMaxModelId(data.maxModelId(user.getUid()));
		List<SocialNetwork> networks = new ArrayList<>();
		for (Map.Entry<String, Integer> link : data.socialLinks.entrySet()) {
			if (link.getValue().equals(user.getUid())) {
				SocialNetwork network = new SocialNetwork();
				network.setuId(user.getUid());
				network.setSocialNetworkType(link.getKey().substring(0, link.getKey().indexOf(':')));
				network.setSocialNetworkUserId(link.getKey().substring(link.getKey().indexOf(':') + 1));
				networks.add(network);
			}
		}
		reply.setSocialNetworksList(networks);
		return reply;
	}

	/**
	 * The sync's user data: balances and feature flags, the files of the user's models that the
	 * server lacks (the app sends them again), bought 3D paint models and store items.
	 */
	private Reply userData(User user, Request request) {
		if (user == null) {
			return Reply.text("");
		}
		user.setLatitude(request.param("latitude"));
		user.setLongitude(request.param("longitude"));
		user.setCountry(request.param("country"));
		String token = request.param("token");
		if (token != null && !token.isEmpty() && !"null".equals(token)) {
			data.pushTokens.put(user.getUid(), token);
		}
		User reply = account(user);
		if (reply.getAppMessage() == null) {
			reply.setAppMessage(new AppMessage());
		}
		// The email field is a flag here: 1 asks the app to send the email it holds.
		reply.setEmail(user.getEmail() == null || user.getEmail().isEmpty() ? "1" : "0");
		reply.setPushNotificationTokenStatus(data.pushTokens.containsKey(user.getUid()) ? 0 : 1);
		List<Model> missing = new ArrayList<>();
		for (Model model : data.modelsOf(user.getUid())) {
			if (model.getDeletedStatus() == 1) {
				continue;
			}
			for (String name : ModelResource.fileNames(model)) {
				if (!ServerData.inside(data.userDir(user.getUid()), name).isFile()) {
					Model file = new Model();
					file.setModelName(name);
					missing.add(file);
				}
			}
		}
		reply.setModelsList(missing);
		reply.setCorruptedModelsList(new ArrayList<>());
		reply.setCorruptedModelsCRVsList(new ArrayList<>());
		if (reply.getModel3DPaintIds() == null) {
			reply.setModel3DPaintIds(new ArrayList<>());
		}
		reply.setStorePallet(StoreResource.purchased(data, user.getUid()));
		return Reply.json(data.gson.toJson(reply));
	}

	private Reply notifications(User user, Request request) {
		User reply = new User();
		AppVersion version = new AppVersion();
		version.setUpdateRequired(1);
		// An update is asked for only when the run has posted a newer version (admin/appVersion).
		if (data.appVersion != null && request.intParam("versionCode") < data.appVersion.getVersionCode()) {
			version = data.appVersion;
		}
		reply.setAppVersion(version);
		List<RMNotification> list = new ArrayList<>();
		long since = ServerData.since(request);
		for (RMNotification notification : data.notifications) {
			if ((notification.getUserId() == 0 || user != null && notification.getUserId() == user.getUid())
					&& data.changedSince(notification, since)) {
				list.add(notification);
			}
		}
		reply.setRmNotificationsList(list);
		return Reply.json(data.gson.toJson(reply));
	}

	/**
	 * Each flag the app sends is cleared, matched as the app's own flag table matches it; the
	 * reply is the user's remaining flags.
	 */
	private Reply flags(Request request) {
		List<RMNotificationFlag> sent = data.gson.fromJson(request.text(), new TypeToken<List<RMNotificationFlag>>() {
		}.getType());
		int userId = sent == null || sent.isEmpty() ? 0 : sent.get(0).getUserId();
		for (RMNotificationFlag clear : sent == null ? new ArrayList<RMNotificationFlag>() : sent) {
			if (clear == null || clear.getFlagType() == null) {
				continue;
			}
			for (Iterator<RMNotificationFlag> it = data.flags.iterator(); it.hasNext();) {
				RMNotificationFlag flag = it.next();
				if (flag.getUserId() == clear.getUserId() && matches(flag, clear)) {
					it.remove();
				}
			}
		}
		List<RMNotificationFlag> list = new ArrayList<>();
		for (RMNotificationFlag flag : data.flags) {
			if (flag.getUserId() == userId) {
				list.add(flag);
			}
		}
		return Reply.json(data.gson.toJson(list));
	}

	private static boolean matches(RMNotificationFlag flag, RMNotificationFlag clear) {
		if (!clear.getFlagType().equals(flag.getFlagType())) {
			return false;
		}
		switch (clear.getFlagType()) {
			case "BidRequest":
				return true;
			case "BidMessage":
				return flag.getBidId() == clear.getBidId() && flag.getVendorId() == clear.getVendorId();
			case "BidOffer":
				return flag.getBidId() == clear.getBidId();
			case "Production":
				return flag.getProductionId() == clear.getProductionId();
			default:
				return false;
		}
	}

	/**
	 * Adds ("add"), replaces ("update") or marks deleted ("delete") a shipping address and answers
	 * it as stored.
	 */
	private Reply address(ShippingAddress sent) {
		if (sent == null || data.user(sent.getUserId()) == null) {
			return Reply.text("");
		}
		ShippingAddress stored = data.addresses.get(sent.getAddressId());
		if ("add".equalsIgnoreCase(sent.getAction()) || stored == null) {
			sent.setAddressId(data.nextAddressId++);
			if (sent.getStatus() == null) {
				sent.setStatus("active");
			}
			stored = sent;
		} else if ("delete".equalsIgnoreCase(sent.getAction())) {
			stored.setStatus("deleted");
			stored.setModifiedDate(ServerData.now());
		} else {
			sent.setCreateDate(stored.getCreateDate());
			stored = sent;
		}
		stored.setAction(null);
		data.addresses.put(stored.getAddressId(), data.touch(stored));
		return Reply.json(data.gson.toJson(stored));
	}
}

/*
 * Part of the stand-in for the game's server (see PotteryServer): the store and points paths
 * (/storeResource, /model3DPaintResource, /sylaNexPoints, /sylaNexCostsResource) and the small
 * ones (/surveyResource, /socialNetworkResource, /feedback).
 */
package stub.server;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.belvenor.sylanex.common.bo.Feedback;
import com.belvenor.sylanex.common.bo.Model3DPaint;
import com.belvenor.sylanex.common.bo.SocialNetwork;
import com.belvenor.sylanex.common.bo.Store;
import com.belvenor.sylanex.common.bo.Survey;
import com.belvenor.sylanex.common.bo.SylaNexPoints;
import com.belvenor.sylanex.common.bo.User;

import stub.server.PotteryServer.Reply;
import stub.server.PotteryServer.Request;

final class StoreResource {
	private final ServerData data;

	StoreResource(ServerData data) {
		this.data = data;
	}

	Reply handle(String resource, String operation, Request request) {
		int userId = request.intParam("userId");
		User user = data.user(userId);
		switch (resource + "/" + operation) {
			case "model3DPaintResource/retrieveAll3DPaintModelsListNew": {
				List<Model3DPaint> list = new ArrayList<>();
				for (Model3DPaint model : data.paintModels.values()) {
					list.add(withoutFiles(model));
				}
				return Reply.json(data.gson.toJson(list));
			}
			case "model3DPaintResource/retrieve3DPaintModel": {
				Model3DPaint model = data.paintModels.get(request.intParam("modelId"));
				return model == null ? Reply.text("") : Reply.json(data.gson.toJson(model));
			}
			case "model3DPaintResource/buy3DPaintModelWithCoinsType": {
				Model3DPaint model = data.paintModels.get(request.intParam("modelId"));
				if (user == null || model == null) {
					return Reply.text("");
				}
				if (user.getModel3DPaintIds() == null) {
					user.setModel3DPaintIds(new ArrayList<>());
				}
				if (!user.getModel3DPaintIds().contains(model.getModelId())) {
					user.getModel3DPaintIds().add(model.getModelId());
					pay(user, request.param("coinsType"), model.getCost());
				}
				return Reply.json(data.gson.toJson(withoutFiles(model)));
			}
			case "storeResource/updateLoginUserStorePalletsData": {
				int newUserId = request.intParam("newUserId");
				Map<Integer, String> before = data.purchases.remove(newUserId);
				if (before != null && newUserId != userId) {
					data.purchases.computeIfAbsent(userId, id -> new HashMap<>()).putAll(before);
				}
				return Reply.json(data.gson.toJson(purchased(data, userId)));
			}
			case "storeResource/retrieveStorePallets": {
				Store catalogue = lists(new Store());
				Map<Integer, String> bought = data.purchases.getOrDefault(userId, new HashMap<>());
				for (Store item : data.storeItems.values()) {
					add(catalogue, item, bought.get(item.getPalletId()));
				}
				return Reply.json(data.gson.toJson(catalogue));
			}
			case "storeResource/updateUserStorePallets": {
				Store item = data.storeItems.get(request.intParam("palletId"));
				if (user == null || item == null) {
					return Reply.text("");
				}
				Map<Integer, String> bought = data.purchases.computeIfAbsent(userId, id -> new HashMap<>());
				if (!bought.containsKey(item.getPalletId())) {
					bought.put(item.getPalletId(), request.param("purchaseDate"));
					user.setRmPointsSilver(user.getRmPointsSilver() - item.getPrice());
				}
				return Reply.json(data.gson.toJson(item(item, bought.get(item.getPalletId()))));
			}
			case "storeResource/retrieveStorePalletFile":
				return Reply.bytes(ServerData.read(storeFile(data, request.param("palletType"), request.intParam("palletId"),
						request.intParam("fileId"), request.param("fileType"))), "application/octet-stream");
			case "surveyResource/retrieveSurveyQuestions": {
				Survey survey = data.surveys.get(request.intParam("surveyId"));
				return survey == null ? Reply.text("") : Reply.json(data.gson.toJson(survey));
			}
			case "surveyResource/addAnswers": {
				Survey answers = data.gson.fromJson(request.text(), Survey.class);
				if (answers == null || !data.surveys.containsKey(answers.getSurveyId())) {
					return Reply.text("0");
				}
				data.surveyAnswers.add(answers);
				return Reply.text("1");
			}
			case "surveyResource/rejectSurvey":
				data.surveyRejections.add(userId + "/" + request.intParam("surveyId"));
				return Reply.text("1");
			case "sylaNexPoints/": {
				SylaNexPoints points = data.gson.fromJson(request.text(), SylaNexPoints.class);
				User owner = points == null ? null : data.user(points.getuId());
				if (owner == null) {
					return Reply.text("0");
				}
				data.points.add(points);
				// Bought points (action 1 paid, 10 free) are gold coins, as BuyPointsActivity credits them; the
				// rest (12: smash rewards) are silver.
				if (points.getAction() == 1 || points.getAction() == 10) {
					owner.setRmPoints(owner.getRmPoints() + points.getPoints());
				} else {
					owner.setRmPointsSilver(owner.getRmPointsSilver() + points.getPoints());
				}
				return Reply.text("1");
			}
			case "sylaNexPoints/convertGoldToSilver": {
				int gold = request.intParam("noOfGoldCoins");
				if (user == null || gold <= 0 || user.getRmPoints() < gold) {
					return Reply.text("0");
				}
				// One gold coin is 100 silver coins, as the app counts them.
				user.setRmPoints(user.getRmPoints() - gold);
				user.setRmPointsSilver(user.getRmPointsSilver() + 100 * gold);
				return Reply.text("1");
			}
			case "sylaNexPoints/updateAndReturnPoints": {
				if (user == null) {
					return Reply.text("");
				}
				SylaNexPoints points = new SylaNexPoints();
				points.setuId(userId);
				points.setPoints(request.intParam("points"));
				points.setAction(request.intParam("action"));
				points.setCreateDate(ServerData.now());
				data.points.add(points);
				user.setRmPointsSilver(user.getRmPointsSilver() + points.getPoints());
				return Reply.text(String.valueOf(user.getRmPointsSilver()));
			}
			case "sylaNexCostsResource/retrieveSylaNexCosts":
				return data.costs == null ? Reply.text("") : Reply.json(data.gson.toJson(data.costs));
			case "socialNetworkResource/": {
				SocialNetwork network = data.gson.fromJson(request.text(), SocialNetwork.class);
				String key = network.getSocialNetworkType() + ":" + network.getSocialNetworkUserId();
				Integer linked = data.socialLinks.get(key);
				if (data.user(network.getuId()) == null || linked != null && linked != network.getuId()) {
					return Reply.text("0");
				}
				data.socialLinks.put(key, network.getuId());
				return Reply.text("1");
			}
			case "feedback/":
				data.feedback.add(data.gson.fromJson(request.text(), Feedback.class));
				return Reply.text("1");
			default:
				return Reply.status(404);
		}
	}

	private static void pay(User user, String coinsType, int cost) {
		if ("silver".equalsIgnoreCase(coinsType)) {
			user.setRmPointsSilver(user.getRmPointsSilver() - cost);
		} else {
			user.setRmPoints(user.getRmPoints() - cost);
		}
	}

	private Model3DPaint withoutFiles(Model3DPaint model) {
		Model3DPaint reply = data.copy(model, Model3DPaint.class);
		reply.setImageFileData(null);
		reply.setBlurredImageFileData(null);
		reply.setObjFileData(null);
		reply.setMtlFileData(null);
		reply.setPaintInfos(null);
		return reply;
	}

	/**
	 * A store file: root/store/<palletType>/<palletId>_<fileId>.<fileType>, fileId 0 and type
	 * "thumbnail" for the item's thumbnail.
	 */
	static File storeFile(ServerData data, String palletType, int palletId, int fileId, String fileType) {
		String type = fileType == null ? "" : fileType.replaceFirst("^\\.", "");
		return new File(new File(data.root, "store"), new File(String.valueOf(palletType)).getName() + File.separator
				+ palletId + "_" + fileId + "." + new File(type).getName());
	}

	/**
	 * The user's bought store items, in the four lists the app reads.
	 */
	static Store purchased(ServerData data, int userId) {
		StoreResource resource = new StoreResource(data);
		Store wrapper = resource.lists(new Store());
		for (Map.Entry<Integer, String> bought : data.purchases.getOrDefault(userId, new HashMap<>()).entrySet()) {
			Store item = data.storeItems.get(bought.getKey());
			if (item != null) {
				resource.add(wrapper, item, bought.getValue());
			}
		}
		return wrapper;
	}

	private Store lists(Store wrapper) {
		wrapper.setPaintList(new ArrayList<>());
		wrapper.setPatternList(new ArrayList<>());
		wrapper.setStampList(new ArrayList<>());
		wrapper.setScensesList(new ArrayList<>());
		return wrapper;
	}

	private void add(Store wrapper, Store item, String purchaseDate) {
		String type = String.valueOf(item.getType()).toLowerCase();
		List<Store> list = type.equals("pattern") ? wrapper.getPatternList() : type.equals("stamp") ? wrapper.getStampList()
				: type.equals("scene") ? wrapper.getScensesList() : wrapper.getPaintList();
		list.add(item(item, purchaseDate));
	}

	private Store item(Store item, String purchaseDate) {
		Store reply = data.copy(item, Store.class);
		reply.setPurchaseDate(purchaseDate);
		return reply;
	}
}

/*
 * Part of the stand-in for the game's server (see PotteryServer): /PotteryService/modelResource/...
 * and /ImageLoader/...
 */
package stub.server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.configuration.PropertiesConfiguration;

import com.belvenor.sylanex.common.bo.Model;
import com.belvenor.sylanex.common.bo.User;
import com.belvenor.sylanex.common.util.GenerateSplitFile;
import com.belvenor.sylanex.common.util.ObjModel;

import stub.server.PotteryServer.Reply;
import stub.server.PotteryServer.Request;

final class ModelResource {
	private final ServerData data;

	ModelResource(ServerData data) {
		this.data = data;
	}

	Reply handle(String operation, Request request) {
		int userId = request.intParam("userId");
		int modelId = request.intParam("modelId");
		User user = data.user(userId);
		switch (operation) {
			case "": {
				Model model = data.gson.fromJson(request.text(), Model.class);
				if (data.user(model.getUserId()) == null) {
					return Reply.text("0");
				}
				model.setModelImage(null);
				data.putModel(model);
				return Reply.text("1");
			}
			case "saveModelFile":
			case "saveModelScreenShotFile": {
				Model file = data.gson.fromJson(request.text(), Model.class);
				if (data.user(file.getUserId()) == null || file.getModelName() == null) {
					return Reply.text("0");
				}
				ServerData.write(ServerData.inside(data.userDir(file.getUserId()), file.getModelName()), file.getModelImage());
				String key = file.getUserId() + "/" + file.getModelId();
				// A screenshot asks for a ray-traced picture of the model (see rayTrace).
				if (operation.equals("saveModelScreenShotFile") && !data.rayTraced.contains(key)) {
					data.rayTraced.add(key);
				}
				return Reply.text("1");
			}
			case "retrieveLocalModelsSyncDate": {
				List<Model> list = new ArrayList<>();
				long since = ServerData.since(request);
				for (Model model : data.modelsOf(userId)) {
					if (data.changedSince(model, since)) {
						list.add(model);
					}
				}
				return Reply.json(data.gson.toJson(list));
			}
			case "retrieveRayTracerModels":
				return rayTrace(request);
			case "retrieveRayTracerFilesList": {
				// The models whose ray-traced picture arrived since the date.
				List<Model> list = new ArrayList<>();
				long since = ServerData.since(request);
				for (String key : data.rayTraced) {
					int id = Integer.parseInt(key.substring(key.indexOf('/') + 1));
					File picture = new File(data.userDir(userId), id + "_rt.png");
					if (key.startsWith(userId + "/") && picture.isFile() && picture.lastModified() >= since) {
						Model model = new Model();
						model.setModelId(id);
						list.add(model);
					}
				}
				return Reply.json(data.gson.toJson(list));
			}
			case "updateLoginUserModelsData":
				return mergeModels(userId, request.intParam("newUserId"));
			case "deleteModel": {
				Model model = data.model(userId, modelId);
				if (model == null) {
					model = new Model();
					model.setUserId(userId);
					model.setModelId(modelId);
				}
				model.setDeletedStatus(1);
				model.setUpdateDate(request.param("deletedDate"));
				data.putModel(model);
				return Reply.text("1");
			}
			case "retrieveLocalModelFileSyncDate":
			case "retrieveModelFileCRV":
				return Reply.bytes(ServerData.read(ServerData.inside(data.userDir(userId), request.param("modelName"))),
						"application/octet-stream");
			case "deleteCorruptedModelData":
			case "deleteCorruptedModelDataCRV":
				// The stand-in reports no corrupted models, so there is nothing to clear.
				return Reply.text("1");
			case "shareToCommunityGallery":
				return share(user, data.model(userId, modelId), request);
			case "checkModelName": {
				String name = request.param("modelName");
				List<Model> named = data.modelsOf(userId);
				named.addAll(data.community);
				for (Model model : named) {
					if (model.getUserId() == userId && name != null && name.equalsIgnoreCase(model.getModelName())) {
						return Reply.text("1");
					}
				}
				return Reply.text("0");
			}
			case "retrieveCommunityModelsWeb":
			case "retrieveCommunityModels3DPaint": {
				// Newest first; the pottery list and the 3D paint list are told apart by keywords.
				List<Model> list = new ArrayList<>();
				for (Model model : data.community) {
					if (is3dPaint(model) == operation.endsWith("3DPaint")) {
						list.add(model);
					}
				}
				Collections.reverse(list);
				return Reply.json(data.gson.toJson(list));
			}
			case "updateLikes":
				for (Model model : data.community) {
					if (model.getUserId() == userId && model.getModelId() == modelId) {
						model.setReallyLikes(model.getReallyLikes() + 1);
						return Reply.text("1");
					}
				}
				return Reply.text("0");
			case "saveModel":
				return buy(user, request);
			case "exportModel":
				return export(user, modelId, request.param("email"));
			case "generateSplitFile":
				return split(userId, modelId);
			case "updateSmashRedeemPoints":
				if (user == null) {
					return Reply.text("0");
				}
				user.setRmPointsSilver(user.getRmPointsSilver() - (data.costs == null ? 0 : data.costs.getRedeemSmashGalleryPoints()));
				return Reply.text("1");
			case "buySpray":
			case "buyStencil": {
				int cost = data.costs == null ? 0 : operation.equals("buySpray") ? data.costs.getSprayCost() : data.costs.getStencilCost();
				// Any text is success for the app, so an unknown user, or one with too little silver, gets an empty reply.
				if (user == null || user.getRmPointsSilver() < cost) {
					return Reply.text("");
				}
				if (operation.equals("buySpray")) {
					user.setSprayStatus(1);
					user.setSprayStatusUpdateDate(request.param("createDate"));
				} else {
					user.setStencilStatus(1);
					user.setStencilStatusUpdateDate(request.param("createDate"));
				}
				user.setRmPointsSilver(user.getRmPointsSilver() - cost);
				return Reply.text("1");
			}
			default:
				return Reply.status(404);
		}
	}

	/**
	 * /ImageLoader/getImg (a model's picture, the web size when there is one) and getVendorImg.
	 */
	Reply image(String operation, Request request) {
		switch (operation) {
			case "getImg": {
				File dir = data.userDir(request.intParam("userId"));
				File web = new File(dir, request.intParam("modelId") + "_web.png");
				File png = new File(dir, request.intParam("modelId") + ".png");
				return Reply.bytes(ServerData.read("web".equals(request.param("from")) && web.isFile() ? web : png), "image/png");
			}
			case "getVendorImg":
				return Reply.bytes(ServerData.read(new File(data.root, "vendor" + File.separator + request.intParam("vendorId") + ".png")),
						"image/png");
			default:
				return Reply.status(404);
		}
	}

	/**
	 * 3D paint models have keywords without LIP and HANDLE, as the app tells them apart.
	 */
	static boolean is3dPaint(Model model) {
		String keywords = model.getModelKeywords();
		return keywords != null && !keywords.trim().isEmpty() && !keywords.contains("LIP") && !keywords.contains("HANDLE");
	}

	/**
	 * The files the app keeps on the server for a model, by the same rule it downloads them with.
	 */
	static List<String> fileNames(Model model) {
		int id = model.getModelId();
		List<String> names = new ArrayList<>(Arrays.asList(id + ".png", "Model_" + id + ".mtl"));
		if (!is3dPaint(model)) {
			names.addAll(Arrays.asList("Model_" + id + ".obj", "Model_" + id + "_txt.png", "Model_" + id + ".crv"));
			String keywords = model.getModelKeywords();
			if (keywords != null && keywords.contains("HANDLE")) {
				names.addAll(Arrays.asList("Model_" + id + "_handle.crv", "Model_" + id + "_handle_txt.png"));
			}
		}
		return names;
	}

	/**
	 * A model's ray tracing is processing from its screenshot until its picture <id>_rt.png is
	 * stored (the renderer is not part of the stand-in: a run posts the picture with admin/file).
	 */
	private Reply rayTrace(Request request) {
		int userId = request.intParam("userId");
		if (request.param("userId") == null) {
			// The app writes this query as "userId<uid>", without "=".
			userId = Integer.parseInt("0" + request.query.replaceAll("\\D", ""));
		}
		Model reply = new Model();
		reply.setRayTracerProcessingModelIds(new ArrayList<>());
		reply.setRayTracerFinishedModelIds(new ArrayList<>());
		for (String key : data.rayTraced) {
			if (key.startsWith(userId + "/")) {
				int id = Integer.parseInt(key.substring(key.indexOf('/') + 1));
				(new File(data.userDir(userId), id + "_rt.png").isFile() ? reply.getRayTracerFinishedModelIds()
						: reply.getRayTracerProcessingModelIds()).add(id);
			}
		}
		return Reply.json(data.gson.toJson(reply));
	}

	/**
	 * After sign-in: the models made before it (newUserId) join the account (userId), each under a
	 * free id, and the account's models are the reply.
	 */
	private Reply mergeModels(int userId, int newUserId) {
		if (data.user(userId) == null) {
			return Reply.text("");
		}
		if (newUserId != userId && data.user(newUserId) != null) {
			for (Model model : data.modelsOf(newUserId)) {
				data.models.remove(newUserId + "/" + model.getModelId());
				int id = data.model(userId, model.getModelId()) == null ? model.getModelId() : data.maxModelId(userId) + 1;
				copyFiles(newUserId, model.getModelId(), userId, id);
				model.setUserId(userId);
				model.setModelId(id);
				data.putModel(model);
			}
		}
		List<Model> list = new ArrayList<>();
		for (Model model : data.modelsOf(userId)) {
			if (model.getDeletedStatus() != 1) {
				list.add(model);
			}
		}
		return Reply.json(data.gson.toJson(list));
	}

	private void copyFiles(int fromUser, int fromId, int toUser, int toId) {
		File[] files = data.userDir(fromUser).listFiles();
		String prefix = "^(Model_(3D_)?)?" + fromId + "(?=[._])";
		for (File file : files == null ? new File[0] : files) {
			if (file.getName().matches(prefix + ".*")) {
				String name = file.getName().replaceFirst(prefix, "$1" + toId);
				ServerData.write(new File(data.userDir(toUser), name), ServerData.read(file));
			}
		}
	}

	/**
	 * Puts a model in the community gallery under the name given for it. 2 when there is no such
	 * model.
	 */
	private Reply share(User user, Model model, Request request) {
		if (user == null || model == null || model.getDeletedStatus() == 1) {
			return Reply.text("2");
		}
		Model shared = data.copy(model, Model.class);
		shared.setUserName(user.getUserName());
		shared.setModelName(request.param("modelName"));
		shared.setSellReallyPoints(request.intParam("sharePoints"));
		shared.setCreateDate(request.param("createDate"));
		data.community.removeIf(entry -> entry.getUserId() == model.getUserId() && entry.getModelId() == model.getModelId());
		data.community.add(data.touch(shared));
		return Reply.text("1");
	}

	/**
	 * Buying a community model: the buyer gets a copy, files included, under its next model id,
	 * for the community price in silver coins.
	 */
	private Reply buy(User user, Request request) {
		int targetUser = request.intParam("targetUserId");
		int targetModel = request.intParam("targetModelId");
		Model source = null;
		for (Model model : data.community) {
			if (model.getUserId() == targetUser && model.getModelId() == targetModel) {
				source = model;
			}
		}
		if (user == null || source == null) {
			return Reply.text("");
		}
		Model bought = data.copy(source, Model.class);
		bought.setUserId(user.getUid());
		bought.setModelId(data.maxModelId(user.getUid()) + 1);
		bought.setTargetUserId(targetUser);
		bought.setTargetModelId(targetModel);
		bought.setCreateDate(request.param("createDate"));
		bought.setUpdateDate(request.param("createDate"));
		copyFiles(targetUser, targetModel, user.getUid(), bought.getModelId());
		data.putModel(bought);
		user.setRmPointsSilver(user.getRmPointsSilver() - (data.costs == null ? 0 : data.costs.getCgModelBuyCost()));
		return Reply.json(data.gson.toJson(bought));
	}

	/**
	 * Exports a model's OBJ to the given email: the stand-in reads it with ObjModel, keeps the
	 * export (it sends no mail) and charges the export cost.
	 */
	private Reply export(User user, int modelId, String email) {
		byte[] obj = user == null ? null : ServerData.read(new File(data.userDir(user.getUid()), "Model_" + modelId + ".obj"));
		if (obj == null) {
			return Reply.text("0");
		}
		try {
			ObjModel model = new ObjModel(new BufferedReader(new InputStreamReader(new ByteArrayInputStream(obj), StandardCharsets.UTF_8)));
			model.getVolume();
			data.exports.add(email + " Model_" + modelId + ".obj volume " + model.volume);
		} catch (IOException | RuntimeException e) {
			return Reply.text("0");
		}
		user.setRmPoints(user.getRmPoints() - (data.costs == null ? 0 : data.costs.getModelExportCost()));
		return Reply.text("1");
	}

	/**
	 * The smash game's pieces: GenerateSplitFile reads Model_<id>_split.obj from the model's
	 * folder. The real server makes that file with Blender's cell fracture, which is not here; the
	 * stand-in writes it itself, as the model cut into four height bands.
	 */
	private Reply split(int userId, int modelId) {
		File dir = data.userDir(userId);
		File split = new File(dir, "Model_" + modelId + "_split.obj");
		byte[] obj = ServerData.read(new File(dir, "Model_" + modelId + ".obj"));
		if (!split.isFile() && obj != null) {
			try {
				ServerData.write(split, fracture(new ObjModel(new BufferedReader(new InputStreamReader(new ByteArrayInputStream(obj), StandardCharsets.UTF_8)))));
			} catch (IOException | RuntimeException e) {
				return Reply.status(404);
			}
		}
		PropertiesConfiguration config = new PropertiesConfiguration();
		config.setProperty("rm.images.regular.location", data.root.getPath());
		return Reply.bytes(GenerateSplitFile.retrieveSplitFile(config, userId, modelId), "application/octet-stream");
	}

	private static byte[] fracture(ObjModel model) {
		double[] vertices = model.getVertices();
		int[] indices = model.getIndicesInt();
		int faces = indices.length / 3;
		double height = Math.max(model.yBoundMax - model.yBoundMin, 1e-9);
		StringBuilder out = new StringBuilder();
		int written = 0;
		for (int band = 0; band < 4; band++) {
			Map<Integer, Integer> local = new HashMap<>();
			StringBuilder vertexLines = new StringBuilder();
			StringBuilder faceLines = new StringBuilder();
			for (int f = 0; f < faces; f++) {
				double y = 0;
				for (int k = 0; k < 3; k++) {
					y += vertices[indices[3 * f + k] * 3 + 1] / 3;
				}
				if (Math.min(3, (int) ((y - model.yBoundMin) / height * 4)) != band) {
					continue;
				}
				faceLines.append('f');
				for (int k = 0; k < 3; k++) {
					int v = indices[3 * f + k];
					Integer number = local.get(v);
					if (number == null) {
						number = written + local.size() + 1;
						local.put(v, number);
						vertexLines.append(String.format(Locale.ROOT, "v %f %f %f%n", vertices[v * 3], vertices[v * 3 + 1], vertices[v * 3 + 2]));
					}
					faceLines.append(' ').append(number);
				}
				faceLines.append('\n');
			}
			if (faceLines.length() > 0) {
				out.append("o piece_").append(band + 1).append('\n').append(vertexLines).append(faceLines);
				written += local.size();
			}
		}
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}
}

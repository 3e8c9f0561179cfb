/*
 * Part of the stand-in for the game's server (see PotteryServer): a stand-in for the few Twitter
 * paths twitter4j 4.0.7 calls for the app (sign-in with OAuth 1.0a, users/show, posting a status
 * with media), under /twitter/. twitter4j is pointed here by its own settings (twitter4j.properties).
 * Sign-in signs in the account the run posted last with admin/twitterAccount, and answers
 * "denied" (cancelled) when there is none.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;

import stub.server.PotteryServer.Reply;
import stub.server.PotteryServer.Request;

final class TwitterResource {
	private final ServerData data;
	/** Request token to the callback the app gave. */
	private final Map<String, String> callbacks = new HashMap<>();
	/** Request token, then access token, to the signed-in account. */
	private final Map<String, JsonObject> signedIn = new HashMap<>();

	TwitterResource(ServerData data) {
		this.data = data;
	}

	Reply handle(String path, Request request) {
		Map<String, String> oauth = oauth(request.authorization);
		switch (path) {
			case "oauth/request_token": {
				String token = UUID.randomUUID().toString();
				String callback = new Request("POST", "", request.text(), new byte[0]).param("oauth_callback");
				callbacks.put(token, oauth.getOrDefault("oauth_callback", callback != null ? callback : "oob"));
				return Reply.text("oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
			}
			case "oauth/authenticate":
			case "oauth/authorize": {
				String token = request.param("oauth_token");
				String callback = callbacks.get(token);
				if (callback == null) {
					return Reply.status(401);
				}
				String join = callback.contains("?") ? "&" : "?";
				if (data.twitterAccounts.isEmpty()) {
					return Reply.redirect(callback + join + "denied=" + token);
				}
				signedIn.put(token, data.twitterAccounts.get(data.twitterAccounts.size() - 1));
				return Reply.redirect(callback + join + "oauth_token=" + token + "&oauth_verifier=" + UUID.randomUUID());
			}
			case "oauth/access_token": {
				JsonObject account = signedIn.get(oauth.get("oauth_token"));
				if (account == null) {
					return Reply.status(401);
				}
				String token = account.get("id").getAsString() + "-" + UUID.randomUUID();
				signedIn.put(token, account);
				return Reply.text("oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id="
						+ account.get("id").getAsString() + "&screen_name=" + account.get("screen_name").getAsString());
			}
			case "1.1/users/show.json":
				for (JsonObject account : data.twitterAccounts) {
					if (account.get("id").getAsString().equals(request.param("user_id"))) {
						return Reply.json(account.toString());
					}
				}
				return Reply.status(404);
			case "1.1/statuses/update.json":
			case "1.1/statuses/update_with_media.json": {
				JsonObject account = signedIn.get(oauth.get("oauth_token"));
				if (account == null) {
					return Reply.status(401);
				}
				JsonObject status = new JsonObject();
				status.addProperty("id", data.tweets.size() + 1);
				status.addProperty("id_str", String.valueOf(data.tweets.size() + 1));
				status.addProperty("created_at", twitterDate(new Date()));
				status.addProperty("text", statusText(request));
				status.addProperty("media_bytes", request.body.length);
				status.add("user", account);
				data.tweets.add(status);
				return Reply.json(status.toString());
			}
			default:
				return Reply.status(404);
		}
	}

	/**
	 * Adds what twitter4j reads of a user and that the run left out.
	 */
	static JsonObject account(JsonObject account) {
		if (!account.has("id_str")) {
			account.addProperty("id_str", account.get("id").getAsString());
		}
		if (!account.has("created_at")) {
			account.addProperty("created_at", twitterDate(new Date()));
		}
		return account;
	}

	private static String twitterDate(Date date) {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(date);
	}

	/**
	 * The status text: a form field, or the "status" part of a multipart body (with media).
	 */
	private static String statusText(Request request) {
		if (request.contentType != null && request.contentType.startsWith("multipart/")) {
			Matcher part = Pattern.compile("name=\"status\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL)
					.matcher(new String(request.body, StandardCharsets.UTF_8));
			return part.find() ? part.group(1) : "";
		}
		return new Request("POST", "", request.text(), new byte[0]).param("status");
	}

	private static Map<String, String> oauth(String header) {
		Map<String, String> values = new HashMap<>();
		Matcher pair = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
		while (pair.find()) {
			values.put(pair.group(1), Request.decode(pair.group(2)));
		}
		return values;
	}
}

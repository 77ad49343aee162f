// Stand-in for the PelvoBex account and pay server: a small HTTP server on 127.0.0.1 speaking the
// SDK's payload format (request data in the User-Agent1 header and the ua form field, answers as
// "0" + the encoded JSON). It keeps its users (guest by device id, Facebook id, Google id), the
// tokens it issued, the orders it made, and confirms only purchases the Play stand-in issued paid.
package com.mivevo.npc.host;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.pelvobex.southeastasia.sdk.util.PayloadUtil;
import com.pelvobex.southeastasia.sdk.util.StringCodec;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PelvoBexServer extends LocalServer {

	/** The result code the feedback uploads get. */
	public volatile int feedbackResult = 1;
	/** A test's own call: the next account request gets this text as it is, in place of its answer. */
	public volatile String nextAnswer;

	private final Map<String, Map<String, String>> users = new HashMap<String, Map<String, String>>();
	private final Map<String, String> orders = new HashMap<String, String>();
	private int next = 100000;
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery(), true);
			byte[] body = readAll(exchange.getRequestBody());
			if (path.endsWith("/feedback.php") && query.get("act") != null) {
				// the multipart form: its fields by name, its images as part name and size
				String boundary = exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
				Map<String, String> fields = new LinkedHashMap<String, String>();
				List<String> images = new ArrayList<String>();
				for (String part : new String(body, "ISO-8859-1").split(Pattern.quote("--" + boundary))) {
					int end = part.indexOf("\r\n\r\n");
					Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
					if (name.find()) {
						String value = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
						if (part.substring(0, end).contains("filename=")) {
							images.add(name.group(1) + " " + value.length() + " bytes");
						} else {
							fields.put(name.group(1), new String(value.getBytes("ISO-8859-1"), "UTF-8"));
						}
					}
				}
				received.add(query.get("act") + " fields " + fields + " images " + images
						+ (exchange.getRequestHeaders().getFirst("User-Agent1") != null ? " with User-Agent1" : ""));
				System.out.println("[PelvoBexServer] " + received.get(received.size() - 1));
				answer(exchange, new JSONObject().put("result", feedbackResult).put("desc", "feedback result " + feedbackResult).toString(), false);
			} else if (path.endsWith("/feedback.php") || path.endsWith("/payChannelMenu.php")) {
				received.add(path.substring(1) + " " + exchange.getRequestHeaders().getFirst("User-Agent1"));
				answer(exchange, "<html><body>" + path.substring(1) + "</body></html>", false);
			} else {
				Map<String, String> params = parse(PayloadUtil.parsePayloadString("0", 0,
						exchange.getRequestHeaders().getFirst("User-Agent1")), false);
				Map<String, String> form = parse(new String(body, "UTF-8"), true);
				if (form.get("ua") != null) {
					params.putAll(parse(PayloadUtil.parsePayloadString("0", 0, form.get("ua")), false));
				}
				String name = path.endsWith("/game_user.php") ? "game_user"
						: (path.contains("google_pay") ? "googlePay" : "gact") + query.get("gact");
				if (name.equals("game_user")) {
					for (String key : new String[] { "appuserid", "appservercode", "appnickname", "appservername" }) {
						params.put(key, StringCodec.decode(query.get(key)));
					}
				}
				received.add(name + " " + params);
				System.out.println("[PelvoBexServer] " + name);
				if (nextAnswer != null) {
					send(exchange, nextAnswer);
					nextAnswer = null;
				} else {
					answer(exchange, reply(name, params).toString(), true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		}
		exchange.close();
	}

	private synchronized JSONObject reply(String name, Map<String, String> params) throws Exception {
		JSONObject result = new JSONObject().put("result", 0).put("desc", "refused");
		Map<String, String> user = users.get(params.get("login"));
		boolean signedIn = user != null && user.get("token").equals(params.get("usertoken"));
		if (name.equals("gact1121")) {
			return login("device", params.get("sid"), "0");
		} else if (name.equals("gact210")) {
			return login("fb", params.get("fb_id"), "1");
		} else if (name.equals("gact310")) {
			return login("gg", params.get("gg_id"), "2");
		} else if ((name.equals("gact211") || name.equals("gact311")) && signedIn) {
			String kind = name.equals("gact211") ? "fb" : "gg";
			String id = params.get(name.equals("gact211") ? "fb_id" : "gg_id");
			if (find(kind, id) == null) {
				user.put(kind, id);
				// the account's type is now the bound one (1 Facebook, 2 Google), as its later logins answer
				user.put("type", kind.equals("fb") ? "1" : "2");
				return result.put("result", 1).put("desc", "bound");
			}
		} else if (name.equals("gact114") && signedIn) {
			user.put("token", "");
			return result.put("result", 1).put("desc", "logged out");
		} else if (name.equals("gact401")) {
			for (Map<String, String> each : users.values()) {
				if (!each.get("token").isEmpty() && each.get("token").equals(params.get("token"))) {
					return result.put("result", 1).put("desc", "valid");
				}
			}
		} else if (name.equals("game_user")) {
			return result.put("result", 1).put("desc", "saved");
		} else if (name.equals("googlePay99") && signedIn) {
			String orderId = "PB" + (next++);
			orders.put(orderId, params.get("goodsid"));
			return result.put("result", 1).put("desc", "ordered").put("order_id", orderId)
					.put("good_id", params.get("goodsid")).put("product_id", params.get("goodsid"));
		} else if (name.equals("googlePay100") && orders.containsKey(params.get("yoid"))) {
			JSONObject purchase = new JSONObject(params.get("package"));
			if (InAppBillingServiceStandIn.isPaid(purchase.optString("purchaseToken"))
					&& orders.get(params.get("yoid")).equals(purchase.optString("productId"))) {
				orders.remove(params.get("yoid"));
				return result.put("result", 1).put("desc", "paid");
			}
		}
		return result;
	}

	/** One user per id of that kind: found again or made, with a new token. */
	private JSONObject login(String kind, String id, String type) throws Exception {
		if (id == null || id.isEmpty()) {
			return new JSONObject().put("result", 0).put("desc", "no " + kind + " id");
		}
		Map<String, String> user = find(kind, id);
		if (user == null) {
			user = new HashMap<String, String>();
			user.put("uid", String.valueOf(next++));
			user.put(kind, id);
			user.put("type", type);
			users.put(user.get("uid"), user);
		}
		user.put("token", UUID.randomUUID().toString().replace("-", ""));
		return new JSONObject().put("result", 1).put("desc", "ok").put("uid", user.get("uid"))
				.put("token", user.get("token")).put("type", Integer.parseInt(user.get("type")))
				.put("nickname", "player" + user.get("uid")).put("usercode", user.get("uid"))
				.put("loginkey", UUID.randomUUID().toString().replace("-", ""));
	}

	private Map<String, String> find(String kind, String id) {
		for (Map<String, String> user : users.values()) {
			if (id.equals(user.get(kind))) {
				return user;
			}
		}
		return null;
	}

	private static Map<String, String> parse(String text, boolean decode) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					String value = pair.substring(i + 1);
					map.put(pair.substring(0, i), decode ? URLDecoder.decode(value, "UTF-8") : value);
				}
			}
		}
		return map;
	}

	private static void answer(HttpExchange exchange, String text, boolean encode) throws IOException {
		send(exchange, encode ? PayloadUtil.buildPayload(text) : text);
	}
}

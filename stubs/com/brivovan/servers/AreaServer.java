package com.brivovan.servers;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for https://area.proximity.example: POST /api/report/client registers a client and hands it its PubNub
 * channel and subscribe key; POST /api/scan/full records what the client observes around it (a full list when
 * resendAll is true, else additions), and tells clients whose surroundings overlap about each other on their
 * channels (present), and no longer overlapping ones that they are gone (absent).
 */
public class AreaServer {
	public static final String SUBSCRIBE_KEY = "sub-c-proximity-area";

	static class Client {
		String deviceId, appId, name, channel;
		final Set<String> observed = new HashSet<String>();
		final Set<String> told = new HashSet<String>();
	}

	static final Map<String, Client> clients = new LinkedHashMap<String, Client>();

	static void handle(HttpExchange x) throws IOException {
		try {
			JSONObject in = new JSONObject(ProximityServers.body(x));
			String path = x.getRequestURI().getPath();
			if (path.equals("/api/report/client")) {
				ProximityServers.reply(x, 200, register(in.getJSONObject("client")).toString());
			} else if (path.equals("/api/scan/full")) {
				scan(in);
				ProximityServers.reply(x, 200, "{}");
			} else {
				ProximityServers.reply(x, 404, "{\"error\":\"not found\"}");
			}
		} catch (Exception e) {
			ProximityServers.reply(x, 400, "{\"error\":\"" + e.getMessage() + "\"}");
		}
	}

	static synchronized JSONObject register(JSONObject c) throws Exception {
		String id = c.getString("deviceId");
		Client client = clients.get(id);
		if (client == null) {
			client = new Client();
			client.deviceId = id;
			client.channel = "area-" + id;
			clients.put(id, client);
		}
		client.appId = c.optString("appId", null);
		client.name = c.optString("name", id);
		return new JSONObject().put("pubnubKey", SUBSCRIBE_KEY).put("channel", client.channel);
	}

	static synchronized void scan(JSONObject in) throws Exception {
		Client me = clients.get(in.getString("deviceId"));
		if (me == null) {
			throw new IllegalArgumentException("unregistered client");
		}
		if (in.optBoolean("resendAll")) {
			me.observed.clear();
		}
		JSONObject observed = in.getJSONObject("observed");
		for (String[] kind : new String[][] { { "wifiNetworks", "wifiNetworkId" }, { "brivovanDevices", "deviceId" },
				{ "nonBrivovanDevices", "bluetoothId" }, { "ibeacons", "proximityUuid" } }) {
			JSONArray list = observed.optJSONArray(kind[0]);
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				me.observed.add(o.optString(kind[1]) + (o.has("major") ? ":" + o.get("major") + ":" + o.get("minor") : ""));
			}
		}
		for (Client other : clients.values()) {
			if (other == me) {
				continue;
			}
			Set<String> shared = new HashSet<String>(me.observed);
			shared.retainAll(other.observed);
			if (!shared.isEmpty()) {
				present(me, other);
				present(other, me);
			} else if (me.told.contains(other.deviceId)) {
				absent(me, other);
				absent(other, me);
			}
		}
	}

	private static void present(Client to, Client about) throws Exception {
		JSONObject d = new JSONObject().put("deviceId", about.deviceId).put("name", about.name);
		if (about.appId != null) {
			d.put("appId", about.appId);
		}
		JSONObject present = new JSONObject().put("brivovanDevices", new JSONArray().put(d));
		to.told.add(about.deviceId);
		PubnubServer.publish(to.channel, new JSONObject().put("devices", new JSONObject().put("present", present))
				.put("isResendAll", false));
	}

	private static void absent(Client to, Client about) throws Exception {
		JSONObject absent = new JSONObject().put("brivovanDevices", new JSONArray().put(about.deviceId));
		to.told.remove(about.deviceId);
		PubnubServer.publish(to.channel, new JSONObject().put("devices", new JSONObject().put("absent", absent))
				.put("isResendAll", false));
	}
}

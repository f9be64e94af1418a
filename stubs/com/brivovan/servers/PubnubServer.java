package com.brivovan.servers;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for PubNub's subscribe service (https://pubsub-1.pubnub.com), as the pubnub 3.7.10 client calls it:
 * GET /v2/subscribe/{subKey}/{channels}/0?tt={timetoken}. tt=0 answers the current timetoken at once; otherwise the
 * call waits (up to 5 s) for messages published after tt on those channels. Other calls (presence, leave) get OK.
 */
public class PubnubServer {
	private static final List<Object[]> messages = new ArrayList<Object[]>();
	private static long timetoken = 15000000000000000L;

	public static synchronized void publish(String channel, JSONObject payload) {
		messages.add(new Object[] { ++timetoken, channel, payload });
		PubnubServer.class.notifyAll();
	}

	static void handle(HttpExchange x) throws IOException {
		String[] p = x.getRequestURI().getPath().split("/");
		if (p.length < 5 || !"subscribe".equals(p[2])) {
			ProximityServers.reply(x, 200, "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\"}");
			return;
		}
		String tt = "0";
		String query = x.getRequestURI().getRawQuery();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			if (kv.startsWith("tt=")) {
				tt = kv.substring(3);
			}
		}
		try {
			ProximityServers.reply(x, 200, subscribe(p[3], Arrays.asList(p[4].split(",")), Long.parseLong(tt)).toString());
		} catch (Exception e) {
			ProximityServers.reply(x, 400, "{\"error\":\"" + e.getMessage() + "\"}");
		}
	}

	private static synchronized JSONObject subscribe(String key, List<String> channels, long since) throws Exception {
		JSONArray m = new JSONArray();
		long deadline = System.currentTimeMillis() + 5000;
		while (since != 0) {
			for (Object[] msg : messages) {
				if ((Long) msg[0] > since && channels.contains(msg[1])) {
					m.put(new JSONObject().put("a", "1").put("f", 0).put("k", key).put("c", msg[1]).put("b", msg[1])
							.put("d", msg[2]).put("p", new JSONObject().put("t", "" + msg[0]).put("r", 1)));
				}
			}
			long wait = deadline - System.currentTimeMillis();
			if (m.length() > 0 || wait <= 0) {
				break;
			}
			PubnubServer.class.wait(wait);
		}
		return new JSONObject().put("t", new JSONObject().put("t", "" + timetoken).put("r", 1)).put("m", m);
	}
}

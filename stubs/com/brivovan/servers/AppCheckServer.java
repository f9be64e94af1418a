package com.brivovan.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for GET https://api.proximity.example/1.0/api/apps/check?app_id=..&pkg_name=..&sdk_version=..
 * This app has no licensed application key: the check always refuses it.
 */
public class AppCheckServer {
	public static final AtomicInteger checks = new AtomicInteger();

	static void handle(HttpExchange x) throws IOException {
		ProximityServers.reply(x, 200, "{\"result\":\"refused\",\"message\":\"unknown application key\"}");
		checks.incrementAndGet();
	}
}

package com.brivovan.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the proximity SDK's servers, on https://localhost:443 (the run's hosts file points
 * api.proximity.example, area.proximity.example and pubsub-1.pubnub.com at this machine): the app check
 * (AppCheckServer), the area server (AreaServer) and the PubNub subscribe service (PubnubServer).
 * The certificate is the one made at build time (target/proximity.jks), which the JVM trusts.
 */
public class ProximityServers {
	private static HttpsServer server;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			String store = System.getProperty("javax.net.ssl.trustStore", "target/proximity.jks");
			char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(store)) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/1.0/api/apps/check", AppCheckServer::handle);
			server.createContext("/api/", AreaServer::handle);
			server.createContext("/", PubnubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "proximity-servers");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (Exception e) {
			throw new IllegalStateException("proximity stand-ins", e);
		}
	}

	static String body(HttpExchange x) throws IOException {
		return new String(x.getRequestBody().readAllBytes(), "UTF-8");
	}

	static void reply(HttpExchange x, int code, String body) throws IOException {
		byte[] b = body.getBytes("UTF-8");
		x.getResponseHeaders().set("Content-Type", "application/json");
		x.sendResponseHeaders(code, b.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}
}

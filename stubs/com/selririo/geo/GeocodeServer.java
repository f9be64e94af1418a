// Stand-in for Google's reverse geocoding (http://maps.googleapis.com/maps/api/geocode/json?latlng=LAT,LNG, an outside
// service): answers from a small table of places, in the JSON form of that service, on this machine's port 80. The host
// name reaches it through the JVM's hosts file (-Djdk.net.hosts.file=src/test/resources/hosts).
package com.selririo.geo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class GeocodeServer {
	/** lat, lng, then the address components from the finest to the country: route, sublocality, locality, state, postal code, country. */
	private static final String[][] PLACES = {
			{ "40.7580", "-73.9855", "7th Avenue", "Manhattan", "New York", "New York", "10036", "United States" },
			{ "37.7955", "-122.3937", "The Embarcadero", "", "San Francisco", "California", "94111", "United States" },
			{ "51.5007", "-0.1246", "Bridge Street", "Westminster", "London", "England", "SW1A 2JR", "United Kingdom" },
			{ "48.8584", "2.2945", "Avenue Anatole France", "", "Paris", "Ile-de-France", "75007", "France" } };
	private static final String[] TYPES = { "route", "sublocality", "locality", "administrative_area_level_1", "postal_code", "country" };
	/** How far (km) a point may lie from a table entry and still get its address. */
	private static final double NEAR_KM = 2;
	private static HttpServer http;

	public static synchronized void start(int port) {
		if (http != null)
			return;
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			//port 80 needs root: without it only the address lookups go unanswered, as without a network
			System.err.println("Reverse geocoding stand-in not started on port " + port + ": " + e);
			return;
		}
		http.createContext("/maps/api/geocode/json", GeocodeServer::handle);
		http.start();
	}

	private static void handle(HttpExchange x) throws IOException {
		String latlng = "";
		String q = x.getRequestURI().getRawQuery();
		for (String kv : q == null ? new String[0] : q.split("&"))
			if (kv.startsWith("latlng="))
				latlng = URLDecoder.decode(kv.substring(7), "UTF-8");
		byte[] b = answer(latlng).getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		x.sendResponseHeaders(200, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	/** The service's reply for "lat,lng": the nearest table entry within NEAR_KM, else ZERO_RESULTS. */
	static String answer(String latlng) {
		String[] ll = latlng.split(",");
		if (ll.length != 2)
			return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
		double lat, lng;
		try {
			lat = Double.parseDouble(ll[0].trim());
			lng = Double.parseDouble(ll[1].trim());
		} catch (NumberFormatException e) {
			return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
		}
		String[] best = null;
		double bestKm = NEAR_KM;
		for (String[] p : PLACES) {
			double km = km(lat, lng, Double.parseDouble(p[0]), Double.parseDouble(p[1]));
			if (km <= bestKm) {
				bestKm = km;
				best = p;
			}
		}
		if (best == null)
			return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
		StringBuilder c = new StringBuilder(), f = new StringBuilder();
		for (int i = 0; i < TYPES.length; i++) {
			String v = best[i + 2];
			if (v.isEmpty())
				continue;
			if (c.length() > 0) {
				c.append(',');
				f.append(", ");
			}
			c.append("{\"long_name\":\"").append(v).append("\",\"short_name\":\"").append(v).append("\",\"types\":[\"")
					.append(TYPES[i]).append(i == 1 ? "\",\"political\"]}" : "\"]}");
			f.append(v);
		}
		return "{\"results\":[{\"address_components\":[" + c + "],\"formatted_address\":\"" + f
				+ "\",\"geometry\":{\"location\":{\"lat\":" + best[0] + ",\"lng\":" + best[1] + "}}}],\"status\":\"OK\"}";
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public static void main(String[] a) {
		start(80);
		System.out.println("Reverse geocoding stand-in on http://127.0.0.1:80/maps/api/geocode/json");
	}
}

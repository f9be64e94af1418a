// Stand-in for Facebook's profile pictures (http://graph.facebook.com/<id>/picture?type=large, an outside service): as that
// service does, answers a user's picture address with a redirect to the picture, here a PNG drawn for that id. It listens on
// port 80 of 127.0.0.2 (the reverse geocoding stand-in holds 127.0.0.1's); the host name reaches it through the JVM's hosts
// file (-Djdk.net.hosts.file=src/test/resources/hosts).
package com.facebook;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class GraphServer {
	/** The side of every picture, in pixels (the service's "large" pictures are about this size). */
	public static final int SIDE = 200;
	private static HttpServer http;

	public static synchronized void start(int port) {
		if (http != null)
			return;
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), port), 0);
		} catch (IOException e) {
			//port 80 needs root: without it the pictures go unanswered, as without a network
			System.err.println("Facebook picture stand-in not started on port " + port + ": " + e);
			return;
		}
		http.createContext("/", GraphServer::handle);
		http.start();
	}

	//  /<id>/picture redirects to /<id>/picture.png, which is the picture
	private static void handle(HttpExchange x) throws IOException {
		String[] p = x.getRequestURI().getPath().split("/");
		if (p.length == 3 && p[2].equals("picture")) {
			x.getResponseHeaders().set("Location", "http://graph.facebook.com/" + p[1] + "/picture.png");
			x.sendResponseHeaders(302, -1);
		} else if (p.length == 3 && p[2].equals("picture.png")) {
			BufferedImage img = new BufferedImage(SIDE, SIDE, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(new Color(p[1].hashCode() & 0xffffff));
			g.fillRect(0, 0, SIDE, SIDE);
			g.dispose();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			x.getResponseHeaders().set("Content-Type", "image/png");
			x.sendResponseHeaders(200, b.size());
			x.getResponseBody().write(b.toByteArray());
		} else {
			x.sendResponseHeaders(404, -1);
		}
		x.close();
	}
}

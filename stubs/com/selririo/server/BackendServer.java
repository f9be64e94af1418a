// Stand-in for the Selririo backend (Settings.URL_SERVER, long gone, not served by any registry): in memory, on the JDK's HTTP server.
package com.selririo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

/**
 * Serves the paths of R.string.server_url (http://localhost:PORT/selririo/v1/...) and /selririo/sms.
 * Pushes go to {@link #pushSink} as (push token, {ACTION, payload}).
 */
public class BackendServer implements HttpHandler {
	/** Texts of R.string.already_requested and R.string.already_connected. */
	public static final String ALREADY_REQUESTED = "You have already sent a connection request to this person.";
	public static final String ALREADY_CONNECTED = "You are already connected with this person.";
	public static volatile BiConsumer<String, Map<String, String>> pushSink;

	private static final Map<Integer, BackendServer> RUNNING = new HashMap<Integer, BackendServer>();
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private static final String CC = " US1 CA1 GB44 UK44 FR33 DE49 ES34 IT39 NL31 BE32 CH41 AT43 IE353 IN91 AU61 NZ64 BR55 MX52 JP81 CN86 SG65 ZA27 ";
	private static final byte[] NO_PHOTO = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAOklEQVR42u3OMQ0AAAgDsPm/EMGNRlwQjiYV0FTPKxESEhISEhISEhISEhISEhISEhISEhISEhISurM9KvLx93bLpwAAAABJRU5ErkJggg==");
	private static final List<Object> BASIC = new ArrayList<Object>(java.util.Arrays.asList("firstName", "lastName", "basicCell"));

	static class U {
		int id;
		String mobile, auth = UUID.randomUUID().toString().replace("-", ""), push = "";
		Map<String, String> p = new LinkedHashMap<String, String>();
		byte[] photo;
		Map<String, Map<String, Object>> book;
		Map<String, Map<String, Object>> und = new HashMap<String, Map<String, Object>>();
		List<Object> devices = new ArrayList<Object>();
	}

	static class Req {
		int id;
		U from, to;
		String addr, ct, date, status = "Sent", lat, lng, loc;
		List<Object> it;
		Req back;
		boolean conf, clicked;
		Map<String, Object> side = new HashMap<String, Object>();
	}

	/** A contact of an uploaded address book, as the analysis sees it. */
	static class C {
		String id, name = "", parts = "";
		TreeSet<String> tel = new TreeSet<String>(), mail = new TreeSet<String>();
		boolean bad;
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "selririo-backend");
		t.setDaemon(true);
		return t;
	});
	private final int port;
	private final List<U> users = new ArrayList<U>();
	private final Map<String, U> tokens = new HashMap<String, U>();
	private final Map<String, String[]> pending = new HashMap<String, String[]>();
	private final Map<String, String> verified = new HashMap<String, String>();
	private final List<Req> reqs = new ArrayList<Req>();
	private final List<Object[]> outbox = new ArrayList<Object[]>();
	private final Random rnd = new Random();

	private BackendServer(int port) throws IOException {
		this.port = port;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/selririo", this);
		http.setExecutor(pool);
		http.start();
	}

	public static synchronized BackendServer start(int port) {
		BackendServer s = RUNNING.get(port);
		if (s == null) {
			try {
				s = new BackendServer(port);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			RUNNING.put(port, s);
		}
		return s;
	}

	public void stop() {
		synchronized (BackendServer.class) {
			RUNNING.remove(port);
		}
		http.stop(0);
		pool.shutdown();
	}

	public static void main(String[] a) {
		start(8080);
		System.out.println("Selririo stand-in backend on http://localhost:8080/selririo/v1");
	}

	/** The last verification code texted to that number (as the client sent it, or E.164). */
	public static String lastCode(String number) {
		String c = CODES.get(number.trim());
		if (c == null)
			for (Map.Entry<String, String> e : CODES.entrySet())
				if (key(e.getKey()).equals(key(number)))
					c = e.getValue();
		return c;
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().replaceFirst("^/selririo(/v1)?/?", "");
		String name = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
		String host = x.getRequestHeaders().getFirst("Host"), base = "http://" + (host == null ? "localhost:" + port : host) + "/selririo/v1";
		Map<String, String> q = query(x.getRequestURI().getRawQuery());
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Object r;
		List<Object[]> out;
		synchronized (this) {
			try {
				r = route(name, path.substring(name.length()), q, body, base, x.getRequestURI().getPath());
			} catch (RuntimeException e) {
				e.printStackTrace();
				r = "Grails Runtime Exception: " + e;
			}
			out = new ArrayList<Object[]>(outbox);
			outbox.clear();
		}
		int code = 200;
		byte[] b;
		String type = "text/plain; charset=UTF-8";
		if (r instanceof URI) {
			x.getResponseHeaders().set("Location", r.toString());
			code = 302;
			b = new byte[0];
		} else if (r instanceof byte[]) {
			b = (byte[]) r;
			type = b.length > 0 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
		} else {
			String s = r.toString();
			b = s.getBytes(StandardCharsets.UTF_8);
			if (s.startsWith("<html"))
				type = "text/html; charset=UTF-8";
			else if (s.startsWith("{") || s.startsWith("["))
				type = "application/json; charset=UTF-8";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
		x.close();
		for (Object[] p : out) {
			BiConsumer<String, Map<String, String>> s = pushSink;
			if (s != null)
				try {
					s.accept((String) p[0], cast(p[1]));
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
		}
	}

	private Object route(String name, String rest, Map<String, String> q, String body, String base, String path) {
		Map<String, Object> j = Json.obj(body);
		switch (name.toLowerCase()) {
		case "authenticate":
			return authenticate(q);
		case "vmn":
			return vmn(q);
		case "verify":
			return verify(q);
		case "sms":
			return sms(q);
		case "provision":
			return q.containsKey("Body") ? sms(q) : profile(user(q.get("a")));
		case "updateprofile":
			return updateProfile(j);
		case "upi":
			U me = user(s(j.get("authcode")));
			if (me == null)
				return "Invalid user";
			me.photo = Base64.getMimeDecoder().decode(s(j.get("photo")));
			return "SUCCESS";
		case "gpi":
			U who = q.containsKey("id") ? byId(q.get("id")) : req(j.get("requestID")) == null ? null : req(j.get("requestID")).from;
			return who != null && who.photo != null ? who.photo : NO_PHOTO;
		case "cr":
			return cr(q, j, base);
		case "rsc":
			Req r = req(j.get("requestID"));
			if (r == null)
				return "Invalid request";
			if (r.to == null && r.addr.contains("@"))
				return mail(r, "Email was successfully sent");
			return reply(r, r.to != null && push(r.to, "NewConnection", newConnection(r)), base);
		case "getlargevcard":
		case "gci":
			r = req(q.get("id"));
			return r == null ? "NO DATA" : card(r, "yes".equals(q.get("sn")));
		case "gcp":
			r = req(j.get("requestID"));
			Map<String, String> f = r == null ? null : "RECEIVER".equalsIgnoreCase(q.get("u"))
					? (r.back == null ? null : shared(r.to, r.back.it)) : shared(r.from, r.it);
			return f == null || f.isEmpty() ? "NO DATA" : Json.str(f);
		case "gcli":
			return gcli(user(q.get("a")), s(q.get("sc")).toUpperCase(), base);
		case "gcr":
			return gcr(req(q.get("r")));
		case "ucs":
			r = req(j.get("requestID"));
			if (r == null)
				return "Invalid request";
			if ("confirmedConnection".equals(j.get("status")))
				r.status = "Connected";
			else if ("accepted".equals(j.get("status")) && r.status.equals("Sent"))
				r.status = "Opened";
			else if ("declined".equals(j.get("status")) && !r.status.equals("Connected"))
				r.status = "Declined";
			return "SUCCESS";
		case "uc":
		case "uci":
			me = user(s(j.get("authcode")));
			r = req(j.get("requestid"));
			if (me == null || r == null)
				return "Invalid request";
			r.side.put(name + me.id, name.equals("uc") ? j.get("DATA") : Base64.getMimeDecoder().decode(s(j.get("photo"))));
			return "SUCCESS";
		case "cc":
			r = req(q.get("id"));
			if (r == null || r.clicked)
				return r == null ? "NO such invitation" : "NO reminder: the invitation was opened";
			return s(r.from.p.get("firstName")) + " is waiting to connect with you on Selririo: " + base + "/d/" + r.id;
		case "d":
			r = req(rest.replace("/", ""));
			if (r == null)
				return "<html><body>No such invitation</body></html>";
			r.clicked = true;
			return "<html><body><h3>" + esc(s(r.from.p.get("firstName"))) + " invites you to Selririo</h3>Install the Selririo app to connect.</body></html>";
		case "gnd":
			return gnd(j);
		case "und":
			me = user(s(map(j.get("HEADER")).get("authToken")));
			if (me == null)
				return "Invalid user";
			for (Object o : list(j.get("CONTENT"))) {
				Map<String, Object> m = map(o);
				String to = s(m.get("mobileNo")) + s(m.get("sentTo")) + s(m.get("email"));
				me.und.put(key(to), m);
			}
			return "SUCCESS";
		case "btc":
			me = user(s(map(j.get("HEADER")).get("authToken")));
			if (me == null)
				return "Invalid user";
			if ("GET".equals(s(map(j.get("HEADER")).get("action"))))
				return Json.str(me.devices);
			me.devices.addAll(list(j.get("CONTENT")));
			return "SUCCESS";
		case "nlu":
			return nlu(j, base);
		case "gut":
			return byNumber(q.get("m")) != null ? "existing" : "non-existing";
		case "ab":
			return ab(j, base);
		case "sasj":
			me = user(q.get("a"));
			if (me == null || me.book == null)
				return "NO address book";
			bookPushes(me, base);
			return "SUCCESS";
		case "giu":
			me = user(q.get("a"));
			return me == null || me.book == null ? "ERROR - NO DATA - RESULT record is not ready" : Json.str(giu(me, base));
		case "abgcd":
		case "abguu":
		case "abgdd":
			return abg(name, user(q.get("a")));
		case "abgcid":
			return abgcid(user(s(j.get("authToken"))), s(j.get("duplicates")));
		case "twitter":
		case "linkedin":
		case "google":
		case "oal":
		case "oig":
		case "ofs":
			return social(name.toLowerCase(), q, base, path);
		case "snconnect":
			//the accept screen loads this page and goes on at once: the connection is made on that load
			r = req(q.get("requestid"));
			if (r == null)
				return URI.create(base + "/intoochsnloginunsuccessfull");
			r.side.put("sn", q.get("social"));
			return URI.create(base + "/intoochsnloginsuccessfull");
		case "intoochsnloginsuccessfull":
			return "<html><body>Signed in.</body></html>";
		case "intoochsnloginunsuccessfull":
			return "<html><body>Sign-in failed.</body></html>";
		default:
			return "Unknown path " + name;
		}
	}

	// ---- sign-up ----

	private String authenticate(Map<String, String> q) {
		String s = s(q.get("s")).trim();
		U u = user(s);
		if (u == null)
			return "temp" + s + ",m1";
		if (has(q, "p"))
			setPush(u, q.get("p"));
		String d = u.mobile.substring(1);
		return "a" + u.auth + ",n" + u.mobile + ",nd" + (d.length() - ccLen(d)) + ",m" + (s(u.p.get("firstName")).isEmpty() ? 1 : 0);
	}

	private String vmn(Map<String, String> q) {
		String a = s(q.get("a")).trim(), n = e164(q.get("m"), q.get("c"));
		if (a.isEmpty() || n == null)
			return "Invalid Mobile Number";
		String code = String.valueOf(1000 + rnd.nextInt(9000));
		pending.put(a, new String[] { n, code });
		CODES.put(n, code);
		System.out.println("SMS to " + n + ": Your Selririo verification code is " + code);
		return "Valid Mobile Number " + n;
	}

	private String verify(Map<String, String> q) {
		String a = s(q.get("a")).trim();
		String[] p = pending.get(a);
		if (p == null || !p[1].equals(s(q.get("c")).trim()))
			return "INVALID-CODE";
		pending.remove(a);
		verified.put(a, p[0]);
		return "VALID-CODE";
	}

	/** The provisioning SMS "s<token>,o<os>,v<version>,l<lang>" from a verified number: links the token to that number's user. */
	private String sms(Map<String, String> q) {
		String body = s(q.get("Body")), from = e164(q.get("From"), q.get("FromCountry"));
		int o = body.indexOf(",o");
		String t = body.length() > 1 ? body.substring(1, o < 0 ? body.length() : o) : "";
		if (!body.startsWith("s") || from == null || !from.equals(verified.get(t)))
			return "Number not verified";
		U u = byNumber(from);
		if (u == null) {
			u = new U();
			u.id = users.size() + 1;
			u.mobile = from;
			users.add(u);
			for (Req r : reqs)
				if (r.to == null && byNumber(r.addr) == u)
					r.to = u;
		}
		tokens.put(t, u);
		return "SUCCESS";
	}

	// ---- profiles ----

	private String profile(U u) {
		if (u == null)
			return "{}";
		Map<String, String> m = new LinkedHashMap<String, String>(u.p);
		m.put("mobileNo", u.mobile);
		return Json.str(m);
	}

	private String updateProfile(Map<String, Object> j) {
		U u = user(s(j.get("authToken")));
		if (u == null)
			u = user(s(j.get("tempsecret")));
		if (u == null)
			return "User not found";
		for (Map.Entry<String, Object> e : j.entrySet())
			if (!e.getKey().equals("authToken") && !e.getKey().equals("tempsecret") && !e.getKey().equals("pushRegistrationID"))
				u.p.put(e.getKey(), s(e.getValue()));
		String push = s(j.get("pushRegistrationID"));
		if (!push.isEmpty() && !push.equals("null"))
			setPush(u, push);
		return "Profile updated";
	}

	private void setPush(U u, String id) {
		if (!id.equals(u.push)) {
			u.push = id;
			push(u, "Welcome", "Welcome to Selririo");
		}
	}

	// ---- connections ----

	private String cr(Map<String, String> q, Map<String, Object> j, String base) {
		U me = user(s(j.get("requesterMobile")));
		String to = s(j.get("connectToMobile")).trim(), ct = s(j.get("cType")).isEmpty() ? "personal" : s(j.get("cType"));
		U t = to.contains("@") ? byEmail(to) : byNumber(to);
		if (me == null || to.isEmpty() || t == me)
			return "Invalid request";
		boolean cc = "yes".equals(q.get("cc"));
		Req orig = null;
		for (Req r : reqs) {
			if (t == null || r.conf || !(r.from == me && r.to == t || r.from == t && r.to == me))
				continue;
			if (r.back != null || !cc && r.status.equals("Connected"))
				return ALREADY_CONNECTED;
			if (r.from == me)
				return ALREADY_REQUESTED;
			if (cc)
				orig = r;
		}
		Req r = new Req();
		r.id = reqs.size() + 1;
		r.from = me;
		r.to = t;
		r.addr = t != null ? t.mobile : to;
		r.ct = ct;
		r.it = list(j.get("itSend"));
		r.lat = num(j.get("latitude"));
		r.lng = num(j.get("longitude"));
		r.loc = (String) j.get("location");
		r.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		reqs.add(r);
		if (orig != null) {
			r.conf = true;
			r.back = orig;
			orig.back = r;
			orig.status = r.status = "Connected";
			return reply(r, push(orig.from, "ConnectionConfirmation", "ConnectionConfirmation#" + r.id + "#" + ct + "#" + me.mobile.substring(1) + "#"), base);
		}
		if (t == null && to.contains("@"))
			return mail(r, "Email sent successfully");
		return reply(r, push(t, "NewConnection", newConnection(r)), base);
	}

	private static String newConnection(Req r) {
		return "NewConnection#" + r.id + "#" + r.ct + "#" + r.from.mobile.substring(1) + "#";
	}

	private String reply(Req r, boolean pushed, String base) {
		if (r.to == null)
			return "userType=non-existing,invt=" + r.ct + ",id=" + r.id + ",url=" + base + "/d/" + r.id;
		return "userType=existing,invt=" + r.ct + ",id=" + r.id + ",vcard=" + card(r, true) + (pushed ? "#push-sent#" : "");
	}

	private String mail(Req r, String text) {
		System.out.println("Mail to " + r.addr + ": " + s(r.from.p.get("firstName")) + " invites you to Selririo.");
		return text + ",id=" + r.id;
	}

	/** The profile fields of u that the request's itSend shares ("basicCell" is the mobile number). */
	private static Map<String, String> shared(U u, List<Object> it) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		if (u != null)
			for (Object k : it.isEmpty() ? BASIC : it) {
				String v = "basicCell".equals(k) ? u.mobile : u.p.get(s(k));
				if (v != null && !v.isEmpty() && !v.equals("null"))
					f.put(s(k), v);
			}
		return f;
	}

	/** The requester's vCard 2.1, as InvitationToReciever/InvitationConfirmed parse it; with sn the LABEL line of social ids. */
	private static String card(Req r, boolean sn) {
		Map<String, String> f = shared(r.from, r.it);
		boolean biz = "business".equals(r.ct);
		String pre = biz ? "business" : "personal", other = biz ? "personal" : "business";
		StringBuilder b = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
		b.append("N:").append(g(f, "lastName")).append(';').append(g(f, "firstName")).append(";;;\r\n");
		b.append("FN:").append((g(f, "firstName") + " " + g(f, "lastName")).trim()).append("\r\n");
		String[] m = { "basicCell", "TEL;CELL", "personalCellNo", "TEL;CELL", "businessCellNo", "TEL;CELL", "personalPhoneNo",
				"TEL;HOME", "personalFaxNo", "TEL;HOME;FAX", "businessPhoneNo", "TEL;WORK", "businessFaxNo", "TEL;WORK;FAX",
				"assistantNumber", "TEL;ASSISTANT", "googleVoiceNo", "TEL;VOICE", "basicEmail", biz ? "EMAIL;WORK" : "EMAIL;HOME",
				"personalEmail", "EMAIL;HOME", "businessEmail", "EMAIL;WORK", "companyName", "ORG", "jobTitle", "TITLE",
				"personalBlog", "URL", "businessBlog", "URL", "blackberryIM", "X-IM" };
		for (int i = 0; i < m.length; i += 2)
			if (!g(f, m[i]).isEmpty())
				b.append(m[i + 1]).append(':').append(g(f, m[i])).append("\r\n");
		for (String k : new String[] { "personal", "business" }) {
			String adr = g(f, k + "StreetAddress") + ";" + g(f, k + "City") + ";" + g(f, k + "State") + ";" + g(f, k + "Zip") + ";" + g(f, k + "Country");
			if (adr.replace(";", "").length() > 0)
				b.append(k.equals("personal") ? "ADR;HOME:;;" : "ADR;WORK:;;").append(adr).append("\r\n");
		}
		String voip = g(f, pre + "Voip").isEmpty() ? g(f, other + "Voip") : g(f, pre + "Voip");
		String note = (voip.isEmpty() ? "" : "VOIP-PHONE:" + voip) + (g(f, "assistantName").isEmpty() ? "" : (voip.isEmpty() ? "" : ",") + "Assistant Name:" + g(f, "assistantName"));
		if (!note.isEmpty())
			b.append("NOTE:").append(note).append("\r\n");
		if (sn) {
			StringBuilder l = new StringBuilder();
			String fb = g(f, pre + "FBUserID").isEmpty() ? other : pre;
			if (!g(f, fb + "FBUserID").isEmpty() && !s(r.from.p.get(fb + "FBID")).isEmpty())
				l.append("Facebook:").append(g(f, fb + "FBUserID")).append('#').append(r.from.p.get(fb + "FBID")).append(',');
			String[] nets = { "Twitter", "TwitterUserID", "Linkedin", "LinkedInUserID", "Google", "GoogleUserID", "Foursquare",
					"FoursquareUserID", "Instagram", "InstagramUserID", "Angellist", "AngellistUserID" };
			for (int i = 0; i < nets.length; i += 2) {
				String v = g(f, pre + nets[i + 1]).isEmpty() ? g(f, other + nets[i + 1]) : g(f, pre + nets[i + 1]);
				if (!v.isEmpty())
					l.append(nets[i]).append(':').append(v).append(',');
			}
			if (l.length() > 0)
				b.append("LABEL:").append(l).append("\r\n");
		}
		return b.append("END:VCARD\r\n").toString();
	}

	private String gcli(U me, String sc, String base) {
		List<Object> l = new ArrayList<Object>();
		for (int i = reqs.size() - 1; me != null && i >= 0; i--) {
			Req r = reqs.get(i);
			boolean sent = r.from == me;
			if (r.conf || !sent && r.to != me || sent && sc.equals("RECEIVED")
					|| (sc.equals("PERSONAL") || sc.equals("BUSINESS")) && !sc.equalsIgnoreCase(r.ct))
				continue;
			U o = sent ? r.to : r.from;
			Map<String, Object> e = new LinkedHashMap<String, Object>(sent ? (r.back == null ? shared(null, r.it) : shared(o, r.back.it)) : shared(o, r.it));
			e.put("requestID", "" + r.id);
			e.put("mobileNo", o != null ? o.mobile : r.addr);
			if (o == null && r.addr.contains("@"))
				e.put("basicEmail", r.addr);
			e.put("status", r.status);
			e.put("connectionType", sent ? "SENT" : "RECEIVED");
			e.put("cType", r.ct);
			e.put("dateCreated", r.date);
			if (r.lat != null && r.lng != null) {
				e.put("latitude", r.lat);
				e.put("longitude", r.lng);
			}
			if (r.loc != null)
				e.put("location", r.loc);
			if (o != null)
				e.put("profileImage", base + "/gpi?id=" + o.id);
			Object d = map(r.side.get("uc" + me.id)).get("category");
			if (d != null)
				e.put("category", d);
			l.add(e);
		}
		return Json.str(l);
	}

	/** The connection report: the users both parties of the request are connected with, as "Friends". */
	private String gcr(Req r) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (U u : users)
			if (r != null && u != r.from && u != r.to && connected(u, r.from) && connected(u, r.to)) {
				Map<String, String> f = new LinkedHashMap<String, String>();
				f.put("id", s(u.p.get("personalFBUserID")).isEmpty() ? "" + u.id : u.p.get("personalFBUserID"));
				f.put("name", (s(u.p.get("firstName")) + " " + s(u.p.get("lastName"))).trim());
				data.put("" + (data.size() + 1), f);
			}
		List<Object> l = new ArrayList<Object>();
		if (!data.isEmpty()) {
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("type", "Friends");
			e.put("heading", "You both know " + data.size() + " friends on Selririo");
			e.put("dataCount", "" + data.size());
			e.put("data", data);
			l.add(e);
		}
		return Json.str(l);
	}

	private boolean connected(U a, U b) {
		for (Req r : reqs)
			if (!r.conf && (r.from == a && r.to == b || r.from == b && r.to == a) && (r.back != null || r.status.equals("Connected")))
				return true;
		return false;
	}

	private String gnd(Map<String, Object> j) {
		Map<String, Object> h = map(j.get("HEADER"));
		U me = user(s(h.get("authToken")));
		String to = key(s(h.get("sentTo")));
		Req last = null;
		for (Req r : reqs)
			if (r.from == me && r.to == null && key(r.addr).equals(to))
				last = r;
		if (last == null)
			return "NO DATA";
		Map<String, Object> m = new LinkedHashMap<String, Object>(map(me.und.get(to)));
		m.put("inviteeID", "" + last.id);
		m.put("sentTo", last.addr);
		m.put("clicked", last.clicked ? "yes" : "no");
		return Json.str(m);
	}

	private String nlu(Map<String, Object> j, String base) {
		U me = user(s(j.get("authToken")));
		List<String> ids = new ArrayList<String>();
		for (String k : new String[] { "brivovanID", "blueToothID", "macAddress", "iPhoneName" })
			if (!s(j.get(k)).isEmpty())
				ids.add(s(j.get(k)));
		for (U u : users)
			//the home screen sends an id whole, Connect_IN without its first two characters (its type prefix)
			if (u != me && (ids.contains(u.p.get("brivovanID")) || ids.contains(u.p.get("blueToothID"))
					|| ids.contains(s(u.p.get("brivovanID")).replaceFirst("^..", "")))) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("firstName", s(u.p.get("firstName")));
				if (!s(u.p.get("lastName")).isEmpty())
					m.put("lastName", u.p.get("lastName"));
				m.put("mobileNo", u.mobile);
				if (!s(u.p.get("basicEmail")).isEmpty())
					m.put("email", u.p.get("basicEmail"));
				String st = "NO";
				for (Req r : reqs)
					if (!r.conf && (r.from == me && r.to == u || r.from == u && r.to == me))
						st = r.back != null || r.status.equals("Connected") ? "YES" : r.from == me ? "SENT" : st;
				m.put("connectionStatus", st);
				m.put("profileImage", base + "/gpi?id=" + u.id);
				return Json.str(m);
			}
		return "User not found";
	}

	// ---- address book ----

	/** ADD: CONTENT is a list of contacts {RecordID, name or first/middle/lastName, phone/mobile keys, email keys}. DELETE: CONTENT {RecordID:[..]}. */
	private String ab(Map<String, Object> j, String base) {
		Map<String, Object> h = map(j.get("HEADER"));
		U me = user(s(h.get("authToken")));
		if (me == null)
			return "Invalid user";
		if (me.book == null)
			me.book = new LinkedHashMap<String, Map<String, Object>>();
		if ("DELETE".equalsIgnoreCase(s(h.get("action")))) {
			for (Object id : list(map(j.get("CONTENT")).get("RecordID")))
				me.book.remove(s(id));
			return "SUCCESS";
		}
		for (Object o : list(j.get("CONTENT")))
			me.book.put(s(map(o).get("RecordID")), map(o));
		bookPushes(me, base);
		return "SUCCESS";
	}

	private void bookPushes(U me, String base) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ACTION", "GET-SELRIRIO-USERS-RESULT");
		m.put("RESULT", giu(me, base));
		push(me, "GET-SELRIRIO-USERS-RESULT", Json.str(m));
		push(me, "AddressBook", "selriRio Update Your AddressBook");
	}

	private List<C> contacts(U me) {
		List<C> l = new ArrayList<C>();
		for (Map.Entry<String, Map<String, Object>> e : me == null || me.book == null ? Collections.<String, Map<String, Object>> emptyMap().entrySet() : me.book.entrySet()) {
			C c = new C();
			c.id = e.getKey();
			for (Map.Entry<String, Object> f : e.getValue().entrySet()) {
				String k = f.getKey().toLowerCase();
				for (Object o : list(f.getValue())) {
					String v = s(o).trim();
					if (v.isEmpty() || k.equals("recordid"))
						continue;
					if (k.contains("mail")) {
						c.mail.add(v.toLowerCase());
						c.bad |= !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
					} else if (k.matches(".*(phone|mobile|cell|tel|number).*")) {
						c.tel.add(key(v));
						c.bad |= !v.matches("[+0-9 ()./-]+") || digits(v).length() < 5;
					} else if (k.equals("name") || k.startsWith("display"))
						c.name = v;
					else if (k.matches("(first|middle|last|given|family)_?name"))
						c.parts += " " + v;
				}
			}
			if (c.name.isEmpty())
				c.name = c.parts.trim();
			c.bad |= c.name.isEmpty() || c.tel.isEmpty() && c.mail.isEmpty();
			l.add(c);
		}
		return l;
	}

	private U userOf(C c, U me) {
		for (U u : users)
			if (u != me && (c.tel.contains(key(u.mobile)) || c.mail.contains(s(u.p.get("basicEmail")).toLowerCase())))
				return u;
		return null;
	}

	private List<List<C>> duplicates(List<C> all) {
		Map<String, List<C>> g = new LinkedHashMap<String, List<C>>();
		for (C c : all)
			if (!c.bad)
				g.computeIfAbsent(c.name.toLowerCase().replaceAll("\\s+", " "), k -> new ArrayList<C>()).add(c);
		List<List<C>> l = new ArrayList<List<C>>();
		for (List<C> v : g.values())
			if (v.size() > 1)
				l.add(v);
		return l;
	}

	private Map<String, Object> giu(U me, String base) {
		List<Object> l = new ArrayList<Object>();
		List<U> seen = new ArrayList<U>();
		for (C c : contacts(me)) {
			U u = c.bad ? null : userOf(c, me);
			if (u != null && !seen.contains(u)) {
				seen.add(u);
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("firstName", s(u.p.get("firstName")).isEmpty() ? c.name : u.p.get("firstName"));
				m.put("mobileNo", u.mobile);
				m.put("profileImage", base + "/gpi?id=" + u.id);
				l.add(m);
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("SelririoUsers", l);
		return m;
	}

	private String abg(String name, U me) {
		List<C> all = contacts(me);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (name.equals("abgdd")) {
			StringBuilder b = new StringBuilder();
			for (List<C> g : duplicates(all))
				b.append(b.length() > 0 ? "D" : "").append(ids(g));
			m.put("DuplicateList", b.toString());
			return Json.str(m);
		}
		List<Object> l = new ArrayList<Object>();
		for (C c : all)
			if (name.equals("abgcd") ? c.bad : !c.bad && userOf(c, me) == null)
				l.add(c.id.matches("\\d+") ? new BigInteger(c.id) : c.id);
		m.put(name.equals("abgcd") ? "CorruptList" : "UnverifiedUsers", l);
		return Json.str(m);
	}

	/** Splits the duplicate groups the phone sends ("1,2D3,4") into those whose numbers and e-mails agree and those that differ. */
	private String abgcid(U me, String dups) {
		Map<String, C> byId = new HashMap<String, C>();
		for (C c : contacts(me))
			byId.put(c.id, c);
		StringBuilder same = new StringBuilder(), diff = new StringBuilder();
		for (String grp : dups.isEmpty() ? new String[0] : dups.split("D")) {
			List<C> g = new ArrayList<C>();
			for (String id : grp.split(","))
				if (byId.containsKey(id.trim()))
					g.add(byId.get(id.trim()));
			if (g.size() < 2)
				continue;
			boolean ok = true;
			for (C c : g)
				ok &= c.tel.equals(g.get(0).tel) && c.mail.equals(g.get(0).mail);
			StringBuilder b = ok ? same : diff;
			b.append(b.length() > 0 ? "," : "").append(ids(g));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ConsistentInconsistentList", "[" + same + "]#[" + diff + "]");
		return Json.str(m);
	}

	private static String ids(List<C> g) {
		StringBuilder b = new StringBuilder("[");
		for (C c : g)
			b.append(b.length() > 1 ? "," : "").append(c.id);
		return b.append(']').toString();
	}

	// ---- social sign-in pages ----

	private Object social(String n, Map<String, String> q, String base, String path) {
		String net = n.equals("oal") ? "Angellist" : n.equals("oig") ? "Instagram" : n.equals("ofs") ? "Foursquare"
				: n.equals("linkedin") ? "LinkedIn" : n.equals("google") ? "Google" : "Twitter";
		if (!q.containsKey("ok"))
			return page(path, q, "Sign in to " + net + " for Selririo", net + " user id: <input name=id>", base);
		U u = user(q.get("a"));
		String id = s(q.get("id")).trim();
		if (u == null || id.isEmpty())
			return URI.create(base + "/intoochsnloginunsuccessfull");
		u.p.put(("business".equals(q.get("p")) ? "business" : "personal") + net + "UserID", id);
		return URI.create(base + "/intoochsnloginsuccessfull/" + URLEncoder.encode(id, StandardCharsets.UTF_8).replace("+", "%20"));
	}

	private static String page(String action, Map<String, String> q, String title, String field, String base) {
		StringBuilder b = new StringBuilder("<html><body><h3>").append(esc(title)).append("</h3><form method=get action='").append(esc(action)).append("'>");
		for (Map.Entry<String, String> e : q.entrySet())
			b.append("<input type=hidden name='").append(esc(e.getKey())).append("' value='").append(esc(e.getValue())).append("'>");
		return b.append(field).append(" <input type=submit name=ok value=Continue></form><a href='").append(base)
				.append("/intoochsnloginunsuccessfull'>Cancel</a></body></html>").toString();
	}

	// ---- helpers ----

	private boolean push(U u, String action, String payload) {
		if (u == null || u.push.isEmpty() || pushSink == null)
			return false;
		Map<String, String> d = new HashMap<String, String>();
		d.put("ACTION", action);
		d.put("payload", payload);
		outbox.add(new Object[] { u.push, d });
		return true;
	}

	private U user(String code) {
		if (code == null || code.trim().isEmpty())
			return null;
		code = code.trim();
		for (U u : users)
			if (code.equals(u.auth))
				return u;
		return tokens.get(code.replace(' ', '+'));
	}

	private U byId(String id) {
		for (U u : users)
			if (("" + u.id).equals(id))
				return u;
		return null;
	}

	private U byNumber(String n) {
		for (U u : users)
			if (n != null && key(n).length() >= 7 && key(u.mobile).equals(key(n)))
				return u;
		return null;
	}

	private U byEmail(String e) {
		for (U u : users)
			for (String k : new String[] { "basicEmail", "personalEmail", "businessEmail" })
				if (e.equalsIgnoreCase(s(u.p.get(k))))
					return u;
		return null;
	}

	private Req req(Object id) {
		try {
			int i = Integer.parseInt(URLDecoder.decode(s(id), "UTF-8").trim());
			return i > 0 && i <= reqs.size() ? reqs.get(i - 1) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The number in E.164 (+digits), or null if it is not a valid one; c is an ISO country or a dialling code. */
	static String e164(String m, String c) {
		if (m == null)
			return null;
		m = m.trim().replaceAll("[\\s().-]", "");
		String d;
		if (m.startsWith("+"))
			d = m.substring(1);
		else if (m.startsWith("00"))
			d = m.substring(2);
		else {
			String cc = s(c).trim().replace("+", "").toUpperCase();
			if (!cc.matches("\\d+")) {
				int i = CC.indexOf(" " + cc);
				cc = cc.length() == 2 && i >= 0 ? CC.substring(i + 3, CC.indexOf(' ', i + 1)) : "1";
			}
			d = m.replaceFirst("^0+", "");
			if (!(cc.equals("1") && d.length() == 11 && d.startsWith("1")))
				d = cc + d;
		}
		return d.matches("\\d{8,15}") && !(d.startsWith("1") && d.length() != 11) ? "+" + d : null;
	}

	private static int ccLen(String d) {
		for (int n = 3; n > 1; n--)
			if (CC.matches("(?s).*[A-Z]" + d.substring(0, n) + " .*"))
				return n;
		return 1;
	}

	/** Match key: an e-mail in lower case, or the last 9 digits of a number. */
	static String key(String a) {
		if (a.contains("@"))
			return a.trim().toLowerCase();
		String d = digits(a);
		return d.substring(Math.max(0, d.length() - 9));
	}

	private static String digits(String a) {
		return a.replaceAll("\\D", "");
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int e = kv.indexOf('=');
				m.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
			}
		return m;
	}

	/** Decodes %XX only: the client sends many values raw, so a '+' stays a '+'. */
	private static String dec(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static boolean has(Map<String, String> q, String k) {
		return !s(q.get(k)).isEmpty() && !q.get(k).equals("null");
	}

	private static String num(Object o) {
		try {
			Double.parseDouble(s(o));
			return s(o);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String g(Map<String, String> f, String k) {
		return s(f.get(k));
	}

	static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	@SuppressWarnings("unchecked")
	private static <T> T cast(Object o) {
		return (T) o;
	}

	private static Map<String, Object> map(Object o) {
		return o instanceof Map ? BackendServer.<Map<String, Object>> cast(o) : new LinkedHashMap<String, Object>();
	}

	private static List<Object> list(Object o) {
		if (o instanceof String && ((String) o).startsWith("["))
			o = Json.parse((String) o);
		return o instanceof List ? BackendServer.<List<Object>> cast(o) : o == null ? new ArrayList<Object>() : new ArrayList<Object>(Collections.singletonList(o));
	}
}

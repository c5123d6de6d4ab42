/*
 * Stand-in for the marketplace server behind APIConstants.baseUrl (".../index.php/api/..."), which
 * cannot be had here, and for the update endpoint that the com.umeng.update stand-in asks.
 * Plain JDK (com.sun.net.httpserver), state in memory from a small seed made in code, every reply
 * computed from that state. It listens on 127.0.0.1 only.
 * Alone: java stubs/server/market/MarketServer.java 8080
 * In-process: MarketServer s = MarketServer.start(0); System.setProperty("freeproject.baseUrl", s.baseUrl());
 */
package market;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class MarketServer {
	/** The newest app version that api/app/update reports; a test may set it lower. */
	public volatile int versionCode = 2;
	public volatile String versionName = "1.1";
	public volatile String updateLog = "Faster home feed; fixes in search.";

	static final int PAGESIZE = 8;
	static final int OK = 1, MISSING = -10001, WRONG_PASSWORD = -10002, UNKNOWN_ACCOUNT = -10003,
			TAKEN = -10004, ILLEGAL = -10007, EXPIRED = -99006, NOT_PAID = -52013140;

	static class Member {
		int id, head, logo;
		String account, password, name, email = "", linkman = "", telephone = "", address = "";
		int entId; // 0: no company
		String entName = "", entDes = "", entTags = "";
		boolean paid, applied;
		Set<Integer> follows = new LinkedHashSet<>(), followCats = new LinkedHashSet<>(), invited = new LinkedHashSet<>();
		Map<Integer, String> catTitles = new HashMap<>();
	}

	static class Product {
		int id, cat, publisher, img, w, h;
		String name, des, type; // type "want" or "sell"
		long created, failure; // unix seconds; failure 0 = none
		boolean hasSource;
		Set<Integer> buyers = new LinkedHashSet<>(), sellers = new LinkedHashSet<>(), collectors = new LinkedHashSet<>();
		List<Comment> comments = new ArrayList<>();
	}

	static class Comment {
		int id, member;
		String text;
		long time;
	}

	static class Message {
		int id, member, from, product;
		String type, title, content;
		long time;
		boolean read;
	}

	static class Img {
		byte[] data;
		String mime = "image/png";
		int color, w, h;
	}

	final Map<Integer, Member> members = new TreeMap<>();
	final Map<Integer, String[]> categories = new TreeMap<>(); // id -> {name}
	final Map<Integer, Integer> categoryIcons = new HashMap<>();
	final Map<Integer, Product> products = new TreeMap<>();
	final List<Message> messages = new ArrayList<>();
	final List<int[]> banners = new ArrayList<>(); // {id, image}
	final List<String> bannerTitles = new ArrayList<>();
	final Map<Integer, String> recEntries = new TreeMap<>(); // id -> keyword
	final List<String[]> reports = new ArrayList<>();
	final Map<String, Integer> tokens = new HashMap<>();
	final Map<Integer, Img> images = new HashMap<>();
	int nextId = 1, nextImg = 1, nextMsg = 1;
	HttpServer http;

	public static MarketServer start(int port) {
		MarketServer s = new MarketServer();
		s.seed();
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		s.http.createContext("/", s::serve);
		s.http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "market-server");
			t.setDaemon(true);
			return t;
		}));
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/index.php/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Drops all state (sessions too) and seeds again, as at start. */
	public synchronized void reset() {
		for (Map<?, ?> m : List.of(members, categories, categoryIcons, products, recEntries, tokens, images)) {
			m.clear();
		}
		messages.clear();
		banners.clear();
		bannerTitles.clear();
		reports.clear();
		nextId = nextImg = nextMsg = 1;
		setNewestVersion(2, "1.1");
		seed();
	}

	/** A fresh session token for a seed or registered account (for tests that start signed in). */
	public synchronized String session(String account) {
		Member m = byAccount(account);
		return m == null ? null : newToken(m);
	}

	/** Sets the newest version that api/app/update reports. */
	public void setNewestVersion(int code, String name) {
		versionCode = code;
		versionName = name;
	}

	public static void main(String[] args) {
		MarketServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Market server stand-in at " + s.baseUrl());
	}

	// ---------------------------------------------------------------- seed

	int image(int color, int w, int h) {
		Img i = new Img();
		i.color = color;
		i.w = w;
		i.h = h;
		int id = nextImg++;
		images.put(id, i);
		return id;
	}

	Member member(String account, String password, String name, int color) {
		Member m = new Member();
		m.id = nextId++;
		m.account = account;
		m.password = password;
		m.name = name;
		m.email = account + "@example.com";
		m.head = image(color, 120, 120);
		m.logo = image(0x607d8b, 160, 160);
		members.put(m.id, m);
		message(m.id, "system", "Welcome", "Welcome to the market, " + name + "! Post what you want to buy or sell.", 0, 0);
		return m;
	}

	void company(Member m, String name, String des, String tags, boolean paid, int logoColor) {
		m.entId = nextId++;
		m.entName = name;
		m.entDes = des;
		m.entTags = tags;
		m.paid = paid;
		m.logo = image(logoColor, 160, 160);
	}

	Product product(Member by, String type, int cat, String name, String des, int color, int w, int h, long failIn) {
		Product p = new Product();
		p.id = nextId++;
		p.publisher = by.id;
		p.type = type;
		p.cat = cat;
		p.name = name;
		p.des = des;
		p.w = w;
		p.h = h;
		p.img = image(color, w, h);
		p.created = now() - 3600L * (20 - products.size());
		p.failure = failIn == 0 ? 0 : now() + failIn;
		products.put(p.id, p);
		return p;
	}

	Message message(int to, String type, String title, String content, int from, int product) {
		Message g = new Message();
		g.id = nextMsg++;
		g.member = to;
		g.type = type;
		g.title = title;
		g.content = content;
		g.from = from;
		g.product = product;
		g.time = now();
		messages.add(g);
		return g;
	}

	void comment(Product p, Member by, String text) {
		Comment c = new Comment();
		c.id = nextId++;
		c.member = by.id;
		c.text = text;
		c.time = now() - 60L * (10 - p.comments.size());
		p.comments.add(0, c);
	}

	void seed() {
		String[] cats = { "Electronics", "Furniture", "Clothing", "Books", "Tools" };
		int[] catColors = { 0x1e88e5, 0x8d6e63, 0xec407a, 0x43a047, 0xfb8c00 };
		for (int i = 0; i < cats.length; i++) {
			categories.put(i + 1, new String[] { cats[i] });
			categoryIcons.put(i + 1, image(catColors[i], 96, 96));
		}
		Member alice = member("alice", "alice123", "Alice Chen", 0xe53935);
		Member bob = member("bob", "bob123", "Bob Li", 0x3949ab);
		Member carol = member("carol", "carol123", "Carol Wang", 0x00897b);
		Member dave = member("dave", "dave123", "Dave Zhou", 0x6d4c41);
		company(alice, "Bright Parts Co.", "Electronic parts and tools, wholesale and retail.", "electronics, tools", true, 0xfdd835);
		alice.linkman = "Alice Chen";
		alice.telephone = "555-0101";
		alice.address = "12 Harbour Road";
		company(bob, "Bob's Workshop", "Hand-made furniture.", "furniture", false, 0x5e35b1);
		bob.linkman = "Bob Li";
		bob.telephone = "555-0102";
		long day = 86400L;
		Product p1 = product(bob, "want", 1, "Used smartphone", "Looking for a working smartphone, any brand, under 200.", 0x42a5f5, 400, 300, 3 * day);
		Product p2 = product(alice, "sell", 1, "USB-C chargers", "Box of 50 fast chargers, new, 65 W.", 0x26c6da, 300, 400, 0);
		Product p3 = product(carol, "want", 2, "Oak desk", "Solid oak desk, about 140 cm wide, pickup in town.", 0xa1887f, 400, 260, 5 * 3600L);
		Product p4 = product(bob, "sell", 2, "Pine bookshelf", "Hand-made pine bookshelf, five shelves.", 0xbcaaa4, 260, 400, 0);
		Product p5 = product(dave, "want", 3, "Winter jacket", "Warm winter jacket, size L, dark colour.", 0xf06292, 300, 360, -day);
		Product p6 = product(alice, "sell", 5, "Cordless drill", "18 V cordless drill with two batteries.", 0xffa726, 400, 400, 10 * day);
		Product p7 = product(carol, "want", 4, "Cookbook collection", "Any vegetarian cookbooks in good condition.", 0x66bb6a, 360, 300, 0);
		Product p8 = product(dave, "want", 5, "Ladder", "Aluminium ladder, at least 3 m.", 0xffb74d, 300, 450, 2 * day);
		Product p9 = product(alice, "sell", 1, "Laptop stand", "Adjustable aluminium laptop stand.", 0x90caf9, 400, 300, 0);
		Product p10 = product(bob, "want", 3, "Wool scarf", "Hand-knitted wool scarf, grey.", 0xce93d8, 300, 300, 0);
		Product p11 = product(carol, "want", 1, "Headphones", "Noise-cancelling headphones, over-ear.", 0x5c6bc0, 400, 320, 7 * day);
		Product p12 = product(alice, "sell", 4, "Electronics handbook", "Reference handbook for electronics, 3rd edition.", 0x81c784, 300, 420, 0);
		p2.hasSource = p6.hasSource = p9.hasSource = true;
		p1.sellers.add(alice.id);
		p1.collectors.add(carol.id);
		p2.buyers.add(bob.id);
		p2.buyers.add(carol.id);
		p2.collectors.add(dave.id);
		p3.sellers.add(alice.id);
		p4.buyers.add(carol.id);
		p4.collectors.add(alice.id);
		p6.buyers.add(dave.id);
		p6.collectors.add(bob.id);
		p11.sellers.add(alice.id);
		p12.collectors.add(carol.id);
		comment(p2, bob, "Do they work with older phones?");
		comment(p2, alice, "Yes, they have a USB-A adapter in the box.");
		comment(p2, carol, "Can you ship two boxes?");
		comment(p3, bob, "I could build one for you.");
		comment(p6, dave, "Is the battery new?");
		bob.follows.add(alice.id);
		carol.follows.add(alice.id);
		dave.follows.add(alice.id);
		alice.follows.add(bob.id);
		carol.follows.add(bob.id);
		alice.followCats.add(1);
		carol.followCats.add(2);
		alice.catTitles.put(5, "Power tools");
		message(bob.id, "intent", "Want to sell", alice.name + " wants to sell you: " + p1.name, alice.id, p1.id);
		message(carol.id, "intent", "Want to sell", alice.name + " wants to sell you: " + p3.name, alice.id, p3.id);
		message(alice.id, "intent", "Want to buy", bob.name + " wants to buy: " + p2.name, bob.id, p2.id);
		message(alice.id, "intent", "Want to buy", carol.name + " wants to buy: " + p2.name, carol.id, p2.id);
		message(alice.id, "system", "Company service active", "Your company page " + alice.entName + " is now public.", 0, 0);
		int[] bannerColors = { 0x1565c0, 0x2e7d32, 0xc62828 };
		String[] titles = { "Spring market week", "Post what you want", "Company pages" };
		for (int i = 0; i < 3; i++) {
			banners.add(new int[] { i + 1, image(bannerColors[i], 640, 240) });
			bannerTitles.add(titles[i]);
		}
		String[] keys = { "phone", "desk", "jacket", "drill", "book" };
		for (int i = 0; i < keys.length; i++) {
			recEntries.put(i + 1, keys[i]);
		}
	}

	// ---------------------------------------------------------------- http

	void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] out;
			String mime = "application/json; charset=utf-8";
			int code = 200;
			synchronized (this) {
				if (path.startsWith("/img/")) {
					Img i = images.get(intOf(path.substring(5).replace(".png", "")));
					if (i == null) {
						code = 404;
						out = new byte[0];
					} else {
						out = bytes(i);
						mime = i.mime;
					}
				} else if (path.startsWith("/page/")) {
					out = page(path.substring(6)).getBytes(StandardCharsets.UTF_8);
					mime = "text/html; charset=utf-8";
				} else {
					Map<String, String> p = new HashMap<>();
					Map<String, byte[]> files = new HashMap<>();
					form(ex.getRequestURI().getRawQuery(), p);
					String ct = ex.getRequestHeaders().getFirst("Content-Type");
					if (ct != null && ct.startsWith("multipart/form-data")) {
						multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), p, files);
					} else {
						form(new String(body, StandardCharsets.UTF_8), p);
					}
					int at = path.indexOf("/api/");
					Object reply = at < 0 ? null : api(path.substring(at + 5), p, files);
					if (reply == null) {
						code = 404;
						reply = err(ILLEGAL);
					}
					out = json(reply).getBytes(StandardCharsets.UTF_8);
				}
			}
			ex.getResponseHeaders().set("Content-Type", mime);
			ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(out);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) {
				p.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** multipart/form-data: text parts into p, file parts (those with a filename) into files. */
	static void multipart(byte[] b, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(b, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, dataEnd));
			String name = attr(head, "name");
			if (name != null) {
				if (attr(head, "filename") != null) {
					files.put(name, data);
				} else {
					p.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	static String attr(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) {
			return null;
		}
		i += key.length() + 4;
		return head.substring(i, head.indexOf('"', i));
	}

	static int indexOf(byte[] b, byte[] n, int from) {
		outer: for (int i = from; i <= b.length - n.length; i++) {
			for (int j = 0; j < n.length; j++) {
				if (b[i + j] != n[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	byte[] bytes(Img i) throws IOException {
		if (i.data == null) {
			BufferedImage bi = new BufferedImage(i.w, i.h, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = bi.createGraphics();
			g.setColor(new Color(i.color));
			g.fillRect(0, 0, i.w, i.h);
			g.dispose();
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(bi, "png", o);
			i.data = o.toByteArray();
		}
		return i.data;
	}

	/** Stores uploaded picture bytes; returns the image id, or 0 when there are none. */
	int upload(byte[] data) {
		if (data == null || data.length == 0) {
			return 0;
		}
		Img i = new Img();
		i.data = data;
		i.mime = data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
		try {
			BufferedImage bi = ImageIO.read(new ByteArrayInputStream(data));
			i.w = bi == null ? 400 : bi.getWidth();
			i.h = bi == null ? 400 : bi.getHeight();
		} catch (IOException e) {
			i.w = i.h = 400;
		}
		int id = nextImg++;
		images.put(id, i);
		return id;
	}

	/** Small pages behind banners and product source links. */
	String page(String what) {
		String title = "Not found", text = "";
		String[] w = what.split("/");
		if (w.length == 2 && w[0].equals("banner")) {
			int i = intOf(w[1]) - 1;
			if (i >= 0 && i < bannerTitles.size()) {
				title = bannerTitles.get(i);
				text = "Products on the market now: " + products.size();
			}
		} else if (w.length == 2 && w[0].equals("source") && products.containsKey(intOf(w[1]))) {
			Product p = products.get(intOf(w[1]));
			title = p.name;
			text = p.des;
		}
		return "<html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	// ---------------------------------------------------------------- json

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		json(o, b);
		return b.toString();
	}

	static void json(Object o, StringBuilder b) {
		if (o == null) {
			b.append("null");
		} else if (o instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) {
					b.append(',');
				}
				first = false;
				json(String.valueOf(e.getKey()), b);
				b.append(':');
				json(e.getValue(), b);
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			boolean first = true;
			for (Object x : (Collection<?>) o) {
				if (!first) {
					b.append(',');
				}
				first = false;
				json(x, b);
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = map("sertime", String.valueOf(now()), "status", OK);
		m.putAll(map(kv));
		return m;
	}

	static Map<String, Object> err(int code) {
		String msg = code == MISSING ? "missing field" : code == WRONG_PASSWORD ? "wrong password" : code == UNKNOWN_ACCOUNT ? "unknown account"
				: code == TAKEN ? "account taken" : code == EXPIRED ? "session expired" : code == NOT_PAID ? "company service not paid" : "illegal parameter";
		return map("sertime", String.valueOf(now()), "status", code, "msg", msg);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(t * 1000));
	}

	static int intOf(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	String url(int img) {
		return img == 0 ? "" : "http://127.0.0.1:" + port() + "/img/" + img + ".png";
	}

	Map<String, Object> bmst(int img) {
		String u = url(img);
		return map("m", u, "b", u, "s", u, "t", u);
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		List<T> r = new ArrayList<>();
		for (int i = Math.max(page, 0) * size; i < all.size() && i < (Math.max(page, 0) + 1) * size; i++) {
			r.add(all.get(i));
		}
		return r;
	}

	// ---------------------------------------------------------------- state helpers

	Member byAccount(String account) {
		for (Member m : members.values()) {
			if (m.account.equalsIgnoreCase(account.trim())) {
				return m;
			}
		}
		return null;
	}

	String newToken(Member m) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, m.id);
		return t;
	}

	Member byEnterprise(String id) {
		for (Member m : members.values()) {
			if (m.entId != 0 && String.valueOf(m.entId).equals(id)) {
				return m;
			}
		}
		return null;
	}

	String catName(int id) {
		return categories.containsKey(id) ? categories.get(id)[0] : "";
	}

	/** Newest first. */
	List<Product> productsWhere(java.util.function.Predicate<Product> f) {
		List<Product> r = new ArrayList<>();
		for (Product p : products.values()) {
			if (f.test(p)) {
				r.add(0, p);
			}
		}
		r.sort((a, b) -> Long.compare(b.created, a.created));
		return r;
	}

	static boolean has(String text, String key) {
		return text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT).trim());
	}

	List<Integer> fans(Member m) {
		List<Integer> r = new ArrayList<>();
		for (Member o : members.values()) {
			if (o.follows.contains(m.id)) {
				r.add(o.id);
			}
		}
		return r;
	}

	/** A member's catalog: the categories of the products they published, with their own titles. */
	List<Object> catalog(Member m) {
		Set<Integer> ids = new LinkedHashSet<>();
		for (Product p : productsWhere(p -> p.publisher == m.id)) {
			ids.add(p.cat);
		}
		List<Object> r = new ArrayList<>();
		for (int id : ids) {
			r.add(categoryItem(id, m.catTitles.getOrDefault(id, catName(id))));
		}
		return r;
	}

	Map<String, Object> categoryItem(int id, String title) {
		return map("title", title, "type_key", String.valueOf(id), "image_url", url(categoryIcons.get(id)), "category_id", String.valueOf(id),
				"category_name", catName(id), "category_icon", url(categoryIcons.get(id)));
	}

	// ---------------------------------------------------------------- json of things

	Map<String, Object> productItem(Product p, Member v) {
		Member pub = members.get(p.publisher);
		Map<String, Object> m = map("id", String.valueOf(p.id), "name", p.name, "describe", p.des, "type", p.type, "category", String.valueOf(p.cat),
				"image_url", url(p.img), "image_width", String.valueOf(p.w), "image_height", String.valueOf(p.h),
				"source", p.hasSource ? "http://127.0.0.1:" + port() + "/page/source/" + p.id : "", "source_icon_url", p.hasSource ? url(categoryIcons.get(p.cat)) : "",
				"buy_stat", String.valueOf(p.buyers.size()), "sell_stat", String.valueOf(p.sellers.size()), "collect_stat", String.valueOf(p.collectors.size()),
				"enterprise_id", String.valueOf(pub.entId), "from", pub.entName, "publisher_id", String.valueOf(pub.id), "publisher_name", pub.name,
				"publisher_portrait_url", bmst(pub.head), "failure_time", p.failure == 0 ? "" : String.valueOf(p.failure),
				"is_buy", v != null && p.buyers.contains(v.id) ? 1 : 0, "is_sell", v != null && p.sellers.contains(v.id) ? 1 : 0,
				"is_collect", v != null && p.collectors.contains(v.id) ? 1 : 0, "can_sell", v != null && v.paid ? 1 : 0);
		if (p.failure != 0) {
			long left = p.failure - now();
			m.put("verified", left > 0 ? 0 : 1);
			m.put("left_time", map("day", String.valueOf(left / 86400), "hour", String.valueOf(left % 86400 / 3600), "minute", String.valueOf(left % 3600 / 60),
					"second", String.valueOf(left % 60)));
		}
		return m;
	}

	Map<String, Object> productList(List<Product> all, int page, Member v, Object... more) {
		List<Object> info = new ArrayList<>();
		for (Product p : page(all, page, PAGESIZE)) {
			info.add(productItem(p, v));
		}
		Map<String, Object> r = ok("info", info, "page_id", Math.max(page, 0), "pagesize", PAGESIZE);
		r.putAll(map(more));
		return r;
	}

	/** One buyer, seller or commenter as the viewer v sees them. */
	Map<String, Object> userItem(int id, Member v) {
		Member m = members.get(id);
		return map("member_id", String.valueOf(id), "member_name", m.name, "member_headpic", url(m.head),
				"user_follow_state", v != null && v.follows.contains(id) ? 1 : 0, "can_follow", v != null && v.id != id ? 1 : 0);
	}

	Map<String, Object> commentItem(Comment c, Member v) {
		Map<String, Object> m = map("comment_id", String.valueOf(c.id), "comment", c.text, "comment_time", time(c.time));
		m.putAll(userItem(c.member, v));
		m.put("can_del", v != null && v.id == c.member ? 1 : 0);
		return m;
	}

	Map<String, Object> followItem(Member m, Member v) {
		return map("user_id", String.valueOf(m.id), "user_name", m.name, "user_portrait_url", bmst(m.head),
				"user_follow_state", v != null && v.follows.contains(m.id) ? 1 : 0, "self", v != null && v.id == m.id);
	}

	Map<String, Object> followList(List<Integer> ids, int page, Member v) {
		List<Object> info = new ArrayList<>();
		for (int id : page(ids, page, PAGESIZE)) {
			info.add(followItem(members.get(id), v));
		}
		return ok("info", info, "page_id", Math.max(page, 0), "pagesize", PAGESIZE);
	}

	Map<String, Object> messageItem(Message g) {
		Member from = members.get(g.from);
		return map("id", String.valueOf(g.id), "title", g.title, "content", g.content, "time", time(g.time),
				"product_id", g.product == 0 ? "" : String.valueOf(g.product), "member_id", from == null ? "" : String.valueOf(from.id),
				"member_name", from == null ? "" : from.name, "type", g.type, "is_read", g.read ? 1 : 0);
	}

	Map<String, Object> memberInfo(Member m, Member v) {
		int buy = 0, sell = 0, save = 0;
		for (Product p : products.values()) {
			buy += p.buyers.contains(m.id) || p.publisher == m.id && p.type.equals("want") ? 1 : 0;
			sell += p.sellers.contains(m.id) || p.publisher == m.id && p.type.equals("sell") ? 1 : 0;
			save += p.collectors.contains(m.id) ? 1 : 0;
		}
		boolean self = v != null && v.id == m.id;
		return map("user_id", String.valueOf(m.id), "user_name", m.name, "user_portrait_url", bmst(m.head), "linkman", m.linkman,
				"telephone", m.telephone, "user_email", m.email, "address", m.address, "user_enterprise", m.entName,
				"user_enterprise_id", String.valueOf(m.entId), "user_enterprise_image_url", bmst(m.logo), "user_enterprise_name", m.entName,
				"user_enterprise_tags", m.entTags.isEmpty() ? m.entDes : m.entTags, "enterprise_des", m.entDes,
				"user_buy_stat", String.valueOf(buy), "user_sell_stat", String.valueOf(sell), "user_collect_stat", String.valueOf(save),
				"user_category_stat", String.valueOf(catalog(m).size()), "user_follow_stat", String.valueOf(m.follows.size()),
				"user_fans_stat", String.valueOf(fans(m).size()), "user_follow_category_stat", String.valueOf(m.followCats.size()),
				"is_invited", v != null && v.invited.contains(m.id) ? "1" : "0",
				"user_follow_state", v == null ? -1 : v.follows.contains(m.id) ? 1 : 0, "self", self, "is_apply", m.applied, "is_pay", m.paid);
	}

	// ---------------------------------------------------------------- endpoints

	/** The reply for endpoint e ("member/login", ...), or null for an unknown endpoint. */
	Object api(String e, Map<String, String> p, Map<String, byte[]> files) {
		String token = p.get("token");
		Member v = empty(token) ? null : members.get(tokens.getOrDefault(token, -1));
		boolean stale = !empty(token) && v == null;
		int page = p.containsKey("page") ? intOf(p.get("page")) : 0;
		switch (e) {
		case "app/update":
			return ok("version_code", versionCode, "version_name", versionName, "update_log", updateLog);
		case "member/reg": {
			if (empty(p.get("user_account")) || empty(p.get("password")) || empty(p.get("user_name"))) {
				return err(MISSING);
			}
			if (byAccount(p.get("user_account")) != null) {
				return err(TAKEN);
			}
			Member m = member(p.get("user_account").trim(), p.get("password"), p.get("user_name").trim(), 0x9e9e9e);
			return ok("token", newToken(m), "user_id", String.valueOf(m.id), "user_name", m.name);
		}
		case "member/login": {
			if (empty(p.get("user_account")) || empty(p.get("password"))) {
				return err(MISSING);
			}
			Member m = byAccount(p.get("user_account"));
			if (m == null) {
				return err(UNKNOWN_ACCOUNT);
			}
			if (!m.password.equals(p.get("password"))) {
				return err(WRONG_PASSWORD);
			}
			return ok("token", newToken(m), "user_id", String.valueOf(m.id), "user_name", m.name);
		}
		case "member/suggest": {
			Set<String> r = new LinkedHashSet<>();
			String k = p.getOrDefault("keyword", "");
			if (!empty(k)) {
				for (Product x : productsWhere(x -> has(x.name, k))) {
					r.add(x.name);
				}
				for (String[] c : categories.values()) {
					if (has(c[0], k)) {
						r.add(c[0]);
					}
				}
			}
			return ok("info", new ArrayList<>(r).subList(0, Math.min(10, r.size())));
		}
		case "product/get_category": {
			List<Object> info = new ArrayList<>();
			for (int id : categories.keySet()) {
				info.add(categoryItem(id, catName(id)));
			}
			return ok("info", info);
		}
		case "product/get_rec_cate": {
			String t = p.getOrDefault("type", "0");
			boolean landing = t.equals("0");
			List<Object> info = new ArrayList<>();
			if (landing || t.equals("2")) { // search entries ("post" entries)
				for (Map.Entry<Integer, String> r : recEntries.entrySet()) {
					if (!landing || info.size() < 3) {
						info.add(map("id", String.valueOf(r.getKey()), "name", r.getValue(), "type", "2"));
					}
				}
			}
			if (!t.equals("2")) { // categories (type "1" entries)
				int n = 0;
				for (int id : categories.keySet()) {
					if (!landing || n++ < 3) {
						info.add(map("id", String.valueOf(id), "name", catName(id), "type", "1"));
					}
				}
			}
			return ok("info", info);
		}
		case "member/get_enterprise_info": {
			Member m = byEnterprise(p.get("enterprise_id"));
			if (stale) {
				return err(EXPIRED);
			}
			if (m == null) {
				return err(ILLEGAL);
			}
			return ok("enterprise_id", String.valueOf(m.entId), "enterprise_name", m.entName, "enterprise_des", m.entDes, "enterprise_tags", m.entTags,
					"enterprise_image_url", bmst(m.logo), "linkman", m.linkman, "telephone", m.telephone, "address", m.address,
					"user_id", String.valueOf(m.id), "is_pay", m.paid);
		}
		}
		if (stale) {
			return err(EXPIRED);
		}
		switch (e) {
		case "product/public_product_list": {
			String tags = p.get("tags"), type = p.getOrDefault("search_type", "");
			if (empty(tags)) {
				List<Object> banner = new ArrayList<>();
				for (int i = 0; i < banners.size(); i++) {
					banner.add(map("id", String.valueOf(banners.get(i)[0]), "pic_url", url(banners.get(i)[1]), "red_url",
							"http://127.0.0.1:" + port() + "/page/banner/" + banners.get(i)[0], "title", bannerTitles.get(i)));
				}
				return productList(productsWhere(x -> true), page, v, "banner", banner);
			}
			if (type.equals("member")) {
				List<Integer> ids = new ArrayList<>();
				for (Member m : members.values()) {
					if (has(m.name, tags) || has(m.entName, tags)) {
						ids.add(m.id);
					}
				}
				return followList(ids, page, v);
			}
			if (type.equals("category")) {
				List<Object> found = new ArrayList<>();
				Set<Integer> ids = new LinkedHashSet<>();
				for (int id : categories.keySet()) {
					if (has(catName(id), tags)) {
						ids.add(id);
						found.add(categoryItem(id, catName(id)));
					}
				}
				return productList(productsWhere(x -> ids.contains(x.cat)), page, v, "category_info", page > 0 ? new ArrayList<>() : found);
			}
			return productList(productsWhere(x -> has(x.name, tags) || has(x.des, tags)), page, v);
		}
		case "member/get_category_info": {
			int c = intOf(p.getOrDefault("category_id", ""));
			return productList(productsWhere(x -> x.cat == c), page, v);
		}
		case "product/get_rec_product": {
			int id = intOf(p.getOrDefault("category_id", ""));
			if ("2".equals(p.get("type"))) {
				String k = recEntries.getOrDefault(id, "\u0000");
				return productList(productsWhere(x -> has(x.name, k) || has(x.des, k)), page, v);
			}
			return productList(productsWhere(x -> x.cat == id), page, v);
		}
		case "member/get_person_products": {
			Member m = empty(p.get("person_id")) ? v : members.get(intOf(p.get("person_id")));
			if (m == null) {
				return v == null ? err(EXPIRED) : err(ILLEGAL);
			}
			String t = p.getOrDefault("type", "buy");
			return productList(productsWhere(x -> t.equals("save") ? x.collectors.contains(m.id)
					: t.equals("sell") ? x.sellers.contains(m.id) || x.publisher == m.id && x.type.equals("sell")
							: x.buyers.contains(m.id) || x.publisher == m.id && x.type.equals("want")), page, v);
		}
		case "product/product_view": {
			Product x = products.get(intOf(p.getOrDefault("product_id", "")));
			if (x == null) {
				return err(ILLEGAL);
			}
			int size = p.containsKey("pagesize") ? Math.max(1, intOf(p.get("pagesize"))) : 16;
			Member pub = members.get(x.publisher);
			Map<String, Object> info = productItem(x, v);
			info.putAll(map("enterprise_name", pub.entId == 0 ? null : pub.entName, "enterprise_image_url", pub.entId == 0 ? "" : url(pub.logo),
					"user_follow_state", v != null && v.follows.contains(pub.id) ? 1 : 0, "buy_total", x.buyers.size(), "sell_total", x.sellers.size(),
					"comment_total", x.comments.size(), "self", v != null && v.id == pub.id));
			List<Object> buy = new ArrayList<>(), sell = new ArrayList<>(), comment = new ArrayList<>();
			for (int id : page(new ArrayList<>(x.buyers), 0, size)) {
				buy.add(userItem(id, v));
			}
			for (int id : page(new ArrayList<>(x.sellers), 0, size)) {
				sell.add(userItem(id, v));
			}
			for (Comment c : page(x.comments, 0, size)) {
				comment.add(commentItem(c, v));
			}
			return ok("user_id", v == null ? "" : String.valueOf(v.id), "info", map("productinfo", info, "buy", buy, "sell", sell, "comment", comment));
		}
		case "product/get_product_buyer":
		case "product/get_product_seller":
		case "product/get_product_comment": {
			Product x = products.get(intOf(p.getOrDefault("product_id", "")));
			if (x == null) {
				return err(ILLEGAL);
			}
			int size = p.containsKey("pagesize") ? Math.max(1, intOf(p.get("pagesize"))) : 20;
			List<Object> info = new ArrayList<>();
			if (e.endsWith("comment")) {
				for (Comment c : page(x.comments, page, size)) {
					info.add(commentItem(c, v));
				}
			} else {
				for (int id : page(new ArrayList<>(e.endsWith("buyer") ? x.buyers : x.sellers), page, size)) {
					info.add(userItem(id, v));
				}
			}
			return ok("info", info, "page_id", Math.max(page, 0), "pagesize", size);
		}
		case "member/get_person_fans":
		case "member/get_person_follow": {
			Member m = empty(p.get("person_id")) ? v : members.get(intOf(p.get("person_id")));
			if (m == null) {
				return v == null ? err(EXPIRED) : err(ILLEGAL);
			}
			return followList(e.endsWith("fans") ? fans(m) : new ArrayList<>(m.follows), page, v);
		}
		case "member/get_person_home":
		case "member/get_person_info": {
			Member m = empty(p.get("person_id")) ? v : members.get(intOf(p.get("person_id")));
			if (m == null) {
				return v == null ? err(EXPIRED) : err(ILLEGAL);
			}
			return ok("member_info", memberInfo(m, v), "category_info", catalog(m));
		}
		}
		if (v == null) {
			return e.equals("product/category_edit") ? map("sertime", String.valueOf(now()), "status", false) : err(EXPIRED);
		}
		return member(e, p, files, v);
	}

	/** Endpoints that need a signed-in member v. */
	Object member(String e, Map<String, String> p, Map<String, byte[]> files, Member v) {
		Product x = products.get(intOf(p.getOrDefault("product_id", "")));
		switch (e) {
		case "member/set_my_info": {
			int head = upload(files.get("headpic")), logo = upload(files.get("enterprise_logo"));
			if (head != 0) {
				v.head = head;
			}
			if (logo != 0) {
				v.logo = logo;
			}
			if (!empty(p.get("user_name"))) {
				v.name = p.get("user_name").trim();
			}
			if (!empty(p.get("enterprise_name"))) {
				if (v.entId == 0) {
					v.entId = nextId++;
				}
				v.entName = p.get("enterprise_name").trim();
			}
			v.entDes = p.getOrDefault("enterprise_des", v.entDes);
			v.linkman = p.getOrDefault("linkman", v.linkman);
			v.telephone = p.getOrDefault("telephone", v.telephone);
			v.address = p.getOrDefault("address", v.address);
			v.email = p.getOrDefault("user_email", v.email);
			return ok();
		}
		case "member/set_my_password":
			if (empty(p.get("password")) || empty(p.get("new_password"))) {
				return err(MISSING);
			}
			if (!v.password.equals(p.get("password"))) {
				return err(WRONG_PASSWORD);
			}
			v.password = p.get("new_password");
			return ok();
		case "member/set_follow": {
			String key = p.getOrDefault("type_key", "");
			boolean set = "set".equals(p.get("do"));
			if ("proclass".equals(p.get("type"))) {
				if (!categories.containsKey(intOf(key))) {
					return err(ILLEGAL);
				}
				if (set) {
					v.followCats.add(intOf(key));
				} else {
					v.followCats.remove(intOf(key));
				}
				return ok();
			}
			Member m = members.get(intOf(key));
			if (m == null || m == v) {
				return err(ILLEGAL);
			}
			if (set) {
				v.follows.add(m.id);
			} else {
				v.follows.remove(m.id);
			}
			return ok();
		}
		case "member/invite_charge_server": {
			Member m = members.get(intOf(p.getOrDefault("person_id", "")));
			if (m == null || m == v) {
				return err(ILLEGAL);
			}
			if (v.invited.add(m.id)) {
				message(m.id, "system", "Invitation", v.name + " invites you to open a company page.", v.id, 0);
			}
			return ok();
		}
		case "member/apply_charge_server":
			if (empty(p.get("enterprise_name")) || empty(p.get("linkman")) || empty(p.get("telephone"))) {
				return err(MISSING);
			}
			if (v.entId == 0) {
				v.entId = nextId++;
			}
			v.entName = p.get("enterprise_name").trim();
			v.linkman = p.get("linkman").trim();
			v.telephone = p.get("telephone").trim();
			v.applied = true;
			message(v.id, "system", "Application received", "We received your application for " + v.entName + ". We will call " + v.telephone + ".", 0, 0);
			return ok();
		case "member/get_information": {
			List<Object> info = new ArrayList<>();
			String t = p.getOrDefault("type", "system");
			for (int i = messages.size() - 1; i >= 0; i--) {
				Message g = messages.get(i);
				if (g.member == v.id && g.type.equals(t)) {
					info.add(messageItem(g));
				}
			}
			return ok("info", info);
		}
		case "member/get_one_information_content":
			for (Message g : messages) {
				if (g.member == v.id && String.valueOf(g.id).equals(p.get("id"))) {
					g.read = true;
					Map<String, Object> r = ok();
					r.putAll(messageItem(g));
					return r;
				}
			}
			return err(ILLEGAL);
		case "product/check_pay_company":
			return v.paid ? ok() : err(NOT_PAID);
		case "product/product_add": {
			String type = p.getOrDefault("type", "want");
			int cat = intOf(p.getOrDefault("pro_category", ""));
			if (empty(p.get("pro_name"))) {
				return err(MISSING);
			}
			if (!categories.containsKey(cat) || !(type.equals("want") || type.equals("sell"))) {
				return err(ILLEGAL);
			}
			if (type.equals("sell") && !v.paid) {
				return err(NOT_PAID);
			}
			int img = upload(files.get("pro_pic"));
			Product n = product(v, type, cat, p.get("pro_name").trim(), p.getOrDefault("pro_des", ""), 0xb0bec5, 400, 400, 0);
			n.created = now();
			if (img != 0) {
				n.img = img;
				n.w = images.get(img).w;
				n.h = images.get(img).h;
			}
			return ok("product_id", String.valueOf(n.id));
		}
		case "product/pro_com_del":
			for (Product y : products.values()) {
				for (Comment c : y.comments) {
					if (String.valueOf(c.id).equals(p.get("com_id"))) {
						if (c.member != v.id) {
							return err(ILLEGAL);
						}
						y.comments.remove(c);
						return ok();
					}
				}
			}
			return err(ILLEGAL);
		case "product/category_edit":
			if (empty(p.get("category_name")) || !categories.containsKey(intOf(p.getOrDefault("category_id", "")))) {
				return map("sertime", String.valueOf(now()), "status", false);
			}
			v.catTitles.put(intOf(p.get("category_id")), p.get("category_name").trim());
			return map("sertime", String.valueOf(now()), "status", true);
		}
		if (x == null) {
			return err(e.startsWith("product/") ? ILLEGAL : MISSING);
		}
		switch (e) {
		case "product/product_set": {
			String t = p.getOrDefault("type", "");
			Set<Integer> s = t.equals("1") ? x.buyers : t.equals("2") ? x.sellers : t.equals("3") ? x.collectors : null;
			if (s == null) {
				return err(ILLEGAL);
			}
			if (s.contains(v.id)) {
				s.remove(v.id);
				return ok("state", 0);
			}
			if (t.equals("2") && !v.paid) {
				return err(NOT_PAID);
			}
			s.add(v.id);
			if (!t.equals("3")) {
				(t.equals("1") ? x.sellers : x.buyers).remove(v.id);
				if (x.publisher != v.id) {
					message(x.publisher, "intent", t.equals("1") ? "Want to buy" : "Want to sell",
							v.name + (t.equals("1") ? " wants to buy: " : " wants to sell you: ") + x.name, v.id, x.id);
				}
			}
			return ok("state", 1);
		}
		case "product/product_comment": {
			if (empty(p.get("comment"))) {
				return err(MISSING);
			}
			Comment c = new Comment();
			c.id = nextId++;
			c.member = v.id;
			c.text = p.get("comment").trim();
			c.time = now();
			x.comments.add(0, c);
			return ok("comment_id", String.valueOf(c.id));
		}
		case "product/do_pro_report":
			if (empty(p.get("reason"))) {
				return err(MISSING);
			}
			reports.add(new String[] { String.valueOf(x.id), String.valueOf(v.id), p.get("reason"), p.getOrDefault("linkman", ""), p.getOrDefault("link", "") });
			return ok();
		case "product/get_pro_edit":
			if (x.publisher != v.id) {
				return err(ILLEGAL);
			}
			return ok("product_id", String.valueOf(x.id), "pro_name", x.name, "pro_des", x.des, "pro_category", String.valueOf(x.cat),
					"category_name", catName(x.cat), "image_url", url(x.img), "type", x.type);
		case "product/save_pro_edit": {
			if (x.publisher != v.id) {
				return err(ILLEGAL);
			}
			if (empty(p.get("pro_name"))) {
				return err(MISSING);
			}
			int cat = intOf(p.getOrDefault("pro_category", String.valueOf(x.cat)));
			if (!categories.containsKey(cat)) {
				return err(ILLEGAL);
			}
			x.name = p.get("pro_name").trim();
			x.des = p.getOrDefault("pro_des", x.des);
			x.cat = cat;
			return ok();
		}
		case "product/pro_del":
			if (x.publisher != v.id) {
				return err(ILLEGAL);
			}
			products.remove(x.id);
			return ok();
		}
		return null;
	}
}

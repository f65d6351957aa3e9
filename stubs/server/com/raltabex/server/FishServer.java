/*
 * Stand-in for the app's own backend server, which can't be had. A small working replacement on
 * the JDK's HTTP server: data in memory, JSON with org.json, listening on 127.0.0.1 on a free port.
 * Requests go to http://127.0.0.1:PORT/fish + the path the app names (e.g.
 * "/user/users!login.action"); GET query strings and POST bodies (urlencoded or multipart) are read
 * alike. Each answer is a JSON object with "result" ("0" = success) and "resultMsg", then the keys
 * the app reads. Uploaded pictures are kept and served under /message/<name>, each with a
 * "<name>-min.<ext>" thumbnail (a copy); getShareHtml's page is served under /fish/share/<id>.html.
 * Auth codes are not sent by SMS: authCodeToPhone logs the code, keeps it in authCodes and also
 * answers it under "authCode".
 * The actions live in Users, Posts and Games (same package).
 */
package com.raltabex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FishServer {

	// ---- the store (public so that tests can read what was stored) ----
	public static class Entity { public long id, time; }

	public static class User extends Entity {
		public String phone, password, nickname = "", pic = "";
		/** Other profile fields as sent: email, intro, brithday, fishwayId, sex, address, push userId/channelId. */
		public final Map<String, String> info = new HashMap<>();
		/** Users this one follows, with the time of following. */
		public final Map<User, Long> following = new LinkedHashMap<>();
	}

	public static class Post extends Entity {
		public User author;
		/** The post's own text fields, under the keys the app reads (content, type, fishWayName, picPath...). */
		public final Map<String, String> f = new HashMap<>();
		public Post orig; // the original post, for a repost
		public String shareContent = "";
		public long gameId;
		public int hits;
		public Double gpsx, gpsy;
		public final Set<User> praise = new LinkedHashSet<>();
		public final Map<User, Long> collects = new LinkedHashMap<>();
	}

	public static class Comment extends Entity {
		public Post post;
		public User author;
		public String text;
		public Comment parent, root; // null for a top-level comment
	}

	public static class Game extends Entity {
		public User owner;
		/** title, content, location, startTime, endTime, level, open */
		public final Map<String, String> f = new HashMap<>();
		public boolean over;
		public final Map<User, Apply> applies = new LinkedHashMap<>();
	}

	public static class Apply { public String ranking; public int order; public long time; }

	public static class Equip extends Entity { public User owner; public String content, isSelect; }

	public static class Sponsor extends Entity { public User owner; public String name, address, pic = ""; }

	public static class Notice extends Entity { public Game game; public String title, context; }

	public final Map<String, User> users = new LinkedHashMap<>(); // by phone
	public final Map<String, String> authCodes = new HashMap<>(); // phone -> last code issued
	public final List<Post> posts = new ArrayList<>();
	public final List<Comment> comments = new ArrayList<>();
	public final List<Game> games = new ArrayList<>();
	public final List<Equip> equipment = new ArrayList<>();
	public final List<Sponsor> sponsors = new ArrayList<>();
	public final List<Notice> notices = new ArrayList<>();
	public final Map<String, byte[]> files = new HashMap<>(); // served under /message/
	/** Each request's method and URL with its query string, as a server's access log keeps them. */
	public final List<String> accessLog = new CopyOnWriteArrayList<>();

	/** The fishing ways, in order: the first is "all", the last the catch-all; ids are their position + 1. */
	static final String[] FISH_WAYS = { "全部", "台钓", "传统钓", "路亚", "海竿", "矶钓", "筏钓", "飞蝇钓", "冰钓", "其他" };
	static final String[] LEVELS = { "无要求", "初级钓手", "中级钓手", "高级钓手", "职业钓手" };

	// ---- HTTP ----
	interface Action { JSONObject run(Req r) throws Exception; }

	static class Fail extends RuntimeException { Fail(String m) { super(m); } }

	private final HttpServer http;
	private final Map<String, Action> actions = new HashMap<>();
	final Random random = new Random();
	private long seq;

	private FishServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "fish-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		Users.register(this);
		Posts.register(this);
		Games.register(this);
	}

	public static FishServer start() {
		try {
			FishServer s = new FishServer();
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/fish"; }

	void on(String path, Action a) { actions.put("/fish" + path, a); }

	/** Runs the action named by the path (one request at a time: the executor has one thread). */
	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String path = ex.getRequestURI().getPath();
		accessLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
		Matcher share = Pattern.compile("/fish/share/(\\d+)\\.html").matcher(path);
		if (path.startsWith("/message/") || share.matches()) {
			byte[] page = share.matches() ? Posts.sharePage(this, Long.parseLong(share.group(1))) : files.get(path.substring(9));
			ex.getResponseHeaders().set("Content-Type", share.matches() ? "text/html; charset=utf-8" : "image/*");
			ex.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length);
			try (OutputStream os = ex.getResponseBody()) {
				if (page != null) os.write(page);
			}
			return;
		}
		Action a = actions.get(path);
		JSONObject o;
		try {
			if (a == null) {
				status = 404;
				o = result("404", "没有这个接口：" + path);
			} else {
				o = a.run(new Req(this, ex));
			}
		} catch (Fail f) {
			o = result("1", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			o = result("500", String.valueOf(e));
		}
		byte[] out = o.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** One request's parameters (query string, then the form or multipart body) and uploaded files. */
	static class Req {
		final FishServer s;
		final Map<String, String> p = new HashMap<>();
		/** Uploaded files: { original file name, bytes } */
		final List<Object[]> files = new ArrayList<>();

		Req(FishServer s, HttpExchange ex) throws IOException {
			this.s = s;
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.toLowerCase().startsWith("multipart/form-data")) {
				multipart(body, ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void form(String q) {
			if (q == null) return;
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
			}
		}

		private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

		private void multipart(byte[] b, String boundary) {
			byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] crlf2 = { '\r', '\n', '\r', '\n' };
			int i = indexOf(b, d, 0);
			while (i >= 0) {
				int start = i + d.length + 2; // past the boundary and its CRLF
				int next = indexOf(b, d, start);
				int h = indexOf(b, crlf2, start);
				if (next < 0 || h < 0 || h > next) break;
				String head = new String(b, start, h - start, StandardCharsets.UTF_8);
				byte[] val = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, next - 2));
				String name = attr(head, "name"), file = attr(head, "filename");
				if (file != null) {
					if (val.length > 0) files.add(new Object[] { file, val });
				} else if (name != null) {
					p.put(name, new String(val, StandardCharsets.UTF_8));
				}
				i = next;
			}
		}

		private static String attr(String head, String a) {
			Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] b, byte[] n, int from) {
			outer: for (int i = Math.max(0, from); i <= b.length - n.length; i++) {
				for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
				return i;
			}
			return -1;
		}

		boolean has(String k) { return p.containsKey(k); }

		String str(String k) { String v = p.get(k); return v == null ? "" : v; }

		String need(String k) {
			String v = p.get(k);
			if (v == null || v.trim().isEmpty() || v.equals("null")) throw new Fail("缺少参数 " + k);
			return v.trim();
		}

		long num(String k, long def) {
			String v = str(k).trim();
			try {
				return v.isEmpty() ? def : Long.parseLong(v);
			} catch (NumberFormatException e) {
				throw new Fail("参数 " + k + " 不是数字");
			}
		}

		long id(String k) {
			need(k);
			return num(k, 0);
		}

		/** The registered user named by parameter k; fails if absent or unknown. */
		User user(String k) {
			User u = s.user(need(k));
			if (u == null) throw new Fail("用户不存在");
			return u;
		}

		/** The viewer named by "phonenum", or null when logged out or unknown. */
		User viewer() { return s.user(p.get("phonenum")); }

		/** Page pageNo (1-based, <= 0 means 1) of size items (<= 0 means 10). */
		<T> List<T> page(List<T> all) {
			long n = Math.max(1, num("pageNo", 1)), size = num("size", 10);
			if (size <= 0) size = 10;
			int from = (int) Math.min(all.size(), (n - 1) * size);
			return all.subList(from, (int) Math.min(all.size(), from + size));
		}
	}

	// ---- shared helpers ----
	static JSONObject result(String code, String msg) {
		JSONObject o = new JSONObject();
		try {
			o.put("result", code).put("resultMsg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	static JSONObject ok(String msg) { return result("0", msg); }

	static <T> T fail(String msg) { throw new Fail(msg); }

	long nextId() { return ++seq; }

	/** The real clock (new Date(), not System.currentTimeMillis, which Robolectric fakes in its sandbox). */
	static long now() { return new Date().getTime(); }

	static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

	static long parse(String s) {
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(f).parse(s.trim()).getTime();
			} catch (ParseException e) {
				// try the next form
			}
		}
		throw new Fail("时间格式不对：" + s);
	}

	static <T extends Entity> T find(List<T> l, long id) {
		for (T t : l) if (t.id == id) return t;
		return null;
	}

	/** Items of l that match, newest (last added) first. */
	static <T> List<T> newest(List<T> l, Predicate<T> keep) {
		List<T> out = new ArrayList<>();
		for (int i = l.size() - 1; i >= 0; i--) if (keep.test(l.get(i))) out.add(l.get(i));
		return out;
	}

	/** The user with this phone; null if none. */
	public User user(String phone) { return phone == null ? null : users.get(phone.trim()); }

	User byNickname(String nickname) {
		for (User u : users.values()) if (u.nickname.equals(nickname)) return u;
		return null;
	}

	/** Points: 10 an original post, 2 a repost, 2 a praise received, and a game prize (50 for gold...). */
	int integral(User u) {
		int n = 0;
		for (Post p : posts) if (p.author == u) n += (p.orig == null ? 10 : 2) + 2 * p.praise.size();
		for (Game g : games) {
			Apply a = g.applies.get(u);
			if (a != null && a.ranking != null) n += new int[] { 50, 30, 20, 10, 5, 20 }[Integer.parseInt(a.ranking) - 1];
		}
		return n;
	}

	/** 1 初级 below 100 points, 2 中级 below 300, 3 高级 below 1000, else 4 职业. */
	int level(User u) {
		int n = integral(u);
		return n < 100 ? 1 : n < 300 ? 2 : n < 1000 ? 3 : 4;
	}

	String levelName(User u) { return LEVELS[level(u)]; }

	/** 1 + the number of users with more points. */
	int ranking(User u) {
		int mine = integral(u), r = 1;
		for (User x : users.values()) if (integral(x) > mine) r++;
		return r;
	}

	/** Stores an uploaded picture; returns its name (one dot, the upload's extension). */
	String store(Object[] file) {
		String ext = String.valueOf(file[0]).replaceAll("^.*\\.", "").toLowerCase();
		String base = "p" + nextId(), dot = "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
		files.put(base + dot, (byte[]) file[1]);
		files.put(base + "-min" + dot, (byte[]) file[1]);
		return base + dot;
	}
}

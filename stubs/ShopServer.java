/*
 * Each request goes through handle, which reads the whole body and answers img/ paths from the
 * images map. Any other path gathers parameters from the query string plus either a JSON object
 * body or a form body, then routes on "METHOD path". The static maps are read and changed only
 * under the class lock, and load fills them before either port is bound. Catalogue, registration
 * and login routes need no session; the rest find the user by the sid cookie that login sets. A
 * route that matches nothing gets a plain 404 rather than an envelope.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Shop server stand-in: a small working replacement for the app's shop backend, which can't be had
 * here (api.shop.example, api.mall.example, api.store.example, api.upload-service.example and
 * api.appserver.example, over http and https; the test and start JVMs map these names to 127.0.0.1).
 * One shop for every bus id. Goods, tags, carousel and store images come from stubs/shop-data.json
 * (read from the working directory); the image URLs it hands out point at itself and it serves a
 * plain one-colour PNG for each. Users register with a code "sent" by printing it on this log, log
 * in to get a session cookie, and from it have their own cart, orders, favourites, addresses,
 * password and head image; all of it lives in memory. Replies use the app's envelope
 * {"type":"json","toString":"<payload JSON>"}; a failure is {"type":"error","toString":"<message>"}.
 * A POST with the header "fixdelete: delete" counts as DELETE.
 * Alone: java -cp target/classes:$(cat target/classpath.txt) stubs.ShopServer (from the project root, after mvn).
 */
public class ShopServer {
	static final String IMG = "http://api.shop.example/img/";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Pattern DATA_URI = Pattern.compile("data:image/(\\w+);base64,(.+)", Pattern.DOTALL);

	private static int seq;
	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, JsonObject> goods = new LinkedHashMap<>();
	private static final JsonArray tags = new JsonArray(), homeImgs = new JsonArray(), storeImgs = new JsonArray();
	private static final Map<String, byte[]> images = new HashMap<>();
	private static final Map<String, User> users = new HashMap<>();
	private static final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>();

	static class User {
		String name, password, headerUrl = "";
		final List<JsonObject> cart = new ArrayList<>(), orders = new ArrayList<>(), addresses = new ArrayList<>();
		final List<String> favourites = new ArrayList<>();
	}

	public static synchronized void start() {
		// one server a JVM, though each Robolectric sandbox loads this class anew
		if (System.getProperty("stubs.ShopServer") != null)
			return;
		try {
			load();
			char[] pass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream("target/server.p12")) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpServer http = bind(80);
			HttpsServer https = (HttpsServer) bind(443);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			HttpHandler handler = ShopServer::handle;
			http.createContext("/", handler);
			https.createContext("/", handler);
			http.start();
			https.start();
			System.setProperty("stubs.ShopServer", "running");
		} catch (IOException | InterruptedException | java.security.GeneralSecurityException e) {
			throw new IllegalStateException("shop server did not start", e);
		}
	}

	// waits (up to 5 minutes) while another process, another test run say, holds the port
	private static HttpServer bind(int port) throws IOException, InterruptedException {
		InetSocketAddress at = new InetSocketAddress("127.0.0.1", port);
		for (int i = 0;; i++) {
			try {
				return port == 443 ? HttpsServer.create(at, 0) : HttpServer.create(at, 0);
			} catch (BindException e) {
				if (i == 600)
					throw e;
				if (i == 0)
					System.out.println("[ShopServer] port " + port + " is taken, waiting for it");
				Thread.sleep(500);
			}
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("[ShopServer] serving on 127.0.0.1:80 and 127.0.0.1:443");
	}

	private static void load() throws IOException {
		JsonObject data;
		try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/shop-data.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		for (JsonElement t : data.getAsJsonArray("tags")) {
			JsonArray list = new JsonArray();
			for (JsonElement e : t.getAsJsonObject().getAsJsonArray("goods")) {
				JsonObject g = e.getAsJsonObject().deepCopy();
				JsonArray urls = new JsonArray();
				for (JsonElement img : g.remove("imgs").getAsJsonArray())
					urls.add(image(img.getAsString()));
				g.addProperty("preview_img_url", urls.get(0).getAsString());
				g.add("detail_img_urls", urls);
				goods.put(g.get("_id").getAsString(), g);
				list.add(g);
			}
			JsonObject tag = new JsonObject();
			tag.add("tag_name", t.getAsJsonObject().get("tag_name"));
			tag.add("detail_content", list);
			tags.add(tag);
		}
		for (JsonElement e : data.getAsJsonArray("home_imgs"))
			homeImgs.add(object("img_url", image(e.getAsString()))); // the key ImageAdapter reads
		for (JsonElement e : data.getAsJsonArray("store_imgs"))
			storeImgs.add(object("href", image(e.getAsString()))); // bean Href
		for (JsonElement e : data.getAsJsonArray("users"))
			addUser(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject().get("password").getAsString());
	}

	private static String image(String name) {
		images.put(name + ".png", png(name.hashCode() * 0x9E3779B1 >>> 8 | 0x404040)); // a light colour of its own
		return IMG + name + ".png";
	}

	private static void addUser(String name, String password) {
		User u = new User();
		u.name = name;
		u.password = password;
		users.put(name, u);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = ex.getRequestBody().read(buf)) > 0;)
				body.write(buf, 0, n);
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			if (path.startsWith("img/")) {
				byte[] png;
				synchronized (ShopServer.class) {
					png = images.get(path.substring(4));
				}
				if (png == null)
					send(ex, 404, "text/plain", new byte[0]);
				else
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", png);
				return;
			}
			Map<String, List<String>> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.contains("json") && text.startsWith("{")) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
					p.put(e.getKey(), new ArrayList<>(Collections.singletonList(e.getValue().getAsString())));
			} else {
				form(text, p);
			}
			String method = "delete".equalsIgnoreCase(ex.getRequestHeaders().getFirst("fixdelete")) ? "DELETE" : ex.getRequestMethod();
			// tests only: "<status> <METHOD path prefix>" in this property makes the server fail such requests
			String failing = System.getProperty("stubs.ShopServer.failing", "");
			if (!failing.isEmpty() && (method + " " + path).startsWith(failing.substring(4))) {
				send(ex, Integer.parseInt(failing.substring(0, 3)), "application/json; charset=utf-8",
						fail("服务器错误").getBytes(StandardCharsets.UTF_8));
				return;
			}
			String reply;
			synchronized (ShopServer.class) {
				try {
					reply = route(method + " " + path, p, ex);
				} catch (RuntimeException e) {
					reply = fail("参数错误");
				}
			}
			if (reply == null)
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, (path.endsWith(".json") ? "application/javascript" : "application/json") + "; charset=utf-8",
						reply.getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static String route(String r, Map<String, List<String>> p, HttpExchange ex) {
		if (r.startsWith("GET bus/home_imgs/"))
			return ok(homeImgs);
		if (r.equals("GET bus/tag/detail"))
			return ok(tags);
		if (r.equals("GET goods/list"))
			return ok(page(sorted("create_time"), p));
		if (r.equals("GET com/goods/list/quality"))
			return ok(page(sorted("sales"), p));
		if (r.startsWith("GET goods/byId/")) {
			JsonObject g = goods.get(r.substring(15));
			return g == null ? fail("商品不存在") : ok(g);
		}
		if (r.equals("GET config/config.json")) {
			// BriefIntroductionFragment drops the first 35 and the last 4 characters
			JsonObject info = new JsonObject(), site = new JsonObject(), config = new JsonObject();
			info.add("store_imgs", storeImgs);
			site.add("info", info);
			config.add("site_info", site);
			return "var site_config=(function(){return " + GSON.toJson(config) + "})()";
		}
		if (r.equals("GET user/registerCode")) {
			String phone = param(p, "mobile_phone");
			if (users.containsKey(phone))
				return fail("该手机号已注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("[ShopServer] SMS to " + phone + ": 验证码 " + code);
			return ok(object("mobile_phone", phone));
		}
		if (r.equals("POST user/register")) {
			String phone = param(p, "mobile_phone"), password = param(p, "password");
			if (users.containsKey(phone))
				return fail("该手机号已注册");
			if (codes.get(phone) == null || !codes.get(phone).equals(param(p, "phone_code")))
				return fail("验证码错误");
			if (password == null || password.isEmpty())
				return fail("密码不能为空");
			if (!password.equals(param(p, "confirm_password")))
				return fail("两次密码不一致");
			codes.remove(phone);
			addUser(phone, password);
			return ok(object("mobile_phone", phone));
		}
		if (r.equals("POST user/login")) {
			User u = users.get(param(p, "name"));
			if (u == null || !u.password.equals(param(p, "password")))
				return fail("用户名或密码错误");
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, u.name);
			ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
			JsonObject info = object("name", u.name);
			info.addProperty("header_url", u.headerUrl);
			JsonObject reply = new JsonObject();
			reply.add("info", info);
			return ok(reply);
		}
		User u = user(ex);
		if (u == null)
			return r.contains(" user/") || r.contains(" file/") ? fail("请先登录") : null;
		if (r.equals("POST user/cart")) {
			JsonObject g = goods.get(param(p, "goods_id"));
			int num = p.containsKey("num") ? Integer.parseInt(param(p, "num")) : 1;
			if (g == null)
				return fail("商品不存在");
			if (num < 1)
				return fail("数量不能小于1");
			JsonObject row = cartRow(u, null, g.get("_id").getAsString());
			if (row == null) {
				row = new JsonObject();
				row.addProperty("_id", "c" + ++seq);
				JsonObject item = object("goods_id", g.get("_id").getAsString());
				item.addProperty("num", "0");
				item.add("goods", g);
				JsonArray info = new JsonArray();
				info.add(item);
				row.add("goods_info", info);
				u.cart.add(row);
			}
			JsonObject item = first(row);
			item.addProperty("num", "" + (Integer.parseInt(item.get("num").getAsString()) + num));
			return ok(row);
		}
		if (r.equals("GET user/cart/getByBus"))
			return ok(u.cart);
		if (r.equals("PUT user/cart/updateGoodsNum")) {
			JsonObject row = cartRow(u, param(p, "cart_id"), null);
			int num = Integer.parseInt(param(p, "num"));
			if (row == null)
				return fail("购物车中没有该商品");
			if (num < 1)
				return fail("数量不能小于1");
			first(row).addProperty("num", "" + num);
			return ok(row);
		}
		if (r.equals("DELETE user/cart/remove_goods")) {
			JsonObject row = cartRow(u, param(p, "cart_id"), null);
			if (row == null)
				return fail("购物车中没有该商品");
			u.cart.remove(row);
			return ok(row);
		}
		if (r.equals("POST user/cart/makeAch")) {
			List<String> ids = new ArrayList<>();
			for (int i = 0; p.containsKey("cart_id_list[" + i + "]"); i++)
				ids.add(param(p, "cart_id_list[" + i + "]"));
			if (ids.isEmpty())
				return fail("没有选中的商品");
			List<JsonObject> rows = new ArrayList<>();
			for (String id : ids) {
				JsonObject row = cartRow(u, id, null);
				if (row == null)
					return fail("购物车中没有该商品");
				if (!rows.contains(row))
					rows.add(row);
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			JsonArray items = new JsonArray();
			for (JsonObject row : rows) {
				JsonObject item = first(row).deepCopy();
				JsonObject g = item.getAsJsonObject("goods");
				g.add("num", item.get("num")); // the order's goods show the quantity bought
				g.addProperty("create_time", now);
				items.add(item);
				u.cart.remove(row);
			}
			JsonObject info = new JsonObject(), ach = object("_id", "a" + ++seq);
			info.add("goods_info", items);
			ach.add("info", info);
			u.orders.add(0, ach);
			return ok(ach);
		}
		if (r.equals("GET user/achs/with_page_info")) {
			JsonObject reply = new JsonObject();
			reply.add("achs", GSON.toJsonTree(page(u.orders, p)));
			reply.addProperty("total", u.orders.size());
			return ok(reply);
		}
		if (r.startsWith("DELETE user/achs/cancel_ach/")) {
			for (JsonObject ach : u.orders)
				if (ach.get("_id").getAsString().equals(r.substring(28))) {
					u.orders.remove(ach);
					return ok(ach);
				}
			return fail("订单不存在");
		}
		if (r.equals("POST user/collect/add_goods")) {
			String id = param(p, "goods_id");
			if (!goods.containsKey(id))
				return fail("商品不存在");
			if (!u.favourites.contains(id))
				u.favourites.add(id);
			return ok(goods.get(id));
		}
		if (r.equals("DELETE user/collect/remove_goods")) {
			String id = param(p, "goods_id");
			if (!u.favourites.remove(id))
				return fail("没有收藏该商品");
			return ok(goods.get(id));
		}
		if (r.startsWith("GET user/collect/by_bus_id/")) {
			List<JsonObject> list = new ArrayList<>();
			for (String id : u.favourites)
				list.add(goods.get(id));
			return ok(page(list, p));
		}
		if (r.equals("POST user/address")) {
			JsonObject a = object("_id", "d" + ++seq);
			for (String k : new String[] { "province", "town", "county", "name", "mobilenumber", "detail" })
				a.addProperty(k, param(p, k));
			u.addresses.add(a);
			return ok(a);
		}
		if (r.equals("POST user/password")) {
			String password = param(p, "password");
			if (!u.password.equals(param(p, "old_password")))
				return fail("原密码错误");
			if (password == null || password.isEmpty())
				return fail("新密码不能为空");
			if (!password.equals(param(p, "confirm_password")))
				return fail("两次密码不一致");
			u.password = password;
			return ok(object("name", u.name));
		}
		if (r.equals("POST file/upload/image/base64")) {
			Matcher m = DATA_URI.matcher(param(p, "img_base64") + "");
			if (!m.matches())
				return fail("图片格式错误");
			String file = "head/" + u.name + "-" + ++seq + (m.group(1).equals("png") ? ".png" : ".jpg");
			images.put(file, Base64.getMimeDecoder().decode(m.group(2)));
			u.headerUrl = IMG + file;
			return ok(object("header_url", u.headerUrl));
		}
		return null;
	}

	private static User user(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null)
			for (String c : cookies)
				for (String part : c.split(";"))
					if (part.trim().startsWith("sid=") && sessions.containsKey(part.trim().substring(4)))
						return users.get(sessions.get(part.trim().substring(4)));
		return null;
	}

	private static JsonObject cartRow(User u, String cartId, String goodsId) {
		for (JsonObject row : u.cart)
			if (row.get("_id").getAsString().equals(cartId) || first(row).get("goods_id").getAsString().equals(goodsId))
				return row;
		return null;
	}

	private static JsonObject first(JsonObject row) {
		return row.getAsJsonArray("goods_info").get(0).getAsJsonObject();
	}

	// all goods, the largest value of key first
	private static List<JsonObject> sorted(final String key) {
		List<JsonObject> list = new ArrayList<>(goods.values());
		list.sort((a, b) -> key.equals("sales") ? b.get(key).getAsInt() - a.get(key).getAsInt()
				: b.get(key).getAsString().compareTo(a.get(key).getAsString()));
		return list;
	}

	// pages count from 1 (0 or less reads as 1), num items a page, 10 when not given
	private static <T> List<T> page(List<T> all, Map<String, List<String>> p) {
		int num = p.containsKey("num") ? Integer.parseInt(param(p, "num")) : 10;
		int page = Math.max(1, p.containsKey("page") ? Integer.parseInt(param(p, "page")) : 1);
		int from = Math.min(all.size(), (page - 1) * num);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + num)));
	}

	private static String param(Map<String, List<String>> p, String key) {
		return p.containsKey(key) ? p.get(key).get(0) : null;
	}

	private static JsonObject object(String key, String value) {
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		return o;
	}

	private static String ok(Object payload) {
		JsonObject o = object("type", "json");
		o.addProperty("toString", GSON.toJson(payload));
		return GSON.toJson(o);
	}

	private static String fail(String message) {
		JsonObject o = object("type", "error");
		o.addProperty("toString", message);
		return GSON.toJson(o);
	}

	private static void form(String s, Map<String, List<String>> p) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				String k = URLDecoder.decode(kv.substring(0, i), "UTF-8");
				if (!p.containsKey(k))
					p.put(k, new ArrayList<String>());
				p.get(k).add(URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}

	// a 64x64 PNG of one colour
	private static byte[] png(int rgb) {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}

// Stands in for the app's backend: the server behind every app.Config URL. A small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver + Gson) that keeps its state in memory, seeded from
// stubs/server/seed.json (system property ishow.seed), checks each request's sign, stores what is
// posted and answers {code, msg, data} as the app reads it. Endpoints live in the *Api classes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import cn.brarafen.ishow.util.Md5Tool;

public class StubServer {

	/** Reply codes besides 0 (success): refused input, not logged in, unknown device or bad sign. */
	public static final int REFUSED = 1, NOT_LOGGED_IN = 2, BAD_DEVICE = 3;

	/** One endpoint: gets the signed call, returns the reply's data (null = {}) or throws Call.Refused. */
	public interface Handler {
		JsonElement handle(Call call);
	}

	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	/** Endpoints whose reply is an HTML page (the handler returns its text) rather than {code, msg, data}. */
	private final Map<String, Handler> htmlRoutes = new HashMap<String, Handler>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private String devInitPath;
	private HttpServer http;
	private String base;
	private JsonObject db;
	private final AtomicInteger serving = new AtomicInteger();
	private volatile long lastServed;

	/** Starts on 127.0.0.1 (port 0 = a free port). Sets ishow.server to this server when it is unset. */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
		if (System.getProperty("ishow.server") == null) {
			System.setProperty("ishow.server", s.base);
		}
		s.reset();
		s.devInitPath = configPath("DEV_INIT");
		AccountApi.register(s);
		HomeApi.register(s);
		StoryApi.register(s);
		WalletApi.register(s);
		PeopleApi.register(s);
		GiftApi.register(s);
		WeddingApi.register(s);
		MallApi.register(s);
		AddressApi.register(s);
		OrderApi.register(s);
		PayApi.register(s);
		ShowApi.register(s);
		InvitationApi.register(s);
		s.http.createContext("/", s::exchange);
		s.http.start();
		log("listening on " + s.base);
		if (!s.base.equals(configValue("BASE"))) {
			log("note: the app's Config.BASE is " + configValue("BASE") + " (read once, from ishow.server), not this server");
		}
		return s;
	}

	/** Port from the first argument, else from Config's default address; runs until killed. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : new URL(configValue("BASE")).getPort();
		StubServer s = start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** This server's address, e.g. http://127.0.0.1:8765. */
	public String getBase() {
		return base;
	}

	/** Back to the seed: no devices, no sent codes, only the seeded data. */
	public synchronized void reset() throws IOException {
		String file = System.getProperty("ishow.seed", "stubs/server/seed.json");
		db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		smsCodes.clear();
	}

	/** Serves the Config URL constant of that name. */
	public void on(String configName, Handler handler) {
		routes.put(configPath(configName), handler);
	}

	/** Serves the Config URL constant of that name with an HTML page; a refusal answers 400 with its msg. */
	public void onHtml(String configName, Handler handler) {
		htmlRoutes.put(configPath(configName), handler);
	}

	// ---- what tests may look at (live objects of the store) ----

	/** Registered devices: dev_username, dev_password, imei, os, model, uid (0 = nobody logged in). */
	public synchronized List<JsonObject> devices() {
		return objects(table("devices"));
	}

	/** Users: uid, phone, mobile, nick_name, sex, head_img_url, password (plain), third_uid, third_type … */
	public synchronized List<JsonObject> users() {
		return objects(table("users"));
	}

	public synchronized JsonObject userByPhone(String phone) {
		return phone == null || phone.isEmpty() ? null : find(table("users"), "phone", phone);
	}

	/** The last SMS code "sent" to that phone, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The live version record UPDATE_VERSION answers (version_code, url, desprition, splash_*). */
	public synchronized JsonObject version() {
		return db.getAsJsonObject("version");
	}

	/** A named collection of the store (goods, goods_types, banners, stories, friend_days …), created empty. */
	public synchronized JsonArray table(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	// ---- helpers for the endpoints ----

	/** The whole live store; tests may set its flags (e.g. is_flow, the register offer). */
	public JsonObject db() {
		return db;
	}

	void sendSms(String phone, String code) {
		smsCodes.put(phone, code);
		log("SMS to " + phone + ": code " + code);
	}

	/** True, and the code is used up, when it is the last code sent to that phone. */
	boolean takeSms(String phone, String code) {
		return code.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
	}

	static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** The first object whose key has that value (compared as text), or null. */
	static JsonObject find(JsonArray array, String key, Object value) {
		for (JsonObject o : objects(array)) {
			if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	static int nextId(JsonArray array, String key) {
		int max = 0;
		for (JsonObject o : objects(array)) {
			max = Math.max(max, o.has(key) ? o.get(key).getAsInt() : 0);
		}
		return max + 1;
	}

	/** One page of items as {list|arr_list: [...], page_count: n}, by page_no/page_size or pageNo/pageSize. */
	static JsonObject page(Call call, List<? extends JsonElement> items, String listKey) {
		long no = Math.max(1, call.num("page_no", call.num("pageNo", 1)));
		long size = Math.max(1, call.num("page_size", call.num("pageSize", Integer.MAX_VALUE)));
		JsonArray list = new JsonArray();
		for (long i = (no - 1) * size; i < Math.min(items.size(), no * size); i++) {
			list.add(items.get((int) i));
		}
		JsonObject data = new JsonObject();
		data.add(listKey, list);
		data.addProperty("page_count", Math.max(1, (items.size() + size - 1) / size));
		return data;
	}

	static void log(String text) {
		System.out.println("[stub-server] " + text);
	}

	// ---- HTTP ----

	/** No request is being served, and none was in the last ms milliseconds. */
	public boolean quietFor(long ms) {
		return serving.get() == 0 && System.currentTimeMillis() - lastServed >= ms;
	}

	private void exchange(HttpExchange ex) throws IOException {
		serving.incrementAndGet();
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/web/")) {
				web(ex, path);
			} else {
				byte[] body = readAll(ex);
				Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
				form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
				if (htmlRoutes.containsKey(path)) {
					html(ex, path, form);
					return;
				}
				JsonObject reply;
				synchronized (this) {
					reply = api(path, form);
				}
				String data = String.valueOf(form.get("data"));
				log(ex.getRequestMethod() + " " + path + " " + (data.length() > 300 ? data.substring(0, 300) + "…" : data)
						+ " -> " + reply.get("code") + " " + reply.get("msg").getAsString());
				send(ex, reply.has("status") ? reply.remove("status").getAsInt() : 200, "application/json; charset=UTF-8",
						new Gson().toJson(absolute(reply)).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			lastServed = System.currentTimeMillis();
			serving.decrementAndGet();
		}
	}

	private JsonObject api(String path, Map<String, String> form) {
		Handler handler = routes.get(path);
		boolean devInit = path.equals(devInitPath);
		JsonObject reply = new JsonObject();
		try {
			if (handler == null) {
				reply.addProperty("status", 404);
				throw new Call.Refused(404, "没有这个接口: " + path);
			}
			JsonObject device = devInit ? null : checkSign(form);
			JsonElement data = form.get("data") == null || form.get("data").isEmpty() ? new JsonObject()
					: JsonParser.parseString(form.get("data"));
			if (!data.isJsonObject()) {
				throw new Call.Refused(REFUSED, "data 不是 JSON 对象");
			}
			JsonElement out = handler.handle(new Call(this, data.getAsJsonObject(), device));
			reply.addProperty("code", 0);
			reply.addProperty("msg", "成功");
			reply.add("data", out == null ? new JsonObject() : out.deepCopy());
		} catch (Call.Refused r) {
			reply.addProperty("code", r.code);
			reply.addProperty("msg", r.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply.addProperty("code", REFUSED);
			reply.addProperty("msg", "参数错误");
		}
		if (devInit) {
			// The device-registration reply carries its code as a string (DevInitGsonBean).
			reply.addProperty("code", reply.get("code").getAsString());
		}
		return reply;
	}

	private void html(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		int status = 200;
		String page;
		try {
			synchronized (this) {
				JsonObject device = checkSign(form);
				page = htmlRoutes.get(path).handle(new Call(this, JsonParser.parseString(form.get("data")).getAsJsonObject(),
						device)).getAsString();
			}
		} catch (Call.Refused r) {
			status = 400;
			page = "<!DOCTYPE html><html><body><p>" + r.getMessage() + "</p></body></html>";
		}
		log(ex.getRequestMethod() + " " + path + " -> " + status);
		send(ex, status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** The device named by dev_username, when sign = Md5(data + its password + time). */
	private JsonObject checkSign(Map<String, String> form) {
		JsonObject device = find(table("devices"), "dev_username", form.get("dev_username"));
		if (device == null) {
			throw new Call.Refused(BAD_DEVICE, "设备未注册");
		}
		String expected = Md5Tool.Md5(form.get("data") + device.get("dev_password").getAsString() + form.get("time"));
		if (form.get("time") == null || !expected.equalsIgnoreCase(String.valueOf(form.get("sign")))) {
			throw new Call.Refused(BAD_DEVICE, "签名错误");
		}
		return device;
	}

	/** Text starting with /web/ becomes an address on this server. */
	private JsonElement absolute(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				entry.setValue(absolute(entry.getValue()));
			}
		} else if (e.isJsonArray()) {
			JsonArray array = e.getAsJsonArray();
			for (int i = 0; i < array.size(); i++) {
				array.set(i, absolute(array.get(i)));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/web/")) {
			return new JsonPrimitive(base + e.getAsString());
		}
		return e;
	}

	/**
	 * Any image path gets a small PNG in a colour of its own (placeholder art); any other path a simple
	 * HTML page (seed web_pages or a default).
	 */
	private void web(HttpExchange ex, String path) throws IOException {
		readAll(ex);
		if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) {
			send(ex, 200, "image/png", png(path));
			return;
		}
		JsonObject pages = db.has("web_pages") ? db.getAsJsonObject("web_pages") : new JsonObject();
		String body = pages.has(path) ? pages.get(path).getAsString() : "<h1>" + path + "</h1>";
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>"
				+ body + "</body></html>";
		log(ex.getRequestMethod() + " " + path);
		send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] png(String path) {
		try {
			BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
			g.fillRect(0, 0, 120, 80);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(HttpExchange ex) throws IOException {
		return ex.getRequestBody().readAllBytes();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parseForm(String text) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	// ---- Config ----

	/** The path of a Config URL constant, e.g. "/api/user/login" for LOGINURL. */
	static String configPath(String name) {
		try {
			return new URL(configValue(name)).getPath();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A String constant of app.Config. Outside Android (a plain `java` run) Config cannot load: its
	 * static init asks android.os.Environment for storage. The same constant is then read from
	 * Config.java under the working directory (BASE as Config would take it).
	 */
	private static String configValue(String name) {
		try {
			return (String) Class.forName("cn.brarafen.ishow.app.Config").getField(name).get(null);
		} catch (Throwable notOnAndroid) {
			return configSource().get(name);
		}
	}

	private static Map<String, String> configSource;

	private static synchronized Map<String, String> configSource() {
		if (configSource == null) {
			try {
				String src = new String(Files.readAllBytes(Paths.get("src/main/java/cn/brarafen/ishow/app/Config.java")),
						StandardCharsets.UTF_8);
				configSource = new HashMap<String, String>();
				Matcher m = Pattern.compile("\"ishow\\.server\", \"([^\"]+)\"").matcher(src);
				configSource.put("BASE", System.getProperty("ishow.server", m.find() ? m.group(1) : "http://127.0.0.1:8765")
						.replaceAll("/+$", ""));
				configSource.put("API", configSource.get("BASE") + "/api");
				configSource.put("APP_WEB_ROOT", configSource.get("BASE") + "/web");
				m = Pattern.compile("String (\\w+) = (BASE|API|APP_WEB_ROOT) \\+ \"([^\"]*)\";").matcher(src);
				while (m.find()) {
					configSource.put(m.group(1), configSource.get(m.group(2)) + m.group(3));
				}
			} catch (IOException e) {
				throw new IllegalStateException("app.Config is not loadable here and its source is not found", e);
			}
		}
		return configSource;
	}
}

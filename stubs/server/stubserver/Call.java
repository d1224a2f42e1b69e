// Part of the stand-in for the app's backend: one signed request as an endpoint sees it.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Call {

	/** Ends a request with a non-zero code and a message the app shows. */
	public static class Refused extends RuntimeException {
		final int code;

		public Refused(int code, String msg) {
			super(msg);
			this.code = code;
		}

		public Refused(String msg) {
			this(StubServer.REFUSED, msg);
		}
	}

	final StubServer server;
	/** The posted data JSON. */
	final JsonObject data;
	/** The registered device that signed the request; null for DEV_INIT. */
	final JsonObject device;

	Call(StubServer server, JsonObject data, JsonObject device) {
		this.server = server;
		this.data = data;
		this.device = device;
	}

	/** A key's text, or null when absent or empty. */
	String opt(String key) {
		JsonElement e = data.get(key);
		String s = e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		return s == null || s.trim().isEmpty() ? null : s.trim();
	}

	/** A key's text; refuses the request when it is missing. */
	String str(String key, String whatIsMissing) {
		String s = opt(key);
		if (s == null) {
			throw new Refused(whatIsMissing);
		}
		return s;
	}

	int num(String key, int def) {
		String s = opt(key);
		try {
			return s == null ? def : (int) Math.min(Integer.MAX_VALUE, Long.parseLong(s));
		} catch (NumberFormatException e) {
			throw new Refused("参数 " + key + " 不是数字");
		}
	}

	/** The user logged in on this device, or null. */
	JsonObject userOrNull() {
		int uid = device == null || !device.has("uid") ? 0 : device.get("uid").getAsInt();
		return uid == 0 ? null : StubServer.find(server.table("users"), "uid", uid);
	}

	/** The user logged in on this device; refuses the request when nobody is. */
	JsonObject user() {
		JsonObject user = userOrNull();
		if (user == null) {
			throw new Refused(StubServer.NOT_LOGGED_IN, "请先登录");
		}
		return user;
	}
}

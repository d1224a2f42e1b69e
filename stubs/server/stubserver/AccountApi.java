// Part of the stand-in for the app's backend: devices, SMS codes, registration, login, user info,
// profile and password changes, avatar upload, feedback and logout.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class AccountApi {

	private static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		// {imei, os, os_version, model} -> {dev_id, dev_username, dev_password}; unsigned, code "0".
		s.on("DEV_INIT", c -> {
			JsonObject device = new JsonObject();
			int id = StubServer.nextId(s.table("devices"), "dev_id");
			device.addProperty("dev_id", id);
			device.addProperty("dev_username", "android_" + id);
			device.addProperty("dev_password", UUID.randomUUID().toString().replace("-", ""));
			device.addProperty("os", c.str("os", "缺少设备信息"));
			device.addProperty("os_version", c.opt("os_version"));
			device.addProperty("model", c.opt("model"));
			device.addProperty("imei", c.opt("imei"));
			device.addProperty("uid", 0);
			s.table("devices").add(device);
			JsonObject data = new JsonObject();
			data.addProperty("dev_id", String.valueOf(id));
			data.add("dev_username", device.get("dev_username"));
			data.add("dev_password", device.get("dev_password"));
			return data;
		});

		// {phone, type}: 1 register and 2 bind need a new phone, 3 (forgotten password) a known one.
		s.on("GETCODEURL", c -> {
			String phone = phone(c);
			int type = c.num("type", 1);
			boolean known = s.userByPhone(phone) != null;
			if ((type == 1 || type == 2) && known) {
				throw new Call.Refused("该手机号已注册");
			}
			if (type == 3 && !known) {
				throw new Call.Refused("该手机号未注册");
			}
			s.sendSms(phone, String.format("%06d", RANDOM.nextInt(1000000)));
			return null;
		});

		// {phone, code, password (DES)} -> {uid, is_flow}
		s.on("REGISTERURL", c -> {
			String phone = phone(c);
			String code = c.str("code", "请输入验证码");
			String password = password(c);
			if (password.length() < 6 || password.length() > 18) {
				throw new Call.Refused("请输入6-18位的密码");
			}
			if (s.userByPhone(phone) != null) {
				throw new Call.Refused("该手机号已注册");
			}
			if (!s.takeSms(phone, code)) {
				throw new Call.Refused("验证码错误");
			}
			JsonObject user = newUser(s, "用户" + phone.substring(7), "");
			user.addProperty("loginName", phone);
			user.addProperty("phone", phone);
			user.addProperty("mobile", phone);
			user.addProperty("password", password);
			JsonObject data = new JsonObject();
			data.add("uid", user.get("uid"));
			data.addProperty("is_flow", s.db().has("is_flow") ? s.db().get("is_flow").getAsInt() : 0);
			return data;
		});

		// {loginid, password (DES)} -> the user; the device is then logged in as that user.
		s.on("LOGINURL", c -> {
			String phone = c.str("loginid", "请输入手机号");
			String password = password(c);
			JsonObject user = s.userByPhone(phone);
			if (user == null) {
				throw new Call.Refused("该手机号未注册");
			}
			if (!user.has("password") || !password.equals(user.get("password").getAsString())) {
				throw new Call.Refused("密码错误");
			}
			return logIn(c, user);
		});

		// {third_uid, type (1 WeChat, 2 QQ, 3 Weibo), nick_name, head_portrait, sex, verify} -> the user
		s.on("THIRD_LOGIN", c -> {
			String thirdUid = c.str("third_uid", "缺少第三方账号");
			String type = c.str("type", "缺少第三方平台");
			JsonObject user = null;
			for (JsonObject u : s.users()) {
				if (u.has("third_uid") && thirdUid.equals(u.get("third_uid").getAsString())
						&& type.equals(u.get("third_type").getAsString())) {
					user = u;
				}
			}
			if (user == null) {
				String nick = c.opt("nick_name");
				user = newUser(s, nick == null ? "用户" + thirdUid : nick, c.opt("head_portrait"));
				user.addProperty("sex", c.opt("sex") == null ? "0" : c.opt("sex"));
				user.addProperty("third_uid", thirdUid);
				user.addProperty("third_type", type);
			}
			return logIn(c, user);
		});

		// {} -> the user logged in on this device
		s.on("USERINFOURL", c -> reply(c.user()));

		// {phone, vcode}: the last code sent to that phone; it stays valid for the next step
		// (RESETPSWURL takes it) and marks the phone as checked on this device (a bind needs that).
		s.on("CHECKCODEURL", c -> {
			String phone = phone(c);
			String code = c.str("vcode", "请输入验证码");
			if (!code.equals(s.smsCode(phone))) {
				throw new Call.Refused("验证码错误");
			}
			c.device.addProperty("checked_phone", phone);
			return null;
		});

		// Any of {nick_name, sex 0|1, address, signature, email, mobile (checked by CHECKCODEURL)}
		s.on("UPDATEUSERINFO", c -> {
			JsonObject user = c.user();
			JsonObject changes = new JsonObject();
			String nick = c.opt("nick_name");
			if (nick != null) {
				changes.addProperty("nick_name", nick);
				changes.addProperty("nickname", nick);
			}
			String sex = c.opt("sex");
			if (sex != null) {
				if (!sex.equals("0") && !sex.equals("1")) {
					throw new Call.Refused("性别只能是男或女");
				}
				changes.addProperty("sex", sex);
			}
			for (String key : new String[] { "address", "signature" }) {
				if (c.opt(key) != null) {
					changes.addProperty(key, c.opt(key));
				}
			}
			String email = c.opt("email");
			if (email != null) {
				if (!email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}")) {
					throw new Call.Refused("请填写合法的邮箱");
				}
				changes.addProperty("email", email);
			}
			String mobile = c.opt("mobile");
			if (mobile != null) {
				if (!c.device.has("checked_phone") || !mobile.equals(c.device.get("checked_phone").getAsString())) {
					throw new Call.Refused("请先验证手机号");
				}
				JsonObject owner = s.userByPhone(mobile);
				if (owner != null && owner != user) {
					throw new Call.Refused("该手机号已注册");
				}
				c.device.remove("checked_phone");
				if (s.smsCode(mobile) != null) {
					s.takeSms(mobile, s.smsCode(mobile));
				}
				changes.addProperty("phone", mobile);
				changes.addProperty("mobile", mobile);
				changes.addProperty("loginName", mobile);
			}
			if (changes.size() == 0) {
				throw new Call.Refused("没有要修改的内容");
			}
			for (String key : changes.keySet()) {
				user.add(key, changes.get(key));
			}
			return reply(user);
		});

		// {file_data (Base64 JPEG/PNG), file_name} -> {imageUrl}; the user's avatar becomes it.
		s.on("UPDATEHEADURL", c -> {
			JsonObject user = c.user();
			byte[] image;
			try {
				image = Base64.getDecoder().decode(c.str("file_data", "请选择头像图片"));
			} catch (IllegalArgumentException e) {
				throw new Call.Refused("图片数据有误");
			}
			boolean jpeg = image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
			boolean png = image.length > 4 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
			if (!jpeg && !png) {
				throw new Call.Refused("不是图片");
			}
			JsonObject file = new JsonObject();
			file.addProperty("path", "/web/uploads/avatar_" + user.get("uid").getAsString() + "_"
					+ s.table("files").size() + (jpeg ? ".jpg" : ".png"));
			file.addProperty("size", image.length);
			s.table("files").add(file);
			user.add("avatar", file.get("path"));
			user.add("head_img_url", file.get("path"));
			JsonObject data = new JsonObject();
			data.add("imageUrl", file.get("path"));
			return data;
		});

		// {} -> the partner linked to the logged-in user (bean.OtherUserBean), refused when none.
		s.on("GETSPOUSEINFO", c -> {
			JsonObject user = c.user();
			JsonObject spouse = user.has("spouse_uid")
					? StubServer.find(s.table("users"), "uid", user.get("spouse_uid").getAsInt()) : null;
			if (spouse == null) {
				throw new Call.Refused("还没有关联另一半");
			}
			return reply(spouse);
		});

		// {old_passwd, new_passwd, type 1 login | 2 payment password}, both as typed.
		s.on("UPDATELOGINPSWURL", c -> {
			if (c.num("type", 1) == 2) {
				return WalletApi.changePayPassword(s, c);
			}
			JsonObject user = c.user();
			String field = passwordField(c);
			String old = c.opt("old_passwd");
			String fresh = c.str("new_passwd", "请输入新密码");
			if (!user.has(field) || !user.get(field).getAsString().equals(old)) {
				throw new Call.Refused("原密码错误");
			}
			user.addProperty(field, checkedPassword(fresh));
			return null;
		});

		// {mobile, vcode (the code just checked), new_password as typed, type 1 login | 2 payment}
		s.on("RESETPSWURL", c -> {
			if (c.num("type", 1) == 2) {
				return WalletApi.resetPayPassword(s, c);
			}
			String field = passwordField(c);
			String mobile = c.str("mobile", "请输入手机号");
			String fresh = checkedPassword(c.str("new_password", "请输入新密码"));
			JsonObject user = s.userByPhone(mobile);
			if (user == null) {
				throw new Call.Refused("该手机号未注册");
			}
			if (!s.takeSms(mobile, c.str("vcode", "请输入验证码"))) {
				throw new Call.Refused("验证码错误");
			}
			user.addProperty(field, fresh);
			return null;
		});

		// {email, content} -> stored with the sender (uid 0 when nobody is logged in)
		s.on("OPINIONURL", c -> {
			JsonObject opinion = new JsonObject();
			opinion.addProperty("content", c.str("content", "请填写反馈内容"));
			opinion.addProperty("email", c.str("email", "请填写邮箱"));
			JsonObject user = c.userOrNull();
			opinion.addProperty("uid", user == null ? 0 : user.get("uid").getAsInt());
			s.table("opinions").add(opinion);
			return null;
		});

		// {} -> the device is logged out
		s.on("LOGOUTURL", c -> {
			c.user();
			c.device.addProperty("uid", 0);
			return null;
		});
	}

	private static String passwordField(Call c) {
		if (c.num("type", 1) != 1) {
			throw new Call.Refused("未知的密码类型");
		}
		return "password";
	}

	private static String checkedPassword(String password) {
		if (password.length() < 6 || password.length() > 18) {
			throw new Call.Refused("请输入6-18位的密码");
		}
		return password;
	}

	private static String phone(Call c) {
		String phone = c.str("phone", "请输入手机号");
		if (!phone.matches("1\\d{10}")) {
			throw new Call.Refused("请填写正确的手机号码");
		}
		return phone;
	}

	/** The posted password, DES-decrypted with the first 16 characters of the device password. */
	private static String password(Call c) {
		String cipher = c.str("password", "请输入密码");
		try {
			return decrypt2(cipher, c.device.get("dev_password").getAsString().substring(0, 16));
		} catch (Exception e) {
			throw new Call.Refused("密码无法解密");
		}
	}

	/** The inverse of the app's DesTool.encrypt2 (DES/CBC/PKCS5Padding, the key's 8 bytes as IV). */
	private static String decrypt2(String message, String key) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes));
		return new String(cipher.doFinal(Base64.getDecoder().decode(message)), "UTF-8");
	}

	private static JsonObject newUser(StubServer s, String nick, String head) {
		JsonObject user = new JsonObject();
		user.addProperty("uid", StubServer.nextId(s.table("users"), "uid"));
		user.addProperty("nick_name", nick);
		user.addProperty("nickname", nick);
		user.addProperty("phone", "");
		user.addProperty("mobile", "");
		user.addProperty("email", "");
		user.addProperty("sex", "0");
		user.addProperty("signature", "");
		user.addProperty("address", "");
		user.addProperty("avatar", head == null ? "" : head);
		user.addProperty("head_img_url", head == null ? "" : head);
		s.table("users").add(user);
		return user;
	}

	private static JsonObject logIn(Call c, JsonObject user) {
		c.device.add("uid", user.get("uid"));
		return reply(user);
	}

	/** The user as the app reads it (UserBean), without what only the server keeps. */
	static JsonObject reply(JsonObject user) {
		JsonObject copy = user.deepCopy();
		copy.remove("password");
		return copy;
	}
}

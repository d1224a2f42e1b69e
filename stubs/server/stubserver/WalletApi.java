// Part of the stand-in for the app's backend: the wallet (balance, payment records), the payment
// password, cash red packets (create, pay by balance, list, open, thank) and withdrawals to a bank
// card. A balance moves only through these calls: paying a red packet or a withdrawal takes from
// it, opening a red packet adds to it. Alipay/WeChat orders (ORDERURL, via PayApi) stay unpaid.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class WalletApi {

	static void register(final StubServer s) {
		// {} -> {balance: "0.00"}
		s.on("PAYQUERYURL", c -> {
			JsonObject data = new JsonObject();
			data.add("balance", wallet(s, uid(c)).get("balance"));
			return data;
		});

		// {} -> code 0 when the user has a payment password, else refused
		s.on("ISSETPAYPSWURL", c -> {
			if (payPassword(s, c) == null) {
				throw new Call.Refused("您还没有设置支付密码");
			}
			return null;
		});

		// {passwd}: sets the first payment password
		s.on("USERPAYPSWURL", c -> {
			if (payPassword(s, c) != null) {
				throw new Call.Refused("已设置过支付密码");
			}
			wallet(s, uid(c)).addProperty("pay_passwd", sixDigits(c.opt("passwd")));
			return null;
		});

		// {passwd, type 2}: checks the payment password
		s.on("CHECKPSWURL", c -> {
			payType(c);
			checkPayPassword(s, c, c.opt("passwd"));
			return null;
		});

		// {page_no, page_size} -> {list: records (opt_type 10 in / 20 out, opt_type_desc, opt_time, amount, balance), page_count}
		s.on("PAYMENTSURL", c -> StubServer.page(c, newestFirst(mine(s, "payments", "uid", uid(c))), "list"));

		// {to_uid, amount, message} -> {hb_id}: an unpaid red packet from the logged-in user
		s.on("CASHURL", c -> {
			JsonObject from = c.user();
			String amount = amount(c.opt("amount"));
			JsonObject to = StubServer.find(s.table("users"), "uid", c.num("to_uid", 0));
			if (to == null) {
				throw new Call.Refused("请先选择您要送的一方");
			}
			JsonObject hb = new JsonObject();
			hb.addProperty("id", StubServer.nextId(s.table("red_packets"), "id"));
			hb.add("from_uid", from.get("uid"));
			hb.add("from_name", from.get("nick_name"));
			hb.add("to_uid", to.get("uid"));
			hb.addProperty("amount", amount);
			hb.addProperty("message", c.opt("message") == null ? "" : c.opt("message"));
			hb.addProperty("create_time", now());
			hb.addProperty("paid", false);
			hb.addProperty("is_open", "0");
			s.table("red_packets").add(hb);
			JsonObject data = new JsonObject();
			data.add("hb_id", hb.get("id"));
			return data;
		});

		// {type, page_no, page_size} -> {list: my paid red packets (from_name, message, amount, create_time), page_count}
		s.on("GETSENDLISTURL", c -> StubServer.page(c, newestFirst(paid(mine(s, "red_packets", "from_uid", uid(c)))), "list"));

		// {type, page_no, page_size} -> {list: paid red packets to me (id, from_name, message, amount, create_time, is_open), page_count}
		s.on("GETRECEIVELISTURL", c -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject hb : newestFirst(paid(mine(s, "red_packets", "to_uid", uid(c))))) {
				JsonObject row = hb.deepCopy();
				row.addProperty("id", hb.get("id").getAsString());
				list.add(row);
			}
			return StubServer.page(c, list, "list");
		});

		// {id}: opens a red packet sent to me; its amount goes to my balance
		s.on("OPENHONGBAOURL", c -> {
			JsonObject hb = receivedPacket(s, c);
			if (!"0".equals(hb.get("is_open").getAsString())) {
				throw new Call.Refused("红包已经打开过了");
			}
			hb.addProperty("is_open", "10");
			move(s, uid(c), new BigDecimal(hb.get("amount").getAsString()), "收到红包");
			return null;
		});

		// {id, message}: thanks the sender of a red packet sent to me
		s.on("THINKFRIENDURL", c -> {
			JsonObject hb = receivedPacket(s, c);
			hb.addProperty("thanks", c.str("message", "请输入内容！"));
			return null;
		});

		// {} -> {list: banks (bank_name)}
		s.on("GETBANKLISTURL", c -> StubServer.page(c, StubServer.objects(s.table("banks")), "list"));

		// {bank_name, page_no, page_size} -> {list: that bank's branches (sub_bank_name), page_count}
		s.on("GETSUBBANKURL", c -> {
			String bank = c.str("bank_name", "请先选择银行");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject b : StubServer.objects(s.table("sub_banks"))) {
				if (bank.equals(b.get("bank_name").getAsString())) {
					list.add(b);
				}
			}
			return StubServer.page(c, list, "list");
		});

		// {real_name, bank_name, sub_bank_name, card_no, id_card_no, amount, pay_passwd, phone, vcode, province, city}
		s.on("WITHDRAWCASHURL", c -> {
			JsonObject w = new JsonObject();
			w.add("uid", c.user().get("uid"));
			w.addProperty("real_name", c.str("real_name", "请填写姓名"));
			String bank = c.str("bank_name", "请选择银行");
			if (StubServer.find(s.table("banks"), "bank_name", bank) == null) {
				throw new Call.Refused("不支持该银行");
			}
			w.addProperty("bank_name", bank);
			w.addProperty("sub_bank_name", c.opt("sub_bank_name") == null ? "" : c.opt("sub_bank_name"));
			w.addProperty("card_no", c.str("card_no", "请填写卡号"));
			w.addProperty("id_card_no", c.str("id_card_no", "请填写身份证号"));
			String amount = amount(c.opt("amount"));
			w.addProperty("amount", amount);
			String phone = c.str("phone", "请输入手机号");
			w.addProperty("phone", phone);
			checkPayPassword(s, c, c.opt("pay_passwd"));
			if (new BigDecimal(wallet(s, uid(c)).get("balance").getAsString()).compareTo(new BigDecimal(amount)) < 0) {
				throw new Call.Refused("余额不足");
			}
			if (!s.takeSms(phone, c.str("vcode", "请输入手机验证码"))) {
				throw new Call.Refused("验证码错误");
			}
			move(s, uid(c), new BigDecimal(amount).negate(), "提现");
			w.addProperty("time", now());
			s.table("withdrawals").add(w);
			return null;
		});
	}

	/** UPDATELOGINPSWURL type 2 {old_passwd, new_passwd} (AccountApi takes type 1): changes it. */
	static JsonElement changePayPassword(StubServer s, Call c) {
		payType(c);
		checkPayPassword(s, c, c.opt("old_passwd"));
		wallet(s, uid(c)).addProperty("pay_passwd", sixDigits(c.opt("new_passwd")));
		return null;
	}

	/**
	 * RESETPSWURL type 2 {mobile, vcode, new_password} (AccountApi takes type 1): a new payment
	 * password for the logged-in user's phone.
	 */
	static JsonElement resetPayPassword(StubServer s, Call c) {
		payType(c);
		String phone = c.str("mobile", "请输入手机号");
		if (!phone.equals(string(c.user(), "phone"))) {
			throw new Call.Refused("手机号与当前账号不符");
		}
		String password = sixDigits(c.opt("new_password"));
		if (!s.takeSms(phone, c.str("vcode", "请输入验证码"))) {
			throw new Call.Refused("验证码错误");
		}
		wallet(s, uid(c)).addProperty("pay_passwd", password);
		return null;
	}

	/** ORDERURL {hb_id, pay_way} -> {order_id, pay_amount}: an Alipay/WeChat order for my unpaid red packet; never paid here. */
	static JsonElement packetOrder(StubServer s, Call c) {
		JsonObject hb = unpaidPacket(s, c);
		JsonObject order = new JsonObject();
		order.addProperty("order_id", StubServer.nextId(s.table("pay_orders"), "order_id"));
		order.add("hb_id", hb.get("id"));
		order.addProperty("pay_way", c.num("pay_way", 0));
		order.addProperty("pay_amount", new BigDecimal(hb.get("amount").getAsString()));
		order.addProperty("paid", false);
		s.table("pay_orders").add(order);
		return order;
	}

	/** PAYBALANCEURL {hb_id, type 2, pay_passwd} (PayApi takes type 1): pays my red packet from my balance. */
	static JsonElement payPacket(StubServer s, Call c) {
		checkPayPassword(s, c, c.opt("pay_passwd"));
		JsonObject hb = unpaidPacket(s, c);
		move(s, uid(c), new BigDecimal(hb.get("amount").getAsString()).negate(), "发红包");
		hb.addProperty("paid", true);
		return null;
	}

	/** The live wallet of a user (balance as text with two decimals, pay_passwd), created empty. */
	public static synchronized JsonObject wallet(StubServer s, int uid) {
		JsonObject w = StubServer.find(s.table("wallets"), "uid", uid);
		if (w == null) {
			w = new JsonObject();
			w.addProperty("uid", uid);
			w.addProperty("balance", "0.00");
			s.table("wallets").add(w);
		}
		return w;
	}

	private static int uid(Call c) {
		return c.user().get("uid").getAsInt();
	}

	private static String payPassword(StubServer s, Call c) {
		return string(wallet(s, uid(c)), "pay_passwd");
	}

	private static void payType(Call c) {
		if (c.num("type", 0) != 2) {
			throw new Call.Refused("不支持的密码类型");
		}
	}

	static void checkPayPassword(StubServer s, Call c, String given) {
		String psw = payPassword(s, c);
		if (psw == null) {
			throw new Call.Refused("您还没有设置支付密码");
		}
		if (!psw.equals(given)) {
			throw new Call.Refused("支付密码错误");
		}
	}

	private static String sixDigits(String psw) {
		if (psw == null || !psw.matches("\\d{6}")) {
			throw new Call.Refused("密码必须为6位数字！");
		}
		return psw;
	}

	/** A positive amount with at most two decimals, as text with two decimals. */
	private static String amount(String text) {
		if (text == null || !text.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(text).signum() <= 0) {
			throw new Call.Refused("金额不正确");
		}
		return new BigDecimal(text).setScale(2).toPlainString();
	}

	/** Adds delta to the user's balance (refused when it would go below 0) and records it. */
	static void move(StubServer s, int uid, BigDecimal delta, String desc) {
		JsonObject w = wallet(s, uid);
		BigDecimal balance = new BigDecimal(w.get("balance").getAsString()).add(delta);
		if (balance.signum() < 0) {
			throw new Call.Refused("余额不足！");
		}
		w.addProperty("balance", balance.setScale(2).toPlainString());
		JsonObject record = new JsonObject();
		record.addProperty("id", StubServer.nextId(s.table("payments"), "id"));
		record.addProperty("uid", uid);
		record.addProperty("opt_type", delta.signum() > 0 ? 10 : 20);
		record.addProperty("opt_type_desc", desc);
		record.addProperty("opt_time", now());
		record.addProperty("amount", delta.abs().setScale(2).toPlainString());
		record.add("balance", w.get("balance"));
		s.table("payments").add(record);
	}

	private static JsonObject unpaidPacket(StubServer s, Call c) {
		JsonObject hb = StubServer.find(s.table("red_packets"), "id", c.num("hb_id", 0));
		if (hb == null || hb.get("from_uid").getAsInt() != uid(c)) {
			throw new Call.Refused("红包不存在");
		}
		if (hb.get("paid").getAsBoolean()) {
			throw new Call.Refused("红包已支付");
		}
		return hb;
	}

	private static JsonObject receivedPacket(StubServer s, Call c) {
		JsonObject hb = StubServer.find(s.table("red_packets"), "id", c.num("id", 0));
		if (hb == null || !hb.get("paid").getAsBoolean() || hb.get("to_uid").getAsInt() != uid(c)) {
			throw new Call.Refused("红包不存在");
		}
		return hb;
	}

	private static List<JsonObject> mine(StubServer s, String table, String key, int uid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : StubServer.objects(s.table(table))) {
			if (o.get(key).getAsInt() == uid) {
				list.add(o);
			}
		}
		return list;
	}

	private static List<JsonObject> paid(List<JsonObject> packets) {
		packets.removeIf(hb -> !hb.get("paid").getAsBoolean());
		return packets;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> list) {
		Collections.reverse(list);
		return list;
	}

	private static String string(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}

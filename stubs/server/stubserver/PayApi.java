// Part of the stand-in for the app's backend: the wallet balance, the payment password and paying
// an order (a share of it, for group orders). Balance payments work; Alipay and WeChat Pay orders
// are made but never paid (billing).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

class PayApi {

	static void register(final StubServer s) {
		// {} -> {balance: "0.00"}
		s.on("PAYQUERYURL", c -> {
			JsonObject data = new JsonObject();
			data.addProperty("balance", balance(c.user()).toPlainString());
			return data;
		});

		// {} -> code 0 when I have a payment password
		s.on("ISSETPAYPSWURL", c -> {
			if (!c.user().has("pay_passwd")) {
				throw new Call.Refused("未设置支付密码");
			}
			return null;
		});

		// {passwd: six digits}: sets the first payment password
		s.on("USERPAYPSWURL", c -> {
			JsonObject user = c.user();
			String psw = c.str("passwd", "请输入支付密码");
			if (!psw.matches("\\d{6}")) {
				throw new Call.Refused("密码必须为6位数字！");
			}
			if (user.has("pay_passwd")) {
				throw new Call.Refused("支付密码已设置");
			}
			user.addProperty("pay_passwd", psw);
			return null;
		});

		// {passwd, type: 2 = the payment password}
		s.on("CHECKPSWURL", c -> {
			if (c.num("type", 2) != 2) {
				throw new Call.Refused("不支持的密码类型");
			}
			checkPayPassword(c, c.str("passwd", "请输入支付密码"));
			return null;
		});

		// {sn, price, count, arr_list, message} -> {pay_id, arr_list}: a payment for (a share of) my order
		s.on("GIVEGIFTURL", c -> {
			JsonObject user = c.user();
			JsonObject order = OrderApi.order(s, c.str("sn", "缺少订单号"));
			if (order == null) {
				throw new Call.Refused("订单不存在");
			}
			String status = order.get("status").getAsString();
			if (!"pendingPayment".equals(status) && !"gathering".equals(status)) {
				throw new Call.Refused("该订单不能付款");
			}
			JsonObject line = order.getAsJsonArray("arr_list").get(0).getAsJsonObject();
			int count = Math.max(1, c.num("count", c.num("pay_count", 1)));
			if (line.get("receiveCount").getAsInt() + count > line.get("splitCount").getAsInt()) {
				throw new Call.Refused("份数超出");
			}
			JsonObject pay = new JsonObject();
			pay.addProperty("pay_id", StubServer.nextId(s.table("pays"), "pay_id"));
			pay.add("uid", user.get("uid"));
			pay.add("sn", order.get("sn"));
			pay.addProperty("count", count);
			pay.addProperty("amount", new BigDecimal(line.get("price").getAsString()).multiply(BigDecimal.valueOf(count))
					.divide(BigDecimal.valueOf(line.get("splitCount").getAsInt()), 2, RoundingMode.HALF_UP).toPlainString());
			pay.addProperty("message", c.opt("message") == null ? "" : c.opt("message"));
			pay.addProperty("paid", false);
			s.table("pays").add(pay);
			JsonObject data = new JsonObject();
			data.add("pay_id", pay.get("pay_id"));
			data.add("arr_list", c.data.has("arr_list") ? c.data.get("arr_list") : new JsonArray());
			return data;
		});

		// {pay_id, type: 1, pay_passwd, arr_list}: pays from the balance
		s.on("PAYBALANCEURL", c -> {
			JsonObject user = c.user();
			if (c.num("type", 1) != 1) {
				throw new Call.Refused("不支持的支付类型");
			}
			JsonObject pay = unpaid(s, c);
			checkPayPassword(c, c.str("pay_passwd", "请输入支付密码"));
			BigDecimal amount = new BigDecimal(pay.get("amount").getAsString());
			if (balance(user).compareTo(amount) < 0) {
				throw new Call.Refused("余额不足");
			}
			user.addProperty("balance", balance(user).subtract(amount).toPlainString());
			pay.addProperty("paid", true);
			pay.addProperty("pay_way", "balance");
			JsonObject order = OrderApi.order(s, pay.get("sn").getAsString());
			JsonObject line = order.getAsJsonArray("arr_list").get(0).getAsJsonObject();
			line.addProperty("receiveCount", line.get("receiveCount").getAsInt() + pay.get("count").getAsInt());
			if (line.get("receiveCount").getAsInt() >= line.get("splitCount").getAsInt()) {
				OrderApi.ship(s, order);
			}
			return null;
		});

		// {pay_id, arr_list, type} -> the Alipay order (bean.AlipayBean); it is never paid here
		s.on("ORDERURL", c -> {
			JsonObject pay = unpaid(s, c);
			pay.addProperty("pay_way", "alipay");
			JsonObject data = new JsonObject();
			data.add("order_id", pay.get("pay_id"));
			data.addProperty("pay_amount", Double.parseDouble(pay.get("amount").getAsString()));
			data.addProperty("array", String.valueOf(c.data.get("arr_list")));
			return data;
		});

		// {out_trade_no, total_fee, ...}: WeChat Pay cannot be had here
		s.on("CREATE_WX_ORDER", c -> {
			throw new Call.Refused("微信支付暂不可用");
		});
	}

	static BigDecimal balance(JsonObject user) {
		return new BigDecimal(user.has("balance") ? user.get("balance").getAsString() : "0").setScale(2, RoundingMode.HALF_UP);
	}

	private static void checkPayPassword(Call c, String psw) {
		JsonObject user = c.user();
		if (!user.has("pay_passwd")) {
			throw new Call.Refused("未设置支付密码");
		}
		if (!user.get("pay_passwd").getAsString().equals(psw)) {
			throw new Call.Refused("支付密码错误");
		}
	}

	private static JsonObject unpaid(StubServer s, Call c) {
		JsonObject pay = StubServer.find(s.table("pays"), "pay_id", c.num("pay_id", 0));
		if (pay == null || !pay.get("uid").equals(c.user().get("uid"))) {
			throw new Call.Refused("支付单不存在");
		}
		if (pay.get("paid").getAsBoolean()) {
			throw new Call.Refused("该支付单已支付");
		}
		return pay;
	}
}

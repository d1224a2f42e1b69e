// Part of the stand-in for the app's backend: paying (a share of) something. One payment model for
// a shop order, a group-gift order (named by its sn) and a wish (named by its gift id): GIVEGIFTURL
// makes a pending payment, PAYBALANCEURL pays it from the wallet (WalletApi). A fully paid shop
// order ships; a group gift waits until its starter ships it (GiftApi CREATE_DEAL). Alipay and
// WeChat Pay orders are made but never paid (billing).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

class PayApi {

	static void register(final StubServer s) {
		// {sn (an order sn or a wish id), arr_list: [{goods_id, price, count}] (or count), message}
		// -> {pay_id, hb_id (the same), arr_list}: a pending payment for shares of it
		s.on("GIVEGIFTURL", c -> {
			JsonObject user = c.user();
			String sn = c.str("sn", "缺少订单号");
			JsonObject order = OrderApi.order(s, sn);
			JsonObject gift = gift(s, order, order == null ? sn : null);
			if (order != null && !"pendingPayment".equals(order.get("status").getAsString())
					&& !"gathering".equals(order.get("status").getAsString())) {
				throw new Call.Refused("该订单不能付款");
			}
			JsonArray items = c.data.has("arr_list") && c.data.get("arr_list").isJsonArray()
					? c.data.getAsJsonArray("arr_list") : new JsonArray();
			int count = items.size() == 0 ? c.num("count", 1)
					: new Call(s, items.get(0).getAsJsonObject(), c.device).num("count", 1);
			int left = left(order, gift);
			if (count < 1 || count > left) {
				throw new Call.Refused(left == 0 ? "已经凑齐了" : "最多还能付" + left + "份");
			}
			double price = gift != null ? gift.get("gift_price").getAsDouble() : line(order).get("price").getAsDouble();
			int split = gift != null ? gift.get("split_number").getAsInt() : line(order).get("splitCount").getAsInt();
			JsonObject pay = new JsonObject();
			pay.addProperty("pay_id", StubServer.nextId(s.table("pays"), "pay_id"));
			pay.add("uid", user.get("uid"));
			pay.addProperty("sn", order == null ? "" : sn);
			pay.addProperty("gift_id", gift == null ? 0 : gift.get("id").getAsInt());
			pay.addProperty("count", count);
			pay.addProperty("amount", BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(count))
					.divide(BigDecimal.valueOf(split), 2, RoundingMode.HALF_UP).toPlainString());
			pay.addProperty("message", c.opt("message") == null ? "" : c.opt("message"));
			pay.addProperty("time", String.valueOf(System.currentTimeMillis()));
			pay.addProperty("paid", false);
			s.table("pays").add(pay);
			JsonObject data = new JsonObject();
			data.add("pay_id", pay.get("pay_id"));
			data.add("hb_id", pay.get("pay_id"));
			data.add("arr_list", items);
			return data;
		});

		// {pay_id, type 1, pay_passwd, arr_list}: pays a GIVEGIFTURL payment from the balance;
		// {hb_id, type 2, pay_passwd}: pays a red packet (WalletApi)
		s.on("PAYBALANCEURL", c -> {
			if (c.num("type", 1) == 2) {
				return WalletApi.payPacket(s, c);
			}
			if (c.num("type", 1) != 1) {
				throw new Call.Refused("不支持的支付类型");
			}
			JsonObject pay = unpaid(s, c);
			WalletApi.checkPayPassword(s, c, c.str("pay_passwd", "请输入支付密码"));
			JsonObject order = pay.get("sn").getAsString().isEmpty() ? null : OrderApi.order(s, pay.get("sn").getAsString());
			JsonObject gift = gift(s, order, pay.get("gift_id").getAsString());
			int count = pay.get("count").getAsInt();
			if (count > left(order, gift)) {
				throw new Call.Refused("已经凑齐了");
			}
			WalletApi.move(s, pay.get("uid").getAsInt(), new BigDecimal(pay.get("amount").getAsString()).negate(),
					gift == null ? "购物" : "送礼");
			pay.addProperty("paid", true);
			pay.addProperty("pay_way", "balance");
			if (gift != null) {
				int paid = gift.get("pay_number").getAsInt() + count;
				gift.addProperty("pay_number", paid);
				gift.addProperty("now_price", Math.round(GiftApi.share(gift) * paid * 100) / 100.0);
			}
			if (order != null) {
				JsonObject line = line(order);
				line.addProperty("receiveCount", line.get("receiveCount").getAsInt() + count);
				if (gift == null && left(order, null) == 0) {
					OrderApi.ship(s, order);
				}
			}
			return null;
		});

		// {pay_id, arr_list, type} -> the Alipay order (bean.AlipayBean); {hb_id, pay_way}: a red
		// packet's (WalletApi). Neither is ever paid here.
		s.on("ORDERURL", c -> {
			if (c.opt("hb_id") != null) {
				return WalletApi.packetOrder(s, c);
			}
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

	/** The gift paid for: a group-gift order's gift, else the wish of that id (none for a shop order). */
	private static JsonObject gift(StubServer s, JsonObject order, String wishId) {
		if (order != null) {
			return order.has("gift_id") ? GiftApi.gift(s, order.get("gift_id").getAsString()) : null;
		}
		return GiftApi.gift(s, wishId);
	}

	/** Shares still to pay. */
	private static int left(JsonObject order, JsonObject gift) {
		if (gift != null) {
			return gift.get("split_number").getAsInt() - gift.get("pay_number").getAsInt();
		}
		return line(order).get("splitCount").getAsInt() - line(order).get("receiveCount").getAsInt();
	}

	private static JsonObject line(JsonObject order) {
		return order.getAsJsonArray("arr_list").get(0).getAsJsonObject();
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

// Part of the stand-in for the app's backend: catalogue goods for wish lists, web-page images, wishes
// (gifts) and their givers, group gifts (凑礼: made with their orders by OrderApi, paid through PayApi)
// and shipping completed group gifts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class GiftApi {

	static void register(final StubServer s) {
		// {url} -> {list: [{url}]}: the images of a web page. Only this server's own pages (seed web_pages)
		// can be read here; any other address is refused.
		s.on("GETURLIMGURL", c -> {
			java.net.URI page;
			try {
				page = java.net.URI.create(c.str("url", "请输入网址"));
			} catch (IllegalArgumentException e) {
				throw new Call.Refused("请输入正确的网址！");
			}
			JsonObject pages = s.db().has("web_pages") ? s.db().getAsJsonObject("web_pages") : new JsonObject();
			if (!s.getBase().equals(page.getScheme() + "://" + page.getAuthority()) || !pages.has(page.getPath())) {
				throw new Call.Refused("无法访问该网页");
			}
			JsonArray list = new JsonArray();
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("<img[^>]*\\ssrc=\"([^\"]+)\"")
					.matcher(pages.get(page.getPath()).getAsString());
			while (m.find()) {
				JsonObject item = new JsonObject();
				item.addProperty("url", page.resolve(m.group(1)).toString());
				list.add(item);
			}
			JsonObject data = new JsonObject();
			data.add("list", list);
			return data;
		});

		// {type, arr_list: [{gift_name, gift_describe, gift_price, cover_url, goods_id, split_number, excuse, is_self}]}
		// -> {gift_ids: "3,4"}: the logged-in user's new wishes.
		s.on("ADD_GIFT_LIST", c -> {
			JsonObject user = c.user();
			int type = c.num("type", 0);
			if (type < 1) {
				throw new Call.Refused("请选择心愿类型");
			}
			JsonArray items = c.data.has("arr_list") && c.data.get("arr_list").isJsonArray()
					? c.data.getAsJsonArray("arr_list") : new JsonArray();
			if (items.size() == 0) {
				throw new Call.Refused("请添加至少一件礼物");
			}
			List<JsonObject> gifts = new ArrayList<JsonObject>();
			for (JsonElement e : items) {
				Call item = new Call(s, e.getAsJsonObject(), c.device);
				gifts.add(newGift(s, user, item.str("gift_name", "请填写礼物名称"), price(item, "gift_price"),
						Math.max(1, item.num("split_number", 1)), type, item.num("goods_id", 0), item.opt("cover_url"),
						item.opt("gift_describe"), 1));
			}
			StringBuilder ids = new StringBuilder();
			for (JsonObject g : gifts) {
				g.addProperty("id", StubServer.nextId(s.table("gifts"), "id"));
				s.table("gifts").add(g);
				ids.append(ids.length() == 0 ? "" : ",").append(g.get("id").getAsInt());
			}
			JsonObject data = new JsonObject();
			data.addProperty("gift_ids", ids.toString());
			return data;
		});

		// {id} -> the wish (bean.GiftDetailBean)
		s.on("GETGIFTINFOURL", c -> gift(s, c.str("id", "缺少礼物")));

		// {gift_id} -> {list: who gave (bean.BuyerItemBean: name, headImg, msg, time, amount)}
		s.on("GIFTSENDERURL", c -> {
			int giftId = gift(s, c.str("gift_id", "缺少礼物")).get("id").getAsInt();
			List<JsonObject> senders = new ArrayList<JsonObject>();
			for (JsonObject pay : StubServer.objects(s.table("pays"))) {
				if (pay.get("gift_id").getAsInt() == giftId && pay.get("paid").getAsBoolean()) {
					JsonObject giver = StubServer.find(s.table("users"), "uid", pay.get("uid").getAsInt());
					JsonObject item = new JsonObject();
					item.add("name", giver.get("nick_name"));
					item.add("headImg", giver.get("head_img_url"));
					item.add("msg", pay.get("message"));
					item.add("time", pay.get("time"));
					item.addProperty("amount", Math.round(pay.get("amount").getAsDouble()));
					senders.add(item);
				}
			}
			return StubServer.page(c, senders, "list");
		});

		// {id, split_number, is_join_buy, gift_name, gift_describe, ...}: the owner changes a wish nobody has paid for yet.
		s.on("UPDATE_GIFT", c -> {
			JsonObject gift = ownGift(s, c, c.str("id", "缺少礼物"));
			if (gift.get("pay_number").getAsInt() > 0) {
				throw new Call.Refused("已有人送出，不能修改");
			}
			int split = c.num("split_number", gift.get("split_number").getAsInt());
			if (split < 1 || split > Math.round(gift.get("gift_price").getAsDouble() * 100)) {
				throw new Call.Refused("份数不正确");
			}
			gift.addProperty("split_number", split);
			gift.addProperty("is_join_buy", c.num("is_join_buy", 0));
			if (c.opt("gift_name") != null) {
				gift.addProperty("gift_name", c.opt("gift_name"));
			}
			if (c.opt("gift_describe") != null) {
				gift.addProperty("gift_describe", c.opt("gift_describe"));
			}
			splitPrice(gift);
			return null;
		});

		// {id}: the owner deletes a wish nobody has paid for yet.
		s.on("DELETEGIFTURL", c -> {
			JsonObject gift = ownGift(s, c, c.str("id", "缺少礼物"));
			if (gift.get("pay_number").getAsInt() > 0) {
				throw new Call.Refused("已有人送出，不能删除");
			}
			s.table("gifts").remove(gift);
			return null;
		});

		// ---- group gifts (凑礼) ----

		// {user_id, status 40, page_no, page_size} -> {list: my group gifts in that state (40: shipped)}
		s.on("GET_CHOU_GIFT", c -> {
			int uid = c.user().get("uid").getAsInt();
			String status = c.opt("status");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject g : StubServer.objects(s.table("gifts"))) {
				if (g.get("uid").getAsInt() == uid && g.get("buyType").getAsInt() != 0
						&& (status == null || status.equals(g.get("status").getAsString()))) {
					list.add(g);
				}
			}
			return StubServer.page(c, list, "list");
		});

		// {receiver_id, amount, freight, phone, memo, arr_list: [{gift_id, ...}], is_self 2 (to a friend)} -> {order_id}:
		// ships my completed group gifts.
		s.on("CREATE_DEAL", c -> {
			JsonObject user = c.user();
			JsonObject address = ownAddress(s, c, c.num("receiver_id", 0));
			if (address == null) {
				throw new Call.Refused("请选择收货地址");
			}
			JsonArray items = c.data.has("arr_list") && c.data.get("arr_list").isJsonArray()
					? c.data.getAsJsonArray("arr_list") : new JsonArray();
			if (items.size() == 0) {
				throw new Call.Refused("没有选择礼品");
			}
			List<JsonObject> gifts = new ArrayList<JsonObject>();
			for (JsonElement e : items) {
				JsonObject gift = ownGift(s, c, new Call(s, e.getAsJsonObject(), c.device).str("gift_id", "缺少礼物"));
				if (gift.get("pay_number").getAsInt() < gift.get("split_number").getAsInt()) {
					throw new Call.Refused("「" + gift.get("gift_name").getAsString() + "」还没凑齐");
				}
				if (!"gathering".equals(gift.get("status").getAsString())) {
					throw new Call.Refused("「" + gift.get("gift_name").getAsString() + "」已经发货");
				}
				gifts.add(gift);
			}
			JsonObject deal = new JsonObject();
			deal.addProperty("id", StubServer.nextId(s.table("deals"), "id"));
			deal.add("uid", user.get("uid"));
			deal.add("receiver_id", address.get("id"));
			deal.addProperty("is_self", c.num("is_self", 1));
			deal.addProperty("memo", c.opt("memo") == null ? "" : c.opt("memo"));
			deal.add("arr_list", items);
			deal.addProperty("status", "pendingShipment");
			s.table("deals").add(deal);
			for (JsonObject gift : gifts) {
				gift.addProperty("status", "40");
				JsonObject order = StubServer.find(s.table("orders"), "gift_id", gift.get("id").getAsInt());
				if (order != null) {
					order.addProperty("status", "pendingShipment");
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("order_id", String.valueOf(deal.get("id").getAsInt()));
			return data;
		});
	}

	static JsonObject newGift(StubServer s, JsonObject user, String name, double price, int split, int type,
			int goodsId, String cover, String describe, int isSelf) {
		JsonObject gift = new JsonObject();
		gift.addProperty("id", StubServer.nextId(s.table("gifts"), "id"));
		gift.add("uid", user.get("uid"));
		gift.addProperty("gift_name", name);
		gift.addProperty("gift_price", price);
		gift.addProperty("total_price", price);
		gift.addProperty("gift_number", 1);
		gift.addProperty("split_number", split);
		gift.addProperty("pay_number", 0);
		gift.addProperty("now_price", 0);
		gift.addProperty("type", type);
		gift.addProperty("goods_id", goodsId);
		gift.addProperty("cover_url", cover == null ? "" : cover);
		gift.addProperty("gift_describe", describe == null ? "" : describe);
		gift.addProperty("is_self", isSelf);
		gift.addProperty("is_join_buy", split > 1 ? 1 : 0);
		gift.addProperty("buyType", 0);
		gift.addProperty("status", "wish");
		gift.addProperty("excuse", "");
		splitPrice(gift);
		return gift;
	}

	private static void splitPrice(JsonObject gift) {
		gift.addProperty("split_price", money(share(gift)));
	}

	static double share(JsonObject gift) {
		return gift.get("gift_price").getAsDouble() / Math.max(1, gift.get("split_number").getAsInt());
	}

	static JsonObject gift(StubServer s, String id) {
		JsonObject gift = StubServer.find(s.table("gifts"), "id", id);
		if (gift == null) {
			throw new Call.Refused("礼物不存在");
		}
		return gift;
	}

	/** The logged-in user's gift of that id; refuses anyone else's. */
	private static JsonObject ownGift(StubServer s, Call c, String id) {
		JsonObject gift = gift(s, id);
		if (gift.get("uid").getAsInt() != c.user().get("uid").getAsInt()) {
			throw new Call.Refused("只能操作自己的礼物");
		}
		return gift;
	}

	private static JsonObject ownAddress(StubServer s, Call c, int id) {
		JsonObject a = StubServer.find(s.table("addresses"), "id", id);
		return a != null && a.get("uid").getAsInt() == c.user().get("uid").getAsInt() ? a : null;
	}

	private static double price(Call c, String key) {
		try {
			double price = Double.parseDouble(c.str(key, "请填写价格"));
			if (price <= 0) {
				throw new Call.Refused("价格必须大于0");
			}
			return price;
		} catch (NumberFormatException e) {
			throw new Call.Refused("价格不正确");
		}
	}

	static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}
}

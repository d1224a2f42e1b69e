// Part of the stand-in for the app's backend: orders (created from the goods catalogue: shop orders
// and group gifts), their list, cancel/delete, logistics, receipt, reviews and after-sales returns.
// The merchant's side is simulated: a paid shop order ships at once (PayApi), and a return waits for
// passReturns (test code).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderApi {

	static void register(final StubServer s) {
		// {productId, receiverId (0 = the friend fills it in), balance, memo, description, imgUrl, buyType (1 for me,
		// 2 a gift for a friend, 3 a group gift for me (orderType 8: a flash sale), 4 a group gift for a friend),
		// orderType, arr_list [{split_number, ...}]} -> {id, order_id, sn}. A group gift (3, 4) is split into
		// shares and gathers them (status gathering) on a gift record of the same id (GiftApi).
		s.on("CREATE_GIFT_DEAL", c -> {
			JsonObject user = c.user();
			int buyType = c.num("buyType", 1);
			if (buyType < 1 || buyType > 4) {
				throw new Call.Refused("不支持的购买方式");
			}
			JsonObject goods = StubServer.find(s.table("goods"), "id", c.num("productId", 0));
			if (goods == null) {
				throw new Call.Refused("商品不存在");
			}
			JsonArray posted = c.data.has("arr_list") && c.data.get("arr_list").isJsonArray()
					? c.data.getAsJsonArray("arr_list") : new JsonArray();
			int split = 1;
			if (buyType >= 3) {
				split = posted.size() == 0 ? 0 : new Call(s, posted.get(0).getAsJsonObject(), c.device).num("split_number", 0);
				if (split < 2) {
					throw new Call.Refused("至少分成2份");
				}
			}
			int receiverId = c.num("receiverId", 0);
			JsonObject order = new JsonObject();
			if (receiverId == 0 && buyType % 2 == 0) {
				order.addProperty("consignee", "");
				order.addProperty("phone", "");
				order.addProperty("address", "等待好友填写");
			} else {
				JsonObject a = StubServer.find(s.table("addresses"), "id", receiverId);
				if (a == null || !a.get("uid").equals(user.get("uid"))) {
					throw new Call.Refused("请您先填写地址");
				}
				order.add("consignee", a.get("consignee"));
				order.add("phone", a.get("phone"));
				order.addProperty("address", a.get("area").getAsString() + a.get("address").getAsString());
			}
			int id = Math.max(StubServer.nextId(s.table("orders"), "id"), StubServer.nextId(s.table("gifts"), "id"));
			long now = System.currentTimeMillis();
			if (buyType >= 3) {
				JsonObject gift = GiftApi.newGift(s, user, goods.get("name").getAsString(), goods.get("price").getAsDouble(),
						split, 8, goods.get("id").getAsInt(), goods.get("img_url").getAsString(),
						goods.get("detail").getAsString(), buyType == 3 ? 1 : 0);
				gift.addProperty("id", id);
				gift.addProperty("buyType", buyType);
				gift.addProperty("excuse", c.str("description", "请填写凑礼的理由"));
				gift.addProperty("ishow_img", c.opt("imgUrl") == null ? "" : c.opt("imgUrl"));
				gift.addProperty("status", "gathering");
				s.table("gifts").add(gift);
				order.addProperty("gift_id", id);
			}
			order.addProperty("id", id);
			order.addProperty("sn", String.format("%d%06d", now / 1000, id));
			order.add("uid", user.get("uid"));
			order.addProperty("buyType", buyType);
			order.addProperty("orderType", c.num("orderType", 0));
			order.addProperty("status", buyType >= 3 ? "gathering" : "pendingPayment");
			order.addProperty("amount", Math.round(Double.parseDouble(goods.get("price").getAsString())));
			order.addProperty("freight", 0);
			order.addProperty("format", "");
			order.addProperty("memo", c.opt("memo") == null ? "" : c.opt("memo"));
			order.addProperty("reasons", c.opt("description") == null ? "" : c.opt("description"));
			order.addProperty("reasons_image", c.opt("imgUrl") == null ? "" : c.opt("imgUrl"));
			order.addProperty("receiver_id", receiverId);
			JsonObject line = new JsonObject();
			line.addProperty("order_id", id);
			line.addProperty("gift_id", buyType >= 3 ? id : 0);
			line.add("goods_id", goods.get("id"));
			line.add("goods_name", goods.get("name"));
			line.add("goods_url", goods.get("img_url"));
			line.addProperty("price", Double.parseDouble(goods.get("price").getAsString()));
			line.addProperty("quantity", 1);
			line.addProperty("create_time", (int) (now / 1000));
			line.addProperty("splitCount", split);
			line.addProperty("receiveCount", 0);
			line.addProperty("expireTime", now + 7L * 24 * 3600 * 1000);
			JsonArray lines = new JsonArray();
			lines.add(line);
			order.add("arr_list", lines);
			s.table("orders").add(order);
			JsonObject data = new JsonObject();
			data.addProperty("id", id);
			data.addProperty("order_id", id);
			data.add("sn", order.get("sn"));
			return data;
		});

		// {status: all | one or more statuses joined by commas, pageNo, pageSize} -> {list, page_count}, newest
		// first; a group gift's order also carries its gift's fields (bean.GiftDetailBean, the same id)
		s.on("GET_ORDER_LIST", c -> {
			List<String> wanted = Arrays.asList(c.str("status", "缺少订单状态").split(","));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : StubServer.objects(s.table("orders"))) {
				if (o.get("uid").equals(c.user().get("uid"))
						&& (wanted.contains("all") || wanted.contains(o.get("status").getAsString()))) {
					JsonObject item = o.deepCopy();
					if (o.has("gift_id")) {
						for (java.util.Map.Entry<String, JsonElement> e : GiftApi.gift(s, o.get("gift_id").getAsString()).entrySet()) {
							if (!item.has(e.getKey())) {
								item.add(e.getKey(), e.getValue());
							}
						}
					}
					list.add(0, item);
				}
			}
			return StubServer.page(c, list, "list");
		});

		// {sn, status: canceled (an unpaid order) | delete (a closed one)}
		s.on("CANCLE_OR_DEL_DEAL", c -> {
			JsonObject order = mine(s, c);
			String status = order.get("status").getAsString();
			if ("canceled".equals(c.str("status", "缺少操作"))) {
				if (!"pendingPayment".equals(status)) {
					throw new Call.Refused("该订单不能取消");
				}
				order.addProperty("status", "canceled");
			} else if ("delete".equals(c.opt("status"))) {
				if (!Arrays.asList("canceled", "overdue", "received", "evaluation", "aftersale").contains(status)) {
					throw new Call.Refused("该订单不能删除");
				}
				s.table("orders").remove(order);
			} else {
				throw new Call.Refused("未知的操作");
			}
			return null;
		});

		// {sn} -> {company, trackNo, data: [{time, context}]}
		s.on("QUERY_LOGISTICS", c -> {
			JsonObject order = mine(s, c);
			if (!order.has("trackNo")) {
				throw new Call.Refused("订单尚未发货");
			}
			JsonObject data = new JsonObject();
			data.add("company", order.get("company"));
			data.add("trackNo", order.get("trackNo"));
			data.add("data", order.get("traces"));
			return data;
		});

		// {sn}: a shipped order is received
		s.on("RECEIVE_GOODS", c -> {
			JsonObject order = mine(s, c);
			if (!Arrays.asList("shipped", "pendingShipment").contains(order.get("status").getAsString())) {
				throw new Call.Refused("该订单不能确认收货");
			}
			order.addProperty("status", "received");
			return null;
		});

		// {sn, arr_list: [{goods_id, content, images, score 1..5}]}: reviews a received order
		s.on("GOOD_EVALUTE", c -> {
			JsonObject order = mine(s, c);
			if (!"received".equals(order.get("status").getAsString())) {
				throw new Call.Refused("该订单不能评价");
			}
			JsonArray posted = c.data.has("arr_list") ? c.data.getAsJsonArray("arr_list") : new JsonArray();
			if (posted.size() == 0) {
				throw new Call.Refused("请填写评价");
			}
			List<JsonObject> comments = new ArrayList<JsonObject>();
			for (JsonElement e : posted) {
				Call item = new Call(s, e.getAsJsonObject(), c.device);
				int score = item.num("score", 0);
				if (score < 1 || score > 5) {
					throw new Call.Refused("请给商品打分");
				}
				JsonObject comment = new JsonObject();
				comment.addProperty("goods_id", item.num("goods_id", 0));
				comment.add("sn", order.get("sn"));
				comment.add("uid", c.user().get("uid"));
				comment.add("name", c.user().get("nick_name"));
				comment.add("head", c.user().get("head_img_url"));
				comment.addProperty("content", item.str("content", "请填写评价内容"));
				comment.addProperty("images", item.opt("images") == null ? "" : item.opt("images"));
				comment.addProperty("score", score);
				comment.addProperty("time", String.valueOf(System.currentTimeMillis()));
				comments.add(comment);
			}
			for (JsonObject comment : comments) {
				s.table("goods_comments").add(comment);
			}
			order.addProperty("status", "evaluation");
			return null;
		});

		// {sn, arr_list: [{goods_id}], reasons, memo, imageUrl}: asks to return goods of a received order
		s.on("APPLAY_SERVICES", c -> {
			JsonObject order = mine(s, c);
			if (!Arrays.asList("received", "evaluation").contains(order.get("status").getAsString())) {
				throw new Call.Refused("该订单不能申请售后");
			}
			String reasons = c.str("reasons", "请选择退货原因");
			String memo = c.str("memo", "请填写退货说明");
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (JsonElement e : c.data.has("arr_list") ? c.data.getAsJsonArray("arr_list") : new JsonArray()) {
				int goodsId = new Call(s, e.getAsJsonObject(), c.device).num("goods_id", 0);
				for (JsonObject line : StubServer.objects(order.getAsJsonArray("arr_list"))) {
					if (line.get("goods_id").getAsInt() == goodsId && !lines.contains(line)) {
						lines.add(line);
					}
				}
			}
			if (lines.isEmpty()) {
				throw new Call.Refused("请选择退货商品");
			}
			for (JsonObject line : lines) {
				JsonObject ret = new JsonObject();
				ret.addProperty("id", StubServer.nextId(s.table("returns"), "id"));
				ret.add("sn", order.get("sn"));
				ret.add("goods_id", line.get("goods_id"));
				ret.addProperty("reasons", reasons);
				ret.addProperty("memo", memo);
				ret.addProperty("imageUrl", c.opt("imageUrl") == null ? "" : c.opt("imageUrl"));
				s.table("returns").add(ret);
				line.add("returnId", ret.get("id"));
				line.addProperty("status", "pendingReview");
			}
			order.addProperty("status", "aftersale");
			return null;
		});

		// {} -> {arr_list: the delivery companies (id, company_name)}
		s.on("GET_COMPANY", c -> StubServer.page(c, StubServer.objects(s.table("delivery_corps")), "arr_list"));

		// {returnId, trackingNo, deliveryCorpId}: ships a passed return back
		s.on("APPLAY_LOGISTIC", c -> {
			JsonObject ret = StubServer.find(s.table("returns"), "id", c.num("returnId", 0));
			JsonObject line = ret == null ? null : line(s, ret);
			if (line == null || !order(s, ret.get("sn").getAsString()).get("uid").equals(c.user().get("uid"))) {
				throw new Call.Refused("退货申请不存在");
			}
			if (!"passed".equals(line.get("status").getAsString())) {
				throw new Call.Refused("退货申请尚未通过审核");
			}
			JsonObject corp = StubServer.find(s.table("delivery_corps"), "id", c.num("deliveryCorpId", 0));
			if (corp == null) {
				throw new Call.Refused("请选择物流公司");
			}
			ret.add("company", corp.get("company_name"));
			ret.addProperty("trackingNo", c.str("trackingNo", "请填写运单号"));
			line.addProperty("status", "waiting");
			return null;
		});
	}

	/** The merchant ships a paid order at once: the order gets a company, a tracking number and a trace. */
	static void ship(StubServer s, JsonObject order) {
		JsonObject corp = StubServer.objects(s.table("delivery_corps")).get(0);
		String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		JsonArray traces = new JsonArray();
		for (String text : new String[] { "商家已发货，" + corp.get("company_name").getAsString() + "已揽收", "订单已付款" }) {
			JsonObject step = new JsonObject();
			step.addProperty("time", time);
			step.addProperty("context", text);
			traces.add(step);
		}
		order.addProperty("status", "shipped");
		order.add("company", corp.get("company_name"));
		order.addProperty("trackNo", "SF" + (100000000 + order.get("id").getAsInt()));
		order.add("traces", traces);
	}

	/** The merchant's review: passes every return asked for on the order (test code plays the merchant). */
	public static void passReturns(StubServer s, String sn) {
		synchronized (s) {
			for (JsonObject line : StubServer.objects(order(s, sn).getAsJsonArray("arr_list"))) {
				if (line.has("status") && "pendingReview".equals(line.get("status").getAsString())) {
					line.addProperty("status", "passed");
				}
			}
		}
	}

	static JsonObject order(StubServer s, String sn) {
		return StubServer.find(s.table("orders"), "sn", sn);
	}

	/** The order named by sn, when it is the logged-in user's. */
	private static JsonObject mine(StubServer s, Call c) {
		JsonObject order = order(s, c.str("sn", "缺少订单号"));
		if (order == null || !order.get("uid").equals(c.user().get("uid"))) {
			throw new Call.Refused("订单不存在");
		}
		return order;
	}

	private static JsonObject line(StubServer s, JsonObject ret) {
		JsonObject order = order(s, ret.get("sn").getAsString());
		if (order != null) {
			for (JsonObject line : StubServer.objects(order.getAsJsonArray("arr_list"))) {
				if (line.has("returnId") && line.get("returnId").equals(ret.get("id"))) {
					return line;
				}
			}
		}
		return null;
	}
}

// Part of the stand-in for the app's backend: the mall (subjects and their goods, one goods item,
// its reviews) and the user's favourites (likes) of goods and subjects.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class MallApi {

	/** Favourite types: 5 goods, 6 story, 7 subject (the app's "type" key). */
	static final int GOODS = 5, STORY = 6, SUBJECT = 7;

	static void register(final StubServer s) {
		// {category_id, page_no, page_size} -> the subject (bean.GoodsType + describe1, describe2)
		// with {list: its goods (bean.Goods), page_count}
		s.on("GET_GOODS_BY_TYPE", c -> {
			JsonObject type = StubServer.find(s.table("goods_types"), "id", c.num("category_id", 0));
			if (type == null) {
				throw new Call.Refused("没有这个专题");
			}
			List<JsonObject> goods = new ArrayList<JsonObject>();
			for (JsonObject g : StubServer.objects(s.table("goods"))) {
				if (g.get("category_id").getAsInt() == type.get("id").getAsInt()) {
					goods.add(withFavor(s, c, g, GOODS));
				}
			}
			JsonObject data = withFavor(s, c, type, SUBJECT);
			if (!data.has("describe1")) {
				data.add("describe1", type.get("describe"));
			}
			if (!data.has("describe2")) {
				data.addProperty("describe2", "");
			}
			JsonObject page = StubServer.page(c, goods, "list");
			data.add("list", page.get("list"));
			data.add("page_count", page.get("page_count"));
			return data;
		});

		// {goods_id} -> the goods item (bean.Goods) with is_favor and comments (its latest review or {})
		s.on("GET_GOODS_FROM_ID", c -> {
			JsonObject goods = goods(s, c.num("goods_id", 0));
			JsonObject data = withFavor(s, c, goods, GOODS);
			List<JsonObject> reviews = reviews(s, goods);
			data.add("comments", reviews.isEmpty() ? new JsonObject() : reviews.get(0));
			return data;
		});

		// {goods_id, page_no, page_size} -> {arr_list: reviews (bean.GoodComment), newest first, page_count}
		s.on("GOOD_COMMENTS", c -> StubServer.page(c, reviews(s, goods(s, c.num("goods_id", 0))), "arr_list"));

		// {item_id, type 5 goods | 7 subject} -> {}; the logged-in user likes the item
		s.on("ADDFAVORURL", c -> {
			JsonObject user = c.user();
			int type = c.num("type", 0);
			JsonObject item = favorable(s, type, c.num("item_id", 0));
			if (favor(s, user, type, item) != null) {
				throw new Call.Refused("已经收藏过了");
			}
			JsonObject favor = new JsonObject();
			favor.add("uid", user.get("uid"));
			favor.addProperty("type", type);
			favor.add("item_id", item.get("id"));
			favor.addProperty("time", System.currentTimeMillis());
			s.table("favors").add(favor);
			count(item, 1);
			return null;
		});

		// {item_id, type} -> {}; the like is taken back
		s.on("CANFAVORURL", c -> {
			JsonObject user = c.user();
			int type = c.num("type", 0);
			JsonObject item = favorable(s, type, c.num("item_id", 0));
			JsonObject favor = favor(s, user, type, item);
			if (favor == null) {
				throw new Call.Refused("还没有收藏");
			}
			s.table("favors").remove(favor);
			count(item, -1);
			return null;
		});

		// {} -> {arr_list: [{type 7, count}, {type 5, count}]} (bean.LikeBean)
		s.on("GET_FAV_DATAS", c -> {
			JsonObject user = c.user();
			JsonArray list = new JsonArray();
			for (int type : new int[] {SUBJECT, GOODS}) {
				JsonObject like = new JsonObject();
				like.addProperty("type", type);
				like.addProperty("count", favored(s, user, type).size());
				list.add(like);
			}
			JsonObject data = new JsonObject();
			data.add("arr_list", list);
			return data;
		});

		// {type 5 | 7, page_no, page_size} -> {arr_list: liked goods or subjects, newest first, page_count}
		s.on("GET_FAV_DATAS_LIST", c -> {
			int type = c.num("type", 0);
			favorable(s, type, -1);
			return StubServer.page(c, favored(s, c.user(), type), "arr_list");
		});

		// {page_no, page_size} -> {list: liked goods, page_count}; code 4000 when there are none
		s.on("GET_FAV_GOODS", c -> {
			List<JsonObject> goods = favored(s, c.user(), GOODS);
			if (goods.isEmpty()) {
				throw new Call.Refused(4000, "没有收藏单品");
			}
			return StubServer.page(c, goods, "list");
		});

		// {page_no, page_size} -> {list: favourite stories (favors of type 6), page_count}
		s.on("COLLECT_STORY", c -> StubServer.page(c, favored(s, c.user(), STORY), "list"));
	}

	private static JsonObject goods(StubServer s, int id) {
		JsonObject goods = StubServer.find(s.table("goods"), "id", id);
		if (goods == null) {
			throw new Call.Refused("商品不存在");
		}
		return goods;
	}

	/** The goods item, subject or story a favourite of that type names; id -1 checks the type only. */
	private static JsonObject favorable(StubServer s, int type, int id) {
		String table = type == GOODS ? "goods" : type == SUBJECT ? "goods_types" : type == STORY ? "stories" : null;
		if (table == null) {
			throw new Call.Refused("不支持的收藏类型");
		}
		JsonObject item = StubServer.find(s.table(table), "id", id);
		if (item == null && id != -1) {
			throw new Call.Refused("收藏的内容不存在");
		}
		return item;
	}

	private static JsonObject favor(StubServer s, JsonObject user, int type, JsonObject item) {
		for (JsonObject f : StubServer.objects(s.table("favors"))) {
			if (f.get("uid").equals(user.get("uid")) && f.get("type").getAsInt() == type
					&& f.get("item_id").getAsInt() == item.get("id").getAsInt()) {
				return f;
			}
		}
		return null;
	}

	/** The items of that type the user likes, newest like first, each with is_favor 1. */
	private static List<JsonObject> favored(StubServer s, JsonObject user, int type) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		List<JsonObject> favors = StubServer.objects(s.table("favors"));
		for (int i = favors.size() - 1; i >= 0; i--) {
			JsonObject f = favors.get(i);
			if (f.get("uid").equals(user.get("uid")) && f.get("type").getAsInt() == type) {
				JsonObject item = favorable(s, type, f.get("item_id").getAsInt()).deepCopy();
				item.addProperty("is_favor", 1);
				item.addProperty("is_fav", 1);
				items.add(item);
			}
		}
		return items;
	}

	/** A copy of the item with is_favor 1 when the logged-in user likes it, else 0. */
	private static JsonObject withFavor(StubServer s, Call c, JsonObject item, int type) {
		JsonObject copy = item.deepCopy();
		JsonObject user = c.userOrNull();
		copy.addProperty("is_favor", user != null && favor(s, user, type, item) != null ? 1 : 0);
		return copy;
	}

	/** A goods item's like counter (collection_count, text) moves with its favourites. */
	private static void count(JsonObject item, int by) {
		if (item.has("collection_count")) {
			item.addProperty("collection_count", String.valueOf(item.get("collection_count").getAsInt() + by));
		}
	}

	/** The goods item's reviews (table goods_comments), newest first, with the reviewer's name and head. */
	private static List<JsonObject> reviews(StubServer s, JsonObject goods) {
		List<JsonObject> reviews = new ArrayList<JsonObject>();
		for (JsonObject r : StubServer.objects(s.table("goods_comments"))) {
			if (r.get("goods_id").getAsInt() == goods.get("id").getAsInt()) {
				JsonObject review = new JsonObject();
				JsonObject author = StubServer.find(s.table("users"), "uid", r.get("uid").getAsInt());
				review.add("name", author == null ? null : author.get("nick_name"));
				review.add("head", author == null ? null : author.get("head_img_url"));
				review.add("content", r.get("content"));
				review.add("score", r.get("score"));
				review.add("time", r.get("time"));
				reviews.add(0, review);
			}
		}
		return reviews;
	}
}

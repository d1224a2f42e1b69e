// Part of the stand-in for the app's backend: version check and the home feed (banners, subjects,
// flash-sale goods, public stories) and the friends' memorable days.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class HomeApi {

	static void register(final StubServer s) {
		// {} -> the current version (bean.Version): version_code, desprition, url, splash_*
		s.on("UPDATE_VERSION", c -> s.version());

		// {} -> {list: banners (bean.Story: name, cover_url, code 'ball_N' | 'flow' | '', linkType, link_url)}
		s.on("GET_STORY_VIEW_PAGER", c -> StubServer.page(c, StubServer.objects(s.table("banners")), "list"));

		// {genre, page_no, page_size} -> {list: subjects (bean.GoodsType), page_count}
		s.on("GET_GOODS_TYPES", c -> {
			String genre = c.opt("genre");
			List<JsonObject> types = new ArrayList<JsonObject>();
			for (JsonObject t : StubServer.objects(s.table("goods_types"))) {
				if (genre == null || genre.equals(t.get("genre").getAsString())) {
					types.add(t);
				}
			}
			return StubServer.page(c, types, "list");
		});

		// {page_no, page_size} -> {list: flash-sale goods (bean.Goods), page_count, lowStart, lowEnd}
		s.on("GET_HOT_GOODS", c -> {
			List<JsonObject> hot = new ArrayList<JsonObject>();
			for (JsonObject g : StubServer.objects(s.table("goods"))) {
				if (g.has("is_hot") && g.get("is_hot").getAsBoolean()) {
					hot.add(g);
				}
			}
			JsonObject data = StubServer.page(c, hot, "list");
			JsonObject sale = s.db().getAsJsonObject("hot_sale");
			data.add("lowStart", sale.get("lowStart"));
			data.add("lowEnd", sale.get("lowEnd"));
			return data;
		});

		// {page_no, page_size} -> {list: published (status 1) stories that are not secret (is_public 1,
		// as CreateStoryActivity sends it; 2 is public), newest first, with the author's nick_name
		// and head, page_count}
		s.on("GET_MAIN_STORYS", c -> {
			List<JsonObject> stories = new ArrayList<JsonObject>();
			for (JsonObject story : StubServer.objects(s.table("stories"))) {
				if (story.get("status").getAsInt() == 1 && story.get("is_public").getAsInt() != 1) {
					stories.add(withAuthor(s, story));
				}
			}
			stories.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
			return StubServer.page(c, stories, "list");
		});

		// {} -> {arr_list: the logged-in user's friends' days (bean.FriendsDay with warn_list)}
		s.on("GET_FRIEND_LIST", c -> {
			int uid = c.user().get("uid").getAsInt();
			List<JsonObject> days = new ArrayList<JsonObject>();
			for (JsonObject day : StubServer.objects(s.table("friend_days"))) {
				if (day.get("owner_uid").getAsInt() == uid) {
					days.add(day);
				}
			}
			return StubServer.page(c, days, "arr_list");
		});

		// {master_id (the friend's uid), name, type, is_warn, start_time yyyy-MM-dd, warn_times (five
		// comma-separated yyyy-MM-dd slots, empty when unset)}: adds a day to that friend's entry of
		// the logged-in user's friends' days (bean.NoticType: warn_id, times in ms)
		s.on("ADD_WARN_TIME", c -> {
			int uid = c.user().get("uid").getAsInt();
			JsonObject friend = StubServer.find(s.table("users"), "uid", c.num("master_id", 0));
			if (friend == null) {
				throw new Call.Refused("请选择好友");
			}
			JsonObject day = null;
			JsonArray warns = new JsonArray();
			for (JsonObject d : StubServer.objects(s.table("friend_days"))) {
				warns.addAll(d.getAsJsonArray("warn_list"));
				if (d.get("owner_uid").getAsInt() == uid && d.get("master_id").getAsInt() == friend.get("uid").getAsInt()) {
					day = d;
				}
			}
			if (day == null) {
				day = new JsonObject();
				day.addProperty("owner_uid", uid);
				day.add("master_id", friend.get("uid"));
				day.add("master_name", friend.get("nick_name"));
				day.add("warn_list", new JsonArray());
				s.table("friend_days").add(day);
			}
			JsonObject warn = new JsonObject();
			warn.addProperty("warn_id", StubServer.nextId(warns, "warn_id"));
			day.getAsJsonArray("warn_list").add(warn(c, warn));
			return null;
		});

		// the same with id (a warn_id of mine) -> {}: changes that day
		s.on("UPDATE_WARN_TIME", c -> {
			int uid = c.user().get("uid").getAsInt();
			for (JsonObject day : StubServer.objects(s.table("friend_days"))) {
				JsonObject warn = StubServer.find(day.getAsJsonArray("warn_list"), "warn_id", c.num("id", 0));
				if (day.get("owner_uid").getAsInt() == uid && warn != null) {
					warn(c, warn);
					return null;
				}
			}
			throw new Call.Refused("该日子不存在");
		});
	}

	/** Sets the posted day on the warn: type, warn_name, is_warn, start_time and warn_time1..5 in ms. */
	private static JsonObject warn(Call c, JsonObject warn) {
		warn.addProperty("type", c.num("type", 0));
		warn.addProperty("warn_name", c.str("name", "请输入日子名称"));
		warn.addProperty("is_warn", c.num("is_warn", 0));
		warn.addProperty("start_time", time(c.str("start_time", "请选择日期")));
		String[] times = (c.opt("warn_times") == null ? "" : c.opt("warn_times")).split(",", -1);
		for (int i = 0; i < 5; i++) {
			warn.addProperty("warn_time" + (i + 1), i < times.length && !times[i].isEmpty() ? time(times[i]) : 0);
		}
		return warn;
	}

	private static long time(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (ParseException e) {
			throw new Call.Refused("日期格式不对");
		}
	}

	/** A copy of the story carrying its author's current nick_name and head_img_url. */
	static JsonObject withAuthor(StubServer s, JsonObject story) {
		JsonObject copy = story.deepCopy();
		JsonObject author = StubServer.find(s.table("users"), "uid", story.get("uid").getAsInt());
		if (author != null) {
			copy.add("nick_name", author.get("nick_name"));
			copy.add("head_img_url", author.get("head_img_url"));
		}
		return copy;
	}
}

// Part of the stand-in for the app's backend: version check and the home feed (banners, subjects,
// flash-sale goods, public stories) and the friends' memorable days.
package stubserver;

import com.google.gson.JsonObject;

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

// Part of the stand-in for the app's backend: people (search, phone-contacts match, profiles,
// following and fans), messages, uploaded images and photo posts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PeopleApi {

	/** Follow type of a user (ADDFOUCSWEDDINGURL type 1); other types are favourites of other items. */
	static final int FOLLOW_USER = 1;

	static void register(final StubServer s) {
		// {item_id, type}: type 1 follows the user, or unfollows when already followed (the app sends
		// the same call for both); other types add a favourite of that item.
		s.on("ADDFOUCSWEDDINGURL", c -> {
			JsonObject me = c.user();
			int type = c.num("type", 0);
			int itemId = c.num("item_id", 0);
			if (type <= 0 || itemId <= 0) {
				throw new Call.Refused("缺少关注对象");
			}
			if (type != FOLLOW_USER) {
				return StoryApi.favourite(s, c);
			}
			JsonObject follow = follow(s, uid(me), type, itemId);
			JsonObject other = StubServer.find(s.table("users"), "uid", itemId);
			if (other == null) {
				throw new Call.Refused("该用户不存在");
			}
			if (itemId == uid(me)) {
				throw new Call.Refused("不能关注自己");
			}
			if (follow != null) {
				s.table("follows").remove(follow);
			} else {
				s.table("follows").add(newFollow(uid(me), type, itemId));
				notice(s, itemId, me, 0, "新粉丝", me.get("nick_name").getAsString() + " 关注了你");
			}
			return null;
		});

		// {} -> {list: the users I follow (bean.UserBean with is_follow)}
		s.on("MY_FOUCS", c -> {
			int me = uid(c.user());
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject f : StubServer.objects(s.table("follows"))) {
				if (f.get("uid").getAsInt() == me && f.get("type").getAsInt() == FOLLOW_USER) {
					list.add(person(s, me, f.get("item_id").getAsInt()));
				}
			}
			return list(list);
		});

		// {} -> {list: the users who follow me, is_follow = whether I follow them back}
		s.on("MY_FANS", c -> {
			int me = uid(c.user());
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject f : StubServer.objects(s.table("follows"))) {
				if (f.get("item_id").getAsInt() == me && f.get("type").getAsInt() == FOLLOW_USER) {
					list.add(person(s, me, f.get("uid").getAsInt()));
				}
			}
			return list(list);
		});

		// {key, page_no, page_size (0 = all)} -> {list: users whose nick name or phone holds the key}
		s.on("SEARCHWEDDINGURL_NEW", c -> {
			String key = c.str("key", "请输入搜索内容");
			int me = uid(c.userOrNull());
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject u : s.users()) {
				if (text(u, "nick_name").contains(key) || text(u, "phone").contains(key)) {
					list.add(person(s, me, uid(u)));
				}
			}
			return c.num("page_size", 0) <= 0 ? list(list) : StubServer.page(c, list, "list");
		});

		// {list: ["'13800000001'", ...]} (the phone's contacts) -> {list: the users with those phones}
		s.on("GET_MARRY_FROM_PHONE_NEW", c -> {
			if (!c.data.has("list") || !c.data.get("list").isJsonArray()) {
				throw new Call.Refused("缺少通讯录");
			}
			Set<String> phones = new HashSet<String>();
			for (JsonElement e : c.data.getAsJsonArray("list")) {
				phones.add(e.getAsString().replace("'", "").replace("+86", "").trim());
			}
			int me = uid(c.userOrNull());
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject u : s.users()) {
				if (!text(u, "phone").isEmpty() && phones.contains(text(u, "phone"))) {
					list.add(person(s, me, uid(u)));
				}
			}
			return list(list);
		});

		// {uid} -> the user (bean.UserBean) with is_follow for the asking user
		s.on("GET_USER_BY_ID", c -> {
			int id = c.num("uid", 0);
			if (StubServer.find(s.table("users"), "uid", id) == null) {
				throw new Call.Refused("该用户不存在");
			}
			return person(s, uid(c.userOrNull()), id);
		});

		// {user_id, page_no, page_size} -> {list: that user's stories, public ones unless they are mine}
		s.on("FOUCS_STORY", c -> {
			int id = c.num("user_id", 0);
			int me = uid(c.userOrNull());
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject story : StubServer.objects(s.table("stories"))) {
				if (story.get("uid").getAsInt() == id
						&& (id == me || story.has("is_public") && story.get("is_public").getAsInt() == 1)) {
					list.add(HomeApi.withAuthor(s, story));
				}
			}
			return StubServer.page(c, list, "list");
		});

		// {page_no, page_size} -> {list: what I follow as bean.WeddingItemBean: a followed user's
		// wedding, else the user (name = nick name, cover_url = head, create_uid)}
		s.on("FOUCSWEDDINGURL", c -> {
			int me = uid(c.user());
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject f : StubServer.objects(s.table("follows"))) {
				if (f.get("uid").getAsInt() == me && f.get("type").getAsInt() == FOLLOW_USER) {
					int other = f.get("item_id").getAsInt();
					JsonObject wedding = weddingOf(s, other);
					if (wedding == null) {
						JsonObject u = StubServer.find(s.table("users"), "uid", other);
						wedding = new JsonObject();
						wedding.addProperty("id", 0);
						wedding.add("name", u.get("nick_name"));
						wedding.add("cover_url", u.get("head_img_url"));
						wedding.addProperty("create_uid", other);
					}
					list.add(wedding);
				}
			}
			return StubServer.page(c, list, "list");
		});

		// {page_no, page_size} -> {list: my relatives and friends (bean.OtherUserBean): my partner and
		// the users I follow who follow me back, page_count (0 when none)}
		s.on("GETFAMILYFRIEND", c -> {
			JsonObject me = c.user();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject u : s.users()) {
				int other = uid(u);
				if (other != uid(me) && (u.has("spouse_uid") && u.get("spouse_uid").getAsInt() == uid(me)
						|| follow(s, uid(me), FOLLOW_USER, other) != null && follow(s, other, FOLLOW_USER, uid(me)) != null)) {
					JsonObject o = new JsonObject();
					for (String k : new String[] {"uid", "nick_name", "avatar", "phone", "signature"}) {
						o.add(k, u.get(k));
					}
					list.add(o);
				}
			}
			JsonObject data = StubServer.page(c, list, "list");
			if (list.isEmpty()) {
				data.addProperty("page_count", 0);
			}
			return data;
		});

		// {page_no, page_size, msg_type}: 0 = notices (all but likes), 30 = likes -> {list, page_count}
		s.on("GET_MSG", c -> {
			int type = c.num("msg_type", 0);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject m : messagesOf(s, uid(c.user()))) {
				if (type == 30 ? m.get("msg_type").getAsInt() == 30 : m.get("msg_type").getAsInt() != 30) {
					list.add(m);
				}
			}
			return StubServer.page(c, list, "list");
		});

		// {page_no, page_size, msg_type (-1 = all)} -> {list, page_count}
		s.on("GETMESSAGELIST", c -> {
			int type = c.num("msg_type", -1);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject m : messagesOf(s, uid(c.user()))) {
				if (type == -1 || m.get("msg_type").getAsInt() == type) {
					list.add(m);
				}
			}
			return StubServer.page(c, list, "list");
		});

		// {id}: marks my message read
		s.on("USERMESSAGEREADURL", c -> {
			JsonObject m = StubServer.find(s.table("messages"), "msg_id", c.str("id", "缺少消息"));
			if (m == null || m.get("to_uid").getAsInt() != uid(c.user())) {
				throw new Call.Refused("消息不存在");
			}
			m.addProperty("is_read", "1");
			return null;
		});

		// {id} -> the story (bean.Story) a message is about
		s.on("GET_STORY_CHILD", c -> {
			JsonObject story = StubServer.find(s.table("stories"), "id", c.str("id", "缺少故事"));
			if (story == null) {
				throw new Call.Refused("该故事不存在");
			}
			return HomeApi.withAuthor(s, story);
		});

		// {list: [{file_data (base64), file_name}]} -> {list: [{file_url}]}
		s.on("UPLOADIMG", c -> {
			JsonObject me = c.user();
			if (!c.data.has("list") || !c.data.get("list").isJsonArray() || c.data.getAsJsonArray("list").size() == 0) {
				throw new Call.Refused("请选择图片");
			}
			JsonArray urls = new JsonArray();
			for (JsonElement e : c.data.getAsJsonArray("list")) {
				JsonObject f = e.getAsJsonObject();
				byte[] bytes;
				try {
					bytes = Base64.getMimeDecoder().decode(f.get("file_data").getAsString());
				} catch (RuntimeException bad) {
					throw new Call.Refused("图片数据有误");
				}
				if (bytes.length == 0) {
					throw new Call.Refused("图片数据有误");
				}
				JsonObject file = new JsonObject();
				int id = StubServer.nextId(s.table("files"), "id");
				String name = f.has("file_name") ? f.get("file_name").getAsString() : "image.jpg";
				file.addProperty("id", id);
				file.addProperty("uid", uid(me));
				file.addProperty("size", bytes.length);
				file.addProperty("file_url", "/web/upload/" + id + "_" + name.replaceAll("[^\\w.]", "_"));
				s.table("files").add(file);
				JsonObject url = new JsonObject();
				url.add("file_url", file.get("file_url"));
				urls.add(url);
			}
			JsonObject data = new JsonObject();
			data.add("list", urls);
			return data;
		});

		// {describes, cover_url (an uploaded file), is_public, wedding_id, latitude, longitude, and for
		// a story entry story_id, type, show_type …} -> {id, relation_id}
		s.on("RELEASEIMAGEURL", c -> {
			if (c.data.has("story_id")) {
				return StoryApi.releaseEntry(s, c);
			}
			JsonObject me = c.user();
			c.str("describes", "图文描述不能为空");
			String cover = c.str("cover_url", "请先上传图片");
			if (StubServer.find(s.table("files"), "file_url", cover.replace(s.getBase(), "")) == null) {
				throw new Call.Refused("图片未上传");
			}
			JsonObject show = c.data.deepCopy();
			int id = StubServer.nextId(s.table("image_shows"), "id");
			show.addProperty("id", id);
			show.addProperty("uid", uid(me));
			show.addProperty("cover_url", cover.replace(s.getBase(), ""));
			show.addProperty("create_time", System.currentTimeMillis());
			s.table("image_shows").add(show);
			JsonObject data = new JsonObject();
			data.addProperty("id", id);
			data.addProperty("relation_id", id);
			return data;
		});
	}

	/** Leaves a message for a user (bean.MessageItemBean), from another user or from the system (null). */
	static JsonObject notice(StubServer s, int toUid, JsonObject from, int msgType, String title, String content) {
		JsonObject m = new JsonObject();
		int id = StubServer.nextId(s.table("messages"), "message_id");
		m.addProperty("message_id", id);
		m.addProperty("msg_id", String.valueOf(id));
		m.addProperty("to_uid", toUid);
		m.addProperty("msg_type", msgType);
		m.addProperty("title", title);
		m.addProperty("content", content);
		m.addProperty("from_uid", from == null ? "0" : from.get("uid").getAsString());
		m.addProperty("from_nickname", from == null ? "系统消息" : from.get("nick_name").getAsString());
		m.addProperty("from_avatra", from == null ? "" : text(from, "head_img_url"));
		m.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		m.addProperty("msg_time", String.valueOf(System.currentTimeMillis()));
		m.addProperty("is_read", "0");
		m.addProperty("money", 0);
		s.table("messages").add(m);
		return m;
	}

	/** The user's messages, newest first. */
	private static List<JsonObject> messagesOf(StubServer s, int uid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : StubServer.objects(s.table("messages"))) {
			if (m.get("to_uid").getAsInt() == uid) {
				list.add(0, m);
			}
		}
		return list;
	}

	/** A user as the people lists read it (UserBean and FriendsItem), with is_follow for viewer me. */
	private static JsonObject person(StubServer s, int me, int uid) {
		JsonObject p = AccountApi.reply(StubServer.find(s.table("users"), "uid", uid));
		p.add("head_portrait", p.get("head_img_url"));
		int follows = follow(s, me, FOLLOW_USER, uid) == null ? 0 : 1;
		p.addProperty("is_follow", follows);
		p.addProperty("is_favor", follows);
		return p;
	}

	private static JsonObject follow(StubServer s, int uid, int type, int itemId) {
		for (JsonObject f : StubServer.objects(s.table("follows"))) {
			if (f.get("uid").getAsInt() == uid && f.get("type").getAsInt() == type
					&& f.get("item_id").getAsInt() == itemId) {
				return f;
			}
		}
		return null;
	}

	private static JsonObject newFollow(int uid, int type, int itemId) {
		JsonObject f = new JsonObject();
		f.addProperty("uid", uid);
		f.addProperty("type", type);
		f.addProperty("item_id", itemId);
		f.addProperty("time", System.currentTimeMillis());
		return f;
	}

	/** The wedding (table weddings) that user made or marries in, or null. */
	private static JsonObject weddingOf(StubServer s, int uid) {
		for (JsonObject w : StubServer.objects(s.table("weddings"))) {
			for (String key : new String[] { "create_uid", "groom_uid", "bride_uid" }) {
				if (w.has(key) && !w.get(key).isJsonNull() && w.get(key).getAsInt() == uid) {
					return w;
				}
			}
		}
		return null;
	}

	private static JsonObject list(List<JsonObject> items) {
		JsonArray array = new JsonArray();
		for (JsonObject o : items) {
			array.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("list", array);
		data.addProperty("page_count", 1);
		return data;
	}

	private static int uid(JsonObject user) {
		return user == null ? 0 : user.get("uid").getAsInt();
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}

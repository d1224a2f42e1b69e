// Part of the stand-in for the app's backend: stories (wish lists) and their entries, uploads,
// likes, favourites (follows) and comments, and a user's gift list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

class StoryApi {

	static void register(final StubServer s) {
		// {story_id} -> the story (bean.Story, plus desprition, user_name, gift_arr, comment_list.list)
		// with its entries under list (each with comment_list.list) and page_count.
		s.on("GET_STORY", c -> {
			JsonObject story = story(s, c.num("story_id", 0));
			JsonObject viewer = c.userOrNull();
			int uid = viewer == null ? 0 : viewer.get("uid").getAsInt();
			if (story.get("is_public").getAsInt() == 1 && story.get("uid").getAsInt() != uid) {
				throw new Call.Refused("这是一个秘密故事");
			}
			int id = story.get("story_id").getAsInt();
			JsonObject data = HomeApi.withAuthor(s, story);
			data.add("user_name", data.get("nick_name"));
			data.add("desprition", story.get("describes"));
			data.addProperty("is_praise", liked(s, uid, 5, id) ? 1 : 0);
			data.addProperty("is_fav", viewer != null && follow(s, viewer, 6, id) != null ? 1 : 0);
			JsonArray gifts = new JsonArray();
			for (JsonObject g : StubServer.objects(s.table("gifts"))) {
				if (g.has("story_id") && g.get("story_id").getAsInt() == id) {
					gifts.add(g);
				}
			}
			data.add("gift_arr", gifts);
			data.add("comment_list", comments(s, 5, id));
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject item : StubServer.objects(s.table("story_items"))) {
				if (item.get("story_id").getAsInt() == id) {
					JsonObject copy = item.deepCopy();
					copy.addProperty("is_praise", liked(s, uid, 6, item.get("id").getAsInt()) ? 1 : 0);
					copy.add("comment_list", comments(s, 6, item.get("id").getAsInt()));
					items.add(copy);
				}
			}
			JsonObject page = StubServer.page(c, items, "list");
			data.add("list", page.get("list"));
			data.add("page_count", page.get("page_count"));
			return data;
		});

		// {name, desprition, cover_url, is_public (1 secret, 2 public), start_time, type, gift_ids}
		// -> {story_id}; a new story is a draft (status 0) until UPDATE_STORY publishes it (status 1).
		s.on("ADD_STORY", c -> {
			JsonObject user = c.user();
			String name = c.opt("name") == null ? "" : c.opt("name");
			JsonArray stories = s.table("stories");
			int id = StubServer.nextId(stories, "story_id");
			String now = String.valueOf(System.currentTimeMillis());
			JsonObject story = new JsonObject();
			story.addProperty("id", id);
			story.addProperty("story_id", id);
			story.add("uid", user.get("uid"));
			story.addProperty("name", name);
			story.addProperty("describes", c.opt("desprition") == null ? "" : c.opt("desprition"));
			story.addProperty("cover_url", c.opt("cover_url") == null ? "" : c.opt("cover_url"));
			story.addProperty("is_public", c.num("is_public", 2));
			story.addProperty("type", c.num("type", 1));
			story.addProperty("status", 0);
			story.addProperty("start_time", c.opt("start_time"));
			story.addProperty("time", now);
			story.addProperty("create_time", now);
			story.addProperty("praise_number", 0);
			story.addProperty("comment_number", 0);
			story.addProperty("gift_ids", c.opt("gift_ids") == null ? "" : c.opt("gift_ids"));
			for (String giftId : ids(c.opt("gift_ids"))) {
				JsonObject gift = StubServer.find(s.table("gifts"), "id", giftId);
				if (gift == null || gift.get("uid").getAsInt() != user.get("uid").getAsInt()) {
					throw new Call.Refused("礼物不存在");
				}
				gift.addProperty("story_id", id);
			}
			stories.add(story);
			JsonObject data = new JsonObject();
			data.addProperty("story_id", id);
			return data;
		});

		// {story_id, name, desprition, cover_url, is_public, start_time, type, status}: the owner's edit; a story
		// that stays a draft may be sent without a name (its entries' screen sends the stored one).
		s.on("UPDATE_STORY", c -> {
			JsonObject story = own(c, story(s, c.num("story_id", 0)));
			if (c.data.has("name") && c.opt("name") == null && c.num("status", story.get("status").getAsInt()) != 0) {
				throw new Call.Refused("请输入故事名");
			}
			copy(c, story, "name", "name");
			copy(c, story, "desprition", "describes");
			copy(c, story, "cover_url", "cover_url");
			copy(c, story, "start_time", "start_time");
			if (c.opt("is_public") != null) {
				story.addProperty("is_public", c.num("is_public", 2));
			}
			if (c.opt("type") != null) {
				story.addProperty("type", c.num("type", 1));
			}
			if (c.opt("status") != null) {
				story.addProperty("status", c.num("status", 0));
			}
			return null;
		});

		// {story_id}: the owner deletes the story with its entries.
		s.on("DEL_STORY", c -> {
			JsonObject story = own(c, story(s, c.num("story_id", 0)));
			s.table("stories").remove(story);
			for (JsonObject item : StubServer.objects(s.table("story_items"))) {
				if (item.get("story_id").getAsInt() == story.get("story_id").getAsInt()) {
					s.table("story_items").remove(item);
				}
			}
			return null;
		});

		// {gift_ids: "1,2"}: the owner deletes those gifts (an unsaved new story's wishes).
		s.on("DEL_MUTIL_GIFT", c -> {
			List<JsonObject> gifts = new ArrayList<JsonObject>();
			for (String giftId : ids(c.str("gift_ids", "请选择礼物"))) {
				JsonObject gift = StubServer.find(s.table("gifts"), "id", giftId);
				if (gift == null) {
					throw new Call.Refused("礼物不存在");
				}
				gifts.add(own(c, gift));
			}
			for (JsonObject gift : gifts) {
				s.table("gifts").remove(gift);
			}
			return null;
		});

		// {id, describes, cover_url, latitude, longitude}: the owner edits an entry.
		s.on("UPDATE_IMAGE_SHOW", c -> {
			entry(c, own(c, item(s, c.num("id", 0))));
			return null;
		});

		// {id}: the owner deletes an entry.
		s.on("DEL_IMAGE_SHOW", c -> {
			s.table("story_items").remove(own(c, item(s, c.num("id", 0))));
			return null;
		});

		// {item_id, type (5 story, 6 entry)} -> {is_praise}: likes or, the second time, unlikes.
		s.on("ADDSHOWLIKEURL", c -> {
			int uid = c.user().get("uid").getAsInt();
			int type = c.num("type", 0);
			int id = c.num("item_id", 0);
			JsonObject target = type == 5 ? story(s, id) : type == 6 ? item(s, id) : null;
			if (target == null) {
				throw new Call.Refused("不能点赞");
			}
			JsonObject like = null;
			for (JsonObject l : StubServer.objects(s.table("likes"))) {
				if (l.get("uid").getAsInt() == uid && l.get("type").getAsInt() == type && l.get("item_id").getAsInt() == id) {
					like = l;
				}
			}
			int count = target.has("praise_number") ? target.get("praise_number").getAsInt() : 0;
			boolean likes = like == null;
			if (likes) {
				like = new JsonObject();
				like.addProperty("uid", uid);
				like.addProperty("type", type);
				like.addProperty("item_id", id);
				s.table("likes").add(like);
				target.addProperty("praise_number", count + 1);
			} else {
				s.table("likes").remove(like);
				target.addProperty("praise_number", Math.max(0, count - 1));
			}
			JsonObject data = new JsonObject();
			data.addProperty("is_praise", likes ? 1 : 0);
			return data;
		});

		// {relation_id, type 6} -> {list: the heads (bean.UserHead) of the users who like that entry}
		s.on("GET_FOLLOW_HEADS", c -> {
			int type = c.num("type", 6);
			int id = c.num("relation_id", 0);
			List<JsonObject> heads = new ArrayList<JsonObject>();
			for (JsonObject l : StubServer.objects(s.table("likes"))) {
				if (l.get("type").getAsInt() == type && l.get("item_id").getAsInt() == id) {
					JsonObject user = StubServer.find(s.table("users"), "uid", l.get("uid").getAsInt());
					JsonObject head = new JsonObject();
					head.add("uid", l.get("uid"));
					head.add("head_img_url", user.get("head_img_url"));
					heads.add(head);
				}
			}
			return StubServer.page(c, heads, "list");
		});

		// {item_id, type}: undoes ADDFOUCSWEDDINGURL.
		s.on("DELFAVURL", c -> {
			JsonObject follow = follow(s, c.user(), followType(c), c.num("item_id", 0));
			if (follow == null) {
				throw new Call.Refused("还没有收藏");
			}
			s.table("follows").remove(follow);
			return null;
		});

		// {type (5 story, 6 entry), item_id, comment, to_uid, To_name} -> the new comment as
		// {id, type, uid, toUid, toName, relationId, createTime (ms), msg, fromName, fromImg}
		s.on("WRITECOMMENTURL", c -> {
			JsonObject user = c.user();
			String text = c.str("comment", "评论不能为空");
			int type = c.num("type", 0);
			int id = c.num("item_id", 0);
			JsonObject target = type == 5 ? story(s, id) : type == 6 ? item(s, id) : null;
			if (target == null) {
				throw new Call.Refused("不能评论");
			}
			JsonObject say = new JsonObject();
			say.addProperty("id", StubServer.nextId(s.table("comments"), "id"));
			say.addProperty("type", type);
			say.addProperty("item_id", id);
			say.add("uid", user.get("uid"));
			say.addProperty("to_uid", c.num("to_uid", 0));
			say.addProperty("to_name", c.opt("To_name") == null ? "" : c.opt("To_name"));
			say.addProperty("comment", text);
			say.addProperty("time", System.currentTimeMillis());
			s.table("comments").add(say);
			target.addProperty("comment_number", target.get("comment_number").getAsInt() + 1);
			JsonObject data = new JsonObject();
			data.add("id", say.get("id"));
			data.add("type", say.get("type"));
			data.add("uid", say.get("uid"));
			data.add("toUid", say.get("to_uid"));
			data.add("toName", say.get("to_name"));
			data.add("relationId", say.get("item_id"));
			data.addProperty("createTime", say.get("time").getAsString());
			data.add("msg", say.get("comment"));
			data.add("fromName", user.get("nick_name"));
			data.add("fromImg", user.get("head_img_url"));
			return data;
		});

		// {item_id, type} -> {list: its comments (bean.StorySay), oldest first}
		s.on("GETCOMMENTURL", c -> comments(s, c.num("type", 6), c.num("item_id", 0)));

		// {id}: the comment's writer (or the story's owner) deletes it.
		s.on("DEL_SAY", c -> {
			JsonObject say = StubServer.find(s.table("comments"), "id", c.num("id", 0));
			if (say == null) {
				throw new Call.Refused("评论不存在");
			}
			int type = say.get("type").getAsInt();
			JsonObject target = type == 5 ? StubServer.find(s.table("stories"), "story_id", say.get("item_id").getAsInt())
					: StubServer.find(s.table("story_items"), "id", say.get("item_id").getAsInt());
			int uid = c.user().get("uid").getAsInt();
			if (uid != say.get("uid").getAsInt() && (target == null || uid != target.get("uid").getAsInt())) {
				throw new Call.Refused("只能删除自己的评论");
			}
			s.table("comments").remove(say);
			if (target != null) {
				target.addProperty("comment_number", Math.max(0, target.get("comment_number").getAsInt() - 1));
			}
			return null;
		});

		// {user_id, page_no, page_size} -> {list: that user's gifts (bean.GiftDetailBean), page_count};
		// {wedding_id, ...} instead -> the gifts of that wedding's groom and bride, with status 30 once
		// fully given, else 0 (bean.Goods reads status as a number).
		s.on("GIFTLISTURL", c -> {
			if (c.opt("user_id") == null && c.opt("wedding_id") != null) {
				JsonObject w = StubServer.find(s.table("weddings"), "id", c.num("wedding_id", 0));
				if (w == null) {
					throw new Call.Refused("婚礼不存在");
				}
				List<JsonObject> gifts = new ArrayList<JsonObject>();
				for (JsonObject g : StubServer.objects(s.table("gifts"))) {
					int owner = g.get("uid").getAsInt();
					if ((owner == w.get("groom_uid").getAsInt() || owner == w.get("bride_uid").getAsInt())
							&& (!g.has("buyType") || g.get("buyType").getAsInt() == 0)) {
						JsonObject copy = g.deepCopy();
						int paid = g.get("pay_number").getAsInt();
						copy.addProperty("status", paid > 0 && paid >= g.get("split_number").getAsInt() ? 30 : 0);
						copy.add("create_uid", g.get("uid"));
						gifts.add(copy);
					}
				}
				return StubServer.page(c, gifts, "list");
			}
			int uid = c.num("user_id", 0);
			if (StubServer.find(s.table("users"), "uid", uid) == null) {
				throw new Call.Refused("用户不存在");
			}
			List<JsonObject> gifts = new ArrayList<JsonObject>();
			for (JsonObject g : StubServer.objects(s.table("gifts"))) {
				// a wish, not a group gift's (GiftApi's buyType 3 and 4)
				if (g.get("uid").getAsInt() == uid && (!g.has("buyType") || g.get("buyType").getAsInt() == 0)) {
					gifts.add(g);
				}
			}
			return StubServer.page(c, gifts, "list");
		});
	}

	private static JsonObject story(StubServer s, int id) {
		JsonObject story = StubServer.find(s.table("stories"), "story_id", id);
		if (story == null) {
			throw new Call.Refused("故事不存在");
		}
		return story;
	}

	private static JsonObject item(StubServer s, int id) {
		JsonObject item = StubServer.find(s.table("story_items"), "id", id);
		if (item == null) {
			throw new Call.Refused("条目不存在");
		}
		return item;
	}

	/** The object when the logged-in user owns it (its uid). */
	private static JsonObject own(Call c, JsonObject o) {
		if (o.get("uid").getAsInt() != c.user().get("uid").getAsInt()) {
			throw new Call.Refused("没有权限");
		}
		return o;
	}

	private static void copy(Call c, JsonObject to, String key, String as) {
		if (c.data.has(key)) {
			to.addProperty(as, c.opt(key) == null ? "" : c.opt(key));
		}
	}

	/** An entry's text, image and image size (latitude = width, longitude = height). */
	private static void entry(Call c, JsonObject item) {
		copy(c, item, "describes", "describes");
		copy(c, item, "cover_url", "cover_url");
		if (c.opt("latitude") != null) {
			item.addProperty("latitude", String.valueOf(c.num("latitude", 0)));
		}
		if (c.opt("longitude") != null) {
			item.addProperty("longitude", String.valueOf(c.num("longitude", 0)));
		}
	}

	private static List<String> ids(String text) {
		List<String> ids = new ArrayList<String>();
		for (String id : text == null ? new String[0] : text.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private static boolean liked(StubServer s, int uid, int type, int id) {
		for (JsonObject l : StubServer.objects(s.table("likes"))) {
			if (l.get("uid").getAsInt() == uid && l.get("type").getAsInt() == type && l.get("item_id").getAsInt() == id) {
				return true;
			}
		}
		return false;
	}

	// RELEASEIMAGEURL with a story_id (PeopleApi takes the rest): {story_id, describes, cover_url,
	// latitude (width), longitude (height), ...} -> {id}: a new entry.
	static JsonObject releaseEntry(StubServer s, Call c) {
		JsonObject story = own(c, story(s, c.num("story_id", 0)));
		if (c.opt("describes") == null && c.opt("cover_url") == null) {
			throw new Call.Refused("请输入内容");
		}
		JsonObject item = new JsonObject();
		item.addProperty("id", StubServer.nextId(s.table("story_items"), "id"));
		item.add("story_id", story.get("story_id"));
		item.add("uid", story.get("uid"));
		item.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
		item.addProperty("praise_number", 0);
		item.addProperty("comment_number", 0);
		item.addProperty("describes", "");
		item.addProperty("cover_url", "");
		item.addProperty("latitude", "0");
		item.addProperty("longitude", "0");
		entry(c, item);
		s.table("story_items").add(item);
		JsonObject data = new JsonObject();
		data.add("id", item.get("id"));
		return data;
	}

	// ADDFOUCSWEDDINGURL {item_id, type} other than following a user (PeopleApi): favourites a
	// story (types 5 and 6 are both a story's id, as the story screens send them).
	static JsonObject favourite(StubServer s, Call c) {
		JsonObject user = c.user();
		int type = followType(c);
		int id = c.num("item_id", 0);
		if (type == 6) {
			story(s, id);
		} else if (id <= 0) {
			throw new Call.Refused("参数 item_id 错误");
		}
		if (follow(s, user, type, id) != null) {
			throw new Call.Refused("已经收藏过了");
		}
		JsonObject follow = new JsonObject();
		follow.add("uid", user.get("uid"));
		follow.addProperty("type", type);
		follow.addProperty("item_id", id);
		follow.addProperty("time", System.currentTimeMillis());
		s.table("follows").add(follow);
		return null;
	}

	/** EditStoryImagesActivity favourites a story as type 5, the other story screens as 6: one kind. */
	private static int followType(Call c) {
		int type = c.num("type", 0);
		return type == 5 ? 6 : type;
	}

	private static JsonObject follow(StubServer s, JsonObject user, int type, int id) {
		for (JsonObject f : StubServer.objects(s.table("follows"))) {
			if (f.get("uid").getAsInt() == user.get("uid").getAsInt() && f.get("type").getAsInt() == type
					&& f.get("item_id").getAsInt() == id) {
				return f;
			}
		}
		return null;
	}

	/** {list: the comments on that item as bean.StorySay, oldest first} */
	private static JsonObject comments(StubServer s, int type, int id) {
		JsonArray list = new JsonArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (JsonObject say : StubServer.objects(s.table("comments"))) {
			if (say.get("type").getAsInt() == type && say.get("item_id").getAsInt() == id) {
				JsonObject user = StubServer.find(s.table("users"), "uid", say.get("uid").getAsInt());
				JsonObject out = say.deepCopy();
				out.remove("time");
				out.addProperty("create_time", format.format(new Date(say.get("time").getAsLong())));
				out.add("nick_name", user.get("nick_name"));
				out.add("from_name", user.get("nick_name"));
				out.add("avatra", user.get("head_img_url"));
				out.add("from_head_img", user.get("head_img_url"));
				list.add(out);
			}
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return data;
	}
}

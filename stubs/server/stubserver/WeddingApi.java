// Part of the stand-in for the app's backend: my wedding (create, update, read), its tools
// (preparation plans, seating tables, the account book) and linking my partner (另一半).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class WeddingApi {

	private static final String TIME = "\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?";

	static void register(final StubServer s) {
		// {name, groom_uid, bride_uid, start_time, end_time, cover_url, description, address, ..., id}:
		// id 0 creates my wedding (one per user), else updates it.
		s.on("UPDATE_MARRY", c -> {
			int uid = c.user().get("uid").getAsInt();
			int id = c.num("id", 0);
			JsonObject w = id == 0 ? null : mine(s, c, id);
			if (id == 0 && myWedding(s, uid) != null) {
				throw new Call.Refused("你已经创建了婚礼");
			}
			String name = c.str("name", "请填写婚礼名称");
			String start = time(c, "start_time", "请选择婚礼日期");
			int groom = c.num("groom_uid", 0), bride = c.num("bride_uid", 0);
			if (groom != uid && bride != uid) {
				throw new Call.Refused("请选择您是新郎还是新娘");
			}
			if (w == null) {
				w = new JsonObject();
				w.addProperty("id", StubServer.nextId(s.table("weddings"), "id"));
				w.addProperty("create_uid", uid);
				s.table("weddings").add(w);
			}
			w.addProperty("name", name);
			w.addProperty("groom_uid", groom);
			w.addProperty("bride_uid", bride);
			w.addProperty("start_time", start);
			w.addProperty("end_time", c.opt("end_time") == null ? start : time(c, "end_time", ""));
			for (String key : new String[] {"cover_url", "description", "address", "latitude", "longitude"}) {
				w.addProperty(key, c.opt(key) == null ? "" : c.opt(key));
			}
			if (c.opt("cover_url") == null) {
				w.addProperty("cover_url", "/web/wedding/default_cover.png");
			}
			JsonObject data = new JsonObject();
			data.add("id", w.get("id"));
			return data;
		});

		// {} -> my wedding (bean.WeddingItemBean with the couple's heads); refused when I have none.
		s.on("MYWEDDINGURL", c -> {
			JsonObject w = myWedding(s, c.user().get("uid").getAsInt());
			if (w == null) {
				throw new Call.Refused("你还没有创建婚礼");
			}
			return withHeads(s, w);
		});

		// {uid} -> that user's wedding; refused when there is none.
		s.on("GETWEDDINGBYUIDURL", c -> {
			JsonObject w = myWedding(s, c.num("uid", 0));
			if (w == null) {
				throw new Call.Refused("TA还没有创建婚礼");
			}
			return withHeads(s, w);
		});

		// {key, page_no, page_size} -> {list: the weddings whose name holds the key, page_count}
		s.on("SEARCHWEDDINGURL", c -> {
			String key = c.str("key", "搜索内容不能为空！");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject w : StubServer.objects(s.table("weddings"))) {
				if (w.get("name").getAsString().contains(key)) {
					list.add(withHeads(s, w));
				}
			}
			return StubServer.page(c, list, "list");
		});

		partner(s);

		// {wedding_id, category} -> {list: that category's plans}
		s.on("GETPLANLISTURL", c -> {
			JsonObject w = mine(s, c, c.num("wedding_id", 0));
			int category = c.num("category", 0);
			List<JsonObject> plans = new ArrayList<JsonObject>();
			for (JsonObject p : of(s, "plans", w)) {
				if (p.get("category").getAsInt() == category) {
					plans.add(p);
				}
			}
			return StubServer.page(c, plans, "list");
		});

		// {wedding_id, name (or plan), site, start_time, category, plan, is_warn, warn_time?, end_time?, join_user?}
		s.on("ADDPLANURL", c -> {
			JsonObject w = mine(s, c, c.num("wedding_id", 0));
			JsonObject p = new JsonObject();
			p.addProperty("id", StubServer.nextId(s.table("plans"), "id"));
			p.add("wedding_id", w.get("id"));
			p.addProperty("status", 0);
			plan(c, p);
			s.table("plans").add(p);
			return null;
		});

		// the same keys as ADDPLANURL and the plan's id
		s.on("UPDATEPLANURL", c -> {
			plan(c, owned(s, c, "plans", "id"));
			return null;
		});

		// {id}
		s.on("DELETEPLANURL", c -> {
			s.table("plans").remove(owned(s, c, "plans", "id"));
			return null;
		});

		// {list: [{plan_id, status 0|1}]}: all or nothing.
		s.on("CHANGE_PLANS_STATUS", c -> {
			if (!c.data.has("list") || !c.data.get("list").isJsonArray() || c.data.getAsJsonArray("list").size() == 0) {
				throw new Call.Refused("没有要修改的计划");
			}
			List<JsonObject> plans = new ArrayList<JsonObject>();
			List<Integer> status = new ArrayList<Integer>();
			for (JsonElement e : c.data.getAsJsonArray("list")) {
				Call item = new Call(s, e.getAsJsonObject(), c.device);
				plans.add(owned(s, item, "plans", "plan_id"));
				int st = item.num("status", -1);
				if (st != 0 && st != 1) {
					throw new Call.Refused("计划状态错误");
				}
				status.add(st);
			}
			for (int i = 0; i < plans.size(); i++) {
				plans.get(i).addProperty("status", status.get(i));
			}
			return null;
		});

		// {wedding_id} -> {list: tables (bean.Seat)}
		s.on("GET_SEATS", c -> StubServer.page(c, of(s, "seats", mine(s, c, c.num("wedding_id", 0))), "list"));

		// {wedding_id, type 1..5, member (names, comma-separated), person_number}: numbered in order.
		s.on("ADD_SEATS", c -> {
			JsonObject w = mine(s, c, c.num("wedding_id", 0));
			JsonObject seat = new JsonObject();
			seat.addProperty("id", StubServer.nextId(s.table("seats"), "id"));
			seat.add("wedding_id", w.get("id"));
			int desk = 0;
			for (JsonObject other : of(s, "seats", w)) {
				desk = Math.max(desk, other.get("desk_number").getAsInt());
			}
			seat.addProperty("desk_number", String.valueOf(desk + 1));
			seat(c, seat);
			s.table("seats").add(seat);
			return null;
		});

		// {id, type, member, person_number}
		s.on("UPDATE_SEATS", c -> {
			seat(c, owned(s, c, "seats", "id"));
			return null;
		});

		// {wedding_id} -> {list: notes (bean.Note): the budget (genre 0) and the expenses (genre 1)}
		s.on("GET_NOTES", c -> StubServer.page(c, of(s, "notes", mine(s, c, c.num("wedding_id", 0))), "list"));

		// {wedding_id, genre 0|1, type, time, money, detail}: one budget a wedding.
		s.on("ADD_NOTE", c -> {
			JsonObject w = mine(s, c, c.num("wedding_id", 0));
			int genre = c.num("genre", -1);
			if (genre != 0 && genre != 1) {
				throw new Call.Refused("账目类别错误");
			}
			for (JsonObject other : of(s, "notes", w)) {
				if (genre == 0 && other.get("genre").getAsInt() == 0) {
					throw new Call.Refused("已设置预算");
				}
			}
			JsonObject note = new JsonObject();
			note.addProperty("id", StubServer.nextId(s.table("notes"), "id"));
			note.add("wedding_id", w.get("id"));
			note.addProperty("genre", genre);
			note(c, note);
			s.table("notes").add(note);
			return null;
		});

		// {id, type, time, money, detail}
		s.on("UPDATE_NOTE", c -> {
			note(c, owned(s, c, "notes", "id"));
			return null;
		});

		// {id}
		s.on("DEL_NOTE", c -> {
			s.table("notes").remove(owned(s, c, "notes", "id"));
			return null;
		});
	}

	private static void partner(final StubServer s) {
		// {key, page_no, page_size} -> {list: other users (bean.OtherUserBean) whose phone is the key or
		// whose nick name holds it, page_count: how many (AddHalfActivity counts pages from it)};
		// GETUSERLISTURL is the same search (FamilyFriendActivity's)
		StubServer.Handler search = c -> {
			int me = c.user().get("uid").getAsInt();
			String key = c.str("key", "请输入手机号或昵称");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject u : s.users()) {
				if (u.get("uid").getAsInt() != me && (key.equals(u.get("phone").getAsString())
						|| u.get("nick_name").getAsString().contains(key))) {
					JsonObject o = new JsonObject();
					for (String k : new String[] {"uid", "nick_name", "avatar", "phone", "signature"}) {
						o.add(k, u.get(k));
					}
					found.add(o);
				}
			}
			JsonObject data = StubServer.page(c, found, "list");
			data.addProperty("page_count", found.size());
			return data;
		};
		s.on("USERSEARCH", search);
		s.on("GETUSERLISTURL", search);

		// {to_uid, msg}: asks that user to be my partner; the request reaches them as a message.
		s.on("RELATIONURL", c -> {
			JsonObject me = c.user();
			JsonObject to = StubServer.find(s.table("users"), "uid", c.num("to_uid", 0));
			if (to == null || to == me) {
				throw new Call.Refused("用户不存在");
			}
			if (me.has("spouse_uid") || to.has("spouse_uid")) {
				throw new Call.Refused("已关联另一半");
			}
			for (JsonObject r : StubServer.objects(s.table("spouse_requests"))) {
				if (r.get("status").getAsInt() == 0 && r.get("from_uid").equals(me.get("uid"))
						&& r.get("to_uid").equals(to.get("uid"))) {
					throw new Call.Refused("已发送关联请求，等待对方确认");
				}
			}
			JsonObject r = new JsonObject();
			r.addProperty("id", StubServer.nextId(s.table("spouse_requests"), "id"));
			r.add("from_uid", me.get("uid"));
			r.add("to_uid", to.get("uid"));
			r.addProperty("status", 0);
			r.addProperty("message_id", message(s, to, me, r.get("id").getAsInt()));
			s.table("spouse_requests").add(r);
			return null;
		});

		// {req_id, agree 0|1, wedding_id}: agreeing links us and keeps the chosen wedding (mine or the
		// asker's) for both; the other one is merged into it.
		s.on("USERSPOUSEPROCESSURL", c -> {
			JsonObject me = c.user();
			JsonObject r = StubServer.find(s.table("spouse_requests"), "id", c.num("req_id", 0));
			if (r == null || !r.get("to_uid").equals(me.get("uid")) || r.get("status").getAsInt() != 0) {
				throw new Call.Refused("关联请求不存在或已处理");
			}
			if (c.num("agree", 0) != 1) {
				r.addProperty("status", 2);
				return null;
			}
			JsonObject asker = StubServer.find(s.table("users"), "uid", r.get("from_uid").getAsInt());
			if (me.has("spouse_uid") || asker.has("spouse_uid")) {
				throw new Call.Refused("已关联另一半");
			}
			JsonObject mine = myWedding(s, me.get("uid").getAsInt());
			JsonObject theirs = myWedding(s, asker.get("uid").getAsInt());
			JsonObject kept = StubServer.find(s.table("weddings"), "id", c.num("wedding_id", 0));
			if (kept == null || (kept != mine && kept != theirs)) {
				throw new Call.Refused("请先选择一个婚礼");
			}
			JsonObject joining = kept == mine ? asker : me;
			String role = kept.get("groom_uid").getAsInt() == 0 ? "groom_uid" : "bride_uid";
			if (kept.get(role).getAsInt() != 0) {
				throw new Call.Refused("该婚礼已有新郎和新娘");
			}
			JsonObject merged = kept == mine ? theirs : mine;
			if (merged != null) {
				for (String table : new String[] {"plans", "seats", "notes"}) {
					for (JsonObject row : of(s, table, merged)) {
						row.add("wedding_id", kept.get("id"));
					}
				}
				s.table("weddings").remove(merged);
			}
			kept.add(role, joining.get("uid"));
			me.add("spouse_uid", asker.get("uid"));
			asker.add("spouse_uid", me.get("uid"));
			r.addProperty("status", 1);
			return null;
		});

		// {}: unlinks my partner, who leaves our wedding.
		s.on("DELETESPOUSEURL", c -> {
			JsonObject me = c.user();
			if (!me.has("spouse_uid")) {
				throw new Call.Refused("还没有关联另一半");
			}
			JsonObject other = StubServer.find(s.table("users"), "uid", me.remove("spouse_uid").getAsInt());
			other.remove("spouse_uid");
			JsonObject w = myWedding(s, me.get("uid").getAsInt());
			for (String role : new String[] {"groom_uid", "bride_uid"}) {
				if (w != null && w.get(role).equals(other.get("uid"))) {
					w.addProperty(role, 0);
				}
			}
			return null;
		});
	}

	/** Leaves the asked user a notice (bean.MessageItemBean, as the messages table holds them). */
	private static int message(StubServer s, JsonObject to, JsonObject from, int requestId) {
		JsonObject m = new JsonObject();
		int id = StubServer.nextId(s.table("messages"), "message_id");
		m.addProperty("message_id", id);
		m.addProperty("msg_id", String.valueOf(id));
		m.add("to_uid", to.get("uid"));
		m.addProperty("msg_type", 0);
		m.addProperty("title", "关联另一半");
		m.addProperty("content", from.get("nick_name").getAsString() + "请求关联你为另一半");
		m.addProperty("from_uid", from.get("uid").getAsString());
		m.addProperty("from_nickname", from.get("nick_name").getAsString());
		m.add("from_avatra", from.get("head_img_url"));
		m.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		m.addProperty("msg_time", String.valueOf(System.currentTimeMillis()));
		m.addProperty("is_read", "0");
		m.addProperty("money", 0);
		m.addProperty("req_id", requestId);
		s.table("messages").add(m);
		return id;
	}

	private static void plan(Call c, JsonObject p) {
		String name = c.opt("name") == null ? c.opt("plan") : c.opt("name");
		if (name == null) {
			throw new Call.Refused("请填写计划名称");
		}
		int category = c.num("category", 1);
		if (category < 1 || category > 5) {
			throw new Call.Refused("计划类别错误");
		}
		int warn = c.num("is_warn", c.opt("warn_time") == null ? 0 : 1);
		p.addProperty("name", name);
		p.addProperty("site", c.str("site", "请填写地点"));
		p.addProperty("start_time", time(c, "start_time", "请选择时间"));
		p.addProperty("category", category);
		p.addProperty("plan", c.opt("plan") == null ? "" : c.opt("plan"));
		p.addProperty("is_warn", warn == 1 ? 1 : 0);
		p.addProperty("warn_time", warn == 1 ? time(c, "warn_time", "请选择提醒时间") : "");
		p.addProperty("end_time", c.opt("end_time") == null ? "" : c.opt("end_time"));
		p.addProperty("join_user", c.opt("join_user") == null ? "" : c.opt("join_user"));
	}

	private static void seat(Call c, JsonObject seat) {
		int type = c.num("type", 0);
		if (type < 1 || type > 5) {
			throw new Call.Refused("请选择宾客类型");
		}
		String member = c.str("member", "请填写宾客");
		int persons = c.num("person_number", 0);
		if (persons <= 0) {
			throw new Call.Refused("请填写人数");
		}
		seat.addProperty("type", type);
		seat.addProperty("member", member);
		seat.addProperty("person_number", String.valueOf(persons));
	}

	private static void note(Call c, JsonObject note) {
		int money = c.num("money", -1);
		if (money < 0) {
			throw new Call.Refused("请输入金额");
		}
		note.addProperty("type", c.num("type", 0));
		note.addProperty("time", time(c, "time", "请选择日期"));
		note.addProperty("money", money);
		note.addProperty("detail", c.opt("detail") == null ? "" : c.opt("detail"));
	}

	private static String time(Call c, String key, String whatIsMissing) {
		String t = c.str(key, whatIsMissing);
		if (!t.matches(TIME)) {
			throw new Call.Refused("时间格式错误");
		}
		return t;
	}

	/** The wedding where that user is the groom or the bride, or null. */
	static JsonObject myWedding(StubServer s, int uid) {
		for (JsonObject w : StubServer.objects(s.table("weddings"))) {
			if (w.get("groom_uid").getAsInt() == uid || w.get("bride_uid").getAsInt() == uid) {
				return w;
			}
		}
		return null;
	}

	/** The wedding of that id when it is the caller's; else refused. */
	static JsonObject mine(StubServer s, Call c, int id) {
		int uid = c.user().get("uid").getAsInt();
		JsonObject w = id == 0 ? null : StubServer.find(s.table("weddings"), "id", id);
		if (w == null) {
			throw new Call.Refused("请先创建婚礼");
		}
		if (w.get("groom_uid").getAsInt() != uid && w.get("bride_uid").getAsInt() != uid) {
			throw new Call.Refused("这不是你的婚礼");
		}
		return w;
	}

	/** The row of that table named by the key's id, when it belongs to the caller's wedding. */
	private static JsonObject owned(StubServer s, Call c, String table, String key) {
		JsonObject row = StubServer.find(s.table(table), "id", c.num(key, 0));
		if (row == null) {
			throw new Call.Refused("记录不存在");
		}
		mine(s, c, row.get("wedding_id").getAsInt());
		return row;
	}

	private static List<JsonObject> of(StubServer s, String table, JsonObject wedding) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : StubServer.objects(s.table(table))) {
			if (row.get("wedding_id").getAsInt() == wedding.get("id").getAsInt()) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** A copy of the wedding with the groom's and the bride's heads. */
	static JsonObject withHeads(StubServer s, JsonObject w) {
		JsonObject copy = w.deepCopy();
		for (String who : new String[] {"groom", "bride"}) {
			JsonObject u = StubServer.find(s.table("users"), "uid", w.get(who + "_uid").getAsInt());
			copy.addProperty(who + "_img_url", u == null ? "" : u.get("head_img_url").getAsString());
		}
		return copy;
	}
}

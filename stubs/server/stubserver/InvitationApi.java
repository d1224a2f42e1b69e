// Part of the stand-in for the app's backend: the wedding e-invitation (one per wedding), its
// HTML preview, the music to pick for it and the guests' replies (出席 10, 待定 20, 有事 30).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class InvitationApi {

	private static final String[] KEYS = {"groom", "bride", "img", "feast_date", "hotel", "feast_site", "music_url"};

	static void register(final StubServer s) {
		// {wedding_id} -> my wedding's invitation (bean.InvitationBean), or a new one with only wedding_id.
		s.on("INVITATIONINFOURL", c -> {
			JsonObject wedding = WeddingApi.mine(s, c, c.num("wedding_id", 0));
			JsonObject inv = StubServer.find(s.table("invitations"), "wedding_id", wedding.get("id").getAsInt());
			if (inv != null) {
				return inv;
			}
			JsonObject empty = new JsonObject();
			empty.add("wedding_id", wedding.get("id"));
			return empty;
		});

		// {wedding_id, groom, bride, img, feast_date, hotel, feast_site, music_url}: saves my wedding's invitation.
		s.on("ADDINVITATIONURL", c -> {
			JsonObject wedding = WeddingApi.mine(s, c, c.num("wedding_id", 0));
			checkInvitation(c, "groom", "bride", "feast_date", "feast_site", "img");
			JsonObject inv = StubServer.find(s.table("invitations"), "wedding_id", wedding.get("id").getAsInt());
			if (inv == null) {
				inv = new JsonObject();
				inv.addProperty("id", StubServer.nextId(s.table("invitations"), "id"));
				inv.add("wedding_id", wedding.get("id"));
				s.table("invitations").add(inv);
			}
			for (String key : KEYS) {
				inv.addProperty(key, c.opt(key) == null ? "" : c.opt(key));
			}
			JsonObject data = new JsonObject();
			data.add("id", inv.get("id"));
			return data;
		});

		// {weddingId, groom, bride, img, feastDate, hotel, feastSite, musicUrl} -> the invitation page as raw HTML.
		s.onHtml("InvitationPreViewURL", c -> {
			WeddingApi.mine(s, c, c.num("weddingId", 0));
			checkInvitation(c, "groom", "bride", "feastDate", "feastSite", "img");
			String music = c.opt("musicUrl") == null ? "" : "<audio autoplay loop src=\"" + web(s, c.opt("musicUrl")) + "\"></audio>";
			return new JsonPrimitive("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>请帖</title></head><body>"
					+ "<img src=\"" + web(s, c.opt("img")) + "\"><h1>" + html(c.opt("groom")) + " &amp; " + html(c.opt("bride"))
					+ "</h1><p>诚邀您参加我们的婚礼</p><p>" + html(c.opt("feastDate")) + "</p><p>" + html(c.opt("hotel"))
					+ " " + html(c.opt("feastSite")) + "</p>" + music + "</body></html>");
		});

		// {wedding_id} -> {chuxi, daiding, youshi}: how many guests replied each way.
		s.on("QINGJIANREPLYNUM", c -> {
			JsonObject wedding = WeddingApi.mine(s, c, c.num("wedding_id", 0));
			JsonObject data = new JsonObject();
			data.addProperty("chuxi", String.valueOf(replies(s, wedding, 10).size()));
			data.addProperty("daiding", String.valueOf(replies(s, wedding, 20).size()));
			data.addProperty("youshi", String.valueOf(replies(s, wedding, 30).size()));
			return data;
		});

		// {wedding_id, reply_type, page_no, page_size} -> {list: [{reply_name, reply_date, reply_content}], page_count}
		s.on("QINGJIANREPLY", c -> {
			JsonObject wedding = WeddingApi.mine(s, c, c.num("wedding_id", 0));
			int type = c.num("reply_type", 0);
			if (type != 10 && type != 20 && type != 30) {
				throw new Call.Refused("回复类型有误");
			}
			return StubServer.page(c, replies(s, wedding, type), "list");
		});
	}

	/** Refuses the request when one of these keys is empty. */
	private static void checkInvitation(Call c, String groom, String bride, String date, String site, String img) {
		c.str(groom, "请填写新郎姓名");
		c.str(bride, "请填写新娘姓名");
		c.str(date, "请填写婚宴时间");
		c.str(site, "请填写婚宴地址");
		c.str(img, "请先选择图片");
	}

	/** Guests' replies of that type to the wedding's invitation (made by guests on its web page). */
	private static List<JsonObject> replies(StubServer s, JsonObject wedding, int type) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject r : StubServer.objects(s.table("invitation_replies"))) {
			if (r.get("wedding_id").getAsInt() == wedding.get("id").getAsInt() && r.get("reply_type").getAsInt() == type) {
				list.add(r);
			}
		}
		return list;
	}

	private static String web(StubServer s, String url) {
		return html(url.startsWith("/web/") ? s.getBase() + url : url);
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
